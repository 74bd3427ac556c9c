package com.elronor.cybervan.util;

import com.elronor.I18n.ORMLib;

import java.text.SimpleDateFormat;
import java.util.Date;

/** Server statistics counters.
 */
public final class ServerStats
{
	/** Version string. */
	private static String version = "4.1";

	/** The time that this JVM was started. */
	private static long startTime = System.currentTimeMillis();

	/** Current state of stats display toggle. */
	private static boolean toggled = false;

	/** Date format used to display start time in the log file. */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(ORMLib.getText("cyc_id_1_436"));

	/** Thread Count.  Number of threads launched. */
	private static int threadCount = 0;
	/** Request Count.  Number of requests processed. */
	private static int requestCount = 0;
	/** Error Count.  Number of errors. */
	private static int errorCount = 0;
	/** Query Count.  Number of queries processed. */
	private static int queryCount = 0;
	/** Commit Count.  Number of commits processed. */
	private static int commitCount = 0;
	/** Rollback Count.  Number of rollbacks processed. */
	private static int rollbackCount = 0;
	/** Event Count.  Number of events processed. */
	private static int eventCount = 0;
	/** Message Count.  Number of messages processed. */
	private static int messageCount = 0;
	/** Document Count.  Number of documents processed. */
	private static int documentCount = 0;

	/** Get the time that this JVM was started.  Used to display
	 * uptime.  Not synchronized because once it is set it is read-only.
	 * @return long start time.
	 */
	public static long getStartTime()
	{
		// The value is taken when this class is first initialised.
		return startTime;
	}

	/** Get the version string.
	 * @return String version.
	 */
	public static String getVersion()
	{
		return version;
	}

	/** Initializes current counters to zero.
	 */
	public synchronized static void resetCounters()
	{
		// Clears only the counters; start time, version and toggle state are kept. It holds the
		// same class lock as the increments, so a reset cannot interleave with an increment.
		threadCount = 0;
		requestCount = 0;
		errorCount = 0;
		queryCount = 0;
		commitCount = 0;
		rollbackCount = 0;
		eventCount = 0;
		messageCount = 0;
		documentCount = 0;
	}

	/** Synchronize the addition of performance stats over multiple
	 * threads.
	 */
	public synchronized static void incrementDocumentCount() { documentCount++; }
	/**
	 * Each increment holds the class lock because ++ reads and then writes the field. An int
	 * counter wraps to a negative value after 2147483647.
	 */
	public synchronized static void incrementRequestCount() { requestCount++; }
	public synchronized static void incrementErrorCount() { errorCount++; }
	public synchronized static void incrementThreadCount() { threadCount++; }
	public synchronized static void incrementQueryCount() { queryCount++; }
	public synchronized static void incrementCommitCount() { commitCount++; }
	public synchronized static void incrementRollbackCount() { rollbackCount++; }
	public synchronized static void incrementEventCount() { eventCount++; }
	public synchronized static void incrementMessageCount() { messageCount++; }

	/** Several methods merely providing access to the performance stats.  These
	 * are not synchronized.
	 */
	public static int getDocumentCount() { return documentCount; }
	/**
	 * These reads do not take the lock, so a caller may not see the latest increment made on
	 * another thread.
	 */
	public static int getRequestCount() { return requestCount; }
	public static int getErrorCount() { return errorCount; }
	public static int getThreadCount() { return threadCount; }
	public static int getQueryCount() { return queryCount; }
	public static int getCommitCount() { return commitCount; }
	public static int getRollbackCount() { return rollbackCount; }
	public static int getEventCount() { return eventCount; }
	public static int getMessageCount() { return messageCount; }

	public static boolean isToggled() { return toggled; }
	public static void toggle() { toggled = !toggled; }

	/** Format a date value (for the log file) using the start time date format.
	 * The format method is not thread safe, so access is synchronized.
	 * @param date Date to format.
	 * @return String formatted date value.
	 */
	public static String formatDate(Date date)
	{
		// The lock is on the shared format object itself, so any other use of dateFormat must lock
		// the same object.
		synchronized (dateFormat)
		{
			return dateFormat.format(date);
		}

	}

	/** Utility method used to multiply an integer value by 256.
	 * @param value integer value to multiply by 256.
	 * @return result of value * 256.
	 */
	public static int multiplyBy256(int value)
	{
		// A shift left by 8: 3 gives 768 and -2 gives -512. Values above 8388607 overflow, because
		// the high bits are lost.
		return (value << 8);
	}
}
