package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.helper.FileHandle;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packaging.PackagingDocument;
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
import java.util.ResourceBundle;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Sends the documents a company has waiting for a partner, driven by a schedule.
 */
public class TransportAgent implements Runnable, Cloneable, ControllerConstants2, ControllerConstants, com.elronor.schedule.Schedulable {

	private Company company = null;

	private Partner partner = null;

	private ScheduledItem schedule = null;

	/** The earliest time allowed to begin transporting documents */
	private Date startTime = null;

	/** The latest time allowed to transport documents */
	private Date endTime = null;

	private Vector waitingDocuments = null;

	private int waitingCount = 0;

	private Thread thread = null;

	/** Name used for the status display */
	private String agentName = null;

	private Date nextRunTime = null;

	private static final ResourceBundle resourceBundle = Toolbox.getResourceBundle();

	private static final String displayName = resourceBundle.getString("CONTROLLER_DISPLAY_TRANSPORT");

	public TransportAgent(Company company, Partner partner, ScheduledItem schedule) {
		this.company = company;
		this.partner = partner;
		this.schedule = schedule;
		TimeZone tz = TimeZone.getDefault();
		startTime = schedule.getNextStartTime(tz, null);
		endTime = schedule.getNextEndTime(tz, null);
		agentName = new String(partner.getDisplayName() + " (" + partner.getName() + ")");
	}

	public TransportAgent() {
	}

	/**
	 * Access the Partner and ask for documents by this Company
	 */
	public void execute2() {
		if (DebugFlags.isEnabled(1048576)) {
			String debugInfo = "";
			debugInfo = " company=" + company.getName() + " partner=" + partner.getName();
			System.out.println("[debugthreads] entered TransportAgent.execute" + debugInfo);
		}

		try {
			// The documents are taken off the partner queue here, so every path below either sends
			// them or puts them back.
			waitingDocuments = partner.removeDocumentsBySender(company.getName());
			waitingCount = waitingDocuments.size();

			if (DebugFlags.isEnabled(1048576)) {
				String debugInfo = "";
				debugInfo = " company=" + company.getName() + " partner=" + partner.getName();
				System.out.println("[debugthreads] TransportAgent waiting docs = " + waitingCount + debugInfo);
				System.out.println("[debugthreads] TransportAgent transport type = " + partner.getTransportType() + debugInfo);
			}
		}
		catch (DocumentAccessException dbe) {
			Toolbox.printStackTraceIfDebugMode(dbe);
			System.out.println(dbe.toString());
			reschedule();
			return;
		}

		if (waitingCount > 0) {
			if (DebugFlags.isEnabled(1048576)) {
				System.out.println("<> " + this.toString());
			}

			// Without a transport type nothing can be sent, so the agent is rescheduled and the
			// documents are returned to the partner.
			if (partner.getTransportType() == null) {
				// record to the logs and reschedule
				EventLogger.logEvent(company, null, EventConstants.SOURCE_TRANSPORT, "Transport Agent", "execute(1)", partner.getName(), 6001, null, null, null, true);

				if (DebugFlags.isEnabled(1048576)) {
					String debugInfo = "";
					debugInfo = " company=" + company.getName() + " partner=" + partner.getName();
					System.out.println("[debugthreads] TransportAgent going back on schedulables queue because partner's transport type is null" + debugInfo);
				}
				reschedule();
				try {
					partner.addDocuments(company, waitingDocuments, false);
				}
				catch (ControllerException ce) {
					if (CompanyRegistry.memoryCheckLevel == 0) {
						EventLogger.logEvent(company, partner, EventConstants.SOURCE_TRANSPORT, "TransportAgent", "execute(2)", partner.getTransportType(), 7042, null, null, ce, true);
					}
				}
			} else {
				if (DebugFlags.isEnabled(1048576)) {
					String debugInfo = "";
					debugInfo = " company=" + company.getName() + " partner=" + partner.getName();
					System.out.println("[debugthreads] TransportAgent stating a new thread" + debugInfo);
				}
				
			
				// Sending happens in run on a separate thread, and that thread takes over
				// rescheduling.
				thread = ThreadLauncher.createThread(5, this, 5, displayName);
				
	
				thread.start();
			}
		}
		else if (schedule.isExpired() ) {
			if (DebugFlags.isEnabled(1048576)) {
				String debugInfo = "";
				debugInfo = " company=" + company.getName() + " partner=" + partner.getName();
				System.out.println("[debugthreads] TransportAgent going back on schedulables queue because there are no waiting documents" + debugInfo);
			}
			reschedule();
		}

		if (DebugFlags.isEnabled(1048576)) {
			String debugInfo = "";
			debugInfo = " company=" + company.getName() + " partner=" + partner.getName();
			System.out.println("[debugthreads] exit TransportAgent.execute" + debugInfo);
		}
	}

	private void  reschedule() {
		// this schedule is not due yet, put back on the scheduler
		TimeZone tz = TimeZone.getDefault();

		// The end time is computed from the new start time, since the start is set first.
		setStartTime(schedule.getNextStartTime(tz, startTime));
		setEndTime(schedule.getNextEndTime(tz, startTime));

		// reset the time and send back to scheduler
		CompanyRegistry.scheduler.add(this);
	}

	public String getScheduleName()
	{
		return schedule.getSourceId();
	}

	public void resetSchedule()
	{
		TimeZone tz = TimeZone.getDefault();
		startTime = schedule.getNextStartTime(tz, null);
		endTime = schedule.getNextEndTime(tz, null);
	}

