/*
 * Partner profiles action that requires a premium-enabled license and the pane's canRefresh
 * approval. When run, it hands the pane to the static PartnerProfilesPane.refresh.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class RefreshAction extends MnemonicAction {
    private final PartnerProfilesPane panel;

    RefreshAction(PartnerProfilesPane pane, String name,
            char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.panel = pane;
    }

    public boolean isAvailable() {
        // The license is checked first, so canRefresh is consulted only when premium is enabled.
        return (PartnerProfilesPane.getLicense().isPremiumEnabled())
                && (this.panel.canRefresh());
    }

    public void execute() {
        PartnerProfilesPane.refresh(this.panel);
    }
}
