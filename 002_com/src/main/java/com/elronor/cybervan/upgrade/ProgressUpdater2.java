package com.elronor.cybervan.upgrade;

/**
 * Utility class - Used to post progress value changes to the UI thread.
 */
class ProgressUpdater2 implements Runnable
{
	/**
	 * Both fields are final, so the values set on the worker thread are the ones the UI thread
	 * sees when run executes later.
	 */
	private final int progressValue_;
	private final StartImport importWindow_;

	ProgressUpdater2(StartImport importWindow, int progressValue)
	{
		importWindow_ = importWindow;
		progressValue_ = progressValue;
	}

	/** Code executed to update the progress bar */
	public void run()
	{
		importWindow_.progressBar.setValue(progressValue_);
	}
}
