/*
 * Hands out transport connections for companies and partner routes, and starts and stops the
 * controller's own listening servers. Connections for a company are cached per company id, with
 * one table per transport type, and reused. Outbound connections for a partner route are built new
 * on each call, with proxy settings taken from the route. Every connection handed out is appended
 * to activeConnections until releaseConnection removes it, and stopAllConnections stops whatever
 * is still listed. initializeCaches must run before the connection, release, stop and scheme
 * methods, because they use the tables it creates. The sendDocument methods pass a single document
 * to a TransportAgent, with or without the retry path.
 */
package com.elronor.cybervan.controller;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.api.InterchangeEventDescription;
import com.elronor.cybervan.helper.CopyableFile;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.packaging.PackagingDocument;
import com.elronor.transport.ConnectionInterface;
import com.elronor.transport.EMail;
import com.elronor.transport.FTP;
import com.elronor.transport.FTPSSLClient;
import com.elronor.transport.FileSystem;
import com.elronor.transport.JMSClient;
import com.elronor.transport.MQClient;
import com.elronor.transport.SMTPServer;
import com.elronor.transport.SecureClient;
import com.elronor.transport.http.HTTPClient;
import com.elronor.transport.http.HTTPSClient;
import com.elronor.transport.http.HTTPSServer;
import com.elronor.transport.http.HTTPServer;
import com.elronor.transport.http.IndirectHTTPClient;
import com.elronor.transport.http.IndirectHTTPSClient;
import com.elronor.transport.http.servlet.ExchangeCleanup;
import com.elronor.util.URLex;
import com.elronor.util.VirtualData;

import java.io.File;
import java.net.MalformedURLException;
import java.security.Key;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ResourceBundle;
import java.util.Vector;

public class SystemTransport implements ControllerConstants, ThreadGroupNames {
  /**
   * Supplies the localized display strings used in every ControllerLog.updateStatus call made by
   * the server start and stop methods.
   */
  private static ResourceBundle resourceBundle = Toolbox.getResourceBundle();

  public static String defaultHost;
  /**
   * Created and started on its own thread by startHttpServer, and stopped first by stopHttpServer;
   * it stays null when httpPort is 0.
   */
  private static ExchangeCleanup exchangeCleanup = null;

  /**
   * Per-company connection caches, one per transport type, each keyed by company id.
   * initializeCaches creates them, getConnection fills them lazily, and evictConnection removes
   * one company's entries from all of them.
   */
  private static Hashtable mailConnections;
  /**
   * Holds mail connections for any source string that matches none of getConnection's explicit
   * branches, kept apart from the entries for the email source.
   */
  private static Hashtable otherConnections;
  private static Hashtable ftpConnections;
  private static Hashtable httpConnections;
  private static Hashtable httpsConnections;
  private static Hashtable indirectHttpConnections;
  private static Hashtable indirectHttpsConnections;
  private static Hashtable mqConnections;
  private static Hashtable jmsConnections;
  private static Hashtable fileSystemConnections;
  /**
   * Every connection returned by getConnection or getOutboundConnection is appended here and stays
   * until releaseConnection removes it; stopAllConnections walks this list.
   */
  private static Vector activeConnections;

  /**
   * Milliseconds; passed only to the SMTPServer constructor in startSmtpServer.
   */
  private static final int defaultTimeout = 60000;

  /**
   * Both ports are passed unchanged to the SMTPServer constructor; unlike the HTTP ports, a 0 here
   * does not stop startSmtpServer from running.
   */
  public static int smtpPort;
  public static int smtpSecurePort;
  /**
   * Set by startSmtpServer and reset to null by stopSmtpServer, so a second stop call does
   * nothing.
   */
  public static SMTPServer smtpServer = null;

  /**
   * A value of 0 makes startHttpServer do nothing; getConnection also uses this port for every
   * cached plain HTTP client, whatever the company.
   */
  public static int httpPort;
  public static String defaultUser;
  /**
   * Credentials for the two status realms that startHttpServer adds to the exchange server.
   */
  public static String httpRealmUser = null;
  public static String httpRealmPassword = null;
  private static HTTPServer httpServer = null;

  /**
   * A value of 0 makes startApiHttpServer do nothing.
   */
  public static int apiHttpPort;
  public static String apiRealmUser = null;
  public static String apiRealmPassword = null;
  private static HTTPServer apiHttpServer = null;

  /**
   * A value of 0 makes startApiHttpsServer do nothing.
   */
  public static int apiHttpsPort;
  public static String apiHttpsUser = null;
  public static String apiHttpsPassword = null;
  /**
   * Passed negated to HTTPSServer, so the default false asks the API HTTPS server for client
   * authentication.
   */
  public static boolean apiHttpsClientAuthDisabled = false;
  private static HTTPSServer apiHttpsServer = null;

  /**
   * A value of 0 makes startSoapHttpsServer do nothing; soapHttpsClientAuthDisabled is negated in
   * the same way as the API flag.
   */
  public static int soapHttpsPort;
  public static boolean soapHttpsClientAuthDisabled = false;
  private static HTTPSServer soapHttpsServer = null;

  /**
   * Filled by initProtocolSchemes and read by getProtocolScheme; stays null until initializeCaches
   * runs.
   */
  private static Hashtable protocolSchemes;


  /**
   * Replaces every cache table and the active list with empty ones, so any connection cached or
   * listed before the call is forgotten without being stopped. This must run before getConnection,
   * getOutboundConnection, releaseConnection, stopAllConnections or getProtocolScheme, which all
   * dereference these tables.
   */
  public static void initializeCaches()
  {
    mailConnections = new Hashtable();
    otherConnections = new Hashtable();
    ftpConnections = new Hashtable();
    httpConnections = new Hashtable();
    httpsConnections = new Hashtable();
    indirectHttpConnections = new Hashtable();
    indirectHttpsConnections = new Hashtable();
    mqConnections = new Hashtable();
    jmsConnections = new Hashtable();
    fileSystemConnections = new Hashtable();
    activeConnections = new Vector();
    // The scheme table is rebuilt here as well, so getProtocolScheme works only after
    // initializeCaches.
    initProtocolSchemes();
  }


  /**
   * Only these three protocols are mapped; any other URL protocol gives null from
   * getProtocolScheme.
   */
  private static void initProtocolSchemes()
  {
    // Maps URL protocols to transport sources
    protocolSchemes = new Hashtable();
    protocolSchemes.put("http", httpSource);
    protocolSchemes.put("https", httpsSource);
    protocolSchemes.put("mailto", emailSource);
  }


