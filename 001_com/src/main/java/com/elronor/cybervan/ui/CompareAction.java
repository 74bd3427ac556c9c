/*
 * Certificate pane action that is enabled when CertificatePane.canEditSelectedFor approves this
 * pane. When run, it starts a DeleteItemAction bound to the pane's frame.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class CompareAction extends MnemonicAction {
    private final CertificatePane panel;

    CompareAction(CertificatePane pane, String name, char mnemonic,
            Icon icon) {
        super(name, mnemonic, icon);
        this.panel = pane;
    }

    public boolean isAvailable() {
        return CertificatePane.canEditSelectedFor(this.panel);
    }

    public void execute() {
        new DeleteItemAction(this, this.panel.frame).start();
    }

    /**
     * Lets package code that holds only this action, such as the helper started in execute, reach
     * the pane.
     */
    static CertificatePane getPane(CompareAction action) {
        return action.panel;
    }
}
