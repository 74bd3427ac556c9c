package com.elronor.cybervan.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * General purpose file browser dialog handler. Takes a handle for the object to
 * receive the selected pathname.
 */
public class BrowseFileAction implements ActionListener {
    private com.elronor.ui.ChangeTrackingTextField pathField;
    private final OptionsDialog owner;

    /**
     * Create the action listener for the Browse button.
     *
     * @param field The textfield which is to receive the data from the Browse
     *              button.
     */
    public BrowseFileAction(OptionsDialog comp,
                            com.elronor.ui.ChangeTrackingTextField field) {
        owner = comp;
        pathField = field;
    }

    /**
     * Open the file dialog.
     *
     * @param event Ignored.
     */
    public void actionPerformed(ActionEvent event) {
        JFileChooser fd = new JFileChooser(com.elronor.ui.FileSystemViewFactory.getPlatformView());
        fd.setDialogTitle(BaseDialog.bundle.getString("BROWSE_DIALOG_TITLE"));
        fd.setDialogType(JFileChooser.OPEN_DIALOG);
        // The chooser starts at the file named in the owner's path field, which need not be the
        // field that receives the result.
        fd.setSelectedFile(new File(OptionsDialog.getBrowserPathField(owner).getText()));

        // A null selection is handled like a cancel. The absolute path is stored, and no directory
        // is remembered between uses.
        if (fd.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION &&
                fd.getSelectedFile() != null) {
            pathField.setText(fd.getSelectedFile().getAbsolutePath());
            pathField.setModified(true);
        }
    }
}
