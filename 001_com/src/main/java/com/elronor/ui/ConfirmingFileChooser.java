package com.elronor.ui;

import com.elronor.cybervan.helper.Dialogs;
import com.elronor.cybervan.helper.Toolbox;

import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

/**
 * An extension of JFileChooser that warns users when they are about to
 * overwrite an existing file. It also warns users when their file is set to
 * read-only.
 * 
 * By default, confirmations to overwrite an existing file are enabled. However,
 * you may use the method setConfirmOverwrite() to configure this feature.
 */
public class ConfirmingFileChooser extends JFileChooser {
	/**
	 * Overwrite confirmation starts enabled. The read-only check in approveSelection() runs
	 * whatever this flag says.
	 */
	private boolean confirmOverwrite = true;

	/**
	 * Creates a JFileChooser object, specifying the FileSystemView to use.
	 */
	public ConfirmingFileChooser(FileSystemView fsv) {
		super(fsv);
	}

	/**
	 * Creates a JFileChooser object, specifying the directory to open and
	 * FileSystemView to use.
	 */
	public ConfirmingFileChooser(File currentDirectory, FileSystemView fsv) {
		super(currentDirectory, fsv);
	}

	/**
	 * Creates a JFileChooser object, specifying the path to open and
	 * FileSystemView to use.
	 */
	public ConfirmingFileChooser(String currentDirectoryPath, FileSystemView fsv) {
		super(currentDirectoryPath, fsv);
	}

	/**
	 * Creates a JFileChooser object.
	 */
	public ConfirmingFileChooser() {
		;
	}

	/**
	 * Creates a JFileChooser object, specifying the path to open.
	 */
	public ConfirmingFileChooser(String currentDirectoryPath) {
		super(currentDirectoryPath);
	}

	/**
	 * Creates a JFileChooser object, specifying the directory to open.
	 */
	public ConfirmingFileChooser(File currentDirectory) {
		super(currentDirectory);
	}

	/**
	 * Sets whether it should warn users that they are about to overwrite an
	 * existing file.
	 */
	public void setConfirmOverwrite(boolean confirmOverwrite) {
		this.confirmOverwrite = confirmOverwrite;
	}

	/**
	 * Sets the selected file. Null and directories are ignored, leaving the
	 * current selection unchanged.
	 */
	public void setSelectedFile(File file) {
		// A null file or a directory is dropped here, so the previous selection stays in place.
		if (file != null) {
			if (!file.isDirectory()) {
				super.setSelectedFile(file);
			}
		}
	}

	/**
	 * Performs checks on the file to warn users before they overwrite an
	 * existing or read-only file.
	 */
	public void approveSelection() {
		ResourceBundle bundle = Toolbox.getResourceBundle();
		// This is null when no file is selected. That branch shows a message and does not approve.
		File file = getSelectedFile();
		if (file != null) {
			// Need to warn the user?
			if (file.exists()) {
				// Over-write?
				if (confirmOverwrite) {
					// The absolute path fills argument {0} of the message pattern.
					Object objPortFolder[] = { file.getAbsolutePath() };
					String fmt1 = bundle.getString("VERIFY_SAVE_OVERWRITE_PROMPT");
					// A result of 1 is taken as declining. Returning here leaves the chooser open
					// without approving; any other result goes on to the read-only check.
					if (1 == Dialogs.showConfirmDialog(this, MessageFormat.format(fmt1, objPortFolder), bundle.getString("VERIFY_SAVE_ERROR_TITLE"))) {
						return;
					}
				}

				// Check read-only attribute.
				if (!file.canWrite()) {
					// Even after the overwrite is confirmed, a file that cannot be written blocks
					// approval and the chooser stays open.
					Object objPortFolder[] = { file.getAbsolutePath() };
					String fmt1 = bundle.getString("VERIFY_SAVE_READONLY_MSG");
					Dialogs.showMessage(this, MessageFormat.format(fmt1, objPortFolder), bundle.getString("VERIFY_SAVE_ERROR_TITLE"), 0);
					return;
				}
			}

			// Approve
			super.approveSelection();
		} else {
			// Alert the user we need a filename.
			Dialogs.showMessage(this, bundle.getString("VERIFY_SAVE_NO_FILE_MSG"), bundle.getString("VERIFY_SAVE_ERROR_TITLE"), 0);
		}
	}
}
