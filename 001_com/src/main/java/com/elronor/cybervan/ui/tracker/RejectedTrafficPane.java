package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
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
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;

/**
 * Log pane that lists rejected traffic records. Each entry in rows is the list (directory, file
 * name) of the rejected file, which is how a record is deleted.
 */
public class RejectedTrafficPane extends RunBasePane implements PopupMenuProvider, PopupMenuConsumer {

   private static final String LOG_TITLE_KEY = AdminMenuPanel.resources.getString("FRM_LOG_REJ_TRAFFIC");

   /** Column indices. */
   private static final int COL_DATE = 0;
   private static final int COL_CONTROL_ID = 1;
   private static final int COL_SENDER = 2;
   private static final int COL_RECEIVER = 3;
   private static final int COL_TYPE = 4;
   private static final int COL_ORIG_FILE = 5;
   private static final int COL_UNIQUE_ID = 6;
   private static final int COL_FILE = 7;
   private static final int COL_TRANSPORT = 8;
   private static final int COL_REASON = 9;
   /** Not a table column, so the table drops it; TableMouseListener makes the message from COL_REASON. */
   private static final int COL_REASON_MSG = 10;

   /** Column titles. */
   private static final String[] COLUMN_TITLES = {
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_REJ_DATE"),
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_CONTROL_ID"),
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_SENDER"),
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_RECEIVER"),
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_TYPE"),
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_ORIG_FILE"),
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_UNIQUE_ID"),
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_REJ_FILE"),
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_REJ_TRANSPORT"),
      AdminMenuPanel.resources.getString("PANE_TRAFFIC_REJ_REASON")
   };

   /** Preferred column widths. */
   private static final int[] COLUMN_WIDTHS = { 125, 75, 75, 75, 100, 75, 100, 75, 75, 200 };

   /** Column config list. */
   private ColumnConfigList columnConfig = TrackerConfig.getInstance().getRejectedView().getTableInfo();

   /** Index of "View" menu. */
   private int menuIndex = -1;

   public RejectedTrafficPane(LoggingFrame form) {

      super(form);

      actions = new RejectedTrafficActions(this);
      registerActions();

      currentAction = new MenuAction(form, LOG_TITLE_KEY, getMnemonic("FRM_LOG_REJ_TRAFFIC_NM"),
            Toolbox.getImage(AdminMenuPanel.resources.getString("LOG_REJECTED_TRAFFIC_GIF")));

      form.addPage(this);

      addToolBarItems();
      buildMenuBar();

      addStatusLabel();

      setRuntimeFilter(new RejectedRuleFilter(this, 0));

      buildTable();

      createQueries(9472);

      sortColumn = COL_DATE;
      // record field holding the unique id
      keyColumn = 9484;
   }

   private void buildTable() {

      Vector names = new Vector();
      for (int i = 0; i < COLUMN_TITLES.length; i++) {
         names.add(COLUMN_TITLES[i]);
      }
      table = new SortableTable(names, this);
      table.enableColumnStates(true);
      table.setColumnState(COL_DATE, true);

      table.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

      applyColumnConfig(columnConfig, table);
      add(new ScrollPane(table), 1);

      table.getSelectionModel().addListSelectionListener(new SeptenarySelectionListener(this));
      table.addMouseListener(new PopupMouseListener(this, table));
      table.addMouseListener(new TableMouseListener(this, table));
   }

   protected int getDefaultColumnWidth(int column) {
      return COLUMN_WIDTHS[column];
   }

