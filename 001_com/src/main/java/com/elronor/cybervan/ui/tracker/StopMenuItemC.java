/*
 * Menu action for an event log pane that is enabled while the pane can select all, and calls the
 * pane's selectAll when run.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class StopMenuItemC
	extends MnemonicAction {

	
	StopMenuItemC(EventLogPane owner, String s, char c, Icon icon1) {
		super(s, c, icon1);
		this.owner = owner;
	}
	
	
	public boolean isAvailable() {
		return owner.canSelectAll();
	}
	
	public void execute() {
		owner.selectAll();
	}
	
	private final EventLogPane owner;
}
