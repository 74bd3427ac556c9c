package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.EbxmlException;
import com.elronor.businessprotocol.ebxml.document.AbstractEbxmlMessage;
import com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
import com.elronor.businessprotocol.ebxml.document.EbxmlMessageErrorException;
import com.elronor.businessprotocol.ebxml.document.IEbxmlElementFactory;
import com.elronor.businessprotocol.ebxml.document.IEbxmlMessageFactory;
import com.elronor.businessprotocol.ebxml.document.InvalidEbxmlMessageException;
import com.elronor.businessprotocol.ebxml.message.IAckRequested;
import com.elronor.businessprotocol.ebxml.message.IAcknowledgment;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.message.IMessageHeader;
import com.elronor.businessprotocol.ebxml.message.IMessageOrder;
import com.elronor.businessprotocol.ebxml.message.IPartyId;
import com.elronor.businessprotocol.ebxml.message.ISyncReply;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.message.MessageException;
import com.elronor.businessprotocol.soap.document.SoapMessageException;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;
import com.elronor.businessprotocol.xmldsig.document.Signature;
import com.elronor.businessprotocol.xmldsig.document.SignedInfo;
import com.elronor.packager.framework.ApplicationDocumentAdapter;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.apache.log4j.Logger;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.w3c.dom.Document;

/**
 * ebXML v2 message document. Parsing and header access come from the superclass; this class adds
 * the v2 namespace, the v2 validation rules and the v2 element and message factories.
 */
public class EbxmlMessage extends AbstractEbxmlMessage {
	/**
	 * Logging category (Log4J).
	 */
	static Logger cat = Logger.getLogger(EbxmlMessage.class.getName());

	/** core ebXML namespace */
	public static final Namespace EBXML_NAMESPACE = new Namespace(
	"eb", "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd"
	);
	/** ebXML Schema location */
	public static final String EBXML_SCHEMA_LOCATION = "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd "
			+ "http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-2_0.xsd";

	/** Service element MSH value */
	public static final String SERVICE_ELEMENT_VALUE = "urn:oasis:names:tc:ebxml-msg:service";

	/**
	 * Constructs a new empty message.
	 */
	public EbxmlMessage() throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException {
		super();
	}

	/**
	 * Constructs a new message from the incoming stream.
	 *
	 * @param input the stream
	 */
	public EbxmlMessage(InputStream input) throws AbstractDocumentException, SoapMessageException, EbxmlMessageErrorException {
		super(input);
	}

	/**
	 * Constructs a new message from the incoming stream.
	 *
	 * @param input the stream
	 * @param includeWhiteSpace true to keep whitespace in the message
	 */
	public EbxmlMessage(InputStream input, boolean includeWhiteSpace) throws AbstractDocumentException, SoapMessageException, EbxmlMessageErrorException {
		super(input, includeWhiteSpace);
	}

	/**
	 * Constructs a ebXML message from a Document.
	 *
	 * @param document the doc that represents the ebXML message
	 */
	public EbxmlMessage(Document document) throws AbstractDocumentException, SoapMessageException, EbxmlMessageErrorException {
		super(document);
	}

	/**
	 * Constructs a ebXML message from a Document.
	 *
	 * @param document the doc that represents the ebXML message
	 */
	public EbxmlMessage(org.dom4j.Document document) throws AbstractDocumentException, SoapMessageException, EbxmlMessageErrorException {
		super(document);
	}

	/**
	 * Constructs a new message from the passed in string.
	 *
	 * @param xmlMessage the string
	 */
	public EbxmlMessage(String xmlMessage) throws AbstractDocumentException, SoapMessageException, EbxmlMessageErrorException {
		super(xmlMessage);
	}

	/**
	 * Constructs a new message from the passed in string.
	 *
	 * @param xmlMessage the string
	 * @param includeWhiteSpace true to keep whitespace in the message
	 */
	public EbxmlMessage(String xmlMessage, boolean includeWhiteSpace) throws AbstractDocumentException, SoapMessageException, EbxmlMessageErrorException {
		super(xmlMessage, includeWhiteSpace);
	}

	/**
	 * Constructs a new message from the passed in file.
	 *
	 * @param file the incoming file
	 */
	public EbxmlMessage(File file) throws AbstractDocumentException, SoapMessageException, EbxmlMessageErrorException {
		super(file);
	}

