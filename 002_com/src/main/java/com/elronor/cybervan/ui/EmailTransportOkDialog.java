/*
 * Extends the email transport dialog so that OK passes the object from getOwner on the owning menu
 * item, with its selected transport, to PartnerBaseDialog.activateTransport.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;

import javax.swing.JFrame;

class EmailTransportOkDialog extends BundledEmailTransportDialog {
	private final ExpiryMenuItem owner;

	EmailTransportOkDialog(ExpiryMenuItem owner, JFrame parent,
			DocumentBase document) {
		super(parent, document);
		this.owner = owner;
	}

	public void receiveOK(BaseDialog dialog) {
		PartnerBaseDialog.activateTransport(ExpiryMenuItem.getOwner(owner),
				PartnerBaseDialog.getSelectedTransport(ExpiryMenuItem.getOwner(owner)));
	}
}
