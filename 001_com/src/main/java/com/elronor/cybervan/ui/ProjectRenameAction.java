/*
 * Action that is available when SchedulePane.isPrintAllowed approves its owner. Executing it
 * starts a ShowScheduleListAction with this action and the owner's frame, and getOwner exposes the
 * owner.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ProjectRenameAction extends MnemonicAction {
    private final SchedulePane owner;

    ProjectRenameAction(final SchedulePane p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return SchedulePane.isPrintAllowed(this.owner);
    }

    @Override
    public void execute() {
        new ShowScheduleListAction(this, this.owner.frame).start();
    }

    static SchedulePane getOwner(final ProjectRenameAction action) {
        return action.owner;
    }
}
