/*
 * Logging frame that builds only the alert, inbound, outbound, rejected and transaction panes,
 * leaving out the event and audit log pages.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.StartupBase;

public final class SecureLoggingFrame extends LoggingFrame
{
	public SecureLoggingFrame(StartupBase startup)
	{
		super(startup);
	}

	protected void createPanes()
	{
		new AlertLogPane(this);
		new InboundTrafficPane(this);
		new OutboundTrafficPane(this);
		new RejectedTrafficPane(this);
		new TransactionLogPane(this);
	}
}
