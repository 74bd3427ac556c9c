/*
 * Menu action for an event log pane that uses the same single-row check and message display as the
 * pane's double-click handler.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.ui.MnemonicAction;

import javax.swing.Icon;

class ToggleMenuItemC
	extends MnemonicAction {

	
	ToggleMenuItemC(EventLogPane owner, String s, char c, Icon icon1) {
		super(s, c, icon1);
		this.owner = owner;
	}
	
	
	public boolean isAvailable() {
		return EventLogPane.isSingleRowSelected(owner);
	}
	
	public void execute() {
		EventLogPane.showSelectedMessageOf(owner);
	}
	
	private final EventLogPane owner;
}
