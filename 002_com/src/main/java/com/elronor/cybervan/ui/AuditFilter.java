/*
 * Holds the audit-log filter (a date range, user, target type and action), keeps it in the shared
 * properties under prefixed keys, and turns it into a database query. The constructor fills two
 * label-to-code tables, then calls load; showDialog reloads and opens the editing dialog. The
 * setters turn empty input into the "all" label, which isFiltered and buildQuery read as "no
 * criterion". buildQuery maps the chosen type and action labels to numeric codes through the
 * tables, so those two values must be keys of the tables when a query is built.
 */
package com.elronor.cybervan.ui;

import java.text.Collator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.GenericProperties;

class AuditFilter extends FilterSettings implements FilterSetting, Persistable
{
  private String userId;
  private String type;
  private String action;

  public static final String allLabel = resources.getString("DLG_AUDIT_FILTER_ALL");

  private Hashtable paneLabels = new Hashtable();
  private Hashtable eventLabels = new Hashtable();

  public AuditFilter (ParentFrame frame, int filterSettingsID)
  {
    super (frame, filterSettingsID);

    // The tables are filled before load, so the label-to-code lookups exist before any caller
    // reaches buildQuery.
    populatePanes();
    populateEvents();
    load();
  }

  public final String getStartDateKey()
  {
    return "AuditFilterStartDate";
  }

  public final String getEndDateKey()
  {
    return "AuditFilterEndDate";
  }

  /**
   * @return The Key for this filter's (Audit) user ID.
   */
  protected final String userIdKey()
  {
    return "AuditFilterUserId";
  }

  /**
   * @return The Key for this filter's (Audit) target type.
   */
  protected final String typeKey()
  {
    return "AuditFilterType";
  }

  /**
   * @return The Key for this filter's (Audit) action.
   */
  protected final String actionKey()
  {
    return "AuditActionAction";
  }

  /**
   * @return The Key for this filter's maximum number of records 
   */
  public final String getMaxRecordsKey()
  {
    return "AuditMaxRecords";
  }

  public void showDialog (JFrame mainframe)
  {
    // Reloading first makes the dialog show the stored values, so in-memory changes not yet saved
    // are dropped.
    load();
    FilterDialog dlg = new AuditFilterDialog (mainframe, this);
    dlg.setListener (new AuditFilterOkListener (this));
    dlg.show();
  }

  public void load()
  {
    super.load();

    GenericProperties props = GenericProperties.getInstance();
    // A missing property falls back to the "all" label, so a filter that was never saved matches
    // every user, type and action.
    userId = props.getProperty (getPrefix() + userIdKey(), AuditFilterDialog.allLabel);
    type = props.getProperty (getPrefix() + typeKey(), AuditFilterDialog.allLabel);
    action = props.getProperty (getPrefix() + actionKey(), AuditFilterDialog.allLabel);
  }

  public void save()
  {
    // The date range is stored by the superclass first. saveProperties below then writes
    // everything to storage in one call.
    super.save();

    GenericProperties props = GenericProperties.getInstance();
    props.setProperty (getPrefix() + userIdKey(), userId);
    props.setProperty (getPrefix() + typeKey(), type);
    props.setProperty (getPrefix() + actionKey(), action);

    props.saveProperties();
  }

  /**
   * @return the userId
   */
  public final String getUserId()
  {
    return userId;
  }

  /**
   * @param userId
   *          the user ID to set
   */
  public final void setUserId (String userId)
  {
    // Null or empty becomes the "all" label, because buildQuery compares against that label and
    // not against empty.
    if (userId == null || userId.length() == 0)
      this.userId = AuditFilterDialog.allLabel;
    else
      this.userId = userId;
  }

  /**
   * @return the type (Activator, Company, etc).
   */
  public final String getType()
  {
    return type;
  }

  /**
   * @param type
   *          the type to set
   */
  public final void setType (String type)
  {
    if (type == null || type.length() == 0)
      this.type = AuditFilterDialog.allLabel;
    else
      this.type = type;

  }

  /**
   * @return the action (add, delete, etc)
   */
  public final String getAction()
  {
    return action;
  }

  /**
   * @param action
   *          the action to set
   */
  public final void setAction (String action)
  {
    if (action == null || action.length() == 0)
      this.action = AuditFilterDialog.allLabel;
    else
      this.action = action;
  }

  /**
   * @return the paneLabels
   */
  public Vector getPaneLabels()
  {
    // Only the display labels (the keys) are returned, in Hashtable enumeration order, which is
    // unspecified. A caller wanting sorted labels must sort them itself.
    Vector v = new Vector();

    if (paneLabels != null)
    {
      Enumeration keys = paneLabels.keys();

      while (keys.hasMoreElements())
      {
        Object o = keys.nextElement();
        v.addElement(o);
      }

      return v;
    }

    return v;
  }

  /**
   * @return the eventLabels
   */
  public Vector getEventLabels()
  {
    Vector v = new Vector();

    if (eventLabels != null)
    {
      Enumeration keys = eventLabels.keys();

      while (keys.hasMoreElements())
      {
        Object o = keys.nextElement();
        v.addElement(o);
      }

      return v;
    }

    return v;
  }

