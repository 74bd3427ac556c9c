/*
 * Action that is available when ServerPane.invokeCanExport approves its owner. Executing it starts
 * a CertificatesRefreshTask with this action and the owner's frame, and getOwner exposes the
 * owner.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class StopAction extends MnemonicAction {
    private final ServerPane owner;

    StopAction(final ServerPane p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return ServerPane.invokeCanExport(this.owner);
    }

    @Override
    public void execute() {
        new CertificatesRefreshTask(this, this.owner.frame).start();
    }

    static ServerPane getOwner(final StopAction action) {
        return action.owner;
    }
}
