/*
 * Loads a signed XML license, verifies it, and exposes its product, owner, platform, date, limit
 * and feature settings through getters and derived checks. getInstance builds one shared object
 * from the configured license file. The stream is parsed into both a W3C DOM and a dom4j tree, the
 * signing certificate's fingerprint and the XML signature are checked, and then four parse steps
 * fill the fields. Each of those steps throws HelperException on a missing or malformed element.
 * After loading, the instance edits stored database records: it sets listed fields to false and
 * clears format bits for modules the license leaves off. It also writes disabling rows when active
 * counts exceed the licensed maximums.
 */
package com.elronor.cybervan.helper;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.DocumentFlag;
import com.elronor.cybervan.document.DocumentPartner;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.SystemSettings;
import com.elronor.cybervan.util.DebugFlags;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.packager.framework.PackagerType;
import com.elronor.util.BitField;
import com.elronor.util.Encryption;
import com.elronor.util.StringConstant;
import com.elronor.util.codec.Base64;
import com.ibm.xml.dsig.SignatureContext;
import com.ibm.xml.dsig.Validity;
import com.ibm.xml.dsig.util.AdHocIDResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.DOMReader;
import org.w3c.dom.Document;

public class License {

	// default license grace period is two weeks
	private int gracePeriodDays =14;

	/**
	 * The fields from here down are assigned by the parse steps of loadFromDocument. A failed load
	 * throws out of the constructor, so no instance with partly filled fields is handed out.
	 */
	private String productName = null;
	private String productVersion = null;
	private String productEdition = null;
	/**
	 * True only when the license's edition text equals LicenseEdition.getProductName() exactly;
	 * set in parseCoreSettings.
	 */
	private boolean editionMatches = false;
	private String customerName = null;
	private boolean premiumEnabled = false;
	private boolean trialEnabled = false;

	private String ownerName = null;
	private String ownerEmail = null;

	private String osName = null;
	/**
	 * Set in parseOsAndDates by comparing osName with the JVM's os.name property.
	 */
	private boolean osMatches = false;
	private Date startDate = null;
	private Date expiryDate = null;
	/**
	 * Set in parseOsAndDates from the day fields of expiryDate. The expiry checks below do not
	 * consult it.
	 */
	private boolean neverExpires;

	private boolean cidxEnabled = false;
	private boolean rosettaNetEnabled = false;
	private boolean ebxmlEnabled = false;
	private boolean smimeEnabled = false;
	private boolean clearEnabled = false;
	private boolean ediEnabled = false;
	private boolean xmlEnabled = false;
	private boolean authenticatedFlag = false;
	private boolean encryptedFlag = false;
	private boolean signingEnabled = false;
	private boolean compressionEnabled = false;
	private boolean stagingEnabled = false;
	/**
	 * Of the four limits, only maxThreads and maxConnections are used in this class, by
	 * insertMissingRecords; the other two are only returned by getters.
	 */
	private int maxRetries = 0;
	private int maxThreads = 0;
	private boolean sendEnabled = false;
	private boolean receiveEnabled = false;
	private boolean batchEnabled = false;
	private boolean ackEnabled = false;
	private boolean reportEnabled = false;
	private int maxSessions = 0;
	private int maxConnections = 0;
	private boolean logEnabled = false;
	private boolean auditEnabled = false;
	private boolean pkiEnabled = false;
	private boolean ldapEnabled = false;
	private boolean dbEnabled = false;
	private boolean ftpsEnabled = false;
	private boolean sftpEnabled = false;
	private boolean httpEnabled = false;
	private boolean smtpEnabled = false;
	private boolean webServiceEnabled = false;

	// field codes of records of table 11520, indexed as in clearDisabledFeatures
	private int[] dbFeatureCodesA = {11603, 11544, 11605, 11605, 11545, 11546, 11599, 11577, 11607, 11579};

	// field codes of records of table 6400, indexed as in clearDisabledFeatures
	private int[] dbFeatureCodesB = {6467, 6429, 6469, 6470, 6430, 6431, 6428, 6457, 6471, 6448};

  /**
   * Filled by the first getInstance call and returned unchanged by every later call.
   */
  private static License instance = null;

  /**
   * Any failure while reading, verifying or parsing surfaces as HelperException from the
   * constructor, so no object is created from an unusable license.
   */
  protected License(String filepath){
    loadFromFile(filepath);
  }

  /**
   * Same load path as the file constructor, minus the existence check, for callers that already
   * hold the XML as a stream.
   */
  protected License(InputStream xmlInputStream){
    loadFromStream(xmlInputStream);
  }

  /**
   * Returns the singleton instance.
   */
  public static License getInstance(){
  	// The field is assigned only after the constructor returns, so a load failure leaves it null
  	// and the next call tries again. A failure in the two database steps below still leaves the
  	// loaded instance cached, and those steps are not rerun.
  	if(instance == null){
  		instance = new License(com.elronor.cybervan.helper.LicenseConstants.LICENSE_FILE.getValue());

  		// The database passes run after parsing because every decision they make reads the feature
  		// flags and limits that the load set.
  		instance.applyDbLicenseFlags();
  		instance.insertMissingRecords();
  	}

	return instance;
  }


