/*
 * Button handler that removes a partner row from the owning server configuration dialog.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class RemoveActionListener implements ActionListener {
    private final ServerConfigDialog owner;

    RemoveActionListener(ServerConfigDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.removePartnerRow();
    }
}
