/*
 * Runnable that adds one event row (event time, source, time, description) to a display window's
 * transaction table, first dropping the oldest row once the table holds 15.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.helper.Toolbox;

import java.util.Vector;

class LogRowAdder
	implements Runnable
{

	LogRowAdder(ControllerDisplayWindow displayWindow, String eventTime, String source, String time, String description)
	{
		this.displayWindow = displayWindow;
		this.eventTime = eventTime;
		this.source = source;
		this.time = time;
		this.description = description;
	}


	public void run()
	{
	
		// Any exception goes to Toolbox.printStackTraceIfDebugMode and is not rethrown, so run
		// never fails its caller.
		try
		{
			Vector rows = new Vector();
			rows.addElement(eventTime);
			rows.addElement(source);
			rows.addElement(time);
			rows.addElement(description);
			// keep at most 15 rows, dropping the oldest
			if (displayWindow.transactionTable.getRowCount()>= 15)
				displayWindow.transactionTable.removeRow2(0);
			displayWindow.transactionTable.addRow2(rows);
		}
		catch (Exception e) { Toolbox.printStackTraceIfDebugMode(e); }

}


	private final String eventTime;
	private final String source;
	private final String time;
	private final String description;
	private final ControllerDisplayWindow displayWindow;
}
