package com.elronor.cybervan.controller;

import java.util.Vector;

class ClearTask implements Runnable
{
	private final AgentStatus owner;

	ClearTask(AgentStatus owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		// The model and all three vectors are emptied together so they stay the same length.
		owner.entriesModel.clearRows();
		AgentStatus.setCorrelationIds(owner, new Vector());
		AgentStatus.setMessageIds(owner, new Vector());
		AgentStatus.setValues(owner, new Vector());
	}
}
