package com.elronor.transport;

import com.elronor.crossworks.util.ByteUtil;
import com.elronor.cybervan.controller.ControllerState;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.util.VirtualData;

import talletix.Certificate2;
import talletix.SSL.SSLServerSocket;
import talletix.SSL.SSLSocket;
import talletix.SSL.SessionState;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 *  Starts a socket on the specified port waits for a client request and spawns
 *  a thread to handle that request.
 */
public final class SMTPListener extends Listener implements Runnable
{
  private ServerSocket __serverSocket = null;
  private int          __nPort;
  private VirtualData[] __encodedCerts = null;
  private VirtualData   __encodedKey = null;

  /**
   *  Sets global server variables.
   *
   *  @param  params                       Listener parameters.
   *  @param  encodedCerts                 SSL certificates, or null for a plain socket.
   *  @param  encodedKey                   SSL private key.
   *  @param  nPort                        Port to use for this server.
   *  @param  maxFileSize
   *  @param  requestTimeout
   *  @exception  Exception
   */
  public SMTPListener(Hashtable params, VirtualData[] encodedCerts, VirtualData encodedKey, int nPort, long maxFileSize, long requestTimeout) throws Exception
  {
    super(params, maxFileSize, requestTimeout);
    setThreadGroupName("SMTP Group " + this);    
    __encodedCerts = encodedCerts;
    __encodedKey = encodedKey;
    __nPort = nPort;
  }

  /**
   *  The main running loop for the SMTPListener thread.
   */
  public void run()
  {
    // Two tries to open the server socket, one second apart. If both fail, a message is printed
    // and run returns without accepting any connection. With certificates an SSLServerSocket is created after
    // initSSL; otherwise a plain ServerSocket is used.
    for(int nTries=0; nTries<2;++nTries)
    {
      try
      {
        if(__encodedCerts != null)
        {
          initSSL(__encodedCerts, __encodedKey);    
          __serverSocket = new SSLServerSocket(__nPort, __params);
        }
        else
        {
          __serverSocket = new ServerSocket(__nPort);
        }
        break;
      }
      catch(Exception e)
      {
        Toolbox.printStackTraceIfDebugMode(e,1);
        if(nTries == 0)
        {
          try{Thread.sleep(1000);}catch(InterruptedException exi){}
        }
        else
        {
          System.out.println("Verify that port " + __nPort + " is not in use and is available to your application");
          System.out.println(e.toString());
          if(ControllerState.getDebugLevel() == 0)
            e.printStackTrace();
          return;
        }
      }
    }

    /*
    * Waits for a client connection and spawns a thread to handle it.
    */
    while (!__shutDown)
    {
      try
      {
        // The 10 s accept timeout makes the loop recheck __shutDown at least every 10 s. The
        // InterruptedIOException from the timeout is ignored.
        __serverSocket.setSoTimeout(10 * 1000);
        Socket sClientSocket = __serverSocket.accept();
        __serverSocket.setSoTimeout(0);
        if (sClientSocket instanceof SSLSocket)
        {
          saveSessionID(null, (SSLSocket)sClientSocket);
          //session cache cleanup
          if(__gcSessionIDTime == 0 || (__gcSessionIDTime + (60000 * 5)) < System.currentTimeMillis())
          {
            cleanupSessionIDs((SSLSocket)sClientSocket);
            __gcSessionIDTime = System.currentTimeMillis();
          }
        }
        // Each client is handled on its own thread in __handlerGroup, with the document
        // directories as they are at accept time.
        new Thread(__handlerGroup, new SMTPRequestHandler(sClientSocket, getDocDirs(), getMaxFileSize(), getRequestTimeout())).start();
      }
      catch (InterruptedIOException e)
      {
      }
      catch (IOException e)
      {
        Toolbox.printStackTraceIfDebugMode(e);
      }
    }

   // After shutdown, waits for the handler threads found here to finish before run returns.
   Thread[] threads = new Thread[__handlerGroup.activeCount()];
   int nCount = __handlerGroup.enumerate(threads);
   for(int i=0; i<nCount; ++i)
   {
     try
     {
       // wait for any active connections to finish
       if(threads[i].isAlive())
         threads[i].join();
     }
     catch(InterruptedException e)
     {
       Toolbox.printStackTraceIfDebugMode(e);
     }
   }
  }

  /**
   *  Stops the listener and closes the server socket.
   */
  public void stop()
  {
    // Closing the socket ends a blocked accept with an IOException instead of waiting for the 10 s
    // timeout.
    super.stop();
    try
    {
      if(__serverSocket != null)
      {
        __serverSocket.close();
      }
    }
    catch (Exception e)
    {
      Toolbox.printStackTraceIfDebugMode(e);
    }
  }
  /**
   * Here sslClientInfo is always null, so sessions are keyed by the client address. When the
   * cached session for a key differs from the socket's, the old one is removed from
   * sslSocket.getConfig().getSessionCache(). The entry is then replaced and stamped with the current time.
   */
  private void saveSessionID(talletix.SSL.Certificate2 sslClientInfo, SSLSocket sslSocket)
  {
    Certificate2 nSrvr;
    String sKey = null;
    if(sslClientInfo != null)
    {
      nSrvr = (Certificate2)sslClientInfo.certificates.elementAt(0);

      //create a key that identifies the correct sessionID
      sKey = ByteUtil.bytesToHex(nSrvr.getFingerprint());
    }
    else
    {
      //key the session by the client address
      sKey = sslSocket.getInetAddress().toString();
    }

    //already have a session for this key
    if(__sessionIDs.containsKey(sKey))
    {
      SessionState hashedSession = (SessionState)__sessionIDs.get(sKey);
      //session has changed since we last looked...
      if(!sslSocket.getSession().sessionID.equals(hashedSession.sessionID))
        sslSocket.getConfig().getSessionCache().remove(hashedSession.sessionID);
      __sessionIDs.remove(sKey);
    }

    //cache sessionID and a timestamp
    SessionState session = sslSocket.getSession();
    session.timestamp = System.currentTimeMillis();
    __sessionIDs.put(sKey, session);
  }

  /**
   * Removes entries stamped more than 5 minutes ago from both __sessionIDs and the table from
   * sslSocket.getConfig().getSessionCache().
   */
  private void cleanupSessionIDs(SSLSocket sslSocket)
  {
    long testTime = System.currentTimeMillis();
    SessionState session;
    Hashtable sessionCache = sslSocket.getConfig().getSessionCache();

    //time out the cache
    Enumeration e = __sessionIDs.keys();
    while(e.hasMoreElements())
    {
      Object sKey = e.nextElement();
      session = (SessionState)__sessionIDs.get(sKey);
      //5min cache
      if((session.timestamp + (60000 * 5)) < testTime)
      {
        sessionCache.remove(session.sessionID);
        __sessionIDs.remove(sKey);
      }
    }
  }
}
