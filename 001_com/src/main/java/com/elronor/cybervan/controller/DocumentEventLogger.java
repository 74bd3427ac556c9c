package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.businessprotocol.correlation.CorrelationEntryException;
import com.elronor.businessprotocol.correlation.CorrelationManagerException;
import com.elronor.businessprotocol.correlation.CorrelationManagerFactory;
import com.elronor.businessprotocol.correlation.Direction;
import com.elronor.businessprotocol.correlation.ICorrelationEntry;
import com.elronor.cybervan.api.DocumentArrivalEvent;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.IntegrationDocument;
import com.elronor.cybervan.api.InterchangeEvent;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.api.InterchangeEventListener;
import com.elronor.cybervan.api.InterchangeURL;
import com.elronor.cybervan.api.RemoteDocumentListener;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.PackagerType;
import com.elronor.packager.mime.MessageId;
import com.elronor.packaging.ConstantManager;
import com.elronor.packaging.Content;
import com.elronor.packaging.PackagingDocument;
import com.elronor.cybervan.meta.FilenameValidator;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.cybervan.util.Statistics;
import com.elronor.util.StringUtil;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Records documents, acknowledgements, alerts, transactions and interchange
 * events of the controller in the logging database.
 */
public class DocumentEventLogger implements ControllerConstants2, ConfigTypeCodes, com.elronor.cybervan.db.DataListener
{
	/**
	 * Resource bundle from Toolbox, read once when the class loads to resolve the error messages
	 * below; a key missing from the bundle makes getString throw and so fails class
	 * initialisation.
	 */
	private static ResourceBundle messages = Toolbox.getResourceBundle();

	// error messages
	public static final String inboundFileCountLogError = messages.getString("UNABLE_TO_LOG_INBOUND_FILE_COUNT");
	/**
	 * Each message is resolved once at class load and becomes the text of the ControllerException
	 * thrown when the matching insert or update fails; the pairing is by use, not by name, so for
	 * example logOutboundDocument throws documentRejectedLogError and logClientEvent throws
	 * alertLogError.
	 */
	public static final String outboundFileCountLogError = messages.getString("UNABLE_TO_LOG_OUTBOUND_FILE_COUNT");
	public static final String documentReceivedLogError = messages.getString("UNABLE_TO_LOG_DOCUMENT_RECEIVED");
	public static final String documentTransferredLogError = messages.getString("UNABLE_TO_LOG_DOCUMENT_TRANSFERRED");
	public static final String documentPackagedLogError = messages.getString("UNABLE_TO_LOG_DOCUMENT_PACKAGED");
	public static final String documentSentLogError = messages.getString("UNABLE_TO_LOG_DOCUMENT_SENT");
	public static final String acknowledgementLogError = messages.getString("UNABLE_TO_LOG_ACKNOWLEDGEMENT");
	public static final String acknowledgementSentLogError = messages.getString("UNABLE_TO_LOG_ACKNOWLEDGEMENT_SENT");
	public static final String documentRejectedLogError = messages.getString("UNABLE_TO_LOG_DOCUMENT_REJECTED");

	/**
	 * eventLogError is thrown by logEvent when its insert fails, transactionLogError by
	 * logTransaction, which every logged stage goes through.
	 */
	public static final String eventLogError = messages.getString("UNABLE_TO_LOG_EVENT");
	public static final String transactionLogError = messages.getString("UNABLE_TO_LOG_TRANSACTION");
	public static final String alertLogError = messages.getString("UNABLE_TO_LOG_ALERT");

	/**
	 * documentNewLogError is the text thrown by recordOutboundDocument, insertDocumentRecord,
	 * insertPendingUserData and recordMdnAcknowledgement.
	 */
	public static final String documentNewLogError = messages.getString("UNABLE_TO_LOG_DOCUMENT_NEW");
	public static final String documentCorrelationLogError = messages.getString("UNABLE_TO_LOG_DOCUMENT_CORRELATION_ENTRY");

	/**
	 * exportedProfileLogError is the text thrown by markClientEventRead when its update fails.
	 */
	public static final String exportedProfileLogError = messages.getString("UNABLE_TO_LOG_EXPORTED_PROFILE");
	public static final String updatedCertificateLogError = messages.getString("UNABLE_TO_LOG_UPDATED_CERTIFICATE");
	public static final String updatedProfileLogError = messages.getString("UNABLE_TO_LOG_UPDATED_PROFILE");

	/**
	 * Table handles created once when the class loads, all on the logging connection from Toolbox;
	 * the methods below build new rows from them, insert, update and, in some places, commit
	 * through them.
	 */
	private static com.elronor.cybervan.db.DbTable clientEventTable = new com.elronor.cybervan.db.DbTable( Toolbox.getDbConnectionLogging(), 512 );
	private static com.elronor.cybervan.db.DbTable transactionTable = new com.elronor.cybervan.db.DbTable( Toolbox.getDbConnectionLogging(), 12544 );
	private static com.elronor.cybervan.db.DbTable interchangeEventTable = new com.elronor.cybervan.db.DbTable( Toolbox.getDbConnectionLogging(), 4352 );
	private static com.elronor.cybervan.db.DbTable documentTable = new com.elronor.cybervan.db.DbTable( Toolbox.getDbConnectionLogging(), 5120 );
	private static com.elronor.cybervan.db.DbTable documentPropertyTable = new com.elronor.cybervan.db.DbTable( Toolbox.getDbConnectionLogging(), 23040 );
	private static com.elronor.cybervan.db.DbTable alertTable = new com.elronor.cybervan.db.DbTable( Toolbox.getDbConnectionLogging(), 22272 );
	private static com.elronor.cybervan.db.DbTable acknowledgmentTable = new com.elronor.cybervan.db.DbTable( Toolbox.getDbConnectionLogging(), 5888 );
	private static com.elronor.cybervan.db.DbTable acknowledgmentPropertyTable = new com.elronor.cybervan.db.DbTable( Toolbox.getDbConnectionLogging(), 23296 );
	private static com.elronor.cybervan.db.DbTable outboundTable = new com.elronor.cybervan.db.DbTable( Toolbox.getDbConnectionLogging(), 9472 );
	private static com.elronor.cybervan.db.DbTable outboundPropertyTable = new com.elronor.cybervan.db.DbTable( Toolbox.getDbConnectionLogging(), 23552 );

	/**
	 * Stores an interchange event (except level 1 events) and passes it on to
	 * the company and to the registered event listeners.
	 */
	public static void logEvent( Company company, InterchangeEventDescription description ) throws ControllerException
	{
		// Only the database insert is skipped for level 1; the company and listener notifications
		// further down still run for every level.
		if( description.getLevel() != 1 )
		{
			com.elronor.cybervan.db.DbRecord row = interchangeEventTable.newRow(); // row data
			row.setValue( 4353, description.getSource() );
			row.setValue( 4354, Integer.toString( description.getLevel() ) );
			String eventMessage = description.getEventMessage();
			// The message is cut to the column size reported by the table, e.g. a 300-character
			// message with a column size of 255 keeps its first 255 characters; a shorter message
			// is stored whole.
			row.setValue( 4355, eventMessage.substring( 0, Math.min( eventMessage.length(), interchangeEventTable.getColumnSize( 4355 ) ) ) );
			// The same event time is stored twice: formatted with CompanyRegistry.dateFormat here,
			// and as raw milliseconds in column 4352 on the next line.
			row.setValue( 4356, CompanyRegistry.dateFormat.format( new Date( description.getTime() ) ) );
			row.setValue( 4352, Long.toString( description.getTime() ) );
			// Insert and commit run inside one synchronized block on the shared object, so another
			// thread holding the same lock, such as logTransaction, cannot commit between them.
			synchronized ( Toolbox.getSingleObject() )
			{
				if ( interchangeEventTable.insertRow( row ))
				{
					interchangeEventTable.commit();
				}
				else
				{
					// A failed insert throws before the company and listeners are told, so a
					// storage failure also suppresses the notifications for this event.
					throw new ControllerException( eventLogError );
				}
			}
		}

		// company may be null; then only the API listeners registered with ApiListeners hear about
		// the event.
		if( company != null )
		{
			company.fireInterchangeEvent( description );
		}

		notifyEventListeners( description );
	}

	/**
	 * Notifies any registered listeners that an event has occurred.
	 * A listener that fails is removed.
	 * 
	 * @param description the Interchange Event that occured
	 */
	public static void notifyEventListeners( InterchangeEventDescription description )
	{
		try
		{
			// One InterchangeEvent is built from the description and the same object is handed to
			// each listener.
			InterchangeEvent event = new InterchangeEvent( description );
			Vector listeners = ApiListeners.getInstance().getEventListeners();
			// Walks the listeners from the last index down, so removing the current element inside
			// the loop does not shift any listener that is still to be visited.
			for( int i = listeners.size() - 1; i >= 0; i-- )
			{
				try
				{
					( ( InterchangeEventListener )listeners.elementAt( i ) ).eventArriving( event );
				}
				catch( Exception e )
				{
					// A listener that throws is dropped from the vector and the failure is logged
					// as a server event with code 5000; the loop then goes on with the next lower
					// index.
					listeners.removeElementAt( i );
					Toolbox.printStackTraceIfDebugMode( e );

					EventLogger.logEvent( 
							null,
							null,
							EventConstants.SOURCE_SERVER,
							"SystemLog",
							"sendClientEvent (1)",
							EventConstants.EVENT_UNABLE_TO_PROCESS_API_SEND_CLIENT_EVENT, 
							5000, 
							null, 
							null, 
							e,
							true );
				}
			}
		}
		catch( Exception e )
		{
			// Any failure outside the per-listener handling, such as ApiListeners.getInstance()
			// throwing, is only printed in debug mode; the caller is never told.
			Toolbox.printStackTraceIfDebugMode( e );
		}
	}

	/**
	 * Add an alert into the database
	 */
	public static void logAlertEntry( String prior_id, String id, String text, int type )
	{
		// Alerts without an id are dropped silently, since the id is the value stored in column
		// 22272 that deleteAlert and findAlert use to find the row again.
		if ( id == null || id.length() == 0 )
		{
			return;
		}
		com.elronor.cybervan.db.DbRecord row = alertTable.newRow();
		row.setValue( 22272, id );
		row.setValue( 22273, prior_id );
		row.setValue( 22274, type );
		row.setValue( 22276, text );
		// No commit follows this insert, unlike the inserts in logEvent and logTransaction.
		alertTable.insertRow( row );
	}

	public static void deleteAlert( String prior_id, String id )
	{
		// Deletes by id alone; prior_id takes no part in the match.
		com.elronor.cybervan.db.DbTable.deleteByColumn( 22272, 22272, id );
	}

	public static com.elronor.cybervan.db.DbRecord findAlert( String priorID, String id )
	{
		// Both ids must be non-null, but only id is used in the lookup; a null priorID returns
		// null even when a row with that id exists.
		if ( priorID == null || id == null )
		{
			return null;
		}
		return com.elronor.cybervan.db.DbTable.loadRowByColumn( 22272, 22272, id );
	}

	public static void linkAlertEntries( String prior_id, String id, String value, String display, String value2, String display2 )
	{
		// Does nothing when findAlert finds no row, which includes the case of a null prior_id.
		com.elronor.cybervan.db.DbRecord row = findAlert( prior_id, id );
		if ( row != null )
		{
			com.elronor.cybervan.db.DbTable table = row.getTable();
			com.elronor.cybervan.db.DbRecord where = table.newRow();
			com.elronor.cybervan.db.DbRecord set_values = table.newRow();
			where.setValue( 22272, row.getValue( 22272 ) );
			// Matches on the id read back from the found row; column 22277 is always overwritten
			// with value, even with null, while 22275 changes only when display is non-null.
			set_values.setValue( 22277, value );
			if ( display != null )
			{
				set_values.setValue( 22275, display );
			}
			table.updateRows( where, set_values );
		}
	}

