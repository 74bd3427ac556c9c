/*
 * Menu action for an audit log pane that is enabled only when the pane's single-selection check
 * passes, and shows details when run.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class ToggleMenuItemB
	extends MnemonicAction {

	
	ToggleMenuItemB(AuditLogPane owner, String s, char c, Icon icon1) {
		super(s, c, icon1);
		this.owner = owner;
	}
	
	
	public boolean isAvailable() {
		return AuditLogPane.hasSingleSelection(owner);
	}
	
	public void execute() {
		AuditLogPane.showDetails(owner);
	}
	
	private final AuditLogPane owner;
}
