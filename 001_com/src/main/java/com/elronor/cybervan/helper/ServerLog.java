package com.elronor.cybervan.helper;

import com.elronor.cybervan.controller.DocumentUtils;

/**
 * Utility class that simply redirects all output and error messages to log file.
 */
public final class ServerLog
{
	//log related crap
	private static final String LOG_DIR_NAME = "logs";
	private static final String SERVER_BASE_NAME = "server";
	private static final String LOG = "log";
	private static final int MAX_LOG_FILES = 9;
	private static String logPath = null;
	private static java.io.PrintStream err_out = null;
	private static final java.io.PrintStream out = System.out;
	private static final java.io.PrintStream err = System.err;
	private static String logDir =
			System.getProperties().getProperty("user.dir") +
			java.io.File.separatorChar + LOG_DIR_NAME ;
	private static boolean isLoggingOn = false;

	// EXTERNAL API ///////////////////////////////////////////////////////////
	/** Get the path of the log file used. */
	public static String getLogFilePath()
	{
		return logPath;
	}

	/** Get the path of the directory for log files */
	public static String getLogDir()
	{
		return logDir;
	}

	/** Set the path of the directory for log files
		Calls must be done prior to calling update */
	public static void setLogDir(String dirPath)
	{
		logDir = dirPath;
	}

	/** Tests whether output is being redirected to the log file.
	 * @return bool Whether output is being redirected to the log file.
	 * @see #setEnabled
	*/
	public static boolean isEnabled()
	{
		return isLoggingOn;
	}

	/** Tells whether or not the server log should be updated in the background
	 * @param bool If true then log output is redirected to a log file,
	 * if false then it is directed to the normal console.
	 * @see #isEnabled
	 */
	public static void setEnabled(boolean bool)
	{
		isLoggingOn = bool;
		if (bool == true)
		{
			if (err_out == null)
			{
				openLogFile();
			}

			// Redirect stdout only when the log file could be opened
			if (err_out != null)
			{
				System.out.flush();
				System.err.flush();
				System.setOut(err_out);
				System.setErr(err_out);
			}
		}
		else
		{
			// Revert stdout
			restoreStreams();
		}
		System.out.println();
		System.out.println(new
						   java.util.Date(System.currentTimeMillis()));

	}
	// INTERNAL STUFF ///////////////////////////////////////////////////////////

	private ServerLog()
	{
	}

	private static void openLogFile()
	{
		try
		{
			err_out = null;

			// Check if the Logs directory exists.
			// If, not create it
			java.io.File ldir = new java.io.File(logDir);
			if (!ldir.exists())
			{
				if (! (ldir.mkdirs()))
				{
					System.out.println(com.elronor.I18n.ORMStrUtil.formatMessage(com.elronor.I18n.ORMLib.
						getText("cyc_id_3_153"), com.elronor.I18n.ORMUtil.
						getLocale(), ldir.getPath()));
				}
			}

			java.io.File logFile = new java.io.File(logDir, SERVER_BASE_NAME + "." + LOG);

			if (logPath == null)
			{
				System.out.println(com.elronor.I18n.ORMStrUtil.formatMessage(com.elronor.I18n.ORMLib.
						getText("cyc_id_3_154"), com.elronor.I18n.ORMUtil.
						getLocale(), logFile.getPath()));
			}
			logPath = logFile.getPath();

			if (logFile.exists())
			{
				err_out = new java.io.PrintStream(new java.io.FileOutputStream(logPath, true));
			}
			else
			{
				err_out = new java.io.PrintStream(new java.io.FileOutputStream(logPath, false));
			}
		}
		catch (Exception ex)
		{
			restoreStreams();
			System.out.println(ex);
		}
	}

	private static void restoreStreams()
	{
		System.setOut(out);
		System.setErr(err);
		if (err_out != null)
		{
			err_out.close();
			err_out = null;
		}
	}

	/**
	 * If logging is enabled, this method will archive the existing server
	 * log file in the log directory specified by setLogDir. It will set
	 * the logging to disabled in order to close the log file, version it, then
	 * change the loggging state back to its original value, reopening the file.
	 * <br>Sample Archived Log Files: server.log.<DATE/TIME>.<br>
	 * The date/time added to the file name uses the
	 * "MM-dd-yyyy-hh-mm-a" date format.
	 */
	public static void rotateLog()
	{
		// if logging is disabled, don't execute.
		if (!isLoggingOn)
		{
			return;
		}

		System.out.println(com.elronor.I18n.ORMStrUtil.formatMessage(com.elronor.I18n.ORMLib.getText(
			"cyc_id_3_156"), com.elronor.I18n.ORMUtil.getLocale(),
			com.elronor.cybervan.controller.CompanyRegistry.dateFormat.format(
			com.elronor.cybervan.controller.DocumentUtils.currentDate())));
		try
		{
			// Create the logPath
			String serverLog = new java.io.File(logDir, SERVER_BASE_NAME).getPath();

			// we close temporarially the log
			boolean tmpLoggingState = isLoggingOn;
			setEnabled(false);

			// grab the existing log file
			java.io.File olderbadlog = new java.io.File(serverLog + "." + LOG);

			// append the date and time to the new log
			java.text.SimpleDateFormat fmt =
					new java.text.SimpleDateFormat("MM-dd-yyyy-hh-mm-a");
			String time = fmt.format(new java.util.Date());
			java.io.File olderLog =
					new
					java.io.File(serverLog + "." + LOG + "." +	time);

			// rename the log file to the archived log.
			if (olderbadlog.exists())
			{
				if (!olderbadlog.renameTo(olderLog))
				{
					System.out.println(com.elronor.I18n.ORMStrUtil.formatMessage(com.elronor.I18n.ORMLib.
						getText("cyc_id_3_158"), com.elronor.I18n.ORMUtil.
						getLocale(), olderbadlog, olderLog));
				}
			}
			// else if the file doesn't exist, don't worry about it,
			// simply dont move it.
				setEnabled(tmpLoggingState);
		}
		catch (Throwable throwable)
		{
			restoreStreams();
			System.err.println(throwable);
		}
	}

	/** Called as a last resort when program quits, to release resources */
	protected void finalize() throws Throwable
	{
		// Revert stdout
		restoreStreams();
		super.finalize();
	}

}
