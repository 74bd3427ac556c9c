/*
 * Action listener that closes the export dialog by calling closeDialog with false. The second
 * constructor accepts a finish action but ignores it and only stores the dialog.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener implements ActionListener {
    private final CertExportDialog panel;

    CloseDialogListener(CertExportDialog p) {
        panel = p;
    }

    /** Closes the dialog. */
    public void actionPerformed(ActionEvent e) {
        panel.closeDialog(false);
    }

    CloseDialogListener(CertExportDialog p, DdFinishAction action) {
        this(p);
    }
}
