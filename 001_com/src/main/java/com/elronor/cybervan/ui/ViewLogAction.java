/*
 * Action that is available when ServerDialogOwner.isPrintEnabledFor approves its owner. Executing
 * it starts a ServiceEnableTask with this action and the owner's frame, and getOwner exposes the
 * owner.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ViewLogAction extends MnemonicAction {
    private final ServerDialogOwner owner;

    ViewLogAction(final ServerDialogOwner p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return ServerDialogOwner.isPrintEnabledFor(this.owner);
    }

    @Override
    public void execute() {
        new ServiceEnableTask(this, this.owner.frame).start();
    }

    static ServerDialogOwner getOwner(final ViewLogAction action) {
        return action.owner;
    }
}
