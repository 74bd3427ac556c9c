/*
 * Admin menu action that is enabled only while the settings' isEdiEnabled is true and an
 * administrator is logged in. When run, it opens a fresh JmsIntegrationDialog over the admin
 * frame.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;

import javax.swing.Icon;

class DocumentAction extends MnemonicAction {
    private final AdminMenuManager panel;
    private final FrameAdmin screen;

    DocumentAction(AdminMenuManager manager, FrameAdmin frameAdmin,
            String name, char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.panel = manager;
        this.screen = frameAdmin;
    }

    public boolean isAvailable() {
        // The settings flag is checked first, so the login check is skipped whenever that flag is
        // false.
        return (AdminMenuManager.getSettings().isEdiEnabled())
                && (Toolbox.isAdministratorLoggedIn());
    }

    public void execute() {
        new JmsIntegrationDialog(this.screen).showDialog();
    }
}
