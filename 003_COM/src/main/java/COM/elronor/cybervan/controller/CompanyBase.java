package com.elronor.cybervan.controller;

import COM.ralnodex.cybervan.controller.PartnerProfile;

import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.util.URLex;

import java.net.MalformedURLException;
import java.util.Vector;

/**
 * Common part of a local company and of a trading partner: the profile with the contact data and
 * the per-transport settings, and the certificates that go with it.
 */
public abstract class CompanyBase
{
    // Key of the profile record
    protected String profileId;

    // Contact data and transport settings of this profile
    protected PartnerProfile partnerProfile = new PartnerProfile();

    // Company this profile belongs to
    protected Company company;

    // Schedule handling this profile
    protected Schedule handler;

    // Signing (primary) and encryption (secondary) certificates
    protected CrossworksCertificate primaryCertificate;
    protected CrossworksCertificate secondaryCertificate;

    // Certificates replaced by newer ones, and certificates received but not yet accepted
    protected Vector previousCertificates = new Vector();
    protected Vector additionalCertificates = new Vector();

    // Certificates of a local company that may still be used
    protected Vector validCertificates = new Vector();

    // Names of the documents queued for this profile
    protected Vector documentNames = new Vector();

    // Directories polled for what arrives over HTTP and HTTPS
    private String httpDirectory;
    private String httpsDirectory;

    // Whether the bundled SMTP, HTTP and HTTPS transports answer in the same session
    private boolean smtpSynchronous;
    private boolean httpSynchronous;
    private boolean httpsSynchronous;

    public String getCompanyId() {
        return profileId;
    }

    public void setCompanyId(String id) {
        profileId = id;
    }

    public String getDisplayName() {
        return partnerProfile.sCompanyName;
    }

    public void setDisplayName(String name) {
        partnerProfile.sCompanyName = name;
    }

    public Vector getValidCertificates() {
        return validCertificates;
    }

    public void setValidCertificates(Vector certificates) {
        validCertificates = certificates;
    }

    public void setPreviousCertificates(Vector certificates) {
        previousCertificates = certificates;
    }

    /**
     * Starts this profile afresh under the given key; the loader fills it in from the database.
     */
    public void loadProfile(String id) {
        profileId = id;
        partnerProfile = new PartnerProfile();
        partnerProfile.sPartnerId = id;
    }

    public abstract boolean isActive();

    /**
     * Whether MDNs wait to be sent for this profile; only a company queues them.
     */
    public boolean hasPendingMdns() {
        return false;
    }

    public void setSigningCertificate(CrossworksCertificate certificate) {
        primaryCertificate = certificate;
    }

    public void setEncryptionCertificate(CrossworksCertificate certificate) {
        secondaryCertificate = certificate;
    }

    public CrossworksCertificate getPrimaryCertificate() {
        return primaryCertificate;
    }

    public CrossworksCertificate getSecondaryCertificate() {
        return secondaryCertificate;
    }

    public Vector getPreviousCertificates() {
        return previousCertificates;
    }

    public Vector getAdditionalCertificates() {
        return additionalCertificates;
    }

    /**
     * Host of the HTTPS address; the HTTP host when the address names none.
     */
    public String getHttpsHost() {
        String host = hostOf(partnerProfile.sSSLURI);
        return host.length() > 0 ? host : partnerProfile.sHTTPHost;
    }

    public int getHttpsPort() {
        return partnerProfile.nSSLPort;
    }

    public String getIndirectHttpHost() {
        return hostOf(partnerProfile.sIndirectHTTPURL);
    }

    public int getIndirectHttpPort() {
        return portOf(partnerProfile.sIndirectHTTPURL, 80);
    }

    /**
     * Path (file part) of the indirect HTTP address, or "" when it names none.
     */
    public String getIndirectHttpPath() {
        try {
            String url = partnerProfile.sIndirectHTTPURL;
            if (url != null && url.length() > 0) {
                return new URLex(url).getFile();
            }
        } catch (MalformedURLException e) {
        }
        return "";
    }

    public String getIndirectHttpsHost() {
        return hostOf(partnerProfile.sIndirectHTTPSURL);
    }

    public int getIndirectHttpsPort() {
        return portOf(partnerProfile.sIndirectHTTPSURL, 443);
    }

    /**
     * Host named by the given address, or "" when the address is empty or malformed.
     */
    protected static String hostOf(String url) {
        try {
            if (url != null && url.length() > 0) {
                return new URLex(url).getHost();
            }
        } catch (MalformedURLException e) {
        }
        return "";
    }

    /**
     * Port named by the given address, or the default port when it names none.
     */
    protected static int portOf(String url, int defaultPort) {
        try {
            if (url != null && url.length() > 0) {
                int port = new URLex(url).getPort();
                return port != -1 ? port : defaultPort;
            }
        } catch (MalformedURLException e) {
        }
        return defaultPort;
    }

