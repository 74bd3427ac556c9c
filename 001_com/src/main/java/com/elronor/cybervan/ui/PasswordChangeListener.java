/*
 * Document listener that passes its NewCertificateDialog and the given OK button to one of the
 * dialog's static button-update helpers on each change. That helper alone decides the button
 * state, and the event itself is not read.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ValueButton;
import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

class PasswordChangeListener extends DocumentChangeListener {
    PasswordChangeListener(NewCertificateDialog dialog, ValueButton okButton) {
        this.dialog = dialog;
        this.button = okButton;
    }

    /**
     * @see DocumentChangeListener#onDocumentChange(DocumentEvent)
     */
    public void onDocumentChange(DocumentEvent evt) {
        NewCertificateDialog.updateBaltimoreButton(dialog, button);
    }

    /** Object that spawned this listener. */
    private final NewCertificateDialog dialog;
    private ValueButton button;
}
