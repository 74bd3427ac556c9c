package com.elronor.cybervan.controller;

import COM.ralnodex.cybervan.controller.PartnerProfile;

import com.elronor.cybervan.util.DebugFlags;
import com.elronor.util.VirtualData;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.OutputStreamWriter;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Vector;

/** 
 * Utility to convert a PartnerProfile object into a Document. Writes
 * each field of the profile out to a pfl file as key = "value" lines,
 * and reads such a profile back into a serialized PartnerProfile.
 *
 */
class PartnerProfileWriter extends IntegrationDocumentImpl implements ControllerConstants
{

	/**
	 * Used as a value marker in field=value lines.
	 */
	private static final String QUOTE = "\"";

	/**
	 * Used as a separator between lines.
	 */
	private static final String NEWLINE = "\r\n";

	/**
	 * Internal key indicating the trading partner ID.
	 */
	private static final String PARTNER_ID_KEY = "Partner Id";

	/**
	 * Internal key indicating the community ID.
	 */
	private static final String COMMUNITY_ID_KEY = "Community Id";

	/**
	 * Internal key indicating the email address of the trading 
	 * partner.
	 */
	private static final String EMAIL_ADDRESS_KEY = "Email Address";

	/**
	 * Internal key indicating the name of the company.
	 */
	private static final String COMPANY_NAME_KEY = "Company Name";

	/**
	 * Internal key indicating the first line of the company's 
	 * address.
	 */
	private static final String ADDRESS1_KEY = "Address 1";

	/**
	 * Internal key indicating the second line of the company's 
	 * address.
	 */
	private static final String ADDRESS2_KEY = "Address 2";

	/**
	 * Internal key indicating the city where the company is located.
	 */
	private static final String CITY_KEY = "City";

	/**
	 * Internal key indicating the state where the company is 
	 * located.
	 */
	private static final String STATE_KEY = "State";

	/**
	 * Internal key indicating the zipcode where the company
	 * is located.
	 */
	private static final String ZIPCODE_KEY = "Zipcode";

	/**
	 * Internal key indicating the country where the company is 
	 * located.
	 */
	private static final String COUNTRY_KEY = "Country";

	/**
	 * Internal key indicating the name of a contact person at the
	 * company.
	 */
	private static final String CONTACT_NAME_KEY = "Contact Name";

	/**
	 * Internal key indicating the title of a contact person at the
	 * company.
	 */
	private static final String CONTACT_TITLE_KEY = "Contact Title";

	/**
	 * Internal key indicating the department of a contact person at
	 * the company.
	 */
	private static final String CONTACT_DEPT_KEY =
		"Contact Deptartment";

	/**
	 * Internal key indicating the phone number of a contact person at
	 * the company.
	 */
	private static final String CONTACT_PHONE_KEY = "Contact Phone";

	/**
	 * Internal key indicating the fax number of a contact person at
	 * the company.
	 */
	private static final String CONTACT_FAX_KEY = "Contact FAX";

	/**
	 * Internal key indicating the email address of a contact person
	 * at the company.
	 */
	private static final String CONTACT_EMAIL_KEY = "Contact EMail Address";

	/**
	 * Internal key indicating that the partner uses a non-standard
	 * gateway.
	 */
	private static final String NON_STANDARD_GATEWAY_KEY = "Non-standard Gateway";

	/**
	 * Proprietary keyword used in writing and reading certificates.
	 */
	private static final String CERTIFICATE_KEY = "Certificate";

	/**
	 * The string used to separate the key and the value in the 
	 * target document.
	 */
	private static final String KEY_VALUE_SEPARATOR = " = ";

	/**
	 * Internal key indicating that email transport is used.
	 */
	private static final String EMAIL_ENABLED_KEY = "EMail Enabled";

	/**
	 * Internal key indicating that incoming email via POP is used.
	 */
	private static final String POP_ENABLED_KEY = "POP Enabled";

	/**
	 * Internal key indicating that outgoing email via SMTP is used.
	 */
	private static final String SMTP_ENABLED_KEY = "SMTP Enabled";

	/**
	 * Internal key indicating that FTP is used.
	 */
	private static final String FTP_ENABLED_KEY = "FTP Enabled";

	/**
	 * Internal key indicating that HTTP transport is used.
	 */
	private static final String HTTP_ENABLED_KEY = "HTTP Enabled";

	/**
	 * Internal key indicating that HTTPS transport is used.
	 */
	private static final String HTTPS_ENABLED_KEY = "HTTPS Enabled";

	/**
	 * Internal key indicating that indirect transport over HTTP
	 * is used.
	 */
	private static final String INDIRECT_HTTP_ENABLED_KEY = "Indirect HTTP Enabled";

	/**
	 * Internal key indicating that indirect transport over HTTPS
	 * is used.
	 */
	private static final String INDIRECT_HTTPS_ENABLED_KEY = "Indirect HTTPS Enabled";

	/**
	 * Internal key indicating that MQ transport is used.
	 */
	private static final String MQ_ENABLED_KEY = "MQ Enabled";

	/**
	 * Internal key indicating that JMS transport is used.
	 */
	private static final String JMS_ENABLED_KEY = "JMS Enabled";

	/**
	 * Internal key indicating that FileSystem transport is used.
	 */
	private static final String FILESYSTEM_ENABLED_KEY = "FileSystem Enabled";

	/**
	 * Internal key indicating the host (server name or IP address)
	 * where email should be sent from Company.
	 */
	private static final String EMAIL_DIRECT_HOST_KEY = "EMail Direct Host";

	/**
	 * Internal key indicating the port on the direct host where
	 * SMTP should be sent from the Company.
	 */
	private static final String EMAIL_DIRECT_HOST_PORT_KEY = "EMail Direct Host Port";

	/**
	 * Internal key indicating the port on the direct host where
	 * SMTP should be sent from the Company via SSL.
	 */
	private static final String EMAIL_DIRECT_HOST_SSL_PORT_KEY = "EMail Direct Host SSL Port";

	/**
	 * Internal key indicating the address of the FTP host the 
	 * Company should connect to when sending data.
	 */
	private static final String FTP_HOST_KEY = "FTP Host";

	/**
	 * Internal key indicating the FTP user name the Company should
	 * supply when connecting to the FTP host.
	 */
	private static final String FTP_USER_NAME_KEY = "FTP User Name";

