package com.elronor.businessprotocol.mcd.document;

import com.elronor.businessprotocol.xml.properties.document.Properties;
import com.elronor.businessprotocol.xml.tree.AbstractDocument;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;
import com.elronor.businessprotocol.xml.tree.InvalidDocumentException;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.TimeZone;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.w3c.dom.Document;

/**
 * This class represents the MCD document
 *
 */
public class McdDocument extends AbstractDocument {

    //
    // Standard MCD element names
    //
    /** MessageControlDocument */
    public static final String MCD_ELEM = "MessageControlDocument";
    /** Service */
    public static final String SERVICE_ELEM = "Service";
    /** Action */
    public static final String ACTION_ELEM = "Action";
    /** Schema */
    public static final String SCHEMA_ELEM = "Schema";
    /** Filename */
    public static final String FILENAME_ELEM = "Filename";
    /** DigestAlgorithm */
    public static final String DIGEST_ALGORITHM_ELEM = "DigestAlgorithm";
    /** DigestInfo */
    public static final String DIGEST_INFO_ELEM = "DigestInfo";
    /** DigestValue */
    public static final String DIGEST_VALUE_ELEM = "DigestValue";
    /** ErrorClassification */
    public static final String ERROR_CLASSIFICATION_ELEM = "ErrorClassification";
    /** ErrorDescription */
    public static final String ERROR_DESCRIPTION_ELEM = "ErrorDescription";
    /** ExceptionInfo */
    public static final String EXCEPTION_INFO_ELEM = "ExceptionInfo";
    /** OffendingMessageComponent */
    public static final String OFFENDING_MESSAGE_COMPONENT_ELEM = "OffendingMessageComponent";
    /** TimeStamp */
    public static final String TIMESTAMP_ELEM = "TimeStamp";
    /** SenderId */
    public static final String SENDER_ID_ELEM = "SenderId";
    /** ReceiverId */
    public static final String RECEIVER_ID_ELEM = "ReceiverId";
    /** MarketPlace */
    public static final String MARKETPLACE_ELEM = "MarketPlace";
    /** CorrelationId */
    public static final String CORRELATION_ID_ELEM = "CorrelationId";
    /** TransportInfo */
    public static final String TRANSPORT_INFO_ELEM = "TransportInfo";
    /** RoutingInfo */
    public static final String ROUTING_INFO_ELEM = "RoutingInfo";
    /** StatusInfo */
    public static final String STATUS_INFO_ELEM = "StatusInfo";
    /** MessageId */
    public static final String MESSAGE_ID_ELEM = "MessageId";
    /** sessionId */
    public static final String SESSION_ID_ATTR = "sessionId";
    /** type */
    public static final String TYPE_ATTR = "type";
    /** MessagingAgentInfo */
    public static final String MESSAGING_AGENT_INFO_ELEM = "MessagingAgentInfo";
    /** PackagingProtocol */
    public static final String PACKAGING_PROTOCOL_ELEM = "PackagingProtocol";
    /** version */
    public static final String VERSION_ATTR = "version";
    /** Version */
    public static final String VERSION_ELEM = "Version";
    /** Standard */
    public static final String STANDARD_ELEM = "Standard";
    /** ManifestInfo */
    public static final String MANIFEST_INFO_ELEM = "ManifestInfo";
    /** MessageContentInfo */
    public static final String MESSAGE_CONTENT_INFO_ELEM = "MessageContentInfo";
    /** MIMEContentId */
    public static final String MIME_CONTENT_ID_ELEM = "MIMEContentId";
    /** MIMEContentType */
    public static final String MIME_CONTENT_TYPE_ELEM = "MIMEContentType";
    /** URI */
    public static final String URI_ELEM = "URI";
    /** Body */
    public static final String BODY_ELEM = "Body";
    /** domain */
    public static final String DOMAIN_ATTR = "domain";
    /** Description */
    public static final String DESCRIPTION_ELEM = "Description";
    /** OriginalActionInfo */
    public static final String ORIGINAL_ACTION_INFO_ELEM = "OriginalActionInfo";
    /** RetryInterval */
    public static final String RETRY_INTERVAL_ELEM = "RetryInterval";
    /** MaxRetry */
    public static final String MAX_RETRY_ELEM = "MaxRetry";
    /** RefToMessageId */
    public static final String REF_TO_MESSAGE_ID_ELEM = "RefToMessageId";
    /** TrackingInfo */
    public static final String TRACKING_INFO_ELEM = "TrackingInfo";
    // attributes
    /** bodyEncoding */
    public static final String BODY_ENCODING_ATTR = "bodyEncoding";
    /** id */
    public static final String ID_ATTR = "id";
    /** role */
    public static final String ROLE_ATTR = "role";
    /** location */
    public static final String LOCATION_ATTR = "location";
    /** refToMessageId */
    public static final String REF_TO_MESSAGE_ID_ATTR = "refToMessageId";
    /** timeStamp */
    public static final String TIME_STAMP_ATTR = "timeStamp";
    /** Date format: "yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'" */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'";

    // MCD and XML schema instance namespaces
    protected static final Namespace MCD_NAMESPACE = new Namespace(
        "mcd", "http://www.elronor.com/Schemas/2001/08/mcd");
    protected static final Namespace XSI_NAMESPACE = new Namespace(
        "xsi", "http://www.w3.org/2001/XMLSchema-instance");
    /**
     * This is the value of xsi:schemaLocation: a namespace URI and a schema URL separated by one
     * space, since that attribute holds such pairs.
     */
    protected static final String MCD_SCHEMA_LOCATION =
    "http://www.elronor.com/Schemas/2001/08/mcd http://www.elronor.com/Schemas/2001/08/MCD_v2_0.xsd";

    //
    // variables
    //
    Hashtable _payloads;

