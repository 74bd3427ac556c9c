/*
 * Holds the host, port, socket and buffered streams shared by socket-based transports. connect
 * opens a new socket and tunes it. Subclasses must supply receiveBytes with their own framing; by
 * default, messages are sent as raw encodings and parsed from what receiveBytes returns. setInput
 * and setOutput attach streams without a socket, and closeStreams leaves those open because it
 * returns early when there is no socket.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.pkix.PkiBody2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

abstract class SocketTransport implements Transport2 {
	/**
	 * Static, so it is shared by every instance: 180000 ms read timeout, and 180 s linger once
	 * divided by 1000.
	 */
	protected static int timeout = 3 * 60 * 1000; // time is in millisecs
	protected Socket socket;
	protected BufferedInputStream input;
	protected BufferedOutputStream output;
	protected String host;
	protected int port;
	protected String remoteAddress;

	protected SocketTransport(String host, int port) {
		this.host = host;
		this.port = port;
	}

    protected SocketTransport() {}

	public void setContext(ProtocolContext environment) {
		// Only a PkiAddress context is accepted; any other kind is rejected.
		if (environment instanceof PkiAddress) {
			this.host = ((PkiAddress)environment).getHost();
			this.port = ((PkiAddress)environment).getPort();
		} else {
			throw new IllegalArgumentException("Unsupported CA transport parameters: " + environment.getClass().getName());
		}
	}

	public void connect() throws IOException {
		// Closing first means a reconnect does not keep the previous socket open.
		close(); // close any existing connection

		openSocket();
		socket.setTcpNoDelay(true);
		socket.setSoTimeout(timeout);
		socket.setSoLinger(true, timeout / 1000);
		// Recorded so getName reports the numeric peer address after connect.
		remoteAddress = socket.getInetAddress().getHostAddress();
	}

	public void close() {
		closeStreams();
	}

	public void sendBytes(byte[] raw) throws IOException {
		output.write(raw, 0, raw.length);
		output.flush();
	}

	public abstract byte[] receiveBytes() throws IOException;

	public String getName() {
		if (remoteAddress == null) {
			return host;
		} else {
			return remoteAddress;
		}
	}

	public void setInput(InputStream in) {
		input = new BufferedInputStream(in);
	}

	public void setOutput(OutputStream out) {
		output = new BufferedOutputStream(out);
	}

	public void sendMessage(PkiBody2 pkiBody) throws IOException, Asn1Exception {
		sendBytes(pkiBody.getEncoded());
	}

	public PkiBody2 receiveMessage() throws IOException, Asn1Exception {
		return new PkiBody2(receiveBytes());
	}

	protected void closeStreams() {
		// Without a socket there is nothing to close, and streams set by setInput or setOutput
		// stay open.
		if (socket == null) {
			return;
		}

		try {
			socket.close();
			input.close();
			output.close();
		} catch (IOException ex) {
		}

	}

	protected Socket openSocket() throws UnknownHostException, IOException {
		socket = new Socket(host, port);
		input = new BufferedInputStream(socket.getInputStream());
		output = new BufferedOutputStream(socket.getOutputStream());

		return socket;
	}
}
