/*
 * Restarts the controller in one pass: it logs the shutdown, stops the scheduler, tears down the
 * thread groups in a fixed order and logs completion. It then reconfigures and restarts the
 * companies only when it is the sole counted restart. Callers claim a slot with tryAcquireRestart,
 * and run gives the slot back in its finally block. Up to two restarts can be counted at once, and
 * restartLock runs their bodies one after the other.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.helper.Toolbox;

public class RestartAgent extends ManagedTask
	implements ControllerConstants, ThreadGroupNames
	{
	private static final int MAX_CONCURRENT_RESTARTS = 2;
	
	/**
	 * The number of restarts admitted by tryAcquireRestart whose run has not yet finished.
	 */
	private static volatile int activeRestarts = 0;
	private static Object restartLock = new Object();
	
	private CyberVanController controller;

	public RestartAgent(CyberVanController controller)
		{
		this.controller = controller;
		}

	public void run()
		{
		setNameAndLog(ORMLib.getText("cyc_id_2_75"));
		
		System.out.println(ORMLib.getText("cyc_id_2_76"));
		
		try
			{
			// Keeps two admitted restarts from tearing down and rebuilding at the same time.
			synchronized(restartLock)
				{
				System.out.println(EventConstants.EVENT_SERVER_SHUTDOWN_STARTED);
								
				EventLogger.logEvent(null,
					null,
					EventConstants.SOURCE_INBOUND,
					"RestartAgent",
					"run",
					EventConstants.EVENT_SERVER_SHUTDOWN_STARTED,
					1000,
					null,
					null,
					null,
					true);
						
				// stop creating scheduled tasks for resend requests					
				System.out.println(ORMLib.getText("cyc_id_2_77"));
				
				// Stopping the scheduler first keeps new resend tasks from being created while the
				// worker threads are being stopped.
				ControllerState.scheduler.stop();

				// stop the default and scheduled threads.
				System.out.println(ORMLib.getText("cyc_id_2_78"));
				ThreadGroupManager.resetGroup(ThreadGroupNames.DEFAULT_GROUP);

				System.out.println(ORMLib.getText("cyc_id_2_79"));
				ThreadGroupManager.stopWorkers();
				
				System.out.println(ORMLib.getText("cyc_id_2_80"));
				ThreadGroupManager.joinPollers();

				System.out.println(ORMLib.getText("cyc_id_2_81"));
				ThreadGroupManager.resetAll();

				System.runFinalization();
				Thread.yield();

				EventLogger.logEvent(null,
					null,
					EventConstants.SOURCE_INBOUND,
					"RestartAgent",
					"run",
					EventConstants.EVENT_SERVER_SHUTDOWN_COMPLETED,
					1001,
					null,
					null,
					null,
					true);
					
				// With a second restart already admitted, the count is 2 here, so this pass skips
				// rebuilding. When it ends, the count drops to 1, and the waiting restart sees 1
				// and performs the configuration and startup.
				if(activeRestarts == 1)
					{
					controller.configure();
					}
					
				if(activeRestarts == 1)
					{
					controller.startCompanys();
					}
				
				logEnd();
				}
			}
		catch(Exception e)
			{
			Toolbox.printStackTraceIfDebugMode(e);
			}
		finally
			{
			synchronized(RestartAgent.class)
				{
				// Decremented in finally so that a restart which throws still frees its slot.
				activeRestarts--;
				}
			}
		}
		
	/**
	 * From a count of 0 or 1 it increments and returns true; at 2 it returns false and leaves the
	 * count unchanged.
	 */
	public static synchronized boolean tryAcquireRestart()
		{
		if(activeRestarts >= RestartAgent.MAX_CONCURRENT_RESTARTS)
			{
			return false;
			}
		
		activeRestarts++;
		return true;
		}
	
	/**
	 * True from a successful tryAcquireRestart until the matching run has finished.
	 */
	public static boolean isRestarting()
		{
		if(activeRestarts > 0)
			{
			return true;
			}
		
		return false;
		}
	}
