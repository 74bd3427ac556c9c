package com.elronor.transport;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.ControllerDisplayWindow;
import com.elronor.cybervan.controller.ControllerConstants2;
import com.elronor.cybervan.controller.EventLogger;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.http.Constants;
import com.elronor.util.VirtualData;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.SocketException;
import java.util.Vector;

public class FTP implements ConnectionInterface, Constants, ControllerConstants2,
		EventConstants {
	// Ports
	protected static final int FTP_PORT = 21;
	protected static final int DATA_PORT = 20;

	/**
	 * 40960 bytes is 40 × 1024. The same size is used for the copy buffer, the VirtualData and the
	 * buffered writers.
	 */
	protected static final int BUFFER_SIZE = 40960;

	// Communication
	protected String __sHost = null;

	private String __sUser = null;

	private String __sOrigPassword = null;

	/**
	 * A value above 0 puts the site user before the firewall credentials in the USER and PASS
	 * strings.
	 */
	private int __nFirewallNameOrdering;

	protected String __IPAddress;

	protected Socket __oControlSocket;

	protected InputStream __isControl;

	protected InputStreamReader __isrControl;

	protected BufferedReader __brControl;

	protected OutputStream __osControl;

	protected BufferedWriter __pwControl;

	protected Socket __oDataSocket;

	protected InputStream __isData;

	protected InputStreamReader __isrData;

	protected BufferedReader __brData;

	protected OutputStream __osData;

	protected OutputStreamWriter __osw;

	protected BufferedWriter __bw;

	protected boolean __bConnected = false;

	private String __sReceiveDirectory;

	// Traversal
	private String __sFileSeparator;

	// Receive
	private Vector __vFileNames;

	// Parameters
	protected String __profileName = null;

	protected String __ispUser = null;

	protected String __ispPassword = null;

	protected int __ftpPort = FTP_PORT;

	protected int __dataPort = DATA_PORT;

	protected int __timeoutPeriod = 0;

	// Passive Mode
	protected boolean __bPASV = true;

	// Transfer Mode
	private int __nTransferMode;

	// DataSockets
	protected DataPortServerBase __dataSocketClass;

	/**
	 * Milliseconds; this is used both as the socket read timeout and as the polling deadline in
	 * getResponse.
	 */
	protected int __nResponseWaitTime = 60000;

	// Firewall Support
	protected String __firewallHost;

	protected int __firewallPort;

	protected String __firewallUserid;

	protected String __firewallPassword;

	protected int __firewallAuthenticationMethod;

	// S/Key Support
	protected int __skeyInterationCount = 0;

	// Server Identification
	protected String[] __WelcomeMessage;

	/**
	 * Text of the server's empty-directory NLST reply, without its code. It stays null until
	 * getNLSTReply runs.
	 */
	private String __sNLSTReply;

	private boolean __bValidationDone;

	// Display Agent
	protected String _sDisplayAgentSend;

	protected String _sDisplayAgentIdSend;

	protected String _sDisplayAgentReceive;

	protected String _sDisplayAgentIdReceive;

	// Purge Timeout
	private boolean __bTestTimeout = true;

	// Is the host an Integration Engine?
	private boolean isIntegration = false;

	/**
	 * Compared with the first digit of an FTP reply code: 1 preliminary, 2 completed, 3 more input
	 * needed.
	 */
	private static final String RESPONSE_LEVEL_1 = "1";

	private static final String RESPONSE_LEVEL_2 = "2";

	private static final String RESPONSE_LEVEL_3 = "3";

	// For display
	private int sendCount = 0;

	public FTP() {
		// Remote path separator
		__sFileSeparator = "/";
	}

	public void setCount(int _sendCount) {
		sendCount = _sendCount;
	}

	public void setDisplayAgentSend(String ca) {
		_sDisplayAgentSend = ca;
	}

	public void setDisplayAgentIdSend(String i) {
		_sDisplayAgentIdSend = i;
	}

	public void setDisplayAgentReceive(String ca) {
		_sDisplayAgentReceive = ca;
	}

	public void setDisplayAgentIdReceive(String i) {
		_sDisplayAgentIdReceive = i;
	}

	/**
	 * Declares whether or not the instance is being used from Integration
	 * Engine.
	 * 
	 * @param status
	 *            <code>true</code> if instance is used by Integration Engine,
	 *            <code>false</code> otherwise.
	 */
	public void setUseForIntegration(boolean status) {
		isIntegration = status;
	}

	/**
	 * Connect to a host and set the receive directory.
	 */
	public void connect(String host, String receiveDirectory)
			throws UnableToConnectException {
		try {
			__sHost = host;
			__sReceiveDirectory = receiveDirectory;

			// Create a vector for connect testing
			if (__bTestTimeout)
				__vFileNames = new Vector();

			if (host != null) {
				__oControlSocket = null;

				// If connect fails, try it again once
				try {
					// Only an IOException triggers the second attempt. A bad welcome reply from
					// expect goes straight to the outer catch.
					connect();
				}
				catch (IOException e) {
					Toolbox.printStackTraceIfDebugMode(e);
					__oControlSocket = null;
				}

				if (__oControlSocket == null)
					connect();
			}
		}
		catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);

			try {
				if (__pwControl != null)
					__pwControl.close();

				if (__osControl != null)
					__osControl.close();

				if (__brControl != null)
					__brControl.close();

				if (__isrControl != null)
					__isrControl.close();

				if (__isControl != null)
					__isControl.close();

				if (__oControlSocket != null)
					__oControlSocket.close();
			}
			catch (IOException ioe1) {
				Toolbox.printStackTraceIfDebugMode(ioe1);
			}

			// With a firewall, the error names the firewall host and port instead of the FTP host.
			if (isFirewallEnabled())
				throw new UnableToConnectException(EventConstants.SOURCE_FTP
						+ " "
						+ ORMStrUtil.formatMessage(ORMLib
								.getText("cyc_id_1_484"), ORMUtil
								.getLocale(), new Object[] { __firewallHost,
								new Integer(__firewallPort) }), e);
			else {
				if (DebugFlags.isEnabled(DebugFlags.DEBUG_TRANSPORT))
					e.printStackTrace();

				throw new UnableToConnectException(EventConstants.SOURCE_FTP
						+ " "
						+ ORMStrUtil
								.formatMessage(ORMLib
										.getText("cyc_id_1_485"),
										ORMUtil.getLocale(), new Object[] {
												host, new Integer(__ftpPort) }),
						e);
			}
		}

		// Set only after the control connection and welcome reply succeeded.
		__bConnected = true;

		try {
			// The PORT listener is started even when a firewall will force passive mode for
			// transfers.
			if (!__bPASV)
				startDataPortServer();
		}
		catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);
			closeControlPortConnections();
			__bConnected = false;

			throw new UnableToConnectException(EventConstants.SOURCE_FTP + " "
					+ ORMStrUtil.formatMessage(ORMLib
							.getText("cyc_id_1_485"), ORMUtil
							.getLocale(), new Object[] { host,
							new Integer(__ftpPort) }), e);
		}
	}

	/**
	 * Connect to a host.
	 */
	protected void connect() throws Exception {
		// With a firewall, the control connection goes to the firewall host, and the target host
		// is named in the USER string.
		if (isFirewallEnabled())
			__oControlSocket = new Socket(__firewallHost, __firewallPort);
		else
			__oControlSocket = new Socket(__sHost, __ftpPort);

		__oControlSocket.setSoTimeout(__nResponseWaitTime);
		__IPAddress = __oControlSocket.getLocalAddress().getHostAddress();

		// A configured timeout replaces the default response wait, because setTimeout also sets
		// __nResponseWaitTime.
		if (__timeoutPeriod != 0)
			setTimeout(__timeoutPeriod);

		setControlPortStreams();

		// Get welcome message
		__WelcomeMessage = expect(__brControl, RESPONSE_LEVEL_2, "Connect",
				true);
	}

	/**
	 * Start a data port server.
	 */
	protected void startDataPortServer() throws Exception {
		__dataSocketClass = new DataPortServer();
		__dataSocketClass.start();
	}

	/**
	 * Disconnect from the host.
	 */
	public void disconnect() throws UnableToDisconnectException {
		// Close FTP connection
		try {
			// Errors from QUIT are ignored so the close steps below always run.
			sendCommand("QUIT" + "\r\n");
			expect(__brControl, RESPONSE_LEVEL_2, "QUIT", false);
		}
		catch (Exception e) {
		}

		// Close the control connection
		closeControlPortConnections();

		// Close the data connection
		closeDataPortConnections();

		// Allow the PORT data port server to stop
		if ((__bPASV == false) && (__dataSocketClass != null))
			__dataSocketClass.shutdown();

		__bConnected = false;
	}

	/**
	 * Close the control port connections if they are open. This method is
	 * defensive and allows the caller to call it numerous times without issue
	 * if the objects remain open.
	 */
	private void closeControlPortConnections() {
		try {
			if (__pwControl != null) {
				__pwControl.close();
				__pwControl = null;
			}

			if (__osControl != null) {
				__osControl.close();
				__osControl = null;
			}

			if (__brControl != null) {
				__brControl.close();
				__brControl = null;
			}

			if (__isrControl != null) {
				__isrControl.close();
				__isrControl = null;
			}

			if (__isControl != null) {
				__isControl.close();
				__isControl = null;
			}

			if (__oControlSocket != null) {
				__oControlSocket.close();
				__oControlSocket = null;
			}
		}
		catch (IOException e) {
		}
	}

	/**
	 * Close the data port connections if they are open. This method is
	 * defensive and allows the caller to call it numerous times without issue
	 * if the objects remain open.
	 */
	private void closeDataPortConnections() {
		try {
			if (__brData != null) {
				__brData.close();
				__brData = null;
			}

			if (__isrData != null) {
				__isrData.close();
				__isrData = null;
			}

			if (__isData != null) {
				__isData.close();
				__isData = null;
			}

			if (__bw != null) {
				__bw.close();
				__bw = null;
			}

			if (__osw != null) {
				__osw.close();
				__osw = null;
			}

			if (__osData != null) {
				__osData.close();
				__osData = null;
			}

			if (__oDataSocket != null) {
				__oDataSocket.close();
				__oDataSocket = null;
			}
		}
		catch (IOException e) {
		}
	}

	/**
	 * Does this implementation require authentication information for send?
	 */
	public boolean authenticationRequiredToSend() {
		return true;
	}

	/**
	 * Does this implementation require authentication information for receive?
	 */
	public boolean authenticationRequiredToReceive() {
		return true;
	}

	/**
	 * Are we currently connected to the host?
	 */
	public boolean connected() {
		return __bConnected;
	}

	/**
	 * Does this implementation support acknowledgements?
	 */
	public boolean supportsAcknowledgements() {
		return true;
	}

	/**
	 * Is this implementation limited to one document being sent per connection?
	 */
	public boolean oneDocumentPerConnection() {
		return false;
	}

	/**
	 * Is this implementation limited to one destination being sent per
	 * connection?
	 */
	public boolean oneDestinationPerConnection() {
		return true;
	}

	/**
	 * Does this implementation use a client/server type of connection?.
	 */
	public static boolean isOutboundConnectionServerBased() {
		return false;
	}

	/**
	 * Do delete files immediately
	 */
	public boolean usesImmediateDelete() {
		return true;
	}

	/**
	 * Authenticate with the host.
	 */
	public void authenticate(String user, String password,
			int nFirewallNameOrdering) throws UnableToAuthenticateException {
		// Save the user and password
		__sUser = user;
		__sOrigPassword = password;
		__nFirewallNameOrdering = nFirewallNameOrdering;

		__skeyInterationCount = 0;

		// Build the user id
		String userId = buildUserId(__firewallHost, __firewallUserid, user,
				__sHost, nFirewallNameOrdering);

		// Build the password
		String passwordToSend = buildPassword(__firewallHost,
				__firewallPassword, password, nFirewallNameOrdering);

		String[] response;
		try {
			sendCommand("USER " + userId + "\r\n");
			// A 3xx is required, so a server that logs in without a password (230) fails here.
			// With S/Key, this reply carries the challenge.
			response = expect(__brControl, RESPONSE_LEVEL_3, "USER", true);
		}
		catch (Exception e) {
			throw new UnableToAuthenticateException(e.toString());
		}

		// Handle Firewall authentication
		if (__firewallUserid != null && __firewallUserid.length() > 0) {
			// S/Key authentication method
			if (__firewallAuthenticationMethod == 1) {
				// Deal with SKEY APs required by firewall
				String[] sKeyValues = SKey.parseFTPSKeyResponse(
						getFirewallName(), response[0]);
				// If the iteration count cannot be parsed, it stays 0 and password generation
				// still goes ahead.
				if (sKeyValues[0] != null)
					try {
						__skeyInterationCount = Integer.valueOf(
								sKeyValues[0]).intValue();
					}
					catch (NumberFormatException e) {
						Toolbox.printStackTraceIfDebugMode(e);
					}

				// Generate the password
				String sKeyPasswordToSend = SKey.generate(__firewallPassword,
						sKeyValues[0], sKeyValues[1], sKeyValues[2]);

				if (sKeyPasswordToSend == null) {
					throw new UnableToAuthenticateException(ORMStrUtil
							.formatMessage(ORMLib.getText("cyc_id_1_490"),
									ORMUtil.getLocale(), new Object[] {
											userId, response[0],
											sKeyValues[0], sKeyValues[1],
											sKeyValues[2] }));

				}

				// Build the password
				passwordToSend = buildPassword(__firewallHost,
						sKeyPasswordToSend, password, nFirewallNameOrdering);
			}
		}

		try {
			sendCommand("PASS " + passwordToSend + "\r\n");
			expect(__brControl, RESPONSE_LEVEL_2, "PASS", true);
		}
		catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);
			throw new UnableToAuthenticateException(e.toString());
		}
	}

	/**
	 * Send using the Transport Document information.
	 */
	public void send(Vector vTransport) throws UnableToSendException {
		for (int i = 0, l = vTransport.size(); i < l; i++) {
			PackagingDocument doc = (PackagingDocument) (vTransport.elementAt(i));
			send(doc, i);
		}
	}

	public void send(PackagingDocument doc) throws UnableToSendException {
		send(doc, 0);
	}

	/**
	 * Send using the Transport Document information.
	 */
	private void send(PackagingDocument doc, int index)
			throws UnableToSendException {
		try {
			String sSubdirectory = doc.getRecipientAddress();
			String sFileName = new TransportFileName(doc, isIntegration)
					.getName();

			// A null directory sends no CWD, so STOR paths are relative to the current directory.
			setFileTransferMode(__nTransferMode, null);

			// With a firewall, passive mode is always used, whatever __bPASV says.
			if (__bPASV || isFirewallEnabled())
				sendPASVCommand();
			else
				sendPORTCommand();

			if (sSubdirectory == null || sSubdirectory.length() == 0
					|| sSubdirectory.equals("."))
				sendCommand("STOR " + sFileName + "\r\n");
			else
				sendCommand("STOR " + sSubdirectory + __sFileSeparator
						+ sFileName + "\r\n");

			// In PORT mode the server connects back only after this 1xx, so the data streams are
			// opened afterwards.
			expect(__brControl, RESPONSE_LEVEL_1, "STOR", true);

			if (__bPASV || isFirewallEnabled())
				setPASVDataPortStreams();
			else
				setDataPortStreams();

			// Send the document over the wire
			VirtualData vd = doc.getVirtualData();
			// Reading starts from the beginning of the document. A failure rewinds it again so the
			// document can be sent from the start later.
			vd.setReadPosMarker(0);

			byte[] buffer = new byte[BUFFER_SIZE];
			try {
				int nTotalBytesRead = 0;
				int nBytesRead;
				while ((nBytesRead = vd.read(buffer)) > 0) {
					__osData.write(buffer, 0, nBytesRead);

					// Update display
					if (_sDisplayAgentSend != null) {
						// The status shows whole kilobytes; for example, 81920 bytes shows "80K".
						nTotalBytesRead += nBytesRead;
						EventLogger.setStatus(
								_sDisplayAgentSend,
								_sDisplayAgentIdSend,
								ControllerDisplayWindow.SENDING_LABEL + " (" + sendCount + ") "
										+ nTotalBytesRead / 1024 + "K");
					}
				}
				vd.closeOverflow();
			}
			catch (Exception e) {
				vd.setReadPosMarker(0);
				throw e;
			}

			// The data connection is closed first because the server sends its completion reply
			// only after the data stream ends.
			closeDataPortConnections();
			expect(__brControl, RESPONSE_LEVEL_2, "STOR", true);

			if (sSubdirectory == null || sSubdirectory.length() == 0)
				sSubdirectory = ".";

			// Rename the file if necessary
			if (!sSubdirectory.equals(__sReceiveDirectory)) {
				// The rename runs only after the final 2xx for STOR, so the file reaches the
				// receive directory only once it is fully stored.
				sendCommand("RNFR " + sSubdirectory + __sFileSeparator
						+ sFileName + "\r\n");
				expect(__brControl, RESPONSE_LEVEL_3, "RNFR", true);
				sendCommand("RNTO " + __sReceiveDirectory + __sFileSeparator
						+ sFileName + "\r\n");
				expect(__brControl, RESPONSE_LEVEL_2, "RNTO", true);
			}
		}
		catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);
			closeDataPortConnections();
			throw new UnableToSendException(e);
		}
	}

	/**
	 * Parse the reply received from a PASV FTP server command.
	 * 
	 * Returns port
	 */
	private int getPort(String sPasvReply) {
		// Parses a PASV reply such as "227 Entering Passive Mode (h1,h2,h3,h4,p1,p2)". The first
		// token is everything before "(", and the next four are the address numbers, which are
		// discarded. The port is p1 * 256 + p2; for example, "...,4,1)" gives 1024 + 1 = 1025. The
		// data socket then connects to the control host or the firewall host, not to the address
		// in the reply.
		java.util.StringTokenizer stIPAddr;

		stIPAddr = new java.util.StringTokenizer(sPasvReply);

		stIPAddr.nextToken("(");
		stIPAddr.nextToken("(,");
		stIPAddr.nextToken(",");
		stIPAddr.nextToken(",");
		stIPAddr.nextToken(",");

		String sPort = stIPAddr.nextToken(",");
		int highBit = Integer.parseInt(sPort) << 8;
		sPort = stIPAddr.nextToken("),");
		int lowBit = Integer.parseInt(sPort);

		return highBit + lowBit;
	}

	/**
	 * Expect an expected response from the FTP server.
	 */
	protected String[] expect(BufferedReader br, String sExpectedReply,
			String sCommand, boolean bWaitForTimeout) throws Exception {
		String line = null;
		String[] response = null;
		int timeOut;

		if (bWaitForTimeout)
			timeOut = __nResponseWaitTime;
		else
			timeOut = 0;

		String sActualReply = getResponse(br, timeOut);

		if (sActualReply != null)
			response = addToResponse(response, sActualReply);

		if (sActualReply == null || !sActualReply.startsWith(sExpectedReply)) {
			throwFTPException(sExpectedReply, null, sCommand, response);
		}

		// Expect multiline response (RFC 959)
		if (sActualReply.length() == 0 || sActualReply.charAt(3) == '-') {
			// A fourth character of '-' marks a multi-line reply under RFC 959. Lines are read
			// until one starts with three digits followed by a space.
			boolean bDone = false;
			while (!bDone) {
				line = getResponse(br, timeOut);
				response = addToResponse(response, line);

				if (line.length() > 3) {
					char a = line.charAt(0), b = line.charAt(1), c = line
							.charAt(2), d = line.charAt(3);

					// Check for specified response
					if (Character.isDigit(a) && Character.isDigit(b)
							&& Character.isDigit(c) && d == ' ')
						bDone = true;
				}
			}
		}

		// Every collected line is checked, so a 4xx or 5xx on any line fails the command, even
		// when the first line had the expected level.
		for (int i = 0; i < response.length; i++) {
			if (response[i].startsWith("4") || response[i].startsWith("5")) {
				throwFTPException(sExpectedReply, null, sCommand, response);
			}
		}
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_TRANSPORT)) {
			for (int i = 0; i < response.length; i++) {
				System.out.print("[debugtransport] Response: " + response[i]);
			}
		}
		return response;
	}

	/**
	 * Expect an expected response from the FTP server or an alternate response.
	 */
	private String[] expect(BufferedReader br, String sExpectedReply,
			String sAlternateReply, String sCommand, boolean bWaitForTimeout)
			throws Exception {
		String line = null;
		String[] response = null;
		int timeOut;

		if (bWaitForTimeout)
			timeOut = __nResponseWaitTime;
		else
			timeOut = 0;

		String sActualReply = getResponse(br, timeOut);

		if (sActualReply != null)
			response = addToResponse(response, sActualReply);

		if (!(sActualReply != null && (sActualReply.startsWith(sExpectedReply) || sActualReply
				.startsWith(sAlternateReply)))) {
			// A 550 reply matching the saved empty-directory reply means no
			// files are waiting
			if (sCommand.equals("NLST") && sActualReply != null && sActualReply.startsWith("550")
					&& __sNLSTReply != null) {
				// The text after the first space is compared with the saved empty-directory reply.
				// For example, "550 No files found" becomes "No files found". On a match, the 550
				// counts as an empty listing instead of an error.
				String sActualNLSTReply = sActualReply
						.substring(sActualReply.indexOf(' ')).trim();

				if (sActualNLSTReply.equals(__sNLSTReply))
					return response;
			}

			throwFTPException(sExpectedReply, sAlternateReply, sCommand,
					response);
		}

		// Expect multiline response (rfc 959)
		if (sActualReply.length() == 0 || sActualReply.charAt(3) == '-') {
			boolean bDone = false;
			while (!bDone) {
				line = getResponse(br, timeOut);
				response = addToResponse(response, line);

				if (line.length() > 3) {
					char a = line.charAt(0), b = line.charAt(1), c = line
							.charAt(2), d = line.charAt(3);

					// Check for specified response
					if (Character.isDigit(a) && Character.isDigit(b)
							&& Character.isDigit(c) && d == ' ')
						bDone = true;
				}
			}
		}

		for (int i = 0; i < response.length; i++) {
			if (response[i].startsWith("4") || response[i].startsWith("5")) {
				throwFTPException(sExpectedReply, sAlternateReply, sCommand,
						response);
			}
		}

		return response;
	}

	/**
	 * Append a line to the collected response lines.
	 */
	private String[] addToResponse(String[] response, String line) {
		String[] nextResponse = null;
		if (response == null) {
			nextResponse = new String[1];
			nextResponse[0] = line;
		}
		else {
			nextResponse = new String[response.length + 1];
			System.arraycopy(response, 0, nextResponse, 0, response.length);
			nextResponse[nextResponse.length - 1] = line;
		}
		return nextResponse;
	}

	/**
	 * Receive using the Transport Document information.
	 */
	public Vector receive() throws UnableToReceiveException {
		return receive(true, Integer.MAX_VALUE);
	}

	/**
	 * Receive using the Transport Document information.
	 */
	public Vector receive(boolean bDeleteAfter) throws UnableToReceiveException {
		return receive(bDeleteAfter, Integer.MAX_VALUE);
	}

	/**
	 * Receive using the Transport Document information.
	 */
	public Vector receive(boolean bDeleteAfter, int maxRecordsToReceive)
			throws UnableToReceiveException {
		byte[] buffer = null;
		buffer = new byte[BUFFER_SIZE];

		Vector vReceive = new Vector();

		try {
			// Set the file transfer mode
			setFileTransferMode(__nTransferMode, __sReceiveDirectory);

			if (__sNLSTReply == null && !__bValidationDone)
				getNLSTReply();

			// Get the file names
			if (__bPASV || isFirewallEnabled())
				sendPASVCommand();
			else
				sendPORTCommand();
			sendCommand("NLST" + "\r\n");

			// Wait before checking for a response from the server
			try {
				// The one-second pause comes before the reply is read.
				Thread.sleep(1000);
			}
			catch (InterruptedException e) {
			}

			String sResponse = expect(__brControl, RESPONSE_LEVEL_1,
					RESPONSE_LEVEL_2, "NLST", true)[0];
			
			// A 1xx reply means a listing follows on the data connection. The data connection must
			// be closed before the final 2xx can be read.
			if (sResponse.startsWith("1")) {
				__vFileNames = getNLSTReturn();
				closeDataPortConnections();
				expect(__brControl, RESPONSE_LEVEL_2, "NLST", true);
			}
			else {
				// On a direct 2xx no listing is read, so no files are waiting.
				__vFileNames = new Vector();
				closeDataPortConnections();
			}

			// Adjust the record count if this exceeds the max
			int record_count = __vFileNames.size();
			// At most maxRecordsToReceive files are fetched, and the same count is passed to
			// delete, so unfetched files stay on the server.
			if (record_count > maxRecordsToReceive)
				record_count = maxRecordsToReceive;

			for (int i = 0; i < record_count; i++) {
				String sFileName = (String) (__vFileNames.elementAt(i));

				// Get the data
				if (__bPASV || isFirewallEnabled())
					sendPASVCommand();
				else
					sendPORTCommand();
				sendCommand("RETR " + sFileName + "\r\n");
				expect(__brControl, RESPONSE_LEVEL_1, "RETR", true);

				if (__bPASV || isFirewallEnabled())
					setPASVDataPortStreams();
				else
					setDataPortStreams();

				// Extract the file data
				int nBytesRead;
				// Each file gets its own VirtualData; the read buffer is shared across files.
				VirtualData vd = new VirtualData(BUFFER_SIZE);
				int nTotalBytesRead = 0;

				try {
					while ((nBytesRead = __isData.read(buffer)) > 0) {
						vd.write(buffer, 0, nBytesRead);

						// Update display
						if (_sDisplayAgentReceive != null) {
							nTotalBytesRead += nBytesRead;
							EventLogger.setStatus(
									_sDisplayAgentReceive,
									_sDisplayAgentIdReceive,
									"FTP (" + (i + 1) + " of " + record_count
											+ ") " + nTotalBytesRead / 1024
											+ "K");
						}
					}
				}
				catch (java.io.IOException e) {
					// A read error fails the receive, so a partial file is neither packaged nor
					// deleted.
					if (DebugFlags.isEnabled(DebugFlags.DEBUG_TRANSPORT))
						e.printStackTrace();

					// The pipe between local and remote might have
					// been already
					// broken (e.g. when socket has a timeout).
					// Thus, prepare
					// for next FTP command.
					__oDataSocket = null;
					throw e;
				}

				// In stream mode the end of the data connection marks the end of the file. It is
				// closed before the final 2xx is expected.
				closeDataPortConnections();
				expect(__brControl, RESPONSE_LEVEL_2, "RETR", true);

				// Create a document
				PackagingDocument doc = new PackagingDocument();
				doc.setOriginalName(sFileName);
				doc.addContent(vd, null);
				vd.closeOverflow();

				// Add the document to the vector
				vReceive.addElement(doc);
			}

			// Delete the files
			if (bDeleteAfter) {
				// Deletes run only after every fetched file has been packaged.
				delete(record_count);
			}
		}
		catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);
			closeDataPortConnections();
			throw new UnableToReceiveException(e);
		}

		closeDataPortConnections();

		return vReceive;
	}

	/**
	 * Delete files in receive dir that have been received
	 */
	public void delete(int record_count) throws UnableToDeleteException {
		// Turn on connect testing
		__bTestTimeout = true;
		delete(record_count, true);
	}

	/**
	 * Delete files in receive dir that have been received.
	 */
	private void delete(int parmRecordCount, boolean bCallDeleteAgain)
			throws UnableToDeleteException {
		int nDeleted = 0;
		try {
			// Check for off by one error
			int vectorRecordCount = __vFileNames.size();

			if (parmRecordCount > vectorRecordCount)
				parmRecordCount = vectorRecordCount;

			// Each DELE removes element 0 only after its 2xx reply, so after a failure the vector
			// still starts at the first undeleted name.
			for (int i = 0; i < parmRecordCount; i++) {
				// Always delete first record.
				// After each delete the other records drop down
				String sFileName = (String) (__vFileNames.elementAt(0));

				sendCommand("DELE " + sFileName + "\r\n");

				expect(__brControl, RESPONSE_LEVEL_2, "DELE", true);

				// Remove the element from the vector
				__vFileNames.removeElementAt(0);
				nDeleted++;
			}
		}
		catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);

			// On a 421 reply or a timeout, reconnect and retry the delete
			String text = e.toString();
			if ((bCallDeleteAgain)
					&& ((text.indexOf("421") != -1)
							|| (text.indexOf("Timeout") != -1) || (text
							.indexOf("No response") != -1))) {
				// Set connect testing off
				__bTestTimeout = false;

				// Connect testing is off here, so connect() keeps __vFileNames. The names still
				// waiting to be deleted survive the reconnect, and names already removed are not
				// deleted twice.
				try {
					disconnect();
				}
				catch (UnableToDisconnectException ue) {
					if (DebugFlags.isEnabled(DebugFlags.DEBUG_TRANSPORT))
						e.printStackTrace();
				}

				try {
					connect(__sHost, __sReceiveDirectory);
				}
				catch (Exception c) {
					// Need to re-throw to get out of loop
					throw new UnableToDeleteException(e);
				}

				// Wait for the server to settle down
				try {
					Thread.sleep(1000);
				}
				catch (InterruptedException ie) {
				}

				try {
					authenticate(__sUser, __sOrigPassword,
							__nFirewallNameOrdering);
				}
				catch (UnableToAuthenticateException ue) {
					// Need to re-throw to get out of loop
					throw new UnableToDeleteException(e);
				}

				// Wait for the server to settle down
				try {
					Thread.sleep(1000);
				}
				catch (InterruptedException ie) {
				}

				try {
					setFileTransferMode(__nTransferMode, __sReceiveDirectory);
				}
				catch (Exception ce) {
					if (DebugFlags.isEnabled(DebugFlags.DEBUG_TRANSPORT))
						e.printStackTrace();
				}

				// This goes through the public delete, which turns connect testing back on and
				// allows another reconnect if the same error occurs again.
				delete(parmRecordCount - nDeleted);
			}
			else
				throw new UnableToDeleteException(e);
		}
	}

	/**
	 * Set the FTP port.
	 */
	public void setPort(int ftpPort) {
		this.__ftpPort = ftpPort;
		// Changing the control port always resets the data port to 20.
		__dataPort = DATA_PORT;
	}

	/**
	 * set specified timeout for FTP socket
	 */
	public void setTimeout(int nTimeOut) {
		__timeoutPeriod = nTimeOut;
		// Without an open socket, the value is only stored and is applied by connect().
		if (__oControlSocket != null) {
			try {
				__oControlSocket.setSoTimeout(__timeoutPeriod);
				setResponseWaitTime(__timeoutPeriod);
			}
			catch (SocketException e) {
				if (DebugFlags.isEnabled(DebugFlags.DEBUG_TRANSPORT))
					e.printStackTrace();
			}
		}
	}

	/**
	 * Interrupt the connection by closing the control socket.
	 */
	public void stop() {
		// Closing only the socket makes a read blocked on it in another thread fail, which ends
		// the current operation.
		if (__oControlSocket != null) {
			try {
				__oControlSocket.close();
			}
			catch (Exception e) {
				if (DebugFlags.isEnabled(DebugFlags.DEBUG_TRANSPORT))
					e.printStackTrace();
			}
		}
	}

	public void setFirewallParameters(String firewallHost, int firewallPort,
			String firewallUserid, String firewallPassword,
			int firewallAuthenticationMethod) {
		this.__firewallHost = firewallHost;
		this.__firewallPort = firewallPort;
		this.__firewallUserid = firewallUserid;
		this.__firewallPassword = firewallPassword;
		this.__firewallAuthenticationMethod = firewallAuthenticationMethod;
	}

	/**
	 * Build the user id.
	 */
	private String buildUserId(String firewallHost, String firewallUserid,
			String user, String host, int nFirewallNameOrdering) {
		String userId = null;

		if (isFirewallEnabled()) {
			if (firewallUserid != null && firewallUserid.length() > 0) {
				// For example, user "u", firewall user "f" and host "h" give "u@f@h" for an
				// ordering above 0, and "f@u@h" otherwise. With no firewall user the result is
				// "u@h".
				if (nFirewallNameOrdering > 0)
					userId = user + "@" + firewallUserid + "@" + host;
				else
					userId = firewallUserid + "@" + user + "@" + host;
			}
			else {
				userId = user + "@" + host;
			}
		}
		else {
			userId = user;
		}
		return userId;
	}

	/**
	 * Build the password.
	 */
	private String buildPassword(String firewallHost, String firewallPassword,
			String password, int nFirewallNameOrdering) {
		String passwordToSend = null;

		if (isFirewallEnabled()) {
			if (firewallPassword != null && firewallPassword.length() > 0) {
				// Uses the same ordering as the user id; for example, "p@fp" for an ordering above
				// 0, and "fp@p" otherwise.
				if (nFirewallNameOrdering > 0)
					passwordToSend = password + "@" + firewallPassword;
				else
					passwordToSend = firewallPassword + "@" + password;
			}
			else {
				passwordToSend = password;
			}
		}
		else {
			passwordToSend = password;
		}
		return passwordToSend;
	}

	public int getSKeyIterationCount() {
		return __skeyInterationCount;
	}

	public boolean isFirewallEnabled() {
		boolean result = false;
		if (__firewallHost != null && __firewallHost.length() > 0)
			result = true;

		return result;
	}

	/**
	 * Identify the firewall from the welcome message: 1 for Check Point,
	 * 0 otherwise.
	 */
	private int getFirewallName() {
		int nFirewall = 0;

		// Only the first line of the welcome reply is checked, case-insensitively.
		if (__WelcomeMessage[0].toUpperCase().indexOf("CHECK POINT FIREWALL") != -1)
			nFirewall = 1;

		return nFirewall;
	}

	/**
	 * Send a command.
	 */
	protected void sendCommand(String cmd) throws IOException {
		// With no control writer, for example after disconnect, nothing is sent, and the following
		// expect times out.
		if (__pwControl != null) {
			__pwControl.write(cmd);
			__pwControl.flush();
		}
	}

	/**
	 * Set response wait time.
	 */
	public void setResponseWaitTime(int resp) {
		__nResponseWaitTime = resp;
	}

	/**
	 * Get a response line from the server.
	 */
	protected String getResponse(BufferedReader br, long lResponseWaitTime) {
		long lBegin = System.currentTimeMillis();
		long lTime = lBegin;

		// The deadline is not reset between passes, so the second pass only does work when an
		// IOException cut the first one short. A wait of zero returns null without reading
		// anything.
		for (int i = 0; i < 2; i++) {
			try {
				while (lTime < lBegin + lResponseWaitTime) {
					if (br.ready()) {
						// The returned line has CRLF appended again. Null means no line became
						// ready before the wait ended.
						String line = br.readLine();
						StringBuffer buf = new StringBuffer().append(line);
						buf.append("\r\n");

						return buf.toString();
					}

					lTime = System.currentTimeMillis();
					try {
						Thread.sleep(100);
					}
					catch (InterruptedException ie) {
					}
					Thread.yield();
				}
			}
			catch (IOException e) {
				if (DebugFlags.isEnabled(DebugFlags.DEBUG_TRANSPORT))
					e.printStackTrace();
			}
		}

		return null;
	}

	private void getNLSTReply() throws Exception {

		// Set before the probe runs, so a failed probe is not repeated on every receive.
		__bValidationDone = true;
		// Create a directory and set it as the default
		try {
			// Removes any leftover "temp" from an earlier probe. A failure here is ignored because
			// the directory usually does not exist.
			sendCommand("RMD temp\r\n");
			expect(__brControl, RESPONSE_LEVEL_2, "RMD", true);
		}
		catch (Exception e) {
		}
		sendCommand("MKD temp\r\n");
		try {
			expect(__brControl, RESPONSE_LEVEL_2, "MKD", true);
		}
		catch (Exception e) {
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_TRANSPORT))
				e.printStackTrace();
		}
		// NLST inside the new empty directory shows how this server phrases an empty listing.
		sendCommand("CWD temp\r\n");
		expect(__brControl, RESPONSE_LEVEL_2, "CWD", true);

		// Process the data
		if (__bPASV || isFirewallEnabled())
			sendPASVCommand();
		else
			sendPORTCommand();
		sendCommand("NLST\r\n");

		// Wait before checking for a response from the server
		try {
			Thread.sleep(1000);
		}
		catch (InterruptedException e) {
		}

		// Save the server's reply for an empty directory so that it can be
		// recognized on later NLST commands
		String sNLSTResponse = getResponse(__brControl, 60000);
		// Read with getResponse rather than expect, so a 4xx or 5xx reply for the empty directory
		// is stored instead of thrown.
		if (sNLSTResponse.startsWith("1")) {
			__vFileNames = getNLSTReturn();
			closeDataPortConnections();
			expect(__brControl, RESPONSE_LEVEL_2, "NLST", true);
		}
		else {
			closeDataPortConnections();
		}

		sendCommand("CWD .." + "\r\n");
		expect(__brControl, RESPONSE_LEVEL_2, "CWD", true);
		try {
			sendCommand("RMD " + "temp" + "\r\n");
			expect(__brControl, RESPONSE_LEVEL_2, "RMD", true);
		}
		catch (Exception ee) {
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_TRANSPORT))
				ee.printStackTrace();
		}

		// Only the text after the reply code is kept, so later replies match on wording alone.
		__sNLSTReply = sNLSTResponse.substring(sNLSTResponse.indexOf(' '))
				.trim();
	}

	private void setFileTransferMode(int nTransferMode, String sReceiveDirectory)
			throws Exception {
		// Set file transfer mode: 0 binary, 1 ASCII
		if (nTransferMode == 0) {
			// Any value other than 0 or 1 sends no TYPE command and keeps the server's current
			// type.
			sendCommand("TYPE I" + "\r\n");
			expect(__brControl, RESPONSE_LEVEL_2, "TYPE", true);
		}
		else if (nTransferMode == 1) {
			sendCommand("TYPE A" + "\r\n");
			expect(__brControl, RESPONSE_LEVEL_2, "TYPE", true);
		}

		// STRU and MODE failures are ignored, while TYPE and CWD failures abort the caller.
		try {
			// Set file structure to file mode
			sendCommand("STRU F" + "\r\n");
			expect(__brControl, RESPONSE_LEVEL_2, "STRU", true);
		}
		catch (Exception e) {
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_TRANSPORT))
				e.printStackTrace();
		}

		try {
			// Set data transfer mode to stream mode
			sendCommand("MODE S" + "\r\n");
			expect(__brControl, RESPONSE_LEVEL_2, "MODE", true);
		}
		catch (Exception e) {
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_TRANSPORT))
				e.printStackTrace();
		}
		if (sReceiveDirectory != null) {
			sendCommand("CWD " + sReceiveDirectory + "\r\n");
			expect(__brControl, RESPONSE_LEVEL_2, "CWD", true);
		}
	}

	private void throwFTPException(String sExpectedReply,
			String sAlternateReply, String sCommand, String[] response)
			throws Exception {
		// Protocol dump for debugging and error log
		StringBuffer sErrorDesc = new StringBuffer();

		sErrorDesc.append("Host:" + __sHost);
		sErrorDesc.append(", User:" + __sUser);
		if (__sUser == null)
			new Throwable().printStackTrace();

		sErrorDesc.append(", Command:" + sCommand);
		if (sAlternateReply == null)
			sErrorDesc.append(", Expected:" + sExpectedReply);
		else
			sErrorDesc.append(", Expected:" + sExpectedReply + ";"
					+ sAlternateReply);
		sErrorDesc.append(", Response:");

		String tab = "";
		if (response != null) {
			for (int i = 0; i < response.length; i++) {
				sErrorDesc.append(tab + response[i]);
				tab = " | ";
			}
		}
		else
			sErrorDesc.append(tab + "No response from server.");

		// This always throws. The message lists the host, user, command, expected levels and every
		// reply line, joined with " | ".
		throw new Exception(sErrorDesc.toString());
	}

	/**
	 * Enable or disable the PASV command
	 */
	public void enablePASVMode(boolean bEnable) {
		__bPASV = bEnable;
	}

	/**
	 * Set the transfer mode to Binary or ASCII.
	 */
	public void setTransferMode(int nTransferMode) {
		this.__nTransferMode = nTransferMode;
	}

	/**
	 * Send a PASV command
	 */
	private void sendPASVCommand() throws UnableToReceiveException {
		int port = 0;
		try {
			sendCommand("PASV\r\n");
			String outstr[] = expect(__brControl, RESPONSE_LEVEL_2, "PASV",
					true);
			port = getPort(outstr[0]);
			setPASVDataPortSocket(port);
		}
		catch (Exception e) {
			throw new UnableToReceiveException(ORMStrUtil
					.formatMessage(ORMLib.getText("cyc_id_1_494"), ORMUtil
							.getLocale(), new Object[] { new Integer(port),
							__sHost }));
		}
	}

	/**
	 * Set the passive mode data port socket and provide server with port
	 * information to connect on.
	 */
	protected void setPASVDataPortSocket(int port) throws java.io.IOException {
		// Connect to FTP server data port
		if (isFirewallEnabled())
			__oDataSocket = new Socket(__firewallHost, port);
		else
			__oDataSocket = new Socket(__sHost, port);

		// The same response wait applies to reads on the data socket.
		__oDataSocket.setSoTimeout(__nResponseWaitTime);
	}

	/**
	 * Open a data port connection
	 */
	protected void setPASVDataPortStreams() throws IOException {
		__isData = __oDataSocket.getInputStream();
		__isrData = new InputStreamReader(__isData, Toolbox.getEncodingName());
		__brData = new BufferedReader(__isrData);
		__osData = __oDataSocket.getOutputStream();
		__osw = new OutputStreamWriter(__osData, Toolbox.getEncodingName());
		__bw = new BufferedWriter(__osw, BUFFER_SIZE);
	}

	/**
	 * Send a PORT command
	 */
	private void sendPORTCommand() throws Exception {
		// send the server info where the port is located
		sendCommand("PORT " + __dataSocketClass.getPortAddress() + "\r\n");
		expect(__brControl, RESPONSE_LEVEL_2, "PORT", true);
	}

	/**
	 * Open a control port connection
	 */
	protected void setControlPortStreams() throws IOException {
		__isControl = __oControlSocket.getInputStream();
		__isrControl = new InputStreamReader(__isControl, Toolbox
				.getEncodingName());
		__brControl = new BufferedReader(__isrControl);
		__osControl = __oControlSocket.getOutputStream();
		__pwControl = new BufferedWriter(new OutputStreamWriter(__osControl,
				Toolbox.getEncodingName()));
	}

	/**
	 * Open a data port connection
	 */
	private void setDataPortStreams() throws UnableToReceiveException {
		// Connect to FTP server data port
		try {
			// Waits up to 120000 ms (two minutes) for the server to connect back. Null means
			// nobody connected.
			__oDataSocket = __dataSocketClass
					.waitForConnection(120000);

			if (__oDataSocket == null) {
				throw new UnableToReceiveException(ORMStrUtil
						.formatMessage(ORMLib.getText("cyc_id_1_495"),
								ORMUtil.getLocale(), new Object[] { __sHost }));
			}

			if (DebugFlags.isEnabled(DebugFlags.DEBUG_TRANSPORT)) {
				System.out.println("[debugtransport] Received connection for "
						+ __oDataSocket.toString());
			}

			__oDataSocket.setSoTimeout(__nResponseWaitTime);
			__isData = __oDataSocket.getInputStream();
			__isrData = new InputStreamReader(__isData, Toolbox
					.getEncodingName());
			__brData = new BufferedReader(__isrData);
			__osData = __oDataSocket.getOutputStream();
			__osw = new OutputStreamWriter(__osData, Toolbox.getEncodingName());
			__bw = new BufferedWriter(__osw, BUFFER_SIZE);
		}
		catch (Exception e) {
			throw new UnableToReceiveException(ORMStrUtil.formatMessage(ORMLib
					.getText("cyc_id_1_496"), ORMUtil.getLocale(),
					new Object[] { new Integer(__dataPort), __sHost }));
		}
	}

	/**
	 * Add the directory listing of the filenames. A file name of "temp" is
	 * ignored, since getNLSTReply creates a directory of that name.
	 */
	private Vector getNLSTReturn() throws IOException, UnableToReceiveException {
		String line = null;
		Vector vFileNames = new Vector();

		if (__bPASV || isFirewallEnabled())
			setPASVDataPortStreams();
		else
			setDataPortStreams();

		// Wait before checking for data from the server.
		try {
			// If no data is ready one second after the streams open, the listing is returned
			// empty.
			Thread.sleep(1000);
		}
		catch (InterruptedException e) {
		}

		if (__brData.ready()) {
			try {
				while ((line = __brData.readLine()) != null) {
					// Special processing for temp directory that was created!
					if (line.equalsIgnoreCase("temp")) {
						if (DebugFlags.isEnabled(DebugFlags.DEBUG_TRANSPORT))
							System.out
									.println("[debugtransport] A file or directory named 'temp' was located on ("
											+ __sHost
											+ ") in ("
											+ __sReceiveDirectory
											+ "). It will be ignored.");
					}
					else
						vFileNames.addElement(line);
				}
			}
			catch (IOException e) {
				if (DebugFlags.isEnabled(DebugFlags.DEBUG_TRANSPORT))
					e.printStackTrace();

				// The pipe between local and remote might have been already
				// broken (e.g. when socket has a timeout).
				// Thus, prepare for next FTP command.
				__oDataSocket = null;
			}
		}

		return vFileNames;
	}

	/**
	 * Determine the type of connection
	 * 
	 * @return String type of connection
	 */
	public String getType() {
		return ControllerConstants2.sourceFtp;
	}
}
