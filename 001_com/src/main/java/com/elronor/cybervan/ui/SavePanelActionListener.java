package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Saves the batch part wizard's panel when an action occurs.
 */
public class SavePanelActionListener implements ActionListener
{
    private final BatchPartWizard owner;
    /**
     * Constructs a SavePanelActionListener.
     */
    protected SavePanelActionListener(BatchPartWizard parent) {
        owner = parent;
    }

    public void actionPerformed(ActionEvent e) {
        // Save goes to the wizard obtained from the owner, not to the owner itself.
        BatchPartWizard.getWizard(owner).previousCard();
    }
}
