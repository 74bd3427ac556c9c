/*
 * Action listener that closes the import dialog by calling closeDialog with false. The second
 * constructor accepts a finish action but ignores it and only stores the dialog.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class CloseDialogListener2 implements ActionListener {
    private final CertImportDialog panel;

    CloseDialogListener2(CertImportDialog p) {
        panel = p;
    }

    /** Closes the dialog. */
    public void actionPerformed(ActionEvent e) {
        panel.closeDialog(false);
    }

    CloseDialogListener2(CertImportDialog p, DjFinishAction action) {
        this(p);
    }
}
