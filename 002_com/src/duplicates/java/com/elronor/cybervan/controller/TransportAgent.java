/*
 * Schedules and sends a partner's waiting documents for one company. dispatch loads the partner's
 * waiting list and, when it holds documents, starts a thread whose run method decides whether the
 * schedule allows sending. It then picks the one-document-per-connection path or the batched
 * shared-connection path through sendDocuments. Documents that cannot be sent go back to the
 * partner's waiting list, or to the company's direct-send list, usually in an error-wait state
 * with a retry count. After the work, a recurring agent computes its next run time and re-adds
 * itself to the registry's scheduler, so the next/retry time fields are shared between dispatch,
 * run and reschedule.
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

import java.util.Date;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Scheduled agent that sends a partner's waiting documents for a company.
 */
public class TransportAgent implements Runnable, Cloneable, ControllerConstants, Dispatchable, ScheduledTask {
	/**
	 * Company, partner and schedule are set only by the three-argument constructor; the
	 * no-argument constructor leaves them null, so dispatch, run and toString need them assigned
	 * first.
	 */
	private Company company;
	private Partner partner;
	private Schedule schedule;
	/**
	 * Next run time in the default time zone; getSortValue exposes it in milliseconds, and
	 * reschedule and run recompute it from its own previous value.
	 */
	private Date nextRunTime = null;
	/**
	 * Retry cutoff derived from the schedule; once the current time passes it, run puts the
	 * documents back instead of sending.
	 */
	private Date retryTime = null;
	/**
	 * Filled by dispatch and consumed by run on the started thread; run sets it to null at the end
	 * while waitingDocCount keeps the count.
	 */
	private Vector waitingDocuments;
	/**
	 * Kept separately so the removeActiveDocuments call at the end of run subtracts the same
	 * number that addActiveDocuments added, even after the list has been cleared and emptied by
	 * sending.
	 */
	private int waitingDocCount;
	/**
	 * Partner label shown in the monitor lists, built as display name followed by the internal
	 * name in parentheses, e.g. "North" and "N01" give "North (N01)".
	 */
	private String displayName = null;
	/**
	 * Null until the first run of a recurring schedule finishes; the send loops then hold back
	 * non-error-wait documents until this time has passed, so the first run sends everything
	 * eligible.
	 */
	private Date scheduledSendTime;
	