    public String getId() {
        return partnerProfile.sPartnerId;
    }

    public void setPartnerId(String value) {
        partnerProfile.sPartnerId = value;
    }

    public String getName() {
        return partnerProfile.sCompanyName;
    }

    public void setCompanyName(String value) {
        partnerProfile.sCompanyName = value;
    }

    public String getEmailAddress() {
        return partnerProfile.sEMailAddress;
    }

    public void setEmailAddress(String value) {
        partnerProfile.sEMailAddress = value;
    }

    public String getContactName() {
        return partnerProfile.sContactName;
    }

    public void setContactName(String value) {
        partnerProfile.sContactName = value;
    }

    public void setContactTitle(String value) {
        partnerProfile.sContactTitle = value;
    }

    public void setContactDept(String value) {
        partnerProfile.sContactDept = value;
    }

    public String getContactPhone() {
        return partnerProfile.sContactPhone;
    }

    public void setContactPhone(String value) {
        partnerProfile.sContactPhone = value;
    }

    public void setContactFax(String value) {
        partnerProfile.sContactFAX = value;
    }

    public String getContactAddress() {
        return partnerProfile.sContactEMailAddress;
    }

    public void setContactEmail(String value) {
        partnerProfile.sContactEMailAddress = value;
    }

    public void setAddressLine1(String value) {
        partnerProfile.sAddress1 = value;
    }

    public void setAddressLine2(String value) {
        partnerProfile.sAddress2 = value;
    }

    public void setCity(String value) {
        partnerProfile.sCity = value;
    }

    public void setState(String value) {
        partnerProfile.sState = value;
    }

    public void setPostalCode(String value) {
        partnerProfile.sZIP = value;
    }

    public void setCountry(String value) {
        partnerProfile.sCountry = value;
    }

    public boolean isGatewayDefective() {
        return partnerProfile.bGatewayDefective;
    }

    public void setGatewayDefective(boolean value) {
        partnerProfile.bGatewayDefective = value;
    }

    public boolean isEmailEnabled() {
        return partnerProfile.bEMailEnabled;
    }

    public void setSmtpEnabled(boolean value) {
        partnerProfile.bEMailEnabled = value;
    }

    public boolean isPopEnabled() {
        return partnerProfile.bPOPEnabled;
    }

    public void setPopEnabled(boolean value) {
        partnerProfile.bPOPEnabled = value;
    }

    public boolean isFtpEnabled() {
        return partnerProfile.bFTPEnabled;
    }

    public void setFtpEnabled(boolean value) {
        partnerProfile.bFTPEnabled = value;
    }

    public boolean isHttpEnabled() {
        return partnerProfile.bHTTPEnabled;
    }

    public void setHttpEnabled(boolean value) {
        partnerProfile.bHTTPEnabled = value;
    }

    public boolean isHttpsEnabled() {
        return partnerProfile.bHTTPSEnabled;
    }

    public void setHttpsEnabled(boolean value) {
        partnerProfile.bHTTPSEnabled = value;
    }

    public boolean isMqEnabled() {
        return partnerProfile.bMQEnabled;
    }

    public void setMqEnabled(boolean value) {
        partnerProfile.bMQEnabled = value;
    }

    public boolean isJmsEnabled() {
        return partnerProfile.bJMSEnabled;
    }

    public void setJmsEnabled(boolean value) {
        partnerProfile.bJMSEnabled = value;
    }

    public boolean isFileSystemEnabled() {
        return partnerProfile.bFileSystemEnabled;
    }

    public void setFileSystemEnabled(boolean value) {
        partnerProfile.bFileSystemEnabled = value;
    }

    public boolean isIndirectHttpEnabled() {
        return partnerProfile.bIndirectHTTPEnabled;
    }

    public void setIndirectHttpEnabled(boolean value) {
        partnerProfile.bIndirectHTTPEnabled = value;
    }

    public boolean isIndirectHttpsEnabled() {
        return partnerProfile.bIndirectHTTPSEnabled;
    }

    public void setIndirectHttpsEnabled(boolean value) {
        partnerProfile.bIndirectHTTPSEnabled = value;
    }

    public boolean isSmtpLocalServerEnabled() {
        return partnerProfile.bSMTPLocalServerEnabled;
    }

    public void setSmtpLocalServerEnabled(boolean value) {
        partnerProfile.bSMTPLocalServerEnabled = value;
    }

    public boolean isSmtpHostSslEnabled() {
        return partnerProfile.bSMTPHostSSLEnabled;
    }

    public void setSmtpHostSslEnabled(boolean value) {
        partnerProfile.bSMTPHostSSLEnabled = value;
    }

