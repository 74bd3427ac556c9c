/*
 * Action that is available when SchedulePane.isCreateAllowed approves its owner. Executing it
 * starts a ShowScheduleAction with this action and the owner's frame, and getOwner exposes the
 * owner.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ImportAction2 extends MnemonicAction {
    private final SchedulePane owner;

    ImportAction2(final SchedulePane p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return SchedulePane.isCreateAllowed(this.owner);
    }

    @Override
    public void execute() {
        new ShowScheduleAction(this, this.owner.frame).start();
    }

    static SchedulePane getOwner(final ImportAction2 action) {
        return action.owner;
    }
}