  /**
   * @return <code>true</code> if any filter criterion is set,
   *         <code>false</code> otherwise
   */
  public boolean isFiltered()
  {
    boolean retVal = false;

    // Collator gives a locale-aware comparison with the localized "all" label, not a plain
    // String.equals.
    Collator coll = Collator.getInstance();

    // The checks stop at the first criterion found, so retVal only records whether some criterion
    // is set.
    if (super.isFiltered())
    {
      retVal = true;
    }
    else if ((userId != null) && !(userId.length() == 0) && !coll.equals(userId, AuditFilterDialog.allLabel))
    {
      retVal = true;
    }
    else if ((type != null) && !(type.length() == 0) && !coll.equals(type, AuditFilterDialog.allLabel))
    {
      retVal = true;
    }
    else if (!(action == null | action.length() == 0) && !coll.equals(action, AuditFilterDialog.allLabel))
    {
      retVal = true;
    }

    return retVal;
  }

  private void populatePanes()
  {
    // The display text comes from the resource bundle. The number is the code that buildQuery
    // writes into the query for that target type.
    paneLabels.put (resources.getString("PANE_AUDIT_COMPANY"), new Integer (1));
    paneLabels.put (resources.getString("PANE_AUDIT_PARAMETERS"), new Integer (5));
    paneLabels.put (resources.getString("PANE_AUDIT_SCHEDULE"), new Integer (4));
    paneLabels.put (resources.getString("PANE_AUDIT_PARTNER"), new Integer (2));
    paneLabels.put (resources.getString("PANE_AUDIT_USER"), new Integer (3));
    paneLabels.put (resources.getString("PANE_AUDIT_ACTIVATOR"), new Integer (11));
  }

  private void populateEvents()
  {
    // These action codes are used the same way, looked up by label when the action criterion is
    // built.
    eventLabels.put (resources.getString("PANE_AUDIT_ADDED"), new Integer (100));
    eventLabels.put (resources.getString("PANE_AUDIT_DELETED"), new Integer (102));
    eventLabels.put (resources.getString("PANE_AUDIT_UPDATED"), new Integer (101));

    eventLabels.put (resources.getString("PANE_AUDIT_CERT_ADDED"), new Integer (103));
    eventLabels.put (resources.getString("PANE_AUDIT_CERT_RETIRED"), new Integer (104));
    eventLabels.put (resources.getString("PANE_AUDIT_CERT_INACTIVE"), new Integer (105));
    eventLabels.put (resources.getString("PANE_AUDIT_CERT_PENDING"), new Integer (106));
    eventLabels.put (resources.getString("PANE_AUDIT_CERT_ACTIVE"), new Integer (107));
  }

  public int buildQuery (DbQuery base)
  {
    Collator coll = Collator.getInstance();

    // the end date is inclusive, so one day (in ms) is added
    long start = 0, end = 0;
    // A missing date leaves its bound at 0, and 0 later means "no bound". A date whose millis
    // value is exactly 0 is therefore also ignored.
    if (getStartDate() != null)
      start = DateUtil.getMillis (getStartDate());
    if (getEndDate() != null)
      end = DateUtil.getMillis (getEndDate()) + 86400000L;

    // logical codes: 100 and, 102/103 open/close group;
    // comparison codes: 200 equals, 204 less or equal, 205 greater or equal
    WhereClause where = null;
    // Each criterion is wrapped in its own group (102 ... 103). The clause is created for the
    // first criterion found, and each later one is joined with 100 (and).
    if (start != 0)
    {
      if (where == null)
        where = new WhereClause();
      else
        where.addLogical (100);
      where.addLogical (102);
      where.addRawCondition (base.columnName (1537), WhereClause.GREATER_OR_EQUAL,
                             Long.toString (start));
      where.addLogical (103);
    }

    if (end != 0)
    {
      if (where == null)
        where = new WhereClause();
      else
        where.addLogical (100);
      where.addLogical (102);
      where.addRawCondition (base.columnName (1537), WhereClause.LESS_OR_EQUAL,
                             Long.toString (end));
      where.addLogical (103);
    }

    // A userId other than "all" is matched with an equality condition. setUserId never leaves it
    // null or empty.
    if (!coll.equals (userId, AuditFilterDialog.allLabel))
    {
      if (where == null)
        where = new WhereClause();
      else
        where.addLogical (100);
      where.addLogical (102);
      where.addCondition (base.columnName (1536), WhereClause.EQUALS, userId);
      where.addLogical (103);
    }

    // The stored type is a display label, so its numeric code is looked up in paneLabels before
    // comparing.
    if (!coll.equals (type, AuditFilterDialog.allLabel))
    {
      if (where == null)
        where = new WhereClause();
      else
        where.addLogical (100);
      where.addLogical (102);
      where.addCondition (base.columnName (1538), WhereClause.EQUALS,
                          ((Integer) paneLabels.get (type)).toString());
      where.addLogical (103);
    }

    // The action label is turned into its code through eventLabels in the same way.
    if (!coll.equals (action, AuditFilterDialog.allLabel))
    {
      if (where == null)
        where = new WhereClause();
      else
        where.addLogical (100);
      where.addLogical (102);
      where.addCondition (base.columnName (1539), WhereClause.EQUALS,
                          ((Integer) eventLabels.get (action)).toString());
      where.addLogical (103);
    }

    // If no criterion was set, where is still null here and is passed on as null.
    base.setWhere (where);
    base.setQueryType (2);
    base.execute();

    // The result is the count reported by the query after it runs, not a list of records.
    return base.getResultCount();

  }

}
