/*
 * Maps a partner profile between a dom4j XML element tree and a database-backed ServerProfile, in
 * both directions. initFromDocument builds the XML from the database: it fills the status, the
 * version label and the organization profile, then adds one child section from each build method.
 * applyToDocument does the reverse and writes each section found in the XML back onto a
 * ServerProfile; fields belonging to absent sections keep their stored values. importCertificates
 * saves the certificates listed in the organization profile, or updates their status, through
 * DocumentCertificate. Constructors that wrap an existing element first migrate legacy certificate
 * state elements, then pick a preferred transport when none is set.
 */
package com.elronor.cybervan.profile.partner;

import COM.ralnodex.cybervan.controller.PartnerProfile;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentCertificate;
import com.elronor.cybervan.document.ServerProfile;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.profile.CybervanCertificateFactory;
import com.elronor.cybervan.profile.certificate.CertificateConstant;
import com.elronor.cybervan.profile.certificate.CertificateXmlElement;
import com.elronor.idk.profile.tree.cop.AbstractTransport;
import com.elronor.idk.profile.tree.cop.Certificate;
import com.elronor.idk.profile.tree.cop.CertificateCreationException;
import com.elronor.idk.profile.tree.cop.Certificates;
import com.elronor.idk.profile.tree.cop.CopConstant;
import com.elronor.idk.profile.tree.cop.OrganizationProfile;
import com.elronor.idk.profile.tree.cop.SmtpTransport_Ci;
import com.elronor.idk.profile.tree.cop.Transports;
import com.elronor.util.StringUtil;
import com.elronor.xml.XmlHelper;

import java.math.BigInteger;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

import org.dom4j.Branch;
import org.dom4j.Element;
import org.w3c.dom.Node;

public class PartnerProfileXml extends PartnerElement {
  
	/**
	 * Class objects for the typed children. Each is loaded by name through loadClass on the first
	 * getter call and reused afterwards, and the getter casts the result of getChildAs to the
	 * matching type.
	 */
	static Class organizationProfileClass;
	static Class secondaryIdsClass;
	static Class preferencesClass;
	static Class firewallClass;
	static Class securityClass;
	static Class binaryCompaniesClass;

  /**
   * Creates an empty profile element and sets its xsi schemaLocation attribute to the value from
   * getSchemaLocation.
   */
  public PartnerProfileXml() {
    super(PartnerXmlNames.PROFILE);
    XmlHelper.setAttribute(element, "schemaLocation", getSchemaLocation(),
                           CopConstant.NS_XSI);
  }

  public PartnerProfileXml(Element element) {
    super(element);
    // Migration runs before fixPreferredTransport. Both rewrite the wrapped element in place, so
    // wrapping a parsed document changes that document.
    migrateCertificateStates();
    fixPreferredTransport();
  }

  public PartnerProfileXml(org.jdom.Element element)
      throws com.elronor.xml.XmlException {
    // Converts the JDOM element to dom4j, then follows the same path as the dom4j constructor,
    // including both fix-up steps.
    this(com.elronor.xml.jdomutils.XmlUtils.toDom4j(element));
  }

  public PartnerProfileXml(Node node)
      throws com.elronor.xml.tree.ElementException {
    super(node);
    migrateCertificateStates();
    fixPreferredTransport();
  }

  public PartnerProfileXml(DBConnect dbConnection, String id,
                           int fields[], boolean ignoreNulls)
      throws com.elronor.xml.tree.DocumentException2 {
    // Loads the server profile for the given id through the database connection and copies it in.
    // fields and ignoreNulls are passed unchanged to PartnerProfileMapper.
    this();
    ServerProfile serverProfile = new com.elronor.cybervan.document.ServerProfile(dbConnection,
        id);
    initFromDocument(serverProfile, fields, ignoreNulls);
  }

  public PartnerProfileXml(PartnerProfile partnerProfile) {
    this();
    // Only the organization profile child is filled; the other sections stay absent until they are
    // set.
    setOrganizationProfile(new com.elronor.cybervan.profile.PartnerProfileMapper(partnerProfile));
  }

  protected void init() {
    // Adds this element's five child names to those the superclass registers.
    super.init();
    registerName(PartnerXmlNames.SECONDARY_IDS);
    registerName(PartnerXmlNames.PREFERENCES);
    registerName(PartnerXmlNames.FIREWALL);
    registerName(PartnerXmlNames.SECURITY);
    registerName(PartnerXmlNames.BINARY_DIRECTORIES);
  }