   protected void addToolBarItems() {

      MenuRegistry menuRegistry = ArchiveLogMenu.getInstance();
      toolBar.add(loader = new ClearMenuAction(this));
      toolBar.addSeparator();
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

   protected void buildMenuBar() {

      menuBar.add(buildFileMenu());
      menuBar.add(buildEditMenu());
      menuBar.add(buildViewMenu());
      menuIndex = menuBar.getMenuCount() - 1;
      menuBar.add(buildToolsMenu());
      menuBar.add(createHelpMenu());
   }

   private JMenu buildFileMenu() {

      MenuRegistry menuRegistry = ArchiveLogMenu.getInstance();

      JMenu menu = new JMenu(getResourceString("FILE_MENU"));
      menu.setMnemonic(getMnemonic("FILE_MENU_NM"));

      MnemonicAction action;
      menu.add(action = menuRegistry.getItem("ClearArchiveLogs")).setMnemonic(action.getMnemonic());
      menu.add(action = menuRegistry.getItem("ClearRuntimeLogs")).setMnemonic(action.getMnemonic());
      menu.addSeparator();
      menu.add(action = menuRegistry.getItem("ExportLogs")).setMnemonic(action.getMnemonic());
      menu.addSeparator();

      JMenuItem item = menu.add(action = actions.getItem("Print"));
      item.setMnemonic(action.getMnemonic());
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, InputEvent.CTRL_MASK));

      menu.addSeparator();
      menu.add(action = menuRegistry.getItem("Exit")).setMnemonic(action.getMnemonic());

