package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.License;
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

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * The AuditLogPane is the panel on which the audit log is displayed.
 * Labels for the column headers in the result table are determined in
 * {@link #createColumnHeaders()}.
 * The toolbar and menu items are determined in the {@link #createToolBar()} and
 * {@link #createMenuBar()} methods.
 *
 */
public class AuditLogPane extends RunBasePane implements PopupMenuProvider, PopupMenuConsumer
{
    // Descriptive labels for this log type.
    private static final String AUDIT_TITLE = AdminMenuPanel.resources.getString("FRM_LOG_AUDIT");
    
    // Enable multi-select in the JTable
    public static final int SELECTION_MODE = ListSelectionModel.MULTIPLE_INTERVAL_SELECTION;

    // Column indices
    private static final int DATE_COLUMN = 0;
    private static final int USER_COLUMN = 1;
    private static final int NAME_COLUMN = 2;
    private static final int TYPE_COLUMN = 3;
    private static final int ACTION_COLUMN = 4;

    // The table column titles
    private static final String[] COLUMN_TITLES = {
        AdminMenuPanel.resources.getString("PANE_AUDIT_DATE"),
        AdminMenuPanel.resources.getString("PANE_AUDIT_USER"),
        AdminMenuPanel.resources.getString("PANE_AUDIT_NAME"),
        AdminMenuPanel.resources.getString("PANE_AUDIT_TYPE"),
        AdminMenuPanel.resources.getString("PANE_AUDIT_ACTION")
    };
    
    // The default column widths
    private static final int[] COLUMN_WIDTHS = { 125, 75, 75, 75, 75 };
    
    // Column configuration of the audit view
    private ColumnConfigList config =
        TrackerConfig.getInstance().getAuditView().getTableInfo();

    // The key of each log record in the table
    private Vector rowIds;
    
    // Maps user names (shown in the table) back to the user keys
    private Hashtable nameToKey = new Hashtable();

    // DB tables for record retrieval
    private DbTable userDb;
    private DbTable altUserDb;
    private DbTable companyDb;
    private DbTable partnerDb;
    private DbTable scheduleDb;
    private DbTable parametersDb;
    private DbTable activatorDb;

    /** index of the View menu in the menu bar, used to rebuild the View menu */
    private int viewMenuIndex = -1;
    
    /**
     * Constructor.
     * @param parent the parent jframe of the tracker
     */
    public AuditLogPane(LoggingFrame parent) {
        super(parent);
        
        // Initialize the action collection
        actions = new AuditLogActions(this);
        // Actions must be registered before createToolBar, createMenuBar and the popups fetch them
        // by name with getItem.
        registerMenuActions();

        // The menu item for this log type
        currentAction = new MenuAction(
            parent,
            AUDIT_TITLE,
            getMnemonic("FRM_LOG_AUDIT_NM"),
            Toolbox.getImage(AdminMenuPanel.resources.getString("LOG_AUDIT_GIF"))
        );
        
        // Register this pane with the parent
        parent.addPage(this);

        // Menu bars and toolbars
        createToolBar();
        // createMenuBar records viewMenuIndex, and rebuildViewMenu depends on it when the bars are
        // attached.
        createMenuBar();
        addStatusLabel();

        // Set up the log filters
        setRuntimeFilter(new AuditFilter(this, 0));
        setArchiveFilter(new AuditFilter(this, 1));

        // Set up the SortableTable and the tablemodel
        rowIds = new Vector();
        // rowIds must exist before any record can be displayed.
        setupTable();
        
        // Open the db tables
        openDatabases();
        
        // Default sort key
        sortColumn = DATE_COLUMN;
        // 1537 is the same field displayRecord reads for the Date column, so the key column and
        // the default sort column both refer to that value.
        keyColumn = 1537;
    }
    
    /**
     * Set up the search result table and add it to the pane.
     */
    private void setupTable() {
        // The log panes have no local table model; they contain
        // a SortableTable and the table model is encapsulated in that component
        table = new SortableTable(createColumnHeaders(), this);
        table.enableColumnStates(true);
        table.setColumnState(DATE_COLUMN, true);
        table.setSelectionMode(SELECTION_MODE);
        // The saved column configuration is applied after the headers exist. onDispose writes it
        // back into the same config object.
        applyColumnConfig(config, table);
        // The scroll pane is inserted at position 1, so the pane must already hold at least one
        // component. Container.add throws IllegalArgumentException for an index past the current
        // count.
        add(new ScrollPane(table), 1);
        table.getSelectionModel().addListSelectionListener(new SecondarySelectionListener(this));
        table.addMouseListener(new PopupMouseListener(this, table));
        table.addMouseListener(new ClickToggleListenerB(this, table));
    }

    /**
     * Create a vector of column header titles for the JTable.
     * @return a vector of column titles.
     */
    private Vector createColumnHeaders() {
        // Header order must follow the column constants 0 to 4, because displayRecord places
        // values by those indexes.
        Vector headers = new Vector();
        headers.add(getColumnTitle(DATE_COLUMN));
        headers.add(getColumnTitle(USER_COLUMN));
        headers.add(getColumnTitle(NAME_COLUMN));
        headers.add(getColumnTitle(TYPE_COLUMN));
        headers.add(getColumnTitle(ACTION_COLUMN));
        return headers;
    }

    /**
     * Get the appropriate label for the column having the specified
     *    column index.
     * @param column the column index.
     * @return the title of the column whose index is specified.
     */
    private String getColumnTitle(int column) {
        // column must be 0 to 4; any other value throws ArrayIndexOutOfBoundsException.
        return COLUMN_TITLES[column];
    }

    /**
     * Determine the default width of the given table column.
     * @param col the table column index
     * @return the default width of the table column whose index was specified
     */
    protected int getDefaultColumnWidth(int col) {
        // col must be 0 to 4. The date column gets 125 and the others 75.
        return COLUMN_WIDTHS[col];
    }
    
    /**
     * Create tool bar for the LoggingFrame. 
     * This method is called from the constructor, and allows the toolbar to be
     * retrieved during subsequent initialization.
     */
    protected void createToolBar() {
        // Find and Help come from the shared ArchiveLogMenu registry; the other toolbar actions
        // belong to this pane.
        MenuRegistry am = ArchiveLogMenu.getInstance();
        toolBar.add(loader = new ClearMenuAction(this));
            toolBar.addSeparator();
            toolBar.addAction(actions.getItem("Copy"));
            toolBar.addSeparator();
            toolBar.addAction(am.getItem("Find"));
            toolBar.addAction(actions.getItem("Filter"));
            toolBar.addSeparator();
            toolBar.addAction(actions.getItem("Refresh"));
            toolBar.addSeparator();
            toolBar.addAction(am.getItem("Help"));
    }

    /**
     * Create the menu bar for the LoggingFrame.
     * This method is called from the constructor, and allows the menu bar to be
     * retrieved during subsequent initialization.
     */
    protected void createMenuBar() {
        // Add generic file and edit menus
        menuBar.add(createFileMenu());
        menuBar.add(createEditMenu());
        
        // The View menu is added empty and filled in by rebuildViewMenu()
        menuBar.add(createViewMenu());
        // The View menu was just added, so its index is count - 1, which is 2 after File and Edit.
        // It must be read before any more menus are added.
        viewMenuIndex = menuBar.getMenuCount() - 1; 
        
        menuBar.add(createToolsMenu());
        menuBar.add(createHelpMenu());
    }

    /**
     * Add the File menu to the menu bar.
     */
    private JMenu createFileMenu() {
        MenuRegistry am = ArchiveLogMenu.getInstance();
        MnemonicAction ma;
        JMenuItem jmi;
        JMenu fileMenu = new JMenu(getResourceString("FILE_MENU"));
        fileMenu.setMnemonic(getMnemonic("FILE_MENU_NM"));
            fileMenu.add(ma = am.getItem("ClearArchiveLogs")).setMnemonic(ma.getMnemonic());
            fileMenu.add(ma = am.getItem("ClearRuntimeLogs")).setMnemonic(ma.getMnemonic());
            fileMenu.addSeparator();
            fileMenu.add(ma = am.getItem("ExportLogs")).setMnemonic(ma.getMnemonic());
            fileMenu.addSeparator();
            jmi = fileMenu.add(ma = actions.getItem("Print"));
            jmi.setMnemonic(ma.getMnemonic());
            jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, 
                ActionEvent.CTRL_MASK));
            fileMenu.addSeparator();
            fileMenu.add(ma = am.getItem("Exit")).setMnemonic(ma.getMnemonic());
            
        return fileMenu;
    }
    
    /**
     * Add the Edit menu to the menu bar.
     */
    private JMenu createEditMenu() {
        MnemonicAction ma;
        JMenuItem jmi;
        JMenu editMenu = new JMenu(getResourceString("EDIT_MENU"));
        editMenu.setMnemonic(getMnemonic("EDIT_MENU_NM"));
            jmi = editMenu.add(ma = actions.getItem("Copy"));
            jmi.setMnemonic(ma.getMnemonic());
            jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, 
                ActionEvent.CTRL_MASK));
            editMenu.addSeparator();
            jmi = editMenu.add(ma = ArchiveLogMenu.getInstance().getItem("Find"));
            jmi.setMnemonic(ma.getMnemonic());
            jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F,
                ActionEvent.CTRL_MASK));
            editMenu.addSeparator();
            jmi = editMenu.add(ma = actions.getItem("SelectAll"));
            jmi.setMnemonic(ma.getMnemonic());
            jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, 
                ActionEvent.CTRL_MASK));

        return editMenu;
    }

    /**
     * Add the View menu to the menu bar.
     */
    private JMenu createViewMenu() {
        JMenu viewMenu = new JMenu(getResourceString("VIEW_MENU"));
        viewMenu.setMnemonic(getMnemonic("VIEW_MENU_NM"));
        return viewMenu;
    }
    
    /**
     * Add the Tools menu to the menu-bar.
     */
    private JMenu createToolsMenu() {
        MenuRegistry am = ArchiveLogMenu.getInstance();
        MnemonicAction ma;
        JMenu toolsMenu = new JMenu(getResourceString("TOOLS_MENU"));
        toolsMenu.setMnemonic(getMnemonic("TOOLS_MENU_NM"));
            toolsMenu.add(ma = am.getItem("RunArchiver")).setMnemonic(ma.getMnemonic());
            toolsMenu.add(ma = am.getItem("MonitorServer")).setMnemonic(ma.getMnemonic());
            
        return toolsMenu;
    }
    
    /**
     * Register MenuActions for ActionCollection.
     */
    private void registerMenuActions() {
        // These keys must match the names passed to getItem in the toolbar, the menus, the popups
        // and setControlsEnabled.
        actions.putItem("View", createViewMenuItem());
        actions.putItem("Copy", createCopyMenuItem());
        actions.putItem("Print", createPrintMenuItem());
        actions.putItem("SelectAll", createSelectAllMenuItem());
        actions.putItem("Refresh", createRefreshMenuItem());
        actions.putItem("Filter", createFilterMenuItem());
        actions.putItem("Columns", createColumnsMenuItem());
    }

    /**
     * Create action for View menu.
     */
    private MnemonicAction createViewMenuItem() {
        return new ToggleMenuItemB(
            this,
            getResourceString("VIEW_MENU_ITEM"),
            getMnemonic("VIEW_MENU_ITEM"),
            null
        );
    }
    
    /**
     * Create action for Copy menu item.
     */
    private MnemonicAction createCopyMenuItem() {
        return new ReportMenuItemB(
            this,
            getResourceString("COPY_MENU_ITEM"),
            getMnemonic("COPY_MENU_ITEM_NM"),
            Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_CLONE_GIF"))
        );
    }

    /**
     * Create action for Print menu item.
     */
    private MnemonicAction createPrintMenuItem() {
        return new ArchiveMenuItemB(
            this,
            getResourceString("PRINT_MENU_ITEM"),
            getMnemonic("PRINT_MENU_ITEM_NM"),
            Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_PRINT_GIF"))
        );
    }

    /**
     * Create action for Filter menu item.
     */
    private MnemonicAction createFilterMenuItem() {
        return new StepMenuItemB(
            this,
            getResourceString("FRM_LOG_FILTER_MENU_ITEM"),
            getMnemonic("FRM_LOG_FILTER_MENU_ITEM_NM"),
            Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_FILTER_GIF"))
        );
    }
        
    /**
     * Create action for Select All menu item.
     */
    private MnemonicAction createSelectAllMenuItem() {
        return new StopMenuItemB(
            this,
            getResourceString("SELECT_ALL_MENU_ITEM"),
            getMnemonic("SELECT_ALL_MENU_ITEM_NM"),
            null
        );
    }

    /**
     * Create action for Refresh menu item.
     */
    private MnemonicAction createRefreshMenuItem() {
        return new ViewMenuItemB(
            this,
            getResourceString("REFRESH_MENU_ITEM"),
            getMnemonic("REFRESH_MENU_ITEM_NM"),
            Toolbox.getImage(AdminMenuPanel.resources.getString("REFRESH_GIF"))
        );
    }

    /**
     * Create action for "Columns..." menu item.
     */
    private MnemonicAction createColumnsMenuItem() {
        return new ShowConnectionMenuItemB(
            this,
            getResourceString("TABLE_COLUMNS_MENU_ITEM"),
            getMnemonic("TABLE_COLUMNS_MENU_ITEM_NM"),
            null
        );
    }

    /**
     * Add the column menu item to the popup menu.
     */
    public void showMenu(JPopupMenu popup) {
        // These items are appended after whatever the popup already holds, separated from it.
        popup.addSeparator();
        popup.add(actions.getItem("Columns"));
    }

    /**
     * Return the pop-up menu for display.
     */
    public JPopupMenu getPopupMenu() {
        JPopupMenu popup = new JPopupMenu();
        popup.add(actions.getItem("View"));
        popup.addSeparator();
        popup.add(actions.getItem("Copy"));
        return popup;
    }

    /**
     * Initialize the LoggingFrame worker thread.
     */
    public void initialize() {
        // If the worker thread is started, simply return
        if(worker != null) return;
        
        // Reopen the databases if necessary
        if(isActive()) {
            // When a reload is needed, every lookup table is selected again, and rowIds and
            // nameToKey restart empty, so row indexes line up with the new results.
            openDatabases();
            
            // Clear temporary vectors
            rowIds = new Vector();
            nameToKey = new Hashtable();
        }
        
        // Initialize the worker and start the thread
        super.initialize();
    }
    
    /**
     * Open the databases required by this log type.
     */
    private void openDatabases() {
        // All lookup tables are selected in full before any record is displayed, because
        // displayRecord resolves names from them with findRow.
        createQueries(1536);
        currentQuery().setOrderBy(2);
        userDb = new DbTable(Toolbox.getDbConnection(), 8192);
        userDb.selectAll();
        altUserDb = new DbTable(Toolbox.getDbConnection(), 2304);
        altUserDb.selectAll();
        companyDb = new DbTable(Toolbox.getDbConnection(), 11264);
        companyDb.selectAll();
        partnerDb = new DbTable(Toolbox.getDbConnection(), 6400);
        partnerDb.selectAll();
        scheduleDb = new DbTable(Toolbox.getDbConnection(), 10496);
        scheduleDb.selectAll();
        parametersDb = new DbTable(Toolbox.getDbConnection(), 6144);
        parametersDb.selectAll();
        activatorDb = new DbTable(Toolbox.getDbConnection(), 14336);
        activatorDb.selectAll();
    }
    
    /**
     * Add a single row to the JTable.
     * @param data A DbRecord retrieved from the ResultSet
     */
    protected void displayRecord(DbRecord data) {
        // If there is no data then return.
        if(data == null) return;
        
        // Variable definitions
        Vector tableData = new Vector();
        
        // Initialize the vector large enough to hold all columns of data
        tableData.setSize(5);
        
        String time = data.getValue(1537);        
        String id = data.getValue(1541);
        // rowIds and rows are appended once per displayed record, in the order rows are added to
        // the table. showSelectedDetails reads both by the selected table row index, so every
        // added row needs exactly one entry in each.
        rowIds.addElement(id);
        // setElementAt only replaces slots that already exist, so the setSize(5) above must come
        // first; without it this write throws ArrayIndexOutOfBoundsException. The column holds a
        // Date built from the field read as a long, while its raw string goes to rows.
        tableData.setElementAt(new Date(data.getLong(1537)), DATE_COLUMN);
        
        // Display the user name rather than the user key
        String key = data.getValue(1536);
        String val = null;

        // The name comes from userDb first, then altUserDb, then the unknown label. An empty name
        // counts as missing at each step.
        DbRecord r = userDb.findRow(8192, key);
        if(r != null) val = r.getValue(8195);
        if(val == null || val.length() == 0) {
            r = altUserDb.findRow(2304, key);
            if(r != null) val = r.getValue(2305);
        }
        if(val == null || val.length() == 0)
            val = AdminMenuPanel.resources.getString("PANE_AUDIT_UNKNOWN");
        // The displayed name is also the key in nameToKey. Two users with the same name, or every
        // unknown user, share one entry, and the last record displayed wins.
        tableData.setElementAt(val,USER_COLUMN);
            
        // Save the lookup of user names vs key. 
        nameToKey.put(val, key);

        // Integer.parseInt throws NumberFormatException when the value is null or not numeric.
        int actionVal = Integer.parseInt(data.getValue(1539));
        int objectVal = Integer.parseInt(data.getValue(1538));
        String objectName = null;
        String changeType = null;
        String description = null;

        String objectId = data.getValue(1540);
        
        // Only action codes 100 to 107 have their own labels; any other code shows the unknown
        // label.
        switch(actionVal) {
            case 100 :
                changeType = AdminMenuPanel.resources.getString("PANE_AUDIT_ADDED");
                break;
            case 101 :
                changeType = AdminMenuPanel.resources.getString("PANE_AUDIT_UPDATED");
                break;
            case 102 :
                changeType = AdminMenuPanel.resources.getString("PANE_AUDIT_DELETED");
                break;
            case 103 :
               changeType = AdminMenuPanel.resources.getString("PANE_AUDIT_CERT_ADDED");
                break;
            case 104 :
               changeType = AdminMenuPanel.resources.getString("PANE_AUDIT_CERT_RETIRED");
                break;
            case 105 :
               changeType = AdminMenuPanel.resources.getString("PANE_AUDIT_CERT_INACTIVE");
                break;
            case 106 :
               changeType = AdminMenuPanel.resources.getString("PANE_AUDIT_CERT_PENDING");
                break;
            case 107 :
               changeType = AdminMenuPanel.resources.getString("PANE_AUDIT_CERT_ACTIVE");
                break;
            default :
                changeType = AdminMenuPanel.resources.getString("PANE_AUDIT_UNKNOWN");
                break;
        }

        // For types 1, 2, 4, 9 and 10, a missing or empty name falls back to objectId. For types 7,
        // 8, 11 to 15 and unknown types, the name column can stay null. Types 5 and 17 always show
        // the license owner name.
        switch(objectVal) {
            case 1 :
                description = AdminMenuPanel.resources.getString("PANE_AUDIT_COMPANY");
                r = companyDb.findRow(11264, objectId);
                if(r != null) objectName = r.getValue(11265);
                if(objectName == null || objectName.length() == 0) objectName = objectId;
                break;
            case 2 :
                description = AdminMenuPanel.resources.getString("PANE_AUDIT_PARTNER");
                r = partnerDb.findRow(6400, objectId);
                if(r != null) objectName = r.getValue(6401);
                if(objectName == null || objectName.length() == 0) objectName = objectId;
                break;
            case 3 :
                description = AdminMenuPanel.resources.getString("PANE_AUDIT_USER");
                r = userDb.findRow(8192, objectId);
                if(r != null) objectName = r.getValue(8195);
                // Here only a null name triggers the second lookup, and there is no fallback to
                // objectId.
                if(objectName == null) {
                    r = altUserDb.findRow(2304, objectId);
                    if(r != null) objectName = r.getValue(2305);
                }
                break;
            case 4 :
                description = AdminMenuPanel.resources.getString("PANE_AUDIT_SCHEDULE");
                r = scheduleDb.findRow(10496, objectId);
                if(r != null) objectName = r.getValue(10497);
                if(objectName == null || objectName.length() == 0) objectName = objectId;
                break;
            case 5 :
                description = AdminMenuPanel.resources.getString("PANE_AUDIT_PARAMETERS");
                r = parametersDb.findRow(10496, objectId);
                objectName = License.getInstance().getOwnerName();
                break;
            case 7 :
            case 8 :
            case 12 :
            case 13 :
            case 14 :
            case 15 :
                description = AdminMenuPanel.resources.getString("PANE_AUDIT_COMPANY");
                r = companyDb.findRow(11264, objectId);
                if(r != null) objectName = r.getValue(11265);
                break;
            case 9 :
                description = AdminMenuPanel.resources.getString("PANE_AUDIT_COMPANY");
                r = companyDb.findRow(11264, objectId);
                if(r != null) objectName = r.getValue(11265);
                if(objectName == null || objectName.length() == 0) objectName = objectId;
                break;
            case 10 :
                description = AdminMenuPanel.resources.getString("PANE_AUDIT_PARTNER");
                r = partnerDb.findRow(6400, objectId);
                if(r != null) objectName = r.getValue(6401);
                if(objectName == null || objectName.length() == 0) objectName = objectId;
                break;
            case 11 :
                description = AdminMenuPanel.resources.getString("PANE_AUDIT_ACTIVATOR");
                r = activatorDb.findRow(14336, objectId);
                if(r != null) objectName = r.getValue(14337);
                break;
            case 17 : 
                description = AdminMenuPanel.resources.getString("PANE_AUDIT_CRL");
                r = parametersDb.findRow(10496, objectId);
                objectName = License.getInstance().getOwnerName();
                break;
            default :
                description = AdminMenuPanel.resources.getString("PANE_AUDIT_UNKNOWN");
                break;
        }        
        
        // Each value goes to its column by index, so the order of these three writes does not
        // matter.
        tableData.setElementAt(changeType, ACTION_COLUMN);        
        tableData.setElementAt(description, TYPE_COLUMN);
        tableData.setElementAt(objectName, NAME_COLUMN);

        // Finally add in ....
        table.addRow2(tableData);

        // The raw time string is stored at the same position as the table row. showSelectedDetails
        // passes it to the detail dialog as the date.
        rows.addElement(time);
    }

    /**
     * Test whether one (and only one) row is selected in the JTable.
     *
     * @return True if one and only one row in the results table is selected.
     */
    private boolean isSingleRowSelected() {
        return table.getSelectedRowCount() == 1;
    }

    /**
     * Show a dialog with the details of the currently selected audit item.
     */
    private void showSelectedDetails() {
        // A negative row means nothing is selected. With multi-select, only the row returned here
        // is shown.
        int row = table.getSelectedRow();

        if(row >= 0) {
            // Retrieve the user, action, type and name values from
            // the row data vector
            Vector data = table.getRow(row);
            if(data == null) return;
            String user = (String)data.elementAt(USER_COLUMN);
            // The user key is found through the displayed name, so it is the key most recently
            // stored under that name.
            String id = (String)nameToKey.get(user);
            // rows and rowIds are indexed by the table row number, so their positions must match
            // the order in which rows were added.
            String date = (String)rows.elementAt(row);
            String action = (String)data.elementAt(ACTION_COLUMN);
            String type = (String)data.elementAt(TYPE_COLUMN);
            String name = (String)data.elementAt(NAME_COLUMN);
            String key = (String)rowIds.elementAt(row);
            
            // Create the Audit detail dialog box
            AuditDetailDialog dlg = new AuditDetailDialog(user, id, action, type, name, key, date);
            
            // Show the dialog only if there are details
            if(dlg.hasDetail()) {
                dlg.show();
            }
        }
    }

    /**
     * Attach the menu and toolbars to the parent window.
     */
    public void attachBars() {
        // The View menu is rebuilt before the bars are attached, so it is complete when it
        // appears.
        rebuildViewMenu();
        super.attachBars();
    }

    /**
     * Construct view menu (called when the bars are attached)
     */
    private void rebuildViewMenu() {
        // -1 means createMenuBar has not recorded the View menu yet, and the rebuild is skipped.
        if(viewMenuIndex != -1) {
            
            // Extract the empty View menu created at setup
            JMenu vm = menuBar.getMenu(viewMenuIndex);
            // Clearing the menu first keeps repeated attachBars calls from duplicating items.
            vm.removeAll();
            MnemonicAction ma;
            
            // Construct the View menu
            vm.add(ma = actions.getItem("Filter")).setMnemonic(ma.getMnemonic());
            vm.addSeparator();
            addViewMenuItems(vm);
            vm.addSeparator();
            vm.add(ma = actions.getItem("Columns")).setMnemonic(ma.getMnemonic());
            vm.addSeparator();
            JMenuItem jmi = vm.add(ma = actions.getItem("Refresh"));
            jmi.setMnemonic(ma.getMnemonic());
            // Refresh is bound to F5 with no modifier key.
            jmi.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
        }
    }
    
    /**
     * Handle final steps for "Close" action: save the column configuration
     * of the table.
     */
    public void onDispose() {
        // Saves the current column layout into the config object that was read at construction.
        table.saveColumnConfig(config);
    }
    
    /**
     * Enable/disable UI during search.
     *
     * @param enable flag use to set enable/disable state
     */
    protected void setControlsEnabled(boolean enable) {
        // Only Refresh is toggled during a search; every other action stays as it is.
        actions.getItem("Refresh").setEnabled(enable);
    }

    /**
     * Create the print warning subtitle
     *
     * @return the warning string to print
     */
    protected String getPrintSubtitle() {
        Object[] values = new Object[1];
        values[0] = AdminMenuPanel.resources.getString("PANE_AUDIT_PRINT_WARNING");
        // The audit warning text fills argument 0 of the generic printing pattern.
        return MessageFormat.format(AdminMenuPanel.resources.getString("PRINTING_WARNING"), values);
    }

    /**
     * Returns true if one and only one row of the given pane's table is selected.
     */
    static boolean hasSingleSelection(AuditLogPane receiver) {
        // Static entry points let other classes in this package reach the private selection check.
        return receiver.isSingleRowSelected();
    }
    
    /**
     * Shows the details of the row selected in the given pane's table.
     */
    static void showDetails(AuditLogPane receiver) {
        // Static entry point that lets other classes in this package open the private details
        // dialog.
        receiver.showSelectedDetails();
    }
}
