/*
 * Runnable that records the state of a partner and target pair in a display window's agent table.
 * It scans the window's parallel row id and row name vectors for that pair and updates the
 * matching row in place. Otherwise it appends the pair to all three row vectors and to the table,
 * unless the state is the stopped label.
 */
package com.elronor.cybervan.controller;

import java.util.Vector;

class PairListUpdater
	implements Runnable
{
	/**
	 * Constructor
	 */
	PairListUpdater(ControllerDisplayWindow displayWindow, String partner, String target, String successfulIndicator)
	{
		this.displayWindow = displayWindow;
		this.partner = partner;
		this.target = target;
		this.successfulIndicator = successfulIndicator;
	}


	public void run()
	{
		
		// A null partner or target returns before any lookup or change.
		if (partner == null || target == null)
			return;
		Vector rows = null;
		int count = displayWindow.getRowIds().size();
		boolean found = false;
		for (int currentEntry = 0; currentEntry < count; currentEntry++)
		{
			String currentPartner = (String)displayWindow.getRowIds().elementAt(currentEntry);
			String currentTarget = (String)displayWindow.getRowNames().elementAt(currentEntry);
			if (currentPartner.equals(partner) && currentTarget.equals(target))
			{
				found = true;
				displayWindow.updateAgentRowOf(currentEntry, partner, target, successfulIndicator);
				break;
			}
		}

		if (found)

			return;
		// A stopped pair with no row yet is not added, while an existing row still takes the
		// stopped state through updateAgentRowOf above.
		if (successfulIndicator.equals(ControllerDisplayWindow.STOPPED_LABEL))
			return;
		rows = new Vector();
		rows.addElement(partner);
		rows.addElement(target);
		rows.addElement(successfulIndicator);
		// The three vectors and the table grow together, so index i in each refers to the same
		// row, which the lookup loop above relies on.
		displayWindow.getRowIds().addElement(partner);
		displayWindow.getRowNames().addElement(target);
		displayWindow.getRowStates().addElement(successfulIndicator);
		displayWindow.agentTable.addRow2(rows);

	}



	private final String partner;

	private final String target;

	private final String successfulIndicator;

	private final ControllerDisplayWindow displayWindow;
}
