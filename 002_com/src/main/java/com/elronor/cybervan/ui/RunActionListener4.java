package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Moves the batch partner wizard's card panel back one card on each action event, the reverse of
 * ExecuteActionListener's showNext.
 */
public class RunActionListener4 implements ActionListener {
    protected RunActionListener4(final BatchPartnerWizard dlg) {
        m_dialog = dlg;
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        BatchPartnerWizard.getCardPanel(m_dialog).showPrevious();
    }

    private final BatchPartnerWizard m_dialog;
}