  /**
   * Picks the cache that matches the source, returns that company's cached connection or builds
   * one and stores it, then applies the timeout and records the connection as active. Cached
   * connections are created without proxy parameters. Because Hashtable rejects null values, a
   * factory that returns null makes the put throw NullPointerException, which reaches the caller
   * through the declared Exception. A null source throws NullPointerException at the first equals
   * call.
   */
  public static synchronized ConnectionInterface getConnection(String source, Company company)
    throws Exception
  {
    ConnectionInterface connection = null;

    if (source.equals(ftpSource)) {

      // Use a cached ftp connection if one exists; otherwise, create one and cache it.
      connection = (ConnectionInterface) ftpConnections.get(company.getId());
      if (connection == null) {
        // The company's own control port and SSL flag decide between FTPSSLClient and FTP; the
        // null and zero arguments leave the proxy parameters empty.
        connection = createFtpConnection(company.getFtpControlPort(), company.isFtpSslEnabled(),
                                         null, 0, null, null, 0);
        // The PASV and transfer mode calls below run after this branch on cache hits as well, so a
        // change to the company's FTP settings takes effect on the next call without eviction.
        ftpConnections.put(company.getId(), connection);
      }

      // Set the PASV setting and the transfer type based on the company's database settings.
      ((FTP) connection).enablePASVMode(company.isFtpPasv());
      ((FTP) connection).setTransferMode(company.getFtpTransMode());
    } else if (source.equals(httpSource)) {

      // Use a cached http connection if one exists; otherwise, create one and cache it.
      connection = (ConnectionInterface)httpConnections.get(company.getId());

      if (connection == null) {
        // The port is the system-wide httpPort field, not a company value, and a cache hit keeps
        // whatever port was set when the entry was created.
        connection = createHttpConnection(company, httpPort, null, 0, null, null, 0);
        httpConnections.put(company.getId(), connection);
      }
    } else if (source.equals(httpsSource)) {

      // Use a cached https connection if one exists; otherwise, create one and cache it.
      connection = (ConnectionInterface) httpsConnections.get(company.getId());

      if (connection == null) {
        // The company's name is passed as the partnerDN argument of createHttpsConnection; a null
        // result from that method reaches the Hashtable put.
        connection = createHttpsConnection(company.getHttpsPort(), company, null, 0, null, null, 0, company.getName());
        httpsConnections.put(company.getId(), connection);
      }
    } else if (source.equals(indirectHttpSource)) {

      // Use a cached indirect http connection if one exists; otherwise, create one and cache it.
      connection = (ConnectionInterface) indirectHttpConnections.get(company.getId());

      if (connection == null) {
        // The port comes from the company's indirect HTTP URL; a malformed URL makes the factory
        // return null, which the Hashtable put then rejects.
        connection = createIndirectHttpConnection(company.getIndirectHttpUrl(), company.getIndirectHttpUser(),
                                                  company.getIndirectHttpPassword(), null, 0,
                                                  null, null, 0);
        indirectHttpConnections.put(company.getId(), connection);
      }
    } else if (source.equals(indirectHttpsSource)) {

      // Use a cached https connection if one exists; otherwise, create one and cache it.
      connection = (ConnectionInterface) indirectHttpsConnections.get(company.getId());

      if (connection == null) {
        // Same as the indirect HTTP branch, but with the company's indirect HTTPS URL and
        // credentials.
        connection = createIndirectHttpsConnection(company.getIndirectHttpsUrl(), company.getIndirectHttpsUser(),
                                                   company.getIndirectHttpsPassword(), null, 0, null, null, 0);
        indirectHttpsConnections.put(company.getId(), connection);
      }
    } else if (source.equals(mqSeriesSource)) {

      // Use a cached MQ-Series connection if one exists; otherwise, create one and cache it.
      connection = (ConnectionInterface) mqConnections.get(company.getId());

      if (connection == null) {
        // On a cache hit the queue manager, queue, user and password are copied from the company
        // again, but the port stays as it was when the connection was first cached.
        connection = createMqConnection(company.getMqPort(), company.getMqQueueManager(), company.getMqQueue(),
                                        company.getMqUser(), company.getMqPassword());
        mqConnections.put(company.getId(), connection);
      } else {

        // The connection is cached but not in use, set order connection parameters
        // in case these values have changed since the connection was originally put in
        // the cache.
        ((MQClient)connection).setQueueManager(company.getMqQueueManager());
        ((MQClient)connection).setQueue(company.getMqQueue());
        ((MQClient)connection).setUser(company.getMqUser());
        ((MQClient)connection).setPassword(company.getMqPassword());
      }
    } else if (source.equals(jmsSource)) {

      // Use a cached JMS connection if one exists; otherwise, create one and cache it.
      connection = (ConnectionInterface) jmsConnections.get(company.getId());

      if (connection == null) {
        // On a cache hit all eight JMS and JNDI settings are copied from the company again, so a
        // changed JMS setup needs no eviction.
        connection = createJmsConnection(company.getJmsJndiFactory(), company.getJmsJndiUrl(), company.getJmsJndiUserName(),
                                         company.getJmsJndiPassword(), company.getJmsQueueConnectionFactory(), company.getJmsQueue(),
                                         company.getJmsUserName(), company.getJmsPassword());
        jmsConnections.put(company.getId(), connection);
      } else {

        // The connection is cached but not in use, set order connection parameters
        // in case these values have changed since the connection was originally put in
        // the cache.
        ((JMSClient)connection).setJMSJNDIFactory(company.getJmsJndiFactory());
        ((JMSClient)connection).setJMSJNDIURL(company.getJmsJndiUrl());
        ((JMSClient)connection).setJMSJNDIUserName(company.getJmsJndiUserName());
        ((JMSClient)connection).setJMSJNDIPassword(company.getJmsJndiPassword());
        ((JMSClient)connection).setJMSQueueConnectionFactory(company.getJmsQueueConnectionFactory());
        ((JMSClient)connection).setJMSQueue(company.getJmsQueue());
        ((JMSClient)connection).setJMSUserName(company.getJmsUserName());
        ((JMSClient)connection).setJMSPassword(company.getJmsPassword());
      }
    } else if (source.equals(fileSystemSource)) {
      // Use the cached file system connection if one exists else create one
      connection = (ConnectionInterface) fileSystemConnections.get(company.getId());

      if (connection == null) {
        // On a cache hit the directory is not refreshed; a changed directory takes effect only
        // after evictConnection for this company.
        connection = createFileSystemConnection(company.getFileSystemDirectory(), company);
        fileSystemConnections.put(company.getId(), connection);
      }
    } else {

      if (source.equals(emailSource)) {

        // Use the cached mail connection if one exists; otherwise create one.
        connection = (ConnectionInterface) mailConnections.get(company.getId());

        if (connection == null) {
          // Passing true makes createMailConnection use the company's own SMTP SSL flag and ports,
          // with no route; quiet is false so failures are printed in debug mode.
          connection = createMailConnection(company, null, true, false);
          mailConnections.put(company.getId(), connection);
        }
      } else {

        // For now just use the mail connection.
        connection = (ConnectionInterface) otherConnections.get(company.getId());

        if (connection == null) {
          // Any unrecognized source falls through to here and is given a mail connection, cached
          // in otherConnections instead of mailConnections.
          connection = createMailConnection(company, null, true, false);
          otherConnections.put(company.getId(), connection);
        }
      }
    }

    // Now that we have a connection change the default timeout if a user specified.
    int val = ControllerState.retryCount;

    // A non-zero ControllerState.retryCount is turned into milliseconds: a value of 30 sets a
    // 30000 timeout; with 0 the connection keeps its own timeout.
    if (val != 0)
      connection.setTimeout(val * 1000);

    // Add the new connection to the active connection list
    activeConnections.addElement(connection);

    // A cached connection is appended to activeConnections again on every call, so the same object
    // can be listed several times; each releaseConnection call removes only one of those entries.
    return connection;
  }


