package com.elronor.cybervan.profile.company;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.DbRecord;
import com.elronor.cybervan.db.DbTable;
import com.elronor.cybervan.document.DocumentBase;
import com.elronor.cybervan.document.DocumentCertificate;
import com.elronor.cybervan.document.DocumentFlag;
import com.elronor.cybervan.document.DocumentProfile;
import com.elronor.cybervan.document.DocumentServer;
import com.elronor.cybervan.document.FtpConfigDocument;
import com.elronor.cybervan.document.JmsConfigDocument;
import com.elronor.cybervan.document.MqSeriesConfiguration;
import com.elronor.cybervan.document.PostProcessingConfiguration;
import com.elronor.cybervan.document.SystemIntegrationDocument;
import com.elronor.cybervan.helper.License;
import com.elronor.cybervan.helper.SecurityHelper;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.meta.ServerMeta;
import com.elronor.cybervan.profile.CybervanCertificateFactory;
import com.elronor.cybervan.profile.PartnerProfileMapper;
import com.elronor.cybervan.profile.PasswordHelper;
import com.elronor.cybervan.profile.certificate.CertificateConstant;
import com.elronor.cybervan.profile.certificate.CertificateXmlElement;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.certstore.CertStoreException;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.idk.profile.tree.cop.Certificate;
import com.elronor.idk.profile.tree.cop.CertificateCreationException;
import com.elronor.idk.profile.tree.cop.Certificates;
import com.elronor.idk.profile.tree.cop.CopConstant;
import com.elronor.idk.profile.tree.cop.FtpTransport;
import com.elronor.idk.profile.tree.cop.JmsTransport;
import com.elronor.idk.profile.tree.cop.Jndi;
import com.elronor.idk.profile.tree.cop.MqSeriesTransport;
import com.elronor.util.StringConstant;
import com.elronor.util.StringUtil;
import com.elronor.util.codec.Base64;
import com.elronor.xml.XmlException;
import com.elronor.xml.XmlHelper;
import com.elronor.xml.jdomutils.XmlUtils;
import com.elronor.xml.tree.DocumentException2;
import com.elronor.xml.tree.ElementException;
import com.elronor.xml.tree.XmlElement;

import java.lang.reflect.Constructor;
import java.math.BigInteger;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Branch;
import org.dom4j.Element;
import org.w3c.dom.Node;

/**
 * Xml based company profile.
 * 
 */
public class CompanyProfile extends CompanyElement {

  /**
   * Creates an empty Company Profile element.
   */
  public CompanyProfile() {
    super(CompanyConstant.interchangeCompanyProfile);

    // The root carries an xsi:schemaLocation taken from getSchemaLocation(), so an overriding
    // subclass changes the value written here.
    XmlHelper.setAttribute(element, "schemaLocation", getSchemaLocation(),
      CopConstant.NS_XSI);
  }

  /**
   * Creates a new Company Profile for the specified dom4j element. This element should have
   * previously been checked for appropriateness.
   * 
   * @param element The dom4j element to manage.
   */
  public CompanyProfile(Element element) {
    super(element);
    // Any CertificateStates child of the wrapped element is turned into certificates-list entries
    // here, so getCertificates() sees them right after construction.
    loadCertificateStates();
  }
  
  
  public CompanyProfile(org.jdom.Element inElement) throws XmlException {
    // Converts to dom4j and delegates, so certificate states are loaded the same way as for a
    // dom4j element.
    this(XmlUtils.toDom4j(inElement));
  }

  /**
   * Creates a new Company Profile for the specified node element. This element should have
   * previously been checked for appropriateness.
   * 
   * @param element The node element to manage.
   * @throws ElementException if an error creating the node occurs.
   */
  public CompanyProfile(Node element) throws ElementException {
    super(element);
    // CertificateStates are converted the same way as for a dom4j element.
    loadCertificateStates();
  }

  /**
   * Creates a new Company Profile for the specified node element based off the specified company
   * profile document.
   * 
   * @param connection The database connection for storing info.
   * @param companyId The company id to create a Profile for.
   * @param lockId An optional lock to use.
   * @param transaction An optional password for private keys.
   * @throws DocumentException2 if an error initializing from a Company Profile document occurs.
   */
  public CompanyProfile(DBConnect connection, String companyId, int[] lockId, String transaction,
                        boolean applyUpdates) throws DocumentException2 {
    // Starts from a new empty root, so there are no certificate states to convert. Only the
    // document's data is loaded.
    this();

    DocumentProfile document = new DocumentProfile(connection, companyId);

    // transaction is passed on as the private-key password. Certificates are read only when lockId
    // is non-null.
    loadFromDocument(document, lockId, transaction, applyUpdates);
  }

  // -------------------------------------------------------------------------------------------
  // Initialization
  // -------------------------------------------------------------------------------------------

  /**
   * Initializes this instance for use.
   */
  protected void init() {
    super.init();

    // register any known children with names
    registerName(CopConstant.ORGANIZATION_PROFILE);
    // Keep this list in step with the child names used by the setters and getters below.
    registerName(CompanyConstant.preferences);
    registerName(CompanyConstant.xmlRoutings);
    registerName(CompanyConstant.systemDirectories);
    registerName(CompanyConstant.integration);
    registerName(CompanyConstant.tuning);
    registerName(CompanyConstant.otherTransports);
    registerName(CompanyConstant.pkcs12Certificates);
  }

  // -------------------------------------------------------------------------------------------
  // Public Instance Methods
  // -------------------------------------------------------------------------------------------

  /**
   * Sets the flag for the Company Profile.
   * 
   * @param flag The new flag.
   */
  public void setFlag(boolean flag) {
    // set active or inactive based on the flag
    String status = CompanyConstant.inactive.getValue();

    // A false flag writes the inactive value. The attribute is always written, never removed.
    if (flag) {
      status = CompanyConstant.active.getValue();
    }

    // set the status
    XmlHelper.setAttribute(element, CompanyConstant.status, status);
  }

  /**
   * Returns the flag for the Company Profile.
   * 
   * @param ifNull The default if there is no flag.
   * @return The flag value.
   */
  public boolean getFlag(boolean ifNull) {
    String status = XmlHelper.getAttributeValue(element, CompanyConstant.status);
    // A missing or empty status yields ifNull. Any other value except the active one, unknown text
    // included, yields false.
    if (StringUtil.isNullOrEmpty(status)) {
      return ifNull;
    } else {
      return CompanyConstant.active.equals(status);
    }
  }

  /**
   * Sets the version/label of the Company Profile.
   * 
   * @param label The new version/label.
   */
  public void setLabel(String label) {
    XmlHelper.setAttribute(element, CompanyConstant.version, label);
  }

  /**
   * Returns the version/label of the Company Profile.
   * 
   * @return The version/label value.
   */
  public String getLabel() {
    return XmlHelper.getAttributeValue(element, CompanyConstant.version);
  }

  /**
   * Sets the Partner Profile for the Company Profile.
   * 
   * @param profile The new Partner Profile.
   */
  public void setProfile(PartnerProfileMapper profile) {
    setChild(CopConstant.ORGANIZATION_PROFILE, profile);
  }

  /**
   * Returns the Organization Profile for the Company Profile.
   * 
   * @return The Organization Profile, or <CODE>null</CODE> if none.
   */
  public PartnerProfileMapper getProfile() {
    return (PartnerProfileMapper) getChildAs(CopConstant.ORGANIZATION_PROFILE, PartnerProfileMapper.class);
  }

  /**
   * Sets the Company Info for the Company Profile.
   * 
   * @param info The new Company Info.
   */
  public void setCompanyInfo(ConnectionSettings info) {
    setChild(CompanyConstant.preferences, info);
  }

  /**
   * Returns the Company Info for the Company Profile.
   * 
   * @return The Company Info, or <CODE>null</CODE> if none.
   */
  public ConnectionSettings getCompanyInfo() {
    return (ConnectionSettings) getChildAs(CompanyConstant.preferences, ConnectionSettings.class);
  }

  /**
   * Sets the Contacts for the Company Profile.
   * 
   * @param contacts The new Contacts.
   */
  public void setContacts(CredentialList contacts) {
    setChild(CompanyConstant.xmlRoutings, contacts);
  }

  /**
   * Returns the Contacts for the Company Profile.
   * 
   * @return The CompanyContacts, or <CODE>null</CODE> if none.
   */
  public CredentialList getContacts() {
    return (CredentialList) getChildAs(CompanyConstant.xmlRoutings, CredentialList.class);
  }

  /**
   * Sets the Company Settings for the Company Profile.
   * 
   * @param settings The new Company Settings.
   */
  public void setSettings(SystemDirectoryList settings) {
    setChild(CompanyConstant.systemDirectories, settings);
  }

