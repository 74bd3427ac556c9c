/*
 * Partner profiles action that is enabled when PartnerProfilesPane.canGroup approves the pane.
 * When run, it starts a ShowPaneGAction built from this action and the pane's frame.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class GroupAction extends MnemonicAction {
    private final PartnerProfilesPane panel;

    GroupAction(PartnerProfilesPane pane, String name, char mnemonic,
            Icon icon) {
        super(name, mnemonic, icon);
        this.panel = pane;
    }

    public boolean isAvailable() {
        return PartnerProfilesPane.canGroup(this.panel);
    }

    public void execute() {
        new ShowPaneGAction(this, this.panel.frame).start();
    }

    /**
     * Lets package code holding only this action, including the helper started in execute, reach
     * the pane.
     */
    static PartnerProfilesPane getPane(GroupAction action) {
        return action.panel;
    }
}
