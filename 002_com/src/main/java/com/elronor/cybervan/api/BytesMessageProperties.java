package com.elronor.cybervan.api;

import javax.jms.BytesMessage;
import javax.jms.JMSException;

/**
 *
 * A wrapper class for a BytesMessage object to simplify getting and setting the non-standard
 * properties associated with the application's BytesMessages.
 *
 */
public class BytesMessageProperties
{

    /**
     * These names are the keys stored on the message. Renaming one breaks exchange with any party
     * still reading or writing the old key.
     */
    private static final String SENDER_ROUTING_ID_PROPERTY = "SenderRoutingId";
    private static final String TRUE_SENDER_ID_PROPERTY = "TrueSenderId";
    private static final String RECEIVER_ROUTING_ID_PROPERTY = "ReceiverRoutingId";
    private static final String TRUE_RECEIVER_ID_PROPERTY = "TrueReceiverId";
    private static final String TYPE_PROPERTY = "DocumentType";
    private static final String SUB_TYPE_PROPERTY = "DocumentSubType";
    private static final String PATH_PROPERTY = "Path";
    private static final String ORIGINAL_NAME_PROPERTY = "OriginalFileName";
    private static final String CORRELATION_ID_PROPERTY = "CorrelationId";
    private static final String REF_TO_MESSAGE_ID_PROPERTY = "RefToMessageId";
    private static final String SEQUENCE_ID_PROPERTY = "SequenceId";
    private static final String DOCUMENT_ID_PROPERTY = "DocumentId";
    private static final String CONTROL_ID_PROPERTY = "ControlId";
    private static final String TRANSPORT_PROPERTY = "Transport";
    private static final String EBXML_ACTION_PROPERTY = "ebXmlAction";
    private static final String EBXML_SERVICE_PROPERTY = "ebXmlService";
    private static final String PACKAGING_TYPE_PROPERTY = "PackagingType";
    private static final String PACKAGING_VERSION_PROPERTY = "PackagingVersion";

    /**
     * Every getter and setter reads or changes this message directly.
     */
    private BytesMessage message;

    public BytesMessageProperties(BytesMessage message)
    {
        this.message = message;
    }

    /**
     * @return the BytesMessage that was set in the constructor
     */
    public BytesMessage getMessage()
    {
        // The same instance passed in, carrying any properties set through this wrapper.
        return message;
    }

    /**
     * Returns the value of the SenderRoutingId property, a company's routing ID,
     * for the BytesMessage associated with this object.
     *
     * @return the sender routing id
     */
    public String getSenderRoutingId() throws JMSException
    {
        // Returns null when the property is not set on the message.
        String senderRoutingId = message.getStringProperty(SENDER_ROUTING_ID_PROPERTY);

        return senderRoutingId;
    }

    /**
     * Sets the value of the SenderRoutingId property, a company's routing ID,
     * for the BytesMessage associated with this object.
     *
     * @param senderRoutingId the sender's routing id
     */
    public void setSenderRoutingId(String senderRoutingId) throws JMSException
    {
        // A null argument is ignored, so a value set earlier is kept, and a single property cannot
        // be cleared through this class. On a received message JMS keeps properties read-only
        // until clearProperties is called, so the setters throw there.
        if (senderRoutingId != null)
        {
            message.setStringProperty(SENDER_ROUTING_ID_PROPERTY, senderRoutingId);
        }
    }

    /**
     * Returns the value of the TrueSenderId property, a company's DUNS identifier,
     * for the BytesMessage associated with this object.
     *
     * @return the true sender id
     */
    public String getTrueSenderId() throws JMSException
    {
        String trueSenderId = message.getStringProperty(TRUE_SENDER_ID_PROPERTY);

        return trueSenderId;
    }

    /**
     * Sets the value of the TrueSenderId property, a company's DUNS identifier,
     * for the BytesMessage associated with this object.
     *
     * @param trueSenderId the sender's DUNS identifier
     */
    public void setTrueSenderId(String trueSenderId) throws JMSException
    {
        // Null is ignored, keeping any earlier TrueSenderId.
        if (trueSenderId != null)
        {
            message.setStringProperty(TRUE_SENDER_ID_PROPERTY, trueSenderId);
        }
    }

    /**
     * Returns the value of the ReceiverRoutingId property, a company's routing ID,
     * for the BytesMessage associated with this object.
     *
     * @return the receiver routing id
     */
    public String getReceiverRoutingId() throws JMSException
    {
        // Null when the message carries no ReceiverRoutingId.
        String receiverRoutingId = message.getStringProperty(RECEIVER_ROUTING_ID_PROPERTY);

        return receiverRoutingId;
    }

