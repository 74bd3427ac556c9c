/*
 * Modal task whose done step marks the window from its ShowViewAction owner active and then
 * initializes it, in that order.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class ShowViewTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	ShowViewTask(ShowViewAction owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	public void done() {
		ShowViewAction.getWindow(owner).setActive(true);
		ShowViewAction.getWindow(owner).initialize();
	}
	
	private final ShowViewAction owner;
}
