/*
 * Action whose availability and effect both go straight to its ServerPane: isAvailable asks
 * invokeCanUpdatePartners and execute calls invokeUpdatePartners, with no task started.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ClearAction extends MnemonicAction {
    private final ServerPane owner;

    ClearAction(final ServerPane p1, final String p2, final char p3, final Icon p4) {
        super(p2, p3, p4);
        this.owner = p1;
    }

    @Override
    public boolean isAvailable() {
        return ServerPane.invokeCanUpdatePartners(this.owner);
    }

    @Override
    public void execute() {
        ServerPane.invokeUpdatePartners(this.owner);
    }
}
