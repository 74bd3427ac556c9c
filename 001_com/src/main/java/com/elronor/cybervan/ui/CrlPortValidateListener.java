package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The CRL dialog's delete button: removes the selected table entry.
 */
class CrlPortValidateListener implements ActionListener {
    CrlPortValidateListener(CrlDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent evt) {
        CrlDialog.doRemoveEntry(dialog);
    }

    private final CrlDialog dialog;
}
