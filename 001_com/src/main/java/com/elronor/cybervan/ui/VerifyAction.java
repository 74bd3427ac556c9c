/*
 * Action that is available when ServerDialogOwner.canOpenUserFor approves its owner. Executing it
 * starts an ImportRefreshTask with this action and the owner's frame, and getOwner exposes the
 * owner.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class VerifyAction extends MnemonicAction {
    private final ServerDialogOwner owner;

    VerifyAction(final ServerDialogOwner p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return ServerDialogOwner.canOpenUserFor(this.owner);
    }

    @Override
    public void execute() {
        new ImportRefreshTask(this, this.owner.frame).start();
    }

    static ServerDialogOwner getOwner(final VerifyAction action) {
        return action.owner;
    }
}
