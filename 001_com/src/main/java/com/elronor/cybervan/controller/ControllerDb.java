package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.crossworks.CryptoUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.FTP;
import com.elronor.transport.FTPSSLClient;
import com.elronor.transport.SMTPServer;
import com.elronor.transport.http.HTTPClient;
import com.elronor.transport.http.HTTPSClient;
import com.elronor.transport.http.HTTPSServer;
import com.elronor.transport.http.HTTPServer;
import com.elronor.transport.http.IndirectHTTPClient;
import com.elronor.transport.http.IndirectHTTPSClient;
import com.elronor.util.URLex;
import com.elronor.util.VirtualData;

import java.io.File;
import java.net.MalformedURLException;
import java.security.Key;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

/**
 * Static holder for per-company connection caches, the list of handed-out connections and the
 * server instances; it is never instantiated. Getting, releasing and stopping connections are
 * synchronized on the class, while removeConnections and the server start and stop methods are
 * not.
 */
public class ControllerDb implements ControllerConstants2, ControllerConstants {

    private static ResourceBundle messages = Toolbox.getResourceBundle();


    /**
     * The name of this server.
     */
    public static String serverName = null;

    /**
     * A pointer to the hashtable for mail connections (EMails).  Mail connections
     * are cached with the key being the company ID.
     */
    private static Hashtable mailConnections = null;

    /**
     * A pointer to the hashtable for default connections.  Default connections are cached
     * with the key being the company ID.
     */
    private static Hashtable defaultConnections = null;

    /**
     * A pointer to the hashtable for FTPClient connections.  FTPClient connections are cached with the
     * key being the company ID.
     */
    private static Hashtable ftpConnections = null;

    /**
     * A pointer to the hashtable for HTTPClient connections.  HTTPClient connections are cached with the
     * key being the company ID.
     */
    private static Hashtable httpConnections = null;

    /**
     * A pointer ot the hashtable for HTTPSClient connections.  HTTPSClient connections are cached with the
     * key being the company ID.
     */
    private static Hashtable httpsConnections = null;

    /**
     * A pointer to the hashtable for the indirect HTTP connections.  The connections are cached
     * with the key being the company ID.
     */
    private static Hashtable indirectHttpConnections = null;


    /**
     * A pointer to the hashtable for the indirect HTTPS connections.  The connections are cached
     * with the key being the company ID.
     */
    private static Hashtable indirectHttpsConnections = null;

    /**
     * A pointer to the hashtable for MQSeries connections.  MQSeries connections are cached with
     * the key being the company ID
     */
    private static Hashtable mqConnections = null;

    /**
     * A pointer to the hashtable for JMS connections. JMS connections are cached
     * with the key the company ID.
     */
    private static Hashtable jmsConnections = null;

    /**
     * A pointer to the hashtable for file system connections. File system connections are cached
     * with the key the company ID.
     */
    private static Hashtable fileConnections = null;

    /**
     * A vector of the active connections (connections which are in use.)  Connections are
     * added to this when they are handed out and removed from it when they are released.
     */
    private static Vector activeConnections = null;

    /**
     * Milliseconds; used only as the SMTP server timeout.
     */
    private final static int defaultTimeout = 60000;

    /**
     * The SMTP server port number.
     */
    public static int smtpPort = 0;

    /**
     * The SMTPS server port number.
     */
    public static int smtpSslPort = 0;

    /**
     * The SMTP server instance.
     */
    public static SMTPServer smtpServer = null;

    /**
     * The HTTP port.  This is used for the HTTP server and for the cached
     * HTTP connections.
     */
    public static int httpPort = 0;

    /**
     * The host name.
     */
    public static String host = null;

    /**
     * The username and password for the status agent web pages.
     */
    public static String statusUser = null;
    public static String statusPassword = null;

    /**
     * The HTTP server.  This will be created if there is an HTTP port
     * specified.
     */
    private static HTTPServer httpServer = null;

    /**
     * The HTTP port to listen on for the api servlet.
     */
    public static int apiHttpPort = 0;

    /**
     * The context path for the realm.
     */
    public static String apiRealmPath = null;

    /**
     * The user name for the realm.
     */
    public static String apiRealmUser = null;

    /**
     * The API HTTP Server instance.  Created if an API HTTP port is specified.
     */
    private static HTTPServer apiHttpServer = null;

    /**
     * The HTTPS port to listen on for the api servlet.
     */
    public static int apiHttpsPort = 0;

    /**
     * The realm user and password
     */
    public static String apiSslRealmUser = null;
    public static String apiSslRealmPassword = null;

    /**
     * Disabling client authentication for SSL connections on the API server port.
     */
    public static boolean apiClientAuthDisabled = false;

    /**
     * The API HTTPS Server instance.  Created if an API HTTPS port is specified.
     */
    private static HTTPSServer apiHttpsServer = null;

    /**
     * The HTTPS port to listen on for the SOAP RPC web servlet.
     */
    public static int soapHttpsPort = 0;

    /**
     * Disabling client authentication for SSL connections on the SOAP RPC server port.
     */
    public static boolean soapClientAuthDisabled = false;

    /**
     * The SOAP RPC HTTPS Server instance.  Created if a SOAP HTTPS port is specified.
     */
    private static HTTPSServer soapHttpsServer = null;

    /**
     * Maps a URL protocol to a source code; filled only by initProtocolHandlers.
     */
    private static Hashtable protocolHandlers;

    /**
     * If true, displays status messages to the console
     */
    private static boolean displayMessages = false;


