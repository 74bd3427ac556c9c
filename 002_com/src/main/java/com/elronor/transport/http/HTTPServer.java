package com.elronor.transport.http;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.util.DebugFlags;
import org.mortbay.http.HttpContext;
import org.mortbay.http.SecurityConstraint;
import org.mortbay.http.HttpServer;
import org.mortbay.http.handler.SecurityHandler;
import org.mortbay.util.Code;
import org.mortbay.util.InetAddrPort;
import org.mortbay.util.Resource;
import org.mortbay.xml.XmlConfiguration;

import java.io.File;
import java.net.URL;

import org.xml.sax.SAXException;

/**
 * HTTPServer wraps an HTTP server object so it integrates well with daemon and
 * service code. Mainly, this wrapper adds an
 * {@link InterchangeSocketListener} to the server.
 * </p>
 * In addition, this wrapper reads HTTP-specific listener settings from a custom
 * file. If no custom file is found, simple defaults will be used.
 */
public class HTTPServer 
  extends HttpServer
  implements EventConstants
{
  /**
	 * The default configuration file.
	 */
	public static final String  DEFAULT_CONFIG = "."
                                              + File.separator
                                              + "etc"
                                              + File.separator
                                              + "exchange.xml";
  
  static
  {
      // Stack traces and warnings of the HTTP library are only shown in debug mode.
      if (DebugFlags.isEnabled(DebugFlags.DEBUG_HTTP)) {
          Code.setSuppressStack(false);
          Code.setSuppressWarnings(false);
      } else {
          Code.setSuppressStack(true);
          Code.setSuppressWarnings(true);
      }
  }

  /**
   * Constructs an unconfigured HTTP server for subclasses.
   */
  protected HTTPServer() {
  }
  
  /**
   * Constructs an HTTP server from the default configuration file, with a
   * listener on the specified port.
   * 
   * @param port
   *          port we are to listen on.
   * @throws Exception
   */
  public HTTPServer(int port) throws Exception
  {
    this(Resource.newResource(DEFAULT_CONFIG), port);
  }
  
  /**
   * Constructs an HTTP server from the given configuration file, with a
   * listener on the specified port.
   * 
   * @param config
   *          the configuration file.
   * @param port
   *          port we are to listen on.
   * @throws Exception
   */
  public HTTPServer(String config, int port) throws Exception
  {
    this(Resource.newResource(config), port);
  }
  
  /**
   * Constructs an HTTP server from the given configuration resource, with a
   * listener on the specified port.
   * 
   * @param configResource
   *          the configuration resource, or null for none.
   * @param port
   *          port we are to listen on.
   * @throws Exception
   */
  public HTTPServer(Resource configResource, int port) throws Exception
  {
    if (configResource != null) createConfiguration(configResource.getURL()).configure(this);
    
    // Set listen port.
    //
    InetAddrPort addr = new InetAddrPort(port);
    
    // Construct Interchange listener.
    //
    InterchangeSocketListener listener = new InterchangeSocketListener(addr);
        
    // Configure listener.
    //
    HttpProperties p = HttpProperties.instance();
    listener.setMinThreads(p.getHttpMinThreads());
    listener.setMaxThreads(p.getHttpMaxThreads());
    listener.setMaxIdleTimeMs(p.getHttpMaxIdleTimeMs());
    listener.setMaxReadTimeMs(p.getHttpMaxReadTimeMs());
    listener.setLingerTimeSecs(p.getHttpLingerTimeSecs());
    
    // Add the listener to our server.
    //
    addListener(listener);
  }
  
  /**
   * Adds a realm that contains a list of users for header based authentication.
   * 
   * @param user
   *            the user to authenticate
   * @param password
   *            the password of the user to authenticate
   * 
   * @see org.mortbay.http.HttpServer#addRealm(UserRealm realm)
   * @see #addUserRealm(String context, String user, String password)
   */
  public void addUserRealm(String user, String password)
  {
    addUserRealm("/*", user, password);
  }
  
  /**
   * Adds a realm that contains a list of users for header based authentication.
   * 
   * @param context
   *            the URI that this user has authorization for
   * @param user
   *            the user to authenticate
   * @param password
   *            the password of the user to authenticate
   * 
   * @see #addUserRealm(String user, String password)
   * @see org.mortbay.http.HttpServer#addRealm(UserRealm realm)
   * @see #addUserRealm(String context, String role, String user, String password)
   */
  public void addUserRealm(String context, String user, String password)
  {
    addUserRealm(context, null, user, password);
  }
  
  /**
   * Adds a realm that contains a list of users for header based authentication.
   * 
   * @param context
   *            the URI that this user has authorization for (ie. '/santa/' or
   *            '/chest/cabinet/')
   * @param role
   *            the role to associate this user with (ie. admin, staff, etc)
   * @param user
   *            the user to authenticate
   * @param password
   *            the password of the user to authenticate
   * 
   * @see #addUserRealm(String user, String password)
   * @see #addUserRealm(String context, String user, String password)
   * @see org.mortbay.http.HttpServer#addRealm(UserRealm realm)
   * @see org.mortbay.http.HttpContext#addSecurityConstraint(String pathSpec,
   *      SecurityConstraint sc)
   */
  public void addUserRealm(String context, String role, String user, String password)
  {
    if (user == null || user.length() <= 0) return;
    
    SimpleUserRealm realm = new SimpleUserRealm();
    realm.addUserAuth(user, password);
    addRealm(realm);
    
    if (role == null) role = "";
    
    // Add the auth constraint and realm name to all existing context
    // configurations
    HttpContext[] c = getContexts();
    for (int i = 0; i < c.length; i++)
    {
      HttpContext hctx = c[i];
      hctx.setRealm(realm);
      hctx.addSecurityConstraint(context, new SecurityConstraint(realm.getName(), role));
      if (hctx.getHandler(SecurityHandler.class) == null) hctx.addHandler(0, new SecurityHandler());
    }
  }
  
  /**
   * Creates a configuration from the specified XML resource.
   * <p>
   * Override this method to change the default XML handler.
   * 
   * @param configResource
   *            the URL to the resource
   * @return a new configuration
   * @throws Exception
   *             invalid XML resource or other unexpected error
   */
  protected XmlConfiguration createConfiguration(URL configResource)
      throws Exception
  {
    // use appropriate parser
    System.setProperty("org.xml.sax.parser", "org.apache.xerces.parsers.SAXParser");
    
    // construct configuration
    XmlConfiguration c = null;
    try
    {
      c = new XmlConfiguration(configResource);
    }
    catch (SAXException se)
    {
      Code.warning(se);
      throw se;
    }
    catch (Exception e)
    {
      Code.warning(e);
      throw e;
    }
    return c;
  }
}
