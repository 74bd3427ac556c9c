package com.elronor.ui;

import java.io.File;

import javax.swing.filechooser.FileSystemView;

/**
 * This file system factory returns a file system view based on the current platform.
 */
public abstract class FileSystemViewFactory extends FileSystemView {

	static FileSystemView view = null;
/**
 * Returns the filesystem view for the current platform.
 */
public static FileSystemView getPlatformView() {
	// A backslash separator is taken as Windows; one WindowsFileSystemView is created and reused,
	// while other platforms get Swing's default view on each call.
	if(File.separatorChar == '\\') {
		if (view == null) {
			view = new WindowsFileSystemView();
		}
		return view;
	}
	else {
		return FileSystemView.getFileSystemView();
	}
}
}
