/*
 * Mouse listener that paints a button's border only while the pointer is over it, turning border
 * painting on when the pointer enters and off when it leaves.
 */
package com.elronor.cybervan.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;

class ButtonHoverListener2 extends MouseAdapter {
    private final JButton button;
    private final NavigationPanel owner;

    ButtonHoverListener2(final NavigationPanel p1, final JButton p2) {
        this.owner = p1;
        this.button = p2;
    }

    @Override
    public void mouseEntered(final MouseEvent p1) {
        this.button.setBorderPainted(true);
    }

    @Override
    public void mouseExited(final MouseEvent p1) {
        this.button.setBorderPainted(false);
    }
}
