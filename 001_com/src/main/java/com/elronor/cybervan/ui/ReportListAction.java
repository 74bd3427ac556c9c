/*
 * Admin menu action that is always enabled. When run, it starts a ScheduleSendAction built from
 * this action and the admin frame.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ReportListAction extends MnemonicAction {
    private final AdminMenuManager frame;
    private final FrameAdmin parent;

    ReportListAction(AdminMenuManager manager, FrameAdmin frameAdmin,
            String name, char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.frame = manager;
        this.parent = frameAdmin;
    }

    public boolean isAvailable() {
        return true;
    }

    public void execute() {
        new ScheduleSendAction(this, this.parent).start();
    }

    /**
     * Gives package code holding only this action, such as the helper started in execute, access
     * to the admin frame.
     */
    static FrameAdmin getParentFrame(ReportListAction action) {
        return action.parent;
    }

    /**
     * Returns the menu manager passed at construction to package callers that have only this
     * action.
     */
    static AdminMenuManager getMenuManager(ReportListAction action) {
        return action.frame;
    }
}
