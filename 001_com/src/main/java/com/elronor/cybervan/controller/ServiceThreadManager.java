/*
 * Manages ten inbound polling-agent threads for one company profile, one slot per agent class, and
 * keeps each slot's agent alive while that slot is enabled. loadCompany copies the profile's
 * transport flags under the object lock and pushes the profile to existing agents. Once per
 * second, run takes the same lock and calls ensureWorker for each slot to start, restart or cancel
 * its agent. The workers hashtable records live agents so that onStop, updateWorkers and
 * refreshWorkers can reach them. The constructors loaded by loadConstructors must be set before
 * run, because ensureWorker calls newInstance on them.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.TransportType;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.recovery.RecoveryRecord;
import com.elronor.packaging.PackagingDocument;

import java.io.File;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Hashtable;

class ServiceThreadManager extends ManagedTask
                           implements ControllerConstants2,
                                      EventConstants, TransportType,
                                      DataListener
{
  private Company company;
  private String companyName;
  /**
   * The field is volatile because isRunning is read from other threads without the lock.
   */
  private volatile boolean running;

  private boolean schedulerEnabled;
  private boolean inboundEnabled;
  private boolean outboundEnabled;
  private boolean archiveEnabled;
  private boolean validationEnabled;
  private boolean relayEnabled;
  private boolean retryEnabled;
  private boolean purgeEnabled;
  private boolean reportEnabled;
  private boolean cleanupEnabled;
  private boolean monitorEnabled;

  /**
   * The keys are agent threads and the values are placeholder objects, so the table is used as a
   * set of agents.
   */
  private Hashtable workers;
  private InboundPollingAgent inboundWorker;
  private InboundPollingAgent outboundWorker;
  private InboundPollingAgent archiveWorker;
  private InboundPollingAgent validationWorker;
  private InboundPollingAgent relayWorker;
  private InboundPollingAgent retryWorker;
  private InboundPollingAgent purgeWorker;
  private InboundPollingAgent reportWorker;
  private InboundPollingAgent cleanupWorker;
  private InboundPollingAgent monitorWorker;

  /**
   * These constructors are static, so they are shared by every manager and loaded once by
   * loadConstructors.
   */
  private static Constructor inboundCtor = null;
  private static Constructor outboundCtor = null;
  private static Constructor archiveCtor = null;
  private static Constructor validationCtor = null;
  private static Constructor relayCtor = null;
  private static Constructor retryCtor = null;
  private static Constructor purgeCtor = null;
  private static Constructor reportCtor = null;
  private static Constructor cleanupCtor = null;
  private static Constructor monitorCtor = null;

  static Class classInbound, classOutbound, classArchive, classValidation,
               classRelay, classRetry, classPurge, classReport, classCleanup, 
               classMonitor;

  /**
   * This constructor sets neither a profile nor constructors, so loadCompany must be called before
   * run. The static constructors may already have been loaded by another instance.
   */
  ServiceThreadManager()
  {
    this.workers = new Hashtable();
  }

  ServiceThreadManager(Company profile)
  {
    this.workers = new Hashtable();
    this.loadCompany(profile);
    this.loadConstructors();
  }

  public boolean isRunning()
  {
    return this.running;
  }

  void loadCompany(Company profile)
  {
    synchronized (this)
    {
      this.company = profile;
      this.companyName = profile.getName();
      // The active flag gates only the inbound and outbound slots in run. The other eight slots
      // depend on their own flag alone.
      this.schedulerEnabled = profile.isActive();

      this.inboundEnabled = profile.isPopEnabled();
      this.outboundEnabled = profile.isFtpEnabled();
      this.archiveEnabled = profile.isHttpEnabled();
      this.validationEnabled = profile.isIndirectHttpEnabled();
      this.relayEnabled = profile.isHttpsEnabled();
      this.retryEnabled = profile.isIndirectHttpsEnabled();
      this.purgeEnabled = profile.isSmtpLocalServerEnabled();
      this.reportEnabled = profile.isMqEnabled();
      this.cleanupEnabled = profile.isFileSystemEnabled();
      this.monitorEnabled = profile.isJmsEnabled();

      // This is called under the same lock, so each existing agent gets the new profile and a
      // wake-up before run can check the slots again.
      this.updateWorkers();
    }
  }

  private synchronized void loadConstructors()
  {
    try
    {
      // All ten constructors are loaded together only while inboundCtor is null. For each agent
      // class the first declared constructor is taken, and ensureWorker later calls it with a
      // single Company argument.
      if (inboundCtor == null)
      {
        inboundCtor = ( classInbound == null ? ( classInbound =
                                loadClass("com.elronor.cybervan.controller.EmailInboundAgent")) : classInbound ).getDeclaredConstructors()[0];
        outboundCtor = ( classOutbound == null ? ( classOutbound =
                                 loadClass("com.elronor.cybervan.controller.FtpInboundAgent")) : classOutbound ).getDeclaredConstructors()[0];
        archiveCtor = ( classArchive == null ? ( classArchive =
                                loadClass("com.elronor.cybervan.controller.HttpInboundAgent")) : classArchive ).getDeclaredConstructors()[0];
        validationCtor = ( classValidation == null ? ( classValidation =
                                   loadClass("com.elronor.cybervan.controller.IndirectHttpInboundAgent")) : classValidation ).getDeclaredConstructors()[0];
        relayCtor = ( classRelay == null ? ( classRelay =
                               loadClass("com.elronor.cybervan.controller.HttpsInboundAgent")) : classRelay ).getDeclaredConstructors()[0];
        retryCtor = ( classRetry == null ? ( classRetry =
                               loadClass("com.elronor.cybervan.controller.IndirectHttpsInboundAgent")) : classRetry ).getDeclaredConstructors()[0];
        purgeCtor = ( classPurge == null ? ( classPurge =
                               loadClass("com.elronor.cybervan.controller.SmtpInboundAgent")) : classPurge ).getDeclaredConstructors()[0];
        reportCtor = ( classReport == null ? ( classReport =
                                 loadClass("com.elronor.cybervan.controller.MqSeriesInboundAgent")) : classReport ).getDeclaredConstructors()[0];
        cleanupCtor = ( classCleanup == null ? ( classCleanup =
                                 loadClass("com.elronor.cybervan.controller.FileSystemInboundAgent")) : classCleanup ).getDeclaredConstructors()[0];
        monitorCtor = ( classMonitor == null ? ( classMonitor =
                                 loadClass("com.elronor.cybervan.controller.JmsInboundAgent")) : classMonitor ).getDeclaredConstructors()[0];
      }
    }
    catch (SecurityException e)
    {
      Toolbox.printStackTraceIfDebugMode(e);
    }
  }

  @Override
  public void run()
  {
    running = true;

    try
    {
      while (!isStopped())
      {
        //  synch once per second
        synchronized (this)
        {
          inboundWorker = ensureWorker(schedulerEnabled && inboundEnabled,inboundWorker,inboundCtor);
          // The stop flag is checked between slots, so a stop takes effect without starting the
          // remaining agents.
          if (isStopped()) break;

          outboundWorker = ensureWorker(schedulerEnabled && outboundEnabled,outboundWorker,outboundCtor);
          if (isStopped()) break;

          archiveWorker = ensureWorker(archiveEnabled,archiveWorker,archiveCtor);
          if (isStopped()) break;

          validationWorker = ensureWorker(validationEnabled,validationWorker,validationCtor);
          if (isStopped()) break;

          relayWorker = ensureWorker(relayEnabled,relayWorker,relayCtor);
          if (isStopped()) break;

          retryWorker = ensureWorker(retryEnabled,retryWorker,retryCtor);
          if (isStopped()) break;

          purgeWorker = ensureWorker(purgeEnabled,purgeWorker,purgeCtor);
          if (isStopped()) break;

          reportWorker = ensureWorker(reportEnabled,reportWorker,reportCtor);
          if (isStopped()) break;

          cleanupWorker = ensureWorker(cleanupEnabled,cleanupWorker,cleanupCtor);
          if (isStopped()) break;

          monitorWorker = ensureWorker(monitorEnabled,monitorWorker,monitorCtor);
          if (isStopped()) break;
        }
        try
        {
          Thread.sleep(1000);
        }
        catch (InterruptedException e)
        {
          //  ignored
        }
      }
    }
    catch (Exception e)
    {
      Toolbox.printStackTraceIfDebugMode(e);
    }

    running = false;
  }

  /**
   * If the slot is enabled and its agent is missing or dead, a new agent is built with the
   * company, registered and started. If the slot is disabled and its agent is alive, the agent is
   * cancelled, removed and null is returned. A disabled slot with a dead agent returns the old
   * reference unchanged. If construction fails, null is returned after the dead agent has been
   * removed, so the next pass tries again.
   */
  private InboundPollingAgent ensureWorker(boolean threadEnabled, InboundPollingAgent oldThread,
                                 Constructor constructor)
  {
    InboundPollingAgent newThread = oldThread;

    if (threadEnabled)
    {
      if (newThread == null || !newThread.isAlive())
      {
        if (oldThread != null)
        {
          workers.remove(oldThread);
        }
        // new thread
        Object[] args = new Object[]
        {
          company
        };

        try
        {
          newThread = (InboundPollingAgent)constructor.newInstance(
              args);
        }
        catch (Exception e)
        {
          Toolbox.printStackTraceIfDebugMode(e);
          return null;
        }

        // The agent is registered before start so that onStop can cancel it even if it stops soon
        // afterwards.
        workers.put(newThread, new Object());
        newThread.start();
      }
    }
    else
    {
      if (oldThread != null && oldThread.isAlive())
      {
        InboundPollingAgent thread = oldThread;
        thread.cancel();
        workers.remove(thread);
        newThread = null;
      }
    }

    return newThread;
  }

  @Override
  public void onStop()
  {
    // Every registered agent is cancelled before the base class's onStop runs.
    Enumeration keys = workers.keys();

    while (keys.hasMoreElements())
    {
      InboundPollingAgent thread = (InboundPollingAgent)keys.nextElement();
      thread.cancel();
    }

    super.onStop();
  }

  private void updateWorkers()
  {
    Enumeration keys = workers.keys();

    while (keys.hasMoreElements())
    {
      InboundPollingAgent worker = (InboundPollingAgent)keys.nextElement();
      worker.setProfile(company);
      worker.wakeUp();
    }
  }

  /**
   * Calls resetBackoff on every registered agent.
   */
  void refreshWorkers()
  {
    Enumeration keys = workers.keys();

    while (keys.hasMoreElements())
    {
      InboundPollingAgent worker = (InboundPollingAgent)keys.nextElement();
      worker.resetBackoff();
    }
  }

  /**
   * This method only wakes the inbound agent if one exists. The agent is neither cancelled nor
   * removed from workers. The nine methods below follow the same pattern for their own slots.
   */
  void stopInboundWorker()
  {
    if (inboundWorker != null)
    {
      inboundWorker.wakeUp();
    }
  }

  void stopOutboundWorker()
  {
    if (outboundWorker != null)
    {
      outboundWorker.wakeUp();
    }
  }

  void stopArchiveWorker()
  {
    if (archiveWorker != null)
    {
      archiveWorker.wakeUp();
    }
  }

  void stopValidationWorker()
  {
    if (validationWorker != null)
    {
      validationWorker.wakeUp();
    }
  }

  void stopRelayWorker()
  {
    if (relayWorker != null)
    {
      relayWorker.wakeUp();
    }
  }

  void stopRetryWorker()
  {
    if (retryWorker != null)
    {
      retryWorker.wakeUp();
    }
  }

  void stopPurgeWorker()
  {
    if (purgeWorker != null)
    {
      purgeWorker.wakeUp();
    }
  }

  void stopReportWorker()
  {
    if (reportWorker != null)
    {
      reportWorker.wakeUp();
    }
  }

  void stopCleanupWorker()
  {
    if (cleanupWorker != null)
    {
      cleanupWorker.wakeUp();
    }
  }
  
  void stopMonitorWorker()
  {
    if (monitorWorker != null)
    {
      monitorWorker.wakeUp();
    }
  }

  void submitRecoveredFile(Company profile,
                           RecoveryRecord info,
                           File file, boolean isReplay)
  {
    // The file is loaded as a document, and the transport info is derived from the recovery
    // record's owner with SOURCE_INBOUND. Both are handed to a new UnpackagerThread.
    PackagingDocument doc = UnpackagerThread.loadDocument(file);
    String transportInfo = UnpackagerThread.parseTransport(info.getOwner(),SOURCE_INBOUND);
    UnpackagerThread unpackager = new UnpackagerThread(profile,
                                                       0,
                                                      doc,transportInfo,
                                                      new CopyableFile(file.toString()),
                                                      true,null,5000L,
                                                      false, isReplay);

    // The unpackager runs on its own thread and is not added to workers, so onStop does not cancel
    // it.
    unpackager.start();
  }

  /**
   * A ClassNotFoundException is turned into a NoClassDefFoundError. Because that is an Error, it
   * is not caught by the SecurityException handler in loadConstructors and propagates to the
   * constructor's caller.
   */
  static Class loadClass(final java.lang.String s)
  {
    try
    {
      return Class.forName(s);
    }
    catch (ClassNotFoundException ex)
    {
      throw new NoClassDefFoundError(ex.getMessage());
    }

  }

}
