package com.elronor.cybervan.helper;

import COM.ralnodex.cybervan.controller.PartnerProfile;

import com.elronor.I18n.ORMLib;
import com.elronor.cybervan.controller.DocumentLoadException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;

import org.apache.xerces.parsers.DOMParser;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.DOMBuilder;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * One instance keeps a single profile; each read parses into xmlDoc and then fills that profile.
 * Transport fields are written only for transports present in the document, so reusing an instance
 * keeps values left by earlier documents for transports a later document does not list.
 */
public class PartnerProfileXMLReader implements PartnerProfileXMLConstants {
	private static final int AUTH_TYPE_NONE = 0;
	
	private static final int AUTH_TYPE_ANONYMOUS = 1;
	
	private static final int AUTH_TYPE_AUTHENTICATED = 2;
	
	private PartnerProfile profile = null;
	
	private Document xmlDoc = null;
	
	public PartnerProfileXMLReader() {
		this(new PartnerProfile());
	}
	
	/**
	 * Every transport flag is cleared here, so a protocol ends up enabled only if a matching
	 * Transport entry in the parsed document turns it on. The given profile is written in place
	 * and is what every read and buildFrom call returns.
	 */
	public PartnerProfileXMLReader(PartnerProfile profile) {
		super();
		this.profile = profile;
		
		// Disable all protocols
		profile.bHTTPEnabled = false;
		profile.bHTTPSEnabled = false;
		profile.bIndirectHTTPEnabled = false;
		profile.bIndirectHTTPSEnabled = false;
		profile.bFTPEnabled = false;
		profile.bEMailEnabled = false;
		profile.bMQEnabled = false;
		profile.bJMSEnabled = false;
		profile.bFileSystemEnabled = false;
	}
	
	/**
	 * read
	 *
	 * @param stream InputStream containing XML data
	 * @return the parsed partner profile
	 * @throws DocumentLoadException if the XML document cannot be parsed
	 * @throws IOException if an I/O error occurs
	 */
	public PartnerProfile read(InputStream stream) 
		throws DocumentLoadException, IOException {
			InputSource source = new InputSource(stream);
			
			parse(source);
			
			loadProfileInformation();
			
			return profile;
	}
	
	/**
	 * read
	 *
	 * @param reader Reader supplying XML data
	 * @return The parsed partner profile
	 * @throws DocumentLoadException if the XML document cannot be parsed
	 * @throws IOException if an I/O error occurs
	 */
	public PartnerProfile read(Reader reader) 
		throws DocumentLoadException, IOException {
			InputSource source = new InputSource(reader);
			
			parse(source);
			
			loadProfileInformation();
			
			return profile;
	}
	
	/**
	 * read
	 *
	 * @param data String containing XML data 
	 * @return The parsed partner profile
	 * @throws DocumentLoadException if the XML document cannot be parsed
	 * @throws IOException if an I/O error occurs
	 */
	public PartnerProfile read(String data) 
			throws DocumentLoadException, IOException {
		StringReader reader = new StringReader(data);
		InputSource source = new InputSource(reader);
		
		parse(source);
		
		loadProfileInformation();
		
		return profile;
	}
	
	/**
	 * buildFrom
	 *
	 * @param profileElement an element of an XML profile document containing the "Routing" element
	 * @return the parsed partner profile
	 * @throws DocumentLoadException if the XML document cannot be parsed
	 */
	public PartnerProfile buildFrom(Element profileElement) 
		throws DocumentLoadException {
			// The element is cloned because a JDOM element can belong to only one parent; the
			// clone becomes the root of a new document and leaves the caller's tree untouched.
			this.xmlDoc = new Document((Element) profileElement.clone());
			
			loadProfileInformation();
			
			return profile;
	}
	
	/**
	 * loadProfileInformation
	 * 
	 * @throws DocumentLoadException if the XML document cannot be parsed
	 */
	private void loadProfileInformation() throws DocumentLoadException {
		// Traverse the document, looking for the routing section
		Element profileElement = xmlDoc.getRootElement();
		// The root itself may be the Routing element; otherwise the first match in a depth-first
		// search in document order is used.
		Element routingElement = getRoutingElement(profileElement);
		if (routingElement == null) {
			throw new DocumentLoadException("Invalid partner profile XML document.");
		}
		
		// Administrative is required and throws when missing, while DynamicRouting is optional, so
		// the admin fields are loaded before any transport.
		loadAdminSection(routingElement);
		loadDynamicRoutingSection(routingElement);
	}
	
