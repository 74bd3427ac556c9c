package com.elronor.cybervan.ui;

import com.elronor.ui.ValueButton;
import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

class ConfirmFieldListener extends DocumentChangeListener {
    ConfirmFieldListener(NewCertificateDialog dialog, ValueButton ok) {
        this.dialog = dialog;
        this.button = ok;
    }

    /**
     * @see DocumentChangeListener#onDocumentChange(DocumentEvent)
     */
    public void onDocumentChange(DocumentEvent evt) {
        // Checked on every edit; the button is enabled exactly when the static validityField is
        // non-empty, whitespace included.
        button.setEnabled(NewCertificateDialog.validityField.getText().length() != 0);
    }

    /** Object that created this listener. */
    private final NewCertificateDialog dialog;

    /** OK button whose state should be affected by this listener. */
    private final ValueButton button;
}
