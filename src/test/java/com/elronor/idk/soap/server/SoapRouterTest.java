package com.elronor.idk.soap.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elronor.idk.soap.Constants;
import com.elronor.idk.soap.SOAPMappingRegistry;
import com.elronor.idk.soap.client.ClientSession;
import com.elronor.idk.soap.client.ClientStub;
import com.elronor.transport.http.HTTPServer;

import java.io.File;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.xml.DOMConfigurator;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.server.DeploymentDescriptor;
import org.apache.soap.server.ServiceManagerClient;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The IDK SOAP router of etc/soaprpc.xml, with the session factory and the loopback ping deployed
 * as the deployment script deploys services: a client opens a session with the Anonymous
 * authenticator of etc/idk.soapconfig.xml and calls the ping with its cookie; a call without one
 * is refused.
 */
public class SoapRouterTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void callsNeedTheCookieOfASession() throws Exception
	{
		// the settings of the install folder, with a session monitor that stops at once
		File config = folder.newFile("idk.soapconfig.xml");
		String settings = new String(Files.readAllBytes(new File("etc/idk.soapconfig.xml").toPath()), "UTF-8");
		Files.write(config.toPath(), settings.replaceAll("timeOutMonitorPeriod=\"\\d+\"", "timeOutMonitorPeriod=\"10\"").getBytes("UTF-8"));
		String settingsProperty = System.setProperty("idk.soapconfig", config.getPath());
		String noLogging = System.setProperty("idk.no.logging", "true");
		ServerSocket free = new ServerSocket(0);
		int port = free.getLocalPort();
		free.close();
		HTTPServer server = new HTTPServer("./etc/soaprpc.xml", port);
		server.getContexts()[0].setResourceBase(folder.getRoot().toURI().toString());	// where deployments are kept
		server.start();
		try {
			URL router = new URL("http://127.0.0.1:" + port + "/idk/servlet/rpcrouter");
			ServiceManagerClient deployer = new ServiceManagerClient(router);
			deployer.deploy(service(Constants.URI_CLIENT_SESSION_FACTORY, ClientSessionFactory.class, "createSession"));
			deployer.deploy(service(Constants.URI_LOOPBACK_TEST, LoopbackPing.class, "ping"));

			ClientSession session = ClientSession.createSession("Anonymous", router);
			Call ping = new Call();
			ping.setTargetObjectURI(Constants.URI_LOOPBACK_TEST);
			ping.setMethodName("ping");
			ping.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
			ping.setSOAPMappingRegistry(new SOAPMappingRegistry());
			ClientStub.validateCall(ping, session);
			Response answer = ping.invoke(router, "");
			assertEquals("IDK SOAP server is running.", answer.getReturnValue().getValue());

			// a service method that throws (an unknown authenticator) still frees the session to time out
			Call login = new Call();
			login.setTargetObjectURI(Constants.URI_CLIENT_SESSION_FACTORY);
			login.setMethodName("createSession");
			login.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
			login.setSOAPMappingRegistry(new SOAPMappingRegistry());
			Vector params = new Vector();
			params.addElement(new Parameter("authenticationType", String.class, "NoSuchAuthenticator", null));
			params.addElement(new Parameter("authenticationData", Map.class, new HashMap(), null));
			params.addElement(new Parameter("serverURL", URL.class, router, null));
			login.setParams(params);
			ClientStub.validateCall(login, session);
			assertTrue(login.invoke(router, "").generatedFault());
			assertFalse(ServerSession.locateSession(session.getCookie()).isTimeoutLocked());

			ping.setHeader(null);
			answer = ping.invoke(router, "");
			assertEquals(Constants.AUTHENTICATION_FAULT_CODE, answer.getFault().getFaultCode());
			String refusal = ClientStub.convertFault(answer.getFault()).getMessage();
			assertTrue(refusal, refusal.indexOf("did not contain a valid session cookie") != -1);
		} finally {
			server.stop();
			DOMConfigurator.configure(getClass().getClassLoader().getResource("log4j.xml"));	// the router shut log4j down
			restore("idk.soapconfig", settingsProperty);
			restore("idk.no.logging", noLogging);
		}
	}

	private static void restore(String property, String value)
	{
		if (value == null) System.clearProperty(property);
		else System.setProperty(property, value);
	}

	private static DeploymentDescriptor service(String id, Class serviceClass, String method)
	{
		DeploymentDescriptor dd = new DeploymentDescriptor();
		dd.setID(id);
		dd.setProviderType(DeploymentDescriptor.PROVIDER_USER_DEFINED);
		dd.setServiceClass(ServiceProvider.class.getName());
		dd.setProviderClass(serviceClass.getName());
		dd.setMethods(new String[] { method });
		dd.setDefaultSMRClass(SOAPMappingRegistry.class.getName());
		return dd;
	}
}
