package com.elronor.cybervan.controller;

import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packaging.PackagingDocument;
import com.elronor.util.VirtualData;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Accepts inbound documents for unpackaging and schedules (and possibly
 * creates) threads to unpackage the documents.  The schedulers are kept in
 * the global hashtable "instances" which is keyed by the company name, so
 * that there is only one scheduler per company.
 */
public class UnpackagerThreadManager
{
  static private Hashtable instances = new Hashtable();

  static private final long DEFAULT_PAUSE = 30 * 1000;

  private Company company;
  private int maxThreads;
  private int runningThreads;
  private Vector threads;
  long pause;
  volatile boolean shutdown = false;

  /**
   * Get a scheduler for the specified company.  If the scheduler does not yet
   * exist, allocate and instantiate it.
   * @param key The company name.
   * @return UnpackagerThreadManager An unpackage scheduler for this company.
   */
  public static UnpackagerThreadManager getInstance(String key)
  {
    if (DebugFlags.isEnabled(DebugFlags.DEBUG_INBOUND))
    {
      System.out.println("UnpackagerThreadManager allocating instance " +
        key);
    }

    UnpackagerThreadManager result =
      (UnpackagerThreadManager)instances.get(key);
    if (result == null)
    {
      synchronized (instances)
      {
        result = (UnpackagerThreadManager)instances.get(key);
        if (result != null)
        {
          return result;
        }
        Company company = ControllerState.findCompany(key);
        if (company == null)
        {
          company = ControllerState.findCompany(key);
        }

        // Integer.MAX_VALUE means unlimited: threads stays null and every document gets its own
        // thread through startUnlimited. Instances from getInstance are always unlimited.
        result = new UnpackagerThreadManager(company, Integer.MAX_VALUE,
                                             DEFAULT_PAUSE);
        instances.put(key, result);
      }
    }
    return result;
  }

  /**
   * Remove the scheduler for this company from the hashtable "instances".
   * @param key The company name.
   */
  public static void releaseInstance(String key)
  {
    if (DebugFlags.isEnabled(DebugFlags.DEBUG_INBOUND))
    {
      System.out.println("UnpackagerThreadManager freeing instance " +
        key);
    }

    instances.remove(key);
  }

  /**
   * Allocate a scheduler for this company.
   * @param company The company.
   * @param maxThreads The maximum number of unpackage threads to be run.
   * @param pause The number of milliseconds that the unpackage thread
   *          should "pause" if it encounters an exception.
   */
  public UnpackagerThreadManager(Company company, int maxThreads,
                                 long pause)
  {
    if (DebugFlags.isEnabled(DebugFlags.DEBUG_INBOUND))
    {
      System.out.println("UnpackagerThreadManager " +
                         company.getName() +
                         " MaxThreads " + maxThreads + " Pause " + pause);
    }

    this.company = company;
    this.maxThreads = maxThreads;
    // threads is used only on the limited path.
    if (maxThreads != Integer.MAX_VALUE)
    {
      threads = new Vector(this.maxThreads);
    }
    this.pause = pause;
  }

  /**
   * Accept the inbound packaged document for unpackaging and schedule an
   * unpackage to be done.
   * @param document The handle to the inbound document.
   * @param port The original port of the inbound document.
   * @param from The routing code of the sender.
   * @return boolean The result of accepting the document for processing.
   */
  public boolean unpackage(PackagingDocument document,
                           int port,
                           String from)
    throws com.elronor.cybervan.controller.ControllerException,
           java.io.IOException,
           DocumentAccessException
  {
    // create a temporary name
    String filename = company.inboundFileName();

    // Save the contents of the packaged document in a temp file and set up
    // the inbound packaging document to load the new file in the unpacker
    // thread.
    String filePath = company.getArchiveDirectory() + ControllerState.fileSeparator +
      "temp" + ControllerState.fileSeparator + filename;
    CopyableFile inboundFile = new CopyableFile(filePath);

    // copy the contents of the unpackaged document to a temp file
    FileOutputStream fos = new FileOutputStream(inboundFile);
    try
    {
    // The copy runs in 40960-byte chunks. The read position is then reset to 0 so the document can
    // be read again.
    byte [] bytes = new byte[40960];
    VirtualData data = document.getVirtualData();
    int count;
    while ((count = data.read(bytes)) > 0)
    {
      fos.write(bytes, 0, count);
    }
    data.setReadPosMarker(0);

    // log session entry
    DocumentDispatcher.logSessionEntry(company.getName(), filename,
      filePath, port);

    data.setReadPosMarker(0);
    data.closeOverflow();
    }
    finally
    {
      fos.close();
    }

    Date currentTime = new Date();
    // unpackage returns false when no thread was started, e.g. after shutdown. The logged
    // wait includes any time blocked in waitForSlot.
    boolean started;
    if (hasThreadLimit())
    {
      started = startThread(document, from, inboundFile, filename);
    }
    else
    {
      started = startUnlimited(document, from, inboundFile, filename);
    }
    if (DebugFlags.isEnabled(DebugFlags.DEBUG_INBOUND))
    {
      System.out.println("Inbound file for Company "
                         + company.getName() + " waited "
                         + (new Date().getTime() - currentTime.getTime())
                         + "ms to allocate an unpackager thread.");
    }
    return started;
  }

