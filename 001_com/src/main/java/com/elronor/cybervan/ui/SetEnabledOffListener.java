/*
 * Button handler that asks the owning user dialog to apply all permissions with the value false.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SetEnabledOffListener implements ActionListener {
    private final UserDialog owner;

    SetEnabledOffListener(UserDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent ae) {
        owner.applyAllPermissions(false);
    }
}