  /**
   * Removes the company's entry from every cache, skipping tables that initializeCaches has not
   * yet created. The removed connections are neither stopped nor taken off activeConnections; the
   * next getConnection for this company builds fresh ones from the current settings.
   */
  public static void evictConnection(String companyId)
  {
    if (mailConnections != null)
      mailConnections.remove(companyId);

    if (otherConnections != null)
      otherConnections.remove(companyId);

    if (ftpConnections != null)
      ftpConnections.remove(companyId);

    if (httpConnections != null)
      httpConnections.remove(companyId);

    if (httpsConnections != null)
      httpsConnections.remove(companyId);

    if (indirectHttpConnections != null)
      indirectHttpConnections.remove(companyId);

    if (indirectHttpsConnections != null)
      indirectHttpsConnections.remove(companyId);

    if (mqConnections != null)
      mqConnections.remove(companyId);

    if (jmsConnections != null)
      jmsConnections.remove(companyId);

    if (fileSystemConnections != null)
      fileSystemConnections.remove(companyId);
  }


  /**
   * Builds a new connection for a partner route on every call and never caches it. When the
   * factory returns null, an event is logged unless quiet is set, and null is returned, so callers
   * must check the result. The FTP and HTTP factories return a connection unless they throw; the
   * HTTPS, indirect, MQ, JMS, file system and mail factories can return null after catching a
   * failure. Every branch except file system and mail dereferences partnerRoute directly.
   */
  public static synchronized ConnectionInterface getOutboundConnection(String source,
                                                                       Partner partnerRoute,
                                                                       Company company,
                                                                       boolean quiet)
  {
    ConnectionInterface connection = null;
    String proxyHost = null;
    String proxyUser = null;
    String proxyPassword = null;
    int proxyPort = 0;
    int proxyType = 0;

    // Use the proxy settings of the partner route if it has any.
    // Outbound connections are not cached.
    if (partnerRoute != null && partnerRoute.isPartnerChanged()) {
      // The proxy values are filled only when the route exists and reports isPartnerChanged;
      // otherwise they stay null and 0, and the factories get no firewall parameters.
      proxyHost = partnerRoute.getPath(source);
      proxyPort = partnerRoute.getPort(source);
      proxyUser = partnerRoute.getRemoteAlias();
      proxyPassword = partnerRoute.getRemoteDescription();
      proxyType = partnerRoute.getMaxConcurrent();
    }

    // Unlike getConnection, the route, not the company, supplies the FTP port, SSL flag, PASV mode
    // and transfer mode.
    if (source.equals(ftpSource)) {
      connection = createFtpConnection(partnerRoute.getFtpControlPort(), partnerRoute.isFtpSslEnabled(),
                                       proxyHost, proxyPort,
                                       proxyUser, proxyPassword, proxyType);
      // Set the PASV setting and the transfer type according to the partner route settings
      ((FTP) connection).enablePASVMode(partnerRoute.isFtpPasv());
      ((FTP) connection).setTransferMode(partnerRoute.getFtpTransMode());
    } else if (source.equals(httpSource)) {
      // The route's HTTP port replaces the system-wide httpPort that the cached company connection
      // uses.
      connection = createHttpConnection(company, partnerRoute.getHttpPort(),
                                        proxyHost, proxyPort,
                                        proxyUser, proxyPassword, proxyType);
    } else if (source.equals(httpsSource)) {
      // The route's name becomes the partnerDN argument, where getConnection passes the company
      // name instead.
      connection = createHttpsConnection(partnerRoute.getHttpsPort(), company,
                                         proxyHost, proxyPort,
                                         proxyUser, proxyPassword, proxyType,
                                         partnerRoute.getName());
    } else if (source.equals(indirectHttpSource)) {
      // The route's put user and password are used, not the company's indirect HTTP credentials.
      connection = createIndirectHttpConnection(partnerRoute.getIndirectHttpUrl(),
                                                partnerRoute.getIndirectHttpPutUser(), partnerRoute.getIndirectHttpPutPassword(),
                                                proxyHost, proxyPort,
                                                proxyUser, proxyPassword, proxyType);
    } else if (source.equals(indirectHttpsSource)) {
      connection = createIndirectHttpsConnection(partnerRoute.getIndirectHttpsUrl(),
                                                 partnerRoute.getIndirectHttpsPutUser(), partnerRoute.getIndirectHttpsPutPassword(),
                                                 proxyHost, proxyPort,
                                                 proxyUser, proxyPassword, proxyType);
    } else if (source.equals(mqSeriesSource)) {
      connection = createMqConnection(partnerRoute.getMqPort(), partnerRoute.getMqQueueManager(), partnerRoute.getMqQueue(),
                                      partnerRoute.getMqUser(), partnerRoute.getMqPassword());
    } else if (source.equals(jmsSource)) {
      connection = createJmsConnection(partnerRoute.getJmsJndiFactory(), partnerRoute.getJmsJndiUrl(), partnerRoute.getJmsJndiUserName(),
                                       partnerRoute.getJmsJndiPassword(), partnerRoute.getJmsQueueConnectionFactory(), partnerRoute.getJmsQueue(),
                                       partnerRoute.getJmsUserName(), partnerRoute.getJmsPassword());
    } else if (source.equals(fileSystemSource)) {
      // The directory comes from the route; createFileSystemConnection does not read the company
      // argument.
      connection = createFileSystemConnection(partnerRoute.getFileSystemDirectory(), company);
    } else {
      // email connection
      connection = createMailConnection(company, partnerRoute, false, quiet);
    }

    // Reached when a factory caught its own exception or got a malformed URL; no timeout is set
    // and nothing is added to activeConnections.
    if (connection == null) {
      if (!quiet)
        EventLogger.logEvent(company, partnerRoute,
                             EventConstants.SOURCE_TRANSPORT, "SystemTransport",
                             "getOutboundConnection", source, 6000, null, null, null, true);

      return null;
    }

    // Now that we have the connection, change the default timeout if one
    // was specifically set.
    int val = ControllerState.retryCount;

    // Same rule as in getConnection: a retryCount of 45 gives a 45000 timeout, and 0 leaves the
    // default.
    if (val != 0)
      connection.setTimeout(val * 1000);

    // Add the connection to the active list
    activeConnections.addElement(connection);

    return connection;
  }


