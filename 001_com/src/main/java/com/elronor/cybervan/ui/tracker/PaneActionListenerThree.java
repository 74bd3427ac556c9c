package com.elronor.cybervan.ui.tracker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PaneActionListenerThree implements ActionListener {

	private final EventsFilterDialog owner;

	PaneActionListenerThree(EventsFilterDialog dialog) {
		this.owner = dialog;
	}

	/**
	 * Every action event is handed to EventsFilterDialog.reset with the owning dialog.
	 */
	public void actionPerformed(ActionEvent event) {
		EventsFilterDialog.reset(owner);
	}
}
