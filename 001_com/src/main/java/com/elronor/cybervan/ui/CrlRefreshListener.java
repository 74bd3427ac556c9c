package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The CRL dialog's add button: adds the entry typed into the fields to the table.
 */
class CrlRefreshListener implements ActionListener {
    CrlRefreshListener(CrlDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent evt) {
        CrlDialog.doAddEntry(dialog);
    }

    private final CrlDialog dialog;
}
