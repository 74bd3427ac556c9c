/*
 * Button handler that asks the owning user dialog to apply all permissions with the value true.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetEnabledOnListener implements ActionListener {
    private final UserDialog owner;

    SetEnabledOnListener(UserDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {
        owner.applyAllPermissions(true);
    }
}
