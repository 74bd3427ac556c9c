package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.util.BinarySort;
import com.elronor.util.SortableFile;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Polls one company for outbound documents of one kind and hands each file whose size and
 * modification time have stopped changing to an OutboundPackagingThread. At most maxThreads
 * workers run at once. Subclasses choose the directory, the database query and the worker class.
 */
public abstract class OutboundDocumentThread extends ManagedThread {

    /* Outbound Company being polled for outbound documents */
    protected Company partner;
    protected final String packagerLabel =
        EventConstants.resBundle.getString("CONTROLLER_DISPLAY_PACKAGER");
    protected final String pollingLabel =
        EventConstants.resBundle.getString("CONTROLLER_DISPLAY_OUTBOUND_POLLING");
    protected String displayName;
    protected String timeStamp;
    protected String documentType;
    /**
     * Held in milliseconds: the display divides it by 1000, and run compares it against elapsed
     * clock time.
     */
    protected long pollInterval;
    protected int batchSize;
    /**
     * Read and written under the lock on this, because a refresh can change it while startWorker
     * or nextFreeSlot is reading it.
     */
    protected int maxThreads;
    protected int activeCount;
    protected Vector activeThreads;
    /**
     * Keyed by bare file name, not path, so a file with the same name is skipped in every
     * directory this thread scans.
     */
    protected Hashtable processedFiles;

    boolean refreshRequested;
    int packageType;
    /**
     * Partner keys whose unfinished records have already been loaded. The value is only a marker.
     */
    Hashtable registeredPaths;
    protected Hashtable pendingRecords;
    /**
     * True until the first scan has loaded unfinished records. This also covers subclasses that
     * pass a null partner key.
     */
    boolean firstLoad;

    private final OutboundAgent context;

    protected OutboundDocumentThread(OutboundAgent c) {
        context = c;
        processedFiles = new Hashtable();
        refreshRequested = false;
        registeredPaths = new Hashtable();

        // db records of documents waiting to be handed to a worker
        pendingRecords = new Hashtable();
        firstLoad = true;
    }

    protected abstract boolean processDocuments();
    protected abstract DbTable createQuery(String companyName, String partnerId);
    protected abstract OutboundPackagingThread createWorker(CopyableFile fileInfo,
                                                            String directory,
                                                            String companyName,
                                                            String partnerId,
                                                            DbRecord rec);

    /**
     * Needs partner to be set first. It starts a fresh worker list and count, so workers started
     * before the call are no longer tracked or counted against maxThreads.
     */
    public void reset() {
        context.displayName =
            Toolbox.getProfileNameForDisplay(partner.getCompanyId(),
                                             partner.getName());
        activeThreads = new Vector();
        activeCount = 0;
    }

    public void onIdle() {
    }

    /**
     * Reads the three settings for packageType from the partner. For example, an interval of 60000
     * ms, a limit of 10 and 4 sessions gives the time stamp "60-10-4", shown as "<polling label>
     * EDI (60-10-4)".
     */
    protected void updateDisplayName() {
        pollInterval = partner.getReceiveRetryInterval(packageType);

        batchSize = partner.getReceiveRetryLimit(packageType);

        synchronized (this) {
            maxThreads = partner.getReceiveMaxSessions(packageType);
            timeStamp = (new StringBuffer())
                            .append(pollInterval / 1000)
                            .append("-")
                            .append(batchSize)
                            .append("-")
                            .append(maxThreads)
                            .toString();
        }

        displayName = (new StringBuffer())
                        .append(pollingLabel)
                        .append(" ")
                        .append(documentType)
                        .append(" (")
                        .append(timeStamp)
                        .append(")")
                        .toString();
    }

    /**
     * Only raises a flag. run applies it at its next one-second wake-up, between polls, never
     * during processDocuments.
     */
    public void requestRefresh() {
        refreshRequested = true;
    }

    /**************************************************************************
     * @return an unused slot or -1 if none are currently available
     **************************************************************************/
    public int nextFreeSlot() {
        boolean[] slots;
        int nextFreeSlot;
        OutboundPackagingThread thread;

        // With no workers tracked, slot 1 is free without consulting maxThreads.
        if (activeThreads.size() == 0) {
            return 1;
        }
        synchronized (this) {
            slots = new boolean[maxThreads];
            for (int i = 0; i < activeThreads.size(); i++) {
                thread = (OutboundPackagingThread) activeThreads.elementAt(i);
                if (thread.getThreadNumber() <= maxThreads) {
                    slots[thread.getThreadNumber()-1] = true;
                }
            }
            nextFreeSlot = -1;
            for (int i = 0; i < maxThreads; i++) {
                if (!slots[i]) {
                    nextFreeSlot = i + 1;
                    break;
                }
            }
        }
        return nextFreeSlot;
    }

