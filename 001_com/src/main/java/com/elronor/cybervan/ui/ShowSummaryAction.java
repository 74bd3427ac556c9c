/*
 * Action that is available while the owner's table reports a non-empty list from getColumnStates.
 * Executing it builds a ViewColumnsDialog for that table on the owner's frame and shows it.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ShowSummaryAction extends MnemonicAction {
    private final ServerDialogOwner owner;

    ShowSummaryAction(final ServerDialogOwner p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return ServerDialogOwner.getTableFor(this.owner).getColumnStates().size() != 0;
    }

    @Override
    public void execute() {
        new ViewColumnsDialog(this.owner.frame, ServerDialogOwner.getTableFor(this.owner)).show();
    }
}