    /**
     * Constructor.
     *
     * @exception  AbstractDocumentException    thrown for any document errors
     * @exception  McdDocumentException         thrown for any MCD document errors
     */
    public McdDocument()
               throws AbstractDocumentException, McdDocumentException {
        try {
            // The children below are added in a fixed order, and the setters rely on it when they
            // put a missing element back by index: PackagingProtocol 0, MessageId 1, Service 2,
            // Action 3, TimeStamp 4, RoutingInfo 5, TransportInfo 6, TrackingInfo 7,
            // MessagingAgentInfo 8, StatusInfo 9, ManifestInfo 10. Changing the order of these
            // calls moves those slots and breaks the inserts.
            Element element = DocumentHelper.createElement(new QName(MCD_ELEM, MCD_NAMESPACE));
            // getMcdVersion reads this attribute back, so a default document reports "2.0".
            element.addAttribute(VERSION_ATTR, "2.0");
            // add xsi namespace
            element.add(XSI_NAMESPACE);
            // The attribute is qualified with the xsi namespace declared just above, so it is
            // written as xsi:schemaLocation.
            element.addAttribute(new QName("schemaLocation", XSI_NAMESPACE), MCD_SCHEMA_LOCATION);
            // add PackagingProtocal
            element.add((Element)new PackagingProtocol().getElement());
            // add MessageId
            element.addElement(new QName(MESSAGE_ID_ELEM, MCD_NAMESPACE));
            element.addElement(new QName(SERVICE_ELEM, MCD_NAMESPACE));
            element.addElement(new QName(ACTION_ELEM, MCD_NAMESPACE));

            // add TimeStamp
            Element timeStampElement = element.addElement(new QName(TIMESTAMP_ELEM, MCD_NAMESPACE));
            // The time stamp is taken once, at construction. Later changes go through
            // setTimeStamp.
            timeStampElement.setText(getCurrentDateTime());
            // add RoutingInfo
            element.add(createRoutingInfoElement());
            // add TransportInfo
            element.add(createTransportInfoElement());
            // add TrackingInfo
            element.add(createTrackingInfoElement());
            // add MessagingAgentInfo
            element.add((Element)new MessagingAgentInfo().getElement());
            // add StatusInfo
            element.add((Element)new StatusInfo().getElement());
            // add ManifestInfo
            element.add((Element)new ManifestInfo().getElement());

            // This replaces the root of the superclass document, making this tree the one every
            // accessor reads.
            _document.setRootElement(element);
        } catch (Exception e) {
            // Any failure while building is wrapped, including one from the nested element
            // objects, so callers see a single McdDocumentException.
            throw new McdDocumentException("MCD document creation failed", e);
        }
    }

    /**
     * Constructor.
     *
     * @param       packagingProtocolStandard  packaging protocol standard
     * @param       packagingProtocolVersion   packaging protocol version
     * @exception  AbstractDocumentException    thrown for any document errors
     * @exception  McdDocumentException         thrown for any MCD document errors
     */
    public McdDocument(String packagingProtocolStandard,
                       String packagingProtocolVersion)
               throws AbstractDocumentException, McdDocumentException {
        // This builds the full default document first, then replaces the default PackagingProtocol
        // at index 0 with one for the given standard and version.
        this();
        setPackagingProtocol(new PackagingProtocol(packagingProtocolStandard, packagingProtocolVersion));
    }

    public McdDocument(InputStream inputStream)
               throws AbstractDocumentException, InvalidDocumentException {
        // The superclass does the parsing. validate() then throws InvalidDocumentException if a
        // required child is missing, so no instance is returned for such input.
        super(inputStream);
        validate();
    }

    public McdDocument(InputStream inputStream, boolean validateParse)
               throws AbstractDocumentException, InvalidDocumentException {
        super(inputStream, validateParse);
        validate();
    }

    public McdDocument(Document document)
               throws AbstractDocumentException, InvalidDocumentException {
        super(document);
        validate();
    }

    public McdDocument(String documentString)
               throws AbstractDocumentException, InvalidDocumentException {
        super(documentString);
        validate();
    }

    public McdDocument(String documentString, boolean validateParse)
               throws AbstractDocumentException, InvalidDocumentException {
        super(documentString, validateParse);
        validate();
    }

    public McdDocument(File file)
               throws AbstractDocumentException, InvalidDocumentException {
        super(file);
        validate();
    }

    public McdDocument(File file, boolean validateParse)
               throws AbstractDocumentException, InvalidDocumentException {
        super(file, validateParse);
        validate();
    }

    public McdDocument(URL url)
               throws AbstractDocumentException, InvalidDocumentException {
        super(url);
        validate();
    }

    public McdDocument(URL url, boolean validateParse)
               throws AbstractDocumentException, InvalidDocumentException {
        super(url, validateParse);
        validate();
    }

    /**
     * This method validates the MCD documents to ensure required attributes and
     * elements are specified.
     *
     * @exception  InvalidDocumentException    thrown if the MCD document does not follow the rules of the MCD document
     */
    protected void validate()
               throws InvalidDocumentException {
        // The Document should not be null
        if (_document == null) {
            throw new InvalidDocumentException("Document is null");
        }
        // Start checking start tags.
        Element rootElement = _document.getRootElement();
        // A parsed document passes only if its root has PackagingProtocol, ManifestInfo and
        // RoutingInfo children. The other children of the default layout are not required here.
        if (rootElement.element(PACKAGING_PROTOCOL_ELEM) == null) {
            throw new InvalidDocumentException("missing " + PACKAGING_PROTOCOL_ELEM + " element");
        }
        if (rootElement.element(MANIFEST_INFO_ELEM) == null) {
            throw new InvalidDocumentException("missing " + MANIFEST_INFO_ELEM + " element");
        }
        if (rootElement.element(ROUTING_INFO_ELEM) == null) {
            throw new InvalidDocumentException("missing " + ROUTING_INFO_ELEM + " element");
        }
    }

    /**
     * This method creates an empty TransportInfo element
     *
     * @return  Element
     */
    protected Element createTransportInfoElement() {
        Element element = DocumentHelper.createElement(new QName(TRANSPORT_INFO_ELEM, MCD_NAMESPACE));
        // required attribute
        element.addAttribute(SESSION_ID_ATTR, "");
        // MaxRetry must stay the first child and RetryInterval the second. setMaxRetry inserts at
        // 0 and setRetryInterval at 1 on that basis. Both start with the text "0", which the
        // getters read back as 0.
        Element retryIntElement = element.addElement(new QName(MAX_RETRY_ELEM, MCD_NAMESPACE));
        retryIntElement.setText("0");
        Element maxRetryElement = element.addElement(new QName(RETRY_INTERVAL_ELEM, MCD_NAMESPACE));
        maxRetryElement.setText("0");
        return element;
    }

    /**
     * This method creates an empty TrackingInfo element
     *
     * @return  Element
     */
    protected Element createTrackingInfoElement() {
        Element element = DocumentHelper.createElement(new QName(TRACKING_INFO_ELEM, MCD_NAMESPACE));
        // required elements
        element.addElement(new QName(REF_TO_MESSAGE_ID_ELEM, MCD_NAMESPACE));
        // RefToMessageId is child 0 and CorrelationId child 1, matching the indexes used by
        // setRefToMessageId and setCorrelationId.
        element.addElement(new QName(CORRELATION_ID_ELEM, MCD_NAMESPACE));
        return element;
    }

    /**
     * This method creates an empty RoutingInfo element
     *
     * @return  Element
     */
    protected Element createRoutingInfoElement() {
        // RoutingInfo starts with no children, yet validate() requires it to exist. When the
        // setters create its children, SenderId goes at 0, ReceiverId at 1 and MarketPlace at 2.
        return DocumentHelper.createElement(new QName(ROUTING_INFO_ELEM, MCD_NAMESPACE));
    }

