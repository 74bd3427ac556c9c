/*
 * Opens a chooser for picking a certificate file to import, starting in the import dialog's static
 * certsPath and filtering on the cert, P7C and P7B extensions. On approval it saves the chooser's
 * current directory back into that static path, so the next browse opens there, and copies the
 * chosen path into the text field.
 */
package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.ExtensionFileFilter;
import com.elronor.ui.FileSystemViewFactory;

public class OpenBrowseListener implements ActionListener {
    private ChangeTrackingTextField fileField;
    private final CertImportDialog panel;

    public OpenBrowseListener(CertImportDialog p, ChangeTrackingTextField ctf) {
        panel = p;
        fileField = ctf;
    }

    public void actionPerformed(ActionEvent e) {
        JFileChooser fc = new JFileChooser(FileSystemViewFactory.getPlatformView());
        fc.setDialogTitle(BaseDialog.bundle.getString("BROWSE_DIALOG_TITLE"));
        fc.setDialogType(JFileChooser.OPEN_DIALOG);
        fc.setCurrentDirectory(new File(CertImportDialog.certsPath));
        fc.addChoosableFileFilter(
                new ExtensionFileFilter(new String[] {BaseDialog.bundle.getString("CERT_FILE_EXT"),
                    BaseDialog.bundle.getString("P7C_FILE_EXT"), BaseDialog.bundle.getString("P7B_FILE_EXT")},
                                        BaseDialog.bundle.getString("CERT_FILE")));

        // Modal over the dialog's frame, so this call blocks until the chooser closes.
        int returnVal = fc.showOpenDialog(panel.getFrame());

        // Cancel or error leaves both the field and certsPath unchanged.
        if ((returnVal == JFileChooser.APPROVE_OPTION) && (fc.getSelectedFile() != null)) {
            // Remember the currently selected directory
            CertImportDialog.certsPath = fc.getCurrentDirectory().getPath();
            fileField.setText(fc.getSelectedFile().getPath());
        }

        // Focus goes back to the field whether or not a file was chosen.
        fileField.requestFocus();
    }
}
