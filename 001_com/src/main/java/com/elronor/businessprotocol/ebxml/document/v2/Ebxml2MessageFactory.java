package com.elronor.businessprotocol.ebxml.document.v2;

import com.elronor.businessprotocol.ebxml.document.EbxmlMessageFactoryException;
import com.elronor.businessprotocol.ebxml.document.IEbxmlElementFactory;
import com.elronor.businessprotocol.ebxml.document.IEbxmlMessageFactory;
import com.elronor.businessprotocol.ebxml.message.IEbxmlMessage;
import com.elronor.businessprotocol.ebxml.message.IManifest;
import com.elronor.businessprotocol.ebxml.message.OperationNotSupportedException;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.soap.message.IEnvelope;
import com.elronor.packager.framework.ApplicationDocumentAdapter;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.dom4j.Element;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Provide a factory interface for creating new IEbxmlMessage instances.
 **/
public class Ebxml2MessageFactory implements
        com.elronor.businessprotocol.ebxml.document.IEbxmlMessageFactory {

    // ------------------------------------------------------------
    // Static variables
    // ------------------------------------------------------------

    protected static IEbxmlMessageFactory _factory = null;

    /**
     * Each branch keeps only nodes that are not inside an element whose SOAP-ENV:actor is one of
     * the two next-hop actor URIs. Because the test uses ancestor-or-self, such an element's whole
     * subtree drops out of the signed content, not just the element itself. This string must stay
     * equal to what updateSecurityXPathWithPrefix builds for the prefix "SOAP-ENV", since the two
     * are used interchangeably.
     */
    protected final static String XMLDSIG_XPATH_TRANSFORM = "not(ancestor-or-self::node()[@SOAP-ENV:actor=\"urn:oasis:names:tc:ebxml-msg:service:nextMSH\"] | ancestor-or-self::node()[@SOAP-ENV:actor=\"http://schemas.xmlsoap.org/soap/actor/next\"])";

    // ------------------------------------------------------------
    // Constructors
    // ------------------------------------------------------------

    /**
     * <code>Ebxml2MessageFactory</code> has a protected constructor to
     * prevent instantiation.
     */
    protected Ebxml2MessageFactory() {
    }

    // ------------------------------------------------------------
    // Methods
    // ------------------------------------------------------------

    /**
     * <code>getInstance</code> returns an instance of this class.
     * 
     * @return The single instance of this class.
     */
    public static IEbxmlMessageFactory getInstance() {
        // The instance is created lazily on the first call, and that same instance is returned on
        // every call after it.
        if (_factory == null) {
            _factory = new Ebxml2MessageFactory();
        }
        return _factory;
    }

    /**
     * <code>createEbxmlMessage</code> returns a new IEbxmlMessage instance
     * that is not initialized.
     * 
     * @return a new IEbxmlMessage instance.
     */
    public IEbxmlMessage createEbxmlMessage() throws EbxmlMessageFactoryException {
        IEbxmlMessage message = null;
        try {
            // Each factory method follows the same pattern: any exception from the message
            // constructor is rethrown as an EbxmlMessageFactoryException with the original as its
            // cause. Callers therefore only have to handle that one checked type.
            message = new EbxmlMessage();
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createEbxmlMessage caught Exception", e);
        }
        return message;
    }

    /**
     * <code>createEbxmlMessage</code> returns a new IEbxmlMessage instance
     * initialized with the given stream.
     * 
     * @param stream
     *            an input stream to initialize the IEbxmlMessage with.
     * @return a new IEbxmlMessage instance.
     */
    public IEbxmlMessage createEbxmlMessage(InputStream stream)
            throws EbxmlMessageFactoryException {
        IEbxmlMessage message = null;
        try {
            message = new EbxmlMessage(stream);
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createEbxmlMessage caught Exception", e);
        }
        return message;
    }

    /**
     * <code>createEbxmlMessage</code> returns a new IEbxmlMessage instance
     * initialized with the given stream.
     * 
     * @param stream
     *            an input stream to initialize the IEbxmlMessage with.
     * @return a new IEbxmlMessage instance.
     */
    public IEbxmlMessage createEbxmlMessage(InputStream stream, boolean reservedLexical)
            throws EbxmlMessageFactoryException {
        IEbxmlMessage message = null;
        try {
            // The reservedLexical flag is passed unchanged to the message constructor, and all
            // handling of it happens there.
            message = new EbxmlMessage(stream, reservedLexical);
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createEbxmlMessage caught Exception", e);
        }
        return message;
    }

    /**
     * <code>createEbxmlMessage</code> returns a new IEbxmlMessage instance
     * initialized with the given data.
     * 
     * @param document
     *            a document to initialize the IEbxmlMessage with.
     * @return a new IEbxmlMessage instance.
     */
    public IEbxmlMessage createEbxmlMessage(Document document)
            throws EbxmlMessageFactoryException {
        IEbxmlMessage message = null;
        try {
            message = new EbxmlMessage(document);
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createEbxmlMessage caught Exception", e);
        }
        return message;
    }

    /**
     * <code>createEbxmlMessage</code> returns a new IEbxmlMessage instance
     * initialized with the given data.
     * 
     * @param document
     *            a org.dom4j.Document document reference to initialize the
     *            IEbxmlMessage with.
     * @return a new IEbxmlMessage instance.
     */
    public IEbxmlMessage createEbxmlMessage(org.dom4j.Document document)
            throws EbxmlMessageFactoryException {
        IEbxmlMessage message = null;
        try {
            message = new EbxmlMessage(document);
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createEbxmlMessage caught Exception", e);
        }
        return message;
    }

    /**
     * <code>createEbxmlMessage</code> returns a new IEbxmlMessage instance
     * initialized with the given data.
     * 
     * @param xmlString
     *            an xml string to initialize the IEbxmlMessage with.
     * @return a new IEbxmlMessage instance.
     */
    public IEbxmlMessage createEbxmlMessage(String xmlString)
            throws EbxmlMessageFactoryException {
        IEbxmlMessage message = null;
        try {
            message = new EbxmlMessage(xmlString);
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createEbxmlMessage caught Exception", e);
        }
        return message;
    }

    /**
     * <code>createEbxmlMessage</code> returns a new IEbxmlMessage instance
     * initialized with the given data.
     * 
     * @param xmlString
     *            an xml string to initialize the IEbxmlMessage with.
     * @param wrapInSoapEnvelope
     *            <code>true</code> to wrap the given xmlString with a SOAP
     *            Envelope.
     * @return a new IEbxmlMessage instance.
     */
    public IEbxmlMessage createEbxmlMessage(String xmlString,
            boolean wrapInSoapEnvelope) throws EbxmlMessageFactoryException {
        IEbxmlMessage message = null;
        try {
            // With wrapInSoapEnvelope set to false, the string is handed to the message
            // constructor without an envelope being added here.
            message = new EbxmlMessage(xmlString, wrapInSoapEnvelope);
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createEbxmlMessage caught Exception", e);
        }
        return message;
    }

    /**
     * <code>createEbxmlMessage</code> returns a new IEbxmlMessage instance
     * initialized with the given data.
     * 
     * @param file
     *            an xml file to initialize the IEbxmlMessage with.
     * @return a new IEbxmlMessage instance.
     */
    public IEbxmlMessage createEbxmlMessage(File file)
            throws EbxmlMessageFactoryException {
        IEbxmlMessage message = null;
        try {
            message = new EbxmlMessage(file);
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createEbxmlMessage caught Exception", e);
        }
        return message;
    }

    /**
     * <code>createEbxmlMessage</code> returns a new IEbxmlMessage instance
     * initialized with the given data.
     * 
     * @param file
     *            an xml file to initialize the IEbxmlMessage with.
     * @param reservedLexical
     *            indicates whether or not to restore the reserved lexical
     *            values.
     * @return a new IEbxmlMessage instance.
     */
    public IEbxmlMessage createEbxmlMessage(File file, boolean reservedLexical)
            throws EbxmlMessageFactoryException {
        IEbxmlMessage message = null;
        try {
            message = new EbxmlMessage(file, reservedLexical);
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createEbxmlMessage caught Exception", e);
        }
        return message;
    }

    /**
     * <code>createEbxmlMessage</code> returns a new IEbxmlMessage instance
     * initialized with the given data.
     * 
     * @param xmlUrl
     *            an url contents with valid xml to initialize the IEbxmlMessage
     *            with.
     * @return a new IEbxmlMessage instance.
     */
    public IEbxmlMessage createEbxmlMessage(URL xmlUrl)
            throws EbxmlMessageFactoryException {
        IEbxmlMessage message = null;
        try {
            message = new EbxmlMessage(xmlUrl);
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createEbxmlMessage caught Exception", e);
        }
        return message;
    }

    /**
     * <code>createEbxmlMessage</code> returns a new IEbxmlMessage instance
     * initialized with the given data.
     * 
     * @param xmlUrl
     *            an url contents with valid xml to initialize the IEbxmlMessage
     *            with.
     * @param reservedLexical
     *            indicates whether or not to restore the reserved lexical
     *            values.
     * @return a new IEbxmlMessage instance.
     */
    public IEbxmlMessage createEbxmlMessage(URL xmlUrl, boolean reservedLexical)
            throws EbxmlMessageFactoryException {
        IEbxmlMessage message = null;
        try {
            message = new EbxmlMessage(xmlUrl, reservedLexical);
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createEbxmlMessage caught Exception", e);
        }
        return message;
    }

    /**
     * <code>createErrorDocument</code> returns a new error IEbxmlMessage
     * instance.
     * 
     * @return a new error IEbxmlMessage instance.
     */
    public IEbxmlMessage createErrorDocument()
            throws EbxmlMessageFactoryException {
        IEbxmlMessage errorMessage = null;
        try {
            errorMessage = new ErrorMessage();
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createErrorDocument caught Exception", e);
        }
        return errorMessage;
    }

    /**
     * <code>createErrorDocument</code> returns a new error IEbxmlMessage
     * instance.
     * 
     * @param inDoc
     *            The ebXML message document containing the original document
     *            that caused the error
     * @return a new error IEbxmlMessage instance.
     */
    public IEbxmlMessage createErrorDocument(IEbxmlMessage inDoc)
            throws EbxmlMessageFactoryException {
        IEbxmlMessage errorMessage = null;
        try {
            // The original message is passed to the ErrorMessage constructor, which builds the
            // error response from it.
            errorMessage = new ErrorMessage(inDoc);
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createErrorDocument caught Exception", e);
        }
        return errorMessage;
    }

    /**
     * <code>createPongDocument</code> returns a new IEbxmlMessage instance
     * containing a ping response.
     * 
     * @return a new IEbxmlMessage instance containing a ping response.
     */
    public IEbxmlMessage createPongDocument()
            throws EbxmlMessageFactoryException {
        IEbxmlMessage response = null;
        try {
            response = new PongMessage();
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createPongDocument caught Exception", e);
        }
        return response;
    }

    /**
     * <code>createPongDocument</code> returns a new IEbxmlMessage instance
     * containing a ping response.
     * 
     * @param pingDoc
     *            The ping ebXML message document containing original ping
     *            request document.
     * @return a new IEbxmlMessage instance containing a ping response.
     */
    public IEbxmlMessage createPongDocument(IEbxmlMessage pingDoc)
            throws EbxmlMessageFactoryException {
        IEbxmlMessage response = null;
        try {
            // The ping request is passed to PongMessage, which derives the response from it.
            response = new PongMessage(pingDoc);
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createErrorDocument caught Exception", e);
        }
        return response;
    }

    /**
     * <code>createPongDocument</code> returns a new IEbxmlMessage instance
     * containing a ping response using the provided ApplicationDocumentAdapter
     * and initial IEbxmlMessage.
     * 
     * @param appDocAdapter
     *            the application specific adapter for creating the response
     *            document.
     * @param inDoc
     *            The initial IEbxmlMessage document encapsulating data for the
     *            response.
     * @return a new IEbxmlMessage instance containing a ping response.
     */
    public IEbxmlMessage createPongDocument(ApplicationDocumentAdapter appDocAdapter,
            IEbxmlMessage inDoc) throws EbxmlMessageFactoryException {
        IEbxmlMessage response = null;
        try {
            response = new PongMessage(appDocAdapter, inDoc);
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createErrorDocument caught Exception", e);
        }
        return response;
    }

    /**
     * <code>createStatusResponseDocument</code> returns a new IEbxmlMessage
     * instance containing a status response.
     * 
     * @return a new IEbxmlMessage instance containing a status response.
     */
    public IEbxmlMessage createStatusResponseDocument() throws EbxmlMessageFactoryException {
        IEbxmlMessage response = null;
        try {
            response = new StatusResponseMessage();
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createStatusResponseDocument caught Exception", e);
        }
        return response;
    }

    /**
     * <code>createStatusResponseDocument</code> returns a new IEbxmlMessage
     * instance containing a status response.
     * 
     * @param statusQueryDoc
     *            The statusQuery ebXML message document containing original
     *            statusQuery request document.
     * @return a new IEbxmlMessage instance containing a status response.
     */
    public IEbxmlMessage createStatusResponseDocument(
            IEbxmlMessage statusQueryDoc) throws EbxmlMessageFactoryException {
        IEbxmlMessage response = null;
        try {
            // The status query is passed to StatusResponseMessage, which builds the status
            // response from it.
            response = new StatusResponseMessage(statusQueryDoc);
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createStatusResponseDocument caught Exception", e);
        }
        return response;
    }

    /**
     * <code>createStatusResponseDocument</code> returns a new IEbxmlMessage
     * instance containing a status response using the provided
     * ApplicationDocumentAdapter and initial IEbxmlMessage.
     * 
     * @param appDocAdapter
     *            the application specific adapter for creating the response
     *            document.
     * @param inDoc
     *            the initial document (statusQuery).
     * @return a new IEbxmlMessage instance containing a status response.
     */
    public IEbxmlMessage createStatusResponseDocument(
            ApplicationDocumentAdapter appDocAdapter, IEbxmlMessage inDoc)
            throws EbxmlMessageFactoryException {
        IEbxmlMessage response = null;
        try {
            response = new StatusResponseMessage(appDocAdapter, inDoc);
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createStatusResponseDocument caught Exception", e);
        }
        return response;
    }

    /**
     * <code>createAcknowledgmentDocument</code> returns a new IEbxmlMessage
     * instance containing an in memory acknowledgment response.
     * 
     * @return a new IEbxmlMessage instance containing an in memory acknowledge
     *         message.
     */
    public IEbxmlMessage createAcknowledgmentDocument()
            throws EbxmlMessageFactoryException {
        IEbxmlMessage response = null;
        try {
            response = new AcknowledgmentMessage();
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createAcknowledgmentDocument caught Exception", e);
        }
        return response;
    }

    /**
     * <code>createAcknowledgmentDocument</code> returns a new IEbxmlMessage
     * instance containing an acknowledgment response.
     * 
     * @param inDoc
     *            the encapsulating initial document for which to acknowledge.
     * @return a new IEbxmlMessage instance containing an acknowledgment
     *         response.
     */
    public IEbxmlMessage createAcknowledgmentDocument(IEbxmlMessage inDoc)
            throws EbxmlMessageFactoryException {
        IEbxmlMessage response = null;
        try {
            // The message being acknowledged is passed to the AcknowledgmentMessage constructor.
            response = new AcknowledgmentMessage(inDoc);
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createAcknowledgmentDocument caught Exception", e);
        }
        return response;
    }

    /**
     * <code>createAcknowledgmentDocument</code> returns a new IEbxmlMessage
     * instance containing an acknowledgment response.
     * 
     * @param xmlString
     *            an xml String document for which to acknowledge.
     * @return a new IEbxmlMessage instance containing an acknowledgment
     *         response.
     */
    public IEbxmlMessage createAcknowledgmentDocument(String xmlString)
            throws EbxmlMessageFactoryException {
        IEbxmlMessage response = null;
        try {
            response = new AcknowledgmentMessage(xmlString);
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createAcknowledgmentDocument caught Exception", e);
        }
        return response;
    }

    /**
     * <code>createAcknowledgmentDocument</code> returns a new IEbxmlMessage
     * instance containing an acknowledgment response.
     * 
     * @param appDocAdapter
     *            the ApplicationDocumentAdapter for constructing the
     *            acknowledgment.
     * @param inDoc
     *            the initial document for which to acknowledge.
     * @return a new IEbxmlMessage instance containing an acknowledgment
     *         response.
     */
    public IEbxmlMessage createAcknowledgmentDocument(
            ApplicationDocumentAdapter appDocAdapter, IEbxmlMessage inDoc)
            throws EbxmlMessageFactoryException {
        IEbxmlMessage response = null;
        try {
            response = new AcknowledgmentMessage(appDocAdapter, inDoc);
        } catch (Exception e) {
            throw new EbxmlMessageFactoryException("createAcknowledgmentDocument caught Exception", e);
        }
        return response;
    }

    /**
     * <code>createDeliveryReceiptDocument</code> is not supported by this
     * version of the ebXML messaging classes.
     * 
     * @param appDocAdapter
     *            the ApplicationDocumentAdapter for constructing the delivery
     *            receipt.
     * @param inDoc
     *            the initial document for which to acknowledge the receipt of.
     * @return never returns normally.
     * @exception EbxmlMessageFactoryException
     *                always thrown, since delivery receipts are not supported.
     */
    public IEbxmlMessage createDeliveryReceiptDocument(
            ApplicationDocumentAdapter appDocAdapter, IEbxmlMessage inDoc)
            throws EbxmlMessageFactoryException {
        // This method never returns a message. Every call ends in an
        // OperationNotSupportedException, whatever the arguments.
        throw new OperationNotSupportedException("This version of the ebXML "
                + "Messaging classes do not support the "
                + "createDeliveryReceiptDocument method");
    }

    /**
     * Creates a new {@link IEbxmlMessage}document containing a header only. It
     * will contain a SOAP header, but in place of a SOAP body it will contain a
     * manifest referencing an encapsulated payload.
     * 
     * This method is used to create a header-only document to clone the data of
     * a document that will transfer encapsulated documents.
     * 
     * @param encapMessage
     *            the previous IEbxmlMessage that is being used to transmit the
     *            actual payload.
     * @param encodedContentId
     *            the encoded Content-ID of the document that has been
     *            encapsulated or null for a default value.
     * @returns an extremely lightweight {@link IEbxmlMessage} document, or null
     *          if encapMessage is null.
     * @exception EbxmlMessageFactoryException
     *                thrown if an exception occurs while building the header
     *                document.
     */
    public IEbxmlMessage createEncapsulateHeaderDocument(
            IEbxmlMessage encapMessage, String encodedContentId)
            throws EbxmlMessageFactoryException {

        IEbxmlMessage encapHeaderMessage = null;
        // The if has no braces, so the whole try block is its body. A null encapMessage therefore
        // returns null without throwing, and no header message is built.
        if (encapMessage != null)
            try {
                // Create the initial document
                encapHeaderMessage = createEbxmlMessage();
                IEbxmlElementFactory ebxmlElementFactory = encapHeaderMessage.getElementFactory();

                // Set the Service and Action values
                encapHeaderMessage.setService(encapHeaderMessage.getMSHServiceValue());
                encapHeaderMessage.setAction("Encapsulate-Encrypted");

                // Set the From Party
                encapHeaderMessage.addFromPartyId(encapMessage.getFromPartyId());

                // Set the From Role if any was specified
                String encapMsgFromRole = encapMessage.getFromRole();
                // A role is copied only when it is non-null and non-empty, so an unset role on the
                // source message leaves the header without a role rather than setting a blank one.
                if (encapMsgFromRole != null && encapMsgFromRole.length() > 0) {
                    encapHeaderMessage.setFromRole(encapMsgFromRole);
                }

                // Set the To Party
                encapHeaderMessage.addToPartyId(encapMessage.getToPartyId());

                // Set the To Role if any was specified
                String encapMsgToRole = encapMessage.getToRole();
                if (encapMsgToRole != null && encapMsgToRole.length() > 0) {
                    encapHeaderMessage.setToRole(encapMsgToRole);
                }

                // Set the Message and Conversation Id's
                encapHeaderMessage.setMessageId(EbxmlUtil.generateMessageId());
                encapHeaderMessage.setConversationId(encapMessage.getConversationId());

                // Get any CPA Id
                String cpaId = encapMessage.getCpaId();
                // The CPA id follows the same rule as the roles: it is copied only when present
                // and non-empty.
                if (cpaId != null && cpaId.length() > 0) {
                    encapHeaderMessage.setCpaId(cpaId);
                }

                // Set the Content-Id
                String contentPrefix = "cid:";
                // Both null and empty ids fall back to the default, so the manifest reference
                // always has content after the "cid:" prefix.
                if (encodedContentId == null || encodedContentId.length() == 0) {
                    encodedContentId = "ebXML-Encapsulated-Enveloped";

                }

                // The manifest is built with the element factory of the new header message, so it
                // is created for that message rather than for encapMessage.
                IManifest manifest = ebxmlElementFactory.createManifest();
                // The reference is the Content-ID in URI form. For example, an id of "abc" gives
                // "cid:abc", and no id gives "cid:ebXML-Encapsulated-Enveloped".
                manifest.addReference(contentPrefix + encodedContentId);
                encapHeaderMessage.setManifest(manifest);

            } catch (Exception ex) {
                // Any exception from the steps above, including one from createEbxmlMessage, is
                // rethrown here with the original exception as its cause.
                throw new EbxmlMessageFactoryException("createEncapsulatedHeaderDocument caught Exception",
                        ex);
            }

        return encapHeaderMessage;
    }

    /**
     * Returns the XPath filtering transform string used to exclude selected
     * SOAP elements from a security signature generation.
     * 
     * @returns a string containing the XPath transform using the default
     *          SOAP-ENV prefix (ie. SOAP-ENV:actor="uri").
     * @see #getSecurityXPathTransform(org.w3c.dom.Document)
     **/
    public String getSecurityXPathTransform() {
        // This overload always uses the SOAP-ENV prefix, so it matches only messages whose
        // envelope is bound to that prefix.
        return XMLDSIG_XPATH_TRANSFORM;
    }

    /**
     * Returns the XPath filtering transform string to be used to exclude newly
     * created SOAP elements from the xmldsig generation operations. If no soap
     * envelope can be found for the given message, or if its prefix is the
     * SOAP 1.1 canonical "SOAP-ENV", the default transform is returned;
     * otherwise each occurrence of "SOAP-ENV" is replaced with the prefix
     * (ie. "&lt;ns1&gt;") of the envelope element, so the returned string will
     * look like {not(ancestor-or-self::node()[&lt;ns1&gt;:
     * actor="SOAP actor or role uri"] | ancestor-or-self::node() [&lt;ns1&gt;:
     * actor="SOAP actor or role uri] ).
     * 
     * @returns a string containing the XPath signature transform to be applied
     *          to the current message.
     * @exception EbxmlMessageFactoryException
     *                thrown if an exception occurs during creation of the
     *                transform.
     * @see #getSecurityXPathTransform()
     */
    public String getSecurityXPathTransform(IEbxmlMessage parentMessage)
            throws EbxmlMessageFactoryException {
        String xpathTransform = XMLDSIG_XPATH_TRANSFORM;

        try {
            // A null message, or a message without a SOAP envelope, falls through to the default
            // SOAP-ENV transform rather than failing.
            if (parentMessage != null) {
                IEnvelope soapEnvelope = parentMessage.getSoapEnvelope();
                if (soapEnvelope != null) {
                    // Get the envelope prefix
                    Element envelopeElem = (Element) soapEnvelope.getElement();
                    String envelopePrefix = envelopeElem.getNamespacePrefix();
                    xpathTransform = getSecurityXPathTransform(envelopePrefix);
                }
            }
        } catch (Exception ex) {
            throw new EbxmlMessageFactoryException("getSecurityXPathTransform caught Exception", ex);
        }

        return xpathTransform;
    }

    /**
     * Returns the XPath filtering transform string to be used to exclude newly
     * created SOAP elements from the xmldsig generation operations. If the
     * prefix of the document's root element is null or the SOAP 1.1 canonical
     * "SOAP-ENV", the default transform is returned; otherwise each occurrence
     * of "SOAP-ENV" is replaced with that prefix (ie. "&lt;ns1&gt;"), so the
     * returned string will look like {not(ancestor-or-self::node()[&lt;ns1&gt;:
     * actor="SOAP actor or role uri"] | ancestor-or-self::node() [&lt;ns1&gt;:
     * actor="SOAP actor or role uri] ).
     * 
     * @param document
     *            the org.w3c.dom.Document document for which to create the
     *            xpath transform.
     * @returns a string containing the XPath signature transform to be applied
     *          to the current document.
     * @exception EbxmlMessageFactoryException
     *                thrown if an exception occurs during creation of the
     *                transform.
     * @see #getSecurityXPathTransform()
     */
    public String getSecurityXPathTransform(Document document)
            throws EbxmlMessageFactoryException {
        String xpathTransform = XMLDSIG_XPATH_TRANSFORM;

        try {
            // Get the prefix of the root element of the document
            String rootElementPrefix = EbxmlUtil.getRootElementNamespacePrefix(document);
            xpathTransform = getSecurityXPathTransform(rootElementPrefix);
        } catch (Exception ex) {
            throw new EbxmlMessageFactoryException("getSecurityXPathTransform caught Exception", ex);
        }

        return xpathTransform;
    }

    /**
     * Modifies the given prefix (if required) for the standard XPath transform
     * to remove next receiver and next hop messaging headers from
     * signatures. If the given prefix is null or "SOAP-ENV" then the default
     * transform will be returned.
     * 
     * @param prefix
     *            the xml namespace prefix to modify the xpath actor attribute
     *            for.
     **/
    protected String getSecurityXPathTransform(String prefix) {
        String xpathTransform = null;
        // A null prefix, or the canonical "SOAP-ENV" prefix, returns the shared constant. Any
        // other prefix rebuilds the expression, so the attribute test names the prefix actually
        // bound in the message being signed.
        if (prefix != null && !prefix.equals("SOAP-ENV")) {
            xpathTransform = updateSecurityXPathWithPrefix(prefix);
        } else {
            // Using default SOAP-ENV prefix
            xpathTransform = XMLDSIG_XPATH_TRANSFORM;
        }

        return xpathTransform;
    }

    /**
     * <code>updateSecurityXPathWithPrefix</code> builds the XPath transform
     * string with the provided prefix in place of all occurrences of
     * SOAP-ENV.
     * 
     * @param prefix
     *            the xml namespace prefix to modify the xpath actor attribute
     *            for.
     * @returns a string containing the XPath signature transform to be applied
     *          to the current message.
     **/
    protected String updateSecurityXPathWithPrefix(String prefix) {
        StringBuffer modifiedPath = new StringBuffer();

        // Create the first part of the path
        modifiedPath.append("not(ancestor-or-self::node()[@");
        modifiedPath.append(prefix);
        modifiedPath.append(":actor=\"urn:oasis:names:tc:ebxml-msg:service:nextMSH\"] | ");

        // Add ancestor portion
        modifiedPath.append("ancestor-or-self::node()[@");
        modifiedPath.append(prefix);
        modifiedPath.append(":actor=\"http://schemas.xmlsoap.org/soap/actor/next\"])");

        return modifiedPath.toString();
    }

    /**
     * Appends an Element representing an XML signature to a given SOAP Header
     * block. The element should adhere to the xmldsig schema.
     * 
     * @param soapHeader
     *            a <code>org.w3c.dom.Node</code> object containing the SOAP
     *            Header block to append the signature element to.
     * @param signature
     *            a <code>org.w3c.dom.Element</code> object containing the
     *            xmldsig Signature element to append to the SOAP header block.
     **/
    public void appendSignatureElement(org.w3c.dom.Node soapHeader,
            org.w3c.dom.Element signature) throws EbxmlMessageFactoryException {
        // The null checks come before the try so that an IllegalArgumentException reaches the
        // caller directly instead of being wrapped as an EbxmlMessageFactoryException.
        if (soapHeader == null)
            throw new IllegalArgumentException("soapHeader is null");

        if (signature == null)
            throw new IllegalArgumentException("signature is null");

        try {
            // Append the new signature Element
            soapHeader.appendChild(signature);
        } catch (Exception ex) {
            throw new EbxmlMessageFactoryException("appendSignatureElement caught Exception", ex);
        }
    }

    /**
     * Returns true to indicate that ebXML SOAP messages should be transformed
     * with XML Canonicalization before signature computation or comparison
     * takes place.
     * 
     * @returns true.
     **/
    public boolean applyC14NCanonicalizationTransformToEnvelope() {
        // The result is constant: canonicalization of the envelope is always requested before a
        // signature is computed or compared.
        return true;
    }
}
