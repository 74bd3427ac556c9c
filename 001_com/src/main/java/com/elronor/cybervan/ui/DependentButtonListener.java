/*
 * Enables the ImportCompanyDialog's OK button only while its file field holds at least one
 * character, re-checked on each document change; clearing the field to empty disables OK.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

class DependentButtonListener extends DocumentChangeListener {
    DependentButtonListener(ImportCompanyDialog dialog) {
        this.dialog = dialog;
    }


    /**
     * @see DocumentChangeListener#onDocumentChange(DocumentEvent)
     */
    public void onDocumentChange(DocumentEvent evt) {
        ImportCompanyDialog.getOkButton(dialog).setEnabled(
                ImportCompanyDialog.getFileField(dialog).getText().length() != 0);
    }


    private final ImportCompanyDialog dialog;
}
