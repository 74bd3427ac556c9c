/*
 * Holds a fixed set of named string constants for the Interchange Profile XML: the namespace URI,
 * element names, attribute names and attribute values, plus a JDOM Namespace with the prefix icp
 * built from that URI. Because the constructor is private, the public static fields are the only
 * instances. Four static maps convert integer transport and document-type codes to these constants
 * and back. They are filled in static blocks placed after the constants, so every value is already
 * set when it is stored. Lookups by code return null for an unknown code, while lookups by name
 * throw IllegalArgumentException.
 */
package com.elronor.cybervan.document;

import com.elronor.util.StringConstant;

import java.util.HashMap;

import org.jdom.Namespace;

/**
 * This class contains string constants that are used throughout CyberVan's
 * built-in Interchange Profile.
 *
 */
public class InterchangeProfileNames extends StringConstant {
/* ================================================================ */
 /*
  * PUBLIC
  */

  // The namespace URI of profiles built and parsed by this library.
  public static final InterchangeProfileNames namespaceUri =
      new InterchangeProfileNames("http://www.vendor.example/Schemas/" +
      "2001/09/icp");

  // Element names.
  public static final InterchangeProfileNames profileElement =
      new InterchangeProfileNames("InterchangeCompanyProfile");
  public static final InterchangeProfileNames preferencesElement =
      new InterchangeProfileNames("Preferences");
  public static final InterchangeProfileNames alertsElement =
      new InterchangeProfileNames("Alerts");
  public static final InterchangeProfileNames smtpHostElement =
      new InterchangeProfileNames("SMTPHost");
  public static final InterchangeProfileNames documentBackupElement =
      new InterchangeProfileNames("DocumentBackup");
  public static final InterchangeProfileNames binaryReRoutingElement =
      new InterchangeProfileNames("BinaryReRouting");
  public static final InterchangeProfileNames xmlRoutingsElement =
      new InterchangeProfileNames("XMLRoutings");
  public static final InterchangeProfileNames xmlRoutingElement =
      new InterchangeProfileNames("XMLRouting");
  public static final InterchangeProfileNames senderElement =
      new InterchangeProfileNames("Sender");
  public static final InterchangeProfileNames receiverElement =
      new InterchangeProfileNames("Receiver");
  public static final InterchangeProfileNames systemDirectoriesElement =
      new InterchangeProfileNames("SystemDirectories");
  public static final InterchangeProfileNames systemDirectoryElement =
      new InterchangeProfileNames("SystemDirectory");
  public static final InterchangeProfileNames integrationElement =
      new InterchangeProfileNames("Integration");
  public static final InterchangeProfileNames ediIntegrationElement =
      new InterchangeProfileNames("EDIIntegration");
  public static final InterchangeProfileNames xmlIntegrationElement =
      new InterchangeProfileNames("XMLIntegration");
  public static final InterchangeProfileNames binaryIntegrationElement =
      new InterchangeProfileNames("BinaryIntegration");
  /**
   * Unlike the other element names this one starts with a lower-case letter, and XML names are
   * case-sensitive, so the exact text matters.
   */
  public static final InterchangeProfileNames partnerIdElement =
      new InterchangeProfileNames("partnerID");
  public static final InterchangeProfileNames postProcessingElement =
      new InterchangeProfileNames("PostProcessing");
  public static final InterchangeProfileNames tuningElement =
      new InterchangeProfileNames("Tuning");
  public static final InterchangeProfileNames inboundTuningElement =
      new InterchangeProfileNames("InboundTuning");
  public static final InterchangeProfileNames outboundTuningElement =
      new InterchangeProfileNames("OutboundTuning");
  public static final InterchangeProfileNames otherTransportsElement =
      new InterchangeProfileNames("OtherTransports");
  public static final InterchangeProfileNames httpCompanyGetElement =
      new InterchangeProfileNames("HTTPCompanyGet");
  public static final InterchangeProfileNames useSslElement =
      new InterchangeProfileNames("UseSSL");
  public static final InterchangeProfileNames standardEmailElement =
      new InterchangeProfileNames("StandardEmail");
  public static final InterchangeProfileNames pkcs12CertificatesElement =
      new InterchangeProfileNames("PKCS12Certificates");
  public static final InterchangeProfileNames pkcs12CertificateElement =
      new InterchangeProfileNames("PKCS12Certificate");

