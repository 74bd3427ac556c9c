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

    private String displayName;

    public String getCompanyId() {
        return profileId;
    }

    public void setCompanyId(String id) {
        profileId = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    /**
     * Starts this profile afresh under the given key; the loader fills it in from the database.
     */
    public void loadProfile(String id) {
        profileId = id;
        partnerProfile = new PartnerProfile();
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

    public String getSmtpDirectory() {
        return partnerProfile.sSMTPDirectory;
    }

    public String getSmtpHost() {
        return partnerProfile.sSMTPHost;
    }

    public String getSmtpUserName() {
        return partnerProfile.sSMTPUserName;
    }

    public String getSmtpPassword() {
        return partnerProfile.sSMTPPassword;
    }

    public int getSmtpPort() {
        return partnerProfile.nSMTPPort;
    }

    public int getSmtpSslPort() {
        return partnerProfile.nSMTPSSLPort;
    }

    public String getFtpHost() {
        return partnerProfile.sFTPHost;
    }

    public String getFtpUserName() {
        return partnerProfile.sFTPUserName;
    }

    public String getFtpPassword() {
        return partnerProfile.sFTPPassword;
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

    public int getFtpDataPort() {
        return partnerProfile.nFTPDataPort;
    }

    public boolean isFtpPasv() {
        return partnerProfile.bFTPPASV;
    }

    public int getFtpTransMode() {
        return partnerProfile.nFTPTransMode;
    }

    public boolean isFtpSslEnabled() {
        return partnerProfile.bFTPSSLEnabled;
    }

    public String getTempFtpDirectory() {
        return partnerProfile.sTempFTPDirectory;
    }

    public boolean isHttpsAuthenticate() {
        return partnerProfile.bHTTPSAuthenticate;
    }

    public String getHttpHost() {
        return partnerProfile.sHTTPHost;
    }

    public String getProfileHttpUri() {
        return partnerProfile.sHTTPURI;
    }

    public String getSslUri() {
        return partnerProfile.sSSLURI;
    }

    public int getHttpPort() {
        return partnerProfile.nHTTPPort;
    }

    public int getSslPort() {
        return partnerProfile.nSSLPort;
    }

    public String getIndirectHttpUrl() {
        return partnerProfile.sIndirectHTTPURL;
    }

    public String getIndirectHttpsUrl() {
        return partnerProfile.sIndirectHTTPSURL;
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

    public String getJmsJndiUrl() {
        return partnerProfile.sJMSJNDIURL;
    }

    public void setJmsHost(String value) {
        partnerProfile.sJMSJNDIURL = value;
    }

    public String getJmsJndiFactory() {
        return partnerProfile.sJMSJNDIFactory;
    }

    public String getJmsJndiUserName() {
        return partnerProfile.sJMSJNDIUserName;
    }

    public String getJmsJndiPassword() {
        return partnerProfile.sJMSJNDIPassword;
    }

    public String getJmsQueueConnectionFactory() {
        return partnerProfile.sJMSQueueConnectionFactory;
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

    public String getJmsPassword() {
        return partnerProfile.sJMSPassword;
    }

    public String getFileSystemDirectory() {
        return partnerProfile.sFileSystemDirectory;
    }

}
