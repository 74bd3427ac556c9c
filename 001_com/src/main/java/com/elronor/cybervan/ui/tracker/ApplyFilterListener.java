/*
 * Each action event starts a new ResetTrackerAction built from this listener and its
 * RecoveryDialog.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ApplyFilterListener
	implements ActionListener {

	private final RecoveryDialog owner;

	ApplyFilterListener(RecoveryDialog owner) {
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent event) {
		ResetTrackerAction action = new ResetTrackerAction(this, this.owner);
		action.start();
	}

	/**
	 * Static accessor for the dialog a listener was built with.
	 */
	static RecoveryDialog getOwner(ApplyFilterListener listener) {
		return listener.owner;
	}
}
