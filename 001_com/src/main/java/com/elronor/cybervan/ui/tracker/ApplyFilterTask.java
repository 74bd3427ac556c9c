/*
 * Modal task whose compute step prints the run-base pane's table under the title the pane builds,
 * returning null.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class ApplyFilterTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	ApplyFilterTask(RunBasePane owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	public Object compute() {
		owner.table.printTable(owner.buildPrintTitle());
		return null;
	}
	
	private final RunBasePane owner;
}
