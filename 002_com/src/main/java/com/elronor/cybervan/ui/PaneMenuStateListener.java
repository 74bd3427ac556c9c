/*
 * Selection listener that asks TrafficInPane.getLogging(pane) to update its menu state for the
 * pane once a selection change settles, skipping the adjusting events in between.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class PaneMenuStateListener implements ListSelectionListener {

	private final TrafficInPane pane;

	PaneMenuStateListener(TrafficInPane pane) {
		this.pane = pane;
	}

	public void valueChanged(ListSelectionEvent ev) {
		if (!ev.getValueIsAdjusting())
			TrafficInPane.getLogging(pane).setMenuState(pane);
	}
}
