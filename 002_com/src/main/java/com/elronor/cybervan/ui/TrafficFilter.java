package com.elronor.cybervan.ui;

import java.text.Collator;
import java.util.Vector;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.GenericProperties;

/**
 * Shared base for the inbound and outbound traffic filters. Subclasses supply the property keys,
 * option lists and column ids. buildFilterQuery turns the stored criteria into one AND-joined
 * WHERE clause.
 */
abstract class TrafficFilter extends FilterSettings implements FilterSetting, Persistable
{

  private String controlId;

  private String senderId;
  private String receiverId;
  private String direction;
  private String status;

  /**
   * setStatus accepts only these labels. Any other value becomes allLabel.
   */
  public static final String allLabel = resources.getString("DLG_TRAFFIC_FILTER_ALL");
  public static final String acknowledgedLabel = resources.getString("DLG_TRAFFIC_FILTER_ACKNOWLEDGED");
  public static final String notRequestedLabel = resources.getString("DLG_TRAFFIC_FILTER_ACK_NOT_REQUESTED");
  public static final String notAcknowledgedLabel = resources.getString("DLG_TRAFFIC_FILTER_NOT_ACKNOWLEDGED");
  public static final String rejectedLabel = resources.getString("DLG_TRAFFIC_FILTER_REJECTED");
  public static final String rejectedOrNotAckLabel = resources.getString("DLG_TRAFFIC_FILTER_REJ_OR_NOT_ACK");

  public TrafficFilter (ParentFrame frame, int filterSettingsID)
  {
    super (frame, filterSettingsID);

    // load() runs here, before any subclass field initializer or constructor body. Subclass key
    // methods must therefore return constants and not read subclass fields.
    load();
  }

  /**
   * @return The Key for the filter's control ID.
   */
  protected abstract String controlIdKey();

  /**
   * @return The Key for the filter's sender ID.
   */
  protected abstract String senderIdKey();

  /**
   * @return The Key for the filter's receiver ID.
   */
  protected abstract String receiverIdKey();

  /**
   * @return The Key for the filter's direction.
   */
  protected abstract String directionKey();

  /**
   * @return The Key for the filter's status.
   */
  protected abstract String statusKey();

  public abstract Vector getStatusOptions();

  public abstract Vector getPartnerOptions();

  public abstract Vector getControlOptions();

  /**
   * @return <code>true</code> if this filter supports the direction option,
   *         <code>false</code> otherwise.
   */
  public boolean supportsDirection()
  {
    // With the default false, direction is ignored by isFiltered. buildFilterQuery never reads
    // direction.
    return false;
  }

  /**
   * @return <code>true</code> if this filter supports the status option,
   *         <code>false</code> otherwise.
   */
  public boolean supportsStatus()
  {
    return true;
  }

  public void load()
  {
    super.load();

    // load values from the properties
    GenericProperties props = GenericProperties.getInstance();

    // The control ID defaults to "", which means none. Sender and receiver default to the dialog's
    // all label, direction to its both label, and status to this class's allLabel.
    controlId = props.getProperty (getPrefix() + controlIdKey(), "");
    senderId = props.getProperty (getPrefix() + senderIdKey(), TrafficFilterDialog.allLabel);
    receiverId = props.getProperty (getPrefix() + receiverIdKey(), TrafficFilterDialog.allLabel);
    direction = props.getProperty (getPrefix() + directionKey(), TrafficFilterDialog.bothLabel);
    status = props.getProperty (getPrefix() + statusKey(), allLabel);
  }

  public void save()
  {
    super.save();

    // save the values to the properties
    GenericProperties props = GenericProperties.getInstance();

    // A null control ID is not written, so the previously stored value stays and comes back on the
    // next load().
    if (controlId != null)
      props.setProperty (getPrefix() + controlIdKey(), controlId);

    props.setProperty (getPrefix() + senderIdKey(), senderId);
    props.setProperty (getPrefix() + receiverIdKey(), receiverId);
    props.setProperty (getPrefix() + directionKey(), direction);
    props.setProperty (getPrefix() + statusKey(), status);
    props.saveProperties();
  }