    /**
     * Return the MCD document Class name
     *
     * @return  String
     */
    public String getMcdDocumentClassname() {
        // This is the runtime class, so a subclass reports its own name.
        String documentClassName = getClass().getName();
        return documentClassName;
    }

    /**
     * This method returns the MCD Version
     *
     * @return  String
     */
    public String getMcdVersion() {
        String mcdVersion = null;
        Attribute attribute = _document.getRootElement().
                                             attribute(VERSION_ATTR);
        if (attribute != null) {
            mcdVersion = attribute.getValue();
        }
        return mcdVersion;
    }

    /**
     * Set the mcd:MessageId element. Does nothing if the document has no
     * root element.
     *
     * @param       messageId  message identifier
     */
    public void setMessageId(String messageId) {
        Element rootElement = _document.getRootElement();
        if (rootElement != null) {
            Element element = _document.getRootElement().element(MESSAGE_ID_ELEM);
            // A missing MessageId is appended as the last child of the root, not put back at index
            // 1.
            if (element == null) {
                element = rootElement.addElement(new QName(MESSAGE_ID_ELEM, MCD_NAMESPACE));
            }
            element.setText(messageId);
        }
    }

    /**
     * This method returns the contents of the mcd:MessageId element
     *
     * @return  message identifier or null, if not specified
     */
    public String getMessageId() {
        String messageId = null;
        Element element = _document.getRootElement().element(MESSAGE_ID_ELEM);
        if (element != null) {
            messageId = element.getText();
        }
        return messageId;
    }

    /**
     * Set the mcd:Service element. Does nothing if the document has no
     * root element.
     *
     * @param       service  service identifier
     */
    public void setService(String service) {
        Element rootElement = _document.getRootElement();
        if (rootElement != null) {
            Element element = _document.getRootElement().element(SERVICE_ELEM);
            if (element == null) {
                element = DocumentHelper.createElement(new QName(SERVICE_ELEM, MCD_NAMESPACE));
                // elements() on a dom4j element is a live list, so adding to it inserts the child
                // into the root. Index 2 places Service after PackagingProtocol and MessageId.
                // With two or fewer children the element is appended.
                List list = rootElement.elements();
                // insert in order
                if (list.size() > 2) {
                    list.add(2, element);
                } else {
                    list.add(element);
                }
            }
            element.setText(service);
        }
    }

    /**
     * This method returns the contents of the mcd:Service element
     *
     * @return  service identifier or null, if not specified
     */
    public String getService() {
        String service = null;
        Element element = _document.getRootElement().element(SERVICE_ELEM);
        if (element != null) {
            service = element.getText();
        }
        return service;
    }

    /**
     * This method sets the "type" attribute of the mcd:Service element.
     *
     * @param       serviceType  service type
     */
    public void setServiceType(String serviceType) {
        Element rootElement = _document.getRootElement();
        if (rootElement != null) {
            Element element = _document.getRootElement().element(SERVICE_ELEM);
            if (element == null) {
                // This is the same insertion as in setService, so whichever of the two setters
                // runs first creates Service in the same slot.
                element = DocumentHelper.createElement(new QName(SERVICE_ELEM, MCD_NAMESPACE));
                List list = rootElement.elements();
                if (list.size() > 2) {
                    list.add(2, element);
                } else {
                    list.add(element);
                }
            }
            // dom4j's addAttribute removes the attribute when the value is null, so passing null
            // clears the type.
            element.addAttribute(TYPE_ATTR, serviceType);
        }
    }

    /**
     * This method gets the "type" attribute of the mcd:Service element.
     *
     * @return  service type
     */
    public String getServiceType() {
        String serviceType = null;
        Element element = _document.getRootElement().
                                               element(SERVICE_ELEM);
        if (element != null) {
            Attribute attribute = element.attribute(TYPE_ATTR);
            if (attribute != null) {
                serviceType = attribute.getValue();
            }
        }
        return serviceType;
    }

    /**
     * Set the mcd:Action element. Does nothing if the document has no
     * root element.
     *
     * @param       action  action identifier
     */
    public void setAction(String action) {
        Element rootElement = _document.getRootElement();
        if (rootElement != null) {
            Element element = _document.getRootElement().element(ACTION_ELEM);
            if (element == null) {
                element = DocumentHelper.createElement(new QName(ACTION_ELEM, MCD_NAMESPACE));
                List list = rootElement.elements();
                // insert in order
                if (list.size() > 3) {
                    list.add(3, element);
                } else {
                    list.add(element);
                }
            }
            element.setText(action);
        }
    }

    /**
     * This method returns the contents of the mcd:Action element
     *
     * @return  action identifier or null, if not specified
     */
    public String getAction() {
        String action = null;
        Element element = _document.getRootElement().element(ACTION_ELEM);
        if (element != null) {
            action = element.getText();
        }
        return action;
    }

    /**
     * Get the TransportInfo:RetryInterval element
     *
     * @return  RetryInterval
     */
    public int getRetryInterval() {
        int retryInterval = 0;
        Element transportInfoElement = _document.getRootElement().
            element(TRANSPORT_INFO_ELEM);
        if (transportInfoElement != null) {
            Element retryIntervalElement = transportInfoElement.element(RETRY_INTERVAL_ELEM);
            if (retryIntervalElement != null) {
                String intervalString = retryIntervalElement.getText();
                if (intervalString != null && intervalString.length() > 0) {
                    // Text that is not a number makes Integer.parseInt throw
                    // NumberFormatException. Empty or missing text, or a missing TransportInfo,
                    // yields 0.
                    retryInterval = Integer.parseInt(intervalString);
                }
            }
        }
        return retryInterval;
    }

    /**
     * Set the TransportInfo:RetryInterval element
     *
     * @param       retryInterval  retry interval
     */
    public void setRetryInterval(int retryInterval) {
        Element rootElement = _document.getRootElement();
        Element transportInfoElement = rootElement.element(TRANSPORT_INFO_ELEM);
        if (transportInfoElement != null) {
            Element retryIntervalElement = transportInfoElement.element(RETRY_INTERVAL_ELEM);
            if (retryIntervalElement == null) {
                retryIntervalElement = DocumentHelper.createElement(new QName(RETRY_INTERVAL_ELEM, MCD_NAMESPACE));
                List list = transportInfoElement.elements();
                // RetryInterval belongs after MaxRetry, at index 1. Nothing is written when
                // TransportInfo is missing.
                if (list.size() > 1) {
                    list.add(1, retryIntervalElement);
                } else {
                    list.add(retryIntervalElement);
                }
            }
            retryIntervalElement.setText(Integer.toString(retryInterval));
        }
    }

