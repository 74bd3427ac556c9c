/*
 * Extends the HTTPS URL dialog so that OK passes the object from getOwner on the owning menu item,
 * with its selected transport, to PartnerBaseDialog.activateTransport.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;

import javax.swing.JFrame;

class HttpsUrlOkDialog extends BundledHttpsUrlDialog {
	private final EncryptionMenuItem owner;

	HttpsUrlOkDialog(EncryptionMenuItem owner, JFrame parent,
			DocumentBase document) {
		super(parent, document);
		this.owner = owner;
	}

	public void receiveOK(BaseDialog dialog) {
		PartnerBaseDialog.activateTransport(EncryptionMenuItem.getOwner(owner),
				PartnerBaseDialog.getSelectedTransport(EncryptionMenuItem.getOwner(owner)));
	}
}
