/*
 * Starts a new ReloadTreeTask on each action, passing it this listener and the activator dialog;
 * getOwner lets code that holds only the listener reach its dialog.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Starts a ReloadTreeTask for the activator dialog.
 */
class OpenDialogActionListener implements ActionListener
{
    private final ActivatorDialog owner;
    
    OpenDialogActionListener(ActivatorDialog parent) {
        owner = parent;
    }
    
    public void actionPerformed(ActionEvent e) {

        new ReloadTreeTask(this, owner).start();

    }

    static ActivatorDialog getOwner(OpenDialogActionListener l) {
        return l.owner;
    }
}
