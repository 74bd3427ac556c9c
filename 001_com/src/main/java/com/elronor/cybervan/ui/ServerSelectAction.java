/*
 * Partner profiles action that is enabled only when the pane's table has at least one row. When
 * run, it opens a ViewColumnsDialog for that table over the pane's frame.
 */
package com.elronor.cybervan.ui;

import javax.swing.Icon;

class ServerSelectAction extends MnemonicAction {
    private final PartnerProfilesPane panel;

    ServerSelectAction(PartnerProfilesPane pane, String name,
            char mnemonic, Icon icon) {
        super(name, mnemonic, icon);
        this.panel = pane;
    }

    public boolean isAvailable() {
        // An empty table disables the action.
        return this.panel.table.getRowCount() != 0;
    }

    public void execute() {
        new ViewColumnsDialog(this.panel.frame, this.panel.table).show();
    }
}
