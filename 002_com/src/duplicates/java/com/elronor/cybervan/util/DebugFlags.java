/*
 * Holds a process-wide bit mask of debug categories, each constant being one bit, which
 * command-line switches turn on and other code tests before printing diagnostics. parseDebugArgs
 * maps each recognized switch to enableDebug, which ORs bits into the shared static mask, and
 * isDebugEnabled reports whether a tested flag overlaps it. Bits are only ever added, never
 * cleared, so the order in which categories are enabled does not matter.
 */
package com.elronor.cybervan.util;

/**
 * Debug flags enabled from the command line.
 */
public class DebugFlags
{
	/**
	 * Minus one has all 32 bits set, so once it is enabled every category tests true, including
	 * any value not listed here.
	 */
	public final static int DEBUG_ALL = -1;
	public final static int DEBUG_TEMP = 1;
	public final static int DEBUG_TERRY = 2;
	public final static int DEBUG_MIME = 4;
	public final static int DEBUG_SQL = 8;
	public final static int DEBUG_CACHE = 16;
	public final static int DEBUG_LAF = 64;
	public final static int DEBUG_XML = 128;
	public final static int DEBUG_HTTP = 256;
	public final static int DEBUG_CERTS = 512;
	public final static int DEBUG_ACTIVATOR = 1024;
	public final static int DEBUG_OUTBOUND = 2048;
	public final static int DEBUG_CERT_UPDATE = 4096;
	public final static int DEBUG_INBOUND = 8192;
	public final static int DEBUG_SSL = 16384;
	public final static int DEBUG_MEM = 32768;
	public final static int DEBUG_EDITION = 65536;
	public final static int DEBUG_API = 131072;
	public final static int DEBUG_MCD = 262144;
	public final static int DEBUG_EVENT_JAR = 524288;
	public final static int DEBUG_THREADS = 1048576;

	/**
	 * Static mask shared by every caller; it starts with no categories enabled.
	 */
	private static int debugMask = 0x00000000;

	public static void enableDebug(int flag)
	{
		// OR keeps earlier bits, so repeated or overlapping flags are harmless; for example
		// DEBUG_SQL then DEBUG_HTTP gives 8 | 256 = 264.
		debugMask |= flag;
	}

	public static boolean isDebugEnabled(int flag)
	{
		// True if any bit of flag is in the mask. With mask 264, DEBUG_SQL gives 264 & 8 = 8,
		// which is true, while DEBUG_XML gives 264 & 128 = 0, which is false; a flag of 0 is
		// always false.
		if ((flag & debugMask) != 0x00000000)
		{
			return true;
		}
		return false;
	}

	public static void parseDebugArgs(String[] args)
	{
		// First check for debug options.
		if (args != null && args.length > 0)
		{
			// Every argument is scanned, so several switches can be combined in any order.
			// Matching ignores case but needs the whole argument, and unrecognized arguments are
			// skipped silently; a null or empty array enables nothing.
			for (int i = 0; i < args.length; i++)
			{
				if ("-debugall".equalsIgnoreCase(args[i]) == true)
				{
					enableDebug(DEBUG_ALL);
				}
				else if ("-debugtemp".equalsIgnoreCase(args[i]) == true)
				{
					enableDebug(DEBUG_TEMP);
				}
				else if ("-debugterry".equalsIgnoreCase(args[i]) == true)
				{
					enableDebug(DEBUG_TERRY);
				}
				else if ("-debugmime".equalsIgnoreCase(args[i]) == true)
				{
					enableDebug(DEBUG_MIME);
				}
				else if ("-debugsql".equalsIgnoreCase(args[i]) == true)
				{
					enableDebug(DEBUG_SQL);
				}
				else if ("-debugcache".equalsIgnoreCase(args[i]) == true)
				{
					enableDebug(DEBUG_CACHE);
				}
				else if ("-debuglaf".equalsIgnoreCase(args[i]) == true)
				{
					enableDebug(DEBUG_LAF);
				}
				else if ("-debugxml".equalsIgnoreCase(args[i]) == true)
				{
					enableDebug(DEBUG_XML);
				}
				else if ("-debughttp".equalsIgnoreCase(args[i]) == true)
				{
					enableDebug(DEBUG_HTTP);
				}
				else if ("-debugcerts".equalsIgnoreCase(args[i]) == true)
				{
					enableDebug(DEBUG_CERTS);
				}
				else if ("-debugactivator".equalsIgnoreCase(args[i]) == true)
				{
					enableDebug(DEBUG_ACTIVATOR);
				}
				else if ("-debugoutbound".equalsIgnoreCase(args[i]) == true)
				{
					enableDebug(DEBUG_OUTBOUND);
				}
				else if ("-debugcertupdate".equalsIgnoreCase(args[i]) == true)
				{
					enableDebug(DEBUG_CERT_UPDATE);
				}
				else if ("-debuginbound".equalsIgnoreCase(args[i]) == true)
				{
					enableDebug(DEBUG_INBOUND);
				}
				else if ("-debugssl".equalsIgnoreCase(args[i]) == true)
				{
					enableDebug(DEBUG_SSL);
				}
				else if ("-debugmem".equalsIgnoreCase(args[i]) == true)
				{
					enableDebug(DEBUG_MEM);
				}
				else if ("-debugedition".equalsIgnoreCase(args[i]) == true)
				{
	    			enableDebug(DEBUG_EDITION);
				}
				else if ("-debugapi".equalsIgnoreCase(args[i]) == true)
				{
	    			enableDebug(DEBUG_API);
				}
				else if ("-debugmcd".equalsIgnoreCase(args[i]) == true)
				{
	    			enableDebug(DEBUG_MCD);
				}
				else if ("-debugeventjar".equalsIgnoreCase(args[i]) == true)
				{
	    			enableDebug(DEBUG_EVENT_JAR);
				}
				else if ("-debugthreads".equalsIgnoreCase(args[i]) == true)
				{
	    			enableDebug(DEBUG_THREADS);
				}
			}
		}
	}

}