  //-------------------------------------------------------------------------
  // Attributes

  public void setStatusFlag(boolean enabledFlag) {
    // Writes ACTIVE into the status attribute when enabled and INACTIVE otherwise.
    String status = PartnerXmlNames.INACTIVE.getValue();
    if (enabledFlag) {
      status = PartnerXmlNames.ACTIVE.getValue();
    }
    XmlHelper.setAttribute(element, PartnerXmlNames.STATUS, status);
  }

  /**
   * Returns defaultFlag when the status attribute is missing or empty. Any other value gives true
   * only when it matches ACTIVE, so INACTIVE or an unknown string gives false.
   */
  public boolean getStatusFlag(boolean defaultFlag) {
    String status = XmlHelper.getAttributeValue(element, PartnerXmlNames.STATUS);
    if (StringUtil.isNullOrEmpty(status)) {
      return defaultFlag;
    }
    return PartnerXmlNames.ACTIVE.equals(status);
  }

  public void setLabel(String label) {
    // The label is kept in the version attribute; initFromDocument fills it from
    // Toolbox.getVersion.
    XmlHelper.setAttribute(element, PartnerXmlNames.VERSION, label);
  }

  public String getLabel() {
    return XmlHelper.getAttributeValue(element, PartnerXmlNames.VERSION);
  }

  //-------------------------------------------------------------------------
  // Elements

  public void setOrganizationProfile(com.elronor.cybervan.profile.PartnerProfileMapper organizationProfile) {
    setChild(CopConstant.ORGANIZATION_PROFILE, organizationProfile);
  }

  public com.elronor.cybervan.profile.PartnerProfileMapper getOrganizationProfile() {
    return (com.elronor.cybervan.profile.PartnerProfileMapper) getChildAs(CopConstant.ORGANIZATION_PROFILE,
        organizationProfileClass == null ? 
        (organizationProfileClass = loadClass("com.elronor.cybervan.profile.PartnerProfileMapper")) : organizationProfileClass);
  }

  public void setEmailList(SecondaryIds emailList) {
    setChild(PartnerXmlNames.SECONDARY_IDS, emailList);
  }

  public SecondaryIds getEmailList() {
    return (SecondaryIds) getChildAs(PartnerXmlNames.SECONDARY_IDS,
        secondaryIdsClass == null ? 
        (secondaryIdsClass = loadClass("com.elronor.cybervan.profile.partner.SecondaryIds")) : secondaryIdsClass);
  }

  public void setDelivery(Preferences delivery) {
    setChild(PartnerXmlNames.PREFERENCES, delivery);
  }

  public Preferences getDelivery() {
    return (Preferences) getChildAs(PartnerXmlNames.PREFERENCES,
        preferencesClass == null ? 
        (preferencesClass = loadClass("com.elronor.cybervan.profile.partner.Preferences")) : preferencesClass);
  }

  public void setNetwork(Firewall2 network) {
    setChild(PartnerXmlNames.FIREWALL, network);
  }

  public Firewall2 getNetwork() {
    return (Firewall2) getChildAs(PartnerXmlNames.FIREWALL,
        firewallClass == null ? 
        (firewallClass = loadClass("com.elronor.cybervan.profile.partner.Firewall2")) : firewallClass);
  }

  public void setEncryption(Security encryption) {
    setChild(PartnerXmlNames.SECURITY, encryption);
  }

  public Security getEncryption() {
    return (Security) getChildAs(PartnerXmlNames.SECURITY,
        securityClass == null ? 
        (securityClass = loadClass("com.elronor.cybervan.profile.partner.Security")) : securityClass);
  }

  public void setCertificateMappings(BinaryCompanies certificateMappings) {
    setChild(PartnerXmlNames.BINARY_DIRECTORIES, certificateMappings);
  }

  public BinaryCompanies getCertificateMappings() {
    return (BinaryCompanies) getChildAs(PartnerXmlNames.BINARY_DIRECTORIES,
        binaryCompaniesClass == null ? 
        (binaryCompaniesClass = loadClass("com.elronor.cybervan.profile.partner.BinaryCompanies")) : binaryCompaniesClass);
  }

  //-------------------------------------------------------------------------
  // Application

