/*
 * Records the life of each document handled by the controller as rows in tables of the logging
 * database, reached through SystemDatabase.dbLoggingConnection, and pushes events and arriving
 * documents to the listeners held by ApiListeners. The rows cover events, transactions, alerts,
 * sessions, and packaged, received and sent documents. Many public methods write or update a
 * document row keyed by the document's unique id, call logTransactionEvent, and then add a line
 * through ControllerLog. logTransactionEvent hands the event to EventLogger and inserts a
 * transaction row. The table handles are static fields, created on first use and shared by every
 * later call; event and transaction inserts are committed while holding the object from
 * Toolbox.getSingleObject. Correlation message data is copied to a file in the company archive
 * directory, and its path is stored in the document row; acknowledgements update the stored row,
 * name an MDN file and schedule a ResendRequest.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.businessprotocol.correlation.CorrelationEntryException;
import com.elronor.businessprotocol.correlation.CorrelationException;
import com.elronor.businessprotocol.correlation.CorrelationManagerFactory;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.ICorrelationEntry;
import com.elronor.cybervan.api.DefaultDocument;
import com.elronor.cybervan.api.DocumentArrivalEvent;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEvent;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.api.InterchangeEventListener;
import com.elronor.cybervan.api.InterchangeURL;
import com.elronor.cybervan.api.RemoteDocumentListener;
import com.elronor.cybervan.controller.JMS.JMSGlobalIntegrationClient;
import com.elronor.cybervan.db.DataListener;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbConstants;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.FilenameValidator;
import com.elronor.cybervan.util.Statistics;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packaging.ConstantManager;
import com.elronor.packaging.Content;
import com.elronor.packaging.PackagingDocument;
import com.elronor.cybervan.helper.License;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * DocumentDispatcher writes document, transaction, event and alert log
 * entries to the logging database and notifies registered API listeners.
 */
public class DocumentDispatcher implements ControllerConstants, DataListener, DbConstants
{
    /**
     * Loaded once when the class is initialised; the constants below read from it at that time, so
     * a missing key makes ResourceBundle.getString throw and class initialisation fail.
     */
    private static ResourceBundle resourceBundle = Toolbox.getResourceBundle ();

    /**
     * Localised messages used as the text of the ControllerException thrown when a logging insert
     * or update reports failure, or when correlation data cannot be written.
     */
    public static final String logInboundFileCountError = resourceBundle.getString ("UNABLE_TO_LOG_INBOUND_FILE_COUNT");
    public static final String logOutboundFileCountError = resourceBundle.getString ("UNABLE_TO_LOG_OUTBOUND_FILE_COUNT");
    public static final String logDocumentReceivedError = resourceBundle.getString ("UNABLE_TO_LOG_DOCUMENT_RECEIVED");
    public static final String logDocumentTransferredError = resourceBundle.getString ("UNABLE_TO_LOG_DOCUMENT_TRANSFERRED");
    public static final String logDocumentPackagedError = resourceBundle.getString ("UNABLE_TO_LOG_DOCUMENT_PACKAGED");
    public static final String logDocumentSentError = resourceBundle.getString ("UNABLE_TO_LOG_DOCUMENT_SENT");
    public static final String logAcknowledgementError = resourceBundle.getString ("UNABLE_TO_LOG_ACKNOWLEDGEMENT");
    public static final String logAcknowledgementSentError = resourceBundle.getString ("UNABLE_TO_LOG_ACKNOWLEDGEMENT_SENT");
    public static final String logDocumentRejectedError = resourceBundle.getString ("UNABLE_TO_LOG_DOCUMENT_REJECTED");
    public static final String logEventError = resourceBundle.getString ("UNABLE_TO_LOG_EVENT");
    public static final String logTransactionError = resourceBundle.getString ("UNABLE_TO_LOG_TRANSACTION");
    public static final String logAlertError = resourceBundle.getString ("UNABLE_TO_LOG_ALERT");
    public static final String logDocumentNewError = resourceBundle.getString ("UNABLE_TO_LOG_DOCUMENT_NEW");
    public static final String logCorrelationEntryError = resourceBundle.getString ("UNABLE_TO_LOG_DOCUMENT_CORRELATION_ENTRY");
    public static final String logExportedProfileError = resourceBundle.getString ("UNABLE_TO_LOG_EXPORTED_PROFILE");
    public static final String logUpdatedCertificateError = resourceBundle.getString ("UNABLE_TO_LOG_UPDATED_CERTIFICATE");
    public static final String logUpdatedProfileError = resourceBundle.getString ("UNABLE_TO_LOG_UPDATED_PROFILE");

    private static Hashtable documentCache = new Hashtable (500); // initial capacity of 500 slots
    /**
     * Table handles are created on first use by the method that needs them and then reused by
     * every later call of any method in this class.
     */
    private static DbTable transactionTable;
    private static DbTable eventTable;
    private static DbTable packagedDocumentTable;
    private static DbTable receivedDocumentTable;
    private static DbTable alertTable;
    private static DbTable sentDocumentTable;

    /**
     * Log an event and forward it to the controller and the API clients.
     */
    public static void logEvent (Company controller, InterchangeEventDescription description) throws ControllerException
    {
	// Events of level 1 are not written to the event table, but the controller and the API clients
	// still receive them below.
	if (description.getLevel () != 1)
	{
	    // The event table handle is created from the logging connection the first time a loggable
	    // event arrives.
	    if (eventTable == null)
		eventTable = new DbTable (SystemDatabase.dbLoggingConnection, 4352);
	    DbRecord eventRecord = eventTable.newRow ();
	    eventRecord.setValue (4353, description.getSource ());
	    eventRecord.setValue (4354, Integer.toString (description.getLevel ()));
	    String eventMessage = description.getEventMessage ();
	    // The message is cut to the column width. For example, with a column size of 255 a
	    // 300-character message keeps its first 255 characters, and a 40-character message is
	    // stored whole.
	    eventRecord.setValue (4355, eventMessage.substring (0, Math.min (eventMessage.length (), eventTable.getColumnSize (4355))));
	    // The event time is stored twice: as formatted text using the controller's date format,
	    // and as raw milliseconds in the key column.
	    eventRecord.setValue (4356, ControllerState.dateFormat.format (new Date (description.getTime ())));
	    eventRecord.setValue (4352, Long.toString (description.getTime ()));
	    // The insert and its commit run while holding the shared lock object; a failed insert
	    // throws before the commit, so nothing is committed for that event.
	    synchronized (Toolbox.getSingleObject ())
	    {
		boolean result = eventTable.insertRow (eventRecord);

		if (result == false)
		    throw new ControllerException (logEventError);
		eventTable.commit ();
	    }

	}
	// A null controller skips only the controller callback; the API clients are still notified.
	if (controller != null)
	     controller.fireInterchangeEvent (description);

	sendClientEvent (description);
    }

    /**
     * Send a client event
     */
    public static void sendClientEvent (InterchangeEventDescription description)
    {
	try
	{
	    // One event object is built and shared by every listener in this pass.
	    InterchangeEvent event = new InterchangeEvent (description);

	    Vector eventListeners = ApiListeners.getInstance ().getEventListeners ();
	    int size = eventListeners.size ();
	    // The loop walks the listener vector from the end so that removing a failing listener at
	    // index i does not shift the listeners still to visit. For example, with three listeners
	    // where index 1 throws, index 1 is removed and the loop goes on to index 0.
	    for (int i = size - 1; i >= 0; i--)
	    {
		try
		{
		    InterchangeEventListener listener = (InterchangeEventListener) eventListeners.elementAt (i);
		    listener.eventArriving (event);
		}
		catch (Exception ex)
		{
		    // A listener that throws is dropped from the shared vector, so it receives no later
		    // events, and the failure is logged through EventLogger with code 5000 and a null
		    // company.
		    eventListeners.removeElementAt (i);
		    Toolbox.printStackTraceIfDebugMode (ex);
		    EventLogger.logEvent (null, null, EventConstants.SOURCE_SERVER, "SystemLog", "sendClientEvent (1)", EventConstants.EVENT_UNABLE_TO_PROCESS_API_SEND_CLIENT_EVENT, 5000, null, null, ex, true);
		}
	    }
	}
	catch (Exception e)
	{
	    // Any other failure, such as from building the event or fetching the listeners, is
	    // swallowed here, so logEvent never fails because of client delivery.
	    Toolbox.printStackTraceIfDebugMode (e);
	}
    }

    
    public static void logSessionEntry (String sessionType, String dbSessionId, String dbSessionDisplayID, int operation)
    {
	// A null or empty session id writes nothing and returns quietly.
	if ((dbSessionId == null) || (dbSessionId.length () == 0))
	    return;
	
	// A fresh table handle is made on each call instead of a shared static one; the row carries
	// the session id, type, operation and display id.
	DbTable dbSessTable = new DbTable (SystemDatabase.dbLoggingConnection, 22272);	
	DbRecord sess = dbSessTable.newRow ();	
	sess.setValue (22272, dbSessionId);	
	sess.setValue (22273, sessionType);
	sess.setValue (22274, operation);
	sess.setValue (22276, dbSessionDisplayID);
	dbSessTable.insertRow (sess);	

    }

    public static void removeSessionEntry (String sessionType, String dbSessionId)
    {
	// Deletes session rows matched on the session id column; the session type plays no part in the
	// match.
	DbTable.deleteByColumn (22272, 22272, dbSessionId);
    }
    
    public static DbRecord findSessionEntry (String sessionType, String dbSessionId)
    {
	// A null type or id returns null without querying; otherwise the row found by session id is
	// returned.
	if ((sessionType == null) || (dbSessionId == null))
	    return null;

	return (DbTable.loadRowByColumn (22272, 22272, dbSessionId));
    }

