/*
 * Adds the text in the dialog's name field as a new entry. Only when addEntry returns true is the
 * field cleared, the partner document flagged for a forced update, and the entry list redrawn; on
 * false, the typed text stays put.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class AddEntryListener implements ActionListener {
    private AddEntryListener(final PartnerBaseDialog dialog) {
        m_dialog = dialog;
    }

    AddEntryListener(final PartnerBaseDialog dialog, final Object tag) {
        this(dialog);
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        if (PartnerBaseDialog.addEntry(m_dialog, PartnerBaseDialog.getNameField(m_dialog).getText())) {
            PartnerBaseDialog.getNameField(m_dialog).setText(""); // $NON-NLS-1$

            m_dialog.getPartnerDocument().setForceUpdate(true);

            PartnerBaseDialog.refreshEntries(m_dialog);
        }
    }

    private final PartnerBaseDialog m_dialog;
}
