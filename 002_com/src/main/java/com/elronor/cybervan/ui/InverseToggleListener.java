/*
 * Disables both target controls while the dialog's inverse toggle is selected and enables them
 * when it is cleared; the state is read from the toggle itself, not from the event.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class InverseToggleListener implements ItemListener {
    InverseToggleListener(final PartnerBaseDialog dialog) {
        m_dialog = dialog;
    }

    public void itemStateChanged(final ItemEvent itemEvent) {
        final boolean isEnabled = PartnerBaseDialog.getInverseToggle(m_dialog).isSelected();
        PartnerBaseDialog.getPrimaryTarget(m_dialog).setEnabled(!isEnabled);
        PartnerBaseDialog.getSecondaryTarget(m_dialog).setEnabled(!isEnabled);
    }

    private final PartnerBaseDialog m_dialog;
}
