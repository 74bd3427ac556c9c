/*
 * Sends packaged documents over HTTP/1.0 on a raw socket and picks up inbound documents from a
 * local directory. For sending, connect opens a socket to the destination or the firewall proxy,
 * and send writes a hand-built PUT or POST request line with at most one Basic Authorization
 * header, then streams the document bytes. It then reads the whole reply into responseData and
 * parses the status code and content length. When a synchronous reply is expected, the reply goes
 * either to an unpackager or into a file in the company's HTTP directory. For receiving, the alias
 * is a directory path whose files are cached in sorted order, turned into documents, and
 * optionally deleted. The socket, streams, responseData, responseCode and uniqueId are shared
 * between calls, so connect and setAlias must come before send.
 */
package com.elronor.transport.http;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.ControllerDisplayWindow;
import com.elronor.cybervan.controller.ControllerException;
import com.elronor.cybervan.controller.ControllerLog;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.CompanyBase;
import com.elronor.cybervan.controller.UnpackagerThreadManager;
import com.elronor.cybervan.helper.CopyableFile;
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
import com.elronor.util.BinarySort;
import com.elronor.util.SortableFile;
import com.elronor.util.VirtualData;
import com.elronor.util.codec.Base64;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.StringTokenizer;
import java.util.Vector;

