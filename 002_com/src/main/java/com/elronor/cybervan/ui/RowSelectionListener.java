/*
 * Enables the profile dialog's available-table buttons while that table has a selected row, and
 * disables them when getSelectedRow returns -1.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionListener implements ListSelectionListener {
    private final CertProfileDialog panel;

    RowSelectionListener(CertProfileDialog p) {
        panel = p;
    }

    public void valueChanged(ListSelectionEvent e) {
        panel.setButtonsEnabledOf(panel.getAvailableButtons(), panel.availableTable.getSelectedRow() != -1);
    }
}
