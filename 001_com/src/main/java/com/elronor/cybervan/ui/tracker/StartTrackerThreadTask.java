/*
 * When done, this task disables the pane's controls and table and stores the loaded row count as
 * the pane's state. A positive count starts a daemon worker running the pane one step below normal
 * priority; otherwise the load finishes at once.
 */
package com.elronor.cybervan.ui.tracker;

import java.awt.Component;

class StartTrackerThreadTask
	extends com.elronor.ui.ModalBackgroundTask {
	
	
	StartTrackerThreadTask(RunBasePane owner,Component component) {
		super(component);
		this.owner = owner;
	}
	
	public void done() {
		owner.setControlsEnabled(false);
		owner.table.setEnabled(false);
		RunBasePane.setStateValue(owner, owner.loadRows());
		if (RunBasePane.getStateValue(owner) > 0) {
			owner.worker = new Thread(owner);
			owner.worker.setPriority(Thread.NORM_PRIORITY - 1);
			owner.worker.setDaemon(true);
			owner.worker.start();
		}
		else {
			RunBasePane.invokeFinishLoad(owner);
		}
	}
	
	private final RunBasePane owner;
}
