/*
 * Action that asks ServerDialogOwner.isSelectAllEnabledFor whether it is available and, when
 * executed, calls ServerDialogOwner.selectAllRowsFor on its owner directly, with no task started.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class RemoveAction extends MnemonicAction {
    private final ServerDialogOwner owner;

    RemoveAction(final ServerDialogOwner p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return ServerDialogOwner.isSelectAllEnabledFor(this.owner);
    }

    @Override
    public void execute() {
        ServerDialogOwner.selectAllRowsFor(this.owner);
    }
}