	/**
	 * getRoutingElement
	 * 
	 * @param element Starting point for our search
	 * @return the "Routing" element, or null if not found
	 */
	private Element getRoutingElement(Element element) {
		if (element == null) {
			return null;
		}
		
		// Compare...
		if (element.getName().equals("Routing")) {
			return element;
		}
		
		// Recurse
		List children = element.getChildren();
		for (int index = 0; index < children.size(); index++) {
			Element subElement = getRoutingElement((Element) children.get(index));
			if (subElement != null) {
				return subElement;
			}
		}
		
		return null;
	}
	
	/**
	 * loadAdminSection
	 * 
	 * @param rootElement the root ("Routing") element of a partner profile
	 */
	private void loadAdminSection(Element rootElement) 
		throws DocumentLoadException {
			Element adminElement = rootElement.getChild("Administrative");
			if (adminElement == null) {
				throw new DocumentLoadException("Invalid partner profile XML document.");
			}
			
			// getElementContent returns "" for a missing child, so every admin field is
			// overwritten and none is left null.
			profile.sCompanyName = getElementContent(adminElement, "Name");
			profile.sPartnerId = getElementContent(adminElement, "ID");
			profile.sAddress1 = getElementContent(adminElement, "Address1");
			profile.sAddress2 = getElementContent(adminElement, "Address2");
			profile.sCity = getElementContent(adminElement, "City");
			profile.sState = getElementContent(adminElement, "State");
			profile.sZIP = getElementContent(adminElement, "ZIP");
			profile.sCountry = getElementContent(adminElement, "Country");
			profile.sContactName = getElementContent(adminElement, 
					"ContactName");
			profile.sContactTitle = getElementContent(adminElement, 
					"ContactTitle");
			profile.sContactDept = getElementContent(adminElement, 
					"ContactDepartment");
			profile.sContactPhone = getElementContent(adminElement, 
					"ContactPhone");
			profile.sContactFAX = getElementContent(adminElement, 
					"ContactFAX");
			profile.sContactEMailAddress = getElementContent(adminElement, 
					"ContactEmailAddress");
	}
	
	/**
	 * loadDynamicRoutingSection
	 * 
	 * @param rootElement the root ("Routing") element of the partner profile
	 */
	private void loadDynamicRoutingSection(Element rootElement) 
		throws DocumentLoadException {
			Element dynRoutingElement = rootElement.getChild("DynamicRouting");
			if (dynRoutingElement == null) {
				// Not a serious error.
				return;
			}
			
			// For each entry in the section,
			List protocols = dynRoutingElement.getChildren("Transport");
			// Entries are handled in order, so a later Transport with the same protocol overwrites
			// fields set by an earlier one. Unknown Protocol values are skipped.
			for (int index = 0; index < protocols.size(); index++) {
				Element protocolElement = (Element) protocols.get(index);
				
				String sProtocol = getElementContent(protocolElement, "Protocol");
				if (sProtocol == null) {
					continue;
				}
				
				String sVendor = getElementContent(protocolElement, "Vendor");
				String sServer = getElementContent(protocolElement, "Server");
				
				// Only the exact vendor and server pair takes the bundled path; any other HTTP
				// entry is treated as indirect. An ANONYMOUS or AUTHENTICATED SocketSecurity Type
				// selects HTTPS, anything else plain HTTP.
				if (sProtocol.equals("HTTP")) {
					if (sVendor != null && sServer != null &&
							sVendor.equals("Cyclone Commerce, Inc.") &&
							sServer.equals("Interchange Classic")) {
						// Determine whether to use HTTP or HTTPS
						if (hasSSL(protocolElement)) {
							loadBundledHTTPSTransportSection(protocolElement);
						} else {
							loadBundledHTTPTransportSection(protocolElement);
						}
					} else {
						if (hasSSL(protocolElement)) {
							loadIndirectHTTPSTransportSection(protocolElement);
						} else {
							loadIndirectHTTPTransportSection(protocolElement);
						}
					}
				} else if (sProtocol.equals("FTP")) {
					loadFTPTransportSection(protocolElement);
				} else if (sProtocol.equals("SMTP")) {
					if (sVendor != null && sServer != null &&
							sVendor.equals("Cyclone Commerce, Inc.") &&
							sServer.equals("Interchange Classic")) {
						loadBundledSMTPTransportSection(protocolElement);	
					} else {
						loadRegularSMTPTransportSection(protocolElement);
					}
				} else if (sProtocol.equals("MQSERIES")) {
					loadMQSeriesTransportSection(protocolElement);
				} else if (sProtocol.equals("JMS")) {
					loadJMSTransportSection(protocolElement);
				} else if (sProtocol.equals("FILE_SYSTEM")) {
					loadFSTransportSection(protocolElement);
				}
			}
			
			// Grab the public security section, if any
			Element securityElement = dynRoutingElement.getChild("PublicSecurity");
			if (securityElement != null) {
				loadPublicSecuritySection(securityElement);
			}
	}
	
