/*
 * Opens client SSL connections that verify the server by certificate fingerprint and can present a
 * per-host client certificate. Static maps filled by addCertInfo supply the certificate and key
 * that init loads into params. connect then builds the SSLSocket from those params, and close
 * saves the session so the next connect on this object resumes it. The fingerprint list is static
 * and shared by all instances.
 */
package com.elronor.transport;

import com.elronor.I18n.ORMLib;
import com.elronor.I18n.ORMStrUtil;
import com.elronor.I18n.ORMUtil;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.provider.RSAPrivateKey;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.util.VirtualData;

import talletix.Certificate2;
import talletix.KeyLoadException;
import talletix.RsaPrivateKey;
import talletix.SSL.SSLSocket;
import talletix.SSL.SecurityParameters;
import talletix.SSL.SessionState;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.util.Hashtable;
import java.util.Vector;

public class SecureClient
{
  protected static byte[][] serverFingerPrints = null;
  protected boolean bAnonymous = false;

  protected SecurityParameters params = null;
  protected SessionState session = null;
  protected SSLSocket secureSocket = null;

  /**
   * Applied only when init finds both a certificate and a key for the host.
   */
  protected short[] ciphers = { 10 };

  /**
   * Both maps are keyed by SSL host name; init uses the cert and key only when both entries exist
   * for its host.
   */
  protected static Hashtable __htEncodedCerts = new Hashtable();
  protected static Hashtable __htEncodedKeys = new Hashtable();

  /**
   * A value of -1 keeps init from setting a timeout on params.
   */
  protected int socketTimeout = 0;

