package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;
import com.elronor.ui.FileSystemViewFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Listener for the button that invokes a file chooser to select a local
 * directory. When a selection is made, the directory entry field is set to the
 * selected path.
 */
class BrowseLocalPathListener implements ActionListener {

  private final FileSysTransDialogBase owner;

  /**
   * Construct an anonymous listener owned by an
   * {@link com.elronor.cybervan.ui.FileSysTransDialogBase
   * FileSysTransDialogBase} instance.
   *
   * @param owner dialog context
   */
  BrowseLocalPathListener(FileSysTransDialogBase owner) {
    this.owner = owner;
  }

  /**
   * Invoke a file chooser dialog, load the results (if any) and display the
   * resulting local path in the user interface. If the user selects cancel,
   * the local path is not updated.
   *
   * @param event (not used)
   */
  public void actionPerformed(ActionEvent event) {
    JFileChooser fc = new JFileChooser(FileSystemViewFactory.getPlatformView());
    fc.setDialogTitle(BaseDialog.bundle.getString("BROWSE_DIALOG_TITLE"));
    fc.setDialogType(JFileChooser.OPEN_DIALOG);
    // Only directories can be picked, because the result is written into the directory field.
    fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

    // The chooser opens at the application's local path every time, not at the folder picked last.
    String defaultPath = Toolbox.getLocalPath();
    fc.setCurrentDirectory(new File(defaultPath));

    int result = fc.showOpenDialog(owner.getFrame());
    // Cancel or close leaves the directory field as it was, and an approve with no selected file
    // is ignored too.
    if (result == JFileChooser.APPROVE_OPTION && fc.getSelectedFile() != null) {
      owner.directoryField.setText(fc.getSelectedFile().getPath());
    }
  }
}
