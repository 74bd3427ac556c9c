/*
 * Launches the Logging program's main method on a separate named thread in a given thread group,
 * with the arguments the creating StartTaskbar holds.
 */
package com.elronor.cybervan;

//---------------------------------------------------------------
/**
 * This class represents the thread in which Logging runs.
 * @see Thread
 * @see StartTaskbar
 */
public class LoggingThread extends Thread
//---------------------------------------------------------------
{
	private final StartTaskbar parent;

	//---------------------------------------------------------------
	LoggingThread (StartTaskbar parent,ThreadGroup group,String name)
	//---------------------------------------------------------------
	{
		// Group and name are fixed at construction and cannot change once the thread starts.
		super (group, name);
		this.parent = parent;
	}
	
	//---------------------------------------------------------------
	public void run ()
	//---------------------------------------------------------------
	{
		// The taskbar's arguments are read when the thread starts running.
		StartLogging.main (StartTaskbar.getArguments (parent));
	}

}
