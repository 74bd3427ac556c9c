/*
 * Modal task whose done step deletes the selection in the window reached through its
 * ResetModelAction owner.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class ResetModelTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	ResetModelTask(ResetModelAction owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	public void done() {
		ResetModelAction.getWindow(owner).deleteSelection();
	}
	
	private final ResetModelAction owner;
}
