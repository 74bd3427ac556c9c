/*
 * Action that is available when ServerPane.invokeCanPrint approves its owner. Executing it starts
 * a ShowStatusAction with this action and the owner's frame, and getOwner exposes the owner.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class StartAction extends MnemonicAction {
    private final ServerPane owner;

    StartAction(final ServerPane p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return ServerPane.invokeCanPrint(this.owner);
    }

    @Override
    public void execute() {
        new ShowStatusAction(this, this.owner.frame).start();
    }

    static ServerPane getOwner(final StartAction action) {
        return action.owner;
    }
}
