/*
 * After the user confirms, asks for a base directory and rebuilds the server directory paths under
 * it. On a remote server the path is typed into a text dialog; on a local one a folder is picked
 * in a file chooser. The chosen path is extended with the server name and validated. It then
 * becomes the base for each subfolder path: three are written into the document and the rest into
 * the dialog's path fields.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FilenameValidator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class ServerDirChangeListener implements ActionListener {
    private final ServerConfigDialog owner;
    private ServerConfigDialog parent;

    public ServerDirChangeListener(ServerConfigDialog owner, ServerConfigDialog sp) {
        this.owner = owner;
        parent = sp;
    }

    public void actionPerformed(ActionEvent e) {
        int confirmChoice = Dialogs.showConfirmDialog(owner, BaseDialog.bundle.getString("DLG_SERVER_DIR_CHANGE_PATH_MSG"),
                                            BaseDialog.bundle.getString("DLG_SERVER_DIR_CHANGE_PATH_TITLE"));
        String newPath = "";
        // Any answer but 0 from the confirmation leaves all paths unchanged.
        if (confirmChoice == 0) {
            String baseDir;
            if (Toolbox.isRemoteServer()) {
                PartnerNameDialog dlg = new PartnerNameDialog(owner.getFrame(), owner,
                                                BaseDialog.bundle.getString("DLG_SERVER_DIR_CHANGE_PATH_TITLE"),
                                            BaseDialog.bundle.getString("DLG_SERVER_DIR_CHANGE_PATH_LABEL"));
                int choice = dlg.showDialog();
                if (choice != 0) {
                    return;
                }
                baseDir = dlg.getInputText();
            } else {
                // The chooser starts in Toolbox.getLocalPath and accepts directories only.
                JFileChooser dd = new JFileChooser(com.elronor.ui.FileSystemViewFactory.getPlatformView());
                dd.setDialogTitle(BaseDialog.bundle.getString("DLG_SERVER_DIR_CHANGE_PATH_TITLE"));
                dd.setDialogType(JFileChooser.OPEN_DIALOG);
                String startDir = Toolbox.getLocalPath();
                File sd = new File(startDir);
                dd.setCurrentDirectory(sd);
                dd.setApproveButtonText(BaseDialog.bundle.getString("OK_BUTTON"));
                dd.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
                int choice = dd.showOpenDialog(parent);
                // Cancel, closing the chooser, or an approval with no file selected all return
                // without changes.
                if (choice != JFileChooser.APPROVE_OPTION || dd.getSelectedFile() == null) {
                    return;
                }
                baseDir = dd.getSelectedFile().getPath();
            }

            // Trailing spaces are trimmed from the document value keyed 11264 before it becomes a
            // path segment.
            String serverName = FilenameValidator.trimTrailingSpaces(owner.document.getValue(11264));
            String sep = Toolbox.getServerFileSeparator();
            // For example, base /data with separator / and server name S gives /data/S/, and each
            // subfolder name is then appended to that.
            baseDir = baseDir + sep + serverName + sep;

            FilenameValidator validator = new FilenameValidator(BaseDialog.bundle.getString("DLG_SERVER_DIRECTORIES_TAB"));
            // The whole base path is validated; on failure an error message is shown and nothing
            // is written.
            if (!validator.isValid(baseDir)) {
                Dialogs.showMessage(owner, validator.getErrorMessage(),
                                    BaseDialog.bundle.getString("DLG_SERVER_DIR_CHANGE_PATH_TITLE"), 0);
                return;
            }
            // These three are written straight into the document, while the fields below are only
            // set in the dialog.
            owner.document.setValue(11533, baseDir + "http");
            owner.document.setValue(11534, baseDir + "https");
            owner.document.setValue(11015, baseDir + "reprocess");
            owner.ediInPathField.setText(baseDir + "ediin");
            owner.ediOutPathField.setText(baseDir + "ediout");
            owner.xmlInPathField.setText(baseDir + "xmlin");
            owner.xmlOutPathField.setText(baseDir + "xmlout");
            owner.binaryInPathField.setText(baseDir + "binaryin");
            owner.binaryOutPathField.setText(baseDir + "binaryout");
            owner.otherPathField.setText(baseDir + "other");
            owner.rejectedPathField.setText(baseDir + "rejected");
            owner.archivedPathField.setText(baseDir + "archive");
            owner.backupPathField.setText(baseDir + "backup");
            owner.smtpPollDirField.setText(baseDir + "smtp");
            // The http and https poll fields receive the same paths as the document values keyed
            // 11533 and 11534.
            owner.httpPollDirField.setText(baseDir + "http");
            owner.httpsPollDirField.setText(baseDir + "https");
        }
    }
}