  /**
   * Compares by reference, not equals, and stops at the first match, so a connection listed
   * several times needs one call per listing. A connection that is not listed, or a null argument,
   * is ignored. The connection itself is not stopped.
   */
  public static synchronized void releaseConnection(ConnectionInterface connection)
  {
    if (connection == null)
      return;

    // Remove the connection from the active connection list
    int size = activeConnections.size();
    for (int cx = 0; cx < size; cx++) {
      if (connection == (ConnectionInterface) activeConnections.elementAt(cx)) {
        activeConnections.removeElementAt(cx);
        return;
      }
    }
  }


  /**
   * Calls stop on every listed connection but leaves the list unchanged; connections leave it only
   * through releaseConnection or initializeCaches.
   */
  public static synchronized void stopAllConnections()
  {
    // Iterate over the active connections and forcibly stop each one
    int size = activeConnections.size();
    for (int cx = 0; cx < size; cx++) {
      ((ConnectionInterface) activeConnections.elementAt(cx)).stop();
    }
  }


  /**
   * Returns FTPSSLClient when secure is true and FTP otherwise; both callers then cast the result
   * to FTP to set PASV and transfer mode.
   */
  private static ConnectionInterface createFtpConnection(int port, boolean secure,
                                                         String proxyHost, int proxyPort,
                                                         String proxyUser, String proxyPassword,
                                                         int proxyType)
  {
    ConnectionInterface connection = null;

    if (secure) {
      connection = new FTPSSLClient();
    } else {
      connection = new FTP();
    }
    connection.setPort(port);
    // A null proxyHost with proxyPort 0 is what getConnection passes when no proxy applies.
    connection.setFirewallParameters(proxyHost, proxyPort,
                                     proxyUser, proxyPassword,
                                     proxyType);

    return connection;
  }


  /**
   * The company is handed to the HTTPClient constructor; the port and proxy are set afterwards.
   */
  private static ConnectionInterface createHttpConnection(Company company, int port,
                                                          String proxyHost, int proxyPort,
                                                          String proxyUser, String proxyPassword,
                                                          int proxyType)
  {
    ConnectionInterface connection = null;

    connection = new HTTPClient(company);
    connection.setPort(port);
    connection.setFirewallParameters(proxyHost, proxyPort,
                                     proxyUser, proxyPassword,
                                     proxyType);

    return connection;
  }


  /**
   * Loads the company's SSL signing certificate and its key data, then builds an HTTPSClient with
   * them. Any exception during lookup, encoding or construction is printed in debug mode and gives
   * a null result, which getOutboundConnection reports and getConnection passes to Hashtable.put.
   */
  private static ConnectionInterface createHttpsConnection(int port, Company company,
                                                           String proxyHost, int proxyPort,
                                                           String proxyUser, String proxyPassword,
                                                           int proxyType, String partnerDN)
  {
    ConnectionInterface connection = null;

    try {
      byte[] certVal = null;
      // One-element array used as an out parameter: getSslSignCertificate fills slot 0, which is
      // passed to the HTTPSClient constructor.
      VirtualData[] authVal = new VirtualData[1];

      com.elronor.crossworks.x509.CrossworksCertificate cert =
        company.getSslSignCertificate(authVal);
      if (com.elronor.cybervan.util.DebugFlags.isEnabled(com.elronor.cybervan.util.DebugFlags.DEBUG_SSL)
        && (cert == null)) {
        System.out.println("[debugssl] _oCompany.getSSLSignCertificate() returned null cert");
      }
      // With no certificate, certVal stays null and the client is still built, with a null
      // certificate argument.
      if (cert != null) {
        certVal = cert.getEncoded();
      }
      if (com.elronor.cybervan.util.DebugFlags.isEnabled(1))
        System.out.println("[debugtom] SystemTransport::getHTTPSConnection - new HTTPSClient: " + company.getName());
      // authVal[0] is whatever getSslSignCertificate stored, possibly null when no certificate was
      // found.
      connection = new HTTPSClient(company, certVal, authVal[0]);
      connection.setPort(port);
      connection.setFirewallParameters(proxyHost, proxyPort,
                                       proxyUser, proxyPassword,
                                       proxyType);
    } catch (Exception e) {
      // The stack trace is printed only in debug mode; the null result is what callers see.
      Toolbox.printStackTraceIfDebugMode(e);
      connection = null;
    }

    return connection;
  }


