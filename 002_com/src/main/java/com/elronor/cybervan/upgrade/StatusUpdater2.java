package com.elronor.cybervan.upgrade;

/**
 * Utility class - Used to post status updates from the worker thread doing the actual
 * work to the UI thread.
 */
class StatusUpdater2 implements Runnable
{
	/**
	 * Both fields are final, so the text captured on the worker thread is what the UI thread shows
	 * when run executes later.
	 */
	private final String statusText_;
	private final StartImport importWindow_;

	StatusUpdater2(StartImport importWindow, String statusText)
	{
		importWindow_ = importWindow;
		statusText_ = statusText;
	}

	/** Code executed to update the status label */
	public void run()
	{
		importWindow_.labelStatusString.setText(statusText_);
	}
}
