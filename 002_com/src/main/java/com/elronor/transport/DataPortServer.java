package com.elronor.transport;

import com.elronor.cybervan.helper.Toolbox;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * DataPortServer listens on a port for an inbound connection received during
 * the ftp PORT command. The thread scheduler runs the run method.
 */
public class DataPortServer extends DataPortServerBase {

	private Socket __socket;

	/**
	 * Overriding the run method of Thread and handling the inbound connection
	 * in a separate thread.
	 */
	@Override
    public void run() {
		// Thread start
		__bRunning = true;
		try {
			// Listen on a random port. Set accept timeout (not too long so we
			// can
			// monitor the need to stop).
			while (__bRunning) {
				try {
					// Port 0 lets the system choose a free port, and the backlog of 1 fits the
					// single data connection expected. A new server socket is made only when the
					// previous one was closed, so getPortAddress reports the latest one.
					if (__serversocket == null || __serversocket.isClosed()) {
					__serversocket = new ServerSocket(0, 1);
					// The 30-second accept timeout lets the loop notice shutdown.
					__serversocket.setSoTimeout(30000); // Enable
					// accept()
					// timeout
					// (1/2
					// minute)
					}
					__socket = __serversocket.accept();
					__serversocket.close();
				} catch (InterruptedIOException e1) {
					// This fires whenever the accept() method times out. Just
					// continue looping.
				}
			}
		} catch (IOException e) {
			Toolbox.printStackTraceIfDebugMode(e);
		}

		try {
			// Closes the last server socket made by the loop.
			__serversocket.close();
		} catch (Exception e2) {
			Toolbox.printStackTraceIfDebugMode(e2);
		}
		__bRunning = false;
	}

	/**
	 * Waits up to nTimeout milliseconds for an inbound data socket. If no data
	 * socket is received during that time, it returns null.
	 */
	public Socket waitForConnection(int nTimeout) throws IOException {
		long nStart = System.currentTimeMillis();
		long nCurrentTime = nStart;
		Socket socket = null;

		// Returns null if nothing arrives within nTimeout ms. Clearing the field hands each socket
		// out only once.
		while (nCurrentTime < nStart + nTimeout) {
			if (__socket != null) {
				socket = __socket;
				__socket = null;
				return socket;
			}
			nCurrentTime = System.currentTimeMillis();
			Thread.yield();
		}
		return socket;
	}
}