    public static void updateSessionEntry (String sessionType, String dbSessionId, String sessionStatus, String refnum, String from, String to)
    {
	// When no session row is found, nothing is updated.
	DbRecord sess = findSessionEntry (sessionType, dbSessionId);
	
	if (sess != null)
	{
	    DbTable table = sess.getTable ();
	    
	    // The update uses two rows from the same table: a criteria row holding only the stored
	    // session id, and a value row holding the columns to change.
	    DbRecord criteria = table.newRow ();
	    DbRecord newSess = table.newRow ();
	    //set criteria
	    criteria.setValue (22272, sess.getValue (22272));
	    //set new values
	    newSess.setValue (22277, sessionStatus);
	    // Without a reference number the column is left out of the value row, so only the status
	    // is written.
	    if (refnum != null)
		newSess.setValue (22275, refnum);
	    table.updateRows (criteria, newSess);
	}
    }

    /**
     * Write a received document to the logging database.
     */
    public static void logDocumentReceived (Company controller, String source, PackagingDocument document, String name, Date date, String backupName)
    throws ControllerException, DocumentAccessException
    {
	// The path is replaced by name before anything is logged, so the caller's document keeps the
	// new path even if logging later throws.
	document.setPath (name);

	String documentType = null;
	if (document == null)
	    documentType = "";
	else
	    documentType = document.getDocumentType ().getType ();
	
	String correlationData = null;
	
	// The correlation data is written to a file first. Any failure there becomes a
	// ControllerException with the received-document message, and no row is inserted.
	try
	{
	    correlationData = writeCorrelationData (controller, (ICorrelationEntry)document.getCorrelationEntry ()); 
	}
	catch (Exception e)	
	{		
	    Toolbox.printStackTraceIfDebugMode (e);		
	    throw new ControllerException (logDocumentReceivedError);	
	}

	// The packaged document table handle is created on first use and shared with later calls.
	if (packagedDocumentTable == null)
	    packagedDocumentTable = new DbTable (SystemDatabase.dbLoggingConnection, 5120);
	DbRecord packagedDocument = packagedDocumentTable.newRow ();
	packagedDocument.setValue (5120, document.getSenderId ());
	packagedDocument.setValue (5122, document.getDocumentType ().getType ());
        packagedDocument.setValue (5149, document.getDocumentType ().getSubtype ());
	packagedDocument.setValue (5124, document.getOriginalName ());
	packagedDocument.setValue (5126, document.getControlId ());
	packagedDocument.setValue (5135, document.getGlobalUniqueId ());
	packagedDocument.setValue (5132, Long.toString (document.getOriginalSize ()));
	packagedDocument.setValue (5133, Long.toString (document.getTransportSize ()));
	packagedDocument.setValue (5141, Integer.toString (document.getSecurityLevel ().getLevel ()));
	// The three reference slots, indexes 0 to 2, are copied into three separate columns.
	packagedDocument.setValue (5138, document.getReference (0));
	packagedDocument.setValue (5139, document.getReference (1));
	packagedDocument.setValue (5140, document.getReference (2));
	packagedDocument.setValue (5146, document.getTrueSenderId ());
	packagedDocument.setValue (5148, document.getTrueReceiverId ());
	packagedDocument.setValue (5151, document.getPackagingType ().getValue ());
	packagedDocument.setValue (5152, document.getPackagingVersion ());
	packagedDocument.setValue (5153, document.getWorkingDocument ().getCorrelationId ());
	packagedDocument.setValue (5154, document.getWorkingDocument ().getRefToMessageId ());
	// The correlation file path is stored only when writeCorrelationData produced one; a missing
	// entry or empty message data leaves the column unset.
	if (correlationData != null)
	    packagedDocument.setValue (5155, correlationData);
	File file = new File (document.getPath ());
	// These columns are set only when a controller is given. Column 5123 gets NA_LIT when the
	// controller has zero connect retries; otherwise it gets the true backup filename if the
	// document has one, or the document name.
	if (controller != null)
	{
	    if (controller.getConnectRetries () == 0)
		packagedDocument.setValue (5123, IntegrationDocument.NA_LIT);
	    else
	    {
		if (document.getTrueBackupFilename () != null)
		    packagedDocument.setValue (5123, document.getTrueBackupFilename ());
		else
		    packagedDocument.setValue (5123, document.getName ());
	    }
	    packagedDocument.setValue (5125, controller.getArchiveDirectory ());
	    packagedDocument.setValue (5130, controller.getCompanyId ());
	}
	// The receipt date is stored both as milliseconds and as text formatted by Statistics.
	packagedDocument.setValue (5121, Long.toString (date.getTime ()));
	packagedDocument.setValue (5136, Statistics.formatDate (date));
	packagedDocument.setValue (5145, name);
	// Both flag columns start at "0". markContentsTransferred, logDocumentTransferred and
	// logOutlookDocument later read or change these same columns.
	packagedDocument.setValue (5128, "0");
	packagedDocument.setValue (5127, "0");
	// The protocol code is stored as text. For example, the HTTPS source gives "4", and a source
	// matching no constant gives "0".
	packagedDocument.setValue (5147, new StringBuffer ().append ("").append (getProtocolCode (source)).toString ());


	// include the unique message id
        String messageId = document.getMessageId ();
        if (messageId != null)
	    packagedDocument.setValue (5142, messageId);

	// The sequence limit of the working document is stored only when it is non-zero.
	if (document.getWorkingDocument () != null)
	{
	    int numRetries = document.getWorkingDocument ().getSequenceLimit ();
	    if (numRetries != 0)
		packagedDocument.setValue (5143, numRetries);
	}

        
	String recipientAddr=null;
	if(document.getRecipientAddress()!=null)
	    recipientAddr=document.getRecipientAddress();
        // The recipient address is stored as returned and may be null.
        packagedDocument.setValue(5150, recipientAddr);

	// When the document has a digest algorithm, ConstantManager translates it to the interchange
	// algorithm and its name is stored; otherwise null is stored.
	String digestAlgo=null;
	if(document.getDigestAlgorithm()!=null)
	{
	    ConstantManager cv = new ConstantManager();
	    digestAlgo=cv.toInterchangeDigestAlgorithm(document.getDigestAlgorithm()).getName();
	}
        packagedDocument.setValue(5144, digestAlgo);
	// The fingerprint comes from the MDN when the document carries one, and from the document
	// itself otherwise.
	if (document.getMdn () != null)
	    packagedDocument.setValue (5131, document.getMdn ().getFingerprint ());
	else
	    packagedDocument.setValue (5131, document.getFingerprint ());

	// store the document in the packaged document table.
	boolean insertResult = packagedDocumentTable.insertRow (packagedDocument);
	// A failed insert throws before the receive count is raised and before any transaction is
	// logged.
	if (! insertResult)
	    throw new ControllerException (logDocumentReceivedError);
	Statistics.incrementReceiveCount ();

	// The transaction is logged with code 1015 against the working document, not against the
	// packaging wrapper.
	logTransactionEvent (controller, source, document.getWorkingDocument (), 1015, date); 

	// The recent-activity line is keyed by the receiver id and control id and is added last, after
	// the row and transaction are written.
	ControllerLog.addRecentLine (document == null ? "" : document.getReceiverId (), ControllerDisplayWindow.TRANS_DOC_RECEIVED_LABEL,
			   document == null ? "" : document.getControlId (), date);
    }
    
    /**
     * Write an updated document to the logging database.  This is used when a preliminary (empty) document
     * is updated after full receipt.
     */
    public static void updateReceivedDocument (Company controller, String source, PackagingDocument document, String backupName, String name, Date date)
	throws ControllerException, DocumentAccessException
    {
	document.setPath (name);

	// The existing packaged row is found by global unique id. If none exists, the call falls back
	// to the full insert path of logDocumentReceived with a null backup name.
	DbRecord packDocRecord = DbTable.loadRowByColumn (5120, 5135, document.getGlobalUniqueId ());
	
	if (packDocRecord == null)
	    logDocumentReceived (controller, source, document, name, date, null);
	else 
	{
	    String correlationData = null;
	
	    try
	    {
		// Correlation data is handled as in logDocumentReceived: it is written to a file, and any
		// failure is turned into the received-document error before the row is touched.
		correlationData = writeCorrelationData (controller, (ICorrelationEntry)document.getCorrelationEntry ()); 
	    }
	    catch (Exception e)
	    {		
		Toolbox.printStackTraceIfDebugMode (e);		
		throw new ControllerException (logDocumentReceivedError);	
	    }

	    
	    String documentType = null;
	    if (document == null)
		documentType = "";
	    else
		documentType = document.getDocumentType ().getType ();
	
	    // Only the correlation columns, the path name and the backup filename are changed; all
	    // other columns written by the first insert keep their values.
	    DbTable packDoctable = packDocRecord.getTable ();
	    
	    DbRecord criteria = packDoctable.newRow ();
	    DbRecord updatePackDocRecord = packDoctable.newRow ();
	    
	    // The update is matched on the stored global unique id.
	    criteria.setValue (5135, packDocRecord.getValue (5135));

	    updatePackDocRecord.setValue (5153, document.getWorkingDocument ().getCorrelationId ());
	    updatePackDocRecord.setValue (5154, document.getWorkingDocument ().getRefToMessageId ());
	   
	    if (correlationData != null)
		updatePackDocRecord.setValue (5155, correlationData);
	    
	    updatePackDocRecord.setValue (5145, name);
	    // Column 5123 prefers the true backup filename and falls back to the document name, with
	    // no check of the controller's connect retries.
	    if (document.getTrueBackupFilename () != null)
		updatePackDocRecord.setValue (5123, document.getTrueBackupFilename ());
	    else
		updatePackDocRecord.setValue (5123, document.getName ());
	    
	    boolean updateResult = packDoctable.updateRows (criteria, updatePackDocRecord);	    
	    if (! updateResult)
		throw new ControllerException (logDocumentReceivedError);
	    // This path also raises the receive count and logs code 1015, the same as the insert path.
	    Statistics.incrementReceiveCount ();

	    logTransactionEvent (controller, source, document.getWorkingDocument (), 1015, date);

	    ControllerLog.addRecentLine (document == null ? "" : document.getReceiverId (), ControllerDisplayWindow.TRANS_DOC_RECEIVED_LABEL,
			       document == null ? "" : document.getControlId (), date);
	    
	}
    }

