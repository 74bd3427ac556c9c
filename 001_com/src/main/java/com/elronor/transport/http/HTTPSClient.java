/*
 * Connects to an HTTPS partner over an SSL socket, either directly or through a proxy, and then
 * hands that socket to HTTPClient's stream handling. The constructor loads the client certificate
 * and RSA key into one SecurityParameters object, which every later connect reuses. Each connect
 * resumes the session kept from the previous one. Unless the client is anonymous, it checks the
 * peer certificate's fingerprint before marking itself connected. Fingerprints registered through
 * the static method are shared by all instances. For each recipient, the response mode and
 * directory come from CompanyRegistry, falling back to values taken from the Company given to the
 * constructor.
 */
package com.elronor.transport.http;

import com.elronor.I18n.ORMLib;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.provider.RSAPrivateKey;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.CompanyBase;
import com.elronor.cybervan.controller.CompanyRegistry;
import com.elronor.cybervan.controller.Company;
import com.elronor.cybervan.controller.ControllerConstants2;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.transport.ServerInstanceExistsException;
import com.elronor.transport.UnableToConnectException;
import com.elronor.transport.UnableToDisconnectException;
import com.elronor.util.VirtualData;

import talletix.KeyLoadException;
import talletix.RsaPrivateKey;
import talletix.SSL.Certificate2;
import talletix.SSL.HttpsProxySocket;
import talletix.SSL.SecurityParameters;
import talletix.SSL.SessionState;
import talletix.SSL.SSLSocket;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * HTTPS transport client. It runs an SSL connection under HTTPClient's stream handling. Unless
 * anonymous, it accepts a server only when the fingerprint of its first certificate matches one
 * given to setServerFingerPrints, or, when none were given, one registered for every client with
 * addServerFingerPrint.
 */
public class HTTPSClient extends HTTPClient {

    /**
     * When true, connect skips both the missing-certificate check and the fingerprint check.
     */
    private boolean bAnonymous = false;
    /**
     * These are private copies made by setServerFingerPrints. While null, only the registered
     * fingerprints match.
     */
    private byte[][] serverFingerPrints;

    /**
     * Fingerprints registered for every client by addServerFingerPrint (the partners' SSL
     * certificates); a client checks them when setServerFingerPrints gave it none.
     */
    private static byte[][] registeredFingerPrints = null;

    /**
     * Set only after the peer checks in connect have passed, and cleared by disconnect;
     * connected() returns it, and disconnect reaches HTTPClient only while it is true.
     */
    private boolean httpsConnected;
    /**
     * Port used by connect for both direct and proxied sockets; setPort also copies it into
     * destinationPort.
     */
    protected int __nHTTPSPort;

    /**
     * One object for all connections of this client: it holds the client certificate and key,
     * cipher suites, timeout, peer verification and, from the second connect on, the session to
     * resume.
     */
    private SecurityParameters params = new SecurityParameters();
    /**
     * Session of the last successful connect, passed back as the resume state on the next connect.
     */
    private SessionState session = null;
    private SSLSocket secureSocket = null;

    /**
     * Kept as given by setClientCert, not copied.
     */
    private byte[] encodedClientCerts;
    private VirtualData encodedClientKey;

    /**
     * Fallbacks used by getDirectory and shouldProcessResponseSynchronously when the recipient is
     * not in CompanyRegistry; without a Company they stay null and true.
     */
    private String directory = null;
    private boolean syncResponse = true;

    /** The ciphers we support. */
    private static final short[] CIPHERS = {10};

