/*
 * Extends the HTTPS transport dialog so that OK passes the object from getOwner on the owning menu
 * item, with its selected transport, to ServerDialog.activateTransport.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;

import javax.swing.JFrame;

class HttpsTransportOkDialog extends BundledHttpsTransportDialog {
	private final PolicyMenuItem owner;

	HttpsTransportOkDialog(PolicyMenuItem owner, JFrame parent,
			DocumentBase document) {
		super(parent, document);
		this.owner = owner;
	}

	public void receiveOK(BaseDialog dialog) {
		ServerDialog.activateTransport(PolicyMenuItem.getOwner(owner),
				ServerDialog.getSelectedTransport(PolicyMenuItem.getOwner(owner)));
	}
}
