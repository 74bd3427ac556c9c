package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Import button of the trusted root lists (TrustedRootDialog, RootCertDialog): imports
 * certificates from a file.
 */
class UpdateRowAction implements ActionListener
{
	private final TrustedRootDialog owner;
	private final RootCertDialog rootOwner;

	UpdateRowAction(TrustedRootDialog owner)
	{
		this.owner = owner;
		this.rootOwner = null;
	}

	UpdateRowAction(RootCertDialog owner)
	{
		this.owner = null;
		this.rootOwner = owner;
	}

	public void actionPerformed(ActionEvent e)
	{
		if (rootOwner != null)
		{
			RootCertDialog.doImport(rootOwner);
			return;
		}
		TrustedRootDialog.accessImportCertificate(owner);
	}
}
