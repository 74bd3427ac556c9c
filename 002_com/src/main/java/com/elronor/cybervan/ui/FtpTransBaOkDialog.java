/*
 * Variant of FtpTransBaDialog tied to a ClientCertMenuItem; receiveOK resolves the item's owner
 * and passes it, with its selected transport, to ServerDialog.activateTransport.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;

import javax.swing.JFrame;

class FtpTransBaOkDialog extends FtpTransBaDialog {

	private final ClientCertMenuItem owner;

	FtpTransBaOkDialog(ClientCertMenuItem owner, 
		JFrame owningWin, DocumentBase theDoc) {

		super(owningWin, theDoc);
		this.owner = owner;
	}

	public void receiveOK(BaseDialog caller) {
		ServerDialog.activateTransport(ClientCertMenuItem.getOwner(owner), 
			ServerDialog.getSelectedTransport(ClientCertMenuItem.getOwner(owner)));
	}
}
