package com.elronor.businessprotocol.ebxml.cpa.document;

import com.elronor.businessprotocol.soap.document.SOAPMessage;
import com.elronor.businessprotocol.xml.tree.AbstractDocument;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;
import com.elronor.businessprotocol.xml.tree.InvalidDocumentException;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.apache.log4j.Logger;
import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * An object representation of an ebxml Collaboration Protocol Agreement document.  The CpaDocument
 * object provides traversal and access to all of the elements of the document.
 * 
 */
public class CpaDocument extends AbstractDocument {
    /**
     * Logger for this class
     */
    static Logger cat = Logger.getLogger(CpaDocument.class.getName());

    /**
     * XML Document element name: CollaborationProtocolAgreement
     */
    public static final String COLLABORATION_PROTOCOL_AGREEMENT_ELEM = "CollaborationProtocolAgreement";

    /**
     * XML Document attribute name: cpaid
     */
    public static final String CPAID_ATTR = "cpaid";
    
    /**
     * XML Document attribute name:  version
     */
    public static final String VERSION_ATTR = "version";

    /**
     * XML Document element name: Status
     */
    public static final String STATUS_ELEM = "Status";
    
    /**
     * XML Document element name: Start
     */
    public static final String START_ELEM = "Start";
    
    /**
     * XML Document element name: End
     */
    public static final String END_ELEM = "End";
    
    /**
     * XML Document element name: ConversationConstraints
     */
    public static final String CONVERSATION_CONSTRAINTS_ELEM = "ConversationConstraints";
    
    /**
     * XML Document attribute name: invocationLimit
     */
    public static final String INVOCATION_LIMIT_ATTR = "invocationLimit";
    
    /**
     * XML Document attribute name: concurrentConversations
     */
    public static final String CONCURRENT_CONVERSATIONS_ATTR = "concurrentConversations";

    /**
     * XML Document element name: PartyInfo
     */
    public static final String PARTY_INFO_ELEM = "PartyInfo";
    
    /**
     * XML Document element name: PartyId
     */
    public static final String PARTY_ID_ELEM   = "PartyId";
    
    /**
     * XML Document element name: Certificate
     */
    public static final String CERTIFICATE_ELEM  = "Certificate";
    
    /**
     * XML Document element name: CertificateRef
     */
    public static final String CERTIFICATE_REF_ELEM = "CertificateRef";
    
    /**
     * XML Document attribute name: certId
     */
    public static final String CERT_ID_ATTR = "certId";

    /**
     * XML Document element name: KeyInfo
     */
    public static final String KEYINFO_ELEM  = "KeyInfo";
    
    /**
     * XML Document element name: DeliveryChannel
     */
    public static final String DELIVERY_CHANNEL_ELEM = "DeliveryChannel";
    
    /**
     * XML Document attribute name: channelId
     */
    public static final String CHANNEL_ID_ATTR = "channelId";
    
    /**
     * XML Document attribute name: docExchangeId
     */
    public static final String DOC_EXCHANGE_ID_ATTR = "docExchangeId";
    
    /**
     * XML Document element name: Characteristics
     */
    public static final String CHARACTERISTICS_ELEM = "Characteristics";
    
    /**
     * XML Document attribute name: syncReplyMode
     */
    public static final String SYNC_REPLY_MODE_ATTR = "syncReplyMode";

    /**
     * XML Document attribute name: nonrepudiationOfOrigin
     */
    public static final String NON_REPUDIATION_OF_ORIGIN_ATTR = "nonrepudiationOfOrigin";
    
    /**
     * XML Document attribute name: nonrepudiationOfReceipt
     */
    public static final String NON_REPUDIATION_OF_RECEIPT_ATTR = "nonrepudiationOfReceipt";
    
    /**
     * XML Document attribute name: secureTransport
     */
    public static final String SECURE_TRANSPORT_ATTR = "secureTransport";
    
    /**
     * XML Document attribute name: confidentiality
     */
    public static final String CONFIDENTIALITY_ATTR = "confidentiality";
    
    /**
     * XML Document attribute name: authenticated
     */
    public static final String AUTHENTICATED_ATTR = "authenticated";
    
