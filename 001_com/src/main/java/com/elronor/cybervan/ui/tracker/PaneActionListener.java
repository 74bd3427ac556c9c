package com.elronor.cybervan.ui.tracker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PaneActionListener implements ActionListener {

	private final AlertsFilterDialog owner;

	PaneActionListener(AlertsFilterDialog dialog) {
		this.owner = dialog;
	}

	/**
	 * Every action event is handed to AlertsFilterDialog.reset with the owning dialog.
	 */
	public void actionPerformed(ActionEvent event) {
		AlertsFilterDialog.reset(owner);
	}
}
