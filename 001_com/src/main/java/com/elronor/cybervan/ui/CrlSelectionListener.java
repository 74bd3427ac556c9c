package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Lets the CRL dialog's delete button follow the table selection.
 */
class CrlSelectionListener implements ListSelectionListener {
    CrlSelectionListener(CrlDialog dialog) {
        this.dialog = dialog;
    }

    public void valueChanged(ListSelectionEvent evt) {
        CrlDialog.refreshDeleteButton(dialog);
    }

    private final CrlDialog dialog;
}
