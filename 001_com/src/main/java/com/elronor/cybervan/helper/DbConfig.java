package com.elronor.cybervan.helper;

import com.elronor.util.StringUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

/**
 * Loads and exposes the database properties for the Cyclone server.
 */
public final class DbConfig
{
	/** Administrative configuration keys */
	public static final String ADMIN_PROPERTY_PREFIX = "db.Admin";

	/** Logging configuration keys */
	public static final String LOGGING_PROPERTY_PREFIX = "db.Logging";

	/** Document security configuration keys */
	public static final String SECURITY_PROPERTY_PREFIX = "db.Security";
	public static final String INTERCHANGE_LOGGING_KEY = "Cyclone.db.Interchange";
	public static final String CYCLONE_LOGGING_KEY = "Cyclone.db.Logging";
	public static final String CYCLONE_SECURITY_KEY = "Cyclone.db.Security";

	public static final String DB_PROPERTIES_FILE = "DB.properties";

	public static final String CYCLONE_DB_PROPERTIES_FILE = "CycloneDB.properties";

	public static final String CLIENT_BROWSER_KEY = "client.browser";

	public static final String CYCLONE_CLIENT_BROWSER_KEY = "Cyclone.client.browser";
	public static final String RMI_SERVER_KEY = "RMIServer";

	public static final String DRIVER_SUFFIX = "Driver";
	public static final String URL_SUFFIX = "Url";
	public static final String USER_SUFFIX = "User";
	public static final String PASSWORD_SUFFIX = "Password";
	public static final String NAMESPACE_SUFFIX = "Namespace";
	public static final String SCHEMA_QUALIFIER_SUFFIX = "SchemaQualifier";
	public static final String DEBUG_KEY = "Debug";
	public static final String START_SYBASE_KEY = "StartSybase";

	public static final String CHARSET_CONVERTER_CLASS_KEY = "CHARSET_CONVERTER_CLASS";

	/** SOAP Admin configuration keys */
	public static final String SOAP_ADMIN_HOST_KEY = "SOAP.Admin.Host";
	public static final String SOAP_ADMIN_PORT_KEY = "SOAP.Admin.Port";
	public static final String SOAP_ADMIN_CHECK_TRUST_KEY = "SOAP.Admin.CheckTrust";
	public static final String SOAP_ADMIN_TRUST_STORE_KEY = "SOAP.Admin.TrustStore";
	public static final String SOAP_ADMIN_TRUST_STORE_PASSWORD_KEY = "SOAP.Admin.TrustStorePassword";
	public static final String SOAP_ADMIN_KEY_STORE_KEY = "SOAP.Admin.KeyStore";
	public static final String SOAP_ADMIN_KEY_STORE_PASSWORD_KEY = "SOAP.Admin.KeyStorePassword";

	public static final String KEYS_DB_FILE = "keys.db";

	/** Archived documents */
	public static final String ARCHIVE_DAYS_FILTER_KEY = "archive.days.filter";

	// INSTANCE MEMBERS ///////////////////////////////////////////////////////
	private Properties dbProperties = null;

	// STATIC MEMBERS /////////////////////////////////////////////////////////
	/**
	 * The permanent reference to the properties.
	 */
	private static Properties propertiesRef = null;

	/**
	 * This is where we cache the actual location of the configuration file
	 * found when this class first tries to load it.
	 */
	private static String propertiesFilename = null;

	/**
	 * A Vector containing each line from the properties file
	 */
	private static Vector lineVec = null;

	/**
	 * Loads the resource file which contains the database configuration
	 *
	 */
	public static Properties loadProperties() throws IOException
	{
		if (propertiesRef != null)
		{
			return propertiesRef;
		}

		DbConfig config = new DbConfig();
		propertiesRef = config.loadDbProperties();
		if (propertiesRef == null)
		{
			throw new IOException(com.elronor.I18n.ORMStrUtil.formatMessage(com.elronor.I18n.
					ORMLib.getText("cyc_id_3_187"), com.elronor.I18n.ORMUtil.
					getLocale(), propertiesFilename));
		}

		propertiesRef = withSecurityAliases(propertiesRef);
		return propertiesRef;
	}

