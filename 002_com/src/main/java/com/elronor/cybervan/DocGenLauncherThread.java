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
		// The taskbar's own arguments are not Doc Gen's: it takes 0, 7 or 8 and exits on others.
		DocGenApp.main(new String[0]);
	}
}
