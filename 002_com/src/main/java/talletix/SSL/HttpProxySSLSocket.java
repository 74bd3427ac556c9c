/*
 * Opens a plain TCP connection to an HTTP proxy, asks it with a CONNECT request to open a tunnel
 * to the target host, and then runs the SSL layer over that tunnel. The constructor drives the
 * steps. It builds an authorization header, calls connect(), and may repeat the request with Basic
 * proxy credentials or an S/Key one-time password, depending on the status code returned.
 * connect() opens a new socket each time and reads the reply through readHeaders, readLine and
 * parseStatusCode. Only a 2xx reply installs the buffered input and output streams that
 * initialize() later uses for the handshake.
 */
package talletix.SSL;

import com.elronor.crossworks.util.Base64Util;
import com.elronor.transport.SKey;
import com.elronor.transport.UnableToAuthenticateException;

import talletix.CryptoException;
import talletix.PushbackStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

/**
 * SSL socket tunnelled through an HTTP proxy with a CONNECT request.
 */

public class HttpProxySSLSocket extends SSLSocket {

  String host;
  String proxyHost;
  /**
   * Full header line ending in CRLF, or null when no user is set; connect() appends it to the
   * CONNECT request.
   */
  String proxyAuthHeader;

  int port;
  int proxyPort;
  int authMode;
  /**
   * Status code from the most recent connect(); the constructor's retry decisions read it.
   */
  int statusCode;
  int reserved;

  String user;
  String password;
  /**
   * Header lines of the last proxy reply, status line first; findAuthenticateHeader searches them.
   */
  String[] responseHeaders;
  Socket socket;
  
  /**
   * Sequence number from the S/Key challenge; it stays 0 if the challenge had none or it was not
   * numeric.
   */
  protected int sequence;
  
