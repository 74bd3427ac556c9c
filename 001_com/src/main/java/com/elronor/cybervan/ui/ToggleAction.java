/*
 * Partner profiles action that requires a premium-enabled license and the same canLock test that
 * LockAction uses. When run, it passes the pane to the static PartnerProfilesPane.toggle.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ToggleAction extends MnemonicAction {
    private final PartnerProfilesPane panel;

    ToggleAction(PartnerProfilesPane pane, String name,
            char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.panel = pane;
    }

    public boolean isAvailable() {
        // canLock is consulted only after the license check passes.
        return (PartnerProfilesPane.getLicense().isPremiumEnabled())
                && (PartnerProfilesPane.canLock(this.panel));
    }

    public void execute() {
        PartnerProfilesPane.toggle(this.panel);
    }
}
