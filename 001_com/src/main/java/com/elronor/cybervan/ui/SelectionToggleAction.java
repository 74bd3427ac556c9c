/*
 * Always-enabled certificate pane action that copies the selected state of the pane's
 * viewRetiredItem into the certificate view configuration and then refreshes the pane.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.ui.config.AdminConfig;

import javax.swing.Icon;

class SelectionToggleAction extends MnemonicAction {
    private final CertificatePane panel;

    SelectionToggleAction(CertificatePane pane, String name,
            char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.panel = pane;
    }

    public boolean isAvailable() {
        return true;
    }

    public void execute() {
        AdminConfig
                .getInstance()
                .getCertificateView()
                .setDisplayRetiredCerts(this.panel.viewRetiredItem.isSelected());
        // The refresh comes after the configuration update; in the other order the pane would
        // refresh before the setting changed.
        CertificatePane.refreshViewFor(this.panel);
    }
}