  String[] proxyResponse = null;

  
  public HttpProxySSLSocket(String host, int port, String proxyHost, int proxyPort) throws UnknownHostException, IOException, CryptoException {
    this(host, port, proxyHost, proxyPort, new SecurityParameters());
  }

  
  public HttpProxySSLSocket(String host, int port, String proxyHost, int proxyPort, SecurityParameters config) throws UnknownHostException, IOException, CryptoException {
    this(host, port, proxyHost, proxyPort, config, 0, null, null);
  }

  
  /**
   * authMode 0 retries with Basic credentials after a 407. authMode 1 answers a 401 or 407
   * challenge with an S/Key password.
   */
  public HttpProxySSLSocket(String host, int port, String proxyHost, int proxyPort, SecurityParameters config, int authMode, String user, String password) 
  throws UnknownHostException, IOException, CryptoException {
    super(config);
    this.host = host;
    this.port = port;
    this.proxyHost = proxyHost;
    this.proxyPort = proxyPort;
    this.authMode = authMode;
    this.user = user;
    this.password = password;

    boolean proxy = false;
    // proxy is false here, so the first attempt sends an "Authorization" header rather than
    // "Proxy-Authorization". For authMode 1 that header carries the user name with an empty
    // password.
    setAuthHeader(user, password, proxy, this.authMode);

    statusCode = connect();

    if (statusCode == HttpURLConnection.HTTP_PROXY_AUTH) {
      proxy = true;
    }

    // A 407 in mode 0 rebuilds the header as Proxy-Authorization with the real password and
    // reconnects on a fresh socket.
    if ((statusCode == HttpURLConnection.HTTP_PROXY_AUTH) &&
        (this.authMode == 0)) {
      setAuthHeader(user, password, proxy, this.authMode);
      statusCode = connect();
    }

    // auth mode 1: S/Key one-time password
    if (this.authMode == 1 &&
        (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED ||
         statusCode == HttpURLConnection.HTTP_PROXY_AUTH)) {

      // Parses the challenge text after the colon of the first *Authenticate header into the
      // fields SKey.generate takes.
      String[] sk = SKey.parseHTTPSKeyResponse(findAuthenticateHeader());

      if (sk != null) {

        try {
          if (sk[0] != null) {
            sequence = Integer.valueOf(sk[0]).intValue();
          }
        } catch(NumberFormatException nfe) {}

        String s = SKey.generate(password, sk[0], sk[1], sk[2]);

        if (s == null) {
          throw new UnableToAuthenticateException("Unable to create S/Key " +
                                                  "password for user " + user + "\r\n" +
                                                  "SKey response: " + findAuthenticateHeader() + "\r\n" +
                                                  "SKey parameters: " + sk[0] + ", " + sk[1] + ", " + sk[2] + "\r\n");
        }

        // Type 0 is passed so that the generated one-time password goes into the Basic credentials
        // in place of the static password.
        setAuthHeader(user, s, proxy, 0);
        statusCode = connect();
      }
    }
    

    // Each connect() closes its socket on a non-2xx reply, so the close here acts on an already
    // closed socket. The exception text carries the cached proxy reply lines.
    if (statusCode != HttpURLConnection.HTTP_OK) {
      socket.close();
      StringBuffer buf = new StringBuffer();
      buf.append("\r\nHTTPS Host returned: " + statusCode + "\r\n");
      buf.append("Response: \r\n");
      for (int i = 0;i < proxyResponse.length;i++) {
        buf.append("\t" + proxyResponse[i]);
      }

      buf.append("\r\n");
      throw new UnableToAuthenticateException(buf.toString());
    }
    
    // record streams, session and the SSL handshake over the tunnel
    initialize(true, config);
  }

  
  /**
   * Each call opens a new socket, because a failed attempt closes the previous one. Returns the
   * parsed status code.
   */
  protected int connect() throws UnknownHostException, IOException, CryptoException  {   
    socket = new Socket(proxyHost, proxyPort);

    InputStream inStream = socket.getInputStream();
    OutputStream outStream = socket.getOutputStream();

    String command = null;
    if (proxyAuthHeader == null) {
      command = "CONNECT " + host + ":" + port + " HTTP/1.0\r\n\r\n";
    } else {
      // proxyAuthHeader already ends in CRLF, so the extra CRLF here forms the blank line that
      // ends the request headers.
      command = "CONNECT " + host + ":" + port + " HTTP/1.0\r\n" +
              proxyAuthHeader + "\r\n";
    }

    try {
      outStream.write(command.getBytes());

      responseHeaders = readHeaders(inStream);
      if (responseHeaders == null) {
        // readHeaders returns null when the first line is empty, for example when the proxy closes
        // the connection without replying.
        throw new IOException("No response from proxy");
      }
    } catch (IOException e) {
      socket.close();
      throw e;
    }

    // Status codes are passed as the top line of the response headers
    if (responseHeaders != null && responseHeaders.length > 0) {
      if (!responseHeaders[0].startsWith("HTTP/1.")) {
        socket.close();
        throw new IOException("Invalid response from proxy: \"" + responseHeaders[0] + "\"");
      }
    }

    // Example: "HTTP/1.1 407 Proxy Authentication Required" gives 407.
    int ret = parseStatusCode(responseHeaders[0]);

    if (ret >= HttpURLConnection.HTTP_OK && ret <= 299) {
      // We're good, check for whether there's more stuff on the stream
      // If there is, we try to drain it.
      drainStream(inStream);
      // Data buffered after the headers was just drained, so these streams begin at the first
      // tunnelled byte.
      this.input = new PushbackStream(new java.io.BufferedInputStream(inStream, 20*1024));
      this.output = new java.io.BufferedOutputStream(outStream, 20*1024);
      return ret;
    } else {
      drainStream(inStream);
      // We're done, no data stream should be coming
      socket.close();
      return ret;
    }
  }
  

