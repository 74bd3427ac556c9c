package com.elronor.idk.soap.server;

import com.elronor.idk.authentication.AuthenticationException;
import com.elronor.idk.authentication.Authenticator;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Category;

/**
 * A server-side session holding properties, services and the authenticator
 * of a client. One instance also runs as the thread that removes timed out
 * sessions.
 */
public class ServerSession extends Thread {
  // The category (log4j) associated with this class.
  static Category log4jcat = Category.getInstance("ServerSession");
  
  /**
   * The map that holds the active sessions. The key into the map is the session
   * cookie string. 
   */
  private static Map sessionMap = new HashMap();
  
  /**
   * The server session monitor.  
   */
  private static volatile ServerSession sessionMonitor = null;
  
  /**
   * Indicates monitoring thread is running. 
   */
  private volatile boolean monitoringSessions = false;
  
  /**
   * The last date/time stamp for this session.
   */
  private Date timeStamp = new Date();

  /**
   * Establish our property map 
   */
  private HashMap properties = new HashMap();

  /**
   * Holds the objects used by the session.
   */
  private HashMap services = new HashMap();

  /**
   * The authenticator that authenticated this session.
   */
  private Authenticator authenticator = null;

  /**
   * The identifier cookie for this session.
   */
  private String cookie = null;
  
  /**
   * Locking this object will prevent the session from expiring.
   */
  private boolean timeoutLock = false;
  
  /**
   * a static variable used to form cookies
   */
  private static int sessionCounter = 0;

  /**
   * Source of the random part of the cookies.
   */
  private static final SecureRandom cookieRandom = new SecureRandom();
  
  
  /**
   * Used to synchronize access to the sessionCounter variable.
   * 
   * @see #sessionCounter 
   */
  private static String sessionCounterSynchronizer = "Whoopee!";

  /**
   * Used to synchronize access to the sessionMonitor variable.
   * 
   * @see #sessionMonitor
   */
  private static String sessionMonitorSynchronizer = "MonitorSynch";
  
  /**
   * Timeout in milliseconds. This value is evaluated against the timestamp to 
   * determine if the session has expired.
   */
  private int timeout = 0;
  
  /**
   * The session timeout monitoring rate in milliseconds. 
   */
  private int monitoringRate = 30000;
  
  /**
   * Instances come only from createSession, which registers them, or from startMonitoringSessions,
   * whose monitor instance is never put in sessionMap.
   */
  private ServerSession() {
  }
  
  
  /**
   * Refreshes the date/time of last use for the session. This is an
   * internal method that should be called every time the session is used.
   * <p>
   */
  public void refreshDateTimeStamp() throws AuthenticationException {
    // Every accessor calls this, so any use extends the session's life. Use after expiry or close
    // throws instead.
    if (isActive()) {
      timeStamp = new Date();
    } else {
      throw new AuthenticationException("The time stamp cannot be set on an inactive session.");
    }
  }

  /**
   * Set a property on the server.
   * <p>
   *
   * @param key the key for the property
   * @param value the value for the property
   */
  public void setProperty(String key, String value)
      throws AuthenticationException {
    try {
      refreshDateTimeStamp();
    } catch (AuthenticationException ae) {
      throw new AuthenticationException("Could not set a property : " + ae.getMessage());
    }
    
    // Null or empty keys are ignored silently, but a null value is stored.
    if (key != null && key.length() > 0) {
      properties.put(key, value);
    }
  }

  /**
   * Get a property from the server.
   * <p>
   *
   * @param key the key for the property to fetch
   * @return the value
   */
  public String getProperty(String key) throws AuthenticationException {
    try {
      refreshDateTimeStamp();
    } catch (AuthenticationException ae) {
      throw new AuthenticationException("Could not get a property : " + ae.getMessage());
    }

    String result = null;
    if (key != null) {
      result = (String)properties.get(key);
    }

    return result;
  }

  /**
   * Get the set of property names that are set.
   * <p>
   *
   * @return the Set of property names
   */
  public Set getPropertyNames() throws AuthenticationException {
    try {
      refreshDateTimeStamp();
    } catch (AuthenticationException ae) {
      throw new AuthenticationException("Could not get the list of property names : " + ae.getMessage());
    }
    // This is the live key set of the property map, unlike getProperties, which returns a copy.
    return properties.keySet();
  }
  
