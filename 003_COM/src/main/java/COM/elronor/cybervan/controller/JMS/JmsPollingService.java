package com.elronor.cybervan.controller.JMS;

import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.ControllerDisplayWindow;
import com.elronor.cybervan.controller.ControllerLog;
import com.elronor.cybervan.controller.ManagedTask;
import com.elronor.cybervan.controller.ThreadGroupManager;
import com.elronor.cybervan.controller.ThreadGroupNames;
import com.elronor.cybervan.helper.Toolbox;

/**
*
* <P>
* Runs the JMS integration worker on its own managed thread, so that it can be
* stopped and restarted independently.
* </P>
*
*/
public class JmsPollingService extends ManagedTask implements ControllerConstants, ThreadGroupNames
{
    /** Human-readable name of the service. */
    private static String displayName = Toolbox.getResourceBundle().getString(
            "CONTROLLER_DISPLAY_JMS_INTEGRATION");

    /**
     * The sole instance of JmsPollingService. This class utilizes the Singleton
     * method since there is only one JMS Service for Integration.
     */
    private static JmsPollingService instance;

    /** Controller config data for this "plugin" service */
    private static JmsIntegrationSettings config;

    /** Set when a stop of the service has been requested. */
    private static boolean shutdownRequested = false;

    /** Worker class doing the actual JMS work. */
    private static JMSGlobalIntegrationClient worker;

    /** Lock down class to prevent others from instantiating directly. */
    private JmsPollingService()
    {
    }

    /**
     * Starts service. Creates the instance if necessary, otherwise brings the
     * running service down first, then sets the JmsIntegrationSettings and starts the
     * service thread.
     */
    public static void startService( JmsIntegrationSettings config)
    {
        // The first start only creates the instance. Later starts first stop the running service
        // and wait for it.
        if(instance == null)
        {
            instance = new JmsPollingService();
            JmsPollingService.config = config;
        }
        else
        {
            stopService();
        }

        // Set on both paths, so each start replaces the configuration in force.
        JmsPollingService.config = config;
        // Must be reset; otherwise a thread started after a stop would leave its loop at once.
        shutdownRequested = false;

        /* Runs on its own managed thread */
        ThreadGroupManager.newManagedThread(
                4,
                instance,
                5,
                displayName).start();
    }

    /**
     * Returns reference to JmsIntegrationSettings
     */
    public static JmsIntegrationSettings getConfig()
    {
        return ( JmsPollingService.config);
    }

    /**
     * Stops service and waits until it is no longer running.
     */
    public static void stopService()
    {
        if(instance != null)
        {
            shutdownRequested = true;
            // The worker, once created, is stopped before the wait below.
            if(worker != null)
            {
                worker.stop();
            }
            // Checks once a second until the task leaves state 1. Interruptions are ignored, so
            // the wait always continues.
            while(instance.getState() == 1)
            {
                try
                { // Prevent cpu trashing
                    Thread.sleep(1000);
                }
                catch(InterruptedException ie)
                {
                }
            }
        }
    }

    /**
     * Runs on the service thread started by startService().
     */
    public void run()
    {
        setNameAndLog(displayName);

        try
        {
            // The service thread holds the instance lock for its whole run.
            synchronized(instance)
            {
                ControllerLog.updateStatus(displayName, ControllerDisplayWindow.SYSTEM_LABEL,
                        ControllerDisplayWindow.RUNNING_LABEL);

                worker = new JMSGlobalIntegrationClient(config);

                worker.connectOutbound();

                // Checked once a second, so a stop request can take up to about a second to be
                // noticed.
                while(!isStopped() && !shutdownRequested)
                {
                    try
                    { // *** Prevent cpu trashing! *** //
                        Thread.sleep(1000);
                    }
                    catch(InterruptedException ie)
                    {
                    }
                }

                ControllerLog.updateStatus(displayName, ControllerDisplayWindow.SYSTEM_LABEL,
                        ControllerDisplayWindow.STOPPED_LABEL);

                worker.disconnectOutbound();
            }
        }
        catch(Exception e)
        {
            Toolbox.printStackTraceIfDebugMode(e);
        }

        // Reached after an exception too, because the catch above does not rethrow.
        logEnd();
    }
}
