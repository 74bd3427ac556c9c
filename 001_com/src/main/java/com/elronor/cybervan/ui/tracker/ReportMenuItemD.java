/*
 * Menu action for a transaction log pane that is enabled only while the pane has a selection;
 * running it starts a ResetTableAction on the pane's host.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class ReportMenuItemD
	extends MnemonicAction {

	
	ReportMenuItemD(TransactionLogPane owner, String s, char c, Icon icon1) {
		super(s, c, icon1);
		this.owner = owner;
	}
	
	
	public boolean isAvailable() {
		return owner.hasSelection();
	}
	
	public void execute() {
		new ResetTableAction(this,owner.host).start();
	}
	
	static TransactionLogPane getOwner(ReportMenuItemD obj) {
		return obj.owner;
	}
	
	private final TransactionLogPane owner;
}
