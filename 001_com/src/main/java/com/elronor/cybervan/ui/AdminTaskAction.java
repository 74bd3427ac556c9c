/*
 * Admin menu action that is enabled only while an administrator is logged in and that opens an
 * OptionsDialog over the admin frame.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;

import javax.swing.Icon;

class AdminTaskAction extends MnemonicAction {
    private final AdminMenuManager panel;
    private final FrameAdmin screen;

    AdminTaskAction(AdminMenuManager manager, FrameAdmin frameAdmin,
            String name, char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.panel = manager;
        this.screen = frameAdmin;
    }

    public boolean isAvailable() {
        return Toolbox.isAdministratorLoggedIn();
    }

    public void execute() {
        // A new dialog is built on every run, so no dialog instance is kept between invocations.
        new OptionsDialog(this.screen).showDialog();
    }
}
