/*
 * Certificate pane action that is gated by CertificatePane.isAlwaysAllowedFor. When run, it starts
 * a ToggleFlagAction built from this action and the pane's frame.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class SortAction extends MnemonicAction {
    private final CertificatePane panel;

    SortAction(CertificatePane pane, String name, char mnemonic,
            Icon icon) {
        super(name, mnemonic, icon);
        this.panel = pane;
    }

    public boolean isAvailable() {
        return CertificatePane.isAlwaysAllowedFor(this.panel);
    }

    public void execute() {
        new ToggleFlagAction(this, this.panel.frame).start();
    }

    /**
     * Lets package code holding only this action, such as the helper started in execute, reach the
     * pane.
     */
    static CertificatePane getPane(SortAction action) {
        return action.panel;
    }
}
