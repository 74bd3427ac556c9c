/*
 * Modal task whose done step deletes the selection in the window reached through its
 * ResetViewAction owner.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class ResetViewTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	ResetViewTask(ResetViewAction owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	public void done() {
		ResetViewAction.getWindow(owner).deleteSelection();
	}
	
	private final ResetViewAction owner;
}
