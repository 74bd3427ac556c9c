package com.elronor.transport;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.ControllerLog;
import com.elronor.cybervan.controller.ControllerDisplayWindow;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packager.framework.DocumentAccessException;
import com.elronor.packaging.PackagingDocument;
import com.elronor.util.StringUtil;
import com.elronor.util.VirtualData;
import com.elronor.util.codec.Base64;

import talletix.KeyLoadException;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketException;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class defines methods for sending and receiving messages through SMTP and POP mailboxes.
 */
public class EMail extends SecureClient implements Serializable, ConnectionInterface, EventConstants {

    private static final int SMTP_PORT = 25;
    private static final int SMTP_SSL_PORT = 465;
    private static final int POP_PORT = 110;
    private static final int POP_SSL_PORT = 995;

    private static final int BUFFER_SIZE = 40 * 1024;

    public static final String MIME_VERSION = "MIME-Version: 1.0\r\n";

    private static final String SYSTEM_STATUS = "211";
    private static final String CLOSING_COMMAND = "221";
    private static final String HELP_MESSAGE = "214";
    private static final String MAIL_SYSTEM_READY = "220";
    private static final String COMMAND_COMPLETED = "250";
    private static final String READY_RESPONSE = "334";
    private static final String START_MAIL_MESSAGE = "354";
    private static final String AUTH_SUCCESSFUL = "235";
    private static final byte[] CRLF = {'\r', '\n'};
    private static final String OK = "+OK";
    private static final String ERR = "-ERR";
    private static final String STAT = "STAT";
    private static final String RETR = "RETR ";
    private static final String DELE = "DELE ";
    private static final String QUIT = "QUIT";

    private static final int SUCCESS = 0;
    private static final int SOCKET_CONNECT_ERR = 1;
    private static final int STREAM_CREATION_ERR = 2;
    private static final int INPUT_STREAM_EXCEPTION = 3;
    private static final int SERVER_ERR_RESPONSE = 4;
    private static final int FILE_CREATION_ERR = 5;

    private static final String GENERIC_RETURN_ADDRESS = "NoReturnAddress@Available";

    private Vector __vActionListeners = new Vector();

    private String __sSMTPHost;
    private Socket __oSMTPSocket = null;
    private BufferedReader __brSMTP;
    private OutputStream __osSMTP;
    private BufferedWriter __pwSMTP;

    private BufferedWriter __pwPOP;
    private String __sPOPHost;
    private Socket  __oPOPSocket = null;
    private InputStream __isPOP;
    private BufferedReader __brPOP;

    private String __sHost = null;
    private String __sUser = null;
    private boolean __bConnected = false;

    private static final boolean PRINT_STACK_TRACE = false;

    private String _profileName = null;

    // User name and password.
    private String _ispUser = null;
    private String _ispPassword = null;

    /**
     * One port serves both the SMTP and the POP connect. It defaults to 25 even for the SSL
     * constructor, so callers needing another port must call setPort before connect.
     */
    private int _nPort = SMTP_PORT;
    private int _timeoutPeriod = 0;
    private int _diskMail = 0;
    private boolean _bSSLConnection = false;

    private String       _mailDirectory;
    private String[]     _mailList;

    /**
     * This variable is set to the name of the File Event display agent which will display Sent status to the Notificaation Viewer
     * If it is set to null, nothing is written to status
     */
    protected String _sDisplayAgentSend;
    /**
     * Unique identifier for displaying file events to the Notification Viewer
     */
    protected String _sDisplayAgentIdSend;

    /**
     * This variable is set to the name of the File Event display agent which will display Receive status to the Notificaation Viewer
     * If it is set to null, nothing is written to status
     */
    protected String _sDisplayAgentReceive;
    /**
     * Unique identifier for displaying file events to the Notification Viewer
     */
    protected String _sDisplayAgentIdReceive;


    /**
     * Contructor used to generate a generic transport instance.
     */
    public EMail() {
    }

    /**
     * Contructor used to generate a secure instance.
     *
     * @param profileName Name of the profile.
     * @exception IOException In case of I/O problems.
     * @exception KeyLoadException In case of initialization problems.
     */
    public EMail(String profileName) throws IOException, KeyLoadException {
        init(profileName);
        // The SSL flag is set only after init returns, so a failing init leaves no half-secure
        // instance.
        _bSSLConnection = true;
    }

    /**
     * This variable is set to the name of the File Event display agent which will display Sent status to the Notificaation Viewer
     * If it is set to null, nothing is written to status
     * @param agentSend the agent name which will send out file event Status
     */
    public void setDisplayAgentSend(String agentSend) {
        _sDisplayAgentSend = agentSend;
    }

    /**
     * Unique identifier for displaying file events to the Notification Viewer
     * @param agentIdSend The unique ID for the file events agent for sending
     * */
    public void setDisplayAgentIdSend(String agentIdSend) {
        _sDisplayAgentIdSend = agentIdSend;
    }