  /**
   * @return the controlId
   */
  public final String getControlId()
  {
    return controlId;
  }

  /**
   * @param controlId
   *          the controlId to set
   */
  public final void setControlId (String controlId)
  {
    this.controlId = controlId;
  }

  /**
   * @return the senderId
   */
  public final String getSenderId()
  {
    return senderId;
  }

  /**
   * @return the receiverId
   */
  public final String getReceiverId()
  {
    return receiverId;
  }

  /**
   * @param senderId
   *          the senderId to set
   */
  public final void setSenderId (String senderId)
  {
    if (senderId == null || senderId.length() == 0)
      this.senderId = TrafficFilterDialog.allLabel;
    else
      this.senderId = senderId;

  }

  /**
   * @param receiverId
   *          the receiverId to set
   */
  public final void setReceiverId (String receiverId)
  {
    if (receiverId == null || receiverId.length() == 0)
      this.receiverId = TrafficFilterDialog.allLabel;
    else
      this.receiverId = receiverId;
  }

  /**
   * @return the direction
   */
  public final String getDirection()
  {
    return direction;
  }

  /**
   * @param direction
   *          the direction to set
   */
  public final void setDirection (String direction)
  {
    Collator coll = Collator.getInstance();

    // && binds tighter than ||, so this reads: null, empty, or none of both/inbound/outbound. Any
    // such value becomes bothLabel.
    if (direction == null || direction.length() == 0 ||
        (!coll.equals (direction, TrafficFilterDialog.bothLabel) && !coll.equals (direction,
                                                                                  TrafficFilterDialog.inboundLabel)) &&
        !coll.equals (direction, TrafficFilterDialog.outboundLabel))
      this.direction = TrafficFilterDialog.bothLabel;
    else
      this.direction = direction;
  }

  /**
   * @return the status
   */
  public final String getStatus()
  {
    return status;
  }

  /**
   * @param status
   *          the status to set
   */
  public final void setStatus (String status)
  {
    Collator coll = Collator.getInstance();

    // Same pattern: anything other than the five status labels becomes allLabel. rejectedLabel is
    // accepted even though neither subclass offers it as an option.
    if (status == null ||
        status.length() == 0 ||
        !(coll.equals (status, acknowledgedLabel) || coll.equals (status, notRequestedLabel) || coll.equals (status,
                                                                                                             notAcknowledgedLabel)) &&
        !coll.equals (status, rejectedLabel) && !coll.equals (status, rejectedOrNotAckLabel))
      this.status = allLabel;
    else
      this.status = status;
  }

  /**
   * @return <code>true</code> if any filter criterion is set,
   *         <code>false</code> if viewing all traffic
   */
  public boolean isFiltered()
  {
    boolean retVal = false;

    Collator coll = Collator.getInstance();

    if (super.isFiltered())
    {
      retVal = true;
    }
    else if (controlId != null && controlId.length() != 0)
    {
      retVal = true;
    }
    else if ((senderId != null && senderId.length() != 0) && !coll.equals (senderId, TrafficFilterDialog.allLabel))
    {
      retVal = true;
    }
    else if ((receiverId != null && receiverId.length() != 0) && !coll.equals (receiverId, TrafficFilterDialog.allLabel))
    {
      retVal = true;
    }
    else if (supportsDirection() && direction != null && direction.length() != 0
             && !coll.equals (direction, TrafficFilterDialog.bothLabel))
    {
      retVal = true;
    }
    else if (supportsStatus() && status != null && status.length() != 0 && !coll.equals (status, allLabel))
    {
      retVal = true;
    }

    return retVal;
  }

  public abstract int buildQuery (DbQuery base);

