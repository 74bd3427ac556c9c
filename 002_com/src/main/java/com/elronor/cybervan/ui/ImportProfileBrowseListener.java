package com.elronor.cybervan.ui;

import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.ExtensionFileFilter;
import com.elronor.ui.FileSystemViewFactory;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

/**
 * Listener to support browsing for profile XML files.
 */
public class ImportProfileBrowseListener implements ActionListener {

  private final ImportCompanyDialog owner;
  private ChangeTrackingTextField textField;

  /**
   * Construct a listener to handle file browse events in a
   * {@link com.elronor.cybervan.ui.ImportCompanyDialog
   * ImportCompanyDialog}.
   *
   * @param owner the dialog context
   * @param textField the field to update when the path changes
   */
  public ImportProfileBrowseListener(ImportCompanyDialog owner,
                                     ChangeTrackingTextField textField) {
    this.owner = owner;
    this.textField = textField;
  }

  /**
   * Invoke a file chooser dialog and put the selected profile path into the
   * text field.
   *
   * @param e ignored
   */
  public void actionPerformed(ActionEvent e) {
      JFileChooser fc = new JFileChooser(FileSystemViewFactory.getPlatformView());
      fc.setDialogTitle(BaseDialog.bundle.getString("DLG_IMPORT_CO_IMPORT_TITLE"));
      fc.setDialogType(JFileChooser.OPEN_DIALOG);

      // Starts in the directory a profile was last picked from, which is kept in the static
      // ImportCompanyDialog.profilesPath.
      fc.setCurrentDirectory(new File(ImportCompanyDialog.profilesPath));

      ExtensionFileFilter trp = new ExtensionFileFilter("xml",
                                                        BaseDialog.bundle.getString("PROFILE_FILE"));
      fc.addChoosableFileFilter(trp);
      // The XML filter is both added and made current, so the chooser opens showing only .xml
      // profiles.
      fc.setFileFilter(trp);

      int result = fc.showOpenDialog(owner);
      if (result == JFileChooser.APPROVE_OPTION) {
          // An approve with a file remembers its directory for the next browse and puts the full
          // path into the field. Cancel leaves both unchanged.
          if (fc.getSelectedFile() != null) {
              // store the directory
              ImportCompanyDialog.profilesPath = fc.getCurrentDirectory().getPath();

              // update the textField
              textField.setText(fc.getSelectedFile().getPath());
          }
      }

      // Focus goes back to the text field whether or not a file was chosen.
      textField.requestFocus();
  }
}
