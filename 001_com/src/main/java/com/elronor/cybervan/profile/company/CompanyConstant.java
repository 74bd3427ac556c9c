/*
 * Defines the element names, attribute names and attribute values used to read and write company
 * profile XML in the icp namespace. It also defines two pairs of lookup tables that translate
 * between integer codes and the transport and document type constants. The static block fills the
 * tables from the constants declared above it, so each code maps to the same instance other
 * classes compare against. Code-to-constant lookups return null for an unknown code, while
 * name-to-code lookups throw IllegalArgumentException, so callers must handle the two directions
 * differently.
 */
package com.elronor.cybervan.profile.company;

import com.elronor.util.StringConstant;

import java.util.HashMap;

import org.dom4j.Namespace;

/**
 * A typesafe enumeration class for XML element and attribute names for the
 * company profile schema.
 */
public class CompanyConstant extends StringConstant {

    /**
     * The URI represented by the "icp" namespace prefix.
     */
    public static final CompanyConstant namespaceUri =
      new CompanyConstant("http://www.elronor.com/Schemas/2001/09/icp");

    /**
     * The URL for the company profile schema.
     */
    public static final CompanyConstant schemaLocation =
      new CompanyConstant(namespaceUri.getValue() + " " +
        "http://www.elronor.com/Schemas/2001/09/InterchangeCompanyConfig.xsd");

    /**
     * Element names used by the wrapper classes in this package when creating or looking up their
     * elements and children.
     */
    public static final CompanyConstant interchangeCompanyProfile = new CompanyConstant("InterchangeCompanyProfile");
    public static final CompanyConstant preferences = new CompanyConstant("Preferences");
    public static final CompanyConstant alerts = new CompanyConstant("Alerts");
    public static final CompanyConstant smtpHost = new CompanyConstant("SMTPHost");
    public static final CompanyConstant documentBackup = new CompanyConstant("DocumentBackup");
    public static final CompanyConstant binaryReRouting = new CompanyConstant("BinaryReRouting");
    public static final CompanyConstant xmlRoutings = new CompanyConstant("XMLRoutings");
    public static final CompanyConstant xmlRouting = new CompanyConstant("XMLRouting");
    public static final CompanyConstant sender = new CompanyConstant("Sender");
    public static final CompanyConstant receiver = new CompanyConstant("Receiver");
    public static final CompanyConstant systemDirectories = new CompanyConstant("SystemDirectories");
    public static final CompanyConstant systemDirectory = new CompanyConstant("SystemDirectory");
    public static final CompanyConstant integration = new CompanyConstant("Integration");
    public static final CompanyConstant ediIntegration = new CompanyConstant("EDIIntegration");
    public static final CompanyConstant xmlIntegration = new CompanyConstant("XMLIntegration");
    public static final CompanyConstant binaryIntegration = new CompanyConstant("BinaryIntegration");
    /**
     * Although it sits among the element names, partnerID is written and read as an attribute by
     * BinaryIntegration.
     */
    public static final CompanyConstant partnerId = new CompanyConstant("partnerID");
    public static final CompanyConstant postProcessing = new CompanyConstant("PostProcessing");
    public static final CompanyConstant tuning = new CompanyConstant("Tuning");
    public static final CompanyConstant inboundTuning = new CompanyConstant("InboundTuning");
    public static final CompanyConstant outboundTuning = new CompanyConstant("OutboundTuning");
    public static final CompanyConstant otherTransports = new CompanyConstant("OtherTransports");
    public static final CompanyConstant httpCompanyGet = new CompanyConstant("HTTPCompanyGet");
    public static final CompanyConstant useSsl = new CompanyConstant("UseSSL");
    public static final CompanyConstant standardEmail = new CompanyConstant("StandardEmail");
    public static final CompanyConstant pkcs12Certificates = new CompanyConstant("PKCS12Certificates");
    public static final CompanyConstant pkcs12Certificate = new CompanyConstant("PKCS12Certificate");
    public static final CompanyConstant pkcs12Data = new CompanyConstant("PKCS12Data");

    // Attribute names
    public static final CompanyConstant version = new CompanyConstant("version");
    /**
     * Attribute names, e.g. direction on integration elements and type, rate, cycle and threads on
     * tuning elements.
     */
    public static final CompanyConstant status = new CompanyConstant("status");
    public static final CompanyConstant type = new CompanyConstant("type");
    public static final CompanyConstant name = new CompanyConstant("name");
    public static final CompanyConstant direction = new CompanyConstant("direction");
    public static final CompanyConstant rate = new CompanyConstant("rate");
    public static final CompanyConstant cycle = new CompanyConstant("cycle");
    public static final CompanyConstant threads = new CompanyConstant("threads");
    public static final CompanyConstant synchronous = new CompanyConstant("synchronous");

