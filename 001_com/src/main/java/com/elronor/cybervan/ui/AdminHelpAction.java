/*
 * Admin menu action that is always enabled. When run, it opens the help browser on the
 * administrator help file and hands the admin frame to Toolbox.runHelpBrowser.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;

import javax.swing.Icon;

class AdminHelpAction extends MnemonicAction {
    private final AdminMenuManager panel;
    private final FrameAdmin screen;

    AdminHelpAction(AdminMenuManager manager, FrameAdmin frameAdmin,
            String name, char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.panel = manager;
        this.screen = frameAdmin;
    }

    /**
     * This entry does not depend on login state or on any settings flag.
     */
    public boolean isAvailable() {
        return true;
    }

    public void execute() {
        Toolbox.runHelpBrowser(this.screen, Toolbox.getAdminHelpFile());
    }
}
