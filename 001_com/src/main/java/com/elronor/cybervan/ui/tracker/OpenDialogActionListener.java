package com.elronor.cybervan.ui.tracker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Find button listener of the recovery dialog: each click runs the search in a modal task.
 */
class OpenDialogActionListener implements ActionListener {
	final RecoveryDialog pane;

	OpenDialogActionListener(RecoveryDialog pane) {
		this.pane = pane;
	}

	public void actionPerformed(ActionEvent event) {
		new RefreshTrackerAction(this, this.pane).start();
	}
}
