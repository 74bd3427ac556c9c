/*
 * Calls submit on the registration dialog for every action event it receives; the event is not
 * inspected, so any source wired to this listener submits.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Submits the organization registration dialog.
 */
class PrimaryActionListener implements ActionListener
{
    private final RegisterOrganizationDialog owner;
    
    PrimaryActionListener(RegisterOrganizationDialog parent) {
        owner = parent;
    }

    public void actionPerformed(ActionEvent e) {
        owner.submit();
    }
}
