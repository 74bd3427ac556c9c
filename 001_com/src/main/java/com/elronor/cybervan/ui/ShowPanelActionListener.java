package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows the batch part wizard's panel.
 */
public class ShowPanelActionListener implements ActionListener
{
    private final BatchPartWizard owner;
    /**
     * Constructs a ShowPanelActionListener.
     *
     * @param parent The batch part creator parent.
     */
    protected ShowPanelActionListener(BatchPartWizard parent) {
        owner = parent;
    }

    /**
     * Delegates to showPanel and ignores the event's details.
     */
    public void actionPerformed(ActionEvent e) {
        owner.cancelAndClose();
    }
}