    /**
     * Get the TransportInfo:MaxRetry element
     *
     * @return  maxRetry
     */
    public int getMaxRetry() {
        int maxRetry = 0;
        Element transportInfoElement = _document.getRootElement().
            element(TRANSPORT_INFO_ELEM);
        if (transportInfoElement != null) {
            Element maxRetryElement = transportInfoElement.element(MAX_RETRY_ELEM);
            if (maxRetryElement != null) {
                String retryString = maxRetryElement.getText();
                if (retryString != null && retryString.length() > 0) {
                    // Text that is not a number makes Integer.parseInt throw
                    // NumberFormatException. Empty or missing text, or a missing TransportInfo,
                    // yields 0.
                    maxRetry = Integer.parseInt(retryString);
                }
            }
        }
        return maxRetry;
    }

    /**
     * Sets the TransportInfo:MaxRetry element
     *
     * @param       maxRetry  maximum number of retry attempts
     */
    public void setMaxRetry(int maxRetry) {
        Element rootElement = _document.getRootElement();
        Element transportInfoElement = rootElement.element(TRANSPORT_INFO_ELEM);
        if (transportInfoElement != null) {
            Element maxRetryElement = transportInfoElement.element(MAX_RETRY_ELEM);
            if (maxRetryElement == null) {
                maxRetryElement = DocumentHelper.createElement(new QName(MAX_RETRY_ELEM, MCD_NAMESPACE));
                List list = transportInfoElement.elements();
                // MaxRetry is the first child of TransportInfo. Nothing is written when
                // TransportInfo is missing.
                if (list.size() > 0) {
                    list.add(0, maxRetryElement);
                } else {
                    list.add(maxRetryElement);
                }
            }
            maxRetryElement.setText(Integer.toString(maxRetry));
        }
    }

    /**
     * This method extracts the sessionId from the MCD document
     *
     * @return  session id
     */
    public String getSessionId() {
        String sessionId = null;
        Element element = _document.getRootElement().
                                               element(TRANSPORT_INFO_ELEM);
        if (element != null) {
            // For a default document this returns the empty string set at construction, not null.
            Attribute attribute = element.attribute(SESSION_ID_ATTR);
            if (attribute != null) {
                sessionId = attribute.getValue();
            }
        }
        return sessionId;
    }

    /**
     * This method sets the sessionId for the MCD.
     *
     * @param       sessionId  session id
     */
    public void setSessionId(String sessionId) {
        Element element = _document.getRootElement().
                                               element(TRANSPORT_INFO_ELEM);
        // A null id is ignored and the current value is kept.
        if (element != null && sessionId != null) {
            element.addAttribute(SESSION_ID_ATTR, sessionId);
        }
    }

    /**
     * Return the type of the first SenderId element
     *
     * @return  type
     */
    public String getSenderIdType() {
        String senderIdType = null;
        Element element = _document.getRootElement().
                                               element(ROUTING_INFO_ELEM);
        if (element != null) {
            Element senderIdElement = element.element(SENDER_ID_ELEM);
            if (senderIdElement != null) {
                Attribute idTypeAttr = senderIdElement.attribute(TYPE_ATTR);
                if (idTypeAttr != null) {
                    senderIdType = idTypeAttr.getValue();
                }
            }
        }
        return senderIdType;
    }

    /**
     * Return the role of the first SenderId element
     *
     * @return  role
     */
    public String getSenderIdRole() {
        String senderIdRole = null;
        Element element = _document.getRootElement().
                                               element(ROUTING_INFO_ELEM);
        if (element != null) {
            Element senderIdElement = element.element(SENDER_ID_ELEM);
            if (senderIdElement != null) {
                Attribute idRoleAttr = senderIdElement.attribute(ROLE_ATTR);
                if (idRoleAttr != null) {
                    senderIdRole = idRoleAttr.getValue();
                }
            }
        }
        return senderIdRole;
    }

    /**
     * Set the senderId type of the first SenderId element
     *
     * @param       senderIdType  type
     */
    public void setSenderIdType(String senderIdType) {
        Element element = _document.getRootElement().element(ROUTING_INFO_ELEM);
        if (element != null) {
            Element senderIdElement = element.element(SENDER_ID_ELEM);
            if (senderIdElement == null) {
                senderIdElement = DocumentHelper.createElement(new QName(SENDER_ID_ELEM, MCD_NAMESPACE));
                List list = element.elements();
                // A missing SenderId is created as the first RoutingInfo child. Unlike
                // setSenderId, nothing happens when RoutingInfo itself is missing.
                if (list.size() > 0) {
                    list.add(0, senderIdElement);
                } else {
                    list.add(senderIdElement);
                }
            }
            // A null value removes the type attribute, following dom4j's addAttribute.
            senderIdElement.addAttribute(TYPE_ATTR, senderIdType);
        }
    }

    /**
     * Set the senderId role of the first SenderId element
     *
     * @param       senderIdRole  role
     */
    public void setSenderIdRole(String senderIdRole) {
        Element element = _document.getRootElement().element(ROUTING_INFO_ELEM);
        if (element != null) {
            Element senderIdElement = element.element(SENDER_ID_ELEM);
            if (senderIdElement == null) {
                senderIdElement = DocumentHelper.createElement(new QName(SENDER_ID_ELEM, MCD_NAMESPACE));
                List list = element.elements();
                if (list.size() > 0) {
                    list.add(0, senderIdElement);
                } else {
                    list.add(senderIdElement);
                }
            }
            // A null value removes the role attribute, following dom4j's addAttribute.
            senderIdElement.addAttribute(ROLE_ATTR, senderIdRole);
        }
    }

    /**
     * Return the contents of the first SenderId element
     *
     * @return  senderId value
     */
    public String getSenderId() {
        String senderId = null;
        Element element = _document.getRootElement().
                                               element(ROUTING_INFO_ELEM);
        if (element != null) {
            Element senderIdElement = element.element(SENDER_ID_ELEM);
            if (senderIdElement != null) {
                senderId = senderIdElement.getText();
            }
        }
        return senderId;
    }

    /**
     * Sets the contents of the first SenderId element, creating the
     * RoutingInfo and SenderId elements if they are missing. Use
     * addSenderId to add more than one senderId element.
     *
     * @see  #addSenderId
     *
     * @param       id  senderId value
     */
    public void setSenderId(String id) {
        // A null id is ignored entirely, and no elements are created.
        if (id != null) {
            Element rootElement = _document.getRootElement();
            Element routingInfoElement = rootElement.element(ROUTING_INFO_ELEM);
            if (routingInfoElement == null) {
                routingInfoElement = DocumentHelper.createElement(new QName(ROUTING_INFO_ELEM, MCD_NAMESPACE));
                List list = rootElement.elements();
                // Index 5 is RoutingInfo's slot in the default layout, after TimeStamp at 4. With
                // five or fewer children it is appended.
                if (list.size() > 5) {
                    list.add(5, routingInfoElement);
                } else {
                    list.add(routingInfoElement);
                }
            }
            Element senderIdElement = routingInfoElement.element(SENDER_ID_ELEM);
            if (senderIdElement == null) {
                senderIdElement = DocumentHelper.createElement(new QName(SENDER_ID_ELEM, MCD_NAMESPACE));
                List list = routingInfoElement.elements();
                // add to beginning
                if (list.size() > 0) {
                    list.add(0, senderIdElement);
                } else {
                    list.add(senderIdElement);
                }
            }
            senderIdElement.setText(id);
        }
    }

