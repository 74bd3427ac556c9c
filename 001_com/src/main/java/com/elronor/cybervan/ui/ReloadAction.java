/*
 * Partner profiles action that is enabled purely by the pane's own canReload. When run, it passes
 * the pane to the static PartnerProfilesPane.reload; no license check is involved.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ReloadAction extends MnemonicAction {
    private final PartnerProfilesPane panel;

    ReloadAction(PartnerProfilesPane pane, String name,
            char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.panel = pane;
    }

    public boolean isAvailable() {
        return this.panel.canReload();
    }

    public void execute() {
        PartnerProfilesPane.reload(this.panel);
    }
}
