package com.elronor.businessprotocol.mcd.document;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

import com.elronor.businessprotocol.mcd.ProtocolInfo;
import com.elronor.businessprotocol.xml.properties.document.PropertiesDocument;
import com.elronor.businessprotocol.xml.tree.AbstractXmlDocument;
import com.elronor.businessprotocol.xml.tree.XmlTreeException;

/**
 * The Message Control Document specifies required information necessary 
 * for handling B2B messages.
 * <p>
 * The MessageControlDocument class provides both setters and getters for all available
 * MCD elements and attributes. It allows for easy access and creation of an MCD.  
 * 
 * @see ProtocolInfo
 */
public class MessageControlDocument extends AbstractXmlDocument implements
        ProtocolInfo {
    public static final String rootElementName = "MessageControlDocument";

    public static final String serviceElementName = "Service";
    public static final String actionElementName = "Action";
    public static final String filenameElementName = "Filename";
    public static final String digestAlgorithmElementName = "DigestAlgorithm";
    public static final String digestInfoElementName = "DigestInfo";
    public static final String digestValueElementName = "DigestValue";
    // errorInfo elements
    public static final String errorClassificationElementName = "ErrorClassification";
    public static final String errorDescriptionElementName = "ErrorDescription";
    public static final String exceptionInfoElementName = "ExceptionInfo";
    public static final String offendingMessageComponentElementName = "OffendingMessageComponent";
    //  RoutingHeader elements
    public static final String timeStampElementName = "TimeStamp";
    public static final String senderIdElementName = "SenderId";
    public static final String receiverIdElementName = "ReceiverId";
    public static final String marketPlaceElementName = "MarketPlace";
    public static final String correlationIdElementName = "CorrelationId";
    public static final String transportInfoElementName = "TransportInfo";
    public static final String routingInfoElementName = "RoutingInfo";
    //  StatusInfo elements
    public static final String statusInfoElementName = "StatusInfo";
    public static final String messageIdElementName = "MessageId";
    public static final String sessionIdAttributeName = "sessionId";
    // type is used by Service element also
    public static final String typeAttributeName = "type";
    //  Messaging Agent elements
    public static final String messagingAgentInfoElementName = "MessagingAgentInfo";
    //  PackagingProtocol elements
    public static final String packagingProtocolElementName = "PackagingProtocol";
    public static final String versionAttributeName = "version";
    public static final String versionElementName = "Version";
    public static final String standardElementName = "Standard";
    //  ManifestInfo elements
    public static final String manifestInfoElementName = "ManifestInfo";
    //  MessageContentInfo elements
    public static final String messageContentInfoElementName = "MessageContentInfo";
    public static final String mimeContentIdElementName = "MIMEContentId";
    public static final String mimeContentTypeElementName = "MIMEContentType";
    public static final String uriElementName = "URI";
    //  Body elements
    public static final String bodyElementName = "Body";
    public static final String domainAttributeName = "domain";
    //  Description
    public static final String descriptionElementName = "Description";
    //  OriginalActionInfo
    public static final String originalActionInfoElementName = "OriginalActionInfo";
    public static final String retryIntervalElementName = "RetryInterval";
    public static final String maxRetryElementName = "MaxRetry";
    public static final String refToMessageIdElementName = "RefToMessageId";
    public static final String trackingInfoElementName = "TrackingInfo";
    public static final String bodyEncodingAttributeName = "bodyEncoding";
    // id and role attribute
    public static final String idAttributeName = "id";
    public static final String roleAttributeName = "role";

    /**
     * 'T', '.' and 'Z' are quoted literals. The date and time fields are formatted in UTC, as
     * the trailing Z says. For example, time 1500 ms gives "1970-01-01T00:00:01.500Z".
     */
    public static final String timeStampFormat = "yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'";
    protected static Namespace mcdNamespace = new Namespace("mcd",
            "http://www.b2b-schemas.example/Schemas/2001/08/mcd");
    protected static Namespace xsiNamespace = new Namespace("xsi",
            "http://www.w3.org/2001/XMLSchema-instance");

    /**
     * Creates an empty Message Control Document.
     * 
     * @throws org.dom4j.DocumentException
     *                         if an error occurs generating the XML
     *                         document.
     */
    public MessageControlDocument() throws DocumentException,
            McdDocumentException {
        try {
            Element root = DocumentHelper.createElement(new QName(
                    "MessageControlDocument", mcdNamespace));
            // This root "version" is what getVersion returns. It is separate from the version held
            // in PackagingProtocol.
            root.addAttribute("version", "2.0");

            // schema qualifier
            root.add(xsiNamespace);
            // schemaLocation holds a namespace URI and a schema location separated by a single
            // space.
            root
                    .addAttribute(
                            new QName("schemaLocation", xsiNamespace),
                            "http://www.b2b-schemas.example/Schemas/2001/08/mcd http://www.b2b-schemas.example/Schemas/2001/08/MCD_v2_0.xsd");

            // The order of these adds fixes the child positions that every setter's hard-coded
            // insert index assumes: PackagingProtocol 0, MessageId 1, Service 2, Action 3,
            // TimeStamp 4, RoutingInfo 5, TransportInfo 6, TrackingInfo 7, MessagingAgentInfo 8,
            // StatusInfo 9, Properties 10, ManifestInfo 11. Reordering here means revisiting each
            // of those indexes.
            root.add((Element) new PackagingProtocol().getElement());

            root.addElement(new QName("MessageId", mcdNamespace));
            root.addElement(new QName("Service", mcdNamespace));
            root.addElement(new QName("Action", mcdNamespace));

            // The default document is stamped with its creation time, formatted with
            // timeStampFormat.
            root.addElement(new QName("TimeStamp", mcdNamespace))
                    .setText(
                            MessageControlDocument
                                    .formatTimeStamp(System.currentTimeMillis()));
            root.add(createRoutingInfo());
            root.add(createTransportInfo());
            root.add(createTrackingInfo());

            root.add((Element) new MessagingAgentInfo().getElement());
            root.add((Element) new StatusInfo().getElement());

            root.add(new PropertiesDocument().getElement());

            root.add((Element) new ManifestInfo().getElement());

            document.setRootElement(root);
        } catch (Exception exc) {
            // Every failure, including those from the nested toElement calls, is wrapped here.
            // Callers therefore see McdDocumentException rather than DocumentException from this
            // constructor.
            throw new McdDocumentException("MCD document creation failed", exc);
        }
    }

    /**
     * Creates an MCD for the specified protocol.
     * 
     * @param protocolName
     *                         The standard (protocol) name to be
     *                         used in the PackagingProtocol child
     *                         element.
     * @param protocolVersion
     *                         The version of the protocol, to be
     *                         used in the PackagingProtocol child
     *                         element.
     * @throws DocumentException
     *                         if error occurs generating XML
     *                         document.
     * @throws McdDocumentException
     */
    public MessageControlDocument(String protocolName, String protocolVersion)
            throws DocumentException, McdDocumentException {
        // first create an empty MCD.
        this();
        // then set its PackagingProtocol element to the specified protocol
        setPackagingProtocol(new PackagingProtocol(protocolName,
                protocolVersion));
    }

    /**
     * Creates a new Message Control Document (MCD) from an
     *                     InputStream.
     * 
     * @param in
     * @throws DocumentException
     *                     if an error occurs parsing the XML
     *                     document from the InputStream.
     * @throws XmlTreeException
     *                     if an error occurs validating the MCD.
     */
    public MessageControlDocument(InputStream in) throws DocumentException,
            XmlTreeException {
        super(in);
    }

    /**
     * Creates a new Message Control Document (MCD) from an
     *                     InputStream.
     * 
     * @param in
     * @param validate
     *                     true if the MCD should be validated.
     * @throws DocumentException
     *                     if an error occurs parsing the XML
     *                     document from the InputStream.
     * @throws XmlTreeException
     *                     if an error occurs validating the MCD.
     */
    public MessageControlDocument(InputStream in, boolean validate)
            throws DocumentException, XmlTreeException {
        super(in, validate);
    }

    /**
     * Creates a new Message Control Document (MCD) from a
     *                     previously-created org.w3c.dom.Document.
     * 
     * @param doc
     *                     The org.w3c.dom.Document to be used to build
     *                     the MCD.
     * @throws DocumentException
     *                     if an error occurs parsing the XML
     *                     document from the org.w3c.dom.Document.
     * @throws XmlTreeException
     *                     if an error occurs validating the MCD.
     */
    public MessageControlDocument(org.w3c.dom.Document doc)
            throws DocumentException, XmlTreeException {
        super(doc);
    }

    /**
     * Creates a new Message Control Document (MCD) from the
     *                     specified String (xml document).
     * 
     * @param s
     *                     The xml document as a String.
     * @throws DocumentException
     *                     if an error occurs parsing the XML
     *                     document from the String.
     * @throws XmlTreeException
     *                     if an error occurs validating the MCD.
     */
    public MessageControlDocument(String s) throws DocumentException,
            XmlTreeException {
        super(s);
    }

    /**
     * Creates a new Message Control Document (MCD) from the
     *                     specified String (xml document).
     * 
     * @param s
     * @param validate
     * @throws DocumentException
     *                     if an error occurs parsing the XML
     *                     document from the String.
     * @throws XmlTreeException
     *                     if an error occurs validating the MCD.
     */
    public MessageControlDocument(String s, boolean validate)
            throws DocumentException, XmlTreeException {
        super(s, validate);
    }

    /**
     * Creates a new Message Control Document (MCD) from the
     *                     specified File object (xml document).
     * 
     * @param f
     * @throws DocumentException
     *                     if an error occurs parsing the XML
     *                     document from the File.
     * @throws XmlTreeException
     *                     if an error occurs validating the MCD.
     */
    public MessageControlDocument(File f) throws DocumentException,
            XmlTreeException {
        super(f);
    }

    /**
     * Creates a new Message Control Document (MCD) from the
     *                     specified File object (xml document).
     * 
     * @param f
     * @param validate
     * @throws DocumentException
     *                     if an error occurs parsing the XML
     *                     document from the File.
     * @throws XmlTreeException
     *                     if an error occurs validating the MCD.
     */
    public MessageControlDocument(File f, boolean validate)
            throws DocumentException, XmlTreeException {
        super(f, validate);
    }

    /**
     * Creates a new Message Control Document (MCD) from the
     *                     specified URL (xml document).
     * 
     * @param u
     * @throws DocumentException
     *                     if an error occurs parsing the XML
     *                     document from the URL.
     * @throws XmlTreeException
     *                     if an error occurs validating the MCD.
     */
    public MessageControlDocument(URL u) throws DocumentException,
            XmlTreeException {
        super(u);
    }

    /**
     * Creates a new Message Control Document (MCD) from the
     *                     specified URL (xml document).
     * 
     * @param u
     * @param validate
     * @throws DocumentException
     *                     if an error occurs parsing the XML
     *                     document from the URL.
     * @throws XmlTreeException
     *                     if an error occurs validating the MCD.
     */
    public MessageControlDocument(URL u, boolean validate)
            throws DocumentException, XmlTreeException {
        super(u, validate);
    }

    /**
     * This is the method that performs the validation of the MCD
     * document.
     */
    protected void validate() throws XmlTreeException {
        if (document == null)
            throw new XmlTreeException("Document is null");
        Element root = document.getRootElement();
        // Only PackagingProtocol, ManifestInfo and RoutingInfo are required. A document lacking
        // MessageId, Service or the other children still passes.
        if (root.element(MessageControlDocument.packagingProtocolElementName) == null)
            throw new XmlTreeException("missing "
                    + MessageControlDocument.packagingProtocolElementName
                    + " element");
        if (root.element(MessageControlDocument.manifestInfoElementName) == null)
            throw new XmlTreeException("missing "
                    + MessageControlDocument.manifestInfoElementName
                    + " element");
        if (root.element(MessageControlDocument.routingInfoElementName) == null)
            throw new XmlTreeException("missing "
                    + MessageControlDocument.routingInfoElementName
                    + " element");
    }

    /**
     * Creates a default TransportInfo element with an empty session id
     * and zero retries.
     */
    protected Element createTransportInfo() {
        Element e = DocumentHelper.createElement(new QName(transportInfoElementName, mcdNamespace));

        // With the empty sessionId attribute, getSessionId returns "" rather than null on a
        // freshly built document.
        e.addAttribute(sessionIdAttributeName, "");
        // MaxRetry at index 0 and RetryInterval at index 1 are the positions setMaxRetry and
        // setRetryInterval insert at when a child is missing.
        e.addElement(new QName(maxRetryElementName, mcdNamespace)).setText("0");
        e.addElement(new QName(retryIntervalElementName, mcdNamespace)).setText("0");

        return e;
    }

    /**
     * Creates a TrackingInfo element with empty RefToMessageId and
     * CorrelationId children.
     */
    protected Element createTrackingInfo() {
        Element e = DocumentHelper.createElement(new QName(trackingInfoElementName, mcdNamespace));

        // RefToMessageId at index 0 and CorrelationId at index 1 are the positions the tracking
        // setters insert at.
        e.addElement(new QName(refToMessageIdElementName, mcdNamespace));
        e.addElement(new QName(correlationIdElementName, mcdNamespace));

        return e;
    }

    /**
     * Creates an Element representing the MCD file's RoutingHeader.
     */
    protected Element createRoutingInfo() {
        Element root = DocumentHelper.createElement(new QName(
                MessageControlDocument.routingInfoElementName, mcdNamespace));

        // SenderId at 0, ReceiverId at 1 and MarketPlace at 2 are the positions the routing
        // setters insert at. Both id types default to "urn:duns.com".
        root.addElement(
                new QName(MessageControlDocument.senderIdElementName,
                        mcdNamespace)).addAttribute(typeAttributeName,
                "urn:duns.com");
        root.addElement(
                new QName(MessageControlDocument.receiverIdElementName,
                        mcdNamespace)).addAttribute(typeAttributeName,
                "urn:duns.com");
        root.addElement(new QName(MessageControlDocument.marketPlaceElementName,
                mcdNamespace));

        return root;
    }

    /**
     * Retrieves the name of the implementing class.
     * 
     * @return
     *                     the name of the implementing class.
     */
    public String getName() {
        // This uses the runtime class, so a subclass reports its own name.
        return this.getClass().getName();
    }

    /**
     * Convenience method to get the version attribute of the MCD.
     * 
     * @return
     *                     String value of the version attribute, or
     *                     null if the attribute is not set.
     */
    public String getVersion() {
        String s = null;
        // Returns the root's version attribute, "2.0" for a document built by the no-argument
        // constructor.
        Attribute attr = document.getRootElement().attribute(versionAttributeName);
        if (attr != null)
            s = attr.getValue();
        return s;
    }

    /**
     * Set the value of the MCD's MessageId element.
     */
    public void setMessageId(String s) {
        // Only these element setters check for a missing root, and they do nothing when it is
        // absent. The getters call getRootElement() and dereference it directly, so they throw
        // NullPointerException on a document without a root.
        Element root = document.getRootElement();
        if (root != null) {
            Element e = document.getRootElement().element(
                    MessageControlDocument.messageIdElementName);

            // A missing MessageId is appended as the last child rather than restored to its
            // default position 1.
            if (e == null) {
                e = root.addElement(new QName(
                        MessageControlDocument.messageIdElementName, mcdNamespace));
            }
            e.setText(s);
        }
    }

    /**
     * Convenience method to get the value of the MessageId
     * element.
     * 
     * @return
     *                     The value of MCD's MessageId element or
     *                     null if it is missing.
     */
    public String getMessageId() {
        String s = null;
        // element(String) matches the local name in any namespace. This getter therefore finds
        // "mcd:MessageId", although the replace loops elsewhere match on prefixed qualified names.
        Element e = document.getRootElement().element(
                MessageControlDocument.messageIdElementName);
        if (e != null)
            s = e.getText();
        return s;
    }

    /**
     * Set the value of the MCD's Service element.
     */
    public void setService(String s) {
        Element root = document.getRootElement();
        if (root != null) {
            Element e = document.getRootElement().element(
                    MessageControlDocument.serviceElementName);

            if (e == null) {
                e = DocumentHelper.createElement(new QName(MessageControlDocument.serviceElementName, mcdNamespace));
                // dom4j's elements() returns a list backed by the root, so inserting into it
                // inserts the child into the document. Index 2 puts Service after
                // PackagingProtocol and MessageId. With two or fewer children it is appended
                // instead, which for exactly two children is the same place.
                List list = root.elements();
                if (list.size() > 2)
                    list.add(2, e);
                else
                    list.add(e);
            }
            e.setText(s);
        }
    }

    /**
     * Convenience method to get the value of the Service element.
     * 
     * @return
     *                     The value of MCD's Service element or null
     *                     if it is missing.
     */
    public String getService() {
        String s = null;
        Element e = document.getRootElement().element(
                MessageControlDocument.serviceElementName);
        if (e != null)
            s = e.getText();
        return s;
    }

    /**
     * Convenience method to get the type attribute of the Service
     * element.
     * 
     * @return
     *                     String representation of the value or null if
     *                     it's missing.
     */
    public String getServiceType() {
        String s = null;
        Element service = document.getRootElement().element(
                MessageControlDocument.serviceElementName);
        if (service != null) {
            Attribute attr = service.attribute(typeAttributeName);
            if (attr != null)
                s = attr.getValue();
        }
        return s;
    }

    /**
     * Set the type attribute of the MCD's Service element.
     */
    public void setServiceType(String s) {
        Element root = document.getRootElement();
        if (root != null) {
            Element e = document.getRootElement().element(
                    MessageControlDocument.serviceElementName);

            if (e == null) {
                e = DocumentHelper.createElement(new QName(MessageControlDocument.serviceElementName, mcdNamespace));
                List list = root.elements();
                if (list.size() > 2)
                    list.add(2, e);
                else
                    list.add(e);
            }
            // A null value removes the type attribute. A missing Service element is still created
            // first.
            e.addAttribute(MessageControlDocument.typeAttributeName, s);
        }
    }

    /**
     * Set the value of the MCD's Action element.
     */
    public void setAction(String s) {
        Element root = document.getRootElement();
        if (root != null) {
            Element e = document.getRootElement().element(
                    MessageControlDocument.actionElementName);

            if (e == null) {
                e = DocumentHelper.createElement(new QName(MessageControlDocument.actionElementName, mcdNamespace));
                // Index 3 places Action after PackagingProtocol, MessageId and Service. With three
                // or fewer children it is appended.
                List list = root.elements();
                if (list.size() > 3)
                    list.add(3, e);
                else
                    list.add(e);
            }
            e.setText(s);
        }
    }

    /**
     * Convenience method to get the value of the Action element.
     * 
     * @return
     *                     The value of MCD's Action element or null
     *                     if it is missing.
     */
    public String getAction() {
        String s = null;
        Element e = document.getRootElement().element(
                MessageControlDocument.actionElementName);
        if (e != null)
            s = e.getText();
        return s;
    }

    public int getRetryInterval() {
        int retryInterval = 0;

        Element rootElem = document.getRootElement();
        Element transportInfo = rootElem.element(transportInfoElementName);
        if (transportInfo != null) {
            Element intervalElem = transportInfo.element(retryIntervalElementName);

            if (intervalElem != null) {
                String str = intervalElem.getText();
                if (str != null && str.length() > 0) {
                    // parseInt throws NumberFormatException for text such as "5s" or " 5". Only
                    // missing or empty text yields the default 0.
                    retryInterval = Integer.parseInt(str);
                }
            }
        }

        return retryInterval;
    }

    public void setRetryInterval(int interval) {
        Element rootElem = document.getRootElement();
        Element transportInfo = rootElem.element(transportInfoElementName);
        // The retry setters do nothing when TransportInfo is missing, because they never create
        // it.
        if (transportInfo != null) {
            Element intervalElem = transportInfo.element(retryIntervalElementName);
            if (intervalElem == null) {
                intervalElem = DocumentHelper.createElement(new QName(retryIntervalElementName, mcdNamespace));
                List list = transportInfo.elements();
                // Index 1 keeps RetryInterval after MaxRetry, the order createTransportInfo
                // builds.
                if (list.size() > 1)
                    list.add(1, intervalElem);
                else
                    list.add(intervalElem);
            }

            intervalElem.setText(Integer.toString(interval));
        }
    }

    public int getMaxRetry() {
        int maxRetry = 0;

        Element rootElem = document.getRootElement();
        Element transportInfo = rootElem.element(transportInfoElementName);
        if (transportInfo != null) {
            Element maxRetryElem = transportInfo.element(maxRetryElementName);

            if (maxRetryElem != null) {
                String str = maxRetryElem.getText();
                if (str != null && str.length() > 0) {
                    // As with RetryInterval, non-numeric or padded text throws
                    // NumberFormatException, and missing or empty text gives 0.
                    maxRetry = Integer.parseInt(str);
                }
            }
        }

        return maxRetry;
    }

    public void setMaxRetry(int maxRetry) {
        Element rootElem = document.getRootElement();
        Element transportInfo = rootElem.element(transportInfoElementName);
        if (transportInfo != null) {
            Element maxRetryElem = transportInfo.element(maxRetryElementName);
            if (maxRetryElem == null) {
                maxRetryElem = DocumentHelper.createElement(new QName(maxRetryElementName, mcdNamespace));
                List list = transportInfo.elements();
                // MaxRetry always goes first in TransportInfo, ahead of RetryInterval.
                if (list.size() > 0)
                    list.add(0, maxRetryElem);
                else
                    list.add(maxRetryElem);
            }

            maxRetryElem.setText(Integer.toString(maxRetry));
        }
    }

    public String getSessionId() {
        String retVal = null;

        Element rootElem = document.getRootElement();
        Element transportInfo = rootElem.element(transportInfoElementName);
        if (transportInfo != null) {
            Attribute attr = transportInfo.attribute(sessionIdAttributeName);
            if (attr != null) {
                retVal = attr.getValue();
            }
        }

        return retVal;
    }

    public void setSessionId(String sessionId) {
        Element rootElem = document.getRootElement();
        Element transportInfo = rootElem.element(transportInfoElementName);
        // A null session id is ignored and leaves any existing value. Any other value, including
        // "", replaces the attribute. Nothing happens without TransportInfo.
        if (transportInfo != null && sessionId != null)
            transportInfo.addAttribute(sessionIdAttributeName, sessionId);
    }

    public String getSenderIdType() {
        String type = null;

        Element rootElement = document.getRootElement();
        Element routingInfo = rootElement.element(routingInfoElementName);
        if (routingInfo != null) {
            Element senderIdElement = routingInfo.element(senderIdElementName);
            if (senderIdElement != null) {
                Attribute attr = senderIdElement.attribute(typeAttributeName);
                if (attr != null)
                    type = attr.getValue();
            }
        }

        return type;
    }

    public String getSenderRole() {
        String role = null;

        Element rootElement = document.getRootElement();
        Element routingInfo = rootElement.element(routingInfoElementName);
        if (routingInfo != null) {
            Element senderIdElement = routingInfo.element(senderIdElementName);
            if (senderIdElement != null) {
                Attribute attr = senderIdElement.attribute(roleAttributeName);
                if (attr != null)
                    role = attr.getValue();
            }
        }

        return role;
    }

    public void setSenderIdType(String type) {
        Element rootElement = document.getRootElement();
        Element routingInfo = rootElement.element(routingInfoElementName);
        if (routingInfo != null) {
            Element senderIdElement = routingInfo.element(senderIdElementName);
            if (senderIdElement == null) {
                senderIdElement = DocumentHelper.createElement(new QName(senderIdElementName, mcdNamespace));
                List list = routingInfo.elements();
                if (list.size() > 0)
                    list.add(0, senderIdElement);
                else
                    list.add(senderIdElement);
            }
            // dom4j's addAttribute removes the attribute when the value is null, so passing null
            // clears the type. This setter never creates RoutingInfo.
            senderIdElement.addAttribute(typeAttributeName, type);
        }
    }

    public void setSenderRole(String role) {
        Element rootElement = document.getRootElement();
        Element routingInfo = rootElement.element(routingInfoElementName);
        if (routingInfo != null) {
            Element senderIdElement = routingInfo.element(senderIdElementName);
            if (senderIdElement == null) {
                senderIdElement = DocumentHelper.createElement(new QName(senderIdElementName, mcdNamespace));
                List list = routingInfo.elements();
                if (list.size() > 0)
                    list.add(0, senderIdElement);
                else
                    list.add(senderIdElement);
            }
            // A null role removes the role attribute. Nothing happens when RoutingInfo is missing.
            senderIdElement.addAttribute(roleAttributeName, role);
        }
    }

    public String getSenderId() {
        String senderId = null;

        Element rootElement = document.getRootElement();
        Element routingInfo = rootElement.element(routingInfoElementName);
        if (routingInfo != null) {
            Element senderIdElement = routingInfo.element(senderIdElementName);
            if (senderIdElement != null) {
                senderId = senderIdElement.getText();
            }
        }

        return senderId;
    }

    public void setSenderId(String senderId) {
        // A null sender id changes nothing. Any other value, including "", creates RoutingInfo and
        // SenderId if they are missing.
        if (senderId != null) {
            Element rootElement = document.getRootElement();
            Element routingInfo = rootElement.element(routingInfoElementName);
            if (routingInfo == null) {
                // RoutingInfo should be the 6th element
                routingInfo = DocumentHelper.createElement(new QName(
                        routingInfoElementName, mcdNamespace));
                List list = rootElement.elements();
                // Index 5, the sixth child, is RoutingInfo's default position. With five or fewer
                // children it is appended.
                if (list.size() > 5)
                    list.add(5, routingInfo);
                else
                    list.add(routingInfo);
            }

            // <SenderId> should exist within the Routing Header if not
            // create it
            Element senderIdElement = routingInfo.element(senderIdElementName);
            if (senderIdElement == null) {
                senderIdElement = DocumentHelper.createElement(new QName(senderIdElementName, mcdNamespace));
                List list = routingInfo.elements();
                if (list.size() > 0)
                    list.add(0, senderIdElement);
                else
                    list.add(senderIdElement);
            }

            // assign the value
            senderIdElement.setText(senderId);
        }
    }

    /**
     * Convenience method to get the type attribute in the ReceiverId
     * element.
     * 
     * @return
     *                     A String representation of the type attribute's
     *                     value, or null if it is missing.
     */
    public String getReceiverIdType() {
        String s = null;
        Element routingInfo = document.getRootElement().element(
                MessageControlDocument.routingInfoElementName);
        if (routingInfo != null) {
            Element receiverId = routingInfo.element(receiverIdElementName);
            if (receiverId != null) {
                Attribute attr = receiverId
                        .attribute(MessageControlDocument.typeAttributeName);
                if (attr != null)
                    s = attr.getValue();
            }
        }
        return s;
    }

    public String getReceiverRole() {
        String role = null;

        Element rootElement = document.getRootElement();
        Element routingInfo = rootElement.element(routingInfoElementName);
        if (routingInfo != null) {
            Element receiverId = routingInfo.element(receiverIdElementName);
            if (receiverId != null) {
                Attribute attr = receiverId.attribute(roleAttributeName);
                if (attr != null)
                    role = attr.getValue();
            }
        }

        return role;
    }

    /**
     * Convenience method to set the type attribute value in the
     * ReceiverId element.
     * 
     * @param type
     *                     The type attribute value.
     */
    public void setReceiverIdType(String type) {
        Element rootElement = document.getRootElement();
        Element routingInfo = rootElement.element(routingInfoElementName);
        if (routingInfo != null) {
            Element receiverId = routingInfo.element(receiverIdElementName);
            if (receiverId == null) {
                receiverId = DocumentHelper.createElement(new QName(
                        receiverIdElementName, mcdNamespace));
                List list = routingInfo.elements();
                if (list.size() > 1)
                    list.add(1, receiverId);
                else
                    list.add(receiverId);
            }
            // A null type removes the attribute. Unlike setReceiverId, this never creates
            // RoutingInfo.
            receiverId.addAttribute(typeAttributeName, type);
        }
    }

    public void setReceiverRole(String role) {
        Element rootElement = document.getRootElement();
        Element routingInfo = rootElement.element(routingInfoElementName);
        if (routingInfo != null) {
            Element receiverId = routingInfo.element(receiverIdElementName);
            if (receiverId == null) {
                receiverId = DocumentHelper.createElement(new QName(
                        receiverIdElementName, mcdNamespace));
                List list = routingInfo.elements();
                if (list.size() > 1)
                    list.add(1, receiverId);
                else
                    list.add(receiverId);
            }
            // A null role removes the attribute. Nothing happens when RoutingInfo is missing.
            receiverId.addAttribute(roleAttributeName, role);
        }
    }

    /**
     * Convenience method to retrieve the text value of the
     * ReceiverId element.
     * 
     * @return
     *                     The value of the ReceiverId element, or null
     *                     if it is missing.
     */
    public String getReceiverId() {
        String s = null;
        Element routingInfo = document.getRootElement().element(
                MessageControlDocument.routingInfoElementName);
        if (routingInfo != null) {
            Element receiverId = routingInfo.element(receiverIdElementName);
            if (receiverId != null)
                s = receiverId.getText();
        }
        return s;
    }

    /**
     * Convenience method to set the value of the ReceiverId
     * element.
     * 
     * @param receiverId
     *                     The text value of the ReceiverId element.
     */
    public void setReceiverId(String receiverId) {
        // A null receiver id changes nothing. Any other value creates RoutingInfo and ReceiverId
        // if they are missing.
        if (receiverId != null) {
            Element rootElement = document.getRootElement();
            Element routingInfo = rootElement.element(routingInfoElementName);
            if (routingInfo == null) {
                // RoutingInfo should be the 6th element
                routingInfo = DocumentHelper.createElement(new QName(
                        routingInfoElementName, mcdNamespace));
                List list = rootElement.elements();
                if (list.size() > 5)
                    list.add(5, routingInfo);
                else
                    list.add(routingInfo);
            }

            // <ReceiverId> should exist within the Routing Header if not
            // create it
            Element receiverIdElement = routingInfo.element(receiverIdElementName);
            if (receiverIdElement == null) {
                receiverIdElement = DocumentHelper.createElement(new QName(receiverIdElementName, mcdNamespace));
                List list = routingInfo.elements();
                // Index 1 places ReceiverId after SenderId. With one or no children it is
                // appended.
                if (list.size() > 1)
                    list.add(1, receiverIdElement);
                else
                    list.add(receiverIdElement);
            }

            // assign the value
            receiverIdElement.setText(receiverId);
        }
    }

    /**
     * Convenience method to get the text of the MarketPlace
     * element.
     * 
     * @return
     *                     The value of the MarketPlace element, or null
     *                     if it is missing.
     */
    public String getMarketPlace() {
        String s = null;
        Element routingInfo = document.getRootElement().element(
                MessageControlDocument.routingInfoElementName);
        if (routingInfo != null) {
            Element marketPlace = routingInfo.element(marketPlaceElementName);
            if (marketPlace != null)
                s = marketPlace.getText();
        }
        return s;
    }

    /**
     * Convenience method to set the text value of the
     * MarketPlace element.
     * 
     * @param marketPlace
     *                     Text value of the MarketPlace element.
     */
    public void setMarketPlace(String marketPlace) {
        // A null marketplace changes nothing. Any other value creates RoutingInfo and MarketPlace
        // if they are missing.
        if (marketPlace != null) {
            Element rootElement = document.getRootElement();
            Element routingInfo = rootElement.element(routingInfoElementName);
            if (routingInfo == null) {
                // RoutingInfo should be the 6th element
                routingInfo = DocumentHelper.createElement(new QName(
                        routingInfoElementName, mcdNamespace));
                List list = rootElement.elements();
                if (list.size() > 5)
                    list.add(5, routingInfo);
                else
                    list.add(routingInfo);
            }

            // <MarketPlace> should exist within the Routing Header if not
            // create it
            Element marketPlaceElement = routingInfo.element(marketPlaceElementName);
            if (marketPlaceElement == null) {
                marketPlaceElement = DocumentHelper.createElement(new QName(marketPlaceElementName, mcdNamespace));
                List list = routingInfo.elements();
                // Index 2 places MarketPlace after SenderId and ReceiverId. With two or fewer
                // children it is appended.
                if (list.size() > 2)
                    list.add(2, marketPlaceElement);
                else
                    list.add(marketPlaceElement);
            }

            // assign the value
            marketPlaceElement.setText(marketPlace);
        }
    }

    public String getRefToMessageId() {
        String retVal = null;

        Element rootElement = document.getRootElement();
        Element trackingInfo = rootElement.element(trackingInfoElementName);
        if (trackingInfo != null) {
            Element refToMessageIdElement = trackingInfo.element(refToMessageIdElementName);
            if (refToMessageIdElement != null) {
                retVal = refToMessageIdElement.getText();
            }
        }

        return retVal;
    }

    public void setRefToMessageId(String refToMessageId) {
        // A null value changes nothing. Otherwise TrackingInfo and RefToMessageId are created if
        // missing.
        if (refToMessageId != null) {
            Element rootElement = document.getRootElement();
            Element trackingInfo = rootElement.element(trackingInfoElementName);
            if (trackingInfo == null) {
                // TrackingInfo should be the 8th element
                trackingInfo = DocumentHelper.createElement(new QName(
                        trackingInfoElementName, mcdNamespace));
                List list = rootElement.elements();
                // Index 7, the eighth child, is TrackingInfo's default position. With seven or
                // fewer children it is appended.
                if (list.size() > 7)
                    list.add(7, trackingInfo);
                else
                    list.add(trackingInfo);
            }

            // <RefToMessageId> should exist within the Tracking Info if not
            // create it
            Element refToMessageIdElement = trackingInfo.element(refToMessageIdElementName);
            if (refToMessageIdElement == null) {
                refToMessageIdElement = DocumentHelper.createElement(new QName(refToMessageIdElementName, mcdNamespace));
                List list = trackingInfo.elements();
                if (list.size() > 0)
                    list.add(0, refToMessageIdElement);
                else
                    list.add(refToMessageIdElement);
            }

            // assign the value
            refToMessageIdElement.setText(refToMessageId);
        }
    }

    public String getCorrelationId() {
        String retVal = null;

        Element rootElement = document.getRootElement();
        Element trackingInfo = rootElement.element(trackingInfoElementName);
        if (trackingInfo != null) {
            Element correlationIdElement = trackingInfo.element(correlationIdElementName);
            if (correlationIdElement != null) {
                retVal = correlationIdElement.getText();
            }
        }

        return retVal;
    }

    public void setCorrelationId(String correlationId) {
        // A null value changes nothing. Otherwise TrackingInfo and CorrelationId are created if
        // missing.
        if (correlationId != null) {
            Element rootElement = document.getRootElement();
            Element trackingInfo = rootElement.element(trackingInfoElementName);
            if (trackingInfo == null) {
                // TrackingInfo should be the 8th element
                trackingInfo = DocumentHelper.createElement(new QName(
                        trackingInfoElementName, mcdNamespace));
                List list = rootElement.elements();
                if (list.size() > 7)
                    list.add(7, trackingInfo);
                else
                    list.add(trackingInfo);
            }

            // <CorrelationId> should exist within the Tracking Info if not
            // create it
            Element correlationIdElement = trackingInfo.element(correlationIdElementName);
            if (correlationIdElement == null) {
                correlationIdElement = DocumentHelper.createElement(new QName(correlationIdElementName, mcdNamespace));
                List list = trackingInfo.elements();
                // Index 1 places CorrelationId after RefToMessageId. With one or no children it is
                // appended.
                if (list.size() > 1)
                    list.add(1, correlationIdElement);
                else
                    list.add(correlationIdElement);
            }

            // assign the value
            correlationIdElement.setText(correlationId);
        }
    }

    // Status Info
    public void setStatusInfo(StatusInfo statusInfo) throws McdDocumentException {
        setStatusInfoElement((Element) statusInfo.getElement());
    }

    /**
     * Sets the value of the StatusInfo element.
     * 
     * @param statusInfo
     *                     the Element containing the StatusInfo
     *                     element.
     */
    public void setStatusInfoElement(Element statusInfo) throws McdDocumentException {
        Element root = document.getRootElement();
        int index = 0;
        List list = root.elements();
        int count = list.size();
        boolean found = false;

        // look for the statusinfo element in the MCD, to see if
        // it can be replaced.
        for (index = 0; index < count; index++) {
            Element child = (Element) list.get(index);
            // "mcd:StatusInfo" gives index 4 and an unprefixed "StatusInfo" gives 0; both match.
            // Any qualified name that contains the text also counts as a match.
            if (child.getQualifiedName().indexOf(statusInfoElementName) >= 0) {
                found = true;
                break;
            }
        }

        // set() replaces the element in place, so its position among the root's children is kept.
        if (found)
            list.set(index, statusInfo);
        else {
            // insert status info properly
            int start = 9;
            if (start <= list.size() - 1)
                list.add(start, statusInfo);
            else
                list.add(statusInfo);
        }
    }

    /**
     * Creates a StatusInfo object from the StatusInfo element in
     * the MCD file.
     * 
     * @return the StatusInfo object.
     */
    public StatusInfo getStatusInfo() {
        StatusInfo statusInfo = null;
        Element root = document.getRootElement();
        // element(String) matches by local name, so a prefixed mcd:StatusInfo is found here.
        Element statusInfoElement = root.element(MessageControlDocument.statusInfoElementName);
        if (statusInfoElement != null)
            statusInfo = new StatusInfo(statusInfoElement);
        return statusInfo;
    }

    /**
     * Sets the value of the Properties element based on the name-value properties in the PropertiesDocument object.
     * 
     * @param propertyDocument
     *                     a PropertiesDocument containing
     *                     name-value properties.
     */
    public void setProperties(PropertiesDocument propertyDocument) throws McdDocumentException {
        Element root = document.getRootElement();
        int index = 0;
        List list = root.elements();
        int count = list.size();
        boolean found = false;

        for (index = 0; index < count; index++) {
            Element child = (Element) list.get(index);
            // Unlike the other replace loops, this compares the local name only. A Properties
            // element in any namespace, with or without a prefix, is therefore replaced.
            if (child.getName().equals("Properties")) {
                found = true;
                break;
            }
        }

        if (found)
            list.set(index, propertyDocument.getElement());
        else {
            // insert the Properties element at position 10 (using the index starting at 0)
            int start = 10;
            if (start <= list.size() - 1)
                list.add(start, propertyDocument.getElement());
            else
                list.add(propertyDocument.getElement());
        }
    }

    /**
     * Creates a PropertiesDocument object based on the name-value properties in the Properties element in
     * the MCD.
     * 
     * @return a PropertiesDocument built from the Properties element in the MCD. Returns null if no
     *                     Properties element found.
     */
    public PropertiesDocument getProperties() {
        PropertiesDocument properties = null;
        Element root = document.getRootElement();
        // This lookup is tied to PropertiesDocument.NAMESPACE, so a Properties element in another
        // namespace is not returned, even though setProperties would replace it.
        Element propertiesElement = root.element(new QName("Properties",
                PropertiesDocument.NAMESPACE));

        if (propertiesElement != null)
            properties = new PropertiesDocument(propertiesElement);

        return properties;
    }

    /**
     * Set the value of the MCD's TimeStamp element.
     */
    public void setTimeStamp(String s) {
        Element root = document.getRootElement();
        Element e = root.element(MessageControlDocument.timeStampElementName);
        // A missing TimeStamp is put back in mcdNamespace at its default position 4.
        if (e == null) {
            e = DocumentHelper.createElement(new QName(
                    MessageControlDocument.timeStampElementName, mcdNamespace));
            List list = root.elements();
            if (list.size() > 4)
                list.add(4, e);
            else
                list.add(e);
            e.setText(s);
        } else
            e.setText(s);
    }

    /**
     * Returns the current time formatted as an MCD time stamp.
     */
    public static String getCurrentTimeStamp() {
        // A new SimpleDateFormat is built on each call because instances are not thread-safe, and
        // these static methods may be called from several threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(timeStampFormat);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date());
    }

    /**
     * Formats the given time in milliseconds as an MCD time stamp.
     */
    public static String formatTimeStamp(long time) {
        // Same pattern as getCurrentTimeStamp. formatTimeStamp(System.currentTimeMillis())
        // produces an equivalent string.
        SimpleDateFormat dateFormat = new SimpleDateFormat(timeStampFormat);
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        return dateFormat.format(new Date(time));
    }

    /**
     * Convenience method to retrieve the value of the TimeStamp
     * element from the MCD.
     * 
     * @return
     *                     String value of the TimeStamp element, or
     *                     null if it is missing.
     */
    public String getTimeStamp() {
        String s = null;
        Element e = document.getRootElement().element(
                MessageControlDocument.timeStampElementName);
        if (e != null)
            s = e.getText();
        return s;
    }

    /**
     * Sets the value of the PackagingProtocol element.
     */
    public void setPackagingProtocol(PackagingProtocol packaging)
            throws McdDocumentException {
        setPackagingProtocolElement((Element) packaging.getElement());
    }

    /**
     * Sets the value of the PackagingProtocol element.
     */
    public void setPackagingProtocolElement(Element packaging)
            throws McdDocumentException {
        Element root = document.getRootElement();
        int index = 0;
        List list = root.elements();
        int count = list.size();
        boolean found = false;

        // look for the PackagingProtocol element in the MCD.
        for (index = 0; index < count; index++) {
            Element child = (Element) list.get(index);
            // Same rule as in setStatusInfoElement: an unprefixed "PackagingProtocol"
            // yields index 0 and is matched too.
            if (child.getQualifiedName().indexOf(
                    MessageControlDocument.packagingProtocolElementName) >= 0) {
                found = true;
                break;
            }
        }

        if (found)
            list.set(index, packaging);
        else {
            // insert at the beginning
            int start = 0;
            if (start <= list.size() - 1)
                list.add(start, packaging);
            else
                list.add(packaging);
        }
    }

    /**
     * Convenience method to get an object representing the
     * PackagingProtocol element of the MCD.
     * 
     * @return
     *                     PackagingProtocol object built from the
     *                     PackagingProtocol element, or null if it is
     *                     missing.
     */
    public PackagingProtocol getPackagingProtocol() {
        PackagingProtocol p = null;
        Element root = document.getRootElement();
        Element packaging = root.element(MessageControlDocument.packagingProtocolElementName);
        if (packaging != null)
            p = new PackagingProtocol(packaging);
        return p;
    }

    /**
     * Convenience method to return the Standard value of the
     * PackagingProtocol.
     * 
     * @return
     *                     String representation of the PackagingProtocol
     *                     Standard value, or null if it is missing.
     */
    public String getPackagingProtocolName() {
        String s = null;
        // Each call builds a new PackagingProtocol from the element. The result is null only when
        // the element is absent.
        PackagingProtocol packaging = getPackagingProtocol();
        if (packaging != null)
            s = packaging.getStandard();
        return s;
    }

    /**
     * Convenience method to return the Version value of the
     * PackagingProtocol.
     * 
     * @return
     *                     String representation of the PackagingProtocol
     *                     Version value, or null if it is missing.
     */
    public String getPackagingProtocolVersion() {
        String s = null;
        PackagingProtocol packaging = getPackagingProtocol();
        if (packaging != null)
            s = packaging.getVersion();
        return s;
    }

    /**
     * Sets the value of the MessagingAgentInfo element. The value
     * is specified as an Element object.
     * 
     * @param agentInfo
     *                     Element representing the
     *                     MessagingAgentInfo element.
     */
    public void setMessagingAgentInfoElement(Element agentInfo) {
        Element root = document.getRootElement();
        int index = 0;
        List list = root.elements();
        int count = list.size();
        boolean found = false;

        // look for the MessagingAgentInfo element in the MCD.
        for (index = 0; index < count; index++) {
            Element child = (Element) list.get(index);
            // Same rule as in setStatusInfoElement: a prefixed or unprefixed name matches.
            if (child.getQualifiedName().indexOf(
                    MessageControlDocument.messagingAgentInfoElementName) >= 0) {
                found = true;
                break;
            }
        }

        if (found)
            list.set(index, agentInfo);
        else {
            // insert after the TrackingInfo, otherwise add it
            int start = 8;
            if (start <= list.size() - 1)
                list.add(start, agentInfo);
            else
                list.add(agentInfo);
        }
    }

    /**
     * Sets the value of the MessagingAgentInfo element. The value
     * is specified as a MessagingAgentInfo object.
     * 
     * @param agentInfo
     *                     MessagingAgentInfo object representing the
     *                     MessagingAgentInfo element.
     */
    public void setMessagingAgentInfo(MessagingAgentInfo agentInfo) {
        setMessagingAgentInfoElement((Element) agentInfo.getElement());
    }

    /**
     * Convenience method to get an object representing the
     * MessagingAgentInfo element of the MCD.
     * 
     * @return
     *                     MessagingAgentInfo object built from the
     *                     MessagingAgentInfo element, or null if it is
     *                     missing.
     */
    public MessagingAgentInfo getMessagingAgentInfo() {
        MessagingAgentInfo messagingAgentInfo = null;
        Element root = document.getRootElement();
        Element agentInfo = root.element(MessageControlDocument.messagingAgentInfoElementName);
        if (agentInfo != null)
            messagingAgentInfo = new MessagingAgentInfo(agentInfo);
        return messagingAgentInfo;
    }

    /**
     * Sets the value of the ManifestInfo element.
     * 
     * @param manifestInfo
     *                     ManifestInfo object representing the
     *                     ManifestInfo element.
     */
    public void setManifestInfo(ManifestInfo manifestInfo)
            throws McdDocumentException {
        setManifestInfoElement((Element) manifestInfo.getElement());
    }

    /**
     * Sets the value of the ManifestInfo element.  Information is
     * an Element object.
     * 
     * @param manifestInfo
     *                     Element representing the ManifestInfo
     *                     element.
     */
    public void setManifestInfoElement(Element manifestInfo)
            throws McdDocumentException {
        Element root = document.getRootElement();
        int index = 0;
        List list = root.elements();
        int count = list.size();
        boolean found = false;

        // locate the ManifestInfo element in the MCD.
        for (index = 0; index < count; index++) {
            Element child = (Element) list.get(index);
            // Same rule as in setStatusInfoElement: an unprefixed ManifestInfo is found too.
            if (child.getQualifiedName().indexOf(
                    MessageControlDocument.manifestInfoElementName) >= 0) {
                found = true;
                break;
            }
        }

        if (found)
            list.set(index, manifestInfo);
        else {
            // insert after the Properties element, otherwise add it
            int start = 11;
            if (start <= list.size() - 1)
                list.add(start, manifestInfo);
            else
                list.add(manifestInfo);
        }
    }

    /**
     * Convenience method to get an object representing the
     * ManifestInfo element of the MCD.
     * 
     * @return
     *                     ManifestInfo object built from the
     *                     ManifestInfo element, or null if it is
     *                     missing.
     */
    public ManifestInfo getManifestInfo() {
        ManifestInfo manifestInfo = null;
        Element root = document.getRootElement();
        Element manifestElement = root.element(MessageControlDocument.manifestInfoElementName);
        if (manifestElement != null)
            manifestInfo = new ManifestInfo(manifestElement);
        return manifestInfo;
    }
}
