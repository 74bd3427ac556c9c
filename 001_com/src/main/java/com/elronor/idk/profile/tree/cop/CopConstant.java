package com.elronor.idk.profile.tree.cop;

import com.elronor.util.StringConstant;

import org.dom4j.Namespace;

/**
 * Final String constants used by the <code>cop</code> element classes.  Defines
 * both namespace URIs and element names.
 */
public class CopConstant extends StringConstant {

  /** URI for XML Schema instances used by XML Schema validation. */
  public static final CopConstant URI_XSI =
      new CopConstant("http://www.w3.org/2001/XMLSchema-instance");

  /** URI for the COP Schema elements. */
  public static final CopConstant URI_COP =
      new CopConstant("http://www.elronor.com/Schemas/2001/08/cop");

  /** URI for the XML Security Schema elements. */
  public static final CopConstant URI_DS =
      new CopConstant("http://www.w3.org/2000/09/xmldsig#");

  /** The XML Schema instance attribute <code>schemaLocation</code> value. */
  public static final CopConstant SCHEMA_LOCATION = new CopConstant(
      CopConstant.URI_COP.getValue() + " " +
    "http://www.elronor.com/Schemas/2001/08/CycloneOrganizationProfile.xsd");

  // Element associated with a COP tree.
  public static final CopConstant ORGANIZATION_PROFILE =
      new CopConstant("OrganizationProfile");

  // OrganizationProfile attributes.
  public static final CopConstant ID = new CopConstant("id");

  /**
   * Element name for the AdministrativeInfo block; the constants that follow name its children and
   * their descendants.
   */
  public static final CopConstant ADMINISTRATIVE_INFO =
      new CopConstant("AdministrativeInfo");

  // AdministrativeInfo elements

  public static final CopConstant ORGANIZATION_NAME =
      new CopConstant("OrganizationName");

  /**
   The <tt>RoutingIds</tt> child of <tt>AdministrativeInfo</tt>.
   */
  public static final CopConstant ROUTING_IDS = new CopConstant("RoutingIds");

  /**
   The <tt>RoutingId</tt> child of <tt>RoutingIds</tt>.
   */
  public static final CopConstant ROUTING_ID = new CopConstant("RoutingId");

  /**
   The <tt>EDI</tt> child of <tt>RoutingIds</tt>.
   */
  public static final CopConstant EDI = new CopConstant("EDI");
  /**
   The <tt>EDIFACT</tt> child of <tt>RoutingIds</tt>.
   */
  public static final CopConstant EDIFACT = new CopConstant("EDIFACT");
  /**
   The <tt>DUNS</tt> child of <tt>RoutingIds</tt>.
   */
  public static final CopConstant DUNS = new CopConstant("DUNS");
  /**
   * The broker id for the router
   */
  public static final CopConstant BROKER_ID = new CopConstant("BrokerId");

  /**
   * Comment for the profile
   */
  public static final CopConstant COMMENT =
      new CopConstant("Comment");

  /**
    The language of the organization name.
   */
  public static final CopConstant LANG = new CopConstant("lang");

  /**
   The <tt>PostalAddress</tt> to <tt>AdministrativeInfo</tt>.
   */
  public static final CopConstant POSTAL_ADDRESS =
      new CopConstant("PostalAddress");
  /**
   The <tt>Street</tt> to <tt>PostalAddress</tt>.
   */
  public static final CopConstant STREET = new CopConstant("Street");
  /**
   The <tt>City</tt> to <tt>PostalAddress</tt>.
   */
  public static final CopConstant CITY = new CopConstant("City");
  /**
   The <tt>Stateprov</tt> to <tt>PostalAddress</tt>.
   */
  public static final CopConstant STATEPROV = new CopConstant("Stateprov");
  /**
   The <tt>PostalCode</tt> to <tt>PostalAddress</tt>.
   */
  public static final CopConstant POSTAL_CODE = new CopConstant("PostalCode");
  /**
   The <tt>Country</tt> to <tt>PostalAddress</tt>.
   */
  public static final CopConstant COUNTRY = new CopConstant("Country");

  /**
   * <tt>Contacts</tt> element name.
   */
  public static final CopConstant CONTACTS = new CopConstant("Contacts");

  /**
   * <tt>Contact</tt> element name.
   */
  public static final CopConstant CONTACT = new CopConstant("Contact");

