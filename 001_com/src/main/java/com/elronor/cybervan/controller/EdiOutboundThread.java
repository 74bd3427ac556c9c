/*
 * Polls the server profile's X12 directory for outbound EDI files and passes each file that has
 * stopped changing to an EdiWorker, through the collectDocuments loop inherited from
 * BaseOutboundThread. The constructor builds three parallel vectors (paths, last-modified times,
 * sizes) that every poll hands back to collectDocuments, so one index always describes one file.
 * reset clears them and loads the settings for document type 1, and buildQuery supplies the
 * incomplete records that collectDocuments reloads.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.helper.CopyableFile;

import java.util.Vector;

public class EdiOutboundThread extends BaseOutboundThread
{
	// The files found in the EDI directory this thread is handling
	private Vector files;
	private Vector modifiedTimes;
	private Vector sizes;

	private final OutboundAgent controller;

	// ---------------------------------------------------

	/**
	 * Create a new polling thread for a partner's EDI documents.
	 */
	public EdiOutboundThread(OutboundAgent cont, Company aPartner)
	{
		super( cont );
		controller = cont;
		files = new Vector();
		modifiedTimes = new Vector();
		sizes = new Vector();
		partner = aPartner;

		// partner is assigned first because super.reset reads its name and id; super.reset also
		// creates the empty worker list that findFreeSlot and startDocument rely on.
		super.reset();
		reset();
	}

	// ------------------------------------------------------------

	/**
	 * Reset the polling variables for EDI documents.
	 */
	public void reset()
	{
		// Set up data needed for polling
		protocol = "EDI";
		documentType = 1;
		// All three vectors are cleared together so their indexes stay aligned.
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
			partial = collectDocuments( OutboundAgent.getProfile( controller ).getX12Directory(),
				files, modifiedTimes, sizes, null, null, 1, partner.getId() );
		}
		catch( Exception ex )
		{
			EventLogger.logEvent( partner, null, EventConstants.SOURCE_PACKAGER,
				"OutboundEDIDocumentThread", "processDocuments",
				EventConstants.EVENT_UNABLE_TO_RUN, 7041, null, null, ex, true );
			// Clearing the pending list after a failure makes the next poll rescan the directory
			// from scratch.
			reset(); // take no more work
			partial = false;
		}
		return partial;
	}

	// ------------------------------------------------------------

	protected OutboundWorker createWorker( CopyableFile currentFile, String path, String receiverId, String receiverCert,
		DbRecord rec )
	{
		// startDocument has already raised activeCount but not yet added this worker to
		// activeThreads, so the slot is chosen among workers already running.
		return new EdiWorker( controller, this, findFreeSlot(),
			partner, currentFile, path, receiverId, receiverCert, rec );
	}

	// ------------------------------------------------------------

	protected DbTable buildQuery( String companyId, String receiverId )
	{
		DbTable table = new DbTable( DatabaseLoader.secondaryDb,
			5888  );
		WhereClauseBuilder whereClause = new WhereClauseBuilder( table );

		whereClause.whereEquals( 5898, companyId );
		whereClause.and();
		// receiverId is not used here, since this thread always passes null; excluding XML and
		// BINARY leaves every other document type to EDI.
		whereClause.whereNotEquals( 5895, "99" );
		whereClause.and();
		whereClause.whereNotEquals( 5914, 0 );
		whereClause.and();
		whereClause.whereNotEquals( 5890, "XML" );
		whereClause.and();
		whereClause.whereNotEquals( 5890, "BINARY" );

		table.setFilter( whereClause );
		table.selectAll();
		return table;
	}
}
