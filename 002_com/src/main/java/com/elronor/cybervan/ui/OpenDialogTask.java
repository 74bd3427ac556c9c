/*
 * When finished, sets the batch partner wizard's community filter to the given name and shows the
 * wizard over the pane's admin frame with a ConfirmCallback for this task. A static accessor
 * exposes the pane.
 */
package com.elronor.cybervan.ui;

import com.elronor.ui.ComponentTask;

import java.awt.Component;

class OpenDialogTask extends ComponentTask {
	
	private final PartnerPane certsPane;
	private final String name;

	OpenDialogTask(PartnerPane certsPane, String name, Component context) {
		super(context);
		this.certsPane = certsPane;
		this.name = name;
	}

	public void finished() {
		BatchPartnerWizard.setCommunityFilter(name);
		BaseDialog dialog = new BatchPartnerWizard(PartnerPane.getAdminFrame(certsPane));
		dialog.setListener(new ConfirmCallback(this));
		dialog.show();
	}

	static PartnerPane getPane(OpenDialogTask task) {
		return task.certsPane;
	}
}
