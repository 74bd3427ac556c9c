/*
 * Abstract base for CA transports over a plain TCP socket to a configured host and port. configure
 * copies the host and port from a SecureSession, connect drops any earlier socket before opening a
 * new one with buffered streams and timeouts, and the subclass supplies receiveBytes. sendMessage
 * and receiveMessage convert between PkiMessage and the raw bytes that travel over the streams.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.pkix.PkiMessage;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.UnknownHostException;

/**
 * Base class for simple socket transports.
 */
abstract class SocketTransport
  implements CaTransport {

  /**
   * Shared by all instances: 180000 ms is three minutes, used both as the read timeout and,
   * divided by 1000, as the linger time in seconds.
   */
  protected static int TIMEOUT_MILLIS = 180000;

  protected Socket socket;
  protected BufferedInputStream input;
  protected BufferedOutputStream output;
  protected String host;
  protected int port;
  protected String address;

  protected SocketTransport() {
  }

  protected SocketTransport(String host, int port) {
    this.host = host;
    this.port = port;
  }

  public void configure(CaTransportConfig profile) {
    // Other config types are rejected before host or port change, so a failed call leaves the
    // previous target untouched.
    if (!(profile instanceof SecureSession)) {
      throw new IllegalArgumentException
        ("Unsupported CA transport parameters: " + profile.getClass().getName());
    }
    this.host = ((SecureSession)profile).getHost();
    this.port = ((SecureSession)profile).getPort();
  }

  public void connect()
    throws IOException {
    // Closing first means a second connect replaces the old socket instead of leaving it open.
    disconnect();
    openSocket();
    socket.setTcpNoDelay(true);
    socket.setSoTimeout(TIMEOUT_MILLIS);
    // Linger takes seconds, so 180000 / 1000 = 180; close may block up to that long while unsent
    // data drains.
    socket.setSoLinger(true, TIMEOUT_MILLIS / 1000);
    // Once set, getHost reports this resolved address instead of the configured host name.
    address = socket.getInetAddress().getHostAddress();
  }

  public void disconnect() {
    closeSocket();
  }

  public void sendBytes(byte[] message) throws IOException {
    output.write(message, 0, message.length);
    // The stream is buffered, so without this flush the message could sit unsent while the caller
    // waits for a reply.
    output.flush();
  }

  public abstract byte[] receiveBytes() throws IOException;

  public String getHost() {
    return (address == null) ? host : address;
  }

  public void setInput(InputStream input) {
    this.input = new BufferedInputStream(input);
  }

  public void setOutput(OutputStream output) {
    this.output = new BufferedOutputStream(output);
  }

  public void sendMessage(PkiMessage msg)
    throws IOException, Asn1Exception {
    sendBytes(msg.getEncoded());
  }

  public PkiMessage receiveMessage()
    throws IOException, Asn1Exception {
    return new PkiMessage(receiveBytes());
  }

  protected void closeSocket() {
    // Before the first connect there is nothing to close.
    if (socket == null) {
      return;
    }

    try {
      socket.close();
      input.close();
      output.close();
    } catch (IOException ioe) {
      // ignore it
    }
  }

  protected Socket openSocket()
    throws UnknownHostException, IOException {
    socket = new Socket(host, port);
    input = new BufferedInputStream(socket.getInputStream());
    output = new BufferedOutputStream(socket.getOutputStream());
    return socket;
  }
}
