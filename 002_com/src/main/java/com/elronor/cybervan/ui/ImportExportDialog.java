package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.upgrade.DataExporter;
import com.elronor.ui.ExtensionFileFilter;
import com.elronor.ui.FileSystemViewFactory;
import com.elronor.ui.OverwriteConfirmFileChooser;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * ImportExportDialog is the class that handles
 * the interface and backend code of importing and exporting
 * data into and out of the database.
 * It also asks for a password before the transfer.
 */
public class ImportExportDialog implements Persistable {
  private static final ResourceBundle messages = Toolbox.getResourceBundle();

  private JFrame frame;
  private boolean adminMode;
  private boolean exporting;
  private ProgressDialog dialog;
  private boolean cancelled;
  private String fileName;
  private String filePath;
  private DBConnect dbConnection;

  /**
   * Initialize and execute the import/export.  Depending on the
   * parameters passed in it will import or export, as well as managing
   * the GUI.
   * @param admin True to use administration data, false to use logging data
   */
  public ImportExportDialog(JFrame fr, boolean admin, boolean expt) {
    frame = fr;
    exporting = expt;
    adminMode = admin;

    // The whole flow runs from the constructor: chooser, password dialog, confirmation, then
    // refreshing the panes after an import. Creating the object performs the operation.
    runFileChooser();
  }

  /**
   * Provide a file chooser and a file filter for import or export of
   * configuration or log database tables.
   */
  private void runFileChooser() {
    StringBuffer strBuf = new StringBuffer();
    int dialogStyle;
    String fileDefaultName;

    // substring(1) gives ".dat" for the default name and substring(2) gives "dat" for the filter.
    // Example: "Administrator" + ".dat" is "Administrator.dat".
    String fileExt = "*.dat";
    if (exporting) {
      strBuf.append(messages.getString("DLG_IM_EX_CFG_EXPORT"));
      dialogStyle = JFileChooser.SAVE_DIALOG;
    } else {
      strBuf.append(messages.getString("DLG_IM_EX_CFG_IMPORT"));
      dialogStyle = JFileChooser.OPEN_DIALOG;
    }

    if (adminMode) {
      strBuf.append(messages.getString("DLG_IM_EX_CFG_CFG_DATA"));
      // The mode sets both the title text and which database connection the transfer later uses.
      dbConnection = Toolbox.getDbConnection();
      fileDefaultName = "Administrator" + fileExt.substring(1);
    } else {
      strBuf.append(messages.getString("DLG_IM_EX_CFG_LOG_DATA"));
      dbConnection = Toolbox.getDbConnectionLogging();
      fileDefaultName = "Tracker" + fileExt.substring(1);
    }


    OverwriteConfirmFileChooser fileChooser =
      new OverwriteConfirmFileChooser(FileSystemViewFactory.getPlatformView());
    fileChooser.setDialogTitle(strBuf.toString());
    fileChooser.setDialogType(dialogStyle);

    String defaultPath = Toolbox.getLocalPath();
    fileChooser.setCurrentDirectory(new File(defaultPath));
    fileChooser.setSelectedFile(new File(fileDefaultName));

    ExtensionFileFilter fileFilter = new ExtensionFileFilter(fileExt.substring(2),
      messages.getString("CFG_DATA_FILE"));
    fileChooser.addChoosableFileFilter(fileFilter);

    boolean success = false;
    int result = 0;
    if (dialogStyle == JFileChooser.OPEN_DIALOG) {
      result = fileChooser.showOpenDialog(frame);
    } else {
      result = fileChooser.showSaveDialog(frame);
    }
    if (result == JFileChooser.APPROVE_OPTION) {
      success = true;
      File returnFile = fileChooser.getSelectedFile();
      // An approve with no selected file is treated the same as a cancel.
      if (returnFile != null) {
        filePath = returnFile.getAbsolutePath();
      } else {
        success = false;
      }
    }

    if (!success) {
      return; // No file selected
    }

    BaseDialog dialog = new ConfigFilePasswordDialog(frame);
    // On OK the listener stores the entered value through setFileName. On cancel it sets
    // cancelled, which is read as soon as show() returns.
    dialog.setListener(new DialogResultListener(this));
    dialog.show();
    if (!cancelled) {
      // Only reached when the password dialog was not cancelled. showConfirmation resets the flag
      // and returns its value after the progress dialog.
      cancelled = showConfirmation();
    }

    if (cancelled) {
      return;
    }

    // After an import the panes are refreshed. The frame is cast to FrameAdmin or LoggingFrame by
    // mode, so it must be of that type.
    if (!exporting) {
      if (adminMode) {
        ((FrameAdmin) frame).activateAll();
      } else {
        ((com.elronor.cybervan.ui.tracker.LoggingFrame) frame).executeLoaders();
      }
    }
  }


  /**
   * Shows the progress dialog when exporting.
   * @return whether the operation was cancelled
   */
  private boolean showConfirmation() {
    // The flag is reset first so that only a cancel during the progress dialog counts. When not
    // exporting, no dialog is shown and this returns false.
    cancelled = false;
    if (exporting) {
      if (adminMode) {
        dialog = new ConfigExportProgress(this, frame);
      } else {
        dialog = new LogExportProgress(this, frame);
      }
      dialog.show();
    }

    return cancelled;
  }

  /**
   * This is the function that handles the actual exporting
   * and importing of the files out of and into the database.
   */
  private void importOrExport() {
    // invoke the import or export functionality
    DataExporter dataExporter =
      new DataExporter(dbConnection, fileName);
    // The value from the password dialog, stored through setFileName, is passed to DataExporter
    // along with the connection chosen for the mode.
    try {
      if (adminMode) {
        dataExporter.exportConfiguration(filePath, dialog);
      } else {
        dataExporter.exportLog(filePath, dialog);
      }
    } catch (FileNotFoundException fnfe) {
      // A missing file shows its path in the message. Any other exception shows its text. Both
      // cases mark the operation cancelled.
      Object[] args = { filePath };
      MessageDialogs.showMessage(
        frame,
        MessageFormat.format(messages.getString("DLG_IM_EX_CFG_NOT_FOUND_MSG"), args),
        0);
      cancelled = true;
    } catch (Exception exe) {
      Object[] args = { exe.toString() };
      MessageDialogs.showMessage(
        frame,
        MessageFormat.format(messages.getString("DLG_IM_EX_CFG_ERROR_MSG"), args),
        0);
      cancelled = true;
    } finally {
      // The commit is in finally, so it also runs after a failed transfer.
      dbConnection.DBCommit();
    }
  }

  /** Stores the value entered in the password dialog. */
  static String setFileName(ImportExportDialog owner, String fileName) {
    // Returns its argument so the call can be used as an expression.
    owner.fileName = fileName;
    return fileName;
  }

  /** Marks the operation as cancelled or not. */
  static boolean setCancelled(ImportExportDialog owner, boolean cancelled) {
    owner.cancelled = cancelled;
    return cancelled;
  }

  /** Runs the transfer for the given instance. */
  static void performImportOrExport(ImportExportDialog owner) {
    // These static accessors let listeners in this package set the private state and run the
    // transfer.
    owner.importOrExport();
  }
}
