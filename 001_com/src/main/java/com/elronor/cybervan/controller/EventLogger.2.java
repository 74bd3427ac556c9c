package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * The EventLogger class keeps the recent messages, recent logs and statuses, and passes
 * them on to the status display when it is shown.
 */
public class EventLogger implements ControllerConstants2, ControllerConstants
{
   private static ResourceBundle resources = Toolbox.getResourceBundle();
   /**
    * Both lists keep only their 15 newest entries.
    */
   private static final int maxRecentMessages = 15;
   private static final int maxRecentLogs = 15;
   private static Vector recentLogs = new Vector();
   private static Vector recentMessages = new Vector();
   private static AgentStatus display;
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
         display = new AgentStatus(ct);
      }

      display.showWindow();
   }

   /**
    * Hide the status display screen.
    */
   public static void hideDisplay()
      throws Exception
   {
      // Threads are stopped even when no window is open.
      ThreadLauncher.stop(ControllerConstants.SHUTDOWN);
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
         display.setStatus(resources.getString("CONTROLLER_DISPLAY_SCHEDULER"), resources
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
         display.setStatus(component, action, status);
      }

      // The status must be non-null. CLEARED removes the entry instead of storing it.
      if (status.equals(AgentStatus.CLEARED))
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
         display.addRecentLog(source, channel, message, CompanyRegistry.dateFormat.format(date));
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
         Vector statuses = display.getStatuses();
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
