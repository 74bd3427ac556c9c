/*
 * Button handler that adds a partner row to the owning server configuration dialog.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class EditActionListener implements ActionListener {
    private final ServerConfigDialog owner;

    EditActionListener(ServerConfigDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.addPartnerRow();
    }
}