	/**
	 * Internal key indicating the FTP password the Company should
	 * supply when connecting to the FTP host.
	 */
	private static final String FTP_PASSWORD_KEY = "FTP Password";

	/**
	 * Internal key indicating the FTP working directory that should
	 * exist once the user has successfully connected to the FTP host.
	 */
	private static final String FTP_DIRECTORY_KEY = "FTP Directory";

	/**
	 * Internal key indicating the port the Company should use for 
	 * FTP commands to the FTP host.
	 */
	private static final String FTP_CONTROL_PORT_KEY = "FTP Control Port";

	/**
	 * Internal key indicating the Data port the Company should use
	 * for FTP commands to the FTP host.
	 */
	private static final String FTP_DATA_PORT_KEY = "FTP Data Port";

	/**
	 * Internal key indicating the value of the FTP PASV flag used
	 * by the Company.
	 */
	private static final String FTP_PASV_KEY = "FTP PASV";

	/**
	 * Internal key indicating the value of the FTP ASCII flag used
	 * by the Company.
	 */
	private static final String FTP_ASCII_KEY = "FTP ASCII";

	/**
	 * Internal key indicating the value of the FTP USE SSL flag used
	 * by the Company.
	 */
	private static final String FTP_USE_SSL_KEY = "FTP USE SSL";

	/**
	 * Internal key indicating the value of the FTP tempdir flag used
	 * by the Company.
	 */
	private static final String FTP_TEMP_DIRECTORY_KEY = "FTP Temp Directory";

	/**
	 * Internal key indicating the host (server name or IP address)
	 * where the Company should post documents using HTTP.
	 */
	private static final String HTTP_HOST_KEY = "HTTP Host";

	/**
	 * Internal key indicating the URI the Company should request on
	 * the HTTP host when posting documents.
	 */
	private static final String HTTP_URI_KEY = "HTTP URI";

	/**
	 * Internal key indicating the URI the Company should request on
	 * the HTTP host when posting documents via SSL.
	 */
	private static final String HTTPS_URI_KEY = "HTTPS URI";

	/**
	 * Internal key indicating the port to on the HTTP host where
	 * the Company should request documents posts.
	 */
	private static final String HTTP_PORT_KEY = "HTTP Port";

	/**
	 * Internal key indicating the port to on the HTTP host where
	 * the Company should request HTTPS documents posts.
	 */
	private static final String HTTPS_PORT_KEY = "HTTPS Port";

	/**
	 * Internal key indicating if the destination partner requires
	 * an HTTPS client certificate to authenticate the identity of
	 * sender.
	 */
	private static final String HTTPS_AUTHENTICATE_KEY = "HTTPS Authenticate";

	/**
	 * Internal key indicating the URL used by the Company to send
	 * documents indirectly via HTTP.
	 */
	private static final String INDIRECT_HTTP_URL_KEY = "Indirect HTTP URL";

	/**
	 * Internal key indicating the user name needed by the Company to
	 * send documents indirectly via HTTP.
	 */
	private static final String INDIRECT_HTTP_USERNAME_KEY = "Indirect HTTP Username";

	/**
	 * Internal key indicating the password needed by the Company to
	 * send documents indirectly via HTTP.
	 */
	private static final String INDIRECT_HTTP_PASSWORD_KEY = "Indirect HTTP Password";

	/**
	 * Internal key indicating the URL used by the Company to send
	 * documents indirectly via HTTPS.
	 */
	private static final String INDIRECT_HTTPS_URL_KEY = "Indirect HTTPS URL";

	/**
	 * Internal key indicating the user name needed by the Company to
	 * send documents indirectly via HTTPS.
	 */
	private static final String INDIRECT_HTTPS_USERNAME_KEY = "Indirect HTTPS Username";

	/**
	 * Internal key indicating the password needed by the Company to
	 * send documents indirectly via HTTPS.
	 */
	private static final String INDIRECT_HTTPS_PASSWORD_KEY = "Indirect HTTPS Password";

	/**
	 * Internal key indicating the address of the MQ Series host 
	 * the Company should use for posting messages.
	 */
	private static final String MQ_HOST_KEY = "MQ Host";

	/**
	 * Internal key indicating the name of the MQ Series queue
	 * manager the Company should use for posting messages.
	 */
	private static final String MQ_QUEUE_MANAGER_KEY = "MQ Queue Manager";

	/**
	 * Internal key indicating the name of the MQ Series queue the
	 * Company should use for posting messages.
	 */
	private static final String MQ_QUEUE_KEY = "MQ Queue";

	/**
	 * Internal key indicating the name of the MQ Series channel the
	 * Company should use for posting messages.
	 */
	private static final String MQ_CHANNEL_KEY = "MQ Channel";

	/**
	 * Internal key indicating the name of the MQ Series user the
	 * Company should use for posting messages.
	 */
	private static final String MQ_USER_KEY = "MQ User";

	/**
	 * Internal key indicating the name of the MQ Series password the
	 * Company should use for posting messages.
	 */
	private static final String MQ_PASSWORD_KEY = "MQ Password";

	/**
	 * Internal key indicating the name of the MQ Series port the
	 * Company should use for posting messages.
	 */
	private static final String MQ_PORT_KEY = "MQ Port";

	/**
	 * Internal key indicating the name of the URL that points
	 * to the JNDI name server.
	 */
	private static final String JMS_JNDI_URL_KEY = "JMS JNDI URL";
	
	/**
	 * Internal key indicating the name of the context factory
	 * the JNDI name server.
	 */
	private static final String JMS_JNDI_FACTORY_KEY = "JMS JNDI Factory";

	private static final String JMS_JNDI_USERNAME_KEY = "JMS JNDI UserName";
	private static final String JMS_JNDI_PASSWORD_KEY = "JMS JNDI Password";


	/**
	 * Internal key indicating the name of the JMS queue connection factory
	 * the Company should use for posting messages.
	 */
	private static final String JMS_QUEUE_CONNECTION_FACTORY_KEY = "JMS Queue Connection Factory";

	/**
	 * Internal key indicating the name of the JMS queue the
	 * Company should use for posting messages.
	 */
	private static final String JMS_QUEUE_KEY = "JMS Queue";

	/**
	 * Internal key indicating the name of the JMS Series user the
	 * Company should use for posting messages.
	 */
	private static final String JMS_USERNAME_KEY = "JMS Username";

