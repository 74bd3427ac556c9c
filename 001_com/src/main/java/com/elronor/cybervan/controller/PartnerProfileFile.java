/*
 * Builds and reads partner profile documents as text made of CRLF-ended lines, each shaped as key
 * = "value". The first constructor adds Base64 certificates to a PartnerProfile and writes its
 * contact fields, per-transport settings, certificates and an optional XML block to a temporary
 * .pfl file. It then hands that file to the inherited initialize and deletes it. The second
 * constructor decodes a received packaging document and takes its XML block if one is present,
 * otherwise rebuilding a PartnerProfile from the key lines, then hands the same bytes to
 * initialize. Both paths leave their result in partnerProfile for getPartnerProfile, though the
 * writing path sets it only when a matching database row exists.
 */
package com.elronor.cybervan.controller;

import COM.ralnodex.cybervan.controller.PartnerProfile;

import com.elronor.crossworks.CryptoUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.document.DocumentProfile;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.profile.PartnerProfileMapper;
import com.elronor.cybervan.profile.partner.PartnerProfileDocument;
import com.elronor.cybervan.profile.partner.PartnerXmlNames;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.packaging.PackagingDocument;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.codec.Base64;
import com.elronor.xml.tree.DocumentException2;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringBufferInputStream;
import java.net.URLEncoder;
import java.util.Locale;
import java.util.Vector;

/**
 * One line of the format looks like City = "Oslo" followed by CR LF; writeStringField and
 * writeBooleanField produce it, and the find methods read it back by searching for the key, the
 * assignment operator and the opening quote.
 */