  /**
   * Parses the URL only for its port; the URL itself is not handed to the client here. The client
   * is set to use PUT with the given user and password. A MalformedURLException from URLex is
   * thrown before the client is created, so the method then returns null.
   */
  private static ConnectionInterface createIndirectHttpConnection(String url,
                                                                  String user, String password,
                                                                  String proxyHost, int proxyPort,
                                                                  String proxyUser,
                                                                  String proxyPassword,
                                                                  int proxyType)
  {
    ConnectionInterface connection = null;

    try {
      // URLex is constructed first, so a malformed URL leaves connection null and skips all the
      // setter calls below.
      URLex aURL = new URLex(url);
      connection = new IndirectHTTPClient();
      connection.setPort(aURL.getPort());
      connection.setFirewallParameters(proxyHost, proxyPort,
                                       proxyUser, proxyPassword,
                                       proxyType);
      ((IndirectHTTPClient) connection).setUser(user);
      ((IndirectHTTPClient) connection).setPassword(password);
      ((IndirectHTTPClient) connection).usePUT();
    } catch (MalformedURLException mue) {
      // Only MalformedURLException is caught; any other exception from the client setup propagates
      // to the caller.
      Toolbox.printStackTraceIfDebugMode(mue);
    }

    return connection;
  }


  /**
   * Same steps as createIndirectHttpConnection with an IndirectHTTPSClient: the port is taken from
   * the URL, then user, password and PUT are set, and a malformed URL gives null.
   */
  private static ConnectionInterface createIndirectHttpsConnection(String url,
                                                                   String user, String password,
                                                                   String proxyHost, int proxyPort,
                                                                   String proxyUser,
                                                                   String proxyPassword,
                                                                   int proxyType)
  {
    ConnectionInterface connection = null;

    try {
      URLex aURL = new URLex(url);
      connection = new IndirectHTTPSClient();
      connection.setPort(aURL.getPort());
      connection.setFirewallParameters(proxyHost, proxyPort,
                                       proxyUser, proxyPassword,
                                       proxyType);
      ((IndirectHTTPSClient) connection).setUser(user);
      ((IndirectHTTPSClient) connection).setPassword(password);
      ((IndirectHTTPSClient) connection).usePUT();
    } catch (MalformedURLException mue) {
      Toolbox.printStackTraceIfDebugMode(mue);
    }

    return connection;
  }


  /**
   * Builds an MQClient from the given port, queue manager, queue and credentials; any exception
   * during construction or setup is printed in debug mode and gives null.
   */
  private static ConnectionInterface createMqConnection(int port, String queueManager,
                                                        String queue, String user, String password)
  {
    ConnectionInterface connection = null;

    try {
      connection = new MQClient();
      ((MQClient) connection).setPort(port);
      ((MQClient) connection).setQueueManager(queueManager);
      ((MQClient) connection).setQueue(queue);
      ((MQClient) connection).setUser(user);
      ((MQClient) connection).setPassword(password);
    } catch (Exception e) {
      Toolbox.printStackTraceIfDebugMode(e);
      connection = null;
    }

    return connection;
  }


  /**
   * Copies the eight JNDI and JMS settings onto a new JMSClient; any exception gives null, which
   * getOutboundConnection logs as a failed connection.
   */
  private static ConnectionInterface createJmsConnection(String JNDIFactory, String JNDIURL,
                                                         String JNDIUserName, String JNDIPassword,
                                                         String JMSQueueConnectionFactory,
                                                         String JMSQueueName, String JMSuser,
                                                         String JMSPassword)
  {
    ConnectionInterface connection = null;

    try {
      connection = new JMSClient();
      ((JMSClient) connection).setJMSJNDIFactory(JNDIFactory);
      ((JMSClient) connection).setJMSJNDIURL(JNDIURL);
      ((JMSClient) connection).setJMSJNDIUserName(JNDIUserName);
      ((JMSClient) connection).setJMSJNDIPassword(JNDIPassword);
      ((JMSClient) connection).setJMSQueueConnectionFactory(JMSQueueConnectionFactory);
      ((JMSClient) connection).setJMSQueue(JMSQueueName);
      ((JMSClient) connection).setJMSUserName(JMSuser);
      ((JMSClient) connection).setJMSPassword(JMSPassword);
    } catch (Exception e) {
      Toolbox.printStackTraceIfDebugMode(e);
      connection = null;
    }

    return connection;
  }


  /**
   * Only the directory name is applied; a failure while creating the FileSystem or setting its
   * directory gives null.
   */
  private static ConnectionInterface createFileSystemConnection(String directoryName,
                                                                Company company)
  {
    ConnectionInterface connection = null;

    try {
      connection = new FileSystem();
      ((FileSystem) connection).setDirectory(directoryName);
    } catch (Exception e) {
      Toolbox.printStackTraceIfDebugMode(e);
      connection = null;
    }

    return connection;
  }


  /**
   * Builds a plain or SSL EMail connection. With defaultMailConnection true, the company's SMTP
   * settings decide SSL and port; otherwise the route does, and route must then be non-null for
   * the port lookups. On exception the result is null if the failure came before the connection
   * was assigned, or the already built connection if it came while setting the mail directory.
   */
  private static ConnectionInterface createMailConnection(Company company, Partner route,
                                                          boolean defaultMailConnection,
                                                          boolean quiet)
  {
    EMail mailConnection = null;
    String mailDirectory = null;
    boolean isSSLEnabled = false;

    try {
      // Determine if SSL is requested.
      if (defaultMailConnection) {
        isSSLEnabled = company.isSmtpSslEnabled();
      } else /*Partner Route*/ {

        // If no account information was specified, SSL stays disabled regardless of
        // the route's setting.
        String smtpUsername = null;
        // A null route leaves smtpUsername null, so SSL stays off for the route case.
        if (route != null) {
          smtpUsername = route.getSmtpUserName();
          if (smtpUsername != null) {
            smtpUsername = smtpUsername.trim();
          }
        }

        // The route's SSL flag counts only with a non-blank user name: a user name of three spaces
        // trims to an empty string, so SSL stays off even when the route enables it.
        if ((smtpUsername != null) && (smtpUsername.length() > 0)) {
          isSSLEnabled = route.isSmtpHostSslEnabled();
        }
      }

      // Create the appropriate EMail connection.
      EMail newConnection;
      if (isSSLEnabled) {
        if (com.elronor.cybervan.util.DebugFlags.isEnabled(1))
          System.out.println("[debugtom] " +
                             ORMLib.getText("cyc_id_2_120"));
        // Same one-element out-parameter pattern as in createHttpsConnection; a missing
        // certificate leaves certVal null.
        byte[] certVal = null;
        VirtualData[] authVal = new VirtualData[1];

        com.elronor.crossworks.x509.CrossworksCertificate cert =
          company.getSslSignCertificate(authVal);
        if (cert != null) {
          certVal = cert.getEncoded();
        }
        // Registers the certificate bytes and key data under the company id, the same id that is
        // passed to the EMail constructor on the next line.
        SecureClient.addCertInfo(certVal, authVal[0], company.getId());

        newConnection = new EMail(company.getId());
        // The company's SSL port is used for the default connection and the route's SSL port for
        // outbound ones.
        if (defaultMailConnection) {
          newConnection.setPort(company.getSmtpSslPort());
        } else {
          newConnection.setPort(route.getSmtpSslPort());
        }
      } else {
        if (com.elronor.cybervan.util.DebugFlags.isEnabled(1))
          System.out.println("[debugtom] " +
                             ORMLib.getText("cyc_id_2_121"));
        newConnection = new EMail();
        // Non-SSL connections use the no-argument EMail constructor and the company's or the
        // route's plain SMTP port.
        if (defaultMailConnection) {
          newConnection.setPort(company.getSmtpPort());
        } else {
          newConnection.setPort(route.getSmtpPort());
        }
      }
      mailConnection = newConnection;

      // Set the mail directory if one is specified.
      mailDirectory = company.getSmtpDirectory();
      // A null, empty or whitespace-only directory leaves the connection's mail directory unset.
      if ((mailDirectory != null) && (mailDirectory.trim().length() > 0)) {
        mailConnection.setMailDirectory(mailDirectory);
      }
    } catch (Exception e) {
      // quiet only silences the debug stack trace; the caller still gets the null or partly
      // configured result.
      if (!quiet)
        Toolbox.printStackTraceIfDebugMode(e);
    }

    return mailConnection;
  }