	/**
	 * Internal key indicating the name of the JMS Series password the
	 * Company should use for posting messages.
	 */
	private static final String JMS_PASSWORD_KEY = "JMS Password";

	/**
	 * Internal key indicating the name of the filesystem directory the
	 * Company should use for posting messages.
	 */
	private static final String FILESYSTEM_DIRECTORY_KEY = "FileSystem Directory";

	/**
	 * Creates a new instance of PartnerProfileWriter and associates it with the 
	 * specified company and partner profile. Also associates the specified 
	 * certificate with the profile.
	 * @param company The company that owns this document.
	 * @param profile The partner profile that contains the field values for the 
	 * file to be written.
	 * @param enCert The first certificate to add to the profile. This is usually 
	 * the enCert for the partner.
	 * @param verCert The next certificate to add to the profile. This is usually 
	 * the verCert for the partner.
	 * @throws Exception If an error occurs reading or writing from/to the 
	 * local repository.
	 */
	PartnerProfileWriter( Company company, PartnerProfile profile, 
		com.elronor.crossworks.x509.CrossworksCertificate enCert, 
		com.elronor.crossworks.x509.CrossworksCertificate verCert )
		throws Exception
	{
		// buffer is reused for each certificate's DER bytes; certArray only holds the grown copy
		// when a second certificate is appended.
		byte[] buffer;
		String[] certArray;
		
		// Encode the enCert and verCert and add them to certificate list.
		if (enCert != null)
		{
			// When enCert is present, encodedCertificates is replaced by a new one-element array,
			// so any certificates already on the profile are dropped. When enCert is null,
			// existing entries are kept and verCert is appended after them.
			buffer = enCert.getEncoded();
			profile.encodedCertificates = new String[1];
			profile.encodedCertificates[0] = 
				new String (com.elronor.util.codec.Base64.encodeWithoutLineSuffix(buffer));
		}
		// This is a reference comparison: when the same object is passed for both roles, it is
		// encoded once and the profile carries a single certificate.
		if ((enCert != verCert) && (verCert != null))
		{
			buffer = verCert.getEncoded();
			if (profile.encodedCertificates == null)
			{
				profile.encodedCertificates = new String[1];
			}
			else
			{
					// The array grows by one slot per certificate. For example, an existing length
					// of 1 becomes 2, and verCert goes into index 1.
					certArray = 
						new String[profile.encodedCertificates.length+1];
				System.arraycopy(
					profile.encodedCertificates, 0, certArray, 0, 
					profile.encodedCertificates.length);
				profile.encodedCertificates = certArray;
			}
			// This slot is always the last one, whether the array was just created with length 1
			// or just grown.
			profile.encodedCertificates
				[profile.encodedCertificates.length-1] = 
				new String (com.elronor.util.codec.Base64.encodeWithoutLineSuffix(buffer));
		}

		// Build path to new pfl file it company's local repository.
		String localRepository = company.outboundName();
		// The temporary file name is the local repository path with ".pfl" appended. It is deleted
		// once its contents have been read into this document.
		String fileName = localRepository + ".pfl";
		File file = new File( fileName );

		// Create output stream according to the locale.
		FileOutputStream fos = new FileOutputStream( file );
		OutputStreamWriter osw; 

		// Writing and reading use the same locale test. A profile written as SJIS under a Japanese
		// default locale can only be parsed correctly by a reader whose default locale passes the
		// same test. Any other locale uses the platform default charset on both sides.
		if (
			( Locale.JAPAN.equals(Locale.getDefault()) ) ||
			( Locale.JAPANESE.equals(Locale.getDefault()) ) )
			osw = new OutputStreamWriter( fos, "SJIS" );
		else
			osw = new OutputStreamWriter( fos );

		// The buffer holds 4*10*1024 = 40960 chars, so most profiles reach the file in one flush
		// at close.
		BufferedWriter br = new BufferedWriter( osw, 4*10*1024 );

		// Write each field in the profile.
		writeStringField( br, PARTNER_ID_KEY,         profile.sPartnerId );
		// Each field becomes one line of the form key = "value". A value containing a double quote
		// would be cut short on reading, because the readers stop at the first quote after the
		// key.
		writeStringField( br, COMPANY_NAME_KEY,       profile.sCompanyName );
		writeStringField( br, ADDRESS1_KEY,           profile.sAddress1 );
		writeStringField( br, ADDRESS2_KEY,           profile.sAddress2 );
		writeStringField( br, CITY_KEY,               profile.sCity );
		writeStringField( br, STATE_KEY,              profile.sState );
		writeStringField( br, ZIPCODE_KEY,            profile.sZIP );
		writeStringField( br, COUNTRY_KEY,            profile.sCountry );
		writeStringField( br, CONTACT_NAME_KEY,       profile.sContactName );
		writeStringField( br, CONTACT_TITLE_KEY,      profile.sContactTitle );
		writeStringField( br, CONTACT_DEPT_KEY,       profile.sContactDept );
		writeStringField( br, CONTACT_PHONE_KEY,      profile.sContactPhone );
		writeStringField( br, CONTACT_FAX_KEY,        profile.sContactFAX );
		writeStringField( br, CONTACT_EMAIL_KEY,      profile.sContactEMailAddress );
		writeBooleanField( br, NON_STANDARD_GATEWAY_KEY,     profile.bGatewayDefective );

		// Write each section of the profile.
		writeEmailSettings(      br, profile );
		writeFtpSettings(        br, profile );
		// Order matters. "HTTP Enabled = \"" and "HTTPS Enabled = \"" also appear inside the
		// indirect keys, e.g. "Indirect HTTP Enabled = \"". The readers take the first match in
		// the buffer, so the plain HTTP flags must be written before the indirect ones.
		writeHttpSettings(       br, profile );
		writeIndirectHttpSettings( br, profile );
		writeIndirectHttpsSettings( br, profile );
		writeMqSettings(         br, profile );

        writeFileSystemSettings( br, profile );
        writeJmsSettings(br, profile );

		// Write certificates to file.
		if (
			(profile.encodedCertificates != null) &&
			(profile.encodedCertificates.length > 0) )
		{
			// Certificates go last, each under the same key, one line per entry.
			for (int i=0; i<profile.encodedCertificates.length; i++)
			{
				// Compute the SHA1 fingerprint of the certificate; the result is not used.
				buffer = profile.encodedCertificates[i].getBytes();
				com.elronor.crossworks.CryptoUtil.digest("SHA1", buffer);

				writeStringField( br, CERTIFICATE_KEY, 
					profile.encodedCertificates[i] );
			}
		}

		// The writers are closed before file.length() is read, so the recorded size includes every
		// buffered character.
		br.close();
		osw.close();
		fos.close();

		// Create empty document. Read pfl file
		// into document.
		setSenderEdiId(profile.sPartnerId);
		// The file length is narrowed to int, so a file longer than Integer.MAX_VALUE bytes would
		// not give a correct size.
		setOriginalSize((int)file.length());
		FileInputStream fis = new FileInputStream( file );
		// The document content comes from the file just written, stored under the local repository
		// with type "PROFILE".
		initialize( company, fis, localRepository, "PROFILE" );
		fis.close();

		// Remove local copy of profile file.
		file.delete();
	}

