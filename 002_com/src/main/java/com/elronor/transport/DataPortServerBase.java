package com.elronor.transport;

import com.elronor.cybervan.helper.Toolbox;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Abstract DataPortServerBase which is the superclass for all other
 * DataPortServers
 */
public abstract class DataPortServerBase extends Thread {

	protected ServerSocket __serversocket;
	protected volatile boolean __bRunning;

	public abstract void run();

	/**
	 * Get the port number and address from the local system so that they may be
	 * passed in a ftp "PORT" (data port command) statement.
	 */
	public String getPortAddress() {
		// run must already have created __serversocket.
		int nPort = __serversocket.getLocalPort();

		byte[] a1b1 = null;

		try {
			a1b1 = InetAddress.getLocalHost().getAddress();
		} catch (Exception e2) {
			Toolbox.printStackTraceIfDebugMode(e2);
		}

		String myAddress = "";

		// & 0xff maps a signed byte to 0 to 255, so byte -64 becomes 192.
		for (int y = 0; y < a1b1.length; y++)
			myAddress = myAddress + ((a1b1[y]) & 0xff) + ",";
		// The port is sent as two bytes, high byte first: 5001 gives 19,137, since 19*256+137 =
		// 5001.
		myAddress = myAddress + ((nPort >>> 8) & 0xff) + ",";
		myAddress = myAddress + (nPort & 0xff);
		return myAddress;
	}

	/**
	 * Shutdown the dataportserver. Stops listening on a dataport.
	 */
	public void shutdown() {
		// run notices this at the next accept timeout, up to 30 seconds later.
		__bRunning = false;
	}

	/**
	 * Wait for a data socket connection back from the ftp server.
	 */
	public abstract Socket waitForConnection(int nTimeout) throws IOException;

}
