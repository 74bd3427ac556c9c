package com.elronor.cybervan.ui;

import javax.swing.Icon;

class OpenConfigAction extends MnemonicAction {
    private final ServerDialogOwner owner;

    OpenConfigAction(final ServerDialogOwner p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        // Enabled state is read from the owner's canChangeStatusFor check each time; this action
        // stores nothing besides its owner.
        return ServerDialogOwner.canChangeStatusFor(this.owner);
    }

    @Override
    public void execute() {
        new SecurityRefreshTask(this, this.owner.frame).start();
    }

    static ServerDialogOwner getOwner(final OpenConfigAction action) {
        return action.owner;
    }
}
