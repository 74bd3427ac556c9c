/*
 * Passes every action event on to the activator dialog's runRequest without reading the event, as
 * the toolbar listener does.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Runs the activator dialog's request.
 */
class MenuActionListener implements ActionListener
{
    private final ActivatorDialog owner;
    
    MenuActionListener(ActivatorDialog parent) {
        owner = parent;
    }
    
    public void actionPerformed(ActionEvent e) {

        owner.runRequest();

    }
}
