package com.elronor.cybervan.ui;

import com.elronor.cybervan.meta.FilenameValidator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Export file button event handler.
 */
public class ExportFileAction implements ActionListener {
    private com.elronor.ui.ChangeTrackingTextField pathField;
    private String defaultName;
    private final ExportProfileDialog owner;

    /**
     * Constructor. Takes a reference to the dialog containing the browse button
     * and the handle for the component to receive the selected path.
     *
     * @param field   The component to receive the selected path.
     * @param comp    The dialog.
     * @param defName The base of the default file name.
     */
    public ExportFileAction(ExportProfileDialog comp,
                            com.elronor.ui.ChangeTrackingTextField field,
                            String defName) {
        owner = comp;
        pathField = field;
        defaultName = defName;
    }

    /**
     * Open the export file selection dialog when the export file button is
     * pressed. If a valid file is selected, set its path as the target of the
     * export.
     *
     * @param event The event object (ignored)
     */
    public void actionPerformed(ActionEvent event) {
        com.elronor.ui.ConfirmingFileChooser fd =
                new com.elronor.ui.ConfirmingFileChooser(
                        com.elronor.ui.FileSystemViewFactory.getPlatformView());
        // Overwrite confirmation is off, because choosing an existing file here only fills the
        // path field and writes nothing.
        fd.setConfirmOverwrite(false);
        fd.setDialogTitle(BaseDialog.bundle.getString("DLG_EXPORT_CO_EXPORT_FILE_TITLE"));
        fd.setDialogType(JFileChooser.SAVE_DIALOG);
        fd.setCurrentDirectory(new File(ExportProfileDialog.profilesPath));
        // Compatible-format exports use .pfl and all others use .xml; the same suffix drives the
        // default name and the filter.
        String suffix = ".xml";
        if (ExportProfileDialog.getCompatibleRadio(owner).isSelected()) {
            suffix = ".pfl";
        }
        // Example: if the trimmed name is "Acme", compatible is selected and CO is not, the
        // default file is "Acme.pfl".
        String defFile = FilenameValidator.trimUnderscores(defaultName);
        if (ExportProfileDialog.getCoRadio(owner).isSelected()) {
            defFile = defFile.concat(ExportProfileDialog.getCoFileSuffix());
        }
        defFile = defFile.concat(suffix);
        fd.setSelectedFile(new File(defFile));
        // substring(1) drops the leading dot, so ".xml" becomes "xml".
        fd.addChoosableFileFilter(new com.elronor.ui.ExtensionFileFilter(
                suffix.substring(1), BaseDialog.bundle.getString("PROFILE_FILE")));

        // A null selection is handled like a cancel.
        if (fd.showSaveDialog(owner) == JFileChooser.APPROVE_OPTION &&
                fd.getSelectedFile() != null) {
            // The chosen directory is stored in the shared static path so the next export chooser
            // opens there.
            ExportProfileDialog.profilesPath = fd.getCurrentDirectory().getPath();
            pathField.setText(fd.getSelectedFile().getPath());
        }

        // Focus returns to the path field whether or not a file was chosen.
        pathField.requestFocus();
    }
}
