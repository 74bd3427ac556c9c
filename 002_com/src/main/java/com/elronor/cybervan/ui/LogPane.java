/*
 * Abstract Swing pane that lists records from the logging database in a sortable table and lets
 * the user filter, delete, copy, print and reprocess them. It keeps one DbQuery and FilterSetting
 * pair for the runtime database and one for the archive database, and ServerStats.isToggled()
 * picks which pair each operation uses. refresh() starts a StartRefreshTask when the pane is
 * dirty, run() hands the current query to a ProcessRecordsTask, and loadRows() fetches one batch
 * and passes each row to the subclass's addRecord. finishLoad() clears the loading state
 * afterwards, and the package-level static accessors at the end give these task classes access to
 * the private state.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.DocumentSecurity;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.ServerStats;
import com.elronor.ui.PrintableTable;
import com.elronor.ui.SortableTable;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public abstract class LogPane extends AbstractCertActionPane implements Runnable, Persistable
{
    /**
     * Upper bound on rows fetched per loadRows call; a filter whose mode is between 1 and 99
     * lowers it further.
     */
    public static final int BATCH_SIZE = 100;

    protected Vector cachedRows;
    /**
     * Last row fetched by reprocessSelected, which hands it to a RunbaseRecoveryTask.
     */
    private Row currentRecord;
    private final FrameLogging loggingFrame;
    private FilterSetting runtimeFilter;
    private FilterSetting archiveFilter;
    /**
     * Non-null while a load is under way; refresh() does nothing while it is set, and finishLoad
     * and stopLoad clear it. It is volatile because other threads read and clear it.
     */
    protected volatile Thread loadThread;
    private volatile int progressCount = 0;
    /**
     * Set by refresh() before its task starts and cleared by finishLoad, so canRefresh stays false
     * during the whole load.
     */
    private volatile boolean loading = false;
    private DbQuery runtimeQuery;
    private DbQuery archiveQuery;
    protected SortableTable table;
    /**
     * Indexed by table row number in deleteRecords and reprocessSelected: each entry is the
     * record's key String, or an ArrayList for TrafficRejectPane. Capacity starts at 100 and grows
     * by 100.
     */
    protected Vector rowData;
    /**
     * Column that identifies a record in delete and reprocess lookups.
     */
    protected int keyColumn;
    protected int sortColumn;

    public LogPane()
    {
        // The frame returned by Toolbox must be a FrameLogging, or the cast throws
        // ClassCastException.
        this.loggingFrame = (FrameLogging)Toolbox.getLoggingFrame();
        cachedRows = new Vector();
        rowData = new Vector(100, 100);
        setBackground(UIManager.getColor("Table.background"));
    }

    public PrintableTable getView()
    {
        return table;
    }

    /**
     * Gates deleting, both in deleteRecords and in canDelete.
     */
    private boolean hasSecurityAccess()
    {
        // Must have draft access.
        return DocumentSecurity.hasDraftFlag(Toolbox.getSecurityDocument());
    }

    public void deleteRecords(int rows[])
    {
        if(!hasSecurityAccess())
        {
            MessageDialogs.showNoOptionAccessMessage(loggingFrame);
            return;
        }
        if(rows.length == 0)
        {
            MessageDialogs.showMessage(loggingFrame, resources.getString("PANE_RUNBASE_NO_SELECTION_MSG"));
            return;
        }
        int option = MessageDialogs.showConfirmDialog(loggingFrame, resources.getString("PANE_RUNBASE_CONFIRM_DELETE_MSG"), resources.getString("PANE_RUNBASE_CONFIRM_DELETE_TITLE"));
        // Only a result of 0 goes on; any other answer leaves every record untouched.
        if(option == 0)
        {
            // Selected indexes are handled from last to first; TrafficRejectPane rows go to
            // removeListRow, which does nothing here, while all other rows are deleted by key.
            for(int i = rows.length - 1; i >= 0; i--)
            {
                if(this instanceof TrafficRejectPane)
                {
                    ArrayList record = (ArrayList)rowData.elementAt(rows[i]);
                    removeListRow(record);
                } else
                {
                    String deleteId = (String)rowData.elementAt(rows[i]);
                    deleteRecordByKey(deleteId);
                }
            }

            // Marks the pane dirty so that refresh() reloads the rows instead of only updating the
            // count text.
            reloadAll();
        }
    }

    protected void removeListRow(ArrayList arraylist)
    {
    }

    protected void deleteRecordByKey(String deleteId)
    {
        // Builds a row with only the key column set; flush() is called only when deleteRow reports
        // success.
        Row row = currentQuery().newRow();
        row.setString(keyColumn, deleteId);
        if(currentQuery().deleteRow(row))
            currentQuery().flush();
    }

    public boolean hasFilter()
    {
        FilterSetting fs = currentFilter();
        return fs == null ? false : fs.isFiltered();
    }

    private FilterSetting currentFilter()
    {
        // The archive filter is chosen whenever the toggle is on, even if it is null; hasFilter
        // then reports false.
        return ServerStats.isToggled() ? archiveFilter : runtimeFilter;
    }

    protected int loadRows()
    {
        int records;
        DbQuery query = currentQuery();
        if(query == null)
            return 0;
        records = 0;
        loggingFrame.setStatusRecordCount(this, resources.getString("PANE_RUNBASE_LOADING"));
        int currentPosition;
        synchronized(currentQuery())
        {
            // The position is read before reset() and set again afterwards, so the reset only
            // clears other query state.
            currentPosition = currentQuery().getPosition();
            currentQuery().reset();
            int limit = BATCH_SIZE;
            FilterSetting fs = currentFilter();
            if(fs != null && fs.isFiltered())
            {
                // Example: mode 30 gives limit 30, while mode 0, -1 or 500 keeps the limit at 100.
                int fetchSize = fs.getMode();
                if(fetchSize > 0 && fetchSize < BATCH_SIZE)
                    limit = fetchSize;
            }
            currentQuery().setLimit(limit);
            currentQuery().setPosition(currentPosition);
            // Unfiltered, execute() gives the row count; filtered, the FilterSetting builds and
            // runs the query and returns the count.
            records = (fs == null) || !hasFilter() ? currentQuery().execute() : fs.buildQuery(currentQuery());
        }
        table.clearRows();
        rowData.removeAllElements();
        int length = records;
        // Each pass takes the head row and removes it, so the query's buffer is empty once the
        // loop ends.
        for(int i = 0; i < records; i++)
        {
            addRecord(currentQuery().rowAt(0));
            currentQuery().removeRow(0);
        }

        
        // The first row is selected so that selection-based actions have a target right after
        // loading.
        if(length > 0)
            table.setRowSelectionInterval(0, 0);
        else
            table.clearSelection();
        
        return records;
    }

    /**
     * Counts matching rows from the given offset rather than loading them. Example: filter mode
     * 250 at position 200 gives limit 50, while mode 150 at position 200 leaves the count at 0.
     */
    protected int countRows(int currentPosition)
    {
        DbQuery query = currentQuery();
        if(query == null)
            return 0;
        int records = 0;
        synchronized(currentQuery())
        {
            FilterSetting fs = currentFilter();
            currentQuery().setOffset(currentPosition);
            if(fs == null || !fs.isFiltered())
            {
                // An unfiltered count uses limit 0, the same value the filtered branch uses when
                // mode is -1.
                currentQuery().setLimit(0);
                records = currentQuery().execute();
            } else
            {
                int mode = fs.getMode();
                boolean countAll = mode == -1;
                if(countAll || mode > currentPosition)
                {
                    int limit = countAll ? 0 : fs.getMode() - currentPosition;
                    currentQuery().setLimit(limit);
                    records = fs.buildQuery(currentQuery());
                }
            }
        }
        return records;
    }

    protected DbQuery currentQuery()
    {
        // Falls back to the runtime query when no archive query has been created yet.
        return ServerStats.isToggled() && archiveQuery != null ? archiveQuery : runtimeQuery;
    }

    /**
     * Until this runs, both queries are null, so loadRows and countRows return 0 and run() does
     * nothing.
     */
    public void initQueries(int fetchSize)
    {
        runtimeQuery = new DbQuery(Toolbox.getDbConnectionLogging(), fetchSize);
        archiveQuery = new DbQuery(Toolbox.getDbConnectionLogging(), fetchSize, true);
    }

    public boolean canRefresh()
    {
        return !loading && loadThread == null;
    }

    public void reloadAll()
    {
        setDirty(true);
        refresh();
    }

    public void refresh()
    {
        // While a load thread exists, the call is ignored. A clean pane only refreshes the status
        // text, and only a dirty one starts a new load.
        if(loadThread != null)
            return;
        if(!isDirty())
        {
            loggingFrame.setStatusRecordCount(this, recordCountText());
            return;
        } else
        {
            loading = true;
            new StartRefreshTask(this, loggingFrame).execute();
            return;
        }
    }

    /**
     * Blocks the caller, polling every 50 ms until the load thread has ended or another thread has
     * cleared loadThread; interrupts are swallowed, and the field is cleared at the end.
     */
    public void stopLoad()
    {
        if(loadThread != null)
        {
            if(loadThread.isAlive())
                do
                {
                    if(!loadThread.isAlive())
                        break;
                    try
                    {
                        Thread.sleep(50L);
                    }
                    catch(InterruptedException interruptedexception) { }
                } while(loadThread != null);
            loadThread = null;
        }
    }

    public void run()
    {
        DbQuery query = currentQuery();
        if(query == null)
        {
            return;
        } else
        {
            // Record processing for the current database runs as a separate task.
            new ProcessRecordsTask(this, query, loggingFrame).execute();
            return;
        }
    }

    /**
     * Ends a load: it updates the count text, sorts newest-first by sortColumn, re-enables the
     * controls and resets loadThread, dirty and loading together, so canRefresh becomes true
     * again.
     */
    private void finishLoad()
    {
        loggingFrame.setStatusRecordCount(this, recordCountText());
        table.setSort(sortColumn, SortableTable.SORT_DESCENDING);
        if(loggingFrame != null)
        {
            table.setEnabled(true);
            loggingFrame.setRefreshEnabled(true);
        }
        loadThread = null;
        setDirty(false);
        loading = false;
    }

    protected String recordCountText()
    {
        // Uses the table's current row count, not the total number of matching rows in the
        // database.
        Integer recCount = new Integer(table.getRowCount());
        java.text.MessageFormat formatter = new java.text.MessageFormat(resources.getString("PANE_RUNBASE_RECORD_COUNT"));
        String label = formatter.format(new Object[] {
            recCount
        });
        return label;
    }

    public void afterLoad()
    {
    }

    /**
     * True only when a filter exists for the database currently selected by the toggle.
     */
    public boolean isFilterActive()
    {
        if(ServerStats.isToggled() && archiveFilter != null)
            return true;
        return !ServerStats.isToggled() && runtimeFilter != null;
    }

    public void applyFilter()
    {
        if(isFilterActive())
            if(ServerStats.isToggled() && archiveFilter != null)
                archiveFilter.showFilterDialog(loggingFrame);
            else
            if(!ServerStats.isToggled() && runtimeFilter != null)
                runtimeFilter.showFilterDialog(loggingFrame);
    }

    private void scheduleRefresh(final DbQuery monitor, final int total)
    {
        // Posts the progress update to the Swing event thread, since load work may run elsewhere.
        SwingUtilities.invokeLater(new LoadProgressUpdate(this, total, monitor));
    }

    public boolean hasSelection()
    {
        return table.getSelectedRowCount() > 0;
    }

    /**
     * Copy the cell values of the table rows to the system clipboard, one value per line.
     */
    public void copyToClipboard()
    {
        Clipboard clipboard = getToolkit().getSystemClipboard();
        Vector rows = table.getSelectedRowData();
        StringBuffer buffer = new StringBuffer();
        Enumeration rowEnum = rows.elements();
        while(rowEnum.hasMoreElements())
        {
            Enumeration cells = ((Vector)rowEnum.nextElement()).elements();
            while(cells.hasMoreElements())
            {
                String value = cells.nextElement().toString();
                buffer.append(value + resources.getString("LINEBREAK"));
            }
            // The clipboard is rewritten after each row with everything gathered so far, so the
            // last write holds all selected rows; with nothing selected, the clipboard is left
            // unchanged.
            clipboard.setContents(new StringSelection(buffer.toString()), null);
        }
    }

    public boolean canRevoke() {
        return true;
    }

    /**
     * Selects every row, and does nothing on an empty table.
     */
    public void trust() {
        // Select all rows
        if (canTrust() && table.getRowCount() > 0) {
            table.setRowSelectionInterval(0, table.getRowCount()-1);
        }
    }

    public boolean canTrust() {
        return true;
    }

    /**
     * @return Returns the archiveFilter.
     */
    public FilterSetting getArchiveFilter() {
        return archiveFilter;
    }

    /**
     * @return Returns the runtimeFilter.
     */
    public FilterSetting getRuntimeFilter() {
        return runtimeFilter;
    }

    /**
     * @param archiveFilter The archiveFilter to set.
     */
    public void setArchiveFilter(FilterSetting archiveFilter) {
        this.archiveFilter = archiveFilter;
    }

    /**
     * @param runtimeFilter The runtimeFilter to set.
     */
    public void setRuntimeFilter(FilterSetting runtimeFilter) {
        this.runtimeFilter = runtimeFilter;
    }



    /**
     * Build the print title from the given name, the database in use and the filter state.
     * @param printTitle
     */
    protected String buildPrintTitle(String printTitle) {
        // Example: the resource pattern receives the given title, the label of the runtime or
        // archive database, and the filtered or unfiltered label, in that order.
        String dirName;

        if (ServerStats.isToggled()) {
            dirName = AbstractCertActionPane.resources.getString("FRM_LOG_ARCHIVE_DB_MENU_ITEM");
        } else {
            dirName = AbstractCertActionPane.resources.getString("FRM_LOG_RUNTIME_DB_MENU_ITEM");
        }

        String filteredAppendix;
        if (hasFilter()) {
            filteredAppendix = resources.getString("PANE_RUNBASE_FILTERED");
        } else {
            filteredAppendix = resources.getString("PANE_RUNBASE_UNFILTERED");
        }

        java.text.MessageFormat formatter = new java.text.MessageFormat(resources.getString("PANE_RUNBASE_PRINT_TITLE"));
        String title = formatter.format(new Object[] {printTitle, dirName, filteredAppendix});


        return title;
    }

    /**
     * Called once per fetched row by loadRows, after the table and rowData have been cleared.
     */
    protected abstract void addRecord(Row row);

    /**
     * For each selected row, looks the record up again, checks that the user has both the partner
     * approve right and the store delete right, then starts a RunbaseRecoveryTask. The value
     * passed as connectionColumn goes to the DbQuery constructor where initQueries passes the
     * fetch size.
     */
    protected void reprocessSelected(int connectionColumn, int algorithmColumn, int userSecurityCode, int fipsMajorType)
    {
        int rows[] = table.getSelectedRows();
        if(rows.length == 0)
        {
            MessageDialogs.showOkCancelDialog(loggingFrame, resources.getString("PANE_RUNBASE_NO_SELECTION_MSG"), resources.getString("PANE_RUNBASE_REPROCESS_TITLE"), 0);
            return;
        }
        for(int i = 0; i < rows.length; i++)
        {
            DbQuery query = new DbQuery(Toolbox.getDbConnectionLogging(), connectionColumn);
            WhereClause where = new WhereClause();
            if(this instanceof TrafficRejectPane)
            {
                // TrafficRejectPane rows are matched on two columns taken from the first two list
                // entries; other panes match the single key column.
                ArrayList record = (ArrayList)rowData.elementAt(rows[i]);
                where.addColumnValue(currentQuery().columnIndex(9476), 200, (String)record.get(0));
                where.addLogical(WhereClause.AND);
                where.addColumnValue(currentQuery().columnIndex(9475), 200, (String)record.get(1));
            } else
            {
                String selected = (String)rowData.elementAt(rows[i]);
                where.addColumnValue(currentQuery().columnIndex(keyColumn), 200, selected);
            }
            query.setWhere(where);
            query.execute();
            currentRecord = query.first();
            // A record that can no longer be found ends the whole loop, and the remaining selected
            // rows are skipped.
            if(currentRecord == null)
                return;
            String name = currentRecord.getString(algorithmColumn);
            String algorithmName = currentRecord.getString(userSecurityCode);
            // One failed check shows the access message and stops processing the rest of the
            // selection.
            if(!DocumentPartner.canApprove(Toolbox.getSecurityDocument(), name) || !PartnerStore.hasDeleteAccess(Toolbox.getSecurityDocument(), algorithmName))
            {
                MessageDialogs.showNoOptionAccessMessage(loggingFrame);
                return;
            }
            new RunbaseRecoveryTask(this, fipsMajorType, loggingFrame, currentRecord, rows[i]).execute();
        }

    }

    public void updateUI()
    {
        super.updateUI();
        // Swing calls updateUI when the look and feel changes, so the background is taken again
        // from the new table colour.
        setBackground(UIManager.getColor("Table.background"));
    }

    public void delete()
    {
        if(canDelete())
            deleteRecords(table.getSelectedRows());
    }

    public boolean canDelete()
    {
        // Needs draft access and at least one selected row.
        return hasSecurityAccess() && table.getSelectedRowCount() > 0;
    }

    public boolean canReprocess()
    {
        return false;
    }

    // Accessors for the helper classes of this pane.
    static FrameLogging loggingFrameOf(LogPane pane)
    {
        return pane.loggingFrame;
    }

    static int setProgressCount(LogPane pane, int count)
    {
        // Returns the stored count so that callers can use the value inline.
        pane.progressCount = count;
        return count;
    }

    static int progressCountOf(LogPane pane)
    {
        return pane.progressCount;
    }

    static void runFinishLoad(LogPane pane)
    {
        pane.finishLoad();
    }

    static void runScheduleRefresh(LogPane pane, DbQuery query, int total)
    {
        pane.scheduleRefresh(query, total);
    }

}
