package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.helper.EventMessageResolver;
import com.elronor.cybervan.helper.Toolbox;

import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Provides methods to send persistent, searchable events.
 */
public class EventLogger implements ControllerConstants2 {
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
  static public InterchangeEventDescription logEvent(Company company, Partner partner, String evt, String source, String object,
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
  static public InterchangeEventDescription logEventForAllProfiles(Partner partner, String evt, String source, String object,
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
  private static void logIfNew(Company company, Partner partner, InterchangeEventDescription eventDesc, boolean patience) {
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
      if (EventAlerter.sendAlert2(company, partner, eventDesc)) {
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

}