	/**
	 * The scheduler orders agents by start time; startTime must be set, which the no-arg
	 * constructor does not do.
	 */
	public long getSortValue() {
		return startTime.getTime();
	}

	public String getSortValueAsString() {
		return Long.toString(startTime.getTime());
	}

	/**
	 * When the schedulable item has its run() method invoked, it should
	 * perform the work in hand and then, when done, re-schedule itself for
	 * its next run.
	 */
	public void run() {
		// the waiting count is added at the beginning of this method
		// and removed at the end of it
		String debugInfo = "";

		if (DebugFlags.isEnabled(1048576)) {
			debugInfo = " company=" + company.getName() + " partner=" + partner.getName();
			System.out.println("<> [TransportAgent] entered run" + debugInfo);
		}

		// Must be paired with the call at the end of this method using the same count, which is
		// kept in a local copy.
		int activeCount = waitingCount;
		CompanyRegistry.addActiveTask(activeCount);
		ConnectionInterface conn = null;

		try {
			boolean isDownTime = schedule.isDownTime(TimeZone.getDefault());
			long localCurrentTime = System.currentTimeMillis();
			long timeAtStartOfSchedule = schedule.getStartTime().getTime();

			if (DebugFlags.isEnabled(1048576)) {
				DateFormat debugDateFormat = CompanyRegistry.dateFormat;
				System.out.println("<> [TransportAgent] run down time = " + isDownTime + debugInfo);
				System.out.println("<> [TransportAgent] run current time = " + debugDateFormat.format(new Date(localCurrentTime)) + debugInfo);
				System.out.println("<> [TransportAgent] run schedule start time = " + debugDateFormat.format(new Date(timeAtStartOfSchedule)) + debugInfo);
				if (this.endTime == null) {
					System.out.println("<> [TransportAgent] run expiration date = null" + debugInfo);
				} else {
					System.out.println("<> [TransportAgent] run expiration date = " + debugDateFormat.format(this.endTime) + debugInfo);
				}
			}

			// During down time, before the schedule starts or after the end time, the documents go
			// back to the partner unsent.
			if (isDownTime || localCurrentTime < timeAtStartOfSchedule) {
				partner.addDocuments(company, waitingDocuments, false);
			} else if (this.endTime != null && System.currentTimeMillis() >= this.endTime.getTime()) {
				partner.addDocuments(company, waitingDocuments, false);
			} else {
				conn = partner.getConnection(company);

				// set the status, then send
				StatusLog.setStatus(displayName, agentName, AgentStatus.ACTIVE);
				sendDocuments(company, partner, conn, waitingDocuments, waitingCount, displayName, agentName, false);
				if ( conn != null ) {
					ControllerDb.releaseConnection(conn);
					conn = null;
				}
			}
		}
		catch (Exception e) {
			EventLogger.logEvent(company, null, EventConstants.SOURCE_TRANSPORT, "TransportAgent", "run(1)", EventConstants.EVENT_UNABLE_TO_RUN, 7041, null, null, e, true);
			try {
				partner.addDocuments(company, waitingDocuments, false);
			}
			catch (ControllerException ce) {
				if (CompanyRegistry.memoryCheckLevel == 0) {
					EventLogger.logEvent(company, partner, EventConstants.SOURCE_TRANSPORT, "TransportAgent", "run(2)", partner.getTransportType(), 7042, null, null, ce, true);
				}
			}
		}

		if (conn != null) {
			ControllerDb.releaseConnection(conn);
			conn = null;
		}

		// Don't re-add the documents to the queue
		waitingDocuments = null;

		// Set the status display
		StatusLog.setStatus(displayName, agentName, AgentStatus.IDLE);

		if (schedule.isExpired() ) {
			if (DebugFlags.isEnabled(1048576)) {
				System.out.println("<> [TransportAgent] Schedule adding back" + debugInfo);
			}

			TimeZone tz = TimeZone.getDefault();
			// Rescheduled only when the schedule reports itself expired; otherwise the agent is
			// not put back on the scheduler here.
			Date retryDate = schedule.getNextStartTime(tz, startTime);
			nextRunTime = retryDate;
			// The next run becomes the earlier of the schedule's next start and the earliest retry
			// date of a document still waiting. nextRunTime keeps the schedule time so the next
			// send loop can hold back documents that are not in a wait state while it runs early
			// for a retry.
			retryDate = findEarliestRetryDate(retryDate);
			setStartTime(retryDate);
			setEndTime(schedule.getNextEndTime(tz, startTime));

			//Add back the schedule
			CompanyRegistry.scheduler.add(this);
		}


		CompanyRegistry.removeActiveTask(activeCount);

		if (DebugFlags.isEnabled(1048576)) {
			System.out.println("<> [TransportAgent] exit run" + debugInfo);
		}
	}

	private Date findEarliestRetryDate(Date retryDate) {
		Vector waitingDocuments = partner.findWaitingDocuments(company.getName());
		if ( waitingDocuments == null) {
			return retryDate;
		}
		int size = waitingDocuments.size();
		if (size == 0)
			return retryDate;

		Date lowestRetryDate = retryDate;
		for (int i = 0; i < size; i++) {
			// Every waiting document must have a next retry date.
			PackagingDocument doc = (PackagingDocument) waitingDocuments.elementAt(i);
			retryDate = doc.getWaitState().getNextRetryDate();
			if (retryDate.getTime() < lowestRetryDate.getTime()) {
				lowestRetryDate = retryDate;
			}
		}

		return lowestRetryDate;
	}

