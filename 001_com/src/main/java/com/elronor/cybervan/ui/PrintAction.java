/*
 * Certificate pane action that is gated by CertificatePane.canDeleteFor. When run, it starts a
 * MoveItemAction built from this action and the pane's frame.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class PrintAction extends MnemonicAction {
    private final CertificatePane panel;

    PrintAction(CertificatePane pane, String name, char mnemonic,
            Icon icon) {
        super(name, mnemonic, icon);
        this.panel = pane;
    }

    public boolean isAvailable() {
        return CertificatePane.canDeleteFor(this.panel);
    }

    public void execute() {
        new MoveItemAction(this, this.panel.frame).start();
    }

    /**
     * Exposes the pane to package code given only this action, such as the object created in
     * execute.
     */
    static CertificatePane getPane(PrintAction action) {
        return action.panel;
    }
}
