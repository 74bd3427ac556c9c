/*
 * Enables the supplied OK button only while the NewCommunityDialog's name field is non-empty. On
 * each change the text length decides: zero disables the button, one or more characters enable it.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ValueButton;
import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

class FieldEnableListener extends DocumentChangeListener {
    FieldEnableListener(NewCommunityDialog dialog, ValueButton ok) {
        this.dialog = dialog;
        this.button = ok;
    }


    /**
     * @see DocumentChangeListener#onDocumentChange(DocumentEvent)
     */
    public void onDocumentChange(DocumentEvent evt) {
        button.setEnabled(NewCommunityDialog.getNameField(dialog).getText().length() != 0);
    }


    private final NewCommunityDialog dialog;
    private final ValueButton button;
}
