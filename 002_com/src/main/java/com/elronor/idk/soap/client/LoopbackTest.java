package com.elronor.idk.soap.client;

import com.elronor.idk.soap.Constants;
import com.elronor.idk.soap.SOAPMappingRegistry;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import java.net.URL;
import java.security.Security;
import java.util.Date;

import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Response;

/**
 * Loopback ping test against an IDK SOAP server.
 *
 */
public class LoopbackTest
  extends ClientStub
{
  /**
   * Either a bare host, optionally with a port, which is expanded to the default rpcrouter path,
   * or a full URL starting with http or https, which is used as given.
   */
  String host = "localhost";

  /**
   * Runs the loopback test.
   *
   * @param args command line arguments (optional host or server URL).
   */
  public static void main (String[] args)
  {
    // Create the main program.
    LoopbackTest lpb = new LoopbackTest();
    // Set the host information.
    if (args != null && args.length > 0)
    {
      // Only the first argument is read; any others are ignored.
      lpb.host = args[0];
    }
    // Start the ping test using the given parameters.
    lpb.pingServer();
  }

  private void pingServer ()
  {
    Date start = null;
    try
    {
      System.out.println ("");
      System.out.println ("########### Starting a loopback test.");
      start = new Date();
      // Start login.
      System.out.println ("Creating a session.");
      // Create a session for all future communication using the anonymous
      // authenticator.
      System.out.println ("..authenticator : Anonymous");
      URL theURL = null;
      // If the host is given as a full URL, use it as is.
      if (host.toLowerCase().startsWith ("http"))
      {
        // Tested inside the http branch because "https" also starts with "http".
        if (host.toLowerCase().startsWith ("https"))
        {
          // Configure the SSL protocols (the server certificate and host name
          // are checked against the platform's default trust store and
          // host name verification).
          // Lets java.net.URL open https URLs through the JSSE handler. It must be set before the
          // URL below is constructed.
          System.setProperty ("java.protocol.handler.pkgs",
                              "com.sun.net.ssl.internal.www.protocol");
          SSLContext ctx = SSLContext.getInstance ("TLS");
          // Null key managers, trust managers and random source select the defaults, so no client
          // certificate is presented.
          ctx.init (null, null, null);
          HttpsURLConnection.setDefaultSSLSocketFactory (ctx.getSocketFactory());
        }
        theURL = new URL (this.host);
      }
      else
      {
        theURL = new URL ("http://" + this.host
                          + "/idk/servlet/rpcrouter");
      }
      System.out.println ("..IDK SOAP server URL : " + theURL.toString());
      ClientSession
          sessionCookie = ClientSession
              .createSession ("Anonymous", theURL);
      System.out.println ("..session cookie = "
                            + sessionCookie.getCookie());
      System.out.println ("");
      System.out.println ("Pinging the IDK SOAP server.");
      // Create the remote call object.
      Call loopbackCall = new Call();
      // Set the URN to be used by the service. This corresponds to the loopback
      // ping service key.
      loopbackCall.setTargetObjectURI (Constants.URI_LOOPBACK_TEST);
      loopbackCall.setMethodName ("ping");
      // We always use SOAP encodings.
      loopbackCall.setEncodingStyleURI ("http://schemas.xmlsoap.org/soap/encoding/");
      loopbackCall.setSOAPMappingRegistry (new SOAPMappingRegistry());
      loopbackCall.setParams (null);
      // Validates the SOAP call.
      ClientStub.validateCall (loopbackCall, sessionCookie);
      // The SOAPAction value is the target URI followed by "#ping".
      Response resp = loopbackCall.invoke (theURL,
                                           Constants.URI_LOOPBACK_TEST + "#ping");
      if (resp.generatedFault())
      {
        Fault fault = resp.getFault();
        Throwable exception = ClientStub.convertFault (fault);
        if (exception != null)
        {
          exception.fillInStackTrace();
          exception.printStackTrace();
        }
      }
      else
      {
        // Extract the result from the RPC call
        System.out.println ("..Response : " +
            (String)resp.getReturnValue().getValue());
      }
    }
    catch (SOAPException ex)
    {
      // Print the target and root causes of the SOAP failure.
      System.out.println ("!!! An error occurred !!!!");
      if (ex.getTargetException() != null)
      {
        ex.getTargetException().printStackTrace();
      }
      ex.getRootException().printStackTrace();
    }
    catch (Exception e)
    {
      System.out.println ("!!! An error occurred !!!!");
      e.printStackTrace();
    }
    finally
    {
      // Display information about the execution of the test.
      System.out.println ("");
      // Elapsed milliseconds divided by 1000; for example 1530 ms prints "1.53 seconds".
      System.out.println ("Total time : "
                            + (new Double (((double)((new Date()).getTime()
                                              - start.getTime()) / 1000.0))
                                  .toString())
                            + " seconds");
      System.out.println ("########### Loopback test complete.");
    }
  }
}