    public void run() {
        // These locals keep the names that were last logged, so after a refresh the old display
        // entry can be marked stopped before the new one appears.
        String displayName = this.displayName;
        String displayProfileName = context.displayName;
        boolean paused;
        long sleepUntil;

     	long	begintime = 0;
     	long	totaltime = 0;

        // The try statement is the loop body. An exception is logged, and polling goes on with the
        // next pass until isActive() reports true.
        while (!isActive()) try {
            if (!isActive()) {
                // While the profile is disabled, no documents are polled; the entry is shown as
                // paused and the thread still sleeps out the interval.
                if (ControllerState.checkMemory(context.getProfile(context))) {
                    paused = false;
                    ControllerLog.updateStatus(displayName, displayProfileName,
                                           ControllerDisplayWindow.RUNNING_LABEL);
                    // print polling timings when outbound debugging is on
                    if (DebugFlags.isEnabled(DebugFlags.DEBUG_OUTBOUND)) {
                        begintime = System.currentTimeMillis();
      					System.out.println("[debugoutbound] " + context.getProfile(context).getName()
                                           + " " + documentType + " begin polling: " + begintime );
                    }
                    processDocuments();
                    if (DebugFlags.isEnabled(DebugFlags.DEBUG_OUTBOUND)) {
                        totaltime = (System.currentTimeMillis());
      					System.out.println("[debugoutbound] " + context.getProfile(context).getName()
                                           + " " + documentType + " end polling: " +  totaltime  );
      					System.out.println("[debugoutbound] " + context.getProfile(context).getName()
                                           + " " + documentType + " total polling: " + (totaltime - begintime));
                    }
                    ControllerLog.updateStatus(displayName, displayProfileName,
                                           ControllerDisplayWindow.IDLE_LABEL);
                } else {
                    paused = true;
                    ControllerLog.updateStatus(displayName, displayProfileName,
                                           ControllerDisplayWindow.PAUSED_LABEL);
                }

                if (!isActive()) {
                    // The wait runs in one-second naps, so a stop or a refresh is noticed within
                    // about a second instead of after a full pollInterval.
                    sleepUntil = System.currentTimeMillis();

                    do {
                        if (isActive()) {
                            break;
                        }

                        if (refreshRequested) {
                            refreshRequested = false;
                            updateDisplayName();

                            context.displayName =
                                Toolbox.getProfileNameForDisplay(partner.getCompanyId(),
                                                                 partner.getName());
                            // If either name changed, the old entry is logged as stopped and the
                            // new one is logged with the current paused or idle state, so the
                            // display does not keep the stale entry.
                            if (!context.displayName.equals(displayProfileName)
                                || !this.displayName.equals(displayName)) {
                                ControllerLog.updateStatus(displayName, displayProfileName,
                                        ControllerDisplayWindow.STOPPED_LABEL);
                                displayName = this.displayName;
                                displayProfileName = context.displayName;
                                if (paused) {
                                    ControllerLog.updateStatus(displayName,
                                                           displayProfileName,
                                                           ControllerDisplayWindow.PAUSED_LABEL);
                                } else {
                                    ControllerLog.updateStatus(displayName,
                                                           displayProfileName,
                                                           ControllerDisplayWindow.IDLE_LABEL);
                                }
                            }
                        }

                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {}

                        // guard against the system clock being reset
                        if (System.currentTimeMillis() < sleepUntil
                            || System.currentTimeMillis() - sleepUntil >= pollInterval) {
                            break;
                        }
                    } while (true);
                }
            }
        } catch (Exception e) {
            EventLogger.logEvent(context.getProfile(context), null, EventConstants.SOURCE_SERVER,
                                 "OutboundPollingThread", "run",
                                 EventConstants.EVENT_UNABLE_TO_RUN, 7041,
                                 null, null, e, true);
        }

        // Reached only when isActive() ends the loop.
        ControllerLog.updateStatus(displayName, displayProfileName,
                               ControllerDisplayWindow.STOPPED_LABEL);

    } /* run */


