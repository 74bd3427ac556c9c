/*
 * Mnemonic action that is available when ServerDialogOwner.canCreateUserFor approves its owner.
 * Running it starts an ExportRefreshTask built from this action and the owner's frame, and
 * getOwner gives package access to the owner.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class CheckAction extends MnemonicAction {
    private final ServerDialogOwner owner;

    CheckAction(final ServerDialogOwner p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return ServerDialogOwner.canCreateUserFor(this.owner);
    }

    @Override
    public void execute() {
        new ExportRefreshTask(this, this.owner.frame).start();
    }

    static ServerDialogOwner getOwner(final CheckAction action) {
        return action.owner;
    }
}