  public String getProductName(){ return productName; }
  public String getProductVersion(){ return productVersion; }
  public String getProductEdition(){ return productEdition; }
  public boolean isEditionMatches(){ return editionMatches; }
  public String getCustomerName(){ return customerName; }
  public boolean isPremiumEnabled(){ return premiumEnabled; }

  public boolean isTrialEnabled(){ return trialEnabled; }

  public String getOwnerName(){ return ownerName; }
  public String getOwnerEmail(){ return ownerEmail; }

  public String getOsName(){ return osName; }
  public boolean isOsMatches(){ return osMatches; }
  public Date getStartDate(){ return startDate; }
  public boolean hasStarted(){return hasStartedBy(new Date()); }
  /**
   * Strict comparison: a date equal to startDate has not started. Because requireDate parses only
   * a day, startDate is midnight of that day.
   */
  public boolean hasStartedBy(Date date){ return startDate.before(date); }
  public Date getExpiryDate(){ return expiryDate; }
  public boolean isNeverExpires(){ return neverExpires; }
  public boolean isExpired(){ return isExpiredAt(new Date()); }
  /**
   * expiryDate is midnight at the start of the expiry day, so any moment on that day already
   * counts as expired.
   */
  public boolean isExpiredAt(Date date){ return date.after(expiryDate); }
  public int getDaysRemaining(){ return getDaysRemainingAt(new Date()); }

  public int getGracePeriodDays(){ return gracePeriodDays; }

  public int getDaysRemainingAt(Date date){ 
  	// Whole days are found by integer division, then 1 is added to count the partial day. For
  	// example, an expiry 36 hours after date gives 36/24 = 1, plus 1, so 2. Once expired, the
  	// result is fixed at 0 rather than going negative.
  	return isExpiredAt(date) ? 0 : (int) ((expiryDate.getTime() - date.getTime()) / ((long)24 * 60 * 60 * 1000)) + 1; 
  }

  public boolean isCidxEnabled(){ return cidxEnabled; }
  public boolean isRosettaNetEnabled(){ return rosettaNetEnabled; }
  public boolean isEbxmlEnabled(){ return ebxmlEnabled; }
  public boolean isSmimeEnabled(){ return smimeEnabled; }
  public boolean isClearEnabled(){ return clearEnabled; }
  public boolean isEdiEnabled(){ return ediEnabled; }
  public boolean isXmlEnabled(){ return xmlEnabled; }


  /**
   * True when either flag from the optional signature section of parseProtocolFlags is set; both
   * are false when that section is absent.
   */
  public boolean isAuthenticatedOrEncrypted(){ return (isAuthenticated() || isEncrypted()); }
  public boolean isAuthenticated(){ return authenticatedFlag; }
  public boolean isEncrypted(){ return encryptedFlag; }
  public boolean isSigningEnabled(){ return signingEnabled; }
  public boolean isCompressionEnabled(){ return compressionEnabled; }
  public boolean isStagingEnabled(){ return stagingEnabled; }
  public int getMaxRetries(){ return maxRetries; }
  public int getMaxThreads(){ return maxThreads; }

  /**
   * Both flags come from the optional tuning section, so a license without it reports false here.
   */
  public boolean isSendOrReceiveEnabled(){ return (isSendEnabled() || isReceiveEnabled()); }
  public boolean isSendEnabled(){ return sendEnabled; }
  public boolean isReceiveEnabled(){ return receiveEnabled; }
  public boolean isBatchEnabled(){ return batchEnabled; }
  public boolean isAckEnabled(){ return ackEnabled; }
  public boolean isReportEnabled(){ return reportEnabled; }
  public int getMaxSessions(){ return maxSessions; }
  public int getMaxConnections(){ return maxConnections; }
  public boolean isLogEnabled(){ return logEnabled; }
  public boolean isAuditEnabled(){ return auditEnabled; }

  /**
   * Requires all eight module flags filled by parseModuleFlags; a single false one makes the
   * result false.
   */
  public boolean isAllEnabled(){
  	return isPkiEnabled() && isLdapEnabled() && isDbEnabled() && isFtpsEnabled() && isSftpEnabled() && 
    	isHttpEnabled() && isSmtpEnabled() && isWebServiceEnabled();
  }

  public boolean isPkiEnabled(){ return pkiEnabled; }

  public boolean isLdapEnabled(){ return ldapEnabled; }

  public boolean isDbEnabled(){ return dbEnabled; }

  public boolean isFtpsEnabled(){ return ftpsEnabled; }

  public boolean isSftpEnabled(){ return sftpEnabled; }

  public boolean isHttpEnabled(){ return httpEnabled; }

  public boolean isSmtpEnabled(){ return smtpEnabled; }

  public boolean isWebServiceEnabled(){ return webServiceEnabled; }
  

  /**
   * Each of these Allowed, AccessAllowed and Enabled helpers returns one module flag, or the OR of
   * three flags. clearDisabledFeatures calls one helper per field code, so the paired names here
   * give the same answer for the same flag.
   */
  public boolean isFtpsAllowed(){
    if(isFtpsEnabled()){
      return true;
    }
    return false;
  }