  /**
   * Returns the Company Settings for the Company Profile.
   * 
   * @return The CompanySettings, or <CODE>null</CODE> if none.
   */
  public SystemDirectoryList getSettings() {
    return (SystemDirectoryList) getChildAs(CompanyConstant.systemDirectories, SystemDirectoryList.class);
  }

  /**
   * Sets the EDI Routes for the Company Profile.
   * 
   * @param routes The new EDI Routes.
   */
  public void setEdiRoutes(IntegrationsElement routes) {
    setChild(CompanyConstant.integration, routes);
  }

  /**
   * Returns the EDI Routes for the Company Profile.
   * 
   * @return The EDIRoutes, or <CODE>null</CODE> if none.
   */
  public IntegrationsElement getEdiRoutes() {
    return (IntegrationsElement) getChildAs(CompanyConstant.integration, IntegrationsElement.class);
  }

  /**
   * Sets the Deliveries_Inbound_x for the Company Profile.
   * 
   * @param delivery The new Deliveries_Inbound_x.
   */
  public void setDeliveries(ComponentList delivery) {
    setChild(CompanyConstant.tuning, delivery);
  }

  /**
   * Returns the Deliveries_Inbound_x for the Company Profile.
   * 
   * @return The Deliveries_Inbound_x, or <CODE>null</CODE> if none.
   */
  public ComponentList getDeliveries() {
    return (ComponentList) getChildAs(CompanyConstant.tuning, ComponentList.class);
  }

  /**
   * Sets the Other Transports for the Company Profile.
   * 
   * @param security The new Other Transports.
   */
  public void setSecurity(OtherTransports security) {
    setChild(CompanyConstant.otherTransports, security);
  }

  /**
   * Returns the Other Transports for the Company Profile.
   * 
   * @return The Other Transports, or <CODE>null</CODE> if none.
   */
  public OtherTransports getSecurity() {
    return (OtherTransports) getChildAs(CompanyConstant.otherTransports, OtherTransports.class);
  }

  /**
   * Sets the certificates for the Company Profile.
   * 
   * @param certificates The new certificates.
   */
  public void setCertificates(KeyStoreList certificates) {
    setChild(CompanyConstant.pkcs12Certificates, certificates);
  }

  /**
   * Returns the certificates for the Company Profile.
   * 
   * @return The certificates, or <CODE>null</CODE> if none.
   */
  public KeyStoreList getCertificates() {
    return (KeyStoreList) getChildAs(CompanyConstant.pkcs12Certificates, KeyStoreList.class);
  }

  /**
   * Returns a value indicating if the Company Profile contains any certificates.
   * 
   * @return <CODE>true</CODE> if certificates are present in the Company Profile.
   */
  public boolean hasCertificates() {
    KeyStoreList pkcs = getCertificates();
    if (pkcs == null) {
      return false;
    } else {
      List certs = pkcs.getKeyStores();
      // A certificates child whose keystore list is null or empty counts as having no
      // certificates.
      return (certs != null) && !certs.isEmpty();
    }
  }

  /**
   * Returns a value indicating if the Company Profile has a matching certificate.
   * 
   * @param issuer The certificate issuer to use for matching.
   * @param serial The certificate serial number to use for matching.
   * @return <CODE>true</CODE> if the certificate matches.
   * @throws CertificateCreationException if an error creating the certificate occurs.
   * @throws CertStoreException if an error reading the cert store occurs.
   */
  public boolean matchesCertificate(String issuer, String serial)
    throws CertificateCreationException, CertStoreException {
    // obtain the certificates
    KeyStoreList pkcs = getCertificates();
    // No certificates child means no match, without an exception.
    if (pkcs == null) {
      return false;
    } else {
      // iterate each of the certificates
      Iterator i = pkcs.getKeyStores().iterator();
      while (i.hasNext()) {
        KeyStoreElement element = (KeyStoreElement) i.next();

        // obtain the encoded keystore
        // if not null and not rejected by the security helper, the certificate matches
        CrossworksCertificate keyStore = element.getKeyStore(issuer, serial);
        // The first keystore that resolves and is not rejected by SecurityHelper.isMarkedInactive ends
        // the search. Rejected matches are skipped and the search goes on.
        if (keyStore != null && !SecurityHelper.isMarkedInactive(keyStore)) {
          return true;
        }
      }
    }

    return false;
  }

  /**
   * Applies information in this Company Profile to the specified Document Profile.
   * 
   * @param document The Document Profile to apply.
   */
  public void applyToDocument(DocumentProfile document) {
    // set the compressed flag
    document.setCompressed(getFlag(document.isCompressed()));

    // apply: organization profile
    PartnerProfileMapper profile = getProfile();
    // Runs after the compressed flag is set from the status attribute; the document's current
    // value is the default when that attribute is absent. Each later apply method leaves its part
    // of the document untouched when its child is missing.
    if (profile != null) {
      profile.populateDocument(document);
    }

    // apply: company info
    applyCompanyInfo(document);

    // apply: company contacts
    applyContacts(document);

    // apply: company settings
    applySettings(document);

    // apply: edi routes
    applyEdiRoutes(document);

    // apply: deliveries
    applyDeliveries(document);

    // apply: security
    applySecurity(document);
  }

  /**
   * Apply and save the Company Profile certificates.
   * 
   * @param document The Document Profile for storage.
   * @param alias An optional alias for the certificates.
   * @param password A password to use for protecting private keys.
   * @throws CertificateCreationException If an error applying any of the certificates occurs.
   */
  public void saveCertificates(DocumentProfile document, String alias, String password)
    throws CertificateCreationException {
    // obtain certificates
    KeyStoreList pkcs = getCertificates();
    // Without a certificates child nothing is saved and no database connection is obtained.
    if (pkcs == null) {
      return;
    }

    // ensure alias and password are valid
    if (alias == null) {
      // A null alias becomes the empty string. The password is passed through unchanged, null
      // included.
      alias = "";
    }

    // define remaining vars
    DBConnect dbConnect = Toolbox.getDbConnection();
    String companyId = document.getRoutingId();
    String partnerId = document.getOrganizationName();
    // type and defaultStatus are fixed for every certificate written here. The same type is used
    // when looking up existing records, so the create and update paths address the same set.
    int type = 1;
    int defaultStatus = 3;

    // iterate each of the certificates in this Company Profile
    Iterator i = pkcs.getKeyStores().iterator();
    while (i.hasNext()) {
      // Reset for every element. Only a new keystore, or an existing record whose stored status
      // differs from the wanted one, gets saved.
      boolean updateFlag = false;

      // retrieve the element and keystore (may be null)
      KeyStoreElement element = (KeyStoreElement) i.next();
      CrossworksCertificate keyStore = element.getKeyStore(alias, password);
      CertificateXmlElement certificate = element.getCertificate();

      // retrieve the status code (or the default)
      int statusCode = defaultStatus;
      // Without a certificate state the status is defaultStatus. defaultStatus is also passed to
      // statusToCode as its fallback argument.
      if (certificate != null) {
        statusCode = CertificateConstant.statusToCode(certificate.getStatus(), defaultStatus);
      }

      // Stays null when the element has neither an openable keystore nor a certificate state.
      // updateFlag is then false and the element is skipped.
      DocumentCertificate certificateDocument = null;

      // if new keystore, add a new certificate information
      if (keyStore != null) {
        // A keystore that opens with the alias and password is always written as a new certificate
        // record with the resolved status, whether or not that status changed.
        updateFlag = true;
        certificateDocument = new DocumentCertificate(dbConnect, keyStore, companyId, partnerId, type,
          statusCode, password);
      } else if (certificate != null) {
        // need to locate the existing certificate to update
        try {
          DistinguishedName issuer = DistinguishedName.parse(certificate.getIssuer());
          BigInteger serial = certificate.getSerialNumber();

          // obtain the certificate using the issuer and serial number
          certificateDocument = DocumentCertificate.findByCertificate(dbConnect, companyId, type, issuer,
            serial);

          // The not-found exception raised here is caught by the handler below and wrapped in a
          // second CertificateCreationException, so callers see it as the cause.
          if (certificateDocument == null) {
            throw new CertificateCreationException("Certificate for issuer: " + issuer
              + " serial number: " + serial + " not found.");
          }

          // determine if there is an update
          updateFlag = (certificateDocument.getStatus() != statusCode);
        } catch (Exception e) {
          // Any failure here ends the whole save, whether from parsing the issuer, reading the
          // serial number or querying the database. Certificates later in the list are not
          // processed.
          throw new CertificateCreationException(e);
        }
      }

      // perform the update
      if (updateFlag) {
        // for status 2, retire all its siblings first
        if (statusCode == 2) {
          // Tracking is switched off only while the siblings are retired. It is switched back on
          // before this certificate's own status is set and saved, so the save below runs with
          // tracking enabled.
          DocumentBase.setNotifyEnabled(false);
          certificateDocument.retireSiblings();
          DocumentBase.setNotifyEnabled(true);
        }

        // set the status and save the certificate
        certificateDocument.setStatus(statusCode);
        certificateDocument.saveDocument();
      }
    }
  }

