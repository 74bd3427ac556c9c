/*
 * Prints the partner pane's table under the localized partner-profiles title in the construct
 * step; finished is not overridden.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ComponentTask;

import java.awt.Component;

class PartnerProfilesAction extends ComponentTask {
	private final PartnerPane pane;

	PartnerProfilesAction(PartnerPane pane, Component context) {
		super(context);
		this.pane = pane;
	}

	public Object construct() {
		PartnerPane.getPartnerTable(pane).print(AbstractCertActionPane.resources.getString("PARTNER_PROFILES"));
		return null;
	}
}