  public boolean isDbAllowed(){
    if(isDbEnabled()){
      return true;
    }
    return false;
  }

  public boolean isPkiOrLdapOrWebServiceAllowed(){
    if(isWebServiceEnabled() || isLdapEnabled() || isPkiEnabled()){
      return true;
    }else{
      return false;
    }
  }
  
  public boolean isPkiOrLdapOrWebServiceEnabled(){
    if(isWebServiceEnabled() || isLdapEnabled() || isPkiEnabled()){
      return true;
    }else{
      return false;
    }
  }

  public boolean isHttpAllowed(){
    if(isHttpEnabled()){
      return true;
    }
    return false;
  }

  public boolean isHttpAccessAllowed(){
    if(isHttpEnabled()){
      return true;
    }
    return false;
  }

  public boolean isSmtpOrLdapOrPkiAllowed(){
    if(isSmtpEnabled() || isLdapEnabled() || isPkiEnabled()){
      return true;
    }else{
      return false;
    }
  }
  
  public boolean isSmtpOrLdapOrPkiEnabled(){
    if(isSmtpEnabled() || isLdapEnabled() || isPkiEnabled()){
      return true;
    }else{
      return false;
    }
  }

  public boolean isSftpAllowed(){
    if(isSftpEnabled()){
      return true;
    }
    return false;
  }

  public boolean isSftpAccessAllowed(){
    if(isSftpEnabled()){
      return true;
    }
    return false;
  }

  /**
   * Checks whether the format of the given document flag is licensed.
   * 
   * @param inFlag the DocumentFlag to check
   * @return true if it's format is enabled/licensed
   */
  public boolean isDocumentFormatEnabled(DocumentFlag inFlag){
    // A flag outside every group below keeps this false, so unknown flags count as unlicensed. A
    // null argument also fails every equals test and gives false.
    boolean format = false;
    
    // SMTP
    if(DocumentFlag.FLAG_32.equals(inFlag) || DocumentFlag.FLAG_16.equals(inFlag)){
      format = isSmtpEnabled();
    }
    // WS
    else if(DocumentFlag.FLAG_64.equals(inFlag) || DocumentFlag.FLAG_128.equals(inFlag)){
      format = isWebServiceEnabled();
    }
    // LDAP
    else if(DocumentFlag.FLAG_512.equals(inFlag) || DocumentFlag.FLAG_256.equals(inFlag) ||
            DocumentFlag.FLAG_1024.equals(inFlag) || DocumentFlag.FLAG_2048.equals(inFlag)){
      format = isLdapEnabled();
    }
    // PKI
    else if(DocumentFlag.FLAG_2.equals(inFlag) || DocumentFlag.FLAG_1.equals(inFlag) ||
            DocumentFlag.FLAG_4.equals(inFlag) || DocumentFlag.FLAG_8.equals(inFlag)){
      format = isPkiEnabled();
    }
    // FTPS
    else if(DocumentFlag.FLAG_4096.equals(inFlag)){
      format = isFtpsEnabled();
    }
    // DB
    else if(DocumentFlag.FLAG_8192.equals(inFlag)){
      format = isDbEnabled();
    }
    // SFTP
    else if(DocumentFlag.FLAG_16384.equals(inFlag) || DocumentFlag.FLAG_32768.equals(inFlag)){
      format = isSftpEnabled();
    }
    // HTTP
    else if(DocumentFlag.FLAG_65536.equals(inFlag) || DocumentFlag.FLAG_131072.equals(inFlag)){
      format = isHttpEnabled();
    }
    
    return format;
  }
  
  /**
   * Check if entity type (packager) is licensed/enabled.
   * 
   * @param inPackagerType the packager type to check
   * @return true if it's enabled/licensed
   */
  public boolean isPackagerTypeEnabled(PackagerType inPackagerType){
    // Starts as true, so any packager type not named in the three tests below is always enabled.
    boolean inFormat = true;
    
    // CIDX and ROSETTANET both depend only on the LDAP module flag.
    if((inPackagerType.equals(PackagerType.CIDX) || inPackagerType.equals(PackagerType.ROSETTANET)) &&
       !isLdapEnabled()){
      inFormat = false;
    }
    else if(inPackagerType.equals(PackagerType.EBXML) && !isPkiEnabled()){
      inFormat = false;
    }
    else if((inPackagerType.equals(PackagerType.SMIME) || inPackagerType.equals(PackagerType.CLEAR)) 
             && !isSmtpEnabled() && !isWebServiceEnabled() && !isDbEnabled() // allow SMTP, WS and DB
             && !isSftpEnabled() && !isHttpEnabled() && !isFtpsEnabled()){   // allow SFTP, HTTP and FTPS
      inFormat = false;  
    }

    return inFormat;
  }


