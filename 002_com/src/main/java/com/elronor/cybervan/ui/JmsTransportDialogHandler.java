package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;

import javax.swing.JFrame;

class JmsTransportDialogHandler
	extends JmsTransportDialog
{
	private final TrustedCaMenuItem owner;

	/**
	 * @param owner the JMS transport owner object.
	 * @param parent the top-level frame.
	 * @param document the document object.
	 */
	JmsTransportDialogHandler(
		TrustedCaMenuItem owner,
		JFrame parent,
		DocumentBase document)
	{
		super(parent, document);
		this.owner = owner;
	}

	/**
	 * The dialog argument is unused. After OK, the transport currently selected for the resolved
	 * owner is activated.
	 */
	public void receiveOK(BaseDialog dialog)
	{
		ServerDialog.activateTransport(
			TrustedCaMenuItem.getOwner(this.owner),
			ServerDialog.getSelectedTransport(TrustedCaMenuItem.getOwner(this.owner)));
	}
}
