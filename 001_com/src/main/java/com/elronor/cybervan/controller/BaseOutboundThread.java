package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.util.BinarySort;
import com.elronor.util.SortableFileSnapshot;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * A polling thread for outbound documents of a particular protocol type.
 * Each polling thread represents a different protocol (or sub-protocol)
 * and time interval.
 */
public abstract class BaseOutboundThread extends ManagedThread
{
	/**
	 * Both labels are read once when the thread is built; pollingLabel starts every displayName.
	 */
	protected final String packagerLabel;
	protected final String pollingLabel;

	// The partner this thread represents
	protected Company partner;

	// A description of this thread to show the user in the RUI
	protected String displayName;

	// A time interval key (used to compare other outbound threads)
	protected String timeKey;

	// A protocol (for example, EDI) for the messages this thread packages
	protected String protocol;

	// How frequently we poll, in milliseconds
	protected long pollingPeriod;

	// How many documents we try to handle at once
	protected int maxBatch;

	// The worker threads we create to thread-off processing
	// the documents we find
	protected int maxConcurrent;
	/**
	 * Counts started workers against maxConcurrent. It only goes down when startDocument prunes
	 * finished workers, so it can be higher than the number still running.
	 */
	protected int activeCount;
	protected Vector activeThreads;

	// The list of files that are being processed
	protected Hashtable processedFiles;

	// Set to ask the polling loop to reload its settings
	boolean refreshRequested;

	// The document type (for example, EDI) for the messages this thread packages
	int documentType;

	// Partners we've loaded incomplete records for
	Hashtable loadedPartners;
	/**
	 * Keyed by the file path string, the same string that goes into the file list.
	 * loadIncompleteRecords fills it and startDocument removes each entry as it hands the record
	 * to a worker.
	 */
	protected Hashtable pendingRecords;

	// Set this to 'true' to reload incomplete records on the next collection
	boolean needsReload;

	/**
	 * The owning agent. reset() and a settings refresh overwrite its displayName.
	 */
	private final OutboundAgent controller;

	// ------------------------------------------------------------

	/**
	 * Create a new polling thread
	 *
	 * @param cont The outbound agent that owns this thread
	 */
	protected BaseOutboundThread( OutboundAgent cont )
	{
		controller = cont;
		packagerLabel = EventConstants.resBundle.getString( "CONTROLLER_DISPLAY_PACKAGER" );
		pollingLabel = EventConstants.resBundle.getString( "CONTROLLER_DISPLAY_OUTBOUND_POLLING" );
		processedFiles = new Hashtable();
		refreshRequested = false;
		loadedPartners = new Hashtable();
		pendingRecords = new Hashtable();
		// Starts true so the first collectDocuments call picks up records left incomplete by an
		// earlier run.
		needsReload = true;
	}

	// ------------------------------------------------------------

	/**
	 * Process documents for this polling thread. This will
	 * call collectDocuments() below, along with appropriate
	 * resources for the partner, package type, etc.
	 *
	 * @return True if there is more work to do, false otherwise.
	 */
	protected abstract boolean processDocuments();

	// ------------------------------------------------------------

	protected abstract DbTable buildQuery( String companyId, String receiverId );

	// ------------------------------------------------------------

	protected abstract OutboundWorker createWorker( CopyableFile currentFile, String path, String receiverId, String receiverCert, DbRecord rec );

	// ------------------------------------------------------------

	/**
	 * Reset the variables that are generic to all polling
	 * time threads, taking information from the partner.
	 */
	public void reset()
	{
		// Requires partner to be set already, which is why each subclass assigns partner before
		// calling super.reset().
		controller.displayName = Toolbox.getProfileNameForDisplay( partner.getName(),
			partner.getId() );

		// The worker list is created here, not in the constructor, so findFreeSlot and
		// startDocument need reset() to have run first.
		activeThreads = new Vector();
		activeCount = 0;
	}

	// ------------------------------------------------------------

	public void onStart()
	{
		// Not needed by this task
	}

	// ------------------------------------------------------------

