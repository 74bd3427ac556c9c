/*
 * Repeats delivery of one outbound document to its receiving partner until the document is
 * acknowledged or its attempt limit is reached. A constructor copies the document's fields into
 * the task and sets the first due time. The scheduler orders tasks by getSortValue and calls
 * dispatch, which either starts a worker thread running run, logs the limit, or queues a clone one
 * minute later. run rebuilds the document from the stored fields or file, sends it through
 * resendDocument, and queues a clone for the next attempt while a receipt is still required. The
 * thread slot that dispatch takes with tryAcquire is given back by release, either in dispatch or
 * at the end of run.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.CompanyId;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.api.SecurityLevel;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.packager.PackagerSecurityException;
import com.elronor.packaging.PackagingDocument;
import com.elronor.schedule.ScheduledTask;
import com.elronor.transport.ConnectionException;
import com.elronor.transport.ConnectionInterface;

import java.io.FileInputStream;
import java.util.Date;

/**
 * The task object is both the scheduled entry and the Runnable handed to the worker thread; clones
 * carry it into later scheduling rounds.
 */
public class ResendTask extends ManagedTask implements Cloneable, ControllerConstants2,
        ControllerConstants, ScheduledTask, DataListener {
    /**
     * The partner is found from the document's receiver id. The limit and interval default to the
     * partner's getPollInterval and getPollTime values. An IntegrationDocumentImpl with a positive
     * retry interval or timeout overrides them: retry interval 5 and timeout 120000 give a limit
     * of 5 and an interval of 120000 ms. A zero or negative value keeps the partner default.
     */
    public ResendTask(Company company, IntegrationDocument document) {
        _compThisCompany = company;
        _strThisCompany = _compThisCompany.getId();
        _ptTarget = CompanyRegistry.findPartnerForId(document.getReceiverId());
        _nMaxResends = _ptTarget.getPollInterval();
        _lResendInterval = _ptTarget.getPollTime();
        if (document instanceof IntegrationDocumentImpl) {
            if (((IntegrationDocumentImpl) document).getRetryInterval() > 0) {
                _nMaxResends = ((IntegrationDocumentImpl) document).getRetryInterval();
            }
            if (((IntegrationDocumentImpl) document).getTimeoutMillis() > 0L) {
                _lResendInterval = ((IntegrationDocumentImpl) document).getTimeoutMillis();
            }
        }
        loadDocument(document);
    }

    /**
     * Takes the interval and limit as given, without consulting the partner's settings or the
     * document's overrides.
     */
    public ResendTask(Company company, IntegrationDocument document, long resendInterval,
            int maxResends) {
        _compThisCompany = company;
        _strThisCompany = _compThisCompany.getId();
        _ptTarget = CompanyRegistry.findPartnerForId(document.getReceiverId());
        _nMaxResends = maxResends;
        _lResendInterval = resendInterval;
        loadDocument(document);
    }

    /**
     * Copies every field needed later, so buildDocument can recreate the document without the
     * original object. It must run after _lResendInterval is set, because initSortTime adds that
     * interval to the last update time.
     */
    private void loadDocument(IntegrationDocument document) {
        _strUniqueId = document.getUniqueId();
        _strControlId = document.getControlId();
        _nSecurityLevel = document.getSecurityLevel();
        _strCorrelationId = document.getCorrelationId();
        _strRefToMessId = document.getRefToMessageId();
        _strOriginalOrName = document.getOriginalName();
        _strType = document.getType().getType();
        _strPath = document.getPath();
        _ediReceiverId = document.getReceiverId();
        _nOriginalSize = document.getOriginalSize();
        _strPartName = document.getName();
        _strTransport = document.getTransport();
        _strFileSep = Toolbox.getServerFileSeparator();
        // Control id "C1" and unique id "U9" give "C1-U9". The key labels this document's status
        // lines and is the event text in the generic failure logs.
        _strDocumentKey = (_strControlId + '-' + _strUniqueId);
        initSortTime();
        // A new task never forces a resend and starts with no back-off in progress.
        _bForceResend = false;
        _retryBackoff = new RetryBackoff();
    }

    /**
     * Called by the scheduler when the task is due. Nothing happens when isInProgress reports true
     * for the unique id, unless a resend is forced.
     */
    public void dispatch() {
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
            System.out.println("[debugthreads] entered ResendRequest.execute.");
        }
        boolean acknowledged = DatabaseLoader.isInProgress(_strUniqueId);
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
            System.out.println("[debugthreads] ResendRequest _bForceResend = " + _bForceResend
                    + ".");
            System.out.println("[debugthreads] ResendRequest acknowledged = " + acknowledged + ".");
        }
        if (_bForceResend || !acknowledged) {
            // A thread slot must be obtained first. On success the slot stays held until run calls
            // release, or it is released below when the limit is hit.
            if (ThreadGroupManager.tryAcquire()) {
                int attemptCount = DatabaseLoader.getAttemptCount(_strUniqueId);
                // The limit is inclusive. With _nMaxResends 3, attempt counts 0 through 3 start a
                // send and count 4 takes the limit branch. A forced resend ignores the count.
                if (_bForceResend || attemptCount <= _nMaxResends) {
                    ThreadGroupManager.newThread(5, this,
                            5, "Resend").start();
                    // Force applies to one start only. Setting _bLimitWarningIssued afterwards
                    // means a later limit hit on this object logs no limit event.
                    if (_bForceResend) {
                        _bForceResend = false;
                        _bLimitWarningIssued = true;
                    }
                } else {
                    // On hitting the limit the document is marked acknowledged and a limit event
                    // is logged, unless the flag is already set. This branch queues no new task,
                    // so resending stops here.
                    if (!_bLimitWarningIssued) {
                        DocumentUtils.currentDate();
                        DocumentEventLogger.markDocumentAcknowledged(_strUniqueId);
                        EventLogger.logEvent(_compThisCompany, _ptTarget,
                                EventConstants.SOURCE_RESEND, "ResendRequest", "execute",
                                EventConstants.EVENT_RESEND_LIMIT_REACHED, 4002, null, null, null,
                                true);
                    }
                    // Gives back the slot taken above, since no thread will run.
                    ThreadGroupManager.release();
                }
            } else {
                if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
                    System.out.println("[debugthreads] ResendRequest going back on schedulables queue.");
                }
                // No slot was free, so a copy of the task is queued to run one minute from now in
                // place of this object. A clone failure is only printed.
                ResendTask resendRequest = null;
                try {
                    resendRequest = (ResendTask) clone();
                } catch (Exception e) {
                    Toolbox.printStackTraceIfDebugMode(e);
                }
                resendRequest.rescheduleInOneMinute();
                CompanyRegistry.scheduler.addTask(resendRequest);
            }
        }
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
            System.out.println("[debugthreads] exit ResendRequest.execute.");
        }
    }

    /**
     * The scheduler's ordering key: the due time in epoch milliseconds.
     */
    public long getSortValue() {
        return _timeSort.getTime();
    }

    public String getSortValueAsString() {
        return Long.toString(_timeSort.getTime());
    }

    /**
     * Makes the next dispatch skip both the acknowledged check and the attempt limit.
     */
    public void setForceResend(boolean b) {
        _bForceResend = b;
    }

    /**
     * Worker thread body started by dispatch. The follow-up request is cloned before
     * resendDocument runs, and only if buildDocument returned a document. A missing data file
     * therefore ends the resend cycle.
     */
    public void run() {
        setName(ORMStrUtil.formatMessage(ORMLib.getText(
                "cyc_id_2_62"), ORMUtil.getLocale(),
                _strUniqueId));
        ControllerLog.updateStatus(ORMStrUtil.formatMessage(ORMLib.getText(
                "cyc_id_2_63"), ORMUtil.getLocale(),
                _strThisCompany), _strDocumentKey, ORMLib.getText(
                "cyc_id_5_1"));
        ResendTask nextRequest = null;
        IntegrationDocumentImpl document = null;
        try {
            document = buildDocument();
            if (document != null) {
                nextRequest = (ResendTask) clone();
                resendDocument(document);
            }
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }
        ControllerLog.updateStatus(ORMStrUtil.formatMessage(ORMLib.getText(
                "cyc_id_2_65"), ORMUtil.getLocale(),
                _strThisCompany), _strDocumentKey, ControllerDisplayWindow.IDLE_LABEL);
        // Queues the follow-up with a new due time when there is no partner or the document still
        // requires a receipt; otherwise the cycle ends here.
        if (nextRequest != null && (_ptTarget == null || document.requiresReceipt())) {
            nextRequest.updateSortTimeForRetry();
            CompanyRegistry.scheduler.addTask(nextRequest);
        }
        // Releases the slot acquired in dispatch. This must happen even when building or sending
        // failed, which is why those failures are caught above rather than thrown.
        ThreadGroupManager.release();
        logEnd();
    }

    /**
     * Runs its steps in order: waits until checkMemoryAndConnection passes, polling each second,
     * then packages the document, records delivery, gets and connects the partner connection,
     * authenticates, sends, records success and disconnects. Failures are logged rather than
     * thrown, so run can still release its slot.
     */
    private void resendDocument(IntegrationDocumentImpl document) {
        ConnectionInterface connection = null;
        try {
            while (!CompanyRegistry.checkMemoryAndConnection(_compThisCompany)) {
                Thread.sleep(1000L);
            }
            PackagingDocument packagerDocument = _ptTarget.packageDocument(_compThisCompany, document,
                    _nSecurityLevel, false, true, true);
            DocumentEventLogger.recordDocumentDelivered(_compThisCompany,
                    EventConstants.SOURCE_RESEND, packagerDocument, DocumentUtils.currentDate(),
                    true);
            ControllerLog.updateStatus(ORMStrUtil.formatMessage(ORMLib.getText(
                    "cyc_id_2_66"), ORMUtil.getLocale(),
                    _strThisCompany), _strDocumentKey, ORMLib.getText(
                    "cyc_id_5_2"));
            connection = _ptTarget.getConnection(_compThisCompany);
            ControllerLog.updateStatus(ORMStrUtil.formatMessage(ORMLib.getText(
                    "cyc_id_2_68"), ORMUtil.getLocale(),
                    _strThisCompany), _strDocumentKey, ORMLib.getText(
                    "cyc_id_5_1"));
            connection.connect(_ptTarget.getTransportHost(_compThisCompany),
                    _ptTarget.getTransportPath());
            TransportAgent.authenticateUser2(_compThisCompany, _ptTarget, connection,
                    _ptTarget.getTransportHost(_compThisCompany));
            connection.send(packagerDocument);
            TransportAgent.recordSuccessfulSend(connection, _compThisCompany, _ptTarget,
                    packagerDocument, false);
            connection.disconnect();
            // The back-off is cleared only after a full successful send.
            if (_retryBackoff.isBackingOff()) {
                _retryBackoff.reset();
            }
        } catch (RecordInputStream e) {
            Toolbox.printStackTraceIfDebugMode(e);
            InterchangeEventDescription eventDescription = EventLogger.logEvent(_compThisCompany,
                    _ptTarget, EventConstants.SOURCE_RESEND,
                    "ResendRequest", "resendDocument(1)",
                    EventConstants.EVENT_UNLICENSED_BUSINESS_PROTOCOL_SEND,
                    3008, null, document, e, true);
            RejectStorage.rejectDocument(_compThisCompany, document,
                    EventConstants.SOURCE_RESEND, EventConstants.SOURCE_RESEND,
                    3008, eventDescription, new CopyableFile(document.getPath()),
                    false);
            DocumentEventLogger.deleteInboundRecord(_compThisCompany,
                    document.getUniqueId());
        } catch (ConnectionException e) {
            // Connection failures start the back-off, so the next due time comes from RetryBackoff
            // instead of the fixed interval.
            _retryBackoff.scheduleNow();
            EventLogger.logEvent(_compThisCompany, _ptTarget, EventConstants.SOURCE_RESEND,
                    "ResendRequest", "resendDocument(2)",
                    EventConstants.EVENT_UNABLE_TO_SEND, 7042, null,
                    document, e, true);
        } catch (Exception e) {
            _retryBackoff.scheduleNow();
            int errorNum = 7042;
            // Packaging security failures are logged with error number 3013 instead of 7042.
            if (e instanceof PackagerSecurityException) {
                errorNum = 3013;
            }
            EventLogger.logEvent(_compThisCompany, _ptTarget, EventConstants.SOURCE_RESEND,
                    "ResendRequest", "resendDocument(3)",
                    _strDocumentKey, errorNum, null, document, e, true);
        } catch (Error e) {
            // Errors are caught too, so a failing send still reaches the connection release and
            // status reset below.
            _retryBackoff.scheduleNow();
            EventLogger.logEvent(_compThisCompany, _ptTarget, EventConstants.SOURCE_RESEND,
                    "ResendRequest", "resendDocument(4)",
                    _strDocumentKey, 7042, null, document, e, true);
        }
        // The connection is handed back whether the send succeeded or failed. It stays null when
        // the failure came before getConnection, as in packaging.
        if (connection != null) {
            ControllerDb.releaseConnection(connection);
        }
        ControllerLog.updateStatus(ORMStrUtil.formatMessage(ORMLib.getText(
                "cyc_id_2_68"), ORMUtil.getLocale(),
                _strThisCompany), _strDocumentKey, ControllerDisplayWindow.IDLE_LABEL);
    }

    /**
     * The first due time counts from the document's last database update. A last update at
     * 1,000,000 ms plus an interval of 300,000 gives 1,300,000; an update older than one interval
     * puts the due time in the past.
     */
    private void initSortTime() {
        long longTime = DatabaseLoader.getLastUpdate(_strUniqueId)
                + _lResendInterval;
        _timeSort = new Date(longTime);
    }

    /**
     * The next attempt normally falls one interval after now. While back-off is active, its
     * getNextRetryMillis value replaces that and is used as an absolute time, not an offset.
     */
    private void updateSortTimeForRetry() {
        long longTime = System.currentTimeMillis() + _lResendInterval;
        if (_retryBackoff.isBackingOff()) {
            longTime = _retryBackoff.getNextRetryMillis();
        }
        _timeSort = new Date(longTime);
    }

    /**
     * Used when no thread slot was free: the task falls due 60,000 ms from now.
     */
    private void rescheduleInOneMinute() {
        long longTime = System.currentTimeMillis() + 60000L;
        _timeSort = new Date(longTime);
    }

    /**
     * Sets the due time to now.
     */
    public void resetSortTime() {
        _timeSort = new Date(System.currentTimeMillis());
    }

    /**
     * Recreates the document from the stored fields. The four profile and certificate types come
     * from the company's packager factories and read no file; every other type is read from the
     * stored path. It returns null when the data file no longer exists. On any exception it logs
     * the construction event and returns whatever was built so far, possibly null.
     */
    private IntegrationDocumentImpl buildDocument() {
        IntegrationDocumentImpl document = null;
        try {
            // Generated documents use their correlation id for both correlation values and the
            // partner id as receiver.
            if (_strType.equals("PROFILE")) {
                document = _compThisCompany.createPackager();
                document.setUniqueId(_strUniqueId);
                document.initCorrelation(_strCorrelationId, _strCorrelationId);
                document.setReceiverEdiId(_ptTarget.getId());
            } else if (_strType.equals("CERTIFICATE")) {
                document = _compThisCompany.createDefaultPackager();
                document.setUniqueId(_strUniqueId);
                document.initCorrelation(_strCorrelationId, _strCorrelationId);
                document.setReceiverEdiId(_ptTarget.getId());
            } else if (_strType.equals("CERTIFICATE (sign)")) {
                document = _compThisCompany.createSigningPackager();
                document.setUniqueId(_strUniqueId);
                document.initCorrelation(_strCorrelationId, _strCorrelationId);
                document.setReceiverEdiId(_ptTarget.getId());
            } else if (_strType.equals("CERTIFICATE (encrypt)")) {
                document = _compThisCompany.createEncryptingPackager();
                document.setUniqueId(_strUniqueId);
                document.initCorrelation(_strCorrelationId, _strCorrelationId);
                document.setReceiverEdiId(_ptTarget.getId());
            } else {
                // Each constructor below gets a name made of the domain name, the server file
                // separator and the file's own name: "d", "/" and "a.edi" give "d/a.edi".
                CopyableFile dataFile = new CopyableFile(_strPath);
                if (!dataFile.exists()) {
                    return null;
                }
                FileInputStream fileStream = new FileInputStream(dataFile);
                try {
                if (_strType.equals("BINARY")) {
                    document = new IntegrationDocumentImpl(_compThisCompany, fileStream,
                            CompanyRegistry.domainName + _strFileSep + dataFile.getName(), _strOriginalOrName);
                } else if (_strType.equals("EDIFACT")) {
                    document = new EDIFACTDocument(_compThisCompany, fileStream,
                            CompanyRegistry.domainName + _strFileSep + dataFile.getName(), _strOriginalOrName);
                } else if (_strType.equals("X12")) {
                    document = new X12Document(_compThisCompany, fileStream,
                            CompanyRegistry.domainName + _strFileSep + dataFile.getName(), true, _strOriginalOrName);
                } else if (_strType.equals("TRADACOMS")) {
                    document = new TRADACOMSDocument(_compThisCompany, fileStream,
                            CompanyRegistry.domainName + _strFileSep + dataFile.getName(), _strOriginalOrName);
                } else if (_strType.equals("XML")) {
                    // XML first tries McdDocumentLoader.loadDocument on the file. If that throws,
                    // it falls back to building a document from the already opened stream.
                    try {
                        document = McdDocumentLoader.loadDocument(
                                _compThisCompany, dataFile, _strUniqueId, _strUniqueId);
                    } catch (Exception e) {
                        Toolbox.printStackTraceIfDebugMode(e);
                        document = new McdDocumentLoader(_compThisCompany, fileStream,
                                CompanyRegistry.domainName + _strFileSep + dataFile.getName(), _strOriginalOrName);
                    }
                }
                } finally {
                    // The stream is closed whether construction succeeded or threw.
                    fileStream.close();
                }
                // File-based documents get their stored identity back. A type that matches none of
                // the branches leaves the document null, and this block is skipped.
                if (document != null) {
                    document.setSenderEdiId(_compThisCompany.getId());
                    document.setUniqueId(_strUniqueId);
                    // ebXML and RosettaNet documents also get the unique id as their file format.
                    if (document.isEbXml() || document.isRosettaNet()) {
                        document.setFileFormat(_strUniqueId);
                    }
                    document.initCorrelation(_strCorrelationId, _strRefToMessId);
                    document.setPath(dataFile.getPath());
                    // A stored receiver id wins; the partner id is used only when none was
                    // recorded.
                    if (_ediReceiverId != null) {
                        document.setReceiverId(_ediReceiverId);
                    } else {
                        document.setReceiverEdiId(_ptTarget.getId());
                    }
                    document.setOriginalSize(_nOriginalSize);
                    document.setPartName(_strPartName);
                    document.setTransport(_strTransport);
                }
                // A matching earlier transfer record overrides the true ids, the display name and
                // the correlation pair with the values in its columns.
                DbRecord previousTransfer = lookupTrueIds(document);
                if (previousTransfer != null) {
                    document.getReceiverId().setTrueId(previousTransfer.getValue(5148));
                    document.getSenderId().setTrueId(previousTransfer.getValue(5146));
                    document.setPartDisplayName(previousTransfer.getValue(5124));
                    document.initCorrelation(previousTransfer.getValue(5153),
                            previousTransfer.getValue(5154));
                }
            }
        } catch (Exception e) {
            EventLogger.logEvent(_compThisCompany, _ptTarget, EventConstants.SOURCE_RESEND,
                    "ResendRequest", "buildDocument",
                    EventConstants.EVENT_UNABLE_TO_CONSTRUCT, 7010, null,
                    document, e, true);
        }
        return document;
    }

    public String getKey() {
        return _strUniqueId;
    }

    /**
     * Only BINARY documents whose original name contains ".a" are looked up. The name is split
     * into two parts, which are matched against two columns of the table. A name ending in "in"
     * splits at its last dot: "report.a01in" gives "report" and "a01in". A name containing "in."
     * splits at its second-to-last dot: "doc.ab.in.7" gives "doc.ab" and "in.7". The method
     * returns null when no row matches or the name fits neither pattern.
     */
    protected DbRecord lookupTrueIds(IntegrationDocumentImpl document) {
        DbRecord inboundStatus = null;
        if (document.getType().getType().equals("BINARY")) {
            String filename = document.getOriginalName();
            if (filename != null && filename.indexOf(".a") != -1) {
                if (filename.endsWith("in")) {
                    int dotIndex = filename.lastIndexOf(".");
                    inboundStatus = DbTable.loadRowByTwoColumns(5120, 5124,
                            filename.substring(0, dotIndex), 5123, filename.substring(
                                    dotIndex + 1));
                    if (inboundStatus != null) {
                        return inboundStatus;
                    }
                } else if (filename.indexOf("in.") != -1) {
                    // index2 ends on the last dot, index1 on the dot before it (or the only dot)
                    int index1 = -1;
                    int index2 = -1;
                    // For "doc.ab.in.7" the dots at 3, 6 and 9 leave index1 at 6 and index2 at 9
                    // when the search runs out. The index1 > 0 test skips the lookup when that dot
                    // is the first character, which would leave the first part empty.
                    while (true) {
                        int dotIndex = filename.indexOf(".", index2 + 1);
                        if (dotIndex == -1) {
                            if (index1 > 0) {
                                inboundStatus = DbTable.loadRowByTwoColumns(5120, 5124,
                                        filename.substring(0, index1), 5123, filename.substring(
                                                index1 + 1));
                                if (inboundStatus != null) {
                                    return inboundStatus;
                                }
                            }
                            return null;
                        }
                        if (index1 == -1) {
                            index1 = dotIndex;
                            index2 = dotIndex;
                            continue;
                        }
                        index1 = index2;
                        index2 = dotIndex;
                    }
                }
            }
        }
        return null;
    }

    private String _strThisCompany;
    private Company _compThisCompany;
    private String _strDocumentKey = null;
    /**
     * Due time read by the scheduler through getSortValue and set only by the sort-time methods.
     */
    private Date _timeSort;
    private long _lResendInterval;
    /**
     * Inclusive upper bound on the attempt count that dispatch checks.
     */
    private int _nMaxResends;
    private String _strUniqueId;
    private String _strControlId;
    private SecurityLevel _nSecurityLevel;
    private String _strCorrelationId;
    private String _strRefToMessId;
    private String _strOriginalOrName;
    private String _strType;
    private String _strPath;
    /**
     * May be null, in which case buildDocument uses the partner id instead.
     */
    private CompanyId _ediReceiverId;
    /**
     * Looked up once from the receiver id. It supplies the default limit and interval, the
     * packaging and the connection.
     */
    private Partner _ptTarget;
    private int _nOriginalSize;
    private String _strPartName;
    private String _strTransport;
    private String _strFileSep;
    /**
     * Cleared again after one forced start.
     */
    private boolean _bForceResend;
    /**
     * Suppresses the limit event. It is set only after a forced start.
     */
    private boolean _bLimitWarningIssued;
    /**
     * Back-off state. resendDocument starts it on failure and resets it on success, and
     * updateSortTimeForRetry reads it.
     */
    private RetryBackoff _retryBackoff;
}