  /**
   * Attribute <tt>contactId</tt>.
   */
  public static final CopConstant CONTACT_ID =  new CopConstant("contactId");

  /**
   * Child of <tt>Contact</tt> element name.
   */
  public static final CopConstant PERSON_NAME = new CopConstant("PersonName");

  /**
   * Child of <tt>Contact</tt> element name.
   */
  public static final CopConstant TITLE = new CopConstant("Title");

  /**
   * Child of <tt>Contact</tt> element name.
   */
  public static final CopConstant DEPARTMENT = new CopConstant("Department");

  /**
   * Child of <tt>Contact</tt> element name.
   */
  public static final CopConstant EMAIL = new CopConstant("Email");

  /**
   * Child of <tt>Contact</tt> element name.
   */
  public static final CopConstant PHONE = new CopConstant("Phone");

  /** Voice value of <tt>type</tt> attribute of <tt>Phone</tt>. */
  public static final CopConstant VOICE = new CopConstant("VOICE");

  /** Fax value of <tt>type</tt> attribute of <tt>Phone</tt>. */
  public static final CopConstant FAX = new CopConstant("FAX");

  /**
   * <tt>ContactRef</tt> element name.
   */
  public static final CopConstant CONTACT_REF =  new CopConstant("ContactRef");

  /**
   * <tt>Communities</tt> element name.
   */
  public static final CopConstant COMMUNITIES = new CopConstant("Communities");

  /**
   * <tt>Community</tt> element name.
   */
  public static final CopConstant COMMUNITY = new CopConstant("Community");

  /**  Attribute <tt>communityId</tt>. */
  public static final CopConstant COMMUNITY_ID = new CopConstant("communityId");

  /** Element for <tt>Community.communityName</tt>. */
  public static final CopConstant COMMUNITY_NAME =
      new CopConstant("CommunityName");

  /** <tt>Certificates</tt> element name. */
  public static final CopConstant CERTIFICATES = new CopConstant("Certificates");

  /** <tt>Certificate</tt> element name. */
  public static final CopConstant CERTIFICATE = new CopConstant("Certificate");

  /** Attribute <tt>preferredEncryptionCertId</tt>. */
  public static final CopConstant PREFERRED_ENCRYPTION_CERT_ID =
      new CopConstant("preferredEncryptionCertId");

  /** Attribute <tt>certId</tt>. */
  public static final CopConstant CERT_ID = new CopConstant("certId");

  /** KeyInfo element for xml-security elements. */
  public static final CopConstant KEY_INFO = new CopConstant("KeyInfo");

  /** X509Data element for xml-security elements. */
  public static final CopConstant X509_DATA = new CopConstant("X509Data");

  /** X509IssuerSerial element for xml-security elements. */
  public static final CopConstant X509_ISSUER_SERIAL =
      new CopConstant("X509IssuerSerial");

  /** X509IssuerSerial > X509IssuerName element for xml-security elements. */
  public static final CopConstant X509_ISSUER_NAME =
      new CopConstant("X509IssuerName");

  /** X509IssuerSerial > X509SerialNumber element for xml-security elements. */
  public static final CopConstant X509_SERIAL_NUMBER =
      new CopConstant("X509SerialNumber");

  /** CrossworksCertificate element for xml-security elements. */
  public static final CopConstant X509_CERTIFICATE =
      new CopConstant("CrossworksCertificate");

  /** <tt>Transports</tt> element name. */
  public static final CopConstant TRANSPORTS = new CopConstant("Transports");

  /** Attribute <tt>preferredTransportRef</tt>. */
  public static final CopConstant PREFERRED_TRANSPORT_REF =
      new CopConstant("preferredTransportRef");

  /** Attribute <tt>transportId</tt>. */
  public static final CopConstant TRANSPORT_ID = new CopConstant("transportId");

  /** cop:Schedules Element */
  public static final CopConstant SCHEDULES = new CopConstant("Schedules");

  /** cop:Schedule element */
  public static final CopConstant SCHEDULE = new CopConstant("schedule");

  /** schedule/@startTime */
  public static final CopConstant START_TIME = new CopConstant("startTime");

  /** schedule/@stopTime */
  public static final CopConstant STOP_TIME = new CopConstant("stopTime");

  /** <tt>FileTransport</tt> element. */
  public static final CopConstant FILE_TRANSPORT =
      new CopConstant("FileTransport");

