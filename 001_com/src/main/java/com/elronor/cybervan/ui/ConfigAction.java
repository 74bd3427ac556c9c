/*
 * Partner profiles action that is enabled when PartnerProfilesPane.canConfigure approves the pane.
 * When run, it starts a ShowPaneKAction built from this action and the pane's frame.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ConfigAction extends MnemonicAction {
    private final PartnerProfilesPane panel;

    ConfigAction(PartnerProfilesPane pane, String name,
            char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.panel = pane;
    }

    public boolean isAvailable() {
        return PartnerProfilesPane.canConfigure(this.panel);
    }

    public void execute() {
        new ShowPaneKAction(this, this.panel.frame).start();
    }

    /**
     * Exposes the pane to package code given only this action, such as the helper created in
     * execute.
     */
    static PartnerProfilesPane getPane(ConfigAction action) {
        return action.panel;
    }
}