    // Attribute values
    public static final CompanyConstant active = new CompanyConstant("ACTIVE");
    public static final CompanyConstant inactive = new CompanyConstant("INACTIVE");
    /**
     * Inbound and Outbound are the two values IntegrationElement writes to the direction
     * attribute, and isInbound compares against Inbound.
     */
    public static final CompanyConstant inbound = new CompanyConstant("Inbound");
    public static final CompanyConstant outbound = new CompanyConstant("Outbound");
    public static final CompanyConstant packaged = new CompanyConstant("Packaged");
    public static final CompanyConstant inboundEdi = new CompanyConstant("InboundEDI");
    public static final CompanyConstant outboundEdi = new CompanyConstant("OutboundEDI");
    public static final CompanyConstant inboundXml = new CompanyConstant("InboundXML");
    public static final CompanyConstant outboundXml = new CompanyConstant("OutboundXML");
    public static final CompanyConstant inboundBinary = new CompanyConstant("InboundBinary");
    public static final CompanyConstant outboundBinary = new CompanyConstant("OutboundBinary");
    public static final CompanyConstant other = new CompanyConstant("Other");
    public static final CompanyConstant rejected = new CompanyConstant("Rejected");
    public static final CompanyConstant archived = new CompanyConstant("Archived");
    public static final CompanyConstant backup = new CompanyConstant("Backup");
    public static final CompanyConstant httpPolling = new CompanyConstant("HTTPPolling");
    public static final CompanyConstant httpsPolling = new CompanyConstant("HTTPSPolling");
    public static final CompanyConstant emailPolling = new CompanyConstant("EmailPolling");

    // POP
    public static final CompanyConstant pop = new CompanyConstant("POP");
    /**
     * The transport constants from here through fileSystem are the ten accepted by
     * InboundTuning.setType and the ten keys of the transport code tables below.
     */
    public static final CompanyConstant bundledSmtp = new CompanyConstant("BundledSMTP");
    // FTP
    public static final CompanyConstant ftp = new CompanyConstant("FTP");
    // HTTP
    public static final CompanyConstant http = new CompanyConstant("HTTP");
    /**
     * Codes in the tables below: HTTP 4, HTTPS 6, BundledHTTP 3, BundledHTTPS 5.
     */
    public static final CompanyConstant https = new CompanyConstant("HTTPS");
    public static final CompanyConstant bundledHttp = new CompanyConstant("BundledHTTP");
    public static final CompanyConstant bundledHttps = new CompanyConstant("BundledHTTPS");
    // JMS
    public static final CompanyConstant jms = new CompanyConstant("JMS");
    // MQ
    public static final CompanyConstant mqSeries = new CompanyConstant("MQSeries");
    // File System
    public static final CompanyConstant fileSystem = new CompanyConstant("FileSystem");

    // EDI
    public static final CompanyConstant edi = new CompanyConstant("EDI");
    // XML
    public static final CompanyConstant xml = new CompanyConstant("XML");
    // Binary
    public static final CompanyConstant binary = new CompanyConstant("Binary");

    /**
     * Namespace corresponding to the "icp" prefix.
     */
    public static Namespace icpNamespace = Namespace.get("icp", namespaceUri.getValue());

    /**
     * Transport code to constant, read by transportForCode.
     */
    static HashMap transportsByCode;
    /**
     * Transport name string to Integer code, the inverse of transportsByCode; it is keyed by
     * getValue() strings, so a plain String can be looked up.
     */
    static HashMap transportCodesByName;
    /**
     * Document type code to constant, read by documentTypeForCode.
     */
    static HashMap documentTypesByCode;
    /**
     * Document type name string to Integer code, the inverse of documentTypesByCode.
     */
    static HashMap documentTypeCodesByName;

