/*
 * Menu action for an audit log pane that is enabled while the pane's table has column states;
 * running it shows a ViewColumnsDialog for that table on the host.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;
import com.elronor.cybervan.ui.ViewColumnsDialog;

import javax.swing.Icon;

class ShowConnectionMenuItemB
	extends MnemonicAction {

	
	ShowConnectionMenuItemB(AuditLogPane owner, String s, char c, Icon icon1) {
		super(s, c, icon1);
		this.owner = owner;
	}
	
	
	public boolean isAvailable() {
		return owner.table.hasColumnStates();
	}
	
	public void execute() {
		new ViewColumnsDialog(owner.host,owner.table).show();
	}
	
	private final AuditLogPane owner;
}
