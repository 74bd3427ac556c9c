/*
 * Runs a background thread that polls one inbound transport for one company profile and hands each
 * received document to an UnpackagerThreadManager. Subclasses supply the source type, name and
 * connection arguments, and the source type selects the poll interval, batch size and unpackaging
 * thread count from the profile. run first restarts documents left incomplete in the database,
 * then loops through polling and waiting until isActive() returns true. A failed poll schedules a
 * RetryBackoff, which skips polls until the retry time and ends the wait at that time instead.
 * wakeUp and setProfile, called from other threads, let waitForNextPoll drop the backoff or switch
 * to a new status label.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.db.DbQuery;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.Row;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.ConnectionException;
import com.elronor.transport.ConnectionInterface;
import com.elronor.transport.UnableToDisconnectException;

import java.util.Vector;

abstract class InboundPollingAgent extends ManagedThread {

    private static final String POLLING_LABEL = "Inbound polling";

    protected Company profile;
    /**
     * Status label built in initPollSettings, for example "Inbound polling <source> (30-5-2)" for
     * a 30000 ms interval, batch of 5 and 2 threads.
     */
    private String displayAgent;
    private String profileName;
    private String displayAgentId;
    /**
     * Poll interval in milliseconds. It is compared with System.currentTimeMillis and divided by
     * 1000 only for the label.
     */
    private long timeout;
    /**
     * Highest number of documents requested per receive call.
     */
    private int batchSize;
    /**
     * Cached connection from the last poll. It is replaced on each poll and disconnected in that
     * poll's finally block.
     */
    private ConnectionInterface connection;
    /**
     * Set by wakeUp and cleared by waitForNextPoll, which reads it about once a second.
     */
    private boolean wakeRequested;
    private UnpackagerThreadManager documentProcessor;
    private RetryBackoff retryBackoff;

    InboundPollingAgent(Company profile) {
        setProfile(profile);
    }

    /**
     * Replacing the profile rebuilds the names, poll settings, document processor and backoff. It
     * also changes the labels, which lets a waiting loop notice the switch.
     */
    void setProfile(Company profile) {
        this.profile = profile;
        initProfileNames();
    }

    /**
     * Called from the constructor, so getSourceType and getSourceName of the subclass run before
     * its own constructor body.
     */
    private void initProfileNames() {
        profileName = Toolbox.getProfileNameForDisplay(profile.getDisplayName(), profile.getCompanyId());
        displayAgentId = Toolbox.getProfileNameForDisplay(profile.getDisplayName(), profile.getCompanyId());
        initPollSettings();
        retryBackoff = new RetryBackoff();
    }

    abstract int getSourceType();

    abstract String getSourceName();

    abstract String getHost();

    abstract String getPort();

    abstract String getUser();

    abstract String getPassword();

    void resetBackoff() {
        if (retryBackoff != null) {
            retryBackoff.reset();
        }
    }

    private void initPollSettings() {
        // All three settings are looked up by this agent's source type.
        timeout = profile.getSendRetryInterval(getSourceType());
        batchSize = profile.getSendRetryLimit(getSourceType());
        int threadCount = profile.getSendMaxSessions(getSourceType());
        // The processor gets the same interval that the polling loop uses.
        documentProcessor = new UnpackagerThreadManager(profile, threadCount, timeout);
        String suffix = new StringBuffer().append(timeout/1000).append("-").append(batchSize).append("-").append(threadCount).toString();
        displayAgent = new StringBuffer().append(POLLING_LABEL).append(" ").append(getSourceName()).append(" (").append(suffix).append(")").toString();
    }

    void wakeUp() {
        wakeRequested = true;
    }

    /**
     * Keeps polling for inbound documents until the agent is stopped.
     */
    public void run() {
        // Leftover documents are resumed once before the first poll.
        processIncompleteDocuments();
        while (!isActive()) {
            // The names are captured before polling so that waitForNextPoll can tell whether
            // setProfile replaced them in the meantime.
            String currentProfileName = profileName;
            String currentAgent = displayAgent;
            // When the memory and connection check fails, this round only shows the paused status
            // and then waits as usual.
            if (!CompanyRegistry.checkMemoryAndConnection(profile)) {
                ControllerLog.updateStatus(currentAgent, currentProfileName, ControllerDisplayWindow.PAUSED_LABEL);
            } else {
                checkForIncomingDocuments();
                ControllerLog.updateStatus(currentAgent, currentProfileName, ControllerDisplayWindow.IDLE_LABEL);
            }
            // Checked again after polling so a stop request skips the wait.
            if (isActive()) {
                break;
            }
            waitForNextPoll(currentProfileName, currentAgent);
        }
        // Uses the current labels, which may differ from the captured ones if setProfile ran.
        ControllerLog.updateStatus(displayAgent, profileName, ControllerDisplayWindow.STOPPED_LABEL);
    } // run

    /**
     * Restarts inbound documents whose rows, in table 22272, match this company and source type. A
     * row is deleted if table 5120 already has a row for its 22275 value, or if neither of its
     * files exists.
     */
    private void processIncompleteDocuments() {
        try {
            // Get the incomplete documents
            DbQuery dq = new DbQuery(DatabaseLoader.primaryDb, 22272);
            WhereClauseBuilder dqF = new WhereClauseBuilder(dq);
            // Select documents for the current company
            dqF.whereEquals(22273, profile.getCompanyId());
            dqF.and();
            // Select documents of the current source type
            dqF.whereEquals(22274, getSourceType());
            dq.setFilter(dqF);
            // Serialize access to the inbound document table
            synchronized (Toolbox.getSingleObject()) {
                dq.execute();
            }
            // Process each incomplete document
            Row dqR = dq.first();
            while (dqR != null) {
                String uid = dqR.getString(22272);
                if (DbTable.loadRowByColumn(5120, 5135, dqR.getString(22275)) != null) {
                    dq.deleteByRow(dqR);
                }
                else {
                    CopyableFile inboundXmlFile = new CopyableFile(dqR.getString(22276));
                    CopyableFile inboundOrigFile = new CopyableFile(dqR.getString(22277));
                    PackagingDocument doc = null;
                    // The working XML file is preferred, and the original file is used only when
                    // the XML file is missing.
                    if (inboundXmlFile.exists()) {
                        doc = UnpackagerThread.loadDocument(inboundXmlFile);
                        documentProcessor.startThread(doc, getSourceName(), inboundXmlFile, uid);
                    }
                    else if (inboundOrigFile.exists()) {
                        doc = UnpackagerThread.loadDocument(inboundOrigFile);
                        documentProcessor.startThread(doc, getSourceName(), inboundOrigFile, uid);
                    }
                    else {
                        // Original and working files have already been deleted
                        dq.deleteByRow(dqR);
                    }
                }
                // Checked after each row, so a stop request does not wait for the rest of the
                // backlog.
                if (isActive()) {
                    return;
                }
                dqR = dq.next();
            }
        }
        catch (Exception e) {
            // Any exception ends the scan, leaving the remaining rows for the next start, and is
            // logged once.
            EventLogger.logEvent(
                    profile,
                    null,
                    EventConstants.SOURCE_SERVER,
                    "InboundAgent",
                    "processIncompleteInboundDocuments",
                    EventConstants.EVENT_UNABLE_TO_PROCESS_INCOMPLETE_INBOUND,
                    7027,
                    "Check previously logged inbound document",
                    null,
                    e,
                    true);
        }
    }

    /**
     * Connects, receives and unpackages the waiting documents.
     *
     * @return whether any documents were received
     */
    private boolean checkForIncomingDocuments() {
        boolean pulled = false;
        // Skip while backing off after a failed attempt
        if (retryBackoff.isBackingOff() && retryBackoff.getNextRetryMillis() > System.currentTimeMillis()) {
            return false;
        }
        ControllerLog.updateStatus(displayAgent, profileName, ControllerDisplayWindow.RUNNING_LABEL);
        try {
            connection = ControllerDb.getCachedConnection(getSourceName(), profile);
            int counter = 0;
            int deleteCount = 0;
            // Holds the connection lock from connect through the final delete, so other threads
            // that lock the same object cannot interleave with this sequence.
            synchronized (connection) {
                connection.connect(getHost(), getPort());
                if (connection.authenticationRequiredToReceive()) {
                    connection.authenticate(getUser(), getPassword(), 0);
                }
                connection.setDisplayAgentReceive(displayAgent);
                connection.setDisplayAgentIdReceive(displayAgentId);
                Vector documentList = connection.receive(false, batchSize);
                if (documentList != null) {
                    counter = documentList.size();
                }

                if (counter > 0) {
                    pulled = true;
                    for (int i = 0; i < counter; i++) {
                        ControllerLog.updateStatus(displayAgent, profileName,
                                new StringBuffer().append("start unpackaging (").append(i + 1).append(")").toString());
                        // Always reads element 0 and removes it after unpackaging, so the list is
                        // consumed front to back and i only counts for the status text.
                        PackagingDocument document = (PackagingDocument)documentList.elementAt(0);
                        boolean deletedOnArrival =
                                documentProcessor.unpackage(document, getSourceType(), getSourceName());
                        // A document is deleted on the spot only if unpackage returned true and
                        // the connection uses immediate delete; deleteCount records these deletes.
                        if (deletedOnArrival
                                && connection.usesImmediateDelete()) {
                            deleteCount++;
                            connection.delete(1);
                        }
                        documentList.removeElementAt(0);
                    }
                }

                // Deletes whatever was not deleted one by one. For example, 5 received with 2
                // deleted immediately gives delete(3), and with immediate delete off all 5 are
                // deleted here.
                if (counter - deleteCount > 0) {
                    connection.delete(counter - deleteCount);
                }
            }
            // Reached only when the whole receive succeeded, and it clears any earlier backoff.
            resetBackoff();
        }
        catch (ConnectionException ce) {
            // Both failure paths schedule the next attempt one poll interval away and log the
            // source name, with code 4001 for connection errors and 7007 for anything else.
            retryBackoff.scheduleNext(timeout);
            EventLogger.logEvent(
                    profile,
                    null,
                    EventConstants.SOURCE_INBOUND,
                    "InboundAgent",
                    "checkForIncomingDocuments(1)",
                    getSourceName(),
                    4001,
                    null,
                    null,
                    ce,
                    true);
        }
        catch (Exception e) {
            retryBackoff.scheduleNext(timeout);
            EventLogger.logEvent(
                    profile,
                    null,
                    EventConstants.SOURCE_INBOUND,
                    "InboundAgent",
                    "checkForIncomingDocuments(2)",
                    getSourceName(),
                    7007,
                    null,
                    null,
                    e,
                    true);
        }
        finally {
            // Runs on success and on failure, so the connection is not left open between polls.
            try {
                if (connection != null) {
                    synchronized (connection) {
                        if (connection.connected()) {
                            connection.disconnect();
                        }
                    }
                }
            } catch (UnableToDisconnectException e) {
                // A failed disconnect is only printed in debug mode and does not change the
                // result.
                Toolbox.printStackTraceIfDebugMode(e);
            }
        }
        return pulled;
    } // checkForIncomingDocuments

    /**
     * Sleeps in one-second steps and returns when the interval or the backoff ends, when the agent
     * stops, or when a wake finds that the labels changed.
     */
    private void waitForNextPoll(String previousProfileName, String previousAgent) {
        long previousCheckmark = System.currentTimeMillis();
        int poundTime = 0;
        while (!isActive()) {
            // A wake always clears the backoff, but it returns early only if setProfile changed
            // the labels. Otherwise waiting continues until the normal interval runs out.
            if (wakeRequested) {
                wakeRequested = false;
                retryBackoff.reset();
                if (!profileName.equals(previousProfileName)
                        || !displayAgent.equals(previousAgent)) {
                    // The old label is marked stopped so that the display does not keep a stale
                    // entry once the name changes.
                    ControllerLog.updateStatus(previousAgent, previousProfileName, ControllerDisplayWindow.STOPPED_LABEL);
                    if (!CompanyRegistry.checkMemoryAndConnection(profile)) {
                        ControllerLog.updateStatus(displayAgent, profileName, ControllerDisplayWindow.PAUSED_LABEL);
                        return;
                    }
                    else {
                        ControllerLog.updateStatus(displayAgent, profileName, ControllerDisplayWindow.IDLE_LABEL);
                        return;
                    }
                }
            }
            try {
                Thread.sleep(1000);
            } catch (InterruptedException ie) {
                //notused,ignored
            }
            // During backoff, the wait ends at the retry time, not after a full interval.
            if (retryBackoff.isBackingOff()) {
                if (System.currentTimeMillis() >= retryBackoff.getNextRetryMillis()) {
                    break;
                }
                continue;
            }
            // With a 30000 ms interval this keeps waiting for about 30 one-second sleeps. A clock
            // set backwards makes the first condition false and ends the wait.
            if (System.currentTimeMillis() >= previousCheckmark
                    && System.currentTimeMillis() - previousCheckmark < timeout) {
                // Keep waiting
            }
            else {
                // Poll interval elapsed (or the clock went backwards)
                break;
            }
        }
    }

    /**
     * Stops the document processor first, so unpackaging threads are shut down along with the
     * polling thread.
     */
    public void cancel() {
        if (documentProcessor != null) {
            documentProcessor.shutdown();
        }
        super.cancel();
    }
}
