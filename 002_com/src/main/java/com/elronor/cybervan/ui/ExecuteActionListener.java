/*
 * Advances the batch partner wizard's card panel one card on each action event; RunActionListener4
 * steps back with showPrevious.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ExecuteActionListener implements ActionListener {
    protected ExecuteActionListener(final BatchPartnerWizard dlg) {
        m_dialog = dlg;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        BatchPartnerWizard.getCardPanel(m_dialog).showNext();
    }

    private final BatchPartnerWizard m_dialog;
}
