/*
 * Action that opens the document viewer for the row selected in the reject pane's table. If no row
 * is selected, it shows a message dialog instead.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class TrafficRejViewDocAction implements ActionListener {

	private final TrafficRejectPane pane;

	protected TrafficRejViewDocAction(TrafficRejectPane pane) {
		this.pane = pane;
	}

	public void actionPerformed(ActionEvent ev) {

		int selectedRow = pane.table.getSelectedRow();

		// getSelectedRow is negative when nothing is selected; the message is shown over the
		// pane's logging owner and the method returns early.
		if (selectedRow < 0) {
			MessageDialogs.showMessage(TrafficRejectPane.getLogging(pane), AbstractCertActionPane.resources.getString("PANE_TRAFFIC_REJ_NO_DOC_SELECTED_MSG"),
					AbstractCertActionPane.resources.getString("PANE_TRAFFIC_REJ_VIEW_TITLE"), 0);
			return;
		} else {
			Vector fields = pane.table.getRow(selectedRow);
			// This table keeps the viewer argument at position 7, not at the 13 used by the
			// incoming-traffic action; the cast throws if that cell is not a String.
			String id_path = (String) fields.elementAt(7);
			Toolbox.runDocViewer(TrafficRejectPane.getLogging(pane), id_path);
		}
	}
}