  protected void loadFromStream(InputStream xmlInputStream){
    Element rootElement = null;
    Document doc = null;
    
    try{
  
      // Namespace awareness is needed because verifySignature looks up the signature element by
      // namespace URI. Validation is off, so only well-formedness is checked here.
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setValidating(false);
      factory.setNamespaceAware(true);
    
      DocumentBuilder builder = factory.newDocumentBuilder();
      doc = builder.parse(xmlInputStream);
      
      // The dom4j tree is used for element lookups while the W3C document is kept for signature
      // checking. Both are passed on so they describe the same parsed content.
      DOMReader reader = new DOMReader();
      org.dom4j.Document dom4jDoc = reader.read(doc);
      rootElement = dom4jDoc.getRootElement();
    }catch(Exception e){
      Toolbox.printStackTraceIfDebugMode(e);
      throw new HelperException(e.getMessage());
    }
    
    // Called outside the try, so HelperExceptions from verification and parsing reach the caller
    // with their own messages.
    loadFromDocument(doc, rootElement);
  }

  protected void loadFromFile(String filePath){

    File file = new File(filePath);
    // The missing-file case gets its own message; all other read failures below are wrapped with
    // the original message.
    if(!file.exists()){
      throw new HelperException("Could not find license file: " + filePath + ".\nEnsure the application was correctly installed.");
    }

    try{
      // Any exception, including a HelperException from the load, is rewrapped as a new
      // HelperException with the same message.
      loadFromStream(new FileInputStream(file));
    }catch(Exception e){
      Toolbox.printStackTraceIfDebugMode(e);
      throw new HelperException(e.getMessage());
    }
    
  }
  
 	/**
 	 * Verifies and loads the license settings from the specified <code>org.w3c.dom.Document</code>.
	 * 
	 * @param document	a signed XML document which this class can process.
	 */
  protected void loadFromDocument(Document document, Element cyberLicenseElement){
    // The signature is checked before any parse step, so no field is assigned from a document
    // whose signature or fingerprint fails.
    verifySignature(document, cyberLicenseElement);

    parseCoreSettings(cyberLicenseElement);
    parseOwner(cyberLicenseElement);
    parseOsAndDates(cyberLicenseElement);
    parseFeatures(cyberLicenseElement);
  }

  protected void parseCoreSettings(Element cyberLicenseElement){
    Element productInformationElement = requireChild(cyberLicenseElement, LicenseConstants.PRODUCT_INFORMATION);

    productName = requireText(productInformationElement, LicenseConstants.NAME);
    productVersion = requireText(productInformationElement, LicenseConstants.EDITION);
    productEdition = requireText(productInformationElement, LicenseConstants.REFERENCE);
    customerName = requireText(productInformationElement, LicenseConstants.OEM);

    // Only the presence of the element matters here; its text is never read.
    if(findChild(productInformationElement, LicenseConstants.ACTIVATOR) == null)
      premiumEnabled = false;
    else
      premiumEnabled = true;

    if(findChild(productInformationElement, LicenseConstants.EVALUATION) == null)
      trialEnabled = false;
    else
      trialEnabled = true;

    // The comparison is case-sensitive and needs an exact match of the whole text.
    String licenceType = LicenseEdition.getProductName();
    editionMatches = productEdition.equals(licenceType);
  }

  protected void parseOwner(Element cyberLicenseElement){
    Element customerInformationElement = requireChild(cyberLicenseElement, LicenseConstants.CUSTOMER_INFORMATION);

    ownerName = requireText(customerInformationElement, LicenseConstants.NAME);
    ownerEmail = requireText(customerInformationElement, LicenseConstants.ID_TAG);

  }

  protected void parseOsAndDates(Element cyberLicenseElement){
    Element licenseInformationElement = requireChild(cyberLicenseElement, LicenseConstants.LICENSE_INFORMATION);

    osName = requireText(licenseInformationElement, LicenseConstants.PLATFORM);
    String platform = System.getProperty("os.name");
    // A host whose os.name starts with "Windows" (for example "Windows 10") matches only when the
    // license names exactly "Windows", in that letter case.
    if (platform.startsWith("Windows") && osName.equals("Windows")){
      osMatches = true;
    }else if(platform.equalsIgnoreCase(osName)){
      osMatches = true;
    }else if (platform.equalsIgnoreCase("SunOS") && osName.equalsIgnoreCase("Solaris")){
      osMatches = true;
    }else{
      osMatches = false;
    }

    // Both dates are required and come out as midnight in the default time zone. The Calendar
    // below uses the same default zone, so the day fields read back match the parsed text.
    startDate = requireDate(licenseInformationElement, LicenseConstants.CREATION_DATE);
    expiryDate = requireDate(licenseInformationElement, LicenseConstants.EXPIRATION_DATE);

    // an expiry date of 9999-12-31 means the license never expires
    Calendar calendar = Calendar.getInstance();
    // The calendar holds the parsed expiry day, so the year, month and day checked next are those
    // written in the license.
    calendar.setTime(expiryDate);
    int expiryYear = calendar.get(Calendar.YEAR);
    int expiryMonth = calendar.get(Calendar.MONTH);
    int expiryDay = calendar.get(Calendar.DAY_OF_MONTH);
    neverExpires = (expiryYear == 9999 && expiryMonth == calendar.DECEMBER && expiryDay == 31);
  }

