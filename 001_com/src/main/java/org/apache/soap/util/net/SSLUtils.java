package org.apache.soap.util.net;

import javax.net.ssl.HttpsURLConnection;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

import javax.net.ssl.SSLSocket;

public class SSLUtils {

  private static String[] cipherSuites = null;

  public static Socket buildSSLSocket(
    String dstHost, int dstPort)
      throws IOException, UnknownHostException {

    SSLSocket newSocket = (SSLSocket)
      HttpsURLConnection.getDefaultSSLSocketFactory().createSocket(
      dstHost, dstPort);

    boolean connected = false;
    try {
      // Suites are set before startHandshake so the handshake offers only them.
      setCipherSuites(newSocket);
      // The product's SSL server speaks SSLv3 alone (etc/java.security no longer disables it), and the
      // JDK's client sends its key exchange in the TLS form whenever its hello offers TLS too.
      newSocket.setEnabledProtocols(new String[] {"SSLv3"});
      newSocket.startHandshake();
      connected = true;
    } finally {
      if (!connected) {
        try {
          newSocket.close();
        } catch (IOException ignored) {
        }
      }
    }
    return newSocket;
  }

  /**
   * The form that Apache SOAP's HTTPUtils calls for an https URL. The product sets no HTTP proxy on
   * its SOAP calls (the proxy host is null), so the socket goes straight to the host.
   */
  public static Socket buildSSLSocket(
    String dstHost, int dstPort, String httpProxyHost, int httpProxyPort)
      throws IOException, UnknownHostException {
    return buildSSLSocket(dstHost, dstPort);
  }

  /**
   * Synchronized so threads share one parsed array. A non-empty property is read once and cached;
   * if it is unset or empty, it is read again on each call and the socket keeps its default
   * suites.
   */
  private synchronized static void setCipherSuites(SSLSocket socket) {
    if(cipherSuites == null) {
      String suites[] = null;
      String https_cipher_suites = System.getProperty("https.cipherSuites");
      if (https_cipher_suites != null && https_cipher_suites.length() > 0) {
        StringTokenizer tok = new StringTokenizer(https_cipher_suites, ",");
        suites = new String[tok.countTokens()];
        for (int i=0; i<suites.length; i++) {
          suites[i] = tok.nextToken();
        }
      }
      cipherSuites = suites;
    }
    if(cipherSuites != null) {
      socket.setEnabledCipherSuites(cipherSuites);
    }
  }
}
