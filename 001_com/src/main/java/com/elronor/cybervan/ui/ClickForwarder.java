/*
 * Turns a double-click on a row of the partner table into a press of the dialog's OK button, so a
 * double-click both picks and confirms.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.PrintableTable;
import com.elronor.ui.TableMouseHandler;

import java.awt.event.MouseEvent;

class ClickForwarder extends TableMouseHandler {
	private final FindPartnerDialog dialog;

	ClickForwarder(FindPartnerDialog dialog, PrintableTable table){
		super(table);
		this.dialog = dialog;
	}

	public void onDoubleClick(MouseEvent e) {
		FindPartnerDialog.getOkButton(dialog).doClick();
	}
}
