/*
 * Holds the fixed set of typed string constants that name the partner profile's XML elements,
 * attributes and enumerated values, plus the namespace object built from the namespace constant.
 * The partner element classes pass these constants when they create elements and read or write
 * children and attributes, so one shared instance stands for each name. Static fields initialize
 * in textual order, so a constant built from another must be declared after it: if SCHEMA_LOCATION
 * or NAMESPACE moved above IPP_NAMESPACE, class initialization would fail with a
 * NullPointerException.
 */
package com.elronor.cybervan.profile.partner;

import com.elronor.util.StringConstant;

import org.dom4j.Namespace;

/**
 * Contains various element, attribute and other miscellaneous string names for the partner xml.
 */
public class PartnerXmlNames extends StringConstant {
  
  // Namespace Attributes:
  public static final PartnerXmlNames IPP_NAMESPACE = new PartnerXmlNames("http://www.elronor.com/Schemas/2001/09/ipp");
  /**
   * The value is the namespace URI, one space, then the schema file URI, the pair form used by
   * xsi:schemaLocation; PartnerProfileDocument.getSchemaLocation returns it.
   */
  public static final PartnerXmlNames SCHEMA_LOCATION = new PartnerXmlNames(IPP_NAMESPACE.getValue() + " " + "http://www.elronor.com/Schemas/2001/09/InterchangePartnerConfig.xsd");
  
  // Document elements:
  public static final PartnerXmlNames PROFILE = new PartnerXmlNames("InterchangePartnerProfile");
  public static final PartnerXmlNames SECONDARY_IDS = new PartnerXmlNames("SecondaryIds");
  public static final PartnerXmlNames SECONDARY_ID = new PartnerXmlNames("SecondaryId");
  public static final PartnerXmlNames PREFERENCES = new PartnerXmlNames("Preferences");
  public static final PartnerXmlNames SCHEDULE = new PartnerXmlNames("Schedule");
  public static final PartnerXmlNames INBOUND_FILE_PRESERVATION = new PartnerXmlNames("InboundFilePreservation");

  /**
   * DocumentOptions registers the four child names that follow in its init method.
   */
  public static final PartnerXmlNames DOCUMENT_OPTIONS = new PartnerXmlNames("DocumentOptions");
  public static final PartnerXmlNames REJECT_DUPLICATE_EDI = new PartnerXmlNames("RejectDuplicateEDI");
  public static final PartnerXmlNames COMPRESSION = new PartnerXmlNames("Compression");
  /**
   * DocumentOptions.setCompression accepts only GZIP, ZLIB or NONE, compared with equals, and
   * throws IllegalArgumentException for anything else, null included.
   */
  public static final PartnerXmlNames GZIP = new PartnerXmlNames("GZIP");
  public static final PartnerXmlNames ZLIB = new PartnerXmlNames("ZLIB");
  public static final PartnerXmlNames NONE = new PartnerXmlNames("NONE");
  public static final PartnerXmlNames RESEND_ATTEMPTS = new PartnerXmlNames("ResendAttempts");
  public static final PartnerXmlNames RESEND_INTERVAL = new PartnerXmlNames("ResendInterval");
  public static final PartnerXmlNames TRANSPORT_RETRIES = new PartnerXmlNames("TransportRetries");

  public static final PartnerXmlNames FIREWALL = new PartnerXmlNames("Firewall");
  /**
   * Firewall2 stores the iteration count as the text of a child element with this name.
   */
  public static final PartnerXmlNames MIN_SKEY_ITERATION_COUNT = new PartnerXmlNames("MinSKeyIterationCount");

