package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.ebxml.document.IEbxmlElementFactory;
import com.elronor.businessprotocol.ebxml.document.IEbxmlMessageFactory;
import com.elronor.businessprotocol.ebxml.document.InvalidEbxmlMessageException;
import com.elronor.businessprotocol.message.MessageException;
import com.elronor.businessprotocol.soap.message.ISOAPMessage;
import com.elronor.businessprotocol.xmldsig.document.Signature;

import java.util.List;

/**
 * Provides an interface for dealing with an ebXML Message as defined
 * by the ebXML Message Service v2.0 specification.
 */
public interface IEbxmlMessage extends ISOAPMessage {
	/*
	 *	AttName Constants
	 */
	public static final String VERSION_ATTR = "version";
	/**
	 * These are XML names, and XML names are case-sensitive, so each value must keep its exact
	 * spelling and case. "id" is shared by many elements: IAckRequested, IAcknowledgment,
	 * IDeliveryReceipt, IError and IErrorList all expose getId and setId.
	 */
	public static final String ID_ATTR = "id";
	/**
	 * "type" is a generic name that several elements can carry. The name alone does not say which
	 * element it belongs to.
	 */
	public static final String TYPE_ATTR = "type";
	public static final String HREF_ATTR = "href";
	/**
	 * "location" differs from LOCATION_ELEM ("Location") only by the case of its first letter, so
	 * the two are easy to swap by mistake.
	 */
	public static final String LOCATION_ATTR = "location";
	/**
	 * Holds a severity of the same kind as SEVERITY_ATTR. The severity values defined in IError
	 * are "Warning" and "Error".
	 */
	public static final String HIGHEST_SEVERITY_ATTR = "highestSeverity";
	public static final String CODE_CONTEXT_ATTR = "codeContext";
	/**
	 * This is the attribute name only. The code values themselves, such as "DeliveryFailure", are
	 * the ERROR_CODE_* strings in IError; keep name and content apart.
	 */
	public static final String ERROR_CODE_ATTR = "errorCode";
	public static final String SEVERITY_ATTR = "severity";
	/**
	 * "lang" pairs with the language argument of setDescription(description, language).
	 */
	public static final String LANG_ATTR = "lang";
	public static final String RELIABLE_MESSAGING_METHOD_ATTR = "reliableMessagingMethod";
	/**
	 * "ackRequested" is the attribute; ACK_REQUESTED_ELEM is "AckRequested". The two differ only
	 * by case.
	 */
	public static final String ACK_REQUESTED_ATTR = "ackRequested";
	public static final String SIGNED_ATTR = "signed";
	public static final String DELIVERY_SEMANTICS_ATTR = "deliverySemantics";
	public static final String MESSAGE_ORDER_SEMANTICS_ATTR = "messageOrderSemantics";
	/**
	 * "status" and "messageStatus" are separate attributes, so changing one does not affect the
	 * other.
	 */
	public static final String STATUS_ATTR = "status";
	public static final String MESSAGE_STATUS_ATTR = "messageStatus";
	/**
	 * "deliveryReceiptRequested" differs from DELIVERY_RECEIPT_REQUESTED_ELEM only by case.
	 */
	public static final String DELIVERY_RECEIPT_REQUESTED_ATTR = "deliveryReceiptRequested";
	/**
	 * "syncReply" differs from SYNC_REPLY_ELEM ("SyncReply") only by case. The same
	 * attribute/element naming pattern holds for ackRequested and deliveryReceiptRequested.
	 */
	public static final String SYNC_REPLY_ATTR = "syncReply";
	/*
	 *	DuplicateElimination Characters
	 */
	public static final String DUPLICATE_ELIMINATION_ELEM = "DuplicateElimination";
	/*
	 *	SyncReply Characters
	 */
	public static final String SYNC_REPLY_ELEM = "SyncReply";
	/*
	 *	MessageOrder Elements
	 */
	public static final String MESSAGE_ORDER_ELEM = "MessageOrder";
	