    // reads the outbound records left unfinished and either queues their
    // documents for resend or adds their files to the vectors to be packaged
    private void loadIncompleteRecords(Vector vFilePaths, Vector vModTimes, Vector vFileLens,
                                       String otherPartnerKey) {

        DbTable records;
        Vector recVector = null;
        CopyableFile fileInfo;
        DbRecord dbRec;
        // Despite its name, this holds the profile name, which the query matches against the
        // company column.
        String partner = context.getProfile(context).getName();
        StringBuffer tempbuff;

        try {
            // query the outbound records of this company
            records = createQuery(partner, otherPartnerKey);

            dbRec = records.firstRow();
            recVector = new Vector();
            while (dbRec != null) {
                // BinarySort keeps recVector ordered as records are added, so records are handled
                // in that sort order rather than in query order.
                BinarySort.addElement(recVector, dbRec);

                dbRec = records.nextRow();

            }

            int numrec = recVector.size();
            for (int i = 0; i < numrec; i++) {

                dbRec = (DbRecord) recVector.elementAt(i);

                // the full file name is built from the directory and the
                // original file name stored in the record
                tempbuff = new StringBuffer(dbRec.getValue(5893));
                tempbuff.append(Toolbox.getServerFileSeparator());
                tempbuff.append(dbRec.getValue(5891));

                //makes sure that the file exists
                fileInfo = new CopyableFile(tempbuff.toString());
                // A record whose file is gone is deleted only when its status is "100". Records
                // with any other status stay in the table.
                if (!fileInfo.exists()) {
                    //delete the record
                    if (dbRec.getValue(5895).
                        equals("100")) {
                        records.deleteByRow(dbRec);
                    }
                    continue; //loop to next rec
                }

                Partner rt;
                //get the partner route
                rt = ControllerState.findRoute(dbRec.getValue(5888));

                String origId;
                String tranStatus;

                origId = dbRec.getValue(5903);
                tranStatus = dbRec.getValue(5895);

                if (rt != null) {

                    // A document id that is already registered with the route is skipped, so it is
                    // not handed out twice.
                    if (OutboundRegistry.getInstance(rt).
                        isRegistered(origId)) {
                        if (DebugFlags.isEnabled(DebugFlags.DEBUG_OUTBOUND)) {
                            System.out.println("[debugoutbound] " +
                                               "(getIncompleteOutboundTableRecords) skipping " +
                                               origId +
                                               " because it is already registered for outbound processing.");
                        }

                        continue; //loop to next
                    }

                    // documents in any other state are resent rather than
                    // packaged again while their retry interval lasts
                    if (!tranStatus.equals("100") && !tranStatus.equals("0")) {

                    	// records marked with 2 in this column are left alone
                    	if( dbRec.getInt(5896) == Integer.parseInt("2") ) {
                    		continue;
                    	}

                        long elapsedTime;
                        long retryInterval;
                        long dateSentLong;

                        int tranRetryCount =
                            dbRec.getInt(5895);

                        int retryCount = rt.getRetryCount();

                        dateSentLong =
                            dbRec.getLong(5905);
                        elapsedTime =
                                (System.currentTimeMillis() - dateSentLong);
                        // The route's start time is the default retry interval. A positive value
                        // in column 5917 overrides it in minutes: 2 gives 2 * 60,000 = 120,000
                        // ms.
                        retryInterval = rt.getPollTime();
                        if (dbRec.getInt(5917) > 0) {
                            retryInterval =
                                dbRec.getInt(5917) *
                                60 * 1000L;
                        }

                        // A positive value in column 5918 overrides the route's retry count.
                        if (dbRec.getInt(5918) > 0) {
                            retryCount =
                                dbRec.getInt(5918);

                        }

                        // A record that is still inside its interval, or that has no send time, is
                        // queued for resend and not packaged. For example, an interval of
                        // 7,200,000 ms with 1,800,000 ms elapsed gives a delay of 5,400,000 ms.
                        if (elapsedTime < retryInterval ||
                            dateSentLong == 0) {

                            IntegrationDocumentImpl doc;
                            doc = SystemDatabase.createDocumentFromRecord(dbRec);


                            // calculate the approx. time to wait
                            long delay = retryInterval - elapsedTime;
                            // With a send time of 0, elapsed time is the whole clock value and the
                            // delay goes negative, so it is clamped to send at once.
                            if (delay < 0) {
                                delay = 0;
                            }

                            // add it to the queue
                            ResendRequest request =
                                new ResendRequest(context.getProfile(context), doc,
                                                  delay, retryCount);
                            ControllerState.scheduler.addTask(request);
                            continue;
                        }   // has not timed out
                    }   // document is ready for resend

                    // we need to keep the record hanging around
                    // for when the actual documents get handled
                    pendingRecords.put(fileInfo.toString(), dbRec);

                    //add it to the vectors to be packaged
                    vFilePaths.addElement(fileInfo.toString());
                    vModTimes.addElement(new Long(fileInfo.lastModified()));
                    vFileLens.addElement(new Long(fileInfo.length()));

                } else {

                    // we need to keep the record hanging around
                    // for when the actual documents get handled
                    pendingRecords.put(fileInfo.toString(), dbRec);

                    //add it to the vectors to be packaged
                    vFilePaths.addElement(fileInfo.toString());
                    vModTimes.addElement(new Long(fileInfo.lastModified()));
                    vFileLens.addElement(new Long(fileInfo.length()));
                }   // rt is null
            }   // end for

            recVector.removeAllElements();
            recVector = null;

        } catch (Exception e) {
            // Entries added before the failure stay in the vectors and in pendingRecords.
            EventLogger.logEvent(context.getProfile(context), null,
                                 EventConstants.SOURCE_SERVER,
                                 "OutboundAgent",
                                 "loadVectorsForIncompleteOutboundDocuments",
                                 EventConstants.EVENT_UNABLE_TO_PROCESS_INCOMPLETE_OUTBOUND,
                                 7023,
                                 EventConstants.resBundle.getString(
                    "CONTROLLER_DISPLAY_INCOMPLETE_OUTBOUND_ERROR"),
                                 null, e, true);
        }
    }