  /**
   * Does nothing when httpPort is 0. Otherwise it starts the ExchangeCleanup thread, reports the
   * server as running, and then builds and starts the HTTP server from the exchange configuration
   * file. The running status is shown before the server has actually started, so a failure in the
   * constructor or in start still leaves that status on display while the exception propagates.
   */
  public static void startHttpServer()
    throws Exception
  {
    // Create a new HTTP server
    if (httpPort != 0) {
      // The cleanup task gets its own thread from ThreadGroupManager, started before the HTTP
      // server exists.
      exchangeCleanup = new ExchangeCleanup();
      Thread tempThread = ThreadGroupManager.newThread(3, exchangeCleanup, Thread.NORM_PRIORITY, "HTTP Server");
      tempThread.start();

      ControllerLog.updateStatus(resourceBundle.getString("CONTROLLER_DISPLAY_HTTP") + " (" +
                                     httpPort + ")",
               resourceBundle.getString("CONTROLLER_DISPLAY_SYSTEM"),
               ControllerDisplayWindow.RUNNING_LABEL);

      // Relative path, resolved against the process working directory: ./etc/exchange.xml on
      // Unix-like systems.
      String pathToXMLFile = "." + File.separator + "etc" + File.separator + "exchange.xml";
      httpServer = new HTTPServer(pathToXMLFile, httpPort);

      // Create a realm that matches anything starting with /status.html
      httpServer.addUserRealm("/status.html", httpRealmUser, httpRealmPassword);

      // Create a realm that matches any starting /status/*
      httpServer.addUserRealm("/status/*", httpRealmUser, httpRealmPassword);

      httpServer.start();
    }
  }


  /**
   * Stops the cleanup task first, then the server. stopHttpServer can be called when nothing was
   * started, since both references are checked for null.
   */
  public static void stopHttpServer()
  {
    if (exchangeCleanup != null)
      exchangeCleanup.stop();

    if (httpServer != null) {
      try {
        ControllerLog.updateStatus(resourceBundle.getString("CONTROLLER_DISPLAY_HTTP") + " (" +
                                       httpPort + ")",
                 resourceBundle.getString("CONTROLLER_DISPLAY_SYSTEM"),
                 ControllerDisplayWindow.STOPPED_LABEL);
        // The stopped status is shown before stop is called; if stop is interrupted, the exception
        // is swallowed and httpServer is not reset to null.
        httpServer.stop();
        httpServer = null;
      } catch (InterruptedException e3) {}
    }
  }


  /**
   * Does nothing when apiHttpPort is 0; otherwise it serves the API configuration over plain HTTP
   * with one user realm.
   */
  public static void startApiHttpServer()
    throws Exception
  {
    // Create a new HTTP server
    if (0 != apiHttpPort) {

      // Same relative etc directory as the exchange server, but with api.xml; the API HTTPS server
      // loads the same file.
      String pathToXMLFile = "." + File.separator + "etc" + File.separator + "api.xml";
      apiHttpServer = new HTTPServer(pathToXMLFile, apiHttpPort);

      // Create a realm for API request
      apiHttpServer.addUserRealm(apiRealmUser, apiRealmPassword);
      // Here the server starts before the running status is shown, so a start failure leaves the
      // previous status unchanged.
      apiHttpServer.start();

      ControllerLog.updateStatus(resourceBundle.getString("CONTROLLER_DISPLAY_HTTP_API") + " (" +
                                     apiHttpPort + ")",
               resourceBundle.getString("CONTROLLER_DISPLAY_SYSTEM"),
               ControllerDisplayWindow.RUNNING_LABEL);
    }
  }


  /**
   * If stop is interrupted, the exception is swallowed, the status is not updated and
   * apiHttpServer keeps its reference.
   */
  public static void stopApiHttpServer()
  {
    if (apiHttpServer != null) {
      try {
        apiHttpServer.stop();
        ControllerLog.updateStatus(resourceBundle.getString("CONTROLLER_DISPLAY_HTTP_API") + " (" +
                                       apiHttpPort + ")",
                 resourceBundle.getString("CONTROLLER_DISPLAY_SYSTEM"),
                 ControllerDisplayWindow.STOPPED_LABEL);
        apiHttpServer = null;
      } catch (InterruptedException e3) {}
    }
  }