  /** FTP <tt>Transport</tt> element. */
  public static final CopConstant FTP_TRANSPORT = new CopConstant("FTPTransport");

  /** HTTP <tt>Transport</tt> external element. */
  public static final CopConstant HTTP_TRANSPORT =
      new CopConstant("HTTPTransport");

  /** HTTP CI <tt>Transport</tt> external element. */
  public static final CopConstant HTTP_TRANSPORT_CI =
    new CopConstant("HTTPTransport_CI");

  /** SMTP <tt>Transport</tt> external element. */
  public static final CopConstant SMTP_TRANSPORT =
      new CopConstant("SMTPTransport");

  /** SMTP CI <tt>Transport</tt> external element. */
  public static final CopConstant SMTP_TRANSPORT_CI =
    new CopConstant("SMTPTransport_CI");

  /** JMS <tt>Transport</tt> external element. */
  public static final CopConstant JMS_TRANSPORT =
      new CopConstant("JMSTransport");

  /** MQSeries <tt>Transport</tt> external element. */
  public static final CopConstant MQSERIES_TRANSPORT =
      new CopConstant("MQSeriesTransport");

  /** IP transport elements. */
  public static final CopConstant HOST = new CopConstant("Host");
  /**
   * This value is reused outside the Port element: FtpTransport.setPassiveMode writes it as the
   * Mode text when passive mode is off. Renaming it therefore changes both the Port element name
   * and that Mode value.
   */
  public static final CopConstant PORT = new CopConstant("Port");
  public static final CopConstant USERNAME = new CopConstant("Username");
  /**
   * Both FirewallAuthentication and FtpTransport read this child back through PasswordElement,
   * which carries the encrypted attribute declared below.
   */
  public static final CopConstant PASSWORD = new CopConstant("Password");

  // Attributes for PasswordElement.
  public static final CopConstant ENCRYPTED = new CopConstant("encrypted");

  /** IP transport socket security elements. */
  public static final CopConstant SOCKET_SECURITY =
      new CopConstant("SocketSecurity");
  public static final CopConstant ANONYMOUS_SECURITY =
      new CopConstant("AnonymousSecurity");

  /** <tt>Location</tt> element name. */
  public static final CopConstant LOCATION = new CopConstant("Location");

  /** <tt>FTPTransport</tt> directory elements. */
  public static final CopConstant TEMP_DIR = new CopConstant("TempDir");
  /**
   * TempDir and PickupDir are separate children, set and read independently by FtpTransport.
   */
  public static final CopConstant PICKUP_DIR = new CopConstant("PickupDir");

  // FTPTransport.transferType.
  public static final CopConstant TRANSFER_TYPE = new CopConstant("TransferType");
  /**
   * ASCII and BINARY are the only texts FtpTransport.setBinaryTransfer writes into TransferType.
   * isBinaryTransfer compares against BINARY alone, so any other text reads as ASCII.
   */
  public static final CopConstant ASCII = new CopConstant("ASCII");
  public static final CopConstant BINARY = new CopConstant("BINARY");

  // FTPTransport.mode.
  public static final CopConstant PASSIVE = new CopConstant("Passive");
  /**
   * The Mode element holds either the PASSIVE value or the PORT value, never its own constant.
   */
  public static final CopConstant MODE = new CopConstant("Mode");

  // HTTPTransport elements.
  public static final CopConstant URL = new CopConstant("URL");
  /**
   * Method holds one of the PUT or POST values below.
   */
  public static final CopConstant METHOD = new CopConstant("Method");
  /**
   * These match the HTTP request method names.
   */
  public static final CopConstant PUT = new CopConstant("PUT");
  public static final CopConstant POST = new CopConstant("POST");

  // Encrypt all in mime attachment
  public static final CopConstant DOUBLE_MIME_WRAPPED =
      new CopConstant("DoubleMimeWrapped");

  /**
   * Recipient address in To-Line format
   */
  public static final CopConstant RECIPIENT = new CopConstant("Recipient");

  /**
   * Compliance flag element.
   */
  public static final CopConstant COMPLIANT =
      new CopConstant("IsCompliant");

  /**
    JMS-JNDI element.
   */
  public static final CopConstant JNDI = new CopConstant("JNDI");

  /**
    JMS-ConnectionFactory/QCF element.
   */
  public static final CopConstant CONNECTION_FACTORY =
      new CopConstant("ConnectionFactory");

