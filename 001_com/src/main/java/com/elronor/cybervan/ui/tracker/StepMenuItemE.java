/*
 * Menu action for an inbound traffic pane that is enabled while the pane has a filter, and applies
 * that filter when run.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class StepMenuItemE
	extends MnemonicAction {

	
	StepMenuItemE(InboundTrafficPane owner, String s, char c, Icon icon1) {
		super(s, c, icon1);
		this.owner = owner;
	}
	
	
	public boolean isAvailable() {
		return owner.hasFilter();
	}
	
	public void execute() {
		owner.applyFilter();
	}
	
	private final InboundTrafficPane owner;
}
