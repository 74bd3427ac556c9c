/*
 * Admin menu action that is enabled only while an administrator is logged in and the settings'
 * isXmlEnabled is true. When run, it opens a fresh ActivatorDialog over the admin frame.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;

import javax.swing.Icon;

class SessionPanelAction extends MnemonicAction {
    private final AdminMenuManager panel;
    private final FrameAdmin screen;

    SessionPanelAction(AdminMenuManager manager, FrameAdmin frameAdmin,
            String name, char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.panel = manager;
        this.screen = frameAdmin;
    }

    public boolean isAvailable() {
        // Login is checked first, so the settings flag is read only for a logged-in administrator.
        return (Toolbox.isAdministratorLoggedIn())
                && (AdminMenuManager.getSettings().isXmlEnabled());
    }

    public void execute() {
        new ActivatorDialog(this.screen).showDialog();
    }
}
