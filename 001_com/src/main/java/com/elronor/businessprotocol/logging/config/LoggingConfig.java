package com.elronor.businessprotocol.logging.config;

import java.net.URL;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.LogManager;
import org.apache.log4j.xml.DOMConfigurator;

/**
 * LoggingConfig is a singleton class, there should be
 * a single instance within a VM.
 */
public class LoggingConfig
{
	/**
	 * Looked up through this class's class loader in init; if the resource is missing, init falls
	 * back to a basic configuration instead of failing.
	 */
	public final static String	LOG4J_CONFIG_FILE	= "log4j.xml";

	/**
	 * A flag that indicates if the config has already
	 * been initialized.
	 */
	protected boolean _alreadyInitialized = false;

	/**
	 * The single instance of this singleton.
	 */
	protected static LoggingConfig _config = null;

	/**
	 * Private constructor to prevent construction
	 * of instances of this singleton.
	 */
	private LoggingConfig()
	{
	}

	/**
	 * Get the instance of this singleton. Subsequent
	 * calls will return the same value.
	 */
	public static LoggingConfig getInstance()
	{
		if (_config == null)
		{
			_config = new LoggingConfig();
		}

		return _config;
	}

	/**
	 * Tries to set up a log4j configuration from the
	 * log4j.xml file found in the classpath.
	 */
	public synchronized void init()
	{
		// The flag is set before configuring, so a failed attempt is never retried and later calls
		// leave log4j untouched.
		if (!_alreadyInitialized)
		{
			//
			// Only initialize once
			//
			_alreadyInitialized = true;

			try
			{
				// Find a xml configuration file in the classpath
				URL log4jConfigFile = getClass().getClassLoader().getResource(LOG4J_CONFIG_FILE);
				if (log4jConfigFile!=null)
				{
					DOMConfigurator.configure(log4jConfigFile);
				} else {
					// If there isn't a log4j configuration file, at least have a basic config available
					BasicConfigurator.configure();
                    // With no log4j.xml the basic console setup is attached, and the repository
                    // threshold lets every level through.
                    LogManager.getLoggerRepository().setThreshold(Level.ALL);
				}
			}
			catch (Exception e)
			{
				// Configuration errors only go to standard error; init never throws.
				System.err.println(
					"Error configuring log4j: " + e.getMessage());
			}
		}
	}
}
