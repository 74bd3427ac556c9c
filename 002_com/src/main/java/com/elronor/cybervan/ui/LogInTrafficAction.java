package com.elronor.cybervan.ui;

import com.elronor.ui.ComponentTask;

import java.awt.Component;

/**
 * A ComponentTask that prints the traffic table of its pane.
 */
class LogInTrafficAction extends ComponentTask {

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
	public Object construct() {
		// The title comes from the FRM_LOG_IN_TRAFFIC resource, and the task returns no result.
		owner.table.printTable(
			AbstractCertActionPane.resources.getString("FRM_LOG_IN_TRAFFIC"));
		return null;
	}
}
