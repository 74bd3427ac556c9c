/*
 * Modal task whose done step marks the window from its RefreshViewAction owner active and then
 * initializes it, in that order.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class RefreshViewTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	RefreshViewTask(RefreshViewAction owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	public void done() {
		RefreshViewAction.getWindow(owner).setActive(true);
		RefreshViewAction.getWindow(owner).initialize();
	}
	
	private final RefreshViewAction owner;
}
