/*
 * Implements an FTP client over one control socket and a fresh data socket per transfer.
 * connect(host, dir) opens the control socket, directly or through a firewall host, and reads the
 * greeting; in active mode it also starts a listener for inbound data connections. authenticate
 * sends USER and PASS. Each send or receive sets the transfer type, opens a data connection by
 * PASV or PORT, and copies bytes between that socket and VirtualData buffers, while expect reads
 * and checks the replies on the control stream. receive records the listed names in __vFileNames,
 * and delete removes entries from the front of that list, so calls run connect, authenticate,
 * transfers and deletes, then disconnect.
 */
package com.elronor.transport;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.ControllerDisplayWindow;
import com.elronor.cybervan.controller.ControllerLog;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugLog;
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
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * FTP is the connection for sending and receiving over the File Transfer
 * Protocol (FTP). FTP is defined in RFC 959.
 */
public class FTP implements ConnectionInterface, Constants, ControllerConstants, EventConstants {

	/**
	 * Default control port, used until setPort changes __ftpPort.
	 */
	protected final static int FTP_PORT = 21;
	/**
	 * Initial value of __dataPort; setPort also resets __dataPort to this.
	 */
	protected final static int DATA_PORT = 20;
	/**
	 * Size in bytes of the read buffers for send and receive and of the data-stream
	 * BufferedWriter.
	 */
	protected final static int BUFFER_SIZE = 40960;
	private final static long FILE_ACCESS_DELAY = 10000;

	/**
	 * Local address of the control socket, captured in connect().
	 */
	protected String __IPAddress;

	protected String __sHost = null;

	/**
	 * Kept by authenticate so the reconnect path in delete can log in again with the same
	 * arguments.
	 */
	private String __sUser  = null;
	private String __sOrigPassword  = null;
	private int    __nFirewallNameOrdering;

	/**
	 * Control connection and its stream stack; setControlPortStreams fills these and
	 * closeControlPortConnections closes and clears them.
	 */
	protected Socket               __oControlSocket;
   protected InputStream          __isControl;
   protected InputStreamReader    __isrControl;
	protected BufferedReader       __brControl;
	protected OutputStream         __osControl;
	protected BufferedWriter       __pwControl;
	/**
	 * Data connection for the current transfer, either opened to the server after PASV or accepted
	 * by the listener after PORT; closeDataPortConnections clears these after each transfer.
	 */
	protected Socket               __oDataSocket;
   protected InputStream          __isData;
   protected InputStreamReader    __isrData;
	protected BufferedReader       __brData;
	protected OutputStream         __osData;
 	protected OutputStreamWriter   __osw;
   protected BufferedWriter       __bw;
	/**
	 * Final directory for sent files, and the directory that receive lists and fetches from.
	 */
	private String                 __sReceiveDirectory;
	protected boolean              __bConnected = false;
	/**
	 * Placed between directory and file name in STOR, RNFR and RNTO paths; the constructor sets it
	 * to "/".
	 */
	private   String               __sFileSeparator;
	/**
	 * Names from the last NLST listing; receive fetches from the start of the list and delete
	 * removes one entry from the front after each successful DELE.
	 */
	private   Vector               __vFileNames;
	protected String               __profileName = null;
	protected String               __ispUser     = null;
	protected String               __ispPassword = null;
	protected int                  __ftpPort     = FTP_PORT;
	protected int                  __dataPort    = DATA_PORT;
	/**
	 * Timeout in milliseconds; 0 makes connect() keep the read timeout taken from
	 * __nResponseWaitTime.
	 */
	protected int                  __timeoutPeriod = 0;
	/**
	 * True selects passive mode; send and receive also use passive mode whenever a firewall host
	 * is set.
	 */
	protected boolean					 __bPASV = true;
	/**
	 * 0 sends TYPE I, 1 sends TYPE A, and any other value sends no TYPE command.
	 */
	private int						 __nTransferMode;
	/**
	 * Listener for active-mode data connections, started by connect only when passive mode is off.
	 */
	protected DataPortServerBase   __dataSocketClass;
	/**
	 * Milliseconds expect waits for each reply line when a timeout is requested; also the read
	 * timeout for control and data sockets.
	 */
	protected int						 __nResponseWaitTime = 60000;
	protected String					 __firewallHost;
	protected int						 __firewallPort;
	protected String					 __firewallUserid;
	protected String					 __firewallPassword;
	protected int						 __firewallAuthenticationMethod;
	/**
	 * S/Key count parsed from the USER reply; authenticate resets it to 0 on each call.
	 */
	protected int						 __skeyInterationCount = 0;
	/**
	 * Greeting reply lines; getFirewallName inspects the first one.
	 */
	protected String[]				 __WelcomeMessage;
	private String						 __sLastCommand;
	/**
	 * Text the server returns when listing an empty directory, learned by getNLSTReply; a 550 NLST
	 * reply with this same text is accepted as a normal reply.
	 */
	private String                 __sNLSTReply;
	/**
	 * Set at the start of the probe, so getNLSTReply runs at most once per instance even if it
	 * fails.
	 */
	private boolean                __bValidationDone;

	/**
	 * Progress targets for the display; when the agent for a direction is null, no progress is
	 * logged for that direction.
	 */
	protected String _sDisplayAgentSend;
	protected String _sDisplayAgentIdSend;
	protected String _sDisplayAgentReceive;
	protected String _sDisplayAgentIdReceive;

	/**
	 * Cleared by the delete retry so that its reconnect keeps __vFileNames instead of replacing it
	 * with an empty list.
	 */
	private boolean                __bTestTimeout = true;
	
	// Passed to TransportFileName when building the name of a sent file
	private boolean               isIntegration = false;

	// Constant for printing exception stack trace or not
	private static final boolean   PRINT_STACK_TRACE = false;
	

	public FTP() {
		__sFileSeparator = "/";
	}

	public void setDisplayAgentSend(String displayAgentSend)
	{
		_sDisplayAgentSend = displayAgentSend;
	}

