/*
 * Shows event log records as a four-column sortable table of date, level, service and message. The
 * constructor installs the archive and runtime filters, adds the header labels, and builds the
 * table with saved or default widths. It attaches listeners and prepares the query. addRecord
 * converts each Row into cells and appends the date field, which is also keyColumn, to rowData.
 * onClose saves the widths, deletion is switched off, and revoke asks before it runs
 * LogEventsAction.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.ui.SortableTable;
import com.elronor.ui.ThemedScrollPane;

import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.ListSelectionModel;

/**
 * Log pane that lists event records in a sortable table.
 */
public class EventsPane extends LogPane implements Persistable
{
    public static final int PANE_KIND = 1;

    //columns fields
    private static final int DATE_COLUMN = 0;
    /**
     * Indexes chain from DATE_COLUMN, so headers, default widths and addRecord must all follow
     * this order.
     */
    private static final int LEVEL_COLUMN = DATE_COLUMN + 1;
    private static final int SERVICE_COLUMN = LEVEL_COLUMN + 1;
    private static final int MESSAGE_COLUMN = SERVICE_COLUMN + 1;

    private static final String COLUMNS_KEY = "EventsPaneColumns";

    private FrameLogging logging;

    public EventsPane(FrameLogging logging)
    {
        super();
        this.logging = logging;

        //support filtering
        setArchiveFilter(new EventsFilter(this, 0));
        setRuntimeFilter(new EventsFilter(this, 1));

        setupLayout(0);
        cachedRows.addElement(UiResources.resources.getString("PANE_EVENTS_DATE"));
        cachedRows.addElement(UiResources.resources.getString("PANE_EVENTS_LEVEL"));
        cachedRows.addElement(UiResources.resources.getString("PANE_EVENTS_SERVICE"));
        cachedRows.addElement(UiResources.resources.getString("PANE_EVENTS_MESSAGE"));

        table = new SortableTable(cachedRows);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Four default widths, one per column, used when no saved widths exist.
        final int[] columns = loadIntArray(COLUMNS_KEY, "125,45,90,200");
        table.setColumnWidths(columns);
        add(new ThemedScrollPane(table), 1);

        final ListSelectionModel selections = table.getSelectionModel();
        selections.addListSelectionListener(new PanelSelectionMenuListener(this));
        table.addMouseListener(new ViewCopyDeleteMenu(this, table));
        table.addMouseListener(new TableRowMouseAdapter(this, table));

        // The query field, keyColumn and the date cell all use the same field.
        initQueries(4352);
        currentQuery().setSortOrder(1);
        sortColumn = DATE_COLUMN;
        keyColumn = 4352;
    }

    protected void addRecord(Row row)
    {
        if (row == null)
            return;

        //add row
        final Vector message = new Vector();
        // Sized to four so that each setElementAt index exists; the level cell is read from the
        // field after the service field, so field order differs from column order.
        message.setSize(4);
        message.setElementAt(new Date(row.getLong(4352)), DATE_COLUMN);
        message.setElementAt(row.getString(4354), LEVEL_COLUMN);
        message.setElementAt(row.getString(4353), SERVICE_COLUMN);
        message.setElementAt(row.getString(4355), MESSAGE_COLUMN);
        table.addRow2(message);
        // The key is added in step with the table row, so rowData index i matches table row i.
        rowData.addElement(row.getString(4352));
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
     * Warns with the prefix and suffix labels and runs LogEventsAction only when the user answers
     * Yes.
     */
    public void revoke()
    {
        Object[] params = new Object[]
        { UiResources.resources.getString("PRINTING_WARNING_PREFIX"), UiResources.resources.getString("PRINTING_WARNING_SUFFIX") };
        if (MessageDialogs.showWarningDialog(logging, MessageFormat.format(UiResources.resources
                .getString("PANE_EVENTS_PRINT_WARNING"), params), UiResources.resources.getString("PRINT_TITLE")) == JOptionPane.YES_OPTION)
        {
            new LogEventsAction(this, logging).execute();
        }
    }
}