	/*
	 *	Element String Constants
	 */
	public static final String CPA_ID_ELEM = "CPAId";
	/**
	 * The element is spelled "CPAId" in capitals, while the accessors use setCpaId and getCpaId.
	 * Use this constant rather than the accessor spelling when matching XML.
	 */
	public static final String CONVERSATION_ID_ELEM = "ConversationId";
	public static final String ROLE_ELEM = "Role";
	public static final String SERVICE_ELEM = "Service";
	public static final String ACTION_ELEM = "Action";
	public static final String STATUS_REQUEST_ELEM = "StatusRequest";
	public static final String STATUS_RESPONSE_ELEM = "StatusResponse";
	public static final String MESSAGE_DATA_ELEM = "MessageData";
	public static final String MESSAGE_HEADER_ELEM = "MessageHeader";
	public static final String MESSAGE_ID_ELEM = "MessageId";
	public static final String REF_TO_MESSAGE_ID_ELEM = "RefToMessageId";
	/**
	 * The element is "Timestamp" with a lower-case s, while the accessors are spelled setTimeStamp
	 * and getTimeStamp.
	 */
	public static final String TIME_STAMP_ELEM = "Timestamp";
	/**
	 * "TimeToLive" is given here as an element name, even though the accessors refer to it as an
	 * attribute.
	 */
	public static final String TIME_TO_LIVE_ELEM = "TimeToLive";
	/**
	 * The element name is spelled "Acknowledgment", without an e after the g. The
	 * getAcknowledgement accessors use the other spelling.
	 */
	public static final String ACKNOWLEDGMENT_ELEM = "Acknowledgment";
	/**
	 * "Error" here is an element name. IError.SEVERITY_ERROR has the same string but is an
	 * attribute value, so a string match alone does not tell the two apart.
	 */
	public static final String ERROR_ELEM = "Error";
	public static final String ERROR_LIST_ELEM = "ErrorList";
	public static final String FROM_ELEM = "From";
	public static final String TO_ELEM = "To";
	public static final String VIA_ELEM = "Via";
	public static final String QUALITY_OF_SERVICE_INFO_ELEM = "QualityOfServiceInfo";
	public static final String MANIFEST_ELEM = "Manifest";
	public static final String PARTY_ID_ELEM = "PartyId";
	/**
	 * This is a local name only. The xmldsig Reference class used for signatures, acknowledgments
	 * and receipts shares the name "Reference".
	 */
	public static final String REFERENCE_ELEM = "Reference";
	public static final String DESCRIPTION_ELEM = "Description";
	public static final String SCHEMA_ELEM = "Schema";
	public static final String SEQUENCE_NUMBER_ELEM = "SequenceNumber";
	public static final String TRACE_HEADER_LIST_ELEM = "TraceHeaderList";
	public static final String TRACE_HEADER_ELEM = "TraceHeader";
	/**
	 * "Sender" and "Receiver" are separate element names from "From" and "To" below.
	 */
	public static final String SENDER_ELEM = "Sender";
	public static final String RECEIVER_ELEM = "Receiver";
	/**
	 * "Location" is the element name; LOCATION_ATTR is "location".
	 */
	public static final String LOCATION_ELEM = "Location";
	public static final String DELIVERY_RECEIPT_ELEM = "DeliveryReceipt";
	public static final String DELIVERY_RECEIPT_REQUESTED_ELEM = "DeliveryReceiptRequested";
	/**
	 * "AckRequested" is the element name; ACK_REQUESTED_ATTR is "ackRequested".
	 */
	public static final String ACK_REQUESTED_ELEM = "AckRequested";

