/*
 * Admin menu action that is always enabled and that opens a new VersionDialog over the admin frame
 * each time it runs.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class TaskBrowseAction extends MnemonicAction {
    private final AdminMenuManager panel;
    private final FrameAdmin screen;

    TaskBrowseAction(AdminMenuManager manager, FrameAdmin frameAdmin,
            String name, char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.panel = manager;
        this.screen = frameAdmin;
    }

    public boolean isAvailable() {
        return true;
    }

    public void execute() {
        // No availability condition applies, so this dialog can be opened without an administrator
        // being logged in.
        new VersionDialog(this.screen).showDialog();
    }
}
