package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class ClearModelTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	ClearModelTask(CopyPaneActionB owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	/**
	 * Copies the owner's window contents to the clipboard when done.
	 */
	public void done() {
		CopyPaneActionB.getWindow(owner).copyToClipboard();
	}
	
	private final CopyPaneActionB owner;
}
