/*
 * Builds a pane inside a LoggingFrame that lists inbound traffic log records as a sortable table,
 * one fourteen-column row per database record, with a menu bar, toolbar and popup menus wired to
 * named actions. The constructor fixes the order: actions are registered before any menu or
 * toolbar looks them up by name, then filters and the table are set up, and only then are queries
 * created and sorted. displayRecord turns each record into a row and appends field 5135 to the
 * inherited rows list, the same field set as keyColumn. The private checks isViewable and
 * canReprocess gate viewing and reprocessing, and other package classes reach them through the
 * static ...Of methods. onDispose writes the column layout back into the tracker config object
 * read when the pane was built.
 */
package com.elronor.cybervan.ui.tracker;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.controller.DocumentEventLogger;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.document.DocumentValidator2;
import com.elronor.cybervan.meta.MdnLogStrings;
import com.elronor.cybervan.ui.AdminMenuPanel;
import com.elronor.cybervan.ui.MenuAction;
import com.elronor.cybervan.ui.MenuRegistry;
import com.elronor.cybervan.ui.MnemonicAction;
import com.elronor.cybervan.ui.config.ColumnConfigList;
import com.elronor.cybervan.ui.tracker.config.TrackerConfig;
import com.elronor.cybervan.util.Statistics;
import com.elronor.ui.PopupMenuConsumer;
import com.elronor.ui.PopupMenuProvider;
import com.elronor.ui.PopupMouseListener;
import com.elronor.ui.ScrollPane;
import com.elronor.ui.SortableTable;

import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.Collator;
import java.text.MessageFormat;
import java.util.Date;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

public class InboundTrafficPane extends RunBasePane implements PopupMenuProvider, PopupMenuConsumer {

   /**
    * Holds the already resolved localized title, not a resource key; the constructor passes it as
    * the title of currentAction.
    */
   private static final String LOG_TITLE_KEY = AdminMenuPanel.resources.getString("FRM_LOG_IN_TRAFFIC");         //$NON-NLS-1$
   public static final int VERSION_FLAG = 2;

   /** Column indices. */
   private static final int COL_DATE = 0;
   /**
    * Each index is a position in COLUMN_TITLES, COLUMN_WIDTHS and the row Vector filled by
    * displayRecord, so all of them must stay in step; the row size of 14 used there is COL_FILE
    * plus one.
    */
   private static final int COL_CONTROL_ID = 1;
   private static final int COL_SENDER = 2;
   private static final int COL_RECEIVER = 3;
   private static final int COL_ACKNOWLEDGMENT = 4;
   private static final int COL_PROCESSED = 5;
   private static final int COL_ORIG_FILE = 6;
   private static final int COL_UNIQUE_ID = 7;
   private static final int COL_BACKUP_FILE = 8;
   private static final int COL_TYPE = 9;
   private static final int COL_SIZE = 10;
   private static final int COL_SECURITY_LEVEL = 11;
   private static final int COL_TRANSPORT = 12;
   private static final int COL_FILE = 13;
   
   /** Column titles. */
   private static final String[] COLUMN_TITLES = { 
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_IN_DATE"),             //$NON-NLS-1$
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_CONTROL_ID"),          //$NON-NLS-1$
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_SENDER"),              //$NON-NLS-1$
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_RECEIVER"),            //$NON-NLS-1$
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_IN_ACKNOWLEDGMENT"),   //$NON-NLS-1$
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_IN_PROCESSED"),        //$NON-NLS-1$
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_ORIG_FILE"),           //$NON-NLS-1$
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_UNIQUE_ID"),           //$NON-NLS-1$
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_IN_BACKUP_FILE"),      //$NON-NLS-1$
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_TYPE"),                //$NON-NLS-1$
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_IN_SIZE"),             //$NON-NLS-1$
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_IN_SECURITY_LEVEL"),   //$NON-NLS-1$
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_IN_TRANSPORT"),        //$NON-NLS-1$
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_IN_FILE")              //$NON-NLS-1$
   };
   