  public void applyToDocument(ServerProfile serverProfile)
      throws com.elronor.xml.tree.DocumentException2 {
    // Passing the current SSL flag as the default leaves it unchanged when the XML has no status
    // attribute.
    serverProfile.setSslEnabled(getStatusFlag(serverProfile.isSslEnabled()));
    com.elronor.cybervan.profile.PartnerProfileMapper pm = getOrganizationProfile();
    if (pm != null) {
      pm.populateDocument(serverProfile);
    }
    // Each apply step returns early when its section is absent, so only sections present in the
    // XML overwrite ServerProfile fields.
    applyEmailList(serverProfile);
    applyDelivery(serverProfile);
    applyNetwork(serverProfile);
    applyEncryption(serverProfile);
    applyCertificateMappings(serverProfile);
  }

  /**
   * For each certificate in the organization profile, either creates a database record from its
   * X.509 data or, when there is no X.509 data, looks up the stored record by issuer DN and serial
   * number. A record is written only when it is new or its status differs. Nothing happens when
   * there is no organization profile or no certificate list.
   */
  public void importCertificates(ServerProfile serverProfile)
      throws CertificateCreationException, Asn1Exception,
             com.elronor.crossworks.dnparser.DnParseException {
    OrganizationProfile organizationProfile = getOrganizationProfile();
    if (organizationProfile == null) {
      return;
    }
    Certificates certificates = organizationProfile.getCertificates();
    if (certificates == null) {
      return;
    }
    DBConnect dbConnection = Toolbox.getDbConnection();
    String clientName = serverProfile.getRoutingId();
    String userName = serverProfile.getOrganizationName();
    // Both record creation and lookup use key flag 0. Status 2 is the default when a certificate
    // carries no state element.
    int keyFlag = 0;
    int defaultStatus = 2;
    Iterator it = certificates.getCertificates().iterator();
    while (it.hasNext()) {
      boolean changedFlag = false;
      Certificate certificate = (Certificate)it.next();
      certificate.setCertificateFactory(CybervanCertificateFactory.getInstance());
      com.elronor.crossworks.x509.CrossworksCertificate x509Certificate
          = certificate.getX509Certificate();
      CertificateXmlElement certificateState = null;
      // Only the first child in the certificate-state namespace is read; migrateCertificateStates
      // places such children there for profiles in the legacy format.
      Element unknownChild[] = certificate.getUnknownChildren(
          CertificateConstant.NAMESPACE.getPrefix());
      if (unknownChild != null && unknownChild.length > 0) {
        certificateState = new CertificateXmlElement(unknownChild[0]);
      }
      int status = defaultStatus;
      if (certificateState != null) {
        // statusToCode turns the state's status text into a code, with defaultStatus as its
        // fallback.
        status = CertificateConstant.statusToCode(certificateState.getStatus(),
                                                  defaultStatus);        
      }
      DocumentCertificate documentCertificate = null;
      if (x509Certificate != null) {
        // A certificate with X.509 data always counts as changed, so a new DocumentCertificate is
        // built and saved even when its status equals the default.
        changedFlag = true;
        documentCertificate = new DocumentCertificate(dbConnection,
           x509Certificate, clientName, userName, keyFlag, status, null);
      }
      else if (certificateState != null) {
        // Search for the certificate by DN and serial number
        // and update it's status if necessary
        try {
          com.elronor.crossworks.DistinguishedName x500Name = com.elronor.crossworks.DistinguishedName.parse(
              certificateState.getIssuer());
          BigInteger serialNumber = certificateState.getSerialNumber();
          documentCertificate = DocumentCertificate.findByCertificate(
            dbConnection, clientName, keyFlag, x500Name, serialNumber);
          // A missing record stops the import at this certificate, after earlier certificates have
          // already been saved. The exception thrown here is caught below and wrapped again in
          // CertificateCreationException, as are DN parse and lookup failures.
          if (documentCertificate == null) {
            throw new CertificateCreationException(
                "Certificate for issuer: " + x500Name
                + " serial number: " + serialNumber + " not found.");
          }
          // Example: a stored status of 3 against a requested status of 2 marks the record
          // changed; equal values skip the save.
          if (documentCertificate.getStatus() != status) {
            changedFlag = true;
          }
        }
        catch (Exception e) {
          throw new CertificateCreationException(e);
        }
      }
      // When a certificate has neither X.509 data nor a state element, documentCertificate stays
      // null and changedFlag stays false, so the certificate is skipped.
      if (changedFlag) {
        // For the default status, sibling certificates are retired before the new status is saved.
        // DocumentBase notifications are off only for that call.
        if (status == 2) {
          DocumentBase.setNotifyEnabled(false);
          try {
            documentCertificate.retireSiblings();
          }
          finally {
            // The finally block turns notifications back on even if retireSiblings throws, so
            // later DocumentBase calls are not left with notifications disabled.
            DocumentBase.setNotifyEnabled(true);
          }
        }
        documentCertificate.setStatus(status);
        documentCertificate.saveDocument();
      }
    } // for each certificate
    return;
  }