	/**
	 * Retrieves the IEbxmlElementFactory used by this ebXML message 
	 * to create new ebXML Elements
	 * @return IEbxmlElementFactory
	 */
	public IEbxmlElementFactory getElementFactory();
	/**
	 * Retrieves the IEbxmlMessageFactory used by this ebXML message 
	 * to create other ebXML messages
	 * @return IEbxmlMessageFactory
	 */
	public IEbxmlMessageFactory getMessageFactory();
	/**
	 * Retrieves an application specific identifier for the service handling
	 * code of the target MSH.  
	 * @return String
	 */
	public String getMSHServiceValue();
	/**
	 * Retrieves the String to use in XPATH expression to apply this signature transform.
	 * @return String
	 */
	public String getSecurityXPathTransform();
	/**
	 * Retrieves the party id of the party sending the document
	 * @return String
	 */
	public String getFromPartyIdText();
	/**
	 * Retrieves the party id of the party targeted for delivery
	 * @return String
	 */
	public String getToPartyIdText();
	/**
	 * Sets a flag indicating whether the message identified by this 
	 * <b>IEbxmlMessage</b> requires a signature.
	 * @param requiresSignature A boolean indicating whether this 
	 *                          message requires a signature
	*/
	public void setRequiresSignature(boolean requiresSignature);
	/**
	 * Returns flag representing whether the message identified by this 
	 * <b>IEbxmlMessage</b> requires a signature.
	 * @return A boolean indicating whether this 
	 *    message requires a signature
	*/
	public boolean getRequiresSignature();
	/**
	 * Gets the IBody of this message.  
	 * @return IBody
	 */
	public IBody getBody();
	/**
	 * Sets the body of this message to <b>body</b>.
	 * @param body IBody
	 */
	public void setBody(IBody body);
	/**
	 * Gets the IHeader of this message.  
	 * @return IHeader
	 */
	public IHeader getHeader();
	/**
	 * Sets the header of this message to <b>header</b>.
	 * @param header IHeader
	 */
	public void setHeader(IHeader header);
	
	/**
	 * Gets the IMessageHeader of this message.  
	 * @return IMessageHeader
	 */
	public IMessageHeader getMessageHeader();
	/**
	 * Sets the MessageHeader of this message to <b>messageHeader</b>.
	 * @param messageHeader IMessageHeader
	 */
	public void setMessageHeader(IMessageHeader messageHeader);
	/**
	 * Gets the IManifest of this message.  
	 * @return IManifest
	 */
	public IManifest getManifest();
	/**
	 * Sets the Manifest of this message to <b>manifest</b>.
	 * @param manifest IManifest
	 */
	public void setManifest(IManifest manifest);
	/**
	 * Returns a flag indicating whether this ebXML message has a payload manifest.
	 * @return boolean
	 */
	public boolean hasManifest();
	/**
	 * Returns this ebXML Message Acknowledgment if one exists. If one does not exist, null is returned.
	 * @return IAcknowledgment
	 */
	public IAcknowledgment getAcknowledgement();
	/**
	 * Gets the Acknowledgment with the given id.
	 * @param id java.lang.String
	 * @return IAcknowledgment.
	 */
	public IAcknowledgment getAcknowledgement(String id);
	/**
	 * Adds an Acknowledgment to this message.
	 * @param acknowledgment IAcknowledgment
	 */
	public void addAcknowledgment(IAcknowledgment acknowledgment);
	/**
	 * Returns the ebXML AckRequested extension.
	 * @return IAckRequested
	 */
	public IAckRequested getAckRequested();
	/**
	 * Returns the AckRequested extension for the given role.
	 * @param role java.lang.String
	 * @return IAckRequested
	 */
	public IAckRequested getAckRequested(String role);
	/**
	 * Adds an AckRequested extension element to the ebXML message.
	 * @param ackRequested IAckRequested
	 */
	public void addAckRequested(IAckRequested ackRequested)
		throws com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
	/**
	 * Returns the ebXML MessageOrder extension.
	 * @return IMessageOrder
	 */
	public IMessageOrder getMessageOrder();
	/**
	 * Sets the MessageOrder extension element of the ebXML message.
	 * @param msgOrder IMessageOrder
	 */
	public void setMessageOrder(IMessageOrder msgOrder);
	/**
	 * Remove the MessageOrder extension element of the ebXML message.
	 */
	public void removeMessageOrder();
	/**
	 * Returns the ebXML StatusRequest extension.
	 * @return IStatusRequest
	 */
	public IStatusRequest getStatusRequest();
	/**
	 * Sets the StatusRequest extension element of the ebXML message.
	 * @param statusRequest IStatusRequest
	 */
	public void setStatusRequest(IStatusRequest statusRequest);
	/**
	 * Returns the ebXML StatusResponse extension.
	 * @return IStatusResponse
	 */
	public IStatusResponse getStatusResponse();
	/**
	 * Sets the StatusResponse extension element of the ebXML message.
	 * @param statusResponse IStatusResponse
	 */
	public void setStatusResponse(IStatusResponse statusResponse);
	/**
	 * Adds a payload reference to this ebXML message by source URL.
	 * @param source URI pointing to the payload
	 */
	public void addReference(String source) throws
		com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
	/**
	 * Adds an existing payload reference to this ebXML message.
	 * @param reference IReference
	 */
	public void addReference(IReference reference) throws
		com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
	/**
	 * Add an existing payload reference to this ebXML message.
	 * @param reference Object 
	 * @exception com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException
	 */
	public void addReference(Object reference) throws
		com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
	/**
	 * Gets the payload reference of this ebXML message for a given source.
	 * @return IReference
	 */
	public IReference getReference(String source);
	/**
	 * Removes the IReference with the given source from the list of payload 
	 * references in this ebXML message.
	 * @param source java.lang.String
	 */
	public void removeReference(String source);
	/**
	 * Removes all of the IReferences from the list of payload 
	 * references in this ebXML message.
	 */
	public void removeAllReferences();
	/**
	 * Returns a list containing all the payload references of this ebXML message.
	 * @return List
	 */
	public List getReferences();
	/**
	 * Returns the number of payload references in this ebXML message.
	 * @return int
	 */
	public int getReferenceCount();
	
