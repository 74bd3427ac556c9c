package com.elronor.idk.soap.server;

import com.elronor.idk.soap.SOAPMappingRegistry;
import com.elronor.idk.soap.client.ClientSession;
import com.elronor.idk.soap.client.ClientStub;

import java.net.URL;
import java.util.Date;

import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Response;

/**
 * Acts as the client that runs the test, and its ping method gives the server a fixed reply.
 */
public class LoopbackTest extends ClientStub {
						
	String host = "localhost";
	
	/**
	 * Constructor.
	*/	
	public LoopbackTest() {
		
		super();
	}
	
	/**
	 * Runs the loopback test against the host (or full server URL) given
	 * as the first command line argument, or against localhost.
	 * @param cargs Command line arguments.
	 */
	public static void main( String[] cargs ) {
		
		LoopbackTest pingitself = new LoopbackTest();

		if( cargs != null && cargs.length > 0 )
			pingitself.host = cargs[0];
			
		pingitself.pingServer();
	}
	
	/**
	 * Creates an anonymous session, pings the IDK SOAP server and prints
	 * the response and the total time taken.
	 */
	private void pingServer() {
		
		Date startTime = null;
		ClientSession session;
		
		try {
			
			System.out.println("");
			System.out.println("########### Starting a loopback test.");
			
			startTime = new Date();
			
			//
			// create a session
			//
			System.out.println("Creating a session.");
			System.out.println("..authenticator : Anonymous");
			
			URL serverURL = null;
			
			if( host.toLowerCase().startsWith("http") )
				serverURL = new URL( host );
			else
			 	serverURL = new URL( "http://" + host + "/idk/servlet/rpcrouter");
			
			System.out.println("..IDK SOAP server URL : " + serverURL.toString());
			
			session = ClientSession.createSession( "Anonymous", serverURL );
			System.out.println("..session cookie = " + session.getCookie());
					
			//
			// ping the server
			//
			System.out.println("");
			System.out.println("Pinging the IDK SOAP server.");
			
			Call call = new Call();		
			call.setTargetObjectURI("urn:elronor.LookbackPing");
			call.setMethodName("ping");
			call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");			
			// A new registry reads the configuration, so custom marshallers also apply to this
			// call.
			call.setSOAPMappingRegistry( new SOAPMappingRegistry());
			
			call.setParams(null);
			
			ClientStub.validateCall( call, session );
			
			// The second argument is sent as the SOAPAction value.
			Response resp = call.invoke( session.getServerURL(), "urn:elronor.LookbackPing#ping");
			if( resp.generatedFault() ) {
				
				Throwable idkexcp = ClientStub.convertFault(resp.getFault());
				if( idkexcp != null ) {
					
					// Records the current stack, so the printed trace points at this call rather
					// than where the converted exception was built.
					idkexcp.fillInStackTrace();
					idkexcp.printStackTrace();
				}
			} else 
				System.out.println("..Response : " + (String)resp.getReturnValue().getValue());
			
		} catch (Exception excp) {
						
			System.out.println( "!!! An error occurred !!!!");
			excp.printStackTrace();
			
		} finally {
			
			System.out.println("");
			// startTime is set near the top of the try, so the time covers session creation and
			// the call, whether they succeed or fail.
			System.out.println("Total time : " + 
				(new Double((new Date().getTime() - startTime.getTime())/1000.0)).toString() + " seconds");
		
			System.out.println("########### Loopback test complete.");
		}
	}
	
	/**
	 * Returns a message saying that the server is running.
	 * @return Running message.
	 */
	public String ping() {
		
		return "IDK SOAP server is running.";
	}
}