    /**
     * This variable is set to the name of the File Event agent which will display Receivefile events to the Notificaation Viewer
     * If it is set to null, nothing is written to status
     * @param agentReceive The agent name which will receive file events
     */
    public void setDisplayAgentReceive(String agentReceive) {
        _sDisplayAgentReceive = agentReceive;
    }

    /**
     * Unique identifier for displaying file events to the Notification Viewer
     * @param agentIdReceive The unique ID for the file events agent for Receiving
     * */
    public void setDisplayAgentIdReceive(String agentIdReceive) {
        _sDisplayAgentIdReceive = agentIdReceive;
    }

    /**
     * Connects to the specified SMTP and POP mail servers
     * @param smtpHost The SMTP mail server name or address.
     * @param popHost The POP mail server name or address.
     * @exception UnableToConnectException Cannot connect to the server with the specified parameters.
     */
    public void connect(String smtpHost, String popHost) throws UnableToConnectException {
        // SMTP is connected first, then POP, both on the same _nPort. __sHost ends as the last
        // host tried and is what error messages report. __bConnected is set only when every
        // requested connection succeeds.
        __sPOPHost = popHost;
        __sSMTPHost = smtpHost;
        if (smtpHost != null) {
            __oSMTPSocket = null;
            __sHost = smtpHost;

            // With SSL the socket comes from SecureClient; otherwise the plain helper below is
            // used. In both cases null means failure.
            if (_bSSLConnection) {
                __oSMTPSocket = super.connect(smtpHost, _nPort);
                if (__oSMTPSocket == null)
                    throw new UnableToConnectException(SOURCE_SMTPSERVER + " " + smtpHost);
            } else {
                __oSMTPSocket = connect(smtpHost, _nPort);
                if (__oSMTPSocket == null)
                    throw new UnableToConnectException(SOURCE_SMTPSERVER + " " + smtpHost);
            }


            // Each command is flushed before its reply is read, since the writer is buffered. The
            // greeting 220 must be read before HELO is sent.
            try {
                __brSMTP = new BufferedReader(new InputStreamReader(__oSMTPSocket.getInputStream(), Toolbox.getEncodingName()));
                __pwSMTP = new BufferedWriter(new OutputStreamWriter(__osSMTP = __oSMTPSocket.getOutputStream(), Toolbox.getEncodingName()));
                expect(__brSMTP, MAIL_SYSTEM_READY, "CONNECT");
                __pwSMTP.write("HELO " + InetAddress.getLocalHost().getHostName() + "\r\n");
                __pwSMTP.flush();
                expect(__brSMTP, COMMAND_COMPLETED, "HELO");
            }
            catch (Exception e) {
                Toolbox.printStackTraceIfDebugMode(e);
                closeAll();
                throw new UnableToConnectException(SOURCE_SMTPSERVER + " " + smtpHost, e);
            }
        }

        if (popHost != null) {
            __oPOPSocket = null;
            __sHost = popHost;

            if (_bSSLConnection) {
                __oPOPSocket = super.connect(popHost, _nPort);
                if (__oPOPSocket == null) {
                    closeAll();
                    throw new UnableToConnectException(SOURCE_SMTPSERVER + " " + popHost);
                }
            } else {
                __oPOPSocket = connect(popHost, _nPort);
                if (__oPOPSocket == null) {
                    closeAll();
                    throw new UnableToConnectException(SOURCE_SMTPSERVER + " " + popHost);
                }
            }


            try {
                __brPOP = new BufferedReader(new InputStreamReader(__isPOP = __oPOPSocket.getInputStream(), Toolbox.getEncodingName()));
                __pwPOP = new BufferedWriter(new OutputStreamWriter(__oPOPSocket.getOutputStream(), Toolbox.getEncodingName()));
                expect(__brPOP, OK, "CONNECT");
            }
            catch (Exception e) {
                closeAll();
                Toolbox.printStackTraceIfDebugMode(e);
                throw new UnableToConnectException(SOURCE_SMTPSERVER + " " + popHost, e);
            }
        }

        __bConnected = true;
    }

    /**
     * Helper method to connect a socket using the specified parameters.
     * This method does not throw any exceptions.  Instead, if the value
     * returned is null, then the caller can assume that there was a suberror
     * which it can raise appropriately.
     *
     * @param host The destination host.
     * @param port The port that should be used for the connection.
     */
    protected Socket connect(String host, int port) {

        Socket socket = null;

        try {
            socket = new Socket(host, port);
        } catch (IOException e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }

        // _timeoutPeriod 0 means no timeout is applied.
        if ((socket != null) && (_timeoutPeriod != 0)) {
            try {
                socket.setSoTimeout(_timeoutPeriod);
            } catch (SocketException e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }
        }


        return socket;
    }