	/**
	 * Creates an inbound record for a packaged document, logs the transaction
	 * and adds the document to the recent log.
	 */
	public static void recordPackagedDocument( Company company, String transportWithMessageId, PackagingDocument pdf, String sourceDataPath, Date time, String pushMessage ) throws ControllerException, DocumentAccessException
	{
		// Sets pdf's path before anything else is read from it; the same value is stored in column
		// 5145 further down.
		pdf.setPath( sourceDataPath );

		String correlationDataPath = null;

		try
		{
			// The message data file is written before the row, so a failure here throws
			// documentReceivedLogError and no row is inserted; a file already written stays on
			// disk if the insert below later fails.
			correlationDataPath = saveMessageData( company, ( ICorrelationEntry )( pdf.getCorrelationEntry() ) );
		}
		catch ( Exception e )
		{
			Toolbox.printStackTraceIfDebugMode( e );

			throw new ControllerException( documentReceivedLogError );
		}

		// New inbound row in documentTable; the columns set here are the ones
		// updatePackagedDocument, recordDocumentReceived, updateContentStatus and
		// deleteOutboundRecord later read or match on.
		com.elronor.cybervan.db.DbRecord row = documentTable.newRow();
		row.setValue( 5120, pdf.getSenderId() );
		row.setValue( 5122, pdf.getDocumentType().getType() );
		row.setValue( 5149, pdf.getDocumentType().getSubtype() );
		row.setValue( 5124, pdf.getOriginalName() );
		row.setValue( 5126, pdf.getControlId() );
		row.setValue( 5135, pdf.getGlobalUniqueId() );
		row.setValue( 5132, Long.toString( pdf.getOriginalSize() ) );
		row.setValue( 5133, Long.toString( pdf.getTransportSize() ) );
		row.setValue( 5141, Integer.toString( pdf.getSecurityLevel().getLevel() ) );
		row.setValue( 5138, pdf.getReference( 0 ) );
		row.setValue( 5139, pdf.getReference( 1 ) );
		row.setValue( 5140, pdf.getReference( 2 ) );
		row.setValue( 5146, pdf.getTrueSenderId() );
		row.setValue( 5148, pdf.getTrueReceiverId() );
		row.setValue( 5151, pdf.getPackagingType().getValue() );
		row.setValue( 5152, pdf.getPackagingVersion() );
		row.setValue( 5153, pdf.getWorkingDocument().getCorrelationId() );
		row.setValue( 5154, pdf.getWorkingDocument().getRefToMessageId() );

		if ( correlationDataPath != null )
		{
			row.setValue( 5155, correlationDataPath );
		}
		if ( company != null )
		{
			// Column 5123 is chosen in order: NA_LIT when the company has 0 connect retries, else
			// the true backup file name when set, else pdf's name; without a company none of 5123,
			// 5125 or 5130 is set.
			if( company.getConnectRetries() == 0 )
			{
				row.setValue( 5123, IntegrationDocument.NA_LIT );
			}
			else if ( pdf.getTrueBackupFilename() != null )
			{
				row.setValue( 5123, pdf.getTrueBackupFilename() );
			}
			else
			{
				row.setValue( 5123, pdf.getName() );
			}
			row.setValue( 5125, company.getArchiveDirectory() );
			row.setValue( 5130, company.getCompanyId() );
		}
		row.setValue( 5121, Long.toString( time.getTime() ) );
		row.setValue( 5136, Statistics.formatDate( time ) );
		row.setValue( 5145, sourceDataPath );
		// New rows start with both columns 5128 and 5127 at "0"; recordDocumentReceived,
		// recordDocumentTransferred, logAcknowledgementSent and updateContentStatus move them
		// later.
		row.setValue( 5128, "0" );
		row.setValue( 5127, "0" );
		// getEventTypeCode maps the transport string to a number, 0 when it matches no known
		// source, which is stored here as text; equals is called on the argument, so a null
		// transportWithMessageId throws.
		row.setValue( 5147, new StringBuffer().append( getEventTypeCode( transportWithMessageId ) ).toString() );
		String messageId = pdf.getMessageId();
		if ( messageId != null )
		{
			row.setValue( 5142, messageId );
		}
		if ( pdf.getWorkingDocument() != null )
		{
			// The value from getSequenceLimit goes to column 5143 only when non-zero, so a zero
			// leaves the column unset.
			int compressionType = pdf.getWorkingDocument().getSequenceLimit();
			if ( compressionType != 0 )
			{
				row.setValue( 5143, compressionType );
			}
		}
		String sourceIPString = null;
		// sourceIPString stays null when there is no recipient address, and setValue is then
		// called with null.
		if ( pdf.getRecipientAddress() != null )
		{
			sourceIPString = pdf.getRecipientAddress();
		}
		row.setValue( 5150, sourceIPString );
		String digestString = null;
		if ( pdf.getDigestAlgorithm() != null )
		{
			// Converts pdf's digest algorithm to its interchange form through ConstantManager and
			// stores that form's name; with no algorithm, null is stored.
			digestString = ( new ConstantManager().toInterchangeDigestAlgorithm( pdf.getDigestAlgorithm() ) ).getName();
		}
		row.setValue( 5144, digestString );

		// for an MDN the fingerprint comes from the MDN, otherwise from the payload
		if (pdf.getMdn() != null){
			row.setValue( 5131, pdf.getMdn().getFingerprint() );
		}
		else {
			row.setValue( 5131, pdf.getFingerprint() );
		}

		// If the insert fails, the exception stops the method before the counter, the transaction
		// log and the recent line.
		if ( !documentTable.insertRow( row ))
		{
			throw new ControllerException( documentReceivedLogError );
		}

		Statistics.incrementErrorCount();

		// The transaction is logged with code 1015 against the working document, not against pdf
		// itself.
		logTransaction( company, transportWithMessageId, pdf.getWorkingDocument(), 1015, time );

		ControllerLog.addRecentLine( ( pdf == null ) ? "" : pdf.getReceiverId(), ControllerDisplayWindow.TRANS_DOC_PACKAGED_LABEL, ( pdf == null ) ? "" : pdf.getControlId(), time );
	}

	private static void insertInboundUserData( IntegrationDocument pdf, String key ) throws ControllerException
	{
		// Writes one row per user-data property into documentPropertyTable, all under the same
		// key; the first failed insert throws documentReceivedLogError and stops the loop.
		Properties ud = pdf.getUserData();
		if ( ud != null )
		{
			com.elronor.cybervan.db.DbRecord row;
			String keyName;
			Enumeration e;
			for ( e = ud.propertyNames(); e.hasMoreElements(); )
			{
				keyName = ( String )( e.nextElement() );
				row = documentPropertyTable.newRow();
				row.setValue( 23040, key );
				row.setValue( 23041, keyName );
				row.setValue( 23042, ud.getProperty( keyName ) );
				if( !documentPropertyTable.insertRow( row ))
				{
					throw new ControllerException( documentReceivedLogError );
				}
			}
		}
	}
	
	/**
	 * Updates the inbound record of a packaged document; creates it when no
	 * record with the document's global unique id exists.
	 */
	public static void updatePackagedDocument( Company company, String transportWithMessageId, PackagingDocument pdf, String type, String sourceDataPath, Date time ) throws ControllerException, DocumentAccessException
	{
		pdf.setPath( sourceDataPath );

		// Looks up the existing row by global unique id in table 5120, column 5135; with no row,
		// the call is handed to recordPackagedDocument with a null pushMessage, which inserts the
		// full row and logs instead.
		com.elronor.cybervan.db.DbRecord existingRow = com.elronor.cybervan.db.DbTable.loadRowByColumn( 5120, 5135, pdf.getGlobalUniqueId() );

		if ( existingRow == null )
		{
			recordPackagedDocument( company, transportWithMessageId, pdf, sourceDataPath, time, null );
			return;
		}

		String correlationDataPath = null;

		try
		{
			// Correlation data is saved before the update, as in recordPackagedDocument, and a
			// failure throws documentReceivedLogError before any column changes.
			correlationDataPath = saveMessageData( company, ( ICorrelationEntry )( pdf.getCorrelationEntry() ) );
		}
		catch ( Exception e )
		{
			Toolbox.printStackTraceIfDebugMode( e );

			throw new ControllerException( documentReceivedLogError );
		}

		com.elronor.cybervan.db.DbTable table = existingRow.getTable();

		com.elronor.cybervan.db.DbRecord where = table.newRow(); //row data
		com.elronor.cybervan.db.DbRecord set_values = table.newRow();
		where.setValue( 5135, existingRow.getValue( 5135 ) );
		// Only the columns set on set_values change: correlation id, ref-to-message id,
		// correlation path when present, source path and file name; every other column keeps the
		// value from the first insert.
		set_values.setValue( 5153, pdf.getWorkingDocument().getCorrelationId() );
		set_values.setValue( 5154, pdf.getWorkingDocument().getRefToMessageId() );

		if ( correlationDataPath != null )
		{
			set_values.setValue( 5155, correlationDataPath );
		}

		set_values.setValue( 5145, sourceDataPath );

		// Unlike recordPackagedDocument, the connect-retry count is not consulted here: the true
		// backup file name, or else pdf's name, goes into 5123.
		if ( pdf.getTrueBackupFilename() != null )
		{
			set_values.setValue( 5123, pdf.getTrueBackupFilename() );
		}
		else
		{
			set_values.setValue( 5123, pdf.getName() );
		}
		if ( !table.updateRows( where, set_values ) )
		{
			throw new ControllerException( documentReceivedLogError );
		}

		Statistics.incrementErrorCount();

		logTransaction( company, transportWithMessageId, pdf.getWorkingDocument(), 1015, time );

		ControllerLog.addRecentLine( ( pdf == null ) ? "" : pdf.getReceiverId(), ControllerDisplayWindow.TRANS_DOC_PACKAGED_LABEL, ( pdf == null ) ? "" : pdf.getControlId(), time );
	}

	/**
	 * Logs that an inbound document has been received and updates the state
	 * of its inbound record.
	 */
	public static void recordDocumentReceived( Company company, String source, IntegrationDocument item, Date time ) throws ControllerException
	{
		// The transaction is logged first, so it is recorded even when no row exists or the update
		// below throws.
		logTransaction( company, source, item, 1016, time );

		com.elronor.cybervan.db.DbRecord existingRow = com.elronor.cybervan.db.DbTable.loadRowByColumn( 5120, 5135, item.getUniqueId() );

		if ( existingRow != null )
		{
			com.elronor.cybervan.db.DbTable table = existingRow.getTable();

			com.elronor.cybervan.db.DbRecord where = table.newRow(); //row data
			com.elronor.cybervan.db.DbRecord set_values = table.newRow();

			// Worked cases: 5128 "3", as updateContentStatus sets it, gives 5127 "99" whatever
			// 5127 held; 5128 "0" with 5127 "1" gives 5127 "0"; 5128 "0" with any other 5127
			// leaves set_values empty, and updateRows is still called with it.
			String send_active = existingRow.getValue( 5128 );
			String active = existingRow.getValue( 5127 );
			if( !send_active.equals( "0" ) )
			{
				set_values.setValue( 5127, "99" );
			}
			else if ( active.equals( "1" ) )
			{
				set_values.setValue( 5127, "0" );
			}
			where.setValue( 5135, existingRow.getValue( 5135 ) );

			if ( !table.updateRows( where, set_values ) )
			{
				throw new ControllerException( documentTransferredLogError );
			}
		}

		ControllerLog.addRecentLine( item.getReceiverId().getId(), ControllerDisplayWindow.TRANS_DOC_RECEIVED_LABEL, item.getControlId(), time );
	}

	/**
	 * Logs that an inbound document has been transferred and updates the state
	 * of its inbound record.
	 */
	public static void recordDocumentTransferred( Company company, String source, IntegrationDocument item, Date time ) throws ControllerException, DocumentAccessException
	{
		// Same column rules as recordDocumentReceived, logged with code 1018 instead of 1016.
		logTransaction( company, source, item, 1018, time );

		com.elronor.cybervan.db.DbRecord existingRow = com.elronor.cybervan.db.DbTable.loadRowByColumn( 5120, 5135, item.getUniqueId() );

		if ( existingRow != null )
		{
			com.elronor.cybervan.db.DbTable table = existingRow.getTable();

			com.elronor.cybervan.db.DbRecord set_values = table.newRow();
			String send_active = existingRow.getValue( 5128 );
			String active = existingRow.getValue( 5127 );
			if( !send_active.equals( "0" ) )
			{
				set_values.setValue( 5127, "99" );
			}
			else if ( active.equals( "1" ) )
			{
				set_values.setValue( 5127, "0" );
			}

			// The loaded row itself is passed as the match record, rather than a record holding
			// only the 5135 value as in recordDocumentReceived.
			if ( !table.updateRows( existingRow, set_values ) )
			{
				throw new ControllerException( documentTransferredLogError );
			}
		}

		ControllerLog.addRecentLine( item.getReceiverId().getId(), ControllerDisplayWindow.TRANS_DOC_TRANSFERRED_LABEL, item.getControlId(), time );
	}

