/*
 * Modal task whose done step copies the contents of the window, reached through its
 * ClearViewAction owner, to the clipboard.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class ClearViewTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	ClearViewTask(ClearViewAction owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	public void done() {
		ClearViewAction.getWindow(owner).copyToClipboard();
	}
	
	private final ClearViewAction owner;
}