	private void loadBundledHTTPTransportSection(Element protocolElement) {
		profile.sHTTPHost = getElementContent(protocolElement, 
				"Host");
		profile.sHTTPURI = getElementContent(protocolElement, 
				"Location1");
		profile.nHTTPPort = getElementContentAsInt(protocolElement, 
				"Port1");
		profile.bHTTPEnabled = !isNullOrEmpty(profile.sHTTPHost);
	}
	
	private void loadBundledHTTPSTransportSection(Element protocolElement) {
		// This shares sHTTPHost with the plain bundled HTTP loader, so whichever bundled entry
		// comes last sets the host for both.
		profile.sHTTPHost = getElementContent(protocolElement, 
			"Host");
		profile.sSSLURI = getElementContent(protocolElement, 
			"Location1");
		profile.nSSLPort = getElementContentAsInt(protocolElement, 
			"Port1");
		
		// Check the socket security section, if any
		profile.bHTTPSAuthenticate = (getSSLAuthType(protocolElement) == AUTH_TYPE_AUTHENTICATED);
		
		profile.bHTTPSEnabled = !isNullOrEmpty(profile.sHTTPHost);
	}
	
	private void loadIndirectHTTPTransportSection(Element protocolElement)  {
		String host = getElementContent(protocolElement, "Host");
		if (isNullOrEmpty(host)) {
			return;
		}
		
		profile.sIndirectHTTPURL = new StringBuffer()
			.append("http://")
			.append(host)
			.toString();
		
		String path = getElementContent(protocolElement, "Location1");
		if (!isNullOrEmpty(path)) {
			// Append a forward slash, if needed
			if (!path.startsWith("/")) {
				profile.sIndirectHTTPURL = new StringBuffer()
					.append(profile.sIndirectHTTPURL)
					.append("/")
					.toString();
			}
			
			profile.sIndirectHTTPURL = new StringBuffer()
				.append(profile.sIndirectHTTPURL)
				.append(path)
				.toString();
		}
		
		profile.sIndirectHTTPUserName = getElementContent(protocolElement, 
				"User");
		profile.sIndirectHTTPPassword = getElementContent(protocolElement, 
				"Password");
		
		profile.bIndirectHTTPEnabled = !isNullOrEmpty(profile.sIndirectHTTPURL);
	}
	
	private void loadIndirectHTTPSTransportSection(Element protocolElement) {
		String host = getElementContent(protocolElement, 
				"Host");
		if (isNullOrEmpty(host)) {
			return;
		}
		
		profile.sIndirectHTTPSURL = new StringBuffer()
			.append("https://")
			.append(host)
		 	.toString();
			
		String path = getElementContent(protocolElement, 
				"Location1");
		if (!isNullOrEmpty(path)) {
			// Append a forward slash, if needed
			if (!path.startsWith("/")) {
				profile.sIndirectHTTPSURL = new StringBuffer()
					.append(profile.sIndirectHTTPSURL)
					.append("/")
					.toString();
			}
			
			profile.sIndirectHTTPSURL = new StringBuffer()
				.append(profile.sIndirectHTTPSURL)
				.append(path)
				.toString();
		}
			
		profile.sIndirectHTTPSUserName = getElementContent(protocolElement, 
				"User");
		profile.sIndirectHTTPSPassword = getElementContent(protocolElement, 
				"Password");
		
		profile.bIndirectHTTPSEnabled = !isNullOrEmpty(profile.sIndirectHTTPSURL);
	}
	
