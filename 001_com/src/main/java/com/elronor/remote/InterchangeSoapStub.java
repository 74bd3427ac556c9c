package com.elronor.remote;

import com.elronor.cybervan.util.DebugFlags;
import com.elronor.idk.soap.SOAPMappingRegistry;
import com.elronor.idk.soap.client.ClientStub;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.util.Vector;

import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Response;

/**
 * Base class for all Interchange API stubs.  Combines the IDK client stub
 * with Apache SOAP api calling.
 * 
 */
public abstract class InterchangeSoapStub extends ClientStub {
	private URL serverUrl = null;
	private static boolean initialized = false;

    /**
     * Creates a new instance of InterchangeSoapStub
     */
    public InterchangeSoapStub() {
		this(SoapProperties.instance().getHost(), SoapProperties.instance().getPort());
    }

    /**
     * Creates a new instance of InterchangeSoapStub
     * 
     * @param	server	host name to connect to
     * @param	port	port to use when connecting to host
     */
    public InterchangeSoapStub(String server, int port) {
    	super();
		initialize();
		
		try {
			if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL)) {
				System.out.println("Stub using: https://" + server + ":" +
					port + "/soaprpc/servlet/rpcrouter/");
			}

			this.setAddress("https://" + server + ":" + port + "/soaprpc/servlet/rpcrouter/");
		} catch (MalformedURLException exception) {
			exception.printStackTrace();
		}
	}

	/**
	 * does one time Initialization of stub.
	 * 
	 */
	public static synchronized void initialize() {
		if (initialized) {
			return;
		}

		System.setProperty("java.protocol.handler.pkgs", "com.sun.net.ssl.internal.www.protocol");
		System.setProperty("https.cipherSuites", "SSL_RSA_WITH_3DES_EDE_CBC_SHA");
		KeyManager[] mgr = null;

		SoapProperties props = SoapProperties.instance();
		String keystore = props.getKeyStore();
		if (keystore != null && keystore.length() > 0){			
			try {
				KeyManagerFactory kmFactory = KeyManagerFactory.getInstance("SunX509");
				KeyStore keyStore = KeyStore.getInstance("JKS");
				String pwd = props.getKeyStorePassword();

				try (FileInputStream in = new FileInputStream(keystore)) {
					keyStore.load(in, pwd.toCharArray());
				}
				kmFactory.init(keyStore, pwd.toCharArray());

				mgr = kmFactory.getKeyManagers();
			}
			catch (Exception exception) {
				exception.printStackTrace();
			}			
		}

		if (props.checkTrust()) {
			//Do this if the flag is set to check trust
			String truststore = props.getTrustStore();
			if (truststore != null && truststore.length() > 0){			
				System.setProperty("javax.net.ssl.trustStore", truststore);
				if (props.getTrustStorePassword() != null) {
					System.setProperty("javax.net.ssl.trustStorePassword", props.getTrustStorePassword());
				}
			}

			try {
				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(mgr, null, null);
				HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
			}
			catch (Exception exception) {
				exception.printStackTrace();
			}			
		}
		else {
			//Use the configured trust store, or the platform default when none is set
			try {
				TrustManager[] trustManagers = null;
				String truststore = props.getTrustStore();
				if (truststore != null && truststore.length() > 0) {
					KeyStore trustStore = KeyStore.getInstance("JKS");
					String trustPwd = props.getTrustStorePassword();
					try (FileInputStream in = new FileInputStream(truststore)) {
						trustStore.load(in, (trustPwd == null) ? null : trustPwd.toCharArray());
					}
					TrustManagerFactory tmFactory = TrustManagerFactory.getInstance("SunX509");
					tmFactory.init(trustStore);
					trustManagers = tmFactory.getTrustManagers();
				}
				SSLContext ctx = SSLContext.getInstance("TLS");
				ctx.init(mgr, trustManagers, null);
			    HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
			}
			catch (Exception exception) {
				exception.printStackTrace();
			}			
		}
		
		initialized = true;
	}

	/**
	 * sets the server address to connect to
	 * 
	 * @param address	server address
	 */
	protected void setAddress(String address) throws MalformedURLException {
		serverUrl = new URL(address);
	}

	/**
	 * gets the server address
	 * 
	 * @return	server address to connect to
	 */
	protected URL getAddress() {
		return serverUrl;
	}

	/**
	 * gets the Service URI for the client
	 * 
	 * @return	String representing service URI
	 */
	protected abstract String getServiceUri();

	/**
	 * synchronous API call support
	 *
	 * @param	methodName	The name of the method to call
	 * @param	params		The parameters to the method
	 * @return	An object containing the return value of the method.
	 * @exception Exception if the call fails or the service returns a fault
	 */
    protected InterchangeSoapResponse invokeSoapCall(String methodName, Vector params) throws Exception {
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL)) {
			System.out.println("Calling SOAP Service " + getServiceUri() + " " + methodName);
		}

		Call call = new Call();
		call.setTargetObjectURI(getServiceUri());
		call.setMethodName(methodName);
		call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
		call.setSOAPMappingRegistry(new SOAPMappingRegistry());
		call.setParams(params);
		InterchangeSoapResponse result = null;

		Response resp = call.invoke(getAddress(), "");

		if (resp.generatedFault())
		{
			Throwable thr = ClientStub.convertFault(resp.getFault());
			if (thr != null) {
				thr.fillInStackTrace();
				throw InterchangeSoapStub.<RuntimeException>rethrow(thr);
			}
		}
		result = new InterchangeSoapResponse(resp);

		return result;
	}

	/**
	 * Does a HttpSoapRouter ping test
	 *
	 * @return	<code>true</code>	if ping was successful
	 * @exception Exception if the ping call fails
	 */
	public boolean ping() throws Exception {
    	return invokeSoapCall("ping", new Vector()).booleanValue();
	}

	/**
	 * rethrows any throwable unchanged, whatever its checked type
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
	
}