  /**
   * Get the properties map.  
   */
  public Map getProperties() throws AuthenticationException {
    try {
      refreshDateTimeStamp();
    } catch (AuthenticationException ae) {
      throw new AuthenticationException("Could not get the properties map : " + ae.getMessage());
    }
    // This is a shallow copy: adding or removing entries does not change the session, but the
    // values themselves are shared.
    return (Map)properties.clone();
  }

  /**
   * Get the services map.  
   */
  public Map getServices() throws AuthenticationException {
    try {
      refreshDateTimeStamp();
    } catch (AuthenticationException ae) {
      throw new AuthenticationException("Could not get the services map : " + ae.getMessage());
    }
    return (Map)services.clone();
  }

  
  /**
   * Get an object associated with the session.
   */
  public Object getService(String key) throws AuthenticationException {
    try {
      refreshDateTimeStamp();
    } catch (AuthenticationException ae) {
      throw new AuthenticationException("Could not get a service : " + ae.getMessage());
    }

    Object result = null;
    if (key != null) {
      result = services.get(key);
    }

    return result;
  }

  /**
   * Set an object on the session.
   */
  public void setService(String key, Object val) throws AuthenticationException {
    try {
      refreshDateTimeStamp();
    } catch (AuthenticationException ae) {
      throw new AuthenticationException("Could not set a service : " + ae.getMessage());
    }
    
    if (key != null && key.length() > 0) {
      services.put(key, val);
    }
  }
  
  /**
   * Assigns the authenticator on the session.
   * <p>
   *
   * @param authen the authenticator
   */
  public void setAuthenticator(Authenticator authen)  throws AuthenticationException {
    try {
      refreshDateTimeStamp();
    } catch (AuthenticationException ae) {
      throw new AuthenticationException("Could not set the authenticator : " + ae.getMessage());
    }
    authenticator = authen;
  }

  /**
   * Get the authenticator based on the session.
   */
  public Authenticator getAuthenticator() throws AuthenticationException {
    try {
      refreshDateTimeStamp();
    } catch (AuthenticationException ae) {
      throw new AuthenticationException("Could not get the authenticator : " + ae.getMessage());
    }

    return authenticator;
  }

  /**
   * Retrieves the session identifier for this session.
   */
  public String getCookie() throws AuthenticationException {
    try {
      refreshDateTimeStamp();
    } catch (AuthenticationException ae) {
      throw new AuthenticationException("Could not get session cookie : " + ae.getMessage());
    }
    
    // The cookie is made on first request and then kept. Its form is millis_counter_random, e.g.
    // "1000_7_" followed by up to 26 base-32 digits from 130 random bits.
    if (cookie == null) {
      synchronized(sessionCounterSynchronizer) {
        cookie = String.valueOf(System.currentTimeMillis()) + "_" + sessionCounter++
            + "_" + new BigInteger(130, cookieRandom).toString(32);
        // The counter restarts at 0 once it reaches Integer.MAX_VALUE, so it never wraps to a
        // negative number.
        if (sessionCounter == Integer.MAX_VALUE) sessionCounter = 0;
      }
    }
    return cookie;
  }
  
  /**
   * Closes the session and renders this object unusable. The timeout monitor 
   * will remove all references of this session from the session queue. 
   */
  public void close() {
    // isActive treats a null time stamp as closed. The monitor then drops the session from
    // sessionMap unless it is timeout locked.
    timeStamp = null;
  }
  
  /**
   * Sets a session timeout lock. If this is true, the session will not timeout. 
   */
  public void setTimeoutLock(boolean lock) throws AuthenticationException {
    try {
      refreshDateTimeStamp();
    } catch (AuthenticationException ae) {
      throw new AuthenticationException("Could not set the timeout lock : " + ae.getMessage());
    }
    timeoutLock = lock;
  }

  /**
   * Checks the status of the session lock. If this is true, the session will 
   * not timeout. 
   */
  public boolean isTimeoutLocked() throws AuthenticationException {
    try {
      refreshDateTimeStamp();
    } catch (AuthenticationException ae) {
      throw new AuthenticationException("Could not get the list of property names : " + ae.getMessage());
    }
    return timeoutLock;
  }
  
