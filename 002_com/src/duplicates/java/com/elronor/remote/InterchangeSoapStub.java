package com.elronor.remote;

import com.elronor.cybervan.util.DebugFlags;
import com.elronor.idk.soap.SOAPMappingRegistry;
import com.elronor.idk.soap.client.ClientStub;
import com.sun.net.ssl.HttpsURLConnection;
import com.sun.net.ssl.KeyManager;
import com.sun.net.ssl.KeyManagerFactory;
import com.sun.net.ssl.SSLContext;

import com.sun.net.ssl.internal.ssl.Provider;

import java.io.FileInputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyStore;
import java.security.Security;
import java.util.Vector;

import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Response;

/**
 * Creates a SOAP RPC stub. You just extend the stub and supply a service
 * URI via <CODE>getServiceUri()</CODE>.
 */
public abstract class InterchangeSoapStub extends ClientStub
{
	private URL serverUrl=null;
	private static boolean initialized=false;

	/**
	 * Creates a new SOAP stub using the host and port from the
	 * SOAP properties.
	 */
	public InterchangeSoapStub()
		{this(SoapProperties.instance().getHost(),
			SoapProperties.instance().getPort());}

	public InterchangeSoapStub(String host, int port)
		{
		if (!initialized) {
			Security.addProvider(new Provider());
			System.setProperty("java.protocol.handler.pkgs",
				"com.sun.net.ssl.internal.www.protocol");
			System.setProperty("https.cipherSuites","SSL_RSA_WITH_3DES_EDE_CBC_SHA");

			// Choose the key store
			KeyManager[] keyManagers=null;
			SoapProperties props = SoapProperties.instance();
			String keyStore=props.getKeyStore();
			if (keyStore!=null && keyStore.length()>0) {
	
				try {
					KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
					KeyStore ks = KeyStore.getInstance("JKS");
					String passphrase=props.getKeyStorePassword();
					FileInputStream in = new FileInputStream(keyStore);
					try {
						ks.load(in, passphrase.toCharArray());
					}
					finally {
						in.close();
					}
					kmf.init(ks, passphrase.toCharArray());
					keyManagers = kmf.getKeyManagers();
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Choose the trust store
			if (props.checkTrust()) {
				String trustStore=props.getTrustStore();
				if (trustStore!=null && trustStore.length()>0) {
					System.setProperty("javax.net.ssl.trustStore",trustStore);
					System.setProperty("javax.net.ssl.trustStorePassword",
						props.getTrustStorePassword());
				}
				try {
					SSLContext ctx=SSLContext.getInstance("TLS");
					ctx.init(keyManagers, null, null);
					HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				try {
					SSLContext ctx=SSLContext.getInstance("TLS");
					ctx.init(keyManagers, null, null);
					HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
				}
				catch (Exception e) {
					e.printStackTrace();
				}
			}
			initialized=true;
		}

		// Create the stub
		try {
			if (DebugFlags.isDebugEnabled(-1)) {
				System.out.println("Stub using: https://"+host+":"+port+
					"/soaprpc/servlet/rpcrouter/");
			}

			setAddress("https://"+host+":"+port+"/soaprpc/servlet/rpcrouter/");
		}
		catch (MalformedURLException e) {
			e.printStackTrace();
		}
		}

	protected void setAddress(String urlString) throws MalformedURLException {
		serverUrl=new URL(urlString);
	}

	protected URL getAddress() {return serverUrl;}

	/**
	 * Gets the URI for the remote SOAP service.
	 */
	protected abstract String getServiceUri();

	/**
	 * Invokes a SOAP service.
	 * @param methodName		The name of the method to call.
	 * @param argumentList		A Vector containing the arguments to pass to the receiver.
	 * @return An InterchangeSoapResponse object.
	 * @exception Exception A fault returned by the service is converted and rethrown.
	 */
	protected InterchangeSoapResponse invokeSoapCall(String methodName, Vector argumentList)
		throws Exception {
		if (DebugFlags.isDebugEnabled(-1)) {
			System.out.println("Calling SOAP Service "+getServiceUri()+" "+methodName);
		}

		Call call=new Call();
		call.setTargetObjectURI(getServiceUri());
		call.setMethodName(methodName);
		call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
		call.setSOAPMappingRegistry(new SOAPMappingRegistry());
		call.setParams(argumentList);
		Response resp=call.invoke(getAddress(),"");

		// If the service returned a fault, convert it to a local exception and throw it.
		if (resp.generatedFault()) {
			Throwable t=convertFault(resp.getFault());
			if (t != null) {
				t.fillInStackTrace();
				throw rethrow(t);
			}
		}

		return new InterchangeSoapResponse(resp);
	}

	public boolean ping() throws Exception
		{return invokeSoapCall("ping",new Vector()).booleanValue();}

	/**
	 * Throws any throwable without it having to be declared.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
		{throw (T)thrown;}
}
