package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.AdminMenuPanel;
import com.elronor.cybervan.ui.MenuAction;
import com.elronor.cybervan.ui.MenuRegistry;
import com.elronor.cybervan.ui.MnemonicAction;
import com.elronor.cybervan.ui.config.ColumnConfigList;
import com.elronor.cybervan.ui.tracker.config.TrackerConfig;
import com.elronor.ui.PopupMenuConsumer;
import com.elronor.ui.PopupMenuProvider;
import com.elronor.ui.PopupMouseListener;
import com.elronor.ui.ScrollPane;
import com.elronor.ui.SortableTable;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * Log pane listing transactions in six columns: date, control id, name, status, source and
 * original filename. The last two are split from one stored value. Each row's key is kept in rows
 * at the same position as its table row.
 */
public class TransactionLogPane
    extends RunBasePane
    implements PopupMenuProvider, PopupMenuConsumer
{
  // Column config
  private ColumnConfigList columnConfig;

  private static final String TITLE = AdminMenuPanel.resources.getString("FRM_LOG_TRANSACTIONS");

/**
	Table mode constants;
	<UL>
	<LI><B>MULTI_SELECT_MODE</B> - User can select more than one references row at a time.
	</UL>
	<P>
*/
	public static final int MULTI_SELECT_MODE = 1;

  // Column indices
  private static final int COL_DATE;
  private static final int COL_CONTROL_ID;
  private static final int COL_NAME;
  private static final int COL_STATUS;
  private static final int COL_SOURCE;
  private static final int COL_ORIG_FILENAME;

  // Column titles
  private static final String[] COLUMN_TITLES;
  // Column widths
  private static final int[] COLUMN_WIDTHS;

  // Index of the menu that is rebuilt by updateMenuItems
  private int filterMenuIndex = -1;

/**
	Construct the TransactionLogPane.<BR>
	@param frame The parent frame.<DD>
*/

  public TransactionLogPane(LoggingFrame frame)
  {
    super(frame);

    // Load table config
    columnConfig = TrackerConfig.getInstance().getTransactionView().getTableInfo();

    // Actions
    actions = new TransactionLogActions(this);
    // Actions must be registered before the toolbar and menus are built, because those look them
    // up by name.
    registerActions();

    // Icon/title
    currentAction = new MenuAction(frame, TITLE, getMnemonic("FRM_LOG_TRANSACTIONS_NM"), Toolbox.getImage(AdminMenuPanel.resources.getString("LOG_TRANSACTIONS_GIF")));

    // Add self to frame
    frame.addPage(this);

    // Setup control bars
    initToolbar();
    // This sets filterMenuIndex; until it runs, updateMenuItems has no menu to rebuild.
    initMenuBar();
    addStatusLabel();

    // Filter Panel
    setRuntimeFilter(new TransactionFilter(this, 0));
    setArchiveFilter(new TransactionFilter(this, 1));

    initTable();
    // Add queries
    createQueries(12544);
    currentQuery().setSortOrder(1);
    // Set default sort column
    sortColumn = 0;
    // Must name the same field passed to createQueries. displayRecord reads that field both as the
    // row date and as the stored row key.
    keyColumn = 12544;
  }

/**
	Initialize the transaction table.<BR>
*/

  private void initTable()
  {
    // Create table
    table = new SortableTable(createColumnNames(), this);

    // Set table state properties
    table.enableColumnStates(true);
    // Column 0 is COL_DATE.
    table.setColumnState(0, true);
    // Several rows may be selected at once, for Copy and Select all.
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Apply the column configuration
    applyColumnConfig(columnConfig, table);
    // Add table to pane
    add(new ScrollPane(table), 1);
    // Add listener
    table.getSelectionModel().addListSelectionListener(new QuaternarySelectionListener(this));
    // Add popup menu
    table.addMouseListener(new PopupMouseListener(this, table));
  }

  // Return a vector of column names
  private Vector createColumnNames()
  {
    Vector columns = new Vector();
    columns.add(getColumnName(COL_DATE));
    columns.add(getColumnName(COL_CONTROL_ID));
  	columns.add(getColumnName(COL_NAME));
  	columns.add(getColumnName(COL_STATUS));
  	columns.add(getColumnName(COL_SOURCE));
  	columns.add(getColumnName(COL_ORIG_FILENAME));
    return columns;
  }

  // Return the name of a column
  private String getColumnName(int col)
  {
    return COLUMN_TITLES[col];
  }

/**
	Return the default column width.<BR>
	@param col The column number to get the width for.
	@return The default column width.<DD>
*/

  protected int getDefaultColumnWidth(int col)
  {
    return COLUMN_WIDTHS[col];
  }

/**
	Initialize the toolbar.<BR>
*/

  protected void initToolbar()
  {
    MenuRegistry menus = ArchiveLogMenu.getInstance();

    // Button 1: Clear log
    toolBar.add(loader = new ClearMenuAction(this));
    toolBar.addSeparator();

    // Button 2: Copy
    toolBar.addAction(actions.getItem("Copy"));
    // Button 3: Search
    toolBar.addSeparator();
    toolBar.addAction(menus.getItem("Find"));
    // Button 4: Filter transactions
    toolBar.addAction(actions.getItem("Filter"));

    // Button 5: Refresh
    toolBar.addSeparator();
    toolBar.addAction(actions.getItem("Refresh"));
    // Button 6: Help
    toolBar.addSeparator();
    toolBar.addAction(menus.getItem("Help"));
  }

/**
  Initialize the menu bar.<BR>
<DD>*/

  protected void initMenuBar()
  {
	  menuBar.add(createFileMenu());
    menuBar.add(createEditMenu());
    menuBar.add(createViewMenu());
    // Remember the view menu, it is rebuilt when the bars are attached
    filterMenuIndex = menuBar.getMenuCount() - 1;
    // Tools and Help must be added after the view menu index is taken. Inserting a menu ahead of
    // the view menu would shift it, and updateMenuItems would then clear and rebuild the wrong
    // menu.
    menuBar.add(createToolsMenu());
    menuBar.add(createHelpMenu());
  }

  // Create the file menu
  private JMenu createFileMenu()
  {
    MenuRegistry menus = ArchiveLogMenu.getInstance();
    JMenu menu = new JMenu(getResourceString("FILE_MENU"));
    menu.setMnemonic(getMnemonic("FILE_MENU_NM"));
    MnemonicAction item;

    // Clear archive log
    menu.add(item = menus.getItem("ClearArchiveLogs")).setMnemonic(item.getMnemonic());
    // Clear runtime log
    menu.add(item = menus.getItem("ClearRuntimeLogs")).setMnemonic(item.getMnemonic());
    menu.addSeparator();
    // Export
    menu.add(item = menus.getItem("ExportLogs")).setMnemonic(item.getMnemonic());
    menu.addSeparator();
    // Print
    JMenuItem mi = menu.add(item = actions.getItem("Print"));
    mi.setMnemonic(item.getMnemonic());
    mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));
    menu.addSeparator();
    // Exit
    menu.add(item = menus.getItem("Exit")).setMnemonic(item.getMnemonic());
    return menu;
  }

  // Create the edit menu
  private JMenu createEditMenu()
  {
    JMenu menu = new JMenu(AdminMenuPanel.resources.getString("EDIT_MENU"));
    menu.setMnemonic(AdminMenuPanel.resources.getString("EDIT_MENU_NM").charAt(0));
    MnemonicAction item;
    // Copy
    JMenuItem mi = menu.add(item = actions.getItem("Copy"));
    mi.setMnemonic(item.getMnemonic());
    mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));
    menu.addSeparator();
    // Search
    mi = menu.add(item = ArchiveLogMenu.getInstance().getItem("Find"));
    mi.setMnemonic(item.getMnemonic());
    mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));
    // Select all
    mi = menu.add(item = actions.getItem("SelectAll"));
    mi.setMnemonic(item.getMnemonic());
    mi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));
    return menu;
  }

  // Create the view menu
  private JMenu createViewMenu()
  {
    // Left empty here; updateMenuItems fills it each time the bars are attached.
    JMenu menu = new JMenu(getResourceString("VIEW_MENU"));
    menu.setMnemonic(getMnemonic("VIEW_MENU_NM"));
    return menu;
  }

  // Create the tools menu
  private JMenu createToolsMenu()
  {
    MenuRegistry menus = ArchiveLogMenu.getInstance();
    JMenu menu = new JMenu(getResourceString("TOOLS_MENU"));
    menu.setMnemonic(getMnemonic("TOOLS_MENU_NM"));
    MnemonicAction item;
    // Run archiver
    menu.add(item = menus.getItem("RunArchiver")).setMnemonic(item.getMnemonic());
    // Monitor server
    menu.add(item = menus.getItem("MonitorServer")).setMnemonic(item.getMnemonic());
    return menu;
  }

  // Register the controller actions
  private void registerActions()
  {
    // The names here must match every getAction lookup. No View action is registered in this pane,
    // so the popup offers only Copy.
    actions.putItem("Copy", createCopyAction());
    actions.putItem("Print", createPrintAction());
    actions.putItem("SelectAll", createSelectAllAction());
    actions.putItem("Refresh", createRefreshAction());
    actions.putItem("Filter", createFilterAction());
    actions.putItem("Columns", createColumnsAction());
  }

  // Create the copy action
  private MnemonicAction createCopyAction()
  {
    String label = getResourceString("COPY_MENU_ITEM");
    char mnemonic = getMnemonic("COPY_MENU_ITEM_NM");
    ImageIcon icon = Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_CLONE_GIF"));
    return new ReportMenuItemD(this, label, mnemonic, icon);

  }

  // Create a print action
  private MnemonicAction createPrintAction()
  {
    String label = getResourceString("PRINT_MENU_ITEM");
    char mnemonic = getMnemonic("PRINT_MENU_ITEM_NM");
    ImageIcon icon = Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_PRINT_GIF"));
    return new ArchiveMenuItemD(this, label, mnemonic, icon);
  }

  // Create the filter action
  private MnemonicAction createFilterAction()
  {
    String label = getResourceString("FRM_LOG_FILTER_MENU_ITEM");
    char mnemonic = getMnemonic("FRM_LOG_FILTER_MENU_ITEM_NM");
    ImageIcon icon = Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_FILTER_GIF"));
    return new StepMenuItemD(this, label, mnemonic, icon);
  }

  // Create a select all action
  private MnemonicAction createSelectAllAction()
  {
    String label = getResourceString("SELECT_ALL_MENU_ITEM");
    char mnemonic = getMnemonic("SELECT_ALL_MENU_ITEM_NM");
    return new StopMenuItemD(this, label, mnemonic, null);
  }

  // Create the refresh action
  private MnemonicAction createRefreshAction()
  {
    String label = getResourceString("REFRESH_MENU_ITEM");
    char mnemonic = getMnemonic("REFRESH_MENU_ITEM_NM");
    ImageIcon icon = Toolbox.getImage(AdminMenuPanel.resources.getString("REFRESH_GIF"));
    return new ReportMenuItemE(this, label, mnemonic, icon);
  }

  // Create the columns action
  private MnemonicAction createColumnsAction()
  {
    String label = getResourceString("TABLE_COLUMNS_MENU_ITEM");
    char mnemonic = getMnemonic("TABLE_COLUMNS_MENU_ITEM_NM");
    return new ShowConnectionMenuItemD(this, label, mnemonic, null);
  }

  /**
   * Appends the column chooser, after a separator, to a popup that was built elsewhere.
   */
  public void showMenu(JPopupMenu menu)
  {
    menu.addSeparator();
    menu.add(actions.getItem("Columns"));
  }

  /**
   * A new menu is built on each call, so items never pile up across popups.
   */
  public JPopupMenu getPopupMenu()
  {
    JPopupMenu menu = new JPopupMenu();
    menu.add(actions.getItem("Copy"));
    return menu;
  }