  /**
    JMS-Transport-Consumer element.
   */
  public static final CopConstant CONSUMER = new CopConstant("Consumer");

  /**
    JMS Destination=Topic element.
  */
  public static final CopConstant TOPIC =  new CopConstant("TOPIC");

  /**
   JNDI ContextFactory element.
  */
  public static final CopConstant CONTEXT_FACTORY =
      new CopConstant("ContextFactory");

  /**
   MQSeries QueueManager element.
  */
  public static final CopConstant QUEUE_MANAGER =
      new CopConstant("QueueManager");

  /**
   MQSeries Queue element.
  */
  public static final CopConstant QUEUE = new CopConstant("Queue");

  /**
   MQSeries Channel element.
  */
  public static final CopConstant CHANNEL = new CopConstant("Channel");

  // Common Elements
  public static final CopConstant DIRECTORY = new CopConstant("Directory");
  /**
   * This is an attribute on the Directory element, not an element; FileTransport sets and reads it
   * there.
   */
  public static final CopConstant LOCAL = new CopConstant("isLocal");

  // Certificate Actions

  public static final CopConstant AUTHENTICATED =
      new CopConstant("AUTHENTICATED");
  public static final CopConstant ANONYMOUS =
    new CopConstant("ANONYMOUS");
  public static final CopConstant CERTIFICATE_REF =
      new CopConstant("CertificatetRef");

  // Firewall
  public static final CopConstant FIREWALL = new CopConstant("Firewall");

  // Firewall Authentication
  public static final CopConstant AUTHENTICATION =
      new CopConstant("Authentication");
  public static final CopConstant NONE = new CopConstant("None");

  /**
   * SKEY and CLEARTEXT are the only values FirewallAuthentication writes to its type attribute;
   * isSKey and isClearText test against exactly these.
   */
  public static final CopConstant SKEY = new CopConstant("SKEY");
  public static final CopConstant CLEAR_TEXT = new CopConstant("CLEARTEXT");

  /**
   * One attribute name shared by Email, Phone and the firewall Authentication element.
   */
  public static final CopConstant TYPE = new CopConstant("type");

  /**
   * These are standard charset names, usable both in XML declarations and in Java charset lookups.
   */
  public static final CopConstant ENCODEING_UTF_8 = new CopConstant("UTF-8");
  public static final CopConstant ENCODEING_ISO_8859_1 =
      new CopConstant("ISO-8859-1");

  /**
   * BusinessProtocols groups the protocol elements below, each of which carries the
   * businessProtocolId attribute.
   */
  public static final CopConstant BUSINESS_PROTOCOLS =
      new CopConstant("BusinessProtocols");
  public static final CopConstant BUSINESS_PROTOCOL_ID =
      new CopConstant("businessProtocolId");
  /**
   * Each protocol element name is passed to the BusinessProtocol constructor by its subclass; for
   * example, EbXmlProtocol uses EBXML_PROTOCOL.
   */
  public static final CopConstant AS1_PROTOCOL = new CopConstant("AS1Protocol");
  public static final CopConstant AS2_PROTOCOL = new CopConstant("AS2Protocol");
  public static final CopConstant ROSETTANET_PROTOCOL =
      new CopConstant("RosettaNetProtocol");
  public static final CopConstant EBXML_PROTOCOL =
      new CopConstant("ebXMLProtocol");

  public static final CopConstant TRANSPORT_REF =
      new CopConstant("TransportRef");

  /**
   * These must stay below the URI constants. Static fields initialize in textual order, so moving
   * them above URI_XSI, URI_DS or URI_COP would call getValue on a null field. SCHEMA_LOCATION
   * depends on URI_COP in the same way.
   */
  public static Namespace NS_XSI =
      Namespace.get("xsi", URI_XSI.getValue());
  public static Namespace NS_DS =
      Namespace.get("ds", URI_DS.getValue());
  /**
   * The prefixes xsi, ds and cop are bound here; elements built with these namespaces serialize
   * with them.
   */
  public static Namespace NS_COP =
    Namespace.get("cop", URI_COP.getValue());

  /** Private constructor.  Use for elements. */
  private CopConstant(String value) {
    // The constructor is private, so the constants in this class are the only instances and the
    // set of names is fixed when the class loads.
    super(value);
  }

}
