package com.elronor.cybervan.controller.JMS;

import com.elronor.cybervan.controller.ManagedTask;
import com.elronor.cybervan.controller.ControllerDisplayWindow;
import com.elronor.cybervan.controller.ControllerConstants2;
import com.elronor.cybervan.controller.ControllerLog;
import com.elronor.cybervan.controller.ThreadGroupManager;
import com.elronor.cybervan.controller.ThreadGroupNames;
import com.elronor.cybervan.helper.Toolbox;

/**
 * The GlobalIntegration is in charge of managing global integrations.
 */
public class JmsGlobalIntegration extends ManagedTask implements ControllerConstants2, ThreadGroupNames {

    /**
     * Singleton instance of this agent.
     */
    private static JmsGlobalIntegration instance;
    /**
     * This static state is shared by start, stop and the agent thread. Each start replaces
     * config, and each run replaces client.
     */
    private static JmsIntegrationSettings config;
    private static volatile boolean stopRequested = false;

    private static String integrationName = Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_JMS_INTEGRATION");

    private static volatile JmsGlobalIntegrationClient client;
    
    /**
     * Do not use.
     */
    private JmsGlobalIntegration() {}

    /**
     * Begin agent processing. This is a static method to keep track of the an
     * instance of the agent.
     */
    public static void start( JmsIntegrationSettings config ) {
        // On first start this creates the agent. On a later start it first stops the running agent
        // and waits for it, then starts a new thread.
        if ( instance == null ) {
            instance = new JmsGlobalIntegration();
            JmsGlobalIntegration.config = config;
        }
        else 
            stopService(); 
        
        // Assigned again on every start so a restart picks up the new configuration.
        JmsGlobalIntegration.config = config; 
        // Cleared after stopService() returns so the new thread does not exit at once.
        stopRequested = false;
        ThreadGroupManager.newManagedThread( 4, JmsGlobalIntegration.instance,
            5, integrationName ).start();
    }
    public static JmsIntegrationSettings getConfig() {
        return config; 
    }
    
    /**
     * Stop the agent.
     */
    public static void stopService() {
        // Sets the flag and asks the client to stop retrying. It then polls once a second until
        // the agent leaves run state 1, blocking the caller until then.
        if ( instance != null ) {
            stopRequested = true; 
            JmsGlobalIntegrationClient current = client;
            if ( current != null )
                current.requestShutdown();
            // 1 is the running state of the agent
            while ( instance.getState() == 1 )
                try { Thread.sleep( 1000 ); } catch ( InterruptedException ex ) { }
        }
    }
    
    /**
     * Start the agent.
     */
    public void run() {
         
        this.setNameAndLog(integrationName);
        try {
            synchronized(instance) {
                ControllerLog.updateStatus( integrationName, ControllerDisplayWindow.SYSTEM_LABEL, 
                    ControllerDisplayWindow.RUNNING_LABEL);
                
                 
                client = new JmsGlobalIntegrationClient(config);                
                if (stopRequested)
                    client.requestShutdown();
                // Returns only once the receive side is connected, shutdown is requested, or no
                // receive URL is configured. It retries every 30 seconds meanwhile.
                client.connectOutbound();

                // Messages arrive on listener callbacks, so this thread only idles, checking once
                // a second for a stop.
                while (!this.isStopped() && !stopRequested)
                    try { Thread.sleep( 1000 ); } catch ( InterruptedException ex ) { }

                ControllerLog.updateStatus( integrationName, ControllerDisplayWindow.SYSTEM_LABEL, 
                    ControllerDisplayWindow.STOPPED_LABEL);              
                // The stopped status is logged before the receive side is disconnected.
                client.disconnectOutbound(); 
             }        
        } catch ( Exception e ) { Toolbox.printStackTraceIfDebugMode( e ); }
        this.logEnd();
    }
    
}
