package com.elronor.cybervan.ui;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Enables the View button of the trusted root list while a row is selected. Serves both root list
 * dialogs: the 002 TrustedRootDialog and the 001 RootCertDialog (whose own listener stands nowhere).
 */
class RowSelectionListener3 implements ListSelectionListener
{
	private final TrustedRootDialog owner;
	private final RootCertDialog rootOwner;

	RowSelectionListener3(TrustedRootDialog owner)
	{
		this.owner = owner;
		this.rootOwner = null;
	}

	RowSelectionListener3(RootCertDialog owner)
	{
		this.owner = null;
		this.rootOwner = owner;
	}

	public void valueChanged(ListSelectionEvent e)
	{
		if (rootOwner != null)
		{
			RootCertDialog.refreshButtons(rootOwner);
			return;
		}
		TrustedRootDialog.accessUpdateButtons(owner);
	}
}