    /**
     * Adds a SenderId element to the RoutingInfo element.
     *
     * @param       id  SenderId object
     */
    public void addSenderId(SenderId id) {
        if (id != null) {
            Element rootElement = _document.getRootElement();
            Element routingInfoElement = rootElement.element(ROUTING_INFO_ELEM);
            if (routingInfoElement == null) {
                routingInfoElement = DocumentHelper.createElement(new QName(ROUTING_INFO_ELEM, MCD_NAMESPACE));
                List list = rootElement.elements();
                if (list.size() > 5) {
                    list.add(5, routingInfoElement);
                } else {
                    list.add(routingInfoElement);
                }
            }
            // The new element is appended as the last RoutingInfo child, so it may follow
            // ReceiverId or MarketPlace. getSenderId and the type and role accessors read only the
            // first SenderId.
            routingInfoElement.add((Element)id.getElement());
        }
    }

    /**
     * This method returns a List of SenderId
     *
     * @return  SenderId list
     */
    public List getSenderIds() {
        List senderIdList = null;
        SenderId senderId = null;
        Element element = _document.getRootElement().element(ROUTING_INFO_ELEM);
        if (element != null) {
            // elements(name) returns every matching child in document order, so the list keeps the
            // order of the SenderId elements.
            List singleSenderIdList = element.elements(SENDER_ID_ELEM);
            if (singleSenderIdList != null && singleSenderIdList.size() > 0) {
                int size = singleSenderIdList.size();
                senderIdList = new ArrayList(size);
                for (int i = 0; i < size; i++) {
                    Element singleSenderIdElement = (Element)singleSenderIdList.get(i);
                    senderId = new SenderId(singleSenderIdElement);
                    senderIdList.add(senderId);
                }
            }
        }
        // This returns null, not an empty list, when RoutingInfo or every SenderId element is
        // absent.
        return senderIdList;
    }

    /**
     * Adds a ReceiverId element to the RoutingInfo element.
     *
     * @param       id  ReceiverId object
     */
    public void addReceiverId(ReceiverId id) {
        if (id != null) {
            Element rootElement = _document.getRootElement();
            Element routingInfoElement = rootElement.element(ROUTING_INFO_ELEM);
            if (routingInfoElement == null) {
                routingInfoElement = DocumentHelper.createElement(new QName(ROUTING_INFO_ELEM, MCD_NAMESPACE));
                List list = rootElement.elements();
                if (list.size() > 5) {
                    list.add(5, routingInfoElement);
                } else {
                    list.add(routingInfoElement);
                }
            }
            // The new element is appended as the last RoutingInfo child, after any SenderId or
            // MarketPlace.
            routingInfoElement.add((Element)id.getElement());
        }
    }

    /**
     * This method returns a List of ReceiverId
     *
     * @return  ReceiverId list
     */
    public List getReceiverIds() {
        List receiverIdList = null;
        ReceiverId receiverId = null;
        Element element = _document.getRootElement().element(ROUTING_INFO_ELEM);
        if (element != null) {
            List singleReceiverIdList = element.elements(RECEIVER_ID_ELEM);
            if (singleReceiverIdList != null && singleReceiverIdList.size() > 0) {
                int size = singleReceiverIdList.size();
                receiverIdList = new ArrayList(size);
                for (int i = 0; i < size; i++) {
                    Element singleReceiverIdElement = (Element)singleReceiverIdList.get(i);
                    receiverId = new ReceiverId(singleReceiverIdElement);
                    receiverIdList.add(receiverId);
                }
            }
        }
        // This returns null, not an empty list, when there are no ReceiverId elements.
        return receiverIdList;
    }

    /**
     * This method returns the type attribute of the first ReceiverId element
     *
     * @return  ReceiverId type
     */
    public String getReceiverIdType() {
        String receiverIdType = null;
        Element element = _document.getRootElement().element(ROUTING_INFO_ELEM);
        if (element != null) {
            Element receiverIdElement = element.element(RECEIVER_ID_ELEM);
            if (receiverIdElement != null) {
                Attribute attribute = receiverIdElement.attribute(TYPE_ATTR);
                if (attribute != null) {
                    receiverIdType = attribute.getValue();
                }
            }
        }
        return receiverIdType;
    }

    /**
     * This method returns the role attribute of the first ReceiverId element
     *
     * @return  ReceiverId role
     */
    public String getReceiverIdRole() {
        String receiverIdRole = null;
        Element element = _document.getRootElement().
                                               element(ROUTING_INFO_ELEM);
        if (element != null) {
            Element receiverIdElement = element.element(RECEIVER_ID_ELEM);
            if (receiverIdElement != null) {
                Attribute attribute = receiverIdElement.attribute(ROLE_ATTR);
                if (attribute != null) {
                    receiverIdRole = attribute.getValue();
                }
            }
        }
        return receiverIdRole;
    }

    /**
     * Sets the type attribute of the first ReceiverId element. If one is not
     * already present, it is created.
     *
     * @param       type  ReceiverId type
     */
    public void setReceiverIdType(String type) {
        Element element = _document.getRootElement().element(ROUTING_INFO_ELEM);
        if (element != null) {
            Element receiverIdElement = element.element(RECEIVER_ID_ELEM);
            if (receiverIdElement == null) {
                receiverIdElement = DocumentHelper.createElement(new QName(RECEIVER_ID_ELEM, MCD_NAMESPACE));
                List list = element.elements();
                // ReceiverId belongs at index 1, after the first SenderId. With one or no children
                // it is appended, so it can end up first if no SenderId exists.
                if (list.size() > 1) {
                    list.add(1, receiverIdElement);
                } else {
                    list.add(receiverIdElement);
                }
            }
            receiverIdElement.addAttribute(TYPE_ATTR, type);
        }
    }

    /**
     * Sets the role attribute of the first ReceiverId element. If one is not
     * already present, it is created.
     *
     * @param       role  ReceiverId role
     */
    public void setReceiverIdRole(String role) {
        Element element = _document.getRootElement().element(ROUTING_INFO_ELEM);
        if (element != null) {
            Element receiverIdElement = element.element(RECEIVER_ID_ELEM);
            if (receiverIdElement == null) {
                receiverIdElement = DocumentHelper.createElement(new QName(RECEIVER_ID_ELEM, MCD_NAMESPACE));
                List list = element.elements();
                if (list.size() > 1) {
                    list.add(1, receiverIdElement);
                } else {
                    list.add(receiverIdElement);
                }
            }
            receiverIdElement.addAttribute(ROLE_ATTR, role);
        }
    }

