/*
 * Action that is available when SchedulePane.isChangeStatusAllowed approves its owner. Executing
 * it starts a ShowArchiveListAction with this action and the owner's frame, and getOwner exposes
 * the owner.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ProjectCloseAction extends MnemonicAction {
    private final SchedulePane owner;

    ProjectCloseAction(final SchedulePane p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return SchedulePane.isChangeStatusAllowed(this.owner);
    }

    @Override
    public void execute() {
        new ShowArchiveListAction(this, this.owner.frame).start();
    }

    static SchedulePane getOwner(final ProjectCloseAction action) {
        return action.owner;
    }
}
