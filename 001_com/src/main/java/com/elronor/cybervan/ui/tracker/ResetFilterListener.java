package com.elronor.cybervan.ui.tracker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ResetFilterListener implements ActionListener {

	private final RecoveryDialog owner;

	ResetFilterListener(RecoveryDialog owner) {
		this.owner = owner;
	}

	/**
	 * Every action event closes the owning dialog through RecoveryDialog.cancel.
	 */
	public void actionPerformed(ActionEvent event) {
		RecoveryDialog.cancel(owner);
	}
}
