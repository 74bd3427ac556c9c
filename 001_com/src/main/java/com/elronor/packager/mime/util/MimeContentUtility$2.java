package com.elronor.packager.mime.util;

import javax.mail.Part;

// -----------------------------------------------
/**
 * Implementaton of <code>Runnable</code> interface
 * that pipes the data from
 * the part writeTo() into the
 * a piped stream connected to another stream.
 */
class MimeContentUtility$2 implements Runnable
// -----------------------------------------------
{
  // ---[Member Variables]---------------------------------------------------

  private final Part part;
  private final java.io.PipedOutputStream pipe;

  // ----------------------------------------------------
  MimeContentUtility$2
  // ----------------------------------------------------
  (
    Part part,
    java.io.PipedOutputStream pipe
  )
  {
    this.part = part;
    this.pipe = pipe;
  }

  // ----------------------------------------------------
  public void run()
  // ----------------------------------------------------
  {
    try {
      // This runs on its own thread so the reader of the connected pipe can consume while the part
      // is written. Otherwise the writer can block once the pipe buffer fills.
      part.writeTo(pipe);
    } catch (Exception e) {
      // Failures cannot leave run(), so they are recorded through
      // MimeContentUtility.saveException.
      MimeContentUtility.saveException(e);
    } finally {
      try {
        // Closing in finally always ends the reader's stream, even after a failure. Errors while
        // closing are ignored.
        pipe.close();
      } catch (java.io.IOException e){}
    }
  }
}
