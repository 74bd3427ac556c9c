package com.elronor.cybervan.ui.tracker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetFilterListener implements ActionListener {

	private final RecoveryDialog owner;

	ResetFilterListener(RecoveryDialog owner) {
		this.owner = owner;
	}

	/**
	 * Every action event resets the owning dialog's filter through RecoveryDialog.resetFilter.
	 */
	public void actionPerformed(ActionEvent event) {
		RecoveryDialog.resetFilter(owner);
	}
}