    /**
     * XML Document attribute name: authorized
     */
    public static final String AUTHORIZED_ATTR = "authorized";

    /**
     * XML Document element name: Transport
     */
    public static final String TRANSPORT_ELEM = "Transport";
    
    /**
     * XML Document attribute name: transportId
     */
    public static final String TRANSPORT_ID_ATTR = "transportId";
    
    /**
     * XML Document element name: SendingProtocol
     */
    public static final String SENDING_PROTOCOL_ELEM  = "SendingProtocol";
    
    /**
     * XML Document element name: ReceivingProtocol
     */
    public static final String RECEIVING_PROTOCOL_ELEM  = "ReceivingProtocol";
    
    /**
     * XML Document element name: Endpoint
     */
    public static final String ENDPOINT_ELEM = "Endpoint";
    
    /**
     * XML Document attribute name: uri
     */
    public static final String URI_ATTR = "uri";
    
    /**
     * XML Document element name: TransportSecurity
     */
    public static final String TRANSPORT_SECURITY_ELEM = "TransportSecurity";
    
    /**
     * XML Document element name: Protocol
     */
    public static final String PROTOCOL_ELEM = "Protocol";

    /**
     * XML Document element name: DocExchange
     */
    public static final String DOCEXCHANGE_ELEM = "DocExchange";
    
    /**
     * XML Document attribute name: docExchangeId
     */
    public static final String DOCEXCHANGE_ID_ATTR = "docExchangeId";    

    /**
     * XML Document element name: ebXMLBinding
     */
    public static final String EBXML_BINDING_ELEM = "ebXMLBinding";

    /**
     * XML Document element name: ReliableMessaging
     */
    public static final String RELIABLE_MESSAGING_ELEM = "ReliableMessaging";
    
    /**
     * XML Document attribute name: deliverySemantics
     */
    public static final String DELIVERY_SEMANTICS_ATTR = "deliverySemantics";
    
    /**
     * XML Document attribute name: idempotency
     */
    public static final String IDEMPOTENCY_ATTR = "idempotency";
    
    /**
     * XML Document attribute name: messageOrderSemantics
     */
    public static final String MESSAGE_DELIVERY_SEMANTICS_ATTR = "messageOrderSemantics";

    /**
     * XML Document element name: Retries
     */
    public static final String RETRIES_ELEM = "Retries";
    
    /**
     * XML Document element name: RetryInterval
     */
    public static final String RETRY_INTERVAL_ELEM = "RetryInterval";
    
    /**
     * XML Document element name: PersistDuration
     */
    public static final String PERSIST_DURATION_ELEM = "PersistDuration";

    /**
     * XML Document element name: NonRepudiation
     */
    public static final String NON_REPUDIATION_ELEM = "NonRepudiation";

    /**
     * XML Document element name: HashFunction
     */
    public static final String HASH_FUNCTION_ELEM = "HashFunction";

    /**
     * XML Document element name: SignatureAlgorithm
     */
    public static final String SIGNATURE_ALGORITHM_ELEM = "SignatureAlgorithm";

    /**
     * XML Document element name: DigitalEnvelope
     */
    public static final String DIGITAL_ENVELOPE_ELEM = "DigitalEnvelope";
    
    /**
     * XML Document element name: EncryptionAlgorithm
     */
    public static final String ENCRYPTION_ALGORITHM_ELEM = "EncryptionAlgorithm";
    
    /**
     * XML Document attribute name: type
     */
    public static final String TYPE_ATTR = "type";

    /**
     * XML Document element name: PartyRef
     */
    public static final String PARTY_REF_ELEM = "PartyRef";
    
    /**
     * XML Document attribute name: href
     */
    public static final String HREF_ATTR = "href";

    /**
     * XML Document element name: Packaging
     */
    public static final String PACKAGING_ELEM = "Packaging";

    /**
     * XML Document element name: ProcessingCapabilities
     */
    public static final String PROCESSING_CAPABILITIES_ELEM = "ProcessingCapabilities";
    
    /**
     * XML Document attribute name: parse
     */
    public static final String PARSE_ATTR = "parse";
    
