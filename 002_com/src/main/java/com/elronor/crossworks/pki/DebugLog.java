/*
 * Static debug helpers that act only when the "pki" logger exists, since enabled means only that
 * the logger is non-null. Write failures in writeDebugFile are logged and printed to stderr, never
 * thrown to the caller.
 */
package com.elronor.crossworks.pki;

import java.io.FileOutputStream;
import java.io.IOException;

public class DebugLog {
	protected static final com.elronor.crossworks.util.DebugLog logger = com.elronor.crossworks.util.DebugLog.getLogger("pki");

	public static boolean isEnabled() {
		return logger != null;
	}

	public static void writeDebugFile(String filename, byte[] output) {
		try {
			if (isEnabled()) {
				FileOutputStream fout = new FileOutputStream(filename);
				try {
					fout.write(output);
				} finally {
					fout.close();
				}
			}
		} catch (IOException ignore) {
			logger.log("Error writing debug information.");
			ignore.printStackTrace(System.err);
		}
	}

	public static void logException(Exception x) {
		if (isEnabled()) {
			x.printStackTrace();
		}
	}

	public static void logMessage(String msg) {
		if (isEnabled()) {
			logger.log(msg);
		}
	}
}
