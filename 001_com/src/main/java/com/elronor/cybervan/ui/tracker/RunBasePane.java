/*
 * Abstract Swing panel that loads log records from either a runtime or an archive database table
 * into a sortable table, choosing the table and its optional filter window by
 * Statistics.isTraceEnabled(). refresh and initialize start a load through StartTrackerThreadTask,
 * run starts a RefreshTask, and scheduleQuery queues RepeatedRecordTask on the event thread; these
 * tasks call back through the package-level static accessors, and finishLoad clears the worker and
 * busy flags. The rows vector keeps one key per displayed table row, so selection indices map
 * straight to it for delete, reprocess and copy. Subclasses supply displayRecord and
 * setControlsEnabled.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.document.PartnerStore;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.DocumentSecurity;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MdnLogStrings;
import com.elronor.cybervan.ui.AdminMenuPanel;
import com.elronor.cybervan.ui.MenuAction;
import com.elronor.cybervan.ui.MenuRegistry;
import com.elronor.cybervan.ui.MnemonicAction;
import com.elronor.cybervan.ui.tracker.config.TrackerConfig;
import com.elronor.cybervan.util.Statistics;
import com.elronor.ui.ActionToolBar;
import com.elronor.ui.CheckableLabel;
import com.elronor.ui.SortableTable;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public abstract class RunBasePane extends AdminMenuPanel
  implements Runnable
{
  /**
   * Used as both the initial capacity and the growth step of rows, and as the row limit of the
   * first batch in loadRows.
   */
  public static final int DEFAULT_BATCH_SIZE = 100;

  protected SortableTable table;

  /**
   * Indexed by table row index: each entry is a String key, or an ArrayList of column values for
   * RejectedTrafficPane, as the casts in deleteSelectedRows and reprocessSelected require.
   */
  protected Vector rows;

  /**
   * Column id that deleteByKey and reprocessSelected match against the String entries of rows.
   */
  protected int keyColumn;

  /**
   * Applied as a descending sort in finishLoad after every load.
   */
  protected int sortColumn;

  /**
   * Holds the record found for the row that reprocessSelected handled last, and is passed to its
   * RecoveryStatusTask.
   */
  private DbRecord currentResult;

  /**
   * Created by createQueries; until then currentQuery returns null and loadRows and countRows
   * return 0.
   */
  private DbTable runtimeQuery;

  private DbTable archiveQuery;

  /**
   * A null filter means that database is shown unfiltered; loadRows and countRows then call
   * selectAll.
   */
  private TrackerWindow runtimeFilter;

  private TrackerWindow archiveFilter;

  /**
   * Kept so reload can rebuild the caption with the other database label after a switch.
   */
  private String captionName;

  protected LoggingFrame host;

  protected ClearMenuAction loader;

  /**
   * Non-null while a load is running; initialize returns at once in that case, and finishLoad and
   * stopWorker set it back to null.
   */
  protected volatile Thread worker;

  /**
   * Read and written only through getStateValue and setStateValue.
   */
  private volatile int state = 0;

  /**
   * Set by initialize before the start task runs and cleared at the end of finishLoad; isIdle
   * needs both this and worker to be clear.
   */
  private volatile boolean busy = false;

  private CheckableLabel statusLabel;

  protected abstract void displayRecord(DbRecord record);

  public RunBasePane(LoggingFrame parent)
  {
    this.host = parent;

    this.toolBar.setTextVisible(TrackerConfig.getInstance().getMainFrame().isDisplayText());
    setStatusText(" ");

    // Grows by DEFAULT_BATCH_SIZE entries at a time, matching the batch size of a load.
    this.rows = new Vector(DEFAULT_BATCH_SIZE, DEFAULT_BATCH_SIZE);

    setBackground(UIManager.getColor("Table.background"));
  }

  /**
   * Installs this pane's tool bar, status bar and menu bar into the host frame and shows its
   * caption.
   */
  public void attachBars()
  {
    setCaption(getName());

    this.host.setToolBar(this.toolBar);
    this.host.setStatusBar(this.statusBar);

    this.toolBar.setTextVisible(this.toolBar.isTextVisible());

    this.host.setMenuBar(this.menuBar);
  }

  /**
   * Must run before setStatus, which writes to statusLabel and so needs it to exist.
   */
  protected void addStatusLabel()
  {
    Object[] args = new Object[1];
    args[0] = Toolbox.getLoggedInUserName();
    String text = MessageFormat.format(resources.getString(
      "FRM_LOG_STATUS_MSG"), args);

    this.statusBar.setStatus(text);

    this.statusLabel = new MinWidthLabel(this, " ");
    this.statusBar.addStatusComponent(this.statusLabel);
  }

  protected void setStatus(String s)
  {
    this.statusLabel.setText(s);

    // Paints synchronously so the text appears even while the event thread is busy, as when
    // loadRows shows its loading message before the query runs.
    this.statusLabel.paintImmediately(this.statusLabel.getVisibleRect());
  }

  // Whether the logged-in user may delete log records.
  private boolean isSecured()
  {
    return DocumentSecurity.hasDraftFlag(Toolbox.getSecurityDocument());
  }

  /**
   * Deletes in the database, not in the table; rows is only read in the loop, so the selected
   * indices stay valid until refresh reloads everything. Only a dialog result of 0 goes ahead.
   */
  protected void deleteSelectedRows(int[] selectedRows)
  {
    if (!isSecured()) {
      Dialogs.showNoAccessToOptionMessage(this.host);
      return;
    }

    if (selectedRows.length == 0) {
      Dialogs.showMessage(this.host, resources.getString("PANE_RUNBASE_NO_SELECTION_MSG"));
      return;
    }

    int doDelete = Dialogs.showConfirmDialog(this.host, resources.getString("PANE_RUNBASE_CONFIRM_DELETE_MSG"), resources.getString("PANE_RUNBASE_CONFIRM_DELETE_TITLE"));

    if (doDelete == 0) {
      for (int i = selectedRows.length - 1; i >= 0; i--) {
        if ((this instanceof RejectedTrafficPane))
          deleteItem((ArrayList)this.rows.elementAt(selectedRows[i]));
        else {
          deleteByKey((String)this.rows.elementAt(selectedRows[i]));
        }
      }

      refresh();
    }
  }

  /**
   * Does nothing here; deleteSelectedRows passes it the ArrayList entry for each selected row of a
   * RejectedTrafficPane.
   */
  protected void deleteItem(ArrayList columnValues)
  {
  }

  /**
   * Builds a blank row holding only the key column as the delete pattern, and commits only when
   * deleteByRow reports success.
   */
  protected void deleteByKey(String key) {
    DbRecord record = currentQuery().newRow();

    record.setValue(this.keyColumn, key);

    if (currentQuery().deleteByRow(record))
      currentQuery().commit();
  }

  private TrackerWindow currentFilter()
  {
    return Statistics.isTraceEnabled() ? this.archiveFilter : this.runtimeFilter;
  }

  /**
   * Loads the first batch while holding the query's lock, then moves each record into the table
   * through displayRecord.
   */
  protected int loadRows()
  {
    if (currentQuery() == null) {
      return 0;
    }

    int rowsSelected = 0;

    setStatus(resources.getString("PANE_RUNBASE_LOADING"));

    synchronized (currentQuery()) {
      // Read before reset() and set again after it, so the chosen ordering survives the reset.
      int initialSort = currentQuery().getOrderColumn();

      currentQuery().reset();

      TrackerWindow filter = currentFilter();

      int lastRowCount = DEFAULT_BATCH_SIZE;

      if (filter != null) {
        int rows = filter.getStatus();

        // A filter status from 1 to 99 becomes the batch limit, for example 30 gives 30 rows; 0,
        // -1, or 100 and up keep the default of 100.
        if ((rows > 0) && (rows < 100))
          lastRowCount = rows;
      }
      currentQuery().setMaxRows(lastRowCount);

      currentQuery().setOrderBy(initialSort);

      if (filter != null)
        rowsSelected = filter.countRecords(currentQuery());
      else {
        rowsSelected = currentQuery().selectAll();
      }
    }

    this.table.clearRows();
    this.rows.removeAllElements();
    // Always takes row 0 and then removes it, so the query's buffer is drained as the records are
    // shown.
    for (int j = 0; j < rowsSelected; j++) {
      DbRecord dr = currentQuery().rowAt(0);
      displayRecord(dr);
      currentQuery().removeRowAt(0);
    }

    if (rowsSelected > 0) {
      this.table.setRowSelectionInterval(0, 0);
    }
    else {
      this.table.clearSelection();
    }

    return rowsSelected;
  }

  // Selects the rows after the first maxRows; a filter limit of -1 means no limit.
  protected int countRows(int maxRows)
  {
    if (currentQuery() == null) {
      return 0;
    }

    int rowsTotal = 0;

    synchronized (currentQuery()) {
      TrackerWindow filter = currentFilter();

      currentQuery().setSkipRows(maxRows);

      if (filter != null) {
        int count = filter.getStatus();
        boolean unrestricted = count == -1;

        if ((unrestricted) || (count > maxRows)) {
          int minMaxRows = unrestricted ? 0 : filter.getStatus() - maxRows;

          currentQuery().setMaxRows(minMaxRows);

          rowsTotal = filter.countRecords(currentQuery());
        }
      }
      else {
        currentQuery().setMaxRows(0);
        rowsTotal = currentQuery().selectAll();
      }
    }
    return rowsTotal;
  }

  /**
   * Falls back to the runtime query when tracing is on but no archive query exists; returns null
   * before createQueries.
   */
  protected DbTable currentQuery() {
    return Statistics.isTraceEnabled() ? this.archiveQuery == null ? this.runtimeQuery : this.archiveQuery : this.runtimeQuery;
  }

  protected void createQueries(int connectionId)
  {
    // the database that holds the table: the logging one, the admin one for the Admin's audit
    this.runtimeQuery = new DbTable(Toolbox.getConnection(connectionId), connectionId);

    // Same connection as the runtime query; the extra true argument makes this the archive
    // variant.
    this.archiveQuery = new DbTable(Toolbox.getConnection(connectionId), connectionId, true);
  }

  protected boolean isIdle()
  {
    return (!this.busy) && (this.worker == null);
  }

  /**
   * Marks the pane active, so initialize starts a load instead of only updating the record count.
   */
  public void refresh() {
    setActive(true);

    initialize();
  }

  /**
   * When the pane is inactive, which finishLoad makes it, only the status text is refreshed; a
   * full load needs refresh or an earlier setActive(true).
   */
  public void initialize()
  {
    if (this.worker != null) {
      return;
    }

    if (!isActive())
    {
      setStatus(recordCountText());

      return;
    }

    this.busy = true;
    StartTrackerThreadTask sw = new StartTrackerThreadTask(this, this.host);
    sw.start();
  }

  /**
   * Polls every 50 ms until the thread dies or another party clears worker, ignoring interrupts,
   * then clears worker itself.
   */
  public void stopWorker() {
    Thread w = this.worker;
    if (w != null) {
      if (w.isAlive()) {
        do {
          if (!w.isAlive()) break;
          try {
            Thread.sleep(50L);
          }
          catch (InterruptedException ex)
          {
          }
        }
        while (this.worker != null);
      }
      this.worker = null;
    }
  }

  /**
   * The query is chosen once here, so the RefreshTask keeps using it even if the database choice
   * changes while it runs.
   */
  public void run()
  {
    DbTable query = currentQuery();

    if (query == null) {
      return;
    }

    RefreshTask sw = new RefreshTask(this, query, this.host);
    sw.start();
  }

  /**
   * Reached through invokeFinishLoad. It updates the status texts and the sort, re-enables the
   * controls when there is a host, then clears worker, active and busy, and refreshes the enabled
   * state of the actions last.
   */
  private void finishLoad()
  {
    setStatus(recordCountText());

    updateStatus();

    this.table.setSortState(this.sortColumn, SortableTable.SORT_DESCENDING);

    if (this.host != null) {
      this.table.setEnabled(true);
      setControlsEnabled(true);
    }

    this.worker = null;

    setActive(false);

    this.busy = false;

    saveState();
  }

  protected abstract void setControlsEnabled(boolean enabled);

  /**
   * Counts the rows in the table, not the rows in the database.
   */
  protected String recordCountText()
  {
    Object[] args = new Object[1];
    args[0] = new Integer(this.table.getRowCount());

    return MessageFormat.format(resources.getString("PANE_RUNBASE_RECORD_COUNT"), args);
  }

  /**
   * Queues RepeatedRecordTask on the event thread, so it runs after the events already pending.
   */
  private void scheduleQuery(DbTable table, int rows)
  {
    Runnable doQuery = new RepeatedRecordTask(this, rows, table);
    SwingUtilities.invokeLater(doQuery);
  }

  protected boolean hasSelection()
  {
    return this.table.getSelectedRowCount() > 0;
  }

  /**
   * Each cell is followed by the LINEBREAK resource. The buffer grows across rows and the
   * clipboard is replaced after each row, so it ends up holding every selected row; with no
   * selection it is left as it was.
   */
  protected void copyToClipboard() {
    Clipboard clipboard = getToolkit().getSystemClipboard();
    Vector selectedRows = this.table.getSelectedRowData();

    StringBuffer strbufLine = null;
    strbufLine = new StringBuffer();
    Object value = null;
    String str = "";
    Enumeration enumRows = selectedRows.elements();

    while (enumRows.hasMoreElements()) {
      Vector selectedColumns = (Vector)enumRows.nextElement();
      Enumeration enumColumns = selectedColumns.elements();
      while (enumColumns.hasMoreElements()) {
        value = enumColumns.nextElement();
        str = value.toString();
        strbufLine.append(str + resources.getString("LINEBREAK"));
      }

      StringSelection contents = new StringSelection(strbufLine.toString());
      clipboard.setContents(contents, null);
    }
  }

  /**
   * Each selected row gets a fresh query on the logging connection. A row whose record is missing,
   * or whose partner or server the user may not delete, ends the whole loop, so the rows after it
   * are skipped. Each authorized row starts its own RecoveryStatusTask.
   */
  protected void reprocessSelected(int connectionId, int partnerColumn, int serverColumn, int freshness) {
    int[] selectedRows = this.table.getSelectedRows();

    if (selectedRows.length == 0) {
      Dialogs.showMessage(this.host, resources.getString("PANE_RUNBASE_NO_SELECTION_MSG"), resources.getString("PANE_RUNBASE_REPROCESS_TITLE"), 0);

      return;
    }

    for (int i = 0; i < selectedRows.length; i++) {
      DbTable query = new DbTable(Toolbox.getDbConnectionLogging(), connectionId);

      WhereClauseBuilder clause = new WhereClauseBuilder(query);

      if ((this instanceof RejectedTrafficPane)) {
        ArrayList columnValues = (ArrayList)this.rows.elementAt(selectedRows[i]);

        // Rejected-traffic rows are matched on two fixed column ids, using the first two values in
        // the row's list.
        clause.whereEquals(9476, columnValues.get(0));
        clause.and();
        clause.whereEquals(9475, columnValues.get(1));
      }
      else
      {
        String key = (String)this.rows.elementAt(selectedRows[i]);
        clause.whereEquals(this.keyColumn, key);
      }

      query.setFilter(clause);

      query.selectAll();

      this.currentResult = query.firstRow();
      if (this.currentResult == null) {
        return;
      }
      String partnerKey = this.currentResult.getValue(partnerColumn);
      String serverKey = this.currentResult.getValue(serverColumn);

      boolean authorized = (PartnerStore.hasDeleteAccess(Toolbox.getSecurityDocument(), partnerKey)) && (DocumentServer.canDelete(Toolbox.getSecurityDocument(), serverKey));

      if (!authorized) {
        Dialogs.showNoAccessToOptionMessage(this.host);

        return;
      }

      RecoveryStatusTask sw = new RecoveryStatusTask(this, freshness, this.host, this.currentResult, selectedRows[i]);
      sw.start();
    }
  }

  public void updateUI()
  {
    super.updateUI();

    // super.updateUI resets the background after a look-and-feel change, so the table background
    // is applied again.
    setBackground(UIManager.getColor("Table.background"));
  }

  protected void deleteSelection() {
    if (canDeleteSelection())
      deleteSelectedRows(this.table.getSelectedRows());
  }

  /**
   * Requires both the delete permission and at least one selected row.
   */
  protected boolean canDeleteSelection()
  {
    return (isSecured()) && (this.table.getSelectedRowCount() > 0);
  }

  protected boolean canPrint() {
    return true;
  }

  protected String getPrintSubtitle() {
    return "";
  }

  /**
   * The print subtitle serves as the confirm message; only a result of 0 starts the
   * ApplyFilterTask.
   */
  protected void print() {
    int doPrint = Dialogs.showConfirmDialog(this.host, getPrintSubtitle(), resources.getString("PRINT_TITLE"));

    if (doPrint == 0) {
      ApplyFilterTask sw = new ApplyFilterTask(this, this.host);
      sw.start();
    }
  }

  /**
   * True only when the filter for the database now in use is set; the other database's filter does
   * not count.
   */
  protected boolean hasFilter()
  {
    if ((Statistics.isTraceEnabled()) && (this.archiveFilter != null))
      return true;
    if ((!Statistics.isTraceEnabled()) && (this.runtimeFilter != null)) {
      return true;
    }

    return false;
  }

  /**
   * Attaches the current database's filter window to the host frame; nothing happens when no
   * filter is set.
   */
  protected void applyFilter() {
    if (!hasFilter()) return;

    if ((Statistics.isTraceEnabled()) && (this.archiveFilter != null))
      this.archiveFilter.attach(this.host);
    else if ((!Statistics.isTraceEnabled()) && (this.runtimeFilter != null))
      this.runtimeFilter.attach(this.host);
  }

  protected boolean canSelectAll()
  {
    return true;
  }

  protected void selectAll() {
    if ((canSelectAll()) && (this.table.getRowCount() > 0))
      this.table.setRowSelectionInterval(0, this.table.getRowCount() - 1);
  }

  /**
   * Rebuilds the caption from the stored table name, so the database label follows the current
   * trace setting, then resets the host's pages and calls initialize.
   */
  public void reload()
  {
    setCaption(this.captionName);

    this.host.clearPages();
    this.host.setPagesEnabled(true);

    initialize();
  }

  public void executeLoader()
  {
    this.loader.selectTable();
  }

  /**
   * The caption is formatted from the table name and the label of the database now in use.
   */
  private void setCaption(String tableName)
  {
    this.captionName = tableName;

    String database = Statistics.isTraceEnabled() ? resources.getString("FRM_LOG_ARCHIVE_DB_MENU_ITEM") : resources.getString("FRM_LOG_RUNTIME_DB_MENU_ITEM");

    Object[] args = new Object[2];
    args[0] = tableName;
    args[1] = database;
    String caption = MessageFormat.format(resources.getString("FRM_LOG_CAPTION"), args);

    setTitleText(caption);
  }

  // Shows how many records the active filter hides.
  private void updateStatus()
  {
    // Example: 500 matching rows in total with 100 shown gives a status of 400. The filter on the
    // query is removed before counting and is left removed.
    TrackerWindow filter = currentFilter();

    String currentStatus = " ";

    if (filter != null) {
      currentQuery().setFilter(null);
      int diff = currentQuery().count() - this.table.getRowCount();
      if (diff != 0) {
        Object[] args = new Object[1];
        args[0] = String.valueOf(diff);
        currentStatus = MessageFormat.format(resources.getString("PANE_RUNBASE_FILTER_INFO"), args);
      }
    }

    setStatusText(currentStatus);
  }

  protected JMenu createHelpMenu()
  {
    MenuRegistry registry = ArchiveLogMenu.getInstance();

    JMenu helpMenu = new JMenu(getResourceString("HELP_MENU"));
    helpMenu.setMnemonic(getMnemonic("HELP_MENU_NM"));

    MnemonicAction action = registry.getItem("Help");
    JMenuItem helpItem = helpMenu.add(action);
    helpItem.setMnemonic(action.getMnemonic());
    // 112 is the key code of F1, with no modifiers.
    helpItem.setAccelerator(KeyStroke.getKeyStroke(112, 0));

    helpMenu.addSeparator();

    action = registry.getItem("VersionInfo");
    helpItem = helpMenu.add(action);
    helpItem.setMnemonic(action.getMnemonic());

    action = registry.getItem("About");
    helpItem = helpMenu.add(action);
    helpItem.setMnemonic(action.getMnemonic());

    return helpMenu;
  }

  /**
   * Adds one radio item per header action of the host, grouped so that only one is checked,
   * starting with the action equal to currentAction. Then come the look-and-feel menu and a check
   * box for tool bar text.
   */
  protected void addViewMenuItems(JMenu viewMenu)
  {
    ButtonGroup group = new ButtonGroup();

    Iterator menuActions = this.host.headerIterator();
    while (menuActions.hasNext()) {
      MenuAction action = (MenuAction)menuActions.next();
      JRadioButtonMenuItem item = new JRadioButtonMenuItem(action.getName(), action.equals(this.currentAction));

      viewMenu.add(item);

      item.addActionListener(action);

      action.bindMenuItem(item);

      group.add(item);
    }

    addLookAndFeelMenu(viewMenu);

    viewMenu.addSeparator();
    JCheckBoxMenuItem tbTextItem = new JCheckBoxMenuItem(getResourceString("TB_TEXT_MENU_ITEM"), this.toolBar.isTextVisible());

    tbTextItem.setMnemonic(getMnemonic("TB_TEXT_MENU_ITEM_NM"));
    tbTextItem.addActionListener(new CheckBoxMenuListener(this, tbTextItem));

    viewMenu.add(tbTextItem);
  }

  protected boolean isMetaName(String nm)
  {
    // Compares only the start of the name with MdnLogStrings.logMdn.
    return nm.startsWith(MdnLogStrings.logMdn);
  }

  protected void setArchiveFilter(TrackerWindow archiveFilter) {
    this.archiveFilter = archiveFilter;
  }

  protected void setRuntimeFilter(TrackerWindow runtimeFilter) {
    this.runtimeFilter = runtimeFilter;
  }

  /**
   * The third argument is empty unless a filter is set for the database now in use.
   */
  protected String buildPrintTitle()
  {
    String captionType = Statistics.isTraceEnabled() ? resources.getString("FRM_LOG_ARCHIVE_DB_MENU_ITEM") : resources.getString("FRM_LOG_RUNTIME_DB_MENU_ITEM");

    String isFiltered = hasFilter() ? resources.getString("PANE_RUNBASE_FILTERED") : "";

    Object[] args = new Object[3];
    args[0] = getName();
    args[1] = captionType;
    args[2] = isFiltered;
    String captionText = MessageFormat.format(resources.getString("PANE_RUNBASE_PRINT_TITLE"), args);

    return captionText;
  }

  /**
   * Refreshes the enabled state of this pane's actions and of the shared ArchiveLogMenu instance.
   */
  public void saveState() {
    this.actions.refreshEnabled();

    ArchiveLogMenu.getInstance().refreshEnabled();
  }

  protected void activate()
  {
    this.host.clearPages();
  }

  // Accessors for the load tasks and listeners of this package

  static int getStateValue(RunBasePane pane)
  {
    return pane.state;
  }

  static void setStateValue(RunBasePane pane, int rows)
  {
    pane.state = rows;
  }

  static void invokeFinishLoad(RunBasePane pane)
  {
    pane.finishLoad();
  }

  static void invokeScheduleQuery(RunBasePane pane, DbTable table, int rows)
  {
    // Gives the load tasks access to the private scheduleQuery.
    pane.scheduleQuery(table, rows);
  }

  static ActionToolBar getQueryPanel(RunBasePane pane)
  {
    return pane.toolBar;
  }
}
