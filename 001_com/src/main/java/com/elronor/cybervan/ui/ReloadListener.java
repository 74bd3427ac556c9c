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
        // Every edit reloads the archive schedule dialog, one reload per change.
        ArchiveScheduleDialog.reload(dialog);
    }


    private final ArchiveScheduleDialog dialog;
}