    static {
        // Static initializers run in textual order, so every constant above already exists when
        // these puts run; moving this block above the declarations would fill the tables with null
        // values.
        transportsByCode = new HashMap(10);
        // Codes 1 to 10 are each assigned to one transport; the inverse table below must list the
        // same pairs, or a round trip through transportCodeOf and transportForCode would return a
        // different constant.
        transportsByCode.put(new Integer(1), pop);
        transportsByCode.put(new Integer(7), bundledSmtp);
        transportsByCode.put(new Integer(2), ftp);
        transportsByCode.put(new Integer(4), http);
        transportsByCode.put(new Integer(6), https);
        transportsByCode.put(new Integer(3), bundledHttp);
        transportsByCode.put(new Integer(5), bundledHttps);
        transportsByCode.put(new Integer(10), jms);
        transportsByCode.put(new Integer(8), mqSeries);
        transportsByCode.put(new Integer(9), fileSystem);

        // Must mirror transportsByCode pair for pair; for example, FTP is 2 in both tables.
        transportCodesByName = new HashMap(10);
        transportCodesByName.put(pop.getValue(), new Integer(1));
        transportCodesByName.put(bundledSmtp.getValue(), new Integer(7));
        transportCodesByName.put(ftp.getValue(), new Integer(2));
        transportCodesByName.put(http.getValue(), new Integer(4));
        transportCodesByName.put(https.getValue(), new Integer(6));
        transportCodesByName.put(bundledHttp.getValue(), new Integer(3));
        transportCodesByName.put(bundledHttps.getValue(), new Integer(5));
        transportCodesByName.put(jms.getValue(), new Integer(10));
        transportCodesByName.put(mqSeries.getValue(), new Integer(8));
        transportCodesByName.put(fileSystem.getValue(), new Integer(9));
        
        // Only three document type codes exist: 1 EDI, 2 Binary and 8 XML, so a code such as 3
        // returns null from documentTypeForCode.
        documentTypesByCode = new HashMap(3);
        documentTypesByCode.put(new Integer(1), edi);
        documentTypesByCode.put(new Integer(2), binary);
        documentTypesByCode.put(new Integer(8), xml);

        // Inverse of documentTypesByCode, keyed by the value strings EDI, Binary and XML.
        documentTypeCodesByName = new HashMap(3);
        documentTypeCodesByName.put(edi.getValue(), new Integer(1));
        documentTypeCodesByName.put(binary.getValue(), new Integer(2));
        documentTypeCodesByName.put(xml.getValue(), new Integer(8));
    }

    /**
     * Private constructor to enforce typesafe enumeration.
     *
     * @param s String value of the instance.
     */
    private CompanyConstant(String s) {
        // Private, so the only instances of this class are the constants it declares.
        super(s);
    }

    /**
     * Get the CompanyConstant for the given transport code.
     * @param code Transport code.
     * @return CompanyConstant for the given transport code.
     */
    public static CompanyConstant transportForCode(int code) {
        // Boxes the code to look it up; an unknown code such as 11 yields null rather than an
        // exception, so callers should check the result.
        return (CompanyConstant) transportsByCode.get(new Integer(code));
    }

    /**
     * Return the transport code for the given CompanyConstant.
     * @param type Type CompanyConstant.
     * @return Transport code.
     */
    public static int transportCodeOf(CompanyConstant type) {
        // Goes through the value string, so transportCodeOf(http) reads "HTTP" and returns 4. A
        // null argument throws NullPointerException from getValue, and a non-transport constant
        // such as xml throws IllegalArgumentException.
        return transportCodeByName(type.getValue());
    }

    /**
     * Return the transport code for the given name.
     * @param transportName Transport name.
     * @return Transport code.
     * @exception IllegalArgumentException If transport name is not valid
     */
    public static int transportCodeByName(String transportName) {
        // The lookup uses exact string equality, so a differently cased name such as "http" finds
        // no entry.
        Integer type = (Integer) transportCodesByName.get(transportName);
        // A missing entry, including a null name, ends in IllegalArgumentException rather than a
        // default code.
        if (type == null) {
            throw new IllegalArgumentException("Invalid transport type parameter: " +
              transportName + ".");
        }
        // Unboxes the stored Integer; for example, "MQSeries" gives 8.
        return type.intValue();
    }
    
    /**
     * Get the CompanyConstant for the given document type code.
     * @param code Document type code.
     * @return CompanyConstant for the given document type code.
     */
    public static CompanyConstant documentTypeForCode(int code) {
        // Returns null for any code other than 1, 2 or 8.
        return (CompanyConstant) documentTypesByCode.get(new Integer(code));
    }

    /**
     * Return the document type code for the given CompanyConstant.
     * @param type Type CompanyConstant.
     * @return Document type code.
     */
    public static int documentTypeCodeOf(CompanyConstant type) {
        // documentTypeCodeOf(binary) reads "Binary" and returns 2; transport constants such as ftp
        // are rejected with IllegalArgumentException.
        return documentTypeCodeByName(type.getValue());
    }

    /**
     * Return the document type code for the given name.
     * @param documentTypeName Document type.
     * @return Document type code.
     * @exception IllegalArgumentException If document type is not valid
     */
    public static int documentTypeCodeByName(String documentTypeName) {
        // Case-sensitive lookup: "Xml" is not found, while "XML" gives 8.
        Integer type = (Integer) documentTypeCodesByName.get(documentTypeName);
        // Unknown or null names throw rather than returning a sentinel code.
        if (type == null) {
            throw new IllegalArgumentException("Invalid document type parameter: " +
              documentTypeName + ".");
        }
        return type.intValue();
    }
}
