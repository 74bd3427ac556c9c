package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.helper.EventMessageResolver;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Provides methods to send persistent, searchable events.
 * The EventLogger class keeps the recent messages, recent logs and statuses, and passes
 * them on to the status display when it is shown.
 */
public class EventLogger implements ControllerConstants2, ControllerConstants {
  /**
   * Maps message particulars, company name and partner name to the time of the last alert sent for
   * them. The map is shared by all callers.
   */
  private static Hashtable recentEvents = new Hashtable();
  /**
   * Off by default. Only when enabled are events above level 1 kept off the console, database and
   * alerts.
   */
  private static boolean enabled = false;
  public static final String defaultTitle = ORMLib.getText("cyc_id_1_264"); //$NON-NLS-1$

  public static void setEnabled(boolean en) {
    enabled = en;
  }

  public static boolean isEnabled() {
    return enabled;
  }

  /**
   * Logs an event that is associated with a particular company and partner. Companies and partners will be looked up (in CompanyRegistry) if
   * necessary. The event is written to the database if appropriate.
   * 
   * @param company
   *          Associated company (may be null).
   * @param partner
   *          Trading partner (may be null).
   * @param evt
   *          An event constant.
   * @param source
   *          Source of the event.
   * @param object
   *          Object involved (such as process or table) or null.
   * @param title
   *          Title of the event; the resolved message is used when empty.
   * @param stat
   *          Event status code.
   * @param change
   *          Change message.
   * @param doc
   *          Associated document, or null.
   * @param t
   *          Throwable to record, or null.
   * @param patience
   *          Whether an alert may be sent for this event.
   * @return the event description
   */
  static public InterchangeEventDescription logEvent(Company company, CompanyBase partner, String evt, String source, String object,
      String title, int stat, String change, IntegrationDocument doc, Throwable t, boolean patience) {
    InterchangeEventDescription eventDesc = null;
    // Stays true unless logging is enabled and the level is above 1. When false, the description
    // is only built and returned.
    boolean devMode = true;
    String explanation = ""; //$NON-NLS-1$
    int eventCode = -1;
    // The category level from stat gates every output below, and its message replaces a null or
    // empty title.
    int type_level = EventMessageResolver.getInstance().getCategory(stat);
    String message = EventMessageResolver.getInstance().getMessageForCategory(stat, type_level);

    if (title == null || title.length() == 0) {
      title = message;
    }

    if (isEnabled() && type_level > 1) {
      // Levels above 1 are not sent to the console, database or alerts.
      devMode = false;
    }

    try {
      // Falls back to the first registered company, which can still be null.
      if (company == null) {
        company = CompanyRegistry.getFirstCompany();
      }

      // If the company is the document's sender, the partner is the receiver; otherwise it is the
      // sender.
      if (partner == null && company != null && doc != null) {
        // Look up the partner from the document when the company is known.
        if (company.getPartnerId().equals(doc.getSenderId().getId())) {
          partner = CompanyRegistry.findPartnerByAnyId(doc.getReceiverId().getId());
        } else {
          partner = CompanyRegistry.findPartnerByAnyId(doc.getSenderId().getId());
        }
      }

      Date time = new Date(System.currentTimeMillis());

      // At memory check level 0, non-informational events get a fresh Throwable so the calling
      // stack is recorded.
      if (t == null && CompanyRegistry.memoryCheckLevel == 0) {
        // If memory checking is on, add the throwable to the event, to help in troubleshooting.
        if (type_level > 1) {
          // Only add a stack to non-informational items.
          t = new Throwable();
        }
      }

      eventDesc = new InterchangeEventDescription(company, partner, evt, source, object, type_level, title, message, change, time, doc, t,
          stat);

      // Output only at or above the memory check level; for example, level 2 hides level 1 events.
      if (type_level >= CompanyRegistry.memoryCheckLevel && devMode) {
        System.out.println(eventDesc.getConsoleMessage());
      }

      if (type_level >= CompanyRegistry.memoryCheckLevel && devMode && Toolbox.getDbConnectionLogging() != null) {
        // A database failure is only printed, so alerts still go out.
        try {
          DocumentEventLogger.logEvent(company, eventDesc);
        } catch (Exception e) {
          Toolbox.printStackTraceIfDebugMode(e);
        }
      }

      if (type_level > 1) {
        // This is an "alertable" event.
        if (type_level >= CompanyRegistry.memoryCheckLevel && devMode) {
          logIfNew(company, partner, eventDesc, patience);
        }
      }

      // When the memory check level is 0, the stack trace is printed to the console.
      if (CompanyRegistry.memoryCheckLevel == 0 && devMode && type_level > 1) {
        if (t != null) {
          t.printStackTrace();
        }
      }
    } catch (Exception e) {
      Toolbox.printStackTraceIfDebugMode(e);
    }
    return eventDesc;
  }

