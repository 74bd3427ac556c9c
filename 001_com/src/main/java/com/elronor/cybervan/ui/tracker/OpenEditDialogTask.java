/*
 * Modal task whose done step builds a ConfigTransferDialog on the logging frame taken from
 * ArchiveLogMenu, passing the flags false and true.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class OpenEditDialogTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	OpenEditDialogTask(OpenEditDialogAction owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	public void done() {
		new com.elronor.cybervan.ui.ConfigTransferDialog(ArchiveLogMenu.getLoggingFrame(), false,true);
	}
	
	private final OpenEditDialogAction owner;
}
