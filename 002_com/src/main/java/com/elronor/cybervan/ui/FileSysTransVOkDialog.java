/*
 * Variant of FileSysTransVDialog tied to a TrafficPolicyMenuItem; receiveOK resolves the item's
 * owner and has PartnerBaseDialog activate that owner's selected transport, ignoring the caller.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;

import javax.swing.JFrame;

class FileSysTransVOkDialog extends FileSysTransVDialog {

	private final TrafficPolicyMenuItem owner;

	FileSysTransVOkDialog(TrafficPolicyMenuItem owner,
		JFrame owningWin, DocumentBase theDoc) {

		super(owningWin, theDoc);
		this.owner = owner;
	}

	public void receiveOK(BaseDialog caller) {
		PartnerBaseDialog.activateTransport(TrafficPolicyMenuItem.getOwner(owner),
			PartnerBaseDialog.getSelectedTransport(TrafficPolicyMenuItem.getOwner(owner)));
	}
}