  /**
   * Log the event passed as arguments for all companies defined in cybervan
   */
  static public InterchangeEventDescription logEventForAllProfiles(CompanyBase partner, String evt, String source, String object,
      String title, int stat, String change, IntegrationDocument doc, Throwable t, boolean patience) {
    // Returns the description for the last non-null company only, or null if there are none.
    InterchangeEventDescription retEvent = null;
    
    Vector companies = CompanyRegistry.companies;
    for (int i = 0, count = companies.size();i < count; i++)
    {
      Company c = (Company) companies.get(i);
      if ( c != null )
      {      
        retEvent = logEvent(c, partner, evt, source, object, title, stat, change, doc, t, patience);
      }
    }
    return (retEvent);
  }

  /**
   * If the event is sufficiently different from a recent event, log and send alerts.
   */
  private static void logIfNew(Company company, CompanyBase partner, InterchangeEventDescription eventDesc, boolean patience) {
    String code = eventDesc.getMessageParticulars();

    // If this message has been logged in the recent past, squelch it.
    String cpName = Toolbox.getProfileNameForDisplay(company);
    String prName = Toolbox.getProfileNameForDisplay(partner);
    // Parts are joined without a separator.
    String name = new StringBuffer().append(code).append(cpName).append(prName).toString();
    java.util.Date lastDate = (java.util.Date) recentEvents.get(name);
    long secs = -1;

    if (lastDate != null) {
      // Minutes within which a repeat is not alerted; 0 turns suppression off. With 5, an event
      // 359 s after the last alert gives 5 minutes by integer division and is suppressed, while
      // 370 s gives 6 and alerts.
      int pollConst = CompanyRegistry.pollCount; //poll count as a frequency, in minutes.
      if (pollConst != 0) {
        long delta = eventDesc.getTime() - lastDate.getTime();
        secs = delta / 1000L;

        if ((secs / 60L) <= pollConst) {
          //This event has already been alerted recently; only write it to the database.
          if (eventDesc.getLevel() >= CompanyRegistry.memoryCheckLevel && Toolbox.getDbConnectionLogging() != null) {
            try {
              DocumentEventLogger.logEvent(company, eventDesc);
            } catch (Exception e) {
              Toolbox.printStackTraceIfDebugMode(e);
            }
          }
          return;
        }
      }
    }
    // The time is stored only after an alert is actually sent. A failed alert, or patience false,
    // leaves the next occurrence unsuppressed.
    if (patience) {
      if (EventAlerter.sendAlert(company, (partner instanceof Partner) ? (Partner) partner : null, eventDesc)) {
        recentEvents.put(name, new Date(eventDesc.getTime()));
      }
    }
  }

  /**
   * Clear the hash table of recent events.
   */
  public static void clearRecentEvents() {
    // Lets the next occurrence of every event alert at once.
    recentEvents.clear();
  }

   private static ResourceBundle resources = Toolbox.getResourceBundle();
   /**
    * Both lists keep only their 15 newest entries.
    */
   private static final int maxRecentMessages = 15;
   private static final int maxRecentLogs = 15;
   private static Vector recentLogs = new Vector();
   private static Vector recentMessages = new Vector();
   private static ControllerDisplayWindow display;
   /**
    * Keyed as "component:action". Statuses are kept here so they can be reported when no display
    * window exists.
    */
   private static Hashtable pendingStatuses = new Hashtable();

   /**
    * Show the status display screen.
    * 
    * @param ct
    *           The controller object used to callback to the main code.
    */
   public static void showDisplay(CyberVanController ct)
      throws Exception
   {
      if (display == null)
      {
         // The window is created once and reused. hideDisplay drops it, so the next call builds a
         // new one.
         display = new ControllerDisplayWindow(ct);
      }

      display.refreshDisplay();
   }

   /**
    * Hide the status display screen.
    */
   public static void hideDisplay()
      throws Exception
   {
      // Threads are stopped even when no window is open.
      ThreadGroupManager.stopWorkers();
      if (display != null)
      {
         display.setVisible(false);
         display.dispose();
         display = null;
      }
   }

   /**
    * Update the display window with new information about the scheduler status.
    * 
    * @param status
    *           The status of the scheduler.
    */
   public static void setSchedulerStatus(String status)
   {
      if (display != null)
      {
         display.queueTransactionUpdate(resources.getString("CONTROLLER_DISPLAY_SCHEDULER"), resources
            .getString("CONTROLLER_DISPLAY_SYSTEM"), status);
      }

      // Recorded whether or not the window is shown, so getDisplayStatuses can report it later.
      pendingStatuses.put(ORMLib.getText("cyc_id_2_118"), status);
   }

