/*
 * Removes the entry selected in the dialog's entry list, flags the partner document for a forced
 * update, and redraws the list.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.DefaultListModel;

class RemoveEntryListener implements ActionListener {
    private RemoveEntryListener(final PartnerBaseDialog dialog) {
        m_dialog = dialog;
    }

    RemoveEntryListener(final PartnerBaseDialog dialog, final Object tag) {
        this(dialog);
    }

    public void actionPerformed(final ActionEvent actionEvent) {
        final DefaultListModel model = (DefaultListModel) PartnerBaseDialog.getEntryList(m_dialog).getModel();
        // Requires a selection: with none, getSelectedIndex returns -1 and
        // DefaultListModel.getElementAt throws ArrayIndexOutOfBoundsException before anything is
        // removed.
        final String name = (String) model.getElementAt(PartnerBaseDialog.getEntryList(m_dialog).getSelectedIndex());

        PartnerBaseDialog.removeEntry(m_dialog, name);

        m_dialog.getPartnerDocument().setForceUpdate(true);

        PartnerBaseDialog.refreshEntries(m_dialog);
    }

    private final PartnerBaseDialog m_dialog;
}
