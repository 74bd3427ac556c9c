package com.elronor.cybervan.controller;

import java.util.Vector;

/**
 * Updates the entry that matches both ids, or appends a new one. The three AgentStatus vectors and
 * entriesModel must keep the same length and order.
 */
class EntryUpsertTask implements Runnable
{
	private final String correlationId;
	private final String messageId;
	private final String value;
	private final AgentStatus owner;

	EntryUpsertTask(AgentStatus owner, String correlationId,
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
		final int v_sz = AgentStatus.getCorrelationIds(owner).size();
		for (int i=0;i<v_sz;i++) {
			String oc = (String)AgentStatus.getCorrelationIds(owner).elementAt(i);
			String om = (String)AgentStatus.getMessageIds(owner).elementAt(i);
			if (oc.equals(correlationId) && om.equals(messageId)) {
				AgentStatus.updateEntry(owner, i, correlationId, messageId, value);
				return;
			}
		} 
		// A skipped value can update an existing entry but never creates a new one.
		if (value.equals(AgentStatus.SKIPPED_VALUE)) return;

		Vector p_rec = new Vector();
		p_rec.addElement(correlationId);
		p_rec.addElement(messageId);
		p_rec.addElement(value);
		AgentStatus.getCorrelationIds(owner).addElement(correlationId);
		AgentStatus.getMessageIds(owner).addElement(messageId);
		AgentStatus.getValues(owner).addElement(value);
		owner.entriesModel.appendRow(p_rec);
	}
}