    /**
     * XML Document attribute name: generate
     */
    public static final String GENERATE_ATTR = "generate";
    
    /**
     * XML Document element name: SimplePart
     */
    public static final String SIMPLE_PART_ELEM = "SimplePart";
    
    /**
     * XML Document attribute name: id
     */
    public static final String ID_ATTR = "id";

    /**
     * XML Document attribute name: idref
     */
    public static final String IDREF_ATTR = "idref";
    
    /**
     * XML Document attribute name: mimetype
     */
    public static final String MIME_TYPE_ATTR = "mimetype";

    /**
     * XML Document attribute name: mimeparameters
     */
    public static final String MIME_PARAMETERS_ATTR = "mimeparameters";

    /**
     * XML Document element name: NamespaceSupported
     */
    public static final String NAMESPACE_SUPPORTED_ELEM = "NamespaceSupported";

    /**
     * XML Document attribute name: location
     */
    public static final String LOCATION_ATTR = "location";

    /**
     * XML Document element name: CompositeList
     */
    public static final String COMPOSITE_LIST_ELEM = "CompositeList";

    /**
     * XML Document element name: Composite
     */
    public static final String COMPOSITE_ELEM = "Composite";

    /**
     * XML Document element name: Constituent
     */
    public static final String CONSTITUENT_ELEM = "Constituent";

    /**
     * XML Document element name: Encapsulation
     */
    public static final String ENCAPSULATION_ELEM = "Encapsulation";

    /**
     * XML Document element name: Comment
     */
    public static final String COMMENT_ELEM = "Comment";

    /**
     * XML Document attribute name: lang
     */
    public static final String LANG_ATTR = "lang";

    /**
     * XML Document element name: CollaborationRole
     */
    public static final String COLLABORATION_ROLE_ELEM = "CollaborationRole";

    /**
     * XML Document element name: ServiceBinding
     */
    public static final String SERVICE_BINDING_ELEM = "ServiceBinding";

    /**
     * XML Document attribute name: packageId
     */
    public static final String PACKAGE_ID_ATTR = "packageId";

    /**
     * XML Document attribute name: name
     */
    public static final String NAME_ATTR = "name";

    /**
     * XML Document element name: Override
     */
    public static final String OVERRIDE_ELEM = "Override";
    
    /**
     * XML Document attribute name: action
     */
    public static final String ACTION_ATTR = "action";

    /**
     * XML Document element name: Service
     */
    public static final String SERVICE_ELEM = "Service";

    /**
     * XML Document element name: ProcessSpecification
     */
    public static final String PROCESS_SPECIFICATION_ELEM = "ProcessSpecification";

    /**
     * XML Document element name: Role
     */
    public static final String ROLE_ELEM = "Role";

    public static final String ONCE_AND_ONLY_ONCE = "OnceAndOnlyOnce";
    
    public static final String BEST_EFFORT = "BestEffort";
    
    public static final String GUARANTEED = "Guaranteed";
    
    public static final String SMIME = "S/MIME";

    /**
     * Base URI of the XML Signature namespace. The algorithm constants below append a name to it
     * with no separator, because the base already ends in '#'. For example, XMLDSIG_ALGORITHM_SHA1
     * is this string followed by sha1.
     */
    public static final String XMLDSIG = "http://www.w3.org/2000/09/xmldsig#";
    
    public static final String XMLDSIG_ALGORITHM_SHA1 = XMLDSIG+"sha1";
    
    public static final String XMLDSIG_ALGORITHM_DSA_SHA1 = XMLDSIG+"dsa-sha1";
    
    public static final String XMLDSIG_ALGORITHM_RSA_SHA1 = XMLDSIG+"rsa-sha1";
    
    /**
     * Default DateTime format
     */
    protected static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'";
    /**
     * Fallback pattern for timestamps that have no fractional part: seconds followed directly by
     * Z. DATE_TIME_FORMAT requires a dot and three millisecond digits before the Z. In both
     * patterns T and Z are literal characters.
     */
    protected static final String DATE_TIME_FORMAT_SHORT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    
    /**
     * XML default tradePartner namespace
     */
    protected static Namespace TP_NAMESPACE = new Namespace("tp", "http://www.ebxml.org/namespaces/tradePartner");

