/*
 * Button handler that cancels and closes the owning version dialog.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class StopActionListener2 implements ActionListener {
    private final VersionDialog owner;

    StopActionListener2(VersionDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.cancelAndClose();
    }
}
