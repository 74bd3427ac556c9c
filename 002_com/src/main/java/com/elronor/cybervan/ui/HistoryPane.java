/*
 * Shows transaction history records as a six-column sortable table. Construction wires the
 * filters, headers, table widths, listeners and query in that order. The query must exist before
 * its sort order is set. addRecord fills the date, control id, name and status cells, then splits
 * one combined field into the source and original filename columns. It appends the record's date
 * field to rowData as its key. onClose saves the column widths, deletion is switched off, and
 * revoke asks for confirmation before it runs LogTransactionsAction.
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

/**
 * Log pane that lists transaction history records in a sortable table.
 */
public class HistoryPane extends LogPane implements Persistable
{
    public static final int PANE_KIND = 1;

    //columns fields
    private static final int DATE_COLUMN = 0;
    /**
     * Six chained indexes; headers, default widths and the vector size in addRecord must all match
     * them.
     */
    private static final int CONTROL_ID_COLUMN = DATE_COLUMN + 1;
    private static final int NAME_COLUMN = CONTROL_ID_COLUMN + 1;
    private static final int STATUS_COLUMN = NAME_COLUMN + 1;
    private static final int SOURCE_COLUMN = STATUS_COLUMN + 1;
    private static final int FILENAME_COLUMN = SOURCE_COLUMN + 1;

    private static final String COLUMNS_KEY = "HistoryPaneColumns";

    private FrameLogging logging;

    public HistoryPane(FrameLogging logging)
    {
        super();
        this.logging = logging;

        //support filtering
        setArchiveFilter(new TransactionsFilter(this, 0));
        setRuntimeFilter(new TransactionsFilter(this, 1));

        setupLayout(0);
        cachedRows.addElement(UiResources.resources.getString("PANE_HIST_DATE"));
        cachedRows.addElement(UiResources.resources.getString("PANE_HIST_CONTROL_ID"));
        cachedRows.addElement(UiResources.resources.getString("PANE_HIST_NAME"));
        cachedRows.addElement(UiResources.resources.getString("PANE_HIST_STATUS"));
        cachedRows.addElement(UiResources.resources.getString("PANE_HIST_SOURCE"));
        cachedRows.addElement(UiResources.resources.getString("PANE_HIST_ORIG_FILENAME"));

        table = new SortableTable(cachedRows);
        table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // Six default widths, one per column, used when no saved widths exist.
        final int[] columns = loadIntArray(COLUMNS_KEY, "125,75,75,75,75,75");
        table.setColumnWidths(columns);
        add(new ThemedScrollPane(table), 1);

        final ListSelectionModel selections = table.getSelectionModel();
        selections.addListSelectionListener(new PanelSelectionMenuListener2(this));
        table.addMouseListener(new CopyDeletePopup(this, table));
        table.addMouseListener(new ShowDetailMouseListener(this, table));

        // The date field serves as query field, keyColumn and rowData key.
        initQueries(12544);
        currentQuery().setSortOrder(1);
        sortColumn = DATE_COLUMN;
        keyColumn = 12544;
    }

    protected void addRecord(Row row)
    {
        if (row == null)
            return;

        final Vector message = new Vector();
        // Sized to six so that all column indexes, up to FILENAME_COLUMN, can be set directly.
        message.setSize(6);
        message.setElementAt(new Date(row.getLong(12544)), DATE_COLUMN);
        message.setElementAt(row.getString(12549), CONTROL_ID_COLUMN);
        // The name cell is passed through QualifierUtils.identity before display.
        message.setElementAt(QualifierUtils.identity(row.getString(12545)), NAME_COLUMN);
        message.setElementAt(row.getString(12546), STATUS_COLUMN);

        //source and original filename are separated by "|||"
        String original = row.getString(12548);
        final int boundMarker = original.indexOf("|||");
        if (boundMarker == -1)
        {
            // With no marker the whole value is the source and the filename cell is empty.
            message.setElementAt(original, SOURCE_COLUMN);
            message.setElementAt("", FILENAME_COLUMN);
        }
        else
        {
            message.setElementAt(original.substring(0, boundMarker), SOURCE_COLUMN);
            // The + 3 skips the marker. Only the first marker splits the value, so "a|||b|||c"
            // gives source "a" and filename "b|||c".
            message.setElementAt(original.substring(boundMarker + 3), FILENAME_COLUMN);
        }
        table.addRow2(message);
        // The key is added in step with the table row, so rowData and table rows stay aligned.
        rowData.addElement(row.getString(12544));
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
     * Shows the history print warning and runs LogTransactionsAction only when the user answers
     * Yes.
     */
    public void revoke()
    {
        Object[] params = new Object[]
        { UiResources.resources.getString("PRINTING_WARNING_PREFIX"), UiResources.resources.getString("PRINTING_WARNING_SUFFIX") };
        if (MessageDialogs.showWarningDialog(logging, MessageFormat.format(UiResources.resources
                .getString("PANE_HIST_PRINT_WARNING"), params), UiResources.resources.getString("PRINT_TITLE")) == JOptionPane.YES_OPTION)
        {
            new LogTransactionsAction(this, logging).execute();
        }
    }
}
