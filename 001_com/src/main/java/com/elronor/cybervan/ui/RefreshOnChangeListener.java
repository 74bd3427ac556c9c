/*
 * Document listener that calls its FindPartnerDialog's updateButtons on each change, ignoring the
 * event's details.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

class RefreshOnChangeListener extends DocumentChangeListener {
    RefreshOnChangeListener(FindPartnerDialog dialog) {
        this.dialog = dialog;
    }


    /**
     * @see DocumentChangeListener#onDocumentChange(DocumentEvent)
     */
    public void onDocumentChange(DocumentEvent evt) {
        dialog.updateButtons();
    }


    private final FindPartnerDialog dialog;
}