public class HTTPClient implements ConnectionInterface, Constants,
		EventConstants {
	/**
	 * Looked up once, when the class loads, and used in the error thrown when no socket could be
	 * opened.
	 */
	private static String UNABLE_TO_OPEN_SOCKET = ORMLib
			.getText("cyc_id_8_43");

	private static final int MAX_PASSES = 4;

	protected Socket socket;

	protected BufferedWriter outStream;

	/**
	 * getResponse polls this stream's available() count and then drains it into responseData.
	 */
	protected BufferedInputStream inStream;

	/**
	 * Holds the whole last reply, header and body, as read by getResponse. It is reused by each
	 * later read and freed by disconnect.
	 */
	private VirtualData responseData;

	private boolean httpConnected;

	protected String _alias;

	/**
	 * Socket read timeout in milliseconds. It is applied only when it is above zero, so the
	 * default of 0 leaves reads blocking.
	 */
	protected int __nSocketTimeOut;

	/**
	 * Longest wait for the first reply bytes: 1800000 ms is 30 minutes.
	 */
	private int __nResponseTimeout = 1800000;

	/**
	 * Cache of the non-directory files found in the inbound directory, kept in BinarySort order.
	 * receive and delete both take entries from its head.
	 */
	private Vector __vSortedInboundFiles = new Vector();

	protected String destinationHost;

	protected int destinationPort;

	protected String userName;

	protected String password;

	protected String _profileName = null;

	protected String _ispUser = null;

	protected String _ispPassword = null;

	protected String firewallHost;

	protected int firewallPort;

	protected String firewallUserid;

	protected String firewallPassword;

	/**
	 * A value of 1 selects an S/Key one-time password for the proxy. Any other value sends the
	 * plain firewall password.
	 */
	protected int firewallAuthenticationMethod;

	/**
	 * While this is false and a firewall host is set, send runs firewallAuthenticate before
	 * writing the request.
	 */
	protected boolean bFirewallAuthenticated = false;

	/**
	 * Formatted into the message thrown when S/Key generation returns null.
	 */
	protected String _SKeyResponse;

	/**
	 * Parsed from the first field of the proxy's challenge. It keeps its old value when that field
	 * is not numeric.
	 */
	protected int skeyIterationCount;

	protected String _sDisplayAgentSend;

	protected String _sDisplayAgentIdSend;

	protected String _sDisplayAgentReceive;

	protected String _sDisplayAgentIdReceive;

	/**
	 * When true, the request uses PUT with the document's unique id added to the path. Otherwise
	 * it uses POST to the alias alone.
	 */
	private boolean usePUT = false;

	/**
	 * Global unique id of the last document sent. A synchronous reply is linked back to it through
	 * setRefToMessageId.
	 */
	private String uniqueId;

	/**
	 * Status code of the last reply. It decides whether send fails and whether the reply is
	 * unpackaged synchronously.
	 */
	private int responseCode;

	/**
	 * Fallback HTTP directory, used by getDirectory when no company matches the alias.
	 */
	private String directory = null;

	/**
	 * Fallback for shouldProcessResponseSynchronously when no company matches. It is copied from
	 * the company's isSmtpAuthenticate flag.
	 */
	private boolean syncResponse = true;

	public HTTPClient() {
		this.__nSocketTimeOut = 0;
	}

	/**
	 * A null company leaves directory null and syncResponse true.
	 */
	public HTTPClient(Company company) {
		this();
		if (company != null) {
			this.directory = company.getHttpDir();
			this.syncResponse = company.isSmtpAuthenticate();
		}
	}

	public void setDisplayAgentSend(String sDisplay) {
		this._sDisplayAgentSend = sDisplay;
	}

	public void setDisplayAgentIdSend(String sDisplay) {
		this._sDisplayAgentIdSend = sDisplay;
	}

	public void setDisplayAgentReceive(String sDisplay) {
		this._sDisplayAgentReceive = sDisplay;
	}

	public void setDisplayAgentIdReceive(String sDisplay) {
		this._sDisplayAgentIdReceive = sDisplay;
	}

	public void setUser(String username) {
		this.userName = username;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setFirewallParameters(String fwallHostIP, int port,
			String fwallUserid, String fwallPassword, int authMethod) {
		this.firewallHost = fwallHostIP;
		this.firewallPort = port;
		this.firewallUserid = fwallUserid;
		this.firewallPassword = fwallPassword;
		this.firewallAuthenticationMethod = authMethod;
	}

	/**
	 * Only the host decides this: any non-empty host counts, whatever the port or credentials are.
	 */
	public boolean isFirewallEnabled() {
		if ((this.firewallHost != null) && (this.firewallHost.length() > 0)) {
			return true;
		}
		return false;
	}

	/**
	 * A null alias keeps the previous one. A null serverName returns without opening a socket. Any
	 * failure is wrapped with the host and port in the message.
	 */
	public void connect(String serverName, String alias)
			throws UnableToConnectException {
		this.destinationHost = serverName;

		if (alias != null) {
			setAlias(alias);
		}

		if (this.destinationHost != null)
			try {
				connectToHost();
			} catch (Exception e) {
				String sError = EventConstants.SOURCE_HTTP + " Client "
						+ this.destinationHost + " (" + this.destinationPort + ") ";

				throw new UnableToConnectException(sError, e);
			}
	}

	/**
	 * Makes up to two attempts. An IOException on the first attempt is logged and the socket
	 * cleared. An exception on the second attempt reaches the caller.
	 */
	protected void connectToHost()
			throws IOException, UnknownHostException {
		try {
			connect();
		} catch (IOException e) {
			Toolbox.printStackTraceIfDebugMode(e);
			this.socket = null;
		}

		if (this.socket == null) {
			// This second attempt runs only after the first one failed.
			connect();
		}
		if (this.socket == null) {
			throw new UnableToConnectException(EventConstants.SOURCE_HTTP
					+ " Client " + UNABLE_TO_OPEN_SOCKET);
		}
		this.httpConnected = true;
	}

	/**
	 * With a firewall, the TCP connection goes to the proxy. send then writes an absolute URL so
	 * the proxy knows where to forward the request.
	 */
	private void connect()
			throws IOException, UnknownHostException {
		if (isFirewallEnabled()) {
			this.socket = new Socket(this.firewallHost, this.firewallPort);
		} else {
			this.socket = new Socket(this.destinationHost, this.destinationPort);
		}
		if (this.__nSocketTimeOut > 0) {
			this.socket.setSoTimeout(this.__nSocketTimeOut);
		}

		setStreams();
	}

	/**
	 * Header text goes through outStream in the Toolbox encoding, while send writes the body
	 * through a separate byte stream on the same socket. outStream must be flushed before the body
	 * so the header arrives first.
	 */
	protected void setStreams()
			throws IOException {
		this.outStream = new BufferedWriter(new OutputStreamWriter(
				this.socket.getOutputStream(), Toolbox.getEncodingName()),
				40960);
		this.inStream = new BufferedInputStream(this.socket
				.getInputStream(), 40960);
	}

	protected void closeStreams()
			throws IOException {
		if (this.outStream != null) {
			this.outStream.close();
		}
		if (this.inStream != null)
			this.inStream.close();
	}

	public void setAlias(String alias) {
		this._alias = alias;
	}

	protected String getAlias()
	{
		return this._alias;
	}

	/**
	 * The flag is cleared first, so connected() reports false even if closing the socket throws.
	 */
	public void disconnect() throws UnableToDisconnectException {
		this.httpConnected = false;

		if (this.socket != null) {
			try {
				closeStreams();
				this.socket.close();
				// If closeStreams throws, this line is skipped and the socket field stays set.
				this.socket = null;
			} catch (IOException e) {
				throw new UnableToDisconnectException(e);
			}
		}
		if (this.responseData != null) {
			this.responseData.free();
			this.responseData = null;
		}
	}

	/**
	 * Always throws: credentials travel instead in the Basic header that send writes, or through
	 * firewallAuthenticate.
	 */
	public void authenticate(String username, String password, int method)
			throws UnableToAuthenticateException {
		throw new UnableToAuthenticateException(ORMLib.getText("cyc_id_8_44"));
	}

	/**
	 * Documents are sent in vector order on the current connection. The first failure stops the
	 * rest.
	 */
	public void send(Vector documents) throws UnableToSendException {
		for (int i = 0; i < documents.size(); i++) {
			send((PackagingDocument) documents.elementAt(i));
		}
	}

	public void setReponseTimeout(int milliseconds) {
		// Zero or a negative value would make getResponse stop waiting at once, so it is rejected.
		if (milliseconds <= 0) {
			throw new IllegalArgumentException(
					"Timeout value must be greater than zero.");
		}
		this.__nResponseTimeout = milliseconds;
	}

	public int getReponseTimeout() {
		return this.__nResponseTimeout;
	}

	public void send(PackagingDocument document)
			throws UnableToSendException {
		if (document == null) {
			throw new UnableToSendException(ORMLib.getText("cyc_id_8_45"));
		}

		if (this._alias == null) {
			throw new UnableToSendException(ORMLib.getText("cyc_id_8_46"));
		}
		try {
			VirtualData vdTemp = document.getVirtualData();
			this.uniqueId = document.getGlobalUniqueId();
			// Rewinds the document data so the body is sent from its first byte.
			vdTemp.setReadPosMarker(0);

			String sAlias = null;
			String sKey = null;

			if ((!this.bFirewallAuthenticated) && (isFirewallEnabled())) {
				sKey = firewallAuthenticate();
				if ((this._alias.startsWith("\\"))
						|| (this._alias.startsWith("/")))
					sAlias = this._alias.substring(1);
				else {
					sAlias = this._alias;
				}

				if (this.usePUT) {
					this.outStream.write("PUT http://" + this.destinationHost
							+ ":" + this.destinationPort + "/" + sAlias + "/"
							+ document.getGlobalUniqueId() + " " + "HTTP/1.0"
							+ "\r\n");
				}
				else {
					this.outStream.write("POST http://" + this.destinationHost
							+ ":" + this.destinationPort + "/" + sAlias + " " + "HTTP/1.0"
							+ "\r\n");
				}
			} else {
				// Direct path: the alias is used verbatim as the request path.
				if (this.usePUT) {
					this.outStream.write("PUT " + this._alias + "/"
							+ document.getGlobalUniqueId() + " " + "HTTP/1.0" + "\r\n");
				}
				else {
					this.outStream.write("POST " + this._alias + " " + "HTTP/1.0"
							+ "\r\n");
				}
			}

			// Firewall credentials take precedence over the user credentials. With method 1, the
			// generated S/Key stands in for the password.
			if ((!this.bFirewallAuthenticated) && (isFirewallEnabled())
					&& (this.firewallUserid != null)
					&& (this.firewallUserid.length() > 0)) {
				if (this.firewallAuthenticationMethod == 1)
					this.outStream
							.write(basicAuthentication(this.firewallUserid, sKey));
				else
					this.outStream.write(basicAuthentication(this.firewallUserid,
							this.firewallPassword));
			}
			else if ((this.userName != null)
					&& (this.userName.length() > 0)) {
				this.outStream.write(basicAuthentication(this.userName,
						this.password));
			}

			this.outStream.flush();

			DataOutputStream out = null;
			try {
				// The body skips the character writer, so its bytes are not re-encoded.
				out = new DataOutputStream(this.socket.getOutputStream());
			} catch (IOException e) {
				throw new UnableToSendException(e);
			}

			vdTemp.setReadPosMarker(0);
			int nBufSize = 40960;
			byte[] bBuffer = new byte[nBufSize];
			int nBytesRead;
			int nLoops = 0;

			int nTotalBytesRead = 0;
			// Stops when read returns 0 or -1. Progress uses integer kilobytes, so 81920 bytes
			// shows "80K".
			while ((nBytesRead = vdTemp.read(bBuffer)) > 0) {
				out.write(bBuffer, 0, nBytesRead);
				if (this._sDisplayAgentSend != null) {
					nTotalBytesRead += nBytesRead;
					ControllerLog.updateStatus(this._sDisplayAgentSend,
							this._sDisplayAgentIdSend,
							ControllerDisplayWindow.SENDING_LABEL + " "
									+ nTotalBytesRead / 1024 + "K");
				}
			}

			out.flush();
			vdTemp.closeOverflow();

			// Blocks for up to the response timeout and reads the whole reply into responseData. A
			// null result means no valid status line came back.
			String sHeader = getResponseHeader();

			if (sHeader == null) {
				throw new UnableToSendException(ORMLib.getText("cyc_id_8_48"));
			}

			this.responseCode = getResponseCode(sHeader);

			if (DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP)) {
				System.out.println("HTTP Host returned: " + this.responseCode);
			}

			// Any 2xx status passes. A 500 also passes for an EBXML document, so its fault can be
			// processed. For example, 302 or 404 throws, while 500 on subtype "ebxml" continues.
			if ((this.responseCode < 200)
					|| ((this.responseCode > 299) && (!shouldProcessEbXmlFault(
							document, this.responseCode)))) {
				throw new Exception(buildExceptionString(this.responseCode));
			}

			boolean bSynchronousExpected = false;
			ReceiptRequest receipt = document.getReceiptRequest();

			// A reply is awaited when a synchronous MDN or a synchronous reply is requested, or
			// when an ebXML fault came back.
			if (((receipt != null) && (receipt.isSynchronousMdn()))
					|| (document.isSynchronousReplyRequested())
					|| (shouldProcessEbXmlFault(document, this.responseCode))) {
				bSynchronousExpected = true;
			}
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP)) {
				System.out.println("Expected response is "
						+ (bSynchronousExpected ? "SYNC" : "ASYNC"));
			}

			// For asynchronous delivery the reply has been read but is left unused in
			// responseData.
			if (!bSynchronousExpected) {
				return;
			}

			// StringTokenizer treats '\r' and '\n' each as a delimiter, so blank lines produce no
			// entries.
			String[] sArray = getStringArrayFromString(sHeader, "\r\n");

			int nLength = findContentLength(sArray);

			// The fallback runs only when no Content-Length header gave a non-zero value.
			if (nLength == 0) {
				nLength = findContentLengthAltMethod(sArray);
			}

			if (nLength > 0) {
				// The sender address serves as the alias for the company and unpackager lookups.
				processResponse(document.getSenderAddress());
				return;
			}

			// A 500 with no body, such as an empty ebXML fault, is still treated as a failed send.
			if (this.responseCode == 500) {
				throw new Exception(buildExceptionString(this.responseCode));
			}

			if (DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP))
				System.out.println("Length of HTTP response is 0");
		}
		catch (Exception e)
		{
			// Wraps every failure, including IOExceptions and the status errors above.
			throw new UnableToSendException(e);
		}
	}

	/**
	 * Builds a message such as "Host:h, Command:POST, Expected:200, Response:404".
	 */
	private String buildExceptionString(int iResponseCode)
	{
		StringBuffer sReturn = new StringBuffer();

		sReturn.append("Host:" + this.destinationHost);

		if (this.usePUT) {
			sReturn.append(", Command:PUT");
		}
		else {
			sReturn.append(", Command:POST");
		}

		sReturn.append(", Expected:200");

		sReturn.append(", Response:" + iResponseCode);

		return sReturn.toString();
	}

	/**
	 * True only for status 500 on a document whose subtype equals "EBXML", ignoring case.
	 */
	private boolean shouldProcessEbXmlFault(
			PackagingDocument packagingdocument, int iResponseCode)
	{
		String sSubtype = packagingdocument.getDocumentType()
				.getSubtype();

		boolean bReturn = (iResponseCode == 500)
				&& (sSubtype != null) && (sSubtype.equalsIgnoreCase("EBXML"));

		if ((DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP)) && (iResponseCode == 500)) {
			System.out.println("shouldProcessEbXmlFault " + bReturn);
		}

		return bReturn;
	}

	/**
	 * Each character of the delimiter string splits on its own, and runs of delimiters yield no
	 * empty tokens.
	 */
	private String[] getStringArrayFromString(String sString,
			String sDelimiter)
	{
		Vector vTemp = new Vector();
		StringTokenizer st = new StringTokenizer(sString, sDelimiter);

		while (st.hasMoreTokens()) {
			vTemp.addElement(st.nextElement());
		}

		String[] sArray = new String[vTemp.size()];

		for (int i = 0; i < vTemp.size(); i++) {
			sArray[i] = ((String) vTemp.elementAt(i));
		}

		return sArray;
	}

	/**
	 * Works only for method 1 with a non-empty proxy user. It sends a probe, reads the challenge
	 * and generates the key, then reconnects so the real request goes out on a fresh socket. It
	 * returns null for other methods.
	 */
	protected String firewallAuthenticate()
			throws UnableToAuthenticateException, IOException {
		String sKey = null;

		if ((this.firewallUserid != null)
				&& (this.firewallUserid.length() > 0)
				&& (this.firewallAuthenticationMethod == 1))
		{
			String[] sKeyParms = getSKeyParms(this.outStream, this._alias,
					this.destinationHost, this.destinationPort,
					this.firewallUserid);

			if (sKeyParms != null) {
				if (sKeyParms[0] != null) {
					try {
						this.skeyIterationCount = Integer.valueOf(sKeyParms[0]);
					} catch (NumberFormatException e) {
						Toolbox.printStackTraceIfDebugMode(e);
					}
				}

				// Fields 0 to 2 of the parsed challenge are passed in order, together with the
				// firewall password.
				sKey = SKey.generate(this.firewallPassword, sKeyParms[0],
						sKeyParms[1], sKeyParms[2]);

				if (sKey == null) {
					throw new UnableToAuthenticateException(ORMStrUtil
							.formatMessage(ORMLib.getText("cyc_id_8_47"),
									ORMUtil.getLocale(), this.firewallUserid,
									this._SKeyResponse, sKeyParms[0], sKeyParms[1],
									sKeyParms[2]));
				}
			}

			// The reconnect happens even when no challenge was parsed. disconnect also frees the
			// reply that held the challenge.
			disconnect();

			connectToHost();
		}
		return sKey;
	}

	public void usePUT()
	{
		this.usePUT = true;
	}

	public void usePOST()
	{
		this.usePUT = false;
	}

	public Vector receive() throws UnableToReceiveException
	{
		// 2147483647 is Integer.MAX_VALUE, so no limit is set.
		return receive(true, 2147483647);
	}

	public Vector receive(boolean bDelete) throws UnableToReceiveException
	{
		return receive(bDelete, 2147483647);
	}

	/**
	 * The alias is taken as a local directory. The directory is rescanned only when the cache
	 * holds fewer than max files, and a rescan replaces the cache. An unlistable path prints an
	 * error and returns null, not an empty vector.
	 */
	public Vector receive(boolean bDelete, int max)
			throws UnableToReceiveException
	{
		String sDir = this._alias;

		int nCacheCount = this.__vSortedInboundFiles.size();

		String[] sFiles = null;

		if (nCacheCount < max) {
			File dir = new File(sDir);
			sFiles = dir.list();

			if (sFiles == null) {
				System.out.println("Error - Directory is null: " + sDir);
				return null;
			}

			this.__vSortedInboundFiles = new Vector();

			int nSize = sFiles.length;

			for (int i = 0; i < nSize; i++)
			{
				File f = new File(sDir, sFiles[i]);

				if (!f.isDirectory())
				{
					SortableFile sf = new SortableFile(sDir, sFiles[i]);

					BinarySort.addElement(this.__vSortedInboundFiles, sf);
				}
			}
		}

		Vector vConnDocs = new Vector();

		int nTotal = this.__vSortedInboundFiles.size();
		try
		{
			// When deleting, the processed file is removed from the head, so the index stays put
			int i = 0;
			int nCount = 0;
			// nTotal is fixed before any deletion. For example, with 3 cached files, max 2 and
			// bDelete set, index 0 is read twice and 1 file stays cached.
			while ((nCount < nTotal) && (nCount < max))
			{
				SortableFile file = (SortableFile) this.__vSortedInboundFiles
						.elementAt(i);
				PackagingDocument connDoc = buildConnectionDoc(file);
				vConnDocs.addElement(connDoc);
				nCount++;

				if (bDelete) {
					// The file is deleted only after its content has been copied into the
					// document.
					file.delete();
					this.__vSortedInboundFiles.removeElementAt(0);
					continue;
				}
				i++;
			}
		} catch (Exception e) {
			// Only the message of the cause is kept.
			throw new UnableToReceiveException(e.getMessage());
		}

		return vConnDocs;
	}

	/**
	 * Deletes up to max files from the head of the cache, both on disk and in the vector. It suits
	 * a receive(false) call that read them earlier.
	 */
	public void delete(int max) throws UnableToDeleteException
	{
		int nTotal = this.__vSortedInboundFiles.size();

		for (int i = 0; (i < nTotal) && (i < max); i++) {
			SortableFile file = (SortableFile) this.__vSortedInboundFiles
					.elementAt(0);

			file.delete();

			this.__vSortedInboundFiles.removeElementAt(0);
		}
	}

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
		return this.httpConnected;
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

	public static boolean isOutboundConnectionServerBased()
	{
		return false;
	}

	/**
	 * Closes a socket that is still open when the object is garbage-collected.
	 */
	protected void finalize()
	{
		if (this.socket != null)
			try {
				this.socket.close();
			} catch (IOException e) {
				Toolbox.printStackTraceIfDebugMode(e);
			}
	}

	/**
	 * On OS/390 the file is read as characters instead. Otherwise the file is opened up to four
	 * times, 250 ms apart, in case it is still locked. If every attempt fails, the read below
	 * throws and is reported as UnableToReceiveException.
	 */
	private PackagingDocument buildConnectionDoc(File file)
			throws UnableToReceiveException {
		if (Toolbox.isOS390()) {
			return buildConnectionDocOS390(file);
		}
		BufferedInputStream cin = null;
		int i = 0;

		while ((cin == null) && (i++ < 4))
		{
			try {
				cin = new BufferedInputStream(new FileInputStream(
						file));
			} catch (Exception e) {
				Toolbox.printStackTraceIfDebugMode(e);

				try { Thread.sleep(250L);
				} catch (Exception ee) {
					Toolbox.printStackTraceIfDebugMode(e);
				}
			}
		}

		PackagingDocument connDoc = new PackagingDocument();
		connDoc.setOriginalName(file.getName());

		// Here the file name also becomes the session id. The OS/390 variant does not set one.
		connDoc.setSessionId(file.getName());

		VirtualData content = new VirtualData();

		try
		{
			byte[] buffer = new byte[1024];

			int nRead = 0;
			int nBytesRead = 0;
			// Reads until read returns 0 or -1, reporting progress in whole kilobytes.
			while ((nRead = cin.read(buffer)) > 0) {
				content.write(buffer, nRead);
				if (this._sDisplayAgentReceive != null) {
					nBytesRead += nRead;
					ControllerLog.updateStatus(this._sDisplayAgentReceive,
							this._sDisplayAgentIdReceive,
							ControllerDisplayWindow.ORM_LABEL_82 + " "
									+ nBytesRead / 1024 + "K");
				}
			}

			cin.close();

			connDoc.addContent(content, null);

			// Overflow is closed only after the content has been attached to the document.
			content.closeOverflow();

			return connDoc;
		} catch (Exception e) {
			throw new UnableToReceiveException(e.getMessage());
		} finally {
			if (cin != null) {
				try {
					cin.close();
				} catch (IOException e) {
					Toolbox.printStackTraceIfDebugMode(e);
				}
			}
		}
	}

	// On OS/390 the file is read as characters in the platform encoding
	private PackagingDocument buildConnectionDocOS390(File file)
			throws UnableToReceiveException
	{
		// Uses the same four-attempt open loop as the byte-based version, but decodes the file
		// with the Toolbox encoding.
		InputStreamReader cin = null;
		int i = 0;

		while ((cin == null) && (i++ < 4))
		{
			try {
				cin = new InputStreamReader(
						new FileInputStream(file), Toolbox.getEncodingName());
			} catch (Exception e) {
				Toolbox.printStackTraceIfDebugMode(e);

				try { Thread.sleep(250L);
				} catch (Exception ee) {
					Toolbox.printStackTraceIfDebugMode(e);
				}
			}
		}

		PackagingDocument connDoc = new PackagingDocument();
		connDoc.setOriginalName(file.getName());

		VirtualData content = new VirtualData();

		try
		{
			char[] buffer = new char[1024];

			int nRead = 0;
			int nBytesRead = 0;
			while ((nRead = cin.read(buffer)) > 0) {
				content.write(buffer, nRead);
				if (this._sDisplayAgentReceive != null) {
					// This counts characters, not bytes, so the K figure is in characters.
					nBytesRead += nRead;
					ControllerLog.updateStatus(this._sDisplayAgentReceive,
							this._sDisplayAgentIdReceive,
							ControllerDisplayWindow.ORM_LABEL_82 + " "
									+ nBytesRead / 1024 + "K");
				}
			}

			cin.close();

			connDoc.addContent(content, null);

			content.closeOverflow();

			return connDoc;
		} catch (Exception e) {
			throw new UnableToReceiveException(e.getMessage());
		} finally {
			if (cin != null) {
				try {
					cin.close();
				} catch (IOException e) {
					Toolbox.printStackTraceIfDebugMode(e);
				}
			}
		}
	}

	public void setPort(int port)
	{
		this.destinationPort = port;
	}

	public void setTimeout(int timeout)
	{
		// Takes effect only on the next connect, where setSoTimeout is applied.
		this.__nSocketTimeOut = timeout;
	}

	/**
	 * Unlike disconnect, it logs errors instead of throwing, always clears the socket, and leaves
	 * httpConnected and responseData unchanged.
	 */
	public void stop()
	{
		if (this.socket != null) {
			try {
				closeStreams();
				this.socket.close();
			} catch (Exception e) {
				Toolbox.printStackTraceIfDebugMode(e);
			}
			this.socket = null;
		}
	}

	/**
	 * Joins name and password with a colon, using "user:" when the password is null. It
	 * Base64-encodes the platform-default bytes, so "a" and "b" give "YTpi". It returns the
	 * complete header line ending in CRLF.
	 */
	protected String basicAuthentication(String username, String password)
	{
		String sUserPass = null;

		if (password == null)
			sUserPass = username + ":";
		else {
			sUserPass = username + ":" + password;
		}
		String creds = Base64.encodeWithoutLineSuffix(sUserPass
				.getBytes());

		return "Authorization: Basic " + creds + "\r\n";
	}

	/**
	 * Reads the whole reply, then collects lines until end of data or a one-byte line, which ends
	 * the header block. Each line is rejoined with CRLF. An empty reply gives "", which fails the
	 * status-line check and becomes null.
	 */
	public String getResponseHeader()
	{
		getResponse();

		String sHeader = null;
		if (this.responseData == null) {
			return null;
		}
		try
		{
			StringBuffer sb = new StringBuffer();

			// readByteLine advances the read position, so the position is rewound first.
			this.responseData.setReadPosMarker(0);
			byte[] bBuffer;

			while (((bBuffer = this.responseData.readByteLine()) != null)
					&& (bBuffer.length != 1)) {
				if (DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP)) {
					System.out.println("[debughttp] "
							+ new String(bBuffer, Toolbox.getEncodingName()));
				}

				sb.append(new String(bBuffer, Toolbox.getEncodingName()));
				sb.append("\r\n");
			}

			sHeader = sb.toString();
		} catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);
		}

		// Anything that does not begin with an HTTP/1.x status line is rejected with null.
		if ((sHeader != null) && (!sHeader.startsWith("HTTP/1."))) {
			sHeader = null;
		}

		return sHeader;
	}

	/**
	 * Copies from the current read position. After getResponseHeader that position follows the
	 * header, so only the body is copied. It then rewinds and returns null on any error.
	 */
	public VirtualData getResponseContent()
	{
		try
		{
			byte[] buf = new byte[40960];
			int i = 0;
			VirtualData vd = new VirtualData();
			while ((i = this.responseData.read(buf, 0, 40960)) > -1)
			{
				vd.write(buf, 0, i);

				if (DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP)) {
					System.out.println("[debughttp] "
							+ new String(buf, 0, i, Toolbox.getEncodingName()));
				}
			}

			this.responseData.setReadPosMarker(0);
			return vd;
		} catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);
			return null;
		}
	}

	/**
	 * Writes through the buffered character writer, so nothing is sent until flush is called.
	 */
	public void write(String data) throws IOException
	{
		this.outStream.write(data);
	}

	public void flush() throws IOException
	{
		this.outStream.flush();
	}

	/**
	 * Polls every 100 ms until bytes are available or the response timeout passes, ignoring
	 * interrupts. It then reads to end of stream, which with HTTP/1.0 means until the server
	 * closes the connection.
	 */
	private void getResponse()
	{
		try
		{
			long nStartTime = System.currentTimeMillis();

			while ((this.inStream.available() <= 0)
					&& (System.currentTimeMillis() - nStartTime <= this.__nResponseTimeout)) {
				try
				{
					Thread.sleep(100L);
				} catch (InterruptedException e) {
				}
			}

		} catch (IOException e) {
			Toolbox.printStackTraceIfDebugMode(e);
		}
		try
		{
			if (this.responseData != null) {
				this.responseData.setReadPosMarker(0);
				this.responseData.reset();
			} else {
				this.responseData = new VirtualData();
			}

			byte[] b = new byte[40960];
			int n = 0;

			// If nothing arrived in time, responseData is left empty but non-null.
			if (this.inStream.available() <= 0) {
				this.responseData.reset();
				return;
			}

			try
			{
				// A read timeout or error ends the loop through the catch and keeps the bytes read
				// so far.
				while ((n = this.inStream.read(b)) > 0) {
					this.responseData.write(b, 0, n);
				}
			} catch (Exception e) {
				Toolbox.printStackTraceIfDebugMode(e);
			}

			this.responseData.setReadPosMarker(0);
		} catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);
		}
	}

	/**
	 * Takes the three characters after the first space, so "HTTP/1.1 200 OK" gives start 8 and
	 * substring(9, 12), which is "200". It returns -1 when there is no space or the text is not
	 * numeric.
	 */
	protected int getResponseCode(String sHeader)
	{
		int nReturn = -1;

		int start = sHeader.indexOf(' ', 0);
		int end = start + 4;
		if (start == -1)
			return nReturn;
		try
		{
			nReturn = Integer.parseInt(sHeader.substring(start + 1, end));
		} catch (NumberFormatException e) {
			Toolbox.printStackTraceIfDebugMode(e);
		}

		return nReturn;
	}

	/**
	 * Sends the probe, reads the reply header, cuts out the authenticate line, and lets SKey parse
	 * it into the fields that firewallAuthenticate uses.
	 */
	protected String[] getSKeyParms(BufferedWriter out, String alias,
			String hostIP, int port, String userID) throws IOException
	{
		sendSKeyRequest(alias, hostIP, port, userID);

		String respHeader = getResponseHeader();

		String authenticateResponse = getAuthenticateResponse(respHeader);

		String[] result = SKey.parseHTTPSKeyResponse(authenticateResponse);

		return result;
	}

	/**
	 * The probe is a bodiless POST with Basic auth for the user and an empty password.
	 * Content-Length 0 and the blank line end the request so the proxy answers at once.
	 */
	private void sendSKeyRequest(String alias, String hostIP, int port,
			String userID)
			throws IOException {
		String sAlias;
		if ((alias.startsWith("\\")) || (alias.startsWith("/")))
			sAlias = alias.substring(1);
		else {
			sAlias = alias;
		}
		this.outStream.write("POST http://" + hostIP + ":" + port + "/" + sAlias
				+ " " + "HTTP/1.0" + "\r\n");
		this.outStream.write(basicAuthentication(userID, null));
		this.outStream.write("Host: " + hostIP + "\r\n");
		this.outStream.write("Content-Length: 0\r\n\r\n");
		this.outStream.flush();
	}

	private String getAuthenticateResponse(String respHeader)
	{
		String skeyResponse = null;

		// The search ignores case, but the text is cut from the original header. For example,
		// "Proxy-Authenticate: X\r" yields "Authenticate: X". It returns null when the marker or a
		// following CR is missing.
		int start = respHeader.toUpperCase().indexOf("AUTHENTICATE:");
		if (start != -1) {
			int end = respHeader.indexOf("\r", start);
			if (end != -1) {
				skeyResponse = respHeader.substring(start, end);
			}
		}
		return skeyResponse;
	}

	public int getSKeyIterationCount()
	{
		return this.skeyIterationCount;
	}

	/**
	 * Tries findCompany, then findCompanyExact, and falls back to the directory given to the
	 * constructor.
	 */
	protected String getDirectory(String alias)
	{
		CompanyBase company = ControllerState.findCompany(alias);
		if (company == null) {
			company = ControllerState.findCompanyExact(alias);
		}
		if (company != null) {
			return company.getHttpDir();
		}
		return this.directory;
	}

	/**
	 * Joins "http", the current milliseconds and the text after '@' in toString(). For example,
	 * 1000 ms and "x@1f" give "http10001f".
	 */
	private String getUniqueName()
	{
		String objName = toString();
		int indexMarker = objName.indexOf("@");
		String uniqueName = null;
		if (indexMarker != -1) {
			uniqueName = "http" + Long.toString(System.currentTimeMillis())
					+ objName.substring(indexMarker + 1);
		}
		else {
			uniqueName = "http" + Long.toString(System.currentTimeMillis());
		}

		return uniqueName;
	}

	/**
	 * Checks every line, so the last parsable Content-Length wins. A value that does not parse
	 * leaves the earlier one, and 0 means none was found.
	 */
	private int findContentLength(String[] sArray)
	{
		int nContentLength = 0;

		for (int i = 0; i < sArray.length; i++) {
			if (sArray[i].toUpperCase().indexOf("CONTENT-LENGTH:") != -1) {
				int nIndex = sArray[i].indexOf(":");
				String sLen = sArray[i].substring(nIndex + 1).trim();
				try
				{
					Integer temp = new Integer(sLen);
					nContentLength = temp.intValue();
				} catch (NumberFormatException e) {
					Toolbox.printStackTraceIfDebugMode(e);
				}
			}
		}

		return nContentLength;
	}

	/**
	 * Searches only the first entry. It skips one character after the colon and reads up to the
	 * next CR or LF, so "...Content-Length: 17" gives "17". Any failure gives 0.
	 */
	private int findContentLengthAltMethod(String[] sArray)
	{
		try
		{
			String sTemp = sArray[0];
			String sMatch = "CONTENT-LENGTH:";
			int nIndex = sTemp.toUpperCase().indexOf(sMatch);

			if (nIndex != -1) {
				int nStart = nIndex + sMatch.length();
				String sLen = sArray[0].substring(nStart + 1);
				StringTokenizer st = new StringTokenizer(sLen, "\r\n");
				String sFirstToken = st.nextToken();
				return new Integer(sFirstToken).intValue();
			}
		} catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);
		}
		return 0;
	}

	private void processResponse(String sAlias)
			throws IOException {
		if (shouldProcessResponseSynchronously(sAlias))
			processResponseSynchronous(sAlias);
		else
			processResponseAsynchronous(sAlias);
	}

	/**
	 * A 500 reply is always unpackaged synchronously. Otherwise the choice comes from the matched
	 * company's isSmtpAuthenticate flag, then from the constructor default.
	 */
	protected boolean shouldProcessResponseSynchronously(String sAlias)
	{
		if (this.responseCode == 500) {
			return true;
		}

		Company company = ControllerState.findCompany(sAlias);
		if (company == null) {
			company = ControllerState.findCompanyExact(sAlias);
		}
		if (company != null) {
			return company.isSmtpAuthenticate();
		}
		return this.syncResponse;
	}

	/**
	 * Copies responseData into a new document linked to the sent message's id and passes it to the
	 * alias's unpackager. Controller and document errors become IOExceptions, which send wraps.
	 */
	private void processResponseSynchronous(String sAlias)
			throws IOException {
		try
		{
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP)) {
				System.out.println("[debughttp] Synchronous unpackage.");
			}

			UnpackagerThreadManager utm = null;

			utm = UnpackagerThreadManager.getInstance(sAlias);

			VirtualData vd = new VirtualData();
			vd.write(this.responseData);

			PackagingDocument packagingdocument = buildPackagingDocument(vd);

			packagingdocument.getWorkingDocument().setRefToMessageId(this.uniqueId);

			utm.unpackage(packagingdocument, getTransportType(),
					getSource());

			if (DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP)) {
				System.out
						.println("[debughttp] Back from spawning synchronous unpackager.");
			}
		} catch (ControllerException ce) {
			Toolbox.printStackTraceIfDebugMode(ce);
			throw new IOException(ce.getMessage());
		} catch (DocumentAccessException dae) {
			Toolbox.printStackTraceIfDebugMode(dae);
			throw new IOException(dae.getMessage());
		}
	}

	private PackagingDocument buildPackagingDocument(VirtualData vd)
	{
		PackagingDocument pd = new PackagingDocument();

		// Each reply document gets a name from getUniqueName, built from the time and the object's
		// identity.
		pd.setOriginalName(getUniqueName());

		vd.setReadPosMarker(0);

		pd.addContent(vd, null);

		return pd;
	}

	protected int getTransportType()
	{
		// A fixed value passed to unpackage. Subclasses can override it together with getSource.
		return 3;
	}

	protected String getSource()
	{
		return ControllerConstants.httpSource;
	}

	/**
	 * Writes the reply to <dir>/temp/<name>, then moves it to <dir>/<name> and replaces any file
	 * already there. The file reaches the directory only after it has been fully written.
	 */
	private void processResponseAsynchronous(String sAlias)
			throws IOException {
		String sDirectory = getDirectory(sAlias);
		String sUniqueName = getUniqueName();

		String tempDir = sDirectory + "/temp/" + sUniqueName;

		DataOutputStream output = new DataOutputStream(
				new FileOutputStream(tempDir));

		try {
			byte[] buffer = new byte[12288];
			int nBytesRead = 0;

			this.responseData.setReadPosMarker(0);

			while (0 < (nBytesRead = this.responseData.read(buffer, 0,
					buffer.length)))
			{
				output.write(buffer, 0, nBytesRead);
			}
		} finally {
			// Closing in finally releases the file handle even if reading the reply fails.
			output.close();
		}

		CopyableFile tmp = new CopyableFile(sDirectory + "/temp",
				sUniqueName);
		File transportFile = new File(sDirectory, sUniqueName);

		if (transportFile.exists()) {
			transportFile.delete();
		}

		tmp.renameOrCopy(transportFile);
	}

	public String getType()
	{
		return ControllerConstants.httpSource;
	}
}