  /**
   * Does nothing when apiHttpsPort is 0. The server is built only when the certificate loader
   * returns exactly one active certificate; its key is then loaded and wrapped, and the server
   * starts with the API configuration, a user realm and the trusted certificate fingerprints. When
   * the certificate count is not one, the failure is logged as an event and no exception is
   * thrown.
   */
  public static void startApiHttpsServer()
    throws Exception
  {
    // Create a new HTTPS server
    if (apiHttpsPort != 0) {

      // Get certificate
      com.elronor.crossworks.x509.CrossworksCertificate[] cert = CertificateLoader.getActiveCertificates("%CONTROLLER_CERT%", null, 3);
      // Zero or several certificates both land here, and apiHttpsServer stays null, so
      // stopApiHttpsServer has nothing to stop.
      if (cert.length != 1) {
        // Log the certificate load error

        EventLogger.logEvent(null, null,
                             EventConstants.SOURCE_SERVER, "SystemTransport",
                             "startApiHttpsServer", null,
                             7034,
                             "Load API certificate using certloader", null, null, true);
      } else {
        // The issuer name and serial number of the single certificate select the value passed to
        // getSigningKey3 with the certificate's issuer-serial key.
        String alias = CertificateLoader.getKeyStorePassword(cert[0].getIssuer().getName(), cert[0].getSerialNumber().toString());
        Key privateKey = SecurityHelper.getSigningKey3(SecurityHelper.getIssuerSerialKey(cert[0]), alias);
        // The encoded private key bytes are wrapped in VirtualData, the form the HTTPSServer
        // constructor takes.
        VirtualData key = new VirtualData(privateKey.getEncoded());

        String pathToXMLFile = "." + File.separator + "etc" + File.separator + "api.xml";
        // Client authentication is requested unless apiHttpsClientAuthDisabled is set; the
        // fingerprint list is built on each server start.
        apiHttpsServer = new HTTPSServer(pathToXMLFile, cert[0].getEncoded(), key, apiHttpsPort, !apiHttpsClientAuthDisabled, getTrustedCertFingerprints());

        // Create a realm for API request
        apiHttpsServer.addUserRealm(apiHttpsUser, apiHttpsPassword);
        apiHttpsServer.start();
        ControllerLog.updateStatus(resourceBundle.getString("CONTROLLER_DISPLAY_HTTPS_API") + " (" +
                                       apiHttpsPort + ")",
                 resourceBundle.getString("CONTROLLER_DISPLAY_SYSTEM"),
                 ControllerDisplayWindow.RUNNING_LABEL);
      }
    }
  }


  /**
   * Same pattern as stopApiHttpServer: an interrupted stop is swallowed and leaves the reference
   * set.
   */
  public static void stopApiHttpsServer()
  {
    if (apiHttpsServer != null) {
      try {
        apiHttpsServer.stop();
        ControllerLog.updateStatus(resourceBundle.getString("CONTROLLER_DISPLAY_HTTPS_API") + " (" +
                                       apiHttpsPort + ")",
                 resourceBundle.getString("CONTROLLER_DISPLAY_SYSTEM"),
                 ControllerDisplayWindow.STOPPED_LABEL);
        apiHttpsServer = null;
      } catch (InterruptedException e3) {}
    }
  }


  /**
   * Same certificate and key steps as startApiHttpsServer, with a different loader argument and
   * the SOAP RPC configuration file. Unlike the API servers, no user realm is added. When the
   * certificate count is not one, the failure is logged and the method returns without starting
   * anything.
   */
  public static void startSoapHttpsServer()
    throws Exception
  {
    // Create a new HTTPS server
    if (soapHttpsPort != 0) {

      // Get certificate
      com.elronor.crossworks.x509.CrossworksCertificate[] cert = CertificateLoader.getActiveCertificates("%CONTROLLER_CERT%", null, 2);
      // soapHttpsServer stays null on this path, so a later stopSoapHttpsServer does nothing.
      if (cert.length != 1) {
        // Log the certificate load error
        EventLogger.logEvent(null, null,
                             EventConstants.SOURCE_SERVER, "SystemTransport",
                             "startSoapHTTPSServer", null,
                             7034,
                             "Load SOAP RPC certificate using certloader", null, null, true);
      } else {
        String alias = CertificateLoader.getKeyStorePassword(cert[0].getIssuer().getName(), cert[0].getSerialNumber().toString());
        Key privateKey = SecurityHelper.getSigningKey3(SecurityHelper.getIssuerSerialKey(cert[0]), alias);
        VirtualData key = new VirtualData(privateKey.getEncoded());

        String pathToXMLFile = "." + File.separator + "etc" + File.separator + "soaprpc.xml";
        // The client authentication flag is negated in the same way as for the API HTTPS server.
        soapHttpsServer = new HTTPSServer(pathToXMLFile, cert[0].getEncoded(), key, soapHttpsPort, !soapHttpsClientAuthDisabled, getTrustedCertFingerprints());

        soapHttpsServer.start();
        ControllerLog.updateStatus(resourceBundle.getString("CONTROLLER_DISPLAY_HTTPS_SOAP") + " (" +
                                       soapHttpsPort + ")",
                 resourceBundle.getString("CONTROLLER_DISPLAY_SYSTEM"),
                 ControllerDisplayWindow.RUNNING_LABEL);
      }
    }
  }


  /**
   * An interrupted stop is swallowed; the status is then not updated and the reference stays set.
   */
  public static void stopSoapHttpsServer()
  {
    if (soapHttpsServer != null) {
      try {
        soapHttpsServer.stop();
        ControllerLog.updateStatus(resourceBundle.getString("CONTROLLER_DISPLAY_HTTPS_SOAP") + " (" +
                                       soapHttpsPort + ")",
                 resourceBundle.getString("CONTROLLER_DISPLAY_SYSTEM"),
                 ControllerDisplayWindow.STOPPED_LABEL);
        soapHttpsServer = null;
      } catch (InterruptedException e3) {}
    }
  }


  /**
   * Unlike the HTTP stop methods, no InterruptedException is caught here, and the stopped status
   * is shown only after the server reference is cleared.
   */
  public static void stopSmtpServer()
  {
    if (null != smtpServer) {
      smtpServer.stop();
      smtpServer = null;
      ControllerLog.updateStatus(SPARE_GROUP,
               resourceBundle.getString("CONTROLLER_DISPLAY_SYSTEM"),
               ControllerDisplayWindow.STOPPED_LABEL);
    }
  }


