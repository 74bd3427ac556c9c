/*
 * Gives web access to the SNMP configuration. GET renders pages by XSLT-transforming either the
 * full config XML or a one-manager snippet from ManagerConfig. POST applies property changes or
 * add, edit and delete manager commands, saves the file, calls ManagementService.initialize and
 * returns the manager list page. Both methods require the session attribute
 * user.org.isServiceAdministrator to be Boolean.TRUE. A single ManagerConfig loaded in init is
 * shared by all requests; the add, remove and save helpers synchronize on the servlet instance.
 */
package com.elronor.management.snmp.config;


import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.security.Security;
import java.util.Enumeration;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Category;
import org.apache.log4j.PropertyConfigurator;

import com.elronor.management.mpe.ManagementService;

/**
 * Servlet for viewing and editing the SNMP configuration and its managers.
 */
public class SnmpConfigServlet extends HttpServlet {

	private Category log;
	/**
	 * Shared by every request thread; stays null if loading fails in init.
	 */
	private ManagerConfig config;
	
	/*Action=doGet()
	Description:Displays the contents of the snmp config file
	*/
	public void doGet(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		HttpSession ses	= req.getSession();
		// A missing or non-Boolean attribute counts as false, so only an explicit TRUE is let
		// through.
		boolean isOSA	= Boolean.TRUE.equals(ses.getAttribute("user.org.isServiceAdministrator"));
		if (!isOSA) {
			resp.sendError (HttpServletResponse.SC_UNAUTHORIZED);
				return;
		}

		resp.setContentType("text/html");

		String command = req.getParameter("command");
		String result = null;
						
		// No command shows the whole config page; an unrecognized command leaves result null and
		// gets a 500 below.
		if (command == null) {
			result = transformXml(null,"stylesheets/SNMPconfig.xsl");
		}
		else if (command.equals ("managerList")) {
			result = transformXml(null,"stylesheets/managerList.xsl");
		}
		else if (command.equals ("add")) {
			result = buildManagerForm(null);
		}
		else if (command.equals("edit")) {
			String ipAddress = req.getParameter("name");
			if (ipAddress == null) {
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
				return;
			}
			result = buildManagerForm(ipAddress);
		}
		if (result == null) {
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return;
		}
		
		PrintWriter pw = resp.getWriter();
		pw.write(result);
		pw.flush();
		pw.close();
	}
	
	/**
	 * A null IP means the add form, otherwise the edit form for that IP; null comes back if the
	 * transform fails.
	 */
	private String buildManagerForm (String hostIp) {
		String result		= null; 
		
		if (hostIp == null) {			
			result = transformXml(config.getAddManagerXml(),"stylesheets/addManager.xsl");
		}
		else {
			result = transformXml(config.getEditManagerXml(hostIp),"stylesheets/editManager.xsl");
		}
		
		return result;
	}

	/*Action=doPost()
	Description:Applies property changes or the add, edit and delete
	manager commands to the snmp config and saves it*/

	public void doPost(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		resp.setContentType("text/html");

		HttpSession ses			= req.getSession();
		boolean isOSA			= Boolean.TRUE.equals(ses.getAttribute("user.org.isServiceAdministrator"));
		
		PrintWriter pw			= null;
		try {
		if (!isOSA) {
				resp.sendError (HttpServletResponse.SC_UNAUTHORIZED);//not OSA
				return;
		}

		}
		catch (Exception e) {
			log.error (e);
			try {
				resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			}
			catch (IOException ioe) {
				log.error(ioe);
			}
		}
		
		String command			= req.getParameter("command");
		
		// With no command, every request parameter except x and y is written into the config as a
		// property of the same name, then saved.
		if (command == null) {
			Enumeration eParams			= req.getParameterNames();
			String paramName			= null;
			String paramValue			= null;
			while (eParams.hasMoreElements()) {
				paramName = (String) eParams.nextElement();
				if (paramName.equals("x")  || paramName.equals("y")) {
					continue;
				}
				paramValue			= req.getParameter(paramName);
				config.setProperty(paramName, paramValue);
			}
			saveConfig();
			redirect("/tcc/commander", resp);
		}
		else if (command.equals("edit")) {
			String hostIp = req.getParameter("hostIPAddress");
			String port	= req.getParameter("hostPort");
			if (hostIp == null) {
				log.error("unable to save changes to SNMP manager -- missing value for hostIPAddress");
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
				return;
			}
			if (port == null) {
				log.error("unable to save changes to SNMP manager -- missing value for hostPort");
				resp.sendError (HttpServletResponse.SC_BAD_REQUEST);
				return;
			}
		
			// Only changes an existing entry; an unknown IP changes nothing, though the config is
			// still saved.
			config.updateManagerPort (hostIp, port);
			saveConfig();
		}
		else if (command.equals ("add")) {
			String hostIp		= req.getParameter("hostIPAddress");
			String port			= req.getParameter("hostPort");
			if (hostIp == null) {
				log.error("unable to add new SNMP manager -- missing value for hostIPAddress");
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
				return;
			}
			if (port == null) {
				log.error ("unable to add new to SNMP manager -- missing value for hostPort");
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
				return;
			}
			
			// Adding an IP that is already listed is refused with a redirect to
			// managerExists.html, so add never overwrites a port.
			if (config.hasManager (hostIp)) {
				redirect ("managerExists.html", resp);
				return;
			}
			addOrUpdateManager (hostIp, port);
		}
		else if (command.equals ("delete")) {
			// Several hostIPAddress values may be sent to delete multiple managers in one request.
			String[] hostIPs = req.getParameterValues("hostIPAddress");
			if (hostIPs == null) {
				log.error ("unable to delete manager -- missing value for IP address");
				resp.sendError(HttpServletResponse.SC_BAD_REQUEST);
				return;
			}
			removeManagers(hostIPs);
		}
		// Reached after every command branch that did not return early, so any change is followed
		// by this call and by the manager list page.
		ManagementService.initialize();
		String result = transformXml(null,"stylesheets/managerList.xsl");
		if (result == null) {
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR);
			return;
		}
		pw = resp.getWriter();
		pw.write(result);	
		
