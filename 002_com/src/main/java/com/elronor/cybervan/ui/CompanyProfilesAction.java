/*
 * Prints the server pane's table titled with the COMPANY_PROFILES resource string, as a modal
 * background task that returns no result.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class CompanyProfilesAction extends ModalBackgroundTask {

	private final ServerPane pane;

	CompanyProfilesAction(ServerPane pane, Component parent) {
		super(parent);
		this.pane = pane;
	}

	public Object compute() {
		ServerPane.getServerTable(pane).printTable(
			AdminMenuPanel.resources.getString("COMPANY_PROFILES"));
		return null;
	}
}
