/*
 * Partner profiles action that is gated by PartnerProfilesPane.canLock. When run, it starts a
 * ShowTransportPaneAction built from this action and the pane's frame.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class LockAction extends MnemonicAction {
    private final PartnerProfilesPane panel;

    LockAction(PartnerProfilesPane pane, String name, char mnemonic,
            Icon icon) {
        super(name, mnemonic, icon);
        this.panel = pane;
    }

    public boolean isAvailable() {
        return PartnerProfilesPane.canLock(this.panel);
    }

    public void execute() {
        new ShowTransportPaneAction(this, this.panel.frame).start();
    }

    /**
     * Lets package code holding only this action, including the helper started in execute, reach
     * the pane.
     */
    static PartnerProfilesPane getPane(LockAction action) {
        return action.panel;
    }
}
