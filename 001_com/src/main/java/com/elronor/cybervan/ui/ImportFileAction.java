package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Browse handler for import. It opens an XML profile chooser in the last directory used for
 * import.
 */
public class ImportFileAction implements ActionListener {
    private com.elronor.ui.ChangeTrackingTextField pathField;
    private final ImportCompanyDialog owner;

    /**
     * Create the action listener for the Browse button.
     *
     * @param comp  The dialog containing the Browse button.
     * @param field The textfield which is to receive the data from the
     *              Browse button.
     */
    public ImportFileAction(ImportCompanyDialog comp,
                            com.elronor.ui.ChangeTrackingTextField field) {
        owner = comp;
        pathField = field;
    }

    public void actionPerformed(ActionEvent event) {
        JFileChooser fd =
                new JFileChooser(com.elronor.ui.FileSystemViewFactory.getPlatformView());
        fd.setDialogTitle(BaseDialog.bundle.getString("DLG_IMPORT_CO_IMPORT_TITLE"));
        fd.setDialogType(JFileChooser.OPEN_DIALOG);
        fd.setCurrentDirectory(new File(ImportCompanyDialog.profilesPath));
        fd.addChoosableFileFilter(new com.elronor.ui.ExtensionFileFilter(
                "xml", BaseDialog.bundle.getString("PROFILE_FILE")));

        // A null selection is handled like a cancel. On approval the directory is remembered for
        // the next browse.
        if (fd.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION &&
                fd.getSelectedFile() != null) {
            ImportCompanyDialog.profilesPath = fd.getCurrentDirectory().getPath();
            pathField.setText(fd.getSelectedFile().getPath());
        }

        // Focus returns to the path field even on cancel.
        pathField.requestFocus();
    }
}
