package com.elronor.cybervan.ui.tracker;

import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.DocumentValidator2;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.ui.MenuRegistry;

import java.util.ResourceBundle;

import javax.swing.JOptionPane;

/**
 * This class is responsible for caching actions needed to initialize menu
 * items for the main visual tracker.  It is also responsible for executing
 * functionality associated with those menu items.
 */
public class ArchiveLogMenu extends MenuRegistry {
  /**
   * Both values are read once, when the class loads; the cast fails at that moment if Toolbox does
   * not return a LoggingFrame.
   */
  private static final ResourceBundle bundle = Toolbox.getResourceBundle();
  private static final LoggingFrame loggingFrame = (LoggingFrame)Toolbox.getLoggingFrame();

  public static final String CLEAR_ARCHIVE_LOGS = "ClearArchiveLogs";
  public static final String CLEAR_RUNTIME_LOGS = "ClearRuntimeLogs";
  public static final String EXPORT_LOGS = "ExportLogs";
  public static final String HELP = "Help";
  public static final String EXIT = "Exit";
  public static final String VERSION_INFO = "VersionInfo";
  public static final String MONITOR_SERVER = "MonitorServer";
  public static final String RUN_ARCHIVER = "RunArchiver";
  public static final String ABOUT = "About";
  public static final String FIND = "Find";

  private static ArchiveLogMenu instance;

  /**
   * Create new <code>ArchiveLogMenu</code> instance.
   */
  private ArchiveLogMenu() {
    buildActions();
  }

  /**
   * Factory method.
   */
  public static ArchiveLogMenu getInstance() {
    // Created on the first call and then returned unchanged, so buildActions runs only once.
    if(instance == null)
      instance = new ArchiveLogMenu();
    return instance;
  }

  /** @return the tracker frame the menu actions work on. */
  static LoggingFrame getLoggingFrame() {
    return loggingFrame;
  }

  /**
   * Build actions.
   */
  private void buildActions() {
    // Each key maps to one action. Only HELP and FIND get a toolbar image; the others pass a null
    // icon.
    putItem(
        CLEAR_ARCHIVE_LOGS,
        new ToggleMainStaticAction(this, getText("FRM_LOG_CLEAR_ARCHIVE_LOGS_MENU_ITEM"),
            getMnemonic("FRM_LOG_CLEAR_ARCHIVE_LOGS_MENU_ITEM_NM"), null));
    putItem(
        CLEAR_RUNTIME_LOGS,
        new ToggleMainSelectionAction(this, getText("FRM_LOG_CLEAR_RUNTIME_LOGS_MENU_ITEM"),
            getMnemonic("FRM_LOG_CLEAR_RUNTIME_LOGS_MENU_ITEM_NM"), null));
    putItem(
        EXPORT_LOGS,
        new OpenEditDialogAction(this, getText("FRM_LOG_EXPORT_DATA_MENU_ITEM"),
            getMnemonic("FRM_LOG_EXPORT_DATA_MENU_ITEM_NM"), null));
    putItem(
        EXIT,
        new ShutdownAction(this, getText("EXIT_MENU_ITEM"), getMnemonic("EXIT_MENU_ITEM_NM"), null));
    putItem(
        RUN_ARCHIVER,
        new RunArchiverAction(this, getText("FRM_LOG_ARCHIVE_NOW_MENU_ITEM"),
            getMnemonic("FRM_LOG_ARCHIVE_NOW_MENU_ITEM_NM"), null));
    putItem(MONITOR_SERVER, new ServerInfoAction(this, getText("FRM_LOG_MONITOR_SERVER_MENU_ITEM"),
        getMnemonic("FRM_LOG_MONITOR_SERVER_MENU_ITEM_NM"), null));
    putItem(
        HELP,
        new HelpBrowserAction(this, getText("INDEX_MENU_ITEM"),
            getMnemonic("INDEX_MENU_ITEM_NM"),
            Toolbox.getImage(bundle.getString("TOOLBAR_HELP_GIF"))));
    putItem(
        VERSION_INFO,
        new OpenVersionDialogAction(this, getText("PRODUCT_INFO_MENU_ITEM"),
            getMnemonic("PRODUCT_INFO_MENU_ITEM_NM"), null));
    putItem(
        ABOUT,
        new OpenAboutDialogAction(this, getText("ABOUT_MENU_ITEM"), getMnemonic("ABOUT_MENU_ITEM_NM"),
            null));
    putItem(
        FIND,
        new OpenRecoveryDialogAction(this, getText("FIND_MENU_ITEM"), getMnemonic("FIND_MENU_ITEM_NM"),
            Toolbox.getImage(bundle.getString("TOOLBAR_FIND_GIF"))));
  }

