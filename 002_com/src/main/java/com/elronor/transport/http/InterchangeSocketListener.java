/*
 * Jetty socket listener that remembers the server socket it creates and accepts connections
 * without letting exceptions escape. Each call to acceptSocket sets the accept timeout, applies
 * the server's maximum read time to the new socket and returns it. On failure it returns null.
 */
package com.elronor.transport.http;

import org.mortbay.http.SocketListener;
import org.mortbay.util.InetAddrPort;
import org.mortbay.util.ThreadedServer;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;

public class InterchangeSocketListener extends SocketListener
{
  private ServerSocket serverSocket = null;

  public InterchangeSocketListener() throws IOException
  { }
  /**
   * Constructor for InterchangeSocketListener.
   * @param address InetAddrPort
   */
  public InterchangeSocketListener(InetAddrPort address)
    throws IOException
  {
    super(address);
  }

  /**
   * Method newServerSocket
   * 
   * @param addr InetAddrPort
   * @param backlog int
   * @return ServerSocket
   * @throws IOException
   * 
   * @see ThreadedServer#newServerSocket(InetAddrPort, int)
   */
  protected ServerSocket newServerSocket(InetAddrPort addr, int backlog)
    throws IOException
  {
    serverSocket = super.newServerSocket(addr, backlog);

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
    Socket acceptSocket = null;

    try
    {
      // Set on each call so that accept returns when the timeout expires.
      server.setSoTimeout(acceptTimeout);
      acceptSocket = server.accept();

      // A negative maximum read time leaves the accepted socket's timeout unchanged.
      int maxReadTime = ((ThreadedServer) this).getMaxReadTimeMs();
      if (maxReadTime >= 0)
      {
        acceptSocket.setSoTimeout(maxReadTime);
      }
      return acceptSocket;
    }
    catch (SocketException e)
    {
      // A socket exception is dropped silently, a timeout is noted only at verbose level 99, and
      // any other I/O error is logged as a warning; all of them end in null.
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
}