	/**
	 * Sets the type & title fields of the specified envelope to PROFILE.
	 * @param env The document envelope to set the type & title fields of.
	 */
	protected void configurePart( DocumentEnvelope env )
	{
		// The type and title are always "PROFILE", matching the type passed to initialize by both
		// constructors.
		env.setType( "PROFILE" );
		env.setDescription( "PROFILE" );
	}


	/**
	 * Creates a new instance of PartnerProfileWriter that reads a profile from
	 * the VirtualData object, parsing it by keyword/value pairs. If the SMTP
	 * ports are missing, then uses defaults.
	 * @param company Company to associate this profile with.
	 * @param vd Virtual data object that contains a line by line profile. 
	 * @throws Exception If problems reading, parsing or serializing the
	 * profile occur.
	 */
	PartnerProfileWriter( Company company, VirtualData vd ) throws Exception
	{
		String sBuffer;

		// Create new profile object that will be used to store parsed values.
		PartnerProfile profile = new PartnerProfile();
	
		// Move read position to beginning of file.
		vd.setReadPosMarker(0);

		// Read from virtual data object.
		byte[] infile = new byte[ vd.length() ];
		// The whole VirtualData content, from position 0 for vd.length() bytes, is read into one
		// array and parsed as a single string.
		vd.read(infile);

		// String the byte array. Create a string according to
		// the locale.
		if (
			( Locale.JAPAN.equals(Locale.getDefault()) ) ||
			( Locale.JAPANESE.equals(Locale.getDefault()) ) )
			sBuffer = new String( infile, "SJIS" );
		else
			sBuffer = new String(infile);
	
		// Get the field values from the buffered profile.
		profile.sPartnerId          = findStringValue( sBuffer, PARTNER_ID_KEY );
		// Each lookup finds the first occurrence of key = " in the buffer. A missing string field
		// becomes "" rather than null, so a null written by writeStringField comes back as "".
		profile.sCompanyName        = findStringValue( sBuffer, COMPANY_NAME_KEY );
		profile.sAddress1           = findStringValue( sBuffer, ADDRESS1_KEY );
		profile.sAddress2           = findStringValue( sBuffer, ADDRESS2_KEY );
		profile.sCity               = findStringValue( sBuffer, CITY_KEY );
		profile.sState              = findStringValue( sBuffer, STATE_KEY );
		profile.sCountry            = findStringValue( sBuffer, COUNTRY_KEY );
		profile.sZIP                = findStringValue( sBuffer, ZIPCODE_KEY );
		profile.sContactName        = findStringValue( sBuffer, CONTACT_NAME_KEY );
		profile.sContactTitle       = findStringValue( sBuffer, CONTACT_TITLE_KEY );
		profile.sContactDept        = findStringValue( sBuffer, CONTACT_DEPT_KEY );
		profile.sContactPhone       = findStringValue( sBuffer, CONTACT_PHONE_KEY );
		profile.sContactFAX         = findStringValue( sBuffer, CONTACT_FAX_KEY );
		profile.sContactEMailAddress = findStringValue( sBuffer, CONTACT_EMAIL_KEY );
		// Boolean fields are true only for an exact "1". A missing key or any other value gives
		// false.
		profile.bFTPEnabled         = findBooleanValue( sBuffer, FTP_ENABLED_KEY );
		profile.sFTPHost            = findStringValue( sBuffer, FTP_HOST_KEY );
		profile.sFTPUserName        = findStringValue( sBuffer, FTP_USER_NAME_KEY );
		profile.sFTPPassword        = findStringValue( sBuffer, FTP_PASSWORD_KEY );
		profile.sFTPDirectory       = findStringValue( sBuffer, FTP_DIRECTORY_KEY );
		// Integer fields give 0 when the key is absent or the value is empty. A non-numeric value
		// makes Integer.parseInt throw NumberFormatException, which ends construction.
		profile.nFTPControlPort     = findIntValue( sBuffer, FTP_CONTROL_PORT_KEY );
		profile.nFTPDataPort        = findIntValue( sBuffer, FTP_DATA_PORT_KEY );
		profile.bFTPPASV            = findBooleanValue( sBuffer, FTP_PASV_KEY );
		// "FTP ASCII" carries the numeric nFTPTransMode written by writeFtpSettings, not a 1/0
		// flag, so it is read as an int.
		profile.nFTPTransMode       = findIntValue( sBuffer, FTP_ASCII_KEY );
		profile.bFTPSSLEnabled      = findBooleanValue( sBuffer, FTP_USE_SSL_KEY );
		profile.sTempFTPDirectory   = findStringValue( sBuffer, FTP_TEMP_DIRECTORY_KEY );
		profile.bEMailEnabled       = findBooleanValue( sBuffer, EMAIL_ENABLED_KEY );
		profile.bPOPEnabled         = findBooleanValue( sBuffer, POP_ENABLED_KEY );
		profile.bSMTPLocalServerEnabled = findBooleanValue( sBuffer, SMTP_ENABLED_KEY );
		profile.sEMailAddress       = findStringValue( sBuffer, EMAIL_ADDRESS_KEY );
		profile.sSMTPHost           = findStringValue( sBuffer, EMAIL_DIRECT_HOST_KEY );
		profile.nSMTPPort           = findIntValue( sBuffer, EMAIL_DIRECT_HOST_PORT_KEY );
		// The email port lines are written only when an SMTP host is set. Without them, or with a
		// value of 0 or below, the standard SMTP port 25 is used.
		if( profile.nSMTPPort <= 0 ) profile.nSMTPPort = 25;
		profile.nSMTPSSLPort           = findIntValue( sBuffer, EMAIL_DIRECT_HOST_SSL_PORT_KEY );
		// Likewise, the SSL port falls back to 465 when absent or not positive.
		if( profile.nSMTPSSLPort <= 0 ) profile.nSMTPSSLPort = 465;
		profile.bHTTPEnabled        = findBooleanValue( sBuffer, HTTP_ENABLED_KEY );
		profile.bHTTPSEnabled       = findBooleanValue( sBuffer, HTTPS_ENABLED_KEY );
		profile.sHTTPHost           = findStringValue( sBuffer, HTTP_HOST_KEY );
		profile.sHTTPURI            = findStringValue( sBuffer, HTTP_URI_KEY );
		profile.sSSLURI             = findStringValue( sBuffer, HTTPS_URI_KEY );
		profile.nHTTPPort           = findIntValue( sBuffer, HTTP_PORT_KEY );
		profile.nSSLPort            = findIntValue( sBuffer, HTTPS_PORT_KEY );
		profile.bHTTPSAuthenticate  = findBooleanValue( sBuffer, HTTPS_AUTHENTICATE_KEY );		
		// This lookup depends on the write order noted above. With the plain HTTP flag earlier in
		// the file, the plain key is matched first, and these indirect keys are matched on their
		// own full text.
		profile.bIndirectHTTPEnabled       = findBooleanValue( sBuffer, INDIRECT_HTTP_ENABLED_KEY );
		profile.sIndirectHTTPURL           = findStringValue( sBuffer, INDIRECT_HTTP_URL_KEY );
		profile.sIndirectHTTPUserName      = findStringValue( sBuffer, INDIRECT_HTTP_USERNAME_KEY );
		profile.sIndirectHTTPPassword      = findStringValue( sBuffer, INDIRECT_HTTP_PASSWORD_KEY );
		profile.bIndirectHTTPSEnabled      = findBooleanValue( sBuffer, INDIRECT_HTTPS_ENABLED_KEY );
		profile.sIndirectHTTPSURL          = findStringValue( sBuffer, INDIRECT_HTTPS_URL_KEY );
		profile.sIndirectHTTPSUserName     = findStringValue( sBuffer, INDIRECT_HTTPS_USERNAME_KEY );
		profile.sIndirectHTTPSPassword     = findStringValue( sBuffer, INDIRECT_HTTPS_PASSWORD_KEY );
		profile.bMQEnabled                 = findBooleanValue( sBuffer, MQ_ENABLED_KEY );
		profile.sMQHost                    = findStringValue( sBuffer, MQ_HOST_KEY );
		profile.sMQQueueManager            = findStringValue( sBuffer, MQ_QUEUE_MANAGER_KEY );
		profile.sMQQueue                   = findStringValue( sBuffer, MQ_QUEUE_KEY );
		profile.sMQChannel                 = findStringValue( sBuffer, MQ_CHANNEL_KEY );
		profile.sMQUser                    = findStringValue( sBuffer, MQ_USER_KEY );
		profile.sMQPassword                = findStringValue( sBuffer, MQ_PASSWORD_KEY );
		profile.nMQPort                    = findIntValue( sBuffer, MQ_PORT_KEY );

		profile.bJMSEnabled                = findBooleanValue( sBuffer, JMS_ENABLED_KEY );
		profile.sJMSJNDIURL	               = findStringValue( sBuffer, JMS_JNDI_URL_KEY );
		profile.sJMSJNDIFactory            = findStringValue( sBuffer, JMS_JNDI_FACTORY_KEY );
		profile.sJMSJNDIUserName	       = findStringValue( sBuffer, JMS_JNDI_USERNAME_KEY );
		profile.sJMSJNDIPassword		   = findStringValue( sBuffer, JMS_JNDI_PASSWORD_KEY );
		profile.sJMSQueueConnectionFactory = findStringValue( sBuffer, JMS_QUEUE_CONNECTION_FACTORY_KEY );
		profile.sJMSQueue                  = findStringValue( sBuffer, JMS_QUEUE_KEY );
		profile.sJMSUserName               = findStringValue( sBuffer, JMS_USERNAME_KEY );
		profile.sJMSPassword               = findStringValue( sBuffer, JMS_PASSWORD_KEY );
						
		profile.bFileSystemEnabled         = findBooleanValue( sBuffer, FILESYSTEM_ENABLED_KEY );
		profile.sFileSystemDirectory       = findStringValue( sBuffer, FILESYSTEM_DIRECTORY_KEY );
		profile.bGatewayDefective          = findBooleanValue( sBuffer, NON_STANDARD_GATEWAY_KEY );


		// Parse certificates and add values to profile.
		Vector vCerts = parseCertificates( sBuffer );
		String[] Value;
		// Each parsed certificate is appended in order. The array starts at length 1 and grows by
		// one per certificate, e.g. three entries yield lengths 1, 2, 3.
		for (int i=0; i<vCerts.size(); i++)
		{
			if (profile.encodedCertificates == null)
			{
				profile.encodedCertificates = new String[1];
			}
			else
			{
					Value = 
						new String[profile.encodedCertificates.length+1];
				System.arraycopy(
					profile.encodedCertificates, 0, Value, 0, 
					profile.encodedCertificates.length);
				profile.encodedCertificates = Value;
			}
			profile.encodedCertificates[
				profile.encodedCertificates.length-1] = 
				(String)vCerts.elementAt(i);
		}
						
		// Serialize the profile into memory.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(40960);
			// Serialization needs PartnerProfile and every field it holds to be Serializable.
			// Otherwise writeObject throws NotSerializableException. The 40960-byte starting
			// capacity is only an initial size; the stream grows as needed.
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			oos.writeObject(profile);
			oos.close();
		// The ObjectOutputStream is closed first so its buffered bytes are in baos before the
		// array is taken.
		byte[] outfile = baos.toByteArray();
		baos.close();

		// Create an InputStream from the byte array.
		ByteArrayInputStream bais = new ByteArrayInputStream(outfile);

		// Create empty document. Read serialized profile
		// into document.
		initialize( company, bais, company.inboundName(), 
			"PROFILE" );

		// Unlike the writing constructor, this one sets the identity fields after initialize.
		// Original name and control id are both the fixed "PROFILE".
		setSenderEdiId(profile.sPartnerId);
		setPartOriginalName("PROFILE");
		setControlId("PROFILE");

		bais.close();

	}
	
