package COM.ralnodex.cybervan.controller;

import java.io.Serializable;

/**
 * Holds one partner's contact data and per-transport settings as public fields that callers read
 * and write directly. Every field is part of the serialized form. Unset ports are 0, flags are
 * false (except bFTPPASV), and strings are null.
 */
public class PartnerProfile implements Serializable {

	/**
	 * Counts only the ten flags tested below. bEMailEnabled, bSMTPHostSSLEnabled and
	 * bFTPSSLEnabled never add to the total, so a new transport flag needs its own check here to
	 * be counted. For example, FTP plus HTTPS enabled returns 2, and a profile with none of these
	 * flags set returns 0.
	 */
	public int getTransportCount() {
		int nTransports=0;
		if (bSMTPLocalServerEnabled)
			nTransports++;
		if (bPOPEnabled)
			nTransports++;
		if (bFTPEnabled)
			nTransports++;
		if (bHTTPEnabled)
			nTransports++;
		if (bHTTPSEnabled)
			nTransports++;
		if (bMQEnabled)
			nTransports++;
		if (bJMSEnabled)
			nTransports++;
		if (bFileSystemEnabled)
			nTransports++;
		if (bIndirectHTTPEnabled)
			nTransports++;
		if (bIndirectHTTPSEnabled)
			nTransports++;			
		return nTransports;		
	}
	
