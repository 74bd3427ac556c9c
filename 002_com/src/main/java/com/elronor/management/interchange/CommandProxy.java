/*
 * Holds a queue of command names that a remote CommandProcessor drains through getCommands. The
 * list is static, so every instance adds to and drains the same queue. The send methods enqueue
 * names that match CommandServer methods. The static block installs the default HTTPS socket
 * factory once, when the class loads.
 */
package com.elronor.management.interchange;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import java.util.Vector;

/**
 * create a command queue for the CommandServer.
 *
 */
public class CommandProxy
{
	public static final String GET_COMMANDS = "getCommands";

	private static Vector commandList = new Vector();

	static
	{
		//setup SSL
		try
		{
			// use the platform's default certificate and host name checks
			SSLContext sslCont = SSLContext.getInstance("TLS");
			sslCont.init(null, null, null);
			HttpsURLConnection.setDefaultSSLSocketFactory(sslCont.getSocketFactory());
		}
		catch (Exception ce)
		{
			ce.printStackTrace();			
		}

	}

	public void addCommand(String command)
	{
		commandList.add(command);
	}

	public void sendHeartBeat()
	{
		addCommand("sendHeartBeat");
	}

	public void sendLogFile()
	{
		addCommand("sendLogFile");
	}

	public void sendErrors()
	{
		addCommand("sendErrors");
	}


	/**
	 * Returns null rather than an empty Vector when nothing is queued. Vector.add locks on the
	 * Vector itself, so holding that lock across the clone and the clear means no command added in
	 * between can be lost.
	 */
	public Vector getCommands()
	{
		if (commandList.size() == 0)
		{
			return null;
		}
		Vector commands;

		synchronized (commandList)
		{
			commands = (Vector) commandList.clone();
			commandList.clear();
		}

		return commands;
	}
}
