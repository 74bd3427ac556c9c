package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

import com.elronor.ui.Toggleable;

/**
 * Applies the wizard's changes; when they cannot be applied, the control
 * reported by the wizard gets the keyboard focus.
 */
class FocusNextActionListener implements ActionListener
{
    // Fields
    private final BatchPartWizard owner;

    // Constructors
    FocusNextActionListener(BatchPartWizard parent) {
        owner = parent;
    }

    public void actionPerformed(ActionEvent e) {
        // Pending edits are flushed before applyOk, so validation sees what the user just typed.
        owner.editMonitor.flush();
        if (!owner.applyOk()) {
            // The cast assumes the invalid control is a JComponent.
            Toggleable o = owner.controlMap.getInvalidControl();
            if (o != null) {
                ((JComponent)o).requestFocus();
            }
        } else {
            // The retry count is cleared only after a successful apply.
            owner.retryCount = 0;
        }
    }
}
