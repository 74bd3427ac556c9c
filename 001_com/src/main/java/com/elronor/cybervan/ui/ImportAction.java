/*
 * Partner profiles action that is enabled when PartnerProfilesPane.canImport approves the pane.
 * When run, it starts a ShowPaneOAction built from this action and the pane's frame.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ImportAction extends MnemonicAction {
    private final PartnerProfilesPane panel;

    ImportAction(PartnerProfilesPane pane, String name,
            char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.panel = pane;
    }

    public boolean isAvailable() {
        return PartnerProfilesPane.canImport(this.panel);
    }

    public void execute() {
        new ShowPaneOAction(this, this.panel.frame).start();
    }

    /**
     * Gives package code that holds only this action, such as the helper started in execute,
     * access to the pane.
     */
    static PartnerProfilesPane getPane(ImportAction action) {
        return action.panel;
    }
}
