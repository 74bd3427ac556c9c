package com.elronor.util.file;

import java.io.File;

/**
 * Told by a DirectoryMonitor of each file that appears in the directory it watches.
 */
public interface DirectoryMonitorListener {
	public void newFile(File f);
}
