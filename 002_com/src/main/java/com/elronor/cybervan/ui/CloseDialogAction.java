package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Close button of both certificate profile tabs.
 */
class CloseDialogAction implements ActionListener {
    private final CertProfileDialog dialog;

    CloseDialogAction(CertProfileDialog dialog) {
        this.dialog = dialog;
    }

    public void actionPerformed(ActionEvent e) {
        dialog.closeDialog(false);
    }
}
