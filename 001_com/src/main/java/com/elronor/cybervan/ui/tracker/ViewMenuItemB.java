package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class ViewMenuItemB
	extends MnemonicAction {

	
	ViewMenuItemB(AuditLogPane owner, String s, char c, Icon icon1) {
		super(s, c, icon1);
		this.owner = owner;
	}
	
	
	/**
	 * Enabled only while the audit pane has a selection. Execute opens a toggle dialog.
	 */
	public boolean isAvailable() {
		return owner.hasSelection();
	}
	
	public void execute() {
		new ToggleDialogAction(this,owner.host).start();
	}
	
	/**
	 * Static accessor so the dialog action can reach the owning pane.
	 */
	static AuditLogPane getOwner(ViewMenuItemB obj) {
		return obj.owner;
	}
	
	private final AuditLogPane owner;
}
