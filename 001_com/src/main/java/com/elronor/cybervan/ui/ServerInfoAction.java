/*
 * Admin menu action that is always enabled. When run, it calls Toolbox.runServerInfo and passes
 * the admin frame.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;

import javax.swing.Icon;

class ServerInfoAction extends MnemonicAction {
    private final AdminMenuManager panel;
    private final FrameAdmin screen;

    ServerInfoAction(AdminMenuManager manager, FrameAdmin frameAdmin,
            String name, char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.panel = manager;
        this.screen = frameAdmin;
    }

    public boolean isAvailable() {
        return true;
    }

    public void execute() {
        // This action does no work of its own; everything it does on execution happens inside the
        // Toolbox call.
        Toolbox.runServerInfo(this.screen);
    }
}
