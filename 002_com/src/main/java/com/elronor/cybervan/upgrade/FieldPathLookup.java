/*
 * Translates a legacy field path expression into a document type key and an XPath by looking it up
 * in a static table that is built on first use. The constructor trims the key and looks it up. On
 * a hit it fills docType and path from the two-element entry. On a miss it leaves both null. The
 * constructor never assigns label, so getLabel returns whatever else in the package has set, or
 * null.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.ui.ServerDialog;

import java.util.Hashtable;

/**
 * Lookup helper used by the upgrade pipeline to translate legacy field path
 * expressions into an XML document type key and an XPath expression.
 */
class FieldPathLookup {
    /**
     * Shared by all instances and filled by whichever constructor call first finds it null; later
     * instances reuse the same table.
     */
    static Hashtable mappings;
    String label;
    String path;
    String docType;

    FieldPathLookup(String key) {
        if (mappings == null) {
            mappings = buildMappings();
        }
        // Trimming lets a key with surrounding spaces still match. A null key throws
        // NullPointerException here, before the lookup.
        String[] mapped = (String[]) mappings.get(key.trim());
        if (mapped != null) {
            docType = mapped[0];
            path = mapped[1];
            return;
        }
        // Unknown expressions leave both fields null, so callers must check getPath or getDocType
        // for null before building a query from them.
        docType = null;
        path = null;
    }

    String getPath() {
        return this.path;
    }

    String getDocType() {
        return this.docType;
    }

    String getLabel() {
        return this.label;
    }

    /**
     * Builds the legacy path to document type and XPath lookup table.
     */
    private Hashtable buildMappings() {
        // Each entry maps a legacy expression to a two-element array: index 0 is the ServerDialog
        // document type key and index 1 is the XPath read from documents of that type.
        Hashtable table = new Hashtable();
        String[] biztalkFrom = {ServerDialog.xmlBizTalkKey, "/:BizTalk/:Route/:From/@locationID"};
        String[] biztalkTo = {ServerDialog.xmlBizTalkKey, "/:BizTalk/:Route/:To/@locationID"};
        table.put("child(1,Route).(1,From).attr(locationID)", biztalkFrom);
        table.put("child(1,Route).(1,To).attr(locationID)", biztalkTo);
        String[] cblInvoiceFrom = {ServerDialog.xmlCblInvoiceKey,
                "/Invoice/InvoiceHeader/InvoiceParty/SellerParty/Party/PartyID/Identifier/Ident"};
        String[] cblInvoiceTo = {ServerDialog.xmlCblInvoiceKey,
                "/Invoice/InvoiceHeader/InvoiceParty/BuyerParty/Party/PartyID/Identifier/Ident"};
        table.put("child(1,InvoiceParties).(1,Supplier).descendant(1,Name1)", cblInvoiceFrom);
        table.put("child(1,InvoiceParties).(1,Buyer).descendant(1,Name1)", cblInvoiceTo);
        String[] cblPoFrom = {ServerDialog.xmlCblPoKey,
                "/Order/OrderHeader/OrderParty/BuyerParty/Party/PartyID/Identifier/Ident"};
        String[] cblPoTo = {ServerDialog.xmlCblPoKey,
                "/Order/OrderHeader/OrderParty/SellerParty/Party/PartyID/Identifier/Ident"};
        table.put("child(1,OrderHeader).(1,OrderParty).(1,SupplierParty).descendant(1,Name1)", cblPoFrom);
        table.put("child(1,OrderHeader).(1,OrderParty).(1,BuyerParty).descendant(1,Name1)", cblPoTo);
        String[] cxmlFrom = {ServerDialog.xmlCxmlKey,
                "/*/Header/From/Credential/Identity"};
        String[] cxmlTo = {ServerDialog.xmlCxmlKey,
                "/*/Header/To/Credential/Identity"};
        table.put("child(1,Header).(1,From).(1,Credential).(1,Identity)", cxmlFrom);
        table.put("child(1,Header).(1,To).(1,Credential).(1,Identity)", cxmlTo);
        return table;
    }
}
