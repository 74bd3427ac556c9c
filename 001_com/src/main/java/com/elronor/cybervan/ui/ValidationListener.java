/*
 * Document listener that calls CrlDialog.refreshAddButton for its dialog on each change, leaving
 * the decision about the add button to that dialog.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

class ValidationListener extends DocumentChangeListener {
    ValidationListener(CrlDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * @see DocumentChangeListener#onDocumentChange(javax.swing.event.DocumentEvent)
     */
    public void onDocumentChange(DocumentEvent evt) {
        CrlDialog.refreshAddButton(dialog);
    }


    private final CrlDialog dialog;
}