	/**
	 * Constructs a new message from the passed in file.
	 *
	 * @param file the incoming file
	 * @param includeWhiteSpace true to keep whitespace in the message
	 */
	public EbxmlMessage(File file, boolean includeWhiteSpace) throws AbstractDocumentException, SoapMessageException, EbxmlMessageErrorException {
		super(file, includeWhiteSpace);
	}

	/**
	 * Constructs a new message from the passed in URL.
	 *
	 * @param url - the url where the xml document resides
	 */
	public EbxmlMessage(URL url) throws AbstractDocumentException, SoapMessageException, EbxmlMessageErrorException {
		super(url);
	}

	/**
	 * Constructs a new message from the passed in URL.
	 *
	 * @param url - the url where the xml document resides
	 * @param includeWhiteSpace true to keep whitespace in the document
	 */
	public EbxmlMessage(URL url, boolean includeWhiteSpace) throws AbstractDocumentException, SoapMessageException, EbxmlMessageErrorException {
		super(url, includeWhiteSpace);
	}

	/**
	 * Validates the document
	 *
	 * @throws SoapMessageException
	 * ebxml v2 specific checks for malformatted documents
	 */
	protected void validate() throws SoapMessageException, InvalidEbxmlMessageException {
		// Checks run in a fixed order: superclass validation, then header presence, then header
		// namespace, then the required fields. The first failure throws, so later checks never
		// run.
		try {
			super.validate();

			cat.debug("Validating ebXML document elements and attributes");

			IMessageHeader mh = getMessageHeader();
			if(mh == null) {
				cat.debug("Validation of the ebXML document failed, missing eb:MessageHeader element");
				throw new SoapMessageException(
						"missing eb:MessageHeader element",
						"//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader"
				);
			}
			// Only the namespace URI is compared, so an incoming header may use any prefix, not
			// just "eb".
			String ns = ((Element)mh.getElement()).getNamespace().getURI();
			if (ns == null) {
				cat.debug("Validation of the ebXML document failed, ebXML MessageHeader element not part of " +
						"http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-1_1.xsd " +
						"namespace");
				throw new SoapMessageException(
						"ebXML MessageHeader element not part of " +
						"http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-1_1.xsd " +
						"namespace"
				);
			}
			// Only the v2 header namespace is accepted. A header in any other namespace fails here
			// even if its children are well formed.
			if (!(EBXML_NAMESPACE.getURI().equals(ns))) {
				cat.debug("Validation of the ebXML document failed, ebXML MessageHeader element not part of " +
						"http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-1_1.xsd " +
						"namespace");
				throw new SoapMessageException(
						"ebXML MessageHeader element not part of " +
						"http://www.oasis-open.org/committees/ebxml-msg/schema/msg-header-1_1.xsd " +
						"namespace"
				);
			}

			// required elements
			String val = getMessageId();
			// For every required field below, an empty string is rejected the same way as a
			// missing element.
			if(val == null || val.length() == 0) {
				cat.debug("Validation of the ebXML document failed, missing eb:MessageId element");
				throw new InvalidEbxmlMessageException(
						"missing eb:MessageId element",
						"//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:MessageData/eb:MessageId"
				);
			}
			val = getConversationId();
			if(val == null || val.length() == 0) {
				cat.debug("Validation of the ebXML document failed, missing eb:ConversationId element");
				throw new InvalidEbxmlMessageException(
						"missing eb:ConversationId element",
						"//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:ConversationId"
				);
			}
			val = getService();
			if(val == null || val.length() == 0) {
				cat.debug("Validation of the ebXML document failed, missing eb:Service element");
				throw new InvalidEbxmlMessageException(
						"missing eb:Service element",
						"//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:Service"
				);
			}
			else if(!EbxmlUtil.isURI(val)) {
				// A Service that is not a URI passes only when it has a non-empty type. For
				// example, Service "QuoteToCollect" passes with a type attribute and fails without
				// one.
				val = getServiceType();
				if(val == null || val.length() == 0) {
					cat.debug("Validation of the ebXML document failed, eb:Service is not a URI");
					throw new InvalidEbxmlMessageException(
							"eb:Service is not a URI",
							"//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:Service"
					);
				}
			}
			val = getAction();
			if(val == null || val.length() == 0) {
				cat.debug("Validation of the ebXML document failed, missing eb:Action element");
				throw new InvalidEbxmlMessageException(
						"missing eb:Action element",
						"//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:Action"
				);
			}
			// The To party is checked before the From party, so when both are missing the error
			// names To.
			IPartyId party = getToPartyId();
			if (party == null) {
				cat.debug("Validation of the ebXML document failed, missing eb:To/eb:PartyId element");
				throw new InvalidEbxmlMessageException(
						"missing eb:To/eb:PartyId element",
						"//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:To/eb:PartyId"
				);
			}
			else {
				val = party.getPartyId();
				if(val == null || val.length() == 0) {
					cat.debug("Validation of the ebXML document failed, eb:To/eb:PartyId element is empty");
					throw new InvalidEbxmlMessageException(
							"eb:To/eb:PartyId element is empty",
							"//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:To/eb:PartyId"
					);
				}
				else if(!EbxmlUtil.isURI(val)) {
					// A PartyId that is not a URI needs a non-empty type. The From party below
					// follows the same rule.
					val = party.getType();
					if(val == null || val.length() == 0) {
						cat.debug("Validation of the ebXML document failed, eb:To/eb:PartyId is not a URI");
						throw new InvalidEbxmlMessageException(
								"eb:To/eb:PartyId is not a URI",
								"//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:To/eb:PartyId"
						);
					}
				}
			}
			party = getFromPartyId();
			if (party == null) {
				cat.debug("Validation of the ebXML document failed, missing eb:From/eb:PartyId element");
				throw new InvalidEbxmlMessageException(
						"missing eb:From/eb:PartyId element",
						"//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:From/eb:PartyId"
				);
			}
			else {
				val = party.getPartyId();
				if(val == null || val.length() == 0) {
					cat.debug("Validation of the ebXML document failed, eb:From/eb:PartyId element is empty");
					throw new InvalidEbxmlMessageException(
							"eb:From/eb:PartyId element is empty",
							"//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:From/eb:PartyId"
					);
				}
				else if(!EbxmlUtil.isURI(val)) {
					val = party.getType();
					if(val == null || val.length() == 0) {
						cat.debug("Validation of the ebXML document failed, eb:From/eb:PartyId is not a URI");
						throw new InvalidEbxmlMessageException(
								"eb:From/eb:PartyId is not a URI",
								"//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:From/eb:PartyId"
						);
					}
				}
			}
			val = getConversationId();
			if(val == null || val.length() == 0) {
				cat.debug("Validation of the ebXML document failed, missing eb:ConversationId element");
				throw new InvalidEbxmlMessageException(
						"missing eb:ConversationId element",
						"//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:ConversationId"
				);
			}

			cat.debug("Validated ebXML document elements and attributes");
		}
		catch(SoapMessageException e) {
			// Sender and receiver ids from this same document are attached to any SOAP validation
			// failure before it is rethrown, so the error carries whatever parties the message
			// holds.
			e.setSenderId(this.getFromPartyIdText());
			e.setReceiverId(this.getToPartyIdText());
			if (e instanceof InvalidEbxmlMessageException) throw (InvalidEbxmlMessageException) e;
			else throw e;
		}
	}

