package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the client locks dialog.
 */
class TableRefreshListener implements ActionListener {
    private final ClientLocksDialog owner;

    TableRefreshListener(ClientLocksDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        ClientLocksDialog.closeDialogOf(owner);
    }
}
