/*
 * Partner profiles action that requires both a premium-enabled license and the pane's own
 * canArchive approval. When run, it hands the pane to the static PartnerProfilesPane.archive.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ArchiveAction extends MnemonicAction {
    private final PartnerProfilesPane panel;

    ArchiveAction(PartnerProfilesPane pane, String name,
            char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.panel = pane;
    }

    public boolean isAvailable() {
        return (PartnerProfilesPane.getLicense().isPremiumEnabled())
                && (this.panel.canArchive());
    }

    public void execute() {
        PartnerProfilesPane.archive(this.panel);
    }
}
