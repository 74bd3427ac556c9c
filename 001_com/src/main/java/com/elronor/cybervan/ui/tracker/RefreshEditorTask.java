/*
 * Modal task whose done step prints the window reached through its RefreshEditorAction owner.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class RefreshEditorTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	RefreshEditorTask(RefreshEditorAction owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	public void done() {
		RefreshEditorAction.getWindow(owner).print();
	}
	
	private final RefreshEditorAction owner;
}
