package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class ClearEditorTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	ClearEditorTask(CopyPaneActionC owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	/**
	 * Copies the owner's window contents to the clipboard when the task completes.
	 */
	public void done() {
		CopyPaneActionC.getWindow(owner).copyToClipboard();
	}
	
	private final CopyPaneActionC owner;
}
