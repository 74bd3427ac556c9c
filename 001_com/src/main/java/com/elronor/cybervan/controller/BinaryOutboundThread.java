package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.db.WhereClauseBuilder;
import com.elronor.cybervan.helper.CopyableFile;

import java.util.Vector;

/**
 * One thread handles all of a partner's optional binary packages, with a separate set of tracking
 * lists for each package.
 */
public class BinaryOutboundThread extends BaseOutboundThread
{
	// The partner profile directories(s) this thread is handling
	private Vector[] files;
	/**
	 * files, modifiedTimes and sizes are index-aligned with partnerEntries.
	 */
	private Vector[] modifiedTimes;
	private Vector[] sizes;

	// All optional Binary packages that were registered by this partner
	private Vector partnerEntries;

	/**
	 * Holds the same agent as the private field in the base class.
	 */
	private final OutboundAgent controller;

	// ---------------------------------------------------

	/**
	 * Create a new polling thread for a partner's binary documents.
	 */
	public BinaryOutboundThread(OutboundAgent cont, Company aPartner)
	{
		super( cont );
		controller = cont;
		partnerEntries = new Vector();
		partner = aPartner;

		// The base reset creates the worker list and sets the agent's name. This class's reset
		// loads the packages and settings.
		super.reset();
		reset();
	}

	// ------------------------------------------------------------

	/**
	 * Reset the polling variables, taking information from the
	 * partner's optional binary packages.
	 */
	public void reset()
	{
		// Set up data needed for polling
		protocol = "BINARY";
		// Must match the packageProtocol of 2 passed to collectDocuments below.
		documentType = 2;

		// First, fetch the Non-EDI information for the partner
		// and get all optional BINARY destinations.
		partnerEntries = partner.getOptionalPackages();
		int size = partnerEntries.size();

		if( files != null )
		{
			// Tracked files are dropped on every reset, even when the arrays are kept.
			for( int i = 0; i < files.length; i++ )
			{
				files[i].removeAllElements();
				modifiedTimes[i].removeAllElements();
				sizes[i].removeAllElements();
			}
		}

		// The arrays are reallocated only when the number of packages changes.
		if( files == null || files.length != size )
		{
			files = new Vector[size];
			modifiedTimes = new Vector[size];
			sizes = new Vector[size];
			for( int i = 0; i < size; i++ )
			{
				files[i] = new Vector();
				modifiedTimes[i] = new Vector();
				sizes[i] = new Vector();
			}
		}

		updateSettings();
	}

	// ------------------------------------------------------------

	/**
	 * Process outbound documents for the partner.
	 *
	 * @return The result of collecting the last entry's documents
	 */
	protected boolean processDocuments()
	{
		int total = 0;
		boolean partial = false;
		NonEdiInfo entry;

		try
		{
			total = partnerEntries.size();
			for( int i = 0; i < total; i++ )
			{
				entry = (NonEdiInfo) partnerEntries.elementAt(i);

				// Go collect incoming documents for this entry
				partial = collectDocuments( entry.directory, files[i], modifiedTimes[i],
					sizes[i], entry.partnerId, entry.secondaryId,
					2, partner.getId() );
			}
		}
		catch( Exception ex )
		{
			EventLogger.logEvent( OutboundAgent.getProfile( controller ), null, EventConstants.SOURCE_PACKAGER,
				"OutboundAgent", "processDocuments",
				EventConstants.EVENT_UNABLE_TO_RUN, 7041, null, null, ex, true );
			// Clears all tracked files. needsReload and the processed names are left unchanged.
			reset(); // take no more work
			partial = false;
		}
		return partial;
	}

	// ------------------------------------------------------------

	protected OutboundWorker createWorker( CopyableFile currentFile, String path, String receiverId, String receiverCert,
		DbRecord rec )
	{
		return new BinaryWorker( controller, this, findFreeSlot(),
			partner, currentFile, path, receiverId, receiverCert,  rec );
	}

	// ------------------------------------------------------------

	protected DbTable buildQuery( String companyId, String receiverId )
	{
		DbTable table = new DbTable( DatabaseLoader.secondaryDb,
			5888 );
		WhereClauseBuilder whereClause = new WhereClauseBuilder( table );

		whereClause.whereEquals( 5898, companyId );
		whereClause.and();
		// Limits the query to one receiver. The load runs once per receiver, through
		// loadedPartners.
		whereClause.whereEquals( 5888, receiverId );
		whereClause.and();
		whereClause.whereNotEquals( 5895, "99" );
		whereClause.and();
		whereClause.whereNotEquals( 5914, 0 );
		whereClause.and();
		whereClause.whereEquals( 5890, "BINARY" );

		table.setFilter( whereClause );
		table.selectAll();
		return table;
	}
}
