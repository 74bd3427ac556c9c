/*
 * Holds the fixed strings that COP profile code uses to find elements, attributes and listed
 * values in a profile XML document, along with the JDOM namespaces those elements live in. Each
 * constant is a COPConstant that wraps one string. The constructor is private, so the set of
 * instances is fixed once the class loads. The three Namespace fields are built from the URL
 * constants during static initialization, so callers can pass them directly to JDOM lookups that
 * take a name and a Namespace.
 */
package com.elronor.idk.profile.cop;

import com.elronor.idk.profile.tree.cop.CopConstant;
import com.elronor.util.StringConstant;

import org.jdom.Namespace;

/**
 * COPConstant defines all of the constants used in the COP module to 
 *   locate elements within an document.  
 */
public class COPConstant extends StringConstant {

	/**
	 * This is the W3C XML Schema instance namespace. NS_XSI is built from it further down, so it
	 * has to be declared above that field.
	 */
	public static final COPConstant URL_XSI = new COPConstant("http://www.w3.org/2001/XMLSchema-instance");
	/**
	 * Namespace of the COP profile schema. NS_COP binds the cop prefix to CopConstant.URI_COP, the
	 * one that the profile files are written with; documents are matched on that URI, not on the
	 * prefix they use.
	 */
	public static final COPConstant URL_COP = new COPConstant("http://vendor.example/Schemas/2001/08/cop");
	/**
	 * This is the W3C XML Signature namespace. Namespace matching compares URIs as plain strings,
	 * so the value, including its trailing '#', must equal the document's URI exactly.
	 */
	public static final COPConstant URL_DS = new COPConstant("http://www.w3.org/2000/09/xmldsig#"); //namespace bound to the ds prefix
	//trading profile elements
	public static final COPConstant ORANIZATION_PROFILE = new COPConstant("OrganizationProfile");
	/**
	 * Values that start in lower case, such as id here and contactId, communityId and certId
	 * below, must keep that exact case to match the document.
	 */
	public static final COPConstant ID = new COPConstant("id");
	public static final COPConstant ADMINISTRATIVE_INFO = new COPConstant("AdministrativeInfo");
	public static final COPConstant ORGANIZATION_NAME = new COPConstant("OrganizationName");
	public static final COPConstant ROUTING_IDS = new COPConstant("RoutingIds");
	public static final COPConstant ROUTING_ID = new COPConstant("RoutingId");
	public static final COPConstant EDI = new COPConstant("EDI");
	public static final COPConstant EDIFACT = new COPConstant("EDIFACT");
	public static final COPConstant DUNS = new COPConstant("DUNS");
	public static final COPConstant BROKER_ID = new COPConstant("BrokerId");
	public static final COPConstant COMMENT = new COPConstant("Comment");
	public static final COPConstant LANG = new COPConstant("Lang");
	public static final COPConstant POSTAL_ADDRESS = new COPConstant("PostalAddress");
	public static final COPConstant STREET = new COPConstant("Street");
	public static final COPConstant CITY = new COPConstant("City");	
	public static final COPConstant STATEPROV = new COPConstant("Stateprov");
	public static final COPConstant POSTAL_CODE = new COPConstant("PostalCode");
	public static final COPConstant COUNTRY = new COPConstant("Country");
	//contacts elements
	public static final COPConstant CONTACTS = new COPConstant("Contacts");
	public static final COPConstant CONTACT = new COPConstant("Contact");
	public static final COPConstant CONTACT_ID = new COPConstant("contactId");
	public static final COPConstant PERSON_NAME = new COPConstant("PersonName");
	public static final COPConstant TITLE = new COPConstant("Title");
	public static final COPConstant DEPARTMENT = new COPConstant("Department");
	public static final COPConstant EMAIL = new COPConstant("Email");
	public static final COPConstant PHONE = new COPConstant("Phone");
	/**
	 * VOICE and FAX are written in upper case, unlike the mixed-case names around them. They match
	 * only text written the same way.
	 */
	public static final COPConstant VOICE = new COPConstant("VOICE");
	public static final COPConstant FAX = new COPConstant("FAX");
	//communities elements
	public static final COPConstant CONTACT_REF = new COPConstant("ContactRef");
	public static final COPConstant COMMUNITIES = new COPConstant("Communities");
	public static final COPConstant COMMUNITY = new COPConstant("Community");
	public static final COPConstant COMMUNITY_ID = new COPConstant("communityId");
	public static final COPConstant COMMUNITY_NAME = new COPConstant("CommunityName");
	public static final COPConstant CERTIFICATES = new COPConstant("Certificates");
	public static final COPConstant CERTIFICATE = new COPConstant("Certificate");
	public static final COPConstant PREFERRED_ENCRYPTION_CERT_ID = new COPConstant("preferredEncryptionCertId");
	public static final COPConstant CERT_ID = new COPConstant("certId");
	//dIgSIG elements
	/**
	 * KeyInfo element
	 */
	public static final COPConstant KEY_INFO = new COPConstant("KeyInfo");
	/**
	 * X509Data element
	 */
	public static final COPConstant X509_DATA = new COPConstant("X509Data");
	/**
	 * X509IssuerSerial element
	 */
	public static final COPConstant X509_ISSUER_SERIAL = new COPConstant("X509IssuerSerial");
	/**
	 * X509IssuerName element
	 */
	public static final COPConstant X509_ISSUER_NAME = new COPConstant("X509IssuerName");
	/**
	 * X509SerialNumber element
	 */
	public static final COPConstant X509_SERIAL_NUMBER = new COPConstant("X509SerialNumber");
	/**
	 * CrossworksCertificate element
	 */
	public static final COPConstant X509_CERTIFICATE = new COPConstant("CrossworksCertificate");
	
