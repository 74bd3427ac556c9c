package com.elronor.transport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Base64;
import java.util.Vector;

import org.junit.Test;

import talletix.SSL.HttpsProxySocket;

/**
 * A proxy that challenges with S/Key (RFC 2289) gets the one-time password of the challenge's
 * count and seed in the next request of the HTTPS client's tunnel.
 */
public class SKeyTest
{
	@Test
	public void proxyChallengeIsAnsweredWithTheOneTimePassword() throws Exception
	{
		final ServerSocket proxy = new ServerSocket(0, 2, InetAddress.getByName("127.0.0.1"));
		final String[] replies = {
			"HTTP/1.0 407 Proxy Authentication Required\r\nProxy-Authenticate: otp-md5 99 TeSt\r\n\r\n",
			"HTTP/1.0 403 Forbidden\r\n\r\n" };
		final Vector requests = new Vector();
		Thread t = new Thread() {
			public void run() {
				try {
					for (int i = 0; i < replies.length; i++) {
						Socket s = proxy.accept();
						BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
						String request = "";
						for (String line; (line = in.readLine()) != null && line.length() > 0; ) request += line + "\n";
						requests.add(request);
						s.getOutputStream().write(replies[i].getBytes());
						s.close();
					}
				} catch (Exception e) {
					requests.add(e.toString());
				}
			}
		};
		t.start();
		try {
			new HttpsProxySocket("partner.example", 443, "127.0.0.1", proxy.getLocalPort(), new talletix.SSL.SecurityParameters(),
				1, "gateway", "This is a test.");
			fail();
		} catch (UnableToAuthenticateException refused) {
			assertTrue(refused.toString().indexOf("returned: 403") != -1);
		} finally {
			t.join(5000);
			proxy.close();
		}
		assertEquals(2, requests.size());
		String answer = "Proxy-Authorization: Basic "
			+ Base64.getEncoder().encodeToString("gateway:50FE1962C4965880".getBytes());
		assertTrue((String) requests.get(1), ((String) requests.get(1)).indexOf(answer) != -1);
	}
}
