/*
 * Base for servers that map request names to directories and run request handlers in a shared
 * thread group; stop waits for those handlers to finish.
 */
package com.elronor.transport;

import com.elronor.I18n.ORMLib;

import java.util.Hashtable;

public abstract class Server
{
  protected static Hashtable __requestHandlers = new Hashtable();
  protected static long __timeToLive = 1800000L;
  protected static long __timeOfLastCleanup;
  protected Hashtable dirLookup;
  protected String tempDir;
  protected ThreadGroup handlerGroup;
  protected boolean shutDown = false;
  /**
   * Stays -1 until setMaxFileSize is called.
   */
  protected int maxFileSize = -1;

  public Server(String tempDir, Hashtable dirLookup)
    throws ServerInstanceExistsException
  {
    this.tempDir = tempDir;
    this.dirLookup = dirLookup;

    this.handlerGroup = new ThreadGroup(ORMLib.getText("cyc_id_2a_3"));
  }

  public Server(Hashtable dirLookup) throws ServerInstanceExistsException
  {
    this(null, dirLookup);
  }

  public String getDir(String request)
  {
    // Returns null for an unknown request.
    return (String)this.dirLookup.get(request);
  }

  public String getTempDir()
  {
    return this.tempDir;
  }

  public int getMaxFileSize()
  {
    return this.maxFileSize;
  }

  public void setMaxFileSize(int maxSize)
  {
    this.maxFileSize = maxSize;
  }

  public void stop()
  {
    this.shutDown = true;

    // Checks once a second until no handler thread remains; on interrupt it restores the flag and
    // returns without waiting further.
    while (this.handlerGroup.activeCount() > 0)
      try
      {
        Thread.currentThread(); Thread.sleep(1000L);
      } catch (InterruptedException e) {
        Thread.currentThread().interrupt();
        return;
      }
  }
}
