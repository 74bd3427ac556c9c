/*
 * Action that needs the license flag and SchedulePane.isCloneAllowed both to pass. Executing it
 * starts a ShowScheduleRunAction with this action and the owner's frame.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class PrintAction2 extends MnemonicAction {
    private final SchedulePane owner;

    PrintAction2(final SchedulePane p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        // && short-circuits, so isCloneAllowed is not consulted when isSmimeEnabled returns false.
        return SchedulePane.getLicenseHelper().isSmimeEnabled() && SchedulePane.isCloneAllowed(this.owner);
    }

    @Override
    public void execute() {
        new ShowScheduleRunAction(this, this.owner.frame).start();
    }

    static SchedulePane getOwner(final PrintAction2 action) {
        return action.owner;
    }
}