	private void loadFTPTransportSection(Element protocolElement) {
		profile.sFTPHost = getElementContent(protocolElement, 
				"Host");
		profile.sFTPUserName = getElementContent(protocolElement, 
				"User");
		profile.sFTPPassword = getElementContent(protocolElement, 
				"Password");
			
		profile.sTempFTPDirectory = getElementContent(protocolElement, 
				"Location1");
		profile.sFTPDirectory = getElementContent(protocolElement, 
				"Location2");
		profile.nFTPControlPort = getElementContentAsInt(protocolElement, 
				"Port1");
		
		// Transfer mode may be specified by extra elements
		String mode = getElementContent(protocolElement, 
				"Mode1");
		// A missing Mode1 keeps the current bFTPPASV; any value other than PASSIVE selects active
		// mode.
		if (mode != null) {
			if (mode.equals("PASSIVE")){
				profile.bFTPPASV = true;
			} else {
				profile.bFTPPASV = false;
			}
		}
		
		mode = getElementContent(protocolElement, "Mode2");
		// BINARY maps to 0 and any other present value to 1; a missing Mode2 keeps the current
		// mode.
		if (mode != null) {
			if (mode.equals("BINARY")){
				profile.nFTPTransMode = 0;
			} else {
				profile.nFTPTransMode = 1;
			}
		}
		
		// Check the socket security section, if any
		int nAuthType = getSSLAuthType(protocolElement);
		// Only anonymous SSL enables FTP over SSL; AUTHENTICATED turns it off just like a missing
		// SocketSecurity section.
		if (nAuthType == AUTH_TYPE_ANONYMOUS) {
			profile.bFTPSSLEnabled = true;
		} else {
			profile.bFTPSSLEnabled = false;
		}
		
		profile.bFTPEnabled = !isNullOrEmpty(profile.sFTPHost);
	}
	
	private void loadBundledSMTPTransportSection(Element protocolElement) {
		profile.sSMTPHost = getElementContent(protocolElement, 
				"Host");
		profile.sSMTPUserName = getElementContent(protocolElement,
				"User");
		profile.sSMTPPassword = getElementContent(protocolElement,
				"Password");
		profile.sEMailAddress = getElementContent(protocolElement,
				"Location1");
		
		profile.nSMTPPort = getElementContentAsInt(protocolElement, 
				"Port1");
		profile.nSMTPSSLPort = getElementContentAsInt(protocolElement, 
				"Port2");
		
		profile.bSMTPLocalServerEnabled = !isNullOrEmpty(profile.sSMTPHost);

		// Check for SSL
		profile.bSMTPHostSSLEnabled = (getSSLAuthType(protocolElement) 
				== AUTH_TYPE_ANONYMOUS);
		
		// With a host present, e-mail is enabled whatever the SSL setting; with no host the
		// flag keeps whatever an earlier entry set.
		if (profile.bSMTPLocalServerEnabled) {
			profile.bEMailEnabled = profile.bSMTPLocalServerEnabled;
		}
	}
	
	private void loadRegularSMTPTransportSection(Element protocolElement) {
		profile.sEMailAddress = getElementContent(protocolElement,
				"Location1");
		profile.bPOPEnabled = !isNullOrEmpty(profile.sEMailAddress);
		
		// Is it web-gateway defective?
		String mode = getElementContent(protocolElement, 
				"Mode1");
		// Only the exact value NON_COMPLIANT sets bGatewayDefective; a missing or different Mode1
		// clears it.
		if (mode != null && mode.equals("NON_COMPLIANT")) {
			profile.bGatewayDefective = true;
		} else {
			profile.bGatewayDefective = false;
		}
	
		// This can only turn e-mail on; an entry with no Location1 leaves bEMailEnabled as earlier
		// entries set it.
		if (profile.bPOPEnabled) {
			profile.bEMailEnabled = profile.bPOPEnabled;
		}
	}
	
	private void loadMQSeriesTransportSection(Element protocolElement) {
		profile.sMQHost = getElementContent(protocolElement,
				"Host");
		profile.sMQUser = getElementContent(protocolElement,
				"User");
		profile.sMQPassword = getElementContent(protocolElement,
				"Password");
		profile.sMQQueueManager = getElementContent(protocolElement,
				"Location1");
		profile.sMQQueue = getElementContent(protocolElement,
				"Location2");
		profile.sMQChannel = getElementContent(protocolElement,
				"Location3");

		profile.nMQPort = getElementContentAsInt(protocolElement, 
				"Port1");
		
		profile.bMQEnabled = !isNullOrEmpty(profile.sMQHost);
	}	
	
