/*
 * Resends a stored document through its receiver's transport as a scheduled task, ordered by
 * nextAttemptTime. The scheduler calls dispatch. Unless the resend is forced, dispatch goes on
 * only when isInProgress returns false for the document id. It then takes a worker slot, checks
 * the retry count against timesToSend and starts this object on a thread. run rebuilds the
 * document from its type or backup file, sends it, and queues a clone for the next attempt when
 * the receiver requests receipts. Send failures are recorded in retryBackoff, which the clone
 * shares and which scheduleNext consults.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.packaging.PackagingDocument;
import com.elronor.schedule.ScheduledTask;
import com.elronor.transport.ConnectionException;
import com.elronor.transport.ConnectionInterface;

import java.io.FileInputStream;
import java.util.Date;

/**
 * Repackage and resend a document.
 */
public class ResendRequest extends ManagedTask
	implements Cloneable, ControllerConstants, ThreadGroupNames, ScheduledTask, DbConstants
	{
	/**
	 * The due time returned as the sort value; set by initSortDate, scheduleNext,
	 * scheduleRetryLater or resetSortDate.
	 */
	private Date nextAttemptTime;
	private Company profile;
	private String profileName;
	private Partner receiverProfile;
	private int timesToSend;
	private long resendDelay;
	/**
	 * Forces a single attempt that ignores both the isInProgress check and the retry limit;
	 * dispatch clears it once that attempt's thread has started.
	 */
	private boolean forceResend;
	/**
	 * Set only after a forced attempt; while true, reaching the limit no longer logs the pending
	 * and limit-reached events.
	 */
	private boolean limitReported;
	private IntegrationDocument document;
	private String trackingId = null;
	private String fileSeparator;
	/**
	 * Object.clone is shallow, so every clone made from this request shares this same RetryBackoff
	 * instance.
	 */
	private RetryBackoff retryBackoff;

	public ResendRequest(Company profile, IntegrationDocument document)
		{
        this.receiverProfile = ControllerState.resolveRoute(document.getReceiverId());
		this.profile = profile;
		this.profileName = profile.getId();
		
		// The attempt limit defaults to the receiver's poll interval, and the delay defaults to
		// its poll time. A positive retry interval or timeout on an IntegrationDocumentImpl
		// overrides each default; for example, a poll time of 300000 and a timeout of 0 give a
		// 300000 ms delay.
		this.timesToSend = this.receiverProfile.getPollInterval();
		if(document instanceof IntegrationDocumentImpl && ((IntegrationDocumentImpl)document).getRetryInterval() > 0)
			{
			this.timesToSend = ((IntegrationDocumentImpl)document).getRetryInterval();
			}
		
		this.document = document;
		this.fileSeparator = Toolbox.getServerFileSeparator(); 
		// For control id C1 and unique id U7 this gives "C1-U7", which is used to key status
		// updates.
		this.trackingId = document.getControlId() + "-" + document.getUniqueId();
		
		this.resendDelay = this.receiverProfile.getPollTime();
		if(document instanceof IntegrationDocumentImpl && ((IntegrationDocumentImpl)document).getTimeoutMillis() > 0)
			{
			this.resendDelay = ((IntegrationDocumentImpl)document).getTimeoutMillis();
			}
		
		// Must follow the resendDelay assignment, because the first due time is the stored
		// document timestamp plus that delay.
		initSortDate();
		this.retryBackoff = new RetryBackoff();
		this.forceResend = false;
		}

	/**
	 * Takes the delay and limit from the caller, with no receiver or document overrides.
	 */
	public ResendRequest(Company profile, 
							IntegrationDocument document, 
							long lResendDelay,
							int maxIterations)
		{
        this.receiverProfile = ControllerState.resolveRoute(document.getReceiverId());
		this.profile = profile;
		this.profileName = profile.getId();
		this.timesToSend = maxIterations;
		this.document = document;
		this.fileSeparator = Toolbox.getServerFileSeparator(); 
		this.trackingId = document.getControlId() + "-" + document.getUniqueId();
		
		this.resendDelay = lResendDelay;
		initSortDate();
		this.forceResend = false;
		this.retryBackoff = new RetryBackoff();
		}

	public void dispatch()
		{
		if(DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS))
			{
			System.out.println("[debugthreads] entered ResendRequest.execute.");
			}

		boolean acknowledged = DatabaseLoader.isInProgress(document.getUniqueId());

		if(DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS))
			{
			System.out.println("[debugthreads] ResendRequest _bForceResend = " + forceResend + ".");
			System.out.println("[debugthreads] ResendRequest acknowledged = " + acknowledged + ".");
			}

		if(forceResend || !acknowledged)
			{
			// A slot acquired here is released either at once in the limit branch or by run when
			// the started thread finishes.
			if(ThreadGroupManager.tryAcquire())
				{
				int retries = SystemDatabase.getRetryCount(document.getUniqueId());

				// The comparison is strict: with timesToSend 3, a retry count of 3 still sends and
				// 4 stops. No new task is added in this branch, so the request leaves the
				// schedule.
				if(!forceResend && retries > this.timesToSend)
					{
					if(!this.limitReported)
						{
						Date now = DocumentUtils.currentDate();
				
						DocumentDispatcher.logDocumentPending(profile,
											EventConstants.SOURCE_RESEND,
											document,
											now);
					
						EventLogger.logEvent(profile,
							receiverProfile,
							EventConstants.SOURCE_RESEND,
							"ResendRequest",
							"execute",
							EventConstants.EVENT_RESEND_LIMIT_REACHED,
							4002,
							null,
							document,
							null,
							true);
						}
						
					ThreadGroupManager.release();
					}
				else
					{
					Thread attemptThread;
									
					// The thread runs this object's run method and so carries the slot acquired
					// above.
					attemptThread  = ThreadGroupManager.newThread(Thread.NORM_PRIORITY, 
													(Runnable)this,
													Thread.NORM_PRIORITY,
													"Resend");
	
					attemptThread.start();
					
					if(forceResend)
						{
						forceResend = false;
						limitReported = true;
						}
					}				
				}
			else
				{
				if(DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS))
					{
					System.out.println("[debugthreads] ResendRequest going back on schedulables queue.");	
					}
				
				// Without a free slot, a clone due one minute from now goes back on the scheduler;
				// this instance itself is not re-added.
				ResendRequest request = null;
				
				try
					{
					request = (ResendRequest)this.clone();
					}
				catch(Exception e)
					{
					Toolbox.printStackTraceIfDebugMode(e);
					}
				
				request.scheduleRetryLater();
				
				ControllerState.scheduler.addTask(request);
				}
			}

		if(DebugFlags.isEnabled(DebugFlags.DEBUG_THREADS))
			{
			System.out.println("[debugthreads] exit ResendRequest.execute.");
			}	
				
		}
	
	/**
	 * Epoch milliseconds of the next attempt; the string form carries the same number.
	 */
	public long getSortValue()
		{
		return nextAttemptTime.getTime();	
		}
	
	public String getSortValueAsString()
		{
		return Long.toString(nextAttemptTime.getTime());	
		}
	
	public void setForceResend(boolean bForceResend)
		{
		forceResend = bForceResend;	
		}
	
	/**
	 * The clone is taken only after buildDocument succeeds, so a missing backup or failed build
	 * also ends rescheduling.
	 */
	public void run()
		{
		setNameAndLog(ORMStrUtil.formatMessage(
				ORMLib.getText("cyc_id_2_62"),
				ORMUtil.getLocale(),
				document.getUniqueId()));
		ControllerLog.updateStatus(
			ORMStrUtil.formatMessage(
				ORMLib.getText("cyc_id_2_63"),
				ORMUtil.getLocale(),
				profileName), 
			trackingId,
			ORMLib.getText("cyc_id_5_1"));
	
		ResendRequest clone = null;
			
		try
			{
			IntegrationDocumentImpl cybervanDocument = buildDocument();
			if(cybervanDocument != null)
				{
				clone = (ResendRequest)this.clone();
				resendDocument(cybervanDocument);
				}
			}
		catch(Exception e)
			{
			Toolbox.printStackTraceIfDebugMode(e);
			}
	
		ControllerLog.updateStatus(
			ORMStrUtil.formatMessage(
				ORMLib.getText("cyc_id_2_65"),
				ORMUtil.getLocale(),
				profileName), 
			trackingId, 
			ControllerDisplayWindow.STOPPED_LABEL);
			
		// The next attempt is scheduled only when a document was built and the receiver is absent
		// or requests receipts.
		if(clone != null  && (receiverProfile == null || receiverProfile.isReceiptRequested()) )
			{			
			clone.scheduleNext();
			
			// add document back to the queue to be processed later.				
			ControllerState.scheduler.addTask(clone);
			}
				
		// Frees the worker slot that dispatch acquired before it started this thread.
		ThreadGroupManager.release();
		
		logEnd();
		}
		
	/**
	 * The document is packaged, logged as submitted, connected, authenticated and sent, and the
	 * success is recorded. A success clears any backoff. Every caught failure marks retryBackoff
	 * and logs the event, and the connection is released afterwards whenever one was obtained.
	 */
	private void resendDocument(IntegrationDocumentImpl document)
		{
		ConnectionInterface connection = null;
		
		try
			{
			// wait while sending is on hold for this profile.
			while(!ControllerState.checkMemory(profile))
				{
				Thread.sleep(1000);			
				}
			
			// The security level comes from the stored document, not from the rebuilt one passed
			// in.
			PackagingDocument packagingDocument = receiverProfile.packageDocument(profile,
				document,
				this.document.getSecurityLevel());
	
			Date timestamp = DocumentUtils.currentDate();
			DocumentDispatcher.logDocumentSubmitted(profile,
					EventConstants.SOURCE_RESEND,
					packagingDocument,
					timestamp,
					true);
	
			ControllerLog.updateStatus(
				ORMStrUtil.formatMessage(
					ORMLib.getText("cyc_id_2_66"),
					ORMUtil.getLocale(),
					profileName), 
				trackingId,
				ORMLib.getText("cyc_id_5_2"));
			
			connection = receiverProfile.getConnection(profile);
			
			ControllerLog.updateStatus(
				ORMStrUtil.formatMessage(
					ORMLib.getText("cyc_id_2_68"),
					ORMUtil.getLocale(),
					profileName), 
				trackingId,
				ORMLib.getText("cyc_id_5_1"));
						
			connection.connect(receiverProfile.getTransportHost(profile), receiverProfile.getTransportPath());
	
			TransportAgent.authenticateUser2(profile,
				receiverProfile,
				connection,
				receiverProfile.getTransportHost(profile));
			
			// Checked again after connect and authentication, since those steps can take time
			// before the send.
			while(!ControllerState.checkMemory(profile))
				{
				Thread.sleep(1000);			
				}
			
			connection.send(packagingDocument);
			TransportAgent.recordSuccessfulSend(
				connection, 
				profile,
				receiverProfile,
				packagingDocument,
				false);
												
			packagingDocument = null;
					
			if(connection != null)
				{
				connection.disconnect();
				}
			
			// A success clears the backoff, so the next scheduleNext falls back to now plus
			// resendDelay.
			if(retryBackoff.isBackingOff())
				{
				retryBackoff.reset();
				}
			}
		catch(ConnectionException e)
			{
			// Each failure path marks the shared backoff before logging, so the clone scheduled by
			// run picks up the backoff time.
			retryBackoff.scheduleNow();
			
			EventLogger.logEvent(profile,
						receiverProfile,
						EventConstants.SOURCE_RESEND,
						"ResendRequest",
						"resendDocument",
						EventConstants.EVENT_UNABLE_TO_SEND,
						7042,
						null,
						document,
						e,
						true);
			}
		catch(Exception e)
			{
			retryBackoff.scheduleNow();
			
			EventLogger.logEvent(profile,
						receiverProfile,
						EventConstants.SOURCE_RESEND,
						"ResendRequest",
						"resendDocument",
						trackingId,
						7042,
						null,
						document,
						e,
						true);
			}
		catch(Error e)
			{
			retryBackoff.scheduleNow();
			
			EventLogger.logEvent(profile,
						receiverProfile,
						EventConstants.SOURCE_RESEND,
						"ResendRequest",
						"resendDocument",
						trackingId,
						7042,
						null,
						document,
						e,
						true);
			}
		
		// Runs after success and after each caught failure alike, so the connection goes back
		// through ControllerDb in both cases.
		if(connection != null)
			{
			ControllerDb.releaseConnection(connection);						
			connection = null;
			}
	
		ControllerLog.updateStatus(
			ORMStrUtil.formatMessage(
				ORMLib.getText("cyc_id_2_68"),
				ORMUtil.getLocale(),
				profileName), 
			trackingId,
			ControllerDisplayWindow.STOPPED_LABEL);
		}

	/**
	 * For example, a stored timestamp of 1000000 and a delay of 60000 give a first due time of
	 * 1060000.
	 */
	private void initSortDate()
		{
		long timestamp = SystemDatabase.getDocumentTimestamp(document.getUniqueId());
		timestamp += resendDelay;
		nextAttemptTime = new Date(timestamp);
		}

	/**
	 * Normally now plus resendDelay; while retryBackoff reports backing off, its next retry time
	 * replaces that absolute timestamp.
	 */
	private void scheduleNext()
		{
		long timestamp = System.currentTimeMillis() + resendDelay;
		
		if(retryBackoff.isBackingOff())
			{
			timestamp = retryBackoff.getNextRetryMillis();
			}
		
		nextAttemptTime = new Date(timestamp);
		}

	/**
	 * A fixed one-minute deferral, used only when no worker slot was free.
	 */
	private void scheduleRetryLater()
		{
		long timestamp = System.currentTimeMillis();
		timestamp += 60000L;
		nextAttemptTime = new Date(timestamp);
		}

	/**
	 * Makes the request due at once at its next scheduling check.
	 */
	public void resetSortDate()
		{
		nextAttemptTime = new Date(System.currentTimeMillis());
		}

	/**
	 * The four profile and certificate types are built from packagers of the profile, without a
	 * file. Other types need the backup file at the document path; a missing file returns null.
	 * For BINARY, EDIFACT, X12 and XML documents, the archive path is archiveDir, the separator
	 * and the backup file name.
	 */
	private IntegrationDocumentImpl buildDocument()
		{
		IntegrationDocumentImpl cybervanDocument = null;
	
		try
			{
			String documentType = document.getType().getType();
			if(documentType.equals("PROFILE"))
				{
				cybervanDocument = profile.createPackager();
				cybervanDocument.setUniqueId(document.getUniqueId());
				cybervanDocument.initCorrelation(document.getCorrelationId(),
										document.getCorrelationId());	
				cybervanDocument.setReceiverEdiId(receiverProfile.getId());
				}
			else if(documentType.equals("CERTIFICATE"))
				{
				cybervanDocument = profile.createDefaultPackager();
				cybervanDocument.setUniqueId(document.getUniqueId());
				cybervanDocument.initCorrelation(document.getCorrelationId(),
										document.getCorrelationId());
				cybervanDocument.setReceiverEdiId(receiverProfile.getId());
				}
			else if(documentType.equals("CERTIFICATE (sign)"))
				{
				cybervanDocument = profile.createSigningPackager();
				cybervanDocument.setUniqueId(document.getUniqueId());
				cybervanDocument.initCorrelation(document.getCorrelationId(),
										document.getCorrelationId());
				cybervanDocument.setReceiverEdiId(receiverProfile.getId());
				}
			else if(documentType.equals("CERTIFICATE (encrypt)"))
				{
				cybervanDocument = profile.createEncryptingPackager();
				cybervanDocument.setUniqueId(document.getUniqueId());
				cybervanDocument.initCorrelation(document.getCorrelationId(),
										document.getCorrelationId());
				cybervanDocument.setReceiverEdiId(receiverProfile.getId());
				}
			else
				{
				CopyableFile backup = new CopyableFile(document.getPath());
				if(backup.exists() == false)
					{
					return null;
					}
					
				FileInputStream inputStream = new FileInputStream(backup);
				try
					{
				if(documentType.equals("BINARY"))
					{
					cybervanDocument = new IntegrationDocumentImpl(profile,
									inputStream,
									ControllerState.archiveDir + fileSeparator + backup.getName(),
									document.getOriginalName());
					}
				else if(documentType.equals("EDIFACT"))
					{
					cybervanDocument = new EDIFACTDocument(profile,
									 inputStream,
									 ControllerState.archiveDir + fileSeparator + backup.getName(),
									 document.getOriginalName());
					}
				else if(documentType.equals("X12"))
					{
					cybervanDocument = new X12Document(profile,
									inputStream,
									ControllerState.archiveDir + fileSeparator + backup.getName(),
									true,
									document.getOriginalName());
					}
				else if(documentType.equals("XML"))
					{
					// rebuild from the backup file first, fall back to reading the stream.
					try
						{					
						cybervanDocument = McdDocumentLoader.loadDocument(profile,
								backup,
								document.getUniqueId());
						}
					catch(Exception e)
						{
						Toolbox.printStackTraceIfDebugMode(e);
						cybervanDocument = new McdDocumentLoader(profile,
								inputStream,
								ControllerState.archiveDir + fileSeparator + backup.getName(),
								document.getOriginalName());
						}
					}
				
					}
				finally
					{
					// close the input stream so the backup file is not held open.
					inputStream.close();
					}

				if(cybervanDocument != null)
					{
					cybervanDocument.setSenderEdiId(profile.getId());
					cybervanDocument.setUniqueId(document.getUniqueId());
				    cybervanDocument.initCorrelation(document.getCorrelationId(),
				                              document.getCorrelationId());				
					cybervanDocument.setPath(backup.getPath());
					// The receiver id of the stored document wins; the receiver profile's id is
					// used only when that id is null.
					if(document.getReceiverId() != null)
						{
						cybervanDocument.setReceiverId(document.getReceiverId());
						}
					else
						{
						cybervanDocument.setReceiverEdiId(receiverProfile.getId());
						}
					cybervanDocument.setOriginalSize(document.getOriginalSize());
					cybervanDocument.setPartName(document.getName());
					cybervanDocument.setTransport(document.getTransport());
					}
				
				// A matching database row overrides the true sender and receiver ids, the display
				// name and the correlation values set above.
				DbRecord record = findDocumentRecord(cybervanDocument);					
				if(record != null)
					{
					cybervanDocument.getReceiverId().setTrueId(record.getValue(5148));
					cybervanDocument.getSenderId().setTrueId(record.getValue(5146));						
					cybervanDocument.setPartDisplayName(record.getValue(5124));
					cybervanDocument.initCorrelation(record.getValue(5153), 
														record.getValue(5154));
					}
				}
			}
		catch(Exception e)
			{
			// Logs and returns cybervanDocument as it stood when the exception hit, which may be
			// null or partly filled.
			EventLogger.logEvent(profile,
					receiverProfile,
					EventConstants.SOURCE_RESEND,
					"ResendRequest",
					"buildDocument",
					EventConstants.EVENT_UNABLE_TO_CONSTRUCT,
					7010,
					null,
					cybervanDocument,
					e,
					true);
			}
			
		return cybervanDocument;
		}

	/**
	 * The document's unique id serves as the task key, so all clones of one request share a key.
	 */
	public String getKey()
		{
		return document.getUniqueId();
		}

	/**
	 * Looks up only BINARY documents whose original name contains ".a". A name ending in "in" is
	 * split at its last dot, so "data.abin" gives "data" and "abin". Otherwise a name containing
	 * "in." is split at its second-to-last dot. Either pair is matched against two columns, and
	 * null is returned when no row matches.
	 */
	protected DbRecord findDocumentRecord(IntegrationDocumentImpl document)
		{
		if(document.getType().getType().equals("BINARY"))
			{
			String filename = document.getOriginalName();
			
			// originalName in the DB is NOT a dot-version.
			if(filename != null && filename.indexOf(".a") != -1)
				{
				if(filename.endsWith("in"))
					{
					int index = filename.lastIndexOf(".");
					DbRecord record = DbTable.loadRowByTwoColumns(
						5120, 
						5124,
						filename.substring(0, index),
						5123,
						filename.substring(index + 1));
					
					if(record != null)
						{
						return record;
						}
					}
				else if(filename.indexOf("in.") != -1)
					{
					// find the second-to-last index of ".".
					int index1 = -1;
					int index2 = -1;
					int index3 = 0;
					// The loop walks the dots with index2 on the latest one and index1 on the one
					// before. For "a.b.ain.001" the dots are at 1, 3 and 7, which ends with index1
					// at 3 and gives "a.b" and "ain.001". With only one dot, index1 stays on that
					// dot.
					while(index3 != -1)
						{
						index3 = filename.indexOf(".", index2 + 1);
						if(index3 == -1)
							{
							// A dot at position 0 gives index1 0, which skips the lookup.
							if(index1 > 0)
								{
								DbRecord record = DbTable.loadRowByTwoColumns(
										5120, 
										5124,
										filename.substring(0, index1),
										5123,
										filename.substring(index1 + 1));
								
								if(record != null)
									{
									return record;
									}
								}
							
							return null;
							}
						else
							{
							if(index1 == -1)
								{
								index1 = index3;
								index2 = index3;
								}
							else
								{
								index1 = index2;
								index2 = index3;
								}
							}
						}
					}
				}
			}

		return null;
		}
		
	/**
	 * A one-line summary for logs; a missing document prints "null" in place of its id.
	 */
	public String toString()
		{
		StringBuffer buffer = new StringBuffer();	
		buffer.append("[ResendRequest] ");
		buffer.append("C=");
		buffer.append(profile.getName());
		buffer.append(", P=");
		buffer.append(receiverProfile.getName());
		buffer.append(", ForceResend=");
		buffer.append(forceResend);
		buffer.append(", TimesToSend=");
		buffer.append(timesToSend);
		buffer.append(", TrackingInfo=");
		if(document != null)
			{
			buffer.append(document.getUniqueId());
			}
		else
			{
			buffer.append("null");
			}

		return buffer.toString();
		}
	}