    /**
     * Create the connection caches, the active connections list and the
     * protocol handler table.
     */
    public static void initialize() {
        // Create the hashtables and other data structures
        mailConnections      = new Hashtable();
        // Every get, release and stop needs these tables, so initialize must run first. Calling it
        // again replaces all caches and the active list without stopping anything.
        defaultConnections   = new Hashtable();
        ftpConnections       = new Hashtable();
        httpConnections      = new Hashtable();
        httpsConnections     = new Hashtable();
        indirectHttpConnections     = new Hashtable();
        indirectHttpsConnections    = new Hashtable();
        mqConnections       = new Hashtable();
        jmsConnections       = new Hashtable();
        fileConnections      = new Hashtable();

        activeConnections = new Vector();
        initProtocolHandlers();
    }

    private static void initProtocolHandlers() {
        protocolHandlers = new Hashtable();
        protocolHandlers.put("http", ControllerConstants2.sourceHttp);
        protocolHandlers.put("https", ControllerConstants2.sourceHttps);
        protocolHandlers.put("mailto", ControllerConstants2.sourceEmail);
    }

    /**
     * Controls only the ControllerLog updates made when servers start and stop.
     */
    public static void setDisplayMessages(boolean displayMessages) {
        ControllerDb.displayMessages = displayMessages;
    }

    /**
     * Get a cached company connection based on a source code
     * @param source The source code
     * @param oCompany The company the connection is for
     */
    public static synchronized com.elronor.transport.ConnectionInterface getCachedConnection(String source, Company oCompany)
            throws Exception {
        // Returns one shared connection per company ID and source, built on first request and
        // reused afterwards. HTTP, HTTPS, indirect, file and mail connections keep the settings
        // they were built with; only the FTP mode and the MQ and JMS values are copied from the
        // company again on reuse. Calling removeConnections with the company ID forces a rebuild
        // from current settings.
        com.elronor.transport.ConnectionInterface oConnection = null;
        if (source.equals(ControllerConstants2.sourceFtp)) {
            // Get the connection if we have one already
            oConnection = (com.elronor.transport.ConnectionInterface) ftpConnections.get(oCompany.getId());
            if (oConnection == null) {
                // Create the connection and add it to our connections
                oConnection = createFtpConnection(oCompany.getFtpControlPort(), oCompany.isFtpSslEnabled(), null, 0, null, null, 0);
                ftpConnections.put(oCompany.getId(), oConnection);
            }
            // Set the FTP mode on the existing connection as well as on a new one.
            ((FTP) oConnection).enablePASVMode(oCompany.isFtpPasv());
            ((FTP) oConnection).setTransferMode(oCompany.getFtpTransMode());

        } else if (source.equals(ControllerConstants2.sourceHttp)) {
            oConnection = (com.elronor.transport.ConnectionInterface) httpConnections.get(oCompany.getId());
            if (oConnection == null) {
                oConnection = createHttpConnection(oCompany, httpPort, null, 0, null, null, 0);
                httpConnections.put(oCompany.getId(), oConnection);
            }
        } else if (source.equals(ControllerConstants2.sourceHttps)) {
            oConnection = (com.elronor.transport.ConnectionInterface) httpsConnections.get(oCompany.getId());
            if (oConnection == null) {
                // Cached company HTTPS connections are always anonymous and carry no server
                // fingerprints.
                oConnection = createHttpsConnection(oCompany.getHttpsPort(), oCompany, null, 0, null, null, 0, false, null);
                httpsConnections.put(oCompany.getId(), oConnection);
            }
        } else if (source.equals(ControllerConstants2.sourceIndirectHttp)) {
            oConnection = (com.elronor.transport.ConnectionInterface) indirectHttpConnections.get(oCompany.getId());
            if (oConnection == null) {
                oConnection = createIndirectHttpConnection(oCompany.getIndirectHttpUri(), oCompany.getIndirectHttpUser(), oCompany.getIndirectHttpPassword(), null, 0, null, null, 0);
                indirectHttpConnections.put(oCompany.getId(), oConnection);
            }
        } else if (source.equals(ControllerConstants2.sourceIndirectHttps)) {
            oConnection = (com.elronor.transport.ConnectionInterface) indirectHttpsConnections.get(oCompany.getId());
            if (oConnection == null) {
                oConnection = createIndirectHttpsConnection(oCompany.getIndirectHttpsUri(), oCompany.getIndirectHttpsUser(), oCompany.getIndirectHttpsPassword(), null, 0, null, null, 0);
                indirectHttpsConnections.put(oCompany.getId(), oConnection);
            }
        } else if (source.equals(ControllerConstants2.sourceMqSeries)) {
            // On a cache hit the queue manager, queue, user and password are copied from the
            // company again so edits take effect; the port is not refreshed.
            oConnection = (com.elronor.transport.ConnectionInterface) mqConnections.get(oCompany.getId());
            if (oConnection == null) {
                oConnection = createMqConnection(oCompany.getMqPort(), oCompany.getMqQueueManager(), oCompany.getMqQueue(), oCompany.getMqUser(), oCompany.getMqPassword());
                mqConnections.put(oCompany.getId(), oConnection);
            }
            else {
                ((com.elronor.transport.MQClient) oConnection).setQueueManager(oCompany.getMqQueueManager());
                ((com.elronor.transport.MQClient) oConnection).setQueue(oCompany.getMqQueue());
                ((com.elronor.transport.MQClient) oConnection).setUser(oCompany.getMqUser());
                ((com.elronor.transport.MQClient) oConnection).setPassword(oCompany.getMqPassword());
            }
        } else if (source.equals(ControllerConstants2.sourceJms)) {
            // On a cache hit all eight JMS values are copied from the company again; the cached
            // object is kept.
            oConnection = (com.elronor.transport.ConnectionInterface) jmsConnections.get(oCompany.getId());
            if (oConnection == null) {
                oConnection = createJmsConnection(oCompany.getJmsJndiFactory(), oCompany.getJmsJndiUrl(), oCompany.getJmsJndiUserName(), oCompany.getJmsJndiPassword(), oCompany.getJmsQueueConnectionFactory(), oCompany.getJmsQueue(), oCompany.getJmsUserName(), oCompany.getJmsPassword());
                jmsConnections.put(oCompany.getId(), oConnection);
            } else {
                ((com.elronor.transport.JMSClient) oConnection).setJMSJNDIFactory(oCompany.getJmsJndiFactory());
                ((com.elronor.transport.JMSClient) oConnection).setJMSJNDIURL(oCompany.getJmsJndiUrl());
                ((com.elronor.transport.JMSClient) oConnection).setJMSJNDIUserName(oCompany.getJmsJndiUserName());
                ((com.elronor.transport.JMSClient) oConnection).setJMSJNDIPassword(oCompany.getJmsJndiPassword());
                ((com.elronor.transport.JMSClient) oConnection).setJMSQueueConnectionFactory(oCompany.getJmsQueueConnectionFactory());
                ((com.elronor.transport.JMSClient) oConnection).setJMSQueue(oCompany.getJmsQueue());
                ((com.elronor.transport.JMSClient) oConnection).setJMSUserName(oCompany.getJmsUserName());
                ((com.elronor.transport.JMSClient) oConnection).setJMSPassword(oCompany.getJmsPassword());
            }
        } else if (source.equals(ControllerConstants2.sourceFileSystem)) {
            oConnection = (com.elronor.transport.ConnectionInterface) fileConnections.get(oCompany.getId());
            if (oConnection == null) {
                oConnection = createFileConnection(oCompany.getFileSystemDirectory());
                fileConnections.put(oCompany.getId(), oConnection);
            }
        } else if (source.equals(ControllerConstants2.sourceEmail)) {
            oConnection = (com.elronor.transport.ConnectionInterface) mailConnections.get(oCompany.getId());
            if (oConnection == null) {
                oConnection = createMailConnection(oCompany, null, true, false);
                mailConnections.put(oCompany.getId(), oConnection);
            }
        } else {
            // Any other source gets a company mail connection, cached in defaultConnections apart
            // from mailConnections, so one company can hold two separate mail connection objects.
            oConnection = (com.elronor.transport.ConnectionInterface) defaultConnections.get(oCompany.getId());
            if (oConnection == null) {
                oConnection = createMailConnection(oCompany, null, true, false);
                defaultConnections.put(oCompany.getId(), oConnection);
            }
        }

        // Set the connection timeout
        int nTimeout = CompanyRegistry.retryCount;
        if (nTimeout != 0) {
            oConnection.setTimeout(nTimeout * 1000);
        }

        // Add this connection to our active connections list and return it
        activeConnections.addElement(oConnection);
        return  oConnection;
    }

