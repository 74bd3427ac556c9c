/*
 * Action that needs the license flag and the owner's clone check both to pass. Executing it starts
 * a NodeRefreshTask with this action and the owner's frame.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ForwardAction extends MnemonicAction {
    private final ServerPane owner;

    ForwardAction(final ServerPane p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        // && short-circuits, so invokeCanClone is not consulted when isSmimeEnabled returns false.
        return ServerPane.getLicenseManager().isSmimeEnabled() && ServerPane.invokeCanClone(this.owner);
    }

    @Override
    public void execute() {
        new NodeRefreshTask(this, this.owner.frame).start();
    }

    static ServerPane getOwner(final ForwardAction action) {
        return action.owner;
    }
}
