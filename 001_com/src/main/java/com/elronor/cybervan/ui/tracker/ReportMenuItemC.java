/*
 * Menu action for an event log pane that is enabled only while the pane has a selection; running
 * it starts a ResetGridAction on the pane's host.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class ReportMenuItemC
	extends MnemonicAction {

	
	ReportMenuItemC(EventLogPane owner, String s, char c, Icon icon1) {
		super(s, c, icon1);
		this.owner = owner;
	}
	
	
	public boolean isAvailable() {
		return owner.hasSelection();
	}
	
	public void execute() {
		new ResetGridAction(this,owner.host).start();
	}
	
	static EventLogPane getOwner(ReportMenuItemC obj) {
		return obj.owner;
	}
	
	private final EventLogPane owner;
}
