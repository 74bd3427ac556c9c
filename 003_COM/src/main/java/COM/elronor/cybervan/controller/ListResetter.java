/*
 * Runnable that empties the agent table of a ControllerDisplayWindow and gives the window new,
 * empty row id, row name and row state vectors.
 */
package com.elronor.cybervan.controller;

import java.util.Vector;

class ListResetter
	implements Runnable
{


	/**
	 * Constructor
	 */
	ListResetter(ControllerDisplayWindow displayWindow)
	{
		
		this.displayWindow = displayWindow;

		
	}


	public void run()
	{
		displayWindow.agentTable.clearRows();
		displayWindow.setRowIds(new Vector());
		displayWindow.setRowNames(new Vector());
		displayWindow.setRowStates(new Vector());
		
	}

	private final ControllerDisplayWindow displayWindow;
	
}