    public String getSmtpDirectory() {
        return partnerProfile.sSMTPDirectory;
    }

    public void setSmtpDirectory(String value) {
        partnerProfile.sSMTPDirectory = value;
    }

    public String getSmtpHost() {
        return partnerProfile.sSMTPHost;
    }

    public void setSmtpHost(String value) {
        partnerProfile.sSMTPHost = value;
    }

    public String getSmtpUserName() {
        return partnerProfile.sSMTPUserName;
    }

    public void setSmtpUserName(String value) {
        partnerProfile.sSMTPUserName = value;
    }

    public String getSmtpPassword() {
        return partnerProfile.sSMTPPassword;
    }

    public void setSmtpPassword(String value) {
        partnerProfile.sSMTPPassword = value;
    }

    public int getSmtpPort() {
        return partnerProfile.nSMTPPort;
    }

    public void setSmtpPort(int value) {
        partnerProfile.nSMTPPort = value;
    }

    public int getSmtpSslPort() {
        return partnerProfile.nSMTPSSLPort;
    }

    public void setSmtpSslPort(int value) {
        partnerProfile.nSMTPSSLPort = value;
    }

    public String getFtpHost() {
        return partnerProfile.sFTPHost;
    }

    public void setFtpHost(String value) {
        partnerProfile.sFTPHost = value;
    }

    public String getFtpUserName() {
        return partnerProfile.sFTPUserName;
    }

    public void setFtpUserName(String value) {
        partnerProfile.sFTPUserName = value;
    }

    public String getFtpPassword() {
        return partnerProfile.sFTPPassword;
    }

    public void setFtpPassword(String value) {
        partnerProfile.sFTPPassword = value;
    }

    public String getFtpDirectory() {
        return partnerProfile.sFTPDirectory;
    }

    public void setFtpDirectory(String value) {
        partnerProfile.sFTPDirectory = value;
    }

    public int getFtpControlPort() {
        return partnerProfile.nFTPControlPort;
    }

    public void setFtpControlPort(int value) {
        partnerProfile.nFTPControlPort = value;
    }

    public int getFtpDataPort() {
        return partnerProfile.nFTPDataPort;
    }

    public void setFtpDataPort(int value) {
        partnerProfile.nFTPDataPort = value;
    }

    public boolean isFtpPasv() {
        return partnerProfile.bFTPPASV;
    }

    public void setFtpPasv(boolean value) {
        partnerProfile.bFTPPASV = value;
    }

    public int getFtpTransMode() {
        return partnerProfile.nFTPTransMode;
    }

    public void setFtpTransMode(int value) {
        partnerProfile.nFTPTransMode = value;
    }

    public boolean isFtpSslEnabled() {
        return partnerProfile.bFTPSSLEnabled;
    }

    public void setFtpSslEnabled(boolean value) {
        partnerProfile.bFTPSSLEnabled = value;
    }

    public String getTempFtpDirectory() {
        return partnerProfile.sTempFTPDirectory;
    }

    public void setTempFtpDirectory(String value) {
        partnerProfile.sTempFTPDirectory = value;
    }

    public boolean isHttpsAuthenticate() {
        return partnerProfile.bHTTPSAuthenticate;
    }

    public void setHttpsAuthenticate(boolean value) {
        partnerProfile.bHTTPSAuthenticate = value;
    }

    public String getHttpHost() {
        return partnerProfile.sHTTPHost;
    }

    public void setHttpHost(String value) {
        partnerProfile.sHTTPHost = value;
    }

    public String getProfileHttpUri() {
        return partnerProfile.sHTTPURI;
    }

    public void setProfileHttpUri(String value) {
        partnerProfile.sHTTPURI = value;
    }

    public String getSslUri() {
        return partnerProfile.sSSLURI;
    }

    public void setSslUri(String value) {
        partnerProfile.sSSLURI = value;
    }

    public int getHttpPort() {
        return partnerProfile.nHTTPPort;
    }

    public void setHttpPort(int value) {
        partnerProfile.nHTTPPort = value;
    }

    public int getSslPort() {
        return partnerProfile.nSSLPort;
    }

    public String getIndirectHttpUrl() {
        return partnerProfile.sIndirectHTTPURL;
    }

    public void setSslPort(int value) {
        partnerProfile.nSSLPort = value;
    }

    /**
     * Address, user and password that partners send to ("put") over indirect HTTP.
     */
    public void setIndirectHttpPutUrl(String value) {
        partnerProfile.sIndirectHTTPURL = value;
    }

    public void setIndirectHttpPutUser(String value) {
        partnerProfile.sIndirectHTTPUserName = value;
    }

    public void setIndirectHttpPutPassword(String value) {
        partnerProfile.sIndirectHTTPPassword = value;
    }