   /**
    * Update the display window with new information about activity.
    * 
    * @param component
    *           The component reporting this status.
    * @param action
    *           What the component is doing.
    * @param status
    *           The status of the activity.
    */
   public static void setStatus(String component, String action, String status)
   {
      if (display != null)
      {
         display.queueTransactionUpdate(component, action, status);
      }

      // The status must be non-null. STOPPED removes the entry instead of storing it.
      if (status.equals(ControllerDisplayWindow.STOPPED_LABEL))
      {
         pendingStatuses.remove(component + ":" + action);
      }
      else
      {
         pendingStatuses.put(component + ":" + action, status);
      }
   }

   /**
    * Record a log event for later display.
    * 
    * @param date
    *           Time of the event
    * @param message
    *           The text of the message to log
    */
   public static void addRecentMessage(Date date, String message)
   {
      synchronized (recentMessages)
      {
         // The oldest entry is dropped after each add, so the list never exceeds 15. The date is
         // not stored.
         recentMessages.addElement(message);
         if (recentMessages.size() > maxRecentMessages)
         {
            recentMessages.removeElementAt(0);
         }
      }
   }

   /**
    * Get the contents of the recent message list.
    */
   public static String[] getRecentMessages()
   {
      synchronized (recentMessages)
      {
         // Copied under the list lock, oldest entry first.
         int size = recentMessages.size();
         if (size == 0)
         {
            return new String[0];
         }

         String[] retval = new String[size];
         for (int i = 0; i < size; i++)
         {
            retval[i] = (String)recentMessages.elementAt(i);
         }
         return retval;
      }
   }

   /**
    * Record a log event for later display.
    * 
    * @param source
    *           The source of the log event
    * @param channel
    *           The channel of the log event
    * @param message
    *           The text of the message to log
    * @param date
    *           Time of the event
    */
   public static void addRecentLog(String source, String channel, String message, Date date)
   {
      if (display != null)
      {
         display.queueAgentUpdate(source, channel, message, CompanyRegistry.dateFormat.format(date));
      }

      synchronized (recentLogs)
      {
         // Kept as one space-joined string: source, channel, message, then the formatted date.
         recentLogs.addElement(source + " " + channel + " " + message + " "
            + CompanyRegistry.dateFormat.format(date));
         if (recentLogs.size() > maxRecentLogs)
         {
            recentLogs.removeElementAt(0);
         }
      }
   }

   /**
    * Get the contents of the recent log list.
    */
   public static String[] getRecentLogs()
   {
      synchronized (recentLogs)
      {
         // Copied under the list lock, oldest entry first.
         int size = recentLogs.size();
         if (size == 0)
         {
            return new String[0];
         }

         String[] retval = new String[size];
         for (int i = 0; i < size; i++)
         {
            retval[i] = (String)recentLogs.elementAt(i);
         }
         return retval;
      }
   }

   /**
    * Get the list of current statuses displayed on the agent's UI.
    */
   public static String[] getDisplayStatuses()
   {
      String[] retval;

      if (display != null)
      {
         // With a window open, its own statuses are returned as they are.
         Vector statuses = display.getAgentData();
         int size = statuses.size();
         retval = new String[size];
         for (int i = 0; i < size; i++)
         {
            retval[i] = (String)statuses.elementAt(i);
         }
         return retval;
      }

      // Locks the Hashtable's own monitor, which its put and remove also use, so the size and keys
      // stay consistent while copying.
      synchronized (pendingStatuses)
      {
         Enumeration keys = pendingStatuses.keys();
         // Three slots per entry: component, action, status. The order follows Hashtable
         // enumeration and is unspecified.
         retval = new String[pendingStatuses.size() * 3];

         int idx = 0;

         while (keys.hasMoreElements())
         {
            retval[idx] = (String)keys.nextElement();
            retval[idx + 1] = "";
            retval[idx + 2] = (String)pendingStatuses.get(retval[idx]);
            // Splits at the first colon, so "Scheduler:Poll" gives "Scheduler" and "Poll". A key
            // without a colon keeps an empty action.
            int colon = retval[idx].indexOf(":");
            if (colon != -1)
            {
               retval[idx + 1] = retval[idx].substring(colon + 1);
               retval[idx] = retval[idx].substring(0, colon);
            }

            idx += 3;
         }
      }

      return retval;
   }

}
