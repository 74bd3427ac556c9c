package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class RefreshCacheTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	RefreshCacheTask(PrintPaneAction owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	/**
	 * Prints the owner's window when the task is done.
	 */
	public void done() {
		PrintPaneAction.getWindow(owner).print();
	}
	
	private final PrintPaneAction owner;
}
