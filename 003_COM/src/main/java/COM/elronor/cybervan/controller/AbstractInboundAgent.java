/*
 * Polls one inbound transport for a profile on its own thread and hands each received document to
 * an UnpackagerThreadManager. A subclass constructor sets profile and then calls the base
 * initialize(), which creates the display name and poll timer. It then calls its own initialize(),
 * which fills protocolType, sourceType and the four connection strings and ends in configure().
 * run() first restarts documents still listed in the database for this profile and protocol. It
 * then repeats a pass of memory check and poll, followed by a wait in one-second ticks, until
 * isActive() returns true. A failed poll pushes the next attempt pollInterval ahead through the
 * shared RetryBackoff, and a successful poll clears it.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClause;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.ConnectionException;
import com.elronor.transport.ConnectionInterface;
import com.elronor.transport.UnableToDisconnectException;

import java.util.Vector;

/**
 * Base inbound poller. Subclasses supply the transport-specific settings.
 */
public abstract class AbstractInboundAgent extends ManagedThread {
    /**
     * Private here; each subclass also stores the same manager in its own context field.
     */
    private final ProcessingThreadManager context;
    protected final String label = "Inbound polling";
    protected String profileName;
    protected String displayName;
    /**
     * Milliseconds: run() compares it with elapsed System.currentTimeMillis(), and configure()
     * divides it by 1000 for display.
     */
    protected long pollInterval;
    /**
     * Maximum number of documents asked for in one receive() call.
     */
    protected int batchSize;
    Company profile;
    ConnectionInterface connection;
    String sourceType;
    String serverAddress;
    String serverPort;
    String userName;
    String userPassword;
    String statusText;
    int protocolType;
    UnpackagerThreadManager processor;
    /**
     * Created only by the base initialize(). A failed poll schedules a retry time on it, and both
     * run()'s wait loop and checkForIncomingDocuments() honour that time while it is backing off.
     */
    private RetryBackoff pollTimer;
    /**
     * Set by requestReload() and cleared by run(), which applies it during the wait between polls,
     * within about one tick, and never in the middle of a poll.
     */
    boolean reloadRequested;

    protected AbstractInboundAgent(ProcessingThreadManager manager) {
        context = manager;
    }

    /**
     * Reads profile, so callers must assign profile first; the subclass constructors do so before
     * calling super.initialize(). statusText stays a placeholder until configure() replaces it.
     */
    protected void initialize() {
        profileName = Toolbox.getProfileNameForDisplay(profile.getName(), profile.getId());
        displayName = ORMLib.getText("cyc_id_1_378");
        statusText = "?-?-?";
        pollTimer = new RetryBackoff();
    }

    /**
     * The null check covers calls made before the base initialize() has created the timer.
     */
    public void resetPollTimer() {
        if (pollTimer != null) {
            pollTimer.reset();
        }
    }

    /**
     * Example: pollInterval 60000, batchSize 5 and maxUnpackagers 2 give statusText "60-5-2" and a
     * displayName of label, sourceType and "(60-5-2)". Each call builds a new
     * UnpackagerThreadManager and replaces processor with it.
     */
    protected void configure() {
        profileName = Toolbox.getProfileNameForDisplay(profile.getName(), profile.getId());
        pollInterval = profile.getSendRetryInterval(protocolType);
        batchSize = profile.getSendRetryLimit(protocolType);
        int maxUnpackagers = profile.getSendMaxSessions(protocolType);
        processor = new UnpackagerThreadManager(profile, maxUnpackagers, pollInterval);
        statusText = new StringBuffer().append(pollInterval / 1000L).append("-")
                .append(batchSize).append("-").append(maxUnpackagers).toString();
        displayName = new StringBuffer().append(label).append(" ").append(sourceType)
                .append(" (").append(statusText).append(")").toString();
    }

    /**
     * Only sets a flag; the reload itself runs later on the polling thread.
     */
    public void requestReload() {
        reloadRequested = true;
    }

