/*
 * Starts the Tracker (logging) application. The constructor first prepares the environment and
 * parses the arguments, then logs the user in through StartupBase.launch, then creates the logging
 * frame and closes any splash window. main prints any Error thrown during startup and exits with
 * status -1.
 */
package com.elronor.cybervan;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.config.XmlConfig;
import com.elronor.cybervan.ui.tracker.ViewFactory;
import com.elronor.cybervan.ui.tracker.config.TrackerConfig;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.remote.RMIFix;

public class StartLogging extends StartupBase {

	public static void main(String args[]) {
		try {
			StartLogging sl = new StartLogging(args);
		} catch (Error e) {
			System.err.println(e.getMessage());
			System.exit(-1);
		}
	}


	public StartLogging(String[] args) {
		Toolbox.initIdkProperties();
		Toolbox.initJsse();

		processArguments(args);
		RMIFix.init(args);
		DebugFlags.parseArgs(args);
		XmlConfig config = TrackerConfig.getInstance();

		setLookAndFeel(config.getLookAndFeel());
		// Passing 6160 makes launch treat this run as the Tracker. It sets isLogging, clears the
		// logging-closing flag and uses 6160 as the key for the program name in the system
		// settings.
		super.launch(Toolbox.getImage(Toolbox.getResourceBundle().getString("FRAME_ICON_LOG_GIF")),
					6160, config.getLoginUserName());
		// launch may replace the user id with the one typed at login, so it is stored back into
		// the config, which supplies the default user on the next start.
		config.setLoginUserName(super.getUserName());

		Toolbox.setLoggingFrame(ViewFactory.create(this));

		if (Toolbox.getSplashWindow() != null) {
			Toolbox.getSplashWindow().close();
			Toolbox.setSplashWindow(null);
		}
	}
}
