/*
 * Adapts an OrganizationProfileData's flat, per-protocol settings to and from the
 * list-of-transports view of ITransports. Each getter builds new transport objects from the
 * profile and returns null, never an empty list, when the protocol is off. Each setter reads the
 * first suitable entries back into the profile, and a null or empty list turns the protocol off.
 * Firewall type and credentials are one shared setting: buildFirewall reads them and applyFirewall
 * overwrites them, so the last transport with a firewall decides them. The preferred reference
 * must be set before the setters run, because each setter calls applyTransportType, which records
 * the preferred type for the transport whose id matches.
 */
package com.elronor.cybervan.document;

import com.elronor.idk.profile.cop.AbstractTransport;
import com.elronor.idk.profile.cop.COPConstant;
import com.elronor.idk.profile.cop.FTPTransport;
import com.elronor.idk.profile.cop.FileTransport;
import com.elronor.idk.profile.cop.Firewall;
import com.elronor.idk.profile.cop.HTTPTransport;
import com.elronor.idk.profile.cop.HTTPTransport_CI;
import com.elronor.idk.profile.cop.ITransports;
import com.elronor.idk.profile.cop.JMSTransport;
import com.elronor.idk.profile.cop.MQSeriesTransport;
import com.elronor.idk.profile.cop.SMTPTransport;
import com.elronor.idk.profile.cop.SMTPTransport_CI;
import com.elronor.idk.profile.cop.SocketSecurity;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TransportsAdapter implements ITransports {
    /**
     * The wrapped profile: every getter reads from it and every setter writes into it.
     */
    private OrganizationProfileData profile = null;
    
    /**
     * Compared against transport ids in applyTransportType; while it is null or empty, no setter
     * records a preferred transport type.
     */
    private String preferredTransportRef = null;

    public TransportsAdapter(OrganizationProfileData profile) {
        this.profile = profile;
    }

    /**
     * Returns the reference stored in the profile. The value passed to setPreferredTranportRef
     * stays in this adapter and is only used while the transport setters run.
     */
    public String getPreferredTranportRef() {
        return this.profile.getPreferredTransportRef();
    }

    /**
     * Call this before the transport setters, because setters that run earlier find no reference
     * and record no preferred type.
     */
    public void setPreferredTranportRef(String ref) {
        this.preferredTransportRef = ref;
    }

    /**
     * A single FileTransport built from the profile when file transport is enabled; otherwise
     * null.
     */
    public List getFileTransports() {
        if (this.profile.isFileTransportEnabled()) {
            List returnValue = new LinkedList();
            FileTransport transport = new FileTransport();
            String transportId = this.profile.getFileTransportId();
            transport.setTransportId(transportId);
            transport.setDirectory(this.profile.getFileDirectory());
            returnValue.add(transport);
            return returnValue;
        }
        return null;
    }

    /**
     * Only the first element is read and later ones are ignored. The transport id is not written
     * back to the profile; it is used only to match the preferred reference.
     */
    public void setFileTransports(List list) {
        if (list != null && !list.isEmpty()) {
            FileTransport transport = (FileTransport) list.get(0);
            this.profile.setFileTransportEnabled(true);
            this.profile.setFileDirectory(transport.getDirectory());
            applyTransportType(transport, false);
        } else {
            this.profile.setFileTransportEnabled(false);
        }
    }

    /**
     * Copies every FTP field from the profile into one FTPTransport. The firewall is null unless
     * the conditions in buildFirewall hold.
     */
    public List getFtpTransports() {
        if (this.profile.isFtpEnabled()) {
            List returnValue = new LinkedList();
            FTPTransport transport = new FTPTransport();
            transport.setTransportId(this.profile.getFtpTransportId());
            transport.setHost(this.profile.getFtpHost());
            transport.setPort(this.profile.getFtpPort());
            transport.setUserName(this.profile.getFtpUserName());
            transport.setPassword(this.profile.getFtpPassword());
            transport.setTempDir(this.profile.getFtpTempDir());
            transport.setPickupDir(this.profile.getFtpPickupDir());
            transport.setPassiveMode(this.profile.isFtpPassiveMode());
            transport.setBinaryTransfer(this.profile.isFtpBinaryTransfer());
            if (this.profile.isFtpSslEnabled()) {
                // The empty SocketSecurity only marks SSL as on; setFtpTransports turns its
                // presence back into the SSL flag.
                transport.setSocketSecurity(new SocketSecurity());
            }
            transport.setFirewall(buildFirewall(this.profile.getFtpFirewallHost(), this.profile.getFtpFirewallPort()));
            returnValue.add(transport);
            return returnValue;
        }
        return null;
    }

    /**
     * Reads the first FTP transport back into the profile; the SSL flag becomes true exactly when
     * that transport carries a SocketSecurity.
     */
    public void setFtpTransports(List list) {
        if (list != null && !list.isEmpty()) {
            FTPTransport transport = (FTPTransport) list.get(0);
            this.profile.setFtpEnabled(true);
            this.profile.setFtpHost(transport.getHost());
            this.profile.setFtpPort(transport.getPort());
            this.profile.setFtpUserName(transport.getUserName());
            this.profile.setFtpPassword(transport.getPassword());
            this.profile.setFtpTempDir(transport.getTempDir());
            this.profile.setFtpPickupDir(transport.getPickupDir());
            this.profile.setFtpPassiveMode(transport.isPassiveMode());
            this.profile.setFtpBinaryTransfer(transport.isBinaryTransfer());
            if (transport.getSocketSecurity() != null) {
                this.profile.setFtpSslEnabled(true);
            } else {
                this.profile.setFtpSslEnabled(false);
            }
            // Firewall host and port are written only when a firewall is present, so a transport
            // without one leaves the stored FTP firewall host and port as they were.
            Firewall firewall = transport.getFirewall();
            if (firewall != null) {
                this.profile.setFtpFirewallHost(firewall.getHost());
                this.profile.setFtpFirewallPort(firewall.getPort());
                // This overwrites the profile's shared firewall type and credentials, which other
                // protocols' getters also read.
                applyFirewall(firewall);
            }
            applyTransportType(transport, false);
        } else {
            this.profile.setFtpEnabled(false);
        }
    }

    /**
     * Builds up to two entries: plain HTTP first, then HTTPS, which differs by carrying a
     * SocketSecurity. It returns null when neither is enabled.
     */
    public List getHttpTransports() {
        List returnValue = new LinkedList();
        if (this.profile.isHttpEnabled()) {
            HTTPTransport transport = new HTTPTransport();
            String transportId = this.profile.getHttpTransportId();
            transport.setTransportId(transportId);
            transport.setUrl(this.profile.getHttpUrl());
            transport.setUserName(this.profile.getHttpUserName());
            transport.setPassword(this.profile.getHttpPassword());
            // Both entries are always built with PUT and double MIME wrapping; the profile has no
            // setting for either, and the setter does not read them back.
            transport.setMethod(COPConstant.PUT.getValue());
            transport.setDoubleMimeWrapped(true);
            transport.setFirewall(buildFirewall(this.profile.getHttpFirewallHost(), this.profile.getHttpFirewallPort()));
            returnValue.add(transport);
        }
        if (this.profile.isHttpsEnabled()) {
            HTTPTransport transport = new HTTPTransport();
            String transportId = this.profile.getHttpsTransportId();
            transport.setTransportId(transportId);
            transport.setUrl(this.profile.getHttpsUrl());
            transport.setUserName(this.profile.getHttpsUserName());
            transport.setPassword(this.profile.getHttpsPassword());
            transport.setMethod(COPConstant.PUT.getValue());
            transport.setDoubleMimeWrapped(true);
            transport.setFirewall(buildFirewall(this.profile.getHttpsFirewallHost(), this.profile.getHttpsFirewallPort()));
            // setHttpTransports uses the presence of this SocketSecurity to route the entry back
            // to the HTTPS fields.
            transport.setSocketSecurity(new SocketSecurity());
            returnValue.add(transport);
        }
        if (!returnValue.isEmpty()) {
            return returnValue;
        }
        return null;
    }

    /**
     * Splits the list by SocketSecurity: the first entry with one becomes HTTPS, and any later
     * entry fills the HTTP slot while it is empty. Example: for [secured A, secured B, plain C], A
     * goes to HTTPS, B becomes HTTP because that slot is still empty, and the loop stops before C.
     */
    public void setHttpTransports(List list) {
        HTTPTransport socketHttpTransport = null;
        HTTPTransport httpTransport = null;
        if (list != null) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                HTTPTransport transport = (HTTPTransport) iter.next();
                if ((transport.getSocketSecurity() != null) && (socketHttpTransport == null)) {
                    socketHttpTransport = transport;
                } else if (httpTransport == null) {
                    httpTransport = transport;
                }
                // Stop once both slots are filled; later entries are ignored.
                if (httpTransport != null && socketHttpTransport != null) {
                    break;
                }
            }
        }
        // A slot left empty turns that protocol off, and its URL, credentials and firewall fields
        // stay as they were.
        if (httpTransport == null) {
            this.profile.setHttpEnabled(false);
        } else {
            this.profile.setHttpEnabled(true);
            this.profile.setHttpUrl(httpTransport.getUrl());
            this.profile.setHttpUserName(httpTransport.getUserName());
            this.profile.setHttpPassword(httpTransport.getPassword());
            Firewall firewall = httpTransport.getFirewall();
            if (firewall != null) {
                this.profile.setHttpFirewallHost(firewall.getHost());
                this.profile.setHttpFirewallPort(firewall.getPort());
                applyFirewall(firewall);
            }
            applyTransportType(httpTransport, false);
        }
        if (socketHttpTransport == null) {
            this.profile.setHttpsEnabled(false);
        } else {
            this.profile.setHttpsEnabled(true);
            this.profile.setHttpsUrl(socketHttpTransport.getUrl());
            this.profile.setHttpsUserName(socketHttpTransport.getUserName());
            this.profile.setHttpsPassword(socketHttpTransport.getPassword());
            Firewall firewall = socketHttpTransport.getFirewall();
            if (firewall != null) {
                this.profile.setHttpsFirewallHost(firewall.getHost());
                this.profile.setHttpsFirewallPort(firewall.getPort());
                applyFirewall(firewall);
            }
            // true marks the HTTPS case, so applyTransportType picks the HTTPS type name even
            // though both cases share the HTTPTransport class.
            applyTransportType(socketHttpTransport, true);
        }
    }

    /**
     * The bundled entries reuse the profile's HTTP and HTTPS firewall host and port. The HTTPS
     * entry's SocketSecurity is anonymous when the profile does not require bundled HTTPS
     * authentication.
     */
    public List getHttpTransports_Ci() {
        List returnValue = new LinkedList();
        if (this.profile.isBundledHttpEnabled()) {
            HTTPTransport_CI transport = new HTTPTransport_CI();
            String transportId = this.profile.getBundledHttpTransportId();
            transport.setTransportId(transportId);
            transport.setUrl(this.profile.getBundledHttpUrl());
            transport.setFirewall(buildFirewall(this.profile.getHttpFirewallHost(), this.profile.getHttpFirewallPort()));
            returnValue.add(transport);
        }
        if (this.profile.isBundledHttpsEnabled()) {
            HTTPTransport_CI transport = new HTTPTransport_CI();
            String transportId = this.profile.getBundledHttpsTransportId();
            transport.setTransportId(transportId);
            transport.setUrl(this.profile.getBundledHttpsUrl());
            transport.setFirewall(buildFirewall(this.profile.getHttpsFirewallHost(), this.profile.getHttpsFirewallPort()));
            SocketSecurity security = new SocketSecurity();
            security.setAnonymous(!this.profile.isBundledHttpsAuthenticated());
            transport.setSocketSecurity(security);
            returnValue.add(transport);
        }
        if (!returnValue.isEmpty()) {
            return returnValue;
        }
        return null;
    }

    /**
     * Uses the same split as setHttpTransports: the first entry with a SocketSecurity becomes
     * bundled HTTPS, and any other entry fills the bundled HTTP slot while it is empty.
     */
    public void setHttpTransports_Ci(List list) {
        HTTPTransport_CI httpTransport = null;
        HTTPTransport_CI socketHttpTransport = null;
        if (list != null) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                HTTPTransport_CI transport = (HTTPTransport_CI) iter.next();
                if ((transport.getSocketSecurity() != null) && (socketHttpTransport == null)) {
                    socketHttpTransport = transport;
                } else if (httpTransport == null) {
                    httpTransport = transport;
                }
                if (httpTransport != null && socketHttpTransport != null) {
                    break;
                }
            }
        }
        if (httpTransport == null) {
            this.profile.setBundledHttpEnabled(false);
        } else {
            this.profile.setBundledHttpEnabled(true);
            this.profile.setBundledHttpUrl(httpTransport.getUrl());
            Firewall firewall = httpTransport.getFirewall();
            if (firewall != null) {
                // These are the same shared HTTP firewall fields that setHttpTransports writes, so
                // whichever setter runs last decides them.
                this.profile.setHttpFirewallHost(firewall.getHost());
                this.profile.setHttpFirewallPort(firewall.getPort());
                applyFirewall(firewall);
            }
            applyTransportType(httpTransport, false);
        }
        if (socketHttpTransport == null) {
            this.profile.setBundledHttpsEnabled(false);
        } else {
            this.profile.setBundledHttpsEnabled(true);
            this.profile.setBundledHttpsUrl(socketHttpTransport.getUrl());
            SocketSecurity security = socketHttpTransport.getSocketSecurity();
            // Authenticated is the negation of anonymous, the inverse of the mapping in
            // getHttpTransports_Ci.
            this.profile.setBundledHttpsAuthenticated(!security.isAnonymous());
            Firewall firewall = socketHttpTransport.getFirewall();
            if (firewall != null) {
                this.profile.setHttpsFirewallHost(firewall.getHost());
                this.profile.setHttpsFirewallPort(firewall.getPort());
                applyFirewall(firewall);
            }
            applyTransportType(socketHttpTransport, true);
        }
    }

    /**
     * An ExchangeProfile gets one entry with an id and a recipient but no server settings. Its
     * compliant flag comes from isSyncEnabled, and it gets a SocketSecurity when validation is
     * skipped. Other profiles get a plain entry and, when SSL is on, a second entry with the same
     * id, the SSL port and a SocketSecurity.
     */
    public List getSmtpTransports() {
        List returnValue = new LinkedList();
        SMTPTransport transport;
        if (this.profile instanceof ExchangeProfile) {
            ExchangeProfile exchangeProfile = (ExchangeProfile) this.profile;
            if (this.profile.isSmtpEnabled()) {
                transport = new SMTPTransport();
                transport.setTransportId(exchangeProfile.getSmtpTransportId());
                transport.setRecipient(exchangeProfile.getSmtpRecipient());
                // Host, user and password are set to null and the port to 0 explicitly, so an
                // Exchange entry carries no server settings.
                transport.setHost(null);
                transport.setPort(0);
                transport.setUserName(null);
                transport.setPassword(null);
                transport.setCompliant(exchangeProfile.isSyncEnabled());
                if (exchangeProfile.isSkipValidation()) {
                    transport.setSocketSecurity(new SocketSecurity());
                }
                returnValue.add(transport);
                // Returning here keeps the generic branch below from running for an
                // ExchangeProfile.
                return returnValue;
            } else {
                return null;
            }
        }
        if (this.profile.isSmtpEnabled()) {
            transport = new SMTPTransport();
            String transportId = this.profile.getSmtpTransportId();
            transport.setTransportId(transportId);
            transport.setRecipient(this.profile.getSmtpRecipient());
            transport.setHost(this.profile.getSmtpHost());
            transport.setPort(this.profile.getSmtpPort());
            transport.setUserName(this.profile.getSmtpUserName());
            transport.setPassword(this.profile.getSmtpPassword());
            transport.setCompliant(this.profile.isSmtpCompliant());
            returnValue.add(transport);
            if (this.profile.isSmtpSslEnabled()) {
                SMTPTransport socketTransport = new SMTPTransport();
                transportId = this.profile.getSmtpTransportId();
                socketTransport.setTransportId(transportId);
                socketTransport.setRecipient(this.profile.getSmtpRecipient());
                socketTransport.setHost(this.profile.getSmtpHost());
                socketTransport.setPort(this.profile.getSmtpSslPort());
                socketTransport.setUserName(this.profile.getSmtpUserName());
                socketTransport.setPassword(this.profile.getSmtpPassword());
                socketTransport.setCompliant(this.profile.isSmtpCompliant());
                socketTransport.setSocketSecurity(new SocketSecurity());
                returnValue.add(socketTransport);
            }
            return returnValue;
        }
        return null;
    }

    /**
     * Collects the first plain port and the first secured port, using -1 for not seen yet; the
     * first element of either kind becomes checkTransport and supplies every other field. Unlike
     * the HTTP setters, the loop walks the whole list. Example: [plain on port 25, secured on port
     * 465] gives portNumber 25, socketPortNumber 465, socketSecurityEnabled true, and
     * checkTransport is the plain entry.
     */
    public void setSmtpTransports(List list) {
        int portNumber = -1;
        int socketPortNumber = -1;
        SMTPTransport checkTransport = null;
        boolean socketSecurityEnabled = false;
        if (list != null) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                SMTPTransport transport = (SMTPTransport) iter.next();
                int currentPort = transport.getPort();
                if ((transport.getSocketSecurity() != null) && (socketPortNumber == -1)) {
                    socketSecurityEnabled = true;
                    socketPortNumber = currentPort;
                } else if (portNumber == -1) {
                    portNumber = currentPort;
                }
                if (checkTransport == null) {
                    checkTransport = transport;
                }
            }
        }
        // A null or empty list turns off both SMTP and SMTP over SSL.
        if (checkTransport == null) {
            this.profile.setSmtpEnabled(false);
            this.profile.setSmtpSslEnabled(false);
        } else {
            this.profile.setSmtpEnabled(true);
            // An ExchangeProfile takes every field unconditionally; other profiles change only
            // when checkTransport has a non-empty host.
            if (this.profile instanceof ExchangeProfile) {
                applySmtpSettings(checkTransport, portNumber, socketSecurityEnabled, socketPortNumber);
            } else {
                applySmtpSettingsIfHost(checkTransport, portNumber, socketSecurityEnabled, socketPortNumber);
            }
            // Only checkTransport's id is matched; the flag passed here has no effect for
            // SMTPTransport in applyTransportType.
            applyTransportType(checkTransport, socketSecurityEnabled);
        }
    }

    /**
     * The SSL entry's id is the bundled id with "_ssl" appended, so the two entries keep distinct
     * ids; for example an id of x yields x and x_ssl.
     */
    public List getSmtpTransports_Ci() {
        if (this.profile.isBundledSmtpEnabled()) {
            List returnValue = new LinkedList();
            SMTPTransport_CI transport = new SMTPTransport_CI();
            String transportId = this.profile.getBundledSmtpTransportId();
            transport.setTransportId(transportId);
            transport.setRecipient(this.profile.getBundledSmtpRecipient());
            transport.setHost(this.profile.getBundledSmtpHost());
            transport.setPort(this.profile.getBundledSmtpPort());
            returnValue.add(transport);
            if (this.profile.isBundledSmtpSslEnabled()) {
                SMTPTransport_CI socketTransport = new SMTPTransport_CI();
                transportId = this.profile.getBundledSmtpTransportId() + "_ssl"; //$NON-NLS-1$
                socketTransport.setTransportId(transportId);
                socketTransport.setRecipient(this.profile.getBundledSmtpRecipient());
                socketTransport.setHost(this.profile.getBundledSmtpHost());
                socketTransport.setPort(this.profile.getBundledSmtpSslPort());
                socketTransport.setSocketSecurity(new SocketSecurity());
                returnValue.add(socketTransport);
            }
            return returnValue;
        } else {
            return null;
        }
    }

    /**
     * Collects ports the same way as setSmtpTransports. A non-empty list does not change the
     * bundled SSL flag; it only updates the SSL port when a secured entry has a positive port.
     */
    public void setSmtpTransports_Ci(List list) {
        int socketPortNumber = -1;
        int portNumber = -1;
        SMTPTransport_CI checkTransport = null;
        if (list != null) {
            Iterator iter = list.iterator();
            while (iter.hasNext()) {
                SMTPTransport_CI transport = (SMTPTransport_CI) iter.next();
                int currentPort = transport.getPort();
                if ((transport.getSocketSecurity() != null) && (socketPortNumber == -1)) {
                    socketPortNumber = currentPort;
                } else if (portNumber == -1) {
                    portNumber = currentPort;
                }
                if (checkTransport == null) {
                    checkTransport = transport;
                }
            }
        }
        if (checkTransport == null) {
            this.profile.setBundledSmtpEnabled(false);
            this.profile.setBundledSmtpSslEnabled(false);
        } else {
            this.profile.setBundledSmtpEnabled(true);
            this.profile.setSmtpRecipient(checkTransport.getRecipient());
            this.profile.setBundledSmtpHost(checkTransport.getHost());
            // Ports of zero or less, including the -1 not-seen marker, leave the stored port
            // unchanged.
            if (portNumber > 0) {
                this.profile.setBundledSmtpPort(portNumber);
            }
            if (socketPortNumber > 0) {
                this.profile.setBundledSmtpSslPort(socketPortNumber);
            }
            applyTransportType(checkTransport, false);
        }
    }

    /**
     * Always passes the upper-cased COPConstant.QUEUE value as the consumer's second argument.
     */
    public List getJmsTransports() {
        if (this.profile.isJmsEnabled()) {
            List returnValue = new LinkedList();
            JMSTransport transport = new JMSTransport();
            transport.setTransportId(this.profile.getJmsTransportId());
            transport.setUserName(this.profile.getJmsUserName());
            transport.setPassword(this.profile.getJmsPassword());
            transport.setConnectionFactory(this.profile.getJmsConnectionFactory());
            transport.setConsumer(this.profile.getJmsConsumer(), COPConstant.QUEUE.getValue().toUpperCase());
            transport.setJndiLocation(this.profile.getJndiLocation());
            transport.setJndiUserName(this.profile.getJndiUserName());
            transport.setJndiPassword(this.profile.getJndiPassword());
            transport.setJndiContextFactory(this.profile.getJndiContextFactory());
            returnValue.add(transport);
            return returnValue;
        } else {
            return null;
        }
    }

    /**
     * Only the first entry is read, and the transport id is not written back to the profile.
     */
    public void setJmsTransports(List list) {
        if (list != null && !list.isEmpty()) {
            JMSTransport transport = (JMSTransport) list.get(0);
            this.profile.setJmsEnabled(true);
            this.profile.setJmsUserName(transport.getUserName());
            this.profile.setJmsPassword(transport.getPassword());
            this.profile.setJmsConnectionFactory(transport.getConnectionFactory());
            this.profile.setJmsConsumer(transport.getConsumer());
            this.profile.setJndiLocation(transport.getJndiLocation());
            this.profile.setJndiUserName(transport.getJndiUserName());
            this.profile.setJndiPassword(transport.getJndiPassword());
            this.profile.setJndiContextFactory(transport.getJndiContextFactory());
            applyTransportType(transport, false);
        } else {
            this.profile.setJmsEnabled(false);
        }
    }

    /**
     * One entry from the profile's MQ Series fields when MQ Series is enabled; otherwise null.
     */
    public List getMqSeriesTransports() {
        if (this.profile.isMqSeriesEnabled()) {
            List returnValue = new LinkedList();
            MQSeriesTransport transport = new MQSeriesTransport();
            transport.setTransportId(this.profile.getMqSeriesTransportId());
            transport.setHost(this.profile.getMqSeriesHost());
            transport.setPort(this.profile.getMqSeriesPort());
            transport.setUserName(this.profile.getMqSeriesUserName());
            transport.setPassword(this.profile.getMqSeriesPassword());
            transport.setQueueManager(this.profile.getMqSeriesQueueManager());
            transport.setQueue(this.profile.getMqSeriesQueue());
            transport.setChannel(this.profile.getMqSeriesChannel());
            returnValue.add(transport);
            return returnValue;
        } else {
            return null;
        }
    }

    /**
     * Only the first entry is read; a null or empty list turns MQ Series off.
     */
    public void setMqSeriesTransports(List list) {
        if (list != null && !list.isEmpty()) {
            MQSeriesTransport transport = (MQSeriesTransport) list.get(0);
            this.profile.setMqSeriesEnabled(true);
            this.profile.setMqSeriesHost(transport.getHost());
            this.profile.setMqSeriesPort(transport.getPort());
            this.profile.setMqSeriesUserName(transport.getUserName());
            this.profile.setMqSeriesPassword(transport.getPassword());
            this.profile.setMqSeriesQueueManager(transport.getQueueManager());
            this.profile.setMqSeriesQueue(transport.getQueue());
            this.profile.setMqSeriesChannel(transport.getChannel());
            applyTransportType(transport, false);
        } else {
            this.profile.setMqSeriesEnabled(false);
        }
    }

    /**
     * Used for an ExchangeProfile. Recipient, host, credentials, SSL flag and compliant flag are
     * copied even when null or empty. Ports are copied only when positive, so -1 keeps the stored
     * port.
     */
    private void applySmtpSettings(SMTPTransport smtpTransport, int portNumber, boolean socketSecurityEnabled, int socketPortNumber) {
        this.profile.setSmtpRecipient(smtpTransport.getRecipient());
        String host = smtpTransport.getHost();
        this.profile.setSmtpHost(host);
        if (portNumber > 0) {
            this.profile.setSmtpPort(portNumber);
        }
        this.profile.setSmtpSslEnabled(socketSecurityEnabled);
        if (socketPortNumber > 0) {
            this.profile.setSmtpSslPort(socketPortNumber);
        }
        String userName = smtpTransport.getUserName();
        this.profile.setSmtpUserName(userName);
        String password = smtpTransport.getPassword();
        this.profile.setSmtpPassword(password);
        this.profile.setSmtpCompliant(smtpTransport.isCompliant());
    }

    /**
     * Used for other profiles, where only the recipient is always written. With an empty host,
     * everything else stays as it was, including ports, SSL flag, credentials and compliant flag.
     * A null or empty user name or password keeps the stored value.
     */
    private void applySmtpSettingsIfHost(SMTPTransport smtpTransport, int portNumber, boolean socketSecurityEnabled, int socketPortNumber) {
        this.profile.setSmtpRecipient(smtpTransport.getRecipient());
        String host = smtpTransport.getHost();
        if (host != null && host.length() > 0) {
            this.profile.setSmtpHost(host);
            if (portNumber > 0) {
                this.profile.setSmtpPort(portNumber);
            }
            this.profile.setSmtpSslEnabled(socketSecurityEnabled);
            if (socketPortNumber > 0) {
                this.profile.setSmtpSslPort(socketPortNumber);
            }
            String userName = smtpTransport.getUserName();
            if (userName != null && userName.length() > 0) {
                this.profile.setSmtpUserName(userName);
            }
            String password = smtpTransport.getPassword();
            if (password != null && password.length() > 0) {
                this.profile.setSmtpPassword(password);
            }
            this.profile.setSmtpCompliant(smtpTransport.isCompliant());
        }
    }

    /**
     * Turns the firewall on and writes the type; proxy servers keep the stored user name and
     * password, while other firewalls overwrite them. Callers write the host and port because
     * those are stored per protocol.
     */
    private void applyFirewall(Firewall firewall) {
        if (firewall != null) {
            this.profile.setFirewallEnabled(true);
            // firewall type: 2 = proxy server, 1 = S/Key, 0 = plain
            if (firewall.isProxyServer()) {
                this.profile.setFirewallType(2);
            } else {
                this.profile.setFirewallUserName(firewall.getUserName());
                this.profile.setFirewallPassword(firewall.getPassword());
                if (firewall.isSKey()) {
                    this.profile.setFirewallType(1);
                } else {
                    this.profile.setFirewallType(0);
                }
            }
        }
    }

    /**
     * Returns null unless the firewall is enabled, the trimmed host is non-empty and the port is
     * positive; for example, a host of spaces or a port of 0 gives no firewall. Type 2 becomes a
     * proxy, 1 S/Key, and any other value plain with credentials, the inverse of applyFirewall.
     */
    private Firewall buildFirewall(String host, int portNumber) {
        if (this.profile.isFirewallEnabled() && host.trim().length() > 0 && portNumber > 0) {
            Firewall firewall = new Firewall();
            firewall.setHost(host);
            firewall.setPort(portNumber);
            if (this.profile.getFirewallType() == 2) {
                firewall.setProxyServer(true);
            } else {
                firewall.setProxyServer(false);
                firewall.setUserName(this.profile.getFirewallUserName());
                firewall.setPassword(this.profile.getFirewallPassword());
                if (this.profile.getFirewallType() == 1) {
                    firewall.setSKey(true);
                } else {
                    firewall.setSKey(false);
                }
            }
            return firewall;
        }
        return null;
    }

    /**
     * Returns early when the preferred reference or the transport id is null or empty, and a
     * transport whose id does not match leaves the profile's preferred type unchanged.
     */
    private void applyTransportType(AbstractTransport transport, boolean https) {
        if (this.preferredTransportRef == null || this.preferredTransportRef.length() == 0) {
            return;
        }
        String transportRef = transport.getTransportId();
        if (transportRef == null || transportRef.length() == 0) {
            return;
        }
        if (this.preferredTransportRef.equals(transportRef)) {
            String type = null;
            if (transport instanceof FileTransport) {
                type = TransportTypeConstant.fileTransportType.getValue();
            } else if (transport instanceof FTPTransport) {
                type = TransportTypeConstant.ftpTransportType.getValue();
            } else if (transport instanceof HTTPTransport) {
                // The https flag is needed because one class serves both HTTP and HTTPS.
                if (!https) {
                    type = TransportTypeConstant.httpTransportType.getValue();
                } else {
                    type = TransportTypeConstant.httpsTransportType.getValue();
                }
            } else if (transport instanceof HTTPTransport_CI) {
                if (!https) {
                    type = TransportTypeConstant.bundledHttpTransportType.getValue();
                } else {
                    type = TransportTypeConstant.bundledHttpsTransportType.getValue();
                }
            } else if (transport instanceof SMTPTransport) {
                type = TransportTypeConstant.smtpTransportType.getValue();
            } else if (transport instanceof SMTPTransport_CI) {
                type = TransportTypeConstant.bundledSmtpTransportType.getValue();
            } else if (transport instanceof JMSTransport) {
                type = TransportTypeConstant.jmsTransportType.getValue();
            } else if (transport instanceof MQSeriesTransport) {
                type = TransportTypeConstant.mqSeriesTransportType.getValue();
            }
            // type stays null for a transport class not listed above, and then the profile is left
            // unchanged.
            if (type != null) {
                this.profile.setPreferredTransportType(type);
            }
        }
    }
}