	/**
	 * The agent class can send multiple documents or a single document at a
	 * time through the connection object.
	 */
	public void sendDocuments(Company company, Partner partner, ConnectionInterface conn, Vector waitingDocuments, int waitingDocumentsCount, String displayName, String agentName, boolean useMemoryQueue) {
		if (conn.oneDocumentPerConnection())
			sendSingleDocuments2(company, partner, conn, waitingDocuments, waitingDocumentsCount, displayName, agentName, useMemoryQueue);
		else
			sendMultipleDocuments2(company, partner, conn, waitingDocuments, waitingDocumentsCount, displayName, agentName, useMemoryQueue);
	}

	private void sendSingleDocuments2(Company company, Partner partner, ConnectionInterface conn, Vector waitingDocuments, int waitingDocumentsCount, String displayName, String agentName, boolean useMemoryQueue) {
		String recipientHost = null;
		String recipientPath = null;

		PackagingDocument doc = null;
		VirtualData wddata = null;
		ConnectionInterface c = null;

		recipientHost = partner.getHostFor(company);
		recipientPath = partner.getTransportPath();
		
		
		// An email partner without a host cannot receive anything, so nothing is sent and the
		// documents are put back.
		if(recipientHost == null  && partner.getTransportType().equals (EventConstants.SOURCE_EMAIL))
		{
			// there is no host, so this will never go out
			deferAllDocuments(company, partner, waitingDocuments, useMemoryQueue);
			System.out.println (ORMStrUtil.formatMessage(ORMLib.getText ("cyc_id_1_462"), ORMUtil.getLocale (), company.getDisplayName()));
			EventLogger.logEvent(company,
					partner,
					EventConstants.SOURCE_TRANSPORT,
					"TransportAgent",
					"sendSingleDocuments(1)",
					ORMStrUtil.formatMessage(ORMLib.getText ("cyc_id_1_463"), ORMUtil.getLocale (), company.getDisplayName()), 
					6000,
					null,
					null,
					null,
					true);
				
			return;
		}

		long currentTime = System.currentTimeMillis();
		int sentSoFar = 0;
		String debugInfo = "";

		if (DebugFlags.isEnabled(1048576)) {
			debugInfo = " company=" + company.getName() + " partner=" + partner.getName();
			System.out.println("<> (sendSingleDocuments) possible docs to send = " + waitingDocumentsCount + debugInfo);
		}

		int documentsAttempted = 0;
		for (int x = 0; x < waitingDocumentsCount; x++) {
			boolean packetSent = false;
			wddata = null;
			// Always takes element 0, so every iteration must remove exactly one element: deferral
			// removes it before continue, and the finally block removes it after a send attempt.
			// The count passed in must not exceed the vector size.
			doc = (PackagingDocument) waitingDocuments.elementAt(0);
			String debugInfo2 = "";

			if (DebugFlags.isEnabled(1048576)) {
				debugInfo2 = debugInfo + " uniqueId=" + doc.getGlobalUniqueId();
				System.out.println("<> (sendSingleDocuments) processing " +  
				   (x + 1) + " of " + waitingDocumentsCount + debugInfo2);
			}
			boolean isDocWaiting = doc.getWaitState().isWaiting();
			long nextRetryTime = doc.getWaitState().getNextRetryTime();

			// If the document is in an error wait state and its retry time
			// has not come yet, the retry must be deferred
			if (isDocWaiting) {

				if (nextRetryTime > currentTime) {
					waitingDocuments.removeElementAt(0);
					deferDocument(company, partner, doc, useMemoryQueue);

					if (DebugFlags.isEnabled(1048576)) {
						DateFormat debugDateFormat = CompanyRegistry.dateFormat;
						System.out.println("<> (sendSingleDocuments) not sending doc " +  (x + 1) +  
						  " because of error wait state" + "doc will be sent after " + 
						  debugDateFormat.format(new Date(nextRetryTime)) + debugInfo2);
					}
					//Skip to the next iteration since this packet should not be sent
					continue;
				}
			} 
			else if ( nextRunTime != null && nextRunTime.getTime() > System.currentTimeMillis() )
			{
				//Retries pushed off
				waitingDocuments.removeElementAt(0);
				deferDocument(company, partner, doc, useMemoryQueue);
				
				if (DebugFlags.isEnabled(1048576)) {
					System.out.println("<> (sendSingleDocuments) not sending doc " +  (x + 1) +  
					  " because scheduled send time is in the future" + debugInfo2);
				}
				//Skip to the next iteration since this packet should not be sent
				continue;
			}

			// check for packet level redirection and redirect accordingly.
			// otherwise just send out using current connection
			String packetLevelRedirect = doc.getRecipientUrl();
			if (useMemoryQueue && packetLevelRedirect != null) {
				try {
					URLex redURL = new URLex(packetLevelRedirect.trim());
					int urlPortNumber = redURL.getPort();
					if (redURL.getProtocol().equalsIgnoreCase("http")) {
						String connTypeToUse = ControllerConstants2.sourceHttp;

						// check whether the packet level redirect URL matches the one
						// stored at the partner level to decide between the
						// indirect and the direct HTTP connection
						if (partner.getTransportType().equals(ControllerConstants2.sourceIndirectHttp)) {
							// The indirect connection is used only when the redirect URL equals
							// the partner's own URL, ignoring case; any other URL goes over a
							// direct connection.
							if (partner.getHttpUrl().equalsIgnoreCase(packetLevelRedirect)) {
								connTypeToUse = ControllerConstants2.sourceIndirectHttp;
							}
						}
						c = ControllerDb.getOutboundConnection(connTypeToUse, partner, company, false);
						recipientHost = redURL.getHost();
						recipientPath = redURL.getFile();

						// A URL without a port reports -1, so the default port for the scheme is
						// used: 80 for HTTP and 443 for HTTPS.
						if (urlPortNumber != -1) {
							c.setPort(urlPortNumber);
						} else {
							c.setPort(80);
						}
					} else if (redURL.getProtocol().equalsIgnoreCase("https")) {
						String connTypeToUse = ControllerConstants2.sourceHttps;

						// check whether the packet level redirect URL matches the one
						// stored at the partner level to decide between the
						// indirect and the direct HTTPS connection
						if (partner.getTransportType().equals(ControllerConstants2.sourceIndirectHttps)) {
							if (partner.getHttpsUrl().equalsIgnoreCase(packetLevelRedirect)) {
								connTypeToUse = ControllerConstants2.sourceIndirectHttps;
							}
						}
						c = ControllerDb.getOutboundConnection(connTypeToUse, partner, company, false);
						recipientHost = redURL.getHost();
						recipientPath = redURL.getFile();

						if (urlPortNumber != -1) {
							c.setPort(urlPortNumber);
						} else {
							c.setPort(443);
						}
					} else if (redURL.getProtocol().equalsIgnoreCase("mailto")) {
						// Without a partner mail host the passed connection is reused; otherwise a
						// new email connection goes to the mail host with no path.
						if (StringUtil.isNullEmptyOrBlank(partner.getMailHost())) {
							// The to address is inside URL, thus don't need the partner's "to address"
							c = conn;
						} else {
							c = ControllerDb.getOutboundConnection(ControllerConstants2.sourceEmail, partner, company, false);
							recipientHost = partner.getMailHost();
							recipientPath = null;
						}
					} else {
						c = conn;
					}
				}
				catch (Exception ma) {
					c = conn;
				}
			} else {
				c = conn;
			}

			try {
				if (displayName != null) {
					StatusLog.setStatus(displayName, agentName, AgentStatus.CONNECTING);
				}
				if (DebugFlags.isEnabled(1048576)) {
					System.out.println("<> (sendSingleDocuments) attempting to " + "connect" + debugInfo2);
				}

				c.connect(recipientHost, recipientPath);
				if (DebugFlags.isEnabled(1048576)) {
					System.out.println("<> (sendSingleDocuments) connected successfully" + debugInfo2);
				}

				if (displayName != null) {
					StatusLog.setStatus(displayName, agentName, AgentStatus.CONNECTED);

					// pass the display name and agent name to the connection object
					c.setDisplayAgentSend(displayName);
					c.setDisplayAgentIdSend(agentName);
				}

				authenticateUser2(company, partner, c, recipientHost);

				// if we're sending via indirect HTTP or indirect HTTPS connection,
				// need to make sure that the wrapped packet isn't freed.
				if ((c instanceof IndirectHTTPClient)
					|| (c instanceof IndirectHTTPSClient)) {
					// The envelope is kept persistent and its data saved so it can be put back
					// onto the working document when the send fails, and freed after success.
					DocumentEnvelope packageWrapper = doc.getWorkingDocument().getEnvelope();

					packageWrapper.markPersistent();
					wddata = packageWrapper.getData();
				}

				if (DebugFlags.isEnabled(1048576)) {
					System.out.println("<> (sendSingleDocuments) attempting to send " + (sentSoFar + 1) + 
					  " of " + waitingDocumentsCount + debugInfo2);
				}

				// the sequence number on the document we're dealing with is 
				// documentsAttempted, not (x+1) because we have to account 
				// for those yanked from the queue and skipped because of
				// scheduled time in the future
				++documentsAttempted;
				c.setCount(documentsAttempted);
				c.send(doc);
				if (DebugFlags.isEnabled(1048576)) {
					System.out.println("<> (sendSingleDocuments) sent " + (++sentSoFar) + 
					 " of " + waitingDocumentsCount + debugInfo2);
				}

				packetSent = true;
				markDocumentSent(c, company, partner, doc, true);
				
				try
		       	{
		       		VirtualData vd = doc.getVirtualData();
		       		if(vd != null)
		       		{
		       			vd.free();
		       		}
		       		if(wddata != null)
		       		{
		       			wddata.free();
		       		}
		       	}
		       	catch(Exception e)
		       	{
		       		// ignored, go on with the next document
		       	}
			}
			catch (UnableToSendFatalException utsme) {
				Toolbox.printStackTraceIfDebugMode(utsme);
				rejectDocumentFatally(doc, partner);
			}
			catch (Exception e) {
				Toolbox.printStackTraceIfDebugMode(e);

				// requeue the document if it was not sent
				if (!packetSent) {
					Vector remainingDoc = new Vector();
					remainingDoc.addElement(doc);
					if (wddata != null) {
						doc.getWorkingDocument().setData(wddata);
					}
					if (DebugFlags.isEnabled(1048576)) {
						System.out.println("<> (sendSingleDocuments) not sending doc" + " because of unknown exception" + debugInfo2);
					}
					recoverDocuments(company, partner, remainingDoc, useMemoryQueue, e);
				}
			}
			catch (InternalError ie) {
				Toolbox.printStackTraceIfDebugMode( ie);

				if (!packetSent) {
					Vector remainingDoc = new Vector();
					remainingDoc.addElement(doc);
					if (wddata != null) {
						doc.getWorkingDocument().setData(wddata);
					}
					if (DebugFlags.isEnabled(1048576)) {
						System.out.println("<> (sendSingleDocuments) not sending doc" + " because of internal error exception" + debugInfo2);
					}
					recoverDocuments(company, partner, remainingDoc, useMemoryQueue, ie);
				}
			}
			finally {
				// Runs for every attempted document whatever the outcome, since a failed document
				// was already copied into its own vector for recovery.
				waitingDocuments.removeElementAt(0);

				// Disconnect both the connection used for this document
				// and the passed in connection
				if (c != null && c.connected()) {
					try {
						c.disconnect();
					}
					catch (Exception e2) {
						// ignored, the send may already have broken the connection
					}
				}
				// Both the per-document connection and the passed-in one are closed after each
				// document, so every document gets a fresh connect and authentication.
				if (conn != null && conn.connected()) {
					try
			       	{
						conn.disconnect();
			       	}
			       	catch(Exception e)
			       	{
			       		// ignored
			       	}
				}
			}

			doc = null;
		}
	}

