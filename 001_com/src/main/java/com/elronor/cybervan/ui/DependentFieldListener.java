/*
 * Enables the ExportProfileDialog's OK button exactly when its file name field is non-empty; the
 * event is ignored and the current text is read, so insertions and removals are handled alike.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

class DependentFieldListener extends DocumentChangeListener {
    DependentFieldListener(ExportProfileDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * @see DocumentChangeListener#onDocumentChange(DocumentEvent)
     */
    public void onDocumentChange(DocumentEvent evt) {
        ExportProfileDialog.getOkButton(dialog).setEnabled(
                ExportProfileDialog.getFileNameField(dialog).getText().length() != 0);
    }

    private final ExportProfileDialog dialog;
}
