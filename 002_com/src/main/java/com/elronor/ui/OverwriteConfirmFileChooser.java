package com.elronor.ui;

import com.elronor.cybervan.helper.MessageDialogs;
import com.elronor.cybervan.helper.Toolbox;

import java.io.File;
import java.text.MessageFormat;
import java.util.ResourceBundle;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileSystemView;

/**
 * Creates a FileChooser that will show a dialog for verification of overwriting the
 * contents of the file.
 */
public class OverwriteConfirmFileChooser extends JFileChooser
	{
		/**
		 * Constructs the file chooser with a file system view.
		 */
		public OverwriteConfirmFileChooser(FileSystemView fsv)
		{
			super(fsv);	
		}
		
		/**
		 * Constructs the file chooser with a directory and a file system view.
		 */
		public OverwriteConfirmFileChooser(File currentDirectory, FileSystemView fsv)
		{
			super(currentDirectory, fsv);	
		}

		/**
		 * Constructs the file chooser with a directory path and a file system view.
		 */
		public OverwriteConfirmFileChooser(String currentDirectoryPath, FileSystemView fsv)
		{
			super(currentDirectoryPath, fsv);	
		}

		/**
		 * Constructs the file chooser.
		 */
		public OverwriteConfirmFileChooser()
		{
			super();
		}
		
		/**
		 * @param currentDirectoryPath
		 */
		public OverwriteConfirmFileChooser(String currentDirectoryPath)
		{
			super(currentDirectoryPath);
		}
	
		/**
		 * @param currentDirectory
		 */
		public OverwriteConfirmFileChooser(File currentDirectory)
		{
			super(currentDirectory);
		}

		/**
		 * Sets the selected file.
		 */
		public void	setSelectedFile(File file)
		{
			// Null and directories are ignored, so the previous file stays selected while the user
			// browses folders.
			if((file != null) && !file.isDirectory())
				super.setSelectedFile(file);
		}

		/**
		 * Approves the selection after confirming an overwrite and checking that the file is writable.
		 */
		public void approveSelection()
		{
			// Each key below must be in the bundle, or getString throws MissingResourceException.
			ResourceBundle	resourceBundle = Toolbox.getResourceBundle();
			File	selectedFile = getSelectedFile();
			
			if(selectedFile != null)
			{
				if(selectedFile.exists())
				{
					Object messageArgs[] =
					{
						selectedFile.getAbsolutePath()
					};
			
					// Answering No leaves the chooser open without approving.
					if(JOptionPane.NO_OPTION == MessageDialogs.showConfirmDialog(
						this, MessageFormat.format(resourceBundle.getString("VERIFY_SAVE_OVERWRITE_PROMPT"),
						messageArgs), resourceBundle.getString("VERIFY_SAVE_ERROR_TITLE")))
						return;
					
					// Checked only for existing files and only after the overwrite is confirmed; a
					// new file is approved without any write check.
					if(!selectedFile.canWrite())
					{		
						Object messageArgs2[] =
						{
							selectedFile.getAbsolutePath()
						};
		
						MessageDialogs.showMessage(this,
						MessageFormat.format(resourceBundle.getString("VERIFY_SAVE_READONLY_MSG"),
						messageArgs2), resourceBundle.getString("VERIFY_SAVE_ERROR_TITLE"),
						JOptionPane.ERROR_MESSAGE);								
					
						return;
					}
					super.approveSelection();
				}
				else
					super.approveSelection();
			}
			else
			{
				// With no file selected the chooser stays open after the error.
				MessageDialogs.showMessage(this, resourceBundle.getString("VERIFY_SAVE_NO_FILE_MSG"),
					resourceBundle.getString("VERIFY_SAVE_ERROR_TITLE"), JOptionPane.ERROR_MESSAGE);
			}
		}
	}