	/**
	 * Update the polling thread's settings with partner profile
	 * information that can be modified by the user: the polling
	 * period, the batch size and the maximum threads.
	 */
	protected void updateSettings()
	{
		// maxBatch uses the same retry-count getter that collectDocuments uses for its per-pass
		// limit.
		pollingPeriod = partner.getOutboundTimeout( documentType );
		maxBatch = partner.getOutboundRetryCount( documentType );
		maxConcurrent = partner.getOutboundThreadCount( documentType );

		// Example: a period of 60000 ms, batch 10 and 3 threads give "60-10-3". Seconds are
		// truncated, so 1500 ms and 1999 ms both give "1".
		timeKey = new StringBuffer().append( pollingPeriod/1000 )
			.append( "-" ).append( maxBatch ).append( "-" )
			.append( maxConcurrent ).toString();
		displayName = new StringBuffer().append( pollingLabel )
			.append( " " ).append( protocol ).append( " (" )
			.append( timeKey ).append( ")" ).toString();
	}

	// ------------------------------------------------------------

	/**
	 * Ask the polling loop to reload its settings.
	 */
	public void requestRefresh()
	{
		// Only sets a flag. The wait loop in run() picks it up within about one second.
		refreshRequested = true;
	}

	// ------------------------------------------------------------

	/**
	 * Finds a work slot number (starting with one) that is
	 * currently idle and can be used by a new packaging thread.
	 * Returns -1 if all slots are busy.
	 *
	 * @return an inclusive result: 1 to 'maxthreads';
	 * -1 if all work slots are occupied.
	 */
	public int findFreeSlot()
	{
		// If there were never any packaging objects working before,
		// then obviously, the first slot is open.
		if( activeThreads.size() == 0 )
			return 1;

		// The empty-list shortcut runs without the lock, and slot 1 is returned even when
		// maxConcurrent is 0.
		synchronized (this)
		{
			boolean []filledSlots = new boolean[maxConcurrent];
			OutboundWorker thread;

			for (int i=0; i < activeThreads.size(); i++)
			{
				thread = (OutboundWorker) activeThreads.elementAt(i);
				// Requires every listed worker's slot number to be between 1 and maxConcurrent. A
				// finished worker still holds its slot until startDocument prunes it.
				filledSlots[ thread.getSlotNumber() - 1 ] = true;
			}
			for (int i=0; i < maxConcurrent; i++)
			{
				if (filledSlots[i] == false)
					return i + 1;
			}
		}
		// Returned when all maxConcurrent slots are taken.
		return -1;
	}

	// ------------------------------------------------------------