	/**
	 * Returns the ebXML element factory for this document
	 *
	 * @return the element factory
	 */
	public IEbxmlElementFactory getElementFactory() {
		// Returns the shared v2 factory instance, not a per-document one.
		return Ebxml2ElementFactory.getInstance();
	}

	/**
	 * Returns the ebXML message factory for this document
	 *
	 * @return the message factory
	 */
	public IEbxmlMessageFactory getMessageFactory() {
		return Ebxml2MessageFactory.getInstance();
	}

	/**
	 * Returns the value of the Service element for this version of the
	 * MSH.
	 *
	 * @return the service element value
	 */
	public String getMSHServiceValue() {
		return SERVICE_ELEMENT_VALUE;
	}

	/**
	 * Returns the XPath statement used to get the body of the document for
	 * digisig.
	 *
	 * @return the xpath expression.
	 */
	public String getSecurityXPathTransform() {
		// Delegates to the v2 message factory, so every v2 message uses the same signing XPath.
		return Ebxml2MessageFactory.getInstance().getSecurityXPathTransform();
	}

	/**
	 * Converts an incoming ping message to a PingResponse message
	 *
	 * @param request The ping message sent to this MSH
	 * @return the response document
	 */
	public static PongMessage handlePing(IEbxmlMessage request) throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException, InvalidEbxmlMessageException {
		// A null request yields null, not an exception, so callers must check the result.
		PongMessage response = null;

		if(request != null) {
			response = new PongMessage(request);
		}

		return response;
	}

