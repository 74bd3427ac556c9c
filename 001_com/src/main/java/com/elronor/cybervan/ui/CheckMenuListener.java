package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;

/**
 * Copies the menu item's checked state onto the owner toolbar's text visibility after each click, keeping the two
 * in step.
 */
class CheckMenuListener implements ActionListener {
    private final AdminPage owner;
    private JCheckBoxMenuItem menuItem;

    public CheckMenuListener(AdminPage owner, JCheckBoxMenuItem item) {
        this.owner = owner;
        menuItem = item;
    }

    public void actionPerformed(ActionEvent evt) {
        owner.toolBar.setTextVisible(menuItem.isSelected());
    }

}