    /**
     * Drops one company's entries from every cache, using the same key as getId(). The null checks
     * let this run before initialize. Connections already handed out stay in activeConnections and
     * keep working until released; nothing is stopped here.
     */
    public static void removeConnections(String companyCode) {
        if (mailConnections != null) {
            mailConnections.remove(companyCode);
        }
        if (defaultConnections != null) {
            defaultConnections.remove(companyCode);
        }
        if (ftpConnections != null) {
            ftpConnections.remove(companyCode);
        }
        if (httpConnections != null) {
            httpConnections.remove(companyCode);
        }
        if (httpsConnections != null) {
            httpsConnections.remove(companyCode);
        }
        if (indirectHttpConnections != null) {
            indirectHttpConnections.remove(companyCode);
        }
        if (indirectHttpsConnections != null) {
            indirectHttpsConnections.remove(companyCode);
        }
        if (mqConnections != null) {
            mqConnections.remove(companyCode);
        }
        if (jmsConnections != null) {
            jmsConnections.remove(companyCode);
        }
        if (fileConnections != null) {
            fileConnections.remove(companyCode);
        }
    }

    /**
     * Create an outbound connection for a partner.
     * @param source The source code
     * @param oPartner The partner the connection is for
     * @param oCompany The company connections are for
     * @param suppressEventLogging If true, no event is logged on failure
     */
    public static synchronized com.elronor.transport.ConnectionInterface getOutboundConnection(String source, Partner oPartner,
            Company oCompany, boolean suppressEventLogging) {
        // Create the connection
        com.elronor.transport.ConnectionInterface oConnection = null;
        String strFirewallHost = null;
        int nFirewallPort = 0;
        String strFirewallUser = null;
        String strFirewallPassword = null;
        int    nFirewallType = 0;
        // Without a partner or with its firewall disabled, the firewall values stay null and zero
        // and are passed on as such.
        if (oPartner != null && oPartner.isPartnerChanged()) {
            strFirewallHost = oPartner.getPath(source);
            nFirewallPort = oPartner.getPort(source);
            // The firewall user and password are taken from the partner's remote alias and remote
            // description.
            strFirewallUser = oPartner.getRemoteAlias();
            strFirewallPassword = oPartner.getRemoteDescription();
            nFirewallType = oPartner.getMaxConcurrent();
        }
        // Outbound connections are never cached: every call builds a new one, so every non-null
        // result must be passed to releaseConnection.
        if (source.equals(ControllerConstants2.sourceFtp)) {
            oConnection = createFtpConnection(oPartner.getFtpControlPort(), oPartner.isFtpSslEnabled(), strFirewallHost, nFirewallPort, strFirewallUser, strFirewallPassword, nFirewallType);
            ((FTP) oConnection).enablePASVMode(oPartner.isFtpPasv());
            ((FTP) oConnection).setTransferMode(oPartner.getFtpTransMode());
        } else if (source.equals(ControllerConstants2.sourceHttp)) {
            oConnection = createHttpConnection(oCompany, oPartner.getHttpPort(), strFirewallHost, nFirewallPort, strFirewallUser, strFirewallPassword, nFirewallType);
        } else if (source.equals(ControllerConstants2.sourceHttps)) {
            // Get the fingerprints
            byte fingerPrints[][] = null;
            // If the fingerprints cannot be read, null is passed and the HTTPS connection is still
            // built.
            try {
                fingerPrints = oPartner.getSslFingerPrints2();
            } catch (Exception e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }
            oConnection = createHttpsConnection(oPartner.getHttpsPort(), oCompany,
                                                strFirewallHost, nFirewallPort,
                                                strFirewallUser, strFirewallPassword, nFirewallType,
                                                oPartner.isHttpsAuthenticate(), fingerPrints);
        } else if (source.equals(ControllerConstants2.sourceIndirectHttp)) {
            oConnection = createIndirectHttpConnection(oPartner.getIndirectHttpUrl(), oPartner.getIndirectHttpPutUser(), oPartner.getIndirectHttpPutPassword(), strFirewallHost, nFirewallPort, strFirewallUser, strFirewallPassword, nFirewallType);
        } else if (source.equals(ControllerConstants2.sourceIndirectHttps)) {
            oConnection = createIndirectHttpsConnection(oPartner.getIndirectHttpsUrl(), oPartner.getIndirectHttpsPutUser(), oPartner.getIndirectHttpsPutPassword(), strFirewallHost, nFirewallPort, strFirewallUser, strFirewallPassword, nFirewallType);
        } else if (source.equals(ControllerConstants2.sourceMqSeries)) {
            oConnection = createMqConnection(oPartner.getMqPort(), oPartner.getMqQueueManager(), oPartner.getMqQueue(), oPartner.getMqUser(), oPartner.getMqPassword());
        } else if (source.equals(ControllerConstants2.sourceJms)) {
            oConnection = createJmsConnection(oPartner.getJmsJndiFactory(), oPartner.getJmsJndiUrl(), oPartner.getJmsJndiUserName(), oPartner.getJmsJndiPassword(), oPartner.getJmsQueueConnectionFactory(), oPartner.getJmsQueue(), oPartner.getJmsUserName(), oPartner.getJmsPassword());
        } else if (source.equals(ControllerConstants2.sourceFileSystem)) {
            oConnection = createFileConnection(oPartner.getFileSystemDirectory());
        } else {
            // Any other source falls back to a partner mail connection. suppressEventLogging also
            // hides the stack trace printed inside createMailConnection.
            oConnection = createMailConnection(oCompany, oPartner, false, suppressEventLogging);
        }

        // If the connection is null then it is erroneous.  Log the error and return null.
        if (oConnection == null) {
            // When suppressed, a failure is silent and the caller sees only the null result.
            if (!suppressEventLogging) {
                EventLogger.logEvent(
                        oCompany,
                        oPartner,
                        EventConstants.SOURCE_TRANSPORT,
                        "SystemTransport",
                        "getOutboundConnection",
                        source,
                        6000,
                        null,
                        null,
                        null,
                        true);
            }
            // Returns before the timeout and the active list are touched, so a null result needs
            // no release.
            return null;
        }

        // Set the connection timeout
        int nTimeout = CompanyRegistry.retryCount;
        if (nTimeout != 0) {
            oConnection.setTimeout(nTimeout * 1000);
        }

        // Add this connection to our active connections list and return it
        activeConnections.addElement(oConnection);
        return  oConnection;
    }


