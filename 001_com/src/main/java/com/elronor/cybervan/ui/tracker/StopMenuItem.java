/*
 * Menu action for an alert log pane that is enabled while the pane can select all, and calls the
 * pane's selectAll when run.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class StopMenuItem
	extends MnemonicAction {

	
	StopMenuItem(AlertLogPane owner, String s, char c, Icon icon1) {
		super(s, c, icon1);
		this.owner = owner;
	}
	
	
	public boolean isAvailable() {
		return owner.canSelectAll();
	}
	
	public void execute() {
		owner.selectAll();
	}
	
	private final AlertLogPane owner;
}