    /**
     * Authenticates against the specified POP and/or SMTP server(s).
     *
     * @param user The username.
     * @param password The password.
     * @param authenticationAttribute Authentication attribute; not used.
     * @exception UnableToAuthenticateException Thrown when authentication fails.
     */
    public void authenticate(String user ,String password, int authenticationAttribute) throws UnableToAuthenticateException {

        // Null or empty credentials return silently, without authenticating or raising an error.
        // The authenticationAttribute argument is ignored.
        if ((__sSMTPHost == null) && (__sPOPHost == null)) {
            return;
        }
        if (password == null || password.length() == 0 || user == null || user.length() == 0) {
            return;
        }
        // Only one server is authenticated. SMTP wins when both hosts are set, and POP is used
        // only when there is no SMTP host.
        if (__sSMTPHost != null) {
            authenticateSMTP(user, password);
        } else {
            authenticatePOP(user, password);
        }
    }


    /**
     * Authenticates against the POP server.
     *
     * @param user The username.
     * @param password The password.
     * @exception UnableToAuthenticateException Thrown when authentication fails.
     */
    private void authenticatePOP(String user, String password) throws UnableToAuthenticateException {

        if ((__sSMTPHost == null) && (__sPOPHost == null)) {
            return;
        }
        if (password == null || password.length() == 0 || user == null || user.length() == 0) {
            return;
        }
        __sUser = user;
        String sResponse = null;
        try {
            __pwPOP.write("USER " + user + "\r\n");
            __pwPOP.flush();
            sResponse = __brPOP.readLine();

            if (startsWithIgnoreCase(sResponse, ERR)) {
                throw new UnableToAuthenticateException(user + sResponse);
            }
        } catch (UnableToAuthenticateException e) {
            throw e;
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
            throw new UnableToAuthenticateException(user, e);
        }

        try {
            __pwPOP.write("PASS " + password + "\r\n");
            __pwPOP.flush();
            sResponse = __brPOP.readLine();

            if (startsWithIgnoreCase(sResponse, ERR)) {
                throw new UnableToAuthenticateException(user + sResponse);
            }
        } catch (UnableToAuthenticateException e) {
            throw e;
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
            throw new UnableToAuthenticateException(user, e);
        }
    }

    /**
     * Authenticates against the SMTP server.
     *
     * @param user The username.
     * @param password The password.
     * @exception UnableToAuthenticateException Thrown when authentication fails.
     */
    private void authenticateSMTP(String user, String password) throws UnableToAuthenticateException {

        if (__sSMTPHost == null) {
            return;
        }
        if (password == null || password.length() == 0 || user == null || user.length() == 0) {
            return;
        }
        String sResponse =null;
        boolean pre2542 = false;
        boolean plain = false;
        __sUser = user;

        // The credentials are turned into bytes with the platform default charset, not
        // Toolbox.getEncodingName().
        byte[] userBytes = user.getBytes();
        byte[] passBytes = password.getBytes();
        try {
            // AUTH LOGIN is tried first, and AUTH PLAIN only if LOGIN did not answer with 334. If
            // neither answers 334, the method disconnects and fails with the host name.
            __pwSMTP.write("AUTH LOGIN\r\n");
            __pwSMTP.flush();
            sResponse = __brSMTP.readLine();
            if (startsWithIgnoreCase(sResponse, ERR)) {
                throw new UnableToAuthenticateException(user + sResponse);
            }
            if (startsWithIgnoreCase(sResponse, READY_RESPONSE)) {
                pre2542 = true;
            } else {
                __pwSMTP.write("AUTH PLAIN\r\n");
                __pwSMTP.flush();
                sResponse = __brSMTP.readLine();
                if (startsWithIgnoreCase(sResponse, ERR)) {
                    throw new UnableToAuthenticateException(user + sResponse);
                }
                if (startsWithIgnoreCase(sResponse, READY_RESPONSE)) {
                    plain = true;
                }
            }

            // The credentials go out through the raw stream __osSMTP, not the writer. This is
            // ordered correctly only because __pwSMTP was flushed just before, as both write to
            // the same socket stream.
            if (pre2542) {
                __osSMTP.write(Base64.encode(userBytes).getBytes());
                __osSMTP.flush();

                sResponse = __brSMTP.readLine();
                // The password is sent only if the server prompts again with 334. Otherwise the
                // reply to the user name is checked directly for 235.
                if (startsWithIgnoreCase(sResponse, READY_RESPONSE)) {
                    __osSMTP.write(Base64.encode(passBytes).getBytes());
                    __osSMTP.flush();
                    sResponse = __brSMTP.readLine();
                }

                // The connection is closed before throwing. If disconnect itself fails, the catch
                // below wraps that failure in UnableToAuthenticateException instead.
                if (!startsWithIgnoreCase(sResponse, AUTH_SUCCESSFUL)) {
                    disconnect();
                    throw new UnableToAuthenticateException(user + sResponse);
                }
            } else if (plain) {
                // PLAIN payload is NUL, user, NUL, password, with an empty authorization identity.
                // For user "a" and password "b" the bytes are 0, 'a', 0, 'b' before encoding.
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                os.write(0);
                os.write(userBytes);
                os.write(0);
                os.write(passBytes);

                __osSMTP.write(Base64.encode(os.toByteArray()).getBytes());
                __osSMTP.flush();

                sResponse = __brSMTP.readLine();
                if (!startsWithIgnoreCase(sResponse, AUTH_SUCCESSFUL)) {
                    disconnect();
                    throw new UnableToAuthenticateException(user + sResponse);
                }
            } else {
                disconnect();
                throw new UnableToAuthenticateException(__sHost);
            }
        } catch (UnableToAuthenticateException e) {
            throw e;
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
            throw new UnableToAuthenticateException(user + " " + __sHost + ": " + e.getMessage());
        }
    }

