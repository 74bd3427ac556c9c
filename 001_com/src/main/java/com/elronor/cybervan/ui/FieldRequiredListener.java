package com.elronor.cybervan.ui;

import com.elronor.ui.ValueButton;
import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

class FieldRequiredListener extends DocumentChangeListener {
    FieldRequiredListener(NewCertificateDialog dialog, ValueButton ok) {
        this.dialog = dialog;
        this.button = ok;
    }

    /**
     * @see DocumentChangeListener#onDocumentChange(DocumentEvent)
     */
    public void onDocumentChange(DocumentEvent evt) {
        // Checked on every edit; the button is enabled exactly when the import file field holds at
        // least one character.
        button.setEnabled(NewCertificateDialog.getImportFileField(dialog).getText().length() != 0);
    }

    /** Object that created this listener. */
    private final NewCertificateDialog dialog;

    /** OK button whose state should be affected by this listener. */
    private final ValueButton button;
}
