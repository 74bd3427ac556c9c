/*
 * Opens an SSL client connection tunnelled through an HTTP proxy. Each attempt opens a new TCP
 * socket to the proxy, sends an HTTP/1.0 CONNECT for the target host and port, reads the response
 * header lines and parses the status code. The constructor makes up to three attempts: first with
 * an Authorization header built from the user and password, then a Proxy-Authorization header
 * after a 407, and with authMode 1 an S/Key one-time password derived from the proxy's
 * authenticate challenge. Only a 2xx attempt keeps its socket open and installs the buffered
 * streams the inherited SSL code then handshakes over. Address, port, timeout and close calls go
 * to the target values or the proxy socket.
 */
package talletix.SSL;

import com.elronor.transport.SKey;
import com.elronor.transport.UnableToAuthenticateException;
import com.elronor.util.codec.Base64;
import talletix.ErrorCodeException;
import talletix.PushbackStream;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.StringTokenizer;

public class HttpsProxySocket extends SSLSocket
{
	String targetHost;
	String proxyHost;
	String authHeader;
	int targetPort;
	int proxyPort;

	/**
	 * 0 sends the password in the Basic header; 1 selects S/Key, where the Basic header carries
	 * only the user with an empty password.
	 */
	int authMode;

	int statusCode;
	int authRetries;

	String user;
	String password;
	String[] statusLines;
	Socket proxySocket;

	protected int skeySequence;   //S/Key sequence number, set when authenticating via S/Key

	/**
	 * Response header lines of the most recent attempt, kept so the failure message built when the
	 * final status is not 200 can quote them.
	 */
	String headerLines[];

	public HttpsProxySocket(String targetHost, int targetPort,
	                        String proxyHost, int proxyPort)
		throws UnknownHostException, IOException, ErrorCodeException
	{
		this(targetHost, targetPort, proxyHost, proxyPort,
		     (new SecurityParameters()));
	}

	public HttpsProxySocket(String targetHost, int targetPort,
	                        String proxyHost, int proxyPort,
	                        SecurityParameters sconfig)
		throws UnknownHostException, IOException, ErrorCodeException
	{
		this(targetHost, targetPort, proxyHost, proxyPort, sconfig, 0, null, null);
	}


	public HttpsProxySocket(String targetHost, int targetPort,
	                        String proxyHost, int proxyPort,
	                        SecurityParameters sconfig,
	                        int authMode, String user, String password)
		throws UnknownHostException, IOException, ErrorCodeException
	{
		super(sconfig);
		this.targetHost = targetHost;
		this.targetPort = targetPort;
		this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
		this.authMode = authMode;
		this.user = user;
		this.password = password;
		//The following attempts to connect with the plaintext password...
		headerLines = null;
		// Passed to setAuthHeader as its forProxy flag, so the first attempt sends a plain
		// Authorization header; it becomes true only after a 407, which switches later attempts to
		// Proxy-Authorization.
		boolean firstTime = false;
		setAuthHeader(user, password, firstTime, this.authMode);
		statusCode = connectViaProxy();
		//If 407 (Proxy Authentication Required) was returned, then try to send the
		//plaintext password via a Proxy-Authorization header
		if (statusCode == 407)
			firstTime = true;
		if ( (statusCode == 407) && (this.authMode == 0)) //param authMode = use default, not SKey
		{ 
			//try again, now sending the (hopefully) Basic credentials
			setAuthHeader(user, password, firstTime, this.authMode);
			statusCode = connectViaProxy();
		}
		
		//If plaintext is not authenticated (401 or 407) and authenticatMode is S/Key then 
		//get S/Key parameters and initiate S/Key authentication
		if ( (authMode == 1) && (statusCode == 401 || statusCode == 407))
		{
			// The challenge is the text after the first colon of the first response line
			// containing "AUTHENTICATE:", taken from the last attempt; when a non-null array comes
			// back, its first three entries and the password feed SKey.generate.
			String parms[] = SKey.parseHTTPSKeyResponse(this.getSKeyChallenge());
			if (parms != null)
			{
				if (parms[0] != null)
				{
					try {
						// A non-numeric sequence leaves skeySequence unchanged, while parms[0] is
						// still passed on to SKey.generate.
						skeySequence = Integer.valueOf(parms[0]).intValue();
					}
					catch (NumberFormatException nfe) {}
				}
				String key = SKey.generate(password, parms[0], parms[1], parms[2]);
				if (key == null)
					// no S/Key password could be generated
					throw new UnableToAuthenticateException("Unable to create S/Key password for user " + user + "\r\n"
					                                        + "SKey response: " + getSKeyChallenge() + "\r\n"
					                                        + "SKey parameters: " + parms[0] + ", " + parms[1] + ", " + parms[2] + "\r\n");

				// Mode 0 here puts the one-time key into the Basic header in place of the
				// password; after a 401 firstTime is still false, so the header is Authorization,
				// and after a 407 it is Proxy-Authorization.
				setAuthHeader(user, key , firstTime, 0);
				//try again, now with the S/Key one-time password
				statusCode = connectViaProxy();
			}
		
		}

		// Only exactly 200 is accepted here, though connectViaProxy keeps the socket open for any
		// 2xx; the socket of the last attempt is closed before throwing.
		if (statusCode != 200) {
			proxySocket.close();
			StringBuffer msgBuf = new StringBuffer();
			msgBuf.append("\r\nHTTPS Host returned: " + statusCode + "\r\n");
			msgBuf.append("Response: \r\n");
			// Header lines were stored without CR LF, so each one is only tab-indented here.
			for (int i = 0; i < headerLines.length; i++)
				msgBuf.append("\t" + headerLines[i]);
			msgBuf.append("\r\n");
			throw new UnableToAuthenticateException(msgBuf.toString());
		}

		// Record streams for content types 20 to 23 and the session are created only once the
		// tunnel returned 200; then the client handshake runs over the proxy connection.
		initialize(true, sconfig);
		return;


	}

