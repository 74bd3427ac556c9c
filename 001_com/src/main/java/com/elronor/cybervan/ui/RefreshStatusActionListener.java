package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Refreshes the status dialog when an action occurs.
 */
class RefreshStatusActionListener implements ActionListener
{
    private final StatusDialog owner;
    
    RefreshStatusActionListener(StatusDialog parent) {
        owner = parent;
    }

    /**
     * Every action triggers a full refresh of the status dialog.
     */
    public void actionPerformed(ActionEvent e) {
        owner.refresh();
    }
}