	/**
	 * Main loop for polling time frames. This method loops until
	 * the daemon is stopped and periodically checks for work.
	 */
	public void run()
	{
		long begin = 0, end, totalTime = 0;
		int multiplier = 0;
		boolean waitForSystem;
		// These are the names the status was last published under. The old entry must be set to
		// STOPPED under them before switching to new names.
		String oldDisplay = displayName, oldConfig = controller.displayName;

		while( !isStopRequested() )
		{
			try
			{
				if( !isStopRequested() )
				{
					// Only process documents when the system has the
					// memory and connection to do so
					waitForSystem = (
						!CompanyRegistry.checkMemoryAndConnection( OutboundAgent.getProfile( controller ) ) );
					if( !waitForSystem )
					{
						ControllerLog.setStatus( oldDisplay, oldConfig, ArchiveStatus.BUSY );

						if( DebugFlags.isEnabled( DebugFlags.DEBUG_OUTBOUND ) )
						{
							begin = System.currentTimeMillis();
							System.out.println( "[debugoutbound] " + OutboundAgent.getProfile( controller ).getId()
								+ " " + protocol + " begin polling: " + begin );
						}
						// The result is ignored, so the thread waits a full period between passes
						// even when more work is pending.
						processDocuments();
						if( DebugFlags.isEnabled( DebugFlags.DEBUG_OUTBOUND ) )
						{
							end = System.currentTimeMillis();
							System.out.println( "[debugoutbound] " + OutboundAgent.getProfile( controller ).getId()
								+ " " + protocol + " end polling: " + end );
							System.out.println( "[debugoutbound] " + OutboundAgent.getProfile( controller ).getId()
								+ " " + protocol + " total polling: " + (end - begin) );
						}

						ControllerLog.setStatus( oldDisplay, oldConfig, ArchiveStatus.IDLE );
					}
					else
					{
						ControllerLog.setStatus( oldDisplay, oldConfig, ArchiveStatus.WAITING );
					}

					// Wait out the polling period, picking up settings changes
					if( !isStopRequested() )
					{
						// Restarts the clock for the wait, which overwrites the debug start time.
						begin = System.currentTimeMillis();
						while( !isStopRequested() )
						{
							// Optionally refresh the daemon status if
							// the user has changed the partner profile
							if( refreshRequested )
							{
								// The flag is cleared before reloading, so a request made during
								// updateSettings stays set for the next second.
								refreshRequested = false;

								updateSettings();
								controller.displayName = Toolbox.getProfileNameForDisplay( partner.getName(),
									partner.getId() );

								// When either name changes, the old status entry is stopped and a
								// new one is published with the state from the last pass.
								if( !controller.displayName.equals(oldConfig)
									|| !displayName.equals(oldDisplay) )
								{
									ControllerLog.setStatus( oldDisplay, oldConfig, ArchiveStatus.STOPPED );
									oldDisplay = displayName;
									oldConfig = controller.displayName;

									if( waitForSystem )
										ControllerLog.setStatus( oldDisplay, oldConfig, ArchiveStatus.WAITING );
									else
										ControllerLog.setStatus( oldDisplay, oldConfig, ArchiveStatus.IDLE );
								}
							}

							try {
								// Sleeping in one-second steps lets stop requests and refreshes be
								// seen quickly, and rounds the period up to whole seconds.
								Thread.sleep( 1000 );
							} catch( InterruptedException intEx ) {}

							// Stop waiting once the period is over or the clock went back
							if( System.currentTimeMillis() < begin
								|| (System.currentTimeMillis() - begin) >= pollingPeriod )
							{
								break;
							}
						}
					}
				}
			}
			catch( Exception ex )
			{
				// After an exception the wait is skipped, so the next pass starts at once.
				EventLogger.logEvent( OutboundAgent.getProfile( controller ), null,
					EventConstants.SOURCE_SERVER, "OutboundPollingThread",
					"run", EventConstants.EVENT_UNABLE_TO_RUN, 7041,
					null, null, ex, true );
			}
		}

		// The final STOPPED is published under the most recent names.
		ControllerLog.setStatus( oldDisplay, oldConfig, ArchiveStatus.STOPPED );
	}

	// ------------------------------------------------------------