    /**
     * XML default xlink namespace
     */
    protected static Namespace XLINK_NAMESPACE = new Namespace("xlink", "http://www.w3.org/1999/xlink");

    /**
     * XML default xmldsig namespace
     */
    protected static Namespace XMLDSIG_NAMESPACE = new Namespace("ds", "http://www.w3.org/2000/09/xmldsig#");

    /**
     * XML default xml namespace
     */
    protected static Namespace XML_NAMESPACE = new Namespace("xml", "http://www.w3.org/XML/1998/namespace");

    /**
     * Creates a new CpaDocument
     * @param is A CPA document represented as an InputStream.
     * @throws AbstractDocumentException if an error occurs parsing the document
     * @throws InvalidDocumentException if the document is invalid.
     */
    public CpaDocument(InputStream is) throws AbstractDocumentException, InvalidDocumentException {
        super(is);
    }

    /**
     * Creates a new CpaDocument
     * @param is A CPA document represented as an InputStream.
     * @param validate Specify if you want to perform document validation or not. A validating 
     * parser will be created as a result of this operation.
     * @throws AbstractDocumentException if an error occurs parsing the document
     * @throws InvalidDocumentException if the document is invalid.
     */
    public CpaDocument(InputStream is, boolean validate) throws AbstractDocumentException, InvalidDocumentException {
        // The validate flag is passed through unchanged to the superclass. The overloads without
        // it leave that choice to AbstractDocument.
        super(is, validate);
    }

    /**
     * Creates a new CpaDocument.
     * @param xmlString A CPA document represented as a String.
     * @throws AbstractDocumentException if an error occurs parsing the xmlstring
     * @throws InvalidDocumentException if the document is invalid.
     */
	public CpaDocument(String xmlString) throws AbstractDocumentException, InvalidDocumentException {
		super(xmlString);
	}
	
    /**
     * Creates a new CpaDocument.
     * @param xmlString A CPA document represented as a String.
     * @param validate Specify if you want to perform document validation or not. A validating 
     * parser will be created as a result of this operation. 
     * @throws AbstractDocumentException if an error occurs parsing the xmlstring
     * @throws InvalidDocumentException if the document is invalid.
     */
	public CpaDocument(String xmlString, boolean validate) throws AbstractDocumentException, InvalidDocumentException {
		super(xmlString, validate);
	}

	/**
	 * Creates a new CpaDocument.
	 * @param xmlFile A CPA document represented as a java.io.File
	 * @throws AbstractDocumentException if an error occurs parsing the document
	 * @throws InvalidDocumentException if the document is invalid.
	 */
	public CpaDocument(File xmlFile) throws AbstractDocumentException, InvalidDocumentException {
		super(xmlFile);
	}
	
	/**
	 * Creates a new CpaDocument.
	 * @param xmlFile A CPA document represented as a java.io.File
	 * @throws AbstractDocumentException if an error occurs parsing the document
	 * @throws InvalidDocumentException if the document is invalid.
	 */
	public CpaDocument(File xmlFile, boolean validate) throws AbstractDocumentException, InvalidDocumentException {
		super(xmlFile, validate);
	}
	
	/**
	 * Creates a new CpaDocument.
	 * @param xmlUrl A CPA document location represented as a java.net.URL
	 * @throws AbstractDocumentException if an error occurs parsing the document
	 * @throws InvalidDocumentException if the document is invalid.
	 */
	public CpaDocument(URL xmlUrl) throws AbstractDocumentException, InvalidDocumentException {
		super(xmlUrl);
	}
	
	/**
	 * Creates a new CpaDocument.
	 * @param xmlUrl A CPA document location represented as a java.net.URL
	 * @throws AbstractDocumentException if an error occurs parsing the document
	 * @throws InvalidDocumentException if the document is invalid.
	 */
	public CpaDocument(URL xmlUrl, boolean validate) throws AbstractDocumentException, InvalidDocumentException {
		super(xmlUrl, validate);
	}

