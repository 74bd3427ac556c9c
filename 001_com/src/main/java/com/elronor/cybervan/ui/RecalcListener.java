/*
 * Document listener that calls ServerConfigDialog.updateXmlButtonsOf for its dialog on every
 * change, ignoring the event's details.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

class RecalcListener extends DocumentChangeListener {
    RecalcListener(ServerConfigDialog dialog) {
        this.dialog = dialog;
    }


    /**
     * @see DocumentChangeListener#onDocumentChange(DocumentEvent)
     */
    public void onDocumentChange(DocumentEvent evt) {
        ServerConfigDialog.updateXmlButtonsOf(dialog);
    }


    private final ServerConfigDialog dialog;
}
