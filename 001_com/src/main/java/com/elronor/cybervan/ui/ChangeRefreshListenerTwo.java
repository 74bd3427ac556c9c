/*
 * Document listener tied to a ScheduleDailyDialog; each change it receives calls updateOkButton,
 * so the dialog can re-evaluate its OK button.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

class ChangeRefreshListenerTwo extends DocumentChangeListener {
    ChangeRefreshListenerTwo(ScheduleDailyDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * @see DocumentChangeListener#onDocumentChange(DocumentEvent)
     */
    protected void onDocumentChange(DocumentEvent evt) {
        dialog.updateOkButton();
    }


    private final ScheduleDailyDialog dialog;
}