	public void sendDocument2(
		Company company,
		Partner partner,
		ConnectionInterface conn,
		PackagingDocument doc,
		String displayName,
		String agentName,
		boolean useMemoryQueue)
		throws Exception
	{
		String dest = null;
		
		dest = partner.getHostFor(company);
		// Thrown so the caller decides what to do with the document.
		if(dest == null && partner.getTransportType().equals (EventConstants.SOURCE_EMAIL))
		{
			// there is no host, so this will never go out
			System.out.println (ORMStrUtil.formatMessage(ORMLib.getText ("cyc_id_1_462"), ORMUtil.getLocale (), company.getDisplayName()));
			EventLogger.logEvent(company,
					partner,
					EventConstants.SOURCE_TRANSPORT,
					"TransportAgent",
					"sendDocument(1)",
					ORMStrUtil.formatMessage(ORMLib.getText ("cyc_id_1_463"), ORMUtil.getLocale (), company.getDisplayName()), 
					6000,
					null,
					null,
					null,
					true);
				
			throw new Exception(ORMStrUtil.formatMessage(ORMLib.getText ("cyc_id_1_462"), ORMUtil.getLocale (), company.getDisplayName()));
		}
		

		try {

			if (displayName != null) {
				StatusLog.setStatus(displayName, agentName, AgentStatus.CONNECTING);
			}

			conn.connect(
				dest,
				partner.getTransportPath());

			if (displayName != null) {
				StatusLog.setStatus(displayName, agentName, AgentStatus.CONNECTED);

				// pass the display name and agent name to the connection object
				conn.setDisplayAgentSend(displayName);
				conn.setDisplayAgentIdSend(agentName);
			}

			authenticateUser2(company, partner, conn, dest);
			conn.send(doc);
			markDocumentSent(conn, company, partner, doc, true);
			conn.disconnect();
		}
		catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);
			try {
				conn.disconnect();
			}
			catch (Exception e2) {
			}

