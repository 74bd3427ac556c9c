/*
 * Saves the wizard's validator values, then tries saveAndClose; when that returns false, focus
 * moves to the validator's current control.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.FocusableComponent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;

class FocusComponentActionListener implements ActionListener {
    FocusComponentActionListener(final BatchPartnerWizard panel) {
        m_dialog = panel;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        m_dialog.validator.saveValues();

        // if nothing was saved, move focus to the first component
        if (!m_dialog.saveAndClose()) {
            // A null control leaves focus where it is; a non-null one must also be a JComponent,
            // because it is cast before requestFocus.
            final FocusableComponent toFocus = m_dialog.validator.getCurrentControl();
            if (toFocus != null)
                ((JComponent) toFocus).requestFocus();
        }
    }

    private final BatchPartnerWizard m_dialog;
}
