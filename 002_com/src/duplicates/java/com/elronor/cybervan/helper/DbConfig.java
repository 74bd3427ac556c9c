/*
 * Loads database settings from a properties file, caches them for the whole process, and can
 * rewrite single key=value lines of that same file. getProperties builds a fresh instance that
 * tries DB.properties and then CycloneDB.properties, adds db.Security* aliases for db.Admin* keys,
 * and caches the result. The static sourcePath records the last path tried; the error message,
 * setLineValue and saveLines all use it, so line edits rely on a load having run first.
 * setLineValue reads the file into the static logLines list once and edits it in memory, and
 * saveLines writes that list back over the file.
 */
package com.elronor.cybervan.helper;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public final class DbConfig
{

    public DbConfig()
    {
    }

    public static Properties getProperties()
        throws IOException
    {
        // Once loaded, every later call returns the same object, so file changes and setLineValue
        // edits are not seen until restart.
        if(cachedProperties != null)
            return cachedProperties;
        // A new instance is used so its instance-level properties field starts out null and a real
        // load happens.
        cachedProperties = (new DbConfig()).loadProperties();
        if(cachedProperties != null)
        {
            // The cached value is the copy that includes the added db.Security* aliases.
            cachedProperties = mapAdminToSecurity(cachedProperties);
            return cachedProperties;
        } else
        {
            // Reached only when neither file could be opened in either location; sourcePath then
            // holds the last path tried, under user.dir.
            throw new IOException(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_3_187"), ORMUtil.getLocale(), sourcePath));
        }
    }

    // Copies each db.Admin* entry to the matching db.Security* key unless that key is already set.
    public static Properties mapAdminToSecurity(Properties prop)
    {
        // The keys of the original are enumerated while only the clone is written to, so the table
        // being iterated is never changed.
        Properties properties = (Properties)prop.clone();
        for(Enumeration enumerator = prop.keys(); enumerator.hasMoreElements();)
        {
            String key = (String)enumerator.nextElement();
            if(key.startsWith("db.Admin"))
            {
                // Because of the startsWith check, index is always 8, so "db.AdminUrl" becomes
                // "db.SecurityUrl".
                int index = key.indexOf("db.Admin") + "db.Admin".length();
                String securityKey = (new StringBuffer()).append("db.Security").append(key.substring(index)).toString();
                // An explicit db.Security* entry always wins over the copied db.Admin* value.
                if(!properties.containsKey(securityKey))
                    properties.put(securityKey, properties.getProperty(key));
            }
        }

        return properties;
    }

    public Properties loadProperties()
    {
        // Instance-level cache; a second call on the same object reads no file.
        if(properties != null)
            return properties;
        loadFile("DB.properties");
        if(properties != null)
            return properties;
        // The second file is tried only when the first could not be opened under either path.
        loadFile("CycloneDB.properties");
        return properties;
    }

    private void loadFile(String fileName)
    {
        try
        {
            FileInputStream fis = new FileInputStream(fileName);
            // Set only after the open succeeds; it is static, so the last successful or attempted
            // load decides which file later edits target.
            sourcePath = fileName;
            properties = new Properties();
            properties.load(fis);
            fis.close();
        }
        catch(IOException e)
        {
            try
            {
                String defaultDirectory = System.getProperties().getProperty("user.dir");
                // The separator is appended only when missing, so a directory "/app" yields
                // "/app/DB.properties" rather than "/appDB.properties".
                if(!defaultDirectory.endsWith(Toolbox.getServerFileSeparator()))
                    defaultDirectory = (new StringBuffer()).append(defaultDirectory).append(Toolbox.getServerFileSeparator()).toString();
                sourcePath = (new StringBuffer()).append(defaultDirectory).append(fileName).toString();
                FileInputStream fis = new FileInputStream(sourcePath);
                properties = new Properties();
                properties.load(fis);
                fis.close();
            }
            catch(IOException ioe) { }
        }
    }

    public void saveLines()
        throws IOException
    {
        // Does nothing until setLineValue has read the file at least once.
        if(logLines != null)
        {
            // Overwrites the whole file at sourcePath with the in-memory lines, so any changes
            // made to the file by others since it was read are lost.
            PrintWriter out = new PrintWriter(new BufferedWriter(new FileWriter(sourcePath)));
            for(int i = 0; i < logLines.size(); i++)
                out.println(logLines.elementAt(i));

            out.flush();
            out.close();
        }
    }

    public void setLineValue(String key, String value)
    {
        // The file is read only on the first call; later calls edit the cached static lines.
        if(logLines == null)
        {
            BufferedReader rdr = null;
            try
            {
                rdr = new BufferedReader(new FileReader(sourcePath));
                Vector lines = new Vector();
                for(String line = null; (line = rdr.readLine()) != null;)
                    lines.addElement(line);

                // Assigned only after the whole file is read, so a read failure leaves logLines
                // null and the call changes nothing.
                logLines = lines;
            }
            catch(IOException e) { }
            finally
            {
                if(rdr != null)
                    try
                    {
                        rdr.close();
                    }
                    catch(IOException e) { }
            }
        }
        if(logLines != null)
            replaceLine(key, value);
    }

    private void replaceLine(String line, String value)
    {
        // Matching needs the exact prefix "key=", so key "Url" skips "UrlBackup=x" and "Url = x";
        // every matching line is replaced and an absent key adds no line.
        String key = (new StringBuffer()).append(line).append("=").toString();
        for(int i = 0; i < logLines.size(); i++)
            if(((String)logLines.elementAt(i)).startsWith(key))
            {
                String s = (new StringBuffer()).append(line).append("=").append(value).toString();
                logLines.setElementAt(s, i);
            }

    }

    private static Properties cachedProperties = null;
    private Properties properties;
    private static String sourcePath = null;
    public static final String DB_ADMIN = "db.Admin";
    public static final String DB_LOGGING = "db.Logging";
    public static final String DB_SECURITY = "db.Security";
    public static final String CYCLONE_DB_INTERCHANGE = "Cyclone.db.Interchange";
    public static final String CYCLONE_DB_LOGGING = "Cyclone.db.Logging";
    public static final String CYCLONE_DB_SECURITY = "Cyclone.db.Security";
    public static final String DB_PROPERTIES_FILE = "DB.properties";
    public static final String CYCLONE_DB_PROPERTIES_FILE = "CycloneDB.properties";
    public static final String CLIENT_BROWSER = "client.browser";
    public static final String CYCLONE_CLIENT_BROWSER = "Cyclone.client.browser";
    public static final String RMI_SERVER = "RMIServer";
    public static final String DRIVER = "Driver";
    public static final String URL = "Url";
    public static final String USER = "User";
    public static final String PASSWORD = "Password";
    public static final String NAMESPACE = "Namespace";
    public static final String DEBUG = "Debug";
    public static final String START_SYBASE = "StartSybase";
    public static final String CHARSET_CONVERTER_CLASS_KEY = "CHARSET_CONVERTER_CLASS";
    public static final String SOAP_ADMIN_HOST = "SOAP.Admin.Host";
    public static final String SOAP_ADMIN_PORT = "SOAP.Admin.Port";
    public static final String SOAP_ADMIN_CHECK_TRUST = "SOAP.Admin.CheckTrust";
    public static final String SOAP_ADMIN_TRUST_STORE = "SOAP.Admin.TrustStore";
    public static final String SOAP_ADMIN_TRUST_STORE_PASSWORD = "SOAP.Admin.TrustStorePassword";
    public static final String SOAP_ADMIN_KEY_STORE = "SOAP.Admin.KeyStore";
    public static final String SOAP_ADMIN_KEY_STORE_PASSWORD = "SOAP.Admin.KeyStorePassword";
    /**
     * Shared by all instances and filled lazily by setLineValue; it is never reset.
     */
    private static Vector logLines = null;

}