	/**
	 * Localized monitor category name shared by every transport agent and also used as the name of
	 * the started thread.
	 */
	private static final String transportDisplayName = Toolbox.getResourceBundle().getString("CONTROLLER_DISPLAY_TRANSPORT");

public TransportAgent(Company c, Partner p, Schedule sched) 
{
    super();

	company = c;
	partner = p;
	schedule = sched;

	// Passing null as the base time asks the schedule for the first run and retry times, the same
	// computation resetRunTimes repeats.
	TimeZone tz = TimeZone.getDefault();
	nextRunTime = schedule.getNextRunTime(tz, null);
	retryTime = schedule.getRetryTime(tz, null);
	displayName = new String(partner.getDisplayName() + " (" + partner.getName() + ")");
}

public TransportAgent() {}

/**
 * Entry point from the scheduler. It reschedules on a read failure and starts a worker thread when
 * documents are waiting. With no documents, it reschedules only recurring schedules, so a one-shot
 * agent with nothing to send is dropped.
 */
public void dispatch() 
{
	if (DebugFlags.isDebugEnabled(1048576)) System.out.println("[debugthreads] entered TransportAgent.execute C=" + company.getName() + " P=" + partner.getName());
	// Check if there are waiting documents ...
	try
	{
		// A DocumentAccessException here means the waiting list could not be read; the agent is
		// put back on the scheduler and no thread is started.
		waitingDocuments = partner.getWaitingDocuments(company.getName());
		waitingDocCount = waitingDocuments.size();
		if (DebugFlags.isDebugEnabled(1048576))
		{
			System.out.println("[debugthreads] TransportAgent waiting docs = " + waitingDocCount + " C=" + company.getName() + " P=" + partner.getName());
			System.out.println("[debugthreads] TransportAgent transport type = " + partner.getTransportType() + " C=" + company.getName() + " P=" + partner.getName());
		}
	}
	catch (DocumentAccessException e)
	{
		Toolbox.printStackTraceIfDebugMode(e);
		System.out.println(e.toString());
		reschedule();
		return;
	}

	// Check if partner has a transport type

	if (waitingDocCount > 0) 
	{
		if (DebugFlags.isDebugEnabled(1048576)) System.out.println("<> " + this.toString());	  

		// The partner's transport type can be null if the partner was deleted while documents
		// were still waiting.

		if (partner.getTransportType() == null) 
		{
			// Without a transport type nothing can be sent, so event 6001 is logged, the agent is
			// rescheduled and the documents it took are handed back to the partner unchanged.
			EventLogger.logEvent(company, null, EventConstants.SOURCE_TRANSPORT, "Transport Agent", "execute(1)", partner.getName(), 6001, null, null, null, true);

			if (DebugFlags.isDebugEnabled(1048576)) System.out.println("[debugthreads] TransportAgent going back on schedulables queue because partner's transport type is null C=" + company.getName() + " P=" + partner.getName());
			reschedule();
			try
			{
				partner.addWaitingDocuments(company, waitingDocuments, false);
			}
			catch (LocalizedException ex)
			{
				if (CompanyRegistry.shutdownStatus == 0)
					EventLogger.logEvent(company, partner, EventConstants.SOURCE_TRANSPORT, "TransportAgent", "execute(2)", partner.getTransportType(), 7042, null, null, ex, true);
			}
		}
		else
		{
		   if (DebugFlags.isDebugEnabled(1048576)) System.out.println("[debugthreads] TransportAgent stating a new thread C=" + company.getName() + " P=" + partner.getName());
		   // The new thread runs this object's run method, which works on the waitingDocuments and
		   // waitingDocCount captured just above.
		   ThreadCreator.createThread(5, this, 5, transportDisplayName).start();
		}
	}
	else 
	{
		// Get a new schedule time for the transport agent and 
		// re-add the transport agent back to schedulables
		// unless it is a one shot schedule
		if (schedule.isRecurring() == true) 
		{
			if (DebugFlags.isDebugEnabled(1048576)) System.out.println("[debugthreads] TransportAgent going back on schedulables queue because there are no waiting documents C=" + company.getName() + " P=" + partner.getName());
			// A recurring schedule with an empty queue still needs a next run time, or it would
			// never be checked again.
			reschedule();
		}
	}
	if (DebugFlags.isDebugEnabled(1048576)) System.out.println("[debugthreads] exit TransportAgent.execute C=" + company.getName() + " P=" + partner.getName());
}

/**
 * The order matters: the next run time is set first and the retry time is then computed from that
 * new value. The agent is re-added to the shared scheduler only after both are updated.
 */
private void reschedule()
{
	TimeZone tz = TimeZone.getDefault();
	setNextRunTime(schedule.getNextRunTime(tz, nextRunTime));
	setRetryTime(schedule.getRetryTime(tz, nextRunTime));
	CompanyRegistry.scheduler.add(this);
}

public String getScheduleName()
{
	return(schedule.getName());
}

/**
 * Restores the schedule's initial run and retry times, computed from a null base in the same way
 * the constructor computes them.
 */
public void resetRunTimes()
{
	TimeZone tz = TimeZone.getDefault();
	nextRunTime = schedule.getNextRunTime(tz, null);
	retryTime = schedule.getRetryTime(tz, null);
}

/**
 * Returns the next run time as epoch milliseconds, so an earlier run gives a smaller value; a null
 * nextRunTime would throw here.
 */
public long getSortValue()
{
	return(nextRunTime.getTime());
}

public String getSortValueAsString()
{
	return(Long.toString(nextRunTime.getTime()));
}

/**
 * Runs on the thread started by dispatch. It registers the document count, sends only when the
 * schedule is not blocked and its start time has passed, and puts documents back otherwise. A
 * recurring agent then reschedules itself, possibly earlier than planned when an error-wait
 * document's retry date comes first.
 */
public void run() 
{

	if (DebugFlags.isDebugEnabled(1048576)) System.out.println("<> [TransportAgent] entered run C=" + company.getName() + " P=" + partner.getName());

	// Register the documents about to be processed

	CompanyRegistry.addActiveDocuments(waitingDocCount);

	ConnectionInterface conn = null;

	try
	{
		// Two gates: the schedule must not be blocked now in the default time zone, and its start
		// time must already be reached; failing either returns every document to the partner.
		if (!schedule.isBlocked(TimeZone.getDefault()) &&
		    (System.currentTimeMillis() >= schedule.getStartTime().getTime()))
		{

			// If the retry time has already passed, put the documents back for retry.

			if (retryTime != null && System.currentTimeMillis() >= retryTime.getTime())
			{
				// Past the retry cutoff the run is considered too late, so the documents return to
				// the waiting list untouched for a later run.
				partner.addWaitingDocuments(company, waitingDocuments, false);
			}
			else
			{
				// The connection comes from the partner and is released back through
				// ConnectionFactory; monitor state STARTED is set only when a send is actually
				// attempted.
				conn = partner.getConnection(company);
				MonitorLists.setState(transportDisplayName, displayName, MonitorState.STARTED);

				sendDocuments
				(
					company,
					partner,
					conn,
					waitingDocuments,
					waitingDocCount,
					transportDisplayName,
					displayName,
					false
				);

				// conn is nulled after release so the release after the catch block runs only when
				// an exception skipped this one.
				if (conn != null)
				{
					ConnectionFactory.release(conn);
					conn = null;
				}
			}
		}
		else
		{
			// This transport agent isn't supposed to be running at this time; put the documents back.

			partner.addWaitingDocuments(company, waitingDocuments, false);
		}
	}

	catch (Exception ex) 
	{
		// Any failure during sending or connection setup is logged as event 7041, and the whole
		// captured list is handed back to the partner; a failure of that hand-back is logged only
		// while the registry's shutdownStatus is 0.
		EventLogger.logEvent(company, null, EventConstants.SOURCE_TRANSPORT, "TransportAgent", "run(1)", EventConstants.EVENT_UNABLE_TO_RUN, 7041, null, null, ex, true);
		try
		{
			partner.addWaitingDocuments(company, waitingDocuments, false);
		}
		catch (LocalizedException ex1)
		{
			if (CompanyRegistry.shutdownStatus == 0)
				EventLogger.logEvent(company, partner, EventConstants.SOURCE_TRANSPORT, "TransportAgent", "run(2)", partner.getTransportType(), 7042, null, null, ex1, true);
		}
	}
	if (conn != null)
	{
		ConnectionFactory.release(conn);
		conn = null;
	}

	// Clean up memory
	waitingDocuments = null;
  
	// FINISHED is set on every path, including when nothing was sent.
	MonitorLists.setState(transportDisplayName, displayName, MonitorState.FINISHED);

	// Unless the schedule is a one shot schedule, get a new
	// schedule time for the transport agent and re-add itself
	// schedulables.

	if (schedule.isRecurring() == true) 
	{
		TimeZone tz = TimeZone.getDefault();
		// The next send time is derived from the previous run time, then possibly pulled earlier
		// by getEarliestRetryTime. For example, a scheduled 10:00 with an error-wait document due
		// at 09:40 gives 09:40.
		scheduledSendTime = schedule.getNextRunTime(tz, nextRunTime);

		// If a waiting document's retry time is earlier than the next scheduled send time,
		// use that retry time instead.

		Date tempDate = getEarliestRetryTime(scheduledSendTime);
		setNextRunTime(tempDate);
		// The retry time is computed after nextRunTime has been replaced, so it follows the
		// possibly earlier time chosen just above.
		setRetryTime(schedule.getRetryTime(tz, nextRunTime));

		if (DebugFlags.isDebugEnabled(1048576)) System.out.println("<> [TransportAgent] Schedule adding back C=" + company.getName() + " P=" + partner.getName());
		CompanyRegistry.scheduler.add(this);
	}

	// Balances addActiveDocuments at the top using the count saved in dispatch.
	CompanyRegistry.removeActiveDocuments(waitingDocCount);

	if (DebugFlags.isDebugEnabled(1048576)) System.out.println("<> [TransportAgent] exit run C=" + company.getName() + " P=" + partner.getName());
}
/**
 * Returns the earlier of the given date and the earliest retry date of the partner's
 * error wait documents.
 * @return java.util.Date
 * @param originalDate java.util.Date
 */
private Date getEarliestRetryTime(Date originalDate)
{
	// Starts from the given date and keeps any earlier retry date found. A null or empty
	// error-wait list returns the input unchanged, and every listed document is expected to carry
	// a non-null retry date.
	Date earliestDate = originalDate;
	Vector dbwsVector;
	dbwsVector = partner.getErrorWaitDocuments(company.getName());

	if (dbwsVector == null) return(originalDate);
	int vecSize = dbwsVector.size();
	if (vecSize == 0) return(originalDate);

	for (int i = 0; i < vecSize; i++)
	{
		// Only getTime values are compared, so equal dates keep the earlier-found value.
		Date testDate = ((PackagingDocument) dbwsVector.elementAt(i)).getWaitState().getRetryDate();
		if (testDate.getTime() < earliestDate.getTime())
		{
			earliestDate = testDate;
		}
	}

	return(earliestDate);

}

/**
 * Chooses the per-document or batched path from the connection's oneDocumentPerConnection flag.
 * Both paths consume the vector from its head and take docCount as the number of iterations, so
 * docCount must not exceed v.size().
 */
public void sendDocuments
(
	Company comp, 
	Partner part, 
	ConnectionInterface conn, 
	Vector v,
	int docCount,
	String displayAgentSend, 
	String displayAgentIdSend,
	boolean directSend
)
{
	if (conn.oneDocumentPerConnection() == true) 
	{
		// Documents are sent one at a time
		sendSingleDocuments2(comp, part, conn, v, docCount, displayAgentSend, displayAgentIdSend, directSend);
	} 
	else 
	{
		// Documents are sent in batches
		sendMultipleDocuments2(comp, part, conn, v, docCount, displayAgentSend, displayAgentIdSend, directSend);
	}
}

/**
 * Connects, authenticates, sends and disconnects once per document. Every iteration removes
 * exactly one element from the head of v, either before continue or in the finally block. For
 * direct sends, the connection can be replaced by one matching the recipient URL's protocol.
 */
private void sendSingleDocuments2
(
	Company comp, 
	Partner part, 
	ConnectionInterface conn, 
	Vector v, 
	int docCount,
	String displayAgentSend, 
	String displayAgentIdSend,
	boolean directSend
)
{
	// addr and destination are the partner defaults; a direct-send URL may override both for a
	// single iteration, and the override then carries into later iterations since they are not
	// reset.
	String addr = part.getSendAddress(comp);

	String destination = part.getSendPath();
	// For email, check whether partner has email address
	if ((addr == null) && part.getTransportType().equals(EventConstants.SOURCE_EMAIL)) 
	{
		// No partner email address is available for this partner
		System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_462"), ORMUtil.getLocale(), comp.getDisplayName()));
		EventLogger.logEvent(comp, part, EventConstants.SOURCE_TRANSPORT, "TransportAgent", "sendSingleDocuments(1)", ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_463"), ORMUtil.getLocale(), comp.getDisplayName()), 6000, null, null, null, true);
		return;
	}

	long now = System.currentTimeMillis();

	int connectCount = 0;
	VirtualData data = null;
	int tempDocCount = 0;

	if (DebugFlags.isDebugEnabled(1048576) && docCount > 0) System.out.println("<> possible docs to send = " + docCount + " C=" + comp.getName()  + " P=" + part.getName());

	// The loop always reads index 0, because the current head is removed before the next iteration
	// starts.
	for (int i = 0; i < docCount; i++) 
	{
		boolean sentDocument = false;
		data = null;

		PackagingDocument doc = (PackagingDocument) v.elementAt(0);

		if (DebugFlags.isDebugEnabled(1048576)) System.out.println("<> processing " + (i + 1) + " of " + docCount + " C=" + comp.getName()  + " P=" + part.getName());

		// Error-wait documents are sent only once their own retry time has passed; until then they
		// go back unchanged through the four-argument retryDocument, without a retry count
		// increment.
		if (doc.getWaitState().isErrorWait() == true)
		{
			// This is an error wait document
			if (doc.getWaitState().getRetryTimeMillis() > now)
			{
				// Not time to send this document
				v.removeElementAt(0);
				retryDocument(comp, part, doc, directSend);
				if (DebugFlags.isDebugEnabled(1048576)) System.out.println("<> not sending doc because of error wait state C=" + comp.getName()  + " P=" + part.getName());
				continue;
			}
			else
			{
				// It's time to send this document
				// Fall through to code below
			}
		}
		else
		{
			// Ordinary documents are held back while the send time set at the end of the previous
			// recurring run is still ahead.
			if (scheduledSendTime != null && scheduledSendTime.getTime() > System.currentTimeMillis())
			{
				// The scheduled send time is still in the future. Put the document back.

				v.removeElementAt(0);
				retryDocument(comp, part, doc, directSend);
				if (DebugFlags.isDebugEnabled(1048576)) System.out.println("<> not sending doc because scheduled send time is in the future C=" + comp.getName()  + " P=" + part.getName());
				continue;
			}
			else
			{
					// It's time to send this document
					// Fall through to code below
			}
		}

		ConnectionInterface connToUse = null;

		String urlString = doc.getRecipientUrl();

		// Only direct sends with a recipient URL choose their own connection; otherwise the
		// partner's connection is used as passed in.
		if (directSend == true && urlString != null)
		{
			// Direct send: choose a connection that matches the protocol of the recipient URL.

			try
			{
				URLex url = new URLex(urlString.trim());
				int urlPort = url.getPort();

				if (url.getProtocol().equalsIgnoreCase("http"))
				{
					String connType = HTTP_SOURCE;
					// The indirect variant is chosen only when the partner's transport is indirect
					// HTTP and its configured indirect URL equals this recipient URL, ignoring
					// case; otherwise a plain HTTP connection is created.
					if (part.getTransportType().equals(INDIRECT_HTTP_SOURCE) && part.getIndirectHttpUrl().equalsIgnoreCase(urlString))
					{
						connType = INDIRECT_HTTP_SOURCE;
					}
					connToUse = ConnectionFactory.create(connType, part, comp, false);
					addr = url.getHost();
					destination = url.getFile();

					if (urlPort != -1)
					{
						connToUse.setPort(urlPort);
					}
					else
					{
						connToUse.setPort(80);
					}
				}
				else if (url.getProtocol().equalsIgnoreCase("https"))
				{
					String connType = HTTPS_SOURCE;
					if (part.getTransportType().equals(INDIRECT_HTTPS_SOURCE) && part.getIndirectHttpsUrl().equalsIgnoreCase(urlString))
					{
						connType = INDIRECT_HTTPS_SOURCE;
					}
					connToUse = ConnectionFactory.create(connType, part, comp, false);
					addr = url.getHost();
					destination = url.getFile();

					if (urlPort != -1)
					{
						connToUse.setPort(urlPort);
					}
					else
					{
						// Same rule for HTTPS, with 443 as the default when the URL has no port.
						connToUse.setPort(443);
					}
				}
				else if (url.getProtocol().equalsIgnoreCase("mailto"))
				{
					// A mailto URL with a configured mail server sends through a new email
					// connection addressed to that server with no destination; with no server the
					// partner's own connection and defaults are kept.
					if (StringUtil.isNullEmptyOrBlank(part.getMailServer()))
					{
						// If there's no mail server, just send by the same transport type that is set for that partner.
						connToUse = conn;
					}
					else
					{
						// If there is a mail server, send through it by e-mail.
						connToUse = ConnectionFactory.create(EMAIL_SOURCE, part, comp, false);
						addr = part.getMailServer();
						destination = null;
					}
				}
				else
				{
					connToUse = conn;
				}
			}
			catch (Exception e)
			{
				// The URL may be bad; fall back to the partner's connection.

				connToUse = conn;
			}
		}
		else
		{
			// URL parsing failures, unknown protocols and non-direct sends all fall back to the
			// partner's connection.
			connToUse = conn;
		}

		try
		{
			if (displayAgentSend != null)
			{
				MonitorLists.setState(displayAgentSend, displayAgentIdSend, MonitorState.CONNECTING);
			}

			if (DebugFlags.isDebugEnabled(1048576)) System.out.println("<> attempting to connect C=" + comp.getName()  + " P=" + part.getName());
			connToUse.connect(addr, destination);
			if (DebugFlags.isDebugEnabled(1048576)) System.out.println("<> connecting successfully C=" + comp.getName()  + " P=" + part.getName());

			if (displayAgentSend != null)
			{
				MonitorLists.setState(displayAgentSend, displayAgentIdSend, MonitorState.CONNECTED);
				connToUse.setDisplayAgentSend(displayAgentSend);
				connToUse.setDisplayAgentIdSend(displayAgentIdSend);
			}

			// Authentication happens after the connect, because the FTP firewall fallback in
			// authenticateUser2 reconnects the same connection.
			authenticateUser2(comp, part, connToUse, addr);

			// Indirect HTTP(S) connections: keep the document data so that it can be restored
			// if sending fails.
			if ( connToUse instanceof IndirectHTTPClient || connToUse instanceof IndirectHTTPSClient)
			{
				// For indirect HTTP(S) clients, the base document's data is retained and kept in
				// data so a failed send can put it back on the working document in the catch
				// blocks below.
				WorkingDocument wdoc = doc.getWorkingDocument();
				wdoc = wdoc.getBaseDocument();
				wdoc.retainDataFlag();
				data = wdoc.getData();
			}

			if (DebugFlags.isDebugEnabled(1048576)) System.out.println("<> attempting to send " + (tempDocCount + 1) + " of " + docCount + " C=" + comp.getName()  + " P=" + part.getName());

			// If send throws, sentDocument stays false and the catch blocks retry the document. If
			// recordDocumentSent throws after a successful send, the flag is already true and no
			// retry happens.
			connToUse.send(doc);

			if (DebugFlags.isDebugEnabled(1048576)) System.out.println("<> sent " + (++tempDocCount) + " of " + docCount + " C=" + comp.getName()  + " P=" + part.getName());

			sentDocument = true;
			recordDocumentSent(connToUse, comp, part, doc, true);

			// Release the temporary data
			try
			{
				// Temporary data is freed only after a successful send and record; a failure while
				// freeing is ignored, so it cannot turn a sent document into a retry.
				VirtualData tempData = doc.getVirtualData();
				if (tempData != null)
				{
					tempData.free();
				}
				if (data != null)
				{
					data.free();
				}

			}
			catch (Exception ex)
			{
				// The temp file is not removed. Silently release the exception.
			}
		}
		catch (UnableToSendFatalException ex) 
		{
			Toolbox.printStackTraceIfDebugMode(ex);
			// A fatal send failure rejects and removes the document with event 7042 instead of
			// retrying it.
			rejectDocument(ex, doc, part);
		}
		catch (Exception e) 
		{
			// Retry doc if not sent
			Toolbox.printStackTraceIfDebugMode(e);
			// Non-fatal failures restore any retained data and go through the seven-argument
			// retryDocument, which logs, checks the retry limit and puts the document into the
			// error-wait state.
			if (!sentDocument) {
				if (data != null)
				{
					doc.getWorkingDocument().setData(data);
				}
				if (DebugFlags.isDebugEnabled(1048576)) System.out.println("<> not sending doc because of unknown exception C=" + comp.getName()  + " P=" + part.getName());
				retryDocument(comp, part, doc, directSend, addr, connToUse.getType(), e);
			}
		} 

		catch (InternalError e) 
		{
			// Retry doc if not sent
			Toolbox.printStackTraceIfDebugMode(e);
			// InternalError is an Error rather than an Exception, so it needs its own handler to
			// get the same retry treatment.
			if (!sentDocument) {

				if (data != null)
				{
					doc.getWorkingDocument().setData(data);
				}

				if (DebugFlags.isDebugEnabled(1048576)) System.out.println("<> not sending doc because of internal error exception C=" + comp.getName()  + " P=" + part.getName());
				retryDocument(comp, part, doc, directSend, addr, connToUse.getType(), e);
			}
		}

		finally 
		{
			// The finally block removes the head for every document that reached the try, whatever
			// the outcome, keeping index 0 pointing at the next document.
			v.removeElementAt(0);

			if (connToUse != null && connToUse.connected() == true) {
				try {
					connToUse.disconnect();
				}
				catch (Exception ex) {
				}
			}
			// The partner connection is disconnected too, so each document starts from a fresh
			// connect whichever connection was used.
			if (conn != null && conn.connected() == true) {
				try {
					conn.disconnect();
				}
				catch (Exception ex) {
				}
			}
		}
		if (connToUse != null)
		{
			connToUse = null;
		}
	}
}

/**
 * Sends one document on the given connection and records it as sent. Unlike the loops it does no
 * retry handling: any failure disconnects and is rethrown to the caller, as is the
 * missing-email-address case, which is also logged as event 6000.
 */
public void sendDocument2(
		Company comp,
		Partner part,
		ConnectionInterface conn,
		PackagingDocument doc,
		String displayAgentSend,
		String displayAgentIdSend,
		boolean directSend) throws Exception
{
	String addr = part.getSendAddress(comp);

	// For email, check whether partner has email address
	if ((addr == null) && part.getTransportType().equals(EventConstants.SOURCE_EMAIL)) 
	{
		// No partner email address is available for this partner
		System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_462"), ORMUtil.getLocale(), comp.getDisplayName()));
		EventLogger.logEvent(comp, part, EventConstants.SOURCE_TRANSPORT, "TransportAgent", "sendDocument(1)", ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_463"), ORMUtil.getLocale(), comp.getDisplayName()), 6000, null, null, null, true);
		throw new Exception(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_462"), ORMUtil.getLocale(), comp.getDisplayName()));
	}

	long now = System.currentTimeMillis();

	try 
	{
		if (displayAgentSend != null)
		{
			MonitorLists.setState(displayAgentSend, displayAgentIdSend, MonitorState.CONNECTING);
		}
		conn.connect(addr, part.getSendPath());
		if (displayAgentSend != null)
		{
			MonitorLists.setState(displayAgentSend, displayAgentIdSend, MonitorState.CONNECTED);
			conn.setDisplayAgentSend(displayAgentSend);
			conn.setDisplayAgentIdSend(displayAgentIdSend);
		}
		authenticateUser2(comp, part, conn, addr);
		conn.send(doc);

		recordDocumentSent(conn, comp, part, doc, true);
		conn.disconnect();
	} 
	catch (Exception ex) 
	{
		Toolbox.printStackTraceIfDebugMode(ex);
		try
		{
			conn.disconnect();
		}
		catch (Exception ex2)
		{

		}
		// The original exception is rethrown after a best-effort disconnect whose own failure is
		// swallowed.
		throw ex;
	}
	catch (InternalError ex) 
	{
		Toolbox.printStackTraceIfDebugMode(ex);
		try
		{
			conn.disconnect();
		}
		catch (Exception ex2)
		{

		}
		throw ex;
	}

}
/**
 * Authenticates the connection when the transport requires it.
 */
public static void authenticateUser2(Company comp, Partner part, ConnectionInterface conn, String addr) throws Exception 
{
	// Runs only when the connection says authentication is required to send. It uses the partner's
	// user id and password for this connection type, and warns with event 7 when the iteration
	// count reported by the connection is at or below the partner's warning threshold under
	// verification mode 1.
	if (conn.authenticationRequiredToSend() == true)
	{
		// Get authentication method from partner separate from EXTDEFS		
		int localAuthType = part.getAuthenticationType();
		
		try
		{
			conn.authenticate(part.getUserId(conn.getType()), part.getPassword(conn.getType()), localAuthType);

			if (part.getIdVerificationMode() == 1)
			{
				if (conn.getSKeyIterationCount() <= part.getSKeyWarningThreshold())
				{
					EventLogger.logEvent(comp, part, EventConstants.SOURCE_PARTNER, "TransportAgent", "authenticateUser(1)", ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_472"), ORMUtil.getLocale(), Integer.toString(conn.getSKeyIterationCount())), 7, null, null, null, true);
				}
			}
		}
		catch (UnableToAuthenticateException ex)
		{
			Toolbox.printStackTraceIfDebugMode(ex);
			// Only an FTP connection with its firewall enabled gets a second attempt: disconnect,
			// reconnect to the same address and path, and authenticate with the firewall
			// credentials. Every other authentication failure is rethrown.
			if ((conn instanceof FTP) && (conn.isFirewallEnabled()))
			{
				conn.disconnect();
				conn.connect(addr, part.getSendPath());

				// XOR with 1 flips the lowest bit of the authentication type, e.g. 0 becomes 1 and
				// 3 becomes 2. The flipped value is then stored on the partner by
				// setAuthenticationType after the firewall login succeeds.
				localAuthType = localAuthType ^ 1;
				conn.authenticate(part.getFirewallUserId(), part.getFirewallPassword(), localAuthType);
				//Check for auto-disable
				if (part.getIdVerificationMode() == 1)
				{
					if (conn.getSKeyIterationCount() <= part.getSKeyWarningThreshold())
					{
						EventLogger.logEvent(comp, part, EventConstants.SOURCE_PARTNER, "TransportAgent", "authenticateUser(2)", ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_474"), ORMUtil.getLocale(), Integer.toString(conn.getSKeyIterationCount())), 7, null, null, null, true);
					}
				}

				// Set partner security model temporaily to works with firewall
				part.setAuthenticationType(localAuthType, true);
			}
			else
			{
				throw ex;
			}
		}
	}
}
/**
 * Rejects the document when its transport retry limit has been exceeded.
 * @return boolean
 */
private boolean hasRetryLimitBeenReached(PackagingDocument doc, Partner part)
{
	// Returns false for a null document or partner, or when the partner allows unlimited retries.
	// Otherwise it compares the time elapsed since the document's first error with the partner's
	// limit in minutes.
	if (doc == null || part == null) return(false);
	if (part.hasUnlimitedRetries()) return false;  // Unlimited retry attempts 
	int retryMin = part.getRetryLimitMinutes();
	long firstError = doc.getFirstTimeError();
	long currentTime = System.currentTimeMillis();
	// The 60L literal makes the product long, so large minute values do not overflow int. For
	// example, 30 minutes gives 1,800,000 ms; a first error 31 minutes ago gives 1,860,000 ms
	// elapsed, which exceeds the limit.
	long limitInMillis = retryMin * 60L * 1000;

	// If this is true, we've tried too many times. Generate a 4003 and don't retry.

	if (currentTime - firstError > limitInMillis)
	{
		InterchangeEventDescription eventDescription = EventLogger.logEvent
		(
			company,
			part,
			EventConstants.SOURCE_TRANSPORT,
			"TransportAgent",
			"hasTransportErrorRetryLimitBeenReached",
			part.getTransportType(),
			4003,
			null,
			doc.getWorkingDocument(),
			null,
			true
		);

		// Once over the limit, the document is rejected with event 4003 and removed from the
		// dispatcher, and true tells callers not to requeue it.
		DocumentRejector.reject
		(
			company,
			doc.getWorkingDocument(),
			part.getTransportType(),
			EventConstants.SOURCE_TRANSPORT,
			4003,
			eventDescription,
			new CopyableFile(doc.getPath()),
			false
		);

		DocumentDispatcher.removeDocument(company, doc.getGlobalUniqueId());
		return true;
	}
	return false;
}
/**
 * Rejects a document whose send failed fatally.
 * @param t the failure
 * @param doc packaging.PackagingDocument
 * @param part the partner
 */
private void rejectDocument(Throwable t, PackagingDocument doc, Partner part)
{
	// Logs event 7042 and rejects the document from its stored path, then removes it from the
	// dispatcher by global id. The Throwable argument is not passed to the logger.
	InterchangeEventDescription eventDescription = EventLogger.logEvent
	(
		company,
		part,
		EventConstants.SOURCE_TRANSPORT,
		"TransportAgent",
		"fatalSendRejection",
		part.getTransportType(),
		7042,
		null,
		doc.getWorkingDocument(),
		null,
		true
	);

	DocumentRejector.reject
	(
		company,
		doc.getWorkingDocument(),
		part.getTransportType(),
		EventConstants.SOURCE_TRANSPORT,
		7042,
		eventDescription,
		new CopyableFile(doc.getPath()),
		false
	);

	DocumentDispatcher.removeDocument(company, doc.getGlobalUniqueId());
}
/**
 * Records a successfully sent document, requesting an acknowledgement where applicable.
 */
public static void recordDocumentSent
(
	ConnectionInterface connToUse, 
	Company comp, 
	Partner part, 
	PackagingDocument doc,
	boolean updateDatabase
) throws DocumentAccessException, LocalizedException
{
	boolean isMdn = false;
	// An acknowledgement is expected only when all four hold: the connection supports them, the
	// document asked for one, the partner does not ignore them, and no synchronous reply was
	// requested. An MDN never expects one.
	boolean ack = connToUse.supportsAcknowledgements() && doc.getWorkingDocument().isAcknowledgementRequested()
			&& !part.ignoresAcknowledgements() && !doc.isSynchronousReplyRequested();
	if (doc.isMdn())
	{
		ack = false;
		isMdn = true;
	}
	// updateDatabase is passed through unchanged; both send loops and sendDocument2 pass true.
	DocumentDispatcher.documentSent
	(
		comp,
		doc,
		connToUse.getType(),
		ack,
		isMdn,
		updateDatabase
	);
}

/**
 * Handles a batch failure by returning every document still in v to the partner's waiting list
 * with retry settings applied and the retry count incremented. It leaves v itself unchanged.
 */
private void recoverMultipleDocuments2
(
	Company comp, 
	Partner part, 
	Vector v, 
	boolean directSend, 
	String addr, 
	Throwable t
) 
{

	// An empty remainder returns before any event is logged.
	if (v.size() == 0) return;
	EventLogger.logEvent(comp, part, EventConstants.SOURCE_TRANSPORT, "TransportAgent", "recoverMultipleDocuments(1)", part.getName() + "; Your network has experienced an interuption that has disrupted document processing, your document will follow the retry process.", 7042, null, null, t, true);

	// Only the first remaining document gets the partner's alternate address as its recipient
	// address.
	PackagingDocument doc = (PackagingDocument) v.elementAt(0);
	if (doc != null)
	{
		String backupAddress = part.getAlternateAddress();
		if (backupAddress != null && backupAddress.length() > 0)
		{
			try
			{
				doc.setRecipientAddress(backupAddress);
			}
			catch (DocumentAccessException ex)
			{
				Toolbox.printStackTraceIfDebugMode(ex);
			}
		} 
	}
	try 
	{
		// A LocalizedException while requeuing ends the loop, and the failure is logged only while
		// shutdownStatus is 0.
		for (int i = 0; i < v.size(); i++) 
		{
			WaitState newState = (((PackagingDocument) v.elementAt(i)).getWaitState());
			newState.applyRetrySettings(part);
			newState.incrementRetryCount();
			part.addWaitingDocument(comp, (PackagingDocument) v.elementAt(i), false);
		}
	}
	catch (LocalizedException ex)
	{
		if (CompanyRegistry.shutdownStatus == 0)
			EventLogger.logEvent(comp, part, EventConstants.SOURCE_TRANSPORT, "TransportAgent", "recoverMultipleDocuments(2)", part.getTransportType(), 7042, null, doc.getWorkingDocument(), ex, true);
	}
}
/**
 * Puts a document back on the company's or the partner's waiting list.
 */
private void retryDocument(Company comp, Partner part, PackagingDocument doc, boolean directSend)
{
	// Requeues a document that was not yet due, leaving its wait state untouched. Direct-send
	// documents return to the company's direct-send list and all others to the partner's waiting
	// list.
	if (directSend == true)
	{
		comp.addDirectSendDocument(part, doc);
	}
	else
	{
		try
		{
			part.addWaitingDocument(comp, doc, false);
		}
		catch (LocalizedException ex)
		{
			Toolbox.printStackTraceIfDebugMode(ex);
			if (CompanyRegistry.shutdownStatus == 0)
				EventLogger.logEvent(comp, part, EventConstants.SOURCE_TRANSPORT, "TransportAgent", "retryDocument(1)", part.getTransportType(), 7042, null, doc.getWorkingDocument(), ex, true);
		}
	}
}
/**
 * Logs a failed send and puts the document into the error wait state for retry,
 * unless its retry limit has been reached.
 */
private void retryDocument(Company comp, Partner part, PackagingDocument doc, boolean directSend, String addr, String type, Throwable e)
{
	// Marks the first error before the limit check, which measures elapsed time from
	// getFirstTimeError.
	doc.setFirstTimeError();
	EventLogger.logEvent(comp, part, EventConstants.SOURCE_TRANSPORT, "TransportAgent", "recoverSingleDocument(1)", addr + "; Your network has experienced an interuption that has disrupted document processing, your document will follow the retry process.", 7042, null, doc.getWorkingDocument(), e, true);
	// A document past its retry limit has already been rejected and removed inside the check, so
	// it must not be requeued.
	if (hasRetryLimitBeenReached(doc, part)) return;

	// Only non-direct sends switch to the partner's backup address; direct sends keep their
	// recipient URL.
	if (doc != null && (directSend == false))
	{
		String backupAddress = part.getBackupAddress();
		if (backupAddress != null && backupAddress.length() > 0)
		{
			try
			{
				doc.setRecipientAddress(backupAddress);
			}
			catch (DocumentAccessException ex)
			{
				Toolbox.printStackTraceIfDebugMode(ex);
			}
		} 
	}

	try 
	{
		// The wait state takes the partner's retry settings and one more retry before requeueing,
		// which is what makes the document an error-wait document for the next pass.
		WaitState newState = doc.getWaitState();
		newState.applyRetrySettings(part);
		newState.incrementRetryCount();
		if (directSend == true)
		{
			comp.addDirectSendDocument(part, doc);
		}
		else
		{
			part.addWaitingDocument(comp, doc, false);
		}
	}
	catch (LocalizedException ex)
	{
		if (CompanyRegistry.shutdownStatus == 0)
			EventLogger.logEvent(comp, part, EventConstants.SOURCE_TRANSPORT, "TransportAgent", "recoverSingleDocument(2)", part.getTransportType(), 7042, null, doc.getWorkingDocument(), ex, true);
	}
}

/**
 * Sends due documents over one shared connection, opened lazily on the first document that needs
 * it and reused for the rest. A connection failure requeues the whole remainder, and a send
 * failure retries the current document and requeues everything after it. The shared connection is
 * disconnected at the end unless a connect failure returned early.
 */
private void sendMultipleDocuments2
(
	Company comp, 
	Partner part, 
	ConnectionInterface conn, 
	Vector v, 
	int docCount,
	String displayAgentSend, 
	String displayAgentIdSend,
	boolean directSend
)
{
	// Tracks whether conn is open for reuse; it is reset whenever something else may have closed
	// the connection.
	boolean connected = false;

	long now = System.currentTimeMillis();

	String addr = part.getSendAddress(comp);

	// For email, check whether partner has email address
	if ((addr == null) && part.getTransportType().equals(EventConstants.SOURCE_EMAIL)) {
		// No partner email address is available for this partner
		System.out.println(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_469"), ORMUtil.getLocale(), comp.getDisplayName()));
		EventLogger.logEvent(comp, part, EventConstants.SOURCE_TRANSPORT, "TransportAgent", "sendMultipleDocuments(1)", ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_470"), ORMUtil.getLocale(), comp.getDisplayName()), 6000, null, null, null, true);
		return;
	}

	for (int i = 0; i < docCount; i++) 
	{
		boolean sentDocument = false;
		// Reads the head each time; every path below removes it before continuing or breaking,
		// except a connect failure, which leaves it in v for the requeue.
		PackagingDocument doc = (PackagingDocument) v.elementAt(0);

		if (doc.getWaitState().isErrorWait() == true)
		{
			// This is an error wait document
			if (doc.getWaitState().getRetryTimeMillis() > now)
			{
				// Not time to send this document
				v.removeElementAt(0);
				retryDocument(comp, part, doc, directSend);
				continue; 
			}
			else
			{
				// It's time to send this document
				// Fall through to code below
			}
		}
		else
		{
			if (scheduledSendTime != null && scheduledSendTime.getTime() > System.currentTimeMillis())
			{

				// The scheduled send time is still in the future. Put the document back.

				v.removeElementAt(0);
				retryDocument(comp, part, doc, directSend);
				continue; 
			}
			else
			{
					// It's time to send this document
					// Fall through to code below
			}
		}

		// Skip the document if its retry limit has been reached.
		doc.setFirstTimeError();
		// Unlike the single path, the limit check runs before every send attempt here, and an
		// over-limit document is skipped after rejection.
		if (hasRetryLimitBeenReached(doc, part))
		{
			v.removeElementAt(0);
			continue;
		}

		// Direct-send documents with a recipient URL are sent individually.

		try 
		{
			String urlString = doc.getRecipientUrl();
			if (directSend == true && urlString != null)
			{
				// A direct-send document with a URL goes through sendSingleDocuments2 in a
				// one-element vector, so it can use its own protocol-specific connection.
				Vector tempDocs = new Vector();
				tempDocs.add(doc);
				sendSingleDocuments2(comp, part, conn, tempDocs, 1, displayAgentSend, displayAgentIdSend, directSend);
				// sendSingleDocuments2 disconnects the shared conn in its finally block, so the
				// next batched document must connect again.
				connected = false;
			}
			else
			{
				if (connected == false) 
				{
					if (displayAgentSend != null)
					{
						MonitorLists.setState(displayAgentSend, displayAgentIdSend, MonitorState.CONNECTING);
					}
					try
					{
						conn.connect(addr, part.getSendPath());
						authenticateUser2(comp, part, conn, addr);
					}
					catch (ConnectionException ex1)
					{
						Toolbox.printStackTraceIfDebugMode(ex1);
						// A ConnectionException from connect or authenticate requeues every
						// document left in v, the current one included, and ends the method. Other
						// authentication exceptions fall to the generic handler below.
						recoverMultipleDocuments2(comp, part, v, directSend, addr, ex1);
						return;
					}
					connected = true;

					if (displayAgentSend != null)
					{
						MonitorLists.setState(displayAgentSend, displayAgentIdSend, MonitorState.CONNECTED);
						conn.setDisplayAgentSend(displayAgentSend);
						conn.setDisplayAgentIdSend(displayAgentIdSend);
					}
				}

				conn.send(doc);
				sentDocument = true;

				recordDocumentSent(conn, comp, part, doc, true);
			}
			// The head is removed only after a successful send or hand-off, so the catch blocks
			// below remove it themselves.
			v.removeElementAt(0);
		}
		catch (UnableToSendFatalException ex) 
		{
			Toolbox.printStackTraceIfDebugMode(ex);
			// A fatal send error rejects only this document; the loop continues on the same
			// connection.
			rejectDocument(ex, doc, part);
			v.removeElementAt(0);
		}
		catch (Exception e) 
		{
			Toolbox.printStackTraceIfDebugMode(e);
			if (!sentDocument) 
			{
				// Any other failure retries the current document individually, removes it,
				// requeues the rest through recoverMultipleDocuments2, and stops the loop with
				// break.
				retryDocument(comp, part, doc, directSend, addr, conn.getType(), e);
			}

			v.removeElementAt(0);
			recoverMultipleDocuments2(comp, part, v, directSend, addr, e);
			break;
		} 
		catch (InternalError e) 
		{
			// Retry doc if not sent
			if (!sentDocument) 
			{
				retryDocument(comp, part, doc, directSend, addr, conn.getType(), e);
			}
			v.removeElementAt(0);
			recoverMultipleDocuments2(comp, part, v, directSend, addr, e);
			break;
		}
	}
	// Disconnect the shared connection if it is still open
	try 
	{
		// Final cleanup for the shared connection; only a disconnect failure of this exception
		// type is caught.
		if (conn != null && (conn.connected() == true)) 
		{
			conn.disconnect();
		}
	}
	catch (UnableToDisconnectException ex2) 
	{
		Toolbox.printStackTraceIfDebugMode(ex2);
	}
}
/**
 * Field setter.
 * @param newNextRunTime java.util.Date
 */
private void setNextRunTime(java.util.Date newNextRunTime)
{
	nextRunTime = newNextRunTime;
}
/**
 * Field setter.
 * @param newRetryTime java.util.Date
 */
private void setRetryTime(java.util.Date newRetryTime)
{
	retryTime = newRetryTime;
}

public String getPartnerName() {
	return partner.getName();
}

public String getCompanyName() {
	return company.getName();
}

public String toString() 
{
	// Used by the debug output in dispatch; uses display names and the schedule description rather
	// than the internal names printed elsewhere.
	StringBuffer sb = new StringBuffer();

	sb.append("[TransportAgent] ");
	sb.append("C=");
	sb.append(company.getDisplayName());
	sb.append(", P=");
	sb.append(partner.getDisplayName());
	sb.append(", S=");
	sb.append(schedule.getDescription());

	return sb.toString();
}
}