  /**
   * Returns true if the session has not expired. 
   */ 
  public boolean isActive() {
    // Expiry is checked lazily, and a timeout lock or a timeout of -1 turns it off. With a time
    // stamp of 10000 ms and a timeout of 30000, the session expires once the clock passes 40000.
    // Expiry is permanent because the time stamp is cleared.
    if (!timeoutLock && timeStamp != null && timeout != -1) {
      if (calculateExpiration().before(new Date())) { 
         // Session has timed out.
        timeStamp = null;
      }
    } 
    return timeStamp != null;
  }
  
  /**
   * Creates a new server session object.
   */
  public static ServerSession createSession(int timeout) {
    ServerSession session = new ServerSession();
    session.timeout = timeout;
    // The cookie is generated and the session registered under the map lock. A fresh session is
    // active unless timeout is negative other than -1. In that case getCookie throws, and the
    // session is returned without being registered.
    synchronized(sessionMap) {
      try {
        String cookie = session.getCookie();
        sessionMap.put(cookie, session);
        log4jcat.info("Created a new session : " + cookie);
      } catch (AuthenticationException e) {
        log4jcat.debug("An very unexpected AuthenticationException occurred : " + e.getMessage());
      }
    }
    return session;
  }
  
  /**
   * Fetches and returns a session object.
   */
  public static ServerSession locateSession(String cookie) {
    // Unknown or null cookies and expired sessions all give null. A session that is found has its
    // time stamp refreshed.
    ServerSession session;
    synchronized(sessionMap) {
      session = (ServerSession)sessionMap.get(cookie);
    }
    if (session != null) {
      if (!session.isActive()) {
        session = null;  // Inactive session
      } else {
        try {
          session.refreshDateTimeStamp();
        } catch (AuthenticationException e) {
          session = null;
        }
      }
    }
    return session;
  }
  
  private void checkSessionTimeouts() {
    synchronized(sessionMap) {
      Date today = new Date();  // Current time
      String key;
      ServerSession session;
      Iterator iterator = sessionMap.keySet().iterator();
      while(iterator.hasNext()) { // Go through the session, one by one.
        key = (String)iterator.next();
        session = (ServerSession)sessionMap.get(key);
        // Locked sessions are skipped, so they stay in the map even after close.
        if (!session.timeoutLock) {  // Only check sessions that are not locked.
          if (!session.isActive()) {
            // Removal goes through the iterator because the key set is being iterated.
            iterator.remove(); // Remove the timed out session.
          }
        }
      }
    }
  }
  
  private Date calculateExpiration() {
    Date expiration = null;
    if (timeStamp != null) {
      expiration = new Date(timeStamp.getTime() + timeout);
    }
    return expiration;
  }

  public static void startMonitoringSessions(int rate) {
    synchronized(sessionMonitorSynchronizer) {
      // Only one monitor runs. Later calls are ignored while one exists, including the rate they
      // pass.
      if (sessionMonitor == null) {
        sessionMonitor = new ServerSession();
        sessionMonitor.monitoringSessions = true;
        sessionMonitor.monitoringRate = rate;
        sessionMonitor.setName("Session Monitor");
        sessionMonitor.start();
      } 
    }      
  }
  
  public static void stopMonitoringSessions() {
    try {
      ServerSession monitor = sessionMonitor;
      if (monitor != null) {
        monitor.monitoringSessions = false;
        // join returns once run returns, even if the thread has already ended.
        monitor.join(); // Wait for the monitor thread to die.
      }
    } catch (InterruptedException e) { }
  }

  public static int getSessionQueueSize() {
    return sessionMap.size();
  }

  public void run() {
    try {
      // The stop flag is seen only between sweeps, so stopping can take up to monitoringRate
      // milliseconds.
      while (monitoringSessions) { 
        checkSessionTimeouts();
        Thread.sleep(monitoringRate);
      }
      // Cleared so that a later startMonitoringSessions can start a new monitor.
      sessionMonitor = null;
    } catch (InterruptedException e) {  // An interrupt stops the session monitor.
      monitoringSessions = false;
      sessionMonitor = null;
    }
  }
  
}