	/**
	 * Collect all documents from an outbound location. This
	 * method will use a set of common resources and tell the
	 * agent to process what it finds in the correct manner.
	 *
	 * @param path File system path for the outbound folder
	 * @param fileNames A vector of file names located in 'path'
	 * @param modifiedTimes The modification times for files
	 * @param sizes The file length of all 'fileNames'
	 * @param receiverId Optional: The profile ID for the other
	 *                             participant in the outbound transaction
	 * @param receiverCert Optional: A certificate friendly name for the
	 *                               receiver of documents found in 'path'
	 * @param packageProtocol The document type used to look up the
	 *                        batch limit
	 * @param company The server profile ID
	 * @return True if there is more work pending, false otherwise.
	 */
	protected boolean collectDocuments( String path, Vector fileNames,
		Vector modifiedTimes, Vector sizes, String receiverId,
		String receiverCert, int packageProtocol, String company )
		throws ControllerException, IOException
	{
		int total, limit;
		String buffer;
		CopyableFile currentFile;
		// Becomes true once any file in this call has been handed to startDocument.
		boolean partial = false;

		// Immediately process what was incomplete from a previous run,
		// and once for every receiver not yet loaded
		if( needsReload || receiverId != null && loadedPartners.get(receiverId) == null )
		{
			// && binds tighter than ||. With a null receiverId, only needsReload triggers a load.
			// Loaded records are appended to the same lists, so they are checked in this pass.
			loadIncompleteRecords( fileNames, modifiedTimes, sizes,
				receiverId );
			// Only the key's presence matters; the stored value is never read.
			if( receiverId != null )
				loadedPartners.put( receiverId, "a" );
			needsReload = false;
		}

		if( fileNames.size() > 0 )
		{
			// Process what we find, up to the number allowed for this thread
			total = fileNames.size();
			// The limit comes from the server profile for packageProtocol, not from this thread's
			// maxBatch.
			limit = OutboundAgent.getProfile( controller ).getOutboundRetryCount(
				packageProtocol );

			if( total > limit )
				total = limit;

			for( int i = 0; i < total; i++ )
			{
				// If the user has just requested a shutdown, the
				// outbound agent is no longer busy
				if( isStopRequested() )
					return false;

				// Before trying to send retries and new documents,
				// make sure the outbound agent has the resources to
				// perform its tasks
				if( !CompanyRegistry.checkMemoryAndConnection( OutboundAgent.getProfile( controller ) ) )
				{
					// Skip the rest of retry records for now, until later
					return partial;
				}

				buffer = (String) fileNames.elementAt(i);
				currentFile = new CopyableFile( buffer );

				// A file is sent only when its time and size match the values from the previous
				// check. Example: 100 bytes at listing and 250 now means the new values are stored
				// and the file is checked again next pass.
				if( currentFile.canRead() && currentFile.exists() )
				{
					long endModTime = currentFile.lastModified();
					long endSize = currentFile.length();
					long startModTime = ((Long) modifiedTimes.elementAt(i)).longValue();
					long startSize = ((Long) sizes.elementAt(i)).longValue();

					if( endModTime == startModTime
						&& endSize == startSize )
					{
						// File is complete, send it out
						processedFiles.put( currentFile.getName(), Boolean.TRUE );
						// The name is marked first so later listings skip the file while it is
						// handled. This call may block until a worker slot is free.
						startDocument( currentFile, path, receiverId,
							receiverCert );
						partial = true;

						// Removing at i and decrementing both i and total keeps the loop on the
						// same original entries. Example: with 5 files and a limit of 3, only the
						// first 3 are examined.
						fileNames.removeElementAt( i );
						modifiedTimes.removeElementAt( i );
						sizes.removeElementAt( i );
						total--; i--;
					}
					else
					{
						// If it's still changing, remember its current
						// state for the next check
						modifiedTimes.setElementAt( new Long(endModTime), i );
						sizes.setElementAt( new Long(endSize), i );
					}
				}
				else
				{
					// If we had a problem reading the file, we better not
					// try to send it out
					fileNames.removeElementAt( i );
					modifiedTimes.removeElementAt( i );
					sizes.removeElementAt( i );
					total--; i--;
					currentFile = null;
				}
			}
		}

		// If the user has just requested a shutdown, the
		// outbound agent is no longer busy
		if( isStopRequested() )
			return false;

		// Repoll in the next cycle if we processed our max limit
		// OR if there are still outstanding records
		if( fileNames.size() >= maxBatch )
			return true;
		else if( fileNames.size() > 0 )
			return true;

		// If there are no more documents, grab the next batch
		// of files from the folder
		fileNames.removeAllElements();
		modifiedTimes.removeAllElements();
		sizes.removeAllElements();

		File dir = new File( path );
		File current = null;

		Vector snapShots = new Vector();
		// listFiles returns null when path is not a readable directory; that case is treated as an
		// empty folder.
		File []allFiles = dir.listFiles();
		int numTotal = 0, numDirs = 0;

		if (allFiles != null)
			numTotal = allFiles.length;

		for (int i=0; i < numTotal; i++)
		{
			current = allFiles[i];
			if (current.isDirectory())
			{
				// Skip directories
				numDirs++; continue;
			}
			else if (processedFiles.get( current.getName() ) != null)
			{
				// Skip files that are already being processed
				numDirs++; continue;
			}
			// BinarySort inserts each snapshot in sorted position, so files are queued in that
			// order.
			BinarySort.addElement( snapShots,
				new SortableFileSnapshot(current) );
		}
		total = numTotal - numDirs;

		for( int i = 0; i < total; i++ )
		{
			SortableFileSnapshot fileSnapShot =
				(SortableFileSnapshot) snapShots.elementAt(i);
			fileNames.addElement( fileSnapShot.getPath() );
			modifiedTimes.addElement( new Long(fileSnapShot.lastModified() ) );
			sizes.addElement( new Long( fileSnapShot.length() ) );
		}
		// Newly listed files are not reported as pending work. They get their first comparison on
		// the next call.
		return partial;
	}

