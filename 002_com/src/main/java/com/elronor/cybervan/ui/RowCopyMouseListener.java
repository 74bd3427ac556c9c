/*
 * Handles a double-click on the owner's table by showing the fifth value of the selected row in a
 * message dialog.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.TableMouseHandler;

import java.awt.event.MouseEvent;
import java.util.Vector;

class RowCopyMouseListener extends TableMouseHandler {
	private final AlertsPane owner;

	RowCopyMouseListener(AlertsPane owner, PrintableTable table) {
		super(table);
		this.owner = owner;
	}

	public void onDoubleClick(MouseEvent event) {
		int selectedRow = owner.table.getSelectedRow();

		// A negative index means no row is selected, and nothing is shown.
		if (selectedRow < 0)
			return;

		Vector values = owner.table.getRow(selectedRow);
		// Index 4 of the row must hold a String, or elementAt or the cast throws.
		MessageDialogs.showMessage(AlertsPane.getLogging(owner), (String) values.elementAt(4));
	}
}
