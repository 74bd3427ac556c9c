package com.elronor.idk.soap.server;

import com.elronor.contract.Assertions;
import com.elronor.idk.Properties;
import com.elronor.idk.soap.Configuration;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;
import org.apache.log4j.helpers.LogLog;

/**
 * RPCRouterServlet begins SOAP engine when it is first started.
 * It can be launched in from an HTTP servlet, such as Tomcat by 
 * putting an entry into ....<br><br>
 * 
 * &lt;servlet&gt;<br>
 * 	&lt;servlet-name&gt;RPCRouter&lt;/servlet-name&gt;<br>
 * 	&lt;servlet-class&gt;com.elronor.idk.soap.server.RPCRouterServlet&lt;/servlet-class&gt;<br>
 * &lt;/servlet&gt;<br><br>
 *
 */
public class RPCRouterServlet extends org.apache.soap.server.http.RPCRouterServlet {
	
	/**
	 * Initalizes the SOAP router, the logging and the session monitoring.
	 * This is called by an HTTP servlet server as a launch point.
	 * @param nothing.
	 * @return nothing.
	 */
	public void init() throws javax.servlet.ServletException
	{			
		// Runs first, so the Apache SOAP router is set up even if the logging setup below fails.
		super.init();
		
		// The JSSE provider and handler package let java.net.URL open https connections.
		System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
		
		try {
			
			// if no logging should be done, then silence the debug output from Log4j itself
			if( System.getProperty("idk.no.logging") != null ) {
				
				LogLog.setQuietMode(true);
				
			} else {
				
				// 
				// get logging configuration properties file
				//
				
				InputStream in = null;
				
				// attempt to read the logging configuration file from a property
				String loggingConfFilePathName = System.getProperty("idk.loggingconfig");
				// A path in idk.loggingconfig takes priority. A missing file is reported and the
				// classpath resource idk.logging.conf is tried instead.
				if( loggingConfFilePathName != null ) {
					
					File loggingConfFile = new File(loggingConfFilePathName);
					if( loggingConfFile.exists() ) {
					
						in = new FileInputStream( loggingConfFile );
						
					} else 
						
						log("Could not load the IDK logging config file " + loggingConfFilePathName + " because it does not exist.");
				
				}
				
				// now try by reading it from the classpath, using the default name
				if( in == null )
					in = this.getClass().getClassLoader().getResourceAsStream("idk.logging.conf");
				
				// Fails when neither source was found; the catch below reports it.
				Assertions.check(
					in != null, 
					"Could not locate the idk logging configuration file.");
				
				// load up the file
				Properties loggerprops = new Properties();
				try {
					loggerprops.load( in );
				} finally {
					in.close();
				}
				
				// init log4j
				PropertyConfigurator.configure( loggerprops );			
				
				// be sure we can use it.
				log4jcat.info("Logging started.");
			}
						
		} catch (Throwable excp) {
			
			// With idk.no.logging set, a failure here is reported nowhere.
			if( System.getProperty("idk.no.logging") == null )
				log("Log4J configuration failed : " + excp.getMessage());
		}
		
		// start monitoring sessions, also when the logging configuration failed
		try {
			ServerSession.startMonitoringSessions(Configuration.getInstance().getSessionMonitoringRate());
		} catch (java.io.IOException excp) {
			log("Session monitoring failed : " + excp.getMessage());
		}
	}
	
	//	log4j
	static Category log4jcat = Category.getInstance("RPCRouterServlet");
		
	/**
	 * Called by the HTTP servet server when the servlet is stopped.
	 * @param None.
	 * @return Nothing.
	 */
	public void destroy() {
		
		// Monitoring stops before log4j shuts down, so anything it logs while stopping still
		// reaches the appenders.
		ServerSession.stopMonitoringSessions();
		
		log4jcat.info("Stopping event logging.");
		// Closes the appenders of the whole log4j hierarchy, not only this category.
		Category.shutdown();
		
		
	}		
}
