/*
 * Modal task whose done step marks the window from its ShowModelAction owner active and then
 * initializes it, in that order.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class ShowModelTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	ShowModelTask(ShowModelAction owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	public void done() {
		ShowModelAction.getWindow(owner).setActive(true);
		ShowModelAction.getWindow(owner).initialize();
	}
	
	private final ShowModelAction owner;
}
