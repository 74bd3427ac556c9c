package com.elronor.cybervan.ui.tracker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TrafficActionListener implements ActionListener {

	private final TrafficFilterDialog owner;

	TrafficActionListener(TrafficFilterDialog dialog) {
		this.owner = dialog;
	}

	/**
	 * Every action event is handed to TrafficFilterDialog.reset with the owning dialog.
	 */
	public void actionPerformed(ActionEvent event) {
		TrafficFilterDialog.reset(owner);
	}
}