/**
	Display a log table row for a transaction instance record returned from the database.<BR>
	@param record The database record with a transaction instance loaded into it.<DD>
*/

  protected void displayRecord(DbRecord record)
  {
    // A null record adds neither a row nor a key, so the table and rows stay the same length.
    if (record == null)
    {
      return;
    }
    Vector rowData = new Vector();
    // setElementAt throws unless the index is below the size, so the row is sized to the six
    // columns first.
    rowData.setSize(6);
    rowData.setElementAt(new Date(record.getLong(12544)), COL_DATE);
    rowData.setElementAt(record.getValue(12549), COL_CONTROL_ID);
    rowData.setElementAt(record.getValue(12545), COL_NAME);
    rowData.setElementAt(record.getValue(12546), COL_STATUS);
    // Split the source from the original filename
    String origFilename = record.getValue(12548);
    // For "in|||order.txt" the marker sits at 3, which gives source "in" and the filename from
    // index 6, "order.txt". Only the first marker splits the value; any later "|||" stays in the
    // filename.
    int position = origFilename.indexOf("|||");
    // Without the marker, the whole value becomes the source and the filename column is an empty
    // string rather than null.
    if (position == -1)
    {
      rowData.setElementAt(origFilename, COL_SOURCE);
      rowData.setElementAt("", COL_ORIG_FILENAME);
    }
    else
    {
      // A marker at index 0 leaves the source empty.
      rowData.setElementAt(origFilename.substring(0, position), COL_SOURCE);
      rowData.setElementAt(origFilename.substring(position + 3), COL_ORIG_FILENAME);
    }
    // Add the row
    table.addRow2(rowData);
    // Remember the row key
    rows.addElement(record.getValue(12544));
  }

  public void attachBars()
  {
    // The view menu is rebuilt before the superclass attaches the bars.
    updateMenuItems();
    super.attachBars();
  }

  private void updateMenuItems()
  {
    MnemonicAction item;
    if (filterMenuIndex != -1)
    {
    JMenu menu = menuBar.getMenu(filterMenuIndex);
    // Cleared first so that repeated attaches do not add duplicate items.
    menu.removeAll();
    // Filter
    menu.add(item = actions.getItem("Filter")).setMnemonic(item.getMnemonic());
    menu.addSeparator();
    // Setup the view menu
    addViewMenuItems(menu);
    menu.addSeparator();
    menu.add(item = actions.getItem("Columns")).setMnemonic(item.getMnemonic());

    menu.addSeparator();
    JMenuItem jmi = menu.add(actions.getItem("Refresh"));
    // The mnemonic is the first character of the resource string. An empty string makes charAt
    // throw.
    jmi.setMnemonic(AdminMenuPanel.resources.getString("REFRESH_MENU_ITEM_NM").charAt(0));
    // F5 with no modifier key triggers Refresh.
    jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
    }
  }

