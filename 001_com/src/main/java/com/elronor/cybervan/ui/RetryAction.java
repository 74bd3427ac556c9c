/*
 * Action that is available when ServerPane.invokeCanRefresh approves its owner. Executing it
 * starts a ShowLogAction with this action and the owner's frame, and getOwner exposes the owner.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class RetryAction extends MnemonicAction {
    private final ServerPane owner;

    RetryAction(final ServerPane p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return ServerPane.invokeCanRefresh(this.owner);
    }

    @Override
    public void execute() {
        new ShowLogAction(this, this.owner.frame).start();
    }

    static ServerPane getOwner(final RetryAction action) {
        return action.owner;
    }
}
