/*
 * Enables the OK button only when both the ServerQualIdDialog's name field and id field are
 * non-empty; an empty name with a filled id keeps it disabled. Both fields are re-read on each
 * change, whichever document reported it.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ValueButton;
import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

class TwoFieldEnableListenerTwo extends DocumentChangeListener {
    TwoFieldEnableListenerTwo(ServerQualIdDialog dialog, ValueButton ok) {
        this.dialog = dialog;
        this.button = ok;
    }


    /**
     * @see DocumentChangeListener#onDocumentChange(DocumentEvent)
     */
    protected void onDocumentChange(DocumentEvent evt) {
        button.setEnabled(
            ServerQualIdDialog.getNameField(dialog).getText().length() != 0 &&
            ServerQualIdDialog.getIdField(dialog).getText().length() != 0);
    }


    private final ServerQualIdDialog dialog;
    private final ValueButton button;
}