    /**
     * Release the company connection.  This is called after an acquired connection is
     * no longer being used.  This removes it from the active connections list.
     * @param oConnection The active connection to release
     */
    public static synchronized void releaseConnection(com.elronor.transport.ConnectionInterface oConnection) {
        if (oConnection == null) {
            return;
        }
        int nSize = activeConnections.size();
        for (int i = 0; i < nSize; i ++) {
            // Matches by identity, not equals, and removes only the first match. A cached
            // connection is added to activeConnections on every getCachedConnection call, so the
            // list can hold the same object several times; each get must be paired with exactly
            // one release.
            if (oConnection == (com.elronor.transport.ConnectionInterface) activeConnections.elementAt(i)) {
                activeConnections.removeElementAt(i);
                // Returning right after the removal is required: the loop bound was read before
                // removing, and the removal shifts every later element down one place.
                return;
            }
        }
    }


    /**
     * Stop all of the active connections.
     */
    public static synchronized void stopAllConnections() {
        // Calls stop on each listed connection without clearing the list or the caches. A
        // connection listed twice is stopped twice.
        int nSize = activeConnections.size();
        for (int i = 0; i < nSize; i ++) {
            ((com.elronor.transport.ConnectionInterface) activeConnections.elementAt(i)).stop();
        }
    }


    /**
     * Create an FTP client connection
     * @param nPort The port to use
     * @param bSsl Should SSL be used
     * @return The connection
     */
    private static com.elronor.transport.ConnectionInterface createFtpConnection(int nPort, boolean bSsl,
            String firewallIP, int firewallPort, String firewallUser, String firewallPassword, int nFirewallType) {


        // Create the connection
        com.elronor.transport.ConnectionInterface oConnection = null;
        // Only the SSL flag picks the class; passive mode and transfer mode are set by the
        // callers.
        if (bSsl) {
            oConnection = new FTPSSLClient();
        } else {
            oConnection = new FTP();
        }

        // Set the port
        oConnection.setPort(nPort);

        // Store the firewall values
        oConnection.setFirewallParameters(firewallIP, firewallPort, firewallUser, firewallPassword, nFirewallType);

        // Return the connection
        return  oConnection;
    }


    /**
     * Create an HTTP client connection
     * @param nPort The port to use
     * @return The connection
     */
    private static com.elronor.transport.ConnectionInterface createHttpConnection(Company oCompany, int nPort, String firewallIP,
            int firewallPort, String firewallUser, String firewallPassword, int nFirewallType) {


        // Create the connection
        com.elronor.transport.ConnectionInterface oConnection = new HTTPClient(oCompany);

        // Set the port
        oConnection.setPort(nPort);

        // Store the firewall values
        oConnection.setFirewallParameters(firewallIP, firewallPort, firewallUser, firewallPassword, nFirewallType);

        // Return the connection
        return  oConnection;
    }