   /** Preferred column widths. */
   private static final int[] COLUMN_WIDTHS = { 
      125, 75, 75, 75, 100, 75, 75, 100, 100, 100, 75, 100, 75, 100 };
   
   /** Column config list. */
   private ColumnConfigList columnConfig = TrackerConfig.getInstance().getInboundView().getTableInfo();
   
   /** Index of "View" menu. */
   private int menuIndex = -1;
   
   /** Collator for string comparison. */
   private Collator collator = Collator.getInstance();

   /**
    * Creates an <code>InboundTrafficPane</code> in the specified
    * LoggingFrame.  
    */
   public InboundTrafficPane(LoggingFrame form) {
      
      // The fields used below (actions, toolBar, menuBar, table, currentAction, rows) are not
      // declared in this class, so they come from the superclass chain and exist once this call
      // returns.
      super(form);
      
      // The action map must be filled here, before addPopupItems, buildMenuBar and getPopupMenu
      // look items up by their string keys.
      actions = new InboundTrafficActions(this);
      registerActions();
      
      // The title is the resolved LOG_TITLE_KEY string, the mnemonic comes from a resource key,
      // and the icon is loaded through a resource-named image.
      currentAction = new MenuAction(form, LOG_TITLE_KEY, getMnemonic("FRM_LOG_IN_TRAFFIC_NM"),  //$NON-NLS-1$
            Toolbox.getImage(AdminMenuPanel.resources.getString("LOG_INBOUND_TRAFFIC_GIF")));     //$NON-NLS-1$
      
      form.addPage(this);

      // Despite its name, addPopupItems fills the toolbar, and it also assigns the inherited
      // loader field.
      addPopupItems();
      // Besides adding the menus, this records menuIndex, which refreshViewMenu needs later when
      // attachBars runs.
      buildMenuBar();

      addStatusLabel();
      
      // Two filter instances of the same class are kept apart by their second argument: 0 for the
      // runtime filter and 1 for the archive filter.
      setRuntimeFilter(new InboundRuleFilter(this, 0));
      setArchiveFilter(new InboundRuleFilter(this, 1));
      
      // The table is created here; hasSelection, isViewable, canReprocess and displayRecord all
      // dereference it, so none of them may run before this line.
      buildTable();
      
      // currentQuery only has something to return after createQueries has run, so these two calls
      // must stay in this order.
      createQueries(5120);
      currentQuery().setSortOrder(2);
      
      // Matches the column whose state buildTable switches on.
      sortColumn = COL_DATE;
      // record field holding the unique id
      keyColumn = 5135;
      
   }
   
   /**
    * Build table.
    */
   private void buildTable() {
      
      // Column names are passed in index order, so table column n shows the title at
      // COLUMN_TITLES[n].
      table = new SortableTable(getColumnNames(), this);
      table.enableColumnStates(true);
      table.setColumnState(COL_DATE, true);

      // Several rows may be selected at once; canReprocess walks every selected row, while
      // isViewable rejects anything but a single row.
      table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
      
      // Applies the layout stored in the tracker config to the new table; onDispose saves it back
      // into the same object.
      applyColumnConfig(columnConfig, table);
      // The scroll pane is inserted at child index 1 of this pane.
      add(new ScrollPane(table), 1);

      // Selection changes, popup clicks and secondary clicks are each routed back to this pane
      // through the listener it is given.
      table.getSelectionModel().addListSelectionListener(new QuinarySelectionListener(this));
      table.addMouseListener(new PopupMouseListener(this, table));
      table.addMouseListener(new SecondaryClickListener(this, table));
      
   }
   
