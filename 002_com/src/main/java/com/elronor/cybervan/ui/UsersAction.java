package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * Prints the user pane's table under the USERS resource title.
 */
class UsersAction extends ModalBackgroundTask {

	private final UserPane pane;

	UsersAction(UserPane pane, Component parent) {
		super(parent);
		this.pane = pane;
	}

	public Object compute() {
		UserPane.getTable(pane).printTable(
			AdminMenuPanel.resources.getString("USERS"));
		return null;
	}
}
