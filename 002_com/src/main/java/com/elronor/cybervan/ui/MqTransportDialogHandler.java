/*
 * Subclass of the MQ transport dialog that, on OK, hands the owner's selected transport to
 * ServerDialog.activateTransport.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;

import javax.swing.JFrame;

class MqTransportDialogHandler
	extends MqTransportDialog
{
	private final ServerCertMenuItem owner;

	MqTransportDialogHandler(ServerCertMenuItem owner,
		JFrame parent, DocumentBase wrapper)
	{
		super(parent, wrapper);
		this.owner = owner;
	}

	public void receiveOK(BaseDialog dialog)
	{
		// The menu item stored at construction supplies the owner for both the activation target
		// and the transport lookup.
		ServerDialog.activateTransport(
			ServerCertMenuItem.getOwner(this.owner),
			ServerDialog.getSelectedTransport(ServerCertMenuItem.getOwner(this.owner)));
	}
}