	/**
	 * Writes the enabled fields associated with the email transport to 
	 * the given BufferedWriter stream, as long as the email setting is turned 
	 * on. Also sets automatic deletion upon gc on this document.
	 * @param br Output stream to write email settings to.
	 * @param profile Profile to write the email settings from.
	 * @throws IOException If an error occurs reading or writing to the stream.
	 */
	private void writeEmailSettings( BufferedWriter br, PartnerProfile profile )
		throws IOException
	{
		// Write the enabled flag first.
		writeBooleanField( br, EMAIL_ENABLED_KEY, 
			profile.bEMailEnabled );

		// The flag line is always written, but address and host lines only appear when email is
		// enabled. Absent lines read back as "" and default ports.
		if( profile.bEMailEnabled )
		{
			if( profile.sEMailAddress != null ) 
				writeStringField( br, EMAIL_ADDRESS_KEY, profile.sEMailAddress );
			
			// Both port lines depend on a non-null host, so a profile with no SMTP host loses its
			// port values on a round trip.
			if( profile.sSMTPHost != null ) 
			{
				writeStringField( br, EMAIL_DIRECT_HOST_KEY, profile.sSMTPHost );
				writeStringField( br, EMAIL_DIRECT_HOST_PORT_KEY, String.valueOf(profile.nSMTPPort ));
				writeStringField( br, EMAIL_DIRECT_HOST_SSL_PORT_KEY, String.valueOf(profile.nSMTPSSLPort ));
			}
		}

		// This runs on every profile write, whatever the email flag.
		setReleaseOnFinalize( true );
	}