    /**
     * Validates a CpaDocument
     * @throws InvalidDocumentException Thrown if the document is invalid.
     */
	protected void validate() throws InvalidDocumentException {

        // Checks only that the required children exist: Status, Start and End under the root, and
        // at least two PartyInfo elements. Their contents, date formats and ordering are not
        // checked here.
        cat.debug("validating CPA document.....");

        // Thrown before any navigation, since every later step dereferences _document.
        if(_document == null) {
            cat.debug("CPA document is null throwing InvalidDocumentException");
            throw new InvalidDocumentException("Document is null");
        }

        Element rootEl = _document.getRootElement();

        if(rootEl == null) {
            cat.debug("CPA document is invalid, root element is missing, throwing InvalidDocumentException");
            throw new InvalidDocumentException("missing CollaborationProtocolAgreemen root element");
            
        }

        // Each required child is checked in turn, and the first one missing ends validation with
        // its own message.
        if(rootEl.element(STATUS_ELEM) == null) {
            cat.debug("CPA document is invalid, Status element is missing, throwing InvalidDocumentException");
            throw new InvalidDocumentException("missing Status element");
        }

        if(rootEl.element(START_ELEM) == null) {
            cat.debug("CPA document is invalid, Start element is missing, throwing InvalidDocumentException");
            throw new InvalidDocumentException("missing Start element");
        }

        if(rootEl.element(END_ELEM) == null) {
            cat.debug("CPA document is invalid, End element is missing, throwing InvalidDocumentException");
            throw new InvalidDocumentException("missing End element");
        }

        List partyInfoElems = rootEl.elements(PARTY_INFO_ELEM);
        
        // An agreement needs at least two parties, so zero or one PartyInfo child is rejected.
        // More than two is accepted.
        if(partyInfoElems == null || partyInfoElems.size()<2) {
            cat.debug("CPA document is invalid, it does not contain at least two PartyInfo elements, throwing InvalidDocumentException");
            throw new InvalidDocumentException("missing PartyInfo element");
        }

        cat.debug("CPA document validated");
    }

    /**
     * Returns the CollaborationProtocolAgreement/cpaid attribute
     * @return the CollaborationProtocolAgreement/cpaid attribute
     */
	public String getCpaId() {
        // Like the other getters here, returns null instead of throwing when the root or the
        // attribute is missing, even where validate requires the element.
        Element rootEl = _document.getRootElement();
        String result = null;
        if(rootEl != null) {
            Attribute attr = rootEl.attribute(CPAID_ATTR);
            if(attr != null) {
                result = attr.getText();
            }
        }
		return result;
	}

    /**
     * Returns the CollaborationProtocolAgreement/version attribute
     * @return the CollaborationProtocolAgreement/version attribute
     */
	public String getCpaVersion() {
        Element rootEl = _document.getRootElement();
        String result = null;
        if(rootEl != null) {
            Attribute attr = rootEl.attribute(VERSION_ATTR);
            if(attr != null) {
                result = attr.getText();
            }
        }
		return result;
	}

    /**
     * Returns the CollaborationProtocolAgreement/Status value
     * @return the CollaborationProtocolAgreement/Status value
     */
	public String getStatus() {
        // Returns the Status text as written. The value is not checked against any allowed set.
        Element rootEl = _document.getRootElement();
        String result = null;
        if(rootEl != null) {
            Element statusEl = rootEl.element(STATUS_ELEM);
            if(statusEl != null) {
                result = statusEl.getText();
            }
        }
		return result;
	}

    /**
     * Returns the CollaborationProtocolAgreement/Start value
     * @return the CollaborationProtocolAgreement/Start value
     */
	public String getStartDateTime() {
        // Raw text of Start, not parsed; inValidityPeriod does the parsing.
        Element rootEl = _document.getRootElement();
        String result = null;
        if(rootEl != null) {
            Element startEl = rootEl.element(START_ELEM);
            if(startEl != null) {
                result = startEl.getText();
            }
        }
		return result;
	}

    /**
     * Returns the CollaborationProtocolAgreement/End value
     * @return the CollaborationProtocolAgreement/End value
     */
	public String getEndDateTime() {
        Element rootEl = _document.getRootElement();
        String result = null;
        if(rootEl != null) {
            Element endEl = rootEl.element(END_ELEM);
            if(endEl != null) {
                result = endEl.getText();
            }
        }
		return result;
	}

