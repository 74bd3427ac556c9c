/*
 * Modal task whose done step prints the window reached through its RefreshCacheAction owner.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class RefreshCacheTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	RefreshCacheTask(RefreshCacheAction owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	public void done() {
		RefreshCacheAction.getWindow(owner).print();
	}
	
	private final RefreshCacheAction owner;
}
