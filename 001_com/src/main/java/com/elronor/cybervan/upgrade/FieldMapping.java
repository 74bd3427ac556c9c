/*
 * Translates a field expression string into a namespace label and an XPath-style path by looking
 * it up in one shared table. The table is built on the first construction and reused by every
 * later instance. Each key maps to a two-element array holding a ServerConfigDialog label constant
 * and a path. A key that is not in the table leaves both values null, so callers must check
 * getPath or getNamespace for null before using them.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.ui.ServerConfigDialog;

import java.util.Hashtable;

class FieldMapping {

    String path = null;
    String namespace = null;
    String label = null;

    /**
     * Shared by all instances; stays null until the first constructor call fills it from
     * buildMappings.
     */
    static Hashtable mappings = null;

    FieldMapping(String field) {
        if (mappings == null) {
            mappings = buildMappings();
        }

        // Surrounding whitespace is trimmed first, so " child(1,Route).(1,To).attr(locationID) "
        // finds the BizTalk label with path /:BizTalk/:Route/:To/@locationID. A null field throws
        // NullPointerException here.
        String[] mapping = (String[])mappings.get(field.trim());
        if (mapping != null) {
            namespace = mapping[0];
            path = mapping[1];
        } else {
            namespace = null;
            path = null;
        }
    }

    String getPath() {
        return path;
    }

    String getNamespace() {
        return namespace;
    }

    String getLabel() {
        return label;
    }

    /**
     * Each array holds the namespace label at index 0 and the path at index 1, which is the order
     * the constructor reads them in.
     */
    private Hashtable buildMappings() {
        Hashtable mappings = new Hashtable();
        String[] asHeaderReceiver = {
            ServerConfigDialog.xmlBizTalkLabel,
            "/:BizTalk/:Route/:From/@locationID"
        };
        String[] headerSender = {
            ServerConfigDialog.xmlBizTalkLabel,
            "/:BizTalk/:Route/:To/@locationID"
        };
        mappings.put("child(1,Route).(1,From).attr(locationID)", asHeaderReceiver);
        mappings.put("child(1,Route).(1,To).attr(locationID)", headerSender);

        String[] asInvoiceReceiver = {
            ServerConfigDialog.xmlCblinvoiceLabel,
            "/Invoice/InvoiceHeader/InvoiceParty/SellerParty/Party/PartyID/Identifier/Ident"
        };
        String[] invoiceSender = {
            ServerConfigDialog.xmlCblinvoiceLabel,
            "/Invoice/InvoiceHeader/InvoiceParty/BuyerParty/Party/PartyID/Identifier/Ident"
        };
        mappings.put("child(1,InvoiceParties).(1,Supplier).descendant(1,Name1)", asInvoiceReceiver);
        mappings.put("child(1,InvoiceParties).(1,Buyer).descendant(1,Name1)", invoiceSender);

        String[] asPOReceiver = {
            ServerConfigDialog.xmlCblpoLabel,
            "/Order/OrderHeader/OrderParty/BuyerParty/Party/PartyID/Identifier/Ident"
        };
        String[] poSender = {
            ServerConfigDialog.xmlCblpoLabel,
            "/Order/OrderHeader/OrderParty/SellerParty/Party/PartyID/Identifier/Ident"
        };
        mappings.put("child(1,OrderHeader).(1,OrderParty).(1,SupplierParty).descendant(1,Name1)", asPOReceiver);
        mappings.put("child(1,OrderHeader).(1,OrderParty).(1,BuyerParty).descendant(1,Name1)", poSender);

        String[] asCxmlReceiver = {
            ServerConfigDialog.xmlCxmlLabel,
            "/*/Header/From/Credential/Identity"
        };
        String[] cxmlSender = {
            ServerConfigDialog.xmlCxmlLabel,
            "/*/Header/To/Credential/Identity"
        };
        mappings.put("child(1,Header).(1,From).(1,Credential).(1,Identity)", asCxmlReceiver);
        mappings.put("child(1,Header).(1,To).(1,Credential).(1,Identity)", cxmlSender);

        return mappings;
    }
}