  public boolean hasCertificates() {
    OrganizationProfile organizationProfile = getOrganizationProfile();
    if (organizationProfile == null) {
      return false;
    }
    Certificates certificates = organizationProfile.getCertificates();
    if (certificates == null) {
      return false;
    }
    // True only when an organization profile and a certificate container both exist and the
    // container lists at least one certificate.
    return !certificates.getCertificates().isEmpty();
  }

  /**
   * Certificates without X.509 data are skipped, and a missing profile, a missing container or an
   * empty list gives false. The certificate factory is set before getX509Certificate is called, as
   * in importCertificates.
   */
  public boolean hasValidCertificate()
      throws com.elronor.crossworks.certstore.CertStoreException, CertificateCreationException {
    OrganizationProfile organizationProfile = getOrganizationProfile();
    if (organizationProfile == null) {
      return false;
    }
    Certificates certificates = organizationProfile.getCertificates();
    if (certificates == null) {
      return false;
    }
    Iterator it = certificates.getCertificates().iterator();
    while (it.hasNext()) {
      Certificate certificate = (Certificate)it.next();
      certificate.setCertificateFactory(CybervanCertificateFactory.getInstance());
      com.elronor.crossworks.x509.CrossworksCertificate x509Certificate
          = certificate.getX509Certificate();
      if (x509Certificate != null) {
        boolean isValid = !SecurityHelper.isTrustedInChain(x509Certificate);
        if (isValid) {
          return true;
        }
      }
    }
    return false;
  }

  //-------------------------------------------------------------------------
  // protected Methods

  protected void initFromDocument(ServerProfile serverProfile,
                                  int fields[], boolean ignoreNulls)
      throws com.elronor.xml.tree.DocumentException2 {
    setStatusFlag(serverProfile.isSslEnabled());
    setLabel(Toolbox.getVersion());
    setOrganizationProfile(new com.elronor.cybervan.profile.PartnerProfileMapper(serverProfile, fields, ignoreNulls));
    // The email section is added only when the profile lists at least one directory name; each
    // name becomes one secondary id entry, in list order.
    List names = serverProfile.getDirectories();
    if (names != null && !names.isEmpty()) {
      SecondaryIds emailList = new SecondaryIds();
      Iterator it = names.iterator();
      while (it.hasNext()) {
        emailList.addEmail((String)it.next());
      }
      setEmailList(emailList);
    }
    // Delivery and encryption sections are always built; network and certificate mappings may come
    // back null when the profile has no matching data.
    setDelivery(buildDelivery(serverProfile));
    setNetwork(buildNetwork(serverProfile));
    setEncryption(buildEncryption(serverProfile));
    setCertificateMappings(buildCertificateMappings(serverProfile));
  }