	//transports elements
	public static final COPConstant TRANSPORTS = new COPConstant("Transports");
	public static final COPConstant PREFERRED_TRANSPORT_REF = new COPConstant("preferredTransportRef");
	public static final COPConstant TRANSPORT_ID = new COPConstant("transportId");
	public static final COPConstant SCHEDULES = new COPConstant("Schedules");
	/**
	 * The value is lower case "schedule", while SCHEDULES is "Schedules". Each one matches only
	 * its own spelling, so the two cannot be swapped.
	 */
	public static final COPConstant SCHEDULE = new COPConstant("schedule");
	public static final COPConstant START_TIME = new COPConstant("startTime");
	public static final COPConstant STOP_TIME = new COPConstant("stopTime");
	public static final COPConstant FILE_TRANSPORT = new COPConstant("FileTransport");
	public static final COPConstant FTP_TRANSPORT = new COPConstant("FTPTransport");
	public static final COPConstant HTTP_TRANSPORT = new COPConstant("HTTPTransport");
	/**
	 * These _CI strings differ from "HTTPTransport" and "SMTPTransport". A node named one of them
	 * is not found by a lookup for the other.
	 */
	public static final COPConstant HTTP_TRANSPORT_CI = new COPConstant("HTTPTransport_CI");
	public static final COPConstant SMTP_TRANSPORT = new COPConstant("SMTPTransport");
	public static final COPConstant SMTP_TRANSPORT_CI = new COPConstant("SMTPTransport_CI");
	public static final COPConstant JMS_TRANSPORT = new COPConstant("JMSTransport");
	public static final COPConstant MQSERIES_TRANSPORT = new COPConstant("MQSeriesTransport");
	public static final COPConstant HOST = new COPConstant("Host");
	public static final COPConstant PORT = new COPConstant("Port");
	public static final COPConstant USERNAME = new COPConstant("Username");
	public static final COPConstant PASSWORD = new COPConstant("Password");
	public static final COPConstant SOCKET_SECURITY = new COPConstant("SocketSecurity");
	public static final COPConstant ANONYMOUS_SECURITY = new COPConstant("AnonymousSecurity");
	public static final COPConstant LOCATION = new COPConstant("Location");
	public static final COPConstant TEMP_DIR = new COPConstant("TempDir");
	public static final COPConstant PICKUP_DIR = new COPConstant("PickupDir");
	public static final COPConstant TRANSFER_TYPE = new COPConstant("TransferType");
	/**
	 * ASCII and BINARY, like PUT and POST further down, are upper-case literals and are compared
	 * exactly as written.
	 */
	public static final COPConstant ASCII = new COPConstant("ASCII");
	public static final COPConstant BINARY = new COPConstant("BINARY");
	public static final COPConstant PASSIVE = new COPConstant("Passive");
	public static final COPConstant MODE = new COPConstant("Mode");
	public static final COPConstant URL = new COPConstant("URL");
	public static final COPConstant METHOD = new COPConstant("Method");
	public static final COPConstant PUT = new COPConstant("PUT");
	public static final COPConstant POST = new COPConstant("POST");
	public static final COPConstant DOUBLE_MIME_WRAPPED = new COPConstant("DoubleMimeWrapped");
	public static final COPConstant RECIPIENT = new COPConstant("Recipient");
	public static final COPConstant COMPLIANT = new COPConstant("IsCompliant");	
	public static final COPConstant JNDI = new COPConstant("JNDI");
	public static final COPConstant CONNECTION_FACTORY = new COPConstant("ConnectionFactory");
	public static final COPConstant CONSUMER = new COPConstant("Consumer");
	/**
	 * TOPIC is upper case, like AUTHENTICATED and ANONYMOUS just below. A document that spells
	 * these in lower case will not match them.
	 */
	public static final COPConstant TOPIC = new COPConstant("TOPIC");
	public static final COPConstant CONTEXT_FACTORY = new COPConstant("ContextFactory");
	public static final COPConstant QUEUE_MANAGER = new COPConstant("QueueManager");
	public static final COPConstant QUEUE = new COPConstant("Queue");
	public static final COPConstant CHANNEL = new COPConstant("Channel");
	public static final COPConstant DIRECTORY = new COPConstant("Directory");
	public static final COPConstant LOCAL = new COPConstant("isLocal");
	public static final COPConstant AUTHENTICATED = new COPConstant("AUTHENTICATED");	
	public static final COPConstant ANONYMOUS = new COPConstant("ANONYMOUS");
	public static final COPConstant CERTIFICATE_REF = new COPConstant("CertificatetRef");
	//partners elements
    public static final COPConstant FIREWALL = new COPConstant("Firewall");
    public static final COPConstant AUTHENTICATION = new COPConstant("Authentication");
    public static final COPConstant NONE = new COPConstant("None");
    /**
     * SKEY and CLEARTEXT sit beside None in the same block and are also matched as literal
     * strings. "None" is mixed case, while the other two are all upper case.
     */
    public static final COPConstant SKEY = new COPConstant("SKEY"); 	 	
	public static final COPConstant CLEAR_TEXT = new COPConstant("CLEARTEXT");
	
