/*
 * Partner profiles action that is gated by PartnerProfilesPane.canReset. When run, it passes the
 * pane to the static PartnerProfilesPane.reset; there is no license check.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ResetAction extends MnemonicAction {
    private final PartnerProfilesPane panel;

    ResetAction(PartnerProfilesPane pane, String name, char mnemonic,
            Icon icon) {
        super(name, mnemonic, icon);
        this.panel = pane;
    }

    public boolean isAvailable() {
        return PartnerProfilesPane.canReset(this.panel);
    }

    public void execute() {
        PartnerProfilesPane.reset(this.panel);
    }
}
