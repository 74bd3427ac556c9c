/*
 * Admin menu action that is always enabled and that opens a new ClientLocksDialog over the admin
 * frame each time it runs.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ServerPanelAction extends MnemonicAction {
    private final AdminMenuManager panel;
    private final FrameAdmin screen;

    ServerPanelAction(AdminMenuManager manager, FrameAdmin frameAdmin,
            String name, char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.panel = manager;
        this.screen = frameAdmin;
    }

    public boolean isAvailable() {
        return true;
    }

    public void execute() {
        // Each run builds a separate dialog instance, so no dialog state carries over from one run
        // to the next.
        new ClientLocksDialog(this.screen).showDialog();
    }
}
