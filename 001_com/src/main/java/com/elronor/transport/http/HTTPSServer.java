/*
 * Runs HTTPServer behind an SSL listener. Every constructor chains to the one taking a Resource,
 * which applies the configuration, builds SecurityParameters from the server certificate and RSA
 * key, and registers an SslListener tuned from HttpProperties. Client checks combine mandatory
 * client authentication (unless anonymous connections are allowed), trusted CA names gathered by
 * getCaCerts, and a fingerprint list that setClientFingerprints installs. Calls to
 * setClientFingerprints synchronize on the params object that the listener was built with.
 */
package com.elronor.transport.http;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.provider.RSAPrivateKey;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.util.VirtualData;

import talletix.DistinguishedName;
import talletix.RsaPrivateKey;
import talletix.SSL.Certificate2;
import talletix.SSL.SecurityParameters;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import org.mortbay.util.Code;
import org.mortbay.util.InetAddrPort;
import org.mortbay.util.Resource;

public class HTTPSServer extends HTTPServer implements EventConstants {

    /**
     * The same object is given to the listener, so setClientFingerprints changes what the listener
     * checks; it locks this object while doing so.
     */
    private SecurityParameters params = null;
    private boolean allowAnonymousConnections = false;
    /**
     * Set by createSSLParams only when a certificate is given. Otherwise it stays null, and
     * getCaCerts then adds a null entry.
     */
    private DistinguishedName serverCertName;

    public HTTPSServer(byte[] encodedCerts, VirtualData encodedKey, int port,
        boolean allowAnonymousConnections) throws Exception {
        // Uses HTTPServer.DEFAULT_CONFIG as the configuration resource.
        this(HTTPServer.DEFAULT_CONFIG, encodedCerts, encodedKey, port,
    	allowAnonymousConnections);
    }

    public HTTPSServer(String config, byte[] encodedCerts, VirtualData encodedKey, int port,
        boolean allowAnonymousConnections) throws Exception {
        this( Resource.newResource(config), encodedCerts, encodedKey, port,
    	    allowAnonymousConnections);
    }

    public HTTPSServer(String config, byte[] encodedCerts, VirtualData encodedKey, int port,
        boolean allowAnonymousConnections, Vector fingerPrints) throws Exception {
        this( Resource.newResource(config), encodedCerts, encodedKey, port,
    	    allowAnonymousConnections, fingerPrints);
    }

    public HTTPSServer(Resource config, byte[] encodedCerts, VirtualData encodedKey, int port,
        boolean allowAnonymousConnections) throws Exception {
        // No fingerprints, so setClientFingerprints installs a null list.
        this(config, encodedCerts, encodedKey, port, allowAnonymousConnections, null);
    }

    public HTTPSServer(Resource config, byte[] encodedCerts, VirtualData encodedKey, int port,
        boolean allowAnonymousConnections, Vector fingerPrints) throws Exception {

    	try {
        	if (config != null) {
            	// A null config skips the configuration step.
            	createConfiguration(config.getURL()).configure(this);
        	}

            // Store the information that determines if anonymous connections are allowed.
        	this.allowAnonymousConnections = allowAnonymousConnections;

        	// Store the security parameters.
        	params = createSSLParams(encodedCerts, encodedKey, allowAnonymousConnections);

        	SslListener listener = new SslListener(params, new InetAddrPort(port));

        	HttpProperties httpProps = HttpProperties.instance();

        	// Thread counts and time limits come from the HttpProperties singleton.
        	listener.setMinThreads(httpProps.getHttpsMinThreads());
        	listener.setMaxThreads(httpProps.getHttpsMaxThreads());
        	listener.setMaxIdleTimeMs(httpProps.getHttpsMaxIdleTimeMs());
        	listener.setMaxReadTimeMs(httpProps.getHttpsMaxReadTimeMs());
        	listener.setLingerTimeSecs(httpProps.getHttpsLingerTimeSecs());

        	addListener(listener);

            // Set the client fingerprints.
            setClientFingerprints(fingerPrints);
        }
        catch (Exception e) {
        	Toolbox.printStackTraceIfDebugMode(e);
        	// The exception is printed in debug mode and rethrown unchanged.
        	throw e;
        }
    }

