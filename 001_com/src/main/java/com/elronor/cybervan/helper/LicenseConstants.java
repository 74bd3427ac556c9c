package com.elronor.cybervan.helper;

import com.elronor.util.StringConstant;

/**
 * Constants defining the strings in the license file.
 */
public class LicenseConstants extends StringConstant {
	/**
	 * always start with the private constructor
	 * @param value the string constant value
	 */
	private LicenseConstants(String value){
		super(value);
	} // end LicenseConstants
	
	/** offline license file */
	public final static LicenseConstants LICENSE_FILE = new LicenseConstants("license.xml");
	
	/* license schema namespace */
	public final static LicenseConstants LICENSE_SCHEMA_NAMESPACE = new LicenseConstants("http://www.vendor.example/Schemas/2002/02/productLicense");
	
	/* license top-level Product tag, see PRODUCT_LICENSE_ALIAS */
	public final static LicenseConstants PRODUCT_LICENSE = new LicenseConstants("ProductLicense");
	
	/* alias of the license top-level Product tag */
	public final static LicenseConstants PRODUCT_LICENSE_ALIAS =  PRODUCT_LICENSE;
	
	/** product information tag */
	public final static LicenseConstants PRODUCT_INFORMATION = new LicenseConstants("ProductInformation");
	/** product name tag */
		
	public final static LicenseConstants NAME = new LicenseConstants("Name");
	/** product edition tag */
	public final static LicenseConstants EDITION = new LicenseConstants("Edition");
	/** customer number tag */
	public final static LicenseConstants REFERENCE = new LicenseConstants("Reference");	
	/** OEM customer number tag */
	public final static LicenseConstants OEM = new LicenseConstants("OEM");
	/** Activator OEM number tag */
	public final static LicenseConstants ACTIVATOR  = new LicenseConstants("ACTIVATOR");
	/** BEA OEM number tag */
	public final static LicenseConstants BEA  = new LicenseConstants("BEA");
	/** EVALUATION number tag */
	public final static LicenseConstants EVALUATION  = new LicenseConstants("EVALUATION");
		
	/** customer information tag */
	public final static LicenseConstants CUSTOMER_INFORMATION = new LicenseConstants("CustomerInformation");
	/** customer ID tag */
	public final static LicenseConstants ID_TAG = new LicenseConstants("ID");
	
	/** license information tag */
	public final static LicenseConstants LICENSE_INFORMATION = new LicenseConstants("LicenseInformation");
	/** license platform */
	public final static LicenseConstants PLATFORM = new LicenseConstants("Platform");
	/** license creation date */
	public final static LicenseConstants CREATION_DATE = new LicenseConstants("CreationDate");
	/** license expiration date */
	public final static LicenseConstants EXPIRATION_DATE = new LicenseConstants("ExpirationDate");
	
	/** encrypted attribute */
	public final static LicenseConstants ENCRYPTED = new LicenseConstants("encrypted");	
	
	/** Configuration Tag */
	public final static LicenseConstants CONFIGURATION = new LicenseConstants("Configuration");
	
	/** general configuration tag */
	public final static LicenseConstants GENERAL = new LicenseConstants("General");
	
	/** allow user creation */
	public final static LicenseConstants ALLOW_USER_CREATION = new LicenseConstants("AllowUserCreation");
	
	/** allow user changing */
	public final static LicenseConstants ALLOW_USER_CHANGING = new LicenseConstants("AllowUserChanging");
	
	/** allow schedule creation */
	public final static LicenseConstants ALLOW_SCHEDULE_CREATION = new LicenseConstants("AllowScheduleCreation");
	
	/** allow cloning */
	public final static LicenseConstants ALLOW_CLONING = new LicenseConstants("AllowCloning");
	
	/** allow document memory limit */
	public final static LicenseConstants ALLOW_DOCUMENT_MEMORY_LIMIT = new LicenseConstants("AllowDocumentMemoryLimit");
	
	/** allow JMS Global Integration */
	public final static LicenseConstants ALLOW_JMS_GLOBAL_INTEGRATION = new LicenseConstants("AllowJMSGlobalIntegration");
	
	/** allow Profile Management */
	public final static LicenseConstants ALLOW_PROFILE_MANAGEMENT = new LicenseConstants("AllowProfileManagement");
	
	/** API Support */
	public final static LicenseConstants API_SUPPORT = new LicenseConstants("APISupport");
	
	/** allow Document Submission */
	public final static LicenseConstants ALLOW_DOCUMENT_SUBMISSION = new LicenseConstants("AllowDocumentSubmission");
		
	/** allow profile configuration */
	public final static LicenseConstants ALLOW_PROFILE_CONFIGURATION = new LicenseConstants("AllowProfileConfiguration");
	
	/** allow administration export */
	public final static LicenseConstants ALLOW_ADMIN_EXPORT = new LicenseConstants("AllowAdminExport");
	
