package com.elronor.cybervan.controller;

import java.util.Vector;

/**
 * Updates the entry that matches both ids, or appends a new one. The three row vectors of the window and
 * its agent table must keep the same length and order.
 */
class EntryUpsertTask implements Runnable
{
	private final String correlationId;
	private final String messageId;
	private final String value;
	private final ControllerDisplayWindow owner;

	EntryUpsertTask(ControllerDisplayWindow owner, String correlationId,
			String messageId, String value)
	{
		this.owner = owner;
		this.correlationId = correlationId;
		this.messageId = messageId;
		this.value = value;
	}

	public void run()
	{
		// Without both ids there is nothing to match, so nothing is changed.
		if (correlationId==null || messageId==null) return;

		// Index i refers to the same entry in all three parallel vectors.
		final int v_sz = owner.getRowIds().size();
		for (int i=0;i<v_sz;i++) {
			String oc = (String)owner.getRowIds().elementAt(i);
			String om = (String)owner.getRowNames().elementAt(i);
			if (oc.equals(correlationId) && om.equals(messageId)) {
				owner.updateAgentRowOf(i, correlationId, messageId, value);
				return;
			}
		} 
		// A skipped value can update an existing entry but never creates a new one.
		if (value.equals(ControllerDisplayWindow.STOPPED_LABEL)) return;

		Vector p_rec = new Vector();
		p_rec.addElement(correlationId);
		p_rec.addElement(messageId);
		p_rec.addElement(value);
		owner.getRowIds().addElement(correlationId);
		owner.getRowNames().addElement(messageId);
		owner.getRowStates().addElement(value);
		owner.agentTable.addRow2(p_rec);
	}
}
