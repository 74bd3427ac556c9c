/*
 * Opens an SSL connection to a host, either directly or through an HTTPS proxy when a firewall
 * host is set, and hands it to the inherited HTTP client as its socket. The URL form of connect
 * parses the host, port and path, drops any current connection, sets the port and then calls the
 * host/path form. The session from each successful handshake is kept and offered for resumption on
 * the next connect. A peer is accepted only if its first certificate's subject name equals the
 * destination host, ignoring case.
 */
package com.elronor.transport.http;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.transport.UnableToConnectException;
import com.elronor.transport.UnableToDisconnectException;
import com.elronor.util.URLex;

import talletix.SSL.Certificate2;
import talletix.SSL.HttpsProxySocket;
import talletix.SSL.SSLSocket;
import talletix.SSL.SecurityParameters;
import talletix.SSL.SessionState;

/**
 * Provides secured HTTPS Source.
 */
public class IndirectHTTPSClient extends IndirectHTTPClient
{
  /**
   * Set only after the peer certificate passes both checks; connected() returns it and
   * disconnect() acts only while it is true.
   */
  private boolean httpsConnected;  
  private SecurityParameters params = new SecurityParameters();    

  protected int __nHTTPSPort;

  private SessionState session = null;
  private SSLSocket secureSocket = null;

  /**
   * 
   * @param urlStr java.lang.String
   * @exception com.elronor.transport.UnableToConnectException if the URL cannot be used or the connection fails.
   */
  public void connect(String urlStr) throws UnableToConnectException
  {
    try 
    {
      URLex url = new URLex(urlStr);
      String host = url.getHost();
      int port = url.getPort();
      String file = url.getFile();

      // Any exception from parsing or connecting is replaced by an UnableToConnectException
      // without a cause.
      disconnect();
      setPort(port);
      connect(host, file);
    } 
    catch (Exception e) {
      throw new UnableToConnectException();
    }
  }
  /**
 * @see IndirectHTTPClient#connect(java.lang.String, java.lang.String)
 */
  public void connect(String host, String path) throws UnableToConnectException
  {
    Certificate2 cChain;
    if (host != null) 
    {
      destinationHost = host;
      SSLSocket previousSocket = secureSocket;
  
      try  {
        // On the first connect there is no session yet, so the handshake starts fresh and SSL
        // debug output is not switched on here.
        if (session != null) {
          params.setResumeState(session);
          if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL))
          {
            params.setDebug(true);
          }
        }
      
        if(firewallHost != null && firewallHost.length() > 0) {
          secureSocket = new HttpsProxySocket(host, __nHTTPSPort,firewallHost, firewallPort, params, firewallAuthenticationMethod, firewallUserid, firewallPassword);
          // With authentication method 1 the proxy socket's skey sequence is copied into
          // skeyIterationCount.
          if (firewallAuthenticationMethod == 1)
          {
            skeyIterationCount = ((HttpsProxySocket)secureSocket).getSkeySequence();
          }
          bFirewallAuthenticated = true;
        }
        else {
          secureSocket = new SSLSocket(host, __nHTTPSPort,params);
        }
        // Both checks close the new socket and throw inside the try, so the catch below rewraps
        // the error with the generic message and keeps it as the cause.
        if((cChain = secureSocket.getPeerCertificate()) == null) {
          secureSocket.close();
          throw new UnableToConnectException( EventConstants.SOURCE_INDIRECT_HTTPS + " Client " + host + " (" + __nHTTPSPort + ")"+ ORMLib.getText("cyc_id_3_120"));
        }
        if(!validCertificate(cChain)) {
          secureSocket.close();
          throw new UnableToConnectException( EventConstants.SOURCE_INDIRECT_HTTPS + " Client " + host + " (" + __nHTTPSPort + ")"+ ORMLib.getText("cyc_id_3_119"));
        }
        httpsConnected = true;
        // The inherited socket is replaced only after validation, so a failed handshake leaves the
        // previous socket in place.
        socket = secureSocket;
        session = ((SSLSocket)socket).getSession();
        setStreams();

      }
      catch(Exception e) 
      {
        Toolbox.printStackTraceIfDebugMode(e);
        // Only a socket created by this call is closed; httpsConnected is cleared only when the
        // failure came after it became the inherited socket, for example in setStreams().
        if (secureSocket != null && secureSocket != previousSocket)
        {
          if (socket == secureSocket)
            httpsConnected = false;
          try
          {
            secureSocket.close();
          }
          catch (Exception closeError)
          {
            Toolbox.printStackTraceIfDebugMode(closeError);
          }
        }
        throw new UnableToConnectException( EventConstants.SOURCE_INDIRECT_HTTPS + " Client " + host + " (" + __nHTTPSPort + ")"+ ORMLib.getText("cyc_id_3_121"), e);
      }
    }
    // The alias is applied even when host is null and no connection was attempted.
    if(path != null) {
      setAlias(path);
    }
  }
  /**
   * Method disconnect
   * 
   * @throws com.elronor.transport.UnableToDisconnectException
   */
  public void disconnect() throws UnableToDisconnectException 
  { 
    if(socket != null && socket instanceof SSLSocket && httpsConnected) 
    { 
      // The flag is cleared before the parent disconnects, so connected() reports false even if
      // that disconnect fails.
      httpsConnected = false;
      try { super.disconnect(); }
      catch(NullPointerException e) {}
    }
  }
  /**
   * Method connected
   * 
   * @return boolean
   */
  public boolean connected() 
  { 
    return httpsConnected; 
  }
  
  /**
   * Method setPort
   * 
   * @param port int
   */
  public void setPort(int port) 
  { 
    __nHTTPSPort = port; 
    // Keeping destinationPort equal lets the inherited code see the same port.
    destinationPort = __nHTTPSPort;
  }
/**
 * Accepts the peer chain when the name read from its first certificate
 * matches the destination host.
 * @param chain talletix.SSL.Certificate2
 * @return boolean
 */
private boolean validCertificate(Certificate2 chain)
{
    boolean ret = false;
    talletix.Certificate2 tcert;
    
    // Only the first certificate is examined; a null chain or first entry gives false. For
    // example, host "server.example" matches a name of "SERVER.EXAMPLE".
    if(chain != null && (tcert = (talletix.Certificate2)chain.certificates.elementAt(0)) != null) {
	tcert.getSubjectName().getValue();
	String CN = tcert.getSubjectName().getValue();
	if (CN != null && (CN.equalsIgnoreCase(destinationHost) ))
		ret = true;
    }	
    return ret;
}

    /**
     * This method stops the client, clean up the Secure Socket
     */
	public void stop() 
	{
		super.stop();
		if (secureSocket != null) 
		{
			try 
			{
				secureSocket.close();
				// The field is reset only when close succeeds.
				secureSocket = null;
			}
			catch (Exception e) 
			{
				Toolbox.printStackTraceIfDebugMode(e);
			}
		}
	}
	
  public String getType()
  {
    return ControllerConstants.indirectHttpsSource;
  }

}