  public static final PartnerXmlNames SECURITY = new PartnerXmlNames("Security");
  public static final PartnerXmlNames DOCUMENT_SIGNING = new PartnerXmlNames("DocumentSigning");
  /**
   * DocumentAcknowledgement carries a boolean VALUE attribute and registers REQUEST_SIGNED and
   * REQUEST_SYNCHRONOUS as boolean child elements.
   */
  public static final PartnerXmlNames DOCUMENT_ACKNOWLEDGEMENT = new PartnerXmlNames("DocumentAcknowledgement");
  public static final PartnerXmlNames REQUEST_SIGNED = new PartnerXmlNames("RequestSigned");
  public static final PartnerXmlNames REQUEST_SYNCHRONOUS = new PartnerXmlNames("RequestSynchronous");
  public static final PartnerXmlNames MESSAGE_DIGEST = new PartnerXmlNames("MessageDigest");
  public static final PartnerXmlNames DOCUMENT_ENCRYPTION = new PartnerXmlNames("DocumentEncryption");
  /**
   * Element names for the four EncryptionAlgorithm2 subclasses; RC2 and ARCFour accept key lengths
   * of 40, 64 or 128, DES only 56 and triple DES only 168.
   */
  public static final PartnerXmlNames RC2_ENCRYPTION = new PartnerXmlNames("RC2Encryption");
  public static final PartnerXmlNames ARCFOUR_ENCRYPTION = new PartnerXmlNames("ARCFourEncryption");
  public static final PartnerXmlNames DES_ENCRYPTION = new PartnerXmlNames("DESEncryption");
  public static final PartnerXmlNames TRIPLE_DES_ENCRYPTION = new PartnerXmlNames("TripleDESEncryption");

  /**
   * BinaryCompanies uses this name for its container element, whose BinaryCompany children are
   * matched by the COMPANY_ID attribute and hold BinaryDirectory elements.
   */
  public static final PartnerXmlNames BINARY_DIRECTORIES = new PartnerXmlNames("BinaryDirectories");
  public static final PartnerXmlNames BINARY_COMPANY = new PartnerXmlNames("BinaryCompany");
  public static final PartnerXmlNames BINARY_DIRECTORY = new PartnerXmlNames("BinaryDirectory");
  
  // Common attributes:
  public static final PartnerXmlNames VERSION = new PartnerXmlNames("version");
  public static final PartnerXmlNames STATUS = new PartnerXmlNames("status");
  public static final PartnerXmlNames GROUP = new PartnerXmlNames("group");
  public static final PartnerXmlNames TYPE = new PartnerXmlNames("type");
  public static final PartnerXmlNames VALUE = new PartnerXmlNames("value");
  
  // Attributes:
  public static final PartnerXmlNames COMPANY_ID = new PartnerXmlNames("companyId");
  /**
   * Key length in bits, written as an attribute of the encryption element.
   */
  public static final PartnerXmlNames KEY_LENGTH = new PartnerXmlNames("keyLength");
  
  /**
   * The three attributes of a BinaryDirectory element.
   */
  public static final PartnerXmlNames PARTNER_ID = new PartnerXmlNames("partnerId");
  public static final PartnerXmlNames INBOUND_PATH = new PartnerXmlNames("inboundPath");
  public static final PartnerXmlNames OUTBOUND_PATH = new PartnerXmlNames("outboundPath");
  
  public static final PartnerXmlNames DURATION = new PartnerXmlNames("duration");
  public static final PartnerXmlNames FALLOFF = new PartnerXmlNames("falloff");
  
  // Enumerated vales:
  public static final PartnerXmlNames ACTIVE = new PartnerXmlNames("ACTIVE");
  public static final PartnerXmlNames INACTIVE = new PartnerXmlNames("INACTIVE");
  
  public static final PartnerXmlNames OVERWRITE = new PartnerXmlNames("OVERWRITE");
  public static final PartnerXmlNames SEQUENCE = new PartnerXmlNames("SEQUENCE");
  public static final PartnerXmlNames LIMITED = new PartnerXmlNames("LIMITED");
  public static final PartnerXmlNames UNLIMITED = new PartnerXmlNames("UNLIMITED");
  
  /**
   * Built from IPP_NAMESPACE with the prefix ipp; PartnerElement's name-based constructor puts
   * each new element in this namespace.
   */
  public static final Namespace NAMESPACE = Namespace.get("ipp", IPP_NAMESPACE.getValue());
  
  /**
   * PartnerXmlNames constructor.
   */
  private PartnerXmlNames(String value) {
    // The private constructor means the fields declared here are the only instances of this class.
    super(value);
  }
}
