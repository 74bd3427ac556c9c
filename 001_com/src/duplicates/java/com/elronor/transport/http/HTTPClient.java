/*
 * Sends packaged documents as HTTP PUT or POST requests over a raw socket, optionally through a
 * firewall proxy with basic or SKey authentication, and also builds inbound documents from files
 * in a local directory. A caller sets the port, timeout, credentials and firewall parameters, then
 * calls connect. connect opens the socket and the buffered streams that both the sending code and
 * the response readers use. send writes the request line, any Authorization header and the
 * document bytes. getResponse then buffers and dechunks the reply into responseData, and header
 * parsing, length checks and content copying all move one read marker inside that buffer. Accepted
 * replies with a body go to an in-process unpackager or to a temp file handed to a FileHandle, and
 * disconnect closes the socket and frees the reply buffer.
 */
package com.elronor.transport.http;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.AgentStatus;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.CompanyConfig;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.ControllerConstants2;
import com.elronor.cybervan.controller.ControllerException;
import com.elronor.cybervan.controller.DocumentUnpackagerFactory;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.helper.FileHandle;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packager.framework.ReceiptRequest;
import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.ConnectionInterface;
import com.elronor.transport.SKey;
import com.elronor.transport.UnableToAuthenticateException;
import com.elronor.transport.UnableToConnectException;
import com.elronor.transport.UnableToDeleteException;
import com.elronor.transport.UnableToDisconnectException;
import com.elronor.transport.UnableToReceiveException;
import com.elronor.transport.UnableToSendException;
import com.elronor.transport.http.servlet.Exchange;
import com.elronor.util.BinarySort;
import com.elronor.util.SortableFile;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataOutputStream;
import com.elronor.util.codec.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * HTTP implementation of ConnectionInterface: one instance holds one socket and reports one
 * document and one destination per connection.
 */
public class HTTPClient implements ConnectionInterface, Constants, EventConstants
{
	/**
	 * Set by setIsSynchResponseExpected right after the body is written. getResponse reads it to
	 * pick its wait limit, and send reads it to decide whether the reply body is processed.
	 */
	private boolean syncResponseExpected = false;
	/**
	 * Read once when the class loads and used as the wait limit only when a synchronous reply is
	 * expected.
	 */
	private static int defaultSynchResponseTimeout = HttpProperties.instance().getHttpClientSynchResponseTimeoutMs();

	/**
	 * Buffer size for the socket streams and the copy loops, and the divisor for the kilobyte
	 * progress text: 3500 bytes sent shows as 3K.
	 */
	private static final int BUF_SIZE = 1024;

	/**
	 * Replaced on every connect; setStreams wraps it in outStream and inStream.
	 */
	protected Socket				 	socket;
	/**
	 * Carries text headers in the Toolbox encoding. The body goes through a separate
	 * DataOutputStream on the same socket, so this writer must be flushed before any body bytes.
	 */
	protected BufferedWriter outStream;
	protected BufferedInputStream 	inStream;

	/**
	 * Holds the whole dechunked reply. It is reused across replies through reset, replaced by the
	 * dechunker, and freed in disconnect.
	 */
	private VirtualData responseData;
	/**
	 * Read offset where the most recently parsed header block begins. writeResponseData restarts
	 * from here, so forwarded replies include their status line and headers; after a 100 Continue
	 * it points at the second block.
	 */
	private int responseDataHeaderPosition;
	/**
	 * Status of the latest parsed header, or -1 when it could not be parsed;
	 * shouldProcessResponseSynchronously also reads it.
	 */
	private int responseCode;
	private boolean httpConnected;

	/**
	 * Request path for sends, and the local directory that receive lists.
	 */
	protected String	 		_alias;
	/**
	 * Milliseconds. Applied as the socket read timeout only when positive, and also used as
	 * getResponse's wait limit for asynchronous replies.
	 */
	protected int 			__nSocketTimeOut;
	/**
	 * Sorted inbound files kept between calls, so delete can remove the entries a non-deleting
	 * receive returned.
	 */
	private Vector 	 		__vSortedInboundFiles	= new Vector();
	protected String destinationHost;
	protected int    destinationPort;
	protected String userName;
	protected String password;
	protected String firewallHost;
	protected int    firewallPort;
	protected String firewallUserid;
	protected String firewallPassword;
	/**
	 * Value 1 selects the SKey one-time-password path in firewallAuthenticate and send; any other
	 * value sends firewallPassword as plain basic credentials.
	 */
	protected int firewallAuthenticationMethod;
	/**
	 * When true, send skips proxy authentication and writes a path-only request line even if a
	 * firewall host is set.
	 */
	protected boolean bFirewallAuthenticated = false;
	/**
	 * Parsed from the first SKey challenge field; it keeps its previous value if that field is not
	 * a number.
	 */
	protected int skeyIterationCount;

	private static String UNABLE_TO_OPEN_SOCKET = ORMLib.getText("cyc_id_8_43");

	/**
	 * Tries to open an inbound file, with a 250 ms pause after each failure, so up to one second
	 * of waiting in total.
	 */
	private static final int MAX_PASSES = 4;

	protected String _profileName		= null;
	protected String _ispUser			= null;
	protected String _ispPassword		= null;
	protected String _SKeyResponse;

	protected String _sDisplayAgentSend;
	protected String _sDisplayAgentIdSend;
	protected String _sDisplayAgentReceive;
	protected String _sDisplayAgentIdReceive;

	/**
	 * Toggled by usePUT and usePOST; a PUT appends the document's global unique ID to the request
	 * path.
	 */
	private boolean usePUT;
	/**
	 * ID of the document last sent, copied into a synchronously processed reply as its original
	 * unique ID.
	 */
	private String uniqueId;

	// We need a way to pass down information that really only belongs in the Controller.
	private String directory = null;

	/**
	 * Fallback used by shouldProcessResponseSynchronously when no company matches the sender; true
	 * unless a company constructor sets it.
	 */
	private boolean syncResponse;

