/*
 * Adds a row of correlation id, message id, referenced message id and detail to the owner's
 * transaction table; it is meant to run as a Runnable.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.helper.Toolbox;

import java.util.Vector;

class RowInsertTask implements Runnable
{
	private final String correlationId;
	private final String messageId;
	private final String refMessageId;
	private final String detail;
	private final ControllerDisplayWindow owner;

	RowInsertTask(ControllerDisplayWindow owner, String correlationId, String messageId, String refMessageId, String detail)
	{
		this.owner = owner;
		this.correlationId = correlationId;
		this.messageId = messageId;
		this.refMessageId = refMessageId;
		this.detail = detail;
	}

	public void run()
	{
		try {
			Vector v_rec = new Vector();
			v_rec.addElement(correlationId);
			v_rec.addElement(messageId);
			v_rec.addElement(refMessageId);
			v_rec.addElement(detail);
			// keep at most 15 rows by dropping the oldest one
			if (owner.transactionTable.getRowCount()>=15) {
				owner.transactionTable.removeRow2(0);
			}
			owner.transactionTable.addRow2(v_rec);
		} catch (Exception ex) {
			// A failure is only printed in debug mode, so the row can be missing without any sign
			// of it.
			Toolbox.printStackTraceIfDebugMode(ex);
		}
	}
}