    /**
     * Determines whether authentication is required before the service can
     * be used to send transaction.
     *
     * @return true if authentication is required; otherwise false.
     */
    public boolean authenticationRequiredToSend() {
        return true;
    }

    /**
     * Determines whether authentication is required before the service can
     * be used to receive transaction.
     *
     * @return true if authentication is required; otherwise false.
     */
    public boolean authenticationRequiredToReceive() {
        // Only disk mode, with neither host set, needs no authentication to receive.
        if ((__sSMTPHost == null) && (__sPOPHost == null)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Determines whether the service is connected.
     *
     * @return true if the service is connected; otherwise false.
     */
    public boolean connected() {
        return __bConnected;
    }

    /**
     * Determines whether acknowledgements are supported by the service.
     *
     * @return true if this fetaure is supported; otherwise false.
     */
    public boolean supportsAcknowledgements() {
        return true;
    }

    /**
     * Determines whether only one document may be sent per connection.
     *
     * @return true if only one document per connection is allowed; otherwise false.
     */
    public boolean oneDocumentPerConnection() {
        return false;
    }

    /**
     * Determines whether the delete operation is performed immediately after
     * each document is received, or by the Connection object.
     *
     * @return true if the connection class deletes the documents; otherwise false.
     */
    public boolean usesImmediateDelete() {
        return false;
    }

    /**
     * Determines whether only one destination may be used per connection. This
     * is typically true for services using point-to-point addressing, and false
     * for services using broadcast addressing.
     *
     * @return true if only one document per connection is allowed; otherwise false.
     */
    public boolean oneDestinationPerConnection() {
        return false;
    }

    /**
     * Determines whether either System A or System B initiates the connection.
     *
     * @return true if System A initiates the connection; otherwise false.
     */
    public static boolean isOutboundConnectionServerBased() {
        return true;
    }

    /**
     * Disconnects from the SMTP and POP mail servers.
     *
     * @exception UnableToDisconnectException Unable to close the socket connection
     * to the SMTP/POP server.
     */
    public void disconnect() throws UnableToDisconnectException {
        // __bConnected is cleared only when every QUIT succeeds; on failure it stays set and the
        // cause is wrapped.
        _diskMail=0;
        try {

            if (__sSMTPHost != null && __oSMTPSocket != null) {
                __pwSMTP.write("QUIT\r\n");
                __pwSMTP.flush();
                expect(__brSMTP, CLOSING_COMMAND, "QUIT");
            }
            if (__sPOPHost != null && __oPOPSocket != null) {
                __pwPOP.write("QUIT\r\n");
                __pwPOP.flush();
                expect(__brPOP, OK, "QUIT");
            }

        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
            throw new UnableToDisconnectException(e);
        } finally {
            closeAll();
        }

        __bConnected = false;
    }

    /**
     * Currently a private method to close all connection open objects. Assists
     * in the disconnect process by closing all open objects held.
     */
    private void closeAll() {
        // Every field is nulled after closing, so calling this again closes nothing twice.
        super.close();
        try {
            if (__pwSMTP != null) {
                __pwSMTP.close();
                __pwSMTP = null;
            }
            if (__osSMTP != null) {
                __osSMTP.close();
                __osSMTP = null;
            }
            if (__brSMTP != null) {
                __brSMTP.close();
                __brSMTP = null;
            }
            if (__oSMTPSocket != null) {
                __oSMTPSocket.close();
                __oSMTPSocket = null;
            }
            if (__pwPOP != null) {
                __pwPOP.close();
                __pwPOP = null;
            }
            if (__brPOP != null) {
                __brPOP.close();
                __brPOP = null;
            }
            if (__isPOP != null) {
                __isPOP.close();
                __isPOP = null;
            }
            if (__oPOPSocket != null) {
                __oPOPSocket.close();
                __oPOPSocket = null;
            }
        } catch (IOException e) {
            Toolbox.printStackTraceIfDebugMode(e);
        }
    }

    /**
     * Sends a vector of PackagingDocuments.
     *
     * @param documents The list of PackagingDocuments to send.
     * @exception UnableToSendException The document(s) could
     * not be sent to the destination.
     */
    public void send(Vector documents) throws UnableToSendException {
        // Documents go out in order and the first failure stops the loop. Earlier documents are
        // already handed to the server. Elements must be PackagingDocument.
        int size = documents.size();
        for (int i = 0; i < size; i++) {
            send((PackagingDocument) documents.elementAt(i));
        }
    }

    /**
     * Sends a PackagingDocument.
     *
     * @param document The PackagingDocument to send.
     * @exception UnableToSendException The document could
     * not be sent to the destination.
     */
    public void send(PackagingDocument document) throws UnableToSendException {
        try {
            String senderAddress = document.getSenderAddress();
            String recipientAddress = document.getRecipientAddress();

            if (senderAddress == null) throw new UnableToSendException(ORMLib.getText("cyc_id_2a_41"));
            // A sender without '@' is replaced by the recipient address. A null sender is rejected
            // before anything is written to the server.
            if (senderAddress.indexOf("@") == -1) senderAddress = recipientAddress;

            // let the SMTP server know who the message is from
            __pwSMTP.write("MAIL FROM:<" + senderAddress + ">\r\n");
            __pwSMTP.flush();
            // The order MAIL FROM, RCPT TO, DATA (354), content, "." is required by SMTP. Each
            // step waits for its reply before the next.
            expect(__brSMTP, COMMAND_COMPLETED, "MAIL FROM");

            // let the SMTP server know who to send it to
            __pwSMTP.write("RCPT TO:<" + recipientAddress + ">\r\n");
            __pwSMTP.flush();
            expect(__brSMTP, COMMAND_COMPLETED, "RCPT TO");

            // tell the SMTP server we would like to DATA...
            __pwSMTP.write("DATA\r\n");
            __pwSMTP.flush();
            expect(__brSMTP, START_MAIL_MESSAGE, "DATA");

            // write all the contents
            sendDocument(document);

            // signal that we have finished sending this message
            __pwSMTP.write(".\r\n");
            __pwSMTP.flush();
            expect(__brSMTP, COMMAND_COMPLETED, "END OF MESSAGE");
        } catch (FatalSmtpExpectException e) {
            Toolbox.printStackTraceIfDebugMode(e);
            throw new UnableToSendFatalException(e);
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
            throw new UnableToSendException(e);
        }
    }

    /**
     * Helper method to send the VirtualData associated with a PackagingDocument.
     *
     * @param document The PackagingDocument to send.
     * @exception IOException Unable to write to the SMTP stream.
     */
    private void sendDocument(PackagingDocument document) throws IOException {
        try {
            int count = 0;

            VirtualData virtualData = document.getVirtualData();
            // The read marker is reset to 0 so a document already read, or resent, starts from its
            // first byte.
            virtualData.setReadPosMarker(0);
            int len = virtualData.length();
            int filePosition = 0;

            byte[] byteArray = new byte[BUFFER_SIZE];
            while ((count = virtualData.read(byteArray)) > 0) {
                __osSMTP.write(byteArray, 0, count);
                                //Notification viewer displaying the number of currently sent bytes (in Kbytes)
                                if(_sDisplayAgentSend!=null) {
                                    // Progress is shown in whole kilobytes sent. After 50,000
                                    // bytes it shows "48K".
                                    filePosition+=count;
                                    ControllerLog.updateStatus(_sDisplayAgentSend,_sDisplayAgentIdSend,
                                        ControllerDisplayWindow.SENDING_LABEL+" "+(filePosition/1024)+"K");
                                }
            }

            // The raw stream is flushed before the writer adds CRLF, keeping byte order. The extra
            // CRLF makes the following "." line start on its own line.
            __osSMTP.flush();
            __pwSMTP.write("\r\n");
            __pwSMTP.flush();

            virtualData.closeOverflow();
        } catch (DocumentAccessException e) {
            // A DocumentAccessException is logged and rethrown as an IOException, so send fails
            // instead of ending the message.
            Toolbox.printStackTraceIfDebugMode(e);
            throw (IOException) new IOException(e.getMessage()).initCause(e);
        }
    }

    /**
     * Helper method to verify correct responses to SMTP commands.
     *
     * @param br The buffered reader from which to read the response.
     * @param expectedResponseTo The expected response (first 3-byte response code).
     * @param command The command for which the response was supposed to be... responded to.
     * @exception IOException Unable to read from br.
     * @exception SmtpExpectException Incorrect response.
     */
    private void expect(BufferedReader br, String expectedResponseTo, String command) throws IOException, SmtpExpectException, FatalSmtpExpectException {
        // Reads exactly one reply line; every branch of the labelled loop breaks after the first
        // readLine. If the line starts with the expected code, continuation lines are consumed
        // too. Otherwise an exception is built from host, user, command, expected code and actual
        // reply.
        String sResponse = null;
        int count=0;

        unexpected:
        for (;;) {
            sResponse = br.readLine();

            if (sResponse == null) {
                break unexpected;
            } else if (startsWithIgnoreCase(sResponse, expectedResponseTo)) {
                break unexpected;
            } else {
                break unexpected;
            }
        }

        // A line whose fourth character is '-' is followed by more lines of the same reply. For
        // example, "250-SIZE" then "250 HELP" reads both. The same rule runs for POP "+OK"
        // replies.
        if (sResponse != null && startsWithIgnoreCase(sResponse, expectedResponseTo)) {
            // skip the continuation lines of a multi-line reply
            for (; (sResponse.length() > 3) && (sResponse.charAt(3) == '-'); sResponse = br.readLine()) {}
        } else {
            StringBuffer sMessage = new StringBuffer();

            sMessage.append(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2a_59"), ORMUtil.getLocale(), __sHost));
            sMessage.append(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2a_58"), ORMUtil.getLocale(), __sUser));
            sMessage.append(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2a_57"), ORMUtil.getLocale(), command));
            sMessage.append(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2a_56"), ORMUtil.getLocale(), expectedResponseTo));
            sMessage.append(ORMStrUtil.formatMessage(ORMLib.getText("cyc_id_2a_55"), ORMUtil.getLocale(), sResponse));

            // A reply starting with "5" raises FatalSmtpExpectException, which send turns into
            // UnableToSendFatalException. A null reply or any other code raises the non-fatal
            // SmtpExpectException.
            if (startsWithIgnoreCase(sResponse, "5"))
                throw new FatalSmtpExpectException(sMessage.toString());
            else
                throw new SmtpExpectException(sMessage.toString());
        }
    }

    /**
     * This method will receive and delete all documents from the server.
     *
     * @return Vector containing PackagingDocument objects.
     * @exception UnableToReceiveException Unable to receive mail.
     */
    public Vector receive() throws UnableToReceiveException {
        // Receives every message and deletes each after reading.
        return receive(true, Integer.MAX_VALUE);
    }

    /**
     * This method will receive and documents from the server and optionally
     * delete them.
     *
     * @param deleteAfter Indicates whether to delete after receiving.
     * @return Vector containing PackagingDocument objects.
     * @exception UnableToReceiveException Unable to receive mail.
     */
    public Vector receive(boolean deleteAfter) throws UnableToReceiveException {
        return receive(deleteAfter, Integer.MAX_VALUE);
    }

    /**
     * This method will receive emails from a dedicated POP mailbox
     * Or, it will recieve emails from a directory which masquerades as an actual
     * mailbox.
     *
     * @param deleteAfter Indicates whether to delete after receiving.
     * @param max Maximum number of messages to return.
     * @return Vector containing PackagingDocument objects.
     * @exception UnableToReceiveException Unable to receive mail.
     */
    public Vector receive(boolean deleteAfter, int max) throws UnableToReceiveException {

        Vector vResults = new Vector();
        String sResponse = null;

        int numMessages;
        // With no POP host set, the directory given by setMailDirectory is used as the mailbox.
        if ((__sPOPHost == null) && (__sPOPHost == null)) {
            // File based email.
            readDiskMail(vResults, max);
            return vResults;
        }

        try {
            __pwPOP.write("STAT" + "\r\n");
            __pwPOP.flush();
            sResponse = __brPOP.readLine();
            if (startsWithIgnoreCase(sResponse, ERR)) {
                throw new UnableToReceiveException(ERR);
            }
            // Messages 1 to min(STAT count, max) are fetched. With "+OK 5 1200" and max 3,
            // messages 1, 2 and 3 are retrieved.
            numMessages = getNumberofMessagesfromString(sResponse);
            if (numMessages > 0) {
                int numTimes =0;
                if (numMessages < max){
                    numTimes = numMessages;
                } else {
                    numTimes=max;
                }

                PackagingDocument currentDocument;
                for (int i = 1; i <= numTimes; i++){
                    // send request to retreive message #i
                    __pwPOP.write(RETR + i + "\r\n");
                    __pwPOP.flush();

                    // This is the RETR status line; it is read so that getMessage starts at the
                    // message body.
                    sResponse = __brPOP.readLine();
                    currentDocument = getMessage();
                    vResults.addElement(currentDocument);
                    // In POP, DELE only marks a message until QUIT, so later message numbers stay
                    // valid within this session.
                    if (deleteAfter) {
                        // send request to delete message #i
                        __pwPOP.write(DELE + i + "\r\n");
                        __pwPOP.flush();

                        sResponse = __brPOP.readLine();
                        if (startsWithIgnoreCase(sResponse, ERR)) {
                            throw new UnableToDeleteException(ERR);
                        }
                    }
                }
            }
            return vResults;
        } catch (UnableToReceiveException e) {
            throw e;
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
            throw new UnableToReceiveException(e);
        }
    }

    /**
     * This method deletes messages from the POP server or disk mailbox.
     *
     * @param deleteQuantity Number of documents to delete.
     * @exception UnableToDeleteException Unable to delete mail.
     */
    public void delete(int deleteQuantity) throws UnableToDeleteException {
        String sResponse = null;
        int numMessages;
        // Consult disk mail
        if ((__sPOPHost == null) && (__sPOPHost == null)) {
            // In disk mode, files are removed from the list gathered by the last readDiskMail.
            // Directories are skipped and not counted. Removed entries are set to null.
            File tempFile;
            if (_mailList != null) {
                int messagesToDelete = Math.min(deleteQuantity, _mailList.length);
                int deleteCount = 0;
                int listCounter = 0;

                while ( (deleteCount < messagesToDelete) && (listCounter < _mailList.length)) {
                    tempFile = new File(_mailDirectory + System.getProperty("file.separator") + _mailList[listCounter]);
                    if ( (tempFile != null) && (!tempFile.isDirectory())) {
                        tempFile.delete();
                        deleteCount++;
                        _mailList[listCounter] = null;
                    }
                    listCounter++;
                }
            }
            return;
        }

        try {
            __pwPOP.write("STAT" + "\r\n");
            __pwPOP.flush();
            sResponse = __brPOP.readLine();
            if (startsWithIgnoreCase(sResponse,  ERR)) {
                throw new UnableToDeleteException(ERR);
            }
            // Deletes messages 1 to min(STAT count, deleteQuantity), minus _diskMail. With "+OK 5
            // 1200" and deleteQuantity 3, DELE 1 to 3 is sent.
            numMessages = getNumberofMessagesfromString(sResponse);
            int numTimes =0;
            //Case when quantity to delete greater then quantity in mailbox
            if (numMessages < deleteQuantity) {
                numTimes = numMessages;
            } else {
                //Case when quantity to delete Less than or equal to quantity in mailbox
                numTimes = deleteQuantity;
            }
            numTimes = numTimes-_diskMail;
            int i = 1;
            while (i <= numTimes ) {
                // send request to delete message #i
                __pwPOP.write(DELE + i + "\r\n");
                __pwPOP.flush();
                sResponse = __brPOP.readLine(); //Get the return code from the POP server
                if (startsWithIgnoreCase(sResponse, ERR)) {
                    throw new UnableToDeleteException(ERR);
                }
                i++;
            }
        } catch (UnableToDeleteException e) {
            throw e;
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
            throw new UnableToDeleteException(e);
        }
    }

    /**
     * Reads email from file-based mailbox in specific folders, and moves them to virtualdata objects,
     * unified with the standard POP mailbox communication.
     *
     * @param vResults Vector of PackagingDocument objects.
     * @param limit Maximum number of messages to return.
     */
    private void readDiskMail(Vector vResults, int limit) {

        try {
            // get the mail directory
            File directory = new File(_mailDirectory);

            // Return a list of the files in this directory
            _mailList = directory.list();
            // directory.list returns null when the path is not a readable directory. Then nothing
            // is returned and _mailList stays null for delete.
            if (_mailList == null) return;
            // The limit counts directory entries too. With three entries, one a directory, and a
            // limit of 3, two documents are returned.
            int messagesToRetrieve = Math.min(_mailList.length, limit);
            PackagingDocument pdoc;
            VirtualData tempVirtualData;
            for (int i = 0; i < messagesToRetrieve; i++) {
                pdoc= new PackagingDocument();
                // Convert into file path.
                File thisfile = new File(directory.getPath() + "/" + _mailList[i]);
                if ( (thisfile == null) || (thisfile.isDirectory())) {
                            continue;
                }

                // Files are decoded with Toolbox.getEncodingName(). Any exception stops the loop
                // and is only logged, so vResults keeps the documents read so far.
                tempVirtualData=new VirtualData();
                // Read file contents and write to temp Virtual Data
                InputStreamReader reader = new InputStreamReader(new FileInputStream(thisfile), Toolbox.getEncodingName());

                // Add the contents of the file to a new virtualdata.
                // initial buffer size
                char[] buffer = new char[1024];
                int bytesRead = 0;
                int totalBytesRetrieved = 0;
                // Loop until we have everything.
                try {
                    while ((bytesRead = reader.read(buffer)) > 0) {
                        tempVirtualData.write(buffer, bytesRead);
                    }
                } finally {
                    // Close the stream.
                    reader.close();
                }

                // Add the data to the document.
                pdoc.addContent(tempVirtualData, null);

                tempVirtualData.closeOverflow();
                // add the message to the vec.
                vResults.addElement(pdoc);
            }
        } catch (Exception ioe) {
            Toolbox.printStackTraceIfDebugMode(ioe);
        }
    }

    /**
     * Helper method to read the message from the POP reader and
     * turn it into a PackagingDocument.  Reading stops at the terminating
     * "\r\n.\r\n" sequence, which is partly removed from the data.
     * @return PackagingDocument
     */
    private PackagingDocument getMessage() {
        // Reads one RETR reply from the POP reader into a PackagingDocument. The loop runs until
        // the last five characters read so far are "\r\n.\r\n". Any exception is logged and
        // rethrown, so no partial document is returned.
        PackagingDocument pdReturnValue = new PackagingDocument();
        try {
            VirtualData vdMessage = new VirtualData();
            char[] cBuffer = new char[BUFFER_SIZE];
            int bytesRead = 0;
            String sEndString = null; //just in case the "\r\n.\r\n" went over a buffer block
            boolean done = false;
            int totalBytes = 0;
            while (!done) {

                // Characters are read through __brPOP and re-encoded with
                // Toolbox.getEncodingName(), so the stored bytes depend on that encoding rather
                // than on the raw wire bytes.
                bytesRead = __brPOP.read(cBuffer);
                String tempBuffer = new String(cBuffer,0,bytesRead);//whatever's left in the buffer, whether it's zero or not, add to buffer
                vdMessage.write(tempBuffer.getBytes(Toolbox.getEncodingName()));

                // sEndString keeps the last five characters seen, so a terminator split across
                // reads is still found. Example: one read ends "...\r\n." and the next returns
                // "\r\n" (bytesRead 2). The start index is 5 - 3 = 2, so the last three old
                // characters plus the two new ones give "\r\n.\r\n".
                if (bytesRead >= 5) {
                    //just use the last little bit of the buffer...
                    sEndString = tempBuffer.substring(bytesRead-5);
                } else if (sEndString == null) {
                    //if sEndString wasn't a part of other buffers and we got less than 5 bytes, well, just use what we got...
                    sEndString = tempBuffer;
                } else {
                    //see if we're getting a partial string
                    int sEndstartIndex = sEndString.length() - (5 - bytesRead);
                    if (sEndstartIndex >= 0) {
                        sEndString = sEndString.substring(sEndstartIndex) + tempBuffer;
                    } else {
                        sEndString = sEndString.concat(tempBuffer);
                    }
                }
                // Progress counts characters, not encoded bytes, and rounds up by one. After 1500
                // characters it shows "2K", and from the first chunk it shows at least "1K".
                if(_sDisplayAgentReceive!=null){
                    //provide a scale in K of the amount of data actually processed for each update
                    totalBytes += bytesRead;
                    ControllerLog.updateStatus(_sDisplayAgentReceive,_sDisplayAgentIdReceive,
                        ControllerDisplayWindow.ORM_LABEL_82+" "+(1+(totalBytes/1024))+"K");
                    int test = totalBytes/1024;
                }


                // The terminator is only recognised at the very end of what has been read. If more
                // data follows it in the same read, the test fails and the loop blocks on the next
                // read.
                if (sEndString.equals("\r\n.\r\n")) {
                    done = true;
                    // Only ".\r\n" is dropped, so the message keeps the CRLF that ended its last
                    // line.
                    vdMessage.removeBytes(3);//remove characters ".\r\n"
                }
            }
            pdReturnValue.addContent(vdMessage, null);
            vdMessage.closeOverflow();
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
            throw new RuntimeException(e);
        }
        return pdReturnValue;
    }

    /**
     * Extracts the message count from the POP 'STAT' response with the following pattern: +OK n (or -ERR) where n is int = number of messages
     *
     * @param sLine String which represents response from the POP server in response to 'STAT' command
     * @return Number of messages as an int
     */
    private int getNumberofMessagesfromString(String sLine) {
        // Takes the second token of a STAT reply: "+OK 2 320" gives 2. A null line, a missing
        // count or a non-numeric count throws, and the callers wrap that in their own exception.
        StringTokenizer st = new StringTokenizer(sLine);
        st.nextToken(); //skip the status token
        return Integer.parseInt(new String(st.nextToken()));
    }

    /**
     * Sets the port for the connection.
     *
     * @param port The port to use for the connection.
     */
    public void setPort(int port) {
        _nPort = port;
    }

    /**
     * Sets the mail directory where it will look for readable files, assuming
     * the correct disk service.
     *
     * @param directory The mail directory where it will look for files
     */
    public void setMailDirectory(String directory){
        _mailDirectory = directory;

    }

    /**
     * Interrupts the connection.
     */
    public void stop() {
        // Closes the sockets without sending QUIT and leaves __bConnected unchanged.
        closeAll();
    }

    /**
     * Sets the _timeoutPeriod for any IO operations with the socket.
     *
     * @param timeout Timeout in millis, 0 for infinite.
     */
    public void setTimeout(int timeout) {
        // Applies to whichever sockets the fields hold now. 0 means reads wait without limit.
        _timeoutPeriod = timeout;

        if (__oSMTPSocket != null) {
            try {
                __oSMTPSocket.setSoTimeout(_timeoutPeriod);
            } catch (SocketException e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }
        }
        if (__oPOPSocket != null) {
            try {
                __oPOPSocket.setSoTimeout(_timeoutPeriod);
            } catch (SocketException e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }
        }
    }

    /**
     * Firewall parameters are ignored by this transport.
     *
     * @param host System B ip address or hostname.
     * @param port System B firewall port.
     * @param user Firewall username.
     * @param password Firewall password.
     * @param type Firewall type.
     */
    public void setFirewallParameters(String host, int port, String user, String password, int type) {
    }

    /**
     * Determines if a firewall is being used.
     * @return boolean Whether or not the fire wall is enabled
     */
    public boolean isFirewallEnabled() {
        return false;
    }

    /**
     * Gets the SKey Iteration count if applicable.
     * @return int Int Value representing the sKeyIteration count
     */
    public int getSKeyIterationCount() {
        return 0;
    }

    /**
     * return the name of this secure server
     * @return Type of service
     */
    public String getType() {
        return ControllerConstants.emailSource;
    }

    private boolean startsWithIgnoreCase(String primary, String subString) {
        return StringUtil.startsWithIgnoreCase(primary, subString);
    }


}