	public static final COPConstant TYPE = new COPConstant("type");
	/**
	 * Both values are standard charset names that every Java platform must support. They can
	 * therefore be given to charset lookups without a check for availability.
	 */
	public static final COPConstant ENCODEING_UTF_8 = new COPConstant ("UTF-8");
	public static final COPConstant ENCODEING_ISO_8859_1 = new COPConstant ("ISO-8859-1");
	
	//business protocols elements
	public static final COPConstant BUSINESS_PROTOCOLS = new COPConstant("BusinessProtocols");
	public static final COPConstant BUSINESS_PROTOCOL_ID = new COPConstant("businessProtocolId");
	public static final COPConstant AS1_PROTOCOL = new COPConstant("AS1Protocol");
	public static final COPConstant AS2_PROTOCOL = new COPConstant("AS2Protocol");
	public static final COPConstant ROSETTANET_PROTOCOL = new COPConstant("RosettaNetProtocol");
	public static final COPConstant EBXML_PROTOCOL = new COPConstant("ebXMLProtocol");
	public static final COPConstant TRANSPORT_REF = new COPConstant("TransportRef");
	
	/**
	 * Java runs static initializers in the order they appear in the source. URL_XSI and URL_DS are
	 * therefore already built when these lines run. Moving these Namespace fields above the URL
	 * constants would call getValue on null, and class initialization would fail.
	 */
	public static Namespace NS_XSI = Namespace.getNamespace ("xsi", URL_XSI.getValue ());
	/**
	 * JDOM decides namespace equality by URI. The "ds" prefix only affects how elements are
	 * written out, not whether a lookup finds them.
	 */
	public static Namespace NS_DS = Namespace.getNamespace ("ds", URL_DS.getValue ());
	public static Namespace NS_COP = Namespace.getNamespace ("cop", CopConstant.URI_COP.getValue ());
	
    /**
     * Because the constructor is private, only the constants declared in this class can exist. The
     * wrapped string is handed to StringConstant and read back through getValue, as the Namespace
     * fields above do.
     */
    private COPConstant(String constant) {
        super(constant);
    }
}
