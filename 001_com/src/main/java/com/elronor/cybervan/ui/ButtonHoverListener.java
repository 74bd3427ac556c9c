/*
 * Mouse listener that shows a toolbar button's border only while the pointer is over it.
 */
package com.elronor.cybervan.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

class ButtonHoverListener extends MouseAdapter {
    private final JButton button;
    private final ButtonToolBar component;

    ButtonHoverListener(ButtonToolBar toolBar, JButton button) {
        this.component = toolBar;
        this.button = button;
    }

    /**
     * Entry turns the border on and exit turns it off, so the button returns to its borderless
     * look once the pointer leaves.
     */
    public void mouseEntered(MouseEvent event) {
        this.button.setBorderPainted(true);
    }

    public void mouseExited(MouseEvent event) {
        this.button.setBorderPainted(false);
    }
}
