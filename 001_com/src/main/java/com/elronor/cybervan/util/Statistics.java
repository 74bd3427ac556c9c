/*
 * Holds process-wide statistics in static fields: ten int counters that callers raise through
 * synchronized increment methods and read through plain getters, and two name-to-int tables whose
 * values can be summed. resetCounters zeroes nine of the counters and leaves the event count
 * running. The class also keeps a start time, a trace flag flipped in place and a shared date
 * formatter.
 */
package com.elronor.cybervan.util;

import com.elronor.I18n.ORMLib;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Process-wide counters and named values.
 */
public final class Statistics {
	
	private static String version = "4.2";
	/**
	 * Captured when the class is first initialized, which is its first use rather than necessarily
	 * when the process started.
	 */
	private static long startTime = System.currentTimeMillis();
	private static boolean traceEnabled = false;
	/**
	 * The pattern text is loaded from ORMLib once, at class initialization. Because
	 * SimpleDateFormat keeps mutable state and is not thread-safe, formatDate locks on this one
	 * instance around each format call.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat(ORMLib.getText("cyc_id_1_436"));
	private static int requestCount;
	private static int responseCount;
	private static int errorCount;
	private static int retryCount;
	private static int sendCount;
	private static int receiveCount;
	private static int connectCount;
	private static int disconnectCount;
	private static int messageCount;
	private static int eventCount;
	/**
	 * Maps each name to an Integer. Putting the same key again replaces its value, so every name
	 * adds just its latest value to sumIntValues. Hashtable throws NullPointerException for a null
	 * key.
	 */
	private static Hashtable intValuesByName = new Hashtable();
	private static Hashtable secondaryValuesByName = new Hashtable();
	
	public static long getStartTime() { return startTime; }
	public static String getVersion() { return version; }

	// The event count is not reset here.
	public static synchronized void resetCounters() {
		
		requestCount = 0;
		responseCount = 0;
		errorCount = 0;
		retryCount = 0;
		sendCount = 0;
		receiveCount = 0;
		connectCount = 0;
		disconnectCount = 0;
		messageCount = 0;
	}
	
	public static synchronized void putIntValue(String key, int value) {
		
		intValuesByName.put(key, new Integer(value));
	}
	
	public static synchronized void putSecondaryValue(String key, int value) {
		
		secondaryValuesByName.put(key, new Integer(value));
	}
	
	public static synchronized void incrementEventCount() { eventCount++; }
	public static synchronized void incrementMessageCount() { messageCount++; }	
	public static synchronized void incrementResponseCount() { responseCount++; }
	public static synchronized void incrementErrorCount() { errorCount++; }
	public static synchronized void incrementRequestCount() { requestCount++; }
	public static synchronized void incrementRetryCount() { retryCount++; }
	public static synchronized void incrementSendCount() { sendCount++; }	
	public static synchronized void incrementReceiveCount() { receiveCount++; }	
	public static synchronized void incrementConnectCount() { connectCount++; }	
	public static synchronized void incrementDisconnectCount() { disconnectCount++; }	
	
	public static int getMessageCount() { return messageCount; }	
	public static int getResponseCount() { return responseCount; }
	public static int getErrorCount() { return errorCount; }
	public static int getRequestCount() { return requestCount; }
	public static int getRetryCount() { return retryCount; }
	public static int getSendCount() { return sendCount; }	
	public static int getReceiveCount() { return receiveCount; }	
	public static int getConnectCount() { return connectCount; }	
	public static int getDisconnectCount() { return disconnectCount; }	
	
	public static boolean isTraceEnabled() { return traceEnabled; }
	public static void toggleTrace() { traceEnabled = !traceEnabled; }
	
	public static String formatDate(Date date) { synchronized (dateFormat) { return dateFormat.format(date); } }
	
	/**
	 * Multiplies by 256, so 5 gives 1280. The top eight bits are dropped, so large inputs can
	 * change sign or become zero.
	 */
	public static int shiftLeftBy8(int value) { return value << 8; }

	public static int getEventCount() { return eventCount; }

	/**
	 * Walks the table's current values through Hashtable.elements(). An empty table gives 0, and a
	 * total past Integer.MAX_VALUE wraps negative.
	 */
	public static int sumIntValues() {
		
		Enumeration values = intValuesByName.elements();
		int total = 0;
		
		while (values.hasMoreElements()) {
			
			total += ((Integer) values.nextElement()).intValue();
		}
		
		return total;
	}
	
	/**
	 * Same summation as sumIntValues, but over the secondary table filled by putSecondaryValue.
	 */
	public static int sumSecondaryValues() {
		
		Enumeration values = secondaryValuesByName.elements();
		int total = 0;
		
		while (values.hasMoreElements()) {
			
			total += ((Integer) values.nextElement()).intValue();
		}
		
		return total;
	}
}
