package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class ReportMenuItemE
	extends MnemonicAction {

	
	ReportMenuItemE(TransactionLogPane owner, String s, char c, Icon icon1) {
		super(s, c, icon1);
		this.owner = owner;
	}
	
	
	/**
	 * Enabled only while the transaction pane has a selection. Execute opens a toggle table
	 * dialog.
	 */
	public boolean isAvailable() {
		return owner.hasSelection();
	}
	
	public void execute() {
		new ToggleTableAction(this,owner.host).start();
	}
	
	/**
	 * Static accessor so the dialog action can reach the owning pane.
	 */
	static TransactionLogPane getOwner(ReportMenuItemE obj) {
		return obj.owner;
	}
	
	private final TransactionLogPane owner;
}