    /**
     * Sets no client certificate, cipher suites or timeout, so it only turns on peer verification
     * and, optionally, debug output.
     */
    public HTTPSClient () {
        if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL) ) {
            params.setDebug(true);
        }

        params.setVerifyPeer(true);
    }

    /**
     * A null Company leaves the directory and sync fallbacks at their defaults; errors while
     * parsing the certificate or key propagate out of the constructor.
     */
    public HTTPSClient(Company c, byte[] encodedClientCerts, VirtualData encodedClientKey)
    throws ServerInstanceExistsException, IOException, KeyLoadException {

        super();

        if (null != c) {
            this.directory = c.getHttpsDir();
            this.syncResponse = c.isHttpsSynchronous();
        }

        if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL) ) {
            params.setDebug(true);
            System.out.println("[debugssl] new HTTPSClient");
        }

        // Holds the chain and private key that this client presents during the handshake.
        Certificate2 ssl_cert = new Certificate2();
        ssl_cert.certificates = new Vector();

        setClientCert(encodedClientCerts, encodedClientKey);

        if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL)) {
            if (this.encodedClientCerts == null) {
                System.out.println("[debugssl] encoded cert is null");
            }

            if (this.encodedClientKey == null) {
                System.out.println("[debugssl] encoded key is null");
            }
        }

        // A certificate requires a key as well, because the key's writeTo below is called without
        // a null check.
        if (this.encodedClientCerts != null) {

            // set the supported cipher suites
            params.setCipherSuites(CIPHERS);

            ByteArrayInputStream bais = new ByteArrayInputStream(this.encodedClientCerts);

            // read the DER encoded certificate
            talletix.Certificate2 sc = new talletix.Certificate2(bais);

            ssl_cert.certificates.addElement(sc);

            ByteArrayOutputStream ba = new ByteArrayOutputStream(40960);

            // Writes the key in the form setClientCert left it, which is re-encoded when parsing
            // succeeded.
            this.encodedClientKey.writeTo(ba);
            ba.flush();
            byte[] encoded_priv_key = ba.toByteArray();

            // read the RSA private key
            RsaPrivateKey rpk = new RsaPrivateKey(encoded_priv_key);

            // store the private key in the certificate
            ssl_cert.privateKey = rpk;
            ba.close();

            // store the certificate in the security parameters
            params.setPeerCertificate(ssl_cert);

            // -1 means that no timeout was set, so it is not passed on; a later setTimeout updates
            // params again.
            if (__nSocketTimeOut != -1) {
                params.setTimeout(__nSocketTimeOut);
            }

            if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL)) {
                System.out.println("[debugssl] " + ssl_cert.toString());
            }
        }

        // set the verify peer flag
        params.setVerifyPeer(true);
    }

    /**
     * A null host opens nothing and only sets the alias. Otherwise the steps run in order: resume,
     * open, check peer, mark connected, hand over the socket, store the session, set streams.
     */
    public void connect( String szHost, String szEdiID)
    throws UnableToConnectException {

        if ( szHost != null ) {
            super.destinationHost = szHost;
            boolean opened = false;
            try {
                if (this.session != null) {
                    params.setResumeState(this.session);
                }

                // A non-empty firewallHost routes the connection through HttpsProxySocket with the
                // proxy credentials; otherwise a direct SSLSocket is opened.
                if ( firewallHost != null && firewallHost.length() > 0 ) {

                    secureSocket = new HttpsProxySocket(szHost,
                                                        __nHTTPSPort,
                                                        firewallHost,
                                                        firewallPort,
                                                        params,
                                                        firewallAuthenticationMethod,
                                                        firewallUserid,
                                                        firewallPassword);
                    opened = true;
                    // For authentication method 1 the proxy socket's sequence value is copied into
                    // skeyIterationCount.
                    if (firewallAuthenticationMethod == 1) {
                        super.skeyIterationCount = ((HttpsProxySocket)secureSocket).getSkeySequence();
                    }
                    bFirewallAuthenticated = true;

                } else {
                    secureSocket = new SSLSocket(szHost, __nHTTPSPort, params);
                    opened = true;
                }

                // Both failures close the socket before throwing. The catch below also receives
                // these exceptions and wraps them in another UnableToConnectException carrying its
                // own text.
                if (!bAnonymous) {
                    Certificate2 cert = null;

                    if ((cert = secureSocket.getPeerCertificate()) == null) {
                        secureSocket.close();
                        throw new UnableToConnectException(EventConstants.SOURCE_HTTPS + " Client "
                            + szHost +  " (" + __nHTTPSPort + ")"
                            + ORMLib.getText("cyc_id_3_120"));
                    }

                    if (!isCertTrusted(cert)) {
                        secureSocket.close();
                        throw new UnableToConnectException(EventConstants.SOURCE_HTTPS + " Client "
                            + szHost +  " (" + __nHTTPSPort + ")"
                            + ORMLib.getText("cyc_id_3_119"));
                    }
                }
                // We need to avoid situation in disconnect() where the socket has been set
                // but we haven't completely connected.
                this.httpsConnected = true;

                // From here HTTPClient's stream handling and disconnect work on the SSL socket.
                super.socket = secureSocket;

                this.session = secureSocket.getSession();

                setStreams();
            }
            catch ( Exception e ) {
                Toolbox.printStackTraceIfDebugMode(e);
                // opened stays false if the socket constructor threw, so a socket left over from
                // an earlier connect is not closed here.
                if (opened && secureSocket != null) {
                    try {
                        secureSocket.close();
                    }
                    catch (Exception ce) {
                        Toolbox.printStackTraceIfDebugMode(ce);
                    }
                }
                throw new UnableToConnectException(EventConstants.SOURCE_HTTPS + " Client "
                    + szHost +  " (" + __nHTTPSPort + ")"
                    + ORMLib.getText("cyc_id_3_121"), e );
            }
        }
        // The alias is set even when no host was given.
        if ( szEdiID != null ){
            setAlias( szEdiID );
        }
    }

    public void disconnect() throws UnableToDisconnectException {

        // We must have actually connected to call super.disconnect().
        if (super.socket != null && super.socket instanceof SSLSocket && this.httpsConnected) {
            // Cleared before super.disconnect, so the flag is false even if that call throws.
            this.httpsConnected = false;
            super.disconnect();
        }
    }

    public boolean connected() {
        return this.httpsConnected;
    }

    /**
     * Affects only connections opened afterwards, because it changes the shared params.
     */
    public void setTimeout(int nTimout) {

        __nSocketTimeOut = nTimout;

        if (__nSocketTimeOut != -1) {
            params.setTimeout(__nSocketTimeOut);
        }
    }

    /**
     * Must be called before connect, because connect reads __nHTTPSPort.
     */
    public  void setPort(int nPort) {
        __nHTTPSPort = nPort;
        super.destinationPort = __nHTTPSPort;
    }

    /**
     * Check the certificate for validity
     * @param cert the server certificate
     * @return true if certificate is trusted
     */
    private boolean isCertTrusted(Certificate2 cert) {

        boolean status = false;
        talletix.Certificate2 sc;

        // Only the first certificate of the peer's chain is checked; a null certificate chain
        // holder gives false.
        if (cert != null && ((sc = (talletix.Certificate2)cert.certificates.elementAt(0)) != null)) {
            status = isCertFingerPrintTrusted(sc.getFingerprint());
        }

        return status;
    }

    /**
     * Check the server certificate for validity
     * @param fingerprint the server certificate fingerprint
     * @return true if certificate is trusted
     */
    private boolean isCertFingerPrintTrusted(byte[] fingerprint){

        boolean status = false;
        boolean isPrintEqual = true;

        if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL)) {
            System.out.println("[debugssl] HTTPSClient.isCertFingerPrintTrusted() server cert fingerprint " +
                               ByteUtil.bytesToHex(fingerprint));
        }

        // The instance list replaces the registered list entirely rather than adding to it; if
        // both are null, no server is trusted.
        byte[][] serverFingerPrints = (this.serverFingerPrints != null) ? this.serverFingerPrints : registeredFingerPrints;
        if (serverFingerPrints != null) {
            for (int i = 0; i < serverFingerPrints.length; i++) {
                if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL)) {
                    System.out.println("[debugssl] HTTPSClient.isCertFingerPrintTrusted() checking: " +
                                       ByteUtil.bytesToHex(serverFingerPrints[i]));
                }

                // Reset for each candidate, so a mismatch on an earlier entry does not carry over.
                isPrintEqual = true;

                // Entries of a different length are skipped: a 20-byte fingerprint is never
                // compared with a 16-byte entry.
                if (fingerprint.length == serverFingerPrints[i].length) {
                    for (int j = 0; j < fingerprint.length; j++) {
                        if (fingerprint[j] != serverFingerPrints[i][j]) {
                            isPrintEqual = false;
                            break;
                        }
                    }

                    if (isPrintEqual) {
                        status = true;
                        break;
                    }
                }
            }
        }
        else {
            status = false;
        }

        if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL)) {
            System.out.println("[debugssl] HTTPSClient.isCertFingerPrintTrusted() = " + status);
        }

        return status;
    }

    /**
     * Registers a server fingerprint for every client; a copy is kept. A null or empty one is
     * ignored.
     */
    public static synchronized void addServerFingerPrint(byte[] fingerPrint) {
        // The method builds a new array on each call and swaps it in, so a reader holds either the
        // old list or the new one. With 2 entries, the third call builds an array of length 3 and
        // stores a clone at index 2. Duplicates are not filtered out.
        if (fingerPrint != null && fingerPrint.length > 0) {
            int n = (registeredFingerPrints == null) ? 0 : registeredFingerPrints.length;
            byte[][] prints = new byte[n + 1][];
            if (n > 0) {
                System.arraycopy(registeredFingerPrints, 0, prints, 0, n);
            }
            prints[n] = fingerPrint.clone();
            registeredFingerPrints = prints;
        }
    }

    /**
     * Each entry is copied, so later changes to the caller's arrays do not affect the check. A
     * null or empty argument clears the list, and then the registered fingerprints decide. Every element must be
     * non-null.
     */
    public void setServerFingerPrints(byte[][] fingerPrints) {

        if (fingerPrints != null && fingerPrints.length > 0){

            // Each entry starts as a zero-length array, and an empty input entry stays that way;
            // such an entry matches only a zero-length fingerprint.
            serverFingerPrints = new byte[fingerPrints.length][0];

            for (int i = 0; i < fingerPrints.length; i++) {
                if (fingerPrints[i].length > 0) {
                    serverFingerPrints[i] = new byte[fingerPrints[i].length];
                    System.arraycopy(fingerPrints[i], 0, serverFingerPrints[i], 0, fingerPrints[i].length);

                    if (DebugFlags.isEnabled(8)) {
                        System.out.println("[debugssl] HTTPSClient.setServerFingerPrints() : " +
                            ByteUtil.bytesToHex(fingerPrints[i]));
                    }

                }
            }
        }
        else {
            serverFingerPrints = null;
        }
    }

    /**
     * The certificate bytes are stored as given. A null key leaves encodedClientKey null, which
     * the constructor reports only in debug output.
     */
    private void setClientCert(byte[] encodedClientCerts, VirtualData encodedClientKey) {

        if (DebugFlags.isEnabled(DebugFlags.DEBUG_SSL)) {
            System.out.println("[debugssl] HTTPSClient.setClientCert");
            System.out.println("[debugssl] encoded cert bytes = "
                + ((encodedClientCerts == null) ? "null" : Integer.toString(encodedClientCerts.length)));
        }

        this.encodedClientCerts = encodedClientCerts;

        // Re-encode the key as a plain RSA private key; keep it as given if that fails.
        if (encodedClientKey != null) {

            try {
                byte[] encoded = new byte[encodedClientKey.length()];
                // The read starts from position 0, so the whole key is read even if the data was
                // read before.
                encodedClientKey.setReadPosMarker(0);
                encodedClientKey.read(encoded);

                // Read the RSA private key.
                RSAPrivateKey key = new RSAPrivateKey(encoded);

                // Store the re-encoded private key.
                this.encodedClientKey = new VirtualData(key.encode());
            }
            catch (Asn1Exception a) {
                Toolbox.printStackTraceIfDebugMode(a);
                this.encodedClientKey = encodedClientKey;
            }
        }
    }

    /**
     * The socket reference is cleared only when close succeeds.
     */
    public void stop() {
        super.stop();

        if (this.secureSocket != null) {
            try {
                this.secureSocket.close();
                this.secureSocket = null;
            }
            catch (Exception e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }
        }
    }

    public void setAnonymousConnect(boolean bAnonymousConnect) {
        this.bAnonymous = bAnonymousConnect;
    }

    protected boolean shouldProcessResponseSynchronously( String szTo){
        // A known company decides by its interactive flag; otherwise use the default.
        boolean isSync = false;
        // The lookup tries the EDI id first, then findCompanyExact with the same string; only when
        // both fail does the constructor's setting apply.
        Company co = CompanyRegistry.findByEdiId( szTo);
        if ( co == null){
            co = CompanyRegistry.findCompanyExact( szTo);
        }
        if ( co != null){
            isSync = co.isHttpsSynchronous();
        } else {
            isSync = syncResponse;
        }
        return isSync;
    }

    protected int getTransportType(){
        return 5;
    }

    protected String getSource() {
        return ControllerConstants2.sourceHttps;
    }

    /**
     * Uses the same lookup order as shouldProcessResponseSynchronously; the fallback is null when
     * no Company was given to the constructor.
     */
    protected String getDirectory( String szTo){
        String szDirectory = null;
        CompanyBase co = CompanyRegistry.findByEdiId( szTo);
        if ( co == null){
            co = CompanyRegistry.findCompanyExact( szTo);
        }
        if ( co != null){
            szDirectory = co.getHttpsDir();
        } else {
            szDirectory = directory;
        }
        return szDirectory;
    }

    public String getType() {
        return ControllerConstants2.sourceHttps;
    }


}