  protected void init(String host)
    throws IOException, KeyLoadException
  {
    // params is built once per object and reused, so a later init for a host with no cert entry
    // keeps settings such as the peer certificate from an earlier init.
    if (this.params == null)
    {
      this.params = new SecurityParameters();
      if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL)) {
        this.params.setDebug(true);
      }

    }

    talletix.SSL.Certificate2 cChain = new talletix.SSL.Certificate2();
    cChain.certificates = new Vector();

    byte[] encodedCert = (byte[])__htEncodedCerts.get(host);
    VirtualData encodedKey = (VirtualData)__htEncodedKeys.get(host);
    if ((encodedCert != null) && (encodedKey != null))
    {
      this.params.setCipherSuites(this.ciphers);

      ByteArrayInputStream bais = new ByteArrayInputStream(encodedCert);
      Certificate2 cert = new Certificate2(bais);
      cChain.certificates.addElement(cert);

      ByteArrayOutputStream bo = new ByteArrayOutputStream(40960);
      encodedKey.writeTo(bo);
      bo.flush();
      byte[] encodeKey = bo.toByteArray();
      cChain.privateKey = new RsaPrivateKey(encodeKey);
      bo.close();
      this.params.setPeerCertificate(cChain);

      if (this.socketTimeout != -1) {
        this.params.setTimeout(this.socketTimeout);
      }
    }

  }

  protected Socket connect(String host, int port) throws UnableToConnectException
  {
    Socket socket = null;
    // Resumes the session saved by close; params must already exist here, so init has to run
    // first.
    if (this.session != null)
      this.params.setResumeState(this.session);
    try
    {
      this.secureSocket = new SSLSocket(host, port, this.params);
      // Anonymous mode skips the server certificate check and returns the socket as is.
      if (!this.bAnonymous)
      {
        talletix.SSL.Certificate2 peer = null;

        if ((peer = this.secureSocket.getPeerCertificate()) != null)
        {
          if (validCertificate(peer))
          {
            socket = this.secureSocket;
            return socket;
          }

          // Message cyc_id_2a_1 reports a certificate with no matching fingerprint; cyc_id_2a_2
          // below reports a server that sent no certificate.
          this.secureSocket.close();
          throw new UnableToConnectException(
            ORMStrUtil.formatMessage(
            ORMLib.getText("cyc_id_2a_1"), 
            ORMUtil.getLocale(), host));
        }
        this.secureSocket.close();
        throw new UnableToConnectException(
          ORMStrUtil.formatMessage(
          ORMLib.getText("cyc_id_2a_2"), 
          ORMUtil.getLocale(), host));
      }
      return this.secureSocket;
    }
    catch (IOException e)
    {
      Toolbox.printStackTraceIfDebugMode(e);
      // I/O failures during socket setup are reported as UnableToConnectException carrying the
      // original exception text.
      throw new UnableToConnectException(e.toString());
    }
  }

  public void close()
  {
    if (this.secureSocket != null)
    {
      // Keeps the session for resumption by the next connect and drops the socket reference.
      this.session = this.secureSocket.getSession();
      this.secureSocket = null;
    }
  }

  public static synchronized void addCertInfo(byte[] certificate, VirtualData privateKey, String sslHostName) {
    // A null argument leaves any existing entry for that host untouched.
    if (certificate != null) {
      __htEncodedCerts.put(sslHostName, certificate);
    }
    if (privateKey != null)
      try
      {
        // The whole key is read from position 0, parsed as RSA and stored re-encoded.
        byte[] vbK = new byte[privateKey.length()];
        privateKey.setReadPosMarker(0);
        privateKey.read(vbK);
        RSAPrivateKey key = new RSAPrivateKey(vbK);
        __htEncodedKeys.put(sslHostName, new VirtualData(key.encode()));
      } catch (Asn1Exception e) {
        Toolbox.printStackTraceIfDebugMode(e);

        // keep the key data as given when it cannot be parsed
        __htEncodedKeys.put(sslHostName, privateKey);
      }
  }

  public void setAnonymousConnect(boolean anonymous)
  {
    this.bAnonymous = anonymous;
  }

  // Without configured fingerprints any server certificate is accepted.
  protected boolean validCertificate(talletix.SSL.Certificate2 cChain)
  {
    Certificate2 cert = null;
    if ((cChain != null) && (
      (cert = (Certificate2)cChain.certificates.elementAt(0)) != null))
    {
      byte[] fingerPrint = cert.getFingerprint();
      if (serverFingerPrints == null)
      {
        return true;
      }

      for (int index = 0; index < serverFingerPrints.length; index++)
      {
        // Lengths must match before bytes are compared. For example, with stored [1,2,3] and
        // [4,5], fingerprint [4,5] skips the first entry by length and matches the second.
        if (fingerPrint.length == serverFingerPrints[index].length)
        {
          boolean found = true;
          for (int arrIndex = 0; (arrIndex < fingerPrint.length) && (found); arrIndex++)
          {
            if (fingerPrint[arrIndex] != serverFingerPrints[index][arrIndex])
            {
              found = false;
            }
          }
          if (found)
          {
            return true;
          }
        }
      }
    }
    return false;
  }

  public static void setServerFingerPrints(byte[][] fprints)
  {
    // Null or empty input leaves the current list as it is; only clearServerFingerPrints removes
    // it.
    if ((fprints == null) || (fprints.length <= 0))
    {
      return;
    }

    // Replaces rather than appends; each entry is copied, and an empty entry stays a zero-length
    // array.
    serverFingerPrints = new byte[fprints.length][0];
    for (int nGeneric = 0; nGeneric < fprints.length; nGeneric++)
    {
      if (fprints[nGeneric].length > 0)
      {
        serverFingerPrints[nGeneric] = new byte[fprints[nGeneric].length];
        System.arraycopy(fprints[nGeneric], 0, 
          serverFingerPrints[nGeneric], 0, fprints[nGeneric].length);
      }
    }
  }

  public static void clearServerFingerPrints()
  {
    serverFingerPrints = null;
  }

  public static void addServerFingerPrint(byte[] fingerPrint)
  {
    if ((fingerPrint == null) || (fingerPrint.length <= 0))
    {
      return;
    }

    if (serverFingerPrints == null)
    {
      serverFingerPrints = new byte[1][0];
      serverFingerPrints[0] = new byte[fingerPrint.length];
      System.arraycopy(fingerPrint, 0, serverFingerPrints[0], 0, fingerPrint.length);
    }
    else
    {
      // Grows the array by one: for example, two entries become three, with a copy of the new
      // fingerprint at index 2.
      byte[][] tmp = new byte[serverFingerPrints.length + 1][0];
      System.arraycopy(serverFingerPrints, 0, tmp, 0, serverFingerPrints.length);
      tmp[(tmp.length - 1)] = new byte[fingerPrint.length];
      System.arraycopy(fingerPrint, 0, tmp[(tmp.length - 1)], 0, fingerPrint.length);
      serverFingerPrints = tmp;
    }
  }
}