			throw e;
		}
		catch (InternalError ie) {
			Toolbox.printStackTraceIfDebugMode(ie);
			try {
				conn.disconnect();
			}
			catch (Exception e2) {
			}

			throw ie;
		}
	}

	public static void markDocumentSent(ConnectionInterface conn, Company company, Partner partner, PackagingDocument doc, boolean disconnectECIDSession) throws DocumentAccessException, ControllerException {
		// The acknowledgement workflow needs support from the connection, a request on the
		// document, acknowledgements enabled for the partner and no synchronous reply. An MDN
		// never uses it.
		boolean newWorkflow = conn.supportsAcknowledgements()
			&& doc.getWorkingDocument().isAcknowledgementRequested()
			&& (!partner.isAcknowledgementDisabled())
			&& (!doc.isSynchronousReplyRequested());

		boolean isMdn = false;

		if (doc.isMdn()) {
			newWorkflow = false;
			isMdn = true;
		}
		com.elronor.cybervan.controller.DocumentEventLogger.dispatchDocument(company, doc, conn.getType(), newWorkflow, isMdn, disconnectECIDSession);
		OutboundRegistry.getInstance(partner).removeDocument( doc );
	}

	/**
	 * Puts a document that is not sent now back on the memory queue or on
	 * the partner's queue, depending on the memory queue flag.
	 */
	private void deferDocument(Company company, Partner partner, PackagingDocument doc, boolean useMemoryQueue) {
		// A failure to requeue onto the partner is logged; the document is not
		// retried here.
		if (useMemoryQueue) {
			company.addToMemoryQueue(partner, doc);
		} else {
			try {
				partner.addDocument(company, doc, false);
			}
			catch (ControllerException ce) {
				Toolbox.printStackTraceIfDebugMode(ce);
				if (CompanyRegistry.memoryCheckLevel == 0) {
					EventLogger.logEvent(company, partner, EventConstants.SOURCE_TRANSPORT, "TransportAgent", "deferDocument(1)", partner.getTransportType(), 7042, null, doc.getWorkingDocument(), ce, true);
				}
			}
		}
	}

	/**
	 * Puts every document still in the vector back, emptying the vector.
	 */
	private void deferAllDocuments(Company company, Partner partner, Vector documents, boolean useMemoryQueue) {
		while (documents.size() > 0) {
			PackagingDocument doc = (PackagingDocument) documents.elementAt(0);
			documents.removeElementAt(0);
			deferDocument(company, partner, doc, useMemoryQueue);
		}
	}

	private void recoverDocuments(
		Company company,
		Partner partner,
		Vector unsentDocuments,
		boolean useMemoryQueue,
		Throwable e)
	{
		if ( unsentDocuments.size() == 0 ) {
			return;
		}

		PackagingDocument doc = (PackagingDocument)unsentDocuments.elementAt(0);

		String eventMessage = partner.getName() + "; " + resourceBundle.getString("CONTROLLER_NETWORK_INTERUPTION");
		EventLogger.logEvent(company,
			partner,
			EventConstants.SOURCE_TRANSPORT,
			"TransportAgent",
			"recoverSingleOrMultipleDocuments(1)",
			eventMessage,
			7042,
			null,
			doc.getWorkingDocument(),
			e,
			true);

		if ( doc != null ) {
			if ( ! useMemoryQueue ) {
				// when not using the memory queue, send back to the
				// partner level recipient address
				String partnerLevelRedirect = partner.getRecipientAddress();
				// Only the first document gets the partner-level recipient address, and only when
				// it goes back to the partner queue.
				if (partnerLevelRedirect != null && partnerLevelRedirect.length() > 0) {
					try {
						doc.setRecipientAddress(partnerLevelRedirect);
					}
					catch (DocumentAccessException dbe) {
						Toolbox.printStackTraceIfDebugMode(dbe);
					}
				}
			}
		}

		try {

			int documentCount = unsentDocuments.size();
			// Documents past the retry limit are rejected inside the check; the rest restart their
			// error wait and are requeued. The vector is cleared only when every document was
			// handled, so a ControllerException partway leaves it as it was.
			for (int currentDocument = 0; currentDocument < documentCount; currentDocument++) {
				doc = (PackagingDocument) unsentDocuments.elementAt(currentDocument);
				if ( hasRetryLimitBeenReached(doc, partner) ) {
					//We don't need to requeue it
				} else {
					doc.setFirstTimeError();
					doc.getWaitState().applyRetrySettings(partner);
					doc.getWaitState().startWait();
					if ( useMemoryQueue ) {
						company.addToMemoryQueue(partner, doc);
					} else {
						partner.addDocument(company, doc, false);
					}
				}
			}
			unsentDocuments.removeAllElements();
			doc = null;
		} catch (ControllerException ce) {
			if (CompanyRegistry.memoryCheckLevel == 0) {
				EventLogger.logEvent(company, partner, EventConstants.SOURCE_TRANSPORT, "TransportAgent", "recoverSingleOrMultipleDocuments(2)", partner.getTransportType(), 7042, null, doc.getWorkingDocument(), ce, true);
			}
		}
	}

	/**
	 * Mutliple documents are sent through the same connection.
	 */
	private void sendMultipleDocuments2(Company company, Partner partner, ConnectionInterface conn, Vector waitingDocuments, int waitingDocumentsCount, String displayName, String agentName, boolean useMemoryQueue) {

		String recipientAddress = partner.getHostFor(company);
		if(recipientAddress == null && partner.getTransportType().equals (EventConstants.SOURCE_EMAIL))
		{
			String msg = ORMStrUtil.formatMessage(ORMLib.getText ("cyc_id_1_469"), ORMUtil.getLocale (), company.getDisplayName());
			System.out.println (msg);
			deferAllDocuments(company, partner, waitingDocuments, useMemoryQueue);
			// there was no address, so let's leave this tranport.
			EventLogger.logEvent(company,
				partner,
				EventConstants.SOURCE_TRANSPORT,
				"TransportAgent",
				"sendMultipleDocuments(1)",
				ORMStrUtil.formatMessage(ORMLib.getText ("cyc_id_1_470"), ORMUtil.getLocale (), company.getDisplayName()), 
				6000,
				null,
				null,
				null,
				true);
				
			return;	
		}	

		PackagingDocument doc = null;
		boolean connectionEstablished = false;
		long currentTime = System.currentTimeMillis();
		int sentSoFar = 0;
		String debugInfo = "";
		if (DebugFlags.isEnabled(1048576)) {
			debugInfo = " company=" + company.getName() + " partner=" + partner.getName();
			System.out.println("<> (sendMultipleDocuments) possible docs to send = " + waitingDocumentsCount + debugInfo);
		}

		// a document stays in the queue until it is sent; when sending
		// fails, the remaining documents are recovered
		for (int x = 0; x < waitingDocumentsCount; x++) {
			boolean packetSent = false;

			doc = (PackagingDocument)waitingDocuments.elementAt(0);
			String debugInfo2 = "";

			if (DebugFlags.isEnabled(1048576)) {
				debugInfo2 = debugInfo + " uniqueId=" + doc.getGlobalUniqueId();
				System.out.println("<> (sendMultipleDocuments) processing " + (x+1) + " of " + waitingDocumentsCount + debugInfo2);
			}

			boolean isDocWaiting = doc.getWaitState().isWaiting();
			long nextRetryTime = doc.getWaitState().getNextRetryTime();

			if ( isDocWaiting ) {
				if (nextRetryTime > currentTime) {
					waitingDocuments.removeElementAt(0);
					deferDocument(company, partner, doc, useMemoryQueue);

					if (DebugFlags.isEnabled(1048576)) {
						DateFormat debugDateFormat = CompanyRegistry.dateFormat;
						System.out.println("<> (sendMultipleDocuments) not sending doc " + (x + 1) + " because of error wait state" + "doc will be sent after " + debugDateFormat.format(new Date(nextRetryTime)) + debugInfo2);
					}
					//Skip to the next iteration since this packet should not be sent
					continue;
				}
			}
 			else if ( nextRunTime != null && nextRunTime.getTime() > System.currentTimeMillis() )
			{
				//Retries pushed off
				waitingDocuments.removeElementAt(0);
				deferDocument(company, partner, doc, useMemoryQueue);
				
				if (DebugFlags.isEnabled(1048576)) {
					System.out.println("<> (sendMultipleDocuments) not sending doc " +  (x + 1) +  
					  " because scheduled send time is in" + " the future" + debugInfo2);
				}
				//Skip to the next iteration since this packet should not be sent
				continue;
			}

			// Check if the doc has hit its retry limit, if so skip it
			doc.setFirstTimeError();
			if ( hasRetryLimitBeenReached(doc, partner) ) {
				if (DebugFlags.isEnabled(1048576)) {
					System.out.println("<> (sendMultipleDocuments) not sending doc " + (x+1) + "because retry limit has been" + " reached" + debugInfo2);
				}
				waitingDocuments.removeElementAt(0);
				continue;
			}

			try {
				// packets that have a packet level redirect url are sent
				// through a single send, the rest through the multiple send
				if (useMemoryQueue && doc.getRecipientUrl() != null) {
					Vector sVec = new Vector();
					sVec.add(doc);
					sendSingleDocuments2(company, partner, conn, sVec, 1, displayName, agentName, useMemoryQueue);
					connectionEstablished = false;
				} else {
					// The connection is opened and authenticated before the first document
					// that needs it, and reused for the rest until a single send closes it.
					if (!connectionEstablished) {

						if (displayName != null) {
							StatusLog.setStatus(displayName, agentName, AgentStatus.CONNECTING);
						}

						try {
							if (DebugFlags.isEnabled(1048576)) {
								System.out.println("<> (sendMultipleDocuments) attempting to connect" + debugInfo2);
							}
	
							conn.connect(recipientAddress, partner.getTransportPath());
							if (DebugFlags.isEnabled(1048576)) {
								System.out.println("<> (sendMultipleDocuments) connected successfully" + debugInfo2);
							}
	
							authenticateUser2(company, partner, conn, recipientAddress);
						}
						catch (ConnectionException ce) {
							// When connecting or authenticating fails, every document still in the
							// vector, including the current one, is recovered and nothing is sent.
							Toolbox.printStackTraceIfDebugMode(ce);
	                        		recoverDocuments(company, partner, waitingDocuments, useMemoryQueue, ce);
							return;
						}
	
						connectionEstablished = true;
	
						if (displayName != null) {
							StatusLog.setStatus(displayName, agentName, AgentStatus.CONNECTED);
							// pass the display name and agent name to the connection object
							conn.setDisplayAgentSend(displayName);
							conn.setDisplayAgentIdSend(agentName);
						}
					}

					if (DebugFlags.isEnabled(1048576)) {
						System.out.println("<> (sendMultipleDocuments) attempting to send " + (sentSoFar + 1) + " of " + waitingDocumentsCount + debugInfo2);
					}

					conn.send(doc);

					if (DebugFlags.isEnabled(1048576)) {
						System.out.println("<> (sendMultipleDocuments) sent " + (++sentSoFar) + " of " + waitingDocumentsCount + debugInfo2);
					}
					packetSent = true;

					markDocumentSent(conn, company, partner, doc, true);
				}

				waitingDocuments.removeElementAt(0);
			}
			catch (UnableToSendFatalException utsme) {
				Toolbox.printStackTraceIfDebugMode(utsme);
				rejectDocumentFatally(doc, partner);
				waitingDocuments.removeElementAt(0);
			}
			catch (Exception e) {
				Toolbox.printStackTraceIfDebugMode(e);

				// a sent document leaves the queue, the rest is recovered
				if ( packetSent ) {
					waitingDocuments.removeElementAt(0);
				} else {
					if (DebugFlags.isEnabled(1048576)) {
						System.out.println("<> (sendMultipleDocuments) not sending doc because of unknown exception" + debugInfo2);
					}
                    }
				
				recoverDocuments(company, partner, waitingDocuments, useMemoryQueue, e);
				break;
			}
			catch (InternalError ie) {

				if ( packetSent ) {
					waitingDocuments.removeElementAt(0);
				} else {
					if (DebugFlags.isEnabled(1048576)) {
						System.out.println("<> (sendMultipleDocuments) not sending doc because of internal error exception" + debugInfo2);
					}
				}
				
				recoverDocuments(company, partner, waitingDocuments, useMemoryQueue, ie);
				break;
			}

			doc = null;
		}

		try
    	{
    		if (conn != null && conn.connected()) {
				conn.disconnect();
			}
    	}
		catch(UnableToDisconnectException udme)
		{
			Toolbox.printStackTraceIfDebugMode(udme);
		}
	}

	public static void authenticateUser2(
		Company company,
		Partner partner,
		ConnectionInterface conn,
		String host)
		throws Exception
	{
		if(conn.authenticationRequiredToSend())
    {
    	int username = partner.getThreadCount();
    	try
    	{
    		conn.authenticate(partner.getUserName(conn.getType()),partner.getPassword(conn.getType()),username);

    		// The notice is logged only when the partner allows a single concurrent connection and
    		// the connection's iteration count has fallen to the partner's minimum or below.
    		if ((partner.getMaxConcurrent() == 1)
    			&& (conn.getSKeyIterationCount() <= partner.getMinConcurrent()))
    		{
    			String msg = ORMStrUtil.formatMessage(ORMLib.getText ("cyc_id_1_472"), ORMUtil.getLocale (), Integer.toString (conn.getSKeyIterationCount ()));
    			EventLogger.logEvent(company, partner, EventConstants.SOURCE_PARTNER, "TransportAgent", "authenticateUser(1)", msg, 7, null, null, null, true);
    		}
    	}
		catch(UnableToAuthenticateException uatme)
    	{
			Toolbox.printStackTraceIfDebugMode(uatme);

    		// alternate user name and password if using a firewall.
    		if ((conn instanceof FTP) && conn.isFirewallEnabled())
    		{
    			conn.disconnect();
    			conn.connect(host,partner.getTransportPath());
    			// Flips the lowest bit of the thread count before retrying with the firewall
    			// credentials, so 4 becomes 5 and 5 becomes 4. The flipped value is stored on the
    			// partner only after this retry authenticates.
    			username ^= 1;
    			conn.authenticate(partner.getFirewallUserName(),partner.getFirewallPassword(),username);

        		if ((partner.getMaxConcurrent() == 1)
        			&& (conn.getSKeyIterationCount() <= partner.getMinConcurrent()))
        		{
   					String msg = ORMStrUtil.formatMessage(ORMLib.getText ("cyc_id_1_474"), ORMUtil.getLocale (), Integer.toString (conn.getSKeyIterationCount()));
   					EventLogger.logEvent(company, partner, EventConstants.SOURCE_PARTNER, "TransportAgent", "authenticateUser(2)", msg, 7, null, null, null, true);
        		}

        		partner.setThreadCount(username, true);
    		}
    		else
    		{
    			throw uatme;
    		}
    	}
    }
	}

	/**
	 * Checks whether the document has been failing for longer than the
	 * partner's retry limit; if so the document is rejected.
	 * @return true if the retry limit has been reached
	 */
	private boolean hasRetryLimitBeenReached(PackagingDocument doc, Partner partner) {

		if (doc == null || partner == null) {
			return false;
		}

		if (partner.isReceiptRequired()) {
			return false;
		}

		int retryMinutes = partner.getRetryCount();
		long firstTimeErrorMillis = doc.getFirstTimeError();
		long timeDelta = (System.currentTimeMillis() - firstTimeErrorMillis);

		// Retry count is in minutes and is compared to the age of the first error in milliseconds:
		// 30 minutes gives 30 * 60 * 1000 = 1,800,000 ms, so a document first failing 40 minutes
		// ago (2,400,000 ms) is rejected. Partners that require a receipt never hit this limit,
		// and a true result means the document is already rejected and must not be requeued.
		if (timeDelta > (retryMinutes * 60L * 1000)) {
			InterchangeEventDescription ntd = EventLogger.logEvent(company, partner, EventConstants.SOURCE_TRANSPORT, "TransportAgent", "hasTransportErrorRetryLimitBeenReached", partner.getTransportType(), 4003, null, doc.getWorkingDocument(), null, true);
			RejectStorage.rejectDocument(
				company,
				doc.getWorkingDocument(),
				partner.getTransportType(),
				EventConstants.SOURCE_TRANSPORT,
				4003,
				ntd,
				new FileHandle(doc.getPath()), false);

			DocumentEventLogger.deleteInboundRecord(company, doc.getGlobalUniqueId());

			return true;
		}
		return false;
	}

	/**
	 * The document is logged, moved to reject storage and its inbound record deleted; the callers
	 * do not requeue it.
	 */
	private void rejectDocumentFatally(PackagingDocument doc, Partner partner) {
		InterchangeEventDescription evt = EventLogger.logEvent(
			company,
			partner,
			EventConstants.SOURCE_TRANSPORT,
			"TransportAgent",
			"fatalSendRejection",
			partner.getTransportType(),
			7042,
			null,
			doc.getWorkingDocument(), null, true);

		RejectStorage.rejectDocument(
			company,
			doc.getWorkingDocument(),
			partner.getTransportType(),
			EventConstants.SOURCE_TRANSPORT,
			7042,
			evt,
			new FileHandle(doc.getPath()), false);

		DocumentEventLogger.deleteInboundRecord(company, doc.getGlobalUniqueId());
	}

	/**
	 * @param date The startTime to set.
	 */
	private void setStartTime(Date date) {
		this.startTime = date;
	}

	/**
	 * @param date The endTime to set.
	 */
	private void setEndTime(Date date) {
		this.endTime = date;
	}

	/**
	 * @return the name of the partner
	 */
	public String getPartnerName()
	{
		return partner.getName();
	}

	/**
	 * @return the name of the company
	 */
	public String getCompanyName()
	{
		return company.getName();
	}

	/**
	 * Display the contents of this object
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[TransportAgent] ");
		buf.append("C=");
		buf.append(company.getDisplayName());
		buf.append(", P=");
		buf.append(partner.getDisplayName());
		buf.append(", S=");
		buf.append(schedule.getDescription());
		return buf.toString();
	}
}