  // -------------------------------------------------------------------------------------------
  // Protected Instance Methods
  // -------------------------------------------------------------------------------------------

  /**
   * Loads this Company Profile from a Company Profile Document.
   * 
   * @param document The Company Profile Document to load from.
   * @param lockId If known, the lock id for realizing certificates.
   * @throws DocumentException2 if an error loading from the Document Profile occurs.
   */
  protected void loadFromDocument(DocumentProfile document, int[] lockId, String transaction,
                                  boolean applyUpdates) throws DocumentException2 {
    // load: flag
    setFlag(document.isCompressed());

    // load: organization profile
    PartnerProfileMapper profile = new PartnerProfileMapper(document, null, applyUpdates);
    // The status attribute was just set from the document's compressed flag, the counterpart of
    // applyToDocument reading it back.
    setProfile(profile);

    setProfile(profile);

    // load: company info
    setCompanyInfo(readCompanyInfo(document));

    // load: company contacts
    setContacts(readContacts(document));

    // load: company settings
    setSettings(readSettings(document));

    // load: edi routes
    setEdiRoutes(readEdiRoutes(document, applyUpdates));

    // load: deliveries inbound
    setDeliveries(readDeliveries(document));

    // load: security
    setSecurity(readSecurity(document, applyUpdates));

    // if an id was provided, load the certificates
    if (lockId != null) {
      // Without a lock id the profile has no certificates child, and saveCertificates does nothing
      // for it.
      setCertificates(readCertificates(document, lockId, transaction));
    }
  }

  /**
   * Returns a Company Information child for the specified Company Profile Document.
   * 
   * @return The created child.
   */
  protected ConnectionSettings readCompanyInfo(DocumentProfile document) {
    // create a new child
    ConnectionSettings info = new ConnectionSettings();

    // obtain and set the contents
    String contents = document.getCustomFooter();
    // A null, empty or blank footer leaves the content unset.
    if (!StringUtil.isNullEmptyOrBlank(contents)) {
      info.setContent(contents);
    }

    // add back up settings
    info.setTimeout(document.getInboundBackupOption());
    // The three backup options are copied without range checks. applyCompanyInfo only writes back
    // values inside its ranges.
    info.setRetryCount(document.getOutboundBackupOption());
    info.setMaxSize(document.getPackagedBackupOption());

    // auto start start is only active for ACK
    if (License.getInstance().isAckEnabled()) {
      // Read only under an ACK-enabled license. Otherwise the enabled value stays unset and
      // applyCompanyInfo skips it.
      info.setEnabled(document.isAutoStart());
    }

    return info;
  }

  /**
   * Returns a Company Contacts child for the specified Company Profile Document.
   * 
   * @return The created child, or <CODE>null</CODE> if none.
   */
  protected CredentialList readContacts(DocumentProfile document) {
    // obtain the contacts and ensure they were found
    CredentialList list = null;
    List contacts = document.getDocuments();
    // Returns null, not an empty list, when the document has no contact rows. Null rows are
    // skipped.
    if (contacts != null && !contacts.isEmpty()) {
      list = new CredentialList();

      // iterate each of the contacts, creating equivalent elements
      Iterator i = contacts.iterator();
      while (i.hasNext()) {
        DbRecord row = (DbRecord) i.next();
        if (row != null) {
          // These column ids must match the ones applyContacts writes.
          list.addCredential(row.getValue(13569), row.getValue(13570), row.getValue(13571));
        }
      }
    }

    return list;
  }

  /**
   * Retrieves company settings for the specified Company Profile Document.
   * 
   * @return The created child.
   */
  protected SystemDirectoryList readSettings(DocumentProfile document) {
    // create the settings
    SystemDirectoryList settings = new SystemDirectoryList();

    // add each of the settings
    settings.addDirectory(CompanyConstant.inboundEdi.getValue(), document.getSourceFolder());
    // Every directory type is added even when its folder is null or empty. applySettings later
    // skips such entries, so a blank folder never clears a stored one.
    settings.addDirectory(CompanyConstant.outboundEdi.getValue(), document.getTargetFolder());
    settings.addDirectory(CompanyConstant.inboundXml.getValue(), document.getArchiveFolder());
    settings.addDirectory(CompanyConstant.outboundXml.getValue(), document.getErrorFolder());
    settings.addDirectory(CompanyConstant.inboundBinary.getValue(), document.getProcessedFolder());
    settings.addDirectory(CompanyConstant.outboundBinary.getValue(), document.getRejectedFolder());
    settings.addDirectory(CompanyConstant.other.getValue(), document.getStagingFolder());
    settings.addDirectory(CompanyConstant.rejected.getValue(), document.getWorkingFolder());
    settings.addDirectory(CompanyConstant.archived.getValue(), document.getOutboxFolder());
    settings.addDirectory(CompanyConstant.backup.getValue(), document.getTempFolder());
    settings.addDirectory(CompanyConstant.httpPolling.getValue(), document.getInboxFolder());
    settings.addDirectory(CompanyConstant.httpsPolling.getValue(), document.getSentFolder());
    settings.addDirectory(CompanyConstant.emailPolling.getValue(), document.getTrashFolder());

    // The pairing of each directory type with its folder getter must match the setter chosen for
    // that type in applySettings.
    return settings;
  }

  /**
   * Retrieves edi routes for the specified Company Profile Document.
   * 
   * @return The created child, or <CODE>null</CODE> if none.
   */
  protected IntegrationsElement readEdiRoutes(DocumentProfile document, boolean applyUpdates) {
    // define the integrations and found status
    IntegrationsElement integrations = null;
    // Becomes true once any of the three route kinds contributes a route.
    boolean foundFlag = false;

    // add each of the integrations
    List list = null;

    // read edi
    integrations = new IntegrationsElement();
    // readRoutes never returns null, so the result is iterated directly.
    list = readRoutes(document.getEdiProfile(), EdiIntegration.class, applyUpdates);
    Iterator i = list.iterator();
    while (i.hasNext()) {
      integrations.addEdiIntegration((EdiIntegration) i.next());
      foundFlag = true;
    }

    // read xml
    list = readRoutes(document.getXmlProfile(), XmlIntegration.class, applyUpdates);
    i = list.iterator();
    while (i.hasNext()) {
      integrations.addXmlIntegration((XmlIntegration) i.next());
      foundFlag = true;
    }

    // read binary
    list = readRoutes(document.getBinaryProfile(), BinaryIntegration.class, applyUpdates);
    i = list.iterator();
    while (i.hasNext()) {
      integrations.addBinaryIntegration((BinaryIntegration) i.next());
      foundFlag = true;
    }

    // With no routes of any kind this returns null rather than an empty element. applyEdiRoutes
    // then returns early and leaves the stored routes untouched.
    return foundFlag ? integrations : null;
  }

  /**
   * Reads routes for the specified Company Profile Document.
   * 
   * @param systemIntegration The System Integration Document to use.
   * @param clazz The class of Integration Element which is being read.
   * @return The list of routes, empty if none.
   */
  protected List readRoutes(SystemIntegrationDocument systemIntegration, Class clazz,
                            boolean applyUpdates) {
    // prepare the list of routes
    List list = new LinkedList();

    // continue processing if there are documents
    if (systemIntegration != null && !systemIntegration.getChildren().isEmpty()) {
      // obtain elements to iterate
      Enumeration elements = systemIntegration.getChildren().elements();
      // Each config record can give up to two routes, inbound first then outbound, both using the
      // record's name as party id.
      while (elements.hasMoreElements()) {
        // obtain the next document
        DocumentBase document = (DocumentBase) elements.nextElement();
        // Null entries in the document table are skipped.
        if (document == null) {
          continue;
        }

        // obtain the party id: the sub key column, third of the record's table
        String partyId = document.getString(((DbRecord) document.getRecords().get(0)).getTableCode() + 2);

        // prepare the inbound route, if any
        XmlElement inTransport = readTransport(document, true, applyUpdates);
        if (inTransport != null) {
          // add the transport to the inbound route
          IntegrationElement inRoute = newRoute(clazz, true, partyId);
          inRoute.setTransport(inTransport);
          list.add(inRoute);
        }

        // prepare the outbound route, if any
        XmlElement outTransport = readTransport(document, false, applyUpdates);
        if (outTransport != null) {
          // add the transport to the outbound route
          IntegrationElement outRoute = newRoute(clazz, false, partyId);
          outRoute.setTransport(outTransport);
          list.add(outRoute);
        }
      }
    }

    // Returns an empty list, never null, when the config is null or has no documents.
    return list;
  }

