package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class ShowViewTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	ShowViewTask(ActivatePaneActionB owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	/**
	 * Activates the owner's window first, then initializes it.
	 */
	public void done() {
		ActivatePaneActionB.getWindow(owner).setActive(true);
		ActivatePaneActionB.getWindow(owner).initialize();
	}
	
	private final ActivatePaneActionB owner;
}