  protected Preferences buildDelivery(ServerProfile serverProfile) {
    Preferences result = new Preferences();
    result.setName(serverProfile.getScheduleName());
    // The schedule paused flag becomes the presence of the inbound file preservation element in Preferences.
    result.setEnabled(serverProfile.isSchedulePaused());
    // Mode is the inverse of flag P: flag P false writes SEQUENCE and flag P true writes
    // OVERWRITE, and applyDelivery reverses this.
    result.setMode(!serverProfile.isFlagP());
    // Document options
    DocumentOptions docOptions = new DocumentOptions();
    docOptions.setRejectDuplicateEdi(serverProfile.isFlagR());
    // Compression code 1 maps to GZIP and 2 to ZLIB. Any other code, such as 0 or 5, is written as
    // NONE, which applyDelivery reads back as 0.
    int compression = serverProfile.getIntW();
    if (1 == compression) {
      docOptions.setCompression(PartnerXmlNames.GZIP.getValue());
    }
    else if (2 == compression) {
      docOptions.setCompression(PartnerXmlNames.ZLIB.getValue());
    }
    else {
      docOptions.setCompression(PartnerXmlNames.NONE.getValue());
    }
    // Resend attempts and interval come from the X and Y integers, and applyDelivery writes them
    // back to the same fields.
    docOptions.setResendAttempts(serverProfile.getIntX());
    docOptions.setResendInterval(serverProfile.getIntY());
    result.setSettings(docOptions);
    // Advanced options
    TransportRetries advOptions = new TransportRetries();
    // The encrypted attribute is the inverse of flag S: flag S false writes UNLIMITED and flag S
    // true writes LIMITED.
    advOptions.setEncrypted(!serverProfile.isFlagS());
    advOptions.setPriority(serverProfile.getIntA());
    // The retry count is always written, but applyDelivery reads it back only when the type
    // attribute is not UNLIMITED.
    advOptions.setRetryCount(serverProfile.getIntZ());
    result.setOptions(advOptions);
    return result;
  }

  protected Firewall2 buildNetwork(ServerProfile serverProfile) {
    Firewall2 result = null;
    // A firewall section is produced only when the firewall is enabled and its type is 1;
    // otherwise null is returned and the port is not exported.
    if (serverProfile.isFirewallEnabled()
        && serverProfile.getFirewallType() == 1) {
      result = new Firewall2();
      // The firewall port is stored through the iteration-count setter of Firewall2, and
      // applyNetwork reads it back through the matching getter.
      result.setMinSKeyIterationCountValue(serverProfile.getFirewallPort());
    }
    return result;
  }

  protected Security buildEncryption(ServerProfile serverProfile) {
    Security result = new Security();
    // Document signing
    result.setEnabledFlag(serverProfile.isFlagT());
    // Document acknowledgement
    if (serverProfile.isFlagU()) {
      DocumentAcknowledgement acknowledgement = new DocumentAcknowledgement(
          serverProfile.isFlagU());
      acknowledgement.setRequestSigned(serverProfile.isFlagV());
      acknowledgement.setRequestSynchronous(serverProfile.isFlagW());
      result.setKeySettings(acknowledgement);
    }
    // Message digest
    result.setAlgorithmName(serverProfile.getStringBn());
    // Encryption
    if (serverProfile.isFlagX()) {
      EncryptionAlgorithm2 algorithm = null;
      // Only the names RC2, RC4, DES and TRIPLE_DES produce an algorithm; any other name leaves
      // the encryption element out even though flag X is set. Example: Bo of TRIPLE_DES with B of
      // 168 yields a TripleDesEncryption with key length 168.
      if (serverProfile.getStringBo().equals("RC2")) {
        algorithm = new Rc2Encryption();
      }
      else if (serverProfile.getStringBo().equals("RC4")) {
        algorithm = new ArcFourEncryption();
      }
      else if (serverProfile.getStringBo().equals("DES")) {
        algorithm = new DesEncryption();
      }
      else if (serverProfile.getStringBo().equals("TRIPLE_DES")) {
        algorithm = new TripleDesEncryption();
      }
      if (algorithm != null) {
        algorithm.setKeyLength(serverProfile.getIntB());
        result.setAlgorithm(algorithm);
      }
    }
    return result;
  }

  protected BinaryCompanies buildCertificateMappings(ServerProfile serverProfile) {
    BinaryCompanies result = null;
    // Returns null for a null or empty partner map, so no certificate mapping section is built.
    TreeMap partnerMap = serverProfile.getPartnerMap();
    if (partnerMap == null || partnerMap.isEmpty()) {
      return result;
    }
    result = new BinaryCompanies();
    // The TreeMap returns its keys in sorted order, so companies are added in partner id order.
    // Each mapped value must be a list of BinaryDirectory objects, or the cast throws
    // ClassCastException.
    Iterator it = partnerMap.keySet().iterator();
    while (it.hasNext()) {
      String partnerId = (String)it.next();
      BinaryCompany company = result.getCompany(partnerId);
      if (company == null) {
        company = new BinaryCompany(partnerId);
        result.addCompany(company);
      }
      List certificates = (List)partnerMap.get(partnerId);
      Iterator it2 = certificates.iterator();
      while (it2.hasNext()) {
        BinaryDirectory directory = (BinaryDirectory)it2.next();
        company.addDirectory(directory);
      }
    }
    return result;
  }