	/**
	 * Logs that an inbound document has been rejected.
	 */
	public static void recordDocumentRejected( Company company, String source, IntegrationDocument document, Date time ) throws ControllerException
	{
		// Apart from the transaction row, nothing in the database changes; the recent line is
		// keyed by the receiver id when there is no company, otherwise by the company id.
		logTransaction( company, source, document, 1019, time );

		if ( company == null )
			ControllerLog.addRecentLine( document.getReceiverId().getId(), ControllerDisplayWindow.INTEGRATION_DOC_PULLED_LABEL, document.getControlId(), time );
		else
			ControllerLog.addRecentLine( company.getCompanyId(), ControllerDisplayWindow.INTEGRATION_DOC_PULLED_LABEL, document.getControlId(), time );
	}

	/**
	 * Logs code 1020 when a remote client exists and 1022 otherwise, and keys the recent line by
	 * the sender id with the matching remote or local label.
	 */
	public static void recordRemoteDocumentArrival( Company company, String source, IntegrationDocument document, Date time, boolean remoteClientExists ) throws ControllerException, DocumentAccessException
	{
		logTransaction( company, source, document, remoteClientExists ? 1020 : 1022, time );
		ControllerLog.addRecentLine( document.getSenderId().getId(), remoteClientExists ? ControllerDisplayWindow.API_REMOTE_DOC_NOTIFY_LABEL : ControllerDisplayWindow.API_LOCAL_DOC_NOTIFY_LABEL, document.getControlId(), time );
	}

	/**
	 * Logs code 1021 for a remote listener and 1023 for a local one; notifyRemoteDocumentArrival
	 * calls this before delivering to each listener.
	 */
	public static void recordRemoteDocumentSent( Company company, String source, IntegrationDocument document, Date time, boolean isRemote ) throws ControllerException
	{
		logTransaction( company, source, document, isRemote ? 1021 : 1023, time );
		ControllerLog.addRecentLine( document.getReceiverId().getId(), isRemote ? ControllerDisplayWindow.API_REMOTE_DOC_SENDING_LABEL : ControllerDisplayWindow.API_LOCAL_DOC_SENDING_LABEL, document.getControlId(), time );
	}

	/**
	 * Logs that an acknowledgement for an inbound document has been requested.
	 */
	public static void recordAcknowledgement( Company company, String source, IntegrationDocument item, Date time ) throws ControllerException, DocumentAccessException
	{
		// Only the transaction with code 1008 and a recent line are written; no document or
		// acknowledgment row is touched.
		logTransaction( company, source, item, 1008, time );

		ControllerLog.addRecentLine( item.getReceiverId().getId(), ControllerDisplayWindow.TRANS_DOC_ACK_SENT_LABEL, item.getControlId(), time );
	}

	/**
	 * Creates an outbound record for the given document.
	 */
	public static void logOutboundDocument( Company company, String transportAddress, String source, IntegrationDocument sourceDocument, String originalSenderId, String originalReceiverId, Date time ) throws ControllerException, DocumentAccessException
	{
		// The counter moves before anything can fail, so it also counts calls that throw further
		// down.
		Statistics.incrementReceiveCount();

		String correlationPath = null;
		try
		{
			// Correlation data is saved only for IntegrationDocumentImpl; other document types
			// leave column 9503 unset.
			if ( sourceDocument instanceof IntegrationDocumentImpl )
				correlationPath = saveMessageData( company, ( ( IntegrationDocumentImpl )sourceDocument ).getCorrelationEntry() );
		}
		catch ( Exception e )
		{
			Toolbox.printStackTraceIfDebugMode( e );

			throw new ControllerException( documentRejectedLogError );
		}


		com.elronor.cybervan.db.DbRecord row = outboundTable.newRow();
		// company is dereferenced here without a check, so callers must pass a non-null company.
		row.setValue( 9472, company.getCompanyId() );
		row.setValue( 9474, Long.toString( time.getTime() ) );
		row.setValue( 9482, Statistics.formatDate( time ) );
		row.setValue( 9475, sourceDocument.getName() );
		row.setValue( 9488, sourceDocument.getOriginalName() );
		row.setValue( 9476, company.getBinaryDirectory() );
		row.setValue( 9477, originalSenderId );
		row.setValue( 9479, originalReceiverId );

		row.setValue( 9481, sourceDocument.getType().getType() );
		// Columns 9481 and 9492 both take the document type, and 9493 the subtype.
		row.setValue( 9492, sourceDocument.getType().getType() );
		row.setValue( 9493, sourceDocument.getType().getSubtype() );
		row.setValue( 9484, sourceDocument.getUniqueId() );
		row.setValue( 9501, sourceDocument.getCorrelationId() );
		row.setValue( 9502, sourceDocument.getRefToMessageId() );

		if ( correlationPath != null )
		{
			row.setValue( 9503, correlationPath );
		}

		row.setValue( 9478, sourceDocument.getControlId() );
		row.setValue( 9485, sourceDocument.getReference( 0 ) );
		row.setValue( 9486, sourceDocument.getReference( 1 ) );
		row.setValue( 9487, sourceDocument.getReference( 2 ) );
		row.setValue( 9490, sourceDocument.getReceiverId().getTrueId() );
		row.setValue( 9491, sourceDocument.getSenderId().getTrueId() );
		row.setValue( 9494, sourceDocument.getOriginalSize() );
		row.setValue( 9495, sourceDocument.getTransportSize() );
		row.setValue( 9489, sourceDocument.getTransport() );

		if ( sourceDocument instanceof IntegrationDocumentImpl )
		{
			IntegrationDocumentImpl item = ( IntegrationDocumentImpl )sourceDocument;
			row.setValue( 9497, item.getBusinessProtocol() );
			row.setValue( 9498, item.getBusinessProtocolVersion() );
			row.setValue( 9500, item.getRetryInterval() );
			row.setValue( 9499, item.getTimeoutMinutes() );
		}

		// With SOURCE_INBOUND, column 9473 takes the sender id and 9480 "0"; for any other source
		// it takes the receiver id, or NA_LIT when that id is null, and 9480 "1".
		if ( source.equals( EventConstants.SOURCE_INBOUND ) )
		{
			row.setValue( 9473, sourceDocument.getSenderId().getId() );
			row.setValue( 9480, "0" );
		}
		else
		{
			String receiverId = sourceDocument.getReceiverId().getId();
			if ( receiverId == null )
			{
				receiverId = IntegrationDocument.NA_LIT;
			}
			row.setValue( 9473, receiverId );
			row.setValue( 9480, "1" );
		}
		// Replaces the getTransport() value set on 9489 above with the transport code as text,
		// e.g. "3" when transportAddress equals sourceHttp and "0" for an unknown source.
		row.setValue( 9489, new StringBuffer().append( "" ).append( getEventTypeCode( transportAddress ) ).toString() );
		//user data
		if ( sourceDocument.getUserData() != null )
		{
			// A fresh key from the company links the property rows to this row through column
			// 9504; the property rows are inserted first, and deleteOutboundDocument later removes
			// them by the same key.
			String key = company.nextUserDataKey();
			insertOutboundUserData( sourceDocument, key );
			row.setValue( 9504, key );
		}
		if ( !outboundTable.insertRow( row ) )
		{
			throw new ControllerException( documentRejectedLogError );
		}

		ControllerLog.addRecentLine( company.getCompanyId(), ControllerDisplayWindow.INTEGRATION_DOC_PUSHED_LABEL, sourceDocument.getControlId(), time );
	}

	private static void insertOutboundUserData( IntegrationDocument pdf, String key ) throws ControllerException
	{
		// Writes one row per user-data property into outboundPropertyTable, all under the given
		// key; the first failed insert throws documentRejectedLogError and stops the loop.
		Properties ud = pdf.getUserData();
		if ( ud != null )
		{
			com.elronor.cybervan.db.DbRecord row;
			String keyName;
			Enumeration e;
			for ( e = ud.propertyNames(); e.hasMoreElements(); )
			{
				keyName = ( String )( e.nextElement() );
				row = outboundPropertyTable.newRow();
				row.setValue( 23552, key );
				row.setValue( 23553, keyName );
				row.setValue( 23554, ud.getProperty( keyName ) );
				if ( !outboundPropertyTable.insertRow( row ))
				{
					throw new ControllerException( documentRejectedLogError );
				}
			}
		}
	}

	/**
	 * Maps a transport source to the code stored in the database; 0 if unknown.
	 */
	private static int getEventTypeCode( String transportInfo )
	{
		// Compares with equals, so transportInfo must be non-null and match a constant exactly;
		// e.g. sourceFtp gives 2, sourceEmail and SOURCE_SMTP both give 1, sourceJms gives 9.
		int code = 0;
		if ( transportInfo.equals( ControllerConstants2.sourceHttp ) )
		{
			code = 3;
		}
		else if ( transportInfo.equals( ControllerConstants2.sourceHttps ) )
		{
			code = 4;
		}
		else if ( transportInfo.equals( ControllerConstants2.sourceIndirectHttp ) )
		{
			code = 7;
		}
		else if ( transportInfo.equals( ControllerConstants2.sourceIndirectHttps ) )
		{
			code = 8;
		}
		else if ( transportInfo.equals( ControllerConstants2.sourceEmail ) || transportInfo.equals( EventConstants.SOURCE_SMTP ) )
		{
			code = 1;
		}
		else if ( transportInfo.equals( ControllerConstants2.sourceFtp ) )
		{
			code = 2;
		}
		else if ( transportInfo.equals( ControllerConstants2.sourceMqSeries ) )
		{
			code = 5;
		}
		else if ( transportInfo.equals( ControllerConstants2.sourceJms ) )
		{
			code = 9;
		}
		else if ( transportInfo.equals( ControllerConstants2.sourceFileSystem ) )
		{
			code = 6;
		}
		return code;
	}

	public static void deleteOutboundDocument( String compayID, String fileName )
	{
		try
		{
			// Finds the row by company id and file name together in table 9472; property rows go
			// only when the loaded row holds a non-blank key in 9504, and any exception is only
			// printed.
			com.elronor.cybervan.db.DbRecord row = com.elronor.cybervan.db.DbTable.loadRowByTwoColumns( 9472, 9476, compayID, 9475, fileName );
			if ( row != null )
			{
				com.elronor.cybervan.db.DbTable.deleteByTwoColumns( 9472, 9476, compayID, 9475, fileName );
				String key = row.getValue( 9504 );
				if( !StringUtil.isNullEmptyOrBlank(key))
				{
					com.elronor.cybervan.db.DbTable.deleteByColumn( 23552, 23552, key );
				}
			}
		}
		catch ( Exception e )
		{
			Toolbox.printStackTraceIfDebugMode( e );
		}
	}