  /**
   * Obtains and returns an Xml Element for a transport.
   * 
   * @param document The document to obtain the transport from.
   * @param inFlag <CODE>true</CODE> if a transport for the inbound route is needed. <CODE>false</CODE> if a transport
   *          for the outbound route is needed.
   * @return The Xml Element for the transport, or <CODE>null</CODE> if it does not exist.
   */
  protected XmlElement readTransport(DocumentBase document, boolean inFlag, boolean applyUpdates) {
    // attempt to obtain an ftp transport
    if (document instanceof FtpConfigDocument) {
      // Dispatches on the record's runtime class. A record of any other type yields no transport
      // and therefore no route.
      return readFtpTransport((FtpConfigDocument)document, inFlag, applyUpdates);
    }

    // attempt to obtain a mqseries transport
    if (document instanceof MqSeriesConfiguration) {
      return readMqSeriesTransport((MqSeriesConfiguration)document, inFlag, applyUpdates);
    }

    // attempt to obtain a jms transport
    if (document instanceof JmsConfigDocument) {
      return readJmsTransport((JmsConfigDocument)document, inFlag, applyUpdates);
    }

    // attempt to obtain a post-processing transport
    if (document instanceof PostProcessingConfiguration) {
      // Post-processing records take no applyUpdates flag; their text is returned as stored.
      return readPlainTransport((PostProcessingConfiguration)document, inFlag);
    }

    // unknown transport
    return null;
  }

  /**
   * Creates an returns an edi route of the specified class.
   * 
   * @param clazz The class of Integration Element to create.
   * @param inFlag A flag indicating if an inbound or outbound route should be created.
   * @return The created instance.
   */
  protected IntegrationElement newRoute(Class clazz, boolean inFlag, String partyId) {
    IntegrationElement instance = null;

    try {
      // The class must declare a public constructor taking one primitive boolean. Boolean.TYPE
      // selects the primitive, not java.lang.Boolean.
      Class[] types = { Boolean.TYPE };
      Object[] arguments = { new Boolean(inFlag) };

      // obtain the new instance
      Constructor ctor = clazz.getConstructor(types);
      instance = (IntegrationElement) ctor.newInstance(arguments);

      // Only binary routes carry the party id; for other route kinds it is not stored.
      if (instance instanceof BinaryIntegration) {
        ((BinaryIntegration)instance).setPartnerId(partyId);
      }
    } catch (Exception e) {
      // Any reflection failure is logged only in debug mode and the method returns null.
      Toolbox.printStackTraceIfDebugMode(e);
    }

    return instance;
  }

  /**
   * Reads and returns an ftp transport for the specified document.
   * 
   * @param document The document to obtain the transport from.
   * @param inFlag <CODE>true</CODE> if a transport for the inbound route is needed. <CODE>false</CODE> if a transport
   *          for the outbound route is needed.
   * @return The Xml Element for the transport, or <CODE>null</CODE> if it does not exist.
   */
  protected FtpTransport readFtpTransport(FtpConfigDocument document, boolean inFlag, boolean applyUpdates) {
    FtpTransport transport = null;

    // work on the appropriate side of the connection
    if (!inFlag && !StringUtil.isNullEmptyOrBlank(document.getPassword())) {
      // An outbound transport exists only when getPassword is non-blank; that value becomes the
      // host.
      transport = new FtpTransport();
      transport.setHost(document.getPassword());
      transport.setPort(document.getTimeout());
      transport.setUserName(document.getDirectory());
      String password = document.getRemoteName();
      if (applyUpdates) {
        // Encrypted only when applyUpdates is set, and the same flag goes to setPassword.
        // Otherwise the stored value is handed over unchanged.
        password = PasswordHelper.encryptPassword(password);
      }
      transport.setPassword(password, applyUpdates);
      // The temp directory is always the literal "N/A"; no column backs it.
      transport.setTempDir("N/A");
      transport.setPickupDir(document.getLocalName());
      transport.setBinaryTransfer(document.isBinary());
      transport.setPassiveMode(document.isPassive());
    }

    // work on the appropriate side of the connection
    if (inFlag && !StringUtil.isNullEmptyOrBlank(document.getProxy())) {
      // An inbound transport exists only when getProxy is non-blank. On this side the port comes
      // from getRetries.
      transport = new FtpTransport();
      transport.setHost(document.getProxy());
      transport.setPort(document.getRetries());
      transport.setUserName(document.getKeyName());
      String password = document.getCharset();
      if (applyUpdates) {
        password = PasswordHelper.encryptPassword(password);
      }
      transport.setPassword(password, applyUpdates);
      transport.setTempDir("N/A");
      transport.setPickupDir(document.getLogFile());
      transport.setBinaryTransfer(document.isVerbose());
      transport.setPassiveMode(document.isSecure());
    }

    // inFlag selects exactly one branch, so at most one transport is built. Null when that side's
    // host column is blank.
    return transport;
  }

  /**
   * Reads and returns an mqseries transport for the specified document.
   * 
   * @param document The document to obtain the transport from.
   * @param inFlag <CODE>true</CODE> if a transport for the inbound route is needed. <CODE>false</CODE> if a transport
   *          for the outbound route is needed.
   * @return The Xml Element for the transport, or <CODE>null</CODE> if it does not exist.
   */
  protected MqSeriesTransport readMqSeriesTransport(MqSeriesConfiguration document, boolean inFlag,
                                                    boolean applyUpdates) {
    MqSeriesTransport transport = null;

    // work on the appropriate side of the connection
    if (!inFlag && !StringUtil.isNullEmptyOrBlank(document.getPassword())) {
      // The outbound side uses columns 14083 to 14088 plus 14095, and exists only when 14083, the
      // host, is non-blank.
      transport = new MqSeriesTransport();
      transport.setHost(document.getPassword());
      transport.setPort(document.getRetryCount());
      transport.setUserName(document.getKeyFile());
      String password = document.getTruststore();
      // Same password rule as the ftp transport: encrypted only when applyUpdates is set.
      if (applyUpdates) {
        password = PasswordHelper.encryptPassword(password);
      }
      transport.setPassword(password, applyUpdates);
      transport.setQueueManager(document.getHostname());
      transport.setQueue(document.getPort());
      transport.setChannel(document.getUserId());
    }

    // work on the appropriate side of the connection
    if (inFlag && !StringUtil.isNullEmptyOrBlank(document.getKeystore())) {
      // The inbound side uses columns 14089 to 14094 plus 14096, and is gated on 14089.
      transport = new MqSeriesTransport();
      transport.setHost(document.getKeystore());
      transport.setPort(document.getTimeout());
      transport.setUserName(document.getCertPath());
      String password = document.getCertPassword();
      if (applyUpdates) {
        password = PasswordHelper.encryptPassword(password);
      }
      transport.setPassword(password, applyUpdates);
      transport.setQueueManager(document.getSslProtocol());
      transport.setQueue(document.getCipher());
      transport.setChannel(document.getAlias());
    }

    return transport;
  }

  /**
   * Reads and returns a jms transport for the specified document.
   * 
   * @param document The document to obtain the transport from.
   * @param inFlag <CODE>true</CODE> if a transport for the inbound route is needed. <CODE>false</CODE> if a transport
   *          for the outbound route is needed.
   * @return The Xml Element for the transport, or <CODE>null</CODE> if it does not exist.
   */
  protected JmsTransport readJmsTransport(JmsConfigDocument document, boolean inFlag, boolean applyUpdates) {
    JmsTransport transport = null;

    // work on the appropriate side of the connection
    if (!inFlag && !StringUtil.isNullEmptyOrBlank(document.getExtra1())) {
      // The outbound side reads Extra1 to Extra8. It is gated on Extra1, which becomes the JNDI
      // location rather than a transport field.
      transport = new JmsTransport();
      transport.setUserName(document.getExtra7());
      String password = document.getExtra8();
      if (applyUpdates) {
        password = PasswordHelper.encryptPassword(password);
      }
      transport.setPassword(password, applyUpdates);
      transport.setConnectionFactory(document.getExtra5());
      transport.setConsumer(document.getExtra6());

      // populate the jndi
      Jndi jndi = new Jndi();
      jndi.setLocation(document.getExtra1());
      jndi.setUserName(document.getExtra3());
      String jndiPassword = document.getExtra4();
      if (applyUpdates) {
        // The JNDI password follows the same applyUpdates rule as the transport password.
        jndiPassword = PasswordHelper.encryptPassword(jndiPassword);
      }
      jndi.setPassword(jndiPassword, applyUpdates);
      jndi.setContextFactory(document.getExtra2());

      transport.setJndi(jndi);
    }

    // work on the appropriate side of the connection
    if (inFlag && !StringUtil.isNullEmptyOrBlank(document.getExtra9())) {
      // The inbound side reads Extra9 to Extra16, gated on Extra9, the JNDI location.
      transport = new JmsTransport();
      transport.setUserName(document.getExtra15());
      String password = document.getExtra16();
      if (applyUpdates) {
        password = PasswordHelper.encryptPassword(password);
      }
      transport.setPassword(password, applyUpdates);
      transport.setConnectionFactory(document.getExtra13());
      transport.setConsumer(document.getExtra14());

      // populate the jndi
      Jndi jndi = new Jndi();
      jndi.setLocation(document.getExtra9());
      jndi.setUserName(document.getExtra11());
      String jndiPassword = document.getExtra12();
      if (applyUpdates) {
        jndiPassword = PasswordHelper.encryptPassword(jndiPassword);
      }
      jndi.setPassword(jndiPassword, applyUpdates);
      jndi.setContextFactory(document.getExtra10());

      transport.setJndi(jndi);
    }

    return transport;
  }

