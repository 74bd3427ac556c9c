package com.elronor.transport.http;

import com.elronor.crossworks.util.ByteUtil;
import com.elronor.cybervan.util.DebugFlags;
import org.mortbay.http.HttpConnection;
import org.mortbay.http.SocketListener;
import org.mortbay.util.InetAddrPort;
import org.mortbay.util.ThreadedServer;

import talletix.Certificate2;
import talletix.SSL.SSLServerSocket;
import talletix.SSL.SSLSocket;
import talletix.SSL.SecurityParameters;
import talletix.SSL.SessionState;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Listener accepting SSL connections and tracking the SSL session of each peer.
 */
public class SslListener extends SocketListener
{
	private SecurityParameters params = null;
	private boolean allowAnonymousConnection = true;  // Allows anon connects if true.
  private SSLServerSocket serverSocket;
  
  private long gcSessionIDTime = 0;
  private Hashtable sessionIDs = new Hashtable(); 

  public SslListener()
    throws IOException
  {
		params = new SecurityParameters();
		if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL))
		{
			params.setDebug(true);
		}
  }
  /**
   * Constructor for SslListener.
   * @param address InetAddrPort
   */
	public SslListener(InetAddrPort address)	throws IOException
  {
		this(new SecurityParameters(), address);
	}
	public SslListener(SecurityParameters params, InetAddrPort address) throws IOException
  {
		super(address);
		this.params = params;
		if (params != null && DebugFlags.isEnabled(DebugFlags.DEBUG_SSL))
		{
			params.setDebug(true);
		}
	}
	public void setAnonymousConnectionAllowed(boolean allow) {
		allowAnonymousConnection = allow;
	}
	public boolean isAnonymousConnectionAllowed() {
		return allowAnonymousConnection;
	}

  /**
   * Method getDefaultScheme
   * 
   * @return String
   * 
   * @see HttpListener#getDefaultScheme()
   */
  public String getDefaultScheme()
  {
    return "https";
  }

  /**
   * Connections of this listener are SSL: the servlets' isSecure() answers true.
   *
   * @see HttpListener#isConfidential(HttpConnection)
   */
  public boolean isConfidential(HttpConnection connection)
  {
    return true;
  }

  /**
   * Method newServerSocket
   * 
   * @param address InetAddrPort
   * @param backlog int
   * @return ServerSocket
   * @throws IOException
   * 
   * @see ThreadedServer#newServerSocket(InetAddrPort, int)
   */
  protected ServerSocket newServerSocket(InetAddrPort address, int backlog)
    throws IOException
  {
    int port = address.getPort();
    serverSocket = new SSLServerSocket(port,params);
    return serverSocket;
  }

  /**
   * Method acceptSocket
   * 
   * @param server ServerSocket
   * @param acceptTimeout int
   * @return Socket
   * 
   * @see SocketListener#acceptSocket(ServerSocket, int)
   */
  protected Socket acceptSocket(ServerSocket server, int acceptTimeout)
  {
    SSLSocket acceptSocket = null;

    try
    {
      server.setSoTimeout(acceptTimeout);
      acceptSocket = (SSLSocket)server.accept();
      int maxReadTime = ((ThreadedServer) this).getMaxReadTimeMs();
      if (maxReadTime >= 0)
      {
        acceptSocket.setSoTimeout(maxReadTime);
      }
			
			talletix.SSL.Certificate2 cChain = acceptSocket.getPeerCertificate();
			if (cChain == null && ! allowAnonymousConnection)
      {
								
        // Close connection
        acceptSocket.close();
        return null;

      }

			saveSessionID(cChain, acceptSocket);
      
      // Purge aged sessions at most every five minutes
      if (gcSessionIDTime == 0 
          || (gcSessionIDTime + 300000L) < System.currentTimeMillis())
      {
        cleanupSessionIDs(acceptSocket);
        gcSessionIDTime = System.currentTimeMillis();
      }
			
      return acceptSocket;
    }
    catch (SocketException e)
    {
      org.mortbay.util.Code.ignore(e);
    }
    catch (InterruptedIOException e)
    {
      if (org.mortbay.util.Code.verbose(99))
      {
        org.mortbay.util.Code.ignore(e);
      }
    }
    catch (IOException e)
    {
      org.mortbay.util.Code.warning(e);
    }

    if (acceptSocket != null)
    {
      try
      {
        acceptSocket.close();
      }
      catch (IOException e)
      {
        org.mortbay.util.Code.ignore(e);
      }
    }
    return null;
  }

  /*
   *  Remembers the socket's session under a key for the peer (its first
   *  certificate, or its address when anonymous). A different session
   *  previously stored for the same peer is dropped from the session cache.
   */
  private void saveSessionID(talletix.SSL.Certificate2 cChain, SSLSocket socket)
  {
    String keyStr;
    SessionState session = null;
    Certificate2 cert = null;
    
    if (cChain != null) {
      cert = (Certificate2) cChain.certificates.elementAt(0);
      keyStr = ByteUtil.bytesToHex(cert.getFingerprint());
    }
    else 
    {
      keyStr = socket.getInetAddress().toString();  
    }
    
    if (sessionIDs.containsKey(keyStr))
    {
      session = (SessionState) sessionIDs.get(keyStr);
      if (! socket.getSession().sessionID.equals(session.sessionID))
      {
        Hashtable cache = socket.getConfig().getSessionCache();
        cache.remove(session.sessionID);
      }
      sessionIDs.remove(keyStr);
    }

    session = socket.getSession();
    session.timestamp = System.currentTimeMillis();
    sessionIDs.put(keyStr, session);    
  }

  /*
   *  Removes sessions not used for five minutes from the session cache
   *  and from the stored sessions.
   */
  private void cleanupSessionIDs(SSLSocket socket)
  {
    long currentTime = System.currentTimeMillis();
    Hashtable cache = socket.getConfig().getSessionCache();

    for (Enumeration sessions = sessionIDs.elements(); sessions.hasMoreElements();)
    {
      SessionState session = (SessionState) sessions.nextElement();

      if ((session.timestamp + 300000L) < currentTime)
      {
        cache.remove(session.sessionID);
        sessionIDs.values().remove(session);
      }
    }  
  }
  
}
