package com.elronor.cybervan.helper;

/**
 * call back interface for long operations to communicate
 * progress to the UI
 */
public interface TaskListener {
	public void notifyBusy(boolean isBusy);
	public void notifyStatusChanged(String newStatus);
	public void notifyError(String message);
	public void notifyProgressChanged(int value);
	public void notifyComplete();
}
