/*
 * Enables the supplied OK button only while the CertExportDialog's file name field is non-empty.
 * Each change re-reads the whole field, so pasting text enables the button and deleting the last
 * character disables it.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ValueButton;
import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

class RequiredTextListener extends DocumentChangeListener {
    RequiredTextListener(CertExportDialog dialog, ValueButton ok) {
        this.dialog = dialog;
        this.button = ok;
    }


    /**
     * @see DocumentChangeListener#onDocumentChange(DocumentEvent)
     */
    public void onDocumentChange(DocumentEvent evt) {
        button.setEnabled(CertExportDialog.getFileNameField(dialog).getText().length() != 0);
    }


    private final CertExportDialog dialog;
    private final ValueButton button;
}
