package com.elronor.idk.soap;

import com.elronor.contract.Assertions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;

import org.apache.log4j.Category;
import org.apache.xerces.parsers.DOMParser;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Lazily created singleton holding the parsed configuration document. The file is parsed again
 * whenever its modification time moves past the one last read, so edits take effect without a
 * restart.
 */
public class Configuration
{
  // Log4j category.
  static Category log4jcat = Category.getInstance ("Configuration");

  // Single instance of this class.
  private static Configuration aConfiguration = null;

  // The XML DOM document that is the configuration.
  private Document theDoc = null;

  // Keeps track of when the config file has changed.
  private long lastConfigModification = 0;

  /**
   * Hidden constructor.
   */
  private Configuration ()
  {
  }

  /**
   * Gets the singleton for this class.
   *
   * @return The instance of this class.
   * @exception IOException
   *       If the configuration file cannot be found or read.
   */
  public static synchronized Configuration getInstance ()
       throws IOException
  {
    // This method is synchronized on the class, so at most one instance is ever created.
    if (aConfiguration == null)
    {
      aConfiguration = new Configuration();
    }
    // Pre-load the configuration information.
    aConfiguration.getDocument();
    // The document is loaded before returning, so a missing or unreadable file shows up here as an
    // IOException rather than on first use.
    return aConfiguration;
  }

  /**
   * Gets the configuration document.
   *
   * @return The XML document based on the configuration file.
   * @exception IOException
   *       If the configuration file cannot be found or read.
   */
  public synchronized Document getDocument ()
       throws IOException
  {
    // Get the configuration file.
    File configFile = getConfigFile();
    // File.lastModified gives 0 when the time cannot be read; the theDoc null check still forces
    // the first parse in that case.
    long configModification = configFile.lastModified();
    // If the configuration has never been read or the configuration file has
    // been updated, read the configuration.
    if (theDoc == null
        || configModification > lastConfigModification)
    {
      try
      {
        // Parse the configuration file.
        DOMParser parser = new DOMParser();
        // DTD validation is off, so the file only has to be well-formed.
        parser.setFeature ("http://xml.org/sax/features/validation", false);
        // The document is read by the router's and the clients' threads at once: its nodes are
        // built now, as a deferred document builds them on first read and is not safe across threads.
        parser.setFeature ("http://apache.org/xml/features/dom/defer-node-expansion", false);
        FileInputStream in = new FileInputStream (configFile);
        try
        {
          parser.parse (new InputSource (in));
        }
        finally
        {
          in.close();
        }
        // Set the class properties.
        theDoc = parser.getDocument();
        // The timestamp is stored only after a successful parse. After a failure the previous
        // document and time remain, and the next call tries the parse again.
        lastConfigModification = configModification;
      }
      // Wrap all exceptions into IOExceptions (makes things easier since
      // this is the only exception that can be thrown from this method).
      catch (Exception e)
      {
        // Only the message survives; callers lose the original exception type and stack.
        throw new IOException (e.getMessage());
      }
    }
    return theDoc;
  }

  /**
   * Gets the file to read the configuration from. This method tries the
   * IDK_CONFIG_SYSTEM_PROPERTY_NAME system property first then looks for the
   * IDK_CONFIG_FILE_NAME resource.
   *
   * @return A file resource representing the in use configuration document.
   * @exception IOException
   *       If a data file could not be found.
   */
  private File getConfigFile ()
       throws IOException
  {
    // Lookup order is the system property path if it names an existing file, then the classpath
    // resource, then an IOException.
    File ret = null;
    // Try the IDK_CONFIG_SYSTEM_PROPERTY_NAME system property first.
    String config = System.getProperty
        (Constants.IDK_CONFIG_SYSTEM_PROPERTY_NAME);
    if (config != null)
    {
      File inConfig = new File (config);
      // Check to see if the configuration file exists.
      if (inConfig.exists())
      {
        ret = inConfig;
      }
      // If the configuration file does not exist, something is wrong.
      else
      {
        // A property naming a missing file is not fatal; the lookup falls through to the classpath
        // resource.
        log4jcat.warn ("Could not load the config file " + config
                     + " because it does not exist.");
      }
    }
    // Try to find the IDK_CONFIG_FILE_NAME resource as a last resort.
    if (ret == null)
    {
      URL configURL = this.getClass().getClassLoader().getResource
          (Constants.IDK_CONFIG_FILE_NAME);
      if (configURL != null)
      {
        // The URL's path is used directly as a file path, so this only works when the resource is
        // a plain file on disk.
        ret = new File (configURL.getFile());
      }
    }
    // If we cannot find the configuration file, throw an IOException.
    if (ret == null)
    {
      throw new IOException ("Could not locate the IDK SOAP"
                           + " configuration file.");
    }
    return ret;
  }

  /**
   * Gets the session timeout period.
   *
   * @return The session timeout period (-1 = no timeout).
   */
  public int getSessionTimeout ()
  {
    // Default time out period.
    int timeout = 30000;
    // Every failure is logged and the 30000 default is returned, so this method never throws.
    // Failures include an unreadable document, no Session element, or an unparsable number.
    try
    {
      NodeList sessionNode = this.getDocument().getElementsByTagName
          ("Session");
      // Make sure there is something to work with.
      Assertions.require (sessionNode.getLength() > 0,
                          "Could not locate the Session element in"
                           + " the configuration file.");
      // Get the first Session element (there should only be one).
      Element session = (Element)sessionNode.item(0);
      String timeOutPeriod = session.getAttribute ("timeOutPeriod");
      // getAttribute returns an empty string for a missing attribute, which keeps the default.
      if (timeOutPeriod.length() > 0)
      {
        // If no time out is used, it is the same as having a time out of -1.
        if (timeOutPeriod.toLowerCase().equals ("none"))
        {
          // The match ignores case, so "None" and "NONE" also give -1.
          timeout = -1;
        }
        else
        {
          // Any other value must be a decimal int. For example "30s" throws NumberFormatException,
          // which the catch turns into the 30000 default.
          timeout = new Integer (timeOutPeriod).intValue();
        }
      }
    }
    catch (Exception e)
    {
      log4jcat.warn ("An error occurred while trying to read the configuration"
                   + " data : " + e.getMessage());
    }
    return timeout;
  }

  /**
   * Gets the session timeout monitor time period.
   *
   * @return The time period between how often to check for timeouts.
   */
  public int getSessionMonitoringRate ()
  {
    // Default time out period.
    int timeoutMonitorPeriod = 30000;
    // Same fallback rules as getSessionTimeout, but there is no "none" value here. "none" fails to
    // parse and gives 30000.
    try
    {
      NodeList sessionNode = this.getDocument().getElementsByTagName
          ("Session");
      // Make sure there is something to work with.
      Assertions.require (sessionNode.getLength() > 0,
                          "Could not locate the Session element"
                           + " in the configuration file.");
      // Get the first Session element (there should only be one).
      Element session = (Element)sessionNode.item(0);
      String timeOutMonitorPeriod = session.getAttribute
          ("timeOutMonitorPeriod");
      if (timeOutMonitorPeriod.length() > 0)
      {
        timeoutMonitorPeriod = new Integer (timeOutMonitorPeriod).intValue();
      }
    }
    catch (Exception e)
    {
      log4jcat.warn ("An error occurred while trying to read the configuration"
                   + " data : " + e.getMessage());
    }
    return timeoutMonitorPeriod;
  }
}
