/*
 * Runs two SMTPListener threads on separate ports, one given no certificate or key and one given
 * the stored certificates and key, then keeps its own thread alive until shut down. run and stop
 * both take the class-wide LOCK. A stop that arrives first makes run return without starting
 * anything, and a later stop stops whatever listeners exist. If creating or starting either
 * listener throws, run logs event 7038 with the port involved and ends.
 */
package com.elronor.transport;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.util.VirtualData;

import java.util.Hashtable;

public final class SMTPServer
implements
		Runnable,
		EventConstants
{ 
	
	/**
	 * volatile so that run's polling loop sees the value stop sets from another thread.
	 */
	private volatile boolean __shutDown = false;
	private Hashtable __hDirs = null;
    private long __maxFileSize = 0;
	private VirtualData[] __encodedCerts = null;
	private VirtualData   __encodedKey   = null;
    private int port;
    private int sslPort;
    /**
     * Index 0 holds the listener without certificates on port, and index 1 holds the one with
     * certificates on sslPort.
     */
    private SMTPListener[] __listeners = new SMTPListener[2];
	private long __timeout;
	/**
	 * Static, so run and stop calls on every SMTPServer instance in the process exclude one
	 * another, not only calls on one object.
	 */
	private static final Object LOCK = new Object();

	public SMTPServer(Hashtable directories, long maxFileSize, VirtualData[] encodedCerts, VirtualData encodedKey, int port, int sslPort, long timeout) 
	throws Exception 
	{
        __hDirs = directories;
        __maxFileSize = maxFileSize;
 		__encodedCerts=encodedCerts;
 		__encodedKey=encodedKey;
		__timeout = timeout;
		this.port = port;
		this.sslPort = sslPort;

		if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL)) {
            System.out.println("[debugall] " + "SMTPServer.constructed for " + this);
        }
 	}
	
	/**
	 * Starts the plain and SSL SMTP listeners
	 */
   public void run()
	{
		int _port = 0;
		try {
			synchronized (LOCK) {			
				if (__shutDown) return;
				if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL)) {
				    System.out.println("[debugall] " + "SMTPServer.run entered for " + this);
					System.out.println("Listeners = " + __listeners[0] + " " + __listeners[1]);
				}
				// _port tracks which listener is being built, so the logged event names the port
				// that failed; if the first listener starts and the second throws, it reports
				// sslPort.
				_port = port;
				__listeners[0] = new SMTPListener(__hDirs, null, null, port, __maxFileSize, __timeout);
				(new Thread(__listeners[0])).start();

				_port = sslPort;
				__listeners[1] = new SMTPListener(__hDirs, __encodedCerts, __encodedKey,sslPort, __maxFileSize, __timeout);
				(new Thread(__listeners[1])).start();
			}
		} 
		catch(Exception e) 
		{ 
            // event 7038: a listening port could not be opened
            EventLogger.logEvent(null, null, 
                                        SOURCE_TRANSPORT, 
                                        "SMTPServer", 
                                        "run",
                                        "Port = " + _port,
                                        7038,
                                        "Verify that the port is not in use and is available to your application",
                                        null, e, true);
			// Lets the wait loop below exit at once instead of polling.
			__shutDown = true;
		}
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL)) {
		    System.out.println("[debugall] " + "SMTPServer.run initialized for " + this);
		}
		
		// Polls every 2000 ms, so run returns up to about two seconds after stop sets the flag.
		while (!__shutDown) {
			try {
				Thread.sleep(2000);
			} catch (Exception e) { Toolbox.printStackTraceIfDebugMode(e); }
		}
	}
	/**
	 * Stops the SMTP listeners
	 */
	public void stop() 
	{
		synchronized (LOCK) {
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL)) {
			    System.out.println("[debugall] " + "SMTPServer.stop entered for " + this);
			}
			
			if (__listeners[0] != null) {
				__listeners[0].stop();
				__listeners[0] = null;
			}
			if (__listeners[1] != null) {
				__listeners[1].stop();
				__listeners[1] = null;
			}
			// Set under the lock, so a run that has not yet taken the lock returns without
			// starting listeners.
			__shutDown = true;
		}
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL)) {
		    System.out.println("[debugall] " + "SMTPServer.stop exited for " + this);
		}
	}
}
