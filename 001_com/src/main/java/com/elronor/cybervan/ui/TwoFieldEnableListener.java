/*
 * Enables the OK button only when both the PartIdProfileDialog's name field and id field are
 * non-empty; a filled name with an empty id keeps it disabled. Both fields are re-read on each
 * change, whichever document reported it.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ValueButton;
import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

class TwoFieldEnableListener extends DocumentChangeListener {
    TwoFieldEnableListener(PartIdProfileDialog dialog, ValueButton ok) {
        this.dialog = dialog;
        this.button = ok;
    }


    /**
     * @see DocumentChangeListener#onDocumentChange(DocumentEvent)
     */
    protected void onDocumentChange(DocumentEvent evt) {
        button.setEnabled(
            PartIdProfileDialog.getNameField(dialog).getText().length() != 0 &&
            PartIdProfileDialog.getIdField(dialog).getText().length() != 0);
    }


    private final PartIdProfileDialog dialog;
    private final ValueButton button;
}
