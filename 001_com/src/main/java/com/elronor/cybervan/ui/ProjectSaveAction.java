/*
 * Action that is available when SchedulePane.isDeleteAllowed approves its owner. Executing it
 * starts a ShowArchivePaneAction with this action and the owner's frame, and getOwner exposes the
 * owner.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ProjectSaveAction extends MnemonicAction {
    private final SchedulePane owner;

    ProjectSaveAction(final SchedulePane p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return SchedulePane.isDeleteAllowed(this.owner);
    }

    @Override
    public void execute() {
        new ShowArchivePaneAction(this, this.owner.frame).start();
    }

    static SchedulePane getOwner(final ProjectSaveAction action) {
        return action.owner;
    }
}