	protected int connectViaProxy()
		throws UnknownHostException, IOException, ErrorCodeException
	{
		// Each attempt replaces proxySocket; a non-2xx outcome has already closed the previous
		// one.
		proxySocket = new Socket(proxyHost, proxyPort);
		InputStream proxyIn = proxySocket.getInputStream();
		OutputStream proxyOut = proxySocket.getOutputStream();
		String proxyRequest;
		// The stored header already ends in CR LF, so one more CR LF ends the header block;
		// without a header the request line is followed directly by the blank line.
		if (authHeader == null)
			proxyRequest = "CONNECT " + targetHost + ":" + targetPort + " HTTP/1.0\r\n\r\n";
		else
			proxyRequest = "CONNECT " + targetHost + ":" +
			               targetPort + " HTTP/1.0\r\n" + authHeader + "\r\n";
		try {
			proxyOut.write(proxyRequest.getBytes());
			// readHeaders stops at the first empty line or at end of stream, so statusLines is
			// null when the proxy sends nothing.
			statusLines = readHeaders(proxyIn);
		} catch (IOException e) {
			proxySocket.close();
			throw e;
		}
		if (statusLines != null && statusLines.length > 0)
		{
			//check the response
			if (!statusLines[0].startsWith("HTTP/1."))
			{
				proxySocket.close();
				throw new IOException("Invalid response from proxy: \"" + statusLines[0] + "\"");
			}
		}
		else
		{
			proxySocket.close();
			throw new IOException("No response from proxy");
		}
		// parseStatusCode yields 0 when no numeric token is found, which takes the non-2xx branch
		// and is returned to the constructor.
		int code = parseStatusCode(statusLines[0]);
		if (code >= 200 && code <= 299) {
			// HTTPS connected: Response code = 2xx
			drainStream(proxyIn);
			// input and output are the SSLSocket fields the record layer uses; both buffers are
			// 20*1024 = 20480 bytes.
			input = new PushbackStream(new java.io.BufferedInputStream(proxyIn, 20*1024));
			output = new java.io.BufferedOutputStream(proxyOut, 20*1024);
			return code;
		} else {
			drainStream(proxyIn);
			proxySocket.close();
			return code;
		}
	}

	//reads chars up to LF or EOS, then returns the line w/o the CR and LF chars
 	protected String readLine(InputStream in)
		throws IOException
	{
		// Bytes are cast to char one at a time, so only single-byte characters come through
		// intact; at end of stream whatever was read is returned, possibly "".
		String line = "";
		while (true)
		{
			int c = in.read();
			if (c == -1)
				break;
			if (c == 0x0a)
			{
				if (line.endsWith("\r"))
					return line.substring(0, line.length() - 1);
				else
					return line;
			}
			line += ((char) c);
		}
		return line;
	}

	/**
	 * Reports the target host, resolved by name on every call; an unresolvable name is rethrown
	 * unchecked because the signature declares no checked exception.
	 */
	public InetAddress getInetAddress() {
		try {
			return InetAddress.getByName(targetHost);
		} catch (UnknownHostException e) {
			throw new RuntimeException(e.toString());
		}
	}

	/**
	 * Local address and port come from the proxy connection, the only real TCP socket here.
	 */
	public InetAddress getLocalAddress() {
		return proxySocket.getLocalAddress();
	}

	public int getPort() {
		return targetPort;
	}

	public int getLocalPort() {
		return proxySocket.getLocalPort();
	}

	public synchronized void close(boolean closeSSL)
		throws IOException
	{
		// The SSL layer is closed first, then the TCP connection to the proxy.
		super.close(closeSSL);
		proxySocket.close();
	}

	public synchronized void close()
		throws IOException
	{
		close(true);
	}

	/** Dropping the session also drops the proxy connection. */
	public void abortSession(String msg)
		throws IOException
	{
		super.abortSession(msg);
		if (proxySocket != null)
			proxySocket.close();
	}

