/*
 * Opens a save chooser that asks before overwriting, for choosing where the export dialog writes
 * its file. The suggested name is taken from option slot 7, or, when that slot is empty, built
 * from the dialog's base file name plus the chosen format's extension. An approved choice updates
 * the shared static certsPath and the text field. Focus returns to the field whatever the outcome.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.OverwriteConfirmFileChooser;
import com.elronor.ui.FileSystemViewFactory;
import com.elronor.ui.ExtensionFileFilter;

public class SaveBrowseListener implements ActionListener {
    private ChangeTrackingTextField fileField;
    private final CertExportDialog panel;

    public SaveBrowseListener(CertExportDialog p, ChangeTrackingTextField ctf) {
        panel = p;
        fileField = ctf;
    }

    public void actionPerformed(ActionEvent e) {
        OverwriteConfirmFileChooser fc = new OverwriteConfirmFileChooser(FileSystemViewFactory.getPlatformView());
        fc.setDialogTitle(BaseDialog.bundle.getString("BROWSE_DIALOG_TITLE"));
        fc.setDialogType(JFileChooser.SAVE_DIALOG);
        StringBuffer sb = new StringBuffer();
        String fName = panel.getOptions().getValue(7);

        // Example: with slot 7 empty, base name "mycert" and slot 3 not "0", the suggestion is
        // "mycert." followed by the cert extension.
        if (fName.length() == 0) {
            sb.append(panel.getFileBaseName()).append(".");

            // suggest the extension of the selected format
            if (!panel.getOptions().getValue(3).equals("0")) {
                sb.append(BaseDialog.bundle.getString("CERT_FILE_EXT"));
            } else {
                // Any value other than "0" in slot 3 or 4 counts as that format chosen. When both
                // are "0", the P12 extension is used.
                if (!panel.getOptions().getValue(4).equals("0")) {
                    sb.append(BaseDialog.bundle.getString("P7C_FILE_EXT"));
                } else {
                    sb.append(BaseDialog.bundle.getString("P12_FILE_EXT"));
                }
            }
        } else {
            sb.append(fName);
        }

        fc.setCurrentDirectory(new File(CertExportDialog.certsPath));
        fc.setSelectedFile(new File(sb.toString()));

        fc.addChoosableFileFilter(
                new ExtensionFileFilter(new String[] {BaseDialog.bundle.getString("CERT_FILE_EXT"),
                    BaseDialog.bundle.getString("P7C_FILE_EXT"), BaseDialog.bundle.getString("P12_FILE_EXT")},
                                        BaseDialog.bundle.getString("CERT_FILE")));
        // Modal over the dialog's frame, so this blocks until the chooser closes.
        int returnVal = fc.showSaveDialog(panel.getFrame());

        // On cancel, the previous field text and certsPath are kept.
        if ((returnVal == JFileChooser.APPROVE_OPTION) && (fc.getSelectedFile() != null)) {
            // Remember the currently selected directory
            CertExportDialog.certsPath = fc.getCurrentDirectory().getPath();
            fileField.setText(fc.getSelectedFile().getPath());
        }

        fileField.requestFocus();
    }
}