	/**
	 * Sets the XmlDSIG Signature that is to be used in the signing of the SignedInfo element.
	 * @param signature Signature
	 */
	public void setSignature(Signature signature);
	/**
	 * Returns the XmlDSIG Signature used in the signing of the SignedInfo element.
	 * @return Signature
	 */
	public Signature getSignature();
	/**
	 * Returns a list of all the Signatures that are to be used in the signing of the SignedInfo element.
	 * @return List
	 */
	public List getSignatures();
	/**
	 * Sets the ErrorList element to be used in the message.
	 * @param errorList IErrorList
	 */
	public void setErrorList(IErrorList errorList);
	/**
	 * Returns the ErrorList element used in the message.
	 * @return IErrorList
	 */
	public IErrorList getErrorList();
	/**
	 * Adds an Error element to be used in the message.
	 * @param error IError
	 */
	public void addError(IError error);
	/**
	 * Sets the <b>service</b> of this ebXML message.
	 * @param service java.lang.String
	 */
	public void setService(String service);
	/**
	 * Gets the <b>service</b> of this ebXML message.
	 * @return java.lang.String
	 */
	public String getService();
	/**
	 * Sets the <b>action</b> of this ebXML message.
	 * @param action java.lang.String
	 */
	public void setAction(String action);
	/**
	 * Gets the <b>action</b> of this ebXML message.
	 * @return java.lang.String
	 */
	public String getAction();
	/**
	 * Adds a <b>PartyId</b> element to the specified attribute
	 * <b>from</b> of this ebXML message.
	 * @param partyId java.lang.String
	 * @param partyIdType java.lang.String An optional attribute of the PartyId element
	 */
	public void addFromPartyId(String partyId, String partyIdType)
		throws com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
	/**
	 * Adds a <b>PartyId</b> element to the specified attribute
	 * <b>from</b> of this ebXML message.
	 * @param partyId IPartyId
	 */
	public void addFromPartyId(IPartyId partyId)
		throws com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
	/**
	 * Gets the from <b>PartyId</b> of this ebXML message.
	 * @return IPartyId.
	 */
	public IPartyId getFromPartyId();
	/**
	 * Gets the value of the <b>role</b> attribute
	 * in the specified attribute <b>from</b>.
	 * @return java.lang.String
	 */
	public String getFromRole();
	/**
	 * Sets the <b>role</b> attribute <b>role</b>
	 * of the specified attribute <b>from</b>.
	 * @param role java.lang.String	
	 * @throws com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException
	 */
	public void setFromRole(String role) throws
		com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
	/**
	 * Gets all of the <b>PartyId</b> elements of the specified attribute
	 * <b>from</b> of this ebXML message.
	 * @return List
	 */
	public List getFromPartyIds();
	/**
	 * Adds a <b>PartyId</b> element to the specified attribute
	 * <b>to</b> of this ebXML message.
	 * @param partyId java.lang.String
	 * @param partyIdType java.lang.String An optional attribute of the PartyId element
	 */
	public void addToPartyId(String partyId, String partyIdType)
		throws com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
	/**
	 * Adds a <b>PartyId</b> element to the specified attribute
	 * <b>to</b> of this ebXML message.
	 * @param partyId IPartyId
	 */
	public void addToPartyId(IPartyId partyId)
		throws com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
	/**
	 * Gets the to <b>PartyId</b> of this ebXML message.
	 * @return IPartyId.
	 */
	public IPartyId getToPartyId();
	/**
	 * Gets the value of the <b>role</b> attribute
	 * in the specified attribute <b>to</b>.
	 * @return java.lang.String
	 */
	public String getToRole();
	/**
	 * Sets the <b>role</b> attribute <b>role</b>
	 * of the specified attribute <b>to</b>.
	 * @param role java.lang.String	
	 * @throws com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException
	 */
	public void setToRole(String role) throws
		com.elronor.businessprotocol.ebxml.document.EbxmlElementFactoryException;
	/**
	 * Gets all of the <b>PartyId</b> elements of the specified attribute
	 * <b>to</b> of this ebXML message.
	 * @return List
	 */
	public List getToPartyIds();
	/**
	 * Sets the <b>cpaId</b> of this ebXML message.
	 * @param cpaId java.lang.String
	 */
	public void setCpaId(String cpaId);
	/**
	 * Gets the <b>cpaId</b> of this ebXML message.
	 * @return java.lang.String
	 */
	public String getCpaId();
	/**
	 * Sets the <b>conversationId</b> of this ebXML message.
	 * @param conversatonId java.lang.String
	 */
	public void setConversationId(String conversatonId);
	/**
	 * Gets the <b>conversationId</b> of this ebXML message.
	 * @return java.lang.String
	 */
	public String getConversationId();
	/**
	 * Sets the <b>serviceType</b> of this ebXML message.
	 * @param serviceType java.lang.String
	 */
	public void setServiceType(String serviceType);
	/**
	 * Gets the <b>serviceType</b> of this ebXML message.
	 * @return java.lang.String
	 */
	public String getServiceType();
	/**
	 * Sets the <b>duplicateElimination</b> of this ebXML message.
	 * @param duplicateElimination boolean
	 */
	public void setDuplicateElimination(boolean duplicateElimination);
	/**
	 * sets the SyncReply extension element.
	 */
	public void setSyncReply();
	/**
	 * Removes the SyncReply Extension element.
	 */
	public void removeSyncReply();
	/**
	 * Gets the <b>syncReplyElement</b> of this ebXML message.
	 * @return ISyncReply
	 */
	public ISyncReply getSyncReply();
	/**
	 * Get the <b>duplicateElimination</b> of this ebXML message.
	 * @return boolean
	 */
	public boolean getDuplicateElimination();
	/**
	 * Gets the DeliveryReceipt.
	 * @return IDeliveryReceipt
	 */
	public IDeliveryReceipt getDeliveryReceipt();
	/**
	 * Sets the DeliveryReceipt.
	 * @param deliveryReceipt IDeliveryReceipt
	 */
	public void setDeliveryReceipt(IDeliveryReceipt deliveryReceipt);
	/**
	 * Set message id.
	 * @param messageId java.lang.String.
	 */
	public void setMessageId(String messageId);
	/**
	 * Gets the message id.
	 * @return java.lang.String.
	 */
	public String getMessageId();
	/**
	 * sets the <i>TimeToLive</i> attribute.
	 * @param timeToLive java.lang.String
	 */
	public void setTimeToLive(String timeToLive);
	/**
	 * Gets the <i>TimeToLive</i> attribute.
	 * @return java.lang.String.
	 */
	public String getTimeToLive();
	/**
	 * Set the <i>timestamp</i> attribute.
	 * @param timeStamp java.lang.String
	 */
	public void setTimeStamp(String timeStamp);
	/**
	 * Gets the <i>timestamp</i> attribute.
	 * @return java.lang.String.
	 */
	public String getTimeStamp();
	/**
	 * Set the <i>refToMessageId</i> attribute.
	 * @param refToMessageId java.lang.String
	 */
	public void setRefToMessageId(String refToMessageId);
	/**
	 * Gets the <i>refToMessageId</i> attribute.
	 * @return java.lang.String.
	 */
	public java.lang.String getRefToMessageId();
	/**
	 * Sets the <i>Description</i> element.
	 * @param description java.lang.String
	 * @param language java.lang.String
	 */
	public void setDescription(String description, String language);
	/**
	 * Returns the <i>Description</i> element.
	 * @return java.lang.String.
	 */
	public String getDescription();
	/**
	 * Get the Ebxml <i>Via</i> element.
	 * @return Via
	 */
	public IVia getVia();
	/**
	 * Set the Ebxml <i>Via</i> element.
	 * @param via Via
	 */
	public void setVia(IVia via);
	/**
	 * Gets the ebXML TraceHeaderList.
	 * @return ITraceHeaderList
	 */
	public ITraceHeaderList getTraceHeaderList();
	/**
	 * Set the ebXML TraceHeaderList.
	 * @param traceHeaderList ITraceHeaderList.
	 */
	public void setTraceHeaderList(ITraceHeaderList traceHeaderList);
	