  /**
   * Reads and returns a post-processing transport for the specified document.
   * 
   * @param document The document to obtain the transport from.
   * @param inFlag <CODE>true</CODE> if a transport for the inbound route is needed. <CODE>false</CODE> if a transport
   *          for the outbound route is needed.
   * @return The Xml Element for the transport, or <CODE>null</CODE> if it does not exist.
   */
  protected TextElement readPlainTransport(PostProcessingConfiguration document, boolean inFlag) {
    TextElement transport = null;

    // only the outbound route has a post-processing transport
    if (!inFlag) {
      // Only the outbound side can yield a transport. inFlag true always returns null, and blank
      // text also yields null.
      String text = document.getDescription();
      if (!StringUtil.isNullEmptyOrBlank(text)) {
        // create the transport and set the text
        transport = new TextElement();
        transport.setText(text);
      }
    }

    return transport;
  }

  /**
   * Reads and returns Deliveries_Inbound_x for the specified Company Profile Document.
   * 
   * @return The Deliveries_Inbound_x, or <CODE>null</CODE> if it does not exist.
   */
  protected ComponentList readDeliveries(DocumentProfile document) {
    // create the delivery
    ComponentList list = new ComponentList();

    // keep track of the found status
    boolean foundFlag = false;

    // define the vars used for determining inbound and outbound mapping and actions
    Hashtable mapping = null;
    Enumeration elements = null;
    CompanyConstant constant = null;
    StringConstant stringConstant = null;
    Object keyElement = null;

    // read inbound
    mapping = DocumentServer.loadInboundRecords(document.getRoutingId());
    if (mapping != null && !mapping.isEmpty()) {
      InboundTuning inbound = null;

      // iterate inbound items
      elements = mapping.keys();
      while (elements.hasMoreElements()) {
        // obtain the key and the inbound element
        keyElement = elements.nextElement();
        // Hashtable key order is unspecified, so the order in which entries are added is not
        // stable between runs.
        DbRecord row = (DbRecord) mapping.get(keyElement);

        // Codes that transportForCode does not recognise are skipped silently and do not count as
        // found.
        constant = CompanyConstant.transportForCode(row.getInt(16897));

        // populate inbound tuning if a type was found
        if (constant != null) {
          // create the inbound tuning
          inbound = (InboundTuning) newTuning(true, constant.getValue(), // type
            row.getInt(16899), // rate
            row.getInt(16898), // cycle
            row.getInt(16900)); // threads

          // set specific tuning for the different types
          if (constant.equals(CompanyConstant.bundledHttp)) {
            // http
            inbound.setSynchronous(document.isAuthRequired());
          } else if (constant.equals(CompanyConstant.bundledHttps)) {
            // https
            inbound.setSynchronous(document.isSignRequired());
          } else if (constant.equals(CompanyConstant.bundledSmtp)) {
            // email
            inbound.setSynchronous(document.isSkipMissing());
          }

          // add the entry and update the found flag
          list.setEntry(inbound);
          // Only the bundled http, https and smtp types carry a synchronous flag, each taken from
          // its own document flag. applyDeliveries writes them back through the matching setters.
          foundFlag = true;
        }
      }
    }

    // read outbound
    mapping = DocumentServer.loadOutboundRecords(document.getRoutingId());
    if (mapping != null && !mapping.isEmpty()) {
      OutboundTuning outbound = null;

      // iterate outbound items
      elements = mapping.keys();
      while (elements.hasMoreElements()) {
        // obtain the key and the outbound element
        keyElement = elements.nextElement();
        // The rate, cycle and threads column ids here must stay in step with the ids
        // applyDeliveries writes for each document type.
        DbRecord row = (DbRecord) mapping.get(keyElement);

        // obtain the type from the integer
        stringConstant = CompanyConstant.documentTypeForCode(row.getInt(17153));

        // populate outbound tuning if a type was found
        if (stringConstant != null) {
          // create the outbound tuning
          outbound = (OutboundTuning) newTuning(false, stringConstant.getValue(), // type
            row.getInt(17155), // rate
            row.getInt(17154), // cycle
            row.getInt(17156)); // threads

          // add the entry and update the found flag
          list.setSubEntry(outbound);
          foundFlag = true;
        }
      }
    }

    // Null when no row had a recognised type. applyDeliveries then returns early and leaves the
    // document untouched.
    return foundFlag ? list : null;
  }

  /**
   * Creates and returns an appropriate tuning element based on the specified parameters.
   * 
   * @param inFlag If <CODE>true</CODE>, this is for an Inbound type.
   * @param type The type for this tuning element.
   * @param rate The rate value.
   * @param cycle The cycle value.
   * @param threads The threads value.
   * @return The new tuning element.
   */
  protected TuningElement newTuning(boolean inFlag, String type, int rate, int cycle, int threads) {
    // create the appropriate tuning element
    TuningElement tuning = null;

    // The subclass follows inFlag, and readDeliveries casts the result to match. Flag and cast
    // must agree or a ClassCastException follows.
    if (inFlag) {
      tuning = new InboundTuning();
    } else {
      tuning = new OutboundTuning();
    }

    // set the args
    tuning.setType(type);
    tuning.setRate(rate);
    tuning.setCycle(cycle);
    tuning.setThreads(threads);

    return tuning;
  }

  /**
   * Retrieves notification settings for the specified Company Profile Document.
   * 
   * @return The created child, or <CODE>null</CODE> if none.
   */
  protected OtherTransports readSecurity(DocumentProfile document, boolean applyUpdates) {
    // prepare the security to populate -- it will be returned at the end
    // if at least one element was populated
    OtherTransports security = null;

    // check if http tunnel setting is enabled
    if (document.hasFlag(DocumentFlag.FLAG_65536)) {
      // NOTE: never add security unless needed
      security = new OtherTransports();

      // add the http tunnel settings
      HttpCompanyGet httpTunnel = new HttpCompanyGet();
      // Built only when the http tunnel flag is set. The password follows the applyUpdates rule.
      httpTunnel.setUrl(document.getLocalPath());
      httpTunnel.setUsername(document.getArchivePath());
      String password = document.getBackupPath();
      if (applyUpdates) {
        password = PasswordHelper.encryptPassword(password);
      }
      httpTunnel.setPassword(password, applyUpdates);
      // useSsl tells the two tunnels apart. applySecurity routes each entry back to the http or
      // https fields by this flag.
      httpTunnel.setUseSsl(false);

      security.addHttpCompanyGet(httpTunnel);
    }

    // check if https tunnel setting is enabled
    if (document.hasFlag(DocumentFlag.FLAG_131072)) {
      // Created lazily, so null is returned when no flag is set.
      if (security == null) {
        security = new OtherTransports();
      }

      // add the https tunnel settings
      HttpCompanyGet httpsTunnel = new HttpCompanyGet();
      httpsTunnel.setUrl(document.getSchemaPath());
      httpsTunnel.setUsername(document.getStylesheetPath());
      String password = document.getTemplatePath();
      if (applyUpdates) {
        password = PasswordHelper.encryptPassword(password);
      }
      httpsTunnel.setPassword(password, applyUpdates);
      httpsTunnel.setUseSsl(true);

      security.addHttpCompanyGet(httpsTunnel);
    }

    // check if standard email is enabled
    if (document.hasFlag(DocumentFlag.FLAG_32)
      || document.hasFlag(DocumentFlag.FLAG_512)
      || document.hasFlag(DocumentFlag.FLAG_2)) {
      // Any one of the three flags enables the standard email settings.
      if (security == null) {
        security = new OtherTransports();
      }

      // add the standard email settings
      MailAccount email = new MailAccount();
      email.setRecipient(document.getSmtpRecipient());
      email.setHost(document.getRequestPath());
      email.setUsername(document.getResponsePath());
      String password = document.getStatusPath();
      if (applyUpdates) {
        password = PasswordHelper.encryptPassword(password);
      }
      email.setPassword(password, applyUpdates);
      email.setCompliant(document.isAckEnabled());
      email.setUseSsl(document.isPrimaryEnabled());

      security.setStandardEmail(email);
    }

    // Null when none of the checked flags is set.
    return security;
  }