  /**
   * Helper method to build queries.
   */
  protected int buildFilterQuery (DbQuery base, long start, long end, int timeField, int controlIdField,
      int statusField, int senderIdField, int receiverIdField)
  {
    // The rejected check runs before anything is set on base, so base is neither given a clause
    // nor executed, and 0 is returned.
    Collator coll = Collator.getInstance();

    // rejected status is a special case, no query is run
    if (coll.equals (status, rejectedLabel)) return 0;

    // return value
    int ret = 0;

    // where clause
    WhereClause where = null;

    // build the date range clause and return the where clause
    where = buildDateClause (base, start, end, timeField, controlIdField);

    // logical codes: 100 and, 102/103 open/close group;
    // comparison codes: 200 equals, 201 not equals
    if (!coll.equals (senderId, TrafficFilterDialog.allLabel))
    {
      // Sender and receiver are skipped when they equal the dialog's all label. Otherwise they are
      // matched exactly, ANDed and grouped like the date clauses.
      if (where == null)
        where = new WhereClause();
      else
        where.addLogical (100);
      where.addLogical (102);
      where.addCondition (base.columnName (senderIdField), WhereClause.EQUALS, senderId);
      where.addLogical (103);
    }

    if (!coll.equals (receiverId, TrafficFilterDialog.allLabel))
    {
      if (where == null)
        where = new WhereClause();
      else
        where.addLogical (100);
      where.addLogical (102);
      where.addCondition (base.columnName (receiverIdField), WhereClause.EQUALS, receiverId);
      where.addLogical (103);
    }

    String statusDatabaseField = base.columnName (statusField);
    if (!coll.equals (status, allLabel))
    {
      if (where == null)
        where = new WhereClause();
      else
        where.addLogical (100);
      where.addLogical (102);
      // Both of these labels give the same clause: status is neither the acknowledged value 1 nor
      // the not-requested value 3, inside one group.
      if (coll.equals (status, notAcknowledgedLabel) || coll.equals (status, rejectedOrNotAckLabel))
      {
        where.addRawCondition (statusDatabaseField, WhereClause.NOT_EQUALS, "1");
        where.addLogical (100);
        where.addRawCondition (statusDatabaseField, WhereClause.NOT_EQUALS, "3");
      }
      else if (coll.equals (status, acknowledgedLabel))
      {
        where.addRawCondition (statusDatabaseField, WhereClause.EQUALS, "1");
      }
      else if (coll.equals (status, notRequestedLabel))
      {
        where.addRawCondition (statusDatabaseField, WhereClause.EQUALS, "3");
      }
      where.addLogical (103);
    }

    // where is null when no criterion applies. Query type example: 5121 is 0x1401 and 5889 is
    // 0x1701, both with low byte 1, so both traffic filters use type 2.
    base.setWhere (where);
    // the query type follows from the low byte of the time column id
    base.setQueryType ((timeField & 0xFF) + 1);
    base.execute();

    ret = base.getResultCount();

    return ret;
  }

  /**
   * Helper to build the date range and control ID clauses.
   */
  protected WhereClause buildDateClause (DbQuery base, long start, long end, int timeField, int controlIdField)
  {
    // Returns null when there is no start, no end and no control ID. A start or end of 0 counts as
    // absent.
    WhereClause where = null;

    // logical codes: 100 and, 102/103 open/close group;
    // comparison codes: 200 equals, 204 less or equal, 205 greater or equal
    if (start != 0)
    {
      if (where == null)
        where = new WhereClause();
      else
        where.addLogical (100);
      where.addLogical (102);
      where.addRawCondition (base.columnName (timeField), WhereClause.GREATER_OR_EQUAL, Long.toString (start));
      where.addLogical (103);

    }

    if (end != 0)
    {
      if (where == null)
        where = new WhereClause();
      else
        where.addLogical (100);
      where.addLogical (102);
      where.addRawCondition (base.columnName (timeField), WhereClause.LESS_OR_EQUAL, Long.toString (end));
      where.addLogical (103);
    }

    // A non-empty control ID is matched by exact equality.
    if (controlId != null && controlId.length() > 0)
    {
      if (where == null)
        where = new WhereClause();
      else
        where.addLogical (100);
      where.addLogical (102);
      where.addCondition (base.columnName (controlIdField), WhereClause.EQUALS, controlId);
      where.addLogical (103);
    }

    return where;
  }

}
