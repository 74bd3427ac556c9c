/*
 * Action that asks ServerPane.invokeCanSelectAll whether it is available and, when executed, calls
 * ServerPane.invokeSelectAll on its owner directly.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class PauseAction extends MnemonicAction {
    private final ServerPane owner;

    PauseAction(final ServerPane p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return ServerPane.invokeCanSelectAll(this.owner);
    }

    @Override
    public void execute() {
        ServerPane.invokeSelectAll(this.owner);
    }
}
