package com.elronor.transport.http;

import com.elronor.crossworks.util.ByteUtil;
import com.elronor.cybervan.util.DebugFlags;
import org.mortbay.http.SocketListener;
import org.mortbay.util.InetAddrPort;
import org.mortbay.util.ThreadedServer;

import talletix.SSL.bc;
import talletix.SSL.bg;
import talletix.SSL.bh;
import talletix.SSL.u;
import talletix.SSL.z;
import talletix.o;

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
	private bc params = null;
	private boolean allowAnonymousConnection = true;  // Allows anon connects if true.
  private bg serverSocket;
  
  private long gcSessionIDTime = 0;
  private Hashtable sessionIDs = new Hashtable(); 

  public SslListener()
    throws IOException
  {
		params = new bc();
		if (DebugFlags.isEnabled(16384))
		{
			params.a(true);
		}
  }
  /**
   * Constructor for SslListener.
   * @param address InetAddrPort
   */
	public SslListener(InetAddrPort address)	throws IOException
  {
		this(new bc(), address);
	}
	public SslListener(bc params, InetAddrPort address) throws IOException
  {
		super(address);
		this.params = params;
		if (params != null && DebugFlags.isEnabled(16384))
		{
			params.a(true);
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
    serverSocket = new bg(port,params);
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
    bh acceptSocket = null;

    try
    {
      server.setSoTimeout(acceptTimeout);
      acceptSocket = (bh)server.accept();
      int maxReadTime = ((ThreadedServer) this).getMaxReadTimeMs();
      if (maxReadTime >= 0)
      {
        acceptSocket.setSoTimeout(maxReadTime);
      }
			
			u cChain = acceptSocket.q();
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

    return null;
  }

  /*
   *  Remembers the socket's session under a key for the peer (its first
   *  certificate, or its address when anonymous). A different session
   *  previously stored for the same peer is dropped from the session cache.
   */
  private void saveSessionID(u cChain, bh socket)
  {
    String keyStr;
    z session = null;
    o cert = null;
    
    if (cChain != null) {
      cert = (o) cChain.a.elementAt(0);
      keyStr = ByteUtil.bytesToHex(cert.j());
    }
    else 
    {
      keyStr = socket.getInetAddress().toString();  
    }
    
    if (sessionIDs.containsKey(keyStr))
    {
      session = (z) sessionIDs.get(keyStr);
      if (! socket.r().a.equals(session.a))
      {
        Hashtable cache = socket.s().m();
        cache.remove(session.a);
      }
      sessionIDs.remove(keyStr);
    }

    session = socket.r();
    session.e = System.currentTimeMillis();
    sessionIDs.put(keyStr, session);    
  }

  /*
   *  Removes sessions not used for five minutes from the session cache
   *  and from the stored sessions.
   */
  private void cleanupSessionIDs(bh socket)
  {
    long currentTime = System.currentTimeMillis();
    Hashtable cache = socket.s().m();

    for (Enumeration sessions = sessionIDs.elements(); sessions.hasMoreElements();)
    {
      z session = (z) sessions.nextElement();

      if ((session.e + 300000L) < currentTime)
      {
        cache.remove(session.a);
        sessionIDs.values().remove(session);
      }
    }  
  }
  
}