      return menu;
   }

   private JMenu buildEditMenu() {

      JMenu menu = new JMenu(getResourceString("EDIT_MENU"));
      menu.setMnemonic(getMnemonic("EDIT_MENU_NM"));

      MnemonicAction action;
      JMenuItem item;

      item = menu.add(action = actions.getItem("Copy"));
      item.setMnemonic(action.getMnemonic());
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK));

      item = menu.add(action = actions.getItem("Delete"));
      item.setMnemonic(action.getMnemonic());
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0));

      menu.addSeparator();
      item = menu.add(action = ArchiveLogMenu.getInstance().getItem("Find"));
      item.setMnemonic(action.getMnemonic());
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F, InputEvent.CTRL_MASK));

      item = menu.add(action = actions.getItem("SelectAll"));
      item.setMnemonic(action.getMnemonic());
      item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, InputEvent.CTRL_MASK));

      return menu;
   }

   private JMenu buildViewMenu() {

      // Filled by refreshViewMenu each time attachBars runs.
      JMenu menu = new JMenu(getResourceString("VIEW_MENU"));
      menu.setMnemonic(getMnemonic("VIEW_MENU_NM"));
      return menu;
   }

   private JMenu buildToolsMenu() {

      MenuRegistry menuRegistry = ArchiveLogMenu.getInstance();

      JMenu menu = new JMenu(getResourceString("TOOLS_MENU"));
      menu.setMnemonic(getMnemonic("TOOLS_MENU_NM"));

      MnemonicAction action;
      menu.add(action = menuRegistry.getItem("RunArchiver")).setMnemonic(action.getMnemonic());
      menu.add(action = menuRegistry.getItem("MonitorServer")).setMnemonic(action.getMnemonic());
      menu.add(action = actions.getItem("Reprocess")).setMnemonic(action.getMnemonic());

      return menu;
   }

   private void registerActions() {
      actions.putItem("View", new ToggleDesktopStaticAction(this,
         getResourceString("VIEW_MENU_ITEM"), getMnemonic("VIEW_MENU_ITEM"), null));
      actions.putItem("Copy", new ClearEditorAction(this,
         getResourceString("COPY_MENU_ITEM"), getMnemonic("COPY_MENU_ITEM_NM"),
         Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_CLONE_GIF"))));
      actions.putItem("Print", new RefreshEditorAction(this,
         getResourceString("PRINT_MENU_ITEM"), getMnemonic("PRINT_MENU_ITEM_NM"),
         Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_PRINT_GIF"))));
      actions.putItem("SelectAll", new ToggleDesktopSelectionAction(this,
         getResourceString("SELECT_ALL_MENU_ITEM"), getMnemonic("SELECT_ALL_MENU_ITEM_NM"), null));
      actions.putItem("Refresh", new ShowModelAction(this,
         getResourceString("REFRESH_MENU_ITEM"), getMnemonic("REFRESH_MENU_ITEM_NM"),
         Toolbox.getImage(AdminMenuPanel.resources.getString("REFRESH_GIF"))));
      actions.putItem("Filter", new ToggleDesktopItemAction(this,
         getResourceString("FRM_LOG_FILTER_MENU_ITEM"), getMnemonic("FRM_LOG_FILTER_MENU_ITEM_NM"),
         Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_FILTER_GIF"))));
      actions.putItem("Delete", new ResetEditorAction(this,
         getResourceString("DELETE_MENU_ITEM"), getMnemonic("DELETE_MENU_ITEM_NM"),
         Toolbox.getImage(AdminMenuPanel.resources.getString("TOOLBAR_DELETE_GIF"))));
      actions.putItem("Reprocess", new ToggleDesktopStateAction(this,
         getResourceString("FRM_LOG_REPROCESS_MENU_ITEM"), getMnemonic("FRM_LOG_REPROCESS_MENU_ITEM_NM"), null));
      actions.putItem("Columns", new ShowTableUnlessUtilAction(this,
         getResourceString("TABLE_COLUMNS_MENU_ITEM"), getMnemonic("TABLE_COLUMNS_MENU_ITEM_NM"), null));
   }

   /**
    * Appends the column chooser, after a separator, to a popup built elsewhere.
    */
   public void showMenu(JPopupMenu popup) {
      popup.addSeparator();
      popup.add(actions.getItem("Columns"));
   }

   public JPopupMenu getPopupMenu() {
      JPopupMenu popup = new JPopupMenu();
      popup.add(actions.getItem("View"));
      popup.addSeparator();
      popup.add(actions.getItem("Copy"));
      popup.add(actions.getItem("Delete"));
      popup.addSeparator();
      popup.add(actions.getItem("Reprocess"));
      return popup;
   }

   /** Only a single rejected file can be viewed. */
   boolean isViewable() {
      return table.getSelectedRowCount() == 1;
   }

   /** Views the rejected file of the selected row. */
   void viewDocument() {
      int row = table.getSelectedRow();
      if (row < 0) {
         Dialogs.showMessage(host,
            AdminMenuPanel.resources.getString("PANE_TRAFFIC_REJ_NO_DOC_SELECTED_MSG"),
            AdminMenuPanel.resources.getString("PANE_TRAFFIC_REJ_VIEW_TITLE"), 0);
         return;
      }
      Toolbox.runDocViewer(host, (String)table.getRow(row).elementAt(COL_FILE));
   }

   /** Rejected documents can be reprocessed unless tracing is on or the user may not. */
   boolean canReprocessSelected() {
      if (Statistics.isTraceEnabled()) {
         return false;
      }
      if (table.getSelectedRowCount() < 1) {
         return false;
      }
      return DocumentValidator2.hasAnyAccess(Toolbox.getSecurityDocument());
   }

   void reprocessSelected() {
      if (canReprocessSelected()) {
         super.reprocessSelected(9472, 9472, 9473, 3);
      }
   }

   /**
    * Display a record in the table.
    */
   protected void displayRecord(DbRecord record) {

      if (record == null) {
         return;
      }

      MdnLogStrings logStrings = MdnLogStrings.getInstance();

      Vector oneTableRecord = new Vector();
      oneTableRecord.setSize(11);

      oneTableRecord.setElementAt(new Date(record.getLong(9474)), COL_DATE);
      oneTableRecord.setElementAt(record.getValue(9478), COL_CONTROL_ID);
      // Field 9480 tells the direction: "0" means the partner (9473) sent the document.
      if (record.getValue(9480).equals("0")) {
         oneTableRecord.setElementAt(
            Toolbox.getProfileNameForDisplayNonDup(record.getValue(9473), record.getValue(9491)), COL_SENDER);
         oneTableRecord.setElementAt(
            Toolbox.getProfileNameForDisplayNonDup(record.getValue(9472), record.getValue(9490)), COL_RECEIVER);
      } else {
         oneTableRecord.setElementAt(
            Toolbox.getProfileNameForDisplayNonDup(record.getValue(9473), record.getValue(9490)), COL_RECEIVER);
         oneTableRecord.setElementAt(
            Toolbox.getProfileNameForDisplayNonDup(record.getValue(9472), record.getValue(9491)), COL_SENDER);
      }

      String docType = record.getValue(9481);
      if (record.getValue(9493).length() != 0) {
         Object[] args = { docType, record.getValue(9493) };
         docType = MessageFormat.format(AdminMenuPanel.resources.getString("PANE_TRAFFIC_REJ_DOC_TYPE_FMT"), args);
      }
      oneTableRecord.setElementAt(docType, COL_TYPE);
      oneTableRecord.setElementAt(record.getValue(9488), COL_ORIG_FILE);
      oneTableRecord.setElementAt(record.getValue(9484), COL_UNIQUE_ID);
      oneTableRecord.setElementAt(record.getValue(9476) + Toolbox.getServerFileSeparator()
         + record.getValue(9475), COL_FILE);
      oneTableRecord.setElementAt(logStrings.getReasonText(record.getValue(9489)), COL_TRANSPORT);
      oneTableRecord.setElementAt(record.getValue(9477), COL_REASON);
      Object[] reason = { record.getValue(9477) };
      oneTableRecord.setElementAt(MessageFormat.format(
         AdminMenuPanel.resources.getString("PANE_TRAFFIC_REJ_REJECTED_REASON_MSG"), reason), COL_REASON_MSG);

      table.addRow2(oneTableRecord);

      // The rows entry is (directory, file name), the pair deleteItem and reprocessSelected match on.
      ArrayList idList = new ArrayList();
      idList.add(record.getValue(9476));
      idList.add(record.getValue(9475));
      rows.addElement(idList);
   }

   /**
    * Deletes a record identified by its directory and file name.
    */
   protected void deleteItem(ArrayList columnValues) {
      DbRecord record = currentQuery().newRow();
      record.setValue(9476, (String)columnValues.get(0));
      record.setValue(9475, (String)columnValues.get(1));
      if (currentQuery().deleteByRow(record)) {
         currentQuery().commit();
      }
   }

   public void attachBars() {
      refreshViewMenu();
      super.attachBars();
   }

   private void refreshViewMenu() {

      if (menuIndex != -1) {

         JMenu viewMenu = menuBar.getMenu(menuIndex);
         viewMenu.removeAll();

         MnemonicAction action = actions.getItem("Filter");
         viewMenu.add(action)
                 .setMnemonic(AdminMenuPanel.resources.getString("FRM_LOG_FILTER_MENU_ITEM").charAt(0));
         viewMenu.addSeparator();

         addViewMenuItems(viewMenu);
         viewMenu.addSeparator();

         viewMenu.add(action = actions.getItem("Columns"))
                 .setMnemonic(action.getMnemonic());
         viewMenu.addSeparator();

         JMenuItem item = viewMenu.add(action = actions.getItem("Refresh"));
         item.setMnemonic(AdminMenuPanel.resources.getString("REFRESH_MENU_ITEM_NM").charAt(0));
         item.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_F5, 0));
      }
   }

   public void onDispose() {
      table.saveColumnConfig(columnConfig);
   }

   protected void setControlsEnabled(boolean enable) {
      actions.getItem("Refresh").setEnabled(enable);
   }

   protected String getPrintSubtitle() {
      Object[] arguments = { AdminMenuPanel.resources.getString("PRINTING_WARNING_PREFIX"),
         AdminMenuPanel.resources.getString("PRINTING_WARNING_SUFFIX") };
      return MessageFormat.format(AdminMenuPanel.resources.getString("PANE_TRAFFIC_REJ_PRINT_WARNING"), arguments);
   }
}
