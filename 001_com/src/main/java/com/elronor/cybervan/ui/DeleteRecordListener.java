package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Removes the client locks selected in the table.
 */
class DeleteRecordListener implements ActionListener {
    private final ClientLocksDialog owner;

    DeleteRecordListener(ClientLocksDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        ClientLocksDialog.removeSelectedLocks(owner);
    }
}