  protected void parseFeatures(Element cyberLicenseElement){
    Element configurationElement = requireChild(cyberLicenseElement, LicenseConstants.CONFIGURATION);
    parseProtocolFlags(configurationElement);
    parseLimits(configurationElement);
    parseConnectionFlags(configurationElement);
    parseModuleFlags(configurationElement);
  }
  
  
  private void parseProtocolFlags(Element configurationElement){
  	
  	Element generalElement = requireChild(configurationElement, LicenseConstants.GENERAL);
    cidxEnabled = requireBoolean(generalElement, LicenseConstants.ALLOW_USER_CREATION);
    rosettaNetEnabled = requireBoolean(generalElement, LicenseConstants.ALLOW_USER_CHANGING);
    ebxmlEnabled = requireBoolean(generalElement, LicenseConstants.ALLOW_SCHEDULE_CREATION);
    smimeEnabled = requireBoolean(generalElement, LicenseConstants.ALLOW_CLONING);
    clearEnabled = requireBoolean(generalElement, LicenseConstants.ALLOW_DOCUMENT_MEMORY_LIMIT);
    ediEnabled = requireBoolean(generalElement, LicenseConstants.ALLOW_JMS_GLOBAL_INTEGRATION);
    xmlEnabled = requireBoolean(generalElement, LicenseConstants.ALLOW_PROFILE_MANAGEMENT);

    // The signature section is optional. When it is absent both flags are false; when it is
    // present, both of its children are required.
    Element signatureElement = findChild(generalElement, LicenseConstants.SIGNATURE);
    if(signatureElement == null){
    	authenticatedFlag=false;
    	encryptedFlag= false;
    }else{
	    authenticatedFlag = requireBoolean(signatureElement, LicenseConstants.X509_DATA);
	    encryptedFlag = requireBoolean(signatureElement, LicenseConstants.X509_ISSUER_SERIAL);
    }
    signingEnabled = requireBoolean(generalElement, LicenseConstants.API_SUPPORT);
    compressionEnabled = requireBoolean(generalElement, LicenseConstants.ALLOW_DOCUMENT_SUBMISSION);
    stagingEnabled = requireBoolean(generalElement, LicenseConstants.ALLOW_PROFILE_CONFIGURATION);	
  }
  
  private void parseLimits(Element configurationElement){
  	Element companyElement = requireChild(configurationElement, LicenseConstants.COMPANY);
  	
  	maxRetries = requireInt(companyElement, LicenseConstants.MAXIMUM_ALLOWED);
    maxThreads = requireInt(companyElement, LicenseConstants.MAXIMUM_ACTIVE_ALLOWED);
    
    // The tuning section is optional in the same way: without it, send and receive are false, and
    // with it both children must exist.
    Element tuningElement = findChild(companyElement, LicenseConstants.TUNING);
    if(tuningElement == null){
    	sendEnabled=false;
    	receiveEnabled=false;
    }else{
	    sendEnabled = requireBoolean(tuningElement, LicenseConstants.ALLOW_THREAD);
	    receiveEnabled = requireBoolean(tuningElement, LicenseConstants.ALLOW_MODE);
    }
    
    batchEnabled = requireBoolean(companyElement, LicenseConstants.ALLOW_INTEGRATION);
    ackEnabled = requireBoolean(companyElement, LicenseConstants.ALLOW_BINARY_REROUTING);
    reportEnabled = requireBoolean(companyElement, LicenseConstants.ALLOW_ELECTRONIC_PARTNER_UPDATE);
  }

  private void parseConnectionFlags(Element configurationElement){
  	Element protocolElement = requireChild(configurationElement, LicenseConstants.PARTNER);
  	
  	maxSessions = requireInt(protocolElement, LicenseConstants.MAXIMUM_ALLOWED);
    maxConnections = requireInt(protocolElement, LicenseConstants.MAXIMUM_ACTIVE_ALLOWED);
    logEnabled = requireBoolean(protocolElement, LicenseConstants.ALLOW_MULTI_EDIT);
    auditEnabled = requireBoolean(protocolElement, LicenseConstants.ALLOW_GROUPING);
  }
    
  private void parseModuleFlags(Element configurationElement){
  	Element allowEbxmlElement = requireChild(configurationElement, LicenseConstants.PROTOCOL);

  	pkiEnabled = requireBoolean(allowEbxmlElement, LicenseConstants.ALLOW_EBXML);
    ldapEnabled = requireBoolean(allowEbxmlElement, LicenseConstants.ALLOW_ROSETTA_NET);
    dbEnabled = requireBoolean(allowEbxmlElement, LicenseConstants.ALLOW_SECURE_FTP);
    ftpsEnabled = requireBoolean(allowEbxmlElement, LicenseConstants.ALLOW_SECURE_FILE_SYSTEM);
    sftpEnabled = requireBoolean(allowEbxmlElement, LicenseConstants.ALLOW_SECURE_MESSAGING);
    httpEnabled = requireBoolean(allowEbxmlElement, LicenseConstants.ALLOW_SECURE_WEB_MAILBOX);
    smtpEnabled = requireBoolean(allowEbxmlElement, LicenseConstants.ALLOW_AS1);
    webServiceEnabled = requireBoolean(allowEbxmlElement, LicenseConstants.ALLOW_AS2);
  }


