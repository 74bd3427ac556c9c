/*
 * Subclass of the HTTP indirect transport dialog that, on OK, hands the owner's selected transport
 * to PartnerBaseDialog.activateTransport.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;

import javax.swing.JFrame;

class HttpIndirectTransportDialogHandler
	extends HttpIndirectTransportDialog
{
	private final AuditMenuItem owner;

	HttpIndirectTransportDialogHandler(AuditMenuItem owner,
		JFrame parent, DocumentBase wrapper)
	{
		super(parent, wrapper);
		this.owner = owner;
	}

	public void receiveOK(BaseDialog dialog)
	{
		// The menu item stored at construction supplies the owner for both the activation target
		// and the transport lookup.
		PartnerBaseDialog.activateTransport(
			AuditMenuItem.getOwner(this.owner),
			PartnerBaseDialog.getSelectedTransport(AuditMenuItem.getOwner(this.owner)));
	}
}
