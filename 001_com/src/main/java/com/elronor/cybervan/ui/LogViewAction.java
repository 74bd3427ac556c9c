/*
 * Certificate pane action that is enabled when CertificatePane.canAssociateFor approves the pane.
 * When run, it starts an ExpandNodeAction bound to the pane's frame.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class LogViewAction extends MnemonicAction {
    private final CertificatePane panel;

    LogViewAction(CertificatePane pane, String name, char mnemonic,
            Icon icon) {
        super(name, mnemonic, icon);
        this.panel = pane;
    }

    public boolean isAvailable() {
        return CertificatePane.canAssociateFor(this.panel);
    }

    public void execute() {
        new ExpandNodeAction(this, this.panel.frame).start();
    }

    /**
     * Exposes the pane to package code that receives only this action, such as the object created
     * in execute.
     */
    static CertificatePane getPane(LogViewAction action) {
        return action.panel;
    }
}
