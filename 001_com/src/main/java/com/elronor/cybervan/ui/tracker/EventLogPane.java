package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.helper.Dialogs;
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
 * Log pane listing events in four columns: date, level, service and message. Each row's key is
 * kept in rows at the same position as its table row.
 */
public class EventLogPane
    extends RunBasePane
    implements PopupMenuProvider, PopupMenuConsumer
{
  // Column config
  private ColumnConfigList columnConfig;

  private static final String TITLE = AdminMenuPanel.resources.getString("FRM_LOG_EVENTS");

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
  private static final int COL_LEVEL;
  private static final int COL_SERVICE;
  private static final int COL_MESSAGE;

  // Column titles
  private static final String[] COLUMN_TITLES;
  // Column widths
  private static final int[] COLUMN_WIDTHS;

  // Index of the menu that is rebuilt by updateMenuItems
  private int filterMenuIndex = -1;

/**
	Construct the EventLogPane.<BR>
	@param frame The parent frame.<DD>
*/

  public EventLogPane(LoggingFrame frame)
  {
    super(frame);

    // Table configuration
    columnConfig = TrackerConfig.getInstance().getEventView().getTableInfo();

    // Actions
    actions = new EventLogActions(this);
    // Actions must be registered before the toolbar and menus are built, because those look them
    // up by name.
    registerActions();

    // Icon/title
    currentAction = new MenuAction(frame, TITLE, getMnemonic("FRM_LOG_EVENTS_NM"), Toolbox.getImage(AdminMenuPanel.resources.getString("LOG_EVENTS_GIF")));

    // Add self to frame
    frame.addPage(this);

    // Setup control bars
    initToolbar();
    // This sets filterMenuIndex; until it runs, updateMenuItems has no menu to rebuild.
    initMenuBar();
    addStatusLabel();

    // Add filters
    setRuntimeFilter(new PartnerFilter(this, 0));
    setArchiveFilter(new PartnerFilter(this, 1));

    // Add table
    initTable();
    // Add queries
    createQueries(4352);
    currentQuery().setSortOrder(1);
    // Set default sort column
    sortColumn = 0;
    // Must name the same field passed to createQueries. displayRecord reads that field both as the
    // row date and as the stored row key.
    keyColumn = 4352;
  }

/**
	Initialize the event table.<BR>
*/

  private void initTable()
  {
    // Create table
    table = new SortableTable(createColumnNames(), this);

    // Set table state properties
    table.enableColumnStates(true);
    // Column 0 is COL_DATE.
    table.setColumnState(0, true);
    // Several rows may be selected at once; hasSingleSelection tells callers when exactly one is.
    table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // Apply the column configuration
    applyColumnConfig(columnConfig, table);
    // Add table to pane
    add(new ScrollPane(table), 1);
    // Add listener
    table.getSelectionModel().addListSelectionListener(new TertiarySelectionListener(this));
    // Add popup menu
    table.addMouseListener(new PopupMouseListener(this, table));
    // Add primary click listener
    table.addMouseListener(new PrimaryClickListener(this, table));
  }

  // Return a vector of column names
  private Vector createColumnNames()
  {
    Vector columns = new Vector();
    columns.add(getColumnName(COL_DATE));
    columns.add(getColumnName(COL_LEVEL));
    columns.add(getColumnName(COL_SERVICE));
    columns.add(getColumnName(COL_MESSAGE));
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
    // Find and Help come from the shared ArchiveLogMenu registry; the other buttons come from this
    // pane's actions.
    MenuRegistry menus = ArchiveLogMenu.getInstance();

    // Button 1: Clear log
    toolBar.add(loader = new ClearMenuAction(this));
    toolBar.addSeparator();

    // Button 2: Copy
    toolBar.addAction(actions.getItem("Copy"));
    // Button 3: Search
    toolBar.addSeparator();
    toolBar.addAction(menus.getItem("Find"));
    // Button 4: Filter events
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
    JMenu menu = new JMenu(getResourceString("EDIT_MENU"));
    menu.setMnemonic(getMnemonic("EDIT_MENU_NM"));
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
    menu.addSeparator();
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
    // The names here must match every getAction lookup. View is registered only in this pane, and
    // getPopupMenu depends on it.
    actions.putItem("View", createViewAction());
    actions.putItem("Copy", createCopyAction());
    actions.putItem("Print", createPrintAction());
    actions.putItem("SelectAll", createSelectAllAction());
    actions.putItem("Refresh", createRefreshAction());
    actions.putItem("Filter", createFilterAction());
    actions.putItem("Columns", createColumnsAction());
  }

  // Create the view action
  private MnemonicAction createViewAction()
  {
    String label = getResourceString("VIEW_MENU_ITEM");
    char mnemonic = getMnemonic("VIEW_MENU_ITEM");
    return new ToggleMenuItemC(this, label, mnemonic, null);
  }

  // Create the copy action
  private MnemonicAction createCopyAction()
  {
    String label = getResourceString("COPY_MENU_ITEM");
    char mnemonic = getMnemonic("COPY_MENU_ITEM_NM");
    ImageIcon icon = Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_CLONE_GIF"));
    return new ReportMenuItemC(this, label, mnemonic, icon);

  }

  // Create a print action
  private MnemonicAction createPrintAction()
  {
    String label = getResourceString("PRINT_MENU_ITEM");
    char mnemonic = getMnemonic("PRINT_MENU_ITEM_NM");
    ImageIcon icon = Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_PRINT_GIF"));
    return new ArchiveMenuItemC(this, label, mnemonic, icon);
  }

  // Create the filter action
  private MnemonicAction createFilterAction()
  {
    String label = getResourceString("FRM_LOG_FILTER_MENU_ITEM");
    char mnemonic = getMnemonic("FRM_LOG_FILTER_MENU_ITEM_NM");
    ImageIcon icon = Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_FILTER_GIF"));
    return new StepMenuItemC(this, label, mnemonic, icon);
  }

  // Create a select all action
  private MnemonicAction createSelectAllAction()
  {
    String label = getResourceString("SELECT_ALL_MENU_ITEM");
    char mnemonic = getMnemonic("SELECT_ALL_MENU_ITEM_NM");
    return new StopMenuItemC(this, label, mnemonic, null);
  }

  // Create the refresh action
  private MnemonicAction createRefreshAction()
  {
    String label = getResourceString("REFRESH_MENU_ITEM");
    char mnemonic = getMnemonic("REFRESH_MENU_ITEM_NM");
    ImageIcon icon = Toolbox.getImage(AdminMenuPanel.resources.getString("REFRESH_GIF"));
    return new ViewMenuItemC(this, label, mnemonic, icon);
  }

  // Create the columns action
  private MnemonicAction createColumnsAction()
  {
    String label = getResourceString("TABLE_COLUMNS_MENU_ITEM");
    char mnemonic = getMnemonic("TABLE_COLUMNS_MENU_ITEM_NM");
    return new ShowConnectionMenuItemC(this, label, mnemonic, null);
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
    menu.add(actions.getItem("View"));
    menu.addSeparator();
    menu.add(actions.getItem("Copy"));
    return menu;
  }


/**
	Display a log table row for an event record returned from the database.<BR>
	@param record The database record with an event loaded into it.<DD>
*/

  protected void displayRecord(DbRecord record)
  {
    // A null record adds neither a row nor a key, so the table and rows stay the same length.
    if (record == null)
    {
      return;
    }
    Vector rowData = new Vector();
    // setElementAt throws unless the index is below the size, so the row is sized to the four
    // columns first.
    rowData.setSize(4);
    rowData.setElementAt(new Date(record.getLong(4352)), COL_DATE);
    rowData.setElementAt(record.getValue(4354), COL_LEVEL);
    rowData.setElementAt(record.getValue(4353), COL_SERVICE);
    rowData.setElementAt(record.getValue(4355), COL_MESSAGE);

    // Add the row
    table.addRow2(rowData);
    // Remember the row key
    rows.addElement(record.getValue(4352));
  }

  // Return true when exactly one row is selected
  private boolean hasSingleSelection()
  {
    // False both when nothing is selected and when several rows are.
    return table.getSelectedRowCount() == 1;
  }

  private void showSelectedMessage()
  {
    // A negative position means nothing is selected, and no dialog is shown.
    int position = table.getSelectedRow();
    if (position >= 0)
    {
      Vector data = table.getRow(position);
      // The message column must hold a String; any other value fails the cast.
      String message = (String)data.elementAt(COL_MESSAGE);
      Dialogs.showMessage(host, message);
    }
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
      menu.add(actions.getItem("Filter")).setMnemonic(AdminMenuPanel.resources.getString("FRM_LOG_FILTER_MENU_ITEM_NM").charAt(0));
      menu.addSeparator();
      
      // Setup the view menu
      addViewMenuItems(menu);      
      menu.addSeparator();
      menu.add(item = actions.getItem("Columns")).setMnemonic(item.getMnemonic());
      
      menu.addSeparator();
      JMenuItem jmi = menu.add(actions.getItem("Refresh"));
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
    Object[] args = {AdminMenuPanel.resources.getString("PANE_EVENTS_PRINT_WARNING")};
    // The pane's own warning fills the pattern's argument. MessageFormat treats single quotes in
    // the pattern as quoting characters.
    return MessageFormat.format(AdminMenuPanel.resources.getString("PRINTING_WARNING"), args);
  }

  // Static access to the private selection helpers
  static boolean isSingleRowSelected(EventLogPane pane)
  {
  	return pane.hasSingleSelection();
  }

  static void showSelectedMessageOf(EventLogPane pane)
  {
    pane.showSelectedMessage();
  }

	/**
	 * Column indices must run 0 to 3 in the order createColumnNames adds the titles. Both arrays
	 * need one entry per index, and displayRecord sizes each row to 4 to match. The default widths
	 * add up to 125 + 45 + 90 + 200 = 460.
	 */
	static
	{
	  // Columns
	  COL_DATE = 0;
	  COL_LEVEL = 1;
	  COL_SERVICE = 2;
	  COL_MESSAGE = 3;	
	  COLUMN_TITLES = new String[] {AdminMenuPanel.resources.getString("PANE_EVENTS_DATE"), AdminMenuPanel.resources.getString("PANE_EVENTS_LEVEL"),
	    AdminMenuPanel.resources.getString("PANE_EVENTS_SERVICE"), AdminMenuPanel.resources.getString("PANE_EVENTS_MESSAGE")};
	  COLUMN_WIDTHS = new int[] {125, 45, 90, 200};
	}
}
