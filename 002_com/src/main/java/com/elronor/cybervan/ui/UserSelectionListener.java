/*
 * Selection listener that refreshes the UserPane's menu once a selection change settles, skipping
 * the adjusting events in between.
 */
package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

class UserSelectionListener implements ListSelectionListener {

	private final UserPane pane;

	UserSelectionListener(UserPane pane) {
		this.pane = pane;
	}

	public void valueChanged(ListSelectionEvent ev) {
		if (!ev.getValueIsAdjusting()) {
			UserPane.callRefreshMenu(pane);
		}
	}
}