	/**
	 * Logs the event and adds a record of it to the transaction table.
	 */
	private static void logTransaction( Company company, String source, IntegrationDocument item, int eventTriggerCode, Date eventTime ) throws ControllerException
	{
		// The text for the trigger code comes from EventMessageResolver and is stored as the
		// transaction's description in column 12546.
		String description = com.elronor.cybervan.helper.EventMessageResolver.getInstance().getMessage( eventTriggerCode );

		// The event is passed to EventLogger before the row is inserted, so it is kept even when
		// the insert below throws transactionLogError.
		EventLogger.logEvent( 
				company, 
				null,
				EventConstants.SOURCE_SERVER, 
				"SystemLog",
				"logTransaction",
				source,
				eventTriggerCode,
				null,
				item,
				null,
				true );
		
		com.elronor.cybervan.db.DbRecord row = transactionTable.newRow();
		// company and item may be null here; their columns then get empty strings.
		row.setValue( 12545, company == null ? "" : company.getCompanyId() );
		row.setValue( 12546, description );
		row.setValue( 12547, source );
		row.setValue( 12549, item == null ? "" : item.getControlId() );
		String filename = "";
		if ( item != null )
		{
			filename = item.getOriginalName();
		}
		// With a real original name the column joins source and name, e.g. source "src" and file
		// "order.xml" give "src|||order.xml"; a null, empty or NA_LIT name stores the source
		// alone.
		if ( filename != null && filename.length() > 0 && !filename.equals( IntegrationDocument.NA_LIT ) )
		{
			row.setValue( 12548, new StringBuffer().append( source ).append( "|||" ).append( filename ).toString() );
		}
		else
		{
			row.setValue( 12548, source );
		}
		// Column 12544 takes the event time in milliseconds, passed as a long rather than as text.
		row.setValue( 12544, eventTime.getTime() );

		synchronized ( Toolbox.getSingleObject() )
		{
			if ( transactionTable.insertRow( row ))
			{
				transactionTable.commit();
			}
			else
			{
				throw new ControllerException( transactionLogError );
			}
		}
	}

	/**
	 * Adds a client event for the company; the message is cut to 510 characters.
	 */
	public static void logClientEvent( Company company, String eventInfo, String message, Date time ) throws ControllerException
	{
		// A null message passes through unchanged; a 600-character message keeps its first 510
		// characters.
		if ( message != null && message.length() > 510 )
		{
			message = message.substring( 0, 510 );
		}
		com.elronor.cybervan.db.DbRecord row = clientEventTable.newRow();
		// company must be non-null; its id, contact name and contact address fill the row, and
		// column 517 starts at "0".
		row.setValue( 512, company.getCompanyId() );
		row.setValue( 513, Long.toString( time.getTime() ) );
		row.setValue( 518, Statistics.formatDate( time ) );
		row.setValue( 514, company.getContactName() );
		row.setValue( 515, company.getContactAddress() );
		row.setValue( 516, message );
		row.setValue( 517, "0" );

		if ( !clientEventTable.insertRow( row ) )
			throw new ControllerException( alertLogError );

		// The counter and the recent event list are updated only after a successful insert.
		Statistics.incrementDisconnectCount();
		ControllerLog.addRecentEvent( time, message );
	}

	/**
	 * Records the result of sending a document, or of sending an MDN when
	 * mdnMode is set.
	 */
	public static void dispatchDocument( Company company, PackagingDocument item, String transportWithMessageId, boolean result, boolean mdnMode, boolean ackRequired ) throws ControllerException, DocumentAccessException
	{
		// For a document, the send result is recorded first; a failed send then marks the
		// acknowledgment row failed, and a successful one with an acknowledgment expected
		// schedules a ResendTask for the working document. In MDN mode only recordMdnSent runs,
		// with a null time that it replaces by the current date.
		if ( !mdnMode )
		{
			recordSendCompletion( company, transportWithMessageId, item.getWorkingDocument(), DocumentUtils.currentDate(), result );
			if ( !result )
			{
				markDocumentFailed( company, EventConstants.SOURCE_TRANSPORT, item, DocumentUtils.currentDate() );
			}
			else if ( ackRequired )
			{
				ResendTask resendTask = new ResendTask(company, item.getWorkingDocument() );
				CompanyRegistry.scheduler.addTask( resendTask );
			}
		}
		else
		{
			recordMdnSent( company, transportWithMessageId, item, null );
		}
	}

	/**
	 * Writes the message data of the correlation entry to a file and returns
	 * its path; null if there is no data.
	 */
	private static String saveMessageData( Company company, ICorrelationEntry correlationEntry ) throws CorrelationManagerException, CorrelationEntryException, IOException
	{
		InputStream inputStream = null;
		String filename = null;

		// Three outcomes: no message data returns null without touching disk, empty data returns
		// null as well, and otherwise the data is copied into a new file whose path is returned.
		VirtualData messageData = correlationEntry.getMessageData();

		// build path and open file
		if ( messageData != null )
		{
			if ( messageData.length() == 0 )
				return null;

			inputStream = new VirtualDataInputStream( messageData );
			try
			{
			// The path is built inside the try, so the input stream is still closed when
			// buildMessageDataPath throws for a missing company.
			filename = buildMessageDataPath( company, correlationEntry );
			BufferedOutputStream fo = new BufferedOutputStream( ( new FileOutputStream( filename ) ) );
			try
			{

			// write the contents to the file
			int chunkSize = 2048;
			// Copies in 2048-byte chunks; a 5000-byte entry takes reads of 2048, 2048 and 904
			// bytes before read returns -1.
			byte [] buf = new byte[chunkSize];
			int bytesRead;

			while ( ( bytesRead = inputStream.read( buf ) ) != -1 )
			{
				fo.write( buf, 0, bytesRead );
			}
			}
			finally
			{
			// The inner finally closes the file before the outer one closes the input stream, both
			// on success and on failure.
			fo.close();
			}
			}
			finally
			{
				inputStream.close();
			}
		}

		return filename;
	}
	private static String buildMessageDataPath( Company company, ICorrelationEntry correlationEntry ) throws CorrelationManagerException, CorrelationEntryException
	{
		String path = null;
		// For an inbound entry with message id X the name is trimUnderscores("mdXin") inside the
		// archive directory; any other direction uses the "out" suffix. Without a company no path
		// is built and the exception below is thrown, which every caller here turns into a
		// ControllerException.
		if ( Direction.INBOUND.equals( correlationEntry.getDirection() ) )
		{
			if ( company != null )
				path = company.getArchiveDirectory() + Toolbox.getServerFileSeparator() + FilenameValidator.trimUnderscores( ( new StringBuffer().append( "md" ).append( correlationEntry.getMessageId() ).append( "in" ).toString() ) );
		}
		else
		{
			if ( company != null )
				path = company.getArchiveDirectory() + Toolbox.getServerFileSeparator() + FilenameValidator.trimUnderscores( ( new StringBuffer().append( "md" ).append( correlationEntry.getMessageId() ).append( "out" ).toString() ) );
		}

		if ( path == null )
		{
			throw new CorrelationManagerException( "Error retreiving message data path" );
		}
		return path;
	}

	/**
	 * Passes the document to the registered document listeners. Returns
	 * whether there were any listeners.
	 */
	public static boolean notifyRemoteDocumentArrival( Company company, IntegrationDocument document, String backupDataLocation )
	{
		// Returns false at once when no document listener is registered, leaving the document's
		// path untouched.
		Vector listeners = ApiListeners.getInstance().getDocumentListeners();
		if ( listeners.size() == 0 )
		{
			return false;
		}
		boolean hasListeners = false;

		String origPath = document.getPath();
		try
		{
			// The path points at the backup location only while listeners are told, and is set
			// back to origPath after the loop.
			document.setPath( backupDataLocation );
			// the interchange URLs must be set after the path
			document.setInterchangeURL( new InterchangeURL( ControllerDb.host, Integer.toString( ControllerDb.apiHttpPort ), document ) );
			document.setInterchangeHttpsURL( new InterchangeURL( ControllerDb.host, Integer.toString( ControllerDb.apiHttpsPort ), document, false, true ) );

			DocumentArrivalEvent arrivalEvent = new DocumentArrivalEvent( document );
			hasListeners = listeners.size() > 0;
			// Walks the listeners from the last index down, so removing a failing listener does
			// not skip any listener still to be visited.
			for ( int i = listeners.size() - 1; i >= 0; i-- )
			{
				RemoteDocumentListener listener = ( RemoteDocumentListener )listeners.elementAt( i );
				try
				{
					// The send is logged before delivery, so it is recorded even when the listener
					// then throws; a local listener that is not a JmsGlobalIntegrationClient also
					// gets recordDocumentReceived after a successful delivery.
					recordRemoteDocumentSent( company, EventConstants.SOURCE_INBOUND, document, new Date(), listener.isRemote() );
					listener.documentArriving( arrivalEvent );
					if ( !listener.isRemote() && !( listener instanceof com.elronor.cybervan.controller.JMS.JmsGlobalIntegrationClient ) )
					{
						recordDocumentReceived( company, EventConstants.SOURCE_INBOUND, document, new Date() );
					}
				}
				catch ( Exception t )
				{
					// A failing listener is removed and logged with code 7013; hasListeners stays
					// true, since it was set from the size before the loop.
					listeners.removeElementAt( i );
					Toolbox.printStackTraceIfDebugMode( t );

					EventLogger.logEvent( company,
							null,
							EventConstants.SOURCE_SERVER,
							"SystemLog",
							"sendRemoteClientDocument (1)",
							EventConstants.EVENT_UNABLE_TO_PROCESS_API_SEND_DOCUMENT, 
							7013, 
							null,
							null, 
							t,
							true );

				}
			}
			document.setPath( origPath );
		}
		catch( Exception e )
		{
			// Any other failure is only printed; the result is then whatever hasListeners held,
			// which is false if the failure came before it was set.
			Toolbox.printStackTraceIfDebugMode( e );
		}
		return hasListeners;
	}