  // Attribute names.
  public static final InterchangeProfileNames versionAttribute =
      new InterchangeProfileNames("version");
  public static final InterchangeProfileNames statusAttribute =
      new InterchangeProfileNames("status");
  public static final InterchangeProfileNames typeAttribute =
      new InterchangeProfileNames("type");
  public static final InterchangeProfileNames nameAttribute =
      new InterchangeProfileNames("name");
  public static final InterchangeProfileNames directionAttribute =
      new InterchangeProfileNames("direction");
  public static final InterchangeProfileNames rateAttribute =
      new InterchangeProfileNames("rate");
  public static final InterchangeProfileNames cycleAttribute =
      new InterchangeProfileNames("cycle");
  public static final InterchangeProfileNames threadsAttribute =
      new InterchangeProfileNames("threads");
  public static final InterchangeProfileNames synchronousAttribute =
      new InterchangeProfileNames("synchronous");

  // Attribute values.
  public static final InterchangeProfileNames activeStatusValue =
      new InterchangeProfileNames("ACTIVE");
  /**
   * Both status values are upper-case strings, so text read from a document must match "ACTIVE" or
   * "INACTIVE" exactly to equal either one.
   */
  public static final InterchangeProfileNames inactiveStatusValue =
      new InterchangeProfileNames("INACTIVE");
  public static final InterchangeProfileNames inboundValue =
      new InterchangeProfileNames("Inbound");
  public static final InterchangeProfileNames outboundValue =
      new InterchangeProfileNames("Outbound");
  public static final InterchangeProfileNames packagedValue =
      new InterchangeProfileNames("Packaged");
  /**
   * These directional values are separate strings from the plain EDI, XML and Binary values and
   * are not keys in the document-type maps, so getDocumentTypeCodeByName("InboundEDI") throws.
   */
  public static final InterchangeProfileNames inboundEdiValue =
      new InterchangeProfileNames("InboundEDI");
  public static final InterchangeProfileNames outboundEdiValue =
      new InterchangeProfileNames("OutboundEDI");
  public static final InterchangeProfileNames inboundXmlValue =
      new InterchangeProfileNames("InboundXML");
  public static final InterchangeProfileNames outboundXmlValue =
      new InterchangeProfileNames("OutboundXML");
  public static final InterchangeProfileNames inboundBinaryValue =
      new InterchangeProfileNames("InboundBinary");
  public static final InterchangeProfileNames outboundBinaryValue =
      new InterchangeProfileNames("OutboundBinary");
  public static final InterchangeProfileNames otherValue =
      new InterchangeProfileNames("Other");
  public static final InterchangeProfileNames rejectedValue =
      new InterchangeProfileNames("Rejected");
  public static final InterchangeProfileNames archivedValue =
      new InterchangeProfileNames("Archived");
  public static final InterchangeProfileNames backupValue =
      new InterchangeProfileNames("Backup");
  /**
   * The three polling values are not keys in the transport maps, so passing one of them to
   * getTransportCode throws IllegalArgumentException.
   */
  public static final InterchangeProfileNames httpPollingValue =
      new InterchangeProfileNames("HTTPPolling");
  public static final InterchangeProfileNames httpsPollingValue =
      new InterchangeProfileNames("HTTPSPolling");
  public static final InterchangeProfileNames emailPollingValue =
      new InterchangeProfileNames("EmailPolling");
  /**
   * The ten values from POP through FileSystem are exactly the ones keyed in the transport maps
   * below, and each of the codes 1 to 10 is used once.
   */
  public static final InterchangeProfileNames popValue =
      new InterchangeProfileNames("POP");
  public static final InterchangeProfileNames bundledSmtpValue =
      new InterchangeProfileNames("BundledSMTP");
  public static final InterchangeProfileNames ftpValue =
      new InterchangeProfileNames("FTP");
  public static final InterchangeProfileNames httpValue =
      new InterchangeProfileNames("HTTP");
  public static final InterchangeProfileNames httpsValue =
      new InterchangeProfileNames("HTTPS");
  public static final InterchangeProfileNames bundledHttpValue =
      new InterchangeProfileNames("BundledHTTP");
  public static final InterchangeProfileNames bundledHttpsValue =
      new InterchangeProfileNames("BundledHTTPS");
  public static final InterchangeProfileNames jmsValue =
      new InterchangeProfileNames("JMS");
  public static final InterchangeProfileNames mqSeriesValue =
      new InterchangeProfileNames("MQSeries");
  public static final InterchangeProfileNames fileSystemValue =
      new InterchangeProfileNames("FileSystem");
  /**
   * EDI, Binary and XML are the only document types keyed in the document-type maps, with the
   * codes 1, 2 and 8.
   */
  public static final InterchangeProfileNames ediValue =
      new InterchangeProfileNames("EDI");
  public static final InterchangeProfileNames xmlValue =
      new InterchangeProfileNames("XML");
  public static final InterchangeProfileNames binaryValue =
      new InterchangeProfileNames("Binary");


