/*
 * Modal task whose done step deletes the selection in the window reached through its
 * ResetEditorAction owner.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class ResetEditorTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	ResetEditorTask(ResetEditorAction owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	public void done() {
		ResetEditorAction.getWindow(owner).deleteSelection();
	}
	
	private final ResetEditorAction owner;
}
