/*
 * Action that asks SchedulePane.isSelectionAllowed whether it is available and, when executed,
 * calls SchedulePane.runSelectAll on its owner directly, with no task started.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ProjectDeleteAction extends MnemonicAction {
    private final SchedulePane owner;

    ProjectDeleteAction(final SchedulePane p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return SchedulePane.isSelectionAllowed(this.owner);
    }

    @Override
    public void execute() {
        SchedulePane.runSelectAll(this.owner);
    }
}