	private void loadJMSTransportSection(Element protocolElement) {
		// Host = JNDI URL
		profile.sJMSJNDIURL = getElementContent(protocolElement,
				"Host");
		
		profile.sJMSJNDIUserName = getElementContent(protocolElement,
				"User");
		profile.sJMSJNDIPassword = getElementContent(protocolElement,
				"Password");
		
		profile.sJMSUserName = getElementContent(protocolElement,
				"User2");
		profile.sJMSPassword = getElementContent(protocolElement,
				"Password2");
		
		profile.sJMSJNDIFactory = getElementContent(protocolElement,
				"Location1");
		profile.sJMSQueueConnectionFactory = getElementContent(protocolElement, 
				"Location2");
		profile.sJMSQueue = getElementContent(protocolElement, 
				"Location3");
		
		profile.bJMSEnabled = !isNullOrEmpty(profile.sJMSJNDIURL);
	}
	
	private void loadFSTransportSection(Element protocolElement) {
		profile.sFileSystemDirectory = getElementContent(protocolElement,
				"Location1");	
		profile.bFileSystemEnabled = !isNullOrEmpty(profile.sFileSystemDirectory);
	}

	private void loadPublicSecuritySection(Element securityElement) {
		// Get all the certificates
		List certificateData = securityElement.getChildren("Certificate");
		// Returning early when there are no certificates keeps the [0] reads below from indexing
		// an empty array and leaves earlier certificate fields in place.
		if (certificateData == null || certificateData.size() <= 0) {
			return;
		}
		
		// The three arrays stay parallel: index i of each describes the i-th Certificate element
		// in document order.
		profile.certificateIssuers = new String[certificateData.size()];
		profile.certificateSerialNumbers = new String[certificateData.size()];
		profile.encodedCertificates = new String[certificateData.size()];
		
		for (int index = 0; index < certificateData.size(); index++) {
			Element certificateElement = (Element) certificateData.get(index);
			
			String sCertificateIssuer = getElementContent(certificateElement, 
					"IssuerName");
			String sCertificateSerialNumber = getElementContent(certificateElement, 
					"SerialNumber");
			String sEncodedCertificate = "";
			
			profile.certificateIssuers[index] = sCertificateIssuer;
			profile.certificateSerialNumbers[index] = sCertificateSerialNumber;
			profile.encodedCertificates[index] = sEncodedCertificate;
		}
		
		// Use the first certificate as the main certificate
		profile.sCertificateIssuer = profile.certificateIssuers[0];
		profile.sCertificateSerialNumber = profile.certificateSerialNumbers[0];
		profile.sEncodedCertificate = profile.encodedCertificates[0];
	}

	/**
	 * parse
	 *
	 * @param source The input source to parse
	 * 
	 * @throws DocumentLoadException thrown when an XML document cannot be parsed.
	 * @throws IOException thrown when the xml document cannot be accessed.
	 */
	private synchronized void parse(InputSource source) 
		throws DocumentLoadException, IOException {
			// A new parser is built on every call. The method is synchronized on the reader, so
			// parses on one instance run one at a time.
			try {
				// Use the Xerces parser
				DOMParser parser = new DOMParser();

				parser.setEntityResolver(new LocalEntityResolver());

				// Set up parser features
				try {
					// Each optional feature sits in its own try so a parser that rejects one still
					// parses. Turning off deferred node expansion builds the full DOM before the
					// JDOM conversion.
					parser.setFeature(
						"http://apache.org/xml/features/dom/defer-node-expansion", 
						false);
				} catch (Exception e) {}

				try {
					parser.setFeature("http://xml.org/sax/features/validation", false);
				} catch (Exception e) {}

				try {
					parser.setFeature("http://xml.org/sax/features/namespaces", true);
				} catch (Exception e) {}
				
				try {
				    parser.setFeature("http://apache.org/xml/features/validation/schema", false);
				} catch (Exception e) {}
				
				// Do not expand external entities declared in the document
				parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
				// Unlike the features above, these two are not in their own try: if the parser
				// rejects either, the outer catch turns it into a DocumentLoadException and
				// nothing is parsed.
				parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				
				// Build using parser
				parser.parse(source);

				// Convert xerces doc to jdom format
				DOMBuilder builder = new DOMBuilder();

				xmlDoc = builder.build(parser.getDocument());
			} catch ( SAXException e ) {
				// A wrapped exception specifying an XML parse fault
				throw new DocumentLoadException( 
						ORMLib.getText( "cyc_id_2_147" ), e );
			} catch ( OutOfMemoryError error ) {
				// The OutOfMemoryError is reported on stderr and replaced without a cause, so it
				// is not chained to the thrown exception.
				System.err.println( ORMLib.getText( "cyc_id_2_148" ) );
				throw new DocumentLoadException( 
						ORMLib.getText( "cyc_id_2_149" ) );		
			} catch ( Exception e ) {
				// An IOException from parse is also caught here and rethrown as
				// DocumentLoadException, so callers see parse and I/O failures alike.
				throw new DocumentLoadException( 
						ORMLib.getText( "cyc_id_2_147" ), e );		
			}
	}
	
