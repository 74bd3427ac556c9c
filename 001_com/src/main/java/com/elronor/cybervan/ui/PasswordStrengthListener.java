/*
 * Document listener that hands its NewCertificateDialog and the given OK button to
 * NewCertificateDialog.updateStrengthButton on each change. That helper alone decides the button
 * state, and the event itself is not read.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ValueButton;
import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

class PasswordStrengthListener extends DocumentChangeListener {
    PasswordStrengthListener(NewCertificateDialog dialog, ValueButton okButton) {
        this.dialog = dialog;
        this.button = okButton;
    }

    /**
     * @see DocumentChangeListener#onDocumentChange(DocumentEvent)
     */
    public void onDocumentChange(DocumentEvent evt) {
        NewCertificateDialog.updateStrengthButton(dialog, button);
    }

    /** Object that spawned this listener. */
    private final NewCertificateDialog dialog;
    private ValueButton button;
}