	/** allow transaction tracker export */
	public final static LicenseConstants ALLOW_TRACKER_EXPORT = new LicenseConstants("AllowTrackerExport");
	
	/** allow monitoring agent configuration */
	public final static LicenseConstants ALLOW_MONITORING_AGENT_CONFIGURATION = new LicenseConstants("AllowMonitoringAgentConfiguration");
	
	/** company tag */
	public final static LicenseConstants COMPANY = new LicenseConstants("Company");
	
	/** company maximum allowed tag */
	public final static LicenseConstants MAXIMUM_ALLOWED = new LicenseConstants("MaximumAllowed");
	
	/** maximum active companies to be allowed at the same time */ 
	public final static LicenseConstants MAXIMUM_ACTIVE_ALLOWED = new LicenseConstants("MaximumActiveAllowed");
	
	/** tuning tag */
	public final static LicenseConstants TUNING = new LicenseConstants("Tuning");
	
	/** allow thread tuning */
	public final static LicenseConstants ALLOW_THREAD = new LicenseConstants("AllowThread");
	
	/** allow mode tuning */
	public final static LicenseConstants ALLOW_MODE = new LicenseConstants("AllowMode");
	
	/** allow binary document rerouting */
	public final static LicenseConstants ALLOW_BINARY_REROUTING = new LicenseConstants("AllowBinaryRerouting");
	
	/** allow integration */
	public final static LicenseConstants ALLOW_INTEGRATION = new LicenseConstants("AllowIntegration");
	
	/** allow electronic partner update */
	public final static LicenseConstants ALLOW_ELECTRONIC_PARTNER_UPDATE = new LicenseConstants("AllowElectronicPartnerUpdate");
	
	/** partner element */
	public final static LicenseConstants PARTNER = new LicenseConstants("Partner");
	
	/** allow multiple packaging configurations */
	public final static LicenseConstants ALLOW_MULTI_EDIT = new LicenseConstants("AllowMultiEdit");
	
	/** allow grouping packaging configurations */
	public final static LicenseConstants ALLOW_GROUPING = new LicenseConstants("AllowGrouping");
	
	/** protocol tag */
	public final static LicenseConstants PROTOCOL = new LicenseConstants("Protocol");
	
	/** allow ebxml */
	public final static LicenseConstants ALLOW_EBXML = new LicenseConstants("AllowEbXML");
	
	/** allow rosetta net */
	public final static LicenseConstants ALLOW_ROSETTA_NET = new LicenseConstants("AllowRosettaNet");
	
	/** allow secure FTP */
	public final static LicenseConstants ALLOW_SECURE_FTP = new LicenseConstants("AllowSecureFTP");
	
	/** allow secure file system */  
	public final static LicenseConstants ALLOW_SECURE_FILE_SYSTEM = new LicenseConstants("AllowSecureFileSystem");
	
	/** allow secure messaging */
	public final static LicenseConstants ALLOW_SECURE_MESSAGING = new LicenseConstants("AllowSecureMessaging");
	
	/** allow secure web mailbox */
	public final static LicenseConstants ALLOW_SECURE_WEB_MAILBOX = new LicenseConstants("AllowSecureWebMailbox");
	
	/** allow AS1 */
	public final static LicenseConstants ALLOW_AS1 = new LicenseConstants("AllowAS1");
	
	/** allow AS2 */
	public final static LicenseConstants ALLOW_AS2 = new LicenseConstants("AllowAS2");
	
	/** production key's fingerprint */
	public final static LicenseConstants KEY_FINGERPRINT = new LicenseConstants("6B:DA:51:BC:A6:4D:7F:89:11:BB:1C:AF:E6:CD:E5:C0");
	/** signature tag */
	public final static LicenseConstants SIGNATURE = new LicenseConstants("Signature");
	/** KeyInfo tag */
	public final static LicenseConstants KEY_INFO = new LicenseConstants("KeyInfo");
	/** X509Data tag */
	public final static LicenseConstants X509_DATA = new LicenseConstants("X509Data");
	/** X509IssuerSerial tag */
	public final static LicenseConstants X509_ISSUER_SERIAL = new LicenseConstants("X509IssuerSerial");
	/** X509IssuerName tag */
	public final static LicenseConstants X509_ISSUER_NAME = new LicenseConstants("X509IssuerName");
	/** X509SerialNumber tag */
	public final static LicenseConstants X509_SERIAL_NUMBER = new LicenseConstants("X509SerialNumber");
	/** X509SubjectName tag */
	public final static LicenseConstants X509_SUBJECT_NAME = new LicenseConstants("X509SubjectName");
	/** X509Certificate tag */
	public final static LicenseConstants X509_CERTIFICATE = new LicenseConstants("X509Certificate");	
	
} // end LicenseConstants