    /**
     * This method returns the contents of the first ReceiverId element.
     *
     * @return  ReceiverId value
     */
    public String getReceiverId() {
        String receiverId = null;
        Element element = _document.getRootElement().
                                               element(ROUTING_INFO_ELEM);
        if (element != null) {
            Element receiverIdElement = element.element(RECEIVER_ID_ELEM);
            if (receiverIdElement != null) {
                receiverId = receiverIdElement.getText();
            }
        }
        return receiverId;
    }

    /**
     * This method sets the contents of the first ReceiverId element
     *
     * @param       id  ReceiverId value
     */
    public void setReceiverId(String id) {
        if (id != null) {
            Element rootElement = _document.getRootElement();
            Element routingInfoElement = rootElement.element(ROUTING_INFO_ELEM);
            if (routingInfoElement == null) {
                routingInfoElement = DocumentHelper.createElement(new QName(ROUTING_INFO_ELEM, MCD_NAMESPACE));
                List list = rootElement.elements();
                if (list.size() > 5) {
                    list.add(5, routingInfoElement);
                } else {
                    list.add(routingInfoElement);
                }
            }
            Element receiverIdElement = routingInfoElement.element(RECEIVER_ID_ELEM);
            if (receiverIdElement == null) {
                receiverIdElement = DocumentHelper.createElement(new QName(RECEIVER_ID_ELEM, MCD_NAMESPACE));
                List list = routingInfoElement.elements();
                // add at position 1
                if (list.size() > 1) {
                    // ReceiverId belongs at index 1, after the first SenderId. With one or no
                    // children it is appended, so it can end up first if no SenderId exists.
                    list.add(1, receiverIdElement);
                } else {
                    list.add(receiverIdElement);
                }
            }
            receiverIdElement.setText(id);
        }
    }

    /**
     * This method returns the contents of the MarketPlace element in the
     * RoutingInfo element.
     *
     * @return  MarketPlace value
     */
    public String getMarketPlace() {
        String marketPlace = null;
        Element element = _document.getRootElement().
                                               element(ROUTING_INFO_ELEM);
        if (element != null) {
            Element marketPlaceElement = element.element(MARKETPLACE_ELEM);
            if (marketPlaceElement != null) {
                marketPlace = marketPlaceElement.getText();
            }
        }
        return marketPlace;
    }

    /**
     * Sets the contents of the mcd:RoutingInfo:MarketPlace element
     *
     * @param       marketPlace  MarketPlace value
     */
    public void setMarketPlace(String marketPlace) {
        if (marketPlace != null) {
            Element rootElement = _document.getRootElement();
            Element routingInfoElement = rootElement.element(ROUTING_INFO_ELEM);
            if (routingInfoElement == null) {
                routingInfoElement = DocumentHelper.createElement(new QName(ROUTING_INFO_ELEM, MCD_NAMESPACE));
                List list = rootElement.elements();
                if (list.size() > 5) {
                    list.add(5, routingInfoElement);
                } else {
                    list.add(routingInfoElement);
                }
            }
            Element marketPlaceElement = routingInfoElement.element(MARKETPLACE_ELEM);
            if (marketPlaceElement == null) {
                marketPlaceElement = DocumentHelper.createElement(new QName(MARKETPLACE_ELEM, MCD_NAMESPACE));
                List list = routingInfoElement.elements();
                // insert marketplace in order
                if (list.size() > 2) {
                    // Index 2 follows SenderId at 0 and ReceiverId at 1. If either is missing, the
                    // count is lower and MarketPlace is appended.
                    list.add(2, marketPlaceElement);
                } else {
                    list.add(marketPlaceElement);
                }
            }
            marketPlaceElement.setText(marketPlace);
        }
    }

    /**
     * This method returns the contents of the RefToMessageId element in the
     * TrackingInfo element
     *
     * @return  MCD TrackingInfo  refToMessageId
     */
    public String getRefToMessageId() {
        String refToMessageId = null;

        Element element = _document.getRootElement().
                                               element(TRACKING_INFO_ELEM);
        if (element != null) {
            Element refToMessageIdElement = element.element(REF_TO_MESSAGE_ID_ELEM);
            if (refToMessageIdElement != null) {
                refToMessageId = refToMessageIdElement.getText();
            }
        }
        return refToMessageId;
    }

    /**
     * Sets the contents of the TrackingInfo:RefToMessageId element
     *
     * @param       refToMessageId  referenced message identifier
     */
    public void setRefToMessageId(String refToMessageId) {
        if (refToMessageId != null) {
            Element rootElement = _document.getRootElement();
            Element trackingInfoElement = rootElement.element(TRACKING_INFO_ELEM);
            if (trackingInfoElement == null) {
                trackingInfoElement = DocumentHelper.createElement(new QName(TRACKING_INFO_ELEM, MCD_NAMESPACE));
                List list = rootElement.elements();
                // Index 7 is TrackingInfo's slot in the default layout, after TransportInfo at 6.
                if (list.size() > 7) {
                    list.add(7, trackingInfoElement);
                } else {
                    list.add(trackingInfoElement);
                }
            }
            Element refToMessageIdElement = trackingInfoElement.element(REF_TO_MESSAGE_ID_ELEM);
            if (refToMessageIdElement == null) {
                refToMessageIdElement = DocumentHelper.createElement(new QName(REF_TO_MESSAGE_ID_ELEM, MCD_NAMESPACE));
                List list = trackingInfoElement.elements();
                // required, add at pos 0
                if (list.size() > 0) {
                    // RefToMessageId is kept as the first child of TrackingInfo.
                    list.add(0, refToMessageIdElement);
                } else {
                    list.add(refToMessageIdElement);
                }
            }
            refToMessageIdElement.setText(refToMessageId);
        }
    }

    /**
     * This method returns the contents of the CorrelationId element in the
     * TrackingInfo element.
     *
     * @return  MCD TrackingInfo  correlationId
     */
    public String getCorrelationId() {
        String correlationId = null;
        Element element = _document.getRootElement().element(TRACKING_INFO_ELEM);
        if (element != null) {
            Element correlationIdElement = element.element(CORRELATION_ID_ELEM);
            if (correlationIdElement != null) {
                correlationId = correlationIdElement.getText();
            }
        }
        return correlationId;
    }