  /**
   * Retrieves certificates for the specified Company Profile Document.
   * 
   * @param document The Company Profile Document to retrieve certificates for.
   * @param lockId The lock id to use.
   * @param password A password to use for private keys.
   * @return The created child, or <CODE>null</CODE> if none.
   */
  protected KeyStoreList readCertificates(DocumentProfile document, int[] lockId, String password) {
    KeyStoreList keyStores = null;

    // load the certificates and ensure there are certificates
    Certificates document2s = document.loadCertificates(lockId);
    // A missing certificates document gives null. Otherwise a list is returned even when every
    // certificate failed.
    if (document2s == null) {
      return null;
    }

    // determine the password
    if (password == null) {
      // A null password becomes the empty string before any PKCS#12 bytes are built.
      password = "";
    }

    // create the key stores list
    keyStores = new KeyStoreList();

    List list = document2s.getCertificates();
    Iterator i = list.iterator();
    while (i.hasNext()) {
      Certificate certificate = (Certificate) i.next();
      // Null entries are skipped.
      if (certificate == null) {
        continue;
      }

      try {
        // set the certificate factory to our factory
        // so it can grab the encoded attachment and populate
        // the PrivateKey - must occur before getX509Certificate
        certificate.setCertificateFactory(CybervanCertificateFactory.getInstance());

        // obtain the x509 certificate
        CrossworksCertificate keyStore = certificate.getX509Certificate();

        // obtain the private key --create the certificate status, if any
        KeyStoreElement element = new KeyStoreElement();
        // Only the first unknown child in the certificate namespace is kept as the certificate
        // state. A copy is stored, so the certificate's own tree is not altered.
        Element[] children = certificate.getUnknownChildren(CertificateConstant.NAMESPACE
          .getPrefix());

        if (children != null) {
          element.setCertificate(new CertificateXmlElement(children[0].createCopy()));
        }

        // create the encoded private key (if any)
        byte[] keyStoreBytes = SecurityHelper.getPKCS12Bytes(keyStore, password, null);
        // Without PKCS#12 bytes the element gets no encoded key. It is still added, carrying only
        // its state.
        if (keyStoreBytes != null) {
          // Stored as Base64 on a single line.
          element.setEncodedKey(Base64.encodeWithoutLineSuffix(keyStoreBytes));
        }

        // add the completed keystore element to the list
        keyStores.add(element);
      } catch (CertificateCreationException e) {
        // A certificate that fails to load is logged only in debug mode and left out. The
        // remaining certificates are still read.
        Toolbox.printStackTraceIfDebugMode(e);
      }
    }

    return keyStores;
  }

  /**
   * Applies any information in the Company Info to a Profile Document.
   * 
   * @param document The Partner Profile Document to be updated.
   */
  protected void applyCompanyInfo(DocumentProfile document) {
    ConnectionSettings settings = getCompanyInfo();
    if (settings == null) {
      return;
    }

    // apply the footer
    String footer = settings.getContent();
    // A null footer leaves the stored one. An empty string is written and replaces it.
    if (footer != null) {
      document.setCustomFooter(footer);
    }

    // apply the inbound backup options
    int timeout = settings.getTimeout();
    // Out-of-range values are ignored and the document keeps its current value. Timeout accepts 0
    // to 2, so -1 or 3 changes nothing.
    if (timeout >= 0 && timeout <= 2) {
      document.setInboundBackupOption(timeout);
    }

    // apply the outbound backup options
    int retry = settings.getRetryCount();
    // Only 1 or 2 is accepted here, so 0 is ignored even though readCompanyInfo copies whatever
    // value is stored.
    if (retry >= 1 && retry <= 2) {
      document.setOutboundBackupOption(retry);
    }

    // apply the packaged backup options
    int max = settings.getMaxSize();
    // Accepts 0 to 2, the same range as the inbound option.
    if (max >= 0 && max <= 2) {
      document.setPackagedBackupOption(max);
    }

    // auto start only available at ACK level
    Boolean enabled = settings.getEnabled();
    // Needs both an explicit value and an ACK-enabled license; the same license check gates
    // reading in readCompanyInfo.
    if (enabled != null && License.getInstance().isAckEnabled()) {
      document.setAutoStart(enabled.booleanValue());
    }
  }

  /**
   * Applies any information in Company Contacts to a Profile Document.
   * 
   * @param document The Partner Profile Document to be updated.
   */
  protected void applyContacts(DocumentProfile document) {
    CredentialList list = getContacts();
    // With no contacts child the stored contacts stay as they are. With an empty contacts child
    // every stored contact is removed.
    if (list == null) {
      return;
    }

    // remove any "old" company contacts
    Enumeration elements = document.getDocuments().elements();
    // Existing contact rows are only marked removed, then the new rows are added. The list
    // therefore replaces the stored contacts rather than merging with them.
    while (elements.hasMoreElements()) {
      ((DbRecord) elements.nextElement()).markRemoved();
    }

    // create the db table to use for inserts
    DbTable contacts = new DbTable(Toolbox.getDbConnection(), 13568);

    // iterate the contacts
    Iterator i = list.getCredentials().iterator();
    while (i.hasNext()) {
      CredentialEntry contact = (CredentialEntry) i.next();

      // create a row for the company contact
      DbRecord row = contacts.newRow();
      // Each new row is keyed by the profile id. The three value column ids must match the ones
      // readContacts reads.
      row.setValue(13568, document.getRoutingId());

      row.setValue(13569, contact.getKey());
      row.setValue(13570, contact.getUsername());
      row.setValue(13571, contact.getPassword());

      // add the new contact
      document.addDocument(row);
    }
  }

  /**
   * Applies any information in Company Settings to a Profile Document.
   * 
   * @param document The Partner Profile Document to be updated.
   */
  protected void applySettings(DocumentProfile document) {
    SystemDirectoryList directories = getSettings();
    if (directories == null) {
      return;
    }

    // iterate the settings
    Iterator i = directories.getDirectories().iterator();
    while (i.hasNext()) {
      // obtain the information
      SystemDirectory directory = (SystemDirectory) i.next();
      String key = directory.getType();
      String value = directory.getValue();

      // if the key or value is empty, do not apply
      if (StringUtil.isNullOrEmpty(key) || StringUtil.isNullOrEmpty(value)) {
        // A null or empty type or value is skipped, so a folder cannot be cleared from here.
        continue;
      }

      // set the Document Profile for the directory type
      if (CompanyConstant.inboundEdi.equals(key)) {
        document.setSourceFolder(value);

      } else if (CompanyConstant.outboundEdi.equals(key)) {
        document.setTargetFolder(value);

      } else if (CompanyConstant.inboundXml.equals(key)) {
        document.setArchiveFolder(value);

      } else if (CompanyConstant.outboundXml.equals(key)) {
        document.setErrorFolder(value);

      } else if (CompanyConstant.inboundBinary.equals(key)) {
        document.setProcessedFolder(value);

      } else if (CompanyConstant.outboundBinary.equals(key)) {
        document.setRejectedFolder(value);

      } else if (CompanyConstant.other.equals(key)) {
        document.setStagingFolder(value);

      } else if (CompanyConstant.rejected.equals(key)) {
        document.setWorkingFolder(value);

      } else if (CompanyConstant.archived.equals(key)) {
        document.setOutboxFolder(value);

      } else if (CompanyConstant.backup.equals(key)) {
        document.setTempFolder(value);

      } else if (CompanyConstant.httpPolling.equals(key)) {
        document.setInboxFolder(value);

      } else if (CompanyConstant.httpsPolling.equals(key)) {
        document.setSentFolder(value);

      } else if (CompanyConstant.emailPolling.equals(key)) {
        // Types not listed above are ignored.
        document.setTrashFolder(value);
      }
    }
  }

