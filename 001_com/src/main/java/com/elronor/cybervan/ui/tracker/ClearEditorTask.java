/*
 * Modal task whose done step copies the contents of the window, reached through its
 * ClearEditorAction owner, to the clipboard.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class ClearEditorTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	ClearEditorTask(ClearEditorAction owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	public void done() {
		ClearEditorAction.getWindow(owner).copyToClipboard();
	}
	
	private final ClearEditorAction owner;
}