	/**
	 * Updates the acknowledgment record of the original document and inserts
	 * a record for the received MDN.
	 */
	public static void recordMdnReceived( Company company, String source, PackagingDocument item, String state, boolean isReceipt, Date time, String mdnField, boolean displayMdn ) throws ControllerException, DocumentAccessException
	{
		// updateMdnReceipt must run first: it sets the MDN file name on item through setMdnName,
		// and insertMdnRecord stores that name in column 5123.
		updateMdnReceipt( company, source, state, item, isReceipt, time );

		insertMdnRecord( company, source, item, time );
	}
	private static void updateMdnReceipt( Company company, String source, String state, PackagingDocument item, boolean isReceipt, Date time ) throws ControllerException, DocumentAccessException
	{
		// Finds the acknowledgment row of the original document; when none exists only the counter
		// below runs, nothing is logged and no expiry is scheduled.
		com.elronor.cybervan.db.DbRecord existingRow = findOutboundByWorkingDoc( item );
		boolean found = false;
		boolean record_contained_mdn = false;
		com.elronor.cybervan.db.DbRecord set_values;
		String statusValue;
		String mdnFilename;
		if( existingRow != null )
		{
			com.elronor.cybervan.db.DbTable table = existingRow.getTable();
			String controlId = item.getControlId();
			// The stored control id replaces item's unless item has a non-blank one and is an
			// ebXML status response or pong; a plain MDN always takes the stored control id.
			if( StringUtil.isNullEmptyOrBlank( controlId ) || ( !item.isEbXmlStatusResponse() && !item.isEbXmlPong() ) )
			{
				item.setControlId( existingRow.getValue( 5894 ) );
			}
			item.setReference( 0, existingRow.getValue( 5906 ) );
			item.setReference( 1, existingRow.getValue( 5907 ) );
			item.setReference( 2, existingRow.getValue( 5908 ) );
			item.setOriginalName( existingRow.getValue( 5892 ) );
			// Attaches the original outbound correlation entry to the working document before the
			// status and file name are written.
			linkOutboundCorrelation( item, item.getWorkingDocument().getHashValue() );

			set_values = table.newRow();

			String contained_mdn_row_state = existingRow.getValue( 5895 );
			String contained_mdn_status = existingRow.getValue( 5896 );
			// A row already at "99" whose stored status equals the incoming state counts as a
			// repeat: its status columns stay as they are and event 2008 is logged instead of
			// transaction 1007. Otherwise 5895 becomes "99", 5896 the resolved status and 5902 the
			// time.
			if ( contained_mdn_row_state.equals( "99" ) && state.equals( contained_mdn_status ) )
			{
				record_contained_mdn = true;
			}
			else
			{
				statusValue = resolveStatusCode( item, existingRow, state, company );
				set_values.setValue( 5895, "99" );
				set_values.setValue( 5896, statusValue );
				set_values.setValue( 5902, Long.toString( time.getTime() ) );
			}
			// The MDN file name is built and stored in both cases, so a repeated MDN still gets
			// its own file name and moved file.
			mdnFilename = buildMdnFilePath( existingRow, company, item, isReceipt );
			item.setMdnName( mdnFilename );
			set_values.setValue( 5916, mdnFilename );
			com.elronor.cybervan.db.DbRecord where = table.newRow(); //row data
			where.setValue( 5903, existingRow.getValue( 5903 ) );
			// Matches on the 5903 value read back from the loaded row; a false result throws
			// acknowledgementLogError before the counter.
			found = table.updateRows( where, set_values );
			if ( !found )
			{
				throw new ControllerException( acknowledgementLogError );
			}
		}

		// Counted whether or not an acknowledgment row was found.
		Statistics.incrementSendCount();
		if ( found )
		{

			if ( record_contained_mdn )
			{
				EventLogger.logEvent( company,
						null,
						EventConstants.SOURCE_INBOUND,
						"SystemLog",
						"logAcknowledgement",
						source,
						2008,
						null,
						item.getWorkingDocument(),
						null,
						true );
			}
			else
			{
				logTransaction( company, source, item.getWorkingDocument(), 1007, time );

				ControllerLog.addRecentLine( company.getCompanyId(), ControllerDisplayWindow.TRANS_DOC_ACK_RECEIVED_LABEL, item.getControlId(), time );
			}

			// Scheduled from the row as it was loaded before the update, for both the repeat and
			// the first-time case.
			scheduleAcknowledgmentExpiry( existingRow, company );
		}
	}
	/**
	 * Inserts a record for a received MDN unless one with the same global
	 * unique id exists.
	 */
	private static void insertMdnRecord( Company company, String source, PackagingDocument mdn, Date time ) throws ControllerException, DocumentAccessException
	{
		// Returns without writing anything, not even a message data file, when a row with this
		// global unique id already exists in table 5120.
		if ( isDuplicateAcknowledgment( mdn ) )
		{
			return;
		}

		String correlationDataPath = null;
		try
		{
			correlationDataPath = saveMessageData( company, ( ICorrelationEntry )( mdn.getCorrelationEntry() ) );
		}
		catch ( Exception e )
		{
			Toolbox.printStackTraceIfDebugMode( e );
			throw new ControllerException( acknowledgementLogError );
		}
		com.elronor.cybervan.db.DbRecord row = documentTable.newRow();
		row.setValue( 5130, company.getCompanyId() );
		row.setValue( 5120, mdn.getSenderId() );
		row.setValue( 5122, "MDN" );
		row.setValue( 5149, mdn.isNegativeMdn() ? "Negative" : "Positive" );
		row.setValue( 5126, mdn.getControlId() );
		row.setValue( 5135, mdn.getGlobalUniqueId() );
		// An MDN row stores 0 in 5132 and sets 5128 "3" and 5127 "99" below, the same pair
		// updateContentStatus sets for a content when the company has no document listeners.
		row.setValue( 5132, 0 );
		row.setValue( 5133, Long.toString( mdn.getTransportSize() ) );
		row.setValue( 5141, Integer.toString( mdn.getSecurityLevel().getLevel() ) );
		row.setValue( 5146, mdn.getTrueSenderId() );
		row.setValue( 5148, mdn.getTrueReceiverId() );
		row.setValue( 5151, mdn.getPackagingType().getValue() );
		row.setValue( 5152, mdn.getPackagingVersion() );
		row.setValue( 5153, mdn.getWorkingDocument().getCorrelationId() );
		row.setValue( 5154, mdn.getWorkingDocument().getRefToMessageId() );

		if ( correlationDataPath != null )
		{
			row.setValue( 5155, correlationDataPath );
		}

		// Takes the MDN file name set by updateMdnReceipt, which is why this method runs after it.
		row.setValue( 5123, mdn.getMdnName() );
		row.setValue( 5125, company.getArchiveDirectory() );
		row.setValue( 5121, Long.toString( time.getTime() ) );
		row.setValue( 5136, Statistics.formatDate( time ) );
		row.setValue( 5128, "3" );
		row.setValue( 5127, "99" );
		// Unlike recordPackagedDocument, the code is stored as an int and comes from the source
		// argument.
		row.setValue( 5147, getEventTypeCode( source ) );
		String messageId = mdn.getMessageId();
		if ( messageId != null )
		{
			row.setValue( 5142, messageId );
		}
		String digestString = null;
		if ( mdn.getDigestAlgorithm() != null )
		{
			digestString = ( new ConstantManager().toInterchangeDigestAlgorithm( mdn.getDigestAlgorithm() ) ).getName();
		}
		row.setValue( 5144, digestString );
		row.setValue( 5131, mdn.getFingerprint() );
		if ( !documentTable.insertRow( row ) )
		{
			throw new ControllerException( acknowledgementLogError );
		}
	}

	private static boolean isDuplicateAcknowledgment( PackagingDocument mdn )
	{
		// The lookup is by global unique id in table 5120; the debug line is printed only with
		// DEBUG_INBOUND enabled, and a match counts as a duplicate either way.
		String uniqueId = mdn.getGlobalUniqueId();
		com.elronor.cybervan.db.DbRecord existingRow = com.elronor.cybervan.db.DbTable.loadRowByColumn( 5120, 5135, uniqueId );
		if ( existingRow != null )
		{
			if ( DebugFlags.isEnabled( DebugFlags.DEBUG_INBOUND ) )
			{
				System.out.println( "[debuginbound] Acknowledgment received with duplicate GlobalUniqueId: " + mdn.getGlobalUniqueId() );
			}
			return true;
		}
		return false;
	}
	private static boolean isDuplicateOutboundAck( PackagingDocument mdn )
	{
		// Same check as isDuplicateAcknowledgment, but against table 5888, column 5903, which
		// insertAckRecord fills.
		String uniqueId = mdn.getGlobalUniqueId();
		com.elronor.cybervan.db.DbRecord existingRow = com.elronor.cybervan.db.DbTable.loadRowByColumn( 5888, 5903, uniqueId );
		if ( existingRow != null )
		{
			if ( DebugFlags.isEnabled( DebugFlags.DEBUG_OUTBOUND ) )
			{
				System.out.println( "[debugoutbound] Acknowledgment sent with duplicate GlobalUniqueId: " + mdn.getGlobalUniqueId() );
			}
			return true;
		}
		return false;
	}

	/**
	 * Returns the status to store for a received MDN: "9" when the fingerprints
	 * do not match, "7" when the MDN has no fingerprint although one is stored.
	 */
	private static String resolveStatusCode( PackagingDocument item, com.elronor.cybervan.db.DbRecord existingRow, String status, Company company )
	{
		try
		{
			// A numeric status above 1, such as "3", is returned unchanged; "0", "1" and text that
			// is not a number go on to the fingerprint checks, where only "1" can change.
			if ( ( new Integer( status ) ).intValue() > ( new Integer( "1" ) ).intValue() )
				return status;
		}
		catch ( NumberFormatException e )
		{
		}
		// Column 5899 must be non-null here, since length() is called on it.
		String originalFingerprint = existingRow.getValue( 5899 );
		String mdnFingerprint = item.getFingerprint();
		// Example: status "1", stored fingerprint "AB" and a signed MDN carrying "CD" without the
		// RNIF flag give "9"; an unsigned MDN with no fingerprint passes the match check and gives
		// "7".
		if ( originalFingerprint.length() > 0 && status.equals( "1" ) && !checkFingerprintMatch( item, originalFingerprint, mdnFingerprint, company ) )
		{
			status = "9";
		}
		else if( originalFingerprint.length() != 0 && item.getFingerprint() == null && status.equals( "1" ) )
		{
			status = "7";
		}
		return status;
	}

	/**
	 * Returns false only if the MDN was signed, the fingerprints differ and the
	 * MDN is neither an RNIF acknowledgement nor a fault; that case is logged.
	 */
	private static boolean checkFingerprintMatch( PackagingDocument item, String originalFingerprint, String mdnFingerprint, Company company )
	{
		boolean resultNotError = true;
		// An unsigned MDN is never treated as a mismatch, whatever its fingerprint; for a signed
		// one, a null MDN fingerprint differs from any stored value.
		if ( item.wasSigned() == true )
		{
			if ( !originalFingerprint.equals( mdnFingerprint ) )
			{
				// RNIF_IS_ACK is read as a Boolean; when it is null or false and the message type
				// is not FAULT, the mismatch counts and event 2002 is logged with both
				// fingerprints in its text.
				Boolean sendBack = ( Boolean )item.getPackagingInfo( "RNIF_IS_ACK" );
				boolean isEbmsStatusResponse = item.getMessageType().equals( ContentType.FAULT );
				if( ( sendBack == null || !sendBack.booleanValue() ) && !isEbmsStatusResponse )
				{
					EventLogger.logEvent( company,
							null,
							EventConstants.SOURCE_INBOUND,
							"SystemLog",
							"logAcknowledgement",
							ORMStrUtil.formatMessage( ORMLib.getText( "cyc_id_1_461" ), ORMUtil.getLocale(), originalFingerprint, mdnFingerprint ),
							2002, 
							null,
							item.getWorkingDocument(), 
							null,
							true );
					resultNotError = false;
				}
			}
		}

		return resultNotError;
	}

