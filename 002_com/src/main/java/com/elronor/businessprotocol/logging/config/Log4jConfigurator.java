/*
 * Configures log4j once per process, from a log4j.xml found through the class loader when present,
 * or otherwise with the basic console setup and the threshold set to OFF so nothing is logged.
 */
package com.elronor.businessprotocol.logging.config;

import java.net.URL;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.Level;
import org.apache.log4j.xml.DOMConfigurator;

public class Log4jConfigurator {

  static Category LOG = Category.getInstance(Log4jConfigurator.class.getName());

  public static final String CONFIG_FILE_NAME = "log4j.xml";

  protected boolean configured = false;
  protected static Log4jConfigurator instance = null;

  private Log4jConfigurator() { }

  /**
   * Lazy creation here is not synchronized, unlike configure.
   */
  public static Log4jConfigurator getInstance() {
    if (instance == null)
      instance = new Log4jConfigurator();
    return instance;
  }

  /**
   * The flag is set before the attempt, so a failed configuration is not retried. Errors are
   * printed to standard error, since logging may not be working yet.
   */
  public synchronized void configure() {
    if (!configured) {
      configured = true;
      try {
        URL configURL = getClass().getClassLoader().getResource(CONFIG_FILE_NAME);
        if (configURL != null) {
          DOMConfigurator.configure(configURL);
          LOG.info("Logging is working");
        }
        else {
          BasicConfigurator.configure(); // Configure the log4j default configuration
          Category.getDefaultHierarchy().setThreshold(Level.OFF); // Turn off logging since there's no config file
        }
      }
      catch (Exception e) {
        System.err.println("Error configuring log4j: " + e.getMessage());
      }
    }
  }
}
