/*
 * Makes the transport list's selected value the dialog's selected transport and executes it; with
 * nothing selected the transport is set to null and nothing runs.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectActionListener implements ActionListener {
    SelectActionListener(final PartnerBaseDialog dialog) {
        m_dialog = dialog;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        PartnerBaseDialog.setSelectedTransport(m_dialog,
                (AbstractFlagMenuItem) PartnerBaseDialog.getList(m_dialog).getSelectedValue());

        if (PartnerBaseDialog.getSelectedTransport(m_dialog) != null)
            PartnerBaseDialog.getSelectedTransport(m_dialog).execute();
    }

    private final PartnerBaseDialog m_dialog;
}