    /**
     * Anonymous mode, a null Vector or an empty Vector all install null. Elements are cast to
     * byte[] and used without copying.
     */
    public void setClientFingerprints(Vector fingerPrints) {

        byte[][] fingerprintBytes = null;

        if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL)) {
            System.out.println("[debugssl] HTTPSServer.setClientFingerPrints()");
        }

        if (!allowAnonymousConnections && fingerPrints != null && fingerPrints.size() > 0) {
            int numFingerprints = fingerPrints.size();

            fingerprintBytes = new byte[numFingerprints][];

            for (int i = 0; i < numFingerprints; i++) {
                fingerprintBytes[i] = (byte[])fingerPrints.elementAt(i);

                if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL)) {
                    System.out.println("[debugssl] HTTPSServer.setClientFingerprints() adding fingerprint: "
                                         + ByteUtil.bytesToHex(fingerprintBytes[i]));
                }
            }
        }

        synchronized (params) {
            params.setClientFingerprints(fingerprintBytes);
        }
    }

    /**
     * As a side effect it sets serverCertName, which getCaCerts reads, so the certificate must be
     * read before setCertificateAuthorities is called.
     */
    private SecurityParameters createSSLParams(byte[] encodedCerts, VirtualData encodedKey, boolean
allowAnonymousConnections)
        throws Exception {

    	try {
            // Create the security parameters.
            SecurityParameters serverParams = new SecurityParameters();

            if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL)) {
                serverParams.setDebug(true);
            }

            Certificate2 ssl_cert = new Certificate2();
            ssl_cert.certificates = new Vector();

            // Without a certificate, neither a certificate nor a key is set; when a certificate is
            // given, the key must also be non-null.
            if (encodedCerts != null) {

        	    ByteArrayInputStream bais = new ByteArrayInputStream(encodedCerts);

        	    // Read the DER-encoded certificate
        	    talletix.Certificate2 sc = new talletix.Certificate2(bais);

        	    ssl_cert.certificates.addElement(sc);

        	    ByteArrayOutputStream ba = new ByteArrayOutputStream(40960);

        	    // Since it's always a RSA private key, we encode it as such
        	    encodedKey = stripPrivateKey(encodedKey);

        	    encodedKey.writeTo(ba);

        	    // Read the RSA private key
        	    RsaPrivateKey rpk = new RsaPrivateKey(ba.toByteArray());

        	    ssl_cert.privateKey = rpk;
        	    ba.close();

        	    serverParams.setCertificate(ssl_cert);

                // Subject name of the first certificate, which getCaCerts lists first among the
                // trusted names.
                serverCertName = ((talletix.Certificate2)ssl_cert.certificates.elementAt(0)).getSubjectName();
            }

            // Set the Trusted CA Certificates.
            serverParams.setCertificateAuthorities(getCaCerts());

            // Set the verify peer flag.
            serverParams.setVerifyPeer(true);

            if (allowAnonymousConnections) {
                serverParams.setRequireClientAuth(false);
            }
            else {
                serverParams.setRequireClientAuth(true);
            }

            short[] ciphers = {8, 3, 10, 9, 4, 5};

            serverParams.setCipherSuites(ciphers);
            // The timeout is the retry count times 1000; for example, a retryCount of 3 gives
            // 3000.
            serverParams.setTimeout(CompanyRegistry.retryCount * 1000);

            return serverParams;
        }
        catch (Exception e) {
        	// Logged as a warning and rethrown, so the constructor fails.
        	Code.warning(e);
        	throw e;
        }
    }

    /**
     * A null key is returned as null. If ASN.1 parsing fails, the key is returned unchanged after
     * a warning.
     */
    private VirtualData stripPrivateKey(VirtualData given) {
        VirtualData privateKey = given;

        if (given != null) {
            try {
                byte[] encoded = new byte[given.length()];
                given.setReadPosMarker(0);
                given.read(encoded);

                // Read the RSA private key
                RSAPrivateKey key = new RSAPrivateKey(encoded);

                // Re-encode the private key
                privateKey = new VirtualData(key.encode());
            }
            catch (Asn1Exception a) {
                Toolbox.printStackTraceIfDebugMode(a);
                Code.warning(a);
            }
        }

        return privateKey;
    }

    /**
     * Collects subject names, not certificates. A certificate whose encoding cannot be parsed is
     * skipped silently, except in debug mode.
     */
    private DistinguishedName[] getCaCerts() {

        Vector trustedCaCerts = new Vector();

        // Our own must be explicitly included.
        trustedCaCerts.addElement(serverCertName);

        // Get the enumeration of valid certs.
        Enumeration certEnum = SecurityHelper.enumerateCertificates2();

        CrossworksCertificate certificate;

        while (certEnum.hasMoreElements()) {
            certificate = (CrossworksCertificate)certEnum.nextElement();

            // Collect the subject names of the certificates that qualify as trusted CAs.
            if (SecurityHelper.isSelfSigned(certificate) && !SecurityHelper.isMarkedActive(certificate)
                && SecurityHelper.isCertificateEntry2(certificate)) {

                try {
                    ByteArrayInputStream bais = new ByteArrayInputStream(certificate.getEncoded());

                    // Read the DER-encoded certificate.
                    talletix.Certificate2 cert = new talletix.Certificate2(bais);

                    trustedCaCerts.addElement(cert.getSubjectName());
                }
                catch (Exception e) {
                    Toolbox.printStackTraceIfDebugMode(e);
                }
            }
        }

        // The list always holds at least the server's own entry, so the array has length 1 or
        // more.
        return (DistinguishedName[])trustedCaCerts.toArray(new DistinguishedName[1]);
    }

}