    /**************************************************************************
     * hands every pending file whose size and modification time have stopped
     * changing to a worker; once no files are pending, the directory is
     * scanned again for files (not subdirectories) that were not seen yet
     **************************************************************************/
    protected boolean scanOutboundFiles(String directory, Vector vFilePaths,
                                        Vector vModTimes, Vector vFileLens,
                                        String partnerKey, String partnerKey2,
                                        int recordType, String partnerName)
                                        throws ControllerException,
                                               IOException
    {
        boolean processFiles = false;

        //see if we need to load up files...
        if ((firstLoad) || (partnerKey != null && registeredPaths.get(partnerKey) == null)) {
            loadIncompleteRecords(vFilePaths, vModTimes,
                                  vFileLens, partnerKey);
            if (partnerKey != null)
                registeredPaths.put(partnerKey, "a");
            firstLoad = false;
        }

        Object lock = null;

        //go through whatever files we have
        if (vFilePaths.size() > 0) {
            String filePath;
            CopyableFile fileInfo;
            long modTime;
            long fileLen;
            long savedModTime;
            long savedFileLen;
            int numFiles;

            numFiles = vFilePaths.size();
            // cap the number of files handled in one pass
            int maxBatchSize =
                OutboundAgent.getProfile(context).getReceiveRetryLimit(recordType);
            if (numFiles > maxBatchSize) {
                numFiles = maxBatchSize;
            }

            for (int i = 0; i < numFiles; i++) {
                // check to see if we should quit
                if (isActive()) {
                    return false;
                }
                if (!ControllerState.checkMemory(context.getProfile(context))) {
                    return processFiles;
                }

                filePath = (String) vFilePaths.elementAt(i);
                fileInfo = new CopyableFile(filePath);

                // make sure we can still find the file, if we can't find it,
                // it may have been deleted recently
                if (!fileInfo.canRead() || !fileInfo.exists()) {
                    // remove this entry
                    vFilePaths.removeElementAt(i);
                    vModTimes.removeElementAt(i);
                    vFileLens.removeElementAt(i);
                    numFiles--;
                    i--;
                    fileInfo = null;
                    continue;
                }

                // get the file's attributes
                modTime = fileInfo.lastModified();
                fileLen = fileInfo.length();

                savedModTime =
                        ((Long) vModTimes.elementAt(i)).longValue();
                savedFileLen =
                        ((Long) vFileLens.elementAt(i)).longValue();

                // if the last modification time has changed, then this
                // file may still be being written.  it'll have to wait.
                if (modTime != savedModTime || fileLen != savedFileLen) {
                    // reset the time we last saw this
                    vModTimes.setElementAt(new Long(modTime), i);
                    vFileLens.setElementAt(new Long(fileLen), i);
                } else {
                    //file modtime hasn't changed
                    //add this file to the do not retry list
                    processedFiles.put(fileInfo.getName(), OutboundAgent.getTrueValue());

                    // May block until a worker slot is free. If it returns because of a stop, no
                    // worker is created.
                    startWorker(fileInfo, directory, partnerKey, partnerKey2);

                    // at last, something to report
                    processFiles = true;

                    // remove this file
                    vFilePaths.removeElementAt(i);
                    vModTimes.removeElementAt(i);
                    vFileLens.removeElementAt(i);
                    numFiles--;
                    i--;
                }
            } // go through all of the files we found

        } // if we've found some files already to check out

        // if shutdown test
        if (isActive())  {
            return false;
        }

        // only look for more documents once every pending file
        // has been handed out
        if (vFilePaths.size() >= batchSize) {
            return true;
        }
        if (vFilePaths.size() > 0) {
            return true;
        }

        vFilePaths.removeAllElements();
        vModTimes.removeAllElements();
        vFileLens.removeAllElements();

        Vector filesInDir;

        File normalDocDir = new File(directory);
        filesInDir = new Vector();                                    		// files to process

        int numfiles = 0;
        int numExclude = 0;

        String[] fileList = normalDocDir.list();
        // A null list, from a missing directory or a read error, is treated as an empty directory.
        if (fileList != null)
        	numfiles = fileList.length;

        for (int i = 0; i < numfiles; i++) {
        	String	filePath = directory + OutboundAgent.getFileSeparator(context) + fileList[i];
        	File	normalDocFile = new File(filePath);

        	// skip any subdirectories
        	if( normalDocFile.isDirectory() ) {
        		numExclude++;
        		continue;
        	} else if( processedFiles.get(normalDocFile.getName()) != null ) {
        		// we've already seen the document...most likely, this a doc
        		// that is currently being worked on
        		numExclude++;
        		continue;
        	}

            BinarySort.addElement(filesInDir, new SortableFile(directory, fileList[i]));

        } // for each file

        SortableFile sort;

        // After the exclusions, numfiles equals the size of filesInDir.
        numfiles = numfiles - numExclude;

        // now that thats done, add them into the vectors
        for (int i = 0; i < numfiles; i++) {
            sort = (SortableFile) filesInDir.elementAt(i);

            vFilePaths.addElement(sort.getPath());
            vModTimes.addElement(new Long(sort.lastModified()));
            vFileLens.addElement(new Long(sort.length()));
        }
        return processFiles;
    }

