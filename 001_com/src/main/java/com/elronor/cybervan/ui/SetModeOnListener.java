/*
 * Button handler that adds an XML row in the owning dialog, passing true to addXmlRow.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetModeOnListener implements ActionListener {
    private final ServerConfigDialog owner;

    SetModeOnListener(ServerConfigDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {
        owner.addXmlRow(true);
    }
}
