/*
 * Button handler that asks the owning server configuration dialog to remove an XML row.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetActionListener5 implements ActionListener {
    private final ServerConfigDialog owner;

    ResetActionListener5(ServerConfigDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {
        owner.removeXmlRow();
    }
}
