/*
 * Opens TLS client connections for the HTTP transport, either directly or through an HTTP proxy,
 * and checks the server's first certificate against a static list of accepted fingerprints.
 * addCertInfo stores a client certificate and key per alias in two static tables, and the alias
 * constructor reads them to put an identity on this instance's SSLConfig. connect builds the
 * socket from that config and checks the peer unless anonymous mode is on, then hands the socket
 * to the superclass through the socket field and setStreams. The fingerprint list is shared by all
 * instances, and while it is null any peer certificate passes.
 */
package com.elronor.transport.http;

import com.elronor.I18n.ORMLib;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.provider.RSAPrivateKey;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.controller.ListenerDocument;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.transport.ServerInstanceExistsException;
import com.elronor.transport.UnableToConnectException;
import com.elronor.transport.UnableToDisconnectException;
import com.elronor.util.VirtualData;

import talletix.Certificate;
import talletix.EncodedKey;
import talletix.SslException;
import talletix.SSL.CertificateChain;
import talletix.SSL.HttpProxySSLSocket;
import talletix.SSL.SSLConfig;
import talletix.SSL.SSLSocket;
import talletix.SSL.Session2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class

HTTPSClient  extends HTTPClient
{
    /**
     * When true, connect skips both the check that a peer certificate exists and the fingerprint
     * comparison.
     */
    private     boolean bAnonymous = false;

    /**
     * Shared by every instance and replaced as a whole by the static setters below; null means no
     * fingerprint restriction.
     */
    private     static              byte    [][]    serverFingerPrints  = null;
    /**
     * Set only after connect succeeds and cleared by disconnect, so the superclass teardown runs
     * at most once per connection.
     */
    private     boolean             httpsConnected          = false;
    protected   int                 __nHTTPSPort;
    /**
     * Every socket this client opens is built from this one config, so debug, timeout, identity,
     * cipher and session settings must be made before connect.
     */
    private     SSLConfig           params                  = new SSLConfig();
    /**
     * Captured after each successful connect and put back into params on the next one, so later
     * connections from this instance can offer the earlier session.
     */
    private     Session2            session                 = null;
    private     SSLSocket           secureSocket            = null;
    /**
     * Installed on params only when the alias constructor finds both a certificate and a key.
     */
    private     short []            ciphers                 =
        {
            10
        };
    /**
     * Both tables are keyed by alias; addCertInfo must run for an alias before the alias
     * constructor can find its identity.
     */
    private     static  Hashtable   __htEncodedCerts        = new Hashtable();
    private     static  Hashtable   __htEncodedKeys         = new Hashtable();

    /**
     * Installs no client identity and no cipher list; only the debug flag and the enabled state
     * are set.
     */
    public HTTPSClient()
    {
        if(DebugFlags.isDebugEnabled(16384))
        {
            params.setDebug(true);
        }

        params.setEnabled(true);
    }

    public HTTPSClient(String strAlias) throws ServerInstanceExistsException,IOException,SslException
    {
        if(DebugFlags.isDebugEnabled(16384))
        {
            params.setDebug(true);
            System.out.println("[debugssl] new HTTPSClient(" + strAlias + ")");
        }

        CertificateChain    cert = new CertificateChain();
        cert.certificates = new Vector();

        // If either entry is missing, nothing else is set on params and the instance matches one
        // made by the default constructor.
        byte    Bytes []        = (byte[])__htEncodedCerts.get(strAlias);
        VirtualData Data            = (VirtualData)__htEncodedKeys.get(strAlias);
        if(DebugFlags.isDebugEnabled(16384))
        {
            if(Bytes == null ) System.out.println("[debugssl] encoded cert is null");
            if(Data == null) System.out.println("[debugssl] encoded key is null");
        }

        if(Bytes != null && Data != null)
        {
            params.setCipherSuites(ciphers);
            ByteArrayInputStream inputStream    = new ByteArrayInputStream(Bytes);
            Certificate certificate             = new Certificate (inputStream);
            cert.certificates.addElement(certificate);
            // The key is written out to a byte array for EncodedKey; 40960 is only the starting
            // buffer size and the stream grows as needed.
            ByteArrayOutputStream outputStream  = new ByteArrayOutputStream(40960);
            Data.writeTo (outputStream);
            outputStream.flush();
            byte[] bytes = outputStream.toByteArray();
            cert.privateKey = new EncodedKey(bytes);
            outputStream.close();

            params.setIdentity(cert);

            // The socket takes its timeout from params, so the inherited timeout field is copied
            // here; -1 means leave it unset.
            if(__nSocketTimeOut != -1)
            {
                params.setTimeout(__nSocketTimeOut);
            }

            if(DebugFlags.isDebugEnabled(16384)) System.out.println("[debugssl] " + cert.toString());
        }

        params.setEnabled(true);
    }

    /**
     * With a null hostName no socket is opened, but a non-null alias is still set.
     */
    public void connect(String hostName, String strAlias) throws UnableToConnectException
    {
        if(hostName == null)
        {
        }

        else
        {
            destinationHost     = hostName;
            try
            {
                // Offers the session saved by the previous connect of this instance.
                if(session != null)
                {
                    params.setSession(session);
                }

                // An empty firewallHost counts as no proxy, the same as null.
                if (firewallHost != null && firewallHost.length() > 0)
                {
                    secureSocket        = new HttpProxySSLSocket(hostName, this.__nHTTPSPort, firewallHost, firewallPort, params, firewallAuthenticationMethod, firewallUserid, firewallPassword);

                    if(firewallAuthenticationMethod == 1)
                    {
                        skeyIterationCount = ((HttpProxySSLSocket)secureSocket).getSequence();
                    }

                    // Set whenever the proxy socket is built without an exception, whatever the
                    // authentication method.
                    bFirewallAuthenticated = true;
                }

                else
                {
                    secureSocket = new SSLSocket(hostName, this.__nHTTPSPort, params);
                }

                CertificateChain    certChain   = null;

                // Each failed check closes the socket before it throws. The catch below also
                // catches these exceptions and wraps them again with the cyc_id_3_121 text, so
                // callers see that message with the specific error as its cause.
                if (!bAnonymous)
                {
                    if ((certChain = secureSocket.getPeerCertificate()) == null)
                    {
                        secureSocket.close();
                        throw new UnableToConnectException(EventConstants.SOURCE_HTTPS + " Client " + hostName + " (" + this.__nHTTPSPort + ")" + ORMLib.getText("cyc_id_3_120"));
                    }

                    if (!validCertificate(certChain))
                    {
                        secureSocket.close();
                        throw new UnableToConnectException(EventConstants.SOURCE_HTTPS + " Client " + hostName + " (" + this.__nHTTPSPort + ")" + ORMLib.getText("cyc_id_3_119"));
                    }
                }

                // The socket field is assigned before setStreams is called, and the session is
                // saved for reuse by the next connect.
                httpsConnected  = true;
                socket          = secureSocket;
                session         = ((SSLSocket)socket).getSession();
                setStreams();
            }

            catch (Exception e)
            {
        Toolbox.printStackTraceIfDebugMode(e);
                throw new UnableToConnectException(EventConstants.SOURCE_HTTPS + " Client " + hostName + " (" + this.__nHTTPSPort + ")" + ORMLib.getText("cyc_id_3_121"),e);
            }
        }

        // Not reached when connect throws, so an alias is set only after a successful connect or
        // with a null host.
        if(strAlias != null)
        {
            setAlias(strAlias);
        }
    }

    /** Disconnect via HTTPS.
     *  Only an SSLSocket connected by the connect() method is disconnected.
     *  @exception UnableToDisconnectException Unable to disconnect connection via HTTPS
     *  @see HTTPSClient#connect
     */

    public void disconnect() throws UnableToDisconnectException
    {
        // Does nothing unless the current socket is an SSLSocket opened by a successful connect
        // that has not yet been disconnected.
        if ((socket == null) || !(socket instanceof SSLSocket) || (!httpsConnected))
        {
        }

        else
        {
            httpsConnected = false;
            super.disconnect();
        }
    }

    /** Find out if HTTPS is currently in a connected state.  This can be used to
     *  see if the disconnect() method needs to be called or not.
     *  @return true is HTTPS is connected, otherwise false
     */

    public boolean connected()
    {
        return httpsConnected;
    }

    /** Set the socket timeout used for HTTPS connections.
     *  @param nTimeOutSeconds Socket timeout, -1 for none
     */

    public void setTimeout(int nTimeOutSeconds)
    {
        // For -1 only the field changes; params keeps whatever timeout it already had.
        __nSocketTimeOut = nTimeOutSeconds;
        if(__nSocketTimeOut != -1)
        {
            params.setTimeout(__nSocketTimeOut);
        }
    }

    /**     Set the HTTPS port.
      *     @param port Port number for HTTPS
      */

    public void setPort ( int port )
    {
        __nHTTPSPort        = port;
        // connect dials __nHTTPSPort; destinationPort is also kept in step with it.
        this.destinationPort    = this.__nHTTPSPort;
    }

    /**
     * Checks only element 0 of the chain. It returns true at the first stored fingerprint of equal
     * length whose bytes all match. For example, with stored entries of 16 and 20 bytes, a 20-byte
     * peer fingerprint is compared only with the second entry, and false is returned if any byte
     * differs.
     */
    private boolean validCertificate(CertificateChain certChain)
    {
        Certificate cert     = null;

        boolean     bValid   = false;
        boolean     bMatch   = false;

        // A null chain leaves bValid false, so the check fails.
        if(certChain != null)
        {
            if((cert = (Certificate)certChain.certificates.elementAt(0)) != null)
            {
                byte fingerprint []=cert.getFingerprint();

                if(serverFingerPrints == null)
                {
                    bValid = true;
                }

                else
                {
                    bValid = false;
                    for(int i=0;i<serverFingerPrints.length;i++)
                    {
                        if(fingerprint.length == serverFingerPrints[i].length)
                        {
                            bMatch    = true;
                            for(int j=0;j<fingerprint.length && bMatch;j++)
                            {
                                if(fingerprint[j] != serverFingerPrints[i][j])
                                {
                                    bMatch = false;
                                }
                            }
                            if(bMatch)
                            {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return bValid;
    }

    /**
     * Replaces the list with copies of the given arrays, so later changes to the caller's arrays
     * have no effect. Null or empty input leaves the current list as it is. Zero-length entries
     * stay empty and can match only a zero-length fingerprint.
     */
    public static void setServerFingerPrints(byte [][] byServerFingerPrints)
    {
        if(byServerFingerPrints != null && byServerFingerPrints.length>0)
        {
            serverFingerPrints = new byte[byServerFingerPrints.length][0];
            for(int i=0;i<byServerFingerPrints.length;i++)
            {
                if(byServerFingerPrints[i].length > 0)
                {
                    serverFingerPrints[i] = new byte[byServerFingerPrints[i].length];
                    System.arraycopy((Object)byServerFingerPrints[i],0,(Object)serverFingerPrints[i],0,byServerFingerPrints[i].length);
                }
            }
        }
    }

    public static void clearServerFingerPrints()
    {
        serverFingerPrints = null;
    }

    /**
     * Appends a copy of one fingerprint and ignores null or empty input. For example, with two
     * entries held, a new three-slot array is built, entries 0 and 1 are carried over by
     * reference, and the copy goes into slot 2.
     */
    public static void addServerFingerPrint(byte [] byServerFingerPrint)
    {
        if(byServerFingerPrint != null && byServerFingerPrint.length > 0)
        {
            if(serverFingerPrints == null)
            {
                serverFingerPrints = new byte[1][0];
                serverFingerPrints[0] = new byte[byServerFingerPrint.length];
                System.arraycopy((Object)byServerFingerPrint,0,(Object)serverFingerPrints[0],0,byServerFingerPrint.length);
            }
            else
            {
                byte [][] newServerFingerPrints = new byte[serverFingerPrints.length+1][0];
                System.arraycopy((Object)serverFingerPrints,0,(Object)newServerFingerPrints,0,serverFingerPrints.length);
                newServerFingerPrints[newServerFingerPrints.length-1] = new byte[byServerFingerPrint.length];
                System.arraycopy((Object)byServerFingerPrint,0,
                                 (Object)newServerFingerPrints[newServerFingerPrints.length-1],
                                 0,
                                 byServerFingerPrint.length);
                serverFingerPrints = newServerFingerPrints;
            }
        }
    }

    /**
     * Registering an alias again overwrites its earlier entries. The certificate array is stored
     * as given, not copied.
     */
    public synchronized static void addCertInfo(byte [] byCert,VirtualData Data, String strAlias)
    {
        if(DebugFlags.isDebugEnabled(16384))
        {
            System.out.println("[debugssl] HTTPSClient.addCertInfo");
            System.out.println("[debugssl] key = " + strAlias);
            System.out.println("[debugssl] encoded cert bytes = " + (byCert==null?"null":Integer.toString(byCert.length)));
        }

        if(byCert != null)
        {
            __htEncodedCerts.put(strAlias,byCert);
        }

        if(Data != null)
        {
            try
            {
                // Reads the whole key from position 0, parses it as an RSA private key and stores
                // its re-encoding. If parsing throws Asn1Exception, the original data is stored
                // instead.
                byte [] Bytes = new byte[Data.length()];
                Data.setReadPosMarker(0);
                Data.read(Bytes);
                RSAPrivateKey Key = new RSAPrivateKey(Bytes);
                Data = new VirtualData(Key.encode());
                __htEncodedKeys.put(strAlias,Data);
            }
            catch (Asn1Exception e)
            {
        Toolbox.printStackTraceIfDebugMode(e);
                __htEncodedKeys.put(strAlias,Data);
            }
        }
    }

    /**
     * The superclass stops first, then the secure socket is closed. If close throws, the error is
     * only printed in debug mode and secureSocket keeps its reference.
     */
    public void stop()
    {
        super.stop();
        if(secureSocket != null)
        {
            try
            {
                secureSocket.close();
                secureSocket    = null;
            }
            catch (Exception e)
            {
        Toolbox.printStackTraceIfDebugMode(e);
            }
        }
    }

    public void setAnonymousConnect(boolean bAnonymous)
    {
        this.bAnonymous     = bAnonymous;
    }

    /**
     * Looks up a company for the alias first and falls back to a listener with that alias.
     */
    protected boolean shouldProcessResponseSynchronously(String strAlias)
    {
        Company listener = CompanyRegistry.findCompany(strAlias);
        if(listener == null)
        {
            listener = CompanyRegistry.findListener(strAlias);
        }
        return listener.isSynchronous();
    }

    protected int getTransportType()
    {
        return 5;
    }

    protected String getSource()
    {
        return ControllerConstants.HTTPS_SOURCE;
    }

    /**
     * Uses the same company-then-listener lookup as shouldProcessResponseSynchronously.
     */
    protected String getDirectory(String strAlias)
    {
        ListenerDocument listener = CompanyRegistry.findCompany(strAlias);
        if(listener == null)
        {
            listener = CompanyRegistry.findListener(strAlias);
        }
        return listener.getDirectory();
    }

    /**
     * Returns the same constant as getSource.
     */
    public String getType()
    {
        return ControllerConstants.HTTPS_SOURCE;
    }
}