  /**
   * Schedule an inbound unpackage thread to be run.
   * @param doc The handle to the inbound document.
   * @param from The routing code of the sender.
   * @param inboundFile The original inbound file with the contents of
   *          the inbound document.
   * @param filename The "filename" used in log entries for this document.
   */
  synchronized public boolean startThread(PackagingDocument doc,
                                          String from,
                                          CopyableFile inboundFile,
                                          String filename)
  {
    // check for available slots
    if (waitForSlot() == false)
    {
      // waitForSlot runs under this object's monitor, so while it sleeps, other startThread
      // callers block here.
      return false;
    }
    if (isShutdown())
    {
      return false;
    }
    // if the maximum number of unpackager threads haven't been created yet,
    // create another and associate it with the incoming document.
    if (runningThreads < maxThreads)
    {
      ++runningThreads;

      // nextThreadId runs before addElement, so the new thread receives the lowest ID from
      // 1..maxThreads not used by a tracked thread.
      Thread thread = new UnpackagerThread(company, nextThreadId(), doc,
                                           from, inboundFile, false,
                                           filename, pause,
                                           false, false);
      thread.start();
      threads.addElement(thread);
    }
    return true;
  }

  private boolean startUnlimited(PackagingDocument doc,
                                 String from,
                                 CopyableFile inboundFile,
                                 String filename)
  {
    if (isShutdown())
    {
      return false;
    }

    // Unlimited threads get ID -1 and are not tracked. shutdown only stops new ones from starting.
    Thread thread = new UnpackagerThread(company, -1, doc,
                                         from, inboundFile, false,
                                         filename, pause,
                                         false, false);
    thread.start();
    return true;
  }

  private boolean hasThreadLimit()
  {
    if (maxThreads == Integer.MAX_VALUE)
    {
      return false;
    }
    return true;
  }

  private synchronized boolean waitForSlot()
  {
    // if we're not managing the thread count, or there's room then its OK
    if (!hasThreadLimit())
    {
      return true;
    }

    // Slots are freed only by polling isRunning every 100 ms. The backward scan keeps
    // removeElementAt from skipping entries. Interrupts are swallowed, and only shutdown ends the
    // wait early.
    while (runningThreads >= maxThreads)
    {
      // compress the list of threads to remove those that have completed
      for (int i = threads.size() - 1; i >= 0; i--)
      {
        UnpackagerThread thread = (UnpackagerThread)threads.elementAt(i);
        if (!thread.isRunning())
        {
          threads.removeElementAt(i);
          --runningThreads;
        }
      }

      // if we still have too many threads, loop again
      // thus we should wait for a short amount of time
      try
      {
        Thread.sleep(100);
      }
      catch(InterruptedException ie)
      {
      }

      // test for shuttdown
      if (isShutdown())
      {
        break;
      }
    }

    if (isShutdown())
    {
      return false;
    }

    return true;
  }

  private synchronized int nextThreadId()
  {
    // if there are no threads, return 1
    if (threads.size() == 0)
    {
      return 1;
    }

    // if there are threads, go through the entire list and find the thread
    // that uses the lowest thread id

    // create an int array, arrange it so array[i] is true based on thread
    // with threadId == i+1
    boolean[] used = new boolean[maxThreads];

    for (int i = 0; i < threads.size(); i++)
    {
      used[((UnpackagerThread)threads.elementAt(i)).getSequenceNumber() - 1] = true;
    }

    for (int i = 0; i < maxThreads; i++)
    {
      if (used[i] == false)
      {
        return i + 1; // increment since thread ids start from 1, not 0
      }
    }
    // In theory, this path should never ever be executed.
    return -1;
  }

  public void shutdown()
  {
    // This stops only new unpackager threads; threads already running continue.
    shutdown = true;
  }

  private boolean isShutdown()
  {
    return shutdown;
  }

}
