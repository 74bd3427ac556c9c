/*
 * Admin menu action that is enabled only while the settings report signing enabled and an
 * administrator is logged in. When run, it builds an ExportDataAction from itself and the admin
 * frame and starts it.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;

import javax.swing.Icon;

class AdminDialogAction extends MnemonicAction {
    private final AdminMenuManager panel;
    private final FrameAdmin screen;

    AdminDialogAction(AdminMenuManager manager, FrameAdmin frameAdmin,
            String name, char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.panel = manager;
        this.screen = frameAdmin;
    }

    public boolean isAvailable() {
        return (AdminMenuManager.getSettings().isSigningEnabled())
                && (Toolbox.isAdministratorLoggedIn());
    }

    public void execute() {
        new ExportDataAction(this, this.screen).start();
    }

    /**
     * Gives package code that holds only this action, such as the object started in execute,
     * access to the private frame.
     */
    static FrameAdmin getScreen(AdminDialogAction action) {
        return action.screen;
    }
}
