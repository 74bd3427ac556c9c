/*
 * Table mouse handler for an inbound traffic pane. A double click opens the document view, but
 * only when the pane's viewable check passes.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.event.MouseEvent;

class SecondaryClickListener
	extends com.elronor.ui.TableMouseHandler {

	
	SecondaryClickListener(InboundTrafficPane owner,com.elronor.ui.PrintableTable table) {
		super(table);
		this.owner = owner;
	}
	
	
	public void onDoubleClick(MouseEvent mouseevent) {
		if (InboundTrafficPane.isViewableOf(owner)) {
			InboundTrafficPane.viewDocumentOf(owner);
		}
	}
	
	private final InboundTrafficPane owner;
}
