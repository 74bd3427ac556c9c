package com.elronor.cybervan.ui;

import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.FileSystemViewFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Listener to support browsing for a file path.
 */
public class FileBrowseListener implements ActionListener {
  private ChangeTrackingTextField textField;

  /** the dialog context */
  private final OptionsDialog owner;

  /**
   * Construct a listener to handle file browse events in a
   * {@link com.elronor.cybervan.ui.OptionsDialog OptionsDialog}.
   *
   * @param owner the dialog context
   * @param textField the field to update when the path changes
   */
  public FileBrowseListener(OptionsDialog owner,
                            ChangeTrackingTextField textField) {
    this.owner = owner;
    this.textField = textField;
  }

  /**
   * Invoke a file chooser dialog and put the selected path into the text
   * field, marking it as modified.
   *
   * @param e ignored
   */
  public void actionPerformed(ActionEvent e) {
      // A new chooser is built for each press, so nothing from an earlier browse is carried over.
      JFileChooser fileChooser = new JFileChooser(FileSystemViewFactory.getPlatformView());
      fileChooser.setDialogTitle(BaseDialog.bundle.getString("BROWSE_DIALOG_TITLE"));
      fileChooser.setDialogType(JFileChooser.OPEN_DIALOG);

      // Start from the current browser path
      fileChooser.setSelectedFile(new File(OptionsDialog.getBrowserPathField(owner).getText()));

      int result = fileChooser.showOpenDialog(owner);
      // Cancel, or an approve without a file, leaves the field and its modified flag untouched.
      if (result == JFileChooser.APPROVE_OPTION) {
        if (fileChooser.getSelectedFile() != null) {
          // The absolute path is written, and the field is flagged modified explicitly so
          // ChangeTrackingTextField records the programmatic setText as a change.
          textField.setText(fileChooser.getSelectedFile().getAbsolutePath());
          textField.setModified(true);
        }
      }
    }
}
