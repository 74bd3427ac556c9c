package com.elronor.transport.http;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.transport.UnableToConnectException;
import com.elronor.transport.UnableToDisconnectException;
import com.elronor.util.URLex;

import talletix.SSL.bc;
import talletix.SSL.bh;
import talletix.SSL.bi;
import talletix.SSL.u;
import talletix.SSL.z;
import talletix.n;
import talletix.o;

/**
 * Provides secured HTTPS Source.
 */
public class IndirectHTTPSClient extends IndirectHTTPClient
{
  private boolean httpsConnected;  
  private bc params = new bc();    

  protected int __nHTTPSPort;

  private z session = null;
  private bh secureSocket = null;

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
    u cChain;
    if (host != null) 
    {
      destinationHost = host;
  
      try  {
        if (session != null) {
          params.a(session);
          if (DebugFlags.isEnabled(16384))
          {
            params.a(true);
          }
        }
      
        if(firewallHost != null && firewallHost.length() > 0) {
          secureSocket = new bi(host, __nHTTPSPort,firewallHost, firewallPort, params, firewallAuthenticationMethod, firewallUserid, firewallPassword);
          if (firewallAuthenticationMethod == 1)
          {
            skeyIterationCount = ((bi)secureSocket).w();
          }
          bFirewallAuthenticated = true;
        }
        else {
          secureSocket = new bh(host, __nHTTPSPort,params);
        }
        if((cChain = secureSocket.p()) == null) {
          secureSocket.close();
          throw new UnableToConnectException( EventConstants.SOURCE_INDIRECT_HTTPS + " Client " + host + " (" + __nHTTPSPort + ")"+ ORMLib.getText("cyc_id_3_120"));
        }
        if(!validCertificate(cChain)) {
          secureSocket.close();
          throw new UnableToConnectException( EventConstants.SOURCE_INDIRECT_HTTPS + " Client " + host + " (" + __nHTTPSPort + ")"+ ORMLib.getText("cyc_id_3_119"));
        }
        httpsConnected = true;
        socket = secureSocket;
        session = ((bh)socket).r();
        setStreams();

      }
      catch(Exception e) 
      {
        Toolbox.printStackTraceIfDebugMode(e);
        throw new UnableToConnectException( EventConstants.SOURCE_INDIRECT_HTTPS + " Client " + host + " (" + __nHTTPSPort + ")"+ ORMLib.getText("cyc_id_3_121"), e);
      }
    }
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
    if(socket != null && socket instanceof bh && httpsConnected) 
    { 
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
    destinationPort = __nHTTPSPort;
  }
/**
 * Accepts the peer chain when the name read from its first certificate
 * matches the destination host.
 * @param chain talletix.SSL.u
 * @return boolean
 */
private boolean validCertificate(u chain)
{
    boolean ret = false;
    n tcert;
    
    if(chain != null && (tcert = (o)chain.a.elementAt(0)) != null) {
	tcert.e().b();
	String CN = tcert.e().b();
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