    @Override
    public void run() {
        int sleepTicks = 0;
        // Status updates are posted under these names. Keeping the last pair lets a reload mark
        // the old entry stopped before it posts under the new names.
        String lastProfile = profileName;
        String lastDisplay = displayName;
        boolean paused = false;
        // Runs once before the first poll. If isActive() becomes true during it, the loop is never
        // entered and the thread goes straight to stopped.
        processIncompleteDocuments();
        while (!isActive()) {
            try {
                ControllerLog.updateStatus(lastDisplay, lastProfile,
                        ControllerDisplayWindow.RUNNING_LABEL);
                // When the memory check fails, the pass skips polling and shows paused; the next
                // pass tries again after the usual wait.
                if (!ControllerState.checkMemory(ProcessingThreadManager.getProfile(context))) {
                    ControllerLog.updateStatus(lastDisplay, lastProfile,
                            ControllerDisplayWindow.PAUSED_LABEL);
                    paused = true;
                } else {
                    checkForIncomingDocuments();
                    ControllerLog.updateStatus(lastDisplay, lastProfile,
                            ControllerDisplayWindow.IDLE_LABEL);
                    paused = false;
                }
                if (!isActive()) {
                    // Waits in one-second ticks so that a cancel or reload is noticed within about
                    // a second rather than after a full pollInterval.
                    long startTime = System.currentTimeMillis();
                    sleepTicks = 0;
                    while (!isActive()) {
                        if (reloadRequested) {
                            reloadRequested = false;
                            pollTimer.reset();
                            // Dispatches to the subclass initialize(), which re-reads the
                            // connection settings and calls configure(). This rebuilds
                            // pollInterval, batchSize, processor and displayName; the base
                            // initialize() and its timer creation are not run again.
                            initialize();
                            profileName = Toolbox.getProfileNameForDisplay(profile.getName(), profile.getId());
                            if (!profileName.equals(lastProfile) || !displayName.equals(lastDisplay)) {
                                ControllerLog.updateStatus(lastDisplay, lastProfile, ControllerDisplayWindow.STOPPED_LABEL);
                                lastProfile = profileName;
                                lastDisplay = displayName;
                                if (paused) {
                                    ControllerLog.updateStatus(lastDisplay, lastProfile, ControllerDisplayWindow.PAUSED_LABEL);
                                } else {
                                    ControllerLog.updateStatus(lastDisplay, lastProfile, ControllerDisplayWindow.IDLE_LABEL);
                                }
                            }
                        }
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException ex) {
                        }
                        // While backing off, the wait ends at the scheduled retry time and
                        // pollInterval is ignored. Otherwise it ends after pollInterval (about 60
                        // ticks for 60000) or at once if the clock has moved back before
                        // startTime.
                        if (pollTimer.isBackingOff()) {
                            if (System.currentTimeMillis() >= pollTimer.getNextRetryMillis()) {
                                break;
                            }
                        } else if (System.currentTimeMillis() < startTime
                                || System.currentTimeMillis() - startTime >= pollInterval) {
                            break;
                        }
                    }
                    // Returns to the loop test, which starts the next pass unless isActive() now
                    // returns true.
                    continue;
                }
            } catch (Exception ex) {
                // Any other error waits one tick and then goes to the next pass.
                Toolbox.printStackTraceIfDebugMode(ex);
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ie) {
                }
                continue;
            }
            // Reached only when isActive() became true during the pass, which ends the thread.
            break;
        }
        // Posted under the last names so that the stopped entry matches the one shown as running.
        ControllerLog.updateStatus(lastDisplay, lastProfile, ControllerDisplayWindow.STOPPED_LABEL);
    }

    private void processIncompleteDocuments() {
        try {
            // pending inbound documents of this profile and transport
            DbTable documents = new DbTable(SystemDatabase.dbConnection, 22272);
            WhereClause filter = new WhereClause(documents);
            // Restricts rows to this profile's id and this agent's protocolType, so each agent
            // restarts only its own documents.
            filter.addColumnCondition(22273, WhereClause.EQUALS,
                    ProcessingThreadManager.getProfileId(context));
            filter.addLogical(WhereClause.AND);
            filter.addColumnCondition(22274, WhereClause.EQUALS, Integer.toString(protocolType));
            documents.setFilter(filter);
            // The selection runs under the lock from Toolbox.getSingleObject(), so it does not
            // overlap other code that holds that same lock.
            synchronized (Toolbox.getSingleObject()) {
                documents.selectAll();
            }
            DbRecord row = documents.firstRow();
            while (row != null) {
                String documentId = row.getValue(22272);
                // When a matching row exists in table 5120 on column 5135, this row is deleted and
                // its files are not restarted.
                if (DbTable.loadRowByColumn(5120, 5135, row.getValue(22275)) != null) {
                    documents.deleteByRow(row);
                } else {
                    CopyableFile backup = new CopyableFile(row.getValue(22276));
                    CopyableFile temp = new CopyableFile(row.getValue(22277));
                    PackagingDocument document = null;
                    // The file named in column 22276 wins when both files exist. When neither
                    // exists, the row is dropped because there is nothing to restart.
                    if (backup.exists()) {
                        document = UnpackagerThread.loadDocument(backup);
                        processor.startThread(document, sourceType, backup, documentId);
                    } else if (temp.exists()) {
                        document = UnpackagerThread.loadDocument(temp);
                        processor.startThread(document, sourceType, temp, documentId);
                    } else {
                        documents.deleteByRow(row);
                    }
                }
                // Checked after each row so that a cancel stops the restart partway; rows not yet
                // reached stay in the table.
                if (isActive()) {
                    return;
                }
                row = documents.nextRow();
            }
        } catch (Exception ex) {
            // Any exception ends the whole scan and leaves the remaining rows in place.
            EventLogger.logEvent(ProcessingThreadManager.getProfile(context), null,
                    EventConstants.SOURCE_SERVER, "InboundAgent",
                    "processIncompleteInboundDocuments",
                    EventConstants.EVENT_UNABLE_TO_PROCESS_INCOMPLETE_INBOUND, 7027,
                    "Check previously logged inbound document", null, ex, true);
        }
    }

    private boolean checkForIncomingDocuments() {
        boolean foundDocument = false;
        // Returns at once without connecting while a retry time set by an earlier failure is still
        // in the future.
        if (pollTimer.isBackingOff() && pollTimer.getNextRetryMillis() > System.currentTimeMillis()) {
            return false;
        }
        try {
            connection = ControllerDb.getCachedConnection(sourceType,
                    ProcessingThreadManager.getProfile(context));
            int deleteCount = 0;
            int receivedCount = 0;
            // The connection comes from a cache, so it is locked for the whole session and again
            // for the disconnect.
            synchronized (connection) {
                connection.connect(serverAddress, serverPort);
                if (connection.authenticationRequiredToReceive()) {
                    connection.authenticate(userName, userPassword, 0);
                }
                connection.setDisplayAgentReceive(displayName);
                connection.setDisplayAgentIdReceive(ProcessingThreadManager.getProfileDisplayName(context));
                Vector documents = connection.receive(false, batchSize);
                if (documents != null) {
                    receivedCount = documents.size();
                }
                if (receivedCount > 0) {
                    foundDocument = true;
                    for (int i = 0; i < receivedCount; i++) {
                        // Always reads and then removes the head element, so i only counts
                        // iterations and each document is handled once.
                        PackagingDocument document = (PackagingDocument) documents.elementAt(0);
                        // A document is deleted at the source right away only if unpackaging
                        // returned true and the transport deletes immediately.
                        if (processor.unpackage(document, protocolType, sourceType)
                                && connection.usesImmediateDelete()) {
                            connection.delete(1);
                            deleteCount++;
                        }
                        documents.removeElementAt(0);
                    }
                }
                // Deletes the rest in one call: 5 received with 3 deleted one by one gives
                // delete(2).
                if (receivedCount - deleteCount > 0) {
                    connection.delete(receivedCount - deleteCount);
                }
            }
            // Reached only when the whole session ran without an exception; clears any backoff.
            resetPollTimer();
        } catch (ConnectionException ex) {
            // Connection failures and other failures both push the next attempt pollInterval
            // ahead. They differ only in the logged method tag and code.
            pollTimer.scheduleNext(pollInterval);
            EventLogger.logEvent(ProcessingThreadManager.getProfile(context), null,
                    EventConstants.SOURCE_INBOUND, "InboundAgent",
                    "checkForIncomingDocuments(1)", sourceType, 4001, null, null, ex, true);
        } catch (Exception ex) {
            pollTimer.scheduleNext(pollInterval);
            EventLogger.logEvent(ProcessingThreadManager.getProfile(context), null,
                    EventConstants.SOURCE_INBOUND, "InboundAgent",
                    "checkForIncomingDocuments(2)", sourceType, 7007, null, null, ex, true);
        } finally {
            // Runs on success and on failure, and disconnects only if still connected. A failed
            // disconnect is printed only in debug mode and does not change the result.
            try {
                if (connection != null) {
                    synchronized (connection) {
                        if (connection.connected()) {
                            connection.disconnect();
                        }
                    }
                }
            } catch (UnableToDisconnectException ex) {
                Toolbox.printStackTraceIfDebugMode(ex);
            }
        }
        return foundDocument;
    }

    @Override
    public void cancel() {
        // Stops the unpackager threads before the base cancel. processor is null only if
        // configure() never ran.
        if (processor != null) {
            processor.shutdown();
        }
        super.cancel();
    }
}
