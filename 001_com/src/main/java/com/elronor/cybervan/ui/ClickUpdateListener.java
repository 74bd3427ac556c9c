/*
 * Document listener that refreshes its PartnerDialogBase through the static refreshDialog helper
 * on each change; MouseClickHandler performs the same refresh on mouse clicks.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

class ClickUpdateListener extends DocumentChangeListener {
    ClickUpdateListener(PartnerDialogBase dialog) {
        this.dialog = dialog;
    }


    /**
     * @see DocumentChangeListener#onDocumentChange(DocumentEvent)
     */
    public void onDocumentChange(DocumentEvent evt) {
        PartnerDialogBase.refreshDialog(dialog);
    }


    private final PartnerDialogBase dialog;
}