    /**
     * Returns a boolean indicating if the current time falls between the start and end datetime
     * @return a boolean indicating if the current time falls between the start and end datetime
     * @exception CpaDocumentException Thrown if an error occurs determining the validity of the CPA
     */
    public boolean inValidityPeriod() throws CpaDocumentException {
        boolean result = false;
        // Kept local because SimpleDateFormat is not thread-safe; a shared instance would need
        // synchronization. The full pattern with milliseconds is tried first, and on a
        // ParseException the short pattern is tried. A string that fits neither makes the second
        // parse throw, and that is wrapped below.
        SimpleDateFormat format = new SimpleDateFormat(DATE_TIME_FORMAT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat shortFormat = new SimpleDateFormat(DATE_TIME_FORMAT_SHORT);
        shortFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date startDate = null;
        Date endDate = null;
        try {
            try {
                // A missing Start or End element yields null text. Whatever the parse then throws
                // is caught below and wrapped, so a missing date is never reported as false.
                startDate = format.parse(getStartDateTime());
            } catch(ParseException pex) {
                startDate = shortFormat.parse(getStartDateTime());
            }
            try {
                endDate = format.parse(getEndDateTime());
            } catch(ParseException pex) {
                endDate = shortFormat.parse(getEndDateTime());
            }

            long curTime = System.currentTimeMillis();
            long start = startDate.getTime();
            long end = endDate.getTime();

            // Both bounds are inclusive: a current time equal to Start or End counts as valid. If
            // End is earlier than Start, the result is always false.
            if((curTime >= start) && (curTime <= end)) {
                result = true;
            }
            return result;
        } catch(Exception ex) {
            throw new CpaDocumentException("Error verifying CPA validity period", ex);
        }
    }

    /**
     * Returns an int representing the number of conversation limits from the CPA
     * CollaborationProtocolAgreement/ConversationConstraints/invocationLimit attribute.
     * A return value of zero means that the attribute was missing
     * @return an int representing the number of conversation limits from the CPA
     */
    public int getConversationInvocationLimit() {
        Element rootEl = _document.getRootElement();
        // Zero is returned both when the attribute is missing and when it is written as 0. Callers
        // cannot tell these cases apart.
        int result = 0;
        if(rootEl != null) {
            // CollaborationProtocolAgreement/ConversationConstraints/invocationLimit
            Element convConstraintsEl = rootEl.element(CONVERSATION_CONSTRAINTS_ELEM);
            if(convConstraintsEl != null) {
                Attribute invocLimitAttr = convConstraintsEl.attribute(INVOCATION_LIMIT_ATTR);
                if(invocLimitAttr != null) {
                    // A value that is non-numeric, outside the int range or padded with whitespace
                    // throws NumberFormatException. That exception is not caught here and reaches
                    // the caller.
                    result = Integer.parseInt(invocLimitAttr.getText());
                }
            }
        }
        return result;
    }

    /**
     * Returns the number of concurrent conversations from the CPA
     * CollaborationProtocolAgreement/ConversationConstraints/concurrentConversations attribute.
     * A return value of zero means that the attribute was missing
     * @return The number of concurrent conversations from the CPA
     */
    public int getConcurrentConversations() {
        Element rootEl = _document.getRootElement();
        // Same rules as getConversationInvocationLimit: zero for a missing attribute, and
        // NumberFormatException for text that is not an int.
        int result = 0;
        if(rootEl != null) {
            // CollaborationProtocolAgreement/ConversationConstraints/concurrentConversations
            Element convConstraintsEl = rootEl.element(CONVERSATION_CONSTRAINTS_ELEM);
            if(convConstraintsEl != null) {
                Attribute concurrentConversationsAttr = convConstraintsEl.attribute(CONCURRENT_CONVERSATIONS_ATTR);
                if(concurrentConversationsAttr != null) {
                    result = Integer.parseInt(concurrentConversationsAttr.getText());
                }
            }
        }
        return result;
    }

    /**
     * Returns the CollaborationProtocolAgreement/Comment value
     * @return the CollaborationProtocolAgreement/Comment value
     */
    public String getComment() {
        String result = null;
        Element rootEl = _document.getRootElement();
        if(rootEl != null) {
            // Only the first Comment child is read; any further Comment elements are ignored.
            Element commentEl = rootEl.element(COMMENT_ELEM);
            if(commentEl != null) {
                result = commentEl.getText();
            }
        }
        return result;
    }

    /**
     * Returns the CollaborationProtocolAgreement/Comment/lang attribute
     * @return the CollaborationProtocolAgreement/Comment/lang attribute
     */
    public String getCommentLanguage() {
        String result = null;
        Element rootEl = _document.getRootElement();
        if(rootEl != null) {
            Element commentEl = rootEl.element(COMMENT_ELEM);
            if(commentEl != null) {
                // lang is looked up in the reserved xml namespace, that is xml:lang. An unprefixed
                // lang attribute is not found and gives null.
                Attribute attr = commentEl.attribute(new QName(LANG_ATTR, XML_NAMESPACE));
                if(attr != null) {
                    result = attr.getText();
                }
            }
        }
        return result;
    }

    /**
     * Returns a list containing each of the CollaborationProtocolAgreement/PartyInfo elements
     * @return a list containing each of the CollaborationProtocolAgreement/PartyInfo elements
     */
	public List getPartyInfos() {
        // Returns null, not an empty list, when there are no PartyInfo children. Each call creates
        // new PartyInfo wrappers in document order.
        List result = null;
        Element rootEl = _document.getRootElement();
        if(rootEl != null) {
            List partyInfoEls = rootEl.elements(PARTY_INFO_ELEM);
            if(partyInfoEls != null && partyInfoEls.size() > 0) {
                int size = partyInfoEls.size();
                result = new ArrayList(size);
                PartyInfo pi = null;
                Element pe = null;
                for(int i=0; i<size; ++i) {
                    pe = (Element)partyInfoEls.get(i);
                    pi = new PartyInfo(pe);
                    result.add(pi);
                }
            }
        }
		return result;
	}

    /**
     * Returns the PartyInfo element for a specific partyId
     * @param partyId
     * @return the PartyInfo element for a specific partyId
     */
    public PartyInfo getPartyInfo(String partyId) {
        // Matches on the text of the first PartyId child of each PartyInfo only. The comparison is
        // exact and case-sensitive, with no whitespace trimming. The first matching PartyInfo
        // wins, and null is returned when none matches.
        PartyInfo result = null;
        Element rootEl = _document.getRootElement();
        if(rootEl != null) {
            List partyInfoEls = rootEl.elements(PARTY_INFO_ELEM);
            if(partyInfoEls != null && partyInfoEls.size() > 0) {
                int size = partyInfoEls.size();
                Element pe = null;
                for(int i=0; i<size; ++i) {
                    pe = (Element)partyInfoEls.get(i);
                    if(pe != null) {
                        Element partyIdEl = pe.element(PARTY_ID_ELEM);
                        if(partyIdEl != null) {
                            // The element text is the receiver of equals, so a null partyId
                            // argument gives false instead of a NullPointerException.
                            if(partyIdEl.getText().equals(partyId)) {
                                result = new PartyInfo(pe);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Returns the xsi:schemaLocation attribute of the CollaborationProtocolAgreement element
     * @return the xsi:schemaLocation attribute of the CollaborationProtocolAgreement element
     */
    public String getSchemaLocation() {
        String result = null;
        Element rootEl = _document.getRootElement();
        if(rootEl != null) {
            // schemaLocation is found only in the XML Schema instance namespace taken from
            // SOAPMessage. Null when it is absent.
            Attribute attr = rootEl.attribute(new QName("schemaLocation", SOAPMessage.XSI_NAMESPACE));
            if(attr != null) {
                result = attr.getValue();
            }
        }
        return result;
    }

    /**
     * Returns the namespace the document root is bound to in the parsed document, which need not
     * be TP_NAMESPACE.
     */
    public Namespace getNamespace(){
        return _document.getRootElement().getNamespace();
    }


}