	/*
	 * Finds the acknowledgment record of the working document's original
	 * message id, falling back to the unique id parsed from it.
	 */
	static com.elronor.cybervan.db.DbRecord findOutboundByWorkingDoc( PackagingDocument item )
	{
		// A failure to parse the id as a MessageId is swallowed and null is returned; a null hash
		// value skips the second lookup.
		String originalId = item.getWorkingDocument().getHashValue();
		com.elronor.cybervan.db.DbRecord existingRow = com.elronor.cybervan.db.DbTable.loadRowByColumn( 5888, 5903, originalId );

		if ( existingRow == null )
		{
			try
			{
				if( originalId != null )
				{
					MessageId rewritableUri = new MessageId( originalId );
					existingRow = com.elronor.cybervan.db.DbTable.loadRowByColumn( 5888, 5903, rewritableUri.getUniqueId() );
				}
			}
			catch ( Exception e ){}
		}

		return existingRow;
	}
	private static com.elronor.cybervan.db.DbRecord findDocumentByUniqueId( String uniqueId )
	{
		// Same two-step lookup as findOutboundByWorkingDoc, but on table 5120, column 5135 and for
		// any given id; parse failures end in null.
		com.elronor.cybervan.db.DbRecord existingRow = com.elronor.cybervan.db.DbTable.loadRowByColumn( 5120, 5135, uniqueId );

		if ( existingRow == null ) 
		{
			try
			{
				if( uniqueId != null )
				{
					MessageId rewritableUri = new MessageId( uniqueId );
					existingRow = com.elronor.cybervan.db.DbTable.loadRowByColumn( 5120, 5135, rewritableUri.getUniqueId() );
				}
			}
			catch ( Exception e ){}
		}

		return existingRow;
	}
	private static com.elronor.cybervan.db.DbRecord findOutboundByWorkingDocId( PackagingDocument item )
	{
		// Same two-step lookup on table 9472, column 9484, which logOutboundDocument fills with
		// the document's unique id.
		String originalId = item.getWorkingDocument().getHashValue();
		com.elronor.cybervan.db.DbRecord existingRow = com.elronor.cybervan.db.DbTable.loadRowByColumn( 9472, 9484, originalId );

		if ( existingRow == null )
		{
			try
			{
				if( originalId != null )
				{
					MessageId rewritableUri = new MessageId( originalId );
					existingRow = com.elronor.cybervan.db.DbTable.loadRowByColumn( 9472, 9484, rewritableUri.getUniqueId() );
				}
			}
			catch ( Exception e ){}
		}

		return existingRow;
	}
	/**
	 * Schedules the timeout check for the acknowledgment record.
	 */
	private static void scheduleAcknowledgmentExpiry( com.elronor.cybervan.db.DbRecord row, Company company )
	{
		try
		{
			// Without a scheduler nothing is scheduled and the method returns quietly.
			if ( CompanyRegistry.scheduler != null )
			{
				String uniqueId = row.getValue( 5903 );
				// The partner is found by the id in column 5888; if none is found, the call on
				// partner below throws and the catch only prints it, so no task is added.
				Partner partner = CompanyRegistry.findPartnerByAnyId( row.getValue( 5888 ) );
				// startTime is the last update time of this unique id as DatabaseLoader reports
				// it, in milliseconds.
				long startTime = DatabaseLoader.getLastUpdate( uniqueId );
				long checkTime = partner.getPollTime();
				int messageTimeout = row.getInt( 5917 );
				if ( messageTimeout > 0 )
				{ //timeout is given in minutes
					// messageTimeout is read as minutes. For example, 2 gives 2 * 60,000 =
					// 120,000 ms after the last update. The 1000L makes the product a long. A
					// value of 0 or less keeps the partner's poll time.
					checkTime = messageTimeout * 60 * 1000L;
				}
				// The acknowledgment is checked, and the document sent again, by a ResendTask due then
				long delay = startTime + checkTime - System.currentTimeMillis();
				// A negative delay becomes 0, e.g. start 1,000,000, check time 120,000 and now
				// 1,200,000 give -80,000, so the task runs at once; the partner's poll interval is
				// passed as the last argument.
				CompanyRegistry.scheduler.addTask( new ResendTask( company, DatabaseLoader.loadProfile( row ),
					delay < 0 ? 0 : delay, partner.getPollInterval() ) );
			}
		}
		catch( Exception e )
		{
			Toolbox.printStackTraceIfDebugMode( e );
		}
	}
	/**
	 * Builds an unused MDN file name in the company's directory, moves the
	 * document's file there and returns the file name.
	 */
	private static String buildMdnFilePath( com.elronor.cybervan.db.DbRecord existingRow, Company company, PackagingDocument item, boolean isReceipt )
	{
		String mdnFilename = null;
		try
		{
			if ( existingRow != null )
			{
				// The base name comes from column 5891; the file that is moved is the document's
				// current file in the company archive directory.
				String baseName = existingRow.getValue( 5891 );
				String sourcePath = company.getArchiveDirectory() + CompanyRegistry.fileSeparator + item.getName();
				com.elronor.cybervan.helper.CopyableFile mover = new com.elronor.cybervan.helper.CopyableFile( sourcePath );
				int counter = 2;
				String suffix = "";
				String mdnPath;
				File file;
				// try _2, _3, ... while the name is taken
				do
				{
					String extension;
					// The suffix is _multi_mdn for a receipt, _ack for EBXML, ROSETTANET or CIDX
					// packaging, and _mdn otherwise.
					if ( isReceipt )
					{
						extension = "_multi_mdn";
					}
					else if ( item.getPackagingType() != null && ( item.getPackagingType().equals( PackagerType.EBXML ) || item.getPackagingType().equals( PackagerType.ROSETTANET ) || item.getPackagingType().equals( PackagerType.CIDX ) ) )
					{
						extension = "_ack";
					}
					else
					{
						extension = "_mdn";
					}
					mdnFilename = baseName + suffix + extension;
					mdnPath = company.getArchiveDirectory() + CompanyRegistry.fileSeparator + mdnFilename;
					file = new File( mdnPath );
					// Trace: the first name tried is base_mdn, then base_2_mdn, base_3_mdn and so
					// on; the counter ends the loop after base_98_mdn, and that last name is used
					// even if the file exists.
					suffix = "_" + counter;
				}
				while ( ++counter <= 99 && file.exists() );
				// Moves or copies the file to the chosen name and points item at it; a failure is
				// only printed and the name chosen so far is still returned.
				mover.renameOrCopy( file );
				item.setPath( mdnPath );
			}
		}
		catch ( Exception e )
		{
			Toolbox.printStackTraceIfDebugMode( e );
		}
		return mdnFilename;
	}
	/**
	 * Records that an MDN has been sent.
	 */
	public static void recordMdnSent( Company company, String source, PackagingDocument mdn, Date time ) throws ControllerException, DocumentAccessException
	{
		// A null time means the current date.
		if ( time == null )
		{
			time = DocumentUtils.currentDate();
		}
		// The inbound row is updated and the transaction logged before the acknowledgment row is
		// inserted.
		logAcknowledgementSent( company, mdn, time, source );
		insertAckRecord( company, source, mdn, time );
	}
	private static void logAcknowledgementSent( Company company, PackagingDocument item, Date time, String source ) throws ControllerException, DocumentAccessException
	{
		Statistics.incrementRetryCount();
		com.elronor.cybervan.db.DbTable table;
		// Looks first by the working document's hash value; for an Outlook message with contents,
		// the first content whose unique id has a row is used.
		com.elronor.cybervan.db.DbRecord existingRow = findDocumentByUniqueId( item.getWorkingDocument().getHashValue() );
		//handle outlook email
		ContentList emailContents = null;
		if ( existingRow == null && ( ( emailContents = item.getOutlookContents() ) != null ) )
		{
			int contentsCount = emailContents.size();
			for ( int i = 0; i < contentsCount; i++ )
			{
				Content content = ( Content )emailContents.get( i );
				if ( content != null )
				{
					existingRow = findDocumentByUniqueId( content.getUniqueId() );
					if( existingRow != null)
					{
						break;
					}
				}
			}
		}

		if ( existingRow == null )
		{
			// With no inbound row, a message is printed only when no outbound row exists either;
			// correlation linking and the transaction below still run.
			if( findOutboundByWorkingDocId( item ) == null )
			{
				System.out.println( "<> logAcknowledgementSent failed to locate doc for Id: " + item.getGlobalUniqueId() );
				Toolbox.printStackTraceIfDebugMode( new Throwable() );
			}
		}
		else
		{
			table = existingRow.getTable();
			com.elronor.cybervan.db.DbRecord set_values = table.newRow();
			// Sets 5128 to "1" and 5134 to the time, and moves 5127 from "0" to "99"; any other
			// 5127 value is left as it was.
			set_values.setValue( 5128, "1" );
			set_values.setValue( 5134, Long.toString( time.getTime() ) );

			if( existingRow.getValue( 5127 ).equals( "0" ) )
			{
				set_values.setValue( 5127, "99" );
			}
			com.elronor.cybervan.db.DbRecord where = table.newRow(); //row data
			where.setValue( 5135, existingRow.getValue( 5135 ) );
			if( !table.updateRows( where, set_values))
			{
				throw new ControllerException( acknowledgementSentLogError );
			}
			//for attachment email, update every content and join the original names
			emailContents = item.getOutlookContents();
			// Names are joined with ", ", e.g. "a.txt", "b.txt", "c.txt" give "a.txt, b.txt,
			// c.txt"; when the first name is null the result starts at the second, as "b.txt,
			// c.txt".
			if ( emailContents != null && emailContents.size() > 0 )
			{
				int count = emailContents.size();
				StringBuffer buf = new StringBuffer();
				String separator = null;
				String origName = ( ( Content )emailContents.get( 0 ) ).getOriginalName();
				if ( origName != null )
				{
					buf.append( origName );
					separator = ", ";
				}
				for ( int i = 1; i < count; i++ )
				{
					Content content = ( Content )emailContents.get( i );
					where.setValue( 5135, content.getUniqueId() );
					// The same set_values go to the row of each further content, matched by its
					// unique id; the first content only supplies its name.
					table.updateRows( where, set_values );
					if ( separator != null )
					{
						buf.append( separator );
					}
					else
					{
						separator = ", ";
					}
					buf.append( content.getOriginalName() );
				}
				// The joined names are cut to 200 characters before being set as item's original
				// name.
				if ( buf.length() > 200 )
				{
					buf.setLength( 200 );
				}
				item.setOriginalName( buf.toString() );
			}
		}

		// Attaches the inbound correlation entry for item's global unique id to the working
		// document; failures are only printed.
		linkInboundCorrelation( item );

		logTransaction( company, source, item.getWorkingDocument(), 1017, time );
		ControllerLog.addRecentLine( item.getSenderId(), ControllerDisplayWindow.TRANS_DOC_ACK_SENT_LABEL, item.getControlId(), time );
	}
	private static void insertAckRecord( Company company, String source, PackagingDocument ack, Date time ) throws ControllerException, DocumentAccessException
	{
		// Skips everything, including saving message data, when an acknowledgment row with this
		// global unique id already exists.
		if ( isDuplicateOutboundAck( ack ) )
		{
			return;
		}

		String correlationDataPath = null;
		try
		{
			correlationDataPath = saveMessageData( company, ( ICorrelationEntry )( ack.getCorrelationEntry() ) );
		}
		catch ( Exception e )
		{
			Toolbox.printStackTraceIfDebugMode( e );
			throw new ControllerException( acknowledgementSentLogError );
		}
		com.elronor.cybervan.db.DbRecord row = acknowledgmentTable.newRow();
		// The MDN's acknowledgment row is keyed by its receiver id in 5888, the column
		// scheduleAcknowledgmentExpiry uses to find the partner.
		String local_id = ack.getReceiverId();
		row.setValue( 5888, local_id );
		row.setValue( 5889, Long.toString( time.getTime() ) );
		row.setValue( 5905, Long.toString( time.getTime() ) );
		row.setValue( 5904, Statistics.formatDate( time ) );
		row.setValue( 5890, "MDN" );
		row.setValue( 5913, ack.isNegativeMdn() ? "Negative" : "Positive" );
		row.setValue( 5891, ack.getName() );
		row.setValue( 5893, company.getArchiveDirectory() );
		row.setValue( 5894, ack.getControlId() );
		// An MDN row starts at "99" in 5895 and gets 0 in 5900; 5915 below is "1" only when the
		// company has more than 0 receive retries.
		row.setValue( 5895, "99" );
		row.setValue( 5903, ack.getGlobalUniqueId() );
		row.setValue( 5898, company.getCompanyId() );
		row.setValue( 5900, 0 );
		row.setValue( 5901, Long.toString( ack.getTransportSize() ) );
		row.setValue( 5911, getEventTypeCode( source ) );
		row.setValue( 5909, Integer.toString( ack.getSecurityLevel().getLevel() ) );
		row.setValue( 5910, ack.getTrueReceiverId() );
		row.setValue( 5912, ack.getTrueSenderId() );
		row.setValue( 5919, ack.getWorkingDocument().getCorrelationId() );
		row.setValue( 5920, ack.getWorkingDocument().getRefToMessageId() );
		row.setValue( 5914, "0" );
		if( company.getReceiveRetries() > 0 )
		{
			row.setValue( 5915, "1" );
		}
		else
		{
			row.setValue( 5915, "0" );
		}

		row.setValue( 5899, ack.getFingerprint() );

		if ( correlationDataPath != null )
		{
			row.setValue( 5921, correlationDataPath );
		}

		if ( !acknowledgmentTable.insertRow( row ))
		{
			throw new ControllerException( acknowledgementSentLogError );
		}
	}

	public static void markDocumentAcknowledged( String messageID )
	{
		try
		{
			// Sets 5896 to "2" on the rows matching this message id under the shared lock;
			// exceptions are only printed and a false updateRows result is not acted on.
			synchronized ( Toolbox.getSingleObject() )
			{
				com.elronor.cybervan.db.DbRecord where = acknowledgmentTable.newRow();
				com.elronor.cybervan.db.DbRecord set = acknowledgmentTable.newRow();
				where.setValue( 5903, messageID );
				set.setValue( 5896, "2" );
				acknowledgmentTable.updateRows( where, set );
			}
		}
		catch ( Exception e )
		{
			Toolbox.printStackTraceIfDebugMode( e );
		}
	}

