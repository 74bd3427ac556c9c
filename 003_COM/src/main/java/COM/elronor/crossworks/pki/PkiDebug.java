/*
 * Debug helper for the "pki" logger: logging, stack traces and raw byte dumps happen only when
 * that logger exists, which is fixed once when the class loads.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.util.DebugLog;

import java.io.FileOutputStream;
import java.io.IOException;

public class PkiDebug

{
  protected static final DebugLog log = DebugLog.getLogger("pki");
  
  public static boolean isEnabled()
  {
    return log != null;
  }
  
  public static void dumpToFile(String path, byte[] data)
  {
    try
    {
      if (isEnabled())
      {
        // Creates or overwrites the file at path with exactly the given bytes.
        FileOutputStream stream = new FileOutputStream(path);
        stream.write(data);
        stream.close();
      }
    }
    catch (IOException e)
    {
      // Reachable only when enabled, so log is non-null here.
      log.log("Error writing debug information.");
      e.printStackTrace(System.err);
    }
  }
  
  public static void logException(Exception exception)
  {
    if (isEnabled()) {
      exception.printStackTrace();
    }
  }
  
  public static void log(String message)
  {
    if (isEnabled()) {
      log.log(message);
    }
  }
}
