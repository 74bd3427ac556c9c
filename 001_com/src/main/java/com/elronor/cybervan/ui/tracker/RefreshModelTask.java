package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class RefreshModelTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	RefreshModelTask(PrintPaneActionB owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	/**
	 * Prints the owner's window when the task is done.
	 */
	public void done() {
		PrintPaneActionB.getWindow(owner).print();
	}
	
	private final PrintPaneActionB owner;
}
