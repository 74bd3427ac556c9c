package com.elronor.util.file;

import java.io.File;

/**
 * File helpers.
 */
public class FileUtil {

	/**
	 * Deletes a file, or a directory with all it holds.
	 * @return whether it is gone
	 */
	public static boolean delete(File f) {
		File[] files = f.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			delete(files[i]);
		return f.delete() || !f.exists();
	}
}
