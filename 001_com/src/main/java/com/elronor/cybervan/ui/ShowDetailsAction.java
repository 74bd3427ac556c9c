/*
 * Action that is available only while the owner's server table has at least one selected row.
 * Executing it builds a ViewColumnsDialog for that table on the owner's frame and shows it.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ShowDetailsAction extends MnemonicAction {
    private final ServerPane owner;

    ShowDetailsAction(final ServerPane p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return ServerPane.getServerTable(this.owner).getSelectedRowCount() > 0;
    }

    @Override
    public void execute() {
        new ViewColumnsDialog(this.owner.frame, ServerPane.getServerTable(this.owner)).show();
    }
}
