/*
 * Builds an HTTPS server: the constructors all funnel into the last one, which applies an optional
 * configuration, creates the SSL settings, adds one SSL listener on the given port and sets the
 * accepted client fingerprints. createSSLParams decodes the server certificate and key into the
 * SSL library's types and records the certificate's subject name. It then asks getCaCerts for the
 * trusted names, which lists that subject first and then every usable, unexpired, trusted stored
 * certificate. Whether clients must authenticate depends only on the anonymous flag. That flag
 * also blocks fingerprint lists from being applied.
 */
package com.elronor.transport.http;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.provider.RSAPrivateKey;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.helper.CertUtil;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.util.VirtualData;
import com.galnetia.Util.InetAddrPort;
import com.galnetia.Util.Resource;

import talletix.CertName;
import talletix.Certificate;
import talletix.EncodedKey;
import talletix.SSL.CertificateChain;
import talletix.SSL.SSLConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class HTTPSServer extends HTTPServer implements EventConstants
{
    private SSLConfig params = null;
    private boolean allowAnonymousConnections = false;
    private CertName serverCertName = null;

    public HTTPSServer ( byte [] byCert,
                         VirtualData key,
                         int port,
                         boolean allowAnonConnections)
        throws Exception
    {
        this(HTTPServer.DEFAULT_CONFIG, byCert, key, port, allowAnonConnections);
    }

    public HTTPSServer ( String config,
                         byte[] byCert,
                         VirtualData key,
                         int port,
                         boolean allowAnonConnections)
        throws Exception
    {
        this( Resource.newResource(config), byCert, key, port, allowAnonConnections);
    }

    public HTTPSServer ( String config,
                         byte [] byCert,
                         VirtualData key,
                         int port,
                         boolean allowAnonConnections,
                         Vector vCertificates )
        throws Exception
    {
        this( Resource.newResource(config), byCert, key, port, allowAnonConnections, vCertificates );
    }

    /**
     * A null certificate list here means no client fingerprints are set.
     */
    public HTTPSServer ( Resource config,
                         byte [] byCert,
                         VirtualData key,
                         int port,
                         boolean allowAnonConnections)
        throws Exception
    {
        this( config, byCert, key, port, allowAnonConnections, null);
    }

    public HTTPSServer ( Resource config,
                         byte [] byCert,
                         VirtualData key,
                         int port,
                         boolean allowAnonConnections,
                         Vector vCertificates )
        throws Exception
    {
        try
        {
            // configure first
            if ( config != null )
            {
                createConfiguration( config.getURL() ).configure( this );
            }

            // Build the listener with our parameters and then add it
            // to the server's list of listeners
            this.allowAnonymousConnections = allowAnonConnections;
            this.params = createSSLParams( byCert, key, allowAnonConnections);
            InetAddrPort address = new InetAddrPort(port);
            SslListener listener = new SslListener( params, address);
            // Thread counts and time limits for the listener come from the shared HTTP properties.
            HttpProperties props = HttpProperties.instance();
            listener.setMinThreads( props.getHttpsMinThreads() );
            listener.setMaxThreads( props.getHttpsMaxThreads() );
            listener.setMaxIdleTimeMs( props.getHttpsMaxIdleTimeMs() );
            listener.setMaxReadTimeMs( props.getHttpsMaxReadTimeMs() );
            listener.setLingerTimeSecs( props.getHttpsLingerTimeSecs() );
            addListener( listener );
            setClientFingerprints( vCertificates );
        }

        catch ( Exception e )
        {
        // Any failure is logged in debug mode and rethrown unchanged, so a half-built server is
        // not returned silently.
        Toolbox.printStackTraceIfDebugMode(e);
            throw e;
        }
    }

    /**
     * Does nothing when anonymous connections are allowed or the list is null or empty; otherwise
     * each element must be a byte array fingerprint.
     */
    public void setClientFingerprints( Vector vCertificates )
    {
        // Pass the client fingerprints to the SSL parameters
        // unless anonymous connections are allowed
        if (!allowAnonymousConnections &&
            vCertificates != null && vCertificates.size() > 0)
        {
            int cnt = vCertificates.size();
            byte [][] byFingerprints = new byte[cnt][];
            for (int i=0;i<cnt;i++)
            {
                byFingerprints[i] = (byte[])vCertificates.elementAt(i);
            }

            // Locks the shared params while replacing the fingerprint list, since the listener
            // holds the same object.
            synchronized ( params )
            {
                params.setClientFingerprints( byFingerprints );
            }
        }
    }

    private SSLConfig createSSLParams( byte [] byCert, VirtualData key, boolean allowAnonConnections)
        throws Exception
    {
        try
        {
            SSLConfig params = new SSLConfig();
            if ( DebugFlags.isDebugEnabled(16384) )
            {
                params.setDebug(true);
            }
            CertificateChain certs = new CertificateChain();
            certs.certificates = new Vector();
            // Without a certificate the chain stays empty and no identity is set, but trusted
            // names and client auth are still configured.
            if (byCert != null)
            {
                // Decode the certificate so Talletix can use it.
                ByteArrayInputStream baisCert = new ByteArrayInputStream( byCert );
                Certificate certificate = new Certificate( baisCert );
                certs.certificates.addElement( certificate );

                // Decode the RSAPrivateKey object and build a byte [] version
                // so Talletix can use it
                ByteArrayOutputStream out =
                    new ByteArrayOutputStream(40960);
                // The key is normalised through stripPrivateKey before being wrapped for the SSL
                // library.
                VirtualData strippedKey = stripPrivateKey(key);
                strippedKey.writeTo(out);

                // wrap the crossworks private key with a talletix one
                certs.privateKey = new EncodedKey(out.toByteArray());
                out.close();
                params.setCertificateChain( certs );

                // Grab our serverCertName for use in the caCerts array.
                serverCertName = (CertName)((Certificate)certs
                                            .certificates
                                            .elementAt(0))
                    .getSubjectName();
            }
            params.setTrustedCertificates( getCaCerts());
            params.setEnabled( true );
            // Client authentication is required exactly when anonymous connections are not
            // allowed.
            if ( allowAnonConnections )
            {
                params.setNeedClientAuth( false );
            }
            else
            {
                params.setNeedClientAuth( true );
            }
            params.setEnabledCipherSuites( new short[]
                {
                    8,
                    3,
                    10,
                    9,
                    4,
                    5
                });
            return params;
        }
        catch ( Exception e )
        {
            com.galnetia.Util.Code.warning( e );
            throw e;
        }
    }

    /**
     * Reads the whole key from position 0, parses it as an RSA private key and returns its
     * re-encoded form; null comes back as null, and a key that fails to parse is returned
     * unchanged after a warning.
     */
    private VirtualData stripPrivateKey(VirtualData key)
    {
        if( key != null )
        {
            try
            {
                // read the raw VirtualData
                byte[] keyBytes = new byte[key.length()];
                key.setReadPosMarker(0);
                key.read(keyBytes);

                // turn the key bytes into an RSAPrivateKey
                RSAPrivateKey crossworksKey = new RSAPrivateKey(keyBytes);

                // turn the RSAPrivateKey into it's raw byte[] form
                byte[] encodedKey = crossworksKey.encode();
                return new VirtualData(encodedKey);
            }
            catch (Asn1Exception e)
            {
        Toolbox.printStackTraceIfDebugMode(e);
                // fall back to the key as given
                com.galnetia.Util.Code.warning( e );
            }
        }
        return key;
    }

    /**
     * Returns the server's own subject name followed by the subject names of stored certificates
     * that are usable, unexpired and trusted.
     */
    private CertName[] getCaCerts()
    {
        Vector caCerts = new Vector();
        caCerts.addElement(serverCertName);
        Enumeration certList = CertUtil.getCertificates();

        while ( certList.hasMoreElements() )
        {
            CrossworksCertificate cert = (CrossworksCertificate) certList.nextElement();
            if ( CertUtil.isUsable ( cert ) &&
                !CertUtil.isExpired ( cert ) &&
                CertUtil.isTrusted ( cert ) )
            {
                // talletix certificate
                Certificate talletixCert = null;
                try
                {
                    // Each stored certificate is re-decoded from its encoding into the SSL
                    // library's type to read its subject name; ones that fail to decode are left
                    // out.
                    ByteArrayInputStream baisCert = new ByteArrayInputStream( cert.getEncoded() );
                    talletixCert = new Certificate ( baisCert );
                    caCerts.addElement(talletixCert.getSubjectName());
                }
                catch (Exception e)
                {
        Toolbox.printStackTraceIfDebugMode(e);
                    // just skip the cert if there is a problem decoding.
                }
            }
        }
        // The list always holds at least the server name, so the result length equals the list
        // size.
        return (CertName[])caCerts.toArray(new CertName[1]);
    }
}
