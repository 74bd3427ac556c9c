package com.elronor.cybervan.ui;

import javax.swing.Icon;

class OpenLogAction extends MnemonicAction {
    private final ServerDialogOwner owner;

    OpenLogAction(final ServerDialogOwner p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        // Availability is delegated to the dialog owner's canDeleteFor check and is re-evaluated
        // on every query.
        return ServerDialogOwner.canDeleteFor(this.owner);
    }

    @Override
    public void execute() {
        new ServerRefreshTask(this, this.owner.frame).start();
    }

    static ServerDialogOwner getOwner(final OpenLogAction action) {
        return action.owner;
    }
}
