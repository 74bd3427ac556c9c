package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;

import javax.swing.JFrame;

class JmsDefaultsTransportDialogHandler
	extends JmsDefaultsTransportDialog
{
	private final JmsDefaultsTransportOwner owner;

	JmsDefaultsTransportDialogHandler(JmsDefaultsTransportOwner owner,
		JFrame parent, DocumentBase wrapper)
	{
		super(parent, wrapper);
		this.owner = owner;
	}

	/**
	 * The dialog argument is unused. The transport is placed for the resolved owner, using that
	 * owner's remote-enabled state.
	 */
	public void receiveOK(BaseDialog dialog)
	{
		PartnerBaseDialog.placeTransport(
			JmsDefaultsTransportOwner.getOwner(this.owner),
			PartnerBaseDialog.isRemoteEnabled(JmsDefaultsTransportOwner.getOwner(this.owner)));
	}
}
