/*
 * Supervises the three outbound worker threads for one configuration profile. The run loop wakes
 * once a second and restarts the EDI worker if it has died. It starts or stops the XML worker
 * depending on whether the profile's package list is empty, and starts or stops the binary worker
 * according to the profile's binary flag. The binary step and updateProfile share the object's
 * lock. requestStop leaves a flag that the next pass consumes by calling processNow on each
 * worker. handleDocument finds the original of a document through a database row keyed by its
 * correlation entry and sends a signal for it; on failure it logs and rejects the document.
 */
package com.elronor.cybervan.controller;

import com.elronor.businessprotocol.correlation.CorrelationEntryException;
import com.elronor.businessprotocol.correlation.ICorrelationEntry;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packaging.PackagingDocument;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Launches the outbound worker threads (EdiOutboundThread,
 * XmlOutboundThread and BinaryOutboundThread) and starts them
 * again if they die.
 */
public class OutboundAgent extends AgentBase
    implements
    ControllerConstants2,
    DataListener
{

    /**
     * Replaced by updateProfile while holding the object lock; run reads it again on every pass,
     * so new workers always get the current profile.
     */
    private Company profile;
    private String profileName;
    protected String displayName;
    private String fileSeparator;
    /**
     * Set by requestStop and cleared by the next pass of run, which then calls processNow on every
     * existing worker; setting it does not end the loop.
     */
    private boolean stopRequested;
    private EdiOutboundThread dispatcher;
    private XmlOutboundThread watcher;
    private BinaryOutboundThread retrier;
    /**
     * Shared by all agents and keyed by the label string; a repeated label overwrites its start
     * time, and entries are never removed.
     */
    private static Hashtable debugTimes = new Hashtable();

    /**
     * Creates the agent for a configuration profile.
     *
     * @param  session  the configuration profile
     */
    public OutboundAgent(Company session)
    {
        profile = session;
        fileSeparator = Toolbox.getServerFileSeparator();
        // Must follow the assignment of profile, because refreshProfile reads the id and type from
        // it.
        refreshProfile();
    }

    /**
     * Reads the profile name and its display name from the profile.
     */
    private void refreshProfile()
    {
        profileName = profile.getId();
        displayName = Toolbox.getProfileNameForDisplay(profile.getType(), profileName);
    }

    /**
     * Sets a flag on which the review loop prompts every worker thread.
     */
    public void requestStop()
    {
        stopRequested = true;
    }

    /**
     * Switches to a new configuration profile and reloads the workers.
     *
     * @param  session  the configuration profile
     */
    public void updateProfile(Company session)
    {
        // Uses the same lock as the binary section of run, so that section cannot start or drop
        // the binary worker while the profile is being swapped and the workers reloaded.
        synchronized (this)
        {
            profile = session;
            refreshProfile();
            restartWorkers();
        }
    }

    /**
     * Shuts down the worker threads.
     */
    public void stopWorkers()
    {
        // A worker field stays null until the first pass of run creates it, so calling this
        // earlier shuts down only the workers that exist.
        if (dispatcher != null)
            dispatcher.shutdown();
        if (watcher != null)
            watcher.shutdown();
        if (retrier != null)
            retrier.shutdown();
    }

    /**
     * Reloads the worker threads; the binary thread is replaced
     * if the profile still uses it.
     */
    private void restartWorkers()
    {
        // The EDI and XML workers are reloaded in place. The binary worker is discarded and
        // rebuilt, and only if the profile still enables binary; if it was null, nothing starts
        // here and the next pass of run creates it.
        if (dispatcher != null)
            dispatcher.reload();
        if (watcher != null)
            watcher.reload();
        if (retrier != null)
        {
            retrier.shutdown();
            retrier = null;
            if (profile.isBinaryEnabled())
            {
                retrier = new BinaryOutboundThread(this, profile);
                retrier.start();
                retrier.processNow();
            }
        }
    }

    /**
     * Reviews the threads every second. Dead threads are replaced and
     * threads that are no longer needed are shut down.
     */
    public void run()
    {
        int number = 0;
        Vector packages = null;
        boolean hasPackages = false;
        // isStopped is checked again between the steps, so a stop ends the pass at the next step
        // by returning, not only at the top of the loop.
        while (!isStopped())
            try
            {
                if (isStopped())
                    return;
                // The EDI worker is kept alive whatever the profile contains.
                if (dispatcher == null || !dispatcher.isAlive())
                {
                    dispatcher = new EdiOutboundThread(this, profile);
                    dispatcher.start();
                }
                if (isStopped())
                    return;
                packages = profile.getPackageList();
                number = packages.size();
                // For example, zero packages with a live XML worker shuts that worker down and
                // clears the field, while two packages with no live worker start a new one.
                hasPackages = number != 0;
                if (!hasPackages && watcher != null && watcher.isAlive())
                {
                    watcher.shutdown();
                    watcher = null;
                } else
                if (hasPackages && (watcher == null || !watcher.isAlive()))
                {
                    watcher = new XmlOutboundThread(this, profile);
                    watcher.start();
                }
                if (isStopped())
                    return;
                synchronized (this)
                {
                // The binary worker follows the profile flag: when the flag is off a live worker
                // is shut down, and when it is on a missing or dead worker is replaced.
                boolean doBinary = profile.isBinaryEnabled();
                if (!doBinary && retrier != null && retrier.isAlive())
                {
                    retrier.shutdown();
                    retrier = null;
                } else
                if (doBinary && (retrier == null || !retrier.isAlive()))
                {
                    retrier = new BinaryOutboundThread(this, profile);
                    retrier.start();
                }
                }
                if (isStopped())
                    return;
                if (stopRequested)
                {
                    stopRequested = false;
                    if (dispatcher != null)
                        dispatcher.processNow();
                    if (watcher != null)
                        watcher.processNow();
                    if (retrier != null)
                        retrier.processNow();
                }
                try
                {
                    // The one-second pause sets the review rate; an interrupt only cuts the pause
                    // short.
                    Thread.sleep(1000L);
                }
                catch (InterruptedException ignored) { }
            }
            catch (Exception ex)
            {
                // An exception from any step is logged, and the loop goes straight to its next
                // pass without the sleep.
                EventLogger.logEvent(profile, null, EventConstants.SOURCE_SERVER, "OutboundAgent", "run", EventConstants.EVENT_UNABLE_TO_RUN, 7041, null, null, ex, true);
            }

        // stop requested
    }

    /**
     * Does its work only while debug flag 2048 is enabled: it prints an entry marker and stores
     * the current time under the label.
     */
    private static void recordDebugStart(String clsAndMethod)
    {
        if (com.elronor.cybervan.util.DebugFlags.isEnabled(2048))
        {
            System.out.println("[debugoutbound] ---->> " + clsAndMethod);
            debugTimes.put(clsAndMethod, new Long(System.currentTimeMillis()));
        }
    }

    private static void recordDebugEnd(String clsAndMethod)
    {
        if (com.elronor.cybervan.util.DebugFlags.isEnabled(2048))
        {
            // If no start was recorded for the label, the printed length is 0; a start at 1000 ms
            // and an end at 1250 ms print 250.
            Long began = (Long)debugTimes.get(clsAndMethod);
            long length = 0L;
            if (began != null)
                length = System.currentTimeMillis() - began.longValue();
            System.out.println("[debugoutbound] <<---- " + clsAndMethod + ": " + length);
        }
    }

    /**
     *  Sends the signal for a document whose original is looked up
     *  through its correlation entry. On failure the document is
     *  logged and rejected.
     *
     *  @param document the document to send the signal for
     */
    private void handleDocument(IntegrationDocumentImpl document)
    {
        try
        {
            Partner partner = CompanyRegistry.findByIdWithoutQualifier(document.getReceiverId());
            PackagingDocument pDoc = new PackagingDocument(document);
            // Null when no log row matches the referenced message id, and that null is passed on
            // to UnpackagerThread.
            PackagingDocument pOriginalDoc = findOriginalDocument(pDoc);
            UnpackagerThread unpackagerThread = new UnpackagerThread(pOriginalDoc, pDoc, profile, partner);
            unpackagerThread.sendRosettaNetSignal();
        }
        catch (Exception ex)
        {
            // Any failure in the lookup or the send logs an event naming the document's unique id
            // and rejects the file at the document's path; the stack trace is printed only in
            // debug mode.
            InterchangeEventDescription ed = EventLogger.logEvent(profile, null, EventConstants.SOURCE_PACKAGER, "SystemLog", "logDocumentNew", EventConstants.resBundle.getString("UNABLE_TO_LOG_DOCUMENT_NEW") + document.getUniqueId(), 7006, null, document, null, true);
            RejectStorage.rejectDocument(profile, document, EventConstants.SOURCE_PACKAGER, EventConstants.SOURCE_PACKAGER, 7004, ed, new com.elronor.cybervan.helper.FileHandle(document.getPath()), false);
            Toolbox.printStackTraceIfDebugMode(ex);
        }
        return;
    }

    /**
     * Loads the single log row whose column matches the message id that the correlation entry
     * refers to, and rebuilds a minimal original document from its sender, global id, names and
     * path, with this profile as receiver. CorrelationEntryException is rethrown as
     * DocumentAccessException.
     */
    private PackagingDocument findOriginalDocument(PackagingDocument pDoc)
        throws DocumentAccessException
    {
        try
        {
            com.elronor.cybervan.db.DbRecord logRecord = com.elronor.cybervan.db.DbTable.loadRowByColumn(5120, 5135, ((ICorrelationEntry)pDoc.getCorrelationEntry()).getRefToMessageId());
            PackagingDocument pOriginalDoc = null;
            if (logRecord != null)
            {
                pOriginalDoc = new PackagingDocument();
                pOriginalDoc.setSenderId(logRecord.getValue(5120));
                pOriginalDoc.setReceiverId(profile.getId());
                pOriginalDoc.setGlobalUniqueId(logRecord.getValue(5135));
                pOriginalDoc.setOriginalName(logRecord.getValue(5124));
                pOriginalDoc.setPath(logRecord.getValue(5125));
                pOriginalDoc.setName(logRecord.getValue(5123));
                pOriginalDoc.setTrueBackupFilename(pOriginalDoc.getName());
            }
            return pOriginalDoc;
        }
        catch (CorrelationEntryException e)
        {
            throw new DocumentAccessException(e);
        }
    }


}
