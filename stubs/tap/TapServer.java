package tap;

import com.elronor.crossworks.CrossworksContext;
import com.elronor.cybervan.helper.Toolbox;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;

import org.mortbay.http.HttpContext;
import org.mortbay.http.HttpServer;
import org.mortbay.http.JsseListener;
import org.mortbay.http.SocketListener;
import org.mortbay.jetty.servlet.ServletHandler;
import org.mortbay.jetty.servlet.ServletHolder;
import org.mortbay.util.InetAddrPort;

/**
 * Stand-in for the TAP server, the maker's community and profile management service that the
 * rapid deployment wizard (rdf.RdfStampLauncher) and the server's activator (pmapi) call. Not the
 * maker's code: written from those callers. It serves, with Apache SOAP and the product's own IDK
 * router, the session factory (urn:elronor.SessionFactory), urn:elronor.ProfileManagementAPI and
 * urn:elronor.CommunityManagementAPI at /servlet/rpcrouter on 127.0.0.1:PORT; organizations and
 * subscriptions are kept in memory.
 *
 * usage (in the install folder): TapServer PORT [KEYSTORE]
 * Without KEYSTORE it serves http://127.0.0.1:PORT/servlet/rpcrouter. With it, https on that port,
 * the URL that the callers build from a bare TAP host and port, with the key of KEYSTORE (JKS,
 * password "tapserver"), which the JDK's keytool makes when it is missing; clients trust it as
 * their trust store.
 */
public class TapServer
{
	public static final String PASSWORD = "tapserver";

	public static void main(String[] args) throws Exception
	{
		start(Integer.parseInt(args[0]), args.length > 1 ? args[1] : null);
		System.out.println("TAP server on port " + args[0]);
	}

	/** Starts the server on 127.0.0.1:port, with a keystore over https (made when missing). */
	public static HttpServer start(int port, final String keystore) throws Exception
	{
		if (keystore != null && !new File(keystore).exists())
		{
			// SHA1withRSA and a basic constraint that is not critical: what the toolkit's certificate
			// parser (the Crossworks provider, which the programs put first) checks a TLS peer with

			Process keytool = new ProcessBuilder(new String[] { System.getProperty("java.home") + File.separator + "bin"
				+ File.separator + "keytool", "-genkeypair", "-keyalg", "RSA", "-keysize", "2048", "-sigalg", "SHA1withRSA", "-alias", "tap",
				"-dname", "CN=localhost", "-ext", "bc=ca:true", "-validity", "3650", "-storetype", "JKS", "-keystore", keystore,
				"-storepass", PASSWORD, "-keypass", PASSWORD }).inheritIO().start();
			if (keytool.waitFor() != 0)
				throw new IllegalStateException("keytool could not make " + keystore);
		}
		// the IDK settings (etc/idk.soapconfig.xml) that the router's sessions and marshallers read, and
		// the product's JCE providers, with which the session factory checks a signed token
		Toolbox.initIdkProperties();
		CrossworksContext.getInstance().registerProviders();
		HttpServer server = new HttpServer();
		SocketListener listener = keystore == null ? new SocketListener() : new JsseListener() {
			protected SSLServerSocketFactory createFactory() throws Exception
			{
				KeyStore keys = KeyStore.getInstance("JKS");
				keys.load(new FileInputStream(keystore), PASSWORD.toCharArray());
				KeyManagerFactory managers = KeyManagerFactory.getInstance("SunX509");
				managers.init(keys, PASSWORD.toCharArray());
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(managers.getKeyManagers(), null, null);
				return context.getServerSocketFactory();
			}

			/** Takes every protocol that this JDK permits, the SSL 3.0 of the product's SOAP client too. */
			protected ServerSocket newServerSocket(InetAddrPort address, int backlog) throws IOException
			{
				SSLServerSocket socket = (SSLServerSocket) super.newServerSocket(address, backlog);
				socket.setEnabledProtocols(socket.getSupportedProtocols());
				return socket;
			}
		};
		listener.setHost("127.0.0.1");
		listener.setPort(port);
		server.addListener(listener);
		HttpContext context = server.getContext("/");
		ServletHandler servlets = new ServletHandler();
		ServletHolder router = servlets.addServlet("RPCRouter", "/servlet/rpcrouter/*",
			"com.elronor.idk.soap.server.RPCRouterServlet");
		router.setInitParameter("ConfigFile", ".." + File.separator + "stubs" + File.separator + "tap" + File.separator + "soap.xml");
		context.addHandler(servlets);
		server.start();
		return server;
	}
}