  /**
   * Prepares a directory for every value in companyIdentities, each cast to String, before the
   * SMTP server is built from the same table. Only authValues[0] is used. The server runs on its
   * own thread from ThreadGroupManager, and the running status is shown once that thread has been
   * started. A failure while preparing a directory aborts the start before any server exists.
   */
  public static void startSmtpServer(Hashtable companyIdentities, VirtualData[] authValues,
                                     VirtualData[] passwordData)
    throws Exception
  {
    Enumeration superEnum = companyIdentities.elements();
    while (superEnum.hasMoreElements()) {
      DocumentUtils.prepareDirectory((String) superEnum.nextElement(), false);
    }
    // defaultTimeout is 60000 milliseconds; the plain and secure ports come from the static
    // smtpPort and smtpSecurePort fields.
    smtpServer = new SMTPServer(companyIdentities, -1, passwordData,
                                authValues[0], smtpPort, smtpSecurePort, defaultTimeout);
    Thread myThread = ThreadGroupManager.newThread(3, smtpServer, Thread.NORM_PRIORITY, SPARE_GROUP);
    myThread.start();
    ControllerLog.updateStatus(SPARE_GROUP,
             resourceBundle.getString("CONTROLLER_DISPLAY_SYSTEM"),
             ControllerDisplayWindow.RUNNING_LABEL);
  }


  /** Returns Vector of MD5 fingerprints of the trusted certs
   */
  private static Vector getTrustedCertFingerprints()
  {
    // Keeps a certificate only if it is self-signed, not marked active and a certificate entry. A
    // certificate whose encoding or digest fails is skipped after a debug trace, so the list may
    // be shorter than the set of matching entries.
    Vector fingerprints = new Vector();

    for (Enumeration superEnum = SecurityHelper.enumerateCertificates2();
      superEnum.hasMoreElements();) {
      com.elronor.crossworks.x509.CrossworksCertificate cert = (com.elronor.crossworks.x509.CrossworksCertificate) superEnum.nextElement();

      // Only self-signed certificate entries that are not registered signing certificates are added.
      if (SecurityHelper.isSelfSigned(cert) && !SecurityHelper.isMarkedActive(cert)) {
        if (SecurityHelper.isCertificateEntry2(cert)) {
          try {
            byte[] certbasis = cert.getEncoded();
            // Each element is the digest result for the certificate's encoded bytes, in the order
            // the enumeration returns them.
            fingerprints.addElement(com.elronor.crossworks.CryptoUtil.digest("MD5", certbasis));
          } catch (Exception e) {
            Toolbox.printStackTraceIfDebugMode(e);
          }
        }
      }
    }

    return fingerprints;
  }


  /** Sends a document to the partner using the retry mechanism.
    * @param company The sending company.
    * @param route A partner route specifying the physical destination location.
    * @param pDoc The document to transmit.
    * @throws Exception If document transmission failed.
  */
  public static void sendDocument(Company company, Partner route,
                                  PackagingDocument pDoc) throws Exception {
    sendDocumentChoosingRetry (company, route, pDoc, true);  //use retry mechanism.
  }

  /** Sends a document to the partner, with or without the retry mechanism.
    * @param company The sending company.
    * @param route A partner route specifying the physical destination location.
    * @param pDoc The document to transmit.
    * @param useRetry If the retry mechanism is used or not
    * @throws Exception If document transmission failed.
  */
  public static void sendDocumentChoosingRetry (Company company, Partner route,
                                                PackagingDocument pDoc, boolean useRetry) throws Exception {
    // Both paths throw on failure; only the no-retry path also rejects the document and removes it
    // from the dispatcher before rethrowing.
    if (useRetry)
      sendDocumentWithRetry (company, route, pDoc);  // use retry mechanism.
    else
      sendDocumentWithoutRetry (company, route, pDoc);
  }

  public static String getProtocolScheme(String Url)
  {
    try {
      URLex url = new URLex(Url);
      return (String)protocolSchemes.get(url.getProtocol());
    } catch (MalformedURLException ex) { return null; }
  }

  /** Sends a document to the partner's transport server with transmit retry enabled.
   */
  private static void  sendDocumentWithRetry( Company company, Partner route,
                                              PackagingDocument pDoc ) throws Exception
  {
    // add the document being sent to a list of documents
    Vector list = new Vector();
    list.addElement(pDoc);
    // The connection comes from the route, not directly from getConnection or
    // getOutboundConnection, and is released below once sendDocuments returns.
    ConnectionInterface connection = route.getConnection(company);

    // Add the document to the transmitter for transmission
    new TransportAgent().sendDocuments(
      company,
      route,
      connection,
      list,
      1,
      null,
      null,
      false);

    // Release this connection.
    releaseConnection(connection);

    connection = null;
    pDoc = null;
  }

  /**
   *  Sends a document to the partner's transport server without transmit retry.
   *  On failure the document is rejected and the exception is rethrown.
   */
  private static void sendDocumentWithoutRetry(Company company, Partner route,
                                               PackagingDocument pDoc) throws Exception
  {
    // On any exception the failure is logged as an event, the document is rejected to storage
    // using that event's description, removed from the dispatcher, and the original exception is
    // rethrown.
    try {
      // add the document being sent to a list of documents
      Vector list = new Vector();
      list.addElement(pDoc);

      // The document goes to sendDocument2 directly rather than through the list-based
      // sendDocuments used on the retry path.
      ConnectionInterface connection = route.getConnection(company);

      // Add the document to the transmitter for transmission
      new TransportAgent().sendDocument2(
        company,
        route,
        connection,
        pDoc,
        null,
        null,
        false);

      // Release this connection.
      releaseConnection(connection);

      connection = null;
      pDoc = null;
    } catch (Exception e) {
      // pDoc is set to null only after a successful send, so it is still available here for its
      // working document, path and id.
      InterchangeEventDescription interchangeEventDescription = EventLogger.logEvent(company, route,
                                                                                      EventConstants.SOURCE_TRANSPORT,
                                                                                      "SystemTransport",
                                                                                      "sendDocumentWithoutRetry",
                                                                                      route.getTransportType(),
                                                                                      4002,
                                                                                      null,
                                                                                      pDoc.getWorkingDocument(),
                                                                                      null,
                                                                                      true);

      // The rejected copy is made from the file at pDoc.getPath(), and the event description just
      // logged is attached to it.
      RejectStorage.rejectDocument(company,
                                         pDoc.getWorkingDocument(),
                                         route.getTransportType(),
                                         EventConstants.SOURCE_TRANSPORT,
                                         4002,
                                         interchangeEventDescription,
                                         new CopyableFile(pDoc.getPath()),
                                         false);
      // Remove the document from the dispatcher.
      DocumentDispatcher.deleteDocument(company, pDoc.getGlobalUniqueId());

      // Rethrowing after the cleanup means the caller still sees the original failure, while the
      // document is already rejected and removed from the dispatcher.
      throw e;
    }
  }
}
