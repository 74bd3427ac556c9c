/*
 * Always-enabled admin action whose execution calls shutdown on the admin frame it was constructed
 * with.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ShutdownAction extends MnemonicAction {
    private final AdminMenuManager frame;
    private final FrameAdmin parent;

    ShutdownAction(AdminMenuManager manager, FrameAdmin frameAdmin,
            String name, char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.frame = manager;
        this.parent = frameAdmin;
    }

    public boolean isAvailable() {
        return true;
    }

    public void execute() {
        // This action does nothing else; all of the work is done by the frame's shutdown.
        this.parent.shutdown();
    }
}