	/**
	 * Writes the enabled fields associated with the FTP transport to 
	 * the given BufferedWriter stream, as long as the FTP setting is turned 
	 * on. The POP and SMTP flags are always written.
	 * @param br Output stream to write FTP settings to.
	 * @param profile Profile to write the FTP settings from.
	 * @throws IOException If an error occurs reading or writing to the stream.
	 */
	private void writeFtpSettings( 
		BufferedWriter br, 
		PartnerProfile profile )
		throws IOException
	{
		// Write the enabled flags first.
		writeBooleanField( br, FTP_ENABLED_KEY, 
			profile.bFTPEnabled );

		// The POP and SMTP flags are written here regardless of bFTPEnabled. The reader looks them
		// up by key, so their position in the file does not matter.
		writeBooleanField( br, POP_ENABLED_KEY, 
			profile.bPOPEnabled );

		writeBooleanField( br, SMTP_ENABLED_KEY, 
			profile.bSMTPLocalServerEnabled );

		// When FTP is disabled, none of the detail lines are written. On reading, the ports come
		// back as 0 and the strings as "".
		if( profile.bFTPEnabled )
		{
			writeStringField( br, FTP_HOST_KEY,            profile.sFTPHost );
			writeStringField( br, FTP_USER_NAME_KEY,       profile.sFTPUserName );
			writeStringField( br, FTP_PASSWORD_KEY,        profile.sFTPPassword );
			writeStringField( br, FTP_DIRECTORY_KEY,       profile.sFTPDirectory );
			writeStringField( br, FTP_CONTROL_PORT_KEY,    Integer.toString(profile.nFTPControlPort) );
			writeStringField( br, FTP_DATA_PORT_KEY,       Integer.toString(profile.nFTPDataPort) );
			writeStringField( br, FTP_TEMP_DIRECTORY_KEY,  profile.sTempFTPDirectory );
			writeBooleanField( br, FTP_PASV_KEY,           profile.bFTPPASV );
			writeStringField( br, FTP_ASCII_KEY,           Integer.toString(profile.nFTPTransMode) );
			writeBooleanField( br, FTP_USE_SSL_KEY,        profile.bFTPSSLEnabled );
		}

	}	// End writeFtpSettings

	/**
	 * Writes the enabled fields associated with the HTTP ans HTTPS transports 
	 * to the given BufferedWriter stream, as long as the HTTP or HTTPS settings 
	 * are turned on.
	 * @param br Output stream to write HTTP settings to.
	 * @param profile Profile to write the HTTP settings from.
	 * @throws IOException If an error occurs reading or writing to the stream.
	 */
	private void writeHttpSettings( 
		BufferedWriter br, 
		PartnerProfile profile )
		throws IOException
	{
		writeBooleanField( br, HTTP_ENABLED_KEY, 
			profile.bHTTPEnabled );

		writeBooleanField( br, HTTPS_ENABLED_KEY, 
			profile.bHTTPSEnabled );

		// The host line is shared by HTTP and HTTPS and is written once if either is enabled.
		if( profile.bHTTPEnabled || profile.bHTTPSEnabled )
		{
			writeStringField( br, HTTP_HOST_KEY, profile.sHTTPHost );
		}

		// The URI is derived from the partner id, not taken from sHTTPURI. For example, partner id
		// "A B&C" gives "/exchange/A+B%26C", since URLEncoder turns spaces into '+' and '&' into
		// %26. A null partner id here throws NullPointerException.
		if( profile.bHTTPEnabled )
		{
			// The URI is built from the URL-encoded partner id.
			writeStringField( br, HTTP_URI_KEY, "/exchange/"+
				URLEncoder.encode(profile.sPartnerId) );
			// The port written is ControllerDb.httpPort.
			writeStringField( br, HTTP_PORT_KEY, 
				Integer.toString(ControllerDb.httpPort) );
		}

		if( profile.bHTTPSEnabled )
		{
			// The URI is built from the URL-encoded partner id.
			writeStringField( br, HTTPS_URI_KEY, "/exchange/"+
				URLEncoder.encode(profile.sPartnerId) );
			// The HTTPS URI is built the same way as the HTTP one. The port comes from the
			// profile's nSSLPort.
			writeStringField( br, HTTPS_PORT_KEY, Integer.toString(profile.nSSLPort) );
			writeBooleanField( br, HTTPS_AUTHENTICATE_KEY, 
				profile.bHTTPSAuthenticate );

		}


	}	// End writeHttpSettings

