package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Ensures that the status dialog's client exists before invoking its cancel method.
 */
class NullSafeActionListener implements ActionListener
{
    private final StatusDialog owner;
    
    NullSafeActionListener(StatusDialog parent) {
        owner = parent;
    }

    public void actionPerformed(ActionEvent e) {
        // Cancelling does nothing until the status dialog has a client.
        if (StatusDialog.getClient(owner) != null) {
            StatusDialog.getClient(owner).cancel();
        }
    }
}
