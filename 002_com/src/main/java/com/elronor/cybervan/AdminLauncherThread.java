package com.elronor.cybervan;

/**
 * The thread used to launch the Admin app.
 */
public class AdminLauncherThread extends Thread
{
	private final StartTaskbar taskbar;

	AdminLauncherThread(StartTaskbar taskbar, ThreadGroup group, String name)
	{
		super(group, name);

		this.taskbar = taskbar;
	}

	/**
	 * Runs the Admin application's main method with the taskbar's start arguments on this thread.
	 */
	public void run()
	{
		com.elronor.cybervan.StartAdmin.main(StartTaskbar.getArguments(taskbar));
	}
}
