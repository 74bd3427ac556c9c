/*
 * Re-checks the SOAPConfig dialog's button states after every edit to a watched text document, by
 * passing the shared SOAPConfig instance to its static updateButtons.
 */
package com.elronor.cybervan;

import com.elronor.ui.DocumentChangeAdapter;

import javax.swing.event.DocumentEvent;

/* package */ class SOAPConfigDocumentListener extends DocumentChangeAdapter
{
    private final SOAPConfig soapConfig;

    /* package */ SOAPConfigDocumentListener(SOAPConfig soapConfig)
    {
        this.soapConfig = soapConfig;
    }

    public void documentChanged(DocumentEvent e)
    {
        SOAPConfig.updateButtons(soapConfig);
    }
}
