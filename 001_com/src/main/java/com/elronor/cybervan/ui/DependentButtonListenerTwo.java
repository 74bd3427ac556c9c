/*
 * Keeps the LoginDialog's OK button enabled only while the user id field is non-empty, reading the
 * field's full text on each change rather than the event itself.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

class DependentButtonListenerTwo extends DocumentChangeListener {
    DependentButtonListenerTwo(LoginDialog dialog) {
        this.dialog = dialog;
    }


    /**
     * @see DocumentChangeListener#onDocumentChange(DocumentEvent)
     */
    public void onDocumentChange(DocumentEvent evt) {
        LoginDialog.getOkButton(dialog).setEnabled(LoginDialog.getUserIdField(dialog).getText().length() != 0);
    }


    private final LoginDialog dialog;
}
