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
        if (!owner.saveAndClose()) {
            // The cast assumes the invalid control is a JComponent.
            Toggleable o = owner.validator.getCurrentControl();
            if (o != null) {
                ((JComponent)o).requestFocus();
            }
        }
    }
}
