/*
 * Selection listener that asks TrafficOutPane.getLogging(pane) to update its menu state for the
 * pane once a selection change settles, ignoring the adjusting events in between.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class TrafficOutMenuStateListener implements ListSelectionListener {

	private final TrafficOutPane pane;

	TrafficOutMenuStateListener(TrafficOutPane pane) {
		this.pane = pane;
	}

	public void valueChanged(ListSelectionEvent ev) {
		if (!ev.getValueIsAdjusting())
			TrafficOutPane.getLogging(pane).setMenuState(pane);
	}
}
