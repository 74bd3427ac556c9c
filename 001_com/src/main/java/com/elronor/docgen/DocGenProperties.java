/*
 * Loads and saves the document generator's EDI and XML settings in a properties file in the
 * working directory. The constructor picks one key set by the format argument and copies its
 * values into the package-visible fields, which the settings dialog reads directly. Each save
 * method rewrites the whole file through loadProperties then storeProperties, so keys of the other
 * format survive a save. Values are only read when DB.properties exists in the working directory;
 * otherwise the setting fields stay null.
 */
package com.elronor.docgen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

class DocGenProperties
{
	/**
	 * Setting values read by the constructor; null when the key is absent, DB.properties is
	 * missing or loading fails.
	 */
	String sender = null;
	String receiver = null;
	String outputDir = null;
	/**
	 * Only filled in EDI mode; XML mode leaves inputTemplate and controlId null.
	 */
	String inputTemplate = null;
	String controlId = null;
	String docsPerInterval = null;
	String docSize = null;
	String interval = null;
	protected final String DESCRIPTION = "Document Generator's Default Property file";
	protected final String DEFAULTS_FILE_NAME = "DocGenDefaults.properties";
	protected final String DB_FILE_NAME = "DB.properties";
	protected final String fileSeparator = System.getProperty("file.separator");
	protected File defaultsFile= null;
	protected File dbFile = null;
	/**
	 * Keys carry a per-format prefix so one file holds the EDI and XML settings side by side.
	 */
	private final String KEY_EDI_SENDER = "ediSender";
	private final String KEY_EDI_RECEIVER = "ediReceiver";
	private final String KEY_EDI_OUTPUT_DIR = "ediOutputDir";
	private final String KEY_EDI_INPUT_TEMPLATE = "ediInputTemplate";
	private final String KEY_EDI_CONTROL_ID = "ediControlID";
	private final String KEY_EDI_DOCS_PER_INTERVAL = "ediDocsPerInterval";
	private final String KEY_EDI_DOC_SIZE = "ediDocSize";
	private final String KEY_EDI_INTERVAL = "ediInterval";
	private final String KEY_XML_SENDER = "xmlSender";
	private final String KEY_XML_RECEIVER = "xmlReceiver";
	private final String KEY_XML_OUTPUT_DIR = "xmlOutputDir";
	private final String KEY_XML_DOCS_PER_INTERVAL = "xmlDocsPerInterval";
	private final String KEY_XML_DOC_SIZE = "xmlDocSize";
	private final String KEY_XML_INTERVAL = "xmlInterval";

	public DocGenProperties( String closures )
	{
		try
		{
			// Both files are resolved against the process working directory, e.g. /opt/gen gives
			// /opt/gen/DB.properties and /opt/gen/DocGenDefaults.properties.
			final String dir = new File( System.getProperty( "user.dir" ) ).getAbsolutePath();
			dbFile  = new File(dir.concat(fileSeparator).concat(DB_FILE_NAME));
			defaultsFile = new File(dir.concat(fileSeparator).concat(DEFAULTS_FILE_NAME));
		}
		catch (Exception ex)
		{
		}

		// The presence of DB.properties decides whether loading happens, but the values come from
		// DocGenDefaults.properties via loadProperties.
		if(dbFile.exists())
		{
			try
			{
				Properties props = loadProperties();
				// Any argument other than XML, case ignored, selects the EDI keys, so "xml" reads
				// XML values while "edi" or "" reads EDI values.
				if ( closures.equalsIgnoreCase( "XML" ) )
				{
					this.sender = props.getProperty(KEY_XML_SENDER);
					this.receiver = props.getProperty(KEY_XML_RECEIVER);
					this.outputDir = props.getProperty(KEY_XML_OUTPUT_DIR);
					this.docsPerInterval = props.getProperty(KEY_XML_DOCS_PER_INTERVAL);
					this.docSize = props.getProperty(KEY_XML_DOC_SIZE);
					this.interval = props.getProperty(KEY_XML_INTERVAL);
				}
				else
				{
					this.sender = props.getProperty(KEY_EDI_SENDER);
					this.receiver = props.getProperty(KEY_EDI_RECEIVER);
					this.outputDir = props.getProperty(KEY_EDI_OUTPUT_DIR);
					this.inputTemplate = props.getProperty(KEY_EDI_INPUT_TEMPLATE);
					this.docsPerInterval = props.getProperty(KEY_EDI_DOCS_PER_INTERVAL);
					this.docSize = props.getProperty(KEY_EDI_DOC_SIZE);
					this.interval = props.getProperty(KEY_EDI_INTERVAL);
					this.controlId = props.getProperty(KEY_EDI_CONTROL_ID);
				}
			}
			catch ( Exception e )
			{
				// When reading fails, for example because DocGenDefaults.properties is missing, a
				// file with every key set to an empty string is written so later loads find all
				// keys; the fields themselves stay null.
				try
				{
					Properties props = new Properties();
					props.setProperty(KEY_EDI_SENDER, "");
					props.setProperty(KEY_EDI_RECEIVER, "");
					props.setProperty(KEY_EDI_OUTPUT_DIR, "");
					props.setProperty(KEY_EDI_INPUT_TEMPLATE, "");
					props.setProperty(KEY_EDI_INTERVAL, "");
					props.setProperty(KEY_EDI_DOC_SIZE, "");
					props.setProperty(KEY_EDI_DOCS_PER_INTERVAL, "");
					props.setProperty(KEY_EDI_DOC_SIZE, "");
					props.setProperty(KEY_EDI_CONTROL_ID, "");
					props.setProperty(KEY_XML_SENDER, "");
					props.setProperty(KEY_XML_RECEIVER, "");
					props.setProperty(KEY_XML_OUTPUT_DIR, "");
					props.setProperty(KEY_XML_INTERVAL, "");
					props.setProperty(KEY_XML_DOC_SIZE, "");
					props.setProperty(KEY_XML_DOCS_PER_INTERVAL, "");
					props.setProperty(KEY_XML_DOC_SIZE, "");
					storeProperties(props);
				}
				catch ( Exception e1 )
				{
					//do nothing
				}
			}
		}
	}

