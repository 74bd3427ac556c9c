package com.elronor.cybervan.util;

/**
 * Debug flags that can be enabled from command line arguments.
 */
public class DebugFlags {
	/**
	 * All bits are set, so isEnabled returns true for any non-zero flag once this is enabled.
	 */
	public static final int DEBUG_ALL = -1;
	/**
	 * Bits 0 and 1. No parseArgs option sets them except -debugall.
	 */
	public static final int DEBUG_LEVEL_1 = 1;
	public static final int DEBUG_LEVEL_2 = 2;
	public static final int DEBUG_CONNECTION_RETRY = 1 << 2;
	public static final int DEBUG_SQL = 1 << 3;
	public static final int DEBUG_ACK = 1 << 4;
	public static final int DEBUG_INTEGRATION = 1 << 5;
	public static final int DEBUG_LAF = 1 << 6;
	public static final int DEBUG_XML = 1 << 7;
	/**
	 * These two share bit 8, so enabling either one makes both test as enabled.
	 */
	public static final int DEBUG_HTTP = 1 << 8;
	public static final int DEBUG_TRANSPORT = 1 << 8;
	public static final int DEBUG_CERTS = 1 << 9;
	public static final int DEBUG_ACTIVATOR = 1 << 10;
	public static final int DEBUG_OUTBOUND = 1 << 11;
	public static final int DEBUG_CERT_UPDATE = 1 << 12;
	public static final int DEBUG_INBOUND = 1 << 13;
	public static final int DEBUG_SSL = 1 << 14;
	public static final int DEBUG_MEM = 1 << 15;
	public static final int DEBUG_API = 1 << 17;
	public static final int DEBUG_MCD = 1 << 18;
	public static final int DEBUG_EVENT_JAR = 1 << 19;
	public static final int DEBUG_THREADS = 1 << 20;	
	
	/**
	 * A single process-wide mask. parseArgs replaces it; enableFlag only adds bits.
	 */
	private static int enabledFlags = 0;
	
	/**
	 * Set a specific debug flag.
	 * @param flag a debug flag (any of the flags listed in this class or'd together).
	 */
	public static void enableFlag(int flag) {
		
	  enabledFlags |= flag;
	}
	
	/**
	 * Check whether any of the given debug flags is enabled.
	 * @param flag any of the flags listed in this class or'd together.
	 * @return <code>true</code> if at least one of the flags is enabled.
	 */
	public static boolean isEnabled(int flag) {
		
		// Any overlap counts. For example, isEnabled(DEBUG_SQL | DEBUG_XML) is true if either one
		// is on. A flag of 0 is always false.
		if ((flag & enabledFlags) != 0) { return true; }
		else { return false; }
	}
	
	/**
	 * Get all enabled debug flags.
	 * @see #isEnabled(int) */
	public static int getEnabledFlags() {
		
		return enabledFlags;
	}
	
	/**
	 * Parse array of string arguments.  Used by main methods.
	 */
	public static void parseArgs(String[] args) {
		
		// Reset first, so each call replaces the previous set instead of adding to it.
		enabledFlags = 0;
		
		if (args != null && args.length > 0) {
		
			for (int i = 0; i < args.length; i++) {
				
				// Matching ignores case, and unknown arguments are skipped. Several options can be
				// combined, and their bits are ORed.
				if ("-debugall".equalsIgnoreCase(args[i])) { enableFlag(DEBUG_ALL); }
				else if ("-debugsql".equalsIgnoreCase(args[i])) { enableFlag(DEBUG_SQL); }
				else if ("-debugconnectionretry".equalsIgnoreCase(args[i])) { enableFlag(DEBUG_CONNECTION_RETRY); }
				else if ("-debugintegration".equalsIgnoreCase(args[i])) { enableFlag(DEBUG_INTEGRATION); }
				else if ("-debuglaf".equalsIgnoreCase(args[i])) { enableFlag(DEBUG_LAF); }
				else if ("-debugxml".equalsIgnoreCase(args[i])) { enableFlag(DEBUG_XML); }
				else if ("-debugack".equalsIgnoreCase(args[i])) { enableFlag(DEBUG_ACK); }
				else if ("-debughttp".equalsIgnoreCase(args[i])) { enableFlag(DEBUG_HTTP); }
				else if ("-debugtransport".equalsIgnoreCase(args[i])) { enableFlag(DEBUG_HTTP); }
				else if ("-debugcerts".equalsIgnoreCase(args[i])) { enableFlag(DEBUG_CERTS); }
				else if ("-debugactivator".equalsIgnoreCase(args[i])) { enableFlag(DEBUG_ACTIVATOR); }
				else if ("-debugoutbound".equalsIgnoreCase(args[i])) { enableFlag(DEBUG_OUTBOUND); }
				else if ("-debugcertupdate".equalsIgnoreCase(args[i])) { enableFlag(DEBUG_CERT_UPDATE); }
				else if ("-debuginbound".equalsIgnoreCase(args[i])) { enableFlag(DEBUG_INBOUND); }
				else if ("-debugssl".equalsIgnoreCase(args[i])) { enableFlag(DEBUG_SSL); }
				else if ("-debugmem".equalsIgnoreCase(args[i])) { enableFlag(DEBUG_MEM); }
				else if ("-debugapi".equalsIgnoreCase(args[i])) { enableFlag(DEBUG_API); }
				else if ("-debugmcd".equalsIgnoreCase(args[i])) { enableFlag(DEBUG_MCD); }
				else if ("-debugeventjar".equalsIgnoreCase(args[i])) { enableFlag(DEBUG_EVENT_JAR); }
				else if ("-debugthreads".equalsIgnoreCase(args[i])) { enableFlag(DEBUG_THREADS); }
			}
		}
	}
}
