/*
 * Table mouse handler for an event log pane. A double click shows the selected message, but only
 * when the pane's single-row check passes.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.event.MouseEvent;

class PrimaryClickListener
	extends com.elronor.ui.TableMouseHandler {

	
	PrimaryClickListener(EventLogPane owner,com.elronor.ui.PrintableTable table) {
		super(table);
		this.owner = owner;
	}
	
	
	public void onDoubleClick(MouseEvent mouseevent) {
		if (EventLogPane.isSingleRowSelected(owner)) {
			EventLogPane.showSelectedMessageOf(owner);
		}
	}
	
	private final EventLogPane owner;
}