    /**
     * Mark the received document's contents as transferred.
     */
    public static void markContentsTransferred (Company controller, PackagingDocument document)
    throws ControllerException, DocumentAccessException
    {
	// Each content item is matched to its own packaged row by its unique id; items with no row are
	// skipped.
	ContentList contents = document.getContents ();			
	int size = contents.size ();			
	for (int index = 0; index < size; index++)			
	{				
	    DbRecord packDocRecord = DbTable.loadRowByColumn (5120, 5135, ((Content) contents.get (index)).getUniqueId ());
	    
	    if (packDocRecord != null)
	    {	 
		DbTable packDoctable = packDocRecord.getTable ();
	    
		DbRecord criteria = packDoctable.newRow ();	    
		DbRecord newDoc = packDoctable.newRow ();	    
		
		criteria.setValue (5135, packDocRecord.getValue (5135));
		// Column 5127 is set to "1" when a controller with document listeners is given, and to
		// "99" otherwise. Column 5128 is set to "3", which logDocumentTransferred later reads as
		// non-zero.
		if (controller != null && controller.hasDocumentListeners ())				
		    newDoc.setValue (5127, "1");					
		else				
		    newDoc.setValue (5127, "99");
		newDoc.setValue (5128, "3");
		
		// A failed update throws at once, and content items updated before it keep their new
		// values.
		boolean updateResult = packDoctable.updateRows (criteria, newDoc);			
		if (! updateResult)				
		    throw new ControllerException (logDocumentReceivedError);			
	    } 
	}
    }

    /**
     * Notify document arrival listeners.  Return true if listeners were present; false if no listeners were notified.
     */
    public static boolean notifyDocumentArrival (Company company, IntegrationDocument document, String name)
    {
	Vector documentListeners;
	boolean retVal = false;
	
	// quit if no listeners extant
	documentListeners = ApiListeners.getInstance ().getDocumentListeners ();
	// With no registered document listeners, the method returns false without changing the
	// document.
	if (documentListeners.size () == 0)
	    return false;

	// otherwise notify each listener that a document has arrived
	String origPath = document.getPath ();
	try
	{
	    document.setPath (name);

	    // HTTP and HTTPS interchange URLs are attached from the controller host and the two API
	    // ports before the arrival event is built.
	    document.setInterchangeURL (new InterchangeURL (ControllerDb.host, Integer.toString (ControllerDb.apiHttpPort), document));
	    document.setInterchangeHttpsURL (new InterchangeURL (ControllerDb.host, Integer.toString (ControllerDb.apiHttpsPort), document, false, true));
	    
	    DocumentArrivalEvent arrivalEvent = new DocumentArrivalEvent (document);
	    // The return value becomes true as soon as any listener exists, even if every listener
	    // later fails and is removed.
	    if (documentListeners.size () > 0)
		retVal = true;
	    // The loop runs in reverse so that removing a failing listener leaves the indexes still to
	    // visit unchanged.
	    for (int i = documentListeners.size () - 1; i >= 0; i--)
	    {
		RemoteDocumentListener listener = (RemoteDocumentListener) documentListeners.elementAt (i);
		try
		{
		    // The delivery status is logged before the listener is called, with the remote flag
		    // choosing between the remote and local transaction codes.
		    logDocumentDeliveryStatus (company, EventConstants.SOURCE_INBOUND, document, new Date (), listener.isRemote ());
		    listener.documentArriving (arrivalEvent);
		    // log successful delivery
		    if (listener.isRemote () == false && !(listener instanceof JMSGlobalIntegrationClient))
			logDocumentTransferred (company, EventConstants.SOURCE_INBOUND, document, new Date ());
		}
		catch (Exception ex)
		{
		    // A listener that throws is removed from the shared vector, and event 7013 is logged
		    // with the company.
		    documentListeners.removeElementAt (i);
		    Toolbox.printStackTraceIfDebugMode (ex);
		    EventLogger.logEvent (company, null, EventConstants.SOURCE_SERVER, "SystemLog", "sendRemoteClientDocument (1)", EventConstants.EVENT_UNABLE_TO_PROCESS_API_SEND_DOCUMENT, 7013, null, null, ex, true);
		}
	    }
	    // The original path is restored inside the try block after the loop, so an exception
	    // thrown by the URL setup skips the restore.
	    document.setPath (origPath);
	}
	catch (Exception e)
	{
	    // Failures outside the per-listener handling are swallowed, and the value reached so far
	    // is returned.
	    Toolbox.printStackTraceIfDebugMode (e);
	}
	return retVal;
    }

    /**
     * Write a document delivered record to the logging database.
     */
    public static void logDocumentTransferred (Company company, String source, IntegrationDocument document, Date date)
    throws ControllerException
    {
	// The transaction with code 1016 is logged first, even when no packaged row matches the
	// document.
	logTransactionEvent (company, source, document, 1016, date);

	DbRecord packDocRecord = DbTable.loadRowByColumn (5120, 5135, document.getUniqueId ());
	
	if (packDocRecord != null)
	{	
	    DbTable packDoctable = packDocRecord.getTable ();	    
	    
	    DbRecord criteria = packDoctable.newRow ();	    
	    DbRecord newDoc = packDoctable.newRow ();

	    // Flag rule: when column 5128 is not "0", column 5127 becomes "99"; when 5128 is "0" and
	    // 5127 is "1", column 5127 becomes "0"; otherwise the value row stays empty. For example,
	    // after markContentsTransferred sets 5128 to "3", this call sets 5127 to "99".
	    String tType = packDocRecord.getValue (5128);				
	    String sendFlag = packDocRecord.getValue (5127);
	    
	    if (!tType.equals ("0"))				
		newDoc.setValue (5127, "99");			
	    else if (sendFlag.equals ("1"))				
		newDoc.setValue (5127, "0");		

	    criteria.setValue (5135, packDocRecord.getValue (5135));
	    boolean updateResult = packDoctable.updateRows (criteria, newDoc);			
	    if (! updateResult)				
		throw new ControllerException (logDocumentTransferredError);
	}	
	// The recent line uses the id string of the receiver id object.
	ControllerLog.addRecentLine (document.getReceiverId ().getId (), ControllerDisplayWindow.TRANS_DOC_TRANSFERRED_LABEL,
			   document.getControlId (), date);
    }
    
    /**
     * Write a outbound sent document record (which just means any document that gets transferred) to the logging database.
     */
    public static void logDocumentSent (Company company, String source, IntegrationDocument document, Date date)
    throws ControllerException, DocumentAccessException
    {
	// Code 1018 is logged first. The flag rule below is the same as in logDocumentTransferred, and
	// a failed update reports the transferred-document error.
	logTransactionEvent (company, source, document, 1018, date);

	DbRecord packDocRecord = DbTable.loadRowByColumn (5120, 5135, document.getUniqueId ());
	
	if (packDocRecord != null)
	{
	    DbTable packDoctable = packDocRecord.getTable ();	    
	    
	    DbRecord newDoc = packDoctable.newRow ();

	    String tType = packDocRecord.getValue (5128);				
	    String sendFlag = packDocRecord.getValue (5127);
	    if (!tType.equals ("0"))				
		newDoc.setValue (5127, "99");			
	    else if (sendFlag.equals ("1"))				
		newDoc.setValue (5127, "0");		

	    // the found record itself serves as the update criteria
	    boolean updateResult = packDoctable.updateRows (packDocRecord, newDoc);			
	    if (! updateResult)				
		throw new ControllerException (logDocumentTransferredError);
	}	
	
	// The recent line uses the pushed-document label, keyed by receiver id.
	ControllerLog.addRecentLine (document.getReceiverId ().getId (), ControllerDisplayWindow.INTEGRATION_DOC_PUSHED_LABEL,
			   document.getControlId (), date);
    }
    
    public static void logDocumentFailed (Company company, String source, IntegrationDocument document, Date date)
    throws ControllerException
    {
	// Code 1019 is logged. Without a company the recent line is keyed by the document's receiver
	// id; with a company it is keyed by the company id.
	logTransactionEvent (company, source, document, 1019, date);
    	if (company == null)
    	    ControllerLog.addRecentLine (document.getReceiverId ().getId (), ControllerDisplayWindow.INTEGRATION_DOC_PULLED_LABEL, document.getControlId (), date);
    	else
    	    ControllerLog.addRecentLine (company.getCompanyId (), ControllerDisplayWindow.INTEGRATION_DOC_PULLED_LABEL, document.getControlId (), date);
    } 
    
    /**
     * Log an acknowledgement sent.
     */
    public static void logDocumentAcknowledged (Company company, String source, IntegrationDocument document, Date date, boolean isRemote)
    throws ControllerException, DocumentAccessException
    {
	// A remote acknowledgement logs code 1020 with the remote sending label, and a local one logs
	// 1022 with the local label; both are keyed by the sender id.
	logTransactionEvent (company, source, document, isRemote ? 1020 : 1022, date);
	ControllerLog.addRecentLine (document.getSenderId ().getId (), isRemote ? ControllerDisplayWindow.API_REMOTE_DOC_SENDING_LABEL :
			   ControllerDisplayWindow.API_LOCAL_DOC_SENDING_LABEL, document.getControlId (), date);

    }

    /**
     * Log delivery notification.
     */
    public static void logDocumentDeliveryStatus (Company company, String source, IntegrationDocument document, Date date, boolean isRemote)
    throws ControllerException
    {
	// A remote notification logs code 1021 and a local one logs 1023; the recent line is keyed by
	// the receiver id.
	logTransactionEvent (company, source, document, isRemote ? 1021 : 1023, date);
	ControllerLog.addRecentLine (document.getReceiverId ().getId (), isRemote ? ControllerDisplayWindow.API_REMOTE_DOC_NOTIFY_LABEL :
			   ControllerDisplayWindow.API_LOCAL_DOC_NOTIFY_LABEL, document.getControlId (), date);
    }

