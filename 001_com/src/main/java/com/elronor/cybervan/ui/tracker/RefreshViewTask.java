package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class RefreshViewTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	RefreshViewTask(ActivatePaneAction owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	/**
	 * Activates the owner's window first, then initializes it.
	 */
	public void done() {
		ActivatePaneAction.getWindow(owner).setActive(true);
		ActivatePaneAction.getWindow(owner).initialize();
	}
	
	private final ActivatePaneAction owner;
}
