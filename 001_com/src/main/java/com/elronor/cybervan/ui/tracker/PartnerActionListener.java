package com.elronor.cybervan.ui.tracker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PartnerActionListener implements ActionListener {

	private final PartnerPanel owner;

	PartnerActionListener(PartnerPanel panel) {
		this.owner = panel;
	}

	/**
	 * Every action event is handed to PartnerPanel.reset with the owning panel.
	 */
	public void actionPerformed(ActionEvent event) {
		PartnerPanel.reset(owner);
	}
}
