/*
 * Menu action for an alert log pane that is enabled only while the pane has a selection; running
 * it starts a ResetPanelAction on the pane's host.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class ReportMenuItem
	extends MnemonicAction {

	
	ReportMenuItem(AlertLogPane owner, String s, char c, Icon icon1) {
		super(s, c, icon1);
		this.owner = owner;
	}
	
	
	public boolean isAvailable() {
		return owner.hasSelection();
	}
	
	public void execute() {
		new ResetPanelAction(this,owner.host).start();
	}
	
	static AlertLogPane getOwner(ReportMenuItem obj) {
		return obj.owner;
	}
	
	private final AlertLogPane owner;
}
