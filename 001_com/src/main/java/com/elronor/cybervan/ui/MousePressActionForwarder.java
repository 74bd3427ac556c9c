package com.elronor.cybervan.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * A mouse listener utility for forwarding mousePressed events to a true ActionEvent handler.
 */
class MousePressActionForwarder extends MouseAdapter
{
    private final AboutDialog owner;
    // Constructors
    MousePressActionForwarder(AboutDialog parent) {
        owner = parent;
    }

    public void mousePressed(MouseEvent e) {
        // A null event is passed, so the owner's actionPerformed must not read the event.
        owner.actionPerformed(null);
    }
}
