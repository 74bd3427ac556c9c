/*
 * Runs the app agent's main entry point on its own thread, passing arguments taken from the
 * taskbar when the thread starts.
 */
package com.elronor.cybervan;

public class AppAgentLauncherThread extends Thread
{
	private final StartTaskbar taskbar;

	AppAgentLauncherThread(StartTaskbar taskbar, ThreadGroup group, String name)
	{
		super(group, name);

		this.taskbar = taskbar;
	}

	public void run()
	{
		com.elronor.cybervan.StartAppAgent.main(StartTaskbar.getArguments(taskbar));
	}
}