	/**
	 * Converts an incoming status request message to a status response message
	 *
	 * @param request the status request message
	 *
	 * @return the status response
	 */
	public static StatusResponseMessage handleStatusRequest(IEbxmlMessage request) throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException, InvalidEbxmlMessageException {
		// A null request yields null, not an exception, so callers must check the result.
		StatusResponseMessage response = null;

		if(request != null) {
			response = new StatusResponseMessage(request);
		}

		return response;
	}

	/**
	 * Converts an ebXML message that requested an ack into an
	 * Acknowledgement, and returns that message ready to be sent to the partner.
	 *  Format is for MSH-MSH ack transmission.
	 *
	 * @param request the request
	 * @return the ack
	 * @throws AbstractDocumentException .
	 * @throws EbxmlElementFactoryException .
	 * @throws SoapMessageException
	 * @throws InvalidEbxmlMessageException
	 */
	public static AcknowledgmentMessage buildAcknowledgementFromRequest(IEbxmlMessage request) throws AbstractDocumentException, SoapMessageException, EbxmlElementFactoryException, InvalidEbxmlMessageException {
		// Unlike handlePing and handleStatusRequest, a null request is rejected here instead of
		// mapped to null.
		if(request == null) {
			throw new IllegalArgumentException("Document is null");
		}

		AcknowledgmentMessage response = new AcknowledgmentMessage(request);

		return response;
	}

	/**
	 * Returns the AckRequested for the message, or null if there isn't one
	 * @return the ack requested element, or null
	 */

	public IAckRequested getAckRequested() {
		return getHeader().getAckRequested();
	}

	/**
	 * Returns the AckRequested for the message targeted to a particular party id.
	 * If the targetPartyId is null, then this method will always return the
	 * first when there are multiple.
	 * @param targetPartyId  The targeted party
	 * @return the ack requested element, or null
	 */
	public IAckRequested getAckRequested(String targetPartyId) {
		return getHeader().getAckRequested(targetPartyId);
	}

	/**
	 * Adds an AckRequested to the message
	 * @param requested the ack requested
	 */
	public void addAckRequested(IAckRequested requested) throws EbxmlElementFactoryException {
		getHeader().addtAckRequested(requested);
	}

	/**
	 * Returns the MessageOrder for the message, or null if there isn't one
	 * @return the MessageOrder, or null
	 */
	public IMessageOrder getMessageOrder() {
		return getHeader().getMessageOrder();
	}

	/**
	 * Sets a MessageOrder for this message, if one already exists
	 * then replaces with this message object.
	 * @param order the MessageOrder
	 */
	public void setMessageOrder(IMessageOrder order) {
		getHeader().setMessageOrder(order);
	}

	/**
	 * Removes the MessageOrder for this message if there is one.
	 */
	public void removeMessageOrder() {
		 getHeader().removeMessageOrder();
	}

	/**
	 * Returns the from role for this message
	 *
	 * @return the type or null
	 */
	public String getFromRole() {
		return getMessageHeader().getFromRole();
	}

	/**
	 * Sets the from role for this message
	 * @param fromRole the from role
	 */
	public void setFromRole(String fromRole) throws EbxmlElementFactoryException {
		getMessageHeader().setFromRole(fromRole);
	}

	/**
	 * Returns the to role for this message
	 * @return the type or null
	 */
	public String getToRole() {
		return getMessageHeader().getToRole();
	}

	/**
	 * Sets the to role for this message
	 * @param toRole the to role
	 */
	public void setToRole(String toRole) throws EbxmlElementFactoryException {
		getMessageHeader().setToRole(toRole);
	}

	/**
	 * Sets the flag for duplicate elimination.  Note: this method will overwrite
	 *	an existing DuplicateElimination flag and value.
	 * @param dup Boolean
	 */
	public void setDuplicateElimination(boolean dup) {
		getMessageHeader().setDuplicateElimination(dup);
	}

	/**
	 * Sets the flag for a sync reply.  Note: this method will overwrite
	 *	an existing SyncReply flag and value.
	 */
	public void setSyncReply() {
		getHeader().setSyncReply();
	}

	/**
	 * Removes the SyncReply flag from the message
	 */
	public void removeSyncReply() {
		getHeader().removeSyncReply();
	}


	/**
	 * Returns the SyncReply flag if there is one, and ISyncReply object
	 *
	 * @return the SyncReply or null
	 */
	public ISyncReply getSyncReply() {
		return getHeader().getSyncReply();
	}

