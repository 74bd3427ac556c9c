/*
 * Shows the alerts raised by the logging server in a sortable, multi-select table that is one page
 * of the host logging frame. The constructor registers the pane's actions and then builds the tool
 * bar, the menus, the runtime and archive filters, the table and the queries, in that order. Each
 * record passed to displayRecord becomes a five-cell row, and the same call appends a sort key to
 * rows so that rows and table stay aligned. The View menu starts empty and is refilled each time
 * attachBars runs. Static helpers give classes in this package access to the private selection
 * check and the alert viewer.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.AdminMenuPanel;
import com.elronor.cybervan.ui.MenuAction;
import com.elronor.cybervan.ui.MenuRegistry;
import com.elronor.cybervan.ui.MnemonicAction;
import com.elronor.cybervan.ui.config.ColumnConfigList;
import com.elronor.cybervan.ui.tracker.config.TrackerConfig;
import com.elronor.cybervan.helper.Dialogs;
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

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * Table of alerts raised by the logging server.
 */
public class AlertLogPane extends RunBasePane implements
	PopupMenuProvider, PopupMenuConsumer {

    /** The table title that is displayed on the tab in the content area. */
    private final static String title =
	AdminMenuPanel.resources.getString("FRM_LOG_ALERTS");

    /** Default viewer mode. */
    public static final int defaultMode = 2;

    // Columns of the data grid.
    private final static int columnDate = 0;
    /**
     * Each index is a position in columnTitles and columnWidths and a cell slot that displayRecord
     * fills, so the five values must stay 0 to 4 and stay in step with those arrays.
     */
    private final static int columnId = 1;
    private final static int columnContact = 2;
    private final static int columnEmail = 3;
    private final static int columnMessage = 4;

    /** Column titles (header name) for grid. */
    private final static String[] columnTitles = {
	AdminMenuPanel.resources.getString("PANE_ALERT_DATE"),
	AdminMenuPanel.resources.getString("PANE_ALERT_ID"),
	AdminMenuPanel.resources.getString("PANE_ALERT_CONTACT"),
	AdminMenuPanel.resources.getString("PANE_ALERT_EMAIL"),
	AdminMenuPanel.resources.getString("PANE_ALERT_MESSAGE")};

    /** Column widths for each column title in the grid.
	Get overridden if some saved column configuration exists. */
    private final static int[] columnWidths =
	{ 125, 75, 90, 90, 200 };

    /**
     * The same object is applied to the table in initTable and written back in onDispose, so saved
     * widths carry over between sessions.
     */
    private ColumnConfigList config =
	TrackerConfig.getInstance().getAlertView().getTableInfo();

    /*
     * Index to the View menu, which is rebuilt whenever the bars
     * of this pane are attached.
     */
    private int filterMenuIndex = -1;

    public AlertLogPane(LoggingFrame host) {
	super(host);

	// Actions must be registered before the tool bar and menus are built, because those builders
	// look items up by key.
	actions = new AlertLogActions(this);
	registerActions();

	currentAction =
	    new MenuAction(host, title, getMnemonic("FRM_LOG_ALERTS_NM"),
		Toolbox.getImage(
		    AdminMenuPanel.resources.getString("LOG_ALERTS_GIF")));

	host.addPage(this);

	buildToolBar();

    	buildMenuBar();
	addStatusLabel();

	// Both filters are AlertFilter instances that differ only in their second argument: 0 for the
	// runtime filter and 1 for the archive filter.
	setRuntimeFilter(new AlertFilter(this, 0));
	setArchiveFilter(new AlertFilter(this, 1));

	initTable();

	createQueries(512);

	// default sort order
	currentQuery().setSortOrder(2);
	sortColumn = columnDate;
	// 513 is the same record field that displayRecord turns into the date and stores in rows as
	// each row's key.
	keyColumn = 513;
    }

    private void initTable() {
	// Create the table of data.
	table = new SortableTable(columnNames(), this);
	// Turn on the cursor and selection state maintained by the table.
	table.enableColumnStates(true);
	// Marks the date column, the initial sortColumn, in the table's column state.
	table.setColumnState(columnDate, true);
	// Allow multiple row selection.
	table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
	// A saved configuration replaces the default columnWidths here.
	applyColumnConfig(config, table);
	// The scroll pane is inserted at child index 1 of this pane's container.
	add(new ScrollPane(table), 1);

	table.getSelectionModel().addListSelectionListener(
	    new PrimarySelectionListener(this));

	// Handling for display of content specific popup menu.
	table.addMouseListener(new PopupMouseListener(this, table));

	// Handling for mouse button states (left, right, middle).
	table.addMouseListener(new ClickToggleListener(this, table));
    }

    /**
     * Builds the header names in column-index order (date, id, contact, email, message), which is
     * the order that SortableTable uses for its columns.
     */
    private Vector columnNames() {
	Vector titles = new Vector();
	titles.add(columnTitle(columnDate));
	titles.add(columnTitle(columnId));
	titles.add(columnTitle(columnContact));
	titles.add(columnTitle(columnEmail));
	titles.add(columnTitle(columnMessage));
	return titles;
    }

    private String columnTitle(int column) {
	return columnTitles[column];
    }

    /**
     * There is no range check, so a col outside 0 to 4 throws ArrayIndexOutOfBoundsException.
     */
    protected int getDefaultColumnWidth(int col) {
	return columnWidths[col];
    }

    /**
     * Create and layout the tool bar at the top of the panel.
     */
    protected void buildToolBar() {
	// Find and Help come from the shared ArchiveLogMenu registry. Copy, Filter and Refresh come
	// from this pane's own actions.
	MenuRegistry archive = ArchiveLogMenu.getInstance();

	toolBar.add(loader = new ClearMenuAction(this));

	toolBar.addSeparator();
	toolBar.addAction(actions.getItem("Copy"));

	toolBar.addSeparator();
	toolBar.addAction(archive.getItem("Find"));
	toolBar.addAction(actions.getItem("Filter"));

	toolBar.addSeparator();
	toolBar.addAction(actions.getItem("Refresh"));

	toolBar.addSeparator();
	toolBar.addAction(archive.getItem("Help"));
    }

    /**
     * Create and layout the menu bar at the top of the frame.
     */
    protected void buildMenuBar() {
	menuBar.add(buildFileMenu());
	menuBar.add(buildEditMenu());
	menuBar.add(buildViewMenu());
	// File, Edit and View have been added at this point, so the index is 2. rebuildFilterMenu
	// depends on this value to find the View menu again.
	filterMenuIndex = menuBar.getMenuCount() - 1;
	menuBar.add(buildToolsMenu());
	menuBar.add(createHelpMenu());
    }

    private JMenu buildFileMenu() {
	MenuRegistry archive = ArchiveLogMenu.getInstance();

	JMenu fileMenu = new JMenu(getResourceString("FILE_MENU"));
	fileMenu.setMnemonic(getMnemonic("FILE_MENU_NM"));

	MnemonicAction action;
	// JMenu.add(Action) returns the new JMenuItem. Assigning action inside the call lets its
	// mnemonic be copied onto that item in a single statement.
	fileMenu.add(action = archive.getItem("ClearArchiveLogs")).
	    setMnemonic(action.getMnemonic());
	fileMenu.add(action = archive.getItem("ClearRuntimeLogs")).
	    setMnemonic(action.getMnemonic());
	fileMenu.addSeparator();
	fileMenu.add(action = archive.getItem("ExportLogs")).
	    setMnemonic(action.getMnemonic());
	fileMenu.addSeparator();
	JMenuItem menuItem;
	(menuItem = fileMenu.add(action = actions.getItem("Print"))).
	    setMnemonic(action.getMnemonic());
	menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P,
	    InputEvent.CTRL_MASK));
	fileMenu.addSeparator();
	fileMenu.add(action = archive.getItem("Exit")).
	    setMnemonic(action.getMnemonic());

	return fileMenu;
    }

    private JMenu buildEditMenu() {
	JMenu editMenu = new JMenu(getResourceString("EDIT_MENU"));
	editMenu.setMnemonic(getMnemonic("EDIT_MENU_NM"));

	MnemonicAction action;
	JMenuItem menuItem;
	(menuItem = editMenu.add(action = actions.getItem("Copy"))).
	    setMnemonic(action.getMnemonic());
	menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C,
	    InputEvent.CTRL_MASK));

	editMenu.addSeparator();

	(menuItem = editMenu.add(action =
	    ArchiveLogMenu.getInstance().getItem("Find"))).
	    setMnemonic(action.getMnemonic());
	menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
	    InputEvent.CTRL_MASK));

	editMenu.addSeparator();

	(menuItem = editMenu.add(action = actions.getItem("SelectAll"))).
	    setMnemonic(action.getMnemonic());
	menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A,
	    InputEvent.CTRL_MASK));

	return editMenu;
    }

    private JMenu buildViewMenu() {
	// The menu is left empty here. rebuildFilterMenu fills it on every attachBars.
	JMenu viewMenu = new JMenu(getResourceString("VIEW_MENU"));
	viewMenu.setMnemonic(getMnemonic("VIEW_MENU_NM"));

	return viewMenu;
    }

    private JMenu buildToolsMenu() {
	MenuRegistry archive = ArchiveLogMenu.getInstance();

	JMenu toolsMenu = new JMenu(getResourceString("TOOLS_MENU"));
	toolsMenu.setMnemonic(getMnemonic("TOOLS_MENU_NM"));

	MnemonicAction action;
	toolsMenu.add(action = archive.getItem("RunArchiver")).
	    setMnemonic(action.getMnemonic());
	toolsMenu.add(action = archive.getItem("MonitorServer")).
	    setMnemonic(action.getMnemonic());

	return toolsMenu;
    }

    private void registerActions() {
	// The tool bar, menu and popup builders look items up by these exact keys, so renaming a key
	// means changing each lookup as well.
	actions.putItem("View", createViewAction());
	actions.putItem("Copy", createCopyAction());
	actions.putItem("Print", createPrintAction());
	actions.putItem("SelectAll", createSelectAllAction());
	actions.putItem("Refresh", createRefreshAction());
	actions.putItem("Filter", createFilterAction());
	actions.putItem("Columns", createColumnsAction());

    }

    private MnemonicAction createViewAction() {
	return new ToggleMenuItem(this,
	    getResourceString("VIEW_MENU_ITEM"),
	    getMnemonic("VIEW_MENU_ITEM"), null);
    }

    private MnemonicAction createCopyAction() {
	MnemonicAction action = new ReportMenuItem(this,
	    getResourceString("COPY_MENU_ITEM"),
	    getMnemonic("COPY_MENU_ITEM_NM"),
		Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_CLONE_GIF")));
	return action;
    }

    private MnemonicAction createPrintAction() {
	MnemonicAction action = new ArchiveMenuItem(this,
	    getResourceString("PRINT_MENU_ITEM"),
	    getMnemonic("PRINT_MENU_ITEM_NM"),
	    Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_PRINT_GIF")));
	return action;
    }

    /**
     * Create the filter action.
     */
    private MnemonicAction createFilterAction() {
	StepMenuItem action = new StepMenuItem(this,
	    getResourceString("FRM_LOG_FILTER_MENU_ITEM"),
	    getMnemonic("FRM_LOG_FILTER_MENU_ITEM_NM"),
		Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_FILTER_GIF")));
	return action;
    }

    private MnemonicAction createSelectAllAction() {
	return new StopMenuItem(this,
	    getResourceString("SELECT_ALL_MENU_ITEM"),
	    getMnemonic("SELECT_ALL_MENU_ITEM_NM"), null);
    }

    private MnemonicAction createRefreshAction() {
	return new ViewMenuItem(this,
	    getResourceString("REFRESH_MENU_ITEM"),
	    getMnemonic("REFRESH_MENU_ITEM_NM"),
		Toolbox.getImage(AdminMenuPanel.resources.getString("REFRESH_GIF")));
    }

    private MnemonicAction createColumnsAction() {
	return new ShowConnectionMenuItem(this,
	    getResourceString("TABLE_COLUMNS_MENU_ITEM"),
	    getMnemonic("TABLE_COLUMNS_MENU_ITEM_NM"), null);
    }

    /**
     * Add additional JMenuItems to the popup menu.
     * This pane only has the Columns menu item.
     *
     * @param  menu  The current popup menu to receive new items.
     */
    public void showMenu(JPopupMenu menu) {
	// A separator and Columns are appended after whatever items the popup already holds.
	menu.addSeparator();
	menu.add(actions.getItem("Columns"));
    }

    /**
     * Create the first set of menu items that belong on the popup menu.
     * This pane only has the View and Copy menu items.
     *
     * @return  The default popup menu.
     */
    public JPopupMenu getPopupMenu() {
	// Each call builds a new popup, so items are never duplicated across calls.
	JPopupMenu menu = new JPopupMenu();
	menu.add(actions.getItem("View"));
	menu.addSeparator();
	menu.add(actions.getItem("Copy"));
	return menu;
    }

    protected void displayRecord(DbRecord record) {
	// A null record is ignored, so no row is added and no key is added to rows.
	if(record == null) {
	    return;
	}

	Vector columns = new Vector();
	// setSize(5) fills the vector with nulls. Without it, setElementAt on indices 0 to 4 of an
	// empty Vector would throw.
	columns.setSize(5);

	// The long value is treated as milliseconds since the epoch. For example, 0 becomes 1 January
	// 1970 UTC.
	Date date = new Date(record.getLong(513));
	columns.setElementAt(date, columnDate);

	Object id = record.getValue(512);
	columns.setElementAt(id, columnId);

	Object contact = record.getValue(514);
	columns.setElementAt(contact, columnContact);

	Object email = record.getValue(515);
	columns.setElementAt(email, columnEmail);

	Object message = record.getValue(516);
	columns.setElementAt(message, columnMessage);

	table.addRow2(columns);

	// Keep a corresponding list of keys for sorting by column.
	rows.addElement(record.getValue(513));
    }

    private boolean hasSingleSelection() {
	// The result is true only for exactly one selected row. Zero rows or several rows both give
	// false.
	boolean selected = table.getSelectedRowCount() == 1;
	return selected;
    }

    private void viewSelectedAlert() {
	int row = table.getSelectedRow();
	// A negative index means no row is selected. In that case the user gets a message dialog of
	// type 0 and nothing else happens.
	if(row < 0) {
	    Dialogs.showMessage(host,
		AdminMenuPanel.resources.getString("PANE_ALERT_NO_DOC_SELECTED_MSG"),
		AdminMenuPanel.resources.getString("PANE_ALERT_VIEW_TITLE"),
		0);
	    return;
	}

	Vector data = table.getRow(row);
	// The message cell is cast to String before it is shown.
	Dialogs.showMessage(host, (String)data.elementAt(columnMessage));
    }

    /**
     * Rebuild the filter menu, then set the menu bars for this pane
     * as the active menu bar.
     */
    public void attachBars() {
	// The View menu is refilled first, so the menu bar made active by super.attachBars already
	// holds the current items.
	rebuildFilterMenu();
	super.attachBars();
    }

    private void rebuildFilterMenu() {
	// The value is -1 until buildMenuBar has run, and in that case the rebuild is skipped.
	if(filterMenuIndex != -1) {
	    JMenu v = menuBar.getMenu(filterMenuIndex);
	    // Clearing first keeps repeated attaches from stacking duplicate items.
	    v.removeAll();

	    MnemonicAction action;
	    v.add(action = actions.getItem("Filter")).
		setMnemonic(action.getMnemonic());
	    v.addSeparator();
	    // Inherited view items are inserted between the Filter entry and the Columns entry.
	    addViewMenuItems(v);
	    v.addSeparator();
	    v.add(action = actions.getItem("Columns")).
		setMnemonic(action.getMnemonic());
	    v.addSeparator();
	    JMenuItem menuItem;
	    (menuItem = v.add(action = actions.getItem("Refresh"))).
		setMnemonic(action.getMnemonic());
	    // F5 with no modifier keys triggers Refresh.
	    menuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5,
		0));
	}
    }

    /**
     * Save the column configuration.
     */
    public void onDispose() {
	// Writes the table's current column layout into the same config object that was loaded at
	// construction.
	table.saveColumnConfig(config);
    }

    /**
     * Enable or disable the refresh control.
     */
    protected void setControlsEnabled(boolean flag) {
	// Only the Refresh action is toggled. All other actions keep their current state.
	actions.getItem("Refresh").setEnabled(flag);
    }

    /**
     * @return  The print warning message for this pane.
     */
    protected String getPrintSubtitle() {
	// The pane-specific warning is passed as the only argument, so it fills the {0} placeholder of
	// the shared PRINTING_WARNING pattern if that placeholder is present.
	Object[] args = {
            AdminMenuPanel.resources.getString("PANE_ALERT_PRINT_WARNING")
        };
	return MessageFormat.format(
	    AdminMenuPanel.resources.getString("PRINTING_WARNING"), args);
    }

    /**
     * A package-level static bridge to the private hasSingleSelection.
     */
    static boolean isSingleRowSelected(AlertLogPane pane) {
	return pane.hasSingleSelection();
    }

    /**
     * A package-level static bridge to the private viewSelectedAlert.
     */
    static void viewAlert(AlertLogPane pane) {
	pane.viewSelectedAlert();
    }

}