class PartnerProfileFile
    extends IntegrationDocumentImpl
    implements ControllerConstants2
{
  /**
   * Every value, booleans and numbers included, sits between these double quotes, and the readers
   * end a value at the next one, so a value read back stops at its first double quote.
   */
  private static final String quote = "\"";
  /**
   * Lines end in CR LF on every platform; the readers never look at line ends, only at the quote
   * marks.
   */
  private static final String lineEnd = "\r\n";

  /**
   * These key strings serve both for writing and for the substring searches that read fields back,
   * so renaming one means files written before the change no longer yield that field. A key's
   * marker is matched at its first occurrence anywhere in the text.
   */
  private static final String partnerIdKey = "Partner Id";
  private static final String emailAddressKey = "Email Address";
  private static final String companyNameKey = "Company Name";
  private static final String address1Key = "Address 1";
  private static final String address2Key = "Address 2";
  private static final String cityKey = "City";
  private static final String stateKey = "State";
  private static final String zipcodeKey = "Zipcode";
  private static final String countryKey = "Country";
  private static final String contactNameKey = "Contact Name";
  private static final String contactTitleKey = "Contact Title";
  private static final String contactDeptKey = "Contact Deptartment";
  private static final String contactPhoneKey = "Contact Phone";
  private static final String contactFaxKey = "Contact FAX";
  private static final String contactEmailKey = "Contact EMail Address";
  private static final String nonStandardGatewayKey = "Non-standard Gateway";
  /**
   * Unlike the other keys, this one can appear several times, once per certificate, and
   * extractCertificates reads every occurrence.
   */
  private static final String certificateKey = "CrossworksCertificate";
  private static final String assignmentOperator = " = ";
  private static final String emailEnabledKey = "EMail Enabled";
  private static final String popEnabledKey = "POP Enabled";
  private static final String smtpEnabledKey = "SMTP Enabled";
  private static final String ftpEnabledKey = "FTP Enabled";
  private static final String httpEnabledKey = "HTTP Enabled";
  private static final String httpsEnabledKey = "HTTPS Enabled";
  private static final String indirectHttpEnabledKey = "Indirect HTTP Enabled";
  private static final String indirectHttpsEnabledKey = "Indirect HTTPS Enabled";
  private static final String mqEnabledKey = "MQ Enabled";
  private static final String jmsEnabledKey = "JMS Enabled";
  private static final String fileSystemEnabledKey = "FileSystem Enabled";
  private static final String smtpHostKey = "EMail Direct Host";
  private static final String smtpPortKey = "EMail Direct Host Port";
  private static final String smtpSslPortKey = "EMail Direct Host SSL Port";
  private static final String ftpHostKey = "FTP Host";
  private static final String ftpUserNameKey = "FTP User Name";
  private static final String ftpPasswordKey = "FTP Password";
  private static final String ftpDirectoryKey = "FTP Directory";
  private static final String ftpControlPortKey = "FTP Control Port";
  private static final String ftpDataPortKey = "FTP Data Port";
  private static final String ftpPasvKey = "FTP PASV";
  private static final String ftpAsciiKey = "FTP ASCII";
  private static final String ftpUseSslKey = "FTP USE SSL";
  private static final String ftpTempDirectoryKey = "FTP Temp Directory";
  private static final String httpHostKey = "HTTP Host";
  private static final String httpUriKey = "HTTP URI";
  private static final String httpsUriKey = "HTTPS URI";
  private static final String httpPortKey = "HTTP Port";
  private static final String httpsPortKey = "HTTPS Port";
  private static final String httpsAuthenticateKey = "HTTPS Authenticate";
  private static final String indirectHttpUrlKey = "Indirect HTTP URL";
  private static final String indirectHttpUserNameKey = "Indirect HTTP Username";
  private static final String indirectHttpPasswordKey = "Indirect HTTP Password";
  private static final String indirectHttpsUrlKey = "Indirect HTTPS URL";
  private static final String indirectHttpsUserNameKey = "Indirect HTTPS Username";
  private static final String indirectHttpsPasswordKey = "Indirect HTTPS Password";
  private static final String mqHostKey = "MQ Host";
  private static final String mqQueueManagerKey = "MQ Queue Manager";
  private static final String mqQueueKey = "MQ Queue";
  private static final String mqChannelKey = "MQ Channel";
  private static final String mqUserKey = "MQ User";
  private static final String mqPasswordKey = "MQ Password";
  private static final String mqPortKey = "MQ Port";
  private static final String jmsJndiUrlKey = "JMS JNDI URL";
  private static final String jmsJndiFactoryKey = "JMS JNDI Factory";
  private static final String jmsJndiUserNameKey = "JMS JNDI UserName";
  private static final String jmsJndiPasswordKey = "JMS JNDI Password";
  private static final String jmsQueueConnectionFactoryKey = "JMS Queue Connection Factory";
  private static final String jmsQueueKey = "JMS Queue";
  private static final String jmsUserNameKey = "JMS Username";
  private static final String jmsPasswordKey = "JMS Password";
  private static final String fileSystemDirectoryKey = "FileSystem Directory";

  /**
   * Null until a constructor sets it, and left null by the writing constructor when
   * writeDocumentProfile finds no database row; being transient, Java serialization skips it.
   */
  private transient PartnerProfileDocument partnerProfile = null;

  /**
   * Changes the caller's profile.encodedCertificates before writing, then builds the text in a
   * temporary file, passes that file's bytes to initialize, and deletes the file on every exit.
   */
  PartnerProfileFile(Company company, PartnerProfile profile, CrossworksCertificate partnerCert, CrossworksCertificate engineCert) throws Exception
  {
    // A partner certificate replaces whatever certificates the profile already held with a single
    // Base64 entry of its encoded bytes.
    if (partnerCert != null) {
      byte[] encodedCertificate = partnerCert.getEncoded();
      profile.encodedCertificates = new String[1];
      profile.encodedCertificates[0] =
          new String(Base64.encodeWithoutLineSuffix(encodedCertificate));
    }

    // The engine certificate is appended last unless it is null or the very same object as
    // partnerCert (a reference comparison). Example: with both set and distinct, the array is
    // exactly [partner, engine]; with partnerCert null and two existing entries, it grows to three
    // with the engine last.
    if (partnerCert != engineCert && engineCert != null) {
      byte[] encodedCertificate = engineCert.getEncoded();
      if (profile.encodedCertificates == null) {
        profile.encodedCertificates = new String[1];
      }
      else {
        String[] tempCertArray = new String[profile.encodedCertificates.length + 1];
        System.arraycopy(profile.encodedCertificates, 0,
            tempCertArray, 0,
            profile.encodedCertificates.length);
        profile.encodedCertificates = tempCertArray;
      }
      profile.encodedCertificates[profile.encodedCertificates.length - 1] =
          new String(Base64.encodeWithoutLineSuffix(encodedCertificate));
    }

    // The temporary file takes the company's outbound name plus .pfl.
    String path = company.outboundName();
    File file = new File(path + ".pfl");
    FileOutputStream os = new FileOutputStream(file);
    try {
    OutputStreamWriter otw;

    // A default locale of ja_JP or plain ja writes Shift_JIS, and every other locale uses the
    // platform default charset. The reading constructor makes the same choice, so a file decodes
    // as written only under a matching locale.
    if (Locale.JAPAN.equals(Locale.getDefault()) ||
        Locale.JAPANESE.equals(Locale.getDefault())) {
      otw = new OutputStreamWriter(os, "SJIS"); // for JAPANESE
    }
    else {
      otw = new OutputStreamWriter(os);
    }
    // Space intensive, use a 1k buffer
    BufferedWriter out = new BufferedWriter(otw, 1024);

    // This order fixes the layout of the text. The reader searches by key, so reordering changes
    // the bytes but not what parses back.
    writeStringField(out, partnerIdKey, profile.sPartnerId);
    writeStringField(out, companyNameKey, profile.sCompanyName);
    writeStringField(out, address1Key, profile.sAddress1);
    writeStringField(out, address2Key, profile.sAddress2);
    writeStringField(out, cityKey, profile.sCity);
    writeStringField(out, stateKey, profile.sState);
    writeStringField(out, zipcodeKey, profile.sZIP);
    writeStringField(out, countryKey, profile.sCountry);
    writeStringField(out, contactNameKey, profile.sContactName);
    writeStringField(out, contactTitleKey, profile.sContactTitle);
    writeStringField(out, contactDeptKey, profile.sContactDept);
    writeStringField(out, contactPhoneKey, profile.sContactPhone);
    writeStringField(out, contactFaxKey, profile.sContactFAX);
    writeStringField(out, contactEmailKey, profile.sContactEMailAddress);

    writeBooleanField(out, nonStandardGatewayKey, profile.bGatewayDefective);

    writeEmailSettings(out, profile);
    writeFtpSettings(out, profile);
    writeHttpSettings(out, profile);
    writeIndirectHttpSettings(out, profile);
    writeIndirectHttpsSettings(out, profile);
    writeMqSettings(out, profile);
    writeFileSystemSettings(out, profile);
    writeJmsSettings(out, profile);

    // Each certificate gets its own line under the same key, in array order, so the partner
    // certificate comes first and the engine certificate last when both were given.
    if (profile.encodedCertificates != null && profile.encodedCertificates.length > 0) {
      for (int i = 0; i < profile.encodedCertificates.length; i++) {
        CryptoUtil.digest("SHA1", profile.encodedCertificates[i].getBytes());

        writeStringField(out, certificateKey, profile.encodedCertificates[i]);
      }
    }

    // The XML block is written last. On reading it is found by its own marker and ends at the
    // profile name followed by '>', not at a quote.
    writeDocumentProfile(out, profile.sPartnerId);

    // Closing the writers flushes the 1k buffer. This must come before file.length() and the
    // re-read below, or the size and the bytes handed on would be short.
    out.close();
    otw.close();
    os.close();

    setSenderEdiId(profile.sPartnerId);
    // The size is the byte length on disk, cast to int.
    setOriginalSize((int) file.length());

    // The finished file is re-read and given to initialize under the outbound path with type
    // PROFILE, and the input stream is closed even if initialize throws.
    FileInputStream in = new FileInputStream(file);
    try {
      initialize(company, in, path, "PROFILE");
    }
    finally {
      in.close();
    }
    }
    finally {
      // Runs on success and on failure alike, so the temporary .pfl never stays on disk after the
      // constructor ends.
      os.close();
      file.delete();
    }
  }

  /**
   * Parses a received profile for getPartnerProfile, then stores the received bytes unchanged
   * under the company's inbound name.
   */
  PartnerProfileFile(Company company, PackagingDocument profile) throws Exception
  {
    // Read the entire document into a string buffer
    VirtualData dataImage = profile.getVirtualData();
    // The read position goes back to 0 before the copy so that all data is read, and again after
    // it so that the stream opened below starts at the beginning.
    dataImage.setReadPosMarker(0);
    byte[] data = new byte[dataImage.length()];
    dataImage.read(data);
    dataImage.setReadPosMarker(0);
    String wholeDocument;

    // Must use the same charset choice as the writing constructor, or Shift_JIS text written under
    // a Japanese locale would be misdecoded.
    if (Locale.JAPAN.equals(Locale.getDefault()) ||
        Locale.JAPANESE.equals(Locale.getDefault())) {
      wholeDocument = new String(data, "SJIS"); // for JAPANESE
    }
    else {
      wholeDocument = new String(data);
    }

    // Try the newer way of looking for an XML blob
    if (!tryLoadPartnerXml(wholeDocument)) {
      // Else, parse out a description if present
      parseLegacyProfile(wholeDocument);
    }

    // Read the data into the local file now
    VirtualDataInputStream ins = new VirtualDataInputStream(dataImage);
    // The bytes given to initialize come straight from the packaging data, not from the parsed
    // form.
    initialize(company, ins, company.inboundName(), "PROFILE");
    // These labels match the ones configurePart sets on an envelope.
    setPartOriginalName("PROFILE");
    setControlId("PROFILE");
    setPartMimeType("BINARY");
    ins.close();
  }

  /**
   * Returns the PartnerProfileDocument built by either constructor, or null when the writing
   * constructor found no database row for the partner.
   */
  public PartnerProfileDocument getPartnerProfile()
  {
    return partnerProfile;
  }

  /**
   * Gives an envelope the same PROFILE type and description and BINARY subtype that the reading
   * constructor sets on its own part.
   */
  protected void configurePart(DocumentEnvelope part)
  {
    part.setType("PROFILE");
    part.setDescription("PROFILE");
    part.setSubtype("BINARY");
  }

  /**
   * Newer profile documents will have an xml blob stored in the profile blob
   */
  private boolean tryLoadPartnerXml(String wholeDocument) throws DocumentException2
  {
    // Returns false and leaves partnerProfile untouched when extractXmlBlock yields an empty
    // string, which tells the caller to fall back to key parsing. An error raised while building
    // the PartnerProfileDocument propagates instead of triggering that fallback.
    boolean success = true;
    String description = extractXmlBlock(wholeDocument);

    // If there was a blob, parse it into a document profile
    if (description.length() > 0) {
      StringBufferInputStream is = new StringBufferInputStream(description);
      partnerProfile = new PartnerProfileDocument(is);
    }
    else {
      success = false;
    }

    return success;
  }

  /**
   * Older profile documents only hold key/value lines, so we need to create a partner profile
   * document that holds all the partner configuration items.
   */
  private void parseLegacyProfile(String wholeDocument) throws DocumentException2
  {
    // Each field is taken from its key's first line. A missing key gives an empty string, false or
    // 0 through the find methods, so no string field here ends up null.
    PartnerProfile profile = new PartnerProfile();

    profile.sPartnerId = findStringValue(wholeDocument, partnerIdKey);
    profile.sCompanyName = findStringValue(wholeDocument, companyNameKey);
    profile.sAddress1 = findStringValue(wholeDocument, address1Key);
    profile.sAddress2 = findStringValue(wholeDocument, address2Key);
    profile.sCity = findStringValue(wholeDocument, cityKey);
    profile.sState = findStringValue(wholeDocument, stateKey);
    profile.sCountry = findStringValue(wholeDocument, countryKey);
    profile.sZIP = findStringValue(wholeDocument, zipcodeKey);
    profile.sContactName = findStringValue(wholeDocument, contactNameKey);
    profile.sContactTitle = findStringValue(wholeDocument, contactTitleKey);
    profile.sContactDept = findStringValue(wholeDocument, contactDeptKey);
    profile.sContactPhone = findStringValue(wholeDocument, contactPhoneKey);
    profile.sContactFAX = findStringValue(wholeDocument, contactFaxKey);
    profile.sContactEMailAddress = findStringValue(wholeDocument, contactEmailKey);
    profile.bFTPEnabled = findBooleanValue(wholeDocument, ftpEnabledKey);
    profile.sFTPHost = findStringValue(wholeDocument, ftpHostKey);
    profile.sFTPUserName = findStringValue(wholeDocument, ftpUserNameKey);
    profile.sFTPPassword = findStringValue(wholeDocument, ftpPasswordKey);
    profile.sFTPDirectory = findStringValue(wholeDocument, ftpDirectoryKey);
    // A port value that is not a decimal number makes findIntValue throw NumberFormatException,
    // which aborts the whole constructor.
    profile.nFTPControlPort = findIntValue(wholeDocument, ftpControlPortKey);
    profile.nFTPDataPort = findIntValue(wholeDocument, ftpDataPortKey);
    profile.bFTPPASV = findBooleanValue(wholeDocument, ftpPasvKey);
    // The FTP ASCII line holds an integer transfer mode written with Integer.toString, so it is
    // read as an int rather than as a 1/0 flag.
    profile.nFTPTransMode = findIntValue(wholeDocument, ftpAsciiKey);
    profile.bFTPSSLEnabled = findBooleanValue(wholeDocument, ftpUseSslKey);
    profile.sTempFTPDirectory = findStringValue(wholeDocument, ftpTempDirectoryKey);
    profile.bEMailEnabled = findBooleanValue(wholeDocument, emailEnabledKey);
    profile.bPOPEnabled = findBooleanValue(wholeDocument, popEnabledKey);
    profile.bSMTPLocalServerEnabled = findBooleanValue(wholeDocument, smtpEnabledKey);
    profile.sEMailAddress = findStringValue(wholeDocument, emailAddressKey);
    profile.sSMTPHost = findStringValue(wholeDocument, smtpHostKey);
    profile.nSMTPPort = findIntValue(wholeDocument, smtpPortKey);
    // A missing, zero or negative SMTP port falls back to 25, and the SSL port below falls back to
    // 465 the same way. For example, both EMail Direct Host Port = "0" and a file with no such
    // line give 25.
    if (profile.nSMTPPort <= 0) {
      profile.nSMTPPort = 25;
    }
    profile.nSMTPSSLPort = findIntValue(wholeDocument, smtpSslPortKey);
    if (profile.nSMTPSSLPort <= 0) {
      profile.nSMTPSSLPort = 465;
    }
    profile.bHTTPEnabled = findBooleanValue(wholeDocument, httpEnabledKey);
    profile.bHTTPSEnabled = findBooleanValue(wholeDocument, httpsEnabledKey);
    profile.sHTTPHost = findStringValue(wholeDocument, httpHostKey);
    profile.sHTTPURI = findStringValue(wholeDocument, httpUriKey);
    profile.sSSLURI = findStringValue(wholeDocument, httpsUriKey);
    profile.nHTTPPort = findIntValue(wholeDocument, httpPortKey);
    profile.nSSLPort = findIntValue(wholeDocument, httpsPortKey);
    profile.bHTTPSAuthenticate = findBooleanValue(wholeDocument, httpsAuthenticateKey);
    profile.bIndirectHTTPEnabled = findBooleanValue(wholeDocument, indirectHttpEnabledKey);
    profile.sIndirectHTTPURL = findStringValue(wholeDocument, indirectHttpUrlKey);
    profile.sIndirectHTTPUserName = findStringValue(wholeDocument, indirectHttpUserNameKey);
    profile.sIndirectHTTPPassword = findStringValue(wholeDocument, indirectHttpPasswordKey);
    profile.bIndirectHTTPSEnabled = findBooleanValue(wholeDocument, indirectHttpsEnabledKey);
    profile.sIndirectHTTPSURL = findStringValue(wholeDocument, indirectHttpsUrlKey);
    profile.sIndirectHTTPSUserName = findStringValue(wholeDocument, indirectHttpsUserNameKey);
    profile.sIndirectHTTPSPassword = findStringValue(wholeDocument, indirectHttpsPasswordKey);
    profile.bMQEnabled = findBooleanValue(wholeDocument, mqEnabledKey);
    profile.sMQHost = findStringValue(wholeDocument, mqHostKey);
    profile.sMQQueueManager = findStringValue(wholeDocument, mqQueueManagerKey);
    profile.sMQQueue = findStringValue(wholeDocument, mqQueueKey);
    profile.sMQChannel = findStringValue(wholeDocument, mqChannelKey);
    profile.sMQUser = findStringValue(wholeDocument, mqUserKey);
    profile.sMQPassword = findStringValue(wholeDocument, mqPasswordKey);
    profile.nMQPort = findIntValue(wholeDocument, mqPortKey);
    profile.bJMSEnabled = findBooleanValue(wholeDocument, jmsEnabledKey);
    profile.sJMSJNDIURL = findStringValue(wholeDocument, jmsJndiUrlKey);
    profile.sJMSJNDIFactory = findStringValue(wholeDocument, jmsJndiFactoryKey);
    profile.sJMSJNDIUserName = findStringValue(wholeDocument, jmsJndiUserNameKey);
    profile.sJMSJNDIPassword = findStringValue(wholeDocument, jmsJndiPasswordKey);
    profile.sJMSQueueConnectionFactory =
        findStringValue(wholeDocument, jmsQueueConnectionFactoryKey);
    profile.sJMSQueue = findStringValue(wholeDocument, jmsQueueKey);
    profile.sJMSUserName = findStringValue(wholeDocument, jmsUserNameKey);
    profile.sJMSPassword = findStringValue(wholeDocument, jmsPasswordKey);
    profile.bFileSystemEnabled = findBooleanValue(wholeDocument, fileSystemEnabledKey);
    profile.sFileSystemDirectory = findStringValue(wholeDocument, fileSystemDirectoryKey);
    profile.bGatewayDefective = findBooleanValue(wholeDocument, nonStandardGatewayKey);

    // Certificates are appended one at a time in text order, so the rebuilt array keeps the order
    // in which they were written.
    Vector certificates = extractCertificates(wholeDocument);

    for (int i = 0; i < certificates.size(); i++) {
      if (profile.encodedCertificates == null) {
        profile.encodedCertificates = new String[1];
      }
      else {
        String[] tempCertArray = new String[profile.encodedCertificates.length + 1];
        System.arraycopy(profile.encodedCertificates, 0,
            tempCertArray, 0,
            profile.encodedCertificates.length);
        profile.encodedCertificates = tempCertArray;
      }
      profile.encodedCertificates[profile.encodedCertificates.length - 1] =
          (String) certificates.elementAt(i);
    }

    // Wrapping the filled PartnerProfile in a PartnerProfileMapper means getPartnerProfile returns
    // a PartnerProfileDocument on this path too, as it does when XML was found.
    partnerProfile = new PartnerProfileDocument();
    PartnerProfileMapper deprecatedMapper = new PartnerProfileMapper(profile);
    partnerProfile.getProfile().setOrganizationProfile(deprecatedMapper);
  }

  /**
   * The enabled flag is always written. The address line needs email enabled and a non-null
   * address, and the host and both port lines need email enabled and a non-null host. When they
   * are left out, the reader gets an empty address and host, and the ports 25 and 465.
   */
  private void writeEmailSettings(BufferedWriter out, PartnerProfile profile) throws IOException
  {
    writeBooleanField(out, emailEnabledKey, profile.bEMailEnabled);
    if (profile.bEMailEnabled) {
      if (profile.sEMailAddress != null) {
        writeStringField(out, emailAddressKey, profile.sEMailAddress);
      }

      if (profile.sSMTPHost != null) {
        writeStringField(out, smtpHostKey, profile.sSMTPHost);
        writeStringField(out, smtpPortKey, String.valueOf(profile.nSMTPPort));
        writeStringField(out, smtpSslPortKey, String.valueOf(profile.nSMTPSSLPort));
      }
    }
    setReleaseOnFinalize(true);
  }

  /**
   * Also carries the POP and local SMTP flags, which are written whatever the FTP state. The FTP
   * details follow only when FTP is on, with ports and transfer mode as decimal text and null
   * strings written as empty values.
   */
  private void writeFtpSettings(BufferedWriter out, PartnerProfile profile) throws IOException
  {
    writeBooleanField(out, ftpEnabledKey, profile.bFTPEnabled);
    writeBooleanField(out, popEnabledKey, profile.bPOPEnabled);
    writeBooleanField(out, smtpEnabledKey, profile.bSMTPLocalServerEnabled);

    if (profile.bFTPEnabled) {
      writeStringField(out, ftpHostKey, profile.sFTPHost);
      writeStringField(out, ftpUserNameKey, profile.sFTPUserName);
      writeStringField(out, ftpPasswordKey, profile.sFTPPassword);
      writeStringField(out, ftpDirectoryKey, profile.sFTPDirectory);
      writeStringField(out, ftpControlPortKey, Integer.toString(profile.nFTPControlPort));
      writeStringField(out, ftpDataPortKey, Integer.toString(profile.nFTPDataPort));
      writeStringField(out, ftpTempDirectoryKey, profile.sTempFTPDirectory);
      writeBooleanField(out, ftpPasvKey, profile.bFTPPASV);
      writeStringField(out, ftpAsciiKey, Integer.toString(profile.nFTPTransMode));
      writeBooleanField(out, ftpUseSslKey, profile.bFTPSSLEnabled);
    }
  }

  /**
   * The host line is written once if either protocol is on. The URIs are not taken from the
   * profile but built from the partner id, so an id of AB C gives /exchange/AB+C under
   * URLEncoder's form encoding. The HTTP port comes from ControllerDb.httpPort and the HTTPS port
   * from the profile.
   */
  private void writeHttpSettings(BufferedWriter out, PartnerProfile profile) throws IOException
  {
    writeBooleanField(out, httpEnabledKey, profile.bHTTPEnabled);
    writeBooleanField(out, httpsEnabledKey, profile.bHTTPSEnabled);

    if (profile.bHTTPEnabled || profile.bHTTPSEnabled) {
      writeStringField(out, httpHostKey, profile.sHTTPHost);
    }
    if (profile.bHTTPEnabled) {
      writeStringField(out, httpUriKey, "/exchange/" +
          URLEncoder.encode(profile.sPartnerId));
      writeStringField(out, httpPortKey, Integer.toString(ControllerDb.httpPort));
    }
    if (profile.bHTTPSEnabled) {
      writeStringField(out, httpsUriKey, "/exchange/" +
          URLEncoder.encode(profile.sPartnerId));
      writeStringField(out, httpsPortKey, Integer.toString(profile.nSSLPort));
      writeBooleanField(out, httpsAuthenticateKey, profile.bHTTPSAuthenticate);
    }
  }

  /**
   * The URL, username and password lines appear only when indirect HTTP is enabled; otherwise the
   * reader sees empty strings for them.
   */
  private void writeIndirectHttpSettings(BufferedWriter out, PartnerProfile profile) throws IOException
  {
    writeBooleanField(out, indirectHttpEnabledKey, profile.bIndirectHTTPEnabled);
    if (profile.bIndirectHTTPEnabled) {
      writeStringField(out, indirectHttpUrlKey, profile.sIndirectHTTPURL);
      writeStringField(out, indirectHttpUserNameKey, profile.sIndirectHTTPUserName);
      writeStringField(out, indirectHttpPasswordKey, profile.sIndirectHTTPPassword);
    }
  }

  /**
   * Same pattern for indirect HTTPS: three detail lines, and only when its flag is set.
   */
  private void writeIndirectHttpsSettings(BufferedWriter out, PartnerProfile profile) throws IOException
  {
    writeBooleanField(out, indirectHttpsEnabledKey, profile.bIndirectHTTPSEnabled);
    if (profile.bIndirectHTTPSEnabled) {
      writeStringField(out, indirectHttpsUrlKey, profile.sIndirectHTTPSURL);
      writeStringField(out, indirectHttpsUserNameKey, profile.sIndirectHTTPSUserName);
      writeStringField(out, indirectHttpsPasswordKey, profile.sIndirectHTTPSPassword);
    }
  }

  /**
   * With DEBUG_ALL on, a console line is printed as well; what goes to the file is the same either
   * way.
   */
  private void writeMqSettings(BufferedWriter out, PartnerProfile profile) throws IOException
  {
    writeBooleanField(out, mqEnabledKey, profile.bMQEnabled);
    if (profile.bMQEnabled) {
      if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL)) {
        System.out.println("[debugall] Company::getProfile() MQ Enabled");
      }
      writeStringField(out, mqHostKey, profile.sMQHost);
      writeStringField(out, mqQueueManagerKey, profile.sMQQueueManager);
      writeStringField(out, mqQueueKey, profile.sMQQueue);
      writeStringField(out, mqChannelKey, profile.sMQChannel);
      writeStringField(out, mqUserKey, profile.sMQUser);
      writeStringField(out, mqPasswordKey, profile.sMQPassword);
      writeStringField(out, mqPortKey, Integer.toString(profile.nMQPort));
    }
  }

  /**
   * All eight JNDI and queue lines are written only when JMS is enabled, each null value becoming
   * an empty quoted string.
   */
  private void writeJmsSettings(BufferedWriter out, PartnerProfile profile) throws IOException
  {
    writeBooleanField(out, jmsEnabledKey, profile.bJMSEnabled);
    if (profile.bJMSEnabled) {
      writeStringField(out, jmsJndiUrlKey, profile.sJMSJNDIURL);
      writeStringField(out, jmsJndiFactoryKey, profile.sJMSJNDIFactory);
      writeStringField(out, jmsJndiUserNameKey, profile.sJMSJNDIUserName);
      writeStringField(out, jmsJndiPasswordKey, profile.sJMSJNDIPassword);
      writeStringField(out, jmsQueueConnectionFactoryKey, profile.sJMSQueueConnectionFactory);
      writeStringField(out, jmsQueueKey, profile.sJMSQueue);
      writeStringField(out, jmsUserNameKey, profile.sJMSUserName);
      writeStringField(out, jmsPasswordKey, profile.sJMSPassword);
    }
  }

  /**
   * The directory line follows only when file-system transfer is enabled; the debug print does not
   * change the output.
   */
  private void writeFileSystemSettings(BufferedWriter out, PartnerProfile profile) throws IOException
  {
    writeBooleanField(out, fileSystemEnabledKey, profile.bFileSystemEnabled);
    if (profile.bFileSystemEnabled) {
      if (DebugFlags.isEnabled(DebugFlags.DEBUG_ALL)) {
        System.out.println("[debugall] Company::getProfile() FileSystem Enabled");
      }
      writeStringField(out, fileSystemDirectoryKey, profile.sFileSystemDirectory);
    }
  }

  /**
   * Writes at most one line, keyed by the PROFILE XML name, whose value is the profile rendered as
   * XML. As a side effect it stores that same document in partnerProfile.
   */
  private void writeDocumentProfile(BufferedWriter writer, String partnerId) throws IOException, DocumentException2
  {
    // The profile stands in the company table (11520) under the profile's own id; without that
    // record there is nothing to write.
    DocumentProfile profile = null;
    if (DbTable.loadRowByColumn(11520, 11520, partnerId) != null) {
      profile = new DocumentProfile(Toolbox.getDbConnection(), partnerId);
    }
    // With no row, nothing is written and partnerProfile keeps its value, so a reader of this file
    // finds no XML block and falls back to key parsing.
    if (profile == null) {
      return;
    }
    partnerProfile = new PartnerProfileDocument();

    int[] documentTypes = new int[]{2};
    PartnerProfileMapper deprecatedMapper = new PartnerProfileMapper(
        profile, documentTypes, true);
    partnerProfile.getProfile().setOrganizationProfile(deprecatedMapper);

    // The XML goes in raw between quotes, which is why extractXmlBlock ends the block at the name
    // followed by '>' rather than at a quote.
    writeStringField(writer, PartnerXmlNames.PROFILE.getValue(), partnerProfile.toXMLString(true));
  }

  /**
   * Writes key = "1" for true and key = "0" for false, ending in CR LF; findBooleanValue treats
   * only the exact text 1 as true.
   */
  private void writeBooleanField(
      BufferedWriter targetWriter, String fieldName, boolean fieldValue)
      throws IOException
  {
    targetWriter.write(fieldName);
    targetWriter.write(assignmentOperator);
    targetWriter.write(quote);

    if (fieldValue) {
      targetWriter.write("1");
    }
    else {
      targetWriter.write("0");
    }
    targetWriter.write(quote);
    targetWriter.write(lineEnd);
  }

  /**
   * A null value is written as an empty quoted value, such as Address 2 = "", which reads back as
   * an empty string, not null.
   */
  private void writeStringField(
      BufferedWriter targetWriter, String fieldName, String fieldValue)
      throws IOException
  {
    targetWriter.write(fieldName);
    targetWriter.write(assignmentOperator);
    targetWriter.write(quote);

    if (fieldValue == null) {
      targetWriter.write("");
    }
    else {
      targetWriter.write(fieldValue);
    }

    targetWriter.write(quote);
    targetWriter.write(lineEnd);
  }

  /**
   * Gathers every certificate value in text order. Each search starts at the previous match, and
   * once a value is taken the position moves past the marker, so the same entry is not found
   * twice. A value runs to the next quote or, if there is none, to the end of the text.
   */
  private Vector extractCertificates(String wholeDocument)
  {
    String certMarker = certificateKey + assignmentOperator + quote;
    int previousEntry = 0;
    Vector certificates = new Vector();

    while ((previousEntry = wholeDocument.indexOf(certMarker,
        previousEntry)) > 0) {
      int start = previousEntry + certMarker.length();
      int endPos = wholeDocument.indexOf(quote, start);
      certificates.addElement(endPos != - 1 ?
          wholeDocument.substring(start, endPos) : wholeDocument.substring(start));
      previousEntry += certMarker.length();
    }

    return certificates;
  }

  /**
   * Returns an empty string when the marker is absent, which tryLoadPartnerXml treats as no XML.
   * Otherwise it returns the text after the marker through the first occurrence of the PROFILE
   * name followed by '>', inclusive, or all remaining text if there is none. No quote ends the
   * block, so quotes inside the XML are kept.
   */
  private String extractXmlBlock(String wholeDocument)
  {
    String description = "";
    String flagString = PartnerXmlNames.PROFILE.getValue();
    String marker = flagString + assignmentOperator + quote;
    int previousEntry = wholeDocument.indexOf(marker);
    if (previousEntry != - 1) {
      String abandonedCertificates =
          wholeDocument.substring(previousEntry + marker.length());
      int endPos = abandonedCertificates.indexOf(flagString + ">");
      if (endPos != - 1) {
        description =
            abandonedCertificates.substring(0,
                endPos + (flagString + ">").length());
      }
      else {
        description = abandonedCertificates;
      }
    }
    return description;
  }

  /**
   * Uses only the first occurrence of the marker. For example, text holding City = "Oslo" gives
   * Oslo for the key City, a missing key gives an empty string, and a value with no closing quote
   * runs to the end of the text.
   */
  private String findStringValue(String wholeDocument, String target)
  {
    String targetValue = "";
    String marker = target + assignmentOperator + quote;
    int previousEntry = wholeDocument.indexOf(marker);
    if (previousEntry != - 1) {
      String abandonedCertificates =
          wholeDocument.substring(previousEntry + marker.length());
      int endPos = abandonedCertificates.indexOf(quote);
      if (endPos != - 1) {
        targetValue = abandonedCertificates.substring(0, endPos);
      }
      else {
        targetValue = abandonedCertificates;
      }
    }
    return targetValue;
  }

  /**
   * Same lookup as findStringValue, after which only the exact text 1 counts as true; a missing
   * line, an empty value, 0 or anything else gives false.
   */
  private boolean findBooleanValue(String wholeDocument, String target)
  {
    String targetValue = "";
    String marker = target + assignmentOperator + quote;
    int previousEntry = wholeDocument.indexOf(marker);
    if (previousEntry != - 1) {
      String abandonedCertificates =
          wholeDocument.substring(previousEntry + marker.length());
      int endPos = abandonedCertificates.indexOf(quote);
      if (endPos != - 1) {
        targetValue = abandonedCertificates.substring(0, endPos);
      }
      else {
        targetValue = abandonedCertificates;
      }
    }

    if (targetValue.equals("1")) {
      return true;
    }

    return false;
  }

  /**
   * Same lookup again. An empty or missing value gives 0, so MQ Port = "" yields 0 while FTP
   * Control Port = "21" yields 21, and text that is not a decimal int throws NumberFormatException
   * back to the caller.
   */
  private int findIntValue(String wholeDocument, String target)
  {
    String targetValue = "";
    String marker = target + assignmentOperator + quote;
    int previousEntry = wholeDocument.indexOf(marker);
    if (previousEntry != - 1) {
      String abandonedCertificates =
          wholeDocument.substring(previousEntry + marker.length());
      int endPos = abandonedCertificates.indexOf(quote);
      if (endPos != - 1) {
        targetValue = abandonedCertificates.substring(0, endPos);
      }
      else {
        targetValue = abandonedCertificates;
      }
    }

    if (targetValue.length() > 0) {
      return Integer.parseInt(targetValue);
    }

    return 0;
  }
}
