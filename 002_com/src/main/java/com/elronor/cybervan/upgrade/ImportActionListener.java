/*
 * Handles button clicks of a StartImport window. The two browse buttons fill the config and logs
 * path fields from a file chooser, and the import button starts an ImportTask with the checked
 * paths and trimmed passwords. The close button disconnects all databases and exits. The listener
 * reads and writes StartImport's component fields directly, so those components must exist before
 * events arrive.
 */
package com.elronor.cybervan.upgrade;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.ExtensionFileFilter;
import com.elronor.ui.FileSystemViewFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class ImportActionListener implements ActionListener {

    ImportActionListener(StartImport start) {
        this.startImport = start;
    }

    /**
     * The source is compared by identity with the four buttons; events from any other source are
     * ignored.
     */
    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();

        if (o == startImport.btnLogs) {
            chooseLogsFile(e);
        } else if (o == startImport.btnConfig) {
            chooseConfigFile(e);
        } else if (o == startImport.btnImport) {
            startImport(e);
        } else if (o == startImport.btnClose) {
            exitApplication(e);
        }
    }

    /**
     * Opens at Toolbox.getLocalPath() and adds a "dat" filter next to the chooser's default
     * filter. Cancelling or choosing nothing leaves txtConfig unchanged.
     */
    void chooseConfigFile(ActionEvent e) {

        JFileChooser file = new JFileChooser(FileSystemViewFactory.getPlatformView());
        file.setDialogTitle(StartImport.getResBundle().getString("BROWSE_DIALOG_TITLE"));
        file.setDialogType(JFileChooser.OPEN_DIALOG);
        String path = Toolbox.getLocalPath();
        File dir = new File(path);
        file.setCurrentDirectory(dir);
        ExtensionFileFilter filter = new ExtensionFileFilter(new String[] { "dat" }, StartImport.getResBundle()
                .getString("CFG_DATA_FILE"));
        file.addChoosableFileFilter(filter);
        int status = file.showOpenDialog(startImport.importFrame);
        if (status == JFileChooser.APPROVE_OPTION && file.getSelectedFile() != null) {
            startImport.txtConfig.setText(file.getSelectedFile().getPath());
        }
    }

    /**
     * Works the same way as chooseConfigFile, with the same filter and description, but fills
     * txtLogs.
     */
    void chooseLogsFile(ActionEvent e) {
        JFileChooser file = new JFileChooser(FileSystemViewFactory.getPlatformView());
        file.setDialogTitle(StartImport.getResBundle().getString("BROWSE_DIALOG_TITLE"));
        file.setDialogType(JFileChooser.OPEN_DIALOG);
        String path = Toolbox.getLocalPath();
        File dir = new File(path);
        file.setCurrentDirectory(dir);
        ExtensionFileFilter filter = new ExtensionFileFilter(new String[] { "dat" }, StartImport.getResBundle()
                .getString("CFG_DATA_FILE"));
        file.addChoosableFileFilter(filter);
        int status = file.showOpenDialog(startImport.importFrame);
        if (status == JFileChooser.APPROVE_OPTION && file.getSelectedFile() != null) {
            startImport.txtLogs.setText(file.getSelectedFile().getPath());
        }
    }

    /**
     * An unchecked file is passed to ImportTask as null. Both passwords are read and trimmed
     * whether or not their file is checked, so " abc " becomes "abc".
     */
    void startImport(ActionEvent e) {
        String configDataFile = null;
        if (startImport.checkConfig.isSelected()) {
            configDataFile = startImport.txtConfig.getText();
        }

        String logDataFile = null;
        if (startImport.checkLogs.isSelected()) {
            logDataFile = startImport.txtLogs.getText();
        }

        new ImportTask(StartImport.getStartImport(startImport), configDataFile, logDataFile,
                new String(startImport.txtConfigPassword.getPassword()).trim(), new String(startImport.txtLogPassword
                        .getPassword()).trim()).start();
    }

    /**
     * Connections are closed before System.exit, which does not return.
     */
    void exitApplication(ActionEvent e) {
        DBConnect.disconnectAll();
        System.exit(0);
    }

    private final StartImport startImport;
}
