/*
 * Action that opens the document viewer for the row selected in the pane's traffic table. If no
 * row is selected, it shows a message dialog instead.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

public class TrafficInViewDocAction implements ActionListener {
	private final TrafficInPane pane;

	protected TrafficInViewDocAction(TrafficInPane pane) {
		this.pane = pane;
	}

	public void actionPerformed(ActionEvent ev) {

		int selectedRow = pane.table.getSelectedRow();

		// getSelectedRow is negative when nothing is selected; the message is shown over the
		// pane's logging owner and the method returns.
		if (selectedRow < 0) {
			MessageDialogs.showMessage(TrafficInPane.getLogging(pane), AbstractCertActionPane.resources.getString("PANE_TRAFFIC_IN_NO_DOC_SELECTED_MSG"),
					AbstractCertActionPane.resources.getString("PANE_TRAFFIC_IN_VIEW_DOC_TITLE"), 0);
			return;
		} else {
			Vector fields = pane.table.getRow(selectedRow);
			// The element at position 13 of the row is cast to String and passed to runDocViewer;
			// the cast throws if that cell holds another type.
			String id_path = (String) fields.elementAt(13);
			Toolbox.runDocViewer(TrafficInPane.getLogging(pane), id_path);
		}
	}
}
