/*
 * Runs endlessly as a managed background task. Each pass builds a ProfileManagementPoller over the
 * primary database and shows a running status. When a poll is due, it shows inbound status and
 * polls communities. It then shows idle status and sleeps one minute before the next pass.
 */
package com.elronor.cybervan.pmapi;

import com.elronor.cybervan.controller.DatabaseLoader;
import com.elronor.cybervan.controller.ManagedTask;
import com.elronor.cybervan.controller.ControllerLog;
import com.elronor.cybervan.helper.Toolbox;

import java.util.ResourceBundle;

public class ActivationMonitor extends ManagedTask {

    /**
     * Shared display-string bundle for every status update.
     */
    private static ResourceBundle resources = Toolbox.getResourceBundle();

	public ActivationMonitor() {}

	public void run() {
        // A new poller is built on each pass, so no poller state carries between passes.
        for (;;) {

// An interrupt during the sleep is swallowed and starts the next pass at once; only isStopped ends
// the task.
try {

            //
            // Init poller.
            
            ProfileManagementPoller poller =
				new ProfileManagementPoller(DatabaseLoader.primaryDb);

			//
            // Update display.

			ControllerLog.updateStatus(
				resources.getString("CONTROLLER_DISPLAY_ACTIVATOR"),
                resources.getString("CONTROLLER_DISPLAY_SYSTEM"),
                resources.getString("CONTROLLER_DISPLAY_RUNNING") );


			//
            // Check for inbound traffic.
            
            if (poller.isPollDue()) {
			
			    //
			    // Update display.

			    ControllerLog.updateStatus(
				    resources.getString("CONTROLLER_DISPLAY_ACTIVATOR"),
                    resources.getString("CONTROLLER_DISPLAY_SYSTEM"),
                    resources.getString("CONTROLLER_DISPLAY_INBOUND") );

                System.out.println(
					resources.getString(
						"CONTROLLER_DISPLAY_ACTIVATOR") + "..." );

                //
                // Exit if it's time to shut down.

                if (this.isStopped()) {
                    // A stop request seen here skips pollCommunities entirely.
                    return;
                }

                //
                // Activate!

                poller.pollCommunities();
            }
                    
			//
            // Update display.

			ControllerLog.updateStatus(resources.getString(
				"CONTROLLER_DISPLAY_ACTIVATOR"),
                resources.getString("CONTROLLER_DISPLAY_SYSTEM"),
                resources.getString("CONTROLLER_DISPLAY_IDLE"));
                
            //
            // Exit if it's time to shut down.

            if (this.isStopped()) {
                // When no poll is due, this is the only exit.
                return;
            }

            //
            // Wait one minute before the next check.
            
            Thread.sleep(60000L);

} catch (InterruptedException ex) {
}

        }
	}
}