    /**
     * Return a dump of this profile data structure.
     */
    public String toString()
    {
        // Every line is built as "name=value" plus a newline. Null fields are appended as the text
        // "null", so the dump never throws on an unset string.
        StringBuffer sbText = new StringBuffer();
    	sbText.append("* PROFILE *\n");
    	sbText.append("sPartnerId=" + sPartnerId + "\n");
    	sbText.append("sEMailAddress=" + sEMailAddress + "\n");
    	sbText.append("sFTPHost=" + sFTPHost + "\n");
    	sbText.append("sFTPUserName=" + sFTPUserName + "\n");
    	sbText.append("sFTPPassword=" + sFTPPassword + "\n");
    	sbText.append("sFTPDirectory=" + sFTPDirectory + "\n");
    	sbText.append("nFTPControlPort=" + nFTPControlPort + "\n");
    	sbText.append("nFTPDataPort=" + nFTPDataPort + "\n");
        sbText.append("bFTPPASV" + bFTPPASV + "\n");
        sbText.append("nFTPTransMode=" + nFTPTransMode + "\n");
        sbText.append("sTempFTPDirectory=" + sTempFTPDirectory + "\n");
    	sbText.append("sHTTPHost=" + sHTTPHost + "\n");
    	sbText.append("sHTTPURI=" + sHTTPURI + "\n");
    	sbText.append("sSSLURI=" + sSSLURI + "\n");
    	sbText.append("nHTTPPort=" + nHTTPPort + "\n");
    	sbText.append("nSSLPort=" + nSSLPort + "\n");
	    sbText.append("sCompanyName=" + sCompanyName + "\n");
	    sbText.append("sAddress1=" + sAddress1 + "\n");
	    sbText.append("sAddress2=" + sAddress2 + "\n");
	    sbText.append("sCity=" + sCity + "\n");
	    sbText.append("sState=" + sState + "\n");
	    sbText.append("sZIP=" + sZIP + "\n");
	    sbText.append("sCountry=" + sCountry + "\n");
	    sbText.append("sContactName=" + sContactName + "\n");
	    sbText.append("sContactTitle=" + sContactTitle + "\n");
	    sbText.append("sContactDept=" + sContactDept + "\n");
	    sbText.append("sContactPhone=" + sContactPhone + "\n");
	    sbText.append("sContactFAX=" + sContactFAX + "\n");
	    sbText.append("sContactEMailAddress=" + sContactEMailAddress + "\n");
	    sbText.append("bGatewayDefective=" + bGatewayDefective + "\n");	    
	    sbText.append("bEMailEnabled=" + bEMailEnabled + "\n");
	    sbText.append("bPOPEnabled=" + bPOPEnabled + "\n");
	    sbText.append("bFTPEnabled=" + bFTPEnabled + "\n");
	    sbText.append("bHTTPEnabled=" + bHTTPEnabled + "\n");
	    sbText.append("bHTTPSEnabled=" + bHTTPSEnabled + "\n");
	   	sbText.append("bIndirectHTTPEnabled=" + bIndirectHTTPEnabled + "\n");
	    sbText.append("bIndirectHTTPSEnabled=" + bIndirectHTTPSEnabled + "\n");
	    sbText.append("sIndirectHTTPURL=" + sIndirectHTTPURL + "\n");
	    sbText.append("sIndirectHTTPUserName=" + sIndirectHTTPUserName + "\n");
	    sbText.append("sIndirectHTTPPassword=" + sIndirectHTTPPassword + "\n");
	    sbText.append("sIndirectHTTPSURL=" + sIndirectHTTPSURL + "\n");
	    sbText.append("sIndirectHTTPSUserName=" + sIndirectHTTPSUserName + "\n");
	    sbText.append("sIndirectHTTPSPassword=" + sIndirectHTTPSPassword + "\n");
	    sbText.append("bHTTPSAuthenticate=" + bHTTPSAuthenticate + "\n");
	    sbText.append("bSMTPLocalServerEnabled=" + bSMTPLocalServerEnabled + "\n");
	    sbText.append("sSMTPDirectory=" + sSMTPDirectory + "\n");
	    sbText.append("sSMTPHost=" + sSMTPHost + "\n");	    
	    sbText.append("nSMTPPort=" + nSMTPPort + "\n");	    
	    sbText.append("nSMTPSSLPort=" + nSMTPSSLPort + "\n");
	    sbText.append("bSMTPHostSSLEnabled=" + bSMTPHostSSLEnabled + "\n");
	    sbText.append("bMQEnabled=" + bMQEnabled + "\n");
	    sbText.append("sMQHost=" + sMQHost + "\n");
	    sbText.append("sMQQueueManager=" + sMQQueueManager + "\n");
	    sbText.append("sMQQueue=" + sMQQueue + "\n");
	    sbText.append("sMQChannel=" + sMQChannel + "\n");
	    sbText.append("sMQUser=" + sMQUser + "\n");
	    sbText.append("sMQPassword=" + sMQPassword + "\n");
	    sbText.append("nMQPort=" + nMQPort + "\n");
	    sbText.append("bJMSEnabled=" + bJMSEnabled + "\n");
	    sbText.append("sJMSJNDIURL=" + sJMSJNDIURL + "\n");
	    sbText.append("sJMSJNDIFactory=" + sJMSJNDIFactory + "\n");
	    sbText.append("sJMSJNDIUserName=" + sJMSJNDIUserName + "\n");
	    sbText.append("sJMSJNDIPassword=" + sJMSJNDIPassword + "\n");
	    sbText.append("sJMSQueueConnectionFactory =" + sJMSQueueConnectionFactory + "\n");
	    sbText.append("sJMSQueue=" + sJMSQueue + "\n");
	    sbText.append("sJMSUserName=" + sJMSUserName + "\n");
	    sbText.append("sJMSPassword=" + sJMSPassword + "\n");
	    sbText.append("bFileSystemEnabled=" + bFileSystemEnabled + "\n");
	    sbText.append("sFileSystemDirectory=" + sFileSystemDirectory + "\n");
	    sbText.append("sCertificateIssuer=" + sCertificateIssuer + "\n");
	    sbText.append("sCertificateSerialNumber=" + sCertificateSerialNumber + "\n");
	    sbText.append("sEncodedCertificate=" + sEncodedCertificate + "\n");	    
	   	// When certificateIssuers is null the per-certificate lines are skipped entirely. An empty
	   	// array also adds nothing.
	   	if (null != certificateIssuers) {
		    // The loop bound comes from certificateIssuers alone, but certificateSerialNumbers and
		    // encodedCertificates are read with the same index. Both must therefore be non-null
		    // and at least as long as certificateIssuers, or this throws. The three arrays are
		    // kept parallel: index i in each describes the same certificate.
		    for (int nCertIndex = 0; nCertIndex < certificateIssuers.length; nCertIndex++) {	   		
		    	// With two issuers this adds six lines, ordered issuer 0, serial 0, encoded 0,
		    	// then issuer 1, serial 1, encoded 1.
		    	sbText.append("certificateIssuers " + nCertIndex + " =" + certificateIssuers[nCertIndex] + "\n");
				sbText.append("certificateSerialNumbers" + nCertIndex + " =" + certificateSerialNumbers[nCertIndex] + "\n");
				sbText.append("encodedCertificates" + nCertIndex + " =" + encodedCertificates[nCertIndex] + "\n");					   			    	
		    }	   		
	   	}
    	return sbText.toString();    
    }
    
