package com.elronor.cybervan.ui;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JFrame;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.DbQueries;
import com.elronor.cybervan.helper.ProductDbLookup;

/**
 * Outbound traffic filter. It uses "OutboundTraffic..." property keys, the transmit-date column
 * for the date range, and the shared dialog with the outbound title.
 */
class OutboundTrafficFilter extends TrafficFilter
{

  public OutboundTrafficFilter (ParentFrame frame, int filterSettingsID)
  {
    super (frame, filterSettingsID);
  }

  public final String getStartDateKey()
  {
    return "OutboundTrafficFilterStartDate";
  }

  public final String getEndDateKey()
  {
    return "OutboundTrafficFilterEndDate";
  }

  /**
   * @return The Key for the filter's control ID.
   */
  protected final String controlIdKey()
  {
    return "OutboundTrafficFilterControlId";
  }

  /**
   * @return The Key for the filter's sender ID.
   */
  protected final String senderIdKey()
  {
    return "OutboundTrafficFilterSenderId";
  }

  /**
   * @return The Key for the filter's receiver ID.
   */
  protected final String receiverIdKey()
  {
    return "OutboundTrafficFilterReceiverId";
  }

  /**
   * @return The Key for the filter's direction.
   */
  protected final String directionKey()
  {
    return "OutboundTrafficFilterDirection";
  }

  /**
   * @return The Key for the filter's status.
   */
  protected final String statusKey()
  {
    return "OutboundTrafficFilterStatus";
  }

  /**
   * @return The Key for this filter's maximum number of records
   */
  public final String getMaxRecordsKey()
  {
    return "OutboundTrafficMaxRecords";
  }

  /**
   * @see TrafficFilter#getStatusOptions
   */
  public Vector getStatusOptions()
  {
    // Same four options as the inbound filter. The rejected labels are not offered.
    Vector options = new Vector();

    options.addElement (TrafficFilter.allLabel);
    options.addElement (TrafficFilter.acknowledgedLabel);
    options.addElement (TrafficFilter.notRequestedLabel);
    options.addElement (TrafficFilter.notAcknowledgedLabel);

    return options;
  }

  /**
   * @see TrafficFilter#getPartnerOptions
   */
  public Vector getPartnerOptions()
  {
    // Partner options come from ProductDbLookup here. InboundTrafficFilter uses that source for
    // control options instead.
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
   * @see TrafficFilter#getControlOptions
   */
  public Vector getControlOptions()
  {
    Vector keys = new Vector();
    Hashtable values = new Hashtable();

    // Control options come from DbQueries here. InboundTrafficFilter uses that source for partner
    // options.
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
        .getString("DLG_TRAFFIC_FILTER_OUTBOUND_TITLE"));
    dlg.setListener (new CloseOkCallback (this));
    dlg.show();
  }

  public int buildQuery (DbQuery base)
  {
    // return value
    int ret = 0;

    // the end date is inclusive, so one day (in ms) is added
    long start = 0L, end = 0L;
    // A date left null keeps its bound at 0, which buildDateClause skips. The time column 5889 has
    // low byte 1, so the query type is 2.
    if (getStartDate() != null)
      start = DateUtil.getMillis (getStartDate());
    if (getEndDate() != null)
      end = DateUtil.getMillis (getEndDate()) + 86400000L;

    // columns: transmit date, control ID, acknowledged, sender ID, receiver ID
    ret = buildFilterQuery (base, start, end, 5889, 5894,
                            5896, 5898,
                            5888);

    return ret;
  }

}
