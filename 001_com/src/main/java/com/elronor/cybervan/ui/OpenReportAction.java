package com.elronor.cybervan.ui;

import javax.swing.Icon;

class OpenReportAction extends MnemonicAction {
    private final ServerDialogOwner owner;

    OpenReportAction(final ServerDialogOwner p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        // Availability follows the owner's canRefreshFor check; nothing in this class caches or
        // overrides the result.
        return ServerDialogOwner.canRefreshFor(this.owner);
    }

    @Override
    public void execute() {
        new LogRefreshTask(this, this.owner.frame).start();
    }

    static ServerDialogOwner getOwner(final OpenReportAction action) {
        return action.owner;
    }
}
