/*
 * Supplies the filter settings and the database query for the rejected-traffic view. Each key
 * method names a distinct property name for one setting, and the dialog edits those settings.
 * buildQuery converts the start and end dates to milliseconds and passes them, with fixed column
 * identifiers, to appendFilters. appendFilters first checks the status, then joins the date,
 * sender, receiver and direction conditions with AND before running the query. Status filtering is
 * switched off, so the status option list holds only an empty entry.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.DateUtil;

import java.text.Collator;
import java.util.Vector;

import javax.swing.JFrame;

class RejectedTrafficFilter extends TrafficFilter
{
    public RejectedTrafficFilter(LogPane targetPane, int mode)
    {
        super(targetPane, mode);
    }

    /**
     * The key names all begin with RejectedTraffic, which keeps them apart from the Transactions
     * names used by the other filter.
     */
    public final String getStartDateKey()
    {
        return "RejectedTrafficFilterStartDate";
    }

    public final String getEndDateKey()
    {
        return "RejectedTrafficFilterEndDate";
    }

    protected final String controlIdKey()
    {
        return "RejectedTrafficFilterControlId";
    }

    protected final String senderIdKey()
    {
        return "RejectedTrafficFilterSenderId";
    }

    protected final String receiverIdKey()
    {
        return "RejectedTrafficFilterReceiverId";
    }

    protected final String directionKey()
    {
        return "RejectedTrafficFilterDirection";
    }

    protected final String statusKey()
    {
        return "RejectedTrafficFilterStatus";
    }

    public final String getMaxRecordsKey()
    {
        return "RejectedTrafficMaxRecords";
    }

    public boolean supportsDirection()
    {
        return true;
    }

    public Vector getStatusOptions()
    {
        // no rejection status values are offered, so return a single empty entry
        Vector emptyVec = new Vector();
        emptyVec.addElement("");
        return (emptyVec);
    }

    /**
     * Reported as false so no status choice is offered, yet appendFilters still reads getStatus()
     * to decide whether the query runs at all.
     */
    public boolean supportsStatus()
    {
        return (false);
    }

    /**
     * Control and partner choices come from the same getFilterChoices() list.
     */
    public Vector getControlOptions()
    {
        return getFilterChoices();
    }

    public Vector getPartnerOptions()
    {
        return getFilterChoices();
    }

    public void showDialog(JFrame parent)
    {
        // Settings are reloaded before the dialog is built, so it opens on the current stored
        // values; the apply callback is handed this same filter.
        load();
        final BaseDialog dialog =
            new TrafficFilterDialog(parent, this, resources.getString("DLG_TRAFFIC_FILTER_REJECTED_TITLE"));
        dialog.setListener(new ProfileApplyCallback(this));
        dialog.show();
    }

    public int buildQuery(DbQuery query)
    {
        // Both bounds stay 0 when no date is set.
        long start = 0;
        long end = 0;
        if (getStartDate() != null)
        {
            start = DateUtil.getMillis(getStartDate());
        }
        if (getEndDate() != null)
        {
            // One day of 24*60*60*1000 = 86,400,000 ms is added, so the end bound lies one full
            // day past the millisecond value of the chosen end date.
            end = DateUtil.getMillis(getEndDate()) + (24 * 60 * 60 * 1000);
        }
        // The five numbers are the column identifiers for start date, end date, sender, receiver
        // and direction, in the order appendFilters declares them.
        return appendFilters(query, start, end, 9474, 9478, 9472, 9473, 9480);
    }

    private int appendFilters(DbQuery query, long start, long end, int startDateField, int endDateField, int senderIdField,
                              int receiverIdField, int directionField)
    {
        // Only show rejected documents.
        if (!(getStatus().equals(rejectedLabel) || getStatus().equals(allLabel) || getStatus().equals(rejectedOrNotAckLabel)))
        {
            // Any other status leaves the query unexecuted and reports zero rows.
            return (0);
        }
        // The null checks below cover a null result here: each later condition creates the clause
        // on first use and otherwise prefixes AND.
        WhereClause clause = buildDateClause(query, start, end, startDateField, endDateField);
        Collator c = Collator.getInstance();
        // Collator comparison is locale-sensitive; a sender equal to the dialog's all label adds
        // no condition.
        if (!c.equals(getSenderId(), TrafficFilterDialog.allLabel))
        {
            if (clause == null)
            {
                clause = new WhereClause();
            }
            else
            {
                clause.addLogical(WhereClause.AND);
            }
            clause.addLogical(WhereClause.OPEN_GROUP);
            clause.addColumnCondition(query.getColumnName(senderIdField), WhereClause.EQUALS, getSenderId());
            clause.addLogical(WhereClause.CLOSE_GROUP);
        }
        if (!c.equals(getReceiverId(), TrafficFilterDialog.allLabel))
        {
            if (clause == null)
            {
                clause = new WhereClause();
            }
            else
            {
                clause.addLogical(WhereClause.AND);
            }
            clause.addLogical(WhereClause.OPEN_GROUP);
            clause.addColumnCondition(query.getColumnName(receiverIdField), WhereClause.EQUALS, getReceiverId());
            clause.addLogical(WhereClause.CLOSE_GROUP);
        }
        if (!Collator.getInstance().equals(getDirection(), TrafficFilterDialog.bothLabel))
        {
            if (clause == null)
            {
                clause = new WhereClause();
            }
            else
            {
                clause.addLogical(WhereClause.AND);
            }
            clause.addLogical(WhereClause.OPEN_GROUP);
            // Inbound and outbound map to the direction column values "0" and "1", both with
            // operator code 200.
            if (getDirection().equals(TrafficFilterDialog.inboundLabel))
            {
                clause.addValueCondition(query.getColumnName(directionField), 200, "0");
            }
            else if (getDirection().equals(TrafficFilterDialog.outboundLabel))
            {
                clause.addValueCondition(query.getColumnName(directionField), 200, "1");
            }
            clause.addLogical(WhereClause.CLOSE_GROUP);
        }
        // With no date, sender, receiver or direction restriction, clause can still be null here
        // and is passed on unchanged.
        query.setWhereClause(clause);

        query.setOrder(3);
        query.execute();
        return (query.getRowCount());
    }


}
