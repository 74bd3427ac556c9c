/*
 * Document listener bound to one ArchiveScheduleDialog, which it passes to the dialog's static
 * refreshButtons helper; the DocumentEvent is not inspected.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

class ReloadListener extends DocumentChangeListener {
    ReloadListener(ArchiveScheduleDialog dialog) {
        this.dialog = dialog;
    }


    /**
     * @see DocumentChangeListener#onDocumentChange(DocumentEvent)
     */
    public void onDocumentChange(DocumentEvent evt) {
        // Every edit refreshes the archive schedule dialog's buttons.
        ArchiveScheduleDialog.refreshButtons(dialog);
    }


    private final ArchiveScheduleDialog dialog;
}
