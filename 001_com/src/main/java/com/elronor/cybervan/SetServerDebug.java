package com.elronor.cybervan;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.RemoteDebugControl;

import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;

/** 
 This program is used to turn the debug flags on / off
 on the InterchangeServer object registered over RMI.
 **/

public class SetServerDebug
{

	/**
	 * Sends the command-line arguments unparsed to the object bound as "InterchangeServer".
	 */
	public static void main(String args[])
	{
		try
		{
			// Looks only on the local host, at the port from Toolbox.getRMIPort().
			Registry registry = LocateRegistry.getRegistry( "localhost",  Toolbox.getRMIPort());
			RemoteDebugControl docHandler = (RemoteDebugControl)registry.lookup("InterchangeServer");

			docHandler.setDebugLevel(args);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

}
