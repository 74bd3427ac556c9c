package com.elronor.cybervan.ui;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;

import java.io.File;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Implementation for import/export of config data. Presents file selection
 * dialog to the user to select the file to import/export. After file selection,
 * the encryption password dialog is presented to the user. A progress dialog is
 * then presented for the operation.
 */
public class ConfigTransferDialog implements DataListener {
    // localized UI strings
    private static final ResourceBundle bundle = Toolbox.getResourceBundle();
    // values set by client
    // handle to the frame to act as the parent to dialogs
    private JFrame frame;
    // operating mode flag, true shows the export title and a save dialog
    private boolean importMode;
    // data type, true if config, false if log
    private boolean configData;
    // database connection for the selected data type
    private DBConnect dbConnection;
    // class state variables
    // path and name of the file being imported/exported
    private String filePath;
    // password used to read/write the configuration dump file
    private String passphrase;
    // flag set when operation fails
    private boolean failed;
    // progress dialog for listener
    private ProgressDialog progress;

    /**
     * Constructor. Obtains user selections for data type, file path and name,
     * and encryption password, then runs the operation.
     *
     * @param comp     The GUI frame for modal dialogs.
     * @param isConfig The data type (config or log).
     * @param isImport The operation mode.
     */
    public ConfigTransferDialog(JFrame comp, boolean isConfig, boolean isImport) {
        // Construction runs the whole flow and returns only after the chooser and password dialogs
        // have closed.
        frame = comp;
        importMode = isImport;
        configData = isConfig;
        chooseFile();
    }

    /**
     * User interface helper method, determines the target from the data type,
     * presents a file chooser dialog to accept the file name and path, presents
     * the encryption dialog and runs the transfer with progress.
     */
    private void chooseFile() {
        StringBuffer title = new StringBuffer();

        // assemble the title for the file chooser based on mode and data type
        int mode;
        // This is a placeholder only, because both data-type branches below replace it.
        String defaultName = "*.dat";
        // importMode true selects the export title and a save dialog; false selects the import
        // title and an open dialog.
        if (importMode) {
            title.append(bundle.getString("DLG_IM_EX_CFG_EXPORT"));
            mode = JFileChooser.SAVE_DIALOG;
        } else {
            title.append(bundle.getString("DLG_IM_EX_CFG_IMPORT"));
            mode = JFileChooser.OPEN_DIALOG;
        }
        if (configData) {
            title.append(bundle.getString("DLG_IM_EX_CFG_CFG_DATA"));
            // The connection is fixed here by data type and is used later by transfer() and its
            // final commit.
            dbConnection = Toolbox.getDbConnection();
            defaultName = "Administrator.dat";
        } else {
            title.append(bundle.getString("DLG_IM_EX_CFG_LOG_DATA"));
            dbConnection = Toolbox.getDbConnectionLogging();
            defaultName = "Tracker.dat";
        }

        // create the file chooser for the data type and set filter
        com.elronor.ui.ConfirmingFileChooser chooser =
                new com.elronor.ui.ConfirmingFileChooser(
                        com.elronor.ui.FileSystemViewFactory.getPlatformView());
        chooser.setDialogTitle(title.toString());
        chooser.setDialogType(mode);
        String path = Toolbox.getLocalPath();
        chooser.setCurrentDirectory(new File(path));
        chooser.setSelectedFile(new File(defaultName));
        chooser.addChoosableFileFilter(
                new com.elronor.ui.ExtensionFileFilter(
                        "dat", bundle.getString("CFG_DATA_FILE")));

        boolean complete = false;
        int retcode = JFileChooser.CANCEL_OPTION;
        if (mode == JFileChooser.OPEN_DIALOG) {
            retcode = chooser.showOpenDialog(frame);
        } else {
            retcode = chooser.showSaveDialog(frame);
        }
        if (retcode == JFileChooser.APPROVE_OPTION) {
            File selectedFile = chooser.getSelectedFile();
            if (selectedFile != null) {
                filePath = selectedFile.getAbsolutePath();
                // present the encryption password dialog
                ConfigFilePasswordDialog passwordDlg =
                        new ConfigFilePasswordDialog(frame);
                // Result 0 runs the transfer and 1 abandons it without refreshing. Any other
                // result skips the transfer but still reaches the refresh below.
                retcode = passwordDlg.showDialog();
                // decide to act based on the type of result from the password
                //     dialog
                if (retcode == 0) {
                    passphrase = passwordDlg.getPassword();
                    // progress dialog
                    failed = runWithProgress();
                } else if (retcode == 1) {
                    // user cancelled, abandon import/export operation
                    return;
                }

                // Operation complete
                // Update any frame components that may be affected
                if (!importMode) {
                    // This is reached only when importMode is false. The frame must then be a
                    // FrameAdmin for config data or a LoggingFrame for log data, or the cast
                    // throws ClassCastException.
                    if (configData) {
                        // administrator data
                        ((FrameAdmin) frame).activateAll();
                    } else {
                        // tracker data
                        ((com.elronor.cybervan.ui.tracker.LoggingFrame) frame).executeLoaders();
                    }
                }
            } // if selectedFile
        }
    }

    /**
     * User interface helper method, creates, presents and returns result from
     * progress dialog.
     *
     * @return True if the operation failed.
     */
    private boolean runWithProgress() {
        // Reset so an error from an earlier run is not reported again; transfer() sets it on
        // failure.
        failed = false;
        // A progress dialog is created and shown only in importMode; otherwise this returns false.
        if (importMode) {
            if (configData) {
                // The dialog receives this instance. The same progress object is later passed to
                // the exporter.
                progress = new ExportPromptDialog(this, frame);
            } else {
                progress = new LogExportCancelDialog(this, frame);
            }
            progress.showDialog();
        }
        return failed;
    }

    /**
     * Helper method, transfers data using a new exporter instance based on the
     * data type.
     */
    private void transfer() {
        // A fresh exporter is created per run, bound to the connection and passphrase chosen in
        // chooseFile.
        com.elronor.cybervan.upgrade.DataExporter exporter =
                new com.elronor.cybervan.upgrade.DataExporter(
                        dbConnection, passphrase);
        try {
            if (configData) {
                exporter.exportConfiguration(filePath, progress);
            } else {
                exporter.exportLog(filePath, progress);
            }
        } catch (java.io.FileNotFoundException fnfe) {
            // The message's single argument is the file path.
            Object objs[] = new Object[1];
            objs[0] = filePath;
            Dialogs.showMessage(frame,
                    java.text.MessageFormat.format(
                            bundle.getString("DLG_IM_EX_CFG_NOT_FOUND_MSG"), objs),
                    JOptionPane.ERROR_MESSAGE);

            failed = true;
        } catch (Exception ex) {
            Object objs[] = new Object[1];
            // Any other failure shows the exception text as the single message argument.
            objs[0] = ex.toString();
            Dialogs.showMessage(frame,
                    java.text.MessageFormat.format(
                            bundle.getString("DLG_IM_EX_CFG_ERROR_MSG"), objs),
                    JOptionPane.ERROR_MESSAGE);
            failed = true;
        } finally {
            // Commits in every case, including after an error, so work done before a failure is
            // kept.
            dbConnection.DBCommit();
        }
    }

    /**
     * Runs the data transfer of the given instance.
     */
    static void runTransfer(ConfigTransferDialog in) {
        // Package-level entry that lets a holder of this instance start the transfer.
        in.transfer();
    }
}
