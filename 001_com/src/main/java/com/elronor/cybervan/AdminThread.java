/*
 * Runs the Admin entry point on its own thread within the given thread group, passing it the
 * arguments held by the StartTaskbar that created the thread.
 */
package com.elronor.cybervan;

//---------------------------------------------------------------
/**
 * This class represents the thread in which Admin runs.
 * @see Thread
 * @see StartTaskbar
 */
public class AdminThread extends Thread
//---------------------------------------------------------------
{
	private final StartTaskbar parent;

	//---------------------------------------------------------------
	AdminThread (StartTaskbar parent, ThreadGroup group, String name)
	//---------------------------------------------------------------
	{
		// The constructor is package-private, so only code in this package creates these threads.
		super (group, name);
		this.parent = parent;
	}
	
	//---------------------------------------------------------------
	public void run ()
	//---------------------------------------------------------------
	{
		// The arguments are fetched from the taskbar when run starts, not at construction.
		StartAdmin.main (StartTaskbar.getArguments (parent));
	}

}
