/*
 * Accepts one incoming SSL data connection on a system-chosen port and hands it to a caller that
 * validates the peer. run, on its own thread, fills __socket. waitForConnection polls that field,
 * takes ownership by clearing it, runs the handshake, and checks the peer certificate's common
 * name against host.
 */
package com.elronor.transport;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;

import talletix.SSL.Certificate2;
import talletix.SSL.SSLServerSocket;
import talletix.SSL.SSLSocket;
import talletix.SSL.SecurityParameters;
import talletix.SSL.SessionState;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.Socket;

public class SSLDataPortServer extends DataPortServerBase
{
  private SSLSocket __socket;
  private SessionState dataSession = new SessionState();
  private String host;

  public SSLDataPortServer(String host)
  {
    this.host = host;
  }

  public void run()
  {
    __bRunning = true;
    try
    {
      while (__bRunning)
        try
        {
          // A new server socket is made only when the previous one was closed, so the
          // advertised port keeps listening across accept timeouts.
          if (__serversocket == null || __serversocket.isClosed()) {
          SecurityParameters sslParams = new SecurityParameters();

          if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL)) {
            sslParams.setDebug(true);
          }

          if (dataSession != null);
          // Port 0 lets the system pick a free port, with a backlog of one.
          __serversocket = new SSLServerSocket(0, 1, sslParams);

          // A 30 s accept timeout surfaces as InterruptedIOException, which the inner catch
          // absorbs so __bRunning is rechecked.
          __serversocket.setSoTimeout(30000);
          }

          SSLServerSocket ds2 = (SSLServerSocket)__serversocket;
          __socket = ((SSLSocket)ds2.acceptConnection());
          __serversocket.close();
        }
        catch (InterruptedIOException ignored)
        {
          // accept timed out; try again while still running
        }
    }
    catch (IOException e)
    {
      Toolbox.printStackTraceIfDebugMode(e);
    }
    try
    {
      __serversocket.close();
    }
    catch (Exception e)
    {
      Toolbox.printStackTraceIfDebugMode(e);
    }
    __bRunning = false;
  }

  public Socket waitForConnection(int timeOutVal)
    throws IOException
  {
    long startTime = System.currentTimeMillis();
    long waitEndTime = startTime;

    SSLSocket s = null;
    // Busy-waits with yield until timeOutVal ms pass; a timeOutVal of 0 or less skips the loop and
    // returns null.
    while (waitEndTime < startTime + timeOutVal)
    {
      if (__socket != null)
      {
        s = __socket;
        __socket = null;
        break;
      }

      waitEndTime = System.currentTimeMillis();
      Thread.yield();
    }

    if (s != null)
    {
      // The handshake runs on the caller's thread, not on the thread executing run.
      s.performAcceptHandshake(true);
      Certificate2 peer = null;

      if ((peer = s.getPeerCertificate()) != null)
      {
        // Accepted only when the first certificate's subject common name equals host, ignoring
        // case; the session is then kept in dataSession.
        if (SSLUtil.validCertificate(peer, this.host))
        {
          this.dataSession = s.getSession();
          return s;
        }
        s.close();
        throw new IOException(ORMLib.getText("cyc_id_3_119"));
      }

      s.close();
      throw new IOException(ORMLib.getText("cyc_id_3_120"));
    }

    return null;
  }
}