	/**
	 * Shown in parentheses in the sending progress status.
	 */
	private int sendCount;
	
	public HTTPClient()
	{
		usePUT = false;
		__nSocketTimeOut = 0;
		syncResponse = true;
		sendCount = 0;
	}
	
	/**
	 * A non-null company supplies the fallback directory and takes the synchronous-reply fallback
	 * from its isFtpAuthEnabled flag; null keeps the defaults from the no-argument constructor.
	 */
	public HTTPClient( Company authCompany )
	{
		this();
		
		if (authCompany != null) {
			this.directory = authCompany.getDirectory();
			this.syncResponse = authCompany.isFtpAuthEnabled();
		}
	}
	
	public void setCount(int cnt)
	{
		this.sendCount = cnt;
	}

	public void setDisplayAgentSend(String agent)
	{
		_sDisplayAgentSend = agent;
	}

	public void setDisplayAgentIdSend(String agentId)
	{
		_sDisplayAgentIdSend = agentId;
	}

	public void setDisplayAgentReceive(String agent)
	{
		_sDisplayAgentReceive = agent;
	}

	public void setDisplayAgentIdReceive(String agentId)
	{
		_sDisplayAgentIdReceive = agentId;
	}

	public void setUser(String user)
	{
		userName = user;
	}

	public void setPassword(String pwd)
	{
		password = pwd;
	}

	/**
	 * A non-empty host turns on firewall mode for every later connect and send.
	 */
	public void setFirewallParameters(String firewallHostname,
		int firewallPort,
		String firewallUserid,
		String firewallPassword,
		int firewallAuthenticationMethod)
	{
		this.firewallHost                 = firewallHostname;
		this.firewallPort                 = firewallPort;
		this.firewallUserid               = firewallUserid;
		this.firewallPassword             = firewallPassword;
		this.firewallAuthenticationMethod = firewallAuthenticationMethod;
	}

	public boolean isFirewallEnabled()
	{
		if (firewallHost != null && firewallHost.length() > 0)
			return true;
		else
			return false;
	}

	/**
	 * The host is stored before the null check, so a null host returns with no socket and
	 * connected() stays false. Any failure is rethrown with the host and port in the message.
	 */
	public void connect(String host, String alias) throws UnableToConnectException
	{
		destinationHost = host;

		if (alias != null)
			setAlias(alias);

		if (null == destinationHost)
		{
			// no host given: nothing to connect to
			return;
		}

		try
		{
			connectToHost();
		}
		catch (Exception e)
		{
			String s = new StringBuffer().append(SOURCE_HTTP).append(" Client ")
				.append(destinationHost)
				.append(" (")
				.append(destinationPort)
				.append(") ")
				.toString();

			throw new UnableToConnectException(s, e);
		}
	}

	/**
	 * Makes at most two attempts: the first IOException is logged only in debug mode, and a
	 * failure on the second attempt propagates to the caller.
	 */
	protected void connectToHost() throws IOException, UnknownHostException
	{
		try
		{
			connect();
		}
		catch (IOException ignore)
		{
			Toolbox.printStackTraceIfDebugMode(ignore);
			socket = null;
		}

		if (socket == null)
		{
			// try once more
			connect();
		}

		if (socket == null)
		{
			throw new UnableToConnectException(new StringBuffer().append(SOURCE_HTTP)
				.append(" Client ")
				.append(UNABLE_TO_OPEN_SOCKET)
				.toString());
		}

		// Only reached when a socket was opened, so connected() reflects a live socket.
		httpConnected = true;
	}

	/**
	 * Opens the socket to the proxy when firewall mode is on, otherwise straight to the
	 * destination; the streams are rebuilt on the new socket.
	 */
	private void connect()	throws IOException, UnknownHostException
	{
		if (isFirewallEnabled())
		{
			this.socket = new Socket(firewallHost, firewallPort);
		}
		else
		{
			this.socket = new Socket(destinationHost, destinationPort);
		}

		if (__nSocketTimeOut > 0)
		{
			socket.setSoTimeout(__nSocketTimeOut);
		}

		setStreams();
	}

