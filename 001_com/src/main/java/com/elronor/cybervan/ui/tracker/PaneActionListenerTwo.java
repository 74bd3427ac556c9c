package com.elronor.cybervan.ui.tracker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PaneActionListenerTwo implements ActionListener {

	private final AuditFilterDialog owner;

	PaneActionListenerTwo(AuditFilterDialog dialog) {
		this.owner = dialog;
	}

	/**
	 * Every action event is handed to AuditFilterDialog.reset with the owning dialog.
	 */
	public void actionPerformed(ActionEvent event) {
		AuditFilterDialog.reset(owner);
	}
}
