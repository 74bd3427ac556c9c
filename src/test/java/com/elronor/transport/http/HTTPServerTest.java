package com.elronor.transport.http;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.transport.UnableToReceiveException;

import java.net.ServerSocket;

import org.junit.Test;

/**
 * The server's HTTP server, configured from etc/exchange.xml, answers the product's HTTP client:
 * the status page only with the user that the server sets for it.
 */
public class HTTPServerTest
{
	@Test
	public void statusPageAnswersOnlyItsUser() throws Exception
	{
		new DBConnect(DBConnect.DB_INTERCHANGE, true);	// the status page reads the server's settings
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		HTTPServer server = new HTTPServer(HTTPServer.DEFAULT_CONFIG, port);
		server.addUserRealm("/status.html", "monitor", "secret");
		server.start();
		try {
			String status = "http://127.0.0.1:" + port + "/status.html";
			IndirectHTTPClient client = new IndirectHTTPClient();
			client.connect(status);
			try {
				client.receive(false, 1);
				fail();
			} catch (UnableToReceiveException e) {
				assertTrue(e.toString(), e.toString().endsWith("Response:401"));
			}
			client.setPassword("guess");
			client.setUser("monitor");
			client.connect(status);
			try {
				client.receive(false, 1);
				fail();
			} catch (UnableToReceiveException e) {
				assertTrue(e.toString(), e.toString().endsWith("Response:401"));
			}
			client.setPassword("secret");
			client.connect(status);
			assertTrue(client.receive(false, 1).isEmpty());		// 200, and no files listed

			client.connect("http://127.0.0.1:" + port + "/images/small_company_logo.jpg");	// the second context
			assertTrue(client.receive(false, 1).isEmpty());
		} finally {
			server.stop();
		}
	}
}
