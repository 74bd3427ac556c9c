/*
 * Lets the user pick a P12 or PFX file for the new certificate dialog through a chooser that
 * starts in the directory returned by Toolbox.getCertsPath. An approved choice writes its full
 * path into the given text field. No directory is remembered here and focus is not moved.
 */
package com.elronor.cybervan.ui;

import com.elronor.cybervan.helper.Toolbox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JFileChooser;

import com.elronor.ui.ChangeTrackingTextField;
import com.elronor.ui.ExtensionFileFilter;
import com.elronor.ui.FileSystemViewFactory;

public class OpenFileBrowseListener implements ActionListener {
	private ChangeTrackingTextField fileField;
	private final NewCertificateDialog panel;

	public OpenFileBrowseListener(NewCertificateDialog p, ChangeTrackingTextField ctf) {
		panel = p;
		fileField = ctf;
	}

	public void actionPerformed(ActionEvent e) {
		JFileChooser fc = new JFileChooser(FileSystemViewFactory.getPlatformView());
		fc.setDialogTitle(BaseDialog.bundle.getString("BROWSE_DIALOG_TITLE"));
		fc.setDialogType(JFileChooser.OPEN_DIALOG);
		// setup the current directory for file chooser
		String certsPath = Toolbox.getCertsPath();
		// The start directory is read fresh on every click, so it does not follow directories
		// chosen in earlier browses here.
		fc.setCurrentDirectory(new File(certsPath));
		fc.addChoosableFileFilter(new ExtensionFileFilter(new String[]{BaseDialog.bundle.getString("P12_FILE_EXT"), BaseDialog.bundle.getString("PFX_FILE_EXT")}, BaseDialog.bundle.getString("CERT_FILE")));

		int returnVal = fc.showOpenDialog(panel.getFrame());

		// If the user cancels, the field keeps its old text.
		if (((returnVal == JFileChooser.APPROVE_OPTION) && (fc.getSelectedFile() != null))) {
			fileField.setText(fc.getSelectedFile().getPath());
		}
	}
}
