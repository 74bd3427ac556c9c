/*
 * Shows log records of sent documents in a sortable, multi-select table that lives as a page of a
 * LoggingFrame. The constructor registers the pane's actions under string keys before anything
 * reads them, then builds the toolbar, menu bar, status label, runtime and archive filters, the
 * table and the query. Each record given to displayRecord becomes one 14-cell row, and its key is
 * appended to rows in the same call. The selection checks read cells back by the same column
 * indices, and the column layout loaded at construction is written back in onDispose.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.DocumentEventLogger;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.document.DocumentValidator2;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.MdnLogStrings;
import com.elronor.cybervan.ui.AdminMenuPanel;
import com.elronor.cybervan.ui.MenuAction;
import com.elronor.cybervan.ui.MenuRegistry;
import com.elronor.cybervan.ui.MnemonicAction;
import com.elronor.cybervan.ui.tracker.config.TrackerConfig;
import com.elronor.cybervan.util.Statistics;
import com.elronor.ui.PopupMouseListener;
import com.elronor.ui.ScrollPane;
import com.elronor.ui.SortableTable;

import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public class OutboundTrafficPane extends RunBasePane implements com.elronor.ui.PopupMenuProvider, com.elronor.ui.PopupMenuConsumer {

  private static final String outboundTrafficTitle = AdminMenuPanel.resources.getString("FRM_LOG_OUT_TRAFFIC");

  public static final int PANE_TYPE = 2;

  private com.elronor.cybervan.ui.config.ColumnConfigList configNode;

  /**
   * Stays -1 until buildMenuBar runs; rebuildViewMenu does nothing while it is -1.
   */
  private int viewMenuIndex = -1;

  /**
   * Collator for the default locale, so isAcknowledged compares text by collation rules rather
   * than with String.equals.
   */
  private java.text.Collator collator;

  /**
   * Order matters: registerActions must run before buildPopupMenu and buildMenuBar, because both
   * look up actions by key and would get no item for an unregistered key.
   */
  public OutboundTrafficPane(LoggingFrame frame) {
    super(frame);
    this.configNode = TrackerConfig.getInstance().getOutboundView().getTableInfo();
    this.collator = java.text.Collator.getInstance();

    this.actions = new OutboundTrafficActions(this);
    registerActions();
    this.currentAction = new MenuAction(frame, outboundTrafficTitle, getMnemonic("FRM_LOG_OUT_TRAFFIC_NM"), Toolbox
        .getImage(AdminMenuPanel.resources.getString("LOG_OUTBOUND_TRAFFIC_GIF")));

    frame.addPage(this);

    buildPopupMenu();
    buildMenuBar();
    addStatusLabel();
    
    // Filter 0 is used for runtime logs and filter 1 for archive logs.
    this.setRuntimeFilter(new OutboundRuleFilter(this, 0));
    this.setArchiveFilter(new OutboundRuleFilter(this, 1));

    initTable();
    
    // The sort is set on currentQuery() only after createQueries(5888) has run.
    createQueries(5888);
    currentQuery().setSortOrder(2);
    
    // Must match the sort state that initTable gives the table, which is COL_DATE ascending.
    sortColumn = COL_DATE;
    // database field that identifies a row
    keyColumn = 5903;
  }

  private void initTable() {
    // Titles come from buildColumnTitles in COL_ index order, so a cell's column index is its COL_
    // constant.
    table = new SortableTable(buildColumnTitles(), this);
    table.setEnabled(true);
    table.setSortState(COL_DATE, SortableTable.SORT_ASCENDING);
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Applies the saved widths and order from configNode. onDispose writes them back to the same
    // node.
    applyColumnConfig(configNode, table);

    add(new ScrollPane(table), 1);

    // Selection changes and popup clicks are routed back to this pane, which acts as the
    // PopupMenuProvider.
    table.getSelectionModel().addListSelectionListener(new SenarySelectionListener(this));
    table.addMouseListener(new PopupMouseListener(this, table));
  }

  /**
   * Adds one title per COL_ constant in ascending order, 0 through 13. A new column needs a
   * constant, a title here, an entry in COLUMN_TITLES and COLUMN_WIDTHS, and a cell in
   * displayRecord.
   */
  private Vector buildColumnTitles() {
    Vector titles = new Vector();
    titles.add(getColumnTitle(COL_DATE));
    titles.add(getColumnTitle(COL_CONTROL_ID));
    titles.add(getColumnTitle(COL_SENDER));
    titles.add(getColumnTitle(COL_RECEIVER));
    titles.add(getColumnTitle(COL_ACKNOWLEDGMENT));
    titles.add(getColumnTitle(COL_PROCESSED));
    titles.add(getColumnTitle(COL_ORIG_FILE));
    titles.add(getColumnTitle(COL_UNIQUE_ID));
    titles.add(getColumnTitle(COL_BACKUP_FILE));
    titles.add(getColumnTitle(COL_MDN_FILE));
    titles.add(getColumnTitle(COL_TYPE));
    titles.add(getColumnTitle(COL_SIZE));
    titles.add(getColumnTitle(COL_SECURITY_LEVEL));
    titles.add(getColumnTitle(COL_TRANSPORT));
    return titles;
  }

  /**
   * Each index is one more than the previous, giving 14 consecutive columns, 0 to 13.
   * COLUMN_TITLES, COLUMN_WIDTHS and the 14-slot row in displayRecord all depend on this.
   */
  private static final int COL_DATE = 0;
  private static final int COL_CONTROL_ID = COL_DATE + 1;
  private static final int COL_SENDER = COL_CONTROL_ID + 1;
  private static final int COL_RECEIVER = COL_SENDER + 1;
  private static final int COL_ACKNOWLEDGMENT = COL_RECEIVER + 1;
  private static final int COL_PROCESSED = COL_ACKNOWLEDGMENT + 1;
  private static final int COL_ORIG_FILE = COL_PROCESSED + 1;
  private static final int COL_UNIQUE_ID = COL_ORIG_FILE + 1;
  private static final int COL_BACKUP_FILE = COL_UNIQUE_ID + 1;
  private static final int COL_MDN_FILE = COL_BACKUP_FILE + 1;
  private static final int COL_TYPE = COL_MDN_FILE + 1;
  private static final int COL_SIZE = COL_TYPE + 1;
  private static final int COL_SECURITY_LEVEL = COL_SIZE + 1;
  private static final int COL_TRANSPORT = COL_SECURITY_LEVEL + 1;

  /**
   * Entries must follow the COL_ index order, because getColumnTitle indexes this array directly.
   */
  private static final String[] COLUMN_TITLES = {
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_OUT_DATE"),
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_CONTROL_ID"),
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_SENDER"),
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_RECEIVER"),
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_IN_ACKNOWLEDGMENT"),
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_IN_PROCESSED"),
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_ORIG_FILE"),
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_UNIQUE_ID"),
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_OUT_BACKUP_FILE"),
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_OUT_MDN_FILE"),
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_TYPE"),
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_OUT_SIZE"),
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_OUT_SECURITY_LEVEL"),
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_OUT_TRANSPORT") };

  private String getColumnTitle(int col) {
    return COLUMN_TITLES[col];
  }

  /**
   * One default width per column in COL_ order. For example, COL_DATE gets 125 and COL_TRANSPORT
   * gets 75.
   */
  private static final int[] COLUMN_WIDTHS = { 125, 75, 75, 75, 100, 75, 75, 100, 100, 100, 100, 75, 100, 75 };

  protected int getDefaultColumnWidth(int col) {
    return COLUMN_WIDTHS[col];
  }

  /**
   * Fills the toolbar, not a popup. It uses the shared ArchiveLogMenu registry for Find and Help
   * and this pane's actions for the rest. The ClearMenuAction is also kept in loader.
   */
  protected void buildPopupMenu() {
    MenuRegistry registry = ArchiveLogMenu.getInstance();

    toolBar.add(loader = new ClearMenuAction(this));
    toolBar.addSeparator();
    toolBar.addAction(actions.getItem("Copy"));
    toolBar.addAction(actions.getItem("Delete"));
    toolBar.addSeparator();
    toolBar.addAction(registry.getItem("Find"));
    toolBar.addAction(actions.getItem("Filter"));
    toolBar.addSeparator();
    toolBar.addAction(actions.getItem("Refresh"));
    toolBar.addSeparator();
    toolBar.addAction(registry.getItem("Help"));
  }

  protected void buildMenuBar() {
    menuBar.add(buildFileMenu());
    menuBar.add(buildEditMenu());
    menuBar.add(buildViewMenu());
    // Records the View menu's position right after adding it, whatever menus come before it, so
    // rebuildViewMenu can find it again. For example, with an empty bar it becomes 2.
    viewMenuIndex = menuBar.getMenuCount() - 1;
    menuBar.add(buildToolsMenu());
    menuBar.add(createHelpMenu());
  }

  private JMenu buildFileMenu() {
    MenuRegistry registry = ArchiveLogMenu.getInstance();

    JMenu menu = new JMenu(getResourceString("FILE_MENU"));
    menu.setMnemonic(getMnemonic("FILE_MENU_NM"));

    MnemonicAction item;
    // Items come from the shared registry. Each menu item copies the mnemonic of the action it
    // wraps.
    menu.add(item = registry.getItem("ClearArchiveLogs")).setMnemonic(item.getMnemonic());
    menu.add(item = registry.getItem("ClearRuntimeLogs")).setMnemonic(item.getMnemonic());
    menu.addSeparator();
    menu.add(item = registry.getItem("ExportLogs")).setMnemonic(item.getMnemonic());
    menu.addSeparator();
    JMenuItem menuItem;
    menuItem = menu.add(item = actions.getItem("Print"));
    menuItem.setMnemonic(item.getMnemonic());
    // Print is the only File item with an accelerator, Ctrl+P.
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, KeyEvent.CTRL_MASK));
    menu.addSeparator();
    menu.add(item = registry.getItem("Exit")).setMnemonic(item.getMnemonic());

    return menu;
  }

  private JMenu buildEditMenu() {
    JMenu menu = new JMenu(getResourceString("EDIT_MENU"));
    menu.setMnemonic(getMnemonic("EDIT_MENU_NM"));

    MnemonicAction item;

    JMenuItem menuItem;
    menuItem = menu.add(item = actions.getItem("Copy"));
    menuItem.setMnemonic(item.getMnemonic());
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.CTRL_MASK));
    menuItem = menu.add(item = actions.getItem("Delete"));
    menuItem.setMnemonic(item.getMnemonic());
    // Delete uses the bare Delete key with no modifier mask.
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));
    menu.addSeparator();
    menuItem = menu.add(item = ArchiveLogMenu.getInstance().getItem("Find"));
    menuItem.setMnemonic(item.getMnemonic());
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, java.awt.event.KeyEvent.CTRL_MASK));
    menuItem = menu.add(item = actions.getItem("SelectAll"));
    menuItem.setMnemonic(item.getMnemonic());
    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, java.awt.event.KeyEvent.CTRL_MASK));

    return menu;
  }

  /**
   * Left empty on purpose; rebuildViewMenu fills it each time attachBars runs.
   */
  private JMenu buildViewMenu() {
    JMenu menu = new JMenu(getResourceString("VIEW_MENU"));
    menu.setMnemonic(getMnemonic("VIEW_MENU_NM"));
    return menu;
  }

  private JMenu buildToolsMenu() {
    MenuRegistry registry = ArchiveLogMenu.getInstance();

    JMenu menu = new JMenu(getResourceString("TOOLS_MENU"));
    menu.setMnemonic(getMnemonic("TOOLS_MENU_NM"));

    MnemonicAction item;
    menu.add(item = registry.getItem("RunArchiver")).setMnemonic(item.getMnemonic());
    menu.add(item = registry.getItem("MonitorServer")).setMnemonic(item.getMnemonic());
    menu.add(item = actions.getItem("Reprocess")).setMnemonic(item.getMnemonic());

    return menu;
  }

  /**
   * These keys are the lookup names used by every getItem call in this class. Renaming one here
   * means renaming every lookup.
   */
  private void registerActions() {
    actions.putItem("Copy", createCopyAction());
    actions.putItem("Print", createPrintAction());
    actions.putItem("SelectAll", createSelectAllAction());
    actions.putItem("Refresh", createRefreshAction());
    actions.putItem("Filter", createFilterAction());
    actions.putItem("Delete", createDeleteAction());
    actions.putItem("Reprocess", createReprocessAction());
    actions.putItem("Columns", createColumnsAction());
  }

  private MnemonicAction createCopyAction() {
    return new ClearModelAction(this, getResourceString("COPY_MENU_ITEM"), getMnemonic("COPY_MENU_ITEM_NM"), Toolbox
        .getImage(AdminMenuPanel.resources.getString("TOOLBAR_CLONE_GIF")));
  }

  private MnemonicAction createDeleteAction() {
    return new ResetModelAction(this, getResourceString("DELETE_MENU_ITEM"), getMnemonic("DELETE_MENU_ITEM_NM"),
        Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_DELETE_GIF")));
  }

  private MnemonicAction createPrintAction() {
    return new RefreshModelAction(this, getResourceString("PRINT_MENU_ITEM"), getMnemonic("PRINT_MENU_ITEM_NM"), Toolbox
        .getImage(AdminMenuPanel.resources.getString("TOOLBAR_PRINT_GIF")));
  }

  private MnemonicAction createFilterAction() {
    return new TogglePanelItemAction(this, getResourceString("FRM_LOG_FILTER_MENU_ITEM"), getMnemonic("FRM_LOG_FILTER_MENU_ITEM_NM"), Toolbox
        .getImage(AdminMenuPanel.resources.getString("TOOLBAR_FILTER_GIF")));
  }

  private MnemonicAction createSelectAllAction() {
    return new TogglePanelSelectionAction(this, getResourceString("SELECT_ALL_MENU_ITEM"), getMnemonic("SELECT_ALL_MENU_ITEM_NM"), null);
  }

  private MnemonicAction createRefreshAction() {
    return new ShowViewAction(this, getResourceString("REFRESH_MENU_ITEM"), getMnemonic("REFRESH_MENU_ITEM_NM"), Toolbox
        .getImage(AdminMenuPanel.resources.getString("REFRESH_GIF")));
  }

  private MnemonicAction createReprocessAction() {
    return new ToggleStaticPanelAction(this, getResourceString("FRM_LOG_REPROCESS_MENU_ITEM"), getMnemonic("FRM_LOG_REPROCESS_MENU_ITEM_NM"), null);
  }

  private MnemonicAction createColumnsAction() {
    return new ShowTablePanelAction(this, getResourceString("TABLE_COLUMNS_MENU_ITEM"), getMnemonic("TABLE_COLUMNS_MENU_ITEM_NM"), null);
  }

  /**
   * Appends the Columns action, after a separator, to a menu supplied by the caller.
   */
  public void showMenu(JPopupMenu menu) {
    menu.addSeparator();
    menu.add(actions.getItem("Columns"));
  }

  /**
   * Builds a new popup on each call, so the items always come from the current action registry.
   */
  public JPopupMenu getPopupMenu() {
    JPopupMenu popup = new JPopupMenu();
    popup.add(actions.getItem("Copy"));
    popup.add(actions.getItem("Delete"));
    popup.addSeparator();
    popup.add(actions.getItem("Reprocess"));
    return popup;
  }

  /**
   * Looks only at the row from getSelectedRow, the lowest selected index. If that row's type cell
   * is a meta name, the pane reports no selection even when other rows are selected.
   */
  protected boolean hasSelection() {
    if (super.hasSelection()) {
      int row = table.getSelectedRow();
      Vector data = table.getRow(row);
      //If meta, skip
      if (isMetaName((String) data.elementAt(COL_TYPE))) {
        return false;
      }

      return true;
    }
    return false;
  }

  /**
   * Checks are made in order and return on the first failure. Trace mode blocks the action, as do
   * an empty selection and no access in the security document. A single selected row that is
   * meta-typed, or whose acknowledgment text matches logNotReceived, makes the whole selection
   * fail.
   */
  private boolean canPrintSelection() {
    if (Statistics.isTraceEnabled()) {
      return false;
    }

    if (table.getSelectedRowCount() < 1) {
      return false;
    }

    if (!DocumentValidator2.hasAnyAccess(Toolbox.getSecurityDocument())) {
      return false;
    }

    // Unlike hasSelection, this checks every selected row.
    int[] rows = table.getSelectedRows();
    for (int i = 0; i < rows.length; ++i) {
      Vector data = table.getRow(rows[i]);
      if (isAcknowledged(data) || isMetaName((String) data.elementAt(COL_TYPE))) {
        return false;
      }
    }
    return true;
  }

  private boolean isAcknowledged(Vector data) {
    String ack = (String) data.elementAt(COL_ACKNOWLEDGMENT);
    // The cell holds the display text that displayRecord produced, so the comparison is against
    // text, not a raw database value.
    return collator.equals(ack, com.elronor.cybervan.meta.MdnLogStrings.logNotReceived);
  }

  private void printSelection() {
    if (canPrintSelection()) {
      // Runs only when the guard passes. For example, selecting three rows, one of them
      // meta-typed, leads to no call.
      super.reprocessSelected(5888, 5898, 5888, 2);
    }
  }

  protected void displayRecord(DbRecord event) {
    // A null record is skipped, so no row is added and rows stays unchanged.
    if (event == null)
      return;
    MdnLogStrings converter = MdnLogStrings.getInstance();
    Vector v = new Vector();
    // Presizing to 14 lets setElementAt fill cells in any order. A smaller size would throw
    // ArrayIndexOutOfBoundsException.
    v.setSize(14);
    v.setElementAt(new java.util.Date(event.getLong(5889)), COL_DATE);
    // Receiver and sender are each shown through a pair of fields, 5888 with 5910 and 5898 with
    // 5912.
    v.setElementAt(
        Toolbox.getProfileNameForDisplayNonDup(event.getValue(5888),
            event.getValue(5910)), COL_RECEIVER);
    v.setElementAt(
        Toolbox.getProfileNameForDisplayNonDup(event.getValue(5898),
            event.getValue(5912)), COL_SENDER);
    v.setElementAt(event.getValue(5894), COL_CONTROL_ID);
    v.setElementAt(converter.getDisplayValue(MdnLogStrings.logAck, (Object) event.getValue(5896)), COL_ACKNOWLEDGMENT);
    v.setElementAt(converter.getSendStatus(event.getValue(5895)), COL_PROCESSED);
    v.setElementAt(event.getValue(5892), COL_ORIG_FILE);
    v.setElementAt(event.getValue(5903), COL_UNIQUE_ID);
    // The backup file shows only when field 5915 is true and either 5914 is true or the type field
    // 5890 equals logMdn. For example, 5914 false, 5890 equal to logMdn and 5915 true shows the
    // file. The same record with 5915 false shows "".
    if ((event.isTrue(5914) || event.getValue(5890).equals(MdnLogStrings.logMdn))
        && event.isTrue(5915)) {
      v.setElementAt(event.getValue(5891), COL_BACKUP_FILE);
    }
    else {
      v.setElementAt("", COL_BACKUP_FILE);
    }
    v.setElementAt(event.getValue(5916), COL_MDN_FILE);
    v.setElementAt(converter.formatDocType(event.getValue(5890), event.getValue(5913)), COL_TYPE);
    v.setElementAt(event.getValue(5900), COL_SIZE);
    v.setElementAt(converter.getSecurityLabel(event.getValue(5909)), COL_SECURITY_LEVEL);
    v.setElementAt(converter.getReasonText(event.getValue(5911)), COL_TRANSPORT);

    // The table row and its key in rows are appended together, keyed by field 5903 (keyColumn), so
    // the two stay in step in arrival order.
    table.addRow2(v);
    rows.addElement(event.getValue(5903));
  }

  public void attachBars() {
    // Rebuilt before super.attachBars so the View menu is complete whenever the pane's bars are
    // attached.
    rebuildViewMenu();
    super.attachBars();
  }

  private void rebuildViewMenu() {
    if (viewMenuIndex != -1) {
      JMenuItem menuItem;
      JMenu menu = menuBar.getMenu(viewMenuIndex);
      // Clearing first keeps repeated attachments from stacking duplicate items.
      menu.removeAll();
      menu.add(actions.getItem("Filter")).setMnemonic(getMnemonic("FRM_LOG_FILTER_MENU_ITEM_NM"));
      menu.addSeparator();
      addViewMenuItems(menu);
      menu.addSeparator();
      MnemonicAction item;
      menu.add(item = actions.getItem("Columns")).setMnemonic(item.getMnemonic());
      menu.addSeparator();
      menuItem = menu.add(actions.getItem("Refresh"));
      // The mnemonic is the first character of the resource string. An empty string would throw
      // StringIndexOutOfBoundsException.
      menuItem.setMnemonic(AdminMenuPanel.resources.getString("REFRESH_MENU_ITEM_NM").charAt(0));
      menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
    }
  }

  /**
   * Saves the user's column layout back to the node loaded in the constructor.
   */
  public void onDispose() {
    table.saveColumnConfig(configNode);
  }

  /**
   * Only Refresh is toggled; the other actions keep their state.
   */
  protected void setControlsEnabled(boolean enabled) {
    actions.getItem("Refresh").setEnabled(enabled);
  }

  protected String getPrintSubtitle() {
    // The pane-specific warning is passed as the first argument of the shared PRINTING_WARNING
    // pattern.
    Object[] args = { AdminMenuPanel.resources.getString("PANE_TRAFFIC_OUT_PRINT_WARNING") };
    return java.text.MessageFormat.format(AdminMenuPanel.resources.getString("PRINTING_WARNING"), args);
  }

  /**
   * The key is the field 5903 value stored in rows. It is passed with a null Company.
   */
  protected void deleteByKey(String key) {
    DocumentEventLogger.deleteInboundRecord((Company) null, key);
  }

  /**
   * Package-level hooks that let action classes in this package reach the private guard and print
   * methods.
   */
  static boolean canPrintSelection(OutboundTrafficPane pane) {
    return pane.canPrintSelection();
  }

  static void printSelection(OutboundTrafficPane pane) {
    pane.printSelection();
  }
}