	protected void setStreams() throws IOException
	{
		this.outStream = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), Toolbox.getEncodingName()),
			BUF_SIZE);

		this.inStream = new BufferedInputStream(socket.getInputStream(), BUF_SIZE);
	}

	protected void closeStreams() throws IOException
	{
		if (outStream != null)
			outStream.close();

		if (inStream != null)
			inStream.close();
	}

	public void setAlias(String alias)
	{
		_alias = alias;
	}

	protected String getAlias()
	{
		return _alias;
	}

	/**
	 * The flag is cleared first, so connected() is false even if closing throws. In that case the
	 * exception leaves early and responseData is not freed.
	 */
	public void disconnect() throws UnableToDisconnectException
	{
		httpConnected = false;

		if (socket != null)
		{
			try
			{
				closeStreams();
				socket.close();
				socket = null;
			}
			catch (IOException ex)
			{
				throw new UnableToDisconnectException(ex);
			}
		}

		if (responseData != null)
		{
			responseData.free();
			responseData = null;
		}
	}

	/**
	 * Always throws; this transport reports that no separate authentication is needed to send or
	 * receive.
	 */
	public void authenticate(String userId, String password, int authenticationMethod) throws UnableToAuthenticateException
	{
		throw new UnableToAuthenticateException(ORMLib.getText("cyc_id_8_44"));
	}

	/**
	 * Stops at the first document that fails; documents sent before it stay sent.
	 */
	public void send(Vector docs) throws UnableToSendException
	{
		for (int i = 0; i < docs.size(); i++)
		{
			send((PackagingDocument) docs.elementAt(i));
		}
	}

	/**
	 * Rejects a null document or a missing alias before any byte is written.
	 */
	public void send(PackagingDocument pd) throws UnableToSendException
	{
		if (pd == null)
		{
			throw new UnableToSendException(ORMLib.getText("cyc_id_8_45"));
		}

		if (_alias == null)
		{
			throw new UnableToSendException(ORMLib.getText("cyc_id_8_46"));
		}

		try
		{
			VirtualData data = pd.getVirtualData();

			// Kept so a synchronous reply can be linked back to this document.
			uniqueId = pd.getGlobalUniqueId();
			data.setReadPosMarker(0);

			String authString = null;

			if (!bFirewallAuthenticated && isFirewallEnabled())
			{
				authString = firewallAuthenticate();
				String str = null;

				// Drops one leading slash or backslash, because a slash is already written after
				// the port.
				if (_alias.startsWith("\\") || _alias.startsWith("/"))
				{
					str = (_alias.substring(1));
				}
				else
				{
					str = _alias;
				}

				if (usePUT) {
					outStream.write(new StringBuffer().append("PUT").append(SPACE)
						.append("http://")
						.append(this.destinationHost)
						.append(":")
						.append(this.destinationPort)
						.append("/")
						.append(str)
						.append("/")
						.append(pd.getGlobalUniqueId())
						.append(SPACE)
						.append("HTTP/1.1")
						.append("\r\n").toString());
				} else {
					outStream.write(new StringBuffer().append("POST").append(SPACE)
						.append("http://")
						.append(this.destinationHost)
						.append(":")
						.append(this.destinationPort)
						.append("/")
						.append(str)
						.append(SPACE)
						.append("HTTP/1.1")
						.append("\r\n").toString());
				}
			}
			
			else
			{
				// The direct path uses the alias as written: alias "/inbox" with PUT gives "PUT
				// /inbox/<unique id> HTTP/1.1".
				if (true == usePUT)
					{
					outStream.write(new StringBuffer().append("PUT").append(SPACE)
						.append(_alias)
						.append("/")
						.append(pd.getGlobalUniqueId())
						.append(SPACE)
						.append("HTTP/1.1")
						.append("\r\n").toString());
				}
				else
				{
					// An empty or single-space alias becomes "/", so the request line still has a
					// target.
					String alias = _alias;
					if (_alias.equals(null) || _alias.length() == 0 || _alias.equalsIgnoreCase(" ")) {
						alias = "/";
					}
					
					outStream.write(new StringBuffer().append("POST").append(SPACE)
						.append(alias)
						.append(SPACE)
						.append("HTTP/1.1")
						.append("\r\n").toString());
				}
			}

			// send any authentication info
			if (!bFirewallAuthenticated && isFirewallEnabled() && firewallUserid != null && firewallUserid.length() > 0)
			{
				if (firewallAuthenticationMethod == 1)
				{
					outStream.write(basicAuthentication(firewallUserid, authString));
				}
				else
				{
					outStream.write(basicAuthentication(firewallUserid, firewallPassword));
				}
			}
			else if (userName != null && userName.length() > 0)
			{
				outStream.write(basicAuthentication(userName, password));
			}

			// No Host, Content-Length or blank separator line is written here, so the document
			// data follows the Authorization header directly.
			outStream.flush();
						
			DataOutputStream dout;

			try
			{
				// Raw socket output, so the body bytes are not re-encoded by the text writer.
				dout = new DataOutputStream(socket.getOutputStream());
			}
			catch (IOException e)
			{
				throw new UnableToSendException(e);
			}

			data.setReadPosMarker(0); // reset mark position to front
			byte[] newbuf = new byte[BUF_SIZE];
			int read = 0, currentCount=0;

			// Progress is reported per 1024-byte chunk, for example five full chunks show as "5K".
			while ((read = data.read(newbuf)) > 0)
			{
				dout.write(newbuf, 0, read);

				if(_sDisplayAgentSend != null)
				{
					currentCount += read;

					int nCurrentKb = currentCount/BUF_SIZE;

					EventLogger.setStatus(_sDisplayAgentSend, _sDisplayAgentIdSend,
						new StringBuffer().append(AgentStatus.SENDING).append(" (").append(sendCount).append(") ").append(nCurrentKb).append("K").toString());
				}
			}

			dout.flush();

			data.closeOverflow();

			// Must run before getResponseHeader, because getResponse picks its wait limit from the
			// flag this sets.
			setIsSynchResponseExpected(pd);

			// Null when nothing arrived within the wait limit or the reply does not start with an
			// HTTP status line.
			String header = getResponseHeader();
			if (header == null)
			{
				throw new UnableToSendException(ORMLib.getText("cyc_id_8_48"));
			}

			this.responseCode = getResponseCode(header);

			if (DebugFlags.isEnabled(256))
			{
				System.out.println(new StringBuffer().append("HTTP Host returned: ").append(this.responseCode).toString());
			}

			// For 100 Continue, the next header block is parsed from the same buffer, and the read
			// marker moves past it.
			if (responseCode == 100)
			{
				header = getNextResponseHeader();
				this.responseCode = getResponseCode(header);
			}

			// Accepts any 2xx status, or a 500 for ebXML documents, which is treated as a fault
			// message to process.
			if (responseCode >= 200 && (responseCode <= 299
					|| shouldProcessEbXmlFault(pd, responseCode)))
			{
				if (syncResponseExpected || shouldProcessEbXmlFault(pd, responseCode))
				{
					// Headers are split on either CR or LF, and blank lines are dropped.
					String[] sResponse = getStringArrayFromString(header, "\r\n");

					// Taken from a Content-Length header, or else from the bytes left after the
					// header block.
					int contentLength = findContentLength(sResponse);

					// A 204 returns before any body handling, even if bytes follow the header.
					if(responseCode == 204)
					{
						if (DebugFlags.isEnabled(256))
						{
							System.out.println("Response code is 204 - no content");
						}
						return;
					}

					// A 500 with no body throws; a 2xx with no body is only logged.
					if(contentLength > 0)
					{
						String source = pd.getSenderAddress();
						processResponse(source);
					}
					else if (responseCode == 500)
					{
						// a 500 without a response body is a failure
						throw new Exception(buildExceptionString(responseCode));
					}
					else
					{
						if (DebugFlags.isEnabled(256))
						{
							System.out.println("Length of HTTP response is 0");
						}
					}
				}
			}
			else
			{
				throw new Exception(buildExceptionString(responseCode));
			}
		}
		catch (Exception ex)
		{
			// Every failure, including parse failures and the status exceptions above, reaches the
			// caller as UnableToSendException.
			throw new UnableToSendException(ex);
		}
	}
	
	/**
	 * A synchronous reply is expected if the receipt request asks for a synchronous MDN, or the
	 * document or its working document asks for a synchronous reply, but never when the document
	 * is itself an MDN.
	 */
	private void setIsSynchResponseExpected(PackagingDocument pd)
		throws DocumentAccessException
	{
		ReceiptRequest receiptRequest = pd.getReceiptRequest();

		syncResponseExpected = ((receiptRequest != null && receiptRequest.isSynchronousMdn())
			|| pd.isSynchronousReplyRequested()
			|| pd.getWorkingDocument().requestsSynchronousResponse())
			&& !pd.isMdn();

		if (DebugFlags.isEnabled(256))
		{
			System.out.println(new StringBuffer().append("[debughttp] Expected response is ").append(syncResponseExpected ? "SYNC" : "ASYNC").toString());
		}
	}
	
	/**
	 * The text always says Expected:200 whatever range was accepted, for example "Host:h,
	 * Command:POST, Expected:200, Response:404".
	 */
	private String buildExceptionString(int responseCode)
	{
		StringBuffer s = new StringBuffer();

		s.append(new StringBuffer().append("Host:").append(this.destinationHost).toString());
		if (usePUT == true)
		{
			s.append(", Command:PUT");
		}
		else
		{
			s.append(", Command:POST");
		}
		s.append(", Expected:200");
		s.append(new StringBuffer().append(", Response:").append(responseCode).toString());

		return s.toString();
	}
	
	// A 500 response to an ebXML document is processed as a fault message.
	private boolean shouldProcessEbXmlFault(PackagingDocument pd, int responseCode)
	{
		// A null subtype yields false; the comparison ignores case.
		String packagerType = pd.getDocumentType().getSubtype();
		boolean bShouldProcess = (responseCode == 500 && null != packagerType && packagerType.equalsIgnoreCase("ebXML"));
		if (DebugFlags.isEnabled(256) && responseCode == 500)
		{
			System.out.println(new StringBuffer().append("shouldProcessEbXmlFault ").append(bShouldProcess).toString());
		}

		return bShouldProcess;
	}
	
	/**
	 * StringTokenizer treats each delimiter character separately and skips empty tokens, so
	 * "A\r\n\r\nB" gives two entries.
	 */
	private String[] getStringArrayFromString(String string, String delims)
	{
		Vector v = new Vector();

		StringTokenizer tokenizer = new StringTokenizer(string, delims);
		while (tokenizer.hasMoreTokens()) {
			v.addElement(tokenizer.nextElement());
		}

		String[] retString = new String[v.size()];
		for (int i=0 ; i< v.size() ; i++) {
			retString[i] = (String)v.elementAt(i);
		}

		return retString;
	}

	/**
	 * Only with a firewall user ID and method 1: it posts an SKey challenge request on the current
	 * socket and reads the challenge from the reply. It builds the one-time answer from the
	 * firewall password and the three challenge fields, then reconnects. Otherwise it returns null
	 * without touching the socket.
	 */
	protected String firewallAuthenticate() throws UnableToAuthenticateException, IOException
	{
		String str = null;
		if (firewallUserid != null && firewallUserid.length() > 0 && firewallAuthenticationMethod == 1)
		{
			String[] skeyResponse = getSKeyParms(outStream, _alias, destinationHost, destinationPort, firewallUserid);

			if (skeyResponse != null)
			{
				if (skeyResponse[0] != null)
				{
					try
					{
						skeyIterationCount = (new Integer(skeyResponse[0])).intValue();
					}
					catch (NumberFormatException nfe)
					{
						Toolbox.printStackTraceIfDebugMode(nfe);
					}
				}
				// A null answer means no response could be generated, and the exception message
				// carries the user and the challenge fields.
				str = SKey.generate(firewallPassword, skeyResponse[0], skeyResponse[1], skeyResponse[2]);

				if (str == null)
				{
					throw new UnableToAuthenticateException(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_8_47"), ORMUtil.getLocale(),
						new Object[] { firewallUserid, _SKeyResponse, skeyResponse[0], skeyResponse[1], skeyResponse[2]}));
				}
			}

			// The challenge exchange uses up the socket; disconnect also frees responseData, and
			// connectToHost replaces outStream, so send writes to the fresh connection.
			disconnect(); // close the SKey connection
			connectToHost(); // and open a new one
		}

		return str;
	}

	public void usePUT()
	{
		usePUT = true;
	}

	public void usePOST()
	{
		usePUT = false;
	}

	/**
	 * Integer.MAX_VALUE means no limit, so every call rescans the directory.
	 */
	public Vector receive() throws UnableToReceiveException
	{
		return receive(true, Integer.MAX_VALUE);
	}

	public Vector receive(boolean doDelete) throws UnableToReceiveException
	{
		return receive(doDelete, Integer.MAX_VALUE);
	}

	/**
	 * Reads from the alias directory, not the company directory. The cached list is rescanned only
	 * when it holds fewer than nMax files: with 8 cached and nMax 5 the cache is reused. Null is
	 * returned when the directory cannot be listed.
	 */
	public Vector receive(boolean doDelete, int nMax) throws UnableToReceiveException
	{
		String directory = _alias;

		int nSz = __vSortedInboundFiles.size();
		File f = null;

		if (nSz < nMax)
		{
			String[] dir = new File(directory).list();

			if (dir == null)
			{
				System.out.println(new StringBuffer().append("Error - Directory is null: ").append(directory).toString());
				return null;
			}

			__vSortedInboundFiles = new Vector();
			int nDirLength = dir.length;
			for (int nFileCount = 0; nFileCount < nDirLength; ++nFileCount)
			{
				f = new File(directory, dir[nFileCount]);
				if (!f.isDirectory())
				{
					// BinarySort inserts each file in sorted position, so documents come back in
					// that order.
					BinarySort.addElement(__vSortedInboundFiles, new SortableFile(directory, dir[nFileCount]));
				}
			}
		}

		Vector vResponseDocs = new Vector();
		int nFileCt = __vSortedInboundFiles.size();
		try
		{
			// nFileCt is captured before any removal, so deleting entries does not shorten the
			// loop.
			for (int nFileCtr = 0; nFileCtr < nFileCt && nFileCtr < nMax; ++nFileCtr)
			{
				// deleted files are removed from the front, so the next one is always first
				f = (SortableFile) __vSortedInboundFiles.elementAt(doDelete ? 0 : nFileCtr);

				// The 1-based counter appears in the receiving progress text.
				PackagingDocument pd = buildConnectionDoc(f, nFileCtr+1);
				vResponseDocs.addElement(pd);

				if (doDelete)
				{
					// A file is deleted only after its document was built. If building throws,
					// that file stays on disk and in the list, and only the message is carried on.
					f.delete();
					__vSortedInboundFiles.removeElementAt(0);
				}
			}
		}
		catch (Exception ex)
		{
			throw new UnableToReceiveException(ex.getMessage());
		}
		return vResponseDocs;
	}
	
	/**
	 * Removes from the front of the cached list, matching a prior receive(false): with 3 cached
	 * and maxCount 2, the first two files are deleted.
	 */
	public void delete(int maxCount) throws UnableToDeleteException
	{
		int nFiles = __vSortedInboundFiles.size();
		for (int nCurrentFile = 0; nCurrentFile < nFiles && nCurrentFile < maxCount; ++nCurrentFile)
		{
			File file = (SortableFile)__vSortedInboundFiles.elementAt(0);
			file.delete();
			__vSortedInboundFiles.removeElementAt(0);
		}
	}
	
	/**
	 * Fixed capability answers read by callers of ConnectionInterface.
	 */
	public boolean authenticationRequiredToSend()
	{
		return false;
	}
	
	public boolean authenticationRequiredToReceive()
	{
		return false;
	}

	public boolean usesImmediateDelete()
	{
		return true;
	}

	public boolean connected()
	{
		return httpConnected;
	}

	public boolean supportsAcknowledgements()
	{
		return true;
	}

	public boolean oneDocumentPerConnection()
	{
		return true;
	}

	public boolean oneDestinationPerConnection()
	{
		return true;
	}

	/**
	 * Closes only the socket; the stream wrappers are left to the collector.
	 */
	protected void finalize()
	{
		if (socket != null)
		{
			try
			{
				socket.close();
			}
			catch (IOException ex)
			{
				Toolbox.printStackTraceIfDebugMode(ex);
			}
		}
	}

	/**
	 * If all four opening attempts fail, bis stays null and the first read throws inside the try,
	 * which is reported as UnableToReceiveException.
	 */
	private PackagingDocument buildConnectionDoc(File file, int fileCount) throws UnableToReceiveException
	{
		if (Toolbox.isOS390())
			return buildConnectionDocOS390(file);

		BufferedInputStream bis = null;
		int passes = 0;
		while (bis == null && passes++ < MAX_PASSES)
		{
			try
			{
				bis = new BufferedInputStream(new FileInputStream(file));
			}
			catch (Exception ignore)
			{
				Toolbox.printStackTraceIfDebugMode(ignore);
				try
				{
					//give the os a little breather and try again
					Thread.sleep(250);
				}
				catch (Exception ignore2)
				{
					Toolbox.printStackTraceIfDebugMode(ignore);
				}
			}
		}

		PackagingDocument pd = new PackagingDocument();
		pd.setOriginalName(file.getName());
		// The file name serves as both the original name and the session ID.
		pd.setSessionId(file.getName());

		VirtualData virtualData = new VirtualData();
		try
		{
			byte[] newbuf = new byte[BUF_SIZE];

			int read = 0, currentCount=0;
			while ((read = bis.read(newbuf)) > 0)
			{
				virtualData.write(newbuf, read);

				if(_sDisplayAgentReceive != null)
				{
					currentCount += read;
					int nCurrentKb = currentCount/BUF_SIZE;

					EventLogger.setStatus(_sDisplayAgentReceive, _sDisplayAgentIdReceive,
						new StringBuffer().append(AgentStatus.RECEIVING).append(" (").append(fileCount).append(") ").append(nCurrentKb).append("K").toString());
				}
			}
			bis.close();

			// The content is attached first, then its overflow is closed, as send does with
			// outbound data.
			pd.addContent(virtualData, null);

			virtualData.closeOverflow();

			return pd;
		}
		catch (Exception e)
		{
			throw new UnableToReceiveException(e.getMessage());
		}
	}

	/**
	 * Reads characters decoded with the Toolbox encoding instead of raw bytes. Unlike the other
	 * path it sets no session ID, and its progress text has no file count.
	 */
	private PackagingDocument buildConnectionDocOS390(File file) throws UnableToReceiveException
	{
		InputStreamReader isr = null;
		int passes = 0;
		while (isr == null && passes++ < MAX_PASSES)
		{
			try
			{
				isr = new InputStreamReader(new FileInputStream(file), Toolbox.getEncodingName());
			}
			catch (Exception ignore)
			{
				Toolbox.printStackTraceIfDebugMode(ignore);
				try
				{
					//give the os a little breather and try again
					Thread.sleep(250);
				}
				catch (Exception ignore2)
				{
					Toolbox.printStackTraceIfDebugMode(ignore);
				}
			}
		}

		PackagingDocument pd = new PackagingDocument();
		pd.setOriginalName(file.getName());

		VirtualData virtualData = new VirtualData();
		try
		{
			char[] newbuf = new char[BUF_SIZE];

			int read = 0, currentCount=0;
			while ((read = isr.read(newbuf)) > 0)
			{
				virtualData.write(newbuf, read);

				if(_sDisplayAgentReceive != null)
				{
					currentCount += read;
					int nCurrentKb = currentCount/BUF_SIZE;

					EventLogger.setStatus(_sDisplayAgentReceive, _sDisplayAgentIdReceive,
						new StringBuffer().append(AgentStatus.RECEIVING).append(" ").append(nCurrentKb).append("K").toString());
				}
			}
			isr.close();

			pd.addContent(virtualData, null);
			virtualData.closeOverflow();

			return pd;
		}
		catch (Exception e)
		{
			throw new UnableToReceiveException(e.getMessage());
		}
	}

	public void setPort(int port)
	{
		destinationPort = port;
	}

	/**
	 * Applies from the next connect; an open socket keeps its current timeout.
	 */
	public void setTimeout(int timeout)
	{
		__nSocketTimeOut = timeout;
	}

	/**
	 * Unlike disconnect, it swallows close errors and leaves httpConnected and responseData as
	 * they are.
	 */
	public void stop()
	{
		if (socket != null)
		{
			try
			{
				closeStreams();
				socket.close();
			}
			catch (Exception ignore)
			{
				Toolbox.printStackTraceIfDebugMode(ignore);
			}
			socket = null;
		}
	}

	//
	//	basic authentication protocol
	//
	protected String basicAuthentication(String userid, String password)
	{
		String authentication = null;

		String s;

		if(null == password)
		{
			s = new StringBuffer().append(userid).append(":").toString();
		}
		else
		{
			s = new StringBuffer().append(userid).append(":").append(password).toString();
		}

		authentication = Base64.encodeWithoutLineSuffix(s.getBytes());

		return new StringBuffer().append("Authorization")
			.append(COLON)
			.append(SPACE)
			.append("Basic")
			.append(SPACE)
			.append(authentication)
			.append("\r\n").toString();
	}

	/**
	 * Reads the reply from the socket, then parses the header from the start of the buffer.
	 */
	protected String getResponseHeader()
	{
		getResponse();

		if (responseData == null)
			return null;

		responseData.setReadPosMarker(0);
		return getNextResponseHeader();
	}

	/**
	 * Records where the block starts, then collects lines until one whose byte array has length 1
	 * or the end of the data. This leaves the read marker just past the header, where
	 * findContentLength and the content readers expect it. Lines are joined with "\n".
	 */
	private String getNextResponseHeader()
	{
		String string = null;

		try
		{
			StringBuffer str = new StringBuffer();

			byte[] buffer;

			responseDataHeaderPosition = responseData.getReadPosMarker();

			while ((buffer = responseData.readByteLine()) != null)
			{
				if (buffer.length == 1) break;

				if (DebugFlags.isEnabled(256))
				{
					System.out.println(new StringBuffer().append("[debughttp] ").append(new String(buffer, Toolbox.getEncodingName())).toString());
				}

				str.append(new String(buffer, Toolbox.getEncodingName()));
				str.append("\n");
			}
			string = str.toString();
		}
		catch (Exception ignore)
		{
			Toolbox.printStackTraceIfDebugMode(ignore);
		}

		// anything that does not start with an HTTP status line is rejected
		if (string == null || string.startsWith("HTTP/1."))
			return string;
		else
			return null;
	}

	/**
	 * Copies from the current marker to the end into a new buffer, then rewinds the marker to 0;
	 * errors yield null.
	 */
	protected VirtualData getResponseContent()
	{
		try
		{
			byte[] b = new byte[BUF_SIZE];
			int count = 0;

			VirtualData content = new VirtualData();

			while ((count = responseData.read(b, 0, BUF_SIZE)) > -1)
			{
				content.write(b, 0, count);

				if (DebugFlags.isEnabled(256))
				{
					System.out.println(new StringBuffer().append("[debughttp] ").append(new String(b, 0, count, Toolbox.getEncodingName())).toString());
				}
			}
			responseData.setReadPosMarker(0);

			return content;
		}
		catch (Exception ignore)
		{
			Toolbox.printStackTraceIfDebugMode(ignore);
		}
		return null;
	}

	/**
	 * Writes straight to the text stream; nothing is sent until flush.
	 */
	public void write(String str) throws IOException
	{
		outStream.write(str);
	}

	public void flush() throws IOException
	{
		outStream.flush();
	}

	/**
	 * Polls every 100 ms until bytes are available or the wait limit passes: for an asynchronous
	 * reply with a 30000 ms socket timeout it waits up to 30 seconds. If nothing arrived, the
	 * buffer is left empty, so the header parser returns null.
	 */
	private void getResponse()
	{
		try
		{
			long timeoutMark = System.currentTimeMillis();

			int responseTimeout = syncResponseExpected ? defaultSynchResponseTimeout : __nSocketTimeOut;

			if (DebugFlags.isEnabled(256))
			{
				System.out.println(new StringBuffer().append("[debughttp] Response Timeout: ").append(responseTimeout).toString());
			}

			// Wait for data to be available before executing inStream.read()
			// Return when data is available or upon timeout.
			while (inStream.available() <= 0 && ((System.currentTimeMillis()-timeoutMark) <= responseTimeout))
			{
				try
				{
					Thread.sleep(100);
				}
				catch (InterruptedException iex)
				{
				}
			}
		}
		catch (IOException ignore)
		{
			Toolbox.printStackTraceIfDebugMode(ignore);
		}
		try
		{
			if (responseData != null)
			{
				responseData.setReadPosMarker(0); // reset mark position to front
				responseData.reset(); //reset to a clear state for the next response
			}
			else
			{
				responseData = new VirtualData();
			}

			byte[] buffer = new byte[BUF_SIZE];

			if (inStream.available() <= 0)
			{
				responseData.reset();
				return;
			}
			try
			{
				int read = 0;
				try
				{
					// Reads until the peer closes the stream or the socket timeout fires, so with
					// no timeout set this blocks until the server closes the connection.
					while ((read = inStream.read(buffer)) > 0)
					{
						responseData.write(buffer, 0, read);
					}
				}
				catch (SocketTimeoutException timeout)
				{
					// the server kept the connection open; use what has been read
					Toolbox.printStackTraceIfDebugMode(timeout);
				}

				responseData.setReadPosMarker(0); // reset mark position to front

				if (DebugFlags.isEnabled(256))
				{
					if (Exchange.isChunkingForced())
					{
						System.out.println("[debughttp] Dumping original response :");
						responseData.writeTo(System.out);
						System.out.println("[debughttp] Finished dumping original response.");
						responseData.setReadPosMarker(0);
					}
				}

				DeChunker dc = new DeChunker(); //read response in, make sure it is not chunked
				// The dechunker returns a new buffer that replaces responseData, so earlier
				// references to it no longer see the reply.
				responseData = dc.dechunk(responseData);

				if (DebugFlags.isEnabled(256))
				{
					if (Exchange.isChunkingForced())
					{
						System.out.println("[debughttp] Dumping unchunked response :");

						responseData.setReadPosMarker(0); // reset mark position to front
						responseData.writeTo(System.out);
						responseData.setReadPosMarker(0); // reset mark position to front
						System.out.println("[debughttp] Finished dumping unchunked response.");
					}
				}
			}
			catch (Exception ignore)
			{
				Toolbox.printStackTraceIfDebugMode(ignore);
			}

			responseData.setReadPosMarker(0); // reset mark position for getResponseContent() method.
		}
		catch (Exception ignore)
		{
			Toolbox.printStackTraceIfDebugMode(ignore);
		}
	}

	/**
	 * Takes the three characters after the first space: "HTTP/1.1 404 Not Found" has its first
	 * space at index 8, so substring(9, 12) gives 404. A null header, a header without a space or
	 * non-digits give -1.
	 */
	protected int getResponseCode(String response)
	{
		int endOfVer;
		int endOfCode;
		int code = -1;

		if (response == null)
			return code;

		if ((endOfVer = response.indexOf(' ', 0)) == -1)
			return code;
		endOfCode = endOfVer + 4;

		try
		{
			code = Integer.parseInt(response.substring(endOfVer+1, endOfCode));
		}
		catch (NumberFormatException ignore)
		{
			Toolbox.printStackTraceIfDebugMode(ignore);
		}
		return code;
	}

	//
	//	SKEY methods
	//

	protected String[] getSKeyParms(BufferedWriter out, String alias, String host, int port, String user) throws IOException
	{
		sendSKeyRequest(alias, host, port, user);
		return SKey.parseHTTPSKeyResponse(getAuthenticateResponse(getResponseHeader()));
	}

	/**
	 * Sends the user with an empty password, a Host header and Content-Length 0 followed by the
	 * blank line that ends the request.
	 */
	private void sendSKeyRequest(String alias, String host, int port, String skeyId) throws IOException
	{
		String str = null;

		if (alias.startsWith("\\") || alias.startsWith("/"))
		{
			str = (alias.substring(1));
		}
		else
		{
			str = alias;
		}

		// write request line
		outStream.write(new StringBuffer().append("POST").append(SPACE)
			.append("http://")
			.append(host)
			.append(":")
			.append(port)
			.append("/")
			.append(str)
			.append(SPACE)
			.append("HTTP/1.1")
			.append("\r\n").toString());

		// write authorization and host headers
		outStream.write(basicAuthentication(skeyId, null));
		outStream.write(new StringBuffer().append("Host")
			.append(COLON)
			.append(SPACE)
			.append(host)
			.append("\r\n").toString());

		// write content length
		outStream.write(new StringBuffer().append("Content-Length")
			.append(COLON)
			.append(SPACE)
			.append("0")
			.append("\r\n")
			.append("\r\n").toString());
		outStream.flush();
	}

	/**
	 * Matches the label in any case and returns from it up to the next carriage return, so
	 * "Proxy-Authenticate: x\r" yields "Authenticate: x". It returns null when there is no label
	 * or no carriage return after it.
	 */
	private String getAuthenticateResponse(String str)
	{
		String ret = null;

		int i = str.toUpperCase().indexOf("AUTHENTICATE:");

		if (i != -1)
		{
			int end = str.indexOf("\r", i);

			if (end != -1)
			{
				ret = str.substring(i, end); //get response
			}
		}
		return ret;
	}

	public int getSKeyIterationCount()
	{
		return skeyIterationCount;
	}

	/**
	 * Looks up the company by EDI ID, then by exact name; if neither matches, it falls back to the
	 * directory given to the constructor, which may be null.
	 */
	protected String getDirectory(String authId)
	{
		String directory = null;

		CompanyConfig conf = CompanyRegistry.findByEdiId(authId);

		if (conf == null)
		{
			conf = CompanyRegistry.findCompanyExact(authId);
		}

		if(conf != null)
		{
			directory = conf.getDirectory();
		}
		else
		{
			// fall back on the directory passed down from the Controller
			directory = this.directory;
		}
		
		return directory;
	}

	/**
	 * Combines "http", the current milliseconds and the hash part of toString after "@": an
	 * instance printed as "HTTPClient@1a2b" at time 12345 gives "http123451a2b".
	 */
	private String getUniqueName()
	{
		String address = this.toString();
		int at = address.indexOf("@");

		String name;
		if (at != -1)
			name = new StringBuffer().append("http").append(Long.toString(System.currentTimeMillis())).append(address.substring(at + 1)).toString();
		else
			name = new StringBuffer().append("http").append(Long.toString(System.currentTimeMillis())).toString();

		return name;
	}

	/**
	 * Relies on the read marker sitting just after the header: with no header value, a 1500-byte
	 * buffer and the marker at 300, the result is 1200.
	 */
	private int findContentLength(String[] response)
	{
		int contentLength = 0;
		contentLength = findContentLengthFromHeaders(response);
		if (contentLength == 0)
			contentLength = findContentLengthFromContent(responseData);
		return contentLength;
	}

	/**
	 * Matches the label anywhere in a line, ignoring case; the last parsable match wins, and an
	 * unparsable value leaves the earlier result.
	 */
	private int findContentLengthFromHeaders(String[] inArray)
	{
		int contentLength = 0;
		for (int i=0; i<inArray.length; i++)
		{
			if (inArray[i].toUpperCase().indexOf(new StringBuffer().append("Content-Length".toUpperCase()).append(":").toString()) != -1)
			{
				int begIndex = inArray[i].indexOf(":");
				String partOfString = inArray[i].substring(begIndex+1).trim();

				try
				{
					contentLength = new Integer(partOfString).intValue();
				}

				catch (NumberFormatException nfe)
				{
					Toolbox.printStackTraceIfDebugMode(nfe);
				}
			}
		}
		return contentLength;
	}

	private int findContentLengthFromContent(VirtualData vd)
	{
		int contentLength = 0;
		int curMarker = vd.getReadPosMarker();
		int length = vd.length();

		if (length > curMarker)
		{
			contentLength = length - curMarker;
		}

		return contentLength;
	}

	/**
	 * queueName is the sending document's sender address and decides both the mode and the target
	 * directory.
	 */
	private void processResponse(String queueName) throws IOException
	{
		if (shouldProcessResponseSynchronously(queueName))
		{
			processResponseSynchronous(queueName);
		}
		else
		{
			processResponseAsynchronous(queueName);
		}
	}

	/**
	 * A 500 fault is always handled synchronously; otherwise the sender company's isFtpAuthEnabled
	 * flag decides, then the constructor fallback.
	 */
	protected boolean shouldProcessResponseSynchronously(String queueName)
	{
		if (responseCode == 500)
		{
			return true;
		}

		Company conf = CompanyRegistry.findByEdiId(queueName);

		if (conf == null)
		{
			conf = CompanyRegistry.findCompanyExact(queueName);
		}

		if (conf != null)
		{
			return conf.isFtpAuthEnabled();
		}

		// fall back on the setting passed down from the Controller
		return this.syncResponse;
	}

	/**
	 * Copies the reply from the start of its header into a fresh buffer and wraps it in a document
	 * named by getUniqueName. It links the document to the sent document's unique ID and
	 * unpackages it in the current thread; controller and access errors are rethrown as
	 * IOException.
	 */
	private void processResponseSynchronous(String queueName) throws IOException
	{
		try
		{
			if (DebugFlags.isEnabled(256))
			{
				System.out.println("[debughttp] Synchronous unpackage.");
			}

			PackagingDocument doc = null;

			DocumentUnpackagerFactory factory = DocumentUnpackagerFactory.forSource(queueName);

			VirtualData mdnBack = new VirtualData();

			writeResponseData(new VirtualDataOutputStream(mdnBack));

			doc = buildPackagingDocument(mdnBack);
			doc.getWorkingDocument().setOriginalUniqueId(this.uniqueId);
			factory.unpackage(doc, getTransportType(), getSource());

			if (DebugFlags.isEnabled(256))
			{
				System.out.println("[debughttp] Back from spawning synchronous unpackager.");
			}
		}
		catch (ControllerException ex)
		{
			Toolbox.printStackTraceIfDebugMode(ex);
			throw new IOException(ex.getMessage());
		}
		catch (DocumentAccessException e)
		{
			Toolbox.printStackTraceIfDebugMode(e);
			throw new IOException(e.getMessage());
		}
	}

	private PackagingDocument buildPackagingDocument(VirtualData mdnBack)
	{
		PackagingDocument doc = new PackagingDocument();
		doc.setOriginalName(getUniqueName());

		mdnBack.setReadPosMarker(0); // reset mark position to front
		doc.addContent(mdnBack, null);
		return doc;
	}

	/**
	 * Fixed transport code passed to the unpackager; subclasses can override it together with
	 * getSource.
	 */
	protected int getTransportType()
	{
		return 3;
	}

	protected String getSource()
	{
		return ControllerConstants2.sourceHttp;
	}

	/**
	 * Writes the reply under <directory>/temp/<unique name>, deletes any file with the same name
	 * directly in the directory, then gives the FileHandle for the temp copy that path to process.
	 */
	private void processResponseAsynchronous(String destination) throws IOException
	{
		String destDirectory = getDirectory(destination);

		String replyTempFilename = getUniqueName();

		// write the response to a temporary file
		String tempDir = new StringBuffer().append(destDirectory).append("/temp/").append(replyTempFilename).toString();

		writeResponseData(new DataOutputStream(new FileOutputStream(tempDir)));

		FileHandle fh = new FileHandle(new StringBuffer().append(destDirectory).append("/temp").toString(), replyTempFilename);

		File tempFile = new File(destDirectory, replyTempFilename);
		if (tempFile.exists())
		{
			tempFile.delete();
		}

		// hand the file over to the file handle
		fh.process(tempFile);
	}

	/**
	 * Starts at the saved header position, so the status line and headers are included, and closes
	 * the stream when done.
	 */
	private void writeResponseData(OutputStream os) throws IOException
	{
		byte[] buffer = new byte[BUF_SIZE];

		responseData.setReadPosMarker(responseDataHeaderPosition);
		int read = 0;
		while ((read = responseData.read(buffer, 0, buffer.length)) > 0)
		{
			os.write(buffer, 0, read);
		}
		os.close();
	}

	/**
	 * Returns the same source constant as getSource.
	 */
	public String getType()
	{
		return ControllerConstants2.sourceHttp;
	}
}
