/*
 * Partner profiles action that is enabled when PartnerProfilesPane.canPreview approves the pane.
 * When run, it starts a RefreshPaneAction built from this action and the pane's frame.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class PreviewAction extends MnemonicAction {
    private final PartnerProfilesPane panel;

    PreviewAction(PartnerProfilesPane pane, String name,
            char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.panel = pane;
    }

    public boolean isAvailable() {
        return PartnerProfilesPane.canPreview(this.panel);
    }

    public void execute() {
        new RefreshPaneAction(this, this.panel.frame).start();
    }

    /**
     * Gives package code that holds only this action, such as the helper started in execute,
     * access to the pane.
     */
    static PartnerProfilesPane getPane(PreviewAction action) {
        return action.panel;
    }
}
