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
	 * Enabled only while the pane is idle, since a refresh needs no selection. Execute reloads
	 * the pane in a modal task.
	 */
	public boolean isAvailable() {
		return owner.isIdle();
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
