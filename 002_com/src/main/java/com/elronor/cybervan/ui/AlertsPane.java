/*
 * Shows alert records from the database as rows of a sortable, multi-select table. The constructor
 * wires the archive and runtime filters, builds the five column headers and the table, and
 * restores saved column widths. It attaches selection and mouse listeners and prepares the query.
 * addRecord turns each Row into one table row and appends its key to rowData at the same position.
 * onClose stores the current widths under COLUMNS_KEY. Deletion is switched off, and revoke asks
 * for confirmation before it runs ShowAlertsLogAction.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.QualifierUtils;
import com.elronor.ui.SortableTable;
import com.elronor.ui.ThemedScrollPane;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

public class AlertsPane extends LogPane implements Persistable
{
    public static final int PANE_KIND = 2;
    /**
     * Each index is the previous one plus one, so they must keep the same order as the header
     * labels in the constructor and the cells in addRecord; inserting a column shifts every later
     * index.
     */
    private static final int DATE_COLUMN = 0;
    private static final int ID_COLUMN = DATE_COLUMN + 1;
    private static final int CONTACT_COLUMN = ID_COLUMN + 1;
    private static final int EMAIL_COLUMN = CONTACT_COLUMN + 1;
    private static final int MESSAGE_COLUMN = EMAIL_COLUMN + 1;
    /**
     * Preference key: the constructor loads column widths from it and onClose saves them to it.
     */
    private static final String COLUMNS_KEY = "AlertsPaneColumns";

    private FrameLogging logging;

    public AlertsPane(FrameLogging logging)
    {
        super();

        //support filtering
        setArchiveFilter(new AlertsFilterSettings(this, 0));
        setRuntimeFilter(new AlertsFilterSettings(this, 1));
        
        this.logging = logging;

        //create controls
        setupLayout(0);
        // Header labels go in column order, and the SortableTable below is built from this vector,
        // so all five must be added before it is created.
        cachedRows.addElement(UiResources.resources.getString("PANE_ALERT_DATE"));
        cachedRows.addElement(UiResources.resources.getString("PANE_ALERT_ID"));
        cachedRows.addElement(UiResources.resources.getString("PANE_ALERT_CONTACT"));
        cachedRows.addElement(UiResources.resources.getString("PANE_ALERT_EMAIL"));
        cachedRows.addElement(UiResources.resources.getString("PANE_ALERT_MESSAGE"));

        table = new SortableTable(cachedRows);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Saved widths are used when present; otherwise the default string gives one width per
        // column, in column order.
        final int[] columns = loadIntArray(COLUMNS_KEY, "125,75,90,90,200");
        table.setColumnWidths(columns);
        add(new ThemedScrollPane(table), 1);

        //set up listeners
        final ListSelectionModel selections = table.getSelectionModel();
        selections.addListSelectionListener(new TableSelectionMenuListener(this));
        table.addMouseListener(new ViewCopyDeletePopup(this, table));
        table.addMouseListener(new RowCopyMouseListener(this, table));

        // The query must exist before currentQuery() is called on the next line.
        initQueries(512);
        currentQuery().setSortOrder(2);
        sortColumn = DATE_COLUMN;
        keyColumn = 513;
    }

    protected void addRecord(Row row)
    {
        if (row == null)
            return;

        //add row
        final Vector message = new Vector();
        // The vector is sized to five first because setElementAt fails on any index past the
        // current size.
        message.setSize(5);
        message.setElementAt(new Date(row.getLong(513)), DATE_COLUMN);
        message.setElementAt(QualifierUtils.identity(row.getString(512)), ID_COLUMN);
        message.setElementAt(row.getString(514), CONTACT_COLUMN);
        message.setElementAt(row.getString(515), EMAIL_COLUMN);
        message.setElementAt(row.getString(516), MESSAGE_COLUMN);
        table.addRow2(message);
        // rowData gains one key per added row, in the same order as the table, read from the same
        // field as the date cell and keyColumn.
        rowData.addElement(row.getString(513));
    }

    public boolean canDelete()
    {
        //records cannot be deleted
        return (false);
    }

    public void delete()
    {
        //records cannot be deleted
    }

    public void onClose()
    {
        saveIntArray(COLUMNS_KEY, table);
    }

    /**
     * Builds the warning text from the prefix and suffix labels and runs ShowAlertsLogAction only
     * when the answer is Yes; any other answer does nothing.
     */
    public void revoke()
    {
        final Object[] params = new Object[]
        { UiResources.resources.getString("PRINTING_WARNING_PREFIX"), UiResources.resources.getString("PRINTING_WARNING_SUFFIX") };
        if (MessageDialogs.showWarningDialog(logging, MessageFormat.format(UiResources.resources
                .getString("PANE_ALERT_PRINT_WARNING"), params), UiResources.resources.getString("PRINT_TITLE")) == JOptionPane.YES_OPTION)
        {
            new ShowAlertsLogAction(this, logging).execute();
        }
    }
}