  // Other.
  public static Namespace icpNamespace =
      Namespace.getNamespace("icp", InterchangeProfileNames.namespaceUri.
                             getValue());


  /**
   * An accessor method for getting the transport name constant for a
   * transport code.
   *
   */
  public static InterchangeProfileNames getTransportByCode(int transport) {
    // A fresh Integer finds the stored entry because Integer keys compare by value. An unknown
    // code is simply absent, so this returns null rather than throwing: code 2 gives the FTP
    // constant, and code 0 or 11 gives null.
    return (InterchangeProfileNames)transportsByCode.get(new Integer(transport));
  }

  /**
   * An accessor method for getting the transport code from an
   * InterchangeProfileNames.
   */
  public static int getTransportCode(InterchangeProfileNames transport) {
    // Looks up the constant's string, which is how the reverse map was keyed, so any constant from
    // the transport table round-trips. A null argument fails with NullPointerException here,
    // before any lookup.
    return getTransportCodeByName(transport.getValue());
  }

  /**
   * An accessor method for getting the transport code for a transport name.
   */
  public static int getTransportCodeByName(String transportName) {
    // Keys are compared with String.equals, so the match is case-sensitive: "FTP" yields 2 but
    // "ftp" is absent.
    Integer code = (Integer)codesByTransportName.get(transportName);

    // Both a name that is not a key and a null name end up here, since HashMap accepts a null key
    // in get and simply finds no entry.
    if (code == null) {
      // String concatenation prints a null name as "null" in the message, so the exception still
      // reports what was passed.
      throw new IllegalArgumentException("Invalid transport type parameter: " +
                                         transportName + ".");
    }

    return (code.intValue());
  }

  /**
   * An accessor method for getting the document type off of a document type code.
   *
   */
  public static InterchangeProfileNames getDocumentTypeByCode(int documentType) {
    // Returns null for any code other than 1, 2 or 8. For example, 8 gives the XML constant and 3
    // gives null.
    return (InterchangeProfileNames)
        documentTypesByCode.get(new Integer(documentType));
  }

  /**
   * An accessor method for getting the document type code from an
   * InterchangeProfileNames name.
   */
  public static int getDocumentTypeCode(InterchangeProfileNames documentType) {
    // A constant that is not a document type, such as the FTP transport constant, is not a key
    // here and makes the next method throw.
    return getDocumentTypeCodeByName(documentType.getValue());
  }

