/*
 * Action that is available when ServerPane.invokeCanAlwaysEnabled approves its owner. Executing it
 * starts an EnablePaneRefreshTask with this action and the owner's frame, and getOwner exposes the
 * owner.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class SkipAction extends MnemonicAction {
    private final ServerPane owner;

    SkipAction(final ServerPane p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return ServerPane.invokeCanAlwaysEnabled(this.owner);
    }

    @Override
    public void execute() {
        new EnablePaneRefreshTask(this, this.owner.frame).start();
    }

    static ServerPane getOwner(final SkipAction action) {
        return action.owner;
    }
}
