/*
 * Action that is available when ServerPane.invokeCanToggle approves its owner. Executing it starts
 * a ShowPurgeAction with this action and the owner's frame, and getOwner exposes the owner.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class DisconnectAction extends MnemonicAction {
    private final ServerPane owner;

    DisconnectAction(final ServerPane p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return ServerPane.invokeCanToggle(this.owner);
    }

    @Override
    public void execute() {
        new ShowPurgeAction(this, this.owner.frame).start();
    }

    static ServerPane getOwner(final DisconnectAction action) {
        return action.owner;
    }
}
