/*
 * Starts DocGenApp by calling its main method on a dedicated thread in the supplied thread group,
 * using the argument array that the owning StartTaskbar provides.
 */
package com.elronor.cybervan;

import com.elronor.docgen.DocGenApp;

//---------------------------------------------------------------
/**
 * This class represents the thread in which the DocGenApp runs.
 * @see Thread
 * @see StartTaskbar
 */
public class DocGenThread extends Thread
//---------------------------------------------------------------
{
	private final StartTaskbar parent;

	//---------------------------------------------------------------
	DocGenThread (StartTaskbar parent,ThreadGroup group,String name)
	//---------------------------------------------------------------
	{
		super (group, name);
		// The taskbar reference is the only state, and it is read solely in run.
		this.parent = parent;
	}
	
	//---------------------------------------------------------------
	public void run ()
	//---------------------------------------------------------------
	{
		// Any exception thrown by DocGenApp.main ends this thread only.
		DocGenApp.main (StartTaskbar.getArguments (parent));
	}

}
