/*
 * Enables the OK button of a TextEntryDialog only while the given ChangeTrackingTextField holds
 * text. Unlike the dialog-specific listeners, the field is passed in directly, so the same class
 * works for whichever field the caller supplies.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ValueButton;
import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

class RequiredTextPairListener extends DocumentChangeListener {
    RequiredTextPairListener(TextEntryDialog dialog, ValueButton ok, ChangeTrackingTextField fileName) {
        this.dialog = dialog;
        this.button = ok;
        this.textField = fileName;
    }


    /**
     * @see DocumentChangeListener#onDocumentChange(DocumentEvent)
     */
    public void onDocumentChange(DocumentEvent evt) {
        button.setEnabled(textField.getText().length() != 0);
    }


    private final TextEntryDialog dialog;
    private final ValueButton button;
    private final ChangeTrackingTextField textField;
}
