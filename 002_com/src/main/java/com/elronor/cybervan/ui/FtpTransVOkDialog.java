/*
 * Variant of FtpTransVDialog tied to a TrustedPeerMenuItem; receiveOK resolves the item's owner
 * and has PartnerBaseDialog activate the transport selected there.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;

import javax.swing.JFrame;

class FtpTransVOkDialog extends FtpTransVDialog {

	private final TrustedPeerMenuItem owner;

	FtpTransVOkDialog(TrustedPeerMenuItem owner, 
		JFrame owningWin, DocumentBase theDoc) {

		super(owningWin, theDoc);
		this.owner = owner;
	}

	public void receiveOK(BaseDialog caller) {
		PartnerBaseDialog.activateTransport(TrustedPeerMenuItem.getOwner(owner), 
			PartnerBaseDialog.getSelectedTransport(TrustedPeerMenuItem.getOwner(owner)));
	}
}
