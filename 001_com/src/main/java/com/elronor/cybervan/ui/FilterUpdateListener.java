/*
 * Document listener for a RegisterOrganizationDialog that calls updateOkButtonState on every
 * change, leaving the enable decision to the dialog.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

class FilterUpdateListener extends DocumentChangeListener {
    FilterUpdateListener(RegisterOrganizationDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * @see DocumentChangeListener#onDocumentChange(DocumentEvent)
     */
    public void onDocumentChange(DocumentEvent evt) {
        dialog.updateOkButtonState();
    }


    private final RegisterOrganizationDialog dialog;
}