	/**
	 * Retrieves a value from the database properties.
	 *
	 * @param name the name of the property to return
	 * @return the requested property or null
	 */
	public static String getProperty(String name)
	{
		try
		{
			return DbConfig.loadProperties().getProperty(name);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	/**
	 * Adds a security alias for each admin property when the application
	 * expects a security prefixed key.
	 *
	 * @param input
	 * @return input from the call with properties added for each admin
	 * property when the application expects an appropriate
	 * security prefixed key if the key is not already defined
	 */
	public static Properties withSecurityAliases(Properties input)
	{
		Properties tmp = (Properties) input.clone();
		Enumeration keys = input.keys();
		while (keys.hasMoreElements())
		{
			String key = (String) keys.nextElement();
			if (key.startsWith(ADMIN_PROPERTY_PREFIX))
			{
				int suffixIndex = ADMIN_PROPERTY_PREFIX.length();
				String securityKey = SECURITY_PROPERTY_PREFIX
						+ key.substring(suffixIndex);
				if (!tmp.containsKey(securityKey))
				{
					String value = tmp.getProperty(key);
					if (key.endsWith(NAMESPACE_SUFFIX)
							&& !StringUtil.isNullEmptyOrBlank(value))
					{
						suffixIndex = key.indexOf(NAMESPACE_SUFFIX);

						String schemaQualifier = input.getProperty(
								key.substring(0, suffixIndex)
								+ SCHEMA_QUALIFIER_SUFFIX);

						if (StringUtil.isNullOrEmpty(schemaQualifier))
						{
							schemaQualifier = ".";
						}
						value = value
								+ schemaQualifier;
					}
					tmp.put(securityKey, value);
				}
			}
		}
		return tmp;
	}

	/**
	 * Read database configuration parameters from the DB.properties
	 * file or the default CycloneDB.properties file, in that order.
	 *
	 * @see #getProperty
	 */
	public Properties loadDbProperties()
	{
		if (dbProperties != null)
		{
			return dbProperties;
		}
		loadFromFile(DB_PROPERTIES_FILE);
		if (dbProperties != null)
		{
			return dbProperties;
		}

		// If the DB.properties file is not found, then try the CycloneDB.properties file
		loadFromFile(CYCLONE_DB_PROPERTIES_FILE);
		return dbProperties;
	}

	/**
	 * Load configuration data as a Properties object from the specified file.
	 *
	 * @param propertiesFile the name of the property file to open
	 */
	private void loadFromFile(String propertiesFile)
	{
		FileInputStream fis = null;
		try
		{
			fis = new FileInputStream(propertiesFile);
			propertiesFilename = propertiesFile;
			dbProperties = new Properties();
			dbProperties.load(fis);
			fis.close();
		}
		catch (IOException ex)
		{
			try
			{
				// Build the full name of the file to be opened
				String dir = System.getProperties().getProperty("user.dir");
				if (!dir.endsWith(Toolbox.getServerFileSeparator()))
				{
					dir += Toolbox.getServerFileSeparator();
				}
				propertiesFilename = dir + propertiesFile;
				fis = new FileInputStream(propertiesFilename);

				// Create a dbProperties instance variable and load it by file
				dbProperties = new Properties();
				dbProperties.load(fis);
				fis.close();
			} // end try
			catch (IOException e)
			{
			} // end catch
		} // end catch
	} // end loadFromFile

	/**
	 * Writes each string in the Vector to the database properties
	 * file.
	 *
	 * @see #setLine
	 */
	public void saveLines() throws IOException
	{
		if (lineVec != null)
		{
			PrintWriter fout = new PrintWriter(new BufferedWriter(
					new FileWriter(propertiesFilename)));
			for (int i = 0; i < lineVec.size(); i++)
			{
				fout.println(lineVec.elementAt(i));
			}
			fout.flush();
			fout.close();
		}
	} // end saveLines

	/**
	 * Replaces the value of a key in the cached lines of the properties file.
	 * After the last change, saveLines should be called in order to save the
	 * Vector in the properties file, which contains keys and values.
	 *
	 * @param key the key of the property
	 * @param value the data string to be associated with the key
	 * @see #saveLines
	 */
	public void setLine(String key, String value)
	{
		if (lineVec == null)
		{
			BufferedReader bin = null;
			try
			{
				// Open the properties file for reading
				bin = new BufferedReader(
						new java.io.FileReader(propertiesFilename));

				// Create a new vector that will house all of the strings
				Vector lines = new Vector();

				String str = null;
				while ((str = bin.readLine()) != null)
				{
					lines.addElement(str);
				}
				lineVec = lines;
			}
			catch (IOException ex)
			{
			}
			finally
			{
				if (bin != null)
				{
					try
					{
						bin.close();
					}
					catch (IOException ex)
					{
					}
				}
			}
		} // end if

		if (lineVec != null)
		{
			replaceLine(key, value);
		}

		// Replace the line at the right index with a new string
		// containing the desired key / value pair
	}

	private void replaceLine(String key, String value)
	{
		String replacementLine;
		String toBeReplaced = key + "=";
		for (int i = 0; i < lineVec.size(); i++)
		{
			if (((String) lineVec.elementAt(i)).startsWith(toBeReplaced))
			{
				replacementLine = toBeReplaced + value;
				lineVec.setElementAt(replacementLine, i);
			}
		} // end for
	}
} // end class
