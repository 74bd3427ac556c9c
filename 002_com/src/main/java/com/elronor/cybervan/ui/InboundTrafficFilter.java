package com.elronor.cybervan.ui;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.DbQueries;
import com.elronor.cybervan.helper.ProductDbLookup;

/**
 * Inbound traffic filter. It uses "InboundTraffic..." property keys, the received-date column for
 * the date range, and the shared dialog with the inbound title.
 */
class InboundTrafficFilter extends TrafficFilter
{

  public InboundTrafficFilter (ParentFrame frame, int filterSettingsID)
  {
    super (frame, filterSettingsID);
  }

  public final String getStartDateKey()
  {
    return "InboundTrafficFilterStartDate";
  }

  public final String getEndDateKey()
  {
    return "InboundTrafficFilterEndDate";
  }

  /**
   * @return The Key for the filter's control ID.
   */
  protected final String controlIdKey()
  {
    return "InboundTrafficFilterControlId";
  }

  /**
   * @return The Key for the filter's sender ID.
   */
  protected final String senderIdKey()
  {
    return "InboundTrafficFilterSenderId";
  }

  /**
   * @return The Key for the filter's receiver ID.
   */
  protected final String receiverIdKey()
  {
    return "InboundTrafficFilterReceiverId";
  }

  /**
   * @return The Key for the filter's direction.
   */
  protected final String directionKey()
  {
    return "InboundTrafficFilterDirection";
  }

  /**
   * @return The Key for the filter's status.
   */
  protected final String statusKey()
  {
    return "InboundTrafficFilterStatus";
  }

  /**
   * @return The Key for this filter's maximum number of records
   */
  public final String getMaxRecordsKey()
  {
    return "InboundTrafficMaxRecords";
  }

  /**
   * @see TrafficFilter#getStatusOptions
   */
  public Vector getStatusOptions()
  {
    // allLabel is listed first and is also the load() default. The two rejected labels that
    // setStatus accepts are not offered.
    Vector options = new Vector();

    options.addElement (TrafficFilter.allLabel);
    options.addElement (TrafficFilter.acknowledgedLabel);
    options.addElement (TrafficFilter.notRequestedLabel);
    options.addElement (TrafficFilter.notAcknowledgedLabel);

    return options;
  }

  /**
   * @see TrafficFilter#getControlOptions
   */
  public Vector getControlOptions()
  {
    // Here control options come from ProductDbLookup and partner options from DbQueries.
    // OutboundTrafficFilter uses the two sources the other way round.
    Vector keys = new Vector();
    Hashtable values = new Hashtable();

    ProductDbLookup.collectKeysInto (keys, values);

    Vector options = new Vector();
    for (int i = 0; i < keys.size(); ++i)
    {
      // keys fixes the order of the options. values only maps each key to its string.
      String key = (String) keys.elementAt (i);
      String string = (String) values.get (key);
      PartnerOption option = new PartnerOption (string, key);
      options.addElement (option);
    }

    return options;
  }

  /**
   * @see TrafficFilter#getPartnerOptions
   */
  public Vector getPartnerOptions()
  {
    Vector keys = new Vector();
    Hashtable values = new Hashtable();

    DbQueries.loadNamesAndValues (keys, values);

    Vector options = new Vector();
    for (int i = 0; i < keys.size(); ++i)
    {
      String key = (String) keys.elementAt (i);
      String string = (String) values.get (key);
      PartnerOption option = new PartnerOption (string, key);
      options.addElement (option);
    }

    return options;
  }

  public void showDialog (JFrame mainframe)
  {
    // Reloads stored values first, discarding unsaved changes before the dialog opens.
    load();

    TrafficFilterDialog dlg = new TrafficFilterDialog (mainframe, this, resources
        .getString("DLG_TRAFFIC_FILTER_INBOUND_TITLE"));
    dlg.setListener (new ListResultListener (this));
    dlg.show();
  }

  public int buildQuery (DbQuery base)
  {
    // return value
    int ret = 0;

    // the end date is inclusive, so one day (in ms) is added
    long start = 0L, end = 0L;
    // A date left null keeps its bound at 0, which buildDateClause skips.
    if (getStartDate() != null)
      start = DateUtil.getMillis (getStartDate());
    if (getEndDate() != null)
      end = DateUtil.getMillis (getEndDate()) + 86400000L;

    // columns: received date, control ID, acknowledged, sender ID, receiver ID
    ret = buildFilterQuery (base, start, end, 5121, 5126,
                            5128, 5120,
                            5130);
    return ret;
  }
}
