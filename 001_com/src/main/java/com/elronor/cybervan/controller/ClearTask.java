/*
 * Empties the window's agent table and gives it three new empty row vectors, so rows and vectors
 * stay in step.
 */
package com.elronor.cybervan.controller;

import java.util.Vector;

class ClearTask implements Runnable
{
	private final ControllerDisplayWindow owner;

	ClearTask(ControllerDisplayWindow owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.agentTable.clearRows();
		owner.setRowIds(new Vector());
		owner.setRowNames(new Vector());
		owner.setRowStates(new Vector());
	}
}