	/**
	 * Records a send attempt of an outbound document: counts retries and, when
	 * the attempt failed, marks the record as failed.
	 */
	public static void recordSendCompletion( Company company, String messageId, IntegrationDocument item, Date time, boolean isSuccess ) throws ControllerException, DocumentAccessException
	{
		// Logged first, so the attempt is recorded even when no row is found.
		logTransaction( company, messageId, item, 1006, time );

		String displayName = ControllerDisplayWindow.TRANS_DOC_SENT_LABEL;
		boolean retrying = false;

		// Looks up the acknowledgment row in table 5888 by the document's unique id.
		com.elronor.cybervan.db.DbRecord existingRow = com.elronor.cybervan.db.DbTable.loadRowByColumn( 5888, 5903, item.getUniqueId() );
		if ( existingRow != null )
		{
			com.elronor.cybervan.db.DbTable table = existingRow.getTable();
			com.elronor.cybervan.db.DbRecord set_values = table.newRow();

			// Trace: a stored "0" gives 1 and counts as a first send; a stored "1" gives 2 and
			// switches to the resent label; a stored "100" from insertDocumentRecord gives 101 and
			// also counts as a resend.
			long retryCount = ( existingRow.getInt( 5895 ) ) + 1;

			if ( retryCount > 1 )
			{
				displayName = ControllerDisplayWindow.TRANS_DOC_RESENT_LABEL;
				Statistics.incrementConnectCount();
				retrying = true;
			}
			if ( !isSuccess )
			{
				// A failed send sets 5895 to 99 whatever the count and 5896 to "3";
				// dispatchDocument then calls markDocumentFailed, which writes the same two
				// values.
				retryCount = Long.parseLong( "99" );
				set_values.setValue( 5896, "3" );
			}
			set_values.setValue( 5895, Long.toString( retryCount ) );
			set_values.setValue( 5905, time.getTime() );

			com.elronor.cybervan.db.DbRecord where = table.newRow();
			where.setValue( 5903, item.getUniqueId() );
			// Also records the transport code of messageId in 5911.
			set_values.setValue( 5911, Integer.toString( getEventTypeCode( messageId ) ) );
			if ( !table.updateRows( where, set_values ))
			{
				throw new ControllerException( documentSentLogError );
			}
		}

		// The response counter moves for first sends and when no row was found; resends count
		// through incrementConnectCount instead.
		if ( !retrying )
		{
			Statistics.incrementResponseCount();
		}

		ControllerLog.addRecentLine( company.getCompanyId(), displayName, item.getControlId(), time );
	}

	/**
	 * Creates the acknowledgment record of an outbound document unless it
	 * exists. Returns whether a record was created.
	 */
	public static boolean recordOutboundDocument( Company company, String source, IntegrationDocument item, Date time ) throws ControllerException, DocumentAccessException
	{
		// Returns false without logging when an acknowledgment row already exists; otherwise the
		// new row starts with 5895 and 5896 at "0" and 5914 at "1".
		if ( DocumentEventLogger.findAcknowledgment( item.getUniqueId() ) != null )
		{
			return false;
		}

		com.elronor.cybervan.db.DbRecord row = acknowledgmentTable.newRow();
		String local_id = item.getReceiverId().getId();
		row.setValue( 5888, local_id );
		row.setValue( 5889, Long.toString( time.getTime() ) );
		row.setValue( 5904, Statistics.formatDate( time ) );
		row.setValue( 5890, item.getType().getType() );
		row.setValue( 5913, item.getType().getSubtype());
		row.setValue( 5891, item.getName() );
		row.setValue( 5892, item.getOriginalName() );
		row.setValue( 5893, company.getArchiveDirectory() );
		row.setValue( 5894, item.getControlId() );
		row.setValue( 5895, "0" );
		row.setValue( 5896, "0" );
		row.setValue( 5903, item.getUniqueId() );
		row.setValue( 5898, company.getCompanyId() );
		row.setValue( 5900, Long.toString( item.getOriginalSize() ) );
		row.setValue( 5906, item.getReference( 0 ) );
		row.setValue( 5907, item.getReference( 1 ) );
		row.setValue( 5908, item.getReference( 2 ) );
		row.setValue( 5910, item.getReceiverId().getTrueId() );
		row.setValue( 5912, item.getSenderId().getTrueId() );
		row.setValue( 5919, item.getCorrelationId() );
		row.setValue( 5920, item.getRefToMessageId() );
		row.setValue( 5914, "1" );

		// Retry interval and timeout minutes are stored only for IntegrationDocumentImpl;
		// scheduleAcknowledgmentExpiry later reads 5917 as minutes.
		if ( item instanceof IntegrationDocumentImpl )
		{
			IntegrationDocumentImpl doc = ( IntegrationDocumentImpl )item;
			row.setValue( 5918, doc.getRetryInterval() );
			row.setValue( 5917, doc.getTimeoutMinutes() );
		}
		//user data
		if ( item.getUserData() != null )
		{
			// Property rows are inserted under a fresh key before the main row; the key is kept in
			// 5922, which deleteInboundRecord uses to delete them.
			String key = company.nextUserDataKey();
			insertPendingUserData( item, key );
			row.setValue( 5922, key );
		}
		// The transaction with code 1004 is logged only after a successful insert.
		if ( acknowledgmentTable.insertRow( row ))
		{
			logTransaction( company, source, item, 1004, time );
		}
		else
		{
			throw new ControllerException( documentNewLogError );
		}

		ControllerLog.addRecentLine( company.getCompanyId(), ControllerDisplayWindow.TRANS_DOC_NEW_LABEL, item.getControlId(), time );
		return true;
	}

	/**
	 * Like recordOutboundDocument, but with status "100" and without logging.
	 */
	public static boolean insertDocumentRecord( Company company, String source, IntegrationDocumentImpl item, Date time ) throws ControllerException, DocumentAccessException
	{
		// Differs from recordOutboundDocument in that 5895 starts at "100", the correlation
		// columns are not set, and no transaction or recent line is written.
		if ( DocumentEventLogger.findAcknowledgment( item.getUniqueId() ) != null )
		{
			return false;
		}

		com.elronor.cybervan.db.DbRecord row = acknowledgmentTable.newRow();
		String local_id = item.getReceiverId().getId();
		row.setValue( 5888, local_id );
		row.setValue( 5889, Long.toString( time.getTime() ) );
		row.setValue( 5904, Statistics.formatDate( time ) );
		row.setValue( 5890, item.getType().getType() );
		row.setValue( 5913, item.getType().getSubtype());
		row.setValue( 5891, item.getName() );
		row.setValue( 5892, item.getOriginalName() );
		row.setValue( 5893, company.getArchiveDirectory() );
		row.setValue( 5894, item.getControlId() );
		row.setValue( 5895, "100" );
		row.setValue( 5896, "0" );
		row.setValue( 5903, item.getUniqueId() );
		row.setValue( 5898, company.getCompanyId() );
		row.setValue( 5900, Long.toString( item.getOriginalSize() ) );
		row.setValue( 5906, item.getReference( 0 ) );
		row.setValue( 5907, item.getReference( 1 ) );
		row.setValue( 5908, item.getReference( 2 ) );
		row.setValue( 5910, item.getReceiverId().getTrueId() );
		row.setValue( 5912, item.getSenderId().getTrueId() );
		row.setValue( 5914, "1" );

		if ( item instanceof IntegrationDocumentImpl )
		{
			IntegrationDocumentImpl doc = item;
			row.setValue( 5918, doc.getRetryInterval() );
			row.setValue( 5917, doc.getTimeoutMinutes() );
		}
		//user data
		if ( item.getUserData() != null )
		{
			String key = company.nextUserDataKey();
			insertPendingUserData( item, key );
			row.setValue( 5922, key );
		}
		if ( !acknowledgmentTable.insertRow( row ) )
		{
			throw new ControllerException( documentNewLogError );
		}

		return true;
	}

	
	static void insertPendingUserData( IntegrationDocument pdf, String key ) throws ControllerException
	{
		// Writes one row per user-data property into acknowledgmentPropertyTable under the given
		// key; the first failed insert throws documentNewLogError and stops the loop.
		Properties ud = pdf.getUserData();
		if ( ud != null )
		{
			com.elronor.cybervan.db.DbRecord row;
			String keyName;
			Enumeration e;
			for ( e = ud.propertyNames(); e.hasMoreElements(); )
			{
				keyName = ( String )( e.nextElement() );
				row = acknowledgmentPropertyTable.newRow();
				row.setValue( 23296, key );
				row.setValue( 23297, keyName );
				row.setValue( 23298, ud.getProperty( keyName ) );
				if ( !acknowledgmentPropertyTable.insertRow( row ))
				{
					throw new ControllerException( documentNewLogError );
				}
			}
		}
	}

	/**
	 * Updates the acknowledgment record of the original document with its
	 * correlation data and time.
	 */
	public static void recordMdnAcknowledgement( Company company, IntegrationDocumentImpl orgItem, String source, Date eventTime, String fromIP ) throws ControllerException
	{
		String correlationDataPath = null;
		try
		{
			// A missing correlation entry is allowed and leaves 5921 unchanged; a failed save
			// throws documentPackagedLogError before the update.
			ICorrelationEntry correlationEntry = orgItem.getCorrelationEntry();
			if( correlationEntry != null )
			{
				correlationDataPath = saveMessageData( company, correlationEntry );
			}
		}
		catch ( Exception e )
		{
			Toolbox.printStackTraceIfDebugMode( e );

			throw new ControllerException( documentPackagedLogError );
		}

		com.elronor.cybervan.db.DbRecord where = acknowledgmentTable.newRow();
		com.elronor.cybervan.db.DbRecord set = acknowledgmentTable.newRow();
		where.setValue( 5903, orgItem.getUniqueId() );
		// Resets 5895 to "0" and moves the row's two time columns to eventTime; 5912 is replaced
		// only when fromIP is given.
		set.setValue( 5895, "0" );
		set.setValue( 5919, orgItem.getCorrelationId() );
		set.setValue( 5920, orgItem.getRefToMessageId() );
		if ( correlationDataPath != null )
		{
			set.setValue( 5921, correlationDataPath );
		}
		set.setValue( 5889, Long.toString( eventTime.getTime() ) );
		set.setValue( 5904, Statistics.formatDate( eventTime ) );
		if ( fromIP != null )
		{
			set.setValue( 5912, fromIP );
		}
		// A false result from updateRows throws, so the transaction and recent line are written
		// only after a successful update.
		if ( !acknowledgmentTable.updateRows( where, set))
		{
			throw new ControllerException( documentNewLogError );
		}

		logTransaction( company, source, orgItem, 1004, eventTime );

		ControllerLog.addRecentLine( company.getCompanyId(), ControllerDisplayWindow.TRANS_DOC_NEW_LABEL, orgItem.getControlId(), eventTime );
	}
	/**
	 * Updates the acknowledgment record of a delivered document. Profiles and
	 * certificates are skipped.
	 */
	public static void recordDocumentDelivered( Company company, String source, PackagingDocument item, Date time, boolean mdn_supported ) throws ControllerException
	{
		try
		{
			// Profile and certificate documents return before anything is saved, updated or
			// logged.
			if ( item.getDocumentType().getType().equals( "PROFILE" ) || item.getDocumentType().getType().equals( "CERTIFICATE" ) )
			{
				return;
			}

			String correlationDataPath = null;
			ICorrelationEntry correlationEntry = null;

			try
			{
				correlationEntry = ( ICorrelationEntry )( item.getCorrelationEntry() );
				if ( correlationEntry != null )
				{
					correlationDataPath = saveMessageData( company, correlationEntry );
				}
			}
			catch ( Exception e )
			{
				Toolbox.printStackTraceIfDebugMode( e );

				throw new ControllerException( documentPackagedLogError );
			}

			com.elronor.cybervan.db.DbRecord where = acknowledgmentTable.newRow();
			com.elronor.cybervan.db.DbRecord set = acknowledgmentTable.newRow();
			where.setValue( 5903, item.getGlobalUniqueId() );
			set.setValue( 5888, item.getReceiverId() );
			set.setValue( 5901, Long.toString( item.getTransportSize() ) );
			set.setValue( 5909, Integer.toString( item.getSecurityLevel().getLevel() ) );
			// The same mdn_supported flag is written to both 5914 and 5915.
			set.setValue( 5914, mdn_supported );
			set.setValue( 5915, mdn_supported );
			if ( correlationDataPath != null )
			{
				set.setValue( 5921, correlationDataPath );
			}
			String genuineFingerprint = item.getFingerprint();
			// The fingerprint is stored only when the document asked for a receipt, so
			// resolveStatusCode finds a stored fingerprint only for such documents.
			if ( genuineFingerprint != null && item.getReceiptRequest() != null )
			{
				set.setValue( 5899, genuineFingerprint );
			}

			if ( !acknowledgmentTable.updateRows(where, set ))
			{
				throw new ControllerException( documentPackagedLogError );
			}

			Statistics.incrementRequestCount();
			logTransaction( company, source, item.getWorkingDocument(), 1005, time );

			ControllerLog.addRecentLine( company.getCompanyId(), ControllerDisplayWindow.TRANS_DOC_TRANSFERRED_LABEL, item.getControlId(), time );
		}
		catch( DocumentAccessException e )
		{
			// Only DocumentAccessException is swallowed here; a ControllerException from the save
			// or the update still reaches the caller.
			Toolbox.printStackTraceIfDebugMode( e );
		}
	}

