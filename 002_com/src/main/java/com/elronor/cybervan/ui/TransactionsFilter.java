/*
 * Holds the transactions-view filter: partner, control id, source and status, on top of the
 * inherited date range and mode. The constructor and showDialog both call load, which reads every
 * field from the shared GenericProperties with defaults. save writes the same fields back and then
 * flushes the properties. isFiltered reports whether any setting narrows the view. buildQuery
 * turns the same settings into AND-joined conditions on fixed column identifiers, executes the
 * query and returns the row count.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.DateUtil;
import com.elronor.cybervan.helper.GenericProperties;

import java.text.Collator;
import java.util.Properties;

import javax.swing.JFrame;

class TransactionsFilter extends FilterSettings implements SearchFilter, Persistable
{
    // Filter settings for the transactions pane.

    public static final String ALL_LABEL = resources.getString("DLG_TRANSACTIONS_FILTER_ALL");
    /**
     * After load, partnerId defaults to the dialog's all label and the other three fields default
     * to empty strings; null or empty means no restriction for controlId, source and status.
     */
    private String partnerId;
    private String controlId;
    private String source;
    private String status;

    public TransactionsFilter(LogPane targetPane, int mode)
    {
        super(targetPane, mode);
        // Loading here means every getter returns stored or default values from construction
        // onward.
        load();
    }

    public final String getStartDateKey()
    {
        return "TransactionsFilterStartDate";
    }

    public final String getEndDateKey()
    {
        return "TransactionsFilterEndDate";
    }

    public final String getPartnerIdKey()
    {
        return "TransactionsFilterPartnerId";
    }

    public final String getControlIdKey()
    {
        return "TransactionsFilterControlId";
    }

    public final String getSourceKey()
    {
        return "TransactionsFilterSource";
    }

    public final String getStatusKey()
    {
        return "TransactionsFilterStatus";
    }

    public final String getMaxRecordsKey()
    {
        return "TransactionsMaxRecords";
    }

    public void showDialog(JFrame parent)
    {
        // Reloads first so the dialog opens on the stored values; the apply callback receives this
        // filter.
        load();
        final BaseDialog dialog = new TransactionFilterDialog(parent, this);
        dialog.setListener(new ConnectionApplyCallback(this));
        dialog.show();
    }

    public void load()
    {
        // Inherited settings are loaded first, then the four fields of this class.
        super.load();
        Properties props = GenericProperties.getInstance();
        // Each key is getPrefix() followed by the fixed name, so the same names can hold separate
        // values under different prefixes.
        partnerId = props.getProperty(getPrefix() + getPartnerIdKey(), TransactionFilterDialog.allLabel);
        controlId = props.getProperty(getPrefix() + getControlIdKey(), "");
        source = props.getProperty(getPrefix() + getSourceKey(), "");
        status = props.getProperty(getPrefix() + getStatusKey(), "");
    }

    public void save()
    {
        super.save();
        GenericProperties props = GenericProperties.getInstance();
        props.setProperty(getPrefix() + getPartnerIdKey(), partnerId);
        props.setProperty(getPrefix() + getControlIdKey(), controlId);
        props.setProperty(getPrefix() + getSourceKey(), source);
        props.setProperty(getPrefix() + getStatusKey(), status);
        // Called only after all four fields are set, so the stored copy includes every value.
        props.saveProperties();
    }

    public final String getPartnerId()
    {
        return partnerId;
    }

    public final void setPartnerId(String val)
    {
        // A null or empty partner is replaced by AlertFilterDialog.ALL_FILTER rather than being
        // stored as is.
        if (val == null || val.length() == 0)
        {
            partnerId = AlertFilterDialog.ALL_FILTER;
        }
        else
        {
            partnerId = val;
        }
    }

    public final String getControlId()
    {
        return controlId;
    }

    public final void setControlId(String val)
    {
        // Accepts null or empty; both count as no control-id filter in isFiltered and buildQuery.
        controlId = val;
    }

    public final String getSource()
    {
        return source;
    }

    public final void setSource(String val)
    {
        source = val;
    }

    public final String getStatus()
    {
        return status;
    }

    public final void setStatus(String val)
    {
        status = val;
    }

    public boolean isFiltered()
    {
        Collator c = Collator.getInstance();
        // Inherited settings are checked first; each later check returns true on the first field
        // that narrows the view.
        if (super.isFiltered())
        {
            return (true);
        }
        if (controlId != null && controlId.length() > 0)
        {
            return (true);
        }
        // The partner counts only when it is non-empty and not equal to the all label under a
        // locale-aware Collator.
        if (partnerId != null && partnerId.length() > 0 && !c.equals(partnerId, TransactionFilterDialog.allLabel))
        {
            return (true);
        }
        if (source != null && source.length() > 0)
        {
            return (true);
        }
        if (status != null && status.length() > 0)
        {
            return (true);
        }
        return (false);
    }

    public int buildQuery(DbQuery query)
    {
        long start = 0;
        long end = 0;
        Collator c = Collator.getInstance();
        // The mode given at construction is copied onto the query before any conditions are added.
        query.setMode(getMode());

        if (getStartDate() != null)
        {
            start = DateUtil.getMillis(getStartDate());
        }
        if (getEndDate() != null)
        {
            // Adding 86,400,000 ms puts the end bound one full day past the millisecond value of
            // the end date.
            end = DateUtil.getMillis(getEndDate()) + (24 * 60 * 60 * 1000);
        }
        WhereClause clause = null;
        // Zero means no date was chosen, so no condition is added; a start date whose millisecond
        // value is exactly 0 is skipped as well.
        if (start != 0)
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
            // The start bound uses operator code 205 and the end bound uses 204, both on column
            // 12544.
            clause.addValueCondition(query.getColumnName(12544), 205, Long.toString(start));
            clause.addLogical(WhereClause.CLOSE_GROUP);
        }
        if (end != 0)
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
            clause.addValueCondition(query.getColumnName(12544), 204, Long.toString(end));
            clause.addLogical(WhereClause.CLOSE_GROUP);
        }
        // Any partner value other than the all label, including an empty string read from the
        // properties, adds an equality condition.
        if (!c.equals(this.partnerId, TransactionFilterDialog.allLabel))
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
            clause.addColumnCondition(query.getColumnName(12545), WhereClause.EQUALS, partnerId);
            clause.addLogical(WhereClause.CLOSE_GROUP);
        }
        // The remaining three filters apply only to non-null, non-empty values, each as an
        // equality condition in its own group.
        if (controlId != null && controlId.length() > 0)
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
            clause.addColumnCondition(query.getColumnName(12549), WhereClause.EQUALS, controlId);
            clause.addLogical(WhereClause.CLOSE_GROUP);
        }
        if (source != null && source.length() > 0)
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
            clause.addColumnCondition(query.getColumnName(12547), WhereClause.EQUALS, source);
            clause.addLogical(WhereClause.CLOSE_GROUP);
        }
        if (status != null && status.length() > 0)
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
            clause.addColumnCondition(query.getColumnName(12546), WhereClause.EQUALS, status);
            clause.addLogical(WhereClause.CLOSE_GROUP);
        }
        // clause stays null when no setting applies; the query then runs with order code 1, and
        // its row count is returned.
        query.setWhereClause(clause);
        query.setOrder(1);
        query.execute();
        return (query.getRowCount());
    }
}
