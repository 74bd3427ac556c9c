/*
 * Menu action that switches Swing to the named look and feel, updates the UI of the owner's
 * component tree and then reactivates the owner.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

class LookAndFeelListener implements ActionListener {
    private final AdminMenuPanel owner;
    private String lookAndFeelName;

    public LookAndFeelListener(AdminMenuPanel owner, String s) {
        this.owner = owner;
        lookAndFeelName = s;
    }

    public void actionPerformed(ActionEvent evt) {
        try {
            // Any exception thrown here is discarded, and the tree update and activation below
            // still run.
            UIManager.setLookAndFeel(lookAndFeelName);
        } catch (Exception e) {}
        SwingUtilities.updateComponentTreeUI(owner.getRootPane());
        owner.activate();
    }
}