	/**
         * @see com.elronor.businessprotocol.ebxml.message.IEbxmlMessage#getDuplicateElimination()
         */
        public boolean getDuplicateElimination() {
                return getMessageHeader().getDuplicateElimination();
        }

	/**
	 * Utility for getting the version of this message
	 * @return the version
	 */
	 public String getVersion() throws MessageException {
		// Fixed for every v2 message, whatever the document contains.
		return "2.0";
	 }


	/**
	 * Utility for getting the requiresSignedAck option
	 * from the message
	 * @param request the IEbxmlMessage
	 * @return Boolean
	 */
	protected boolean getRequiresSignedAckFromMessage(IEbxmlMessage request) {
		// A signed ack is required only when an AckRequested exists and its signed flag is set. No
		// AckRequested means false.
		boolean rc = false;

		IAckRequested ar = request.getAckRequested();
		if (ar != null) {
			rc = ar.getSigned();
			cat.debug("getRequiresSignedAckFromMessage for ebXML Message: " + request.getMessageId() + " returned " + rc);
		}

		return rc;
	}

	/**
	 * Utility for building an Acknowledgement.
	 * This method extended and is ebXML v2 specific.
	 *
	 * @param signedMessage the signed Soap Message
	 * @param requestMsg the original ebXML Message
	 * @param timestamp the timestamp string
	 * @return IAcknowledgment
	 */
	protected IAcknowledgment buildAcknowledgment
	(
		ApplicationDocumentAdapter signedMessage,
		IEbxmlMessage requestMsg,
		String timestamp
	) throws EbxmlException {

		Object result = null;
		try {
			// build basic document
			Acknowledgment ackDoc = new Acknowledgment(requestMsg.getToPartyId());

			// The ack is created for the request's To party and refers back to the request's
			// MessageId.
			ackDoc.setRefToMessageId(requestMsg.getMessageId());
			ackDoc.setTimestamp(timestamp);
			List refsList = null;

			// A signed request has its own SignedInfo references copied into the ack; a signature
			// without SignedInfo adds none. Only an unsigned request that asks for a signed ack
			// gets references built from signedMessage, and this message is then marked for
			// signing.
			Signature signature = requestMsg.getSignature();
			if (signature != null) {
				SignedInfo si = signature.getSignedInfo();
				if (si != null) {
					refsList = si.getReferences();
				}
			}
			else {
				IAckRequested ar = requestMsg.getAckRequested();
				if (ar != null && ar.getSigned()) {
					// With no signedMessage, a request for a signed ack still produces an ack, but
					// one with no references and no signing flag.
					if (signedMessage != null) {
						setRequiresSignature(true);
						refsList = EbxmlUtil.buildSignedReferences(signedMessage, requestMsg);
					}
				}
			}

			// add refs to doc
			if (refsList != null) {
				// Null entries are skipped. A non-null entry that is not an xmldsig Reference
				// fails the cast, and that failure surfaces as EbxmlException.
				for (int i = 0, count = refsList.size(); i < count; i++) {
					Object obj = refsList.get(i);
					com.elronor.businessprotocol.xmldsig.document.Reference ref = null;
					if (obj != null) {
						ref = (com.elronor.businessprotocol.xmldsig.document.Reference) obj;
						ackDoc.addReference(ref);
					}
				}
			}

			return ackDoc;
		}
		catch (Exception ex) {
			// Every failure, runtime ones included, leaves as EbxmlException with the cause
			// attached.
			throw new EbxmlException("buildAcknowledgement caught Exception", ex);
		}
	}

	/**
	 * Utility for obtaining the requiresAck option
	 * from the message
	 * @param request the IEbxmlMessage
	 * @return Boolean
	 */
	protected boolean getRequiresAckFromMsg
	(
		IEbxmlMessage request
	) throws EbxmlException {
		boolean rc = false;
		try {
			// Any AckRequested, signed or not, means an ack is required.
			IAckRequested ar = request.getAckRequested();
			if (ar != null) {
				rc = true;
			}

			cat.debug("getRequiresAckFromMsg for ebXML Message: " + request.getMessageId() + " returned " + rc);

		}
		catch (Exception ex) {
			throw new EbxmlException("getRequiresAckFromMsg caught Exception", ex);
		}
		return rc;
	}


	/** javac magic */
	static Class class$(String className) {
		try {
			// Loads a class by name and turns the checked ClassNotFoundException into
			// NoClassDefFoundError, so callers need not catch it.
			return Class.forName(className);
		} catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}

}
