/*
 * Starts a DjFinishAction for the import dialog on every action. The static getPanel accessor lets
 * that action read the dialog kept in the private field.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ShowDialogListener2 implements ActionListener {
    private final CertImportDialog panel;

    protected ShowDialogListener2(CertImportDialog p) {
        panel = p;
    }

    public void actionPerformed(ActionEvent e) {
        new DjFinishAction(this, panel).start();
    }

    static CertImportDialog getPanel(ShowDialogListener2 listener) {
        return listener.panel;
    }
}
