/*
 * Wraps one JMS BytesMessage and exposes routing and document metadata as named, typed properties
 * on it. Each getter reads one property under a fixed key, and each setter writes it. The message
 * holds all the state, so values set here travel with it, and values already on a received message
 * can be read back. String setters skip null arguments, and the sequence id is the only
 * integer-valued property.
 */
package com.elronor.cybervan.api;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

public class BytesMessageProperties {

	/**
	 * These keys are the property names on the message itself, so anything else that reads or
	 * selects on these messages must use the same spelling. Changing a key string breaks that
	 * match without any compile error.
	 */
	private static final String SENDER_ROUTING_ID_PROPERTY = "SenderRoutingId";
	private static final String TRUE_SENDER_ID_PROPERTY = "TrueSenderId";
	private static final String RECEIVER_ROUTING_ID_PROPERTY = "ReceiverRoutingId";
	private static final String TRUE_RECEIVER_ID_PROPERTY = "TrueReceiverId";
	/**
	 * The key strings decide the property, not the constant names: the document type accessors use
	 * DocumentType and DocumentSubType.
	 */
	private static final String TYPE_PROPERTY = "DocumentType";
	private static final String SUB_TYPE_PROPERTY = "DocumentSubType";
	private static final String PATH_PROPERTY = "Path";
	/**
	 * Stored under OriginalFileName, although the accessors are named getOriginalName and
	 * setOriginalName.
	 */
	private static final String ORIGINAL_NAME_PROPERTY = "OriginalFileName";
	private static final String CORRELATION_ID_PROPERTY = "CorrelationId";
	private static final String REF_TO_MESSAGE_ID_PROPERTY = "RefToMessageId";
	private static final String SEQUENCE_ID_PROPERTY = "SequenceId";
	private static final String DOCUMENT_ID_PROPERTY = "DocumentId";
	private static final String CONTROL_ID_PROPERTY = "ControlId";
	private static final String TRANSPORT_PROPERTY = "Transport";
	/**
	 * Both ebXml keys start in lowercase, unlike the others, and JMS matches property names
	 * case-sensitively.
	 */
	private static final String EBXML_ACTION_PROPERTY = "ebXmlAction";
	private static final String EBXML_SERVICE_PROPERTY = "ebXmlService";
	private static final String PACKAGING_TYPE_PROPERTY = "PackagingType";
	private static final String PACKAGING_VERSION_PROPERTY = "PackagingVersion";

	/**
	 * The message is not copied: every accessor reads or writes this object directly, so
	 * getMessage returns it with all changes applied.
	 */
	private BytesMessage message;

	/**
	 * The message is not checked here, so a null one makes the first accessor call throw
	 * NullPointerException.
	 */
	public BytesMessageProperties(BytesMessage message) {
		this.message = message;
	}

	public BytesMessage getMessage() {
		return message;
	}

	/**
	 * Like the other String getters, returns null when the message carries no such property.
	 */
	public String getSenderRoutingId() throws JMSException {
		return message.getStringProperty(SENDER_ROUTING_ID_PROPERTY);
	}

	/**
	 * A null argument is skipped rather than written, so an existing value stays and a property
	 * cannot be cleared through these setters; the other String setters follow the same rule. On a
	 * received message whose properties are read-only, the JMS provider throws from the set call.
	 */
	public void setSenderRoutingId(String senderRoutingId) throws JMSException {
		if (senderRoutingId != null)
			message.setStringProperty(SENDER_ROUTING_ID_PROPERTY, senderRoutingId);
	}

	public String getTrueSenderId() throws JMSException {
		return message.getStringProperty(TRUE_SENDER_ID_PROPERTY);
	}

	public void setTrueSenderId(String trueSenderId) throws JMSException {
		if (trueSenderId != null)
			message.setStringProperty(TRUE_SENDER_ID_PROPERTY, trueSenderId);
	}

	public String getReceiverRoutingId() throws JMSException {
		return message.getStringProperty(RECEIVER_ROUTING_ID_PROPERTY);
	}

	public void setReceiverRoutingId(String receiverRoutingId) throws JMSException {
		if (receiverRoutingId != null)
			message.setStringProperty(RECEIVER_ROUTING_ID_PROPERTY, receiverRoutingId);
	}

	public String getTrueReceiverId() throws JMSException {
		return message.getStringProperty(TRUE_RECEIVER_ID_PROPERTY);
	}

	public void setTrueReceiverId(String trueReceiverId) throws JMSException {
		if (trueReceiverId != null)
			message.setStringProperty(TRUE_RECEIVER_ID_PROPERTY, trueReceiverId);
	}

