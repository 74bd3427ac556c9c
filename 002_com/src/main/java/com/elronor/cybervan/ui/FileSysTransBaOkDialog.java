/*
 * Variant of FileSysTransBaDialog tied to a CrlMenuItem; receiveOK asks ServerDialog to activate
 * the transport selected for that item's owner and ignores the caller.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.document.DocumentBase;

import javax.swing.JFrame;

class FileSysTransBaOkDialog extends FileSysTransBaDialog {

	private final CrlMenuItem owner;

	FileSysTransBaOkDialog(CrlMenuItem owner,
		JFrame owningWin, DocumentBase theDoc) {

		super(owningWin, theDoc);
		this.owner = owner;
	}

	public void receiveOK(BaseDialog caller) {
		ServerDialog.activateTransport(CrlMenuItem.getOwner(owner),
			ServerDialog.getSelectedTransport(CrlMenuItem.getOwner(owner)));
	}
}