		pw.flush();
		pw.close();		
	}
	
	private synchronized void addOrUpdateManager (String hostIp, String port) {
		config.saveManager(hostIp, port);
		saveConfig();
	}

	private synchronized void removeManagers (String[] hostIPs) {
		for (int i = 0, s = hostIPs.length; i < s; i++) {
			config.removeManager(hostIPs[i]);
		}
		saveConfig();
	}

	/*Action=getServletInfo()
	Description:Returns the fully-qualified name of this servlet (starting
	with the top-level package)*/
	public String getServletInfo() {
		return SnmpConfigServlet.class.getName();
	}
	/**
	 * Turns a save failure into a RuntimeException, so the failure reaches the container instead
	 * of the request carrying on as if saved.
	 */
	private synchronized void saveConfig() {
		try {
			config.save();
		}
		catch (Exception e) {
			log.error(e);
			throw new RuntimeException("unable to save SNMP configuration: " + e);
		}
	}
	
	/**
	 * Redirects with a JavaScript location.replace page instead of an HTTP redirect; the URL is
	 * escaped to stay inside the single-quoted literal.
	 */
	public void redirect (String url, HttpServletResponse resp) throws IOException {
		PrintWriter pw			= resp.getWriter();
		pw.println ("<html><body><script language=\"javascript\">");
		pw.println ("location.replace('" + escapeJs(url) + "');");
		pw.println ("</script></body></html>");
		pw.flush();
		pw.close();		
	}
		
	/*Action=init()
	Description:Loads log and configuration information. Registers the SSL
	provider and protocol handler*/
	public void init() {
		PropertyConfigurator.configure(ClassLoader.getSystemClassLoader().getResource("config/management.logging.properties"));
		log		= Category.getInstance(SnmpConfigServlet.class.getName());

    // These are JVM-wide system properties, so they affect all code in the JVM, not just this
    // servlet.
    System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
    System.setProperty(("https.cipherSuites"), "SSL_RSA_WITH_3DES_EDE_CBC_SHA");

		try {
		config = new ManagerConfig ("config/snmpConfig.xml");
		
		
		}
		catch (Exception e) {
			log.error(e);
		}

	}
	
	/**
	 * Escapes only single quotes and backslashes, each character once, so nothing is escaped
	 * twice: a'b\c becomes a\'b\\c.
	 */
	private String escapeJs (String message) {
		StringBuffer escaped	= new StringBuffer();

		if (message == null) {
			log.debug ("escapeQuotes: null input");
			return null;
		}

		for (int i = 0; i < message.length(); i++) {
			if (message.charAt(i) == '\'') {
				escaped.append ("\\'");
			}
			else if (message.charAt(i) == '\\') {
				escaped.append("\\\\");
			}			
			else {
				escaped.append(message.charAt(i));
			}
		}
		return escaped.toString();
	}
	
	/**
	 * Loads the stylesheet from the system class path and closes its stream once the transformer
	 * is built. A null xmlString means the current full config XML is transformed. Any failure is
	 * logged and gives null, which callers turn into a 500.
	 */
	private String transformXml (String xmlString, String xslt) {
		String docReturn	= null;
		try {
			StringWriter docReturnWriter	= new StringWriter();
			TransformerFactory tFactory = TransformerFactory.newInstance();
			InputStream xslStream = ClassLoader.getSystemClassLoader().getResourceAsStream(xslt);
			Transformer transformer;
			try {
				transformer = tFactory.newTransformer(new StreamSource(xslStream));
			}
			finally {
				if (xslStream != null) {
					xslStream.close();
				}
			}
			
			transformer.transform (new StreamSource(new StringReader(xmlString == null ? getConfigXml() : xmlString)),new StreamResult(docReturnWriter));
			
			docReturn = docReturnWriter.toString();
			return docReturn;
		}
		catch (Exception e) {
			log.error(e);
		}	
		return docReturn;
	}
	
	/**
	 * Serializes through ManagerConfig.toXmlString, which refreshes the encoded host addresses
	 * first; errors are logged and give null.
	 */
	private String getConfigXml() {
		try {
			return config.toXmlString();
		}
		catch (Exception e) {
			log.error(e);
		}
	
		return null;
	}
}
