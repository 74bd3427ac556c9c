package com.elronor.cybervan.controller.GEIS;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * A modification to the standard Java Properties class that 
 * actually loads and parses the configuration file.
 */
class ConfigProperties extends Properties {

	/**
	 * Loads the configuration file
	 * @param inStream InputStream of the configuration file
	 */
	public synchronized void load (InputStream inStream) {
		// Replaces standard parsing. Entries are added to ConfigLoader.settings, so loading twice
		// keeps the old keys and reports each one again as a duplicate.
		ConfigLoader.loadConfig (inStream);
	}

	/**
	 * Saving is not supported.
	 */
	public synchronized void save (OutputStream outStream, String header) {
		// this routine doesn't do a thing
	}
}
