package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Prints the partner table, titled with the PARTNER_PROFILES resource string.
 */
class PartnerProfilesAction extends ModalBackgroundTask {
	private final PartnerPane pane;

	PartnerProfilesAction(PartnerPane pane, Component context) {
		super(context);
		this.pane = pane;
	}

	public Object compute() {
		PartnerPane.getPartnerTable(pane).print(AdminMenuPanel.resources.getString("PARTNER_PROFILES"));
		return null;
	}
}