  /**
   * Applies any information in EDI Routes to a Profile Document.
   * 
   * @param document The Partner Profile Document to be updated.
   */
  protected void applyEdiRoutes(DocumentProfile document) {
    IntegrationsElement routes = getEdiRoutes();

    // do not continue if there are no routes found
    if (routes == null) {
      return;
    }

    // routes are only applied when licensed
    if (!License.getInstance().isBatchEnabled()) {
      // Without the batch license nothing is changed, retention included.
      return;
    }

    // obtain the db connection
    DBConnect db = Toolbox.getDbConnection();

    // if any routes are found, activate data processing
    // this will be reset later on if no routes are found
    document.setRetention(Integer.parseInt(ServerMeta.DEFAULT_ACTIVE_VALUE));

    // Retention is set to active before the routes are examined. It is reset to inactive at the
    // end only when all three route kinds are empty.
    boolean foundFlag = false;

    // obtain the edi routes
    List list = routes.getEdiIntegrations();
    if (!list.isEmpty()) {
      // A fresh config with an empty document table replaces whatever EDI config the document
      // held, so routes absent from this profile are not carried over.
      SystemIntegrationDocument integrationDocument = new SystemIntegrationDocument(db,
        document.getRoutingId(), "EDI");
      document.setEdiProfile(integrationDocument);
      integrationDocument.replaceChildren(new Hashtable());

      applyRoutes(integrationDocument, list);

      // edi is now present
      foundFlag = true;
    } else {
      // An empty EDI route list clears the EDI config on the document rather than leaving the old
      // one.
      document.setEdiProfile((SystemIntegrationDocument) null);
    }

    list = routes.getXmlIntegrations();
    if (!list.isEmpty()) {
      SystemIntegrationDocument integrationDocument = new SystemIntegrationDocument(db,
        document.getRoutingId(), "XML");
      document.setXmlProfile(integrationDocument);
      integrationDocument.replaceChildren(new Hashtable());

      applyRoutes(integrationDocument, list);
      foundFlag = true;
    } else {
      document.setXmlProfile((SystemIntegrationDocument) null);
    }

    list = routes.getBinaryIntegrations();
    if (!list.isEmpty()) {
      SystemIntegrationDocument integrationDocument = new SystemIntegrationDocument(db,
        document.getRoutingId(), "BINARY");
      document.setBinaryProfile(integrationDocument);
      integrationDocument.replaceChildren(new Hashtable());

      applyRoutes(integrationDocument, list);
      foundFlag = true;
    } else {
      document.setBinaryProfile((SystemIntegrationDocument) null);
    }

    // if no routes were found at all, turn off data processing
    if (!foundFlag) {
      document.setRetention(Integer.parseInt(ServerMeta.DEFAULT_INACTIVE_VALUE));
    }
  }

  /**
   * Applies any edi routes in the specified list to the specified integration Document and
   * committing the changes to the database.
   * 
   * @param document The System Document to use.
   * @param list The list of EDI Routes to apply.
   */
  protected void applyRoutes(SystemIntegrationDocument document, List list) {
    // obtain the connection, integration name and payload type
    DBConnect connection = Toolbox.getDbConnection();
    String section = document.getName();
    String type = document.getType();

    // indicates whether routes are still processed
    boolean foundFlag = true;
    // Stays null for non-binary types, so every route of one transport kind is looked up under a
    // null partner key and shares one record. Inbound and outbound routes then fill different
    // column groups of that same record.
    String partnerId = null;

    // determine if the type is binary
    boolean binaryFlag = type.equals("BINARY");

    Iterator i = list.iterator();
    while (i.hasNext()) {
      // obtain the route
      IntegrationElement route = (IntegrationElement) i.next();

      // determine if the transport is an outbound transport
      boolean outboundFlag = !route.isInbound();

      // binary routes have partner ids
      if (binaryFlag) {
        // Overwritten on every binary route, so each lookup uses the current route's partner.
        // foundFlag is never set back to true, so one binary route without a partner id also drops
        // every later route in the list.
        partnerId = ((BinaryIntegration) route).getPartnerId();
        if (StringUtil.isNullOrEmpty(partnerId)) {
          foundFlag = false; // a binary route without a partner id stops further processing
        }
      }

      // only process found status
      if (foundFlag) {
        // work on the specific transport type
        if (route.isFtp()) {
          // obtain the ftp entry
          FtpConfigDocument ftpDocument = (FtpConfigDocument) document.getChild(
            SystemIntegrationDocument.TYPE_FTP, partnerId);

          // if no record was created, create one now
          if (ftpDocument == null) {
            // getDocumentByKey is consulted first, so a route reuses any record already held under
            // the same kind and partner. A new record is created and saved only when none is
            // found.
            ftpDocument = new FtpConfigDocument(connection, section, type, partnerId);

            // indicate the document and save it
            document.resetChildren(ftpDocument);
          }

          // apply the data to the database record
          applyFtpTransport((FtpTransport) route.getTransport(), ftpDocument, outboundFlag);

        } else if (route.isMqSeries()) {
          // obtain the mq config entry
          MqSeriesConfiguration mqSeriesDocument = (MqSeriesConfiguration) document
            .getChild(SystemIntegrationDocument.TYPE_MQ, partnerId);

          // if no record was created, create one now
          if (mqSeriesDocument == null) {
            mqSeriesDocument = new MqSeriesConfiguration(connection, section, type, partnerId);

            // indicate the document and save it
            document.resetChildren(mqSeriesDocument);
          }

          // apply the data to the database record
          applyMqSeriesTransport((MqSeriesTransport) route.getTransport(), mqSeriesDocument,
            outboundFlag);

        } else if (route.isJms()) {
          // obtain the jms entry
          JmsConfigDocument jmsDocument = (JmsConfigDocument) document.getChild(
            SystemIntegrationDocument.TYPE_JMS, partnerId);

          // if no record was created, create one now
          if (jmsDocument == null) {
            jmsDocument = new JmsConfigDocument(connection, section, type, partnerId);

            // indicate the document and save it
            document.resetChildren(jmsDocument);
          }

          // apply the data to the database record
          applyJmsTransport((JmsTransport) route.getTransport(), jmsDocument, outboundFlag);

        } else if (route.isPostProcessing()) {
          // obtain the ppHandling entry
          PostProcessingConfiguration ppDocument = (PostProcessingConfiguration) document
            .getChild(SystemIntegrationDocument.TYPE_POST_PROCESSING, partnerId);

          // if no record was created, create one now
          if (ppDocument == null) {
            ppDocument = new PostProcessingConfiguration(connection, section, type, partnerId);

            // indicate the document and save it
            document.resetChildren(ppDocument);
          }

          // apply the data to the database record
          applyPlainTransport((TextElement) route.getTransport(), ppDocument);
        }
      }
    }
  }

  /**
   * Apply ftp settings to the specified document using the specified transport.
   * 
   * @param transport The EDI Transport to use for apply settings.
   * @param document The database document to apply settings to.
   * @param outboundFlag <CODE>true</CODE> if the transport should be applied as outbound.
   * <CODE>false</CODE> if the transport should be applied as inbound.
   */
  protected void applyFtpTransport(FtpTransport transport, FtpConfigDocument document, boolean outboundFlag) {
    if (!outboundFlag) {
      // Inbound routes write columns 13827 to 13834 and outbound routes 13836 to 13843. On both
      // sides the record's current port is passed to getPort (getTimeout).
      document.setPassword(transport.getHost());
      document.setTimeout(transport.getPort(document.getTimeout()));
      document.setDirectory(transport.getUserName());
      document.setRemoteName(PasswordHelper.getPassword(transport.getPassword()));
      document.setLocalName(transport.getPickupDir());
      document.setBinary(transport.isBinaryTransfer());
      document.setPassive(transport.isPassiveMode());
    } else {
      document.setProxy(transport.getHost());
      document.setRetries(transport.getPort(document.getTimeout()));
      document.setKeyName(transport.getUserName());
      document.setCharset(PasswordHelper.getPassword(transport.getPassword()));
      document.setLogFile(transport.getPickupDir());
      document.setVerbose(transport.isBinaryTransfer());
      document.setSecure(transport.isPassiveMode());
    }
  }

  /**
   * Apply mqseries settings to the specified document using the specified transport.
   * 
   * @param transport The EDI Transport to use for apply settings.
   * @param document The database document to apply settings to.
   * @param outboundFlag <CODE>true</CODE> if the transport should be applied as outbound.
   * <CODE>false</CODE> if the transport should be applied as inbound.
   */
  protected void applyMqSeriesTransport(MqSeriesTransport transport, MqSeriesConfiguration document,
                                        boolean outboundFlag) {
    if (!outboundFlag) {
      // Inbound routes write columns 14083 to 14088 and 14095. Outbound routes write 14089 to
      // 14094 and 14096.
      document.setPassword(transport.getHost());
      document.setRetryCount(transport.getPort(document.getRetryCount()));
      document.setKeyFile(transport.getUserName());
      document.setTruststore(PasswordHelper.getPassword(transport.getPassword()));
      document.setHostname(transport.getQueueManager());
      document.setPort(transport.getQueue());
      document.setUserId(transport.getChannel());
    } else {
      document.setKeystore(transport.getHost());
      document.setTimeout(transport.getPort(document.getRetryCount()));
      document.setCertPath(transport.getUserName());
      document.setCertPassword(PasswordHelper.getPassword(transport.getPassword()));
      document.setSslProtocol(transport.getQueueManager());
      document.setCipher(transport.getQueue());
      document.setAlias(transport.getChannel());
    }
  }

