package com.elronor.ui;

import java.io.File;
import java.io.IOException;

/**
 * The file system view used on Windows: new folders are named "New Folder", then
 * "New Folder (2)", "New Folder (3)" and so on until the name is free.
 */
class WindowsFileSystemView extends FileSystemViewFactory {

	public File createNewFolder(File containingDir) throws IOException {
		if(containingDir == null) {
			throw new IOException("Containing directory is null");
		}
		File newFolder = createFileObject(containingDir, "New Folder");
		for(int i = 2; newFolder.exists(); i++) {
			newFolder = createFileObject(containingDir, "New Folder (" + i + ")");
		}
		if(!newFolder.mkdir()) {
			throw new IOException("Could not create folder " + newFolder.getAbsolutePath());
		}
		return newFolder;
	}
}
