/*
 * Keeps the XML sender and receiver path fields of the server configuration dialog matched to the
 * doctype chosen in its combo box, then lets the dialog recompute its XML buttons. Doctypes are
 * recognised by comparing the combo text with the dialog's static labels through its collator.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ParameterPresetListener implements ItemListener {
    private final ServerConfigDialog owner;

    ParameterPresetListener(ServerConfigDialog owner) {
        this.owner = owner;
    }

    // Fills the sender and receiver XPath fields with the presets of the selected document type
    public void itemStateChanged(ItemEvent ie) {
        // Only selection events act, so a change of doctype runs the fill once rather than a
        // second time for the deselected item.
        if (ie.getStateChange() == ItemEvent.SELECTED) {
            String selectedDoctype = (String)owner.xmlDoctypeCombo.getSelectedItem();
            // A null selection skips the presets but still refreshes the buttons below.
            if (selectedDoctype != null) {
                // The custom doctype blanks both fields, and a doctype matching no label below
                // leaves both fields as they were.
                if (owner.collator.equals(selectedDoctype, ServerConfigDialog.xmlCustomLabel)) {
                    owner.xmlSenderField. setText("");
                    owner.xmlReceiverField.setText("");
                } else if (owner.collator.equals(selectedDoctype, ServerConfigDialog.xmlBizTalkLabel)) {
                    owner.xmlSenderField. setText("/:BizTalk/:Route/:From/@locationID");
                    owner.xmlReceiverField.setText("/:BizTalk/:Route/:To/@locationID");
                } else if (owner.collator.equals(selectedDoctype, ServerConfigDialog.xmlCblinvoiceLabel)) {
                    owner.xmlSenderField. setText("/Invoice/InvoiceHeader/InvoiceParty/SellerParty/Party/PartyID/Identifier/Ident");
                    owner.xmlReceiverField.setText("/Invoice/InvoiceHeader/InvoiceParty/BuyerParty/Party/PartyID/Identifier/Ident");
                } else if (owner.collator.equals(selectedDoctype, ServerConfigDialog.xmlCblpoLabel)) {
                    owner.xmlSenderField. setText("/Order/OrderHeader/OrderParty/BuyerParty/Party/PartyID/Identifier/Ident");
                    owner.xmlReceiverField.setText("/Order/OrderHeader/OrderParty/SellerParty/Party/PartyID/Identifier/Ident");
                } else if (owner.collator.equals(selectedDoctype, ServerConfigDialog.xmlCxmlLabel)) {
                    // The * step matches any root element name, so this preset applies whatever
                    // the document's root is called.
                    owner.xmlSenderField. setText("/*/Header/From/Credential/Identity");
                    owner.xmlReceiverField.setText("/*/Header/To/Credential/Identity");
                } else if (owner.collator.equals(selectedDoctype, ServerConfigDialog.xmlIchLabel)) {
                    owner.xmlSenderField. setText("/*/ichicsrmessageheader/messagesenderidentifier");
                    owner.xmlReceiverField.setText("/*/ichicsrmessageheader/messagereceiveridentifier");
                } else if (owner.collator.equals(selectedDoctype, ServerConfigDialog.xmlMcdLabel)) {
                    // This doctype takes its values from two dialog labels rather than literal
                    // paths.
                    owner.xmlSenderField. setText(ServerConfigDialog.xmlUnusedLabel);
                    owner.xmlReceiverField.setText(ServerConfigDialog.xmlUnusedAltLabel);
                } else if (owner.collator.equals(selectedDoctype, ServerConfigDialog.xmlUccLabel)) {
                    owner.xmlSenderField. setText("/envelope/messageHeader/from/gln");
                    owner.xmlReceiverField.setText("/envelope/messageHeader/to/gln");
                }
            }
            // Runs after a fill or none, so the XML buttons match the fields as they now stand.
            owner.updateXmlButtons();
        }
    }
}