	/**
	 * Gets the ebXML QualityOfServiceInfo.
	 * @return IQualityOfServiceInfo
	 */
	public IQualityOfServiceInfo getQualityOfServiceInfo();
	/**
	 * Sets the ebXML QualityOfServiceInfo.
	 */
	public void setQualityOfServiceInfo(IQualityOfServiceInfo qOfServiceInfo);
	
	/**
	 * Returns some element in some other namespace.
	 */
	public Object getWildcardElement(String elementName, String namespace);
	/**
	 * Sets some element in some other namespace.
	 */
	public void setWildcardElement(Object e);

	/**
	 * Returns the version of the messaging standard used to create this message.
	 * @return the version of the messaging standard
	 * @throws com.elronor.businessprotocol.message.MessageException
	 */
	public String getVersion() throws MessageException; 
	
	/**
	 * Returns a string represent the name of the standard used to create this message.
	 * @return the standard used to create this message
	 * @throws com.elronor.businessprotocol.message.MessageException
	 */
	public String getStandard() throws MessageException;
	/**
	 * Returns the message as a Document Root Object.
	 * @return Object
	*/    
	public Object getMessage() throws MessageException;
	
	/**
	 * Retrieves the ebXML Message properties from the resolved EbxmlMessageTemplate and sets
	 * them on the resolved EbxmlMessage.  The assumption here is that the <b>asiMessage</b>
	 * parameter will represent a fully resolved EbxmlMessageTemplate.
	 * @param asiMessage IEbxmlMessage
	 * @throws InvalidEbxmlMessageException
	 */
	public void buildMessage(IEbxmlMessage asiMessage) throws InvalidEbxmlMessageException;
}
