/*
 * Runs scheduled outbound delivery of queued documents from one company to one partner. The
 * scheduler calls dispatch, which takes the partner's documents for this company. If there are any
 * and a transport type is set, dispatch starts a thread; otherwise it puts the documents back and
 * requeues the agent. That thread's run checks the schedule window, opens the partner connection
 * and hands the list to sendDocuments, which picks a per-document path or a shared-connection
 * path. Each document is then sent and recorded, put back on a queue, recovered with a fresh
 * backoff, or rejected and deleted. The document vector, its count and the start, expiration and
 * scheduled-send times are fields shared by dispatch, run and the send paths, and run puts the
 * agent back on the scheduler when the schedule recurs.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packaging.PackagingDocument;
import com.elronor.schedule.ScheduledTask;
import com.elronor.transport.ConnectionException;
import com.elronor.transport.ConnectionInterface;
import com.elronor.transport.FTP;
import com.elronor.transport.UnableToAuthenticateException;
import com.elronor.transport.UnableToDisconnectException;
import com.elronor.transport.UnableToSendFatalException;
import com.elronor.transport.http.IndirectHTTPClient;
import com.elronor.transport.http.IndirectHTTPSClient;
import com.elronor.util.StringUtil;
import com.elronor.util.URLex;
import com.elronor.util.VirtualData;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * A scheduled task bound to one company, partner and schedule. Its sort value is the next start
 * time, so the scheduler can order agents by when they should next fire.
 */