    /**
     * Log an API finalize notification.
     */
    public static void logDocumentFinalized (Company company, String source, IntegrationDocument document, Date date)
    throws ControllerException, DocumentAccessException
    {
	// Code 1008 is logged, and the recent line uses the remote receiving label.
	logTransactionEvent (company, source, document, 1008, date);
	ControllerLog.addRecentLine (document.getReceiverId ().getId (), ControllerDisplayWindow.API_REMOTE_DOC_RECEIVING_LABEL, document.getControlId (), date);
    }

    /**
     * Log rejected outbound document.
     */
    public static void logOutboundDocument (Company company, String source, String direction, IntegrationDocument document, String pushedFrom,
					    String name, Date date) throws ControllerException, DocumentAccessException
    {
	// The send count is raised before anything else, so it counts even when a later step throws.
	Statistics.incrementSendCount ();
	String correlationData = null;
	try
	{
	    // Correlation data is written only for IntegrationDocumentImpl instances; other document
	    // types leave the correlation column unset.
	    if (document instanceof IntegrationDocumentImpl)
		correlationData = writeCorrelationData (company, ((IntegrationDocumentImpl)document).getCorrelationEntry ());
	}
	catch (Exception e)
	{		
	    Toolbox.printStackTraceIfDebugMode (e);		
	    throw new ControllerException (logDocumentRejectedError);	
	}

	// The sent-document table handle is created on first use. The company and direction arguments
	// must be non-null, because both are dereferenced below.
	if (sentDocumentTable == null)
	    sentDocumentTable = new DbTable (SystemDatabase.dbLoggingConnection, 9472);
	DbRecord sentDocument = sentDocumentTable.newRow ();
	
	sentDocument.setValue (9472, company.getCompanyId ());
	sentDocument.setValue (9474, Long.toString (date.getTime ()));
	sentDocument.setValue (9482, Statistics.formatDate (date));
	sentDocument.setValue (9475, document.getName ());
	sentDocument.setValue (9488, document.getOriginalName ());
	sentDocument.setValue (9476, company.getBinaryDirectory ());
	sentDocument.setValue (9477, pushedFrom);
	sentDocument.setValue (9479, name);
	// The document type is written to two columns, and the subtype to a third.
	sentDocument.setValue (9481, document.getType ().getType ());
	sentDocument.setValue (9492, document.getType ().getType ());
	sentDocument.setValue (9493, document.getType ().getSubtype ());
	sentDocument.setValue (9484, document.getUniqueId ());
	sentDocument.setValue (9501, document.getCorrelationId ());
	sentDocument.setValue (9502, document.getRefToMessageId ());
	if (correlationData != null)
	    sentDocument.setValue (9503, correlationData);
	sentDocument.setValue (9478, document.getControlId ());
	sentDocument.setValue (9485, document.getReference (0));
	sentDocument.setValue (9486, document.getReference (1));
	sentDocument.setValue (9487, document.getReference (2));
	sentDocument.setValue (9490, document.getReceiverId ().getTrueId ());
	sentDocument.setValue (9491, document.getSenderId ().getTrueId ());
	sentDocument.setValue (9494, document.getOriginalSize ());
	sentDocument.setValue (9495, document.getTransportSize ());
	// The transport written here is replaced by the protocol code, written to the same column just
	// before the insert.
	sentDocument.setValue (9489, document.getTransport ());
	// Business protocol, version, retry interval and timeout are recorded only for
	// IntegrationDocumentImpl instances.
	if (document instanceof IntegrationDocumentImpl)
	{
	    IntegrationDocumentImpl interchangeDocument = (IntegrationDocumentImpl)document;
	    sentDocument.setValue (9497, interchangeDocument.getBusinessProtocol ());
	    sentDocument.setValue (9498, interchangeDocument.getBusinessProtocolVersion ());
	    sentDocument.setValue (9500, interchangeDocument.getRetryInterval ());
	    sentDocument.setValue (9499, interchangeDocument.getTimeoutMinutes ());
	}
	// For an inbound direction the counterpart column holds the sender id and the direction flag
	// is "0". For any other direction it holds the receiver id, or NA_LIT when that id is null,
	// and the flag is "1".
	if (direction.equals (EventConstants.SOURCE_INBOUND))
	{
	    sentDocument.setValue (9473, document.getSenderId ().getId ());
	    sentDocument.setValue (9480, "0");
	}
	else
	{
	    String trueId = document.getReceiverId ().getId ();
	    if (trueId == null)
		trueId = IntegrationDocument.NA_LIT;
	    sentDocument.setValue (9473, trueId);
	    sentDocument.setValue (9480, "1");
	}
	sentDocument.setValue (9489, new StringBuffer ().append ("").append (getProtocolCode (source)).toString ());
	// A failed insert throws the rejected-document error before the recent line is added.
	boolean insertResult = sentDocumentTable.insertRow (sentDocument);
	if (! insertResult)
	    throw new ControllerException (logDocumentRejectedError);

	ControllerLog.addRecentLine (company.getCompanyId (), ControllerDisplayWindow.TRANS_DOC_REJECTED_LABEL,
			   document.getControlId (), date);
    }

    /**
     * Determine the source code for the given protocol.
     * Returns the numeric protocol source code for the
     * string constants defined in ControllerConstants.
     */
    private static int getProtocolCode (String source)
    {
	// Source strings are compared in order, and the first match sets the code. The email source
	// and the SMTP event source share code 1, and any unmatched source gives 0; a null source
	// throws because equals is called on it.
	int retVal = 0;
	if (source.equals (ControllerConstants.httpSource))
	    retVal = 3;
	else if (source.equals (ControllerConstants.httpsSource))
	    retVal = 4;
	else if (source.equals (ControllerConstants.indirectHttpSource))
	    retVal = 7;	
	else if (source.equals (ControllerConstants.indirectHttpsSource))
	    retVal = 8;	
	else if (source.equals (ControllerConstants.emailSource) ||
		 source.equals (EventConstants.SOURCE_SMTP))
	    retVal = 1;
	else if (source.equals (ControllerConstants.ftpSource))
	    retVal = 2;
	else if (source.equals (ControllerConstants.mqSeriesSource))
	    retVal = 5;
	else if (source.equals (ControllerConstants.jmsSource))
	    retVal = 9;
	else if (source.equals (ControllerConstants.fileSystemSource))
	    retVal = 6;
	return retVal;
    }

    /**
     * Delete the sent document rows matching both the given tracking id and name.
     */
    public static void updateDocumentName (String trackingId, String oName)
    {
	try
	{
	    // Deletes sent-document rows whose column 9476 equals trackingId and whose column 9475
	    // equals oName. logOutboundDocument fills those columns with the company binary directory
	    // and the document name. Failures are printed only in debug mode and otherwise swallowed.
	    DbTable.deleteByTwoColumns (9472, 9476, trackingId, 9475, oName);
	}
	catch (Exception e)
	{
	    Toolbox.printStackTraceIfDebugMode (e);
	}
    }

    /**
     * Log an event against a transaction in the database (no back-up queue mechanism).
     */
    private static void logTransactionEvent (Company controller, String source, IntegrationDocument document,
					     int eventCode, Date date) throws ControllerException
    {
	// The transaction text comes from the event helper's description for the code.
	String eventDesc = Toolbox.getEventHelper ().getStringForEvent (eventCode);

	// Log all transactional events
	EventLogger.logEvent (controller, null, EventConstants.SOURCE_SERVER, "SystemLog", "logTransaction", source, eventCode, null, document, null, true);

	if (transactionTable == null)		
	    transactionTable = new DbTable (SystemDatabase.dbLoggingConnection, 12544);
	    
	DbRecord transaction = transactionTable.newRow ();
	// A null controller or document is stored as an empty company id or control id.
	transaction.setValue (12545, controller == null ? "" : controller.getCompanyId ());
	transaction.setValue (12546, eventDesc);
	transaction.setValue (12547, source);
	transaction.setValue (12549 , document == null ? "" : document.getControlId ());
	// retrieve original file name
	String name = "";
	if (document != null)
	    name = document.getOriginalName();	
	
	if ( name != null && name.length() > 0 && !name.equals(IntegrationDocument.NA_LIT))
	{
	    transaction.setValue (12548, source + "|||" + name);
	}
	else
	    transaction.setValue (12548, source);
	
	transaction.setValue (12544, Long.toString (date.getTime ()));
	
	// The insert and its commit run under the shared lock; a failed insert throws before the
	// commit.
	synchronized (Toolbox.getSingleObject ())
	{
	    boolean insertResult = transactionTable.insertRow (transaction);
	    if (! insertResult)
		throw new ControllerException (logTransactionError);
	    transactionTable.commit ();
	}
    }
    
    /**
     * Record an alert in the alert database.
     */
    public static void logAlert (Company controller, String description, String text, Date date) throws ControllerException
    {				
	// Alert text longer than 510 characters is cut to its first 510; null text is stored as given.
	if (text != null && text.length () > 510)
	    text = text.substring (0, 510);
	if (alertTable == null)				
	    alertTable = new DbTable (SystemDatabase.dbLoggingConnection, 512);
	
	// The controller must be non-null, since its company id and contact details fill the row.
	DbRecord alert = alertTable.newRow ();			
	// set up the alert values to be inserted into the database
	alert.setValue (512, controller.getCompanyId ());			
	alert.setValue (513, Long.toString (date.getTime ()));			
	alert.setValue (518, Statistics.formatDate (date));
	alert.setValue (514, controller.getContactName ());		
	alert.setValue (515 , controller.getContactAddress ());			
	alert.setValue (516 , text);			
	// The alert status column starts at "0".
	alert.setValue (517, "0");						
	boolean insertResult = alertTable.insertRow (alert);			
	if (! insertResult)				
	    throw new ControllerException (logAlertError);				
        // The event count and the recent-event list are updated only after a successful insert.
        Statistics.incrementEventCount ();

        ControllerLog.addRecentEvent (date, text);
    }