    // lets a later scan pick the file up again
    private void forgetProcessed(String fileName) {
        // Called through forgetProcessedFor, so a later directory scan can pick the file up again.
        processedFiles.remove(fileName);
    }

    protected void startWorker(CopyableFile fileInfo, String directory, String partnerKey,
                               String partnerKey2) {
        OutboundPackagingThread thread;
        int max_records = 0;

        // read the limit under the lock, it may be changed by a refresh
        synchronized (this) {
            max_records = maxThreads;
        }

        // Waits every 10 ms, pruning finished workers, until the count drops below the current
        // maxThreads. The limit is read again after each wait, so a refresh takes effect while
        // waiting.
        while (activeCount >= max_records) {
            // go through and remove any entries that are finished and
            // then fix activeCount
            for (int i = activeThreads.size()-1; i >= 0; i--) {
                thread = (OutboundPackagingThread) activeThreads.elementAt(i);
                if (!thread.isRunning()) {
                    // remove it from the list
                    activeThreads.removeElementAt(i);
                    activeCount--;
                }
            }

            // guard against hyperactive wait loop
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {}

            // if shutdown test
            if (isActive()) {
                return;
            }

            synchronized (this) {
                max_records = maxThreads;
            }
        }

        // if shutdown test
        if (isActive()) {
            return;
        }

        if (activeCount < max_records) {
            activeCount++;
            // Files found by a directory scan have no pending record, so the worker receives null.
            // The entry is removed once it has been handed over.
            thread = createWorker(fileInfo, directory, partnerKey,
                                  partnerKey2,
                                  (DbRecord)
                                  pendingRecords.get(fileInfo.toString()));
            pendingRecords.remove(fileInfo.toString());

            // now, fireup the thread
            thread.start();

            // Added after the worker starts. createWorker has already picked its slot through
            // nextFreeSlot without this worker in the list.
            activeThreads.addElement(thread);
        } // if we still have room for workers

    }


    /**
     * Package-level entry point through which other classes clear a file name from this thread's
     * processed list.
     */
    static void forgetProcessedFor(OutboundDocumentThread thread, String fileName) {
        thread.forgetProcessed(fileName);
    }
}
