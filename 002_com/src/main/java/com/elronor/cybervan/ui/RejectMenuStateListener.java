/*
 * Selection listener that asks TrafficRejectPane.getLogging(pane) to update its menu state for the
 * pane once a selection change settles, ignoring the adjusting events in between.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class RejectMenuStateListener implements ListSelectionListener {
	
	private final TrafficRejectPane pane;

	RejectMenuStateListener(TrafficRejectPane pane) {
		this.pane = pane;
	}

	public void valueChanged(ListSelectionEvent ev) {
		if (!ev.getValueIsAdjusting())
			TrafficRejectPane.getLogging(pane).setMenuState(pane);
	}
}
