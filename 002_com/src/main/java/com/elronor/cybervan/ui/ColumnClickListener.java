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
		this.rootOwner = null;
	}

	/** The 001 root list dialog's table (moved over from its TableClickListener, which stays out). */
	private final RootCertDialog rootOwner;

	ColumnClickListener(RootCertDialog owner, PrintableTable table) {
		super(table);
		this.owner = null;
		this.rootOwner = owner;
	}

	/**
	 * Handle the click event.
	 */
	public void onDoubleClick(MouseEvent event) {
		Point p = event.getPoint();
		if (rootOwner != null) {
			if (RootCertDialog.getRootTable(rootOwner).columnAtPoint(p) == 1) {
				RootCertDialog.viewSelected(rootOwner);
			}
			return;
		}
		int col = TrustedRootDialog.accessTrustTable(owner).columnAtPoint(p);

		// View the selected entry when column 1 is clicked.
		if (col == 1) {
			owner.viewSelected();
		}
	}
}
