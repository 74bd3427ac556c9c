package com.elronor.cybervan.ui;

import com.elronor.ui.ComponentTask;

import java.awt.Component;

/**
 * Opens the details of the owner when the task finishes.
 */
class RefreshTask extends ComponentTask {

	private final DetailClickListener owner;

	/**
	 * Creates a new refresh task.
	 */
	RefreshTask(DetailClickListener owner, Component parent) {
		super(parent);
		this.owner = owner;
	}

	/**
	 * Open the details.
	 */
	public void finished() {
		// Only finished() is overridden, so the details open when the task completes and
		// construct() does no work.
		DetailClickListener.getOwner(owner).openDetails();
	}
}