    /**
     * Log an acknowledgement (no back-up queue mechanism).
     */
    public static String processAcknowledgement (Company company, String source, PackagingDocument document,
						 String ackStatus, boolean fillMdn, Date date, String fingerprint,
						 boolean processRosettaNet) throws ControllerException, DocumentAccessException
    {
	// Returns the MDN reference. When no row matches, updateResult stays false, so null is
	// returned and no MDN, transaction or resend happens.
	boolean updateResult = false;
	DbRecord criteria1 = null;
	DbTable packDocTable = null;
	String mdnReference = null;
	DbRecord packDocRecord = null;

	// acknowledgements are matched by the service name first, then by the global unique id
	packDocRecord = DbTable.loadRowByColumn (5888, 5903, document.getWorkingDocument ().getHashValue ());	    
		
	// When the hash value of the working document finds no row, the global unique id is tried as
	// the second key.
	if (packDocRecord == null)
	{
	    packDocRecord = DbTable.loadRowByColumn (5888, 5903, document.getGlobalUniqueId ());
	}
	
	if (packDocRecord != null)
	{
	    // The document takes the stored global unique id, control id, references and original
	    // name, so the logging below uses the stored values; this matters when the row was matched
	    // by hash value.
	    document.setGlobalUniqueId (packDocRecord.getValue (5903));	    
	    packDocTable = packDocRecord.getTable ();
	    document.setControlId (packDocRecord.getValue (5894)); 
	    document.setReference (0, packDocRecord.getValue (5906)); 
	    document.setReference (1, packDocRecord.getValue (5907)); 
	    document.setReference (2, packDocRecord.getValue (5908)); 
	    document.setOriginalName (packDocRecord.getValue (5892)); 
	    // The correlation entry is looked up in the outbound direction and attached to the working
	    // document.
	    loadReplyCorrelation (document);

	    // already acknowledged with the same status
	    if (packDocRecord.getValue (5895).equals ("99") && ackStatus.equals (packDocRecord.getValue (5896)))
	    {
		// A row already at "99" with the same acknowledgement status counts as a repeat. Event
		// 2008 is logged and the stored MDN reference is returned, with no row update, response
		// count or resend.
		EventLogger.logEvent (company, null, EventConstants.SOURCE_INBOUND, "SystemLog", "logAcknowledgement", source, 2008, null,
				      document.getWorkingDocument (), null, true);
		System.currentTimeMillis ();
		try
		{
		    // validates the stored time
		    Long.parseLong (packDocRecord.getValue (5905));
		}
		catch (Exception ex)
		{
		    Toolbox.printStackTraceIfDebugMode (ex);
		}
		return packDocRecord.getValue (5916);
	    }
						
	    // The status is changed to "9" only when a stored fingerprint exists, the status is "1",
	    // the document was signed, the fingerprints differ, and the document is neither an RNIF
	    // acknowledgement nor of FAULT message type. In that case event 2002 is logged with both
	    // fingerprints.
	    String standardFingerprint = packDocRecord.getValue (5899);
	    String theFingerprint = document.getFingerprint ();
	    // see if fingerprints match (need to check in case user switched from non-signing to signing partner)
	    if (standardFingerprint.length () > 0 && ackStatus.equals ("1") && document.wasSigned () && !standardFingerprint.equals (theFingerprint)) 
	    {
		Boolean b = (Boolean) document.getPackagingInfo ("RNIF_IS_ACK");
		// A missing RNIF_IS_ACK packaging entry counts as false.
		boolean isRNIF = b != null && b.booleanValue ();
		boolean isRosetta = document.getMessageType ().equals (ContentType.FAULT);
		if (!isRNIF && !isRosetta)
		{
		    EventLogger.logEvent (company, null, EventConstants.SOURCE_INBOUND, "SystemLog", "logAcknowledgement",
					  ORMStrUtil.formatMessage (ORMLib.getText ("cyc_id_1_461"), ORMUtil.getLocale (),
								    standardFingerprint, theFingerprint),
					  2002, null, document.getWorkingDocument (), null, true);
		    ackStatus = "9"; // non-repudiation has failed
		}
	    }

	    DbRecord packDocRecordOut = packDocTable.newRow ();
	    packDocRecordOut.setValue (5895, "99");
	    String ackTimeStr = packDocRecord.getValue (5905);
	    // A stored time that is not numeric makes Long.parseLong throw NumberFormatException out
	    // of this method, unless the status is "9".
	    if (ackTimeStr != null && ackTimeStr.length () > 0 && !ackStatus.equals ("9"))
		Long.parseLong (ackTimeStr); // validates the stored time
	    // A stored fingerprint with none on the incoming document turns status "1" into "7".
	    if (standardFingerprint.length () != 0 && document.getFingerprint () == null && ackStatus.equals ("1"))
		ackStatus = "7";
	    // FAULT messages replace the status with the sequence limit of the working document when
	    // it is positive, for example a limit of 3 gives "3"; otherwise the status becomes "108".
	    if (document.getMessageType ().equals (ContentType.FAULT))
	    {
		if (document.getWorkingDocument ().getSequenceLimit () > 0)
		    ackStatus = Integer.toString (document.getWorkingDocument ().getSequenceLimit ());
		else
		    ackStatus = Integer.toString (108);
	    }
	    packDocRecordOut.setValue (5896, ackStatus);
	    // take this opportunity to write down the ack time	
	    packDocRecordOut.setValue (5902, Long.toString (date.getTime ()));
	    criteria1 = packDocTable.newRow ();
	    // The update is matched on the stored global unique id, and the same criteria row is
	    // reused for the MDN reference update below.
	    criteria1.setValue (5903, packDocRecord.getValue (5903));
	    updateResult = packDocTable.updateRows (criteria1, packDocRecordOut);
	    if (! updateResult)				
		throw new ControllerException (logAcknowledgementError);				
	}
	// The response count rises whether or not a stored row was found.
	Statistics.incrementResponseCount ();
	if (updateResult)
	{
	    // if an mdn name has not yet been set, then create one based on the received message disposition notification file
	    mdnReference = document.getMdnName ();						
	    if (mdnReference == null)
	    {							    
		// make up an mdn based on the original document received
		mdnReference = buildMdnFileName (packDocRecord, company, document, fillMdn);						
		document.setMdnName (mdnReference);
	    }	
	    
	    // criteria1 is set whenever updateResult is true, so an empty reference is what skips this
	    // second update.
	    if (criteria1 != null && mdnReference.length () > 0)
	    {
		DbRecord mdnRecord = packDocTable.newRow ();
		mdnRecord.setValue (5916, mdnReference);							
		if (! packDocTable.updateRows (criteria1, mdnRecord))				
		    throw new ControllerException (logAcknowledgementError);
	    }
	    // shouldSendMdn returns false for every status, so this block runs after each successful
	    // update. Transaction 1007 is skipped only when RosettaNet processing is requested and the
	    // licence enables RosettaNet.
	    if (!shouldSendMdn (ackStatus))
	    {
		if (processRosettaNet == false || License.getInstance ().isRosettaNetEnabled () == false)
		    logTransactionEvent (company, source, document.getWorkingDocument (), 1007, date);
		ControllerLog.addRecentLine (company.getCompanyId (), ControllerDisplayWindow.TRANS_DOC_ACK_RECEIVED_LABEL, document.getControlId (), date);
	    }
		
	    // resend is triggered after the sent document state has been updated
	    try
	    {
		// The resend request is built from the stored row's unique id, company, receiver and
		// original name. Scheduling failures are printed in debug mode only.
		DefaultDocument doc = new DefaultDocument ();
		doc.setUniqueId (packDocRecord.getValue (5903));
		doc.setSenderId (packDocRecord.getValue (5898));
		doc.setReceiverId (packDocRecord.getValue (5888));
		doc.setOriginalName (packDocRecord.getValue (5892));
		ResendRequest resend = new ResendRequest (company, doc);
		ControllerState.scheduler.addTask (resend);
	    }
	    catch (Exception ex)
	    {
		Toolbox.printStackTraceIfDebugMode (ex);
	    }
	}
	return mdnReference;
    }

    private static boolean shouldSendMdn (String ackStatus) {
	// Returns false for any acknowledgement status.
	return false;
    }


    /**
     * Mark a document failed.
     */
    public static void markDocumentFailed (Company company, String source, PackagingDocument document,
					   Date date) throws ControllerException, DocumentAccessException
    {
	boolean updateResult = false;
	DbRecord packDocRecordOut = null;
	DbRecord packDocRecord = null;
	DbTable packDocTable = null;
        String waitTimeStr;				
        long waitTime;
	// The stored row is found by global unique id; without a row, nothing is changed.
	packDocRecord = DbTable.loadRowByColumn (5888, 5903, document.getGlobalUniqueId ());	    
	
	if (packDocRecord != null)
	{	    
	    packDocTable = packDocRecord.getTable ();
	    
	    // The document takes the three stored references.
	    document.setReference (0, packDocRecord.getValue (5906)); 
	    document.setReference (1, packDocRecord.getValue (5907)); 
	    document.setReference (2, packDocRecord.getValue (5908)); 
				
	    packDocRecordOut = packDocTable.newRow ();
	    // The failed state writes "99" to column 5895 and "3" to column 5896.
	    packDocRecordOut.setValue (5895, "99");					
            
	    // read the previous wait time
	    waitTimeStr = packDocRecord.getValue (5905);
            waitTime = 0;
 	    // A stored time that is not numeric throws NumberFormatException out of the method before
 	    // the update.
 	    if (waitTimeStr != null && waitTimeStr.length () > 0)
		waitTime = Long.parseLong (waitTimeStr);
	    packDocRecordOut.setValue (5896, "3");

	    // The update matches on four stored columns: receiver, time in milliseconds, formatted
	    // date and unique id. All four must still hold their loaded values.
	    DbRecord criteria = packDocTable.newRow ();
	    criteria.setValue (5888, packDocRecord.getValue (5888));
	    criteria.setValue (5889, packDocRecord.getValue (5889));
	    criteria.setValue (5904, packDocRecord.getValue (5904));
	    criteria.setValue (5903, packDocRecord.getValue (5903));
	    updateResult = packDocTable.updateRows (criteria, packDocRecordOut);
	    if (! updateResult)				
		throw new ControllerException (logAcknowledgementError);				
	    
	}
    }
    
