/*
 * Menu action for an alert log pane that is enabled only while the pane reports it can print;
 * running it starts a RefreshPanelAction on the pane's host.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class ArchiveMenuItem
	extends MnemonicAction {

	
	ArchiveMenuItem(AlertLogPane owner, String s, char c, Icon icon1) {
		super(s, c, icon1);
		this.owner = owner;
	}
	
	
	public boolean isAvailable() {
		return owner.canPrint();
	}
	
	public void execute() {
		new RefreshPanelAction(this,owner.host).start();
	}
	
	static AlertLogPane getOwner(ArchiveMenuItem obj) {
		return obj.owner;
	}
	
	private final AlertLogPane owner;
}
