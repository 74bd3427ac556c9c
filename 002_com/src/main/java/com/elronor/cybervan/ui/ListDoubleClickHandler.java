/*
 * Mouse handler for the server dialog's transport list. A double click on a row runs that row's
 * action; any other click count only refreshes the transport buttons.
 */
package com.elronor.cybervan.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListDoubleClickHandler extends MouseAdapter {

	private final ServerDialog list;
	
	ListDoubleClickHandler(ServerDialog list) {
		this.list = list;
	}

	public void mouseClicked(MouseEvent ev) {

		int index = ServerDialog.getTransportList(list).locationToIndex(ev.getPoint());
		if (ev.getClickCount() == 2) {
			// JList.locationToIndex returns -1 when there is no row to map the point to, so the
			// click is then ignored. The selected value, not the index, is the row that runs.
			if (index != -1) {
				ServerDialog.setSelectedTransport(list, (AbstractRowItem) ServerDialog.getTransportList(list).getSelectedValue());
				ServerDialog.getSelectedTransport(list).execute();
			}
		} else {
			ServerDialog.updateTransportButtons(list);
		}
	}
}