	/**
	 * Writes the enabled fields associated with the Indirect HTTP transports 
	 * to the given BufferedWriter stream, as long as the Indirect HTTP settings 
	 * are turned on.
	 * @param br Output stream to write Indirect HTTP settings to.
	 * @param profile Profile to write the Indirect HTTP settings from.
	 * @throws IOException If an error occurs reading or writing to the stream.
	 */
	private void writeIndirectHttpSettings( 
		BufferedWriter br, 
		PartnerProfile profile )
		throws IOException
	{
		// The flag is always written. URL, user name and password lines follow only when it is
		// set.
		writeBooleanField( br, INDIRECT_HTTP_ENABLED_KEY, 
			profile.bIndirectHTTPEnabled );

		if( profile.bIndirectHTTPEnabled )
		{
			writeStringField( br, INDIRECT_HTTP_URL_KEY, 
				profile.sIndirectHTTPURL );
			writeStringField( br, INDIRECT_HTTP_USERNAME_KEY, 
				profile.sIndirectHTTPUserName );
			writeStringField( br, INDIRECT_HTTP_PASSWORD_KEY, 
				profile.sIndirectHTTPPassword );
		}


	}	// End writeIndirectHttpSettings

	/**
	 * Writes the enabled fields associated with the Indirect HTTPS transports 
	 * to the given BufferedWriter stream, as long as the Indirect HTTPS settings 
	 * are turned on.
	 * @param br Output stream to write Indirect HTTPS settings to.
	 * @param profile Profile to write the Indirect HTTPS settings from.
	 * @throws IOException If an error occurs reading or writing to the stream.
	 */
	private void writeIndirectHttpsSettings( 
		BufferedWriter br, 
		PartnerProfile profile )
		throws IOException
	{
		writeBooleanField( br, INDIRECT_HTTPS_ENABLED_KEY, 
			profile.bIndirectHTTPSEnabled );

		if( profile.bIndirectHTTPSEnabled )
		{
			writeStringField( br, INDIRECT_HTTPS_URL_KEY, 
				profile.sIndirectHTTPSURL );
			writeStringField( br, INDIRECT_HTTPS_USERNAME_KEY, 
				profile.sIndirectHTTPSUserName );
			writeStringField( br, INDIRECT_HTTPS_PASSWORD_KEY, 
				profile.sIndirectHTTPSPassword );
		}

	}	// End writeIndirectHttpsSettings

	/**
	 * Writes the enabled fields associated with the MQ transport 
	 * to the given BufferedWriter stream, as long as the MQ setting is turned 
	 * on.
	 * @param br Output stream to write MQ settings to.
	 * @param profile Profile to write the MQ settings from.
	 * @throws IOException If an error occurs reading or writing to the stream.
	 */
	private void writeMqSettings( 
		BufferedWriter br, 
		PartnerProfile profile )
		throws IOException
	{
		// Write the enabled flag first.
		writeBooleanField( br, MQ_ENABLED_KEY, 
			profile.bMQEnabled );

		// The detail lines are written only when MQ is enabled. nMQPort is always written as
		// digits, so the reader's parseInt accepts it.
		if( profile.bMQEnabled )
		{
			// Debug Message.
			if (DebugFlags.isEnabled(1))
				System.out.println(
					"[debugtemp] Company::getProfile() MQ Enabled" );

			writeStringField( br, MQ_HOST_KEY,          profile.sMQHost );
			writeStringField( br, MQ_QUEUE_MANAGER_KEY, profile.sMQQueueManager );
			writeStringField( br, MQ_QUEUE_KEY,         profile.sMQQueue );
			writeStringField( br, MQ_CHANNEL_KEY,       profile.sMQChannel );
			writeStringField( br, MQ_USER_KEY,          profile.sMQUser );
			writeStringField( br, MQ_PASSWORD_KEY,      profile.sMQPassword );
			writeStringField( br, MQ_PORT_KEY,          Integer.toString( profile.nMQPort ) );
		}

	}	// End writeMqSettings

	/**
	 * Writes the enabled fields associated with the JMS transport
	 * to the given BufferedWriter stream, as long as the JMS setting is turned
	 * on.
	 * @param br Output stream to write JMS settings to.
	 * @param profile Profile to write the JMS settings from.
	 * @throws IOException If an error occurs reading or writing to the stream.
	 */
	private void writeJmsSettings(
			BufferedWriter br,
			PartnerProfile profile )
	throws IOException
	{
		// Write the enabled flag first.
		writeBooleanField( br, JMS_ENABLED_KEY,
			profile.bJMSEnabled );

		if( profile.bJMSEnabled )
		{
			writeStringField( br, JMS_JNDI_URL_KEY,			profile.sJMSJNDIURL );
			writeStringField( br, JMS_JNDI_FACTORY_KEY,			profile.sJMSJNDIFactory );
			writeStringField( br, JMS_JNDI_USERNAME_KEY,	profile.sJMSJNDIUserName );
			writeStringField( br, JMS_JNDI_PASSWORD_KEY,	profile.sJMSJNDIPassword );
			writeStringField( br, JMS_QUEUE_CONNECTION_FACTORY_KEY,	profile.sJMSQueueConnectionFactory );
			writeStringField( br, JMS_QUEUE_KEY,	profile.sJMSQueue );
			writeStringField( br, JMS_USERNAME_KEY,	profile.sJMSUserName );
			writeStringField( br, JMS_PASSWORD_KEY,	profile.sJMSPassword );
		}

	}	// End writeJmsSettings

	/**
	 * Writes the enabled fields associated with the FileSystem transport 
	 * to the given BufferedWriter stream, as long as the FileSystem setting is turned 
	 * on.
	 * @param br Output stream to write FileSystem settings to.
	 * @param profile Profile to write the FileSystem settings from.
	 * @throws IOException If an error occurs reading or writing to the stream.
	 */
	private void writeFileSystemSettings( 
		BufferedWriter br, 
		PartnerProfile profile )
		throws IOException
	{
		// Write the enabled flag first.
		writeBooleanField( br, FILESYSTEM_ENABLED_KEY, 
			profile.bFileSystemEnabled );

		if( profile.bFileSystemEnabled )
		{
			// Debug Message.
			if (DebugFlags.isEnabled(1))
				System.out.println(
					"[debugtemp] Company::getProfile() FileSystem Enabled" );
			writeStringField( br, FILESYSTEM_DIRECTORY_KEY,  profile.sFileSystemDirectory );
		}

	}	// End writeFileSystemSettings


