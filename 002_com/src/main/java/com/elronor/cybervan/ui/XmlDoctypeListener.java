/*
 * Fills the server dialog's XML sender and receiver fields with paths that match the document type
 * picked in its combo. The selected item is compared through the owner's collator against
 * ServerDialog's key strings. The custom key clears both fields, each of seven other keys writes a
 * pair of values, and an unmatched type leaves the fields as they were. XML buttons are refreshed
 * after every selection, even a null one.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class XmlDoctypeListener implements ItemListener
{

    XmlDoctypeListener(ServerDialog serverdialog)
    {
        owner = serverdialog;
    }

    public void itemStateChanged(ItemEvent itemevent)
    {
        // 1 is ItemEvent.SELECTED; the matching deselect event is skipped, so the fields are set
        // once per switch.
        if(itemevent.getStateChange() == 1)
        {
            String s = (String)ServerDialog.getXmlDoctypeCombo(owner).getSelectedItem();
            // A null selection skips the field updates but still refreshes the buttons.
            if(s != null)
                if(ServerDialog.getCollator(owner).equals(s, ServerDialog.xmlCustomKey))
                {
                    // Custom clears both fields rather than keeping the previous type's paths.
                    ServerDialog.getXmlSenderField(owner).setText("");
                    ServerDialog.getXmlReceiverField(owner).setText("");
                } else
                if(ServerDialog.getCollator(owner).equals(s, ServerDialog.xmlBizTalkKey))
                {
                    ServerDialog.getXmlSenderField(owner).setText("/:BizTalk/:Route/:From/@locationID");
                    ServerDialog.getXmlReceiverField(owner).setText("/:BizTalk/:Route/:To/@locationID");
                } else
                if(ServerDialog.getCollator(owner).equals(s, ServerDialog.xmlCblInvoiceKey))
                {
                    // Invoice paths take the seller as sender and the buyer as receiver.
                    ServerDialog.getXmlSenderField(owner).setText("/Invoice/InvoiceHeader/InvoiceParty/SellerParty/Party/PartyID/Identifier/Ident");
                    ServerDialog.getXmlReceiverField(owner).setText("/Invoice/InvoiceHeader/InvoiceParty/BuyerParty/Party/PartyID/Identifier/Ident");
                } else
                if(ServerDialog.getCollator(owner).equals(s, ServerDialog.xmlCblPoKey))
                {
                    // Orders reverse that pairing: the buyer is the sender and the seller the
                    // receiver.
                    ServerDialog.getXmlSenderField(owner).setText("/Order/OrderHeader/OrderParty/BuyerParty/Party/PartyID/Identifier/Ident");
                    ServerDialog.getXmlReceiverField(owner).setText("/Order/OrderHeader/OrderParty/SellerParty/Party/PartyID/Identifier/Ident");
                } else
                if(ServerDialog.getCollator(owner).equals(s, ServerDialog.xmlCxmlKey))
                {
                    ServerDialog.getXmlSenderField(owner).setText("/*/Header/From/Credential/Identity");
                    ServerDialog.getXmlReceiverField(owner).setText("/*/Header/To/Credential/Identity");
                } else
                if(ServerDialog.getCollator(owner).equals(s, ServerDialog.xmlIchAcsrKey))
                {
                    ServerDialog.getXmlSenderField(owner).setText("/*/ichicsrmessageheader/messagesenderidentifier");
                    ServerDialog.getXmlReceiverField(owner).setText("/*/ichicsrmessageheader/messagereceiveridentifier");
                } else
                if(ServerDialog.getCollator(owner).equals(s, ServerDialog.xmlMcdKey))
                {
                    // Unlike the other types, this pair comes from ServerDialog constants rather
                    // than literals.
                    ServerDialog.getXmlSenderField(owner).setText(ServerDialog.xmlUnusedKey);
                    ServerDialog.getXmlReceiverField(owner).setText(ServerDialog.xmlUnusedAltKey);
                } else
                if(ServerDialog.getCollator(owner).equals(s, ServerDialog.xmlUccKey))
                {
                    ServerDialog.getXmlSenderField(owner).setText("/envelope/messageHeader/from/gln");
                    ServerDialog.getXmlReceiverField(owner).setText("/envelope/messageHeader/to/gln");
                }
            // Runs after any selected type, so the button states follow the new field contents.
            ServerDialog.updateXmlButtons(owner);
        }
    }

    private final ServerDialog owner;
}
