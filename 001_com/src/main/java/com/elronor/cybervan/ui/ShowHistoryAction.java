/*
 * Action that is available while the owner's schedule table holds any rows. Executing it builds a
 * ViewColumnsDialog for that table on the owner's frame and shows it.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ShowHistoryAction extends MnemonicAction {
    private final SchedulePane owner;

    ShowHistoryAction(final SchedulePane p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return SchedulePane.getTable(this.owner).getRowCount() != 0;
    }

    @Override
    public void execute() {
        new ViewColumnsDialog(this.owner.frame, SchedulePane.getTable(this.owner)).show();
    }
}
