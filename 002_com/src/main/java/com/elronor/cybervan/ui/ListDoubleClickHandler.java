package com.elronor.cybervan.ui;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ListDoubleClickHandler extends MouseAdapter {

	private final TransportSupport list;
	
	ListDoubleClickHandler(TransportSupport list) {
		this.list = list;
	}

	public void mouseClicked(MouseEvent ev) {

		int index = TransportSupport.getTransportList(list).locationToIndex(ev.getPoint());
		// A double click runs the selected item; any other click count only refreshes the
		// transport buttons.
		if (ev.getClickCount() == 2) {
			// locationToIndex gives -1 only when the list is empty.
			if (index != -1) {
				TransportSupport.setSelectedTransport(list, (AbstractRowItem) TransportSupport.getTransportList(list).getSelectedValue());
				TransportSupport.getSelectedTransport(list).execute();
			}
		} else {
			TransportSupport.updateTransportButtons(list);
		}
	}
}