  protected void applyEmailList(ServerProfile serverProfile) {
    SecondaryIds emailList = getEmailList();
    if (emailList == null) {
      return;
    }
    // The emails are copied into a new list, so the ServerProfile receives a list that does not
    // share storage with the XML element.
    List names = new LinkedList();
    Iterator it = emailList.getEmails().iterator();
    while (it.hasNext()) {
      names.add(it.next());
    }
    serverProfile.setCommunityNames(names);
  }

  protected void applyDelivery(ServerProfile serverProfile) {
    Preferences delivery = getDelivery();
    if (delivery == null) {
      return;
    }
    String scheduleName = delivery.getName();
    // A missing schedule name keeps the stored name.
    if (scheduleName != null) {
      serverProfile.setScheduleName(scheduleName);
    }
    // Only the presence of the inbound file preservation element is tested. When it is present,
    // the schedule is marked paused and the mode text sets flags P and Q as opposites; for
    // example, SEQUENCE gives P false and Q true. When it is absent, the paused flag and both mode
    // flags keep their stored values.
    if (delivery.getEnabledFlag() != null) {
      serverProfile.setSchedulePaused(true);
      boolean sequencedMode = delivery.hasModeFlag();
      serverProfile.setFlagP(!sequencedMode);
      serverProfile.setFlagQ(sequencedMode);
    }
    DocumentOptions docOptions = delivery.getSettings();
    if (docOptions != null) {
      serverProfile.setFlagR(docOptions.isRejectDuplicateEdi());
      // Any value other than GZIP or ZLIB, including NONE or a missing value, stores 0.
      int compression = 0;
      String compressionString = docOptions.getCompression();
      if (PartnerXmlNames.GZIP.equals(compressionString)) {
        compression = 1;
      }
      else if (PartnerXmlNames.ZLIB.equals(compressionString)) {
        compression = 2;
      }
      serverProfile.setIntW(compression);
      serverProfile.setIntX(docOptions.getResendAttempts());
      serverProfile.setIntY(docOptions.getResendInterval());
    }
    TransportRetries advOptions = delivery.getOptions();
    if (advOptions != null) {
      // UNLIMITED clears flag S and keeps the stored Z value; any other type sets flag S and
      // copies the retry count into Z. Priority is copied in both cases.
      if (advOptions.isEncrypted()) {
        serverProfile.setFlagS(false);
      }
      else {
        serverProfile.setFlagS(true);
        serverProfile.setIntZ(advOptions.getRetryCount());
      }
      serverProfile.setIntA(advOptions.getPriority());
    }
  }

  protected void applyNetwork(ServerProfile serverProfile) {
    Firewall2 network = getNetwork();
    if (network != null) {
      // The stored port is passed as the default that getMinSKeyIterationCountOrDefault may
      // return.
      serverProfile.setFirewallPort(network.getMinSKeyIterationCountOrDefault(
          serverProfile.getFirewallPort()));
    }
  }

  protected void applyEncryption(ServerProfile serverProfile) {
    Security encryption = getEncryption();
    if (encryption == null) {
      return;
    }
    Boolean enabledFlag = encryption.getEnabledFlag();
    // Each part is written only when present, except flag X: a section without a recognized
    // algorithm clears flag X and leaves string Bo and int B unchanged.
    if (enabledFlag != null) {
      serverProfile.setFlagT(enabledFlag.booleanValue());
    }
    DocumentAcknowledgement keySettings = encryption.getKeySettings();
    if (keySettings != null) {
      serverProfile.setFlagU(keySettings.getValue());
      serverProfile.setFlagV(keySettings.isRequestSigned());
      serverProfile.setFlagW(keySettings.isRequestSynchronous());
    }
    String algorithmName = encryption.getAlgorithmName();
    if (algorithmName != null) {
      serverProfile.setStringBn(algorithmName);
    }
    EncryptionAlgorithm2 algorithm = encryption.getAlgorithm();
    if (algorithm != null) {
      serverProfile.setFlagX(true);
      serverProfile.setStringBo(algorithm.getAlgorithmName());
      serverProfile.setIntB(algorithm.getKeyLength());
    }
    else {
      serverProfile.setFlagX(false);
    }
  }