    /**
     * Construct an MDN file name based on the original file name and the "MDN" marker string.
     */
    private static String buildMdnFileName (DbRecord docRecord, Company company, PackagingDocument document, boolean fillMdn)
    {
	// The name starts from the stored column 5891, which registration fills with the document
	// name. A null record returns "".
	String mdnName = "";
	try
	{
	    if (docRecord != null)
	    {
		mdnName = docRecord.getValue (5891);
		String mdn = company.getArchiveDirectory () + ControllerState.fileSeparator + document.getName ();
		CopyableFile backup = new CopyableFile (mdn);
		
		// if we are filling an mdn, we create a special name to not mix up the mdn for the current document with the MDN files to be sent out
		String mdnPath = "";
		// The suffix is "_multi_mdn" when filling an MDN; otherwise it is "_ack" for ebXML,
		// RosettaNet and CIDX packaging and "_mdn" for all other packaging. For example, a stored
		// name doc42 becomes doc42_mdn.
		if (fillMdn)
		{
		    mdnName = mdnName + "_multi_mdn";
		    mdnPath = company.getArchiveDirectory () + ControllerState.fileSeparator + mdnName;
		} 
		else
		{
		    if (document.getPackagingType () != null && (document.getPackagingType ().equals (PackagerType.EBXML) || document.getPackagingType ().equals (PackagerType.ROSETTANET) || document.getPackagingType ().equals (PackagerType.CIDX)))		
			mdnName = mdnName + "_ack";
		    else
			mdnName = mdnName + "_mdn";
		    mdnPath = company.getArchiveDirectory () + ControllerState.fileSeparator + mdnName;		
		}
		
		File mdnFile = new File (mdnPath);
		// An existing file at the target path is deleted before the archived document file is
		// renamed or copied onto it.
		if (mdnFile.exists () == true)
		{
		    mdnFile.delete ();
		}				
		
		backup.renameOrCopy (mdnFile); 
		
		// The document's path is moved to the new MDN file, so later steps see that file.
		document.setPath (mdnPath);
	    }
	}
	catch (Exception ex)
	{
	    // Errors are printed in debug mode only, and the name built so far is returned even when
	    // no file was produced.
	    Toolbox.printStackTraceIfDebugMode (ex);
	}
	// the mdn name is just the file name
	return mdnName;
    }
    
    /**
     * Back up the MDN file for the default MDN file name.
     */
    private static void cleanupMdnFiles (Company company, boolean fillMdn)
    {
	try
	{
	    // Moves the archived copy of the company's inbound file name into the outbound directory
	    // under the same name with a "_multi_mdn" or "_mdn" suffix. Errors are printed in debug
	    // mode only.
	    String dir = company.getArchiveDirectory () + ControllerState.fileSeparator + company.inboundFileName ();
	    CopyableFile backup = new CopyableFile (dir);
	    String mdn = "";
	    if (fillMdn)
		mdn = company.getOutboundDirectory () + ControllerState.fileSeparator + company.inboundFileName () + "_multi_mdn";
	    else
		mdn = company.getOutboundDirectory () + ControllerState.fileSeparator + company.inboundFileName () + "_mdn";
	    backup.renameOrCopy (new File (mdn));
	}
	catch (Exception ex)
	{
	    Toolbox.printStackTraceIfDebugMode (ex);
	}
    }

    /**
     * Log an outlook document's acknowledgement sent.
     */
    public static void logOutlookDocument (Company controller, String source, PackagingDocument d,
					   Date theDate) throws ControllerException, DocumentAccessException
    {
	// The response count rises before the lookup, even when no row is found.
	Statistics.incrementResponseCount ();

	// if date is null, use the current time
	if (theDate == null)
	{
	    // A null date is replaced by DocumentUtils.currentDate, and that date is used for the row,
	    // the transaction and the recent line.
	    theDate = DocumentUtils.currentDate ();
	}
	DbRecord packDocRecord = DbTable.loadRowByColumn (5120, 5135, d.getGlobalUniqueId ());
	if (packDocRecord != null)	
	{			
	    DbTable table = packDocRecord.getTable ();		
	   
	    DbRecord pDoc = table.newRow ();	
	    // Column 5128 is set to "1", and column 5134 gets the time. Column 5127 becomes "99" only
	    // when it was "0"; any other value is left unchanged.
	    pDoc.setValue (5128, "1");				
	    pDoc.setValue (5134, Long.toString (theDate.getTime ()));
	    
	    String flag = packDocRecord.getValue (5127);						
	    // The stored flag must be non-null, because equals is called on it.
	    if (flag.equals ("0"))
		pDoc.setValue (5127, "99");
	    
	    DbRecord criteria = table.newRow ();	
	
	    criteria.setValue (5135, packDocRecord.getValue (5135));
	    boolean updateResult = table.updateRows (criteria, pDoc);	
	    
	    if (! updateResult)				
		throw new ControllerException (logAcknowledgementSentError);

	    Content dd;
	    ContentList contents = d.getOutlookContents ();
	    if (contents != null && !contents.isEmpty ())
	    {
		// Contents before the last one get the same column values, reusing the criteria row with
		// each content's unique id; the last contributes only its name. For example, contents a, b
		// and c give the name a,b,c, cut to 200 characters.
		int size1 = contents.size () - 1; // the last one is appended without a separator below
		StringBuffer originalNames = new StringBuffer ();
		for (int i = 0; i < size1; i++)				
		{     
		    dd = (Content)contents.get (i);			    
		    criteria.setValue (5135, dd.getUniqueId ());						    
		    table.updateRows (criteria, pDoc);	
		   
		    originalNames.append (dd.getOriginalName ());
		    originalNames.append (",");		 			    
		}
		dd = (Content)contents.get (size1);
		originalNames.append (dd.getOriginalName ());
		// only write out the first 200 characters of the document original names
		if (originalNames.length () > 200)
		    originalNames.setLength (200);
		d.setOriginalName (originalNames.toString ());				
	    }	
	}    
	// The inbound correlation entry is loaded before the transaction, so the logged working
	// document carries it.
	loadCorrelation (d);
	logTransactionEvent (controller, source, d.getWorkingDocument (), 1017, theDate);		
	// The recent line is keyed by the sender id with the acknowledgement-sent label.
	ControllerLog.addRecentLine (d.getSenderId (), ControllerDisplayWindow.TRANS_DOC_ACK_SENT_LABEL, d.getControlId (), theDate);
    }

    /*
     * Log document status as pending locally.
     */
    public static void logDocumentPending (Company company, String source, IntegrationDocument document, Date date)
    {
	try
	{
	    // The table handle is created, and status "2" written for the unique id, under the shared
	    // lock. Failures are printed in debug mode only.
	    synchronized (Toolbox.getSingleObject ())
	    {
		if (receivedDocumentTable == null)
		    receivedDocumentTable = new DbTable (SystemDatabase.dbLoggingConnection, 5888);

		DbRecord document_key = receivedDocumentTable.newRow ();
		DbRecord document_value = receivedDocumentTable.newRow ();
		document_key.setValue (5903, document.getUniqueId ());
		document_value.setValue (5896, "2");
		receivedDocumentTable.updateRows (document_key, document_value);
	    }
	}
	catch (Exception ex)
	{
	    Toolbox.printStackTraceIfDebugMode (ex);
	}
    }
    
    /**
     * Log a document response.
     */
    public static void logDocumentResponse (Company company, String source, IntegrationDocument document,
					    Date date, boolean success) throws ControllerException, DocumentAccessException
    {
	// Mark document sent
	logTransactionEvent (company, source, document, 1006, date);
	boolean updateResult;
	DbRecord sendDocRecord;

	String entryText = ControllerDisplayWindow.TRANS_DOC_SENT_LABEL;
	int resent = 0;

	// Code 1006 has already been logged; the received-queue row is now looked up by unique id.
	sendDocRecord = DbTable.loadRowByColumn (5888, 5903, document.getUniqueId ());
	if (sendDocRecord != null)
	{	    
	    DbTable table = sendDocRecord.getTable ();
	    DbRecord newSendDocRecord = table.newRow (); 
	    
	    // get the previous resend count				
	    long resends = sendDocRecord.getLong (5895) + 1;	
	    
	    // The send count is the stored column 5895 plus one. For example, a stored 0 gives 1, a
	    // first send, while a stored 1 gives 2, which selects the resent label, raises the retry
	    // count and marks the call as a resend.
	    if (resends > 1)
	    {
		entryText = ControllerDisplayWindow.TRANS_DOC_RESENT_LABEL;
		Statistics.incrementRetryCount ();
		resent = 1;
	    }
	    
	    // On failure the count column is forced to 99 and column 5896 to "3", whatever the count
	    // was.
	    if (success == false)
	    {
		// guarantee that state is set to "failed"
		resends = Long.parseLong ("99");
		newSendDocRecord.setValue (5896, "3");
	    }
	    
	    newSendDocRecord.setValue (5895, Long.toString (resends));
	    newSendDocRecord.setValue (5905, Long.toString (date.getTime ()));
	    sendDocRecord.getValue (5906);
	    sendDocRecord.getValue (5907);
	    sendDocRecord.getValue (5908);

	    DbRecord criteria = table.newRow ();
	    criteria.setValue (5903, document.getUniqueId ());
	    // The protocol code of the source is written as text, in the same way as in the other
	    // logs.
	    newSendDocRecord.setValue (5911, new StringBuffer ().append ("").append (getProtocolCode (source)).toString ());	

	    updateResult = table.updateRows (criteria, newSendDocRecord);
	    if (! updateResult)						
		throw new ControllerException (logDocumentSentError);					
	}

	// The send count rises only for non-resends, including when no row was found; the company must
	// be non-null for the recent line.
	if (resent == 0)
	    Statistics.incrementSendCount ();

	ControllerLog.addRecentLine (company.getCompanyId (), entryText, document.getControlId (), date);							
    }


