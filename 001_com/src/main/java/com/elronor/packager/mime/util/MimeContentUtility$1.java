package com.elronor.packager.mime.util;

import com.elronor.packager.mime.MimeContent;

// -----------------------------------------------
/**
 * Implementaton of <code>Runnable</code> interface
 * that pipes the data from
 * the content writeTo() into the
 * a piped stream connected to another stream.
 */
class MimeContentUtility$1 implements Runnable
// -----------------------------------------------
{
  // ---[Member Variables]---------------------------------------------------

  private final MimeContent content;
  private final java.io.PipedOutputStream pipe;

  // ----------------------------------------------------
  MimeContentUtility$1
  // ----------------------------------------------------
  (
    MimeContent content,
    java.io.PipedOutputStream pipe
  )
  {
    this.content = content;
    this.pipe = pipe;
  }

  // ----------------------------------------------------
  public void run()
  // ----------------------------------------------------
  {
    try {
      // The write runs on its own thread so another thread can drain the connected
      // PipedInputStream. Writing and reading on one thread can block once the pipe buffer fills.
      content.writeTo(pipe);
    } catch (Exception e) {
      // run() cannot throw checked exceptions, so the failure is handed to
      // MimeContentUtility.saveException.
      MimeContentUtility.saveException(e);
    } finally {
      try {
        // The pipe is always closed, even after a failure, so the reader sees end of stream
        // instead of waiting. Errors while closing are ignored.
        pipe.close();
      } catch (java.io.IOException e){}
    }
  }
}
