/*
 * Adds startup and shutdown steps to the Apache SOAP router servlet. init registers an SSL
 * provider and URL handler package, configures log4j from a file or classpath resource, then
 * starts the ServerSession timeout monitor. destroy stops the monitor, writes a last log line and
 * shuts log4j down.
 */
package com.elronor.idk.soap.server;

import com.elronor.contract.Assertions;
import com.elronor.idk.soap.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.Security;

import javax.servlet.ServletException;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.LogLog;

/**
 * Extends the Apache SOAP RPCRouterServlet class. This is the servlet that
 * dispatches SOAP messages to the proper server-side objects.<p>
 *
 * @see org.apache.soap.server.http.RPCRouterServlet
 *
 */
public class RPCRouterServlet extends org.apache.soap.server.http.RPCRouterServlet {
  static Category log4jcat = Category.getInstance("RPCRouterServlet");

  public void init() throws ServletException {
    // A ServletException from the base servlet ends init before any of the setup below runs.
    super.init();
    Security.addProvider(new com.sun.net.ssl.internal.ssl.Provider());
    System.setProperty("java.protocol.handler.pkgs",
        "com.sun.net.ssl.internal.www.protocol");
    try {
      // If idk.no.logging is set to any value, log4j's internal messages are silenced and
      // configuration is skipped.
      if (System.getProperty("idk.no.logging") != null) {
        LogLog.setQuietMode(true);
      } else {
        InputStream cfile = null;
        String cfileStr = System.getProperty("idk.loggingconfig");
        if (cfileStr != null) {
          File file = new File(cfileStr);
          if (file.exists()) {
            cfile = new FileInputStream(file);
          } else {
            log("Could not load the IDK logging config file " + cfileStr + " because it does not exist.");
          }
        }
        // An unset path property and a nonexistent file both fall back to the classpath resource.
        if (cfile == null) {
          cfile = this.getClass().getClassLoader().getResourceAsStream("idk.logging.conf");
        }
        Assertions.assertTrue(cfile != null, "Could not locate the idk logging configuration file.");
        com.elronor.idk.Properties prop = new com.elronor.idk.Properties();
        try {
          prop.load(cfile);
        } finally {
          // Closing in finally releases the stream even when load throws.
          cfile.close();
        }
        PropertyConfigurator.configure(prop);
        log4jcat.info("Logging started.");
      }


    }
    catch (Throwable t) {
      // Configuration errors go to the servlet log instead of being rethrown, so init still
      // completes.
      if (System.getProperty("idk.no.logging") == null) {
        log("Log4J configuration failed : " + t.getMessage());
      }
    }
    // Started outside the logging try, so a logging configuration failure does not leave session
    // monitoring unstarted.
    try {
      ServerSession.startMonitoringSessions(
          Configuration.getInstance().getSessionMonitoringRate());
    }
    catch (java.io.IOException e) {
      log("Session monitoring failed : " + e.getMessage());
    }
  }

  public void destroy() {
    // stopMonitoringSessions blocks until the monitor thread ends.
    ServerSession.stopMonitoringSessions();
    log4jcat.info("Stopping event logging.");
    Category.shutdown();
  }

}