	// ------------------------------------------------------------

	/**
	 * This method finds files for this outbound thread that were
	 * not processed on a previous server run. Records that are not
	 * yet due for a retry are scheduled; the rest are queued for
	 * packaging.
	 */
	private void loadIncompleteRecords( Vector outboundDocuments, Vector modifiedTimes,
		Vector sizes, String receiverId )
	{
		DbRecord record;
		DbTable incompleteFiles;
		Partner partner;
		String companyId = OutboundAgent.getProfile( controller ).getId();

		try
		{
			// Query the incomplete outbound records for this server profile
			incompleteFiles = buildQuery( companyId, receiverId );

			// Records are sorted while loading, so they are queued in sorted order.
			record = incompleteFiles.firstRow();

			Vector rows = new Vector();

			while( record != null )
			{
				// Sort what we load
				BinarySort.addElement( rows, record );
				record = incompleteFiles.nextRow();
			}

			int count = rows.size();
			CopyableFile fileHandle;

			for( int i = 0; i < count; i++ )
			{
				// Attempt to load the file that appears to be bad
				record = (DbRecord) rows.elementAt(i);
				// The file path is field 5893, then the server separator, then field 5891.
				StringBuffer fileBuffer = new StringBuffer( record.getValue(5893) );
				fileBuffer.append( Toolbox.getServerFileSeparator() );
				fileBuffer.append( record.getValue( 5891 ) );
				fileHandle = new CopyableFile( fileBuffer.toString() );

				// Make sure the file exists. If it does not, reset a
				// record that was already finished. Otherwise, save
				// the file name for later use.
				if( !fileHandle.exists() )
				{
					// For a missing file, only records whose status is "100" are reset. Other
					// records are left alone and not queued.
					if( record.getValue(5895).equals("100") )
					{
						record.reset();
					}
				}
				else
				{
					String docId, status;
					partner = CompanyRegistry.findPartnerByAnyId( record.getValue( 5888 ) );
					docId = record.getValue( 5903 );
					status = record.getValue(5895);

					// Check for document ID in 'active' hashtable to make
					// sure it's not already being processed
					if( partner != null
						&& OutboundRegistry.getInstance(partner).isRegistered(docId) )
					{
						if( DebugFlags.isEnabled( DebugFlags.DEBUG_OUTBOUND ) )
						{
							System.out.println( "[debugoutbound] (getIncompleteOutboundTableRecords) "
							+ "skipping " + docId + " because it is already " +
							"registered for outbound processing." );
						}
					}
					else
					{
						// Only records with a known partner and a status other than "100" or "0"
						// go through the retry timing check; all others are queued immediately.
						if( partner != null && !status.equals("100") && !status.equals("0") )
						{
							// Records with code 2 in field 5896 are not retried
							if( record.getInt(5896) == Integer.parseInt("2") )
								continue;

							long lastAttempt = record.getLong( 5905 );
							long currentTime = System.currentTimeMillis();

							// The record's own settings override the partner's
							long retryInterval = partner.getPollTime();
							if( record.getInt(5917) > 0 )
								retryInterval = record.getInt( 5917 ) * 60 * 1000L;
							int retryLimit = partner.getRetryLimit();
							if( record.getInt(5918) > 0 )
								retryLimit = record.getInt( 5918 );

							long elapsed = currentTime - lastAttempt;
							// Example: a 3,600,000 ms interval with 600,000 elapsed schedules the
							// record in 3,000,000 ms. With lastAttempt 0 the delay goes negative
							// and is clamped to 0. Scheduled records are not added to the lists.
							if( (elapsed < retryInterval) || (lastAttempt == 0) )
							{
								// Not due yet: schedule a retry for the
								// rest of the interval
								RetryDocument retryDoc = DatabaseLoader.buildRetryDocument( record );
								long delay = retryInterval - elapsed;
								if( delay < 0 )
									delay = 0;
								RetryRequest request = new RetryRequest( OutboundAgent.getProfile( controller ),
									retryDoc, delay, retryLimit );
								CompanyRegistry.retryScheduler.schedule( request );
								continue;
							}
						}

						// Uses the same key string as the list entry, so startDocument can find
						// the record.
						pendingRecords.put( fileHandle.toString(), record );

						outboundDocuments.addElement( fileHandle.toString() );
						modifiedTimes.addElement( new Long(fileHandle.lastModified()) );
						sizes.addElement( new Long(fileHandle.length()) );
					}
				}
			}

			rows.removeAllElements();
			rows = null;
		}
		catch( Exception ex )
		{
			// An exception stops loading the remaining records, and collectDocuments still clears
			// needsReload.
			EventLogger.logEvent( OutboundAgent.getProfile( controller ), null, EventConstants.SOURCE_SERVER,
				"OutboundAgent", "loadVectorsForIncompleteOutboundDocuments",
				EventConstants.EVENT_UNABLE_TO_PROCESS_INCOMPLETE_OUTBOUND, 7023,
				EventConstants.resBundle.getString( "CONTROLLER_DISPLAY_INCOMPLETE_OUTBOUND_ERROR" ), null, ex, true );
		}
	}

