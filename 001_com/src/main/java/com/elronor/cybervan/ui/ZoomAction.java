/*
 * Partner profiles action that is gated by PartnerProfilesPane.canZoom. When run, it starts a
 * ShowPaneQAction built from this action and the pane's frame.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ZoomAction extends MnemonicAction {
    private final PartnerProfilesPane panel;

    ZoomAction(PartnerProfilesPane pane, String name, char mnemonic,
            Icon icon) {
        super(name, mnemonic, icon);
        this.panel = pane;
    }

    public boolean isAvailable() {
        return PartnerProfilesPane.canZoom(this.panel);
    }

    public void execute() {
        new ShowPaneQAction(this, this.panel.frame).start();
    }

    /**
     * Exposes the pane to package code that receives only this action, such as the helper created
     * in execute.
     */
    static PartnerProfilesPane getPane(ZoomAction action) {
        return action.panel;
    }
}