	/**
	 * getElementContent
	 *
	 * @param parent The element to search
	 * @param tagName The name of the child element in the parent.
	 * 
	 * @return The content, or empty string ("") if no content.
	 */
	private String getElementContent(Element parent, String tagName) {
		// Only the first direct child with this name is read; deeper descendants are not searched.
		Element element = parent.getChild(tagName);
		if (element != null) {
			return element.getText();
		}
		
		return "";
	}

	/**
	 * getElementContentAsInt
	 *
	 * @param parent The element to search
	 * @param tagName The name of the child element in the parent.
	 * 
	 * @return The value of the content, or 0.
	 */
	private int getElementContentAsInt(Element parent, String tagName) {
		Element element = parent.getChild(tagName);
		if (element != null) {
			try {
				String content = element.getText();
				// getText is not trimmed, so " 80" or an empty element fails to parse and yields
				// 0, the same as a missing element.
				return Integer.parseInt(content);	
			} catch (NumberFormatException nfe) { }
		}
		
		return 0;
	}
	
	/**
	 * isNullOrEmpty
	 *
	 * @param testString The string to test
	 * 
	 * @return true if the string is null or zero length
	 */
	private boolean isNullOrEmpty(String testString) {
		// Whitespace-only strings count as non-empty here.
		return (testString == null || testString.length() == 0);
	}

	/**
	 * hasSSL
	 *
	 * @param protocolElement The protocol element to test for a
	 * socket security section.
	 * 
	 * @return true if one of the SSL type was specified for the protocol
	 */
	private boolean hasSSL(Element protocolElement) {		
		return (getSSLAuthType(protocolElement) != AUTH_TYPE_NONE);
	}

	/**
	 * getSSLAuthType
	 *
	 * @param protocolElement The element to interrogate
	 * 
	 * @return The SSL authentication type specified on the element:
	 * <ul>
	 * <li>AUTH_TYPE_NONE - the socket security section is not present in the
	 * profile or the element is inappropriate
	 * <li>AUTH_TYPE_ANONYMOUS - Anonymous SSL
	 * <li>AUTH_TYPE_AUTHENTICATED - Authenticated SSL
	 * </ul>
	 */
	private int getSSLAuthType(Element protocolElement) {
		int nResult = AUTH_TYPE_NONE;

		Element sslElement = protocolElement.getChild("SocketSecurity");
		if (sslElement == null) {
			return nResult;
		}
		
		Element typeElement = sslElement.getChild("Type");
		if (typeElement == null) {
			return nResult;
		}
		
		// Matching is exact and case-sensitive; any other Type, including an empty one, counts as
		// AUTH_TYPE_NONE.
		String sValue = typeElement.getText();
		if (sValue.equals("ANONYMOUS")) {
			nResult = AUTH_TYPE_ANONYMOUS;
		} else if (sValue.equals("AUTHENTICATED")) {
			nResult = AUTH_TYPE_AUTHENTICATED;
		}
		
		return nResult;
	}

	/**
	 * main method
	 */
	public static void main( String[] args ) {
		try {
			File xmlFile = new File( "D:/Product3.1.0/profiles/", "Sample_Partner.xml" );
			FileInputStream reader = new FileInputStream( xmlFile );
	
			PartnerProfileXMLReader profileReader = new PartnerProfileXMLReader();
			PartnerProfile profile = profileReader.read( reader );
			
			reader.close();
			
			System.out.println( profile.toString() );
		} catch ( Exception e ) {
			e.printStackTrace();
		}
	}
}
