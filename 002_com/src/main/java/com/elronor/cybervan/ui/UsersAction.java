/*
 * Prints the owner's table under the USERS resource title, as a modal background task whose
 * compute() returns no result.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

class UsersAction extends ModalBackgroundTask {

	private final ServerDialogOwner pane;

	UsersAction(ServerDialogOwner pane, Component parent) {
		super(parent);
		this.pane = pane;
	}

	public Object compute() {
		ServerDialogOwner.getTableFor(pane).printTable(
			AdminMenuPanel.resources.getString("USERS"));
		return null;
	}
}
