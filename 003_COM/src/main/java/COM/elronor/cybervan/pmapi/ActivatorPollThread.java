package com.elronor.cybervan.pmapi;

import com.elronor.cybervan.controller.ControllerLog;
import com.elronor.cybervan.controller.ManagedTask;
import com.elronor.cybervan.controller.SystemDatabase;
import com.elronor.cybervan.helper.Toolbox;

import java.util.ResourceBundle;

/**
 * This class represents a thread that periodically checks whether the
 * profile activator is due to poll a remote server and runs it if so.
 *
 */
public class ActivatorPollThread extends ManagedTask {

	/**
	 * Main method for the thread.
	 */
	public void run() {
		// Checks once a minute. The real poll schedule comes from isPollingDue.
		long pollIntervalMillis = 60000;

		while (true) {
			try {
				// A new activator is built on every pass, so its output log starts empty.
				ProfileActivator activator = new ProfileActivator(SystemDatabase.dbConnection);
				ControllerLog.updateStatus(
					messages.getString("CONTROLLER_DISPLAY_ACTIVATOR"),
					messages.getString("CONTROLLER_DISPLAY_SYSTEM"),
					messages.getString("CONTROLLER_DISPLAY_RUNNING"));

				if (activator.isPollingDue()) {
					ControllerLog.updateStatus(
						messages.getString("CONTROLLER_DISPLAY_ACTIVATOR"),
						messages.getString("CONTROLLER_DISPLAY_SYSTEM"),
						messages.getString("CONTROLLER_DISPLAY_INBOUND"));

					System.out.println(messages.getString("CONTROLLER_DISPLAY_ACTIVATOR") + "...");

					// Checked just before the poll, so a stop request skips the remote work.
					if (isStopped()) {
						return;
					}

					activator.pollPartners();
				}

				ControllerLog.updateStatus(
					messages.getString("CONTROLLER_DISPLAY_ACTIVATOR"),
					messages.getString("CONTROLLER_DISPLAY_SYSTEM"),
					messages.getString("CONTROLLER_DISPLAY_IDLE"));

				if (isStopped()) {
					return;
				}

				// An interrupt only cuts the sleep short. The loop keeps running and ends only
				// through isStopped.
				Thread.sleep(pollIntervalMillis);

			} catch (InterruptedException ignore) {}
		}
	}

	/** The set of resource strings. */
	private static ResourceBundle messages = Toolbox.getResourceBundle();
}
