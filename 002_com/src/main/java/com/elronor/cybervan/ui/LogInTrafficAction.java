package com.elronor.cybervan.ui;

import com.elronor.ui.ModalBackgroundTask;

import java.awt.Component;

/**
 * A ModalBackgroundTask that prints the traffic table of its pane.
 */
class LogInTrafficAction extends ModalBackgroundTask {

	private final TrafficInPane owner;

	/**
	 * Creates a new task
	 */
	LogInTrafficAction(TrafficInPane owner, Component parent) {
		super(parent);
		this.owner = owner;
	}

	/**
	 * Print the table.
	 */
	public Object compute() {
		// The title comes from the FRM_LOG_IN_TRAFFIC resource, and the task returns no result.
		owner.table.printTable(
			AdminMenuPanel.resources.getString("FRM_LOG_IN_TRAFFIC"));
		return null;
	}
}