    /**
     * Sets the value of the ReceiverRoutingId property, a company's routing ID,
     * for the BytesMessage associated with this object.
     *
     * @param receiverRoutingId the receiver's routing id
     */
    public void setReceiverRoutingId(String receiverRoutingId) throws JMSException
    {
        // Null leaves the current value in place.
        if (receiverRoutingId != null)
        {
            message.setStringProperty(RECEIVER_ROUTING_ID_PROPERTY, receiverRoutingId);
        }
    }

    /**
     * Returns the value of the TrueReceiverId property, a company's DUNS identifier,
     * for the BytesMessage associated with this object.
     *
     * @return the true receiver id
     */
    public String getTrueReceiverId() throws JMSException
    {
        String trueReceiverId = message.getStringProperty(TRUE_RECEIVER_ID_PROPERTY);

        return trueReceiverId;
    }

    /**
     * Sets the value of the TrueReceiverId property, a company's DUNS identifier,
     * for the BytesMessage associated with this object.
     *
     * @param trueReceiverId the receiver's DUNS identifier
     */
    public void setTrueReceiverId(String trueReceiverId) throws JMSException
    {
        // Null leaves the current value in place.
        if (trueReceiverId != null)
        {
            message.setStringProperty(TRUE_RECEIVER_ID_PROPERTY, trueReceiverId);
        }
    }

    /**
     * Returns the value of the DocumentType property, for the BytesMessage
     * associated with this object.
     *
     * @return the document type such as ASC X12 or SWIFT
     */
    public String getDocumentType() throws JMSException
    {
        // Null when unset; the text is returned exactly as stored.
        String docType = message.getStringProperty(TYPE_PROPERTY);

        return docType;
    }

    /**
     * Sets the value of the DocumentType property, for the BytesMessage
     * associated with this object.
     *
     * @param docType the document type such as ASC X12 or SWIFT
     */
    public void setDocumentType(String docType) throws JMSException
    {
        // Null leaves the current document type unchanged.
        if (docType != null)
        {
            message.setStringProperty(TYPE_PROPERTY, docType);
        }
    }

    /**
     * Returns the value of the DocumentSubType property, for the BytesMessage
     * associated with this object.
     *
     * @return the document subtype such as 856 or MT997
     */
    public String getDocumentSubType() throws JMSException
    {
        String docSubType = message.getStringProperty(SUB_TYPE_PROPERTY);

        return docSubType;
    }

    /**
     * Sets the value of the DocumentSubType property, for the BytesMessage
     * associated with this object.
     *
     * @param docSubType the document subtype such as 856 or MT997
     */
    public void setDocumentSubType(String docSubType) throws JMSException
    {
        // Null leaves the current subtype unchanged.
        if (docSubType != null)
        {
            message.setStringProperty(SUB_TYPE_PROPERTY, docSubType);
        }
    }

    /**
     * Returns the value of the OriginalFileName property, for the BytesMessage
     * associated with this object.
     *
     * @return the original name of the file
     */
    public String getOriginalName() throws JMSException
    {
        String originalName = message.getStringProperty(ORIGINAL_NAME_PROPERTY);

        return originalName;
    }

    /**
     * Sets the value of the OriginalFileName property, for the BytesMessage
     * associated with this object.
     *
     * @param originalName the original name of the file
     */
    public void setOriginalName(String originalName) throws JMSException
    {
        // Null leaves the current file name unchanged.
        if (originalName != null)
        {
            message.setStringProperty(ORIGINAL_NAME_PROPERTY, originalName);
        }
    }

    /**
     * Returns the value of the Path property, for the BytesMessage
     * associated with this object.
     *
     * @return the path of the file, relative to the local share directory
     */
    public String getPath() throws JMSException
    {
        // Returned as stored; nothing here checks that it is relative.
        String path = message.getStringProperty(PATH_PROPERTY);

        return path;
    }

    /**
     * Sets the value of the Path property, for the BytesMessage
     * associated with this object.
     *
     * @param path the path of the file, relative to the local share directory
     */
    public void setPath(String path) throws JMSException
    {
        // Null leaves the current path unchanged.
        if (path != null)
        {
            message.setStringProperty(PATH_PROPERTY, path);
        }
    }

    /**
     * Returns the value of the CorrelationId property, for the BytesMessage
     * associated with this object.
     *
     * @return the correlation Id
     */
    public String getCorrelationId() throws JMSException
    {
        // A user property named CorrelationId, separate from the standard JMSCorrelationID header.
        String correlationId = message.getStringProperty(CORRELATION_ID_PROPERTY);

        return correlationId;
    }

