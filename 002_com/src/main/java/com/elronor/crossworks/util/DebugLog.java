package com.elronor.crossworks.util;

/**
 * Encapsulates debugging functions.
 * 
 * The debug logger is
 * essentially a wrapper around System.err that prefixes each
 * message with the name associated with the logger.  Specifying the name
 * of the logger in the crossworks.debug system property will enable
 * the logger.  The default name of the logger is the same as the the string
 * specified as the argument to getLogger().
 *
 * Currently 'help' is a special symbol that causes printHelp() to be called.
 * 
 */
public class DebugLog
{
   private String prefix;

   private static String debugOptions;

   static
   {
      debugOptions = System.getProperty("crossworks.debug");

      if (debugOptions != null)
      {
         debugOptions = debugOptions.toLowerCase();
      
         if (debugOptions.equals("help"))
            printHelp();
      }
   }

   /**
    * Prints the available debugging options.
    * Invoking this method terminates the current Java process.
    * To see the available options, set the crossworks.debug system property
    * to 'help'.
    */
   public static void printHelp()
   {
      System.err.println();
      System.err.println("all            turn on all debugging");
      System.err.println("dbfactory      database connection factory");
      System.err.println("dbhelper       database helper");
      System.err.println("dblock         database locking mechanism");
      System.err.println("certstore      classic certificate store");
      System.err.println("ldapstore      LDAP certificate store");
      System.err.println("pathbuilder    X.509 certificate path builder");
      System.err.println("pathvalidator  X.509 certificate path validator");
      System.err.println("pki            X.509 certificate acquisition");
      System.err.println("properties     crossworks properties");
      System.err.println("providers      crossworks JCE provider loading");
      System.err.println("signeddata     CMS SignedData");
      System.err.println();
      System.exit(0);
   }

   /**
    * Gets the requested debug logger by name, using the name
    * as the message prefix.
    * 
    * @param name 
    *        the name of the logger (and default prefix).
    * @return
    *        the debug logger, or null if it is not enabled.
    */
   public static DebugLog getLogger(String name)
   {
      return getLogger(name, name);
   }

   /**
    * Gets a debug logger by the specified name and using the specified
    * prefix. 
    */
   public static DebugLog getLogger(String name, String prefix)
   {
      DebugLog logger = null;

      if (isEnabled(name))
      {
         logger = new DebugLog();
         logger.prefix = prefix;
      }

      return logger;
   }

   /**
    * Checks to see if debugging has been enabled for a specified property
    * name, such as "providers".
    */
   public static boolean isEnabled(String propertyName)
   {
      if (debugOptions == null)
         return false;
      else if (debugOptions.indexOf("all") != -1)
         return true;
      else
         return (debugOptions.indexOf(propertyName) != -1);
   }

   /**
    * Logs the specified string to the error output stream.
    */
   public void log(String string)
   {
      System.err.println(prefix + ": " + string);
   }

   public void printHeader()
   {
      System.err.println(prefix + ":");
   }

   public static void printLabeled(String label, String value)
   {
      System.err.println(label + ": " + value);
   }
}