	protected void verifySignature(Document document, Element cyberLicenseElement){
	
		try{
	    // Walks four required nested elements down to the embedded certificate text and
	    // Base64-decodes it. Any missing step throws HelperException naming that element.
	    byte[] certBytes = Base64.decode(requireChild(requireChild(requireChild(requireChild(cyberLicenseElement, LicenseConstants.SIGNATURE), LicenseConstants.KEY_INFO), LicenseConstants.X509_DATA), LicenseConstants.X509_CERTIFICATE).getText());

	    CrossworksCertificate pubCert = new CrossworksCertificate(certBytes);
	    // The fingerprint compared below is the hex text of the certificate's raw bytes.
	    String certMD5sig = ByteUtil.bytesToHex(pubCert.getRawBytes());
	    
	    if(DebugFlags.isEnabled(-1)){
  			System.out.println("[debugedition] Signing Cert Fingerprint: " + certMD5sig);
  		}

	    // The certificate is rejected before any cryptographic check unless its fingerprint equals
	    // the stored constant. Without this, a document signed by any certificate it carries would
	    // verify against itself.
	    if(!LicenseConstants.KEY_FINGERPRINT.equals(certMD5sig)){
	    	throw new HelperException("Invalid license signature, fingerprint mismatch: MD5 (" + certMD5sig + ").");
	    }

      SignatureContext context = new SignatureContext();
      // The resolver lets signature references point to elements by ID inside this same document.
      context.setIDResolver(new AdHocIDResolver(document));
      context.setResourceShower(null);

			// Only the first signature element in the XML-DSig namespace is checked. It is
			// verified with the public key of the certificate that just passed the fingerprint
			// test.
			Validity validity = context.verify( (org.w3c.dom.Element)document.getElementsByTagNameNS("http://www.w3.org/2000/09/xmldsig#", "Signature").item(0), pubCert.getPublicKey());

      if(validity == null){
        throw new HelperException("Unabled to verify license signature.");
      }
      // Both the overall validity and the signed-info validity must be true; describeValidity
      // turns a failure into a readable message.
      boolean coreValidity = validity.getCoreValidity();
      boolean sigValidity = validity.getSignedInfoValidity();

      if(!coreValidity || !sigValidity){
  			throw new HelperException(describeValidity(validity));
      }
		}catch(HelperException ex){
	  	// Rethrown as-is so its specific message is not wrapped again by the general handler
	  	// below.
	  	throw ex;
		}catch(Exception e){
	  	Toolbox.printStackTraceIfDebugMode(e);
	  	throw new HelperException(e.getMessage());
		}

	}
  
  
  private Element findChild(Element inElement, StringConstant inTagName){
      // A null parent yields null instead of failing, so lookups under an optional element can be
      // chained safely.
      if(inElement == null) return null;
      
      // dom4j returns the first direct child with this name; deeper descendants and later
      // duplicates are not considered.
      return inElement.element(inTagName.getValue());
  }
  
  private Element requireChild(Element parent, StringConstant inTagName){
  	Element child = findChild(parent, inTagName);
      if(child == null){
          // Every required-value helper below goes through this check, so a missing element always
          // yields a message naming the tag.
          throw new HelperException("Invalid license, missing " + inTagName.getValue() + " element.");
      }
      
      return child;
  }
  
  private String requireText(Element inElement, StringConstant inTagName){
    	// An element that is present but empty gives an empty string; the typed helpers below
    	// treat blank text as missing.
    	return requireChild(inElement, inTagName).getText();
  }
  
  private boolean requireBoolean(Element inElement, StringConstant inTagName){
    	String intValue = requireText(inElement, inTagName);
    	// The blank check trims the text, but the parse below does not.
    	if (intValue == null || intValue.trim().length() == 0) 
    		throw new HelperException("Invalid license, missing boolean value for " + inTagName.getValue() + " element.");
    	
    	// Only the text "true" in any letter case gives true. Any other non-blank text, such as
    	// "yes" or "1", gives false rather than an error.
    	return new Boolean(intValue).booleanValue();
  }
  
  private int requireInt(Element inElement, StringConstant inTagName){
    	String intValue = requireText(inElement, inTagName);
    	if (intValue == null || intValue.trim().length() == 0) 
    		throw new HelperException("Invalid license, missing integer value for " + inTagName.getValue() + " element.");
    	
      try{
  	    	// The text is parsed untrimmed, so surrounding spaces or a non-numeric value fail with
  	    	// a HelperException that quotes the value.
  	    	return Integer.parseInt(intValue);
      }catch(NumberFormatException e){
          throw new HelperException("Invalid license, could not parse integer value for " + inTagName.getValue() + " element.  Value specified is: " + intValue + ".");
      }
  }
  
