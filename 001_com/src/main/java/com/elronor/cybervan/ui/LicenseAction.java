/*
 * Admin menu action that is enabled only while the settings' isAuthenticatedOrEncrypted is true
 * and an administrator is logged in. When run, it opens a fresh ApiIntegrationDialog over the
 * admin frame.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;

import javax.swing.Icon;

class LicenseAction extends MnemonicAction {
    private final AdminMenuManager panel;
    private final FrameAdmin screen;

    LicenseAction(AdminMenuManager manager, FrameAdmin frameAdmin,
            String name, char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.panel = manager;
        this.screen = frameAdmin;
    }

    public boolean isAvailable() {
        // The settings check runs first, so the login check happens only when that settings check
        // passes.
        return (AdminMenuManager.getSettings().isAuthenticatedOrEncrypted())
                && (Toolbox.isAdministratorLoggedIn());
    }

    public void execute() {
        new ApiIntegrationDialog(this.screen).showDialog();
    }
}