    /**
     * Create an HTTPS client connection
     * @param nPort The port to use
     * @param oCompany Company instance
     * @param bClientAuth If true, client authorization is enabled, otherwise the connection will be anonymous
     * @return The connection or null on error
     */
    private static com.elronor.transport.ConnectionInterface createHttpsConnection(int nPort, Company oCompany,
            String firewallIP, int firewallPort, String firewallUser, String firewallPassword, int nFirewallType,
            boolean bClientAuth, byte[][] fingerPrints) {

        // Any exception, including from the certificate lookup, gives null instead of propagating.
        try {
            // Signing CrossworksCertificate
            byte[] abCertData = null;
            // The one-element array lets getSslSignCertificate hand back the key in slot 0, which
            // is passed to the client constructor.
            VirtualData[] oKey = new VirtualData[1];
            CrossworksCertificate oCertificate = oCompany.getSslSignCertificate(oKey);
            if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL) && oCertificate == null) {
                System.out.println("[debugssl] _oCompany.getSSLSignCertificate() returned null cert");
            }
            // Without a signing certificate the client is still created, with null certificate
            // data and whatever slot 0 holds.
            if (oCertificate != null) {
                abCertData = oCertificate.getEncoded();
            }

            if (DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP)) {
                System.out.println("[debughttp] SystemTransport::getHTTPSConnection - new HTTPSClient: " + oCompany.getName());
            }

            // Create the connection
            com.elronor.transport.ConnectionInterface oConnection = new HTTPSClient(oCompany, abCertData, oKey[0]);

            // Set the port
            oConnection.setPort(nPort);

            // Store the firewall values
            oConnection.setFirewallParameters(firewallIP, firewallPort, firewallUser, firewallPassword, nFirewallType);

            ((HTTPSClient) oConnection).setServerFingerPrints(fingerPrints);

            // Anonymous unless client authorization is requested
            ((HTTPSClient) oConnection).setAnonymousConnect(!bClientAuth);

            // Return the connection
            return  oConnection;
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
            return null;
        }
    }

    /**
     * The port is taken from the URL. Only MalformedURLException is caught and turned into null;
     * other exceptions reach the caller. Documents go out with PUT.
     */
    private static com.elronor.transport.ConnectionInterface createIndirectHttpConnection(String strURL, String strUser,
            String strPassword, String firewallIP, int firewallPort, String firewallUser, String firewallPassword, int nFirewallType) {

        try {
            // Create the connection
            com.elronor.transport.ConnectionInterface oConnection = new IndirectHTTPClient();

            // Set the port
            oConnection.setPort((new URLex(strURL)).getPort());

            // Store the firewall values
            oConnection.setFirewallParameters(firewallIP, firewallPort, firewallUser, firewallPassword, nFirewallType);

            ((IndirectHTTPClient) oConnection).setUser(strUser);
            ((IndirectHTTPClient) oConnection).setPassword(strPassword);
            ((IndirectHTTPClient) oConnection).usePUT();

            // Return the connection
            return  oConnection;
        } catch (MalformedURLException e) {
            Toolbox.printStackTraceIfDebugMode(e);
            return null;
        }
    }

    /**
     * Same rules as the indirect HTTP connection: port from the URL, null on a malformed URL, PUT
     * for sending.
     */
    private static com.elronor.transport.ConnectionInterface createIndirectHttpsConnection(String strURL, String strUser,
            String strPassword,
            String firewallIP, int firewallPort, String firewallUser, String firewallPassword, int nFirewallType) {

        try {
            // Create the connection
            com.elronor.transport.ConnectionInterface oConnection = new IndirectHTTPSClient();

            // Set the port
            oConnection.setPort((new URLex(strURL)).getPort());

            // Store the firewall values
            oConnection.setFirewallParameters(firewallIP, firewallPort, firewallUser, firewallPassword, nFirewallType);

            ((IndirectHTTPSClient) oConnection).setUser(strUser);
            ((IndirectHTTPSClient) oConnection).setPassword(strPassword);
            ((IndirectHTTPSClient) oConnection).usePUT();

            // Return the connection
            return  oConnection;
        } catch (MalformedURLException e) {
            Toolbox.printStackTraceIfDebugMode(e);
            return null;
        }
    }

    /**
     * Any exception while building or configuring gives null.
     */
    private static com.elronor.transport.ConnectionInterface createMqConnection(int nPort, String strQueueManager, String strQueue,
            String strUser, String strPassword) {

        try {
            // Create the connection
            com.elronor.transport.ConnectionInterface oConnection = new com.elronor.transport.MQClient();

            // Set the port
            oConnection.setPort(nPort);

            ((com.elronor.transport.MQClient) oConnection).setQueueManager(strQueueManager);
            ((com.elronor.transport.MQClient) oConnection).setQueue(strQueue);
            ((com.elronor.transport.MQClient) oConnection).setUser(strUser);
            ((com.elronor.transport.MQClient) oConnection).setPassword(strPassword);
            // Return the connection
            return  oConnection;
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
            return null;
        }
    }

    private static com.elronor.transport.ConnectionInterface createJmsConnection(
            String strJNDIFactory, String strJNDIURL, String strJNDIUserName, String strJNDIPassword,
            String strQueueConnectionFactory, String strQueue, String strJMSUserName, String strJMSPassword) {

        // Any exception while building or configuring gives null.
        try {
            // Create the connection
            com.elronor.transport.JMSClient oConnection = new com.elronor.transport.JMSClient();

            oConnection.setJMSJNDIFactory(strJNDIFactory);
            oConnection.setJMSJNDIURL(strJNDIURL);
            oConnection.setJMSJNDIUserName(strJNDIUserName);
            oConnection.setJMSJNDIPassword(strJNDIPassword);
            oConnection.setJMSQueueConnectionFactory(strQueueConnectionFactory);
            oConnection.setJMSQueue(strQueue);
            oConnection.setJMSUserName(strJMSUserName);
            oConnection.setJMSPassword(strJMSPassword);

            // Return the connection
            return  oConnection;
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
            return null;
        }
    }

    private static com.elronor.transport.ConnectionInterface createFileConnection(String strDirectory) {

        // Any exception while building or setting the directory gives null.
        try {
            // Create the connection
            com.elronor.transport.FileSystem oConnection = new com.elronor.transport.FileSystem();

            oConnection.setDirectory(strDirectory);
            // Return the connection
            return  oConnection;
        } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
            return null;
        }
    }

    /**
     * Create a mail connection.
     * @param oCompany The company connections are for
     * @param oPartner The partner the connection is for
     * @param bForCompany true=get mail connection for company to send to its
     *          email account, false=get mail connection for partner
     * @return The connection or null on error
     */
    private static com.elronor.transport.ConnectionInterface createMailConnection(Company oCompany, Partner oPartner, boolean bForCompany, boolean suppressEventLogging) {

        // Create the connection
        com.elronor.transport.EMail oConnection = null;
        String strMailDirectory = null;
        boolean bSsl = false;
        try {
            // A company connection follows the company's POP SSL setting and POP ports; a partner
            // connection follows the partner's mail settings.
            if (bForCompany) {
                // Getting company email connection, get ssl setting from company object
                bSsl = oCompany.isPopSslEnabled();
            } else {
                // Getting partner email connection, get ssl setting from the partner
                bSsl = false;
                String strTransport = null;
                if (oPartner != null) {
                    strTransport = oPartner.getSmtpHost();
                    if (strTransport != null) {
                        strTransport = strTransport.trim();
                    }
                }
                // The partner's SSL flag counts only when its mail host is non-blank after
                // trimming; otherwise a plain connection on the partner's non-SSL port is built.
                if (strTransport != null && strTransport.length() > 0) {
                    bSsl = oPartner.isSmtpHostSslEnabled();
                }
            }
            if (bSsl) {
                if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL)) {
                    System.out.println("[debugssl] " + ORMLib.getText("cyc_id_2_120"));
                }

                // Signing CrossworksCertificate
                byte[] abCertData = null;
                // Slot 0 receives the key from getSslSignCertificate; with no certificate, null
                // certificate data is passed.
                VirtualData[] oKey = new VirtualData[1];
                CrossworksCertificate oCertificate = oCompany.getSslSignCertificate(oKey);
                if (oCertificate != null) {
                    abCertData = oCertificate.getEncoded();
                }


                // The certificate and key are registered under the company id, which the SSL client looks them up by.
                com.elronor.transport.SecureClient.addCertInfo(abCertData, oKey[0], oCompany.getId());
                // SSL mail connections are always anonymous, whichever side they are for.
                com.elronor.transport.EMail oSecureConnection = new com.elronor.transport.EMail(oCompany.getId());
                // Set the connection parameters
                oSecureConnection.setAnonymousConnect(true);
                if (bForCompany) {
                    oSecureConnection.setPort(oCompany.getDefaultPopSslPort()); // company mail connection from company ssl port
                } else {
                    oSecureConnection.setPort(oPartner.getSmtpSslPort()); // partner mail connection from partner ssl port
                }
                oConnection = oSecureConnection;
            } else {
                if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL)) {
                    System.out.println("[debugssl] " + ORMLib.getText("cyc_id_2_121"));
                }

                com.elronor.transport.EMail oPlainConnection = new com.elronor.transport.EMail();
                // Set the connection parameters
                if (bForCompany) {
                    oPlainConnection.setPort(oCompany.getDefaultPopPort());     // company mail connection from company non-ssl port
                } else {
                    oPlainConnection.setPort(oPartner.getSmtpPort());    // partner mail connection from partner non-ssl port
                }
                oConnection = oPlainConnection;
            }

            // Set the mail-box directory
            strMailDirectory = oCompany.getSmtpDirectory();
            // The mail directory always comes from the company, also for partner connections; a
            // null or blank value leaves the connection's own.
            if (strMailDirectory != null && strMailDirectory.trim().length() > 0) {
                oConnection.setMailDirectory(strMailDirectory);
            }

        } catch (Exception e) {
            // On an exception the method returns whatever was assigned: null if the failure came
            // before oConnection was set, or a connection without its mail directory if
            // setMailDirectory failed.
            if (!suppressEventLogging) {
                Toolbox.printStackTraceIfDebugMode(e);
            }
        }


        // Return the connection or null
        return oConnection;
    }

    public static void startHttpServer() throws Exception {
        // Port 0 means no server. The started status is reported before start, so it shows even if
        // start throws.
        if (httpPort != 0) {
            if (displayMessages) ControllerLog.updateStatus(messages.getString("CONTROLLER_DISPLAY_HTTP") + " (" + httpPort + ")", messages.getString("CONTROLLER_DISPLAY_SYSTEM"), ControllerDisplayWindow.RUNNING_LABEL);
            // Create the server
            httpServer = new HTTPServer(
                    "." + File.separator + "etc" + File.separator + "exchange.xml",
                    httpPort);
            // Set the authentication for the status page
            httpServer.addUserRealm("/status.html", statusUser, statusPassword);
            // Both the status page and everything under /status/ get the same credentials.
            httpServer.addUserRealm("/status/*", statusUser, statusPassword);
            // Start the server
            httpServer.start();
        }
    }

    public static void stopHttpServer() {
        if (httpServer != null) {
            try {
                if (displayMessages) ControllerLog.updateStatus(messages.getString("CONTROLLER_DISPLAY_HTTP") + " (" + httpPort + ")", messages.getString("CONTROLLER_DISPLAY_SYSTEM"), ControllerDisplayWindow.STOPPED_LABEL);
                httpServer.stop();
                // The field is cleared only when stop returns normally; after an interrupt it is
                // kept, so a later stop can try again. Clearing it lets startHttpServer run again.
                httpServer = null;
            } catch (InterruptedException e) {
            }
        }
    }

    public static void startApiHttpServer() throws Exception {
        if (0 != apiHttpPort) {
            apiHttpServer = new HTTPServer("." + File.separator + "etc" + File.separator + "api.xml", apiHttpPort);
            // This realm takes a path and a user but no password.
            apiHttpServer.addUserRealm(apiRealmPath, apiRealmUser);
            apiHttpServer.start();
            if (displayMessages) ControllerLog.updateStatus(messages.getString("CONTROLLER_DISPLAY_HTTP_API") + " (" + apiHttpPort + ")", messages.getString("CONTROLLER_DISPLAY_SYSTEM"), ControllerDisplayWindow.RUNNING_LABEL);
        }
    }

    public static void stopApiHttpServer() {
        if (apiHttpServer != null) {
            try {
                apiHttpServer.stop();
                if (displayMessages) ControllerLog.updateStatus(messages.getString("CONTROLLER_DISPLAY_HTTP_API") + " (" + apiHttpPort + ")", messages.getString("CONTROLLER_DISPLAY_SYSTEM"), ControllerDisplayWindow.STOPPED_LABEL);
                apiHttpServer = null;
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static void startApiHttpsServer() throws Exception {
        if (apiHttpsPort != 0) {
            // Get the certificate to use for this server.
            CrossworksCertificate[] oCertificates = CertificateHelper.getActiveCertificates("%CONTROLLER_CERT%", null, 3);
            // Exactly one certificate is required. With none or several an event is logged and the
            // method returns normally; apiHttpsServer stays null, so stopApiHttpsServer does
            // nothing.
            if (oCertificates.length != 1) {
                // Log an error and do not start the SSL module
                EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER,
                        "SystemTransport", "startApiHttpsServer", null, 7034,
                        "Load API certificate using certloader", null, null, true);
            } else {
                // Need to get correct certificate set and private key for SSL

                String strPassword = CertificateHelper.getDecryptedCertificateSecret(oCertificates[0].getIssuer().toBase64(),
                        oCertificates[0].getSerialNumber().toString());
                String strIssuerSerialKey = SecurityHelper.getIssuerSerialKey(oCertificates[0]);
                Key oKey = SecurityHelper.getSigningKey3(strIssuerSerialKey, strPassword);

                // Now we convert this into a VirtualData instance!
                VirtualData kKey = new VirtualData(oKey.getEncoded());


                // Create the server instance, with client authorization unless disabled
                apiHttpsServer = new HTTPSServer("." + File.separator + "etc" +
                                                 File.separator + "api.xml",
                                                 oCertificates[0].getEncoded(), kKey, apiHttpsPort, !apiClientAuthDisabled,
                                                 getCertFingerprints()
                                                );
                // Unlike the plain API server, the realm here is given a user and password but no
                // path.
                apiHttpsServer.addUserRealm(apiSslRealmUser, apiSslRealmPassword);
                apiHttpsServer.start();
                if (displayMessages) ControllerLog.updateStatus(messages.getString("CONTROLLER_DISPLAY_HTTPS_API") + " (" + apiHttpsPort + ")", messages.getString("CONTROLLER_DISPLAY_SYSTEM"), ControllerDisplayWindow.RUNNING_LABEL);
            }
        }
    }

    public static void stopApiHttpsServer() {
        if (apiHttpsServer != null) {
            try {
                apiHttpsServer.stop();
                if (displayMessages) ControllerLog.updateStatus(messages.getString("CONTROLLER_DISPLAY_HTTPS_API") + " (" + apiHttpsPort + ")", messages.getString("CONTROLLER_DISPLAY_SYSTEM"), ControllerDisplayWindow.STOPPED_LABEL);
                apiHttpsServer = null;
            } catch (InterruptedException ignored) {
            }
        }
    }

    public static void startSoapHttpsServer() throws Exception {
        if (soapHttpsPort != 0) {
            // Get the certificate to use for this server.
            CrossworksCertificate[] oCertificates = CertificateHelper.getActiveCertificates("%CONTROLLER_CERT%", null, 2);
            // Same single-certificate rule as the API HTTPS server; no realm is added to this
            // server.
            if (oCertificates.length != 1) {
                // Log an error and do not start the SSL module
                EventLogger.logEvent(null, null, EventConstants.SOURCE_SERVER,
                        "SystemTransport", "startSoapHTTPSServer", null, 7034,
                        "Load SOAP RPC certificate using certloader", null, null, true);
            } else {
                // Need to get correct certificate set and private key for SSL

                String strPassword = CertificateHelper.getDecryptedCertificateSecret(oCertificates[0].getIssuer().toBase64(),
                        oCertificates[0].getSerialNumber().toString());
                String strIssuerSerialKey = SecurityHelper.getIssuerSerialKey(oCertificates[0]);
                Key oKey = SecurityHelper.getSigningKey3(strIssuerSerialKey, strPassword);

                // Now we convert this into a VirtualData instance!
                VirtualData kKey = new VirtualData(oKey.getEncoded());

                // Create the server instance, with client authorization unless disabled
                soapHttpsServer =
                        new HTTPSServer("." + File.separator + "etc"
                                + File.separator + "soaprpc.xml", oCertificates[0].getEncoded(),
                                        kKey, soapHttpsPort, !soapClientAuthDisabled, getCertFingerprints());
                soapHttpsServer.start();
                if (displayMessages) ControllerLog.updateStatus(messages.getString("CONTROLLER_DISPLAY_HTTPS_SOAP") + " (" + soapHttpsPort + ")", messages.getString("CONTROLLER_DISPLAY_SYSTEM"), ControllerDisplayWindow.RUNNING_LABEL);
            }
        }
    }

    public static void stopSoapHttpsServer() {
        if (soapHttpsServer != null) {
            try {
                soapHttpsServer.stop();
                if (displayMessages) ControllerLog.updateStatus(messages.getString("CONTROLLER_DISPLAY_HTTPS_SOAP") + " (" + soapHttpsPort + ")", messages.getString("CONTROLLER_DISPLAY_SYSTEM"), ControllerDisplayWindow.STOPPED_LABEL);
                soapHttpsServer = null;
            } catch (InterruptedException ignored) {
            }
        }
    }


    /**
     * Stop the active SMTP server.
     */
    public static void stopSmtpServer() {
        if (smtpServer != null) {
            // No exception is caught here. Clearing the field lets startSmtpServer run again.
            smtpServer.stop();
            smtpServer = null;
            if (displayMessages) ControllerLog.updateStatus(EventConstants.SOURCE_SMTPSERVER + " (" + smtpPort + "," + smtpSslPort + ")", messages.getString("CONTROLLER_DISPLAY_SYSTEM"), ControllerDisplayWindow.STOPPED_LABEL);
        }
    }

    /**
     * Start the SMTP server.
     * @param oCompanies The companies we can support
     * @throws Exception On startup error
     */
    public static void startSmtpServer(Hashtable oCompanies, VirtualData kMailBoxFTPPassword[], VirtualData kEntityPassphrase[]) throws Exception {
        // Prepare each company entry
        for (Enumeration e = oCompanies.elements(); e.hasMoreElements(); ) {
            // Each value of oCompanies, not its key, is taken as a directory string and prepared
            // before the server is built.
            DocumentUtils.prepareDirectory((String) e.nextElement(), false);
        }

        // Only the first element of kMailBoxFTPPassword is passed. defaultTimeout is 60000 ms, 60
        // seconds.
        smtpServer = new SMTPServer(oCompanies, -1L, kEntityPassphrase, kMailBoxFTPPassword[0], smtpPort, smtpSslPort, defaultTimeout);
        // The server runs on its own thread; this method returns once the thread is started.
        ThreadGroupManager.newThread(3, smtpServer, 5, EventConstants.SOURCE_SMTPSERVER).start();
        if (displayMessages) ControllerLog.updateStatus(EventConstants.SOURCE_SMTPSERVER + " (" + smtpPort + "," + smtpSslPort + ")", messages.getString("CONTROLLER_DISPLAY_SYSTEM"), ControllerDisplayWindow.RUNNING_LABEL);
    }


    private static Vector getCertFingerprints() {
        Vector vFingerPrints = new Vector();
        Enumeration oCerts = SecurityHelper.enumerateCertificates2();
        CrossworksCertificate cert;
        while (oCerts.hasMoreElements()) {
            cert = (CrossworksCertificate) oCerts.nextElement();
            // Only self-signed certificate entries not marked active are included. Each is
            // fingerprinted with MD5 over its encoded form; a certificate that fails is skipped.
            // No match gives an empty vector.
            if (SecurityHelper.isSelfSigned(cert)
                    && !SecurityHelper.isMarkedActive(cert)
                    && SecurityHelper.isCertificateEntry2(cert)
               ) {
                try {
                    vFingerPrints.addElement(CryptoUtil.digest("MD5", cert.getEncoded()));
                } catch (Exception e) {
                    Toolbox.printStackTraceIfDebugMode(e);
                }
            }
        }
        return vFingerPrints;
    }

    /**
     * Send a document using a partners connection.  The connection is released
     * once the document has been sent.
     * @param oCompany The company sending from
     * @param oPartner The partner sending to
     * @param oMessage The message to send
     */
    public static void sendDocument(Company oCompany, Partner oPartner, PackagingDocument oMessage) throws Exception {
        // The one-argument form always takes the vector path.
        boolean default_use_vector = true;
        sendDocument(oCompany, oPartner, oMessage, default_use_vector);
    }

    public static void sendDocument(Company oCompany, Partner oPartner, PackagingDocument oMessage, boolean bUseVector) throws Exception {
        if (bUseVector) {
            sendDocumentVector(oCompany, oPartner, oMessage);
        } else {
            sendSingleDocument(oCompany, oPartner, oMessage);
        }
    }

    /**
     * Only http, https and mailto are mapped; any other protocol or a malformed URL gives null.
     * initialize must run first, since protocolHandlers is built only there.
     */
    public static String getProtocolHandler(String strURL) {
        String ret = null;
        URLex url = null;
        try {
            url = new URLex(strURL);
            ret = (String) protocolHandlers.get(url.getProtocol());
        } catch (MalformedURLException e) {
            ret = null;
        }
        return ret;
    }

    /**
     * The single message is wrapped in a one-element vector and sent with a count of 1.
     */
    private static void sendDocumentVector(Company oCompany, Partner oPartner, PackagingDocument oMessage) throws Exception {
        Vector oMessages = new Vector();
        oMessages.addElement(oMessage);

        com.elronor.transport.ConnectionInterface oConnection = oPartner.getConnection(oCompany);

        try {
            new TransportAgent().sendDocuments(oCompany, oPartner, oConnection, oMessages, 1, null, null, false);
        } finally {
            // The partner's connection is released as soon as sending returns.
            ControllerDb.releaseConnection(oConnection);
        }
        oConnection = null;
        oMessages = null;
    }

    private static void sendSingleDocument(Company oCompany, Partner oPartner, PackagingDocument oMessage) throws Exception {
        Vector oMessages = new Vector();
        oMessages.addElement(oMessage);
        boolean default_bHasSent = false;

        com.elronor.transport.ConnectionInterface oConnection = oPartner.getConnection(oCompany);

        try {
            new TransportAgent().sendDocument2(oCompany, oPartner, oConnection, oMessage, null, null, default_bHasSent);
        } finally {
            ControllerDb.releaseConnection(oConnection);
        }
        oConnection = null;
        oMessages = null;

    }
}
