/*
 * Action that is available when SchedulePane.isOpenAllowed approves its owner. Executing it starts
 * a ShowScheduleDetailAction with this action and the owner's frame, and getOwner exposes the
 * owner.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ExportAction2 extends MnemonicAction {
    private final SchedulePane owner;

    ExportAction2(final SchedulePane p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return SchedulePane.isOpenAllowed(this.owner);
    }

    @Override
    public void execute() {
        new ShowScheduleDetailAction(this, this.owner.frame).start();
    }

    static SchedulePane getOwner(final ExportAction2 action) {
        return action.owner;
    }
}