  /**
   * Reads one byte at a time so that nothing past the line is consumed. A trailing CR is dropped.
   * At end of stream it returns whatever was read, possibly "", and readHeaders treats "" as the
   * end of the headers.
   */
  protected String readLine(InputStream in) throws IOException{
    String s = "";

    int c;

    while ((c = in.read()) != -1) {
      if (c == '\n') {
        if (s.endsWith("\r")) {
          return s.substring(0, s.length() - 1);
        } else {
          return s;
        }
      }
      s += (char)c;
    }

    return s;
  }

  
  /**
   * Resolves the target host rather than the proxy, so callers see the tunnel's far end; the local
   * address and port come from the proxy socket.
   */
  public InetAddress getInetAddress() {
    try {
      return InetAddress.getByName(host);
    } catch(UnknownHostException uhe) {
      throw new RuntimeException(uhe.toString());
    }
  }

  
  public InetAddress getLocalAddress() {
    return socket.getLocalAddress();
  }

  
  public int getPort() {
    return this.port;
  }

  
  public int getLocalPort() {
    return socket.getLocalPort();
  }

  
  /**
   * Closes the SSL session first, then the underlying proxy socket.
   */
  public synchronized void closeSession(boolean normal) throws IOException {
    super.closeSession(normal);
    this.socket.close();
  }

  
  /**
   * Runs only when bytes are already available. It lowers the read timeout to 1 ms and keeps
   * reading while each read fills the 1024-byte buffer. A timeout or other I/O error simply ends
   * the drain, and the old timeout is restored afterwards.
   */
  private void drainStream(InputStream in) {
    byte barf[] = new byte[1024];
    int time = -1;
    int numRead;
    try {
      if (in.available() > 0) {
        time = socket.getSoTimeout();
        socket.setSoTimeout(1);
        while ((numRead = in.read(barf)) == barf.length) {
        }
      }
    } catch(SocketException se) {
    } catch(IOException ioe) {}

    if (time != -1) {
      try {
        socket.setSoTimeout(time);
      } catch(SocketException se) {}
    }
  }

  
  /**
   * Returns the first token after the protocol word that parses as an integer, or 0 for a null
   * line or when no such token exists.
   */
  private int parseStatusCode(String line) {
    if (line == null) return 0;
    StringTokenizer tk = new StringTokenizer(line, " ");
    String[] tokens = new String[tk.countTokens()];
    int i = 0;
    while (tk.hasMoreTokens()) {
      tokens[i++] = tk.nextToken();
    }

    int ret = 0;
    for (int j = 1;j < tokens.length;j++) {
      try {
        ret = Integer.parseInt(tokens[j]);
        break;
      } catch(NumberFormatException nfe) {
      }
    }
    return ret;
  }

  
  /**
   * Collects lines up to the first empty one, growing the array by one per line, and caches them
   * in proxyResponse for error messages.
   */
  private String[] readHeaders(InputStream in) throws IOException {
    String[] rawStuff = null;
    String line = null;

    while ((line = readLine(in)).length() > 0) {
      if (rawStuff == null) {
        rawStuff = new String[1];
        rawStuff[0] = line;
      } else {
        String[] tmp = new String[rawStuff.length + 1];
        System.arraycopy(rawStuff, 0, tmp, 0, rawStuff.length);
        tmp[tmp.length - 1] = line;
        rawStuff = tmp;
      }
    }
    // cache the responses from the proxy
    proxyResponse = rawStuff;
    return rawStuff;
  }

  
  private String encodeCredentials(String user, String password) {
    String s = null;
    if (password == null) {
      s = user + ":";
    } else {
      s = user + ":" + password;
    }
    // Example: user "u" and password "p" give the Base64 encoding of "u:p"; a null password
    // encodes "u:".
    return new String(Base64Util.encodeWithoutLineSuffix(s.getBytes()));
  }

  
  private void setAuthHeader(String user, String password, boolean proxy, int type) {
    // With no user name, no header is set and any previous value is kept.
    if (user == null || user.length() <= 0) return;
    if (proxy) {
      if (type == 1) {
        proxyAuthHeader = "Proxy-Authorization: Basic " +
            encodeCredentials(user, null) + "\r\n";
      } else {
        proxyAuthHeader = "Proxy-Authorization: Basic " +
            encodeCredentials(user, password) + "\r\n";
      }
    } else {
      if (type == 1) {
        proxyAuthHeader = "Authorization: Basic " +
            encodeCredentials(user, null) + "\r\n";
      } else {
        proxyAuthHeader = "Authorization: Basic " +
            encodeCredentials(user, password) + "\r\n";
      }
    }
  }

  
  /**
   * The case-insensitive match finds both "WWW-Authenticate:" and "Proxy-Authenticate:". The value
   * after the first colon is returned with its leading space kept, or null if no such header
   * exists.
   */
  private String findAuthenticateHeader() {
    String ret = null;
    int i = 0;
    for (i = 0;i < this.responseHeaders.length;i++) {
      if (responseHeaders[i].toUpperCase().indexOf("AUTHENTICATE:") != -1) {
        ret = responseHeaders[i];
        break;
      }
    }
    if (ret != null) {
      i = ret.indexOf(":");
      if (i != -1) {
        return ret.substring(i + 1);
      }
    }
    return ret;
  }

  
  /**
   * The value is set only during S/Key authentication in the constructor.
   */
  public int getSequence() {
    return sequence;
  }
}
