package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class ShowModelTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	ShowModelTask(ActivatePaneActionC owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	/**
	 * Activates the owner's window first, then initializes it.
	 */
	public void done() {
		ActivatePaneActionC.getWindow(owner).setActive(true);
		ActivatePaneActionC.getWindow(owner).initialize();
	}
	
	private final ActivatePaneActionC owner;
}
