/*
 * Modal task whose done step copies the contents of the window, reached through its
 * ClearModelAction owner, to the clipboard.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class ClearModelTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	ClearModelTask(ClearModelAction owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	public void done() {
		ClearModelAction.getWindow(owner).copyToClipboard();
	}
	
	private final ClearModelAction owner;
}
