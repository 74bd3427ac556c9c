/*
 * Lets the user pick a directory for a file-system transport dialog: on the button's action it
 * opens a directories-only chooser and, if the user approves a selection, writes that directory's
 * path into the dialog's directory field.
 */
package com.elronor.cybervan.ui.transport;

import com.elronor.cybervan.helper.Toolbox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

class BrowseButtonListener
  implements ActionListener
{
  private final FileSystemTransportDialog panel;

  BrowseButtonListener(FileSystemTransportDialog panel)
  {
    this.panel = panel;
  }
  
  //----------------------------------------------------------------------------

  public void actionPerformed(ActionEvent actionEvent)
  {
    // Create file chooser.
    JFileChooser dialog = new JFileChooser(com.elronor.ui.FileSystemViewFactory.getPlatformView());
    dialog.setDialogTitle(FileSystemTransportDialog.getBundle().getString("BROWSE_DIALOG_TITLE"));
    dialog.setDialogType(JFileChooser.OPEN_DIALOG);
    dialog.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

    // Set current directory to a sensible default.
    String partnerPath = Toolbox.getLocalPath();
    // The chooser starts in the local path from Toolbox; if nothing is approved or selected, the
    // field keeps its old text.
    dialog.setCurrentDirectory(new File(partnerPath));

    // Show browser dialog
    if((dialog.showOpenDialog(panel) == JFileChooser.APPROVE_OPTION) &&
       (dialog.getSelectedFile() != null))
    {
      // Update control
      panel.directoryField.setText(dialog.getSelectedFile().getPath());
    }
  }
}
