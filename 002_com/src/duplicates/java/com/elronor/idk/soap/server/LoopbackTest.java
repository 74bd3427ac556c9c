/*
 * Command-line client that checks whether an IDK SOAP server can be reached. main picks the host,
 * and pingServer opens an anonymous session, sends a ping call with no parameters to the loopback
 * service, and prints either the returned text or the converted fault, followed by the elapsed
 * time. The host field is the only state the two methods share, so it must be set before
 * pingServer runs.
 */
package com.elronor.idk.soap.server;

import com.elronor.idk.soap.SOAPMappingRegistry;
import com.elronor.idk.soap.client.ClientSession;
import com.elronor.idk.soap.client.ClientStub;

import java.net.URL;
import java.util.Date;
import java.util.Map;

import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Response;

public class LoopbackTest extends ClientStub {

  public LoopbackTest() {
    super();
  }

  public static void main(String[] args) {
    LoopbackTest trigger = new LoopbackTest();
    if (args != null && args.length > 0) {
      // The first argument replaces the default host; it may be a bare host such as myhost:8080 or
      // a full URL.
      trigger.host = args[0];
    }
    trigger.pingServer();
  }
  
  private void pingServer() {
    // Gather some statistics.
    Date startTime = null;

    try {
      // Set it up.
      System.out.println("");
      System.out.println("########### Starting a loopback test.");
      startTime = new Date();
      
      //
      // Create a session.
      //
      System.out.println("Creating a session.");
      System.out.println("..authenticator : Anonymous");
      Map credentials = null;
      
      // Create a session.
      URL serverUrl;
      if (host.toLowerCase().startsWith("http")) {
        serverUrl = new URL(host);
      } else {
        serverUrl = new URL("http://" + host + "/idk/servlet/rpcrouter");
      }
      System.out.println("..IDK SOAP server URL : " + serverUrl.toString());
      
      //
      // Establish a session.
      //
      ClientSession session = ClientSession.createSession("Anonymous", serverUrl);
      System.out.println("..session cookie = " + session.getCookie());

      //
      // Invoke the loopback test service.
      //
      System.out.println("");
      System.out.println("Pinging the IDK SOAP server.");
      Call call = new Call();
      call.setTargetObjectURI("urn:elronor.LookbackPing");
      call.setMethodName("ping");
      call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
      
      SOAPMappingRegistry smr = new SOAPMappingRegistry();
      call.setSOAPMappingRegistry(smr);
      call.setParams(null);
      // The call is validated against the session before it is sent; the second argument to invoke
      // is the SOAPAction value.
      ClientStub.validateCall(call, session);
      Response resp = call.invoke(session.getServerURL(), "urn:elronor.LookbackPing#ping");
      if (resp.generatedFault()) {
        // The fault is converted back into a Throwable, and a null result prints nothing.
        Throwable exception = ClientStub.convertFault(resp.getFault());
        
        // Print the converted fault, if any.
        if (exception != null) {
          exception.fillInStackTrace();
          exception.printStackTrace();
        }
      } else {
        System.out.println("..Response : " + (String)resp.getReturnValue().getValue());
      }
    }
    catch (Exception exception) {
      System.out.println("!!! An error occurred !!!!");
      exception.printStackTrace();
    }
    finally {
      System.out.println("");
      // Elapsed milliseconds are divided by 1000, so 1250 ms prints 1.25 seconds; this line runs
      // even after an error.
      System.out.println("Total time : " + new Double(((double) ((new Date().getTime() - startTime.getTime()))) / 1000).toString() + " seconds");
      System.out.println("########### Loopback test complete.");
    }
  }
    
    
  public String ping() {
    return "IDK SOAP server is running.";
  }

  String host = "localhost";
}
