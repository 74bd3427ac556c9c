/*
 * Admin menu action that is always enabled. When run, it starts a ScheduleArchiveAction built from
 * this action and the admin frame.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ReportDetailAction extends MnemonicAction {
    private final AdminMenuManager frame;
    private final FrameAdmin parent;

    ReportDetailAction(AdminMenuManager manager, FrameAdmin frameAdmin,
            String name, char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.frame = manager;
        this.parent = frameAdmin;
    }

    public boolean isAvailable() {
        return true;
    }

    public void execute() {
        new ScheduleArchiveAction(this, this.parent).start();
    }

    /**
     * Exposes the admin frame to package code that holds only this action, such as the helper
     * started in execute.
     */
    static FrameAdmin getParentFrame(ReportDetailAction action) {
        return action.parent;
    }

    /**
     * Returns the menu manager supplied at construction, for the same kind of package callers that
     * receive only this action.
     */
    static AdminMenuManager getMenuManager(ReportDetailAction action) {
        return action.frame;
    }
}