  /** @return true if a security document is present. */
  boolean hasSecurityDocument() {
    // A null document counts as absent; otherwise DocumentValidator2 decides.
    if(Toolbox.getSecurityDocument() != null)
      return DocumentValidator2.hasPrimaryRecordFlag(Toolbox.getSecurityDocument());
    else
      return false;
  }

  ////////////////////////////////////////////////////////////////////////
  // M E N U  S T A T E S
  ////////////////////////////////////////////////////////////////////////

  /** @return true if this menu is always active. */
  boolean isAlwaysEnabled() {
    return true;
  }
  
  /** @return true if administrator logged in. */
  boolean isAdministrator() {
    return Toolbox.isAdministratorLoggedIn();
  }
  
  /** @return true if an administrator is logged in and the license option is enabled */
  boolean isAdminEnabled() {
    // Both are needed: an administrator must be logged in and the compression option must be
    // licensed.
    return Toolbox.isAdministratorLoggedIn()
        && License.getInstance().isCompressionEnabled();
  }

  /** @return true if clear archives is enabled. */
  boolean canClearArchive() {
    // This needs a security document and a logged-in administrator; DocumentValidator2 then decides
    // whether clearing is allowed.
    if(Toolbox.getSecurityDocument() != null) {
      return Toolbox.isAdministratorLoggedIn()
          ? DocumentValidator2.hasPrimaryRecordFlag(Toolbox.getSecurityDocument())
          : false;
    } else
      return false;
  }

  ////////////////////////////////////////////////////////////////////////
  // M E N U  A C T I O N S
  ////////////////////////////////////////////////////////////////////////
  
  /**
   * Ask the user to confirm, then delete records from the archive tables.
   */
  void confirmClearArchiveLogs() {
    int answer = Dialogs.showConfirmDialog(loggingFrame,
        bundle.getString("FRM_LOG_CONFIRM_DELETE_ARCHIVE_LOGS_MSG"),
        bundle.getString("FRM_LOG_CONFIRM_DELETE_TITLE"), JOptionPane.OK_CANCEL_OPTION);
    // OK returns 0, the same value as YES_OPTION, so OK passes this check. Cancel or closing the
    // dialog deletes nothing.
    if(answer == JOptionPane.YES_OPTION) {
      // The deletes run between stopWorkers and executeLoaders. Each table commits on its own, so an
      // exception partway leaves the earlier tables cleared and skips executeLoaders.
      loggingFrame.stopWorkers();
      deleteLogRecords(19712);
      deleteLogRecords(19968);
      deleteLogRecords(20224);
      deleteLogRecords(20480);
      deleteLogRecords(21504);
      deleteLogRecords(20736);
      deleteLogRecords(23808);
      deleteLogRecords(20992);
      deleteLogRecords(24064);
      deleteLogRecords(21248);
      deleteLogRecords(24320);
      loggingFrame.executeLoaders();
    }
  }

  /**
   * Ask the user to confirm, then delete records from the runtime tables.
   */
  void confirmClearRuntimeLogs() {
    int answer = Dialogs.showConfirmDialog(loggingFrame,
        bundle.getString("FRM_LOG_CONFIRM_DELETE_RUNTIME_LOGS_MSG"),
        bundle.getString("FRM_LOG_CONFIRM_DELETE_TITLE"), JOptionPane.OK_CANCEL_OPTION);
    if(answer == JOptionPane.YES_OPTION) {
      loggingFrame.stopWorkers();
      deleteLogRecords(512);
      deleteLogRecords(1536);
      deleteLogRecords(2048);
      deleteLogRecords(4352);
      deleteLogRecords(12544);
      deleteLogRecords(5120);
      deleteLogRecords(23040);
      deleteLogRecords(5888);
      deleteLogRecords(23296);
      deleteLogRecords(9472);
      deleteLogRecords(23552);
      // Server alerts are cleared after the runtime tables, still inside the batch.
      Toolbox.clearServerAlerts();
      loggingFrame.executeLoaders();
    }
  }

  /**
   * Delete all log records of the given type.
   * 
   * @param _typeId sought type
   */
  private void deleteLogRecords(int _typeId) {
    // A new table object is made for each type, and its deleteAll is followed by its own commit.
    DbTable table = new DbTable(Toolbox.getDbConnectionLogging(),_typeId);
    table.deleteAll();
    table.commit();
  }
  
  ////////////////////////////////////////////////////////////////////////
  // L O C A L I Z A T I O N
  ////////////////////////////////////////////////////////////////////////
  
  /** @param _id message code. */
  private String getText(String _id) {
    return bundle.getString(_id);
  }
  
  /** @param _id message code. */
  private char getMnemonic(String _id) {
    // The mnemonic is the first character of the resource string, so an empty string throws
    // StringIndexOutOfBoundsException.
    return bundle.getString(_id).charAt(0);
  }
}
