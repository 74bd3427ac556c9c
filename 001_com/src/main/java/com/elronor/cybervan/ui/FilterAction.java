/*
 * Certificate pane action that is gated by CertificatePane.canExportFor. When run, it starts a
 * RefreshNodeAction built from this action and the pane's frame.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class FilterAction extends MnemonicAction {
    private final CertificatePane panel;

    FilterAction(CertificatePane pane, String name, char mnemonic,
            Icon icon) {
        super(name, mnemonic, icon);
        this.panel = pane;
    }

    public boolean isAvailable() {
        return CertificatePane.canExportFor(this.panel);
    }

    public void execute() {
        new RefreshNodeAction(this, this.panel.frame).start();
    }

    /**
     * Exposes the pane to package code given only this action, such as the object created in
     * execute.
     */
    static CertificatePane getPane(FilterAction action) {
        return action.panel;
    }
}
