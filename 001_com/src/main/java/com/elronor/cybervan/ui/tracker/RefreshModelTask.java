/*
 * Modal task whose done step prints the window reached through its RefreshModelAction owner.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class RefreshModelTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	RefreshModelTask(RefreshModelAction owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	public void done() {
		RefreshModelAction.getWindow(owner).print();
	}
	
	private final RefreshModelAction owner;
}
