package com.elronor.cybervan;

import com.elronor.docgen.DocGenApp;

/**
 * The thread used to launch the Doc Gen App.
 */
public class DocGenLauncherThread extends Thread
{
	private final StartTaskbar taskbar;

	DocGenLauncherThread(StartTaskbar taskbar, ThreadGroup group, String name)
	{
		super(group, name);

		this.taskbar = taskbar;
	}

	public void run()
	{
		// Cleared before main so that a value left by an earlier launch in this process is not
		// reused.
		DocGenApp.theApp = null;
		DocGenApp.main(StartTaskbar.getArguments(taskbar));
	}
}