public class TransportAgent implements Runnable, Cloneable, ControllerConstants,
		ThreadGroupNames, ScheduledTask {

	private Company company;
	private Partner partner;
	private Schedule schedule;
	/**
	 * Next start time from the schedule. getSortValue dereferences it, so it must be set before
	 * the agent is handed to the scheduler.
	 */
	private Date startTime = null;
	/**
	 * Latest time a run may still send. Null means no limit; run checks it before opening a
	 * connection.
	 */
	private Date expirationTime = null;
	/**
	 * Documents that dispatch took off the partner's queue. The send methods consume them from the
	 * front, and run drops the reference when it finishes.
	 */
	private Vector waitingDocuments;
	/**
	 * Size of waitingDocuments when dispatch took it. Both send loops run exactly this many
	 * iterations, always reading element 0.
	 */
	private int waitingDocumentCount;
	private String displayName = null;
	/**
	 * Next run time saved at the end of a recurring run. While it is still in the future,
	 * documents that are not backing off are put back instead of sent.
	 */
	private java.util.Date scheduledSendTime;

	/**
	 * Resource-bundle label shared by every agent, used as the thread name and as the
	 * status-window title.
	 */
	private static final String transportDisplayName = Toolbox
			.getResourceBundle().getString("CONTROLLER_DISPLAY_TRANSPORT");

	public TransportAgent(Company company, Partner partner,
			Schedule schedule) {
		this.company = company;
		this.partner = partner;
		this.schedule = schedule;

		TimeZone tz = java.util.TimeZone.getDefault();

		// Both times are computed in the default time zone with a null reference time, which means
		// counting from the schedule itself rather than from an earlier run.
		startTime = this.schedule.nextRunTime(tz, null);
		expirationTime = this.schedule.lastRunTime(tz, null);

		// Status-window label of the form display name followed by the name in brackets; for
		// example, display name North and name n1 give "North (n1)".
		displayName = new String(partner.getDisplayName() + " ("
				+ partner.getName() + ")");
	}

	/**
	 * Leaves every field null. dispatch, run and toString need company, partner and schedule to be
	 * set first.
	 */
	public TransportAgent() {
	}

	/**
	 * Scheduler entry point. It takes this company's documents off the partner and then either
	 * starts a sending thread or puts the agent back on the scheduler. With no waiting documents,
	 * a non-recurring schedule is not requeued, so the agent drops out of scheduling.
	 */
	public void dispatch() {
		String debugStr = "";

		if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
			StringBuffer buf = new StringBuffer(64);

			buf.append(" company=");
			buf.append(company.getName());
			buf.append(" partner=");
			buf.append(partner.getName());

			debugStr = buf.toString();

			System.out
					.println("[debugthreads] entered TransportAgent.execute"
							+ debugStr);
		}

		try {
			// From here the documents belong to this agent. Every path below must either send them
			// or hand them back to the partner.
			waitingDocuments = partner.removeDocumentsBySender(company.getId());
			waitingDocumentCount = waitingDocuments.size();

			if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
				System.out
						.println("[debugthreads] TransportAgent waiting docs = "
								+ waitingDocumentCount + debugStr);
				System.out
						.println("[debugthreads] TransportAgent transport type = "
								+ partner.getTransportType() + debugStr);
			}
		} catch (DocumentAccessException e) {
			Toolbox.printStackTraceIfDebugMode(e);
			System.out.println(e.toString());
			// The documents could not be taken, so there is nothing to return. Requeueing alone
			// retries at the next run time.
			requeue();
			return;
		} // try

		if (waitingDocumentCount > 0) {
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
				System.out.println("<> " + this.toString());
			} // if

			// If transport type is null, put it back
			if (partner.getTransportType() == null) {
				EventLogger.logEvent(company, null,
						EventConstants.SOURCE_TRANSPORT, "Transport Agent",
						"execute(1)", partner.getName(),
						6001, null,
						null, null, true);

				if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
					System.out
							.println("[debugthreads] TransportAgent going back on schedulables queue because partner's transport type is null"
									+ debugStr);
				}

				// The agent is requeued before the documents are returned, so it stays scheduled
				// even when addDocuments below throws.
				this.requeue();

				try {
					partner.addDocuments(company, waitingDocuments, false);
				} catch (ControllerException ce) {

					// A failure to return the documents is logged only while
					// ControllerState.status is 0.
					if (ControllerState.status == 0) {
						EventLogger.logEvent(company, partner,
								EventConstants.SOURCE_TRANSPORT,
								"TransportAgent", "execute(2)",
								partner.getTransportType(),
								7042, null,
								null, ce, true);
					} // if
				} // try
			} else {
				// The send runs on a separate thread with this agent as the Runnable, so dispatch
				// returns at once. In this branch dispatch does not requeue the agent; run does
				// that itself when it ends.
				if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
					System.out
							.println("[debugthreads] TransportAgent stating a new thread"
									+ debugStr);
				}

				// Start a thread to send the waiting documents
				ThreadGroupManager.newThread(5, this,
						5, transportDisplayName).start();
			} // if else
		} else {

			if (schedule.isRecurring()) { // only add back if recurring
				if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
					System.out
							.println("[debugthreads] TransportAgent going back on schedulables queue because there are no waiting documents"
									+ debugStr);
				}

				this.requeue();
			} // if
		} // if

		if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
			System.out.println("[debugthreads] exit TransportAgent.execute"
					+ debugStr);
		}
	} // execute

	/**
	 * Moves startTime and expirationTime on from the current startTime and then adds the agent
	 * back to the shared scheduler.
	 */
	private void requeue() {

		TimeZone tz = java.util.TimeZone.getDefault();

		this.setStartTime(schedule.nextRunTime(tz, startTime));
		// startTime has just been replaced, so lastRunTime is computed from the new start, not the
		// old one.
		this.setExpirationTime(schedule.lastRunTime(tz, startTime));

		ControllerState.scheduler.addTask(this);
	}

	public String getScheduleName() {
		return schedule.getName();
	}

	/**
	 * Recomputes both times from scratch with a null reference time. requeue, by contrast, steps
	 * forward from the current startTime.
	 */
	public void resetSchedule() {
		TimeZone tz = java.util.TimeZone.getDefault();

		startTime = schedule.nextRunTime(tz, null);
		expirationTime = schedule.lastRunTime(tz, null);
	}

	/**
	 * Ordering key for the scheduler: the start time in epoch milliseconds.
	 */
	public long getSortValue() {
		return startTime.getTime();
	}

	public String getSortValueAsString() {
		return Long.toString(startTime.getTime());
	}

	/**
	 * Thread body started by dispatch. It counts the documents as active, then either returns them
	 * to the partner or sends them over a fresh partner connection. Afterwards it releases the
	 * connection and reschedules when the schedule recurs. Any exception puts whatever is still in
	 * waitingDocuments back on the partner.
	 */
	public void run() {
		String debugStr = "";

		if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
			StringBuffer buf = new StringBuffer(64);

			buf.append(" company=");
			buf.append(company.getName());
			buf.append(" partner=");
			buf.append(partner.getName());

			debugStr = buf.toString();

			System.out.println("<> [TransportAgent] entered run" + debugStr);
		} // if

		// addActive and removeActive are both passed the count kept in a local copy, since dispatch
		// may set waitingDocumentCount again once this agent is back on the scheduler.
		int activeCount = waitingDocumentCount;
		ControllerState.addActive(activeCount);

		ConnectionInterface conn = null;

		try {
			// No send is tried when isActiveIn reports true or when the schedule's own date is
			// still ahead. In both cases every document goes back to the partner.
			boolean downTime = schedule.isActiveIn(TimeZone.getDefault());
			long currentTime = System.currentTimeMillis();
			long schedStart = schedule.getDate().getTime();

			if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
				DateFormat df = ControllerState.dateFormat;
				System.out.println("<> [TransportAgent] run down time = "
						+ downTime + debugStr);
				System.out.println("<> [TransportAgent] run current time = "
						+ df.format(new Date(currentTime)) + debugStr);
				System.out.println("<> [TransportAgent] run schedule start time = "
						+ df.format(new Date(schedStart)) + debugStr);
				if (expirationTime == null) {
					System.out
							.println("<> [TransportAgent] run expiration date = null"
									+ debugStr);
				} else {
					System.out
							.println("<> [TransportAgent] run expiration date = "
									+ df.format(expirationTime) + debugStr);
				}
			}

			if (downTime || currentTime < schedStart) {
				partner.addDocuments(company, waitingDocuments, false);
			} else {
				// A run that starts at or after expirationTime also returns the documents. A null
				// expirationTime never blocks sending.
				if ((expirationTime != null)
						&& (System.currentTimeMillis() >= expirationTime
								.getTime())) {
					partner.addDocuments(company, waitingDocuments, false);
				} else {
					// The connection is released right after sending and again in the common
					// cleanup below. Resetting conn to null keeps the cleanup from releasing it a
					// second time.
					conn = this.partner.getConnection(this.company);
					ControllerLog.updateStatus(transportDisplayName, displayName,
							ControllerDisplayWindow.RUNNING_LABEL);
					sendDocuments(company, partner, conn, waitingDocuments,
							waitingDocumentCount, transportDisplayName,
							displayName, false);

					// The Connection object is only used locally here.
					if (conn != null) {
						ControllerDb.releaseConnection(conn);
						conn = null;
					}
				}
			}
		} catch (Exception e) {
			EventLogger
					.logEvent(
							company,
							null,
							EventConstants.SOURCE_TRANSPORT,
							"TransportAgent",
							"run(1)",
							EventConstants.EVENT_UNABLE_TO_RUN,
							7041, null, null, e,
							true);

			try {
				partner.addDocuments(company, waitingDocuments, false);
			} catch (ControllerException ce) {

				if (ControllerState.status == 0) {
					EventLogger.logEvent(company, partner,
							EventConstants.SOURCE_TRANSPORT, "TransportAgent",
							"run(2)", partner.getTransportType(),
							7042, null, null,
							ce, true);
				} // if
			} // try
		}

		if (conn != null) {
			ControllerDb.releaseConnection(conn);
			conn = null;
		} // if

		// Drops this run's reference to the vector; dispatch fills it again on the next cycle.
		waitingDocuments = null;

		ControllerLog.updateStatus(transportDisplayName, displayName,
				ControllerDisplayWindow.STOPPED_LABEL);

		if (schedule.isRecurring()) {
			TimeZone tz = java.util.TimeZone.getDefault();

			// The next run time is computed from the old startTime and saved as scheduledSendTime,
			// and the new start moves earlier if a waiting document's retry is due sooner. For
			// example, with the next run 60 minutes ahead and a retry due in 15, the agent starts
			// in 15 minutes. On that early run scheduledSendTime is still ahead, so only
			// backing-off documents whose retry time has passed are sent.
			Date nextRunTime = schedule.nextRunTime(tz, startTime);
			scheduledSendTime = nextRunTime;
			Date newStartTime = getEarliestWaitDate(nextRunTime);
			this.setStartTime(newStartTime);
			// Computed from the start time set on the previous line.
			this.setExpirationTime(schedule.lastRunTime(tz, startTime));

			if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
				System.out.println("<> [TransportAgent] Schedule adding back"
						+ debugStr);
			} // if

			ControllerState.scheduler.addTask(this);
		} // if

		ControllerState.removeActive(activeCount);

		if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
			System.out.println("<> [TransportAgent] exit run" + debugStr);
		} // if
	} // run

	/**
	 * Returns the earlier of nextRunTime and the smallest next-retry time among the documents
	 * still waiting at the partner for this company's name. A null or empty list returns
	 * nextRunTime unchanged.
	 */
	private Date getEarliestWaitDate(Date nextRunTime) {
		Vector waitingDocs = partner.findWaitingDocuments(company.getName());
		if (waitingDocs == null) {
			return nextRunTime;
		}

		int count = waitingDocs.size();
		if (count == 0) {
			return nextRunTime;
		}

		Date retDate = nextRunTime;
		for (int i = 0; i < count; i++) {
			PackagingDocument doc = (PackagingDocument) waitingDocs
					.elementAt(i);

			RetryBackoff waitState = doc.getWaitState();
			Date nextAttemptDate = waitState.getNextRetryTime();
			// The comparison is strict, so a tie keeps the earlier candidate.
			if (nextAttemptDate.getTime() < retDate.getTime()) {
				retDate = nextAttemptDate;
			} // if
		} // for

		return retDate;
	} // getEarliestWaitDate

	/**
	 * Uses the per-document path when the connection carries one document per connection, and the
	 * shared-connection path otherwise. conn must not be null. Both paths remove documents from
	 * the front of docs and need at least waitingDocumentCount of them there. displayName and
	 * displayID identify the status-window row, and a null displayName skips every status update.
	 */
	public void sendDocuments(Company company, Partner partner,
			ConnectionInterface conn, Vector docs, int waitingDocumentCount,
			String displayName, String displayID, boolean sendDirect) {

		if (conn.oneDocumentPerConnection()) {
			sendSingleDocuments2(company, partner, conn, docs,
					waitingDocumentCount, displayName, displayID, sendDirect);
		} else {
			sendMultipleDocuments2(company, partner, conn, docs,
					waitingDocumentCount, displayName, displayID, sendDirect);
		} // if
	} // sendDocuments

	/**
	 * Handles each document with its own connect, authenticate, send and disconnect. Backing-off
	 * documents that are not yet due, and first-time documents while scheduledSendTime is ahead,
	 * are put back. For a direct send, the document's recipient URL can select a separate HTTP,
	 * HTTPS or e-mail connection. A fatal failure rejects the document, any other failure passes
	 * it to recoverSingleDocument2, and every iteration removes the document from the front of
	 * docs.
	 */
	private void sendSingleDocuments2(Company company,
			Partner partner, ConnectionInterface conn, Vector docs,
			int waitingDocumentCount, String displayName, String displayID,
			boolean sendDirect) {

		String host = partner.getTransportHost(company);
		String dir = partner.getTransportPath();
		// Check the validation of user's configuration.
		if (host == null
				&& partner.getTransportType().equals(EventConstants.SOURCE_EMAIL)) {

			System.out.println(ORMStrUtil.formatMessage(ORMLib
					.getText("cyc_id_1_462"), ORMUtil.getLocale(), company
					.getDisplayName()));
			EventLogger.logEvent(company, partner,
					EventConstants.SOURCE_TRANSPORT, "TransportAgent",
					"sendSingleDocuments(1)", ORMStrUtil.formatMessage(ORMLib
							.getText("cyc_id_1_463"), ORMUtil.getLocale(),
							company.getDisplayName()),
					6000, null, null,
					null, true);

			sendAllDocuments2Or(company, partner, docs, sendDirect);
			return;
		}

		// Read once before the loop, so the backoff checks compare against the start of the batch.
		// The scheduled-time check below reads the clock again for each document.
		long currentTime = System.currentTimeMillis();
		int sentDocCount = 0;
		String debugStr = "";
		VirtualData dTree = null;

		if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
			StringBuffer buf = new StringBuffer(128);

			buf.append(" company=");
			buf.append(company.getName());
			buf.append(" partner=");
			buf.append(partner.getName());

			debugStr = buf.toString();

			System.out
					.println("<> (sendSingleDocuments) possible docs to send = "
							+ waitingDocumentCount + debugStr);
		} // if

		// Loop through and send each document in the waiting docs vector
		for (int i = 0; i < waitingDocumentCount; i++) {
			boolean sendResult = false;
			dTree = null;
			// Always index 0, because each path through the loop removes that element and brings
			// the next document to the front.
			PackagingDocument doc = (PackagingDocument) docs.elementAt(0);
			String docDebugStr = "";

			if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
				StringBuffer buf = new StringBuffer(128);

				buf.append(debugStr);
				buf.append(" uniqueId=");
				buf.append(doc.getGlobalUniqueId());

				docDebugStr = buf.toString();

				System.out.println("<> (sendSingleDocuments) processing "
						+ (i + 1) + " of " + waitingDocumentCount + docDebugStr);
			} // if

			// A document that is backing off has failed before, and its next retry time decides
			// whether it is sent in this pass.
			boolean preSendError = doc.getWaitState().isBackingOff();

			long sendTime = doc.getWaitState().getNextRetryMillis();

			if (preSendError) {
			 // document has backed off previously
				
				if (sendTime > currentTime) { // document has been backing off,
												// but it is not time to send
												// yet
					docs.removeElementAt(0);
					// The document is removed here and not in the finally block, because that
					// block covers only the send try below and this continue skips it.
					sendSingleDocument2Or(company, partner, doc, sendDirect);

					if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
						DateFormat df = ControllerState.dateFormat;

						System.out
								.println("<> (sendSingleDocuments) not sending doc "
										+ (i + 1)
										+ " because of error wait state"
										+ "doc will be sent after "
										+ df.format(new Date(sendTime))
										+ docDebugStr);
					} // if

					continue;
				} // if
			} else {
			 // document is being sent for the first time
				
				if (scheduledSendTime != null
						&& scheduledSendTime.getTime() > System
								.currentTimeMillis()) {
				 // the scheduled send time was set, but we are not there yet
					docs.removeElementAt(0);
					sendSingleDocument2Or(company, partner, doc, sendDirect);

					if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
						System.out
								.println("<> (sendSingleDocuments) not sending doc "
										+ (i + 1)
										+ " because scheduled send time is in the future"
										+ docDebugStr);
					}
					continue;
				} // if
			}

			ConnectionInterface dirCon = conn; // assume we use existing
												// connection

			String docURL = doc.getRecipientUrl();

			// Only a direct send that has a recipient URL can switch connections. Otherwise, and
			// whenever parsing the URL or looking up the connection throws, the connection passed
			// in is used.
			if (sendDirect && docURL != null) {

				// setup connection
				try {
					URLex url = new URLex(docURL.trim());
					int port = url.getPort();
					// For HTTP and HTTPS, host and path come from the URL, and a URL with no port
					// (getPort gives -1) uses 80 or 443. The indirect source is chosen only when
					// the partner's transport type is the indirect one and the URL matches its
					// configured URI, ignoring case.
					if (url.getProtocol().equalsIgnoreCase("http")) {
						String outSource = httpSource;
						if ((partner.getTransportType()
								.equals(indirectHttpSource))
								&& partner.getProfileHttpUri().equalsIgnoreCase(docURL)) {
							outSource = indirectHttpSource;
						}
						dirCon = ControllerDb.getOutboundConnection(
								outSource, partner, company, false);
						host = url.getHost();
						dir = url.getFile();

						if (port != -1) {
							dirCon.setPort(port);
						} else {
							dirCon.setPort(80);
						}
					} else if (url.getProtocol().equalsIgnoreCase("https")) {
						String outSource = httpsSource;
						if ((partner.getTransportType().equals(
								indirectHttpsSource))
								&& partner.getSslUri().equalsIgnoreCase(
										docURL)) {
							outSource = indirectHttpsSource;
						}
						dirCon = ControllerDb.getOutboundConnection(
								outSource, partner, company, false);
						host = url.getHost();
						dir = url.getFile();

						if (port != -1) {
							dirCon.setPort(port);
						} else {
							dirCon.setPort(443);
						}
					} else if (url.getProtocol().equalsIgnoreCase("mailto")) {
						// For mailto, the partner's own e-mail address becomes the host. If that
						// address is blank, the passed connection is kept along with the current
						// host and path.
						if (StringUtil.isNullEmptyOrBlank(partner
								.getEmailAddress())) {
							dirCon = conn;

						} else {
							// Reset the connection if client mail address is
							// valid
							dirCon = ControllerDb.getOutboundConnection(
									emailSource, partner, company, false);
							host = partner.getEmailAddress();

							// Do not need destination directory to send E-mail.
							// So set dir to null for connection initialziation.
							dir = null;

						}
					} else {
						dirCon = conn;
					}
				} catch (Exception e) {
					dirCon = conn;
				}
			} else {
				dirCon = conn;
			}
			// send document
			try {
				if (displayName != null) {
					ControllerLog.updateStatus(displayName, displayID,
							ControllerDisplayWindow.WAITING_TO_CONNECT_LABEL);
				} // if

				if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
					System.out
							.println("<> (sendSingleDocuments) attempting to connect"
									+ docDebugStr);
				}

				// host and dir are not reset for each document, so values taken from one recipient
				// URL stay in effect for the documents that follow in this loop.
				dirCon.connect(host, dir);

				if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
					System.out
							.println("<> (sendSingleDocuments) connected successfully"
									+ docDebugStr);
				}

				if (displayName != null) {
					ControllerLog.updateStatus(displayName, displayID,
							ControllerDisplayWindow.CONNECTED_LABEL);
					dirCon.setDisplayAgentSend(displayName);
					dirCon.setDisplayAgentIdSend(displayID);
				} // if

				authenticateUser2(company, partner, dirCon, host);

				// For indirect HTTP and HTTPS clients, the first part is marked persistent and its
				// data is kept in dTree. That data can then be freed after a success or put back
				// into the working document after a failure.
				if (dirCon instanceof IndirectHTTPClient || dirCon instanceof IndirectHTTPSClient) {

					DocumentEnvelope env = doc.getWorkingDocument().getFirstPart();
					env.markPersistent();
					dTree = env.getData();
				}
				if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
					System.out.println("<> (sendSingleDocuments) attempting to send "
									+ (sentDocCount + 1)
									+ " of "
									+ waitingDocumentCount + docDebugStr);
				}

				dirCon.send(doc);

				if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
					System.out.println("<> (sendSingleDocuments) sent "
									+ ++sentDocCount + " of "
									+ waitingDocumentCount + docDebugStr);
				}

				// sendResult is set only after send returns, so the catch blocks recover only
				// documents whose send did not finish. An exception thrown by recordSuccessfulSend
				// comes after this line, so it skips recovery.
				sendResult = true;
				recordSuccessfulSend(dirCon, company, partner, doc, true);

				try {
					// Frees loaded data after a successful send; any error while freeing is
					// ignored.
					VirtualData virtualData = doc.getVirtualData();
					if (virtualData != null)
						virtualData.free();
					if (dTree != null)
						dTree.free();

				} catch (Exception ex) {
				}
			} catch (UnableToSendFatalException utse) {

				// An unrecoverable send error. Document should be removed from
				// the outbound queue
				// after being logged and sent to the reject directory.
				Toolbox.printStackTraceIfDebugMode(utse);
				fatalSendRejection(utse, doc, partner);
			} catch (Exception e) {
				Toolbox.printStackTraceIfDebugMode(e);

				if (!sendResult) {
					// If we have any DTree which was only loaded for this
					// document placed it back in the cache
					if (dTree != null)
						doc.getWorkingDocument().setData(dTree);

					if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
						System.out
								.println("<> (sendSingleDocuments) not sending doc because of unknown exception"
										+ docDebugStr);
					} // if

					// recoverSingleDocument2 logs the failure, then either rejects the document
					// because its retry window has passed or requeues it with a fresh backoff.
					recoverSingleDocument2(company, partner, doc, sendDirect,
							host, dirCon.getType(), e);
				} // if
			} catch (InternalError err) {
				Toolbox.printStackTraceIfDebugMode(err);

				if (!sendResult) {
					// If we have any DTree which was only loaded for this
					// document placed it back in the cache
					if (dTree != null)
						doc.getWorkingDocument().setData(dTree);

					if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
						System.out
								.println("<> (sendSingleDocuments) not sending doc because of internal error exception"
										+ docDebugStr);
					} // if

					recoverSingleDocument2(company, partner, doc, sendDirect,
							host, dirCon.getType(), err);
				} // if
			} finally {

				// remove document from vector regardless of failure/success
				docs.removeElementAt(0);

				// always disconnect temporary connections used for sending
				if (dirCon != null) {
					// Both the per-document connection and the shared one are closed after every
					// document, so the next iteration connects again. Disconnect errors are
					// ignored.
					if (dirCon.connected()) {
						try {
							dirCon.disconnect();
						} catch (Exception dex) {
						}
					} // if
				} // if

				// also disconnect the shared connection
				if (conn != null) {
					if (conn.connected()) {
						try {
							conn.disconnect();
						} catch (Exception dex) {
						}
					} // if
				} // if

				dirCon = null;
			} // finally
		} // end for
	} // sendSingleDocuments2

	/**
	 * Sends one document on the given connection: connect, authenticate, send, record, disconnect.
	 * Any failure is rethrown after a disconnect attempt, which leaves retry or rejection to the
	 * caller. Unlike the batch paths, it checks no backoff or scheduled time.
	 */
	public void sendDocument2(Company company, Partner partner,
			ConnectionInterface conn, PackagingDocument doc,
			String displayName, String displayID, boolean sendDirect)
			throws Exception {

		String host = null;
		host = partner.getTransportHost(company);
		// Check the validation of user's configuration.
		if (host == null
				&& partner.getTransportType().equals(EventConstants.SOURCE_EMAIL)) {

			System.out.println(ORMStrUtil.formatMessage(ORMLib
					.getText("cyc_id_1_462"), ORMUtil.getLocale(), company
					.getDisplayName()));
			EventLogger.logEvent(company, partner,
					EventConstants.SOURCE_TRANSPORT, "TransportAgent",
					"sendDocument(1)", ORMStrUtil.formatMessage(ORMLib
							.getText("cyc_id_1_463"), ORMUtil.getLocale(),
							company.getDisplayName()),
					6000, null, null,
					null, true);

			// Throws instead of putting the document back; the caller decides what happens to it.
			throw new Exception(ORMStrUtil.formatMessage(ORMLib
					.getText("cyc_id_1_462"), ORMUtil.getLocale(), company
					.getDisplayName()));
		}

		long currentTime = System.currentTimeMillis();

		try {
			if (displayName != null) {
				ControllerLog.updateStatus(displayName, displayID,
						ControllerDisplayWindow.WAITING_TO_CONNECT_LABEL);
			} // if

			conn.connect(host, partner.getTransportPath());

			if (displayName != null) {
				ControllerLog.updateStatus(displayName, displayID,
						ControllerDisplayWindow.CONNECTED_LABEL);
				conn.setDisplayAgentSend(displayName);
				conn.setDisplayAgentIdSend(displayID);
			} // if

			authenticateUser2(company, partner, conn, host);

			conn.send(doc);

			recordSuccessfulSend(conn, company, partner, doc, true);

			conn.disconnect();
		} catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);

			try {
				conn.disconnect();
			} catch (Exception dex) {
			}

			throw e;
		} catch (InternalError err) {
			Toolbox.printStackTraceIfDebugMode(err);

			try {
				conn.disconnect();
			} catch (Exception dex) {
			}

			throw err;
		}
	} // sendDocument2

	// record product of successful delivery
	public static void recordSuccessfulSend(ConnectionInterface conn,
			Company company, Partner partner,
			PackagingDocument doc, boolean enqueued)
			throws DocumentAccessException, ControllerException {

		// An out-of-band confirmation is requested only when the connection supports
		// acknowledgements, the document needs a receipt, the partner is not direct delivery and
		// no synchronous reply is requested. An MDN document always records MDN and never
		// out-of-band.
		boolean confReqOOB = false;
		boolean confReqMDN = false;

		if ((conn.supportsAcknowledgements())
				&& (doc.getWorkingDocument().requiresReceipt())
				&& !(partner.isDirectDelivery())
				&& !(doc.isSynchronousReplyRequested())) {

			confReqOOB = true;
		} // if
		if (doc.isMdn()) {
			confReqMDN = true;
			confReqOOB = false;
		} // if

		// Delivery is logged before the document leaves the partner's outbound registry, so an
		// exception from logging leaves it registered.
		DocumentDispatcher.logDocumentDelivery(company, doc,
				conn.getType(), confReqOOB, confReqMDN, enqueued);

		// Signal successful send to output registry - remove from register
		OutboundRegistry regEntry = OutboundRegistry.getInstance(partner);
		regEntry.removeDocument(doc);
	} // recordSuccessfulSend

	private void sendSingleDocument2Or(Company company,
			Partner partner, PackagingDocument doc, boolean sendDirect) {
		// A direct send goes back to the company's queue; otherwise it goes to the partner's
		// queue, and an enqueue failure is logged.
		if (sendDirect) {
			company.queueDocument(partner, doc);
		} else {
			try {
				partner.addDocument(company, doc, false);
			} catch (ControllerException ce) {
				Toolbox.printStackTraceIfDebugMode(ce);
				if (ControllerState.status == 0) {
					EventLogger.logEvent(company, partner,
							EventConstants.SOURCE_TRANSPORT, "TransportAgent",
							"sendSingleDocument2Or", partner.getTransportType(),
							7042, null, doc.getWorkingDocument(), ce, true);
				} // if
			}
		} // if
	} // sendSingleDocument2Or

	/**
	 * Puts every document still in the vector back, emptying the vector.
	 */
	private void sendAllDocuments2Or(Company company,
			Partner partner, Vector docs, boolean sendDirect) {
		while (docs.size() > 0) {
			PackagingDocument doc = (PackagingDocument) docs.elementAt(0);
			// Removing before the hand-off means each document leaves docs exactly once, whether
			// or not it was queued again.
			docs.removeElementAt(0);
			sendSingleDocument2Or(company, partner, doc, sendDirect);
		}
	} // sendAllDocuments2Or

	/**
	 * Runs after a failed send. It records the first error time and logs the interruption, then
	 * either lets hasRetryLimitBeenReached reject and delete the document or restarts its backoff
	 * and queues it again. For a non-direct send, the recipient is first reset to the partner's
	 * transport URL when one is set.
	 */
	private void recoverSingleDocument2(Company company,
			Partner partner, PackagingDocument doc, boolean sendDirect,
			String host, String partnerType, Throwable exception) {

		// The first-error time feeds the retry-window check below.
		doc.setFirstTimeError();

		EventLogger
				.logEvent(
						company,
						partner,
						EventConstants.SOURCE_TRANSPORT,
						"TransportAgent",
						"recoverSingleDocument(1)",
						host
								+ "; Your network has experienced an interuption that has disrupted document processing, your document will follow the retry process.",
						7042, null, doc
								.getWorkingDocument(), exception, true);

		if (hasRetryLimitBeenReached(doc, partner)) {
			return;
		} // if

		// Reset the recipient address of the document to the partner's address
		if (doc != null && !sendDirect) {
			String address = partner.getTransportUrl();

			if ((address != null) && (address.length() > 0)) {

				try {
					doc.setRecipientAddress(address);
				} catch (DocumentAccessException e) {
					Toolbox.printStackTraceIfDebugMode(e);
				} // try
			} // if
		} // if

		try {

			// The backoff is configured from the partner's settings and scheduled before the
			// document is queued again, so the queue sees the new wait state.
			doc.getWaitState().configure(partner);
			doc.getWaitState().scheduleNow();

			if (sendDirect) {
				company.queueDocument(partner, doc);
			} else {
				partner.addDocument(company, doc, false);
			}
		} catch (ControllerException ce) {

			if (ControllerState.status == 0) {
				EventLogger.logEvent(
						company,
						partner,
						EventConstants.SOURCE_TRANSPORT,
						"TransportAgent",
						"recoverSingleDocument(2)",
						partner.getTransportType(),
						7042,
						null,
						doc
								.getWorkingDocument(),
						ce,
						true);
			}
		} // try
	} // recoverSingleDocument2

	/**
	 * Sends a batch over one shared connection, connecting and authenticating only when no live
	 * connection is marked. It skips documents by the same rules as the single path and adds a
	 * retry-limit check before each send. A direct-send document with a recipient URL is delegated
	 * to sendSingleDocuments2. A connection failure, or any error during a send, ends the batch
	 * and hands the documents still in docs to recovery.
	 */
	private void sendMultipleDocuments2(Company company,
			Partner partner, ConnectionInterface conn, Vector docs,
			int waitingDocumentCount, String displayName, String displayID,
			boolean sendDirect) {

		String host = partner.getTransportHost(company);
		// Check the validation of user's configuration.
		if (host == null
				&& partner.getTransportType().equals(EventConstants.SOURCE_EMAIL)) {

			System.out.println(ORMStrUtil.formatMessage(ORMLib
					.getText("cyc_id_1_469"), ORMUtil.getLocale(), company
					.getDisplayName()));
			EventLogger.logEvent(company, partner,
					EventConstants.SOURCE_TRANSPORT, "TransportAgent",
					"sendMultipleDocuments(1)", ORMStrUtil.formatMessage(ORMLib
							.getText("cyc_id_1_470"), ORMUtil.getLocale(),
							company.getDisplayName()),
					6000, null, null,
					null, true);

			sendAllDocuments2Or(company, partner, docs, sendDirect);
			return;
		}

		boolean connected = false;
		boolean preSendError = false;

		int sentDocCount = 0;

		// Read once, so every backoff check in the batch uses the time the batch started.
		long currentTime = System.currentTimeMillis();
		String debugStr = "";

		if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
			StringBuffer buf = new StringBuffer(128);

			buf.append(" company=");
			buf.append(company.getName());
			buf.append(" partner=");
			buf.append(partner.getName());

			debugStr = buf.toString();

			System.out
					.println("<> (sendMultipleDocuments) possible docs to send = "
							+ waitingDocumentCount + debugStr);
		} // if

		// Loop through and send each document in the waiting docs vector
		for (int i = 0; i < waitingDocumentCount; i++) {
			boolean sendResult = false;
			PackagingDocument pack = (PackagingDocument) docs.elementAt(0);
			String docDebugStr = "";

			if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
				StringBuffer buf = new StringBuffer(128);

				buf.append(debugStr);
				buf.append(" uniqueId=");
				buf.append(pack.getGlobalUniqueId());

				docDebugStr = buf.toString();

				System.out.println("<> (sendMultipleDocuments) processing "
						+ (i + 1) + " of " + waitingDocumentCount + docDebugStr);
			} // if

			preSendError = pack.getWaitState().isBackingOff();

			long sendTime = pack.getWaitState().getNextRetryMillis();

			if (preSendError) {
				if (sendTime > currentTime) {
					docs.removeElementAt(0);
					sendSingleDocument2Or(company, partner, pack, sendDirect);

					if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
						DateFormat df = ControllerState.dateFormat;

						System.out
								.println("<> (sendMultipleDocuments) not sending doc "
										+ (i + 1)
										+ " because of error wait state"
										+ "doc will be sent after "
										+ df.format(new Date(sendTime))
										+ docDebugStr);
					} // if

					continue;
				} // if
			} else { // document is being sent for the first time
				if (scheduledSendTime != null
						&& scheduledSendTime.getTime() > System
								.currentTimeMillis()) {
				 // the scheduled send time was set, but we are not there yet
					docs.removeElementAt(0);
					sendSingleDocument2Or(company, partner, pack, sendDirect);

					if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
						System.out
								.println("<> (sendMultipleDocuments) not sending doc "
										+ (i + 1)
										+ " because scheduled send time is in"
										+ " the future" + docDebugStr);
					}
					continue;
				} // if

			}
			// When the limit is reached, only this document is skipped. The document has already
			// been rejected and deleted by the check.
			pack.setFirstTimeError();
			if (hasRetryLimitBeenReached(pack, partner)) {

				if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
					System.out
							.println("<> (sendMultipleDocuments) not sending doc "
									+ (i + 1)
									+ "because retry limit has been"
									+ " reached" + docDebugStr);
				} // if

				docs.removeElementAt(0);
				continue;
			} // if

			try {
				// With a count of 1, sendSingleDocuments2 handles exactly this document and
				// removes it from sendVect. That call disconnects the shared connection, so
				// connected is cleared and the next document reconnects.
				if (sendDirect && (pack.getRecipientUrl() != null)) {
				 // reuse send single document

					Vector sendVect = new Vector();
					sendVect.add(pack);

					sendSingleDocuments2(company, partner, conn, sendVect, 1,
							displayName, displayID, sendDirect);
					connected = false;
				} else {

					// The first document that needs it opens the connection and authenticates.
					// Later documents reuse that connection until a single send closes it.
					if (!connected) {

						if (displayName != null) {
							ControllerLog
									.updateStatus(
											displayName,
											displayID,
											ControllerDisplayWindow.WAITING_TO_CONNECT_LABEL);
						} // if

						try {
							if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
								System.out
										.println("<> (sendMultipleDocuments) attempting to connect"
												+ docDebugStr);
							}

							conn.connect(host, partner.getTransportPath());

							if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
								System.out
										.println("<> (sendMultipleDocuments) connected successfully"
												+ docDebugStr);
							}

							authenticateUser2(company, partner, conn, host);
						} catch (ConnectionException ce) {
							Toolbox.printStackTraceIfDebugMode(ce);

							recoverMultipleDocuments2(company, partner, docs,
									sendDirect, host, ce);

							return;
						} // try

						connected = true;

						if (displayName != null) {
							ControllerLog
									.updateStatus(
											displayName,
											displayID,
											ControllerDisplayWindow.CONNECTED_LABEL);
							conn.setDisplayAgentSend(displayName);
							conn.setDisplayAgentIdSend(displayID);
						} // if
					} // if

					if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
						System.out.println("<> (sendMultipleDocuments) attempting to send "
										+ (sentDocCount + 1) + " of "
										+ waitingDocumentCount + docDebugStr);
					}

					conn.send(pack);

					if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
						System.out.println("<> (sendMultipleDocuments) sent "
										+ ++sentDocCount + " of "
										+ waitingDocumentCount + docDebugStr);
					}

					sendResult = true;
					recordSuccessfulSend(conn, company, partner, pack, true);
				} // if

				// Reached only after a successful send or delegation; the catch blocks below
				// remove the document themselves.
				docs.removeElementAt(0);
			} catch (UnableToSendFatalException utse) {

			    // An unrecoverable send error. Document should be removed from the outbound queue
				// after being logged and sent to the reject directory.
				Toolbox.printStackTraceIfDebugMode(utse);
				fatalSendRejection(utse, pack, partner);

				docs.removeElementAt(0);
			} catch (Exception e) {
				Toolbox.printStackTraceIfDebugMode(e);

				// The failed document goes through single recovery and is removed, then the rest
				// are recovered as a group and the loop stops. When the failure came after send
				// returned, the document skips single recovery but is still removed.
				if (!sendResult) {

					if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
						System.out
								.println("<> (sendMultipleDocuments) not sending doc because of unknown exception"
										+ docDebugStr);
					} // if
					recoverSingleDocument2(company, partner, pack, sendDirect,
							host, conn.getType(), e);
				}

				docs.removeElementAt(0);

				recoverMultipleDocuments2(company, partner, docs, sendDirect,
						host, e);

				break;
			} catch (InternalError err) {

				if (!sendResult) {

					if (DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS)) {
						System.out
								.println("<> (sendMultipleDocuments) not sending doc because of internal error exception"
										+ docDebugStr);
					} // if

					recoverSingleDocument2(company, partner, pack, sendDirect,
							host, conn.getType(), err);
				}

				docs.removeElementAt(0);

				recoverMultipleDocuments2(company, partner, docs, sendDirect,
						host, err);

				break;
			}
		}

		// The shared connection is closed once after the loop, and only
		// UnableToDisconnectException is caught here.
		try {
			if (conn != null && conn.connected()) {
				conn.disconnect();
			} // if
		} catch (UnableToDisconnectException e) {
			Toolbox.printStackTraceIfDebugMode(e);
		} // try
	} // sendMultipleDocuments2

	/**
	 * Logs in only when the connection requires it, passing the partner's values for the
	 * connection type and the partner's thread count as the mode. If that fails on an FTP
	 * connection with the firewall enabled, it reconnects and tries once more with the flipped
	 * mode and the partner's current values, then stores that mode. Any other failure is rethrown.
	 */
	public static void authenticateUser2(Company company,
			Partner partner, ConnectionInterface conn, String host)
			throws Exception {

		if (conn.authenticationRequiredToSend()) {
			int mode = partner.getThreadCount();

			try {

				conn.authenticate(partner.getPrimaryValueFor(conn.getType()), partner
						.getSecondaryValueFor(conn.getType()), mode);

				// Only with a maximum concurrency of 1: an iteration count at or below the
				// partner's priority is logged as a partner event.
				if (partner.getMaxConcurrent() == 1) {

					if (conn.getSKeyIterationCount() <= partner.getPriority()) {

						EventLogger.logEvent(
								company,
								partner,
								EventConstants.SOURCE_PARTNER,
								"TransportAgent",
								"authenticateUser(1)",
								ORMStrUtil.formatMessage(ORMLib
										.getText("cyc_id_1_472"), ORMUtil
										.getLocale(), Integer.toString(conn
										.getSKeyIterationCount())),
								7, null,
								null, null, true);

					} // if
				} // if
			} catch (UnableToAuthenticateException uae) {
				Toolbox.printStackTraceIfDebugMode(uae);
				if ((conn instanceof com.elronor.transport.FTP)
						&& conn.isFirewallEnabled()) {
					conn.disconnect();
					conn.connect(host, partner.getTransportPath());

					// XOR with 1 flips only the lowest bit: 0 becomes 1, 1 becomes 0, 2 becomes 3.
					int newMode = mode ^ 1; // flip the mode

					conn.authenticate(partner.getCurrentHost(), partner
							.getCurrentSecondaryValue(), newMode);

					if (partner.getMaxConcurrent() == 1) {

						if (conn.getSKeyIterationCount() <= partner
								.getPriority()) {

							EventLogger.logEvent(
									company,
									partner,
									EventConstants.SOURCE_PARTNER,
									"TransportAgent",
									"authenticateUser(2)",
									ORMStrUtil.formatMessage(ORMLib
											.getText("cyc_id_1_474"), ORMUtil
											.getLocale(), Integer
											.toString(conn
													.getSKeyIterationCount())),
									7, null,
									null, null, true);

						} // if
					} // if

					// Remember the mode that worked
					partner.setThreadCount(newMode, true);
				} else { // normal processing - bubble exception up
					throw uae;
				} // if
			} // try
		} // if
	} // authenticateUser2

	/**
	 * Returns true only after it has rejected and deleted a document whose first error is older
	 * than the partner's retry count in minutes. Partners that require receipts, and null
	 * arguments, never reach the limit. Once this returns true, callers must stop using the
	 * document.
	 */
	private boolean hasRetryLimitBeenReached(PackagingDocument doc,
			Partner partner) {

		if ((doc != null) && (partner != null)) {
			if (partner.isReceiptRequired()) {
				return false;
			} // if

			int errorCount = partner.getRetryCount();
			long docErrorTime = doc.getFirstTimeError();
			long diffTime = System.currentTimeMillis() - docErrorTime;

			// The retry window is errorCount minutes from the document's first error. For example,
			// errorCount 5 gives 5 * 60 * 1000 = 300000 ms.
			if (diffTime > (errorCount * 60L * 1000)) {

				InterchangeEventDescription errorEvent = EventLogger.logEvent(
						company, partner, EventConstants.SOURCE_TRANSPORT,
						"TransportAgent", "hasTransportErrorRetryLimitBeenReached",
						partner.getTransportType(),
						4003,
						null, doc.getWorkingDocument(), null, true);

				// The document is stored as a reject first and deleted afterwards. Its path and
				// working document are read for the reject before deleteDocument removes it by
				// unique id.
				RejectStorage
						.rejectDocument(
								company,
								doc.getWorkingDocument(),
								partner.getTransportType(),
								EventConstants.SOURCE_TRANSPORT,
								4003,
								errorEvent, new CopyableFile(doc.getPath()),
								false);

				DocumentDispatcher.deleteDocument(company, doc.getGlobalUniqueId());

				return true;
			} // if
		} // if

		return false;
	} // hasRetryLimitBeenReached

	/**
	 * Logs the fatal failure, stores the document in reject storage with that same event and
	 * deletes it. It uses the agent's own company field, not a parameter, so it always files under
	 * the company this agent was built for.
	 */
	private void fatalSendRejection(Throwable err, PackagingDocument pack,
			Partner partner) {

		InterchangeEventDescription errorEvent = EventLogger.logEvent(
				company, partner, EventConstants.SOURCE_TRANSPORT,
				"TransportAgent", "fatalSendRejection", partner.getTransportType(),
				7042, null, pack
						.getWorkingDocument(), null, true);

		RejectStorage.rejectDocument(company, pack
				.getWorkingDocument(), partner.getTransportType(),
				EventConstants.SOURCE_TRANSPORT, 7042,
				errorEvent, new CopyableFile(pack.getPath()), false);

		DocumentDispatcher.deleteDocument(company, pack.getGlobalUniqueId());

		return;
	} // fatalSendRejection

	/**
	 * Returns every document left in docs to the partner queue with a freshly started backoff,
	 * after a single log entry naming the partner. An empty vector logs nothing. Only the first
	 * document's recipient is reset to the partner's transport URL. docs is not emptied, and a
	 * failure putting one document back stops the loop for the rest.
	 */
	private void recoverMultipleDocuments2(Company company,
			Partner partner, Vector docs, boolean sendDirect, String host,
			Throwable exception) {

		if (docs.size() == 0) {
			return;
		} // if

		EventLogger.logEvent(
				company,
				partner,
				EventConstants.SOURCE_TRANSPORT,
				"TransportAgent",
				"recoverMultipleDocuments(1)",
				partner.getName()
						+ "; Your network has experienced an interuption that has disrupted document processing, your document will follow the retry process.",
				7042, null, null, exception,
				true);

		PackagingDocument doc = (PackagingDocument) docs.elementAt(0);

		// Reset the recipient address of the first document
		if (doc != null) {

			String address = partner.getTransportUrl();

			if ((address != null) && (address.length() > 0)) {

				try { // set up recipient address
					doc.setRecipientAddress(address);
				} catch (DocumentAccessException e) {
					Toolbox.printStackTraceIfDebugMode(e);
				} // try
			} // if
		} // if

		try {

			for (int i = 0; i < docs.size(); i++) {

				RetryBackoff backoffObj = ((PackagingDocument) docs
						.elementAt(i)).getWaitState();

				backoffObj.configure(partner);
				backoffObj.scheduleNow();
				partner.addDocument(company, (PackagingDocument) docs
						.elementAt(i), false);
			} // for
		} catch (ControllerException ce) {

			if (ControllerState.status == 0) {
				EventLogger.logEvent(company, partner,
						EventConstants.SOURCE_TRANSPORT, "TransportAgent",
						"recoverMultipleDocuments(2)", partner.getTransportType(),
						7042, null, doc
								.getWorkingDocument(), ce, true);
			} // if
		} // try
	} // recoverMultipleDocuments2

	private void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	private void setExpirationTime(Date expirationTime) {
		this.expirationTime = expirationTime;
	}

	public String getPartnerName() {
		return this.partner.getName();
	} // getPartnerName

	public String getKey() {
		// Returns the company's name, so agents for different partners of the same company return
		// the same key.
		return this.company.getName();
	} // getCompanyName

	/**
	 * Display form such as "[TransportAgent] C=North, P=Shop, S=Daily"; dispatch prints it when
	 * thread debugging is on.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();

		buf.append("[TransportAgent] ");
		buf.append("C=");
		buf.append(this.company.getDisplayName());
		buf.append(", P=");
		buf.append(this.partner.getDisplayName());
		buf.append(", S=");
		buf.append(this.schedule.getTitle());

		return buf.toString();
	} // toString
} // TransportAgent
