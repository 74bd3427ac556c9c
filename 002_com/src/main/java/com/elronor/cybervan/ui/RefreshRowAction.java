package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The View button of the trusted root list: shows the selected certificate. Serves both root list
 * dialogs: the 002 TrustedRootDialog and the 001 RootCertDialog (whose own listener stands nowhere).
 */
class RefreshRowAction implements ActionListener
{
	private final TrustedRootDialog owner;
	private final RootCertDialog rootOwner;

	RefreshRowAction(TrustedRootDialog owner)
	{
		this.owner = owner;
		this.rootOwner = null;
	}

	RefreshRowAction(RootCertDialog owner)
	{
		this.owner = null;
		this.rootOwner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (rootOwner != null)
		{
			RootCertDialog.viewSelected(rootOwner);
			return;
		}
		owner.viewSelected();
	}
}