	/**
	 * Writes a boolean value to the output stream as a line of text in the form
	 * Key = "value". (The value is written as "1" or "0".)
	 * @param br BufferedWriter to write field to.
	 * @param key Name of the field being written.
	 * @param value Value of the field to write.
	 * @throws IOException If a problem is encountered writing to the stream.
	 */
	private void writeBooleanField( 
		BufferedWriter br, String key, boolean value )
		throws IOException
	{
		// Format:
		// <key> = "<value>"<newline>

		br.write( key );
		br.write( KEY_VALUE_SEPARATOR );
		br.write( QUOTE );
		// Only "1" reads back as true in findBooleanValue, so the writer and reader must keep to
		// this pair of values.
		if( value ) br.write( "1" );
		else br.write( "0" );
		br.write( QUOTE );
		br.write( NEWLINE );

	}	// End writeBooleanField

	/**
	 * Writes a string value to the output stream as a line of text in the form
	 * Key = "value". A null value is written as an empty string.
	 * @param br BufferedWriter to write field to.
	 * @param key Name of the field being written.
	 * @param value Value of the field to write.
	 * @throws IOException If a problem is encountered writing to the stream.
	 */
	private void writeStringField( 
		BufferedWriter br, String key, String value )
		throws IOException
	{
		// Format:
		// <key> = "<value>"<newline>

		br.write( key );
		br.write( KEY_VALUE_SEPARATOR );
		br.write( QUOTE );
		// A null value is written as an empty pair of quotes, so the key is still present in the
		// file.
		if( value == null ) br.write( "" );
		else br.write( value );
		br.write( QUOTE );
		br.write( NEWLINE );

	}	// End writeStringField

	
	/**
	 * Parses the certificates out of the data stream. For each occurrence of
	 * the certificate keyword, stores the rest of the buffer after it.
	 * @param sBuffer String that contains the profile information parsed from the 
	 * pfl file.
	 * @return String Vector that contains the parsed certificates.
	 */
	private Vector parseCertificates( String sBuffer )
	{
		int startIndex = 0;
		// The key, separator and line break must match the certificate lines in the buffer exactly
		// for anything to be collected.
		String keyword = CERTIFICATE_KEY+KEY_VALUE_SEPARATOR+NEWLINE;
		String encodedCert;
	
		// Create Vector to store certificates.
		Vector vCerts = new Vector();

		// Seek lines that start with the keyword.
		while( (startIndex = sBuffer.indexOf( keyword, startIndex )) > 0 )
		{
			// Get rest of file.
			encodedCert = sBuffer.substring( startIndex+keyword.length() );

			// Store encoded string in Vector.
			vCerts.addElement((Object)encodedCert);

			// Point to next place to search, i.e., the end of the found keyword.
			startIndex = startIndex+keyword.length();

		}	// End while the keyword is present in the string

		return vCerts;			
	}	// End parseCertificates


	/**
	 * Seeks the line of text that contains the string key in the field argument 
	 * and returns the value of field as type String.
	 * @param sBuffer String representation of the profile to extract values from.
	 * @param field Key for a field to look for in the file.
	 * @return String representing the value associated with the key.
	 */
	private String findStringValue( String sBuffer, String field )
	{
		// The default "" is what every reader returns for a missing key, so callers cannot tell a
		// missing field from an empty one.
		String sValue = "";
		// The trailing quote is part of the search text. A key must be followed by exactly " = \""
		// to match, which keeps "MQ Queue" from matching "MQ Queue Manager".
		String keyword = field+KEY_VALUE_SEPARATOR+QUOTE;
		int startIndex;

		// Find key in buffered information.
		startIndex = sBuffer.indexOf( keyword );
		if( startIndex != -1 )
		{
			// Get rest of file.
			sValue = sBuffer.substring( startIndex+keyword.length() );

			// Seek close of quoted field.
			startIndex = sValue.indexOf( 0x22 );

			// If the keyword is present in the string, find the close of the quoted 
			// value.
			if( startIndex != -1 )
			{
				// 0x22 is the double-quote character, so the value ends at the first quote after
				// the opening one. With no closing quote, the rest of the buffer is returned.
				sValue = sValue.substring( 0, startIndex );
			}
		}

		return sValue;			
	}	// End findStringValue
	
	/**
	 * Seeks the line of text that contains the string key in the field argument 
	 * and returns the value of field as type boolean.
	 * @param sBuffer String representation of the profile to extract values from.
	 * @param field Key for a field to look for in the file.
	 * @return boolean value associated with the key.
	 */
	private boolean findBooleanValue( String sBuffer, String field )
	{
		String sValue = "";
		String keyword = field+KEY_VALUE_SEPARATOR+QUOTE;
		int startIndex;

		// Find key in buffered information.
		startIndex = sBuffer.indexOf( keyword );
		if( startIndex != -1 )
		{
			// Get rest of file.
			sValue = sBuffer.substring( startIndex+keyword.length() );

			// Seek close of quoted field.
			startIndex = sValue.indexOf( 0x22 );

			// If the keyword is present in the string, find the close of the quoted 
			// value.
			if( startIndex != -1 )
			{
				sValue = sValue.substring( 0, startIndex );
			}
		}

		// The comparison is exact and case-sensitive. "true", " 1" or "01" all give false.
		if( sValue.equals("1") )
			return true;
		else
			return false;

	}	// End findBooleanValue

	/**
	 * Seeks the line of text that contains the string key in the field argument 
	 * and returns the value of field as type int.
	 * @param sBuffer String representation of the profile to extract values from.
	 * @param field Key for a field to look for in the file.
	 * @return Integer value associated with the key.
	 */
	private int findIntValue( String sBuffer, String field )
	{
		String sValue = "";
		String keyword = field+KEY_VALUE_SEPARATOR+QUOTE;
		int startIndex;

		// Find key in buffered information.
		startIndex = sBuffer.indexOf( keyword );
		if( startIndex != -1 )
		{
			// Get rest of file.
			sValue = sBuffer.substring( startIndex+keyword.length() );

			// Seek close of quoted field.
			startIndex = sValue.indexOf( 0x22 );

			// If the keyword is present in the string, find the close of the quoted
			// value.
			if( startIndex != -1 )
			{
				sValue = sValue.substring( 0, startIndex );
			}
		}

		// Only an empty or missing value maps to 0. Anything else must parse as a decimal int.
		if( sValue.length() > 0 )
			return Integer.parseInt( sValue );
		else
			return 0;

	}	// End findIntValue

}