	// ------------------------------------------------------------

	/**
	 * Indicate a file should only be used once. Once the agent is
	 * done processing it, the file should be forgotten from the
	 * hashtable used to keep track of what is currently processed.
	 */
	private void forgetFile( String fileName )
	{
		// The key is the bare file name, the same key collectDocuments stores.
		processedFiles.remove( fileName );
	}

	// ------------------------------------------------------------

	/**
	 * Start processing a single document, using this object's
	 * main parameters for the file, waiting for a free worker if
	 * the maximum thread count has been reached
	 */
	protected void startDocument( CopyableFile currentFile, String path,
		String receiverId, String receiverCert )
	{
		int i, totalActiveThreads = 0;

		// Wait until any thread can be started if the
		// current number is a max
		synchronized( this )
		{
			// The limit is re-read each round, so a change to maxConcurrent takes effect while
			// waiting.
			totalActiveThreads = maxConcurrent;
		}

		while( activeCount >= totalActiveThreads )
		{
			// The loop walks backwards so removals do not shift entries it has not visited yet.
			for( i = activeThreads.size() - 1; i >= 0; i-- )
			{
				OutboundWorker packager;
				packager = (OutboundWorker) activeThreads.elementAt(i);
				if( !packager.isActive() )
				{
					activeThreads.removeElementAt( i );
					activeCount--;
				}
			}
			try {
				Thread.sleep( 10 );
			} catch( InterruptedException intEx ) {}
			// On stop, no worker is started. The caller has already removed the file from its
			// lists and marked its name as processed.
			if( isStopRequested() )
				return;
			synchronized( this )
			{
				totalActiveThreads = maxConcurrent;
			}
		}

		// If the user has just requested a shutdown, the
		// outbound agent is no longer busy
		if( isStopRequested() )
			return;

		// Now that we have a free thread, start one up!
		if( activeCount < totalActiveThreads )
		{
			// findFreeSlot runs inside createWorker before the new worker is added to
			// activeThreads.
			activeCount++;

			// Each worker takes a free work slot number when it is created
			OutboundWorker packager = createWorker( currentFile, path, receiverId, receiverCert,
				(DbRecord) pendingRecords.get(currentFile.toString()) );

			// Don't need this any longer
			pendingRecords.remove( currentFile.toString() );

			packager.start();
			activeThreads.addElement( packager );
		}
	}

	// ------------------------------------------------------------

	/**
	 * Lets other classes ask a thread to forget a processed file.
	 */
	static void forgetProcessedFile( BaseOutboundThread thread, String fileName )
	{
		// Gives callers outside this class a way to remove a file name from a thread's processed
		// set.
		thread.forgetFile( fileName );
	}
}
