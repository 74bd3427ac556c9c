/*
 * Partner profiles action that is gated by PartnerProfilesPane.canCopy. When run, it starts a
 * ShowImportPaneAction built from this action and the pane's frame.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class CopyAction extends MnemonicAction {
    private final PartnerProfilesPane panel;

    CopyAction(PartnerProfilesPane pane, String name,
            char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.panel = pane;
    }

    public boolean isAvailable() {
        return PartnerProfilesPane.canCopy(this.panel);
    }

    public void execute() {
        new ShowImportPaneAction(this, this.panel.frame).start();
    }

    /**
     * Lets the helper started in execute, or other package code holding this action, reach the
     * pane.
     */
    static PartnerProfilesPane getPane(CopyAction action) {
        return action.panel;
    }
}