	/**
     * The unique identifier for this partner.
     */
	public String sPartnerId;
	/**
	 * The name of the company.
	 */
	public String sCompanyName;		
	/**
	 * The address of the company.
	 */
	public String sAddress1;
	/**
	 * Further address parts continuing sAddress1. None of them is validated here, and any may be
	 * null.
	 */
	public String sAddress2;
	public String sCity;
	public String sState;
	public String sZIP;
	public String sCountry;	
	/**
	 * The name of the contact person of the partner.
	 */
	public String sContactName;
	/**
	 * Title, department and other details of the contact person.
	 */
	public String sContactTitle;
	/**
	 * Further contact person details. Like the rest of the profile they are plain strings and are
	 * printed as-is by toString.
	 */
	public String sContactDept;	
	public String sContactPhone;
	public String sContactFAX;
	public String sContactEMailAddress;	
	/**
	 * Set when communication with the partner is known to be faulty.
	 */
	public boolean bGatewayDefective;
	/**
	 * Transport configuration parameters.
	 */
	public boolean bEMailEnabled;
	/**
	 * Each of these flags except bEMailEnabled and bSMTPHostSSLEnabled adds one to
	 * getTransportCount when set.
	 */
	public boolean bPOPEnabled;
	public boolean bFTPEnabled;
	public boolean bHTTPEnabled;
	public boolean bHTTPSEnabled;
	public boolean bMQEnabled;
	public boolean bJMSEnabled;
	public boolean bFileSystemEnabled;
	public boolean bIndirectHTTPEnabled;
	public boolean bIndirectHTTPSEnabled;			
	/**
	 * Counted by getTransportCount as a transport. sSMTPDirectory is described as a bare
	 * subdirectory name for this partner's messages.
	 */
	public boolean bSMTPLocalServerEnabled;
	/**
	 * Not counted by getTransportCount, so it never changes the transport total.
	 */
	public boolean bSMTPHostSSLEnabled;	
	/**
	 * The e-mail address of the partner.
	 */
	public String sEMailAddress;				
	/**
	 * Subdirectory that holds messages originating from this particular
	 * partner. Enter only a simple directory name without any path prefix.
	 */
	public String sSMTPDirectory = null;
	/**
	 * This holds the IP address or DNS name of the SMTP host.
	 */
	public String sSMTPHost;
	/**
	 * This holds an alternate user name for logging into the SMTP host.
	 */
	public String sSMTPUserName;
	/**
	 * This holds an alternate password for logging into the SMTP host.
	 */
	public String sSMTPPassword;
	/**
	 * This holds the port for the SMTP host.
	 */
	public int nSMTPPort;
	/**
	 * This holds the SSL port for the SMTP host.
	 */
	public int nSMTPSSLPort;
	/**
	 * This holds the IP address or DNS name of the FTP host.
	 */
	public String sFTPHost;
	/**
	 * This holds an alternate user name for logging into the FTP host.
	 */
	public String sFTPUserName;
	/**
	 * This holds an alternate password for logging into the FTP host.
	 */
	public String sFTPPassword;
	/**
	 * This holds an alternate directory that files will be written to on
	 * the FTP host.
	 */
	public String sFTPDirectory = null;
	/**
	 * This holds the FTP control port.
	 */
	public int nFTPControlPort;
	/**
	 * Set to the port used for data transfer if a port other than the normal FTP port
	 * is used.
	 */
	public int nFTPDataPort;
	/**
	 * This is set if we want to use PASV mode FTP (the default).
	 */
	public boolean bFTPPASV = true;
	/**
	 * This is set to the preferred transmission mode.
	 */
	public int nFTPTransMode;
	/**
	 * This is set true if we want to use SSL for FTP transmissions.
	 */
	public boolean bFTPSSLEnabled;
	/**
	 * This is a temporary destination to store a file on the remote machine prior
	 * to renaming it to its real filename.
	 */
	public String sTempFTPDirectory;
	/**
	 * This indicates whether an HTTP user name and password is required to
	 * send a message. Otherwise anonymous access is assumed.
	 */
	public boolean bHTTPSAuthenticate;
	/**
	 * This holds the address or hostname of the HTTP destination for this
	 * partner.
	 */
	public String sHTTPHost;
	/**
	 * This holds the URI part of the URL for direct messaging via HTTP.
	 */
	public String sHTTPURI;
	/**
	 * This holds the URI part of the URL for direct messaging via HTTPS.
	 */
	public String sSSLURI;
	/**
	 * This holds an alternate port number for HTTP messaging.
	 */
	public int nHTTPPort;
	/**
	 * This holds an alternate port number for HTTPS messaging.
	 */
	public int nSSLPort;
	/**
	 * This holds the URL for indirect messaging via HTTP.
	 */
	public String sIndirectHTTPURL;
	/**
	 * This holds an optional user name for indirect messaging via HTTP.
	 */
	public String sIndirectHTTPUserName;
	/**
	 * This holds an optional password for indirect messaging via HTTP.
	 */
	public String sIndirectHTTPPassword;
	/**
	 * This holds the URL for indirect messaging via HTTPS.
	 */
	public String sIndirectHTTPSURL;
	/**
	 * This holds an optional user name for indirect messaging via HTTPS.
	 */
	public String sIndirectHTTPSUserName;
	/**
	 * This holds an optional password for indirect messaging via HTTPS.
	 */
	public String sIndirectHTTPSPassword;			
	/**
	 * This holds the IP address or DNS name of the MQSeries host.
	 */
	public String sMQHost;
	/**
	 * This holds the name of the MQ Series host queue manager.
	 */
	public String sMQQueueManager;
	/**
	 * This holds the name of the MQ Series queue.
	 */
	public String sMQQueue;
	/**
	 * This holds the name of the MQ Series channel.
	 */
	public String sMQChannel;
	/**
	 * This holds the name of the MQ Series user.
	 */
	public String sMQUser;
	/**
	 * This holds the password of the MQ Series user.
	 */
	public String sMQPassword;
	/**
	 * This holds the port for the MQ Series host.
	 */
	public int nMQPort;	
	/**
	 * This holds the URL of the JNDI host.
	 */
	public String sJMSJNDIURL;
	/**
	 * This holds the factory classname of the JNDI specification.
	 */
	public String sJMSJNDIFactory;
	/**
	 * This holds the username for the JNDI host.
	 */
	public String sJMSJNDIUserName;
	/**
	 * This holds the password for the JNDI host.
	 */
	public String sJMSJNDIPassword;	
	/**
	 * This holds the lookup id for the JMS queue connection factory
	 * specified in JNDI.
	 */
	public String sJMSQueueConnectionFactory;	
	/**
	 * This holds the lookup id for the JMS destination queue
	 * specified in JNDI.
	 */
	public String sJMSQueue;	
	/**
	 * This holds the user name for the JMS queue.
	 */
	public String sJMSUserName;
	/**
	 * This holds the password for the JMS queue.
	 */
	public String sJMSPassword;
	/**
	 * This holds the file system directory for this partner.
	 */
	public String sFileSystemDirectory;
	/**
	 * This holds the name of the distinguished name of the issuer
	 * of the partner's certificate.
	 */
	public String sCertificateIssuer;
	/**
	 * This holds the serial number of the partner's certificate.
	 */
	public String sCertificateSerialNumber;
	/**
	 * This holds the encoded certificate belonging to this partner.
	 */
	public String sEncodedCertificate;
	/**
	 * Issuers of the partner's certificates.
	 */
	public String[] certificateIssuers;
	/**
	 * Serial numbers of the partner's certificates.
	 */
	public String[] certificateSerialNumbers;
	/**
	 * Encoded certificates of the partner.
	 */
	public String[] encodedCertificates;	
	// Serialization Identification
	// Don't change unless the interface of this class changes.
	static final long serialVersionUID = -7345930512390802525L;	
}
