/*
 * Connects over an SSL socket, either directly or through the configured firewall. The connection
 * is kept only when the first certificate the socket presents names the destination host, ignoring
 * case. The new socket and its streams replace the inherited ones, so the parent's listing,
 * download and delete requests run over it unchanged. httpsConnected records a completed
 * connection and gates disconnect.
 */
package com.elronor.transport.http;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.ControllerConstants2;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.transport.UnableToConnectException;
import com.elronor.transport.UnableToDisconnectException;
import com.elronor.util.URLex;

import talletix.SSL.bc;
import talletix.SSL.bh;
import talletix.SSL.bi;
import talletix.SSL.u;
import talletix.SSL.z;
import talletix.n;
import talletix.o;

/**
 * An HTTPS variant over a talletix SSL socket. The SSL session from one connection is offered to the
 * next.
 */
public class IndirectHTTPSClient extends IndirectHTTPClient {
    /**
     * Set true only after the certificate check passes; cleared by disconnect and by a failed
     * connect that had already installed its socket.
     */
    private boolean httpsConnected;
    protected int __nHTTPSPort;
    private bc params = new bc();
    private z session = null;
    private bh secureSocket = null;

    /**
     * Same URL split as the parent's, but a failure is not traced in debug mode before it becomes
     * a bare UnableToConnectException.
     */
    public void connect(String url) throws UnableToConnectException {
        try {
            URLex urlex = new URLex(url);
            String host = urlex.getHost();
            int port = urlex.getPort();
            String file = urlex.getFile();
            this.disconnect();
            this.setPort(port);
            this.connect(host, file);
        } catch (Exception e) {
            throw new UnableToConnectException();
        }
    }

    /**
     * A null host skips the socket setup entirely and only applies uri as the alias.
     */
    public void connect(String host, String uri) throws UnableToConnectException {
        if(host != null) {
            this.destinationHost = host;
            // Lets the failure path close only a socket created by this call, never the one still
            // in use.
            bh previousSocket = this.secureSocket;

            try {
                if(this.session != null) {
                    this.params.a(this.session);
                    if(DebugFlags.isEnabled(16384)) {
                        this.params.a(true);
                    }
                }

                if(this.firewallHost != null && this.firewallHost.length() > 0) {
                    this.secureSocket = new bi(host, this.__nHTTPSPort, this.firewallHost, this.firewallPort, this.params, this.firewallAuthenticationMethod, this.firewallUserid, this.firewallPassword);
                    if(this.firewallAuthenticationMethod == 1) {
                        this.skeyIterationCount = ((bi)this.secureSocket).w();
                    }

                    // Marks the firewall as passed, so the parent's receive and delete skip
                    // firewallAuthenticate on this connection.
                    this.bFirewallAuthenticated = true;
                } else {
                    this.secureSocket = new bh(host, this.__nHTTPSPort, this.params);
                }

                u v3Cert = null;
                // The rejections thrown here are caught below, which closes the socket again,
                // ignoring close errors, and rethrows a general connect failure carrying them as
                // the cause.
                if((v3Cert = this.secureSocket.p()) == null) {
                    this.secureSocket.close();
                    throw new UnableToConnectException(new StringBuffer().append(EventConstants.SOURCE_INDIRECT_HTTPS).append(" Client ").append(host).append(" (").append(this.__nHTTPSPort).append(")").append(ORMLib.getText("cyc_id_3_120")).toString());
                }

                if(!this.validCertificate(v3Cert)) {
                    this.secureSocket.close();
                    throw new UnableToConnectException(new StringBuffer().append(EventConstants.SOURCE_INDIRECT_HTTPS).append(" Client ").append(host).append(" (").append(this.__nHTTPSPort).append(")").append(ORMLib.getText("cyc_id_3_119")).toString());
                }

                this.httpsConnected = true;
                this.socket = this.secureSocket;
                this.session = ((bh)this.socket).r();
                this.setStreams();
            } catch (Exception e) {
                Toolbox.printStackTraceIfDebugMode(e);
                // When the failure came after socket had been switched to the new socket,
                // httpsConnected is reset so it does not report a closed socket.
                if(this.secureSocket != null && this.secureSocket != previousSocket) {
                    if(this.socket == this.secureSocket) {
                        this.httpsConnected = false;
                    }

                    try {
                        this.secureSocket.close();
                    } catch (Exception closeError) {
                        Toolbox.printStackTraceIfDebugMode(closeError);
                    }
                }

                throw new UnableToConnectException(new StringBuffer().append(EventConstants.SOURCE_INDIRECT_HTTPS).append(" Client ").append(host).append(" (").append(this.__nHTTPSPort).append(")").append(ORMLib.getText("cyc_id_3_121")).toString(), e);
            }
        }

        if(uri != null) {
            this.setAlias(uri);
        }

    }

    /**
     * Acts only while httpsConnected is true and socket is a bh. The flag is cleared before the
     * parent call, so it stays false even if the parent throws; a NullPointerException from the
     * parent is ignored.
     */
    public void disconnect() throws UnableToDisconnectException {
        if(this.socket != null && this.socket instanceof bh && this.httpsConnected) {
            this.httpsConnected = false;

            try {
                super.disconnect();
            } catch (NullPointerException e) {
                ;
            }

        }
    }

    public boolean connected() {
        return this.httpsConnected;
    }

    /**
     * Keeps destinationPort equal to the HTTPS port, since the parent builds absolute request
     * lines from destinationPort.
     */
    public void setPort(int portNumber) {
        this.__nHTTPSPort = portNumber;
        this.destinationPort = this.__nHTTPSPort;
    }

    // the first certificate's name must match the destination host
    private boolean validCertificate(u v3Cert) {
        // Despite its name, error holds the success result: it turns true only on a match, so a
        // null chain, a null first certificate or a null name all return false.
        boolean error = false;
        if(v3Cert != null) {
            n cert = (o)v3Cert.a.elementAt(0);
            if(cert != null) {
                cert.e().b();
                String altName = cert.e().b();
                if(altName != null && altName.equalsIgnoreCase(this.destinationHost)) {
                    error = true;
                }
            }
        }

        return error;
    }

    /**
     * The secure socket is closed after the parent's stop and the field cleared; if close throws,
     * the error is traced and the field keeps its value.
     */
    public void stop() {
        super.stop();
        if(this.secureSocket != null) {
            try {
                this.secureSocket.close();
                this.secureSocket = null;
            } catch (Exception e) {
                Toolbox.printStackTraceIfDebugMode(e);
            }

        }
    }

    public String getType() {
        return ControllerConstants2.sourceIndirectHttps;
    }
}
