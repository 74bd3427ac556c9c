/*
 * Action that is available when ServerPane.invokeCanEditSelection approves its owner. Executing it
 * starts a ProfileRefreshTask with this action and the owner's frame, and getOwner exposes the
 * owner.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ReceiveAction extends MnemonicAction {
    private final ServerPane owner;

    ReceiveAction(final ServerPane p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return ServerPane.invokeCanEditSelection(this.owner);
    }

    @Override
    public void execute() {
        new ProfileRefreshTask(this, this.owner.frame).start();
    }

    static ServerPane getOwner(final ReceiveAction action) {
        return action.owner;
    }
}
