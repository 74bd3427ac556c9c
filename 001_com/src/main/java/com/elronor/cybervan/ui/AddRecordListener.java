package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Removes every client lock listed in the table.
 */
class AddRecordListener implements ActionListener {
    private final ClientLocksDialog owner;

    AddRecordListener(ClientLocksDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        ClientLocksDialog.removeAllLocks(owner);
    }
}