    /**
     * Record the existence of a document in the received
     * document queue.
     */ 
    public static boolean registerReceivedDocument (Company company, String source, IntegrationDocument document, Date date) throws ControllerException, DocumentAccessException
    {	
	// avoid entering the same document twice
	if (DbTable.loadRowByColumn (5888, 5903, document.getUniqueId ()) != null)
	    return false;
	
	// The duplicate check above returns false before any write, so a repeated unique id logs no
	// transaction.
	if (receivedDocumentTable == null)
	    receivedDocumentTable = new DbTable (SystemDatabase.dbLoggingConnection, 5888);
	DbRecord dd = receivedDocumentTable.newRow ();
	dd.setValue (5888, document.getReceiverId ().getId ());
	dd.setValue (5889, Long.toString (date.getTime ()));
	dd.setValue (5904, Statistics.formatDate (date));
	dd.setValue (5890, document.getType ().getType ());
	dd.setValue (5913, document.getType ().getSubtype ());
	dd.setValue (5891, document.getName ());
	dd.setValue (5892, document.getOriginalName ());
	dd.setValue (5893, company.getArchiveDirectory ());
	dd.setValue (5894, document.getControlId ());	
	// Both state columns start at "0"; logDocumentResponse later adds to the count column.
	dd.setValue (5895, "0");
	dd.setValue (5896, "0");

	dd.setValue (5903, document.getUniqueId ());
	dd.setValue (5898, company.getCompanyId ());
	dd.setValue (5900, Long.toString (document.getOriginalSize ()));
	dd.setValue (5906, document.getReference (0));
	dd.setValue (5907, document.getReference (1));
	dd.setValue (5908, document.getReference (2));
	dd.setValue (5910, document.getReceiverId ().getTrueId ());
	dd.setValue (5912, document.getSenderId ().getTrueId ());
	dd.setValue (5919, document.getCorrelationId ());
	dd.setValue (5920, document.getRefToMessageId ());
	// defaults to true
	dd.setValue (5914, "1");
	// Retry interval and timeout are stored only for IntegrationDocumentImpl instances.
	if (document instanceof IntegrationDocumentImpl)
	{
	    IntegrationDocumentImpl interchangeDocument = (IntegrationDocumentImpl)document;
	    dd.setValue (5918, interchangeDocument.getRetryInterval ());
	    dd.setValue (5917, interchangeDocument.getTimeoutMinutes ());
	}
	// A failed insert throws before the transaction with code 1004 and the recent line.
	boolean result = receivedDocumentTable.insertRow (dd);
	if (! result)
	    throw new ControllerException (logDocumentNewError);
	logTransactionEvent (company, source, document, 1004, date);
	ControllerLog.addRecentLine (company.getCompanyId (), ControllerDisplayWindow.TRANS_DOC_NEW_LABEL,
			   document.getControlId (), date);
	return true;
    }
    
    /**
     * Record the existence of a document in the received
     * document queue.
     */ 
    public static boolean registerDocument (Company company, String source, IntegrationDocumentImpl document, Date date)
    throws ControllerException, DocumentAccessException
    {
	// Returns false when the unique id already has a row. Unlike registerReceivedDocument, this
	// method writes no correlation ids, transaction or recent line.
	if (DbTable.loadRowByColumn (5888, 5903, document.getUniqueId ()) != null)
	    return false;
	

	if (receivedDocumentTable == null)		
	    receivedDocumentTable = new DbTable (SystemDatabase.dbLoggingConnection, 5888);
	
	DbRecord dd = receivedDocumentTable.newRow ();
	dd.setValue (5888, document.getReceiverId ().getId ());
	dd.setValue (5889, Long.toString (date.getTime ()));
	dd.setValue (5904, Statistics.formatDate (date));
	dd.setValue (5890, document.getType ().getType ());
        dd.setValue (5913, document.getType ().getSubtype ());
	dd.setValue (5891, document.getName ());
	dd.setValue (5892, document.getOriginalName ());
	dd.setValue (5893, company.getArchiveDirectory ()); // company archive directory
	dd.setValue (5894, document.getControlId ());	
	// The count column starts at "100" here; logCorrelatedDocument later resets it to "0".
	dd.setValue (5895, "100");
	dd.setValue (5896, "0");
	
	dd.setValue (5903, document.getUniqueId ());
	dd.setValue (5898, company.getCompanyId ());
	dd.setValue (5900, Long.toString (document.getOriginalSize ()));
	dd.setValue (5906, document.getReference (0));
	dd.setValue (5907, document.getReference (1));
	dd.setValue (5908, document.getReference (2));
	dd.setValue (5910, document.getReceiverId ().getTrueId ());
	dd.setValue (5912, document.getSenderId ().getTrueId ());
	// defaults to true
	dd.setValue (5914, "1");
	if (document instanceof IntegrationDocumentImpl)
	{
	    IntegrationDocumentImpl interchangeDocument = document;
	    dd.setValue (5918, interchangeDocument.getRetryInterval ());
	    dd.setValue (5917, interchangeDocument.getTimeoutMinutes ());
	}

	boolean result = receivedDocumentTable.insertRow (dd); // create new doc record
	if (! result)
	    throw new ControllerException (logDocumentNewError);
	
	return true;
    }

    /**
     * Set the correlation data retrieved from the database.
     */
    public static void logCorrelatedDocument (Company company, IntegrationDocumentImpl document, String transport, Date date, String trueSenderId)
	throws ControllerException
    {
	 String correlationData = null;
	 try
	 {
	     // A missing correlation entry leaves the correlation path unset; any failure writing it
	     // throws the packaged-document error before the update.
	     ICorrelationEntry entry = document.getCorrelationEntry ();
	     if (entry != null)
		 correlationData = writeCorrelationData (company, entry); 
	 }
	 catch (Exception e)
	 {		
	     Toolbox.printStackTraceIfDebugMode (e);		
	     throw new ControllerException (logDocumentPackagedError);	
	 }

	if (receivedDocumentTable == null)		
	    receivedDocumentTable = new DbTable (SystemDatabase.dbLoggingConnection, 5888);
	
	DbRecord oldDoc = receivedDocumentTable.newRow ();
	DbRecord newDoc = receivedDocumentTable.newRow ();

	// The update is matched on unique id; it resets the count to "0" and replaces the correlation
	// ids, time and formatted date.
	oldDoc.setValue (5903, document.getUniqueId ());

	newDoc.setValue (5895, "0");

	newDoc.setValue (5919, document.getCorrelationId ());
	newDoc.setValue (5920, document.getRefToMessageId ());
	if (correlationData != null)
	    newDoc.setValue (5921, correlationData);
	
	newDoc.setValue (5889, Long.toString (date.getTime ()));
      	newDoc.setValue (5904, Statistics.formatDate (date));

	// The true sender id is replaced only when one is given.
	if (trueSenderId != null)
	    newDoc.setValue (5912, trueSenderId);

	boolean updateResult = receivedDocumentTable.updateRows (oldDoc, newDoc);
	
	if (! updateResult)
	    throw new ControllerException (logDocumentNewError);
		    
	// The transport string is logged as the transaction source with code 1004.
	logTransactionEvent (company, transport, document, 1004, date);
	ControllerLog.addRecentLine (company.getCompanyId (), ControllerDisplayWindow.TRANS_DOC_NEW_LABEL, document.getControlId (), date);
    }

    static void loadCorrelation (PackagingDocument document)
    {
	try
	{
	    // Looks up the inbound correlation entry by global unique id. A found entry replaces the
	    // working document's entry, and no match leaves it unchanged; correlation errors are
	    // printed in debug mode only.
	    ICorrelationEntry entry = CorrelationManagerFactory.getInstance ().getCorrelationManager ().findByMessageId (document.getGlobalUniqueId (), Direction.INBOUND);
	    if (entry != null)
		document.getWorkingDocument ().setCorrelationEntry (entry);
	}
	catch (CorrelationException e)
	{
	    Toolbox.printStackTraceIfDebugMode (e);
	}
    }

    /**
     * We use correlation entry of reply to calculate correlation
     * association of the reply. This can be done only after 
     * packaging the reply so the earlier method will not work 
     * for the reply 
     */
    static void loadReplyCorrelation (PackagingDocument document)
    {
	try
	{
	    // Same lookup as loadCorrelation, but in the outbound direction.
	    ICorrelationEntry entry = CorrelationManagerFactory.getInstance ().getCorrelationManager ().findByMessageId (document.getGlobalUniqueId (), Direction.OUTBOUND);
	    if (entry != null)
		document.getWorkingDocument ().setCorrelationEntry (entry);
	}
	catch (CorrelationException e)
	{
	    Toolbox.printStackTraceIfDebugMode (e);
	}
    }

    public static void deleteDocument (Company company, String globalUniqueId)
    {
	try
	{
	    synchronized (Toolbox.getSingleObject ())
	    {
		// Deletes received-queue rows by unique id under the shared lock; failures are printed in
		// debug mode only.
		DbTable.deleteByColumn (5888, 5903, globalUniqueId);
	    }
	}
	catch (Exception ex)
	{
	    Toolbox.printStackTraceIfDebugMode (ex);
	}
    }

