package com.elronor.cybervan.ui;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

/**
 * Refreshes the transport buttons of the server dialog whenever its transport list gains focus.
 */
class FocusGainedRefreshListener extends FocusAdapter
{
	private final ServerConfigDialog owner;

	FocusGainedRefreshListener(ServerConfigDialog owner)
	{
		this.owner = owner;
	}

	public void focusGained(FocusEvent e)
	{
		ServerConfigDialog.updateTransportButtonsOf(owner);
	}
}
