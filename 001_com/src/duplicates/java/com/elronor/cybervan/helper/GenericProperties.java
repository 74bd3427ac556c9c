package com.elronor.cybervan.helper;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Helper class for managing a generic set of options that are persisted
 * between sessions.  Stored as <code>generic.properties</code>
 */
public final class GenericProperties extends Properties {
	/** The file that holds all the settings */
	private static final String GENERIC_PROPERTIES_FILE 	= "generic.properties";
	
	/** The title added to the file when it's saved */
	private static final String GENERIC_PROPERTIES_TITLE   	= "Generic Properties";
	
	/** To have a single instance of the class */
	private static GenericProperties instance = null;
	
	/**
	 * Private constructor to prevent instantiation of this class
	 */
	private GenericProperties() {
		load2();
	}
	
	/** 
	 * Get the single instance of this class.
	 * 
	 * @return The single instance of this class.
	 */
	public static GenericProperties getInstance() {
		if (instance == null) {
			instance = new GenericProperties();
		}
		return instance;
	}
	
	/**
	 * Loads the property file
	 */
	private void load2() {
		try {
			try (FileInputStream in = new FileInputStream(GENERIC_PROPERTIES_FILE)) {
				load(in);
			}
		} catch (IOException ioEx) { }
	}
	
	/**
	 * Stores the property file
	 */
	public void store2() {
		try {
			try (FileOutputStream out = new FileOutputStream(GENERIC_PROPERTIES_FILE)) {
				store(out, GENERIC_PROPERTIES_TITLE);
			}
		} catch (IOException ioEx) { }
	}
	
}
