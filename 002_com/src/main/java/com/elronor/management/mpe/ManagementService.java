package com.elronor.management.mpe;

import com.elronor.management.HeartBeatParseException;
import com.elronor.management.mpe.config.ConfigurationDocument;
import com.elronor.management.util.ErrorNotificationThread;
import com.elronor.management.util.ManagementConfig;
import com.elronor.management.util.RecordPurgeThread;
import com.elronor.management.util.StatusColor;
import com.elronor.util.CycloneDBProperties;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Vector;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

/**
 * <b>Functions:</b>
 *
 * <ul>
 * <li>saveLog -- Will create and start the LogFileWriter.</li>
 * <li>sendCallback -- Will create and start the ErrorHandlerThread.</li>
 * <li>notifyCommunities -- Will create and start the HeartbeatThread.</li>
 * </ul>
 */

public class ManagementService {
  // The interval that the subscribers will be notified.
  private static int pushIntervalMillis;

  // Are we suppose to try and send traps.
  private static boolean snmpEnabled;

  private static Category logger;

  private static RecordPurgeThread pruner;

  private static ErrorNotificationThread notifier;

  public static final String NAMESPACE_URN = "urn:cyclone-management-commandserver";

  private static String logDir;

  private Thread worker;

  // SNMP trap target read from the configuration.
  private static String trapTarget;

  //Static Init Block
  static {
    // Runs once when the class loads. Any exception inside initialize is only logged, so fields
    // after the failing step keep their defaults.
    initialize();
  }

  /**
   * May be called again to re-read configuration. The purge thread is created only once, while its
   * ages and interval are re-applied on every call.
   */
  public static void initialize() {
    try {
      PropertyConfigurator.configure(ClassLoader.getSystemClassLoader()
        .getResource("config/management.logging.properties"));
      logger = Category.getInstance(ManagementService.class.getName());
    
      /* Get database information from file */
      CycloneDBProperties props = new CycloneDBProperties();
      ManagementConfig.setDriverClass(props.getDriver("tcc"));
      ManagementConfig.setDatabaseUrl(props.getURL("tcc"));
      ManagementConfig.setDatabaseUser(props.getUsername("tcc"));
      ManagementConfig.setDatabasePassword(props.getPassword("tcc"));

      ConfigurationDocument config = new ConfigurationDocument("config/configuration.xml");

      int interval = Integer.parseInt(config.getProperty("pushInterval"));
      // pushInterval is in minutes. For example, 5 becomes 5 * 60 * 1000 = 300000 ms. If it is
      // missing or not a number, the parse throws and every later setting in this method is
      // skipped.
      pushIntervalMillis = interval * 60 * 1000;

      /* User defined values for red and yellow statuses */
      StatusColor.setRedMinutes(  Integer.parseInt(config.getProperty("redStatus"))   );
      StatusColor.setYellowMinutes( Integer.parseInt(config.getProperty("yellowStatus"))  );

      /* User defined logging director for archiving heartbeat */
      logDir = config.getProperty("logDir");

      int prunerInterval = 0;
      int heartBeatAge = 0;
      int errorAge = 0;
      String strInterval;

      strInterval = config.getProperty("prunerInterval");
      if (strInterval != null && strInterval.length() > 0) {
        prunerInterval = Integer.parseInt(strInterval);
      }

      strInterval = config.getProperty("heartBeatAge");
      if (strInterval != null && strInterval.length() > 0) {
        heartBeatAge = Integer.parseInt(strInterval);
      }

      strInterval = config.getProperty("errorAge");
      if (strInterval != null && strInterval.length() > 0) {
        errorAge = Integer.parseInt(strInterval);
      }

      // Purging runs only when prunerInterval is above 0. Blank heartBeatAge and errorAge are
      // passed on as 0.
      if (prunerInterval > 0) {
        // Created and started once per JVM; later calls only update the running thread.
        if (pruner == null) {
          pruner = new RecordPurgeThread();
          pruner.setDaemon(true);
          pruner.start();
        }
        pruner.setHeartBeatMaxAge(heartBeatAge);
        pruner.setErrorMaxAge(errorAge);
        pruner.setIntervalHours(prunerInterval);
      }

      /* read user defined e-mail headers */
      String smtpServer = config.getProperty("smtpServer");
      String toAddress = config.getProperty("toAddress");
      String fromAddress = config.getProperty("fromAddress");

      // E-mail notification needs all three of server, to address and from address to be
      // non-empty.
      if ((toAddress != null && toAddress.length() > 0) && (fromAddress != null && fromAddress.length() > 0) && (smtpServer != null && smtpServer.length() > 0)) {

        int emailInterval = 0;

        // A bad or missing e-mail interval is logged and left at 0. That disables the notifier
        // without aborting the rest of initialize.
        try {
          emailInterval = Integer.parseInt(config.getProperty("e-mailInterval"));
        }
        catch (Exception ex) {
          logger.error(ex);
        }

        if (emailInterval > 0) {
          // A re-read replaces the running notifier, so one thread mails with the new settings.
          if (notifier != null) {
            notifier.stopRequested = true;
            notifier.interrupt();
          }
          ErrorNotificationThread et = new ErrorNotificationThread(
                                                  smtpServer,
                                                  emailInterval,
                                                  toAddress,
                                                  fromAddress);

          et.setDaemon(true);
          et.start();
          notifier = et;
        }
      }

      /* Determine if SNMP traps are enabled or not */
      config = new ConfigurationDocument("config/snmpConfig.xml");
      String str = config.getProperty("enableSNMP");
      // Only the exact, case-sensitive value "enable" turns traps on. A missing value means off.
      snmpEnabled = (str == null)
        ? false
        : str.equals("enable");
  
      /* read user defined SNMP trap target */
      if (snmpEnabled) {
        // Read only when traps are enabled. Otherwise trapTarget keeps its earlier value, which is
        // null on first load.
        trapTarget = config.getProperty("sendTrapsOn");
      }
    }
    catch (Exception ex) {
      logger.error(ex);
    }
  }

  /**
   * Saves the heartbeat content to the user described location.
   *
   * @param   heartBeatContent
   */
  public void saveLog(String heartBeatContent) {
    // logDir is null when the property is absent or initialize failed before reading it.
    if (logDir == null) {
      logger.error(
                   "Unable to save log file because the logDir property has not been defined.");
    }
    else {
      (new LogFileWriter(logDir,
                         heartBeatContent)).start();
    }
  }

  /**
   * The URL is parsed before any thread starts, so a malformed address throws to the caller.
   */
  public void sendCallback(String callbackAddress,
                           Vector params) throws MalformedURLException {
    (new ErrorHandlerThread(new URL(callbackAddress),
                            params)).start();
  }

  /**
   * This method notifies all subscribers that the management
   * service is still alive.
   *
   * @param   params
   * @param   applicationName
   */
  public Integer notifyCommunities(Vector params,
                                   String applicationName) throws
    HeartBeatParseException {
    (new HeartbeatThread(applicationName,
                         params,
                         snmpEnabled,
                         trapTarget)).start();

    // Push interval in milliseconds. It is 0 if initialize failed before computing it.
    return new Integer(pushIntervalMillis);
  }
}