/**
	Called when this pane is about to be disposed.<BR>
*/

  public void onDispose()
  {
    // Save table state
    table.saveColumnConfig(columnConfig);
  }

/**
	Enable or disable the refresh action.<BR>
	@param enable True to enable it, false to disable.<DD>
*/

  protected void setControlsEnabled(boolean enable)
  {
    // Only Refresh follows this flag; the other actions keep their current state.
    actions.getItem("Refresh").setEnabled(enable);
  }

/**
	Get the subtitle for printing.<BR>
	@return The subtitle.<DD>
*/

  protected String getPrintSubtitle()
  {
    Object[] args = {AdminMenuPanel.resources.getString("PANE_HIST_PRINT_WARNING")};
    // The pane's own warning fills the pattern's argument. MessageFormat treats single quotes in
    // the pattern as quoting characters.
    return MessageFormat.format(AdminMenuPanel.resources.getString("PRINTING_WARNING"), args);
  }

	/**
	 * Column indices must run 0 to 5 in the order createColumnNames adds the titles. Both arrays
	 * need one entry per index, and displayRecord sizes each row to 6 to match. The default widths
	 * add up to 125 + 4 × 75 + 125 = 550.
	 */
	static
	{
	  // Columns
	  COL_DATE = 0;
	  COL_CONTROL_ID = 1;
	  COL_NAME = 2;
	  COL_STATUS = 3;
	  COL_SOURCE = 4;
	  COL_ORIG_FILENAME = 5;
	  COLUMN_TITLES = new String[] {AdminMenuPanel.resources.getString("PANE_HIST_DATE"), AdminMenuPanel.resources.getString("PANE_HIST_CONTROL_ID"), AdminMenuPanel.resources.getString("PANE_HIST_NAME"),
	    AdminMenuPanel.resources.getString("PANE_HIST_STATUS"), AdminMenuPanel.resources.getString("PANE_HIST_SOURCE"), AdminMenuPanel.resources.getString("PANE_HIST_ORIG_FILENAME")};
	  COLUMN_WIDTHS = new int[] {125, 75, 75, 75, 75, 125};
	}
}
