package com.elronor.cybervan.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.elronor.businessprotocol.logging.config.Log4jConfigurator;
import com.elronor.businessprotocol.msh.MessageServiceHandlerFactory;
import com.elronor.crossworks.CrossworksProperties;
import com.elronor.cybervan.controller.McdDocumentLoader;
import com.elronor.cybervan.controller.businessprotocol.McdSettings;
import com.elronor.idk.soap.Configuration;
import com.elronor.packaging.DocumentFactory;
import com.elronor.transport.http.HTTPServer;

import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.servlet.Servlet;

import org.apache.log4j.Logger;
import org.mortbay.http.HttpContext;
import org.mortbay.jetty.servlet.ServletHandler;
import org.mortbay.jetty.servlet.ServletHolder;
import org.junit.Test;

/**
 * The install folder (the working directory of every program): the images named in the resources
 * and the settings files, each read by the class that reads it at start or in a job.
 */
public class InstallFolderTest
{
	@Test
	public void everyImageNamedInTheResourcesLoads()
	{
		ResourceBundle resources = Toolbox.getResourceBundle();
		Vector missing = new Vector();
		int images = 0;
		for (Enumeration keys = resources.getKeys(); keys.hasMoreElements();)
		{
			String key = (String) keys.nextElement();
			Object value = resources.getObject(key);
			if (!(value instanceof String) || !((String) value).toLowerCase().matches(".*\\.(gif|jpg|png)"))
				continue;
			images++;
			try
			{
				if (Toolbox.getImage((String) value).getIconWidth() <= 0)
					missing.addElement(key + "=" + value);
			}
			catch (NullPointerException e)
			{
				missing.addElement(key + "=" + value);
			}
		}
		assertTrue(images > 0);
		assertEquals(new Vector(), missing);
	}

	/** The servlet that the server built from the configuration maps to the path. */
	private static Class servletAt(HTTPServer server, String path) throws Exception
	{
		HttpContext[] contexts = server.getContexts();
		for (int i = 0; i < contexts.length; i++)
		{
			ServletHandler handler = (ServletHandler) contexts[i].getHandler(ServletHandler.class);
			Map.Entry entry = handler == null ? null : handler.getHolderEntry(path);
			if (entry != null)
				return Class.forName(((ServletHolder) entry.getValue()).getClassName());
		}
		return null;
	}

	@Test
	public void httpServersMapTheirServlets() throws Exception
	{
		HTTPServer exchange = new HTTPServer("./etc/exchange.xml", 0);
		assertEquals("com.elronor.transport.http.servlet.Exchange", servletAt(exchange, "/exchange/COMPANY").getName());
		assertTrue(Servlet.class.isAssignableFrom(servletAt(exchange, "/status.html")));
		assertTrue(Servlet.class.isAssignableFrom(servletAt(exchange, "/status/transactions.html")));
		assertEquals("com.elronor.transport.http.servlet.InterchangeApi", servletAt(new HTTPServer("./etc/api.xml", 0), "/document").getName());
		HTTPServer soap = new HTTPServer("./etc/soaprpc.xml", 0);
		assertEquals("com.elronor.idk.soap.server.RPCRouterServlet", servletAt(soap, "/soaprpc/servlet/rpcrouter").getName());
		assertEquals("com.elronor.idk.soap.server.RPCRouterServlet", servletAt(soap, "/idk/servlet/rpcrouter").getName());
	}

	@Test
	public void otherSettingsFilesReadWithTheirReaders() throws Exception
	{
		Properties db = DbConfig.loadProperties();
		assertNotNull(db.getProperty("db.Admin." + db.getProperty("db.Admin") + ".Url"));
		assertNotNull(db.getProperty("db.Logging." + db.getProperty("db.Logging") + ".Url"));

		// Toolbox points the IDK SOAP router at etc/idk.soapconfig.xml; its timeout is not the default.
		Toolbox.initIdkProperties();
		assertEquals(1800000, Configuration.getInstance().getSessionTimeout());

		// mcd/MCDHandlerConfig.xml: the ebXML 1.0 handler's properties are the server's ebXML settings.
		boolean serverMode = Toolbox.isServerMode();
		Toolbox.setServerMode(true);
		try
		{
			assertEquals("urn:interchange:services:Document", new McdSettings().getDefaultService());
			// mcd/msh_config.xml: every message service handler it names is built.
			assertNotNull(MessageServiceHandlerFactory.getInstance(McdDocumentLoader.getMshConfigPath(), new DocumentFactory(), true));
		}
		finally
		{
			Toolbox.setServerMode(serverMode);
		}

		Log4jConfigurator.getInstance().configure();
		assertTrue(Logger.getRootLogger().getAllAppenders().hasMoreElements());

		CrossworksProperties crossworks = new CrossworksProperties();
		crossworks.loadProperties();
		assertEquals("keys", crossworks.getKeyStoreDirectory().getPath());
	}
}