  private Date requireDate(Element inElement, StringConstant inTagName){
    	Element dateElement = requireChild(inElement, inTagName);
    	
      // A pattern with no time part, so every date parsed here falls at midnight in the default
      // time zone.
      SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
      String dateString = dateElement.getText();
      if (dateString == null || dateString.trim().length() == 0) 
    		throw new HelperException("Invalid license, missing date value for " + inTagName.getValue() + " element.");
      
      try{
          // An encrypted attribute whose text is "true" (any letter case) marks the value as
          // encrypted; any other attribute text, or no attribute, leaves it as plain text.
          Node attribute = dateElement.attribute(LicenseConstants.ENCRYPTED.getValue());
          boolean isEncrypted = false;
          if(attribute != null){
          	isEncrypted = new Boolean(attribute.getText()).booleanValue();
          }
          
          if(isEncrypted){
              // The key is Toolbox.getGuid(), so an encrypted date only parses on a system where
              // that value matches the one used when encrypting.
              dateString = Encryption.decrypt(Toolbox.getGuid(), dateString);
          }
          // SimpleDateFormat is lenient by default and stops at the end of the pattern, so
          // out-of-range fields roll over and trailing text is ignored rather than rejected.
          return sdf.parse(dateString);
      }catch(ParseException e){
          throw new HelperException("Invalid license, could not parse date value for " + inTagName.getValue() + " element.  Value specified is: " + dateString + ".");
      }
  }
  

  private String describeValidity(Validity vl){
    boolean coreValidity = vl.getCoreValidity();
    boolean sigValidity  = vl.getSignedInfoValidity();
    StringBuffer sb = new StringBuffer(255);
    sb.append("Invalid signature.\n");
    if(coreValidity) sb.append("Core Validity: OK\n");
    else             sb.append("Core Validity: NG\n");

    if(sigValidity)  sb.append("Signature Validity: OK\n");
    else             sb.append("Signature Validity: NG (" + vl.getSignedInfoMessage() + ")\n");
    
    // Adds one line per signature reference, in order. With two references where only the second
    // fails, the report ends with an OK line followed by an NG line carrying that reference's
    // message.
    int numOfReferences = vl.getNumberOfReferences();
    for(int i=0; i<numOfReferences; i++){
      if(vl.getReferenceValidity(i)){ 
        sb.append("Refernce Validity: OK\n");
      } else {
        sb.append("Refernce Validity: NG (" + vl.getReferenceMessage(i) + ")\n");
      }
    }
    return sb.toString();
  }
  
/*
   Runs thru all db connections and disables protocols that were disabled in the License file
 */
  private void applyDbLicenseFlags(){
  	
  	// Tracks whether any record was changed, so the commit runs once at the end and only when
  	// something changed.
  	boolean rowsUpdated = false;
  	  	
  	DBConnect conn = Toolbox.getDbConnection();
  	
  	// These records use field-code set A, whose table is 11520; the same clearDisabledFeatures
  	// call is used later for the 6400 rows.
  	Vector allTransports = DbHelper.listRecords();
  	for(int i=0; i<allTransports.size(); ++i){
  		DbRecord record = (DbRecord)allTransports.elementAt(i); 
  		  		
		clearDisabledFeatures(record, dbFeatureCodesA);
		  		
  	  	// Only records that report a change are saved. The field set to false here goes along with
  	  	// any feature that was cleared.
  	  	if(record.hasModified()){
  	  		record.setValue(11521, false);  	  		
			  	record.isSaveable();
			  	rowsUpdated = true;
  	  	}
  	}
  	  	
  	// The second pass, over the connection rows, runs only for trial licenses.
  	if(isTrialEnabled()){
  		Vector allConnections = SettingsStore.getAllRows();
  		for(int i=0; i<allConnections.size(); ++i){
  			DbRecord record = (DbRecord)allConnections.elementAt(i); 

		  	clearDisabledFeatures(record, dbFeatureCodesB);

  			if(record.hasModified()){
  				record.setValue(6409, false);  	  		
  				record.isSaveable();
  				rowsUpdated = true;
  			}
		}
  	}

  	// A single commit covers every record changed in both passes.
  	if(rowsUpdated){
  		conn.DBCommit();
  	}
  }
  
