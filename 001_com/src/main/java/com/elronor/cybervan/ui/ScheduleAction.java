/*
 * Action that needs the access checker's isCidxEnabled and the owner's canCloneUserFor both to
 * pass. Executing it starts a BackupRefreshTask with this action and the owner's frame.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ScheduleAction extends MnemonicAction {
    private final ServerDialogOwner owner;

    ScheduleAction(final ServerDialogOwner p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        // && short-circuits, so canCloneUserFor is not consulted when isCidxEnabled returns false.
        return ServerDialogOwner.getAccessChecker().isCidxEnabled() && ServerDialogOwner.canCloneUserFor(this.owner);
    }

    @Override
    public void execute() {
        new BackupRefreshTask(this, this.owner.frame).start();
    }

    static ServerDialogOwner getOwner(final ScheduleAction action) {
        return action.owner;
    }
}