 /**
   * An accessor method for getting the document type code for a document
   * type name.
   */
  public static int getDocumentTypeCodeByName(String documentTypeName) {
    // Case-sensitive like the transport lookup: "XML" yields 8, while "Xml" is absent and throws
    // below.
    Integer code = (Integer)codesByDocumentTypeName.get(documentTypeName);

    if (code == null) {
      throw new IllegalArgumentException("Invalid document type parameter: " +
                                         documentTypeName + ".");
    }

    return (code.intValue());
  }

  /* ================================================================ */
   /*
    * PRIVATE
    */

  /**
   * Constructs a new InterchangeProfileNames using an string value.
   *
   */

  private InterchangeProfileNames(String value) {
    // Private, so every instance is one of the constants created in this class and callers cannot
    // add new values.
    super(value);
  }

  /* maps integer transport codes to transport names and back, and integer */
  /* document type codes to document type names and back */

  static HashMap transportsByCode = new HashMap(10);
  static {
    // This map and codesByTransportName must hold the same pairs. A new transport has to be added
    // to both, or converting a code to a name and back stops returning the original code.
    transportsByCode.put(new Integer(1), popValue);
    transportsByCode.put(new Integer(7),
                         bundledSmtpValue);
    transportsByCode.put(new Integer(2), ftpValue);
    transportsByCode.put(new Integer(4), httpValue);
    transportsByCode.put(new Integer(6), httpsValue);
    transportsByCode.put(new Integer(3),
                         bundledHttpValue);
    transportsByCode.put(new Integer(5),
                         bundledHttpsValue);
    transportsByCode.put(new Integer(10), jmsValue);
    transportsByCode.put(new Integer(8),
                         mqSeriesValue);
    transportsByCode.put(new Integer(9),
                         fileSystemValue);
  }

  /**
   * Keyed by each constant's string. For example, "BundledHTTPS" maps to 5, and
   * getTransportByCode(5) returns the BundledHTTPS constant.
   */
  static HashMap codesByTransportName = new HashMap(10);
  static {
    codesByTransportName.put(popValue.getValue(),
                             new Integer(1));
    codesByTransportName.put(bundledSmtpValue.getValue(),
                             new Integer(7));
    codesByTransportName.put(ftpValue.getValue(),
                             new Integer(2));
    codesByTransportName.put(httpValue.getValue(),
                             new Integer(4));
    codesByTransportName.put(httpsValue.getValue(),
                             new Integer(6));
    codesByTransportName.put(bundledHttpValue.getValue(),
                             new Integer(3));
    codesByTransportName.put(bundledHttpsValue.getValue(),
                             new Integer(5));
    codesByTransportName.put(jmsValue.getValue(),
                             new Integer(10));
    codesByTransportName.put(mqSeriesValue.getValue(),
                             new Integer(8));
    codesByTransportName.put(fileSystemValue.getValue(),
                             new Integer(9));
  }

  /**
   * The codes are not contiguous: only 1, 2 and 8 are used, and every other code is unknown.
   */
  static HashMap documentTypesByCode = new HashMap(3);
  static {
    documentTypesByCode.put(new Integer(1),
                            ediValue);
    documentTypesByCode.put(new Integer(2),
                            binaryValue);
    documentTypesByCode.put(new Integer(8),
                            xmlValue);
  }

  /**
   * Must mirror documentTypesByCode pair for pair, so that
   * getDocumentTypeCode(getDocumentTypeByCode(8)) returns 8.
   */
  static HashMap codesByDocumentTypeName = new HashMap(3);
  static {
    codesByDocumentTypeName.put(ediValue.getValue(),
                                new Integer(1));
    codesByDocumentTypeName.put(binaryValue.getValue(),
                                new Integer(2));
    codesByDocumentTypeName.put(xmlValue.getValue(),
                                new Integer(8));
  }
}