  /**
   * Apply jms settings to the specified document using the specified transport.
   * 
   * @param transport The EDI Transport to use for apply settings.
   * @param document The database document to apply settings to.
   * @param outboundFlag <CODE>true</CODE> if the transport should be applied as outbound.
   * <CODE>false</CODE> if the transport should be applied as inbound.
   */
  protected void applyJmsTransport(JmsTransport transport, JmsConfigDocument document, boolean outboundFlag) {
    if (!outboundFlag) {
      document.setExtra7(transport.getUserName());
      document.setExtra8(PasswordHelper.getPassword(transport.getPassword()));
      document.setExtra5(transport.getConnectionFactory());
      document.setExtra6(transport.getConsumer());

      Jndi jndi = transport.getJndi();
      // Without JNDI settings the JNDI columns keep their stored values.
      if (jndi != null) {
        document.setExtra1(jndi.getLocation());
        document.setExtra3(jndi.getUserName());
        document.setExtra4(PasswordHelper.getPassword(jndi.getPassword()));
        document.setExtra2(jndi.getContextFactory());
      }
    } else {
      document.setExtra15(transport.getUserName());
      document.setExtra16(PasswordHelper.getPassword(transport.getPassword()));
      document.setExtra13(transport.getConnectionFactory());
      document.setExtra14(transport.getConsumer());

      Jndi jndi = transport.getJndi();
      // Same as the inbound side: no JNDI settings leaves those columns unchanged.
      if (jndi != null) {
        document.setExtra9(jndi.getLocation());
        document.setExtra11(jndi.getUserName());
        document.setExtra12(PasswordHelper.getPassword(jndi.getPassword()));
        document.setExtra10(jndi.getContextFactory());
      }
    }
  }

  /**
   * Apply post processing settings to the specified document using the specified transport.
   * 
   * @param transport The EDI Transport to use for apply settings.
   * @param document The database document to apply settings to.
   */
  protected void applyPlainTransport(TextElement transport, PostProcessingConfiguration document) {
    // The text is copied as is, null included.
    document.setDescription(transport.getText());
  }

  /**
   * Applies any information in Deliveries_Inbound_x to a Profile Document.
   * 
   * @param document The Partner Profile Document to be updated.
   */
  protected void applyDeliveries(DocumentProfile document) {
    // obtain the deliveries
    ComponentList delivery = getDeliveries();

    // do not continue if there are no deliveries found
    if (delivery == null) {
      return;
    }

    // this operation is only supported if sending and/or receving
    if (!License.getInstance().isSendOrReceiveEnabled()) {
      // Both delivery lists are skipped entirely without a send-or-receive license.
      return;
    }

    // loop through each of the inbound tuning elements
    Iterator i = delivery.getEntries().iterator();
    while (i.hasNext()) {
      // Entries must be InboundTuning and sub-entries OutboundTuning. Any other element type fails
      // the cast.
      InboundTuning inbound = (InboundTuning) i.next();
      String type = inbound.getType();

      // obtain the transport code for the inbound type
      int code = CompanyConstant.transportCodeByName(type);

      // apply the attributes to the document
      document.setIndexedValue(16899, code, inbound.getRate());
      // Rate and cycle are always written under the transport code. Their column ids are the ones
      // readDeliveries reads.
      document.setIndexedValue(16898, code, inbound.getCycle());

      // this setting is applicable at the send and send/receive levels
      if (License.getInstance().isSendEnabled()) {
        // Threads are written only under a send-enabled license; otherwise the stored value stays.
        document.setIndexedValue(16900, code, inbound
          .getThreads());
      }

      // these settings are applicable only at the receive and send/receive levels
      if (License.getInstance().isReceiveEnabled()) {
        // The synchronous flags are written only under a receive-enabled license, and only for the
        // http, https and smtp types.
        boolean synchronousFlag = inbound.isSynchronous();

        if (CompanyConstant.bundledHttp.equals(type)) {
          // http
          document.setAuthRequired(synchronousFlag);
        } else if (CompanyConstant.bundledHttps.equals(type)) {
          // https
          document.setSignRequired(synchronousFlag);
        } else if (CompanyConstant.bundledSmtp.equals(type)) {
          // smtp
          document.setSkipMissing(synchronousFlag);
        }
      }
    }

    // loop through each of the outbound tuning elements
    i = delivery.getSubEntries().iterator();
    while (i.hasNext()) {
      OutboundTuning outbound = (OutboundTuning) i.next();

      // obtain the type code for the document type
      int code = CompanyConstant.documentTypeCodeByName(outbound.getType());

      // apply the attributes to the document
      document.setIndexedValue(17155, code, outbound.getRate());
      // Outbound rate and cycle use the same column ids that readDeliveries reads for outbound
      // rows.
      document.setIndexedValue(17154, code, outbound
        .getCycle());

      // this setting is applicable at the send and send/receive levels
      if (License.getInstance().isSendEnabled()) {
        // Threads are written only under a send-enabled license, as on the inbound side.
        document.setIndexedValue(17156, code, outbound
          .getThreads());
      }
    }
  }

  /**
   * Applies any information in Security Settings to a Profile Document.
   * 
   * @param document The Partner Profile Document to be updated.
   */
  protected void applySecurity(DocumentProfile document) {
    OtherTransports transports = getSecurity();
    if (transports == null) {
      return;
    }

    // iterate any company get transports
    Iterator i = transports.getHttpCompanyGets().iterator();
    // Entries are applied in order, so with two entries of the same SSL kind the last one wins.
    while (i.hasNext()) {
      // obtain the company get
      HttpCompanyGet httpCompanyGet = (HttpCompanyGet) i.next();

      // if not ssl, apply to http attributes
      if (!httpCompanyGet.isUseSsl()) {
        document.setLocalPath(httpCompanyGet.getUrl());
        document.setArchivePath(httpCompanyGet.getUsername());
        document.setBackupPath(PasswordHelper.getPassword(httpCompanyGet.getPassword()));
      } else {
        // apply to the https attributes
        document.setSchemaPath(httpCompanyGet.getUrl());
        document.setStylesheetPath(httpCompanyGet.getUsername());
        document.setTemplatePath(PasswordHelper.getPassword(httpCompanyGet.getPassword()));
      }
    }

    // apply standard email transport if present
    MailAccount email = transports.getStandardEmail();
    if (email != null) {
      // Written only when a mail account is present; otherwise the stored email settings stay.
      document.setSmtpRecipient(email.getRecipient());
      document.setRequestPath(email.getHost());
      document.setResponsePath(email.getUsername());
      document.setStatusPath(PasswordHelper.getPassword(email.getPassword()));
      document.setAckDisabled(email.isCompliant());
      document.setPrimaryEnabled(email.isUseSsl());
    }
  }

  // -------------------------------------------------------------------------------------------
  // Other Methods
  // -------------------------------------------------------------------------------------------

  private void loadCertificateStates() {
    // obtain the certificate states
    Element states = XmlHelper.getChildElement(element, "CertificateStates");
    // Nothing to do without a CertificateStates child.
    if (states == null) {
      return;
    }

    // remove the certificate states from this element
    ((Branch)element).remove(states);

    // obtain the current keystores, if none create and add to this element
    KeyStoreList keystores = getCertificates();
    // The states element has already been removed from the tree, so it is not kept as a child of
    // the profile. A certificates list is created when none exists.
    if (keystores == null) {
      keystores = new KeyStoreList();
      setCertificates(keystores);
    }

    // iterate the certificate states
    Iterator i = states.elementIterator("CertificateState");
    while (i.hasNext()) {
      // add a new certificate state, attach the child
      Element cert = (Element) i.next();
      // Each state is copied into its own keystore element, which carries no encoded key.
      CertificateXmlElement xmlCertificate = new CertificateXmlElement(cert.createCopy());

      // create and add a keystore element to the list
      KeyStoreElement keystore = new KeyStoreElement();
      // Appended after any keystores the element already had.
      keystores.add(keystore);

      // add the state to the certificate element
      keystore.setCertificate(xmlCertificate);
    }
  }

  /**
   * Returns the schema location for the Company Profile element.
   * 
   * @return The schema location.
   */
  public String getSchemaLocation() {
    // Called from the no-argument constructor, so an override runs before the subclass's own
    // fields are initialised.
    return CompanyConstant.schemaLocation.getValue();
  }
}
