package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class ResetModelTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	ResetModelTask(DeletePaneActionB owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	/**
	 * Deletes the current selection in the owner's window when the task completes.
	 */
	public void done() {
		DeletePaneActionB.getWindow(owner).deleteSelection();
	}
	
	private final DeletePaneActionB owner;
}
