/*
 * Enables the profile dialog's retired-table buttons while that table has a selected row, and
 * disables them once no row is selected.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RowSelectionListener2 implements ListSelectionListener {

	private final CertProfileDialog panel;

	RowSelectionListener2(CertProfileDialog p) {
		panel = p;
	}

	public void valueChanged(ListSelectionEvent e) {
		panel.setButtonsEnabledOf(panel.getRetiredButtons(), panel.retiredTable.getSelectedRow() != -1);
	}
}