    public String getIndirectHttpPutUser() {
        return partnerProfile.sIndirectHTTPUserName;
    }

    public String getIndirectHttpPutPassword() {
        return partnerProfile.sIndirectHTTPPassword;
    }

    public String getIndirectHttpsUrl() {
        return partnerProfile.sIndirectHTTPSURL;
    }

    public String getIndirectHttpsPutUser() {
        return partnerProfile.sIndirectHTTPSUserName;
    }

    public String getIndirectHttpsPutPassword() {
        return partnerProfile.sIndirectHTTPSPassword;
    }

    public void setIndirectHttpsPutUrl(String value) {
        partnerProfile.sIndirectHTTPSURL = value;
    }

    public void setIndirectHttpsPutUser(String value) {
        partnerProfile.sIndirectHTTPSUserName = value;
    }

    public void setIndirectHttpsPutPassword(String value) {
        partnerProfile.sIndirectHTTPSPassword = value;
    }

    public String getMqHost() {
        return partnerProfile.sMQHost;
    }

    public void setMqHost(String value) {
        partnerProfile.sMQHost = value;
    }

    public String getMqQueueManager() {
        return partnerProfile.sMQQueueManager;
    }

    public void setMqQueueManager(String value) {
        partnerProfile.sMQQueueManager = value;
    }

    public String getMqQueue() {
        return partnerProfile.sMQQueue;
    }

    public void setMqQueue(String value) {
        partnerProfile.sMQQueue = value;
    }

    public String getMqChannel() {
        return partnerProfile.sMQChannel;
    }

    public void setMqChannel(String value) {
        partnerProfile.sMQChannel = value;
    }

    public String getMqUser() {
        return partnerProfile.sMQUser;
    }

    public void setMqUserName(String value) {
        partnerProfile.sMQUser = value;
    }

    public String getMqPassword() {
        return partnerProfile.sMQPassword;
    }

    public void setMqPassword(String value) {
        partnerProfile.sMQPassword = value;
    }

    public int getMqPort() {
        return partnerProfile.nMQPort;
    }

    public void setMqPort(int value) {
        partnerProfile.nMQPort = value;
    }

    public String getJmsJndiUrl() {
        return partnerProfile.sJMSJNDIURL;
    }

    public void setJmsJndiUrl(String value) {
        partnerProfile.sJMSJNDIURL = value;
    }

    public String getJmsJndiFactory() {
        return partnerProfile.sJMSJNDIFactory;
    }

    public void setJmsJndiFactory(String value) {
        partnerProfile.sJMSJNDIFactory = value;
    }

    public String getJmsJndiUserName() {
        return partnerProfile.sJMSJNDIUserName;
    }

    public void setJmsJndiUserName(String value) {
        partnerProfile.sJMSJNDIUserName = value;
    }

    public String getJmsJndiPassword() {
        return partnerProfile.sJMSJNDIPassword;
    }

    public void setJmsJndiPassword(String value) {
        partnerProfile.sJMSJNDIPassword = value;
    }

    public String getJmsQueueConnectionFactory() {
        return partnerProfile.sJMSQueueConnectionFactory;
    }

    public void setJmsQueueConnectionFactory(String value) {
        partnerProfile.sJMSQueueConnectionFactory = value;
    }

    public String getJmsQueue() {
        return partnerProfile.sJMSQueue;
    }

    public void setJmsQueue(String value) {
        partnerProfile.sJMSQueue = value;
    }

    public String getJmsUserName() {
        return partnerProfile.sJMSUserName;
    }

    public void setJmsUserName(String value) {
        partnerProfile.sJMSUserName = value;
    }

    public String getJmsPassword() {
        return partnerProfile.sJMSPassword;
    }

    public void setJmsPassword(String value) {
        partnerProfile.sJMSPassword = value;
    }

    public String getFileSystemDirectory() {
        return partnerProfile.sFileSystemDirectory;
    }

    public void setFileSystemDirectory(String value) {
        partnerProfile.sFileSystemDirectory = value;
    }

    public String getHttpDir() {
        return httpDirectory;
    }

    public void setHttpDirectory(String value) {
        httpDirectory = value;
    }

    public String getHttpsDir() {
        return httpsDirectory;
    }

    public void setHttpsDirectory(String value) {
        httpsDirectory = value;
    }

    public void setSmtpSynchronous(boolean value) {
        smtpSynchronous = value;
    }

    public boolean isHttpSynchronous() {
        return httpSynchronous;
    }

    public void setHttpSynchronous(boolean value) {
        httpSynchronous = value;
    }

    public boolean isHttpsSynchronous() {
        return httpsSynchronous;
    }

    public void setHttpsSynchronous(boolean value) {
        httpsSynchronous = value;
    }

}
