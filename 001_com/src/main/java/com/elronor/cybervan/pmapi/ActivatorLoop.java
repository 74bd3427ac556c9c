/*
 * Runs the activator as a managed background task. Each cycle builds a poller on the primary
 * database, reports running, inbound and idle status to the controller log, and polls communities
 * when a poll is due. It then sleeps one minute and returns once the task reports it is stopped.
 */
package com.elronor.cybervan.pmapi;

import com.elronor.cybervan.controller.ManagedTask;
import com.elronor.cybervan.controller.DatabaseLoader;
import com.elronor.cybervan.controller.ControllerLog;
import com.elronor.cybervan.helper.Toolbox;

import java.util.ResourceBundle;

public class ActivatorLoop extends ManagedTask
{
	private static ResourceBundle messages = Toolbox.getResourceBundle();
	
	public void run()
	{
		// Milliseconds, so one minute between cycles.
		long pollInterval = 60000;
		
		while(true)
		{
			try
			{
				// A new poller is created on every cycle.
				ProfileManagementPoller poller = new ProfileManagementPoller(DatabaseLoader.primaryDb);
				
				ControllerLog.updateStatus(messages.getString("CONTROLLER_DISPLAY_ACTIVATOR"), messages.getString("CONTROLLER_DISPLAY_SYSTEM"), messages.getString("CONTROLLER_DISPLAY_RUNNING"));
				// check whether a poll is due
				if (poller.isPollDue())
				{
					ControllerLog.updateStatus(messages.getString("CONTROLLER_DISPLAY_ACTIVATOR"), messages.getString("CONTROLLER_DISPLAY_SYSTEM"), messages.getString("CONTROLLER_DISPLAY_INBOUND"));
					System.out.println(messages.getString("CONTROLLER_DISPLAY_ACTIVATOR") + "...");
					
					// Checked again just before polling so a stop request skips the poll.
					if (isStopped())
					{
						return;
					}
					
					poller.pollCommunities();
				}
	            
				ControllerLog.updateStatus(messages.getString("CONTROLLER_DISPLAY_ACTIVATOR"), messages.getString("CONTROLLER_DISPLAY_SYSTEM"), messages.getString("CONTROLLER_DISPLAY_IDLE"));
				// terminate if they want to
				if (isStopped())
				{
					return;
				}
				Thread.sleep(pollInterval);
			}
			catch(InterruptedException e) 
			{
				// keep polling after an interruption
			}
		}
	}
}