   /**
    * returns a vector of column names
    */
   private Vector getColumnNames() {
      
      // Builds the list in index order, one title per column constant, giving 14 names.
      Vector temp = new Vector();
      
      temp.add(getColumnTitle(COL_DATE));
      temp.add(getColumnTitle(COL_CONTROL_ID));
      temp.add(getColumnTitle(COL_SENDER));
      temp.add(getColumnTitle(COL_RECEIVER));
      temp.add(getColumnTitle(COL_ACKNOWLEDGMENT));
      temp.add(getColumnTitle(COL_PROCESSED));
      temp.add(getColumnTitle(COL_ORIG_FILE));
      temp.add(getColumnTitle(COL_UNIQUE_ID));
      temp.add(getColumnTitle(COL_BACKUP_FILE));
      temp.add(getColumnTitle(COL_TYPE));
      temp.add(getColumnTitle(COL_SIZE));
      temp.add(getColumnTitle(COL_SECURITY_LEVEL));
      temp.add(getColumnTitle(COL_TRANSPORT));
      temp.add(getColumnTitle(COL_FILE));
      
      return temp;
      
   }
   
   /**
    * Returns the title of the specified column.
    *
    * @param column the column index
    * @return the title of the specified column.
    */
   private String getColumnTitle(int column) {
   
      // Any index outside 0 to 13 throws ArrayIndexOutOfBoundsException.
      return COLUMN_TITLES[column];
      
   }
   
   /**
    * Returns the default width of the specified column.
    *
    * @param column the column index
    * @return the default width of the specified column.
    */
   protected int getDefaultColumnWidth(int column) {
      
      // For example COL_DATE gives 125 and COL_CONTROL_ID gives 75; an index outside 0 to 13
      // throws ArrayIndexOutOfBoundsException.
      return COLUMN_WIDTHS[column];
      
   }
   
   /**
    * Configure popup menu for this form
    */
   protected void addPopupItems() {
      
      // This mixes pane-local actions with shared items from the ArchiveLogMenu registry.
      // loader is also assigned here.
      MenuRegistry menuRegistry = ArchiveLogMenu.getInstance();
      // The assignment inside the call stores the ClearMenuAction in loader and puts it first on
      // the toolbar.
      toolBar.add(loader = new ClearMenuAction(this));
      toolBar.addSeparator();
      // Copy, Delete, Filter and Refresh come from this pane's own action map, while Find and Help
      // come from the shared ArchiveLogMenu registry.
      toolBar.addAction(actions.getItem("Copy"));
      toolBar.addAction(actions.getItem("Delete"));
      toolBar.addSeparator();
      toolBar.addAction(menuRegistry.getItem("Find"));
      toolBar.addAction(actions.getItem("Filter"));
      toolBar.addSeparator();
      toolBar.addAction(actions.getItem("Refresh"));
      toolBar.addSeparator();
      toolBar.addAction(menuRegistry.getItem("Help"));
      
   }

   /**
    * Add menu bar.
    */
   protected void buildMenuBar() {
      
      menuBar.add(buildFileMenu());
      menuBar.add(buildEditMenu());
      menuBar.add(buildViewMenu());
      // Read right after the View menu is added, so it is the View menu's position whatever the
      // bar already held; with an empty bar it is 2, and the Tools and Help menus added afterwards
      // do not change it.
      menuIndex = menuBar.getMenuCount() - 1;
      menuBar.add(buildToolsMenu());
      menuBar.add(createHelpMenu());
      
   }
   