    /**
     * set the contents of the mcd:CorrelationId element
     *
     * @param       correlationId  correlation identifier
     */
    public void setCorrelationId(String correlationId) {
        if (correlationId != null) {
            Element rootElement = _document.getRootElement();
            Element trackingInfoElement = rootElement.element(TRACKING_INFO_ELEM);
            if (trackingInfoElement == null) {
                trackingInfoElement = DocumentHelper.createElement(new QName(TRACKING_INFO_ELEM, MCD_NAMESPACE));
                List list = rootElement.elements();
                if (list.size() > 7) {
                    list.add(7, trackingInfoElement);
                } else {
                    list.add(trackingInfoElement);
                }
            }
            Element correlationIdElement = trackingInfoElement.element(CORRELATION_ID_ELEM);
            if (correlationIdElement == null) {
                correlationIdElement = DocumentHelper.createElement(new QName(CORRELATION_ID_ELEM, MCD_NAMESPACE));
                List list = trackingInfoElement.elements();
                // insert in order
                if (list.size() > 1) {
                    // CorrelationId follows RefToMessageId at index 1. If RefToMessageId is
                    // missing, it is appended.
                    list.add(1, correlationIdElement);
                } else {
                    list.add(correlationIdElement);
                }
            }
            correlationIdElement.setText(correlationId);
        }
    }

    /**
     * This method sets the StatusInfo element
     *
     * @param       statusInfo  StatusInfo object
     * @exception  McdDocumentException  declared for MCD document errors
     */
    public void setStatusInfo(StatusInfo statusInfo)
               throws McdDocumentException {
        setStatusInfo((Element)statusInfo.getElement());
    }

    /**
     * This method sets the StatusInfo element
     *
     * @param       statusInfo  the mcd:StatusInfo Element
     * @exception  McdDocumentException    declared for MCD document errors
     */
    public void setStatusInfo(Element statusInfo)
               throws McdDocumentException {
        Element rootElement = _document.getRootElement();
        Element childElement = null;
        List list = rootElement.elements();
        boolean statusExists = false;
        int i = 0;
        int size = list.size();
        for (i = 0; i < size; i++) {
            childElement = (Element)list.get(i);
            // An existing element counts if the name is found anywhere in the qualified name. A
            // prefixed name such as "mcd:StatusInfo" matches at index 4.
            // An unprefixed "StatusInfo" matches at index 0.
            int index = childElement.getQualifiedName().indexOf("StatusInfo");
            if (index >= 0) {
                statusExists = true;
                break;
            }
        }
        if (statusExists) {
            // After the break, i still holds the position of the match, so the old StatusInfo is
            // replaced in place and keeps its slot.
            list.set(i, statusInfo);
        } else {
            // added after MessagingAgentInfo
            int statusInfoIndex = 9;
            if (statusInfoIndex <= list.size() - 1) {
                list.add(statusInfoIndex, statusInfo);
            } else {
                list.add(statusInfo);
            }
        }
    }

    /**
     * This method returns the StatusInfo element
     *
     * @return  StatusInfo object
     */
    public StatusInfo getStatusInfo() {
        StatusInfo statusInfo = null;
        Element element = _document.getRootElement().element(STATUS_INFO_ELEM);
        if (element != null) {
            statusInfo = new StatusInfo(element);
        }
        return statusInfo;
    }

    /**
     * This method sets the TimeStamp element
     *
     * @param       timeStamp  time stamp value
     */
    public void setTimeStamp(String timeStamp) {
        Element rootElement = _document.getRootElement();
        Element timeStampElement = rootElement.element(TIMESTAMP_ELEM);
        if (timeStampElement == null) {
            timeStampElement = DocumentHelper.createElement(new QName(TIMESTAMP_ELEM, MCD_NAMESPACE));
            List list = rootElement.elements();
            if (list.size() > 4) {
                list.add(4, timeStampElement);
            } else {
                list.add(timeStampElement);
            }
            timeStampElement.setText(timeStamp);
        } else {
            timeStampElement.setText(timeStamp);
        }
    }

    /**
     * This method returns the current system date/time formatted with
     * DATE_TIME_FORMAT
     *
     * @return  current date and time
     */
    public static String getCurrentDateTime() {
        Date date = new Date();
        // A new SimpleDateFormat is made on every call because that class is not safe to share
        // between threads and this method is static.
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String sdfDate = sdf.format(date);
        return sdfDate;
    }

    /**
     * Formats the specified time in milliseconds into a date string
     * suitable for use in MCD:Timestamp elements.
     *
     * @param       time  the time in milliseconds (unix time)
     * @return  formatted date and time
     */
    public static String formatTimeStamp(long time) {
        // The argument is milliseconds since the epoch, which is what java.util.Date takes.
        Date date = new Date(time);
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String sdfDate = sdf.format(date);
        return sdfDate;
    }

    /**
     * This method gets the contents of the TimeStamp element
     *
     * @return  TimeStamp value
     */
    public String getTimeStamp() {
        String timeStamp = null;
        Element element = _document.getRootElement().
                                               element(TIMESTAMP_ELEM);
        if (element != null) {
            timeStamp = element.getText();
        }
        return timeStamp;
    }

    /**
     * This method sets the PackagingProtocol element
     *
     * @param       packagingProtocol   packaging protocol object
     * @exception  McdDocumentException    declared for MCD document errors
     */
    public void setPackagingProtocol(PackagingProtocol packagingProtocol)
               throws McdDocumentException {
        setPackagingProtocol((Element)packagingProtocol.getElement());
    }

    /**
     * This method sets the PackagingProtocol element
     *
     * @param       packagingProtocol  the mcd:PackagingProtocol Element
     * @exception  McdDocumentException    declared for MCD document errors
     */
    public void setPackagingProtocol(Element packagingProtocol)
               throws McdDocumentException {
        Element rootElement = _document.getRootElement();
        Element childElement = null;
        List list = rootElement.elements();
        boolean exists = false;
        int i = 0;
        int size = list.size();
        for (i = 0; i < size; i++) {
            childElement = (Element)list.get(i);
            // The same prefix rule as in setStatusInfo applies: the default
            // "mcd:PackagingProtocol" matches at index 4, and an unprefixed name at index 0.
            int index = childElement.getQualifiedName().indexOf("PackagingProtocol");
            if (index >= 0) {
                exists = true;
                break;
            }
        }
        if (exists) {
            list.set(i, packagingProtocol);
        } else {
            // Index 0 keeps PackagingProtocol as the first child. On a root with no children the
            // append gives the same result.
            int packagingProtocolIndex = 0;
            if (packagingProtocolIndex <= list.size() - 1) {
                list.add(packagingProtocolIndex, packagingProtocol);
            } else {
                list.add(packagingProtocol);
            }
        }
    }

    /**
     * This method returns the PackagingProtocol element
     *
     * @return  PackagingProtocol object
     */
    public PackagingProtocol getPackagingProtocol() {
        PackagingProtocol packagingProtocol = null;
        Element element = _document.getRootElement().
                                               element(PACKAGING_PROTOCOL_ELEM);
        if (element != null) {
            packagingProtocol = new PackagingProtocol(element);
        }
        return packagingProtocol;
    }