	public void setDisplayAgentIdSend(String displayAgentIdSend) {
		_sDisplayAgentIdSend = displayAgentIdSend;
	}

	public void setDisplayAgentReceive(String displayAgentReceive) {
		_sDisplayAgentReceive = displayAgentReceive;
	}

	public void setDisplayAgentIdReceive(String displayAgentIdReceive) {
		_sDisplayAgentIdReceive = displayAgentIdReceive;
	}

	/**
	 * Sets the integration flag used when building the names of sent files.
	 */
	public void setUseForIntegration(boolean isIntegration)
	{
		this.isIntegration = isIntegration;
	}

	/**
	 * Connects to the host and initializes a connection to the host. The
	 * given directory (receiveDirectory) on the host is used for receiving
	 * files and as the final location of sent files.
	 * @param host the host
	 * @param receiveDirectory the directory on the host
	 * @exception UnableToConnectException
	 */
	public void connect(String host, String receiveDirectory) throws UnableToConnectException {
		try {
			__sHost = host;
			__sReceiveDirectory = receiveDirectory;

			// Skipped during the delete retry so the names still to delete survive the reconnect.
			if (__bTestTimeout) {
				__vFileNames = new Vector();
			}
			// With a null host no socket is opened, and the method continues to the code after the
			// try block.
			if (host != null) {
				__oControlSocket = null;

				// Only an IOException from the first attempt is retried; any other exception goes
				// straight to the outer handler, as does a failure of the second attempt.
				try {
					connect();
				} catch (IOException ignored) { // Might time out on first attempt
					Toolbox.printStackTraceIfDebugMode(ignored);
					__oControlSocket = null; // Silent retry
				}
				// The socket is null here only after the first attempt failed, so this is the
				// second and last try.
				if (__oControlSocket == null) {
					connect(); // Try again
				}
			}
		} catch (Exception ex) {
			// Closes whatever streams and socket were created before the failure, then reports the
			// firewall address if one is configured, otherwise the host and control port.
			Toolbox.printStackTraceIfDebugMode(ex);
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
			} catch (IOException e) { 
				Toolbox.printStackTraceIfDebugMode(e);
			}
			if (isFirewallEnabled()) {
				throw new UnableToConnectException(SOURCE_FTP + " " + ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_484"),
					ORMUtil.getLocale(),
					__firewallHost, new Integer(__firewallPort)),ex);
			} 
			if (DebugLog.isEnabled(1)) {
				ex.printStackTrace();
			}
			throw new UnableToConnectException(SOURCE_FTP + " " + ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_485"),
				ORMUtil.getLocale(),
				host, new Integer(__ftpPort)), ex);
		}
		// Active mode needs a listening data socket before any PORT command; if the listener
		// cannot start, the control connection is closed and the connect counts as failed.
		__bConnected = true;
		try {
		if (!__bPASV)
			startDataPortServer();
		} catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);
			closeControlPortConnections();
			__bConnected = false;
			throw new UnableToConnectException(SOURCE_FTP + " " + ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_485"),
				ORMUtil.getLocale(),
				host, new Integer(__ftpPort)), e);
		}
	}

	/**
	 * Attempts to connect a single connection to the FTP server.
	 *
	 * @see #connect(String,String)
	 * @see #isFirewallEnabled
	 */
	protected void connect() throws Exception {
		// A null or empty firewall host connects direct, as isFirewallEnabled decides.
		if (isFirewallEnabled()) {
			// Through a firewall the control connection goes to the firewall host and port, and
			// the login strings built in authenticate then name the real host.
			__oControlSocket = new Socket(__firewallHost, __firewallPort);
		} else {
			__oControlSocket = new Socket(__sHost, __ftpPort);
		}
      // Greeting and control reads use the response wait time unless setTimeout overrides it
      // below.
      __oControlSocket.setSoTimeout(__nResponseWaitTime);
      // Remember the IP Address of this client.
      __IPAddress = __oControlSocket.getLocalAddress().getHostAddress();
		// A timeout given to setTimeout before the socket existed is applied now, which also
		// replaces the response wait time.
		if (__timeoutPeriod != 0) {
			setTimeout(__timeoutPeriod);
		}
		setControlPortStreams();
		// The greeting must start with 2; a multi-line greeting is read in full and kept for the
		// S/Key firewall check.
		__WelcomeMessage = expect(__brControl, "2", "Connect", true);
	}

	/**
	 * Instantiates and starts a DataPortServer to listen for inbound
	 * data connections from the FTP server.
	 *
	 * @exception Exception if the socket cannot be opened
	 */
	protected void startDataPortServer() throws Exception {
		__dataSocketClass = new DataPortServer();
		__dataSocketClass.start();
	}

	/**
	 * Disconnects the protocol connection.
	 */
	public void disconnect() throws UnableToDisconnectException {
		try {
			// QUIT and its reply are best-effort; control and data resources are closed whether or
			// not they succeed.
			sendCommand("QUIT\r\n");
			expect(__brControl, "2", "QUIT", false);
		} catch (Exception ex) {
			// ignore errors, not expecting any since we're quitting
		}
		closeControlPortConnections();
		closeDataPortConnections();
		// The listener, if one was started in active mode, is shut down.
		if (__dataSocketClass != null) {
			__dataSocketClass.shutdown();
			__dataSocketClass = null;
		}
		__bConnected = false;
	}
	
	/**
	 * Closes the writers, then the readers, then the socket, nulling each field; the first
	 * IOException stops the sequence, so later fields stay set.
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
		} catch (IOException ignored) {}
	}
	
	/**
	 * Closes the data readers, then the writers, then the socket, nulling each field; an
	 * IOException ends the sequence early, as in closeControlPortConnections.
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
		} catch (IOException ignored) {}
	}
	
	/**
	 * @return boolean whether or not the connection requires authentication
	 * when sending data
	 */
	public boolean authenticationRequiredToSend() {
		return true;
	}

	/**
	 * @return boolean whether or not the connection requires authentication
	 * when receiving data
	 */
	public boolean authenticationRequiredToReceive() {
		return true;
	}

	/**
	 * Checks the connection status to the host.
	 *
	 * @return true if the connection is currently connected, false otherwise
	 */
	public boolean connected() {
		return __bConnected;
	}

	/**
	 * Determines if the connection supports acknowledgments.
	 */
	public boolean supportsAcknowledgements() {
		return true;
	}

	/**
	 * @return boolean
	 */
	public boolean oneDocumentPerConnection() {
		return (false);
	}
	
	/**
	 * @return boolean
	 */
	public boolean oneDestinationPerConnection() {
		return (true);
	}
	
	public static boolean isOutboundConnectionServerBased() {
		return (false);
	}

	/**
	 * @return boolean 
	 */
	public boolean usesImmediateDelete() {
		return true;
	}

	/**
	 * Logs in with the given user and password.
	 *
	 * @param user the user to log in as
	 * @param password the password to authenticate against
	 * @param nameOrdering the order of the host and firewall names in the login
	 */
	public void authenticate(String user, String password, int nameOrdering)
		throws UnableToAuthenticateException {
			
		__sUser = user;
		__sOrigPassword = password;
		__nFirewallNameOrdering = nameOrdering;
		__skeyInterationCount = 0;
			
		// With a firewall, USER joins the host user, the firewall user and the host name with @;
		// for host user u, firewall user fw and host h, ordering 1 gives u@fw@h, ordering 0 gives
		// fw@u@h, and no firewall user gives u@h. Without a firewall it is just u.
		String userId = buildUserId(__firewallHost,__firewallUserid,user,__sHost,nameOrdering);
		// With a firewall password fwp and host password p, ordering 1 gives p@fwp and ordering 0
		// gives fwp@p; without a firewall password, or without a firewall, it is just p.
		String pass =    buildPassword(__firewallHost,__firewallPassword,password,nameOrdering);
		String[]skeyresp;
		try {
			sendCommand("USER " + userId + "\r\n");
			// USER must get a 3xx reply asking for a password, so a 2xx here counts as failure;
			// the first reply line carries the S/Key challenge when one is used.
			skeyresp = expect(__brControl, "3", "USER", true);
		} catch (Exception ex) {
			UnableToAuthenticateException e = new UnableToAuthenticateException(ex.toString());
			throw e;
		}

		// S/Key firewall authentication
		if (__firewallUserid != null && __firewallUserid.length() > 0 && 
			__firewallAuthenticationMethod == 1) {
			// Applies only with a firewall user and method 1; data[0] is parsed as the count that
			// getSKeyIterationCount reports, and a non-numeric value leaves the count at 0.
			String[] data = SKey.parseFTPSKeyResponse(getFirewallName(),skeyresp[0]);
			if (data[0] != null) {
				try {
					__skeyInterationCount = Integer.valueOf(data[0]).intValue();
				} catch (NumberFormatException ignored) {
					Toolbox.printStackTraceIfDebugMode(ignored);
				}
			}
			String skeypassword = SKey.generate(__firewallPassword,data[0],data[1],data[2]);
			// A null result from SKey.generate ends the login before PASS is sent; otherwise the
			// generated value replaces the firewall password in the PASS string.
			if (skeypassword == null) {
				throw new UnableToAuthenticateException(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_490"),
					ORMUtil.getLocale(),
					userId, skeyresp[0], data[0], data[1], data[2]));
			} else {
				pass = buildPassword(__firewallHost,skeypassword,password,nameOrdering);
			}
		}

		try {
			// PASS must get a 2xx reply; failures of both USER and PASS are raised as
			// UnableToAuthenticateException carrying the exception text.
			sendCommand("PASS " + pass + "\r\n");
			expect(__brControl, "2", "PASS", true);
		} catch (Exception ex) {
			Toolbox.printStackTraceIfDebugMode(ex);
			UnableToAuthenticateException e = new UnableToAuthenticateException(ex.toString());
			throw e;
		}
	}

	/**
	 * Sends the given list of documents to the host.
	 *
	 * @param v the list of documents to send
	 * @exception UnableToSendException
	 */
	public void send(Vector v) throws UnableToSendException {
		// Each element must be a PackagingDocument; documents go in order over one connection, and
		// the first failure stops the loop, so later documents are not sent.
		int size = v.size();

		for (int i = 0; i < size; i++) {
			send((PackagingDocument)v.elementAt(i), i);
		}
	}

	/**
	 * Sends a document to the host.
	 *
	 * @param pdoc the document to send
	 * @exception UnableToSendException
	 */
	public void send(PackagingDocument pdoc) throws UnableToSendException {
		send(pdoc, 0);
	}

	private void send(PackagingDocument pdoc, int nOffset) throws UnableToSendException {
		int dataPort = __dataPort;
		try {
			// The recipient address names the upload directory; the file name comes from
			// TransportFileName with the integration flag.
			String file = pdoc.getRecipientAddress();
			String filename = 
				new TransportFileName(pdoc, isIntegration).getName();
			
			// A null directory means no CWD here, so STOR paths are relative to the current server
			// directory.
			setFileTransferMode(__nTransferMode, null);
			
			// The data connection is prepared before STOR: passive mode opens the socket now,
			// while active mode announces the listener and accepts the server's connection after
			// the 1xx reply.
			if (__bPASV || isFirewallEnabled()) {
				sendPASVCommand();
			} else {		
				sendPORTCommand();
			}

			
			// For address "out" and name "a.dat" this sends STOR out/a.dat; an empty or "."
			// address sends STOR a.dat.
			if ((file == null) || (file.length() == 0) || file.equals(".")) {
				sendCommand("STOR " + filename + "\r\n");
			} else {
				sendCommand("STOR " + file + __sFileSeparator + filename + "\r\n");
			}
			
			// A 1xx preliminary reply must arrive before any data is written; the final 2xx is
			// read only after the data socket is closed.
			expect(__brControl, "1", "STOR", true);
			if (__bPASV || isFirewallEnabled()) {
				setPASVDataPortStreams();
			} else {
				setDataPortStreams();
			}

			// Rewinding first makes a document that failed on an earlier attempt send again from
			// its first byte.
			VirtualData vcSendData = pdoc.getVirtualData();
			vcSendData.setReadPosMarker(0);
			byte[] buffer = new byte[BUFFER_SIZE];
			try {
				// Send the data
				int received = 0, length = 0, total = 0;
				total = (int) vcSendData.length();
				while((received = vcSendData.read(buffer)) > 0) {
					__osData.write(buffer, 0, received);
					// Progress shows whole kilobytes sent so far; three full reads of 40960 bytes
					// show 122880 / 1024 = 120K.
					if(_sDisplayAgentSend != null)
					{
						length += received;
						ControllerLog.logStatus(_sDisplayAgentSend, _sDisplayAgentIdSend,ControllerDisplayWindow.SENDING_LABEL + " " + (int) (length / 1024) + "K");
					}
				}
				vcSendData.closeOverflow();
			} catch (Exception e) {
				// Rewinds on failure so the next attempt re-reads from the start before the error
				// is passed on.
				vcSendData.setReadPosMarker(0);
				throw e;
			}
			// Closing the data socket ends the file for the server, which only then sends the
			// transfer-complete reply.
			closeDataPortConnections();
			expect(__brControl, "2", "STOR", true);

			// An empty address becomes "." for the rename check; for address "out" and receive
			// directory "in", the file goes RNFR out/a.dat (3xx) then RNTO in/a.dat (2xx). No
			// rename happens when the address equals the receive directory.
			if ((file == null) || (file.length() == 0))
				file = ".";
			if (!file.equals(__sReceiveDirectory)) {
				sendCommand("RNFR " + file + __sFileSeparator + filename + "\r\n");
				expect(__brControl, "3", "RNFR", true);

				sendCommand("RNTO " + __sReceiveDirectory + __sFileSeparator + filename + "\r\n");
				expect(__brControl, "2", "RNTO", true);
			}
		} catch (Exception e) {
			// Any failure closes the data streams and is wrapped, leaving the control connection
			// open for the caller.
			Toolbox.printStackTraceIfDebugMode(e);
			closeDataPortConnections();
			throw new UnableToSendException(e);
		}
	}

	// Parses the data port from a PASV reply of the form (h1,h2,h3,h4,p1,p2)
	private int getPort(String lineString) {
		// For "227 Entering Passive Mode (10,0,0,5,19,137)" the first four numbers are skipped and
		// the last two give 19 * 256 + 137 = 5001; the data socket uses the host or firewall name,
		// not the address in the reply.
		StringTokenizer stok = new StringTokenizer(lineString);

		stok.nextToken("(");
		stok.nextToken("(,");
		stok.nextToken(",");
		stok.nextToken(",");
		stok.nextToken(",");
		String sPort1 = stok.nextToken(",");
		String sPort2 = stok.nextToken("),");
		int hiBits = Integer.parseInt(sPort1);
		int lowBits = Integer.parseInt(sPort2);

		return (hiBits << 8) + lowBits;
	}

	/**
	 * Reads one reply with the response wait per line when timeout is set, and returns its lines,
	 * each ending in "\r\n". It throws with the full reply if no first line arrives, if the first
	 * line does not start with expected1, or if any line starts with 4 or 5.
	 */
	protected String[] expect(BufferedReader br, String expected1, String command, boolean timeout)
		throws Exception {
		String lineString = null;
		String []buffer = null;
      
		long start = System.currentTimeMillis(), current = start;

		int wait = 0;
		if (timeout) {
			wait = __nResponseWaitTime;
		}
		
		lineString = getResponse(br, wait);
		
		if (lineString != null) {
			buffer = addToResponse(buffer, lineString);
		}
		
		if ((lineString == null) ||
			!lineString.startsWith(expected1)) {
			throwFTPException(expected1, null, command, buffer);
		}
		
		boolean bDone = false;
		// "220 Ready" ends the reply at once; "220-Welcome" starts a multi-line reply that runs
		// until a line of three digits and a space, such as "220 Done".
		if ((lineString.length() != 0) && lineString.charAt(3) != '-') {
			bDone = true;
		}
		
		while (!bDone) {
			lineString = getResponse(br, wait);
			
			buffer = addToResponse(buffer, lineString);
			
			if (lineString.length() > 3) {
				char t1 = lineString.charAt(0),
					t2 = lineString.charAt(1),
					t3 = lineString.charAt(2),
					t4 = lineString.charAt(3);
					
					if (Character.isDigit(t1) && Character.isDigit(t2) &&
						Character.isDigit(t3) && (t4 == ' ')) {
							bDone = true;						
					}
			}
		}
		
		// Even when the first line matched, any 4xx or 5xx line anywhere in the reply fails the
		// call.
		for (int i = 0; i < buffer.length; i++) {
			if (buffer[i].startsWith("4") || buffer[i].startsWith("5")) {		
				throwFTPException(expected1, null, command, buffer);
			}
		}

		return buffer;
	}

	/**
	 * Parses replies the same way as expect above but accepts either prefix; for NLST it also
	 * returns a 550 reply whose text matches the learned empty-directory reply, without reading
	 * further lines.
	 */
	private String[] expect(BufferedReader br, String expected1, String expected2,
		String command, boolean timeout) throws Exception {
		String lineString = null;
		String []buffer = null;
      
		long start = System.currentTimeMillis(), current = start;

		int wait = 0;
		if (timeout) {
			wait = __nResponseWaitTime;
		}
				
		lineString = getResponse(br, wait);
		
		if (lineString != null) {
			buffer = addToResponse(buffer, lineString);
		}
		
		if ((lineString == null) ||
			(!lineString.startsWith(expected1)
			&& !lineString.startsWith(expected2))) {
			
			if (command.equals("NLST") && lineString != null && lineString.startsWith("550")) {
				if (__sNLSTReply != null) {
					// From "550 No files found" the text after the first space, trimmed, is "No
					// files found", and it must equal __sNLSTReply exactly.
					String sReplyMessage = lineString.substring(lineString.indexOf(' ')).trim();
					if (sReplyMessage.equals(__sNLSTReply)) {
						return buffer;
					}
				}
			}
			throwFTPException(expected1, expected2, command, buffer);
		}
		
		boolean bDone = false;
		if ((lineString.length() != 0) && lineString.charAt(3) != '-') {
			bDone = true;
		}
		
		while (!bDone) {
			lineString = getResponse(br, wait);
			
			buffer = addToResponse(buffer, lineString);
			
			if (lineString.length() > 3) {
				char t1 = lineString.charAt(0),
					t2 = lineString.charAt(1),
					t3 = lineString.charAt(2),
					t4 = lineString.charAt(3);
					
					if (Character.isDigit(t1) && Character.isDigit(t2) &&
						Character.isDigit(t3) && (t4 == ' ')) {
							bDone = true;
						}
			}
		}
		
		for (int i = 0; i < buffer.length; i++) {
			if (buffer[i].startsWith("4") || buffer[i].startsWith("5")) {
				throwFTPException(expected1, expected2, command, buffer);
			}
		}
		
		return buffer;
	}
	
	/**
	 * Receives all files from the host and deletes them there.
	 *
	 * @return the list of received files
	 * @exception UnableToReceiveException
	 */
	public Vector receive() throws UnableToReceiveException {
		return receive(true, Integer.MAX_VALUE);
	}

	public Vector receive(boolean deleteFromHost) throws UnableToReceiveException {
		return receive(deleteFromHost, Integer.MAX_VALUE);
	}

	public Vector receive(boolean deleteFromHost, int maxFiles) throws UnableToReceiveException {
		int 	 fileSize;

		PackagingDocument inboundDoc = null;
	
		int dataPort = __dataPort;
		byte[] recvBuf = new byte[BUFFER_SIZE];
		Vector v = new Vector();

		try {
			// Sets the type and changes into the receive directory, so NLST lists it and RETR
			// paths are relative to it.
			setFileTransferMode(__nTransferMode, __sReceiveDirectory);
			
			// The empty-directory probe runs before the first listing and is not repeated.
			if ((__sNLSTReply == null) && !__bValidationDone) {
				getNLSTReply();
			}
			
			if (__bPASV || isFirewallEnabled()) {
				sendPASVCommand();
			} else {		
				sendPORTCommand();
			}

			//place NLST command in the transmit stream
			sendCommand("NLST\r\n");
			// The pause gives the server time to answer; the reply may start with 1, meaning a
			// listing follows on the data socket, or with 2, meaning no data.
			try {
				Thread.sleep(1000);
			} catch (InterruptedException ignored) { }
			String lineString = expect(__brControl, "1", "2", "NLST", true)[0];
			// Only a 1xx reply loads a new listing into __vFileNames; otherwise the data streams
			// are closed and the list keeps its current contents.
			if (lineString.startsWith("1")) {
				// expecting 1xx response before reading directory listing
				__vFileNames = getNLSTReturn();
				closeDataPortConnections();
				expect(__brControl, "2", "NLST", true);
			} else {
			// expecting 2xx response only
			closeDataPortConnections();
			}
			
			// maxFiles caps how many names are fetched; with 10 names and maxFiles 3, the first 3
			// are fetched and delete(3) later removes those same 3 from the front.
			int size = __vFileNames.size();
			if (size > maxFiles)
				size = maxFiles;

			for (int i = 0; i < size; i++) {
				String sFilePath = (String)__vFileNames.elementAt(i);
				
				// Each RETR needs its own data connection, so PASV or PORT is sent again for every
				// file.
				if (__bPASV || isFirewallEnabled()) {
					sendPASVCommand();
				} else {
					sendPORTCommand();
				}
				
				sendCommand("RETR " + sFilePath + "\r\n");
				expect(__brControl, "1", "RETR", true);
				
				if (__bPASV || isFirewallEnabled()) {
					setPASVDataPortStreams();
				} else {
					setDataPortStreams();
				}

				VirtualData vDopen = new VirtualData(BUFFER_SIZE);
				int bc = 0, total = 0;
				fileSize = __isData.available();
				try {
					// The file ends when the server closes the data socket and read returns -1;
					// every chunk is appended to the VirtualData.
					while((bc = __isData.read(recvBuf)) > 0) {
						vDopen.write(recvBuf, 0, bc);
						if(_sDisplayAgentReceive != null)
						{
							total += bc;
							ControllerLog.logStatus(_sDisplayAgentReceive, _sDisplayAgentIdReceive, "FTP (" + (i + 1) + " of " + size + ") " + (int) (total / 1024) + "K");
						}
					}
				} catch (IOException e) {
					Toolbox.printStackTraceIfDebugMode(e);
					// Clearing the field before rethrowing leaves the socket out of the outer
					// cleanup, which then closes only the streams.
					__oDataSocket = null;
					throw e;
				}
				
				closeDataPortConnections();
				expect(__brControl, "2", "RETR", true);
				
				// Each fetched file becomes a PackagingDocument whose original name is the listed
				// path.
				inboundDoc = new PackagingDocument();
				inboundDoc.setOriginalName(sFilePath);
				inboundDoc.addContent(vDopen, null);
				vDopen.closeOverflow();

				v.addElement(inboundDoc);
			}
			// Deletion starts only after every selected file was fetched, and removes as many
			// names as were retrieved.
			if (deleteFromHost) {
				delete(size);
			} 
		} catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);
			closeDataPortConnections();
			throw new UnableToReceiveException(e);
		}
		
		closeDataPortConnections();
		return v;
	}

	/**
	 * Deletes the first received files from the host, reconnecting once if
	 * the connection timed out.
	 *
	 * @param size the number of files to delete
	 * @exception UnableToDeleteException
	 */
	public void delete(int size)  throws UnableToDeleteException {
		// Re-arms the list reset for later connects, since the reconnect inside the retry clears
		// it.
		__bTestTimeout = true;
		delete(size, true);
	}

	private void delete(int size, boolean bRetry)  throws UnableToDeleteException {
		int nDeleted = 0;
		try {
			// Requests beyond the remembered list are capped; size 5 with 3 names deletes 3.
			int fileCount = __vFileNames.size();
			if (size > fileCount)
				size = fileCount;
			for (int i = 0; i < size; i++) {
				// Always takes the first entry, because each success removes it; nDeleted counts
				// progress for a retry.
				String sFilePath = (String)__vFileNames.elementAt(0);
				sendCommand("DELE " + sFilePath + "\r\n");
				expect(__brControl, "2", "DELE", true);
				__vFileNames.removeElementAt(0);
				nDeleted++;
			}
		} catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);
			String ss = e.toString();
			// A failure whose message mentions 421, Timeout or No Response leads to a reconnect
			// and resume; any other failure ends with UnableToDeleteException.
			if (!bRetry || ((ss.indexOf("421") == -1) && (ss.indexOf("Timeout") == -1) && (ss.indexOf("No Response") == -1))) {
				throw new UnableToDeleteException(e);
			} else {
				// Cleared so the reconnect below does not replace the names still to delete.
				__bTestTimeout = false;
				try {
					disconnect();
				} catch (UnableToDisconnectException e222) {
					Toolbox.printStackTraceIfDebugMode(e);
				}
				try {
					// Reconnects to the same host and directory, logs in with the saved
					// credentials, and changes back into the receive directory, pausing a second
					// between steps; a failed connect or login ends the delete.
					connect(__sHost, __sReceiveDirectory);
				} catch (Exception e2) {
					throw new UnableToDeleteException(e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ignored) { }
				try {
					authenticate(__sUser, __sOrigPassword, __nFirewallNameOrdering);
				} catch (UnableToAuthenticateException e1) {
					throw new UnableToDeleteException(e);
				}
				try {
					Thread.sleep(1000);
				} catch (InterruptedException interruptedexception) { 	}
				try {
					setFileTransferMode(__nTransferMode, __sReceiveDirectory);
				} catch (Exception e2) {
					Toolbox.printStackTraceIfDebugMode(e);
				}
				// Resumes with the remaining count: size 4 with 1 deleted retries 3, starting from
				// the list's new first name; going through the public delete re-arms this retry.
				delete(size - nDeleted);
			}
		}
	}

	/**
	 * Changes the control port for later connects and resets the data port to 20.
	 */
	public void setPort(int port) {
		__ftpPort = port;
		__dataPort = DATA_PORT;
	}

	/**
	 * Stored for connect() to apply; on an open control socket it also becomes the read timeout
	 * and the response wait time.
	 */
	public void setTimeout(int delay) {
		__timeoutPeriod = delay;
		if (__oControlSocket != null) {
			try {
				__oControlSocket.setSoTimeout(__timeoutPeriod);
				setResponseWaitTime(__timeoutPeriod);
			} catch (SocketException se) {
				Toolbox.printStackTraceIfDebugMode(se);
			}
		}
	}

	/**
	 * Stops the connection.  This will close the control socket that was
	 * opened.
	 *
	 */
	public void stop() {
		// Closes only the control socket; the streams and any active-mode listener are left as
		// they are, and __bConnected is unchanged.
		if (__oControlSocket != null) {
			try {
				__oControlSocket.close();
			} catch (Exception ex) {
				Toolbox.printStackTraceIfDebugMode(ex);
				// can't do anything with it since our job is over at this point
			}
		}
	}
	
	/**
	 * A non-empty host puts connections, login strings and PASV data sockets into firewall mode;
	 * method 1 selects S/Key login.
	 */
	public void setFirewallParameters (
		String host,
		int port,
		String userid,
		String password,
		int authenticationMethod) {
		
		__firewallHost = host;
		__firewallPort = port;
		__firewallUserid = userid;
		__firewallPassword = password;
		__firewallAuthenticationMethod = authenticationMethod;
	}
	
	/**
	 * userid is the firewall user, hostuserid the host login and user the host name;
	 * isFirewallEnabled, not the host argument, decides the format.
	 */
	private String buildUserId(String host,String userid,String hostuserid, String user, int nFirewallNameOrdering) {
		String temp = null;
		
		if (isFirewallEnabled()) {
			if (userid != null && userid.length() > 0) {
				if (nFirewallNameOrdering > 0)
					temp = hostuserid + "@" + userid + "@" + user;
				else
					temp = userid + "@" + hostuserid + "@" + user;
			} else {
				temp = hostuserid + "@" + user;
			}
		} else {
			temp = hostuserid;
		}
		return temp;
	}

	/**
	 * password is the firewall password or the S/Key response, and hostpassword is the host login
	 * password.
	 */
	private String buildPassword(String host, String password, String hostpassword, int nFirewallNameOrdering) {
		String temp = null;
		
		if (isFirewallEnabled()) {
			if (password != null && password.length() > 0) {
				if (nFirewallNameOrdering > 0)
					temp = hostpassword + "@" + password;
				else
					temp = password + "@" + hostpassword;
			} else {
				temp = hostpassword;
			}
		} else {
			temp = hostpassword;
		}
		return temp;
	}
	
	public int getSKeyIterationCount() {
		return __skeyInterationCount;
	}
	
	public boolean isFirewallEnabled() {
		if (this.__firewallHost != null && this.__firewallHost.length() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns 1 when the first greeting line, in upper case, contains a fixed firewall banner
	 * text, otherwise 0; the value is passed to SKey.parseFTPSKeyResponse.
	 */
	private int getFirewallName() {
		int dir = 0;
		if (__WelcomeMessage[0].toUpperCase().indexOf("CHECK POINT FIREWALL") != -1)
			dir = 1;
			
		return dir;
	}

	/**
	 * Writes and flushes at once so the server sees the full command line; without a control
	 * writer the command is skipped without error.
	 */
	protected void sendCommand(String cmd) throws IOException {
		if (__pwControl != null) {
			__pwControl.write(cmd);
			__pwControl.flush();
		}
	}

	public void setResponseWaitTime(int wait) {
		__nResponseWaitTime = wait;
	}
	
	/**
	 * Polls br.ready() every 100 ms until wait milliseconds have passed since the call, returning
	 * the next line plus "\r\n", or null on timeout; after an IOException it polls once more.
	 */
	protected String getResponse(BufferedReader br, long wait) {

		long start = System.currentTimeMillis(), current = start;

		for (int retry = 0; retry < 2; retry++) {
			try {
				while (current < start + wait) {
					if (br.ready()) {
						// Ready to receive
						return br.readLine() + "\r\n";
					}
					current = System.currentTimeMillis();
					try { Thread.sleep(100); } catch (InterruptedException ignored) { }
					Thread.yield();
				}
			} catch (IOException se) { Toolbox.printStackTraceIfDebugMode(se); }
		}
		return null;
	}

	/**
	 * Learns the empty-listing reply: it makes a directory named temp, lists it, returns to the
	 * parent and removes the directory. The text after the first space of the first NLST reply
	 * line is stored, so "550 No files found" stores "No files found".
	 */
	private void getNLSTReply() throws Exception {
		int dataPort = __dataPort;
		String sDirName = "temp.fil";
		__bValidationDone = true;
		
		// Create a temp dir and go into it
		sendCommand("MKD temp" + "\r\n");
		// A failed MKD does not end the probe, but CWD into the directory must succeed.
		try {
			expect(__brControl, "2", "MKD", true);
		} catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);
		}
		sendCommand("CWD temp" + "\r\n");
		expect(__brControl, "2", "CWD", true);
		
		if (__bPASV || isFirewallEnabled()) {
			sendPASVCommand();
		} else {
			sendPORTCommand();
		}

		sendCommand("NLST\r\n");
		try {
			Thread.sleep(1000);
		} catch (InterruptedException ignored) {
		}
		
		long lngTimeOut = 60000;
			
		// Read raw rather than through expect, so a 4xx or 5xx reply for the empty directory is
		// still recorded instead of thrown.
		String sLineString = getResponse(__brControl, lngTimeOut);
		
		// If the server opens a listing anyway, its names go into __vFileNames before the
		// completion reply is checked.
		if (sLineString.startsWith("1")) {
			// expecting 1xx response before reading directory listing
			__vFileNames = getNLSTReturn();
			closeDataPortConnections();
			expect(__brControl, "2", "NLST", true);
		} else {
		// expecting 2xx response only
			closeDataPortConnections();
		}
		// Restore the directory
		sendCommand("CWD .." + "\r\n");
		expect(__brControl, "2", "CWD", true);
		
		// Delete the temp dir
		try {
			sendCommand("RMD temp" + "\r\n");
			expect(__brControl, "2", "RMD", true);
		} catch (Exception e) {
			Toolbox.printStackTraceIfDebugMode(e);
		}
		// Remember the server's reply text for listing an empty directory
		__sNLSTReply = sLineString.substring(sLineString.indexOf(' ')).trim();
	}
	
	/**
	 * TYPE and CWD failures are passed on, while STRU F and MODE S are attempted and their
	 * failures ignored.
	 */
	private void setFileTransferMode(int mode, String sReceiveDir) throws Exception {
		if (mode == 0) {
			// Binary mode
			sendCommand("TYPE I\r\n");
			expect(__brControl, "2", "TYPE", true);       
		} else if (mode == 1) {
			// ASCII mode
			sendCommand("TYPE A\r\n");
			expect(__brControl, "2", "TYPE", true);       
		} 
		
		// The following commands are optional
		try {
			sendCommand("STRU F\r\n");
			expect(__brControl, "2", "STRU", true);      
		} catch (Exception ct) {
			Toolbox.printStackTraceIfDebugMode(ct);
		}
		try {
			sendCommand("MODE S\r\n");
			expect(__brControl, "2", "MODE", true);    
		} catch (Exception m) {
			Toolbox.printStackTraceIfDebugMode(m); 
		}
		// CWD to the specified directory
		if(sReceiveDir != null) {
			// Sent only with a non-null directory; send passes null and stays in the current
			// directory.
			sendCommand("CWD " + sReceiveDir + "\r\n");
			expect(__brControl, "2", "CWD", true); 
		}		
	}	
		
	/**
	 * Always throws; the message lists host, user, command, expected codes and every reply line
	 * joined by " | ", e.g. "Host:h, User:u, Command:STOR, Expected:1, Response:550 Denied". The
	 * delete retry searches this text for 421 and Timeout.
	 */
	private void throwFTPException(String expected1, String expected2,
		String sCommand,
		String[] buffer) throws Exception {
		int line = 0;
		StringBuffer errorParm = new StringBuffer();
		errorParm.append("Host:" + __sHost);
		errorParm.append(", User:" + __sUser);
		if (__sUser == null)
			new Throwable().printStackTrace();
		errorParm.append(", Command:" + sCommand);
		if (expected2 == null)
			errorParm.append(", Expected:" + expected1);
		else
			errorParm.append(", Expected:" + expected1 + ";" + expected2);
		
		errorParm.append(", Response:");

		String sLineDelim = "";		
		if (buffer != null) {
			for (int i = 0; i < buffer.length; i++) {
				errorParm.append(sLineDelim + buffer[i]);
				sLineDelim = " | ";
			}
		} else {
			errorParm.append(sLineDelim + "No response from server.");
		}
		throw new Exception(errorParm.toString());
	}

	/**
	 * Takes effect on the next connect, which decides whether to start a listener, and on each
	 * transfer.
	 */
	public void enablePASVMode(boolean bPASV)
	{	
		__bPASV = bPASV;
	}

	/**
	 * 0 selects binary and 1 selects ASCII, applied at the start of each send and receive.
	 */
	public void setTransferMode(int mode) {
		__nTransferMode = mode;
	}

	/**
	 * Any failure, including a failed data-socket connect, becomes UnableToReceiveException naming
	 * the port parsed so far, 0 if parsing failed, even when called from send.
	 */
	private void sendPASVCommand() throws UnableToReceiveException {
		int port = 0;
		String lineString = null;
		try {
			sendCommand("PASV\r\n");	
			lineString = expect(__brControl, "2", "PASV", true)[0];
			port = getPort(lineString);
	
			setPASVDataPortSocket(port);
			
		} catch (Exception e) {
			throw new UnableToReceiveException(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_494"),
					ORMUtil.getLocale(),
					new Integer(port), __sHost));
		}
	}

	/**
	 * Opens a PASV socket to the FTP server.
	 * 
	 * If a firewall connection exists, the server hostname is replaced by the
	 * firewall hostname before establishing the connection.
	 * @param port the port value returned from the server 
	 * @throws IOException if the socket cannot be opened
	 * @see #isFirewallEnabled
	 */
	protected void setPASVDataPortSocket(int port) throws IOException {
		// Only the port from the PASV reply is used; the socket goes to the firewall host when one
		// is set, otherwise to the control host.
		if (isFirewallEnabled()) {
			__oDataSocket = new Socket(__firewallHost, port);
		} else {
			__oDataSocket = new Socket(__sHost, port);
		}
		__oDataSocket.setSoTimeout(__nResponseWaitTime);
	}
	
	/**
	 * Creates input and output streams and buffers from the data socket
	 * @throws IOException if the streams cannot be opened
	 */
	protected void setPASVDataPortStreams() throws IOException {
      // Readers and writers use Toolbox's encoding, while file bytes move through the raw __isData
      // and __osData streams.
      __isData = __oDataSocket.getInputStream();
      __isrData = new InputStreamReader(__isData, Toolbox.getEncodingName());
		__brData = new BufferedReader(__isrData);
		__osData = __oDataSocket.getOutputStream();
		__osw = new OutputStreamWriter(__osData, Toolbox.getEncodingName());
      __bw = new BufferedWriter(__osw, BUFFER_SIZE);
	}

	/**
	 * The listener's address string is sent unchanged, so it must already be in RFC 959 PORT form
	 * h1,h2,h3,h4,p1,p2.
	 */
	private void sendPORTCommand() throws Exception {
		sendCommand("PORT " + __dataSocketClass.getPortAddress() + "\r\n");
		expect(__brControl, "2", "PORT", true);
	}

	/**
	 * sendCommand writes through __pwControl and expect reads from __brControl, both using
	 * Toolbox's encoding.
	 */
	protected void setControlPortStreams() throws IOException {
		__isControl = __oControlSocket.getInputStream();
		__isrControl = new InputStreamReader(__isControl, Toolbox.getEncodingName());
		__brControl = new BufferedReader(__isrControl);
		__osControl = __oControlSocket.getOutputStream();
		OutputStreamWriter osw = new OutputStreamWriter(__osControl,Toolbox.getEncodingName());
      __pwControl = new BufferedWriter(osw);
   }	

	/**
	 * Waits up to 120 seconds for the server to connect back after PORT; a null socket or any
	 * error becomes UnableToReceiveException.
	 */
	private void setDataPortStreams() throws UnableToReceiveException {
		try {
			__oDataSocket = __dataSocketClass.waitForConnection(120000);
			if (__oDataSocket == null) {
				throw new UnableToReceiveException(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_495"),
					ORMUtil.getLocale(),
					__sHost));
			}

			if (DebugLog.isEnabled(2)) {
				System.out.println("Received connection for " + __oDataSocket.toString());
			}
			__oDataSocket.setSoTimeout(__nResponseWaitTime);

         __isData = __oDataSocket.getInputStream();
         __isrData = new InputStreamReader(__isData, Toolbox.getEncodingName());
         __brData = new BufferedReader(__isrData);
         __osData = __oDataSocket.getOutputStream();
         __osw = new OutputStreamWriter(__osData, Toolbox.getEncodingName());
         __bw = new BufferedWriter(__osw, BUFFER_SIZE);

		} catch (Exception e) {
			throw new UnableToReceiveException(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_1_496"),
				ORMUtil.getLocale(),
				new Integer(__dataPort), __sHost)); 
		}
	}

	/**
	 * Opens the data streams, waits a second, and reads names only if data is already buffered, so
	 * a listing that has not yet arrived gives an empty list; each line is one name.
	 */
	private Vector getNLSTReturn() throws IOException, UnableToReceiveException {
		Vector vNLSTFiles = new Vector();
		String lineString = null;		
		if (__bPASV || isFirewallEnabled()) {
			setPASVDataPortStreams();
		} else {
			setDataPortStreams();
		}

		try {
			Thread.sleep(1000);
		} catch (InterruptedException ignored) {
		}
		
		// Once ready, lines are read until the server closes the stream; an IOException keeps the
		// names read so far.
		boolean bReady = __brData.ready();

		if (bReady) {
			try {
				while (((lineString = __brData.readLine()) != null)) {
					vNLSTFiles.addElement(lineString);
				}
			} catch (IOException e) {
				Toolbox.printStackTraceIfDebugMode(e);
				__oDataSocket = null;
			}
		}
		return vNLSTFiles;
	}	
	
	/**
	 * Returns a new array one element longer than the given one, so a reply of n lines is copied n
	 * times; a null buffer starts a one-element array.
	 */
	private String[] addToResponse(String []buffer, String lineString) {
		String []temp = null;
		if (buffer == null) {
			temp = new String[1];
			temp[0] = lineString;
		} else {
			temp = new String[buffer.length + 1];
			System.arraycopy(buffer, 0, temp, 0, buffer.length);
			temp[temp.length - 1] = lineString;
		}
	
		return temp;
	}
	
	public String getType()
	{
		return ControllerConstants.ftpSource;
	}
}