  protected void applyCertificateMappings(ServerProfile serverProfile) {
    BinaryCompanies certificateMappings = getCertificateMappings();
    if (certificateMappings == null) {
      return;
    }
    // A fresh TreeMap replaces the stored partner map as a whole. If two companies share an id,
    // the later company's list overwrites the earlier one.
    TreeMap partnerMap = new TreeMap();
    Iterator it = certificateMappings.getCompanies().iterator();
    while (it.hasNext()) {
      BinaryCompany company = (BinaryCompany)it.next();
      List certificates = new LinkedList();
      Iterator it2 = company.getDirectories().iterator();
      while (it2.hasNext()) {
        certificates.add((BinaryDirectory)it2.next());
      }
      partnerMap.put(company.getCompanyId(), certificates);
    }
    serverProfile.setPartnerMap(partnerMap);
  }

  /**
   * Moves a legacy CertificateStates child into the certificates of the organization profile. Each
   * CertificateState entry is copied and attached as an unknown child to every certificate whose
   * issuer name and serial number both match, and entries with no match are dropped. The legacy
   * element is removed first, and an empty Certificates container is created when none exists.
   */
  private void migrateCertificateStates() {
    Element certificateStates = XmlHelper.getChildElement(element, "CertificateStates");
    if (certificateStates == null) {
      return;
    }
    ((Branch)element).remove(certificateStates);
    Certificates certificates = getOrganizationProfile().getCertificates();
    if (certificates == null) {
      certificates = new Certificates();
      getOrganizationProfile().setCertificates(certificates);
    }
    Iterator it = certificateStates.elementIterator("CertificateState");
    while (it.hasNext()) {
      Element certificateState = (Element)it.next();
      CertificateXmlElement cxe = new CertificateXmlElement(
          certificateState.createCopy());
      Iterator it2 = certificates.getCertificates().iterator();
      while (it2.hasNext()) {
        Certificate certificate = (Certificate)it2.next();
        if (certificate.getIssuerName().equals(cxe.getIssuer())
            && certificate.getSerialNumber().equals(cxe.getSerialNumber())) {
          certificate.setUnknownChild((Element)cxe.getElement());
        }
      }
    }
    return;
  }

  /**
   * Chooses a preferred transport when the profile lists transports but none is marked preferred.
   * A single transport is chosen outright; with several, the first is chosen only when all are
   * SmtpTransport_Ci, and a mixed list stays without one. Example: two SMTP transports pick the
   * first, while an SMTP transport followed by another kind picks none.
   */
  private void fixPreferredTransport() {
    OrganizationProfile organizationProfile = getOrganizationProfile();
    if (organizationProfile == null) {
      return;
    }
    Transports transports = organizationProfile.getTransports();
    if (transports == null) {
      return;
    }
    AbstractTransport preferredTransport = transports.getPreferredTransport();
    List l = transports.getChildren();
    if (preferredTransport != null || l.isEmpty()) {
      return;
    }
    if (l.size() == 1) {
      preferredTransport = (AbstractTransport)l.get(0);
    }
    else {
      boolean homogeneousFlag = true;
      Iterator it = l.iterator();
      while (it.hasNext()) {
        AbstractTransport t = (AbstractTransport)it.next();
        if (!(t instanceof SmtpTransport_Ci)) {
          homogeneousFlag = false;
          break;
        }
      }
      if (homogeneousFlag) {
        preferredTransport = (AbstractTransport)l.get(0);
      }
    }
    if (preferredTransport != null) {
      transports.setPreferredTransport(preferredTransport);
    }
    return;
  }

  //-------------------------------------------------------------------------

  public String getSchemaLocation() {
    // The no-argument constructor writes this value as the xsi schemaLocation attribute.
    return PartnerXmlNames.SCHEMA_LOCATION.getValue();
  }
  
  
	/**
	 * Resolves a class by name for the lazily cached Class fields. A ClassNotFoundException
	 * becomes a NoClassDefFoundError with the same message, an unchecked error that the getters do
	 * not catch.
	 */
	static Class loadClass(String strClassName) {
		try {
	  	return Class.forName(strClassName);
	  } catch (java.lang.ClassNotFoundException e) {
			throw new java.lang.NoClassDefFoundError(e.getMessage());
		}
	}
}
