/*
 * Document listener that calls updateOkButtonState on its RegisterOrganizationDialog for each
 * change, doing the same as FilterUpdateListener.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.DocumentChangeListener;

import javax.swing.event.DocumentEvent;

class FilterUpdateListenerThree extends DocumentChangeListener {
    FilterUpdateListenerThree(RegisterOrganizationDialog dialog) {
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
