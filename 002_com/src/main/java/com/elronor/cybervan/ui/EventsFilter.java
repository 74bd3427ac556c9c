package com.elronor.cybervan.ui;

import javax.swing.JFrame;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.GenericProperties;

/**
 * Event log filter. Service and level are matched as exact strings. Unlike the audit and traffic
 * filters, an empty string, not an all label, means no restriction.
 */
class EventsFilter extends FilterSettings implements FilterSetting, Persistable
{

  private String service;

  private String level;

  public EventsFilter (ParentFrame frame, int filterSettingsID)
  {
    super (frame, filterSettingsID);

    // Loads in the constructor so a new filter starts from the stored values.
    load();
  }

  public final String getStartDateKey()
  {
    return "EventsFilterStartDate";
  }

  public final String getEndDateKey()
  {
    return "EventsFilterEndDate";
  }

  /**
   * @return The Key for this filter's (Event) service.
   */
  private final String serviceKey()
  {
    return "EventsFilterService";
  }

  /**
   * @return The Key for this filter's (Event's) level.
   */
  private final String levelKey()
  {
    return "EventsFilterLevel";
  }

  /**
   * @return The Key for this filter's maximum number of records
   */
  public final String getMaxRecordsKey()
  {
    return "EventsMaxRecords";
  }

  public void showDialog (JFrame mainframe)
  {
    // Reloads stored values first, discarding unsaved changes before the dialog opens.
    load();
    FilterDialog dlg = new EventsFilterDialog (mainframe, this);
    dlg.setListener (new FilterResultListener (this));
    dlg.show();
  }

  /**
   * Loads the dialog values from the GenericProperties instance.
   */
  public void load()
  {
    super.load();
    // load values from the properties
    GenericProperties props = GenericProperties.getInstance();

    // A missing key defaults to "", which isFiltered and buildQuery treat as unset.
    level = props.getProperty (getPrefix() + levelKey(), "");
    service = props.getProperty (getPrefix() + serviceKey(), "");
  }

  /**
   * Saves the dialog values to the GenericProperties instance.
   */
  public void save()
  {
    super.save();

    // save the values to the properties
    GenericProperties props = GenericProperties.getInstance();
    props.setProperty (getPrefix() + levelKey(), level);
    props.setProperty (getPrefix() + serviceKey(), service);
    props.saveProperties();
  }

  /**
   * @return the service
   */
  public final String getService()
  {
    return service;
  }

  /**
   * @param service
   *          the service to set
   */
  public final void setService (String service)
  {
    // Stored as given, including null. isFiltered and buildQuery treat null and empty alike as
    // unset.
    this.service = service;
  }

  /**
   * @return the level
   */
  public final String getLevel()
  {
    return level;
  }

  /**
   * @param level
   *          the level to set
   */
  public final void setLevel (String level)
  {
    this.level = level;
  }

  /**
   * @return <code>true</code> if any filter criterion is set,
   *         <code>false</code> if viewing all events
   */
  public boolean isFiltered()
  {
    if (super.isFiltered()) return true;

    if ((service != null) && !(service.length() == 0)) return true;

    if ((level != null) && !(level.length() == 0)) return true;

    return false;
  }

  public int buildQuery (DbQuery base)
  {
    // the end date is inclusive, so one day (in ms) is added
    long start = 0, end = 0;
    if (getStartDate() != null) start = DateUtil.getMillis (getStartDate());
    // One day is 86,400,000 ms, added so the whole end date is included.
    if (getEndDate() != null) end = DateUtil.getMillis (getEndDate()) + 86400000L;

    // logical codes: 100 and, 102/103 open/close group;
    // comparison codes: 200 equals, 204 less or equal, 205 greater or equal
    WhereClause where = null;
    // A bound of 0 means no bound. Both bounds use the same time column.
    if (start != 0)
    {
      if (where == null)
        where = new WhereClause();
      else
        where.addLogical (100);
      where.addLogical (102);
      where.addRawCondition (base.columnName (4352), WhereClause.GREATER_OR_EQUAL,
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
      where.addRawCondition (base.columnName (4352), WhereClause.LESS_OR_EQUAL,
                             Long.toString (end));
      where.addLogical (103);
    }
    // Only a non-empty value adds a condition, consistent with isFiltered.
    if ((service != null) && (service.length() > 0))
    {
      if (where == null)
        where = new WhereClause();
      else
        where.addLogical (100);
      where.addLogical (102);
      where.addCondition (base.columnName (4353), WhereClause.EQUALS, service);
      where.addLogical (103);
    }
    if ((level != null) && (level.length() > 0))
    {
      if (where == null)
        where = new WhereClause();
      else
        where.addLogical (100);
      where.addLogical (102);
      where.addCondition (base.columnName (4354), WhereClause.EQUALS, level);
      where.addLogical (103);
    }

    base.setWhere (where);
    // Events use query type 1. The audit and both traffic filters end up with type 2.
    base.setQueryType (1);
    base.execute();

    return base.getResultCount();
  }

}
