/*
 * Modal task that sends a recovery request for one database record, reports the outcome in a
 * message dialog and, on success, updates the owning pane. It builds the request row from the
 * record and the recovery type, then writes an online or offline status line based on whether the
 * server call threw. It follows that with a success or failure line taken from the first record of
 * the response.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.helper.ControllerHelper;
import com.elronor.cybervan.helper.Dialogs;

import java.awt.Component;
import java.text.MessageFormat;
import java.util.Vector;

class RecoveryStatusTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	private int rowIndex;
	private com.elronor.cybervan.db.DbRecord database;
	private final int recoveryType;
	private final RunBasePane owner;

	
	RecoveryStatusTask(RunBasePane owner, int recoveryType, Component parent,
			com.elronor.cybervan.db.DbRecord database, int rowIndex) {
		super(parent);
		this.owner = owner;
		this.recoveryType = recoveryType;
		this.rowIndex = rowIndex;
		this.database = database;
	}
	
	public void done() {
		Vector vector = new com.elronor.cybervan.recovery.RecoveryReport().
				createRow(database, recoveryType);
		Object[] messageArgs;
		StringBuffer buffer = new StringBuffer(255);
		messageArgs = new Object[1];
		try {
			// If this call throws, the status reads offline and vector still holds the request row
			// built above, so the parsing below runs on that row.
			vector = ControllerHelper.recoveryRequest(vector);
			messageArgs[0] = RunBasePane.resources.getString(
					"PANE_RUNBASE_ONLINE");
		}
		catch (Exception x) {
			messageArgs[0] = RunBasePane.resources.getString(
					"PANE_RUNBASE_OFFLINE");
		}
		buffer.append(MessageFormat.format(RunBasePane.resources.getString(
				"PANE_RUNBASE_STATUS_MSG"), messageArgs));
		
		com.elronor.cybervan.recovery.RecoveryRecord report = null;
		// dialog message type: 1 when the request succeeded, 0 otherwise
		int messageType = 0;
		if (vector != null && vector.size() > 0) {
			try {
				report = (com.elronor.cybervan.recovery.RecoveryRecord)
						vector.elementAt(0);
				messageArgs = new Object[] {
					report.getStartTime(),
					report.getSubject()
				};
				messageType = 1;
				// A position of 1 counts as success; any other value adds the failure text and the
				// record's note, three spaces apart.
				if (report.getPosition() == 1) {
					buffer.append(MessageFormat.format(RunBasePane.resources.getString(
							"PANE_RUNBASE_SUCCESS"), messageArgs));
				}
				else {
					buffer.append(MessageFormat.format(RunBasePane.resources.getString(
							"PANE_RUNBASE_FAILED"), messageArgs));
					buffer.append("   ");
					buffer.append(report.getNote());
					messageType = 0;
				}
			}
			catch (Exception x) {
				buffer.append("Server returned an incompatible response vector");
			}
		}
		else {
			buffer.append("Server returned an empty response vector");
		}
		
		Dialogs.showMessage(owner.host,
				buffer.toString(),
				RunBasePane.resources.getString("PANE_RUNBASE_REPROCESS_TITLE"),
				messageType);
		
		if  (report != null  &&
				report.getPosition() == 1) {
			// Recovery types 1 and 2 keep the row. Any other type removes the row at rowIndex
			// before the pane refreshes.
			if (recoveryType != 2 && recoveryType != 1) {
				owner.table.removeRow2(rowIndex);
			}
			owner.refresh();
		}
	}
}