    /**
     * This method returns the PackagingProtocol Standard element
     *
     * @return  Packaging protocol standard
     */
    public String getPackagingProtocolStandard() {
        String standard = null;
        // This is null when the root has no PackagingProtocol child, and then the standard is null
        // too.
        PackagingProtocol packagingProtocol = getPackagingProtocol();
        if (packagingProtocol != null) {
            standard = packagingProtocol.getStandard();
        }
        return standard;
    }

    /**
     * This method returns the PackagingProtocol Version element
     *
     * @return  Packaging protocol version
     */
    public String getPackagingProtocolVersion() {
        String version = null;
        // This is null when the root has no PackagingProtocol child, and then the version is null
        // too.
        PackagingProtocol packagingProtocol = getPackagingProtocol();
        if (packagingProtocol != null) {
            version = packagingProtocol.getVersion();
        }
        return version;
    }

    /**
     * This method sets MessagingAgentInfo element
     *
     * @param       messagingAgentInfo    the mcd:MessagingAgentInfo Element
     */
    public void setMessagingAgentInfo(Element messagingAgentInfo) {
        Element rootElement = _document.getRootElement();
        Element childElement = null;
        List list = rootElement.elements();
        boolean exists = false;
        int i = 0;
        int size = list.size();
        for (i = 0; i < size; i++) {
            childElement = (Element)list.get(i);
            int index = childElement.getQualifiedName().indexOf("MessagingAgentInfo");
            if (index >= 0) {
                exists = true;
                break;
            }
        }
        if (exists) {
            list.set(i, messagingAgentInfo);
        } else {
            // added after TrackingInfo
            int packagingProtocolIndex = 8;
            if (packagingProtocolIndex <= list.size() - 1) {
                list.add(packagingProtocolIndex, messagingAgentInfo);
            } else {
                list.add(messagingAgentInfo);
            }
        }
    }

    /**
     * This method sets MessagingAgentInfo element
     *
     * @param       messagingAgentInfo     the MessagingAgentInfo object
     */
    public void setMessagingAgentInfo(MessagingAgentInfo messagingAgentInfo) {
        setMessagingAgentInfo((Element)messagingAgentInfo.getElement());
    }

    /**
     * This method returns the MessagingAgentInfo element
     *
     * @return  MessagingAgentInfo object
     */
    public MessagingAgentInfo getMessagingAgentInfo() {
        MessagingAgentInfo messagingAgentInfo = null;
        Element element = _document.getRootElement().element(MESSAGING_AGENT_INFO_ELEM);
        if (element != null) {
            messagingAgentInfo = new MessagingAgentInfo(element);
        }
        return messagingAgentInfo;
    }

    /**
     * This method sets the Properties element
     *
     * @param       properties  properties object
     * @exception  McdDocumentException  declared for MCD document errors
     */
    public void setProperties(Properties properties)
               throws McdDocumentException {
        Element rootElement = _document.getRootElement();
        Element childElement = null;
        List list = rootElement.elements();
        boolean exists = false;
        int i = 0;
        int size = list.size();
        for (i = 0; i < size; i++) {
            childElement = (Element)list.get(i);
            // Unlike the other setters, this compares the local name only, so a Properties element
            // is replaced whatever its namespace or prefix.
            boolean isProperties = childElement.getName().equals("Properties");
            if (isProperties) {
                exists = true;
                break;
            }
        }
        if (exists) {
            list.set(i, properties.getElement());
        } else {
            // In the default layout index 10 holds ManifestInfo, so a new Properties element goes
            // just before it and ManifestInfo moves to 11.
            int propertiesElementIndex = 10;
            if (propertiesElementIndex <= list.size() - 1) {
                list.add(propertiesElementIndex, properties.getElement());
            } else {
                list.add(properties.getElement());
            }
        }
    }

    /**
     * This method returns the Properties element
     *
     * @return  Properties object
     */
    public Properties getProperties() {
        Properties properties = null;
        // This lookup uses the Properties namespace, while setProperties matches on the local name
        // alone. A Properties element in another namespace can be replaced by the setter but is
        // not returned here.
        Element element = _document.getRootElement().element(
                        new QName("Properties", Properties.CYCLONE_PROPERTIES_NAMESPACE));
        if (element != null) {
            properties = new Properties(element);
        }
        return properties;
    }

    /**
     * This method sets the ManifestInfo element
     *
     * @param       manifestInfo    the ManifestInfo object
     * @exception  McdDocumentException    declared for MCD document errors
     */
    public void setManifestInfo(ManifestInfo manifestInfo)
               throws McdDocumentException {
        setManifestInfo((Element)manifestInfo.getElement());
    }

    /**
     * This method sets the ManifestInfo element
     *
     * @param       manifestInfo  the mcd:ManifestInfo Element
     * @exception  McdDocumentException    declared for MCD document errors
     */
    public void setManifestInfo(Element manifestInfo)
               throws McdDocumentException {
        Element rootElement = _document.getRootElement();
        Element childElement = null;
        List list = rootElement.elements();
        boolean exists = false;
        int i = 0;
        int size = list.size();
        for (i = 0; i < size; i++) {
            childElement = (Element)list.get(i);
            int index = childElement.getQualifiedName().indexOf("ManifestInfo");
            if (index >= 0) {
                exists = true;
                break;
            }
        }
        if (exists) {
            list.set(i, manifestInfo);
        } else {
            // Index 10 is ManifestInfo's slot in the default layout, 11 once a Properties element
            // was inserted; either way the new ManifestInfo lands after Properties.
            int propertiesElementIndex = 11;
            if (propertiesElementIndex <= list.size() - 1) {
                list.add(propertiesElementIndex, manifestInfo);
            } else {
                list.add(manifestInfo);
            }
        }
    }

    /**
     * This method returns the ManifestInfo element
     *
     * @return  ManifestInfo object
     */
    public ManifestInfo getManifestInfo() {
        ManifestInfo manifestInfo = null;
        Element element = _document.getRootElement().element(MANIFEST_INFO_ELEM);
        if (element != null) {
            manifestInfo = new ManifestInfo(element);
        }
        return manifestInfo;
    }

    /**
     * This method returns the schema location fo the MCD document
     *
     * @return  MCD schema location
     */
    public String getSchemaLocation() {
        // This returns the constant, not the schemaLocation attribute of a parsed document.
        return MCD_SCHEMA_LOCATION;
    }

    /**
     * This method returns the MCD document namespace
     *
     * @return  MCD namepsace
     */
    public Namespace getNamespace() {
        // For a parsed document this is whatever namespace the input root used, which need not be
        // MCD_NAMESPACE.
        return _document.getRootElement().getNamespace();
    }
}
