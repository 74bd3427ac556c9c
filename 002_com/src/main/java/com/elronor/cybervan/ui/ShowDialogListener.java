/*
 * Starts a DdFinishAction for the export dialog on every action. The static getPanel accessor lets
 * that action reach the dialog held in the private field.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ShowDialogListener implements ActionListener {
    private final CertExportDialog panel;

    protected ShowDialogListener(CertExportDialog p) {
        panel = p;
    }

    public void actionPerformed(ActionEvent e) {
        new DdFinishAction(this, panel).start();
    }

    static CertExportDialog getPanel(ShowDialogListener listener) {
        return listener.panel;
    }
}
