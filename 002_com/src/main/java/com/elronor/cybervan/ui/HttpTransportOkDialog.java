/*
 * Extends the HTTP transport dialog so that OK passes the object from getOwner on the owning menu
 * item, with its selected transport, to ServerDialog.activateTransport.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;

import javax.swing.JFrame;

class HttpTransportOkDialog extends BundledHttpTransportDialog {
	private final AliasMenuItem owner;

	HttpTransportOkDialog(AliasMenuItem owner, JFrame parent,
			DocumentBase document) {
		super(parent, document);
		this.owner = owner;
	}

	public void receiveOK(BaseDialog dialog) {
		ServerDialog.activateTransport(AliasMenuItem.getOwner(owner),
				ServerDialog.getSelectedTransport(AliasMenuItem.getOwner(owner)));
	}
}
