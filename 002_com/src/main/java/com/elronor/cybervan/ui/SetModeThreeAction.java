/*
 * Action for the schedule-type dialog: calls openDocument(3) on its owner and then saveAndClose(),
 * in that order.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class SetModeThreeAction extends AbstractAction {

	private final ScheduleTypeDialog owner;

	SetModeThreeAction(ScheduleTypeDialog owner, String name, Icon icon) {
		super(name, icon);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		owner.openDocument(3);
		owner.saveAndClose();
	}
}
