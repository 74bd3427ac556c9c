/*
 * Runs a background thread that polls a remote command proxy over SOAP for queued command names,
 * then calls each one by reflection as a no-argument method on the owning CommandServer. The
 * constructor copies the proxy URL and polling interval from CommandServer's static getters, so
 * CommandServer.init must have set them before this object is built. Each loop pass polls once,
 * checks the stop flag, then sleeps for pollingInterval. shutDown only sets the flag, so the
 * thread exits after its current poll or sleep.
 */
package com.elronor.management.interchange;

import com.elronor.management.util.CommandServerClient;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.soap.rpc.Response;

class CommandProcessor extends Thread
{
	private static Category log = Category.getInstance(CommandProcessor.class.getName());

	private URL commandProxyURL;
	private boolean shutDown;
	private CommandServerClient command;
	public long pollingInterval;

	CommandServer commandServer;

	public CommandProcessor(CommandServer server)
	{
		commandServer = server;
		commandProxyURL = CommandServer.getCommandProxyURL();
		pollingInterval = CommandServer.getPollingInterval();
	}

	public void run()
	{
		try
		{
			// If the client cannot be built, the thread ends here without ever polling.
			command = new CommandServerClient("urn:cyclone-management-commandproxy",
									commandProxyURL);
		}
		catch (Exception ex)
		{
			log.error(ex);
			return;
		}

		while (!shutDown)
		{
			processCommands();
			if (shutDown)
			{
				break;
			}
			sleep();
		}
	}

	public void shutDown()
	{
		shutDown = true;
	}

	private void processCommands()
	{
		// The proxy's getCommands returns null when its queue is empty, which reaches the null
		// check below as an empty reply rather than a fault.
		Response response = command.invokeMethod(CommandProxy.GET_COMMANDS, null);

		if (response != null)
		{
			if (response.generatedFault())
			{
				log.error(response.getFault().getFaultString());
			}
			else
			{
				Vector returnValues = (Vector) response.getReturnValue().getValue();
				if (returnValues == null)
				{
					return;
				}
				for (int i = 0; i < returnValues.size(); i++)
				{
					String command = (String) returnValues.elementAt(i);

					try
					{
						// A null parameter-type array finds a method with no arguments; for
						// example "sendHeartBeat" resolves to CommandServer.sendHeartBeat(). An
						// unknown name throws NoSuchMethodException, which is logged, and the loop
						// moves on to the next name.
						Method method = CommandServer.class.getDeclaredMethod(command, null);
						method.invoke(commandServer, null);
					}
					catch (Exception ex)
					{
						log.error(ex.getMessage());
					}
				}
			} 
		}
		else
		{
			log.error("error invoking " + CommandProxy.GET_COMMANDS + " on " + commandProxyURL);
		}
	}

	public void sleep()
	{
		try
		{
			// Thread.sleep is static and pauses the calling thread; an interrupt is swallowed, so
			// the loop simply polls again.
			Thread.currentThread().sleep(pollingInterval);
		}
		catch (Exception ex)
		{
		}
	}
}
