/*
 * Action that is available when ServerPane.invokeCanDelete approves its owner. Executing it starts
 * a ShowRetryAction with this action and the owner's frame, and getOwner exposes the owner.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ConnectAction extends MnemonicAction {
    private final ServerPane owner;

    ConnectAction(final ServerPane p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return ServerPane.invokeCanDelete(this.owner);
    }

    @Override
    public void execute() {
        new ShowRetryAction(this, this.owner.frame).start();
    }

    static ServerPane getOwner(final ConnectAction action) {
        return action.owner;
    }
}
