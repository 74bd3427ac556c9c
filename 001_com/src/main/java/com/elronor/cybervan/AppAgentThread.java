/*
 * Runs the AppAgent entry point on a named thread inside a caller-chosen thread group, handing it
 * the arguments kept by the owning StartTaskbar.
 */
package com.elronor.cybervan;

//---------------------------------------------------------------
/**
 * This class represents the thread in which the AppAgent runs.
 * @see Thread
 * @see StartTaskbar
 */
public class AppAgentThread extends Thread
//---------------------------------------------------------------
{
	private final StartTaskbar parent;

	//---------------------------------------------------------------
	AppAgentThread (StartTaskbar parent,ThreadGroup group,String name)
	//---------------------------------------------------------------
	{
		super (group, name);
		// Kept only so run can ask the taskbar for its arguments later.
		this.parent = parent;
	}
	
	//---------------------------------------------------------------
	public void run ()
	//---------------------------------------------------------------
	{
		// Blocks this thread for as long as the AppAgent main method runs.
		StartAppAgent.main (StartTaskbar.getArguments (parent));
	}

}
