/*
 * Modal task that, when done, counts the pane's rows from its stored state value. It schedules a
 * query on the given table only when that count is positive.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

import javax.swing.SwingUtilities;

class RefreshTask
	extends com.elronor.ui.ModalBackgroundTask {

	
	RefreshTask(RunBasePane pane,
			com.elronor.cybervan.db.DbTable dbTable,
			Component component) {
		super(component);
		this.pane = pane;
		this.model = dbTable;
	}
	
	public void done() {
		int rowIndex = pane.countRows(RunBasePane.getStateValue(pane));
		if (rowIndex > 0) {
			RunBasePane.invokeScheduleQuery(pane, model, rowIndex);
		}
		// The deferred refresh is queued on the event thread in every case, after any scheduled
		// query.
		SwingUtilities.invokeLater(new DeferredRefreshTask(this));
	}
	
	static RunBasePane getPane(RefreshTask obj) {
		return obj.pane;
	}
	
	private final RunBasePane pane;
	private final com.elronor.cybervan.db.DbTable model;
}