  private void clearDisabledFeatures(DbRecord record, int[] dbFieldCodes){
  	
  	// for FTPS
  	if(!isFtpsAllowed()){
  		// The ten entries of dbFieldCodes are used by position, one for each check from index 0 to
  		// 9, so both code arrays must keep ten codes in this order.
  		record.setValue(dbFieldCodes[0], false);
  	}
  	// for DB
  	if(!isDbAllowed()){
  		record.setValue(dbFieldCodes[1], false);
  	}
  	// for HTTP
  	if(!isHttpAllowed()){
  		record.setValue(dbFieldCodes[2], false);
  	}
  	// for HTTP in
  	if(!isHttpAccessAllowed()){
  		record.setValue(dbFieldCodes[3], false);
  	}
  	// for everything else
  	if(!isPkiOrLdapOrWebServiceAllowed()){
  		record.setValue(dbFieldCodes[4], false);
  	}
  	// for everything else
  	if(!isPkiOrLdapOrWebServiceEnabled()){
  		record.setValue(dbFieldCodes[5], false);
  	}
  	// for everything else
  	if(!isSmtpOrLdapOrPkiEnabled()){
  		record.setValue(dbFieldCodes[6], false);
  	}
  	// for everything else
  	if(!isSmtpOrLdapOrPkiAllowed()){
  		record.setValue(dbFieldCodes[7], false);
  	}
  	// for SFTP
  	if(!isSftpAllowed()){
  		record.setValue(dbFieldCodes[8], false);
  	}
  	// for SFTP in
  	if(!isSftpAccessAllowed()){
  		record.setValue(dbFieldCodes[9], false);
  	}
  	
		// clear the format bits of features that are not licensed
  	if(!isFtpsEnabled()){
			// Every record gets both helper calls. clearDocumentBits acts only on table-6400
			// records and clearTypeBits only on table-11520 records, so one method serves both
			// passes of applyDbLicenseFlags.
			clearDocumentBits(record, DocumentPartner.ATTR_13);
			clearTypeBits(record, DocumentServer.fieldCodeO);
  	}
  	if(!isDbAllowed()){ 
			clearDocumentBits(record, DocumentPartner.ATTR_14);
			clearTypeBits(record, DocumentServer.fieldCodeP);
  	}
  	if(!isHttpEnabled()){
			// Masks are ORed together so one call clears every format bit of a module at once.
			clearDocumentBits(record, DocumentPartner.ATTR_17 | DocumentPartner.ATTR_18);
			clearTypeBits(record, DocumentServer.fieldCodeS | DocumentServer.fieldCodeT);
  	}
  	if(!isSmtpEnabled()){
			clearDocumentBits(record, DocumentPartner.FLAG_BIT_16 | DocumentPartner.FLAG_BIT_32);
			clearTypeBits(record, DocumentServer.fieldCodeG | DocumentServer.fieldCodeH);
  	}
  	if(!isWebServiceEnabled()){
			clearDocumentBits(record, DocumentPartner.FLAG_BIT_64 | DocumentPartner.FLAG_BIT_128);
			clearTypeBits(record, DocumentServer.fieldCodeI | DocumentServer.fieldCodeJ);
  	}
		if(!isLdapEnabled()){
			clearDocumentBits(record, DocumentPartner.ATTR_11 | DocumentPartner.ATTR_12 | DocumentPartner.FLAG_BIT_256 | DocumentPartner.FLAG_BIT_512);
			clearTypeBits(record, DocumentServer.fieldCodeM | DocumentServer.fieldCodeN | DocumentServer.fieldCodeK | DocumentServer.fieldCodeL);
		}
		if(!isPkiEnabled()){
			clearDocumentBits(record, DocumentPartner.FLAG_BIT_4 | DocumentPartner.FLAG_BIT_8 | DocumentPartner.FLAG_BIT_1 | DocumentPartner.FLAG_BIT_2);
			clearTypeBits(record, DocumentServer.fieldCodeE | DocumentServer.fieldCodeF | DocumentServer.fieldCodeC | DocumentServer.fieldCodeD);
		}
		if(!isSftpEnabled()){
			clearDocumentBits(record, DocumentPartner.ATTR_15 | DocumentPartner.ATTR_16);
			clearTypeBits(record, DocumentServer.fieldCodeQ | DocumentPartner.ATTR_15);
  	}
	}
	
    /*
     * Clears the given bits in both format fields of a record of table 6400.
     */
	private void clearDocumentBits(DbRecord r, int inBitMask){
	  // Records from any other table are left unchanged, which makes the call safe for the 11520
	  // pass.
	  if((r.getTableCode() != 6400)) return ;
	  
	  // The same mask is cleared from both the inbound and the outbound format fields. For
	  // example, a stored value of 11 with mask 3 becomes 8 in each field.
	  BitField inFormats = new BitField(r.getInt(6473));
	  inFormats.bitClear(inBitMask);
	  r.setValue(6473, inFormats.intValue());
	  BitField outFormats = new BitField(r.getInt(6474));
	  outFormats.bitClear(inBitMask);
	  r.setValue(6474, outFormats.intValue());
	}
  
	// Clears the given bits in the type field of a record of table 11520.
	private void clearTypeBits(DbRecord inDbRecord, int inBitMask){
		  // Only records of table 11520 carry the type field 11613; others are returned untouched.
		  if((inDbRecord.getTableCode() != 11520)) return ;
		  
		  BitField inFormats = new BitField(inDbRecord.getInt(11613));
		  inFormats.bitClear(inBitMask);
		  inDbRecord.setValue(11613, inFormats.intValue());
	}
  

/*
   Writes a disabling record when there are more active records than the license allows
 */
  private void insertMissingRecords(){
  	
  	boolean rowsUpdated = false;
  	  	
  	DBConnect conn = Toolbox.getDbConnection();
  	
  	// if there are currently more active transports then allowed then disable
  	if(DbHelper.countActive() > getMaxThreads()){
  		// Adds a fresh row with field 11521 set to false rather than editing existing records.
  		DbTable transportTable = new DbTable(conn, 11520);
	  	DbRecord transport = transportTable.newRow();  
	  	transport.setValue(11521, false);
  		transportTable.updateChanged(transport);
	  	rowsUpdated = true;
  	}

  	// if there are currently more active connections then allowed then disable
  	if(SettingsStore.countActive() > getMaxConnections()){
  		DbTable connectionsTable = new DbTable(conn, 6400);
  		DbRecord connection = connectionsTable.newRow();  
  		connection.setValue(6409, false);
  		connectionsTable.updateChanged(connection);
  		rowsUpdated = true;
  	}
  	
  	// One commit for both inserts, made only when at least one row was written.
  	if(rowsUpdated){
  		conn.DBCommit();
  	}
  	
  }
}
