package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Applies the batch part wizard's panel when an action occurs.
 */
public class ApplyPanelActionListener implements ActionListener
{
    private final BatchPartWizard owner;
    /**
     * Constructs a ApplyPanelActionListener.
     */
    protected ApplyPanelActionListener(BatchPartWizard parent) {
        owner = parent;
    }

    public void actionPerformed(ActionEvent e) {
        // Apply goes to the wizard obtained from the owner, not to the owner itself.
        BatchPartWizard.getWizard(owner).nextCard();
    }
}
