/*
 * Partner profiles action that is gated by PartnerProfilesPane.canHold. When run, it starts a
 * ShowPaneIAction built from this action and the pane's frame.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class HoldAction extends MnemonicAction {
    private final PartnerProfilesPane panel;

    HoldAction(PartnerProfilesPane pane, String name, char mnemonic,
            Icon icon) {
        super(name, mnemonic, icon);
        this.panel = pane;
    }

    public boolean isAvailable() {
        return PartnerProfilesPane.canHold(this.panel);
    }

    public void execute() {
        new ShowPaneIAction(this, this.panel.frame).start();
    }

    /**
     * Exposes the pane to package code that receives only this action, such as the helper created
     * in execute.
     */
    static PartnerProfilesPane getPane(HoldAction action) {
        return action.panel;
    }
}