   private JMenu buildFileMenu() {
      
      MenuRegistry menuRegistry = ArchiveLogMenu.getInstance();
      
      JMenu menu = new JMenu(getResourceString("FILE_MENU"));    //$NON-NLS-1$
      menu.setMnemonic(getMnemonic("FILE_MENU_NM"));             //$NON-NLS-1$
      
      MnemonicAction action;
      // The assignment inside add stores the registry action in action, so its own mnemonic can be
      // copied onto the menu item in the same statement.
      menu.add(action = menuRegistry.getItem("ClearArchiveLogs")).setMnemonic(action.getMnemonic());   //$NON-NLS-1$
      menu.add(action = menuRegistry.getItem("ClearRuntimeLogs")).setMnemonic(action.getMnemonic());   //$NON-NLS-1$
      menu.addSeparator();
      menu.add(action = menuRegistry.getItem("ExportLogs")).setMnemonic(action.getMnemonic());        //$NON-NLS-1$
      menu.addSeparator();

      JMenuItem item = menu.add(action = actions.getItem("Print"));   //$NON-NLS-1$
      item.setMnemonic(action.getMnemonic());
      // Ctrl+P triggers Print from the File menu.
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));

      menu.addSeparator();
      menu.add(action = menuRegistry.getItem("Exit")).setMnemonic(action.getMnemonic());   //$NON-NLS-1$
      
      return menu;
      
   }
   
   private JMenu buildEditMenu() {
      
      JMenu menu = new JMenu(getResourceString("EDIT_MENU"));    //$NON-NLS-1$
      menu.setMnemonic(getMnemonic("EDIT_MENU_NM"));             //$NON-NLS-1$
      
      MnemonicAction action;
      JMenuItem item;
      
      item = menu.add(action = actions.getItem("Copy"));   //$NON-NLS-1$
      item.setMnemonic(action.getMnemonic());
      // Ctrl+C for Copy, Delete with no modifier for Delete, Ctrl+F for Find and Ctrl+A for Select
      // All.
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));

      item = menu.add(action = actions.getItem("Delete"));   //$NON-NLS-1$
      item.setMnemonic(action.getMnemonic());
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));

      menu.addSeparator();
      // Find is taken from the shared registry here, as on the toolbar, not from this pane's
      // action map.
      item = menu.add(action = ArchiveLogMenu.getInstance().getItem("Find"));   //$NON-NLS-1$
      item.setMnemonic(action.getMnemonic());
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));

      item = menu.add(action = actions.getItem("SelectAll"));   //$NON-NLS-1$
      item.setMnemonic(action.getMnemonic());
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));

      return menu;
      
   }

   private JMenu buildViewMenu() {
      
      JMenu menu = new JMenu(getResourceString("VIEW_MENU"));    //$NON-NLS-1$
      menu.setMnemonic(getMnemonic("VIEW_MENU_NM"));             //$NON-NLS-1$
      // Returned empty on purpose; refreshViewMenu fills it each time attachBars runs.
      return menu;
      
   }

   private JMenu buildToolsMenu() {
      
      MenuRegistry menuRegistry = ArchiveLogMenu.getInstance();
      
      JMenu menu = new JMenu(getResourceString("TOOLS_MENU"));   //$NON-NLS-1$
      menu.setMnemonic(getMnemonic("TOOLS_MENU_NM"));            //$NON-NLS-1$
      
      MnemonicAction action;
      menu.add(action = menuRegistry.getItem("RunArchiver")).setMnemonic(action.getMnemonic());   //$NON-NLS-1$
      menu.add(action = menuRegistry.getItem("MonitorServer")).setMnemonic(action.getMnemonic());   //$NON-NLS-1$
      // Reprocess is the only Tools item taken from this pane's action map; the other two come
      // from the registry.
      menu.add(action = actions.getItem("Reprocess")).setMnemonic(action.getMnemonic());   //$NON-NLS-1$
      
      return menu;
      
   }
   
   /**
    * Register RBP action objects.
    */
   private void registerActions() {
      
      // These keys are the names every getItem call in this class uses, so a key renamed here must
      // also be renamed at each lookup.
      actions.putItem("View", createViewAction());                       //$NON-NLS-1$
      actions.putItem("Copy", createCopyAction());                       //$NON-NLS-1$
      actions.putItem("Print", createPrintAction());                     //$NON-NLS-1$
      actions.putItem("SelectAll", createSelectAllAction());             //$NON-NLS-1$
      actions.putItem("Refresh", createRefreshAction());                 //$NON-NLS-1$
      actions.putItem("Filter", createFilterAction());                   //$NON-NLS-1$
      actions.putItem("Delete", createDeleteAction());                   //$NON-NLS-1$
      actions.putItem("Reprocess", createReprocessAction());             //$NON-NLS-1$
      actions.putItem("Columns", createColumnsAction());                 //$NON-NLS-1$
      
   }
   
   /** Create action for View menu item. */
   private MnemonicAction createViewAction() {
      
      // The View and Select All, Reprocess and Columns actions are created with a null icon, so
      // they show only as text.
      return new StaticFlagToggleAction(this, 
         getResourceString("VIEW_MENU_ITEM"),            //$NON-NLS-1$
         getMnemonic("VIEW_MENU_ITEM"), 
         null);
      
   }                                                   

   /** Create action for Copy menu item. */
   private MnemonicAction createCopyAction() {

      return new ClearViewAction(this, 
              getResourceString("COPY_MENU_ITEM"),               //$NON-NLS-1$
              getMnemonic("COPY_MENU_ITEM_NM"),                  //$NON-NLS-1$
              Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_CLONE_GIF")));    //$NON-NLS-1$

   }
   
   /** Create action for Delete menu item. */
   private MnemonicAction createDeleteAction() {
      
      return new ResetViewAction(this, 
              getResourceString("DELETE_MENU_ITEM"),             //$NON-NLS-1$
              getMnemonic("DELETE_MENU_ITEM_NM"),                //$NON-NLS-1$
              Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_DELETE_GIF")));   //$NON-NLS-1$
      
   }                                                   
   
   /** Create action for Print menu item. */
   private MnemonicAction createPrintAction() {
      
      return new RefreshCacheAction(this, 
              getResourceString("PRINT_MENU_ITEM"),            //$NON-NLS-1$
              getMnemonic("PRINT_MENU_ITEM_NM"),               //$NON-NLS-1$
              Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_PRINT_GIF")));    //$NON-NLS-1$
      
   }  
   
   /** Create action for Filter menu item. */
   private MnemonicAction createFilterAction() {

      return new StepMenuItemE(this, 
              getResourceString("FRM_LOG_FILTER_MENU_ITEM"),     //$NON-NLS-1$
              getMnemonic("FRM_LOG_FILTER_MENU_ITEM_NM"),        //$NON-NLS-1$
              Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_FILTER_GIF")));   //$NON-NLS-1$

   }
   
   /** Create action for Select All menu item. */
   private MnemonicAction createSelectAllAction() {
      
      return new ToggleTrackerAction(this,
              getResourceString("SELECT_ALL_MENU_ITEM"),         //$NON-NLS-1$
              getMnemonic("SELECT_ALL_MENU_ITEM_NM"), 
              null);
      
   }
   
   /** Create action for Refresh menu item. */
   private MnemonicAction createRefreshAction() {
      
      return new RefreshViewAction(this, 
              getResourceString("REFRESH_MENU_ITEM"),            //$NON-NLS-1$
              getMnemonic("REFRESH_MENU_ITEM_NM"),               //$NON-NLS-1$
              Toolbox.getImage(AdminMenuPanel.resources.getString("REFRESH_GIF")));          //$NON-NLS-1$
      
   }
   
   /** Create action for Reprocess menu item. */
   private MnemonicAction createReprocessAction() {
      
      return new ToggleStaticTrackerAction(this,
                getResourceString("FRM_LOG_REPROCESS_MENU_ITEM"),      //$NON-NLS-1$
                getMnemonic("FRM_LOG_REPROCESS_MENU_ITEM_NM"), 
                null);
      
   }
   
   /** Create action for Columns menu item. */
   private MnemonicAction createColumnsAction() {
      
      return new ShowTableDialogAction(this,
               getResourceString("TABLE_COLUMNS_MENU_ITEM"),         //$NON-NLS-1$
               getMnemonic("TABLE_COLUMNS_MENU_ITEM_NM"), 
               null);
      
   }
   
   /** 
    * Configure popup menu for this form.
    */
   public void showMenu(JPopupMenu popup) {
      
      // Receives a popup built elsewhere and appends a separator and the Columns action to it.
      popup.addSeparator();
      popup.add(actions.getItem("Columns"));                //$NON-NLS-1$
      
   }
   
   /**
    * Returns a pop-up menu for the document table.
    */
   public JPopupMenu getPopupMenu() {
      
      // A new menu is built on each call, sharing the same action objects, so enabling or
      // disabling an action shows up in every menu.
      JPopupMenu menu = new JPopupMenu();
      menu.add(actions.getItem("View"));                    //$NON-NLS-1$
      menu.addSeparator();
      menu.add(actions.getItem("Copy"));                    //$NON-NLS-1$
      menu.add(actions.getItem("Delete"));                  //$NON-NLS-1$
      menu.addSeparator();
      menu.add(actions.getItem("Reprocess"));               //$NON-NLS-1$
      
      return menu;
      
   }
   
   /** 
    * Can only view a single doc. 
    */
   private boolean isViewable() {
      
    // More than one selected row, or none, rejects viewing before any row is read.
    if (table.getSelectedRowCount() != 1) {
        return false;
    } //if
    
    int row = table.getSelectedRow();
    
    // Meta entries, recognized by the type column text, are never viewable.
    if (isMetaName((String)table.getRow(row).elementAt(COL_TYPE))) {
        return false;
    } //if
    
    String docId = (String)table.getRow(row).elementAt(COL_FILE);
    
    // The file column must be non-blank after trimming and must not equal a localized text looked
    // up by key; the collator compares by locale rules rather than exact characters.
    if ((docId.trim().length() == 0) || collator.equals(docId, ORMLib.getText("cyc_id_2_166"))) {   //$NON-NLS-1$
        return false;
    } //if
    
    return true;
    
   }
   
   /** View selected doc. */
   private void viewDocument() {
      
    // getSelectedRow gives the first selected row, or -1 when nothing is selected; the isViewable
    // checks are not repeated here.
    int row = table.getSelectedRow();
    
    if (row < 0) {
        
        // With no selection a message dialog is shown and nothing opens.
        Dialogs.showMessage(host, 
            AdminMenuPanel.resources.getString("PANE_TRAFFIC_IN_NO_DOC_SELECTED_MSG"),        //$NON-NLS-1$
            AdminMenuPanel.resources.getString("PANE_TRAFFIC_IN_VIEW_DOC_TITLE"),             //$NON-NLS-1$
            0);
            
        return;
        
    } //if
    
    Vector temp = table.getRow(row);
    final String DocID = (String)temp.elementAt(COL_FILE);

    // The viewer is given the value of the file column of the chosen row.
    Toolbox.runDocViewer(host, DocID);
    
   }
   
   /**
    * Returns true if there is a selection and the selected row is not
    * a meta entry.
    */
   protected boolean hasSelection() {
      // Only the first selected row is checked for being a meta entry; other selected rows are not
      // looked at.
      if (super.hasSelection()) {
         return !isMetaName((String)table.getRow(table.getSelectedRow()).elementAt(COL_TYPE));
      } 
      
      return false;

   }
   
   /**
    * Returns true if selected docs can be reprocessed. 
    */
   private boolean canReprocess() {
      
      // The checks run cheapest first: trace mode, empty selection, then the security document,
      // and only then each selected row.
      if (Statistics.isTraceEnabled()) {
          return false;
      } //if
	    
      if (table.getSelectedRowCount() < 1) {
        return false;
      } //if

      // Access is tested against the security document that Toolbox supplies.
      if (!DocumentValidator2.hasAnyAccess(Toolbox.getSecurityDocument())) {
        return false;
      } //if
    
      int[] rows = table.getSelectedRows();
      
      // A single bad row rejects the whole selection; for example with three rows selected and the
      // second one pending, the method returns false.
      for (int i = 0; i < rows.length; i++) {
        Vector row = table.getRow(rows[i]);
        if (isAcknowledged(row) || 
                isMetaName((String)row.elementAt(COL_TYPE))) {
            return false;
        } //if
      } //for

      return true;
      
   }
  
   /**
    * Returns true if the acknowledgment column of a row holds the pending status.
    */
   private boolean isAcknowledged(Vector row) {
      
      // Returns true exactly when the acknowledgment text equals MdnLogStrings.logPending under
      // the collator; it compares the display text displayRecord stored, which is empty for
      // records of the logMdn type.
      String msg = (String)row.elementAt(COL_ACKNOWLEDGMENT);
      return collator.equals(msg, MdnLogStrings.logPending);
      
   }
      
   /**  
    * Reprocess selected docs.
    */
   private void reprocessSelected() {
      
    // The checks are repeated here, so calling this when reprocessing is not allowed does nothing.
    if (canReprocess()) {
      
        // Fixed field numbers and a flag are handed to the base implementation, which does the
        // actual reprocessing.
        super.reprocessSelected(5120, 
                                    5130, 
                                    5120, 
                                    1);
      
    } //if
    
   }
   
   /**
    * Display a record in the table.
    */
   protected void displayRecord(DbRecord record) {
      
    if (record == null) {
        return;
    } //if
    
    // Records whose field 5127 is the string "2" produce no row, and their id is not added to rows
    // either, so the table and rows stay in step.
    if (record.getValue(5127).equals("2")) {      //$NON-NLS-1$
        return;
    } //if
    
    MdnLogStrings logStrings = MdnLogStrings.getInstance();
    
    Vector oneTableRecord = new Vector();
    // setElementAt throws when the index is not below the size, so the Vector is sized to all 14
    // columns before any slot is filled.
    oneTableRecord.setSize(14);

    // The stored long is turned into a Date, so the date column holds a Date object rather than
    // text.
    oneTableRecord.setElementAt(new Date(record.getLong(5121)), COL_DATE);
    // Sender and receiver names are each built from two record fields through the same Toolbox
    // helper.
    oneTableRecord.setElementAt(
        Toolbox.getProfileNameForDisplayNonDup(record.getValue(5120), 
        record.getValue(5146)), 
        COL_SENDER);
    oneTableRecord.setElementAt(
        Toolbox.getProfileNameForDisplayNonDup(record.getValue(5130), 
        record.getValue(5148)), 
        COL_RECEIVER);
    oneTableRecord.setElementAt(record.getValue(5126), COL_CONTROL_ID);

    // Acknowledgement
    if (collator.equals(MdnLogStrings.logMdn, record.getValue(5122))) {
        // Records whose type field equals logMdn get an empty acknowledgment cell; the others show
        // the delivery label derived from field 5128.
        oneTableRecord.setElementAt("", COL_ACKNOWLEDGMENT);
    } else {
        oneTableRecord.setElementAt(
            logStrings.getDeliveryLabel(record.getValue(5128)), 
            COL_ACKNOWLEDGMENT);
    } //if

    oneTableRecord.setElementAt(
        logStrings.getReceiptStatus(record.getValue(5127)), 
        COL_PROCESSED);
    oneTableRecord.setElementAt(record.getValue(5124), COL_ORIG_FILE);
    oneTableRecord.setElementAt(record.getValue(5135), COL_UNIQUE_ID);
    oneTableRecord.setElementAt(record.getValue(5123), COL_BACKUP_FILE);
    // The type text combines two fields; isViewable, hasSelection and canReprocess test this cell
    // with isMetaName.
    oneTableRecord.setElementAt(
        logStrings.formatDocType(record.getValue(5122), record.getValue(5149)), 
        COL_TYPE);
    oneTableRecord.setElementAt(record.getValue(5132), COL_SIZE);
    oneTableRecord.setElementAt(logStrings.getSecurityLabel(record.getValue(5141)), COL_SECURITY_LEVEL);
    oneTableRecord.setElementAt(logStrings.getReasonText(record.getValue(5147)), COL_TRANSPORT);
    oneTableRecord.setElementAt(record.getValue(5145), COL_FILE);

    // The row and its unique id are appended together, so the nth added record's id is the nth
    // element of rows.
    table.addRow2(oneTableRecord);
    rows.addElement(record.getValue(5135));
    
   }

   /**
    * Attach bars. Insert View menu.
    */
   public void attachBars() {
      
      // The View menu is rebuilt before the base class attaches the bars, so the attached menu
      // already holds the current items.
      refreshViewMenu();
      super.attachBars();
      
   }

   /** Update the View menu */
   private void refreshViewMenu() {
      
      // menuIndex stays -1 until buildMenuBar has run, and then nothing is rebuilt.
      if (menuIndex != -1) {
         
         JMenu viewMenu = menuBar.getMenu(menuIndex);
         // Clearing first keeps repeated attachBars calls from stacking duplicate items.
         viewMenu.removeAll();
         
         MnemonicAction action = actions.getItem("Filter");
         viewMenu.add(action)
                 .setMnemonic(AdminMenuPanel.resources.getString("FRM_LOG_FILTER_MENU_ITEM").charAt(0));         //$NON-NLS-1$
         viewMenu.addSeparator();
         
         // Inherited items are placed between the Filter entry and the Columns entry, each group
         // set apart by separators.
         addViewMenuItems(viewMenu);
         viewMenu.addSeparator();
         
         viewMenu.add(action = actions.getItem("Columns"))
                 .setMnemonic(action.getMnemonic());      //$NON-NLS-1$
         viewMenu.addSeparator();
         
         JMenuItem item = viewMenu.add(action = actions.getItem("Refresh"));
         item.setMnemonic(AdminMenuPanel.resources.getString("REFRESH_MENU_ITEM_NM").charAt(0));      //$NON-NLS-1$
         // F5 with no modifier triggers Refresh.
         item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));

      } //if
      
   }
   
   /**
    * Table must save column configuration. 
    */
   public void onDispose() {
      
      // Writes the current layout into the same config object the constructor applied, so it is
      // used the next time the pane is built.
      table.saveColumnConfig(columnConfig);
      
   }
   
   /**
    * Enables or disables the Refresh action.
    * @param enable enable flag
    */
   protected void setControlsEnabled(boolean enable) {
      
      // Only the Refresh action is switched; other actions keep their state.
      actions.getItem("Refresh").setEnabled(enable);         //$NON-NLS-1$
      
   }
   
   /**
    * Returns the subtitle text to be used in a print job.
    */
   protected String getPrintSubtitle() {
      
      Object[] arguments = { AdminMenuPanel.resources.getString("PANE_TRAFFIC_IN_PRINT_WARNING") };  //$NON-NLS-1$
      // The inbound-specific warning is passed as argument 0 to the PRINTING_WARNING pattern.
      return MessageFormat.format(AdminMenuPanel.resources.getString("PRINTING_WARNING"), arguments);  //$NON-NLS-1$
      
   }
   
   /**
    * Delete a record by its unique id.
    */
   protected void deleteByKey(String uniqueId) {
      
      DocumentEventLogger.deleteOutboundRecord(uniqueId);
      
   }
   
   
   /**
    * Static entry points for package classes to reach the private checks and actions.
    */
   static boolean isViewableOf(InboundTrafficPane pane) {
      return pane.isViewable();
   }
   
   static void viewDocumentOf(InboundTrafficPane pane) {
      pane.viewDocument();
   }
   
   static boolean canReprocessOf(InboundTrafficPane pane) {
      return pane.canReprocess();
   }
   
   static void reprocessSelectedOf(InboundTrafficPane pane) {
      pane.reprocessSelected();
   }
}
