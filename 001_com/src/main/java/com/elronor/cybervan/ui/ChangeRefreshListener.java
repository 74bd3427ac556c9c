/*
 * Document listener that asks its ScheduleDialog to recompute the OK button state on every
 * document change it is notified of.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

class ChangeRefreshListener extends DocumentChangeListener {
    ChangeRefreshListener(ScheduleDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * @see DocumentChangeListener#onDocumentChange(DocumentEvent)
     */
    protected void onDocumentChange(DocumentEvent evt) {
        dialog.updateOkButton();
    }


    private final ScheduleDialog dialog;
}