	public static com.elronor.cybervan.db.DbRecord findAcknowledgment( String globalUniqueId )
	{
		// Looks in table 5888 by column 5903 and returns null when nothing matches.
		return  com.elronor.cybervan.db.DbTable.loadRowByColumn( 5888, 5903, globalUniqueId );
	}

	/**
	 * Creates an acknowledgment record for the document when its receiver is a
	 * known partner and the document has none yet.
	 */
	public static void recordInboundDocument( Company company, String source, PackagingDocument item, Date time ) throws ControllerException
	{
		// A document registered when it was picked up, or queued again after a failed send, has
		// its record already and was logged as packaged by recordDocumentDelivered.
		if ( findAcknowledgment( item.getGlobalUniqueId() ) != null )
		{
			return;
		}

		// The transaction is logged before any row is written, even when no partner is found
		// below.
		logTransaction( company, source, item.getWorkingDocument(), 1005, time );

		com.elronor.cybervan.db.DbRecord inboundRecord = acknowledgmentTable.newRow();

		try
		{
			// A row is inserted only when a partner matches the receiver id; the recent line
			// further down is added either way.
			Partner sender = CompanyRegistry.findPartnerByAnyId( item.getReceiverId() );
			if( sender != null )
			{
				inboundRecord.setValue( 5888, item.getReceiverId() );
				inboundRecord.setValue( 5889, Long.toString( time.getTime() ) );
				inboundRecord.setValue( 5904, Statistics.formatDate( time ) );
				inboundRecord.setValue( 5890, item.getDocumentType().getType() );
				inboundRecord.setValue( 5913, item.getDocumentType().getSubtype());
				inboundRecord.setValue( 5891, item.getName() );
				inboundRecord.setValue( 5892, item.getOriginalName() );
				inboundRecord.setValue( 5893, company.getArchiveDirectory() );
				inboundRecord.setValue( 5894, item.getControlId() );
				inboundRecord.setValue( 5895, "0" );
				inboundRecord.setValue( 5896, "0" );
				inboundRecord.setValue( 5903, item.getGlobalUniqueId() );
				inboundRecord.setValue( 5898, item.getSenderId() );
				inboundRecord.setValue( 5900, Integer.toString( item.getOriginalSize() ) );
				inboundRecord.setValue( 5901, Long.toString( item.getTransportSize() ) );
				inboundRecord.setValue( 5906, item.getReference( 0 ) );
				inboundRecord.setValue( 5907, item.getReference( 1 ) );
				inboundRecord.setValue( 5908, item.getReference( 2 ) );
				inboundRecord.setValue( 5910, item.getTrueReceiverId() );
				inboundRecord.setValue( 5912, item.getTrueSenderId() );
				// 5915 is set to true here, while recordDocumentDelivered writes its mdn_supported
				// flag into that column.
				inboundRecord.setValue( 5915, true );
				String genuineFingerprint = item.getFingerprint();

				if ( genuineFingerprint != null && item != null && item.getReceiptRequest() != null )
				{
					inboundRecord.setValue( 5899, genuineFingerprint );
				}
				inboundRecord.setValue( 5909, Integer.toString( item.getSecurityLevel().getLevel() ) );

				if ( !acknowledgmentTable.insertRow( inboundRecord ))
				{
					throw new ControllerException( documentPackagedLogError );
				}
			}			
			ControllerLog.addRecentLine( company.getCompanyId(), ControllerDisplayWindow.TRANS_DOC_TRANSFERRED_LABEL, item.getControlId(), time );
		}
		catch( DocumentAccessException e )
		{
			// Only DocumentAccessException is swallowed; a ControllerException from the insert
			// reaches the caller.
			Toolbox.printStackTraceIfDebugMode( e );
		}
	}
	
	private static void linkOutboundCorrelation( PackagingDocument mdn, String originalGuid )
	{

		// Finds the entry by originalGuid, sets its ref-to-message id to that same guid and
		// attaches it to the MDN's working document; a missing entry changes nothing and failures
		// are only printed.
		try
		{
			// load the original outbound correlation entry
			ICorrelationEntry entry = CorrelationManagerFactory.getInstance().getCorrelationManager().findByMessageId( originalGuid, Direction.OUTBOUND );
			if ( entry != null )
			{
				entry.setRefToMessageId( originalGuid );
				mdn.getWorkingDocument().setCorrelationEntry( entry );
			}
		}
		catch ( CorrelationManagerException e )
		{
			Toolbox.printStackTraceIfDebugMode( e );
		}
		catch ( CorrelationEntryException e )
		{
			Toolbox.printStackTraceIfDebugMode( e );
		}
	}
	private static void linkInboundCorrelation( PackagingDocument item )
	{
		try
		{
			// Only CorrelationManagerException is caught here; a missing entry leaves the working
			// document as it was.
			ICorrelationEntry entry = CorrelationManagerFactory.getInstance().getCorrelationManager().findByMessageId( item.getGlobalUniqueId(), Direction.INBOUND );
			if ( entry != null )
			{
				item.getWorkingDocument().setCorrelationEntry( entry );
			}
		}
		catch ( CorrelationManagerException e )
		{
			Toolbox.printStackTraceIfDebugMode( e );
		}
	}

	/**
	 * Deletes the acknowledgment record with the given unique id and its user data.
	 */
	public static void deleteInboundRecord( Company company, String guid )
	{
		try
		{
			synchronized ( Toolbox.getSingleObject() )
			{
				com.elronor.cybervan.db.DbRecord rowData = null;
				int whichTable = 0;
				int propertyTable = 0;
				// With tracing enabled, the row and its properties are looked up in tables 20992
				// and 24064 instead of 5888 and 23296.
				if( Statistics.isTraceEnabled() )
				{
					whichTable = 20992;
					propertyTable = 24064;
				}
				else
				{
					whichTable = 5888;
					propertyTable = 23296;
				}

				// The row is loaded before the delete so its property key in 5922 is still at hand
				// afterwards; no row means nothing is deleted.
				rowData = com.elronor.cybervan.db.DbTable.loadRowByColumn( whichTable, 5903, guid );
				if ( rowData != null )
				{
					com.elronor.cybervan.db.DbTable.deleteByColumn( whichTable, 5903, guid );
					String key = rowData.getValue( 5922 );
					if( !StringUtil.isNullEmptyOrBlank(key))
					{
						com.elronor.cybervan.db.DbTable.deleteByColumn( propertyTable, 23296, key );
					}
				}
			}
		}
		catch ( Exception x )
		{
			Toolbox.printStackTraceIfDebugMode( x );
		}
	}

	/**
	 * Deletes the document record with the given unique id and its user data.
	 */
	public static void deleteOutboundRecord( String guid )
	{
		try
		{
			synchronized ( Toolbox.getSingleObject() )
			{
				com.elronor.cybervan.db.DbRecord rowData = null;
				int whichTable = 0;
				int propertyTable = 0;
				// With tracing enabled, tables 20736 and 23808 are used instead of 5120 and 23040.
				if( Statistics.isTraceEnabled() )
				{
					whichTable = 20736;
					propertyTable = 23808;
				}
				else
				{
					whichTable = 5120;
					propertyTable = 23040;
				}
				// load
				rowData = com.elronor.cybervan.db.DbTable.loadRowByColumn( whichTable, 5135, guid );
				if ( rowData != null )
				{
					com.elronor.cybervan.db.DbTable.deleteByColumn( whichTable, 5135, guid );
					String propertyKey = rowData.getValue( 5156 );
					if( !StringUtil.isNullEmptyOrBlank(propertyKey))
					{
						com.elronor.cybervan.db.DbTable.deleteByColumn( propertyTable, 23040, propertyKey );
					}
				}
			}
		}
		catch ( Exception x )
		{
			Toolbox.printStackTraceIfDebugMode( x );
		}
	}

	/**
	 * Marks the acknowledgment record of the document as failed and restores
	 * the document's references from it.
	 */
	public static void markDocumentFailed( Company company, String source, PackagingDocument pdf, Date eventTime ) throws ControllerException, DocumentAccessException
	{
		// Looks up by global unique id in table 5888; with no row nothing changes and nothing is
		// logged.
		com.elronor.cybervan.db.DbRecord existingRow = com.elronor.cybervan.db.DbTable.loadRowByColumn( 5888, 5903, pdf.getGlobalUniqueId() );
		if ( existingRow != null )
		{
			com.elronor.cybervan.db.DbTable table = existingRow.getTable();
			// Copies the stored references back onto pdf before the update, so the caller's
			// document carries the values from the row.
			pdf.setReference( 0, existingRow.getValue( 5906 ) );
			pdf.setReference( 1, existingRow.getValue( 5907 ) );
			pdf.setReference( 2, existingRow.getValue( 5908 ) );
			com.elronor.cybervan.db.DbRecord set_values = table.newRow();
			set_values.setValue( 5895, "99" );
			set_values.setValue( 5896, "3" );
			com.elronor.cybervan.db.DbRecord where = table.newRow(); //row data
			where.setValue( 5888, existingRow.getValue( 5888 ) );
			where.setValue( 5889, existingRow.getValue( 5889 ) );
			where.setValue( 5904, existingRow.getValue( 5904 ) );
			where.setValue( 5903, existingRow.getValue( 5903 ) );
			// Matches on four columns taken from the loaded row rather than on the unique id
			// alone; a false result throws acknowledgementLogError.
			if ( !table.updateRows( where, set_values ) )
			{
				throw new ControllerException( acknowledgementLogError );
			}
		}
	}

	public static void markClientEventRead( Company company, String source, Date time ) throws ControllerException
	{
		// Looks up table 11264 by the company id; with no row nothing changes.
		com.elronor.cybervan.db.DbRecord existingRow = com.elronor.cybervan.db.DbTable.loadRowByColumn( 11264, 11264, company.getCompanyId() );
		if ( existingRow != null )
		{
			com.elronor.cybervan.db.DbTable table = existingRow.getTable();
			com.elronor.cybervan.db.DbRecord set_values = table.newRow();
			com.elronor.cybervan.db.DbRecord where = table.newRow();

			where.setValue( 11264, existingRow.getValue( 11264 ) );
			// Sets 11282 to "0" and 11281 to the time in milliseconds; a false update result
			// throws.
			set_values.setValue( 11282, "0" );
			set_values.setValue( 11281, Long.toString( time.getTime() ) );

			if ( !table.updateRows( where, set_values ))
			{
				throw new ControllerException( exportedProfileLogError );
			}
		}
	}

	/**
	 * Updates the state of the inbound records of all contents of the document.
	 */
	public static void updateContentStatus( Company company, PackagingDocument pdf ) throws ControllerException, DocumentAccessException
	{
		com.elronor.cybervan.db.DbRecord existingRow;
		// Each content is looked up by its unique id in table 5120; contents without a row are
		// skipped.
		ContentList contentList = pdf.getContents();
		int count = contentList.size();
		for ( int i = 0; i < count; i++ )
		{
			existingRow = com.elronor.cybervan.db.DbTable.loadRowByColumn( 5120, 5135, (( Content )( contentList.get( i ))).getUniqueId() );
			if( existingRow != null )
			{
				com.elronor.cybervan.db.DbTable table = existingRow.getTable();
				com.elronor.cybervan.db.DbRecord where = table.newRow(); //row data
				com.elronor.cybervan.db.DbRecord set_values = table.newRow();
				where.setValue( 5135, existingRow.getValue( 5135 ) );
				// 5127 becomes "1" when the company has document listeners and "99" otherwise;
				// since 5128 is set to "3" here, a later recordDocumentReceived or
				// recordDocumentTransferred on the same row takes its first branch and sets 5127
				// to "99".
				if ( company != null && company.hasDocumentListeners() )
				{
					set_values.setValue( 5127, "1" );
				}
				else
				{
					set_values.setValue( 5127, "99" );
				}
				set_values.setValue( 5128, "3" );
				if ( !table.updateRows( where, set_values))
				{
					throw new ControllerException( documentReceivedLogError );
				}
			}
		}
	}
}