	/**
	 * Merges the EDI values into the current file contents and writes it back, keeping any XML
	 * keys. Errors are swallowed, so a missing file or a null argument, which Properties rejects,
	 * means nothing is saved and the caller is not told.
	 */
	protected void saveEdiSettings(String usersender,
                               		String userreceiver,
                               		String useroutputDir,
                               		String userinputTemplate,
                               		String userinterval,
                               		String usersize,
                               		String usernumDocs,
                               		String usercontrolNumber )
	{
		try
		{
			Properties props = loadProperties();
			props.setProperty(KEY_EDI_SENDER, usersender);
			props.setProperty(KEY_EDI_RECEIVER, userreceiver);
			props.setProperty(KEY_EDI_OUTPUT_DIR, useroutputDir);
			props.setProperty(KEY_EDI_INPUT_TEMPLATE, userinputTemplate);
			props.setProperty(KEY_EDI_INTERVAL, userinterval);
			props.setProperty(KEY_EDI_DOC_SIZE, usersize);
			props.setProperty(KEY_EDI_DOCS_PER_INTERVAL, usernumDocs);
			props.setProperty(KEY_EDI_DOC_SIZE, usersize);
			props.setProperty(KEY_EDI_CONTROL_ID, usercontrolNumber);
			storeProperties(props);
		}
		catch ( Exception e )
		{
			//do nothing.
		}
	}

	/**
	 * Same merge-and-write as saveEdiSettings for the XML keys, leaving EDI keys untouched;
	 * failures are silently ignored.
	 */
	protected void saveXmlSettings(String usersender,
                               		String userreceiver,
                               		String useroutputDir,
                               		String userinterval,
                               		String usersize,
                               		String usernumDocs )
	{
		try
		{
			Properties props = loadProperties();
			props.setProperty(KEY_XML_SENDER, usersender);
			props.setProperty(KEY_XML_RECEIVER, userreceiver);
			props.setProperty(KEY_XML_OUTPUT_DIR, useroutputDir);
			props.setProperty(KEY_XML_INTERVAL, userinterval);
			props.setProperty(KEY_XML_DOC_SIZE, usersize);
			props.setProperty(KEY_XML_DOCS_PER_INTERVAL, usernumDocs);
			props.setProperty(KEY_XML_DOC_SIZE, usersize);
			storeProperties(props);
		}
		catch ( Exception e )
		{
			//do nothing.
		}
	}

	/**
	 * A missing file throws from the stream constructor; every caller catches it.
	 */
	private Properties loadProperties() throws IOException
	{
		Properties returnValue = new Properties();

		FileInputStream inputStream = new FileInputStream(defaultsFile);

		try
		{
			returnValue.load(inputStream);
		}
		finally
		{
			// Closed in finally so the file handle is released even when load fails on malformed
			// input.
			inputStream.close();
		}
		return returnValue;
	}

	private void storeProperties(Properties props) throws IOException
	{
		// Opening the stream truncates the file, so props must already hold every key to keep; the
		// save methods load first for this reason.
		FileOutputStream outputStream = new FileOutputStream(defaultsFile);

		try
		{
			props.store(outputStream, DESCRIPTION);
		}
		finally
		{
			outputStream.close();
		}
	}

}
