/*
 * Menu action for a transaction log pane that is enabled only while the pane reports it can print;
 * running it starts a RefreshTableAction on the pane's host.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class ArchiveMenuItemD
	extends MnemonicAction {

	
	ArchiveMenuItemD(TransactionLogPane owner, String s, char c, Icon icon1) {
		super(s, c, icon1);
		this.owner = owner;
	}
	
	
	public boolean isAvailable() {
		return owner.canPrint();
	}
	
	public void execute() {
		new RefreshTableAction(this,owner.host).start();
	}
	
	static TransactionLogPane getOwner(ArchiveMenuItemD obj) {
		return obj.owner;
	}
	
	private final TransactionLogPane owner;
}
