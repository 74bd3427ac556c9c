/*
 * Lets a local user pick a parent folder, then rewrites the owning ServerDialog's server
 * working-directory settings to subfolders of it. A click is refused in Client/Server mode, then
 * needs confirmation, then opens a directory-only chooser starting at Toolbox.getLocalPath(). The
 * chosen path is joined with the value under key 11264 of the dialog's document and validated as
 * one string. Only after that check passes are three document keys and thirteen text fields
 * written, so a rejected path changes nothing.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FilenameValidator;
import com.elronor.ui.FileSystemViewFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

class DirectoryChangeListener implements ActionListener
{

    public DirectoryChangeListener(ServerDialog serverdialog, JFrame jframe)
    {
        owner = serverdialog;
        parent = jframe;
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        // Checked before any dialog is shown, so in Client/Server mode nothing is asked or
        // changed.
        if(Toolbox.isRemoteServer())
        {
            MessageDialogs.showMessage(owner, "The requested functionality is not allowed in Client/Server mode.", BaseDialog.bundle.getString("DLG_SERVER_DIR_CHANGE_PATH_TITLE"), 0);
            return;
        }
        int i = MessageDialogs.showConfirmDialog(owner, BaseDialog.bundle.getString("DLG_SERVER_DIR_CHANGE_PATH_MSG"), BaseDialog.bundle.getString("DLG_SERVER_DIR_CHANGE_PATH_TITLE"));
        // Any answer other than 0 from the confirm dialog ends the action with the settings
        // untouched.
        if(i != 0)
            return;
        JFileChooser jfilechooser = new JFileChooser(FileSystemViewFactory.getPlatformView());
        jfilechooser.setDialogTitle(BaseDialog.bundle.getString("DLG_SERVER_DIR_CHANGE_PATH_TITLE"));
        jfilechooser.setDialogType(JFileChooser.OPEN_DIALOG);
        String s = Toolbox.getLocalPath();
        jfilechooser.setCurrentDirectory(new File(s));
        jfilechooser.setApproveButtonText(BaseDialog.bundle.getString("OK_BUTTON"));
        jfilechooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
        // Cancelling the chooser, or approving with no selection, leaves all fields as they were.
        if(jfilechooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION || jfilechooser.getSelectedFile() == null)
            return;
        String s1 = FilenameValidator.trimTrailingSpaces(ServerDialog.getDocument11(owner).getString(11264));
        String s2 = Toolbox.getServerFileSeparator();
        File file = jfilechooser.getSelectedFile();
        // Example: choosing C:\data with separator \ and a trimmed value ACME gives C:\data\ACME\,
        // so the EDI input field later becomes C:\data\ACME\ediin; the trailing separator lets
        // each suffix be appended directly.
        String s3 = file.getPath() + s2 + s1 + s2;
        FilenameValidator filenamevalidator = new FilenameValidator(BaseDialog.bundle.getString("DLG_SERVER_DIRECTORIES_TAB"));
        // The base path is validated once, before any write, because each target below is this
        // base plus a fixed suffix.
        if(!filenamevalidator.isValid(s3))
        {
            MessageDialogs.showMessage(owner, filenamevalidator.getErrorMessage(), BaseDialog.bundle.getString("DLG_SERVER_DIR_CHANGE_PATH_TITLE"), 0);
            return;
        }
        // The http and https subfolders are written both to the document here and to the poll
        // fields at the end.
        ServerDialog.getDocument11(owner).setString(11533, s3 + "http");
        ServerDialog.getDocument11(owner).setString(11534, s3 + "https");
        ServerDialog.getDocument11(owner).setString(11015, s3 + "reprocess");
        ServerDialog.getEdiInDirField(owner).setText(s3 + "ediin");
        ServerDialog.getEdiOutDirField(owner).setText(s3 + "ediout");
        ServerDialog.getXmlInDirField(owner).setText(s3 + "xmlin");
        ServerDialog.getXmlOutDirField(owner).setText(s3 + "xmlout");
        ServerDialog.getBinaryInDirField(owner).setText(s3 + "binaryin");
        ServerDialog.getBinaryOutDirField(owner).setText(s3 + "binaryout");
        ServerDialog.getOtherDirField(owner).setText(s3 + "other");
        ServerDialog.getRejectedDirField(owner).setText(s3 + "rejected");
        ServerDialog.getArchivedDirField(owner).setText(s3 + "archive");
        ServerDialog.getBackupDirField(owner).setText(s3 + "backup");
        ServerDialog.getSmtpPollDirField(owner).setText(s3 + "smtp");
        ServerDialog.getHttpPollDirField(owner).setText(s3 + "http");
        ServerDialog.getHttpsPollDirField(owner).setText(s3 + "https");
    }

    private final ServerDialog owner;
    private JFrame parent;
}
