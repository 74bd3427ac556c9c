package com.elronor.crossworks.pki;

import com.elronor.crossworks.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A simple logging/debugging class for the classes of the com.elronor.crossworks.pki package.
*/
public class DebugLog {
  static protected final Log LOG = Log.getLog("pki");

  /**
   * Debug logging is only enabled if the log system returned a log.
   */
  public static boolean isEnabled() {
    // The answer is fixed when the class loads: enabled only if Log.getLog("pki") returned a log.
    return (LOG != null);
  }

  /**
   * If debugging is enabled, write a file to disk.
   * Closes the file immediately.
   * @param fileName The name of the file to create.
   * @param value The byte array contents of the file.
   */
  public static void writeDebugFile(String fileName, byte[] value) {
    try {
      if (isEnabled()) {
        // A relative name resolves against the working directory, and an existing file of that
        // name is overwritten.
        FileOutputStream fos = new FileOutputStream(fileName);
        try {
          fos.write(value);
        } finally {
          fos.close();
        }
      }
    } catch(IOException io) {
      // Only reachable from the enabled branch, so LOG is non-null here.
      LOG.debug("Error writing debug information.");
      io.printStackTrace(System.err);
    }
  }

  /**
   * If debugging is enabled, log the exception generated.
   * @param e the exception to log.
   */
  public static void logException(Exception e) {
    if (isEnabled()) {
      e.printStackTrace();
    }
  }

  /**
   * If debugging is enabled, log the message.
   * @param msg The message to log.
   */
  public static void log(String msg) {
    if (isEnabled()) {
      LOG.debug(msg);
    }
  }
}