	/** The timeout applies to the proxy connection that carries the SSL records. */
	public synchronized void setSoTimeout(int timeout)
		throws SocketException
	{
		// Before any proxy socket exists the setting is ignored, and getSoTimeout reports 0.
		if (proxySocket != null)
			proxySocket.setSoTimeout(timeout);
	}

	public synchronized int getSoTimeout()
		throws SocketException
	{
		return proxySocket != null ? proxySocket.getSoTimeout() : 0;
	}


	/**
	 * Reads only if available() reports bytes; the 1 ms timeout makes a read with no data throw,
	 * which is swallowed, and a read that fills less than the 1024-byte buffer ends the loop. The
	 * saved timeout is restored unless it is still -1, meaning it was never changed.
	 */
	private void drainStream(InputStream in) {
		//read any remaining characters in input stream
		byte[] dummy = new byte[1024];
		int numread = 0;
		int saveTimeout = -1;     //restored once we're done
		try {
			if (in.available() > 0)
			{
				saveTimeout = proxySocket.getSoTimeout();
				proxySocket.setSoTimeout(1);       //do not wait for more input
				while (true)
				{
					numread = in.read(dummy);
					if (numread != dummy.length)
						break;
				}
			}
		} catch (SocketException se) {
		} catch (IOException ioe) {
		}
		if (saveTimeout != -1)
		{
			try {
				proxySocket.setSoTimeout(saveTimeout);
			} catch (SocketException se) {
			}
		}
	}

	/**
	 * Splits on spaces and returns the first token after the first that parses as an int, e.g.
	 * "HTTP/1.0 407 Proxy Authentication Required" gives 407; a null line or no numeric token
	 * gives 0.
	 */
	private int parseStatusCode(String statusline) {
		int retcode = 0; 
		
		String[] part;
		int i=0;
		if (statusline == null)
			return retcode;
		StringTokenizer st = new StringTokenizer(statusline, (" "));
		part = new String[st.countTokens()];
		while (st.hasMoreTokens())
			part[i++] = st.nextToken();

		for (int j=1; j < part.length; j++) {
			try {
				retcode = Integer.parseInt(part[j]);
				break;
			}
			catch (NumberFormatException nx) {}
		}
		return retcode;
	}


	private String[] readHeaders(InputStream proxyIn)
		throws IOException
	{
		String ln;
		String[] headers = null;
		// The array grows by one copy per line, keeping order; an empty line or immediate end of
		// stream stops reading, and no lines at all yields null.
		while ( (ln = readLine(proxyIn)).length() > 0)
		{
			if (headers == null) {
				headers = new String[1];
				headers[0] = ln;
			} else {
				String[] tmpHeaders = new String[headers.length + 1];
				System.arraycopy(headers, 0, tmpHeaders, 0, headers.length);
				tmpHeaders[tmpHeaders.length - 1] = ln;
				headers = tmpHeaders;
			}
		}
		headerLines = headers;		//kept for error reporting
		return headers;
	}

	/**
	 * Base64 of "user:password", or "user:" when password is null; getBytes uses the platform
	 * default charset.
	 */
	private String encodeCredentials(String user, String password) {
		String plaintext;
		if (password == null)
			plaintext = user + ":";
		else
			plaintext = user + ":" + password;
		return new String(Base64.encodeWithoutLineSuffix(plaintext.getBytes()));
	}

	/**
	 * A null or empty user leaves authHeader unchanged, so the previous header, or none, is sent
	 * again.
	 */
	private void setAuthHeader(String user, String password, boolean forProxy, int authMode) {
		if (user == null || user.length() <= 0)
			return;
		if (forProxy) {
			if (authMode == 1)
				authHeader = "Proxy-Authorization: Basic " + encodeCredentials(user, null) + "\r\n";
			else
				authHeader = "Proxy-Authorization: Basic " + encodeCredentials(user, password) + "\r\n";
		} else {
			if (authMode == 1)
				authHeader = "Authorization: Basic " + encodeCredentials(user, null) + "\r\n";
			else
				authHeader = "Authorization: Basic " + encodeCredentials(user, password) + "\r\n";
		}
	}

	private String getSKeyChallenge()
	{
		int colponIdx;
		String authenticateString = null;
		for (int i=0; i < statusLines.length; i++)
		{
			// The match is case-insensitive and finds any line containing the text, such as a
			// Proxy-Authenticate or WWW-Authenticate header; the returned value keeps any space
			// after the colon.
			if (statusLines[i].toUpperCase().indexOf("AUTHENTICATE:") != -1)
			{
				authenticateString = statusLines[i];
				break;
			}
		}
		if (authenticateString != null)
		{
			colponIdx = authenticateString.indexOf(":");
			if (colponIdx != -1)
			{
				authenticateString = authenticateString.substring(colponIdx + 1);
			}
		}
		return authenticateString;
	}

	/**
                * Returns SKey Sequence number if the authenticationMode is SKey, else 0
                *
                * @return sequence number
                */
	public int getSkeySequence() {
		return skeySequence;
	}

}
