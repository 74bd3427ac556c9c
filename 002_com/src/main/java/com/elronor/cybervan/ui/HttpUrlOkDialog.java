/*
 * Extends the HTTP URL dialog so that OK passes the object from getOwner on the owning menu item,
 * with its selected transport, to PartnerBaseDialog.activateTransport.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;

import javax.swing.JFrame;

class HttpUrlOkDialog extends BundledHttpUrlDialog {
	private final TimestampMenuItem owner;

	HttpUrlOkDialog(TimestampMenuItem owner, JFrame parent,
			DocumentBase document) {
		super(parent, document);
		this.owner = owner;
	}

	public void receiveOK(BaseDialog dialog) {
		PartnerBaseDialog.activateTransport(TimestampMenuItem.getOwner(owner),
				PartnerBaseDialog.getSelectedTransport(TimestampMenuItem.getOwner(owner)));
	}
}