    /**
     * Sets the value of the CorrelationId property, for the BytesMessage
     * associated with this object.
     *
     * @param correlationId the correlation Id
     */
    public void setCorrelationId(String correlationId) throws JMSException
    {
        // Only the user property is written; the JMSCorrelationID header is not touched.
        if (correlationId != null)
        {
            message.setStringProperty(CORRELATION_ID_PROPERTY, correlationId);
        }
    }

    /**
     * Returns the value of the RefToMessageId property, for the BytesMessage
     * associated with this object.
     *
     * @return the JMSMessageID to associate this with
     */
    public String getRefToMessageId() throws JMSException
    {
        // A user property; the message's own JMS header fields are not read.
        String refToMessageId = message.getStringProperty(REF_TO_MESSAGE_ID_PROPERTY);

        return refToMessageId;
    }

    /**
     * Sets the value of the RefToMessageId property, for the BytesMessage
     * associated with this object.
     *
     * @param refToMessageId the JMSMessageID to associate this with
     */
    public void setRefToMessageId(String refToMessageId) throws JMSException
    {
        // Null leaves the current reference unchanged.
        if (refToMessageId != null)
        {
            message.setStringProperty(REF_TO_MESSAGE_ID_PROPERTY, refToMessageId);
        }
    }

    /**
     * Returns the value of the SequenceId property, for the BytesMessage
     * associated with this object.
     *
     * @return the sequence ID for a batch of group of documents
     */
    public int getSequenceId() throws JMSException
    {
        // Unlike the string getters, this cannot return null. JMS treats a missing property as
        // null, and converting that to int throws NumberFormatException.
        int sequenceId = message.getIntProperty(SEQUENCE_ID_PROPERTY);

        return sequenceId;
    }

    /**
     * Sets the value of the SequenceId property, for the BytesMessage
     * associated with this object.
     *
     * @param sequenceId the sequence ID for a batch of group of documents
     */
    public void setSequenceId(int sequenceId) throws JMSException
    {
        // Always writes the property; an int has no null to skip.
        message.setIntProperty(SEQUENCE_ID_PROPERTY, sequenceId);
    }

    /**
     * Returns the value of the DocumentId property, for the BytesMessage
     * associated with this object.
     *
     * @return the origination bank's transaction reference number (TRN)
     */
    public String getDocumentId() throws JMSException
    {
        String documentId = message.getStringProperty(DOCUMENT_ID_PROPERTY);

        return documentId;
    }

    /**
     * Sets the value of the DocumentId property, for the BytesMessage
     * associated with this object.
     *
     * @param documentId the origination bank's transaction reference number (TRN)
     */
    public void setDocumentId(String documentId) throws JMSException
    {
        // Null leaves the current document ID unchanged.
        if (documentId != null)
        {
            message.setStringProperty(DOCUMENT_ID_PROPERTY, documentId);
        }
    }

    /**
     * Returns the value of the ControlId property, for the BytesMessage
     * associated with this object.
     *
     * @return the interchange control number (ISA13 or UNB5) associated with this
     */
    public String getControlId() throws JMSException
    {
        String controlId = message.getStringProperty(CONTROL_ID_PROPERTY);

        return controlId;
    }

    /**
     * Sets the value of the ControlId property, for the BytesMessage
     * associated with this object.
     *
     * @param controlId the interchange control number (ISA13 or UNB5) associated with this
     */
    public void setControlId(String controlId) throws JMSException
    {
        // Null leaves the current control ID unchanged.
        if (controlId != null)
        {
            message.setStringProperty(CONTROL_ID_PROPERTY, controlId);
        }
    }

    /**
     * Returns the value of the Transport property, for the BytesMessage
     * associated with this object.
     *
     * @return the transport to use when routing to a partner
     */
    public String getTransport() throws JMSException
    {
        String transport = message.getStringProperty(TRANSPORT_PROPERTY);

        return transport;
    }

    /**
     * Sets the value of the Transport property, for the BytesMessage
     * associated with this object.
     *
     * @param transport the transport to use when routing to a partner
     */
    public void setTransport(String transport) throws JMSException
    {
        // Null leaves the current transport unchanged.
        if (transport != null)
        {
            message.setStringProperty(TRANSPORT_PROPERTY, transport);
        }
    }

    public String getEbXmlAction() throws JMSException
    {
        return message.getStringProperty(EBXML_ACTION_PROPERTY);
    }

    public String getEbXmlService() throws JMSException
    {
        return message.getStringProperty(EBXML_SERVICE_PROPERTY);
    }

    public String getPackagingType() throws JMSException
    {
        return message.getStringProperty(PACKAGING_TYPE_PROPERTY);
    }

    public String getPackagingVersion() throws JMSException
    {
        return message.getStringProperty(PACKAGING_VERSION_PROPERTY);
    }

}
