/*
 * Calls cancel on the registration dialog for every action event it receives, the counterpart of
 * the listener that submits it.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Cancels the organization registration dialog.
 */
class SecondaryActionListener implements ActionListener
{
    private final RegisterOrganizationDialog owner;
    
    SecondaryActionListener(RegisterOrganizationDialog parent) {
        owner = parent;
    }

    public void actionPerformed(ActionEvent e) {
        owner.cancel();
    }
}
