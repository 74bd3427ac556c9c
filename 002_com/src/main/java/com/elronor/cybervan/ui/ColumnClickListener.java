package com.elronor.cybervan.ui;

import com.elronor.ui.PrintableTable;
import com.elronor.ui.TableMouseHandler;

import java.awt.Point;
import java.awt.event.MouseEvent;

/**
 * This class handles click events in the trusted root table.
 */
class ColumnClickListener extends TableMouseHandler {

	private final TrustedRootDialog owner;

	ColumnClickListener(TrustedRootDialog owner, PrintableTable table) {
		super(table);
		this.owner = owner;
	}

	/**
	 * Handle the click event.
	 */
	public void onDoubleClick(MouseEvent event) {
		Point p = event.getPoint();
		int col = TrustedRootDialog.accessTrustTable(owner).columnAtPoint(p);

		// View the selected entry when column 1 is clicked.
		if (col == 1) {
			owner.viewSelected();
		}
	}
}
