/*
 * Reads a whole file into a new VirtualData in 2048-byte chunks, closing the stream even when
 * reading throws.
 */
package com.elronor.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class VirtualDataHelper {

	private static final int BUFFER_SIZE = 2048;

	public static VirtualData loadFileIntoVirtualData(String fileName) throws java.io.IOException {
		return loadFileIntoVirtualData(new File(fileName));
	}

	public static VirtualData loadFileIntoVirtualData(File file) throws java.io.IOException {
		BufferedInputStream inputStream = new BufferedInputStream(new FileInputStream(file));
		try {
			final VirtualData data = new VirtualData();
			final byte[] buffer = new byte[BUFFER_SIZE];
			int currentOffset = 0;
			int length;
			// read returns -1 at end of file, which ends the loop; passing only length to write
			// keeps a short last chunk from adding stale buffer bytes.
			while ((length = inputStream.read(buffer)) > 0) {
				data.write(buffer, length);
			}

			return data;
		} finally {
			inputStream.close();
		}
	}
}
