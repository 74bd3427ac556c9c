/*
 * Enables both target controls while the dialog's direct toggle is selected and disables them when
 * it is cleared, reading the toggle itself rather than the event's state.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class ToggleEnableListener implements ItemListener {
    ToggleEnableListener(final PartnerBaseDialog dialog) {
        m_dialog = dialog;
    }

    public void itemStateChanged(final ItemEvent itemEvent) {
        final boolean isEnabled = PartnerBaseDialog.getDirectToggle(m_dialog).isSelected();
        PartnerBaseDialog.getPrimaryTarget(m_dialog).setEnabled(isEnabled);
        PartnerBaseDialog.getSecondaryTarget(m_dialog).setEnabled(isEnabled);
    }

    private final PartnerBaseDialog m_dialog;
}
