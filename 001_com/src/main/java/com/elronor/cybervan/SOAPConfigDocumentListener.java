/*
 * Each document change reported by the DocumentChangeListener base calls the static
 * SOAPConfig.refreshOkButton with the dialog passed in at construction.
 */
package com.elronor.cybervan;

import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

/**
 * Forwards document changes to the SOAP configuration dialog.
 */
class SOAPConfigDocumentListener extends DocumentChangeListener {

    private final SOAPConfig soapConfig;

    SOAPConfigDocumentListener(SOAPConfig soapConfig) {
        this.soapConfig = soapConfig;
    }

    public void onDocumentChange(DocumentEvent e) {
        SOAPConfig.refreshOkButton(soapConfig);
    }
}
