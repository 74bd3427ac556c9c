/*
 * Passes every action event on to the activator dialog's runRequest without reading the event,
 * doing the same as the menu listener.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the activator dialog's request.
 */
class ToolbarActionListener implements ActionListener
{
    private final ActivatorDialog owner;
    
    ToolbarActionListener(ActivatorDialog parent) {
        owner = parent;
    }
    
    public void actionPerformed(ActionEvent e) {

        owner.runRequest();
    }
}