	public String getDocumentType() throws JMSException {
		return message.getStringProperty(TYPE_PROPERTY);
	}

	public void setDocumentType(String documentType) throws JMSException {
		if (documentType != null)
			message.setStringProperty(TYPE_PROPERTY, documentType);
	}

	public String getDocumentSubType() throws JMSException {
		return message.getStringProperty(SUB_TYPE_PROPERTY);
	}

	public void setDocumentSubType(String documentSubType) throws JMSException {
		if (documentSubType != null)
			message.setStringProperty(SUB_TYPE_PROPERTY, documentSubType);
	}

	public String getOriginalName() throws JMSException {
		return message.getStringProperty(ORIGINAL_NAME_PROPERTY);
	}

	public void setOriginalName(String originalName) throws JMSException {
		if (originalName != null)
			message.setStringProperty(ORIGINAL_NAME_PROPERTY, originalName);
	}

	public String getPath() throws JMSException {
		return message.getStringProperty(PATH_PROPERTY);
	}

	public void setPath(String path) throws JMSException {
		if (path != null)
			message.setStringProperty(PATH_PROPERTY, path);
	}

	public String getCorrelationId() throws JMSException {
		return message.getStringProperty(CORRELATION_ID_PROPERTY);
	}

	public void setCorrelationId(String correlationId) throws JMSException {
		if (correlationId != null)
			message.setStringProperty(CORRELATION_ID_PROPERTY, correlationId);
	}

	public String getRefToMessageId() throws JMSException {
		return message.getStringProperty(REF_TO_MESSAGE_ID_PROPERTY);
	}

	public void setRefToMessageId(String refToMessageId) throws JMSException {
		if (refToMessageId != null)
			message.setStringProperty(REF_TO_MESSAGE_ID_PROPERTY, refToMessageId);
	}

	/**
	 * Read with getIntProperty, so the stored value must be an int or a String the provider can
	 * convert. Unlike the String getters, a missing property cannot come back as null.
	 */
	public int getSequenceId() throws JMSException {
		return message.getIntProperty(SEQUENCE_ID_PROPERTY);
	}

	/**
	 * Takes a primitive, so there is no null guard and every call writes the property.
	 */
	public void setSequenceId(int sequenceId) throws JMSException {
		message.setIntProperty(SEQUENCE_ID_PROPERTY, sequenceId);
	}

	public String getDocumentId() throws JMSException {
		return message.getStringProperty(DOCUMENT_ID_PROPERTY);
	}

	public void setDocumentId(String documentId) throws JMSException {
		if (documentId != null)
			message.setStringProperty(DOCUMENT_ID_PROPERTY, documentId);
	}

	public String getControlId() throws JMSException {
		return message.getStringProperty(CONTROL_ID_PROPERTY);
	}

	public void setControlId(String controlId) throws JMSException {
		if (controlId != null)
			message.setStringProperty(CONTROL_ID_PROPERTY, controlId);
	}

	public String getTransport() throws JMSException {
		return message.getStringProperty(TRANSPORT_PROPERTY);
	}

	public void setTransport(String transport) throws JMSException {
		if (transport != null)
			message.setStringProperty(TRANSPORT_PROPERTY, transport);
	}

	public String getEbXmlAction() throws JMSException {
		return message.getStringProperty(EBXML_ACTION_PROPERTY);
	}

	public void setEbXmlAction(String ebXmlAction) throws JMSException {
		if (ebXmlAction != null)
			message.setStringProperty(EBXML_ACTION_PROPERTY, ebXmlAction);
	}

	public String getEbXmlService() throws JMSException {
		return message.getStringProperty(EBXML_SERVICE_PROPERTY);
	}

	public void setEbXmlService(String ebXmlService) throws JMSException {
		if (ebXmlService != null)
			message.setStringProperty(EBXML_SERVICE_PROPERTY, ebXmlService);
	}

	public String getPackagingType() throws JMSException {
		return message.getStringProperty(PACKAGING_TYPE_PROPERTY);
	}

	public void setPackagingType(String packagingType) throws JMSException {
		if (packagingType != null)
			message.setStringProperty(PACKAGING_TYPE_PROPERTY, packagingType);
	}

	public String getPackagingVersion() throws JMSException {
		return message.getStringProperty(PACKAGING_VERSION_PROPERTY);
	}

	public void setPackagingVersion(String packagingVersion) throws JMSException {
		if (packagingVersion != null)
			message.setStringProperty(PACKAGING_VERSION_PROPERTY, packagingVersion);
	}

}
