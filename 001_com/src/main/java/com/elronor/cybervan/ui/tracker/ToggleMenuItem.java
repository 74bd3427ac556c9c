/*
 * Menu action for an alert log pane that is enabled only when the pane's single-row check passes,
 * and views the alert when run.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class ToggleMenuItem
	extends MnemonicAction {

	
	ToggleMenuItem(AlertLogPane owner, String s, char c, Icon icon1) {
		super(s, c, icon1);
		this.owner = owner;
	}
	
	
	public boolean isAvailable() {
		return AlertLogPane.isSingleRowSelected(owner);
	}
	
	public void execute() {
		AlertLogPane.viewAlert(owner);
	}
	
	private final AlertLogPane owner;
}
