/*
 * Empty implementation of every TaskListener callback, so subclasses override only the
 * notifications they need.
 */
package com.elronor.cybervan.helper;

public abstract class TaskListenerAdapter implements TaskListener {

	public void notifyBusy(boolean isBusy) {
	}

	public void notifyStatusChanged(String newStatus) {
	}

	public void notifyError(String message) {
	}

	public void notifyProgressChanged(int value) {
	}

	public void notifyComplete() {
	}
}