    /**
     * Log a document submitted.
     */
    public static void logDocumentSubmitted (Company company, String source, PackagingDocument documentObject,
					     Date date, boolean fillMdn) throws ControllerException
    {
	try
	{
	    // Mark document sent
	    Statistics.incrementRequestCount ();
	    // The request count, transaction 1005 and recent line are written before the row update,
	    // so they remain even when the update fails.
	    logTransactionEvent (company, source, documentObject.getWorkingDocument (), 1005, date);				
	    ControllerLog.addRecentLine (company.getCompanyId (), ControllerDisplayWindow.TRANS_DOC_PACKAGED_LABEL, documentObject.getControlId (), date);				
	    
	    if (receivedDocumentTable == null)		
		receivedDocumentTable = new DbTable (SystemDatabase.dbLoggingConnection, 5888);
	    
	    DbRecord oldDoc = receivedDocumentTable.newRow ();
	    DbRecord newDoc = receivedDocumentTable.newRow ();
				
            oldDoc.setValue (5903, documentObject.getGlobalUniqueId ());
	    newDoc.setValue (5888, documentObject.getReceiverId ());			
	    // packaged file size
	    newDoc.setValue (5901, Long.toString (documentObject.getTransportSize ()));
	    newDoc.setValue (5909, Integer.toString (documentObject.getSecurityLevel ().getLevel ()));	
	    // The fillMdn flag is written to two columns.
	    newDoc.setValue (5914, fillMdn);			
	    newDoc.setValue (5915, fillMdn);
	    
	    String mdnFingerprint = documentObject.getFingerprint ();
	    // The fingerprint is stored only when the document carries a receipt request.
	    if (mdnFingerprint != null && documentObject.getReceiptRequest () != null)
		newDoc.setValue (5899, mdnFingerprint);	
	    
	    boolean updateResult = receivedDocumentTable.updateRows (oldDoc, newDoc);
	    // A failed update throws ControllerException, which is not caught by the
	    // DocumentAccessException handler below.
	    if (! updateResult)
		throw new ControllerException (logDocumentPackagedError);
	}
	catch (DocumentAccessException ex)
	{
	    Toolbox.printStackTraceIfDebugMode (ex);
	}
    }

    /**
     * Look up a specific document.  Return the record if found, otherwise
     * return null.
     */
    public static DbRecord findDocument (String uniqueId)
    {
	// Returns the received-queue row for the unique id, or null when there is none.
	return DbTable.loadRowByColumn (5888, 5903, uniqueId);
    }
    
    /**
     * Log a document received.
     */
    public static void logDocumentReceipt (Company company, String source, PackagingDocument documentObject, Date date)
	throws ControllerException
    {
	// Code 1005 is logged before checking whether a row should be written.
	logTransactionEvent (company, source, documentObject.getWorkingDocument (), 1005, date);

	if (receivedDocumentTable == null)		
	    receivedDocumentTable = new DbTable (SystemDatabase.dbLoggingConnection, 5888);
	
	DbRecord dd = receivedDocumentTable.newRow ();
	try
	{
	    // A row is inserted only when the receiver id names a known company; the recent line is
	    // added in either case.
	    if (ControllerState.findCompany (documentObject.getReceiverId ()) != null) 
	    {
		dd.setValue (5888, documentObject.getReceiverId ());
		dd.setValue (5889, Long.toString (date.getTime ()));
		dd.setValue (5904, Statistics.formatDate (date));
		dd.setValue (5890, documentObject.getDocumentType ().getType ());
		dd.setValue (5913, documentObject.getDocumentType ().getSubtype ());
		dd.setValue (5891, documentObject.getName ());
		dd.setValue (5892, documentObject.getOriginalName ());
		dd.setValue (5893, company.getArchiveDirectory ()); // company archive directory
		dd.setValue (5894, documentObject.getControlId ());	
		dd.setValue (5895, "0");
		dd.setValue (5896, "0");

		dd.setValue (5903, documentObject.getGlobalUniqueId ());
		// Unlike registerReceivedDocument, the sender id comes from the document rather than the
		// company, and the transport size is included.
		dd.setValue (5898, documentObject.getSenderId ());
		dd.setValue (5900, Integer.toString (documentObject.getOriginalSize ()));
		dd.setValue (5901, Long.toString (documentObject.getTransportSize ()));
		dd.setValue (5906, documentObject.getReference (0));
		dd.setValue (5907, documentObject.getReference (1));
		dd.setValue (5908, documentObject.getReference (2));
		dd.setValue (5910, documentObject.getTrueReceiverId ());
		dd.setValue (5912, documentObject.getTrueSenderId ());
		// store the mdn fingerprint only when it is requested
		String mdnFingerprint = documentObject.getFingerprint ();		
		if (mdnFingerprint != null && documentObject != null && documentObject.getReceiptRequest () != null)		    
		    dd.setValue (5899, mdnFingerprint);

		dd.setValue (5909, Integer.toString (documentObject.getSecurityLevel ().getLevel ()));
		boolean result = receivedDocumentTable.insertRow (dd);
		if (! result)
		    throw new ControllerException (logDocumentPackagedError);
	    }
	    ControllerLog.addRecentLine (company.getCompanyId (), ControllerDisplayWindow.TRANS_DOC_PACKAGED_LABEL, documentObject.getControlId (), date);
	}
	catch (DocumentAccessException ex)
	{
	    Toolbox.printStackTraceIfDebugMode (ex);
	}
    }
    
    /**
     * Reset the company's exported profile status and record the time.
     */
    public static void markDocumentViewed (Company company, String source, Date date) throws ControllerException
    {
	// The row is found by company id; when none exists, nothing changes. A failed update throws
	// the exported-profile error.
	DbRecord rec = DbTable.loadRowByColumn (11264, 11264, company.getCompanyId ());
	if (rec != null)
	{
	    DbTable table = rec.getTable ();
	    DbRecord newRec = table.newRow ();
	    DbRecord criteria = table.newRow ();
	    
	    criteria.setValue (11264, rec.getValue (11264));
	    newRec.setValue (11282, "0");
	    newRec.setValue (11281, Long.toString (date.getTime ()));
	    boolean updateResult = table.updateRows (criteria, newRec);	    
	    if (! updateResult)
		throw new ControllerException (logExportedProfileError);
	}
    }

    /**
     * Log received document delivery.
     */
    public static void logDocumentDelivery (Company company, PackagingDocument document, String source,
					    boolean newValue, boolean sameDocument,
					    boolean needsResend) throws ControllerException, DocumentAccessException
    {
	// A receipt (sameDocument) is logged as a sent MDN by DocumentEventLogger, anything else as a
	// new response.
	if (sameDocument == false)
	{
	    // newValue doubles as the success flag: false makes logDocumentResponse force the failed
	    // state, and markDocumentFailed is then called with the transport source.
	    logDocumentResponse (company, source, document.getWorkingDocument (), DocumentUtils.currentDate (), newValue);
	    if (newValue == false)
		markDocumentFailed (company, EventConstants.SOURCE_TRANSPORT, document, DocumentUtils.currentDate ());
	    else
	    {
		// A successful transfer that still needs a resend schedules a ResendRequest for the
		// working document.
		if (needsResend == true)
		{ 
		    // transfer succeeded but a resend is requested
		    ResendRequest resend = new ResendRequest (company, document.getWorkingDocument ());
		    ControllerState.scheduler.addTask(resend);
		}
	    }
	}
	else
	    DocumentEventLogger.dispatchDocument (company, document, source, newValue, sameDocument, needsResend);
    }
    
    /**																	     
     * Only in case of externally-stored correlation entry data,
     * this routine will write the data to the archive directory and return
     * the file location.
     * @param company the company controller
     * @param entry the correlation entry
     * @return the path of the written file, or null if there is no data
     */																					     
    private static String writeCorrelationData (Company company, ICorrelationEntry entry)
	throws CorrelationException, CorrelationEntryException, IOException
    {
	// Returns null for a null entry, null message data, or zero-length data; no file is written in
	// those cases.
	String correlationDataPath = null;
	if (entry == null)
	    return null;
	VirtualData data = entry.getMessageData ();
	if (data != null)
	{
	    if (data.length () == 0)
	    {
		// empty data is not written
		return null;
	    }
	     // The path is built after the input stream is opened, so a failure in
	     // buildMessageDataPath still closes the stream in the outer finally block.
	     InputStream is = new VirtualDataInputStream (data);
	    try
	    {
	    
	    // read and write in chunks of 2K until read returns -1;
	    
	    correlationDataPath = buildMessageDataPath (company, entry);
	    // FileOutputStream replaces any existing file at the path, and the inner finally closes
	    // the output even when a read or write fails.
	    BufferedOutputStream os = new BufferedOutputStream (new FileOutputStream (correlationDataPath));
	    try
	    {
	    byte [] buffer = new byte [2048]; 
	    int read = -1;
	    while ((read = is.read (buffer)) != -1)
	    {	 
		os.write (buffer, 0, read);
	    }
	    }
	    finally
	    {
	    os.close ();
	    }
	    }
	    finally
	    {
		is.close ();
	    }
	}
	return correlationDataPath;
    }
    
    /**
     * @param company the company controller
     * @param entry the correlation entry
     * @return the path of the message data file
     */																					     
    private static String buildMessageDataPath (Company company, ICorrelationEntry entry) throws CorrelationException, CorrelationEntryException
    {
        String messageDataPath = null;
	// Inbound entries are named md, then the message id, then in; other directions end with out.
	// The name passes through FilenameValidator.trimUnderscores and is placed in the company
	// archive directory.
	if (Direction.INBOUND.equals (entry.getDirection ()))				
	{					
	    if (company != null)					    
		messageDataPath = company.getArchiveDirectory () + Toolbox.getServerFileSeparator () + FilenameValidator.trimUnderscores ("md" + entry.getMessageId () + "in");
	}					
	else					
	{					    
	    if (company != null)
		messageDataPath = company.getArchiveDirectory () + Toolbox.getServerFileSeparator () + FilenameValidator.trimUnderscores ("md" + entry.getMessageId () + "out");
	}
	// A null company leaves the path unset, and a CorrelationException is thrown.
	if (messageDataPath == null)
	    throw new CorrelationException ("Error retreiving message data path");
	return messageDataPath;
    }
}
