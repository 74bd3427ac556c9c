/*
 * Certificate pane action that is enabled when CertificatePane.canViewSelectedFor approves the
 * pane. When run, it starts an EditItemAction bound to the pane's frame.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ExportAction extends MnemonicAction {
    private final CertificatePane panel;

    ExportAction(CertificatePane pane, String name, char mnemonic,
            Icon icon) {
        super(name, mnemonic, icon);
        this.panel = pane;
    }

    public boolean isAvailable() {
        return CertificatePane.canViewSelectedFor(this.panel);
    }

    public void execute() {
        new EditItemAction(this, this.panel.frame).start();
    }

    /**
     * Gives package code that holds only this action, such as the helper started in execute,
     * access to the pane.
     */
    static CertificatePane getPane(ExportAction action) {
        return action.panel;
    }
}
