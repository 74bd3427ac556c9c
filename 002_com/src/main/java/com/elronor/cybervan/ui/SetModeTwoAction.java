/*
 * Action for the schedule-type dialog: calls openDocument(2) and then saveAndClose(), so the
 * choice is applied before the dialog is saved and closed.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;

class SetModeTwoAction extends AbstractAction {

	private final ScheduleTypeDialog owner;

	SetModeTwoAction(ScheduleTypeDialog owner, String name, Icon icon) {
		super(name, icon);
		this.owner = owner;
	}

	public void actionPerformed(ActionEvent e) {
		// Open page 2 and save the dialog.
		owner.openDocument(2);
		owner.saveAndClose();
	}
}
