/*
 * Subclass of BundledSmtpTransportDialog that holds a ProfileMenuItem; receiveOK passes that
 * item's owner, and the owner's selected transport, to ServerDialog.activateTransport.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;

import javax.swing.JFrame;

class FileSysTransHandler extends BundledSmtpTransportDialog {

	private final ProfileMenuItem owner;

	FileSysTransHandler(ProfileMenuItem owner,
		JFrame owningWin, DocumentBase theDoc) {

		super(owningWin, theDoc);
		this.owner = owner;
	}

	public void receiveOK(BaseDialog caller) {
		ServerDialog.activateTransport(ProfileMenuItem.getOwner(owner),
			ServerDialog.getSelectedTransport(ProfileMenuItem.getOwner(owner)));
	}
}
