/*
 * Keeps the generator's default settings for XML or EDI documents in DocGenDefaults.properties
 * under the working directory, with xml-prefixed and edi-prefixed keys side by side in one file.
 * The constructor reads one prefix's values into the package-visible String fields, which stay
 * null for absent keys, and rewrites the file with every key empty when that read fails.
 * saveXmlSettings and saveEdiSettings each load the whole file, replace only their own prefix's
 * keys and store it again, so the other type's values survive. Exceptions on these paths are
 * swallowed, not reported.
 */
package com.elronor.docgen;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

class DefaultsStore {

	//Default values for settings
	String sender = null;
	String receiver = null;
	String outputDir = null;
	/**
	 * Filled only for non-XML types, since only the edi keys include a control ID.
	 */
	String controlId = null;
	String docsPerInterval = null;
	String docSize = null;
	String interval = null;

	//description header for property file
	protected final String description = "Document Generator's Default Property file";

	//name of the file holding the generator defaults
	protected final String propertiesFileName = "DocGenDefaults.properties";

	//name of the DB properties file
	protected final String dbPropertiesFileName = "DB.properties";

	/**
	 * Platform separator, used in the constructor to join the working directory with each file
	 * name.
	 */
	protected final String fileSeparator = System.getProperty("file.separator");

	//DocGenDefaults.properties file
	protected File defaultsFile = null;
  /**
   * Only the existence of this file is checked; its contents are never read here.
   */
  protected File dbFile = null;

	//String constants for all properties
	private final String ediSenderKey = "ediSender";
	private final String ediReceiverKey = "ediReceiver";
	private final String ediOutputDirKey = "ediOutputDir";
	private final String ediControlIdKey = "ediControlID";
	private final String ediDocsPerIntervalKey = "ediDocsPerInterval";
	private final String ediDocSizeKey = "ediDocSize";
	private final String ediIntervalKey = "ediInterval";

	private final String xmlSenderKey = "xmlSender";
	private final String xmlReceiverKey = "xmlReceiver";
	private final String xmlOutputDirKey = "xmlOutputDir";
	private final String xmlDocsPerIntervalKey = "xmlDocsPerInterval";
	private final String xmlDocSizeKey = "xmlDocSize";
	private final String xmlIntervalKey = "xmlInterval";


	/**
	 * type is compared ignoring case, so "xml" or "XML" picks the xml keys and any other value
	 * picks the edi keys.
	 */
	public DefaultsStore(String type) {
    //set up the directory structure and the files we will need
    try {
      File userDir = new File(System.getProperty("user.dir"));
      String userDirName = userDir.getAbsolutePath();
      dbFile = new File(userDirName.concat(this.fileSeparator).concat(this.dbPropertiesFileName));
      defaultsFile = new File(userDirName.concat(this.fileSeparator).concat(this.propertiesFileName));
    } catch (Exception e) {
    }
		// Settings are read only when DB.properties exists in the working directory; otherwise
		// every field stays null and no file is written.
		if (dbFile.exists()) {
			//first, try to load the properties
			try {
				Properties prop = loadProperties();

				//now pull a known few values out of the properties.

				if (type.equalsIgnoreCase("XML")) {    
					sender = prop.getProperty(xmlSenderKey);
					receiver = prop.getProperty(xmlReceiverKey);
					outputDir = prop.getProperty(xmlOutputDirKey);
					docsPerInterval = prop.getProperty(xmlDocsPerIntervalKey);
					docSize = prop.getProperty(xmlDocSizeKey);
					interval = prop.getProperty(xmlIntervalKey);        
				} else { 
					sender = prop.getProperty(ediSenderKey);
					receiver = prop.getProperty(ediReceiverKey);
					outputDir = prop.getProperty(ediOutputDirKey);
					docsPerInterval = prop.getProperty(ediDocsPerIntervalKey);
					docSize = prop.getProperty(ediDocSizeKey);
					interval = prop.getProperty(ediIntervalKey);    
					controlId = prop.getProperty(ediControlIdKey);
				}
			}catch (Exception exErr) {
				// Reading fails, for example, when DocGenDefaults.properties is missing; the file
				// is then written with every edi and xml key set to the empty string, so a later
				// load finds all keys present.
				try {
					Properties prop = new Properties();
					FileOutputStream props = new FileOutputStream(defaultsFile);          
					props.close();
					prop.setProperty(ediSenderKey, "");
					prop.setProperty(ediReceiverKey, "");
					prop.setProperty(ediOutputDirKey, "");
					prop.setProperty(ediIntervalKey, "");
					prop.setProperty(ediDocSizeKey, "");
					prop.setProperty(ediDocsPerIntervalKey, "");
					prop.setProperty(ediDocSizeKey, "");
					prop.setProperty(ediControlIdKey, "");

					//properties for xml
					prop.setProperty(xmlSenderKey, "");
					prop.setProperty(xmlReceiverKey, "");
					prop.setProperty(xmlOutputDirKey, "");
					prop.setProperty(xmlIntervalKey, "");
					prop.setProperty(xmlDocSizeKey, "");
					prop.setProperty(xmlDocsPerIntervalKey, "");
					prop.setProperty(xmlDocSizeKey, "");
					saveProperties(prop);
				} catch (Exception e) {
				}
			}
		}
	}


	protected void saveXmlSettings(String s, String r, String o, String i, 
			String d, String dpi) {

		// Loading first keeps the edi keys already stored; if the load throws, nothing is saved
		// and the call returns silently.
		try {
			Properties prop = loadProperties();

			//Set some XML properties to the property list
			prop.setProperty(xmlSenderKey,s);
			prop.setProperty(xmlReceiverKey,r);
			prop.setProperty(xmlOutputDirKey,o);
			prop.setProperty(xmlIntervalKey,i);
			prop.setProperty(xmlDocSizeKey,d);

			prop.setProperty(xmlDocsPerIntervalKey,dpi);    

			prop.setProperty(xmlDocSizeKey,d);
			saveProperties(prop);      
		} catch (Exception exErr) {

		}   
	}


	protected void saveEdiSettings(String s, String r, String o, String i, 
			String d, String dpi, String cid) {

		// Same load, update and store cycle as saveXmlSettings, plus the control ID, which only
		// the EDI settings keep.
		try {
			Properties prop = loadProperties();

			//Set some EDI properties to the property list
			prop.setProperty(ediSenderKey,s);
			prop.setProperty(ediReceiverKey,r);
			prop.setProperty(ediOutputDirKey,o);
			prop.setProperty(ediIntervalKey,i);
			prop.setProperty(ediDocSizeKey,d);
			prop.setProperty(ediDocsPerIntervalKey,dpi);
			prop.setProperty(ediDocSizeKey,d);
			prop.setProperty(ediControlIdKey,cid);

			saveProperties(prop);      
		} catch (Exception exErr) {

		}
	}    

	/**
	* Loads a Properties file
	*/
	private Properties loadProperties() throws IOException {
		Properties prop = new Properties();
		FileInputStream fin = new FileInputStream(defaultsFile);
		// The finally block closes the stream even when parsing fails.
		try {
			prop.load(fin);
		} finally {
			fin.close();
		}
		return prop;
    }


	private void saveProperties(Properties p) throws IOException {
		// Overwrites the whole file with the description as its header comment, so every key to
		// keep must already be in p.
		FileOutputStream props = new FileOutputStream(defaultsFile);
		p.store(props, this.description);
		props.close();
    }
}
