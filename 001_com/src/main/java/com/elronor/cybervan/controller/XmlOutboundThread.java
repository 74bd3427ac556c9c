/*
 * Polls the server profile's XML directory for outbound files and passes each one whose size and
 * modification time hold steady between polls to a PackagingDocumentHandler, through the inherited
 * collectDocuments loop. The paths, times and sizes of waiting files live in three parallel
 * vectors that survive between polls, so collectDocuments can compare each file with its previous
 * state. reset empties them and reloads settings for document type 8, and buildQuery limits
 * reloaded incomplete records to XML.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.helper.CopyableFile;

import java.util.Vector;

public class XmlOutboundThread extends BaseOutboundThread
{
	// The files found in the XML directory this thread is handling
	private Vector files;
	private Vector modifiedTimes;
	private Vector sizes;

	private final OutboundAgent controller;

	// ---------------------------------------------------

	/**
	 * Create a new polling thread for a partner's XML documents.
	 */
	public XmlOutboundThread(OutboundAgent cont, Company aPartner)
	{
		super( cont );
		controller = cont;
		files = new Vector();
		modifiedTimes = new Vector();
		sizes = new Vector();
		partner = aPartner;

		// partner must be set before super.reset, which reads its name and id and creates the
		// worker list used by findFreeSlot.
		super.reset();
		reset();
	}

	// ------------------------------------------------------------

	/**
	 * Reset the polling variables for XML documents.
	 */
	public void reset()
	{
		// Set up data needed for polling
		protocol = "XML";
		documentType = 8;
		// Clearing the vectors forgets files seen earlier; they are found again by the next
		// directory scan.
		files.removeAllElements();
		modifiedTimes.removeAllElements();
		sizes.removeAllElements();

		updateSettings();
	}

	// ------------------------------------------------------------

	/**
	 * Process outbound documents for the partner.
	 */
	protected boolean processDocuments()
	{
		int total = 0;
		boolean partial = false;

		try
		{
			// Go collect incoming documents for this entry
			partial = collectDocuments( OutboundAgent.getProfile( controller ).getXmlDirectory(), files,
				modifiedTimes, sizes, null, null, 8, partner.getId() );
		}
		catch( Exception ex )
		{
			EventLogger.logEvent( partner, null, EventConstants.SOURCE_PACKAGER,
				"OutboundXMLDocumentThread", "processDocuments",
				EventConstants.EVENT_UNABLE_TO_RUN, 7041, null, null, ex, true );
			// After an exception, reset drops the half-checked files, and returning false leaves
			// any further polling to the run loop's own timing.
			reset(); // take no more work
			partial = false;
		}
		return partial;
	}

	// ------------------------------------------------------------

	protected OutboundWorker createWorker( CopyableFile currentFile, String path, String receiverId, String receiverCert,
		DbRecord rec )
	{
		// The slot comes from workers already in activeThreads, because startDocument adds this
		// one only after starting it.
		return new PackagingDocumentHandler( controller, this, findFreeSlot(),
			partner, currentFile, path, receiverId, receiverCert, rec );
	}

	// ------------------------------------------------------------

	protected DbTable buildQuery( String companyId, String receiverId )
	{
		DbTable table = new DbTable( DatabaseLoader.secondaryDb,
			5888 );
		WhereClauseBuilder whereClause = new WhereClauseBuilder( table );

		whereClause.whereEquals( 5898, companyId );
		whereClause.and();
		whereClause.whereNotEquals( 5895, "99" );
		whereClause.and();
		whereClause.whereNotEquals( 5914, 0 );
		whereClause.and();
		// Only records marked XML match, which keeps this thread's reloads apart from the EDI
		// thread's query.
		whereClause.whereEquals( 5890, "XML" );

		table.setFilter( whereClause );
		table.selectAll();
		return table;
	}
}
