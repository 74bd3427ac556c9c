/*
 * Action that is available when ServerPane.invokeCanCreate approves its owner. Executing it starts
 * a TrustListRefreshTask with this action and the owner's frame, and getOwner exposes the owner.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class SendAction extends MnemonicAction {
    private final ServerPane owner;

    SendAction(final ServerPane p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return ServerPane.invokeCanCreate(this.owner);
    }

    @Override
    public void execute() {
        new TrustListRefreshTask(this, this.owner.frame).start();
    }

    static ServerPane getOwner(final SendAction action) {
        return action.owner;
    }
}
