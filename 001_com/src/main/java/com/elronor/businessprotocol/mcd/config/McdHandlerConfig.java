/*
 * Holds the handler configuration as a dom4j document whose root carries MessagingProtocol
 * elements, each wrapped by MessagingProtocol on demand. Parsing constructors let AbstractDocument
 * load the text, stream, file or URL and then call validate, which rejects a root without a
 * MessagingProtocol child. The no-argument constructor builds an empty root with an XML Schema
 * location instead and does not validate. Lookups walk the root's children and wrap matches around
 * the live elements, so edits made through those wrappers change this document. The constants give
 * the element and attribute names that MessagingProtocol, InboundPayloadURIHandler and
 * PayloadRepository use.
 */
package com.elronor.businessprotocol.mcd.config;

import com.elronor.businessprotocol.xml.tree.AbstractDocument;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;
import com.elronor.businessprotocol.xml.tree.InvalidDocumentException;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class McdHandlerConfig
    extends AbstractDocument {

    public static final String MCD_HANDLER_CONFIG_ELEM = "MCDHandlerConfig";
    public static final String MESSAGING_PROTOCOL_ELEM = "MessagingProtocol";
    public static final String VERSION_ATTR = "version";
    public static final String STANDARD_ATTR = "standard";
    public static final String DEFAULT_ATTR = "default";
    public static final String MCD_HANDLER_ELEM = "MCDHandler";
    public static final String CLASSNAME_ATTR = "classname";
    public static final String DOCFACTORY_ATTR = "docfactory";
    public static final String CONTENT_ADAPTER_ATTR = "contentadapter";
    public static final String STYLESHEET_ELEM = "Stylesheet";
    public static final String PROPERTY_ELEM = "Property";
    public static final String NAME_ATTR = "name";
    public static final String ID_ATTR = "id";

    /**
     * Direction names for callers; nothing in this class reads them.
     */
    public static final String DIRECTION_TO_MCD = "toMcd";
    public static final String DIRECTION_FROM_MCD = "fromMcd";

    public static final String INBOUND_PAYLOAD_URIHANDLER_ELEM = "InboundPayloadURIHandler";
    public static final String PAYLOAD_REPOSITORY_ELEM = "PayloadRepository";
    public static final String ENABLED_ATTR = "enabled";
    public static final String FILE_TYPE_ATTR = "filetype";
    public static final String PATH_ATTR = "path";
    public static final String COMPANY_ID_ATTR = "companyId";

    /**
     * Shared by the element wrappers in this package to qualify their element and attribute names.
     */
    protected static final Namespace MCD_CONFIG_NAMESPACE = new Namespace("mcd-config", "http://www.vendor.example/Schemas/2001/10/mcd");
    protected static final Namespace XSI_NAMESPACE = new Namespace("xsi", "http://www.w3.org/2000/10/XMLSchema-instance");
    /**
     * Holds two space-separated tokens, the namespace URI followed by the schema file location, as
     * xsi:schemaLocation requires.
     */
    protected static final String MCD_CONFIG_SCHEMA_LOCATION = "http://www.vendor.example/Schemas/2001/10/mcd http://www.vendor.example/Schemas/2001/10/MCDHandlerConfig.xsd";

    /**
     * Create new <code>McdHandlerConfig</code>
     *
     * @exception AbstractDocumentException
     */
    public McdHandlerConfig()
        throws AbstractDocumentException {

        super();

        // The root is qualified with the mcd-config namespace and declares the xsi prefix so that
        // the schemaLocation attribute below can use it.
        Element root = DocumentHelper.createElement(new QName(MCD_HANDLER_CONFIG_ELEM, MCD_CONFIG_NAMESPACE));
        root.add(XSI_NAMESPACE);
        root.addAttribute(new QName("schemaLocation", XSI_NAMESPACE), MCD_CONFIG_SCHEMA_LOCATION);
        // The superclass may or may not have created a document already, so the root is either
        // wrapped in a new document or set on the existing one.
        if(_document == null) {
            _document = DocumentHelper.createDocument(root);
        }
        else {
            _document.setRootElement(root);
        }
    }


    /**
     * Create new <code>McdHandlerConfig</code> from <code>InputStream</code>
     *
     * @param inStream config file input stream
     * @exception AbstractDocumentException
     * @exception InvalidDocumentException
     */
    public McdHandlerConfig(InputStream inStream)
        throws AbstractDocumentException,
               InvalidDocumentException {

        super(inStream);
        // Every parsing constructor validates after loading, so a config that lacks a
        // MessagingProtocol element fails here with InvalidDocumentException.
        validate();
    }

    /**
     * Create new <code>McdHandlerConfig</code> from <code>InputStream</code>
     *
     * @param inStream config file input stream
     * @exception AbstractDocumentException
     * @exception InvalidDocumentException
     */
    public McdHandlerConfig(InputStream inStream, boolean ignoreEmptyElements)
        throws AbstractDocumentException,
               InvalidDocumentException {

        super(inStream, ignoreEmptyElements);
        validate();
    }

    /***
     * Create new <code>McdHandlerConfig</code>
     *
     * @param document config file <code>String</code>
     * @exception AbstractDocumentException
     * @exception InvalidDocumentException
     */
    public McdHandlerConfig(String document)
        throws AbstractDocumentException,
               InvalidDocumentException {

        super(document);
        validate();
    }

    /***
     * Create new <code>McdHandlerConfig</code>
     *
     * @param document config file <code>String</code>
     * @exception AbstractDocumentException
     * @exception InvalidDocumentException
     */
    public McdHandlerConfig(String document, boolean ignoreEmptyElements)
        throws AbstractDocumentException,
               InvalidDocumentException {

        super(document, ignoreEmptyElements);
        validate();
    }

    /**
     * Create new <code>McdHandlerConfig</code> from <code>File</code>
     *
     * @param file config file <code>File</code>
     * @exception AbstractDocumentException
     * @exception InvalidDocumentException
     */
    public McdHandlerConfig(File file)
        throws AbstractDocumentException,
               InvalidDocumentException {

        super(file);
        validate();
    }

    /**
     * Create new <code>McdHandlerConfig</code> from <code>File</code>
     *
     * @param file config file <code>File</code>
     * @exception AbstractDocumentException
     * @exception InvalidDocumentException
     */
    public McdHandlerConfig(File file, boolean ignoreEmptyElements)
        throws AbstractDocumentException,
               InvalidDocumentException {

        super(file, ignoreEmptyElements);
        validate();
    }

    /**
     * Create new <code>McdHandlerConfig</code> from <code>URL</code>
     *
     * @param url
     * @exception AbstractDocumentException
     * @exception InvalidDocumentException
     */
    public McdHandlerConfig(URL url)
        throws AbstractDocumentException,
               InvalidDocumentException {

        super(url);
        validate();
    }

    /**
     * Create new <code>McdHandlerConfig</code> from <code>URL</code>
     *
     * @param url
     * @exception AbstractDocumentException
     * @exception InvalidDocumentException
     */
    public McdHandlerConfig(URL url, boolean ignoreEmptyElements)
        throws AbstractDocumentException,
               InvalidDocumentException {

        super(url, ignoreEmptyElements);
        validate();
    }

    /**
     * Only checks that a document exists and that its root has at least one MessagingProtocol
     * child; attributes and MCDHandler content are not checked.
     */
    protected void validate()
        throws InvalidDocumentException {

        if(_document == null) {
            throw new InvalidDocumentException("Document is null");
        }

        Element root = _document.getRootElement();

        Element element = root.element(MESSAGING_PROTOCOL_ELEM);
        if(element == null) {
            throw new InvalidDocumentException("missing " + MESSAGING_PROTOCOL_ELEM + " element");
        }
    }

    public void addMessagingProtocol(MessagingProtocol messagingProtocol) {
        if(messagingProtocol == null) {
            throw new IllegalArgumentException("messagingProtocol is null");
        }

        Element root = _document.getRootElement();
        // The protocol's own element is attached, not a copy, unlike
        // InboundPayloadURIHandler.addPayloadRepository, so later changes through that
        // MessagingProtocol object show in this document.
        root.add((Element)messagingProtocol.getElement());
    }

    public MessagingProtocol getMessagingProtocol(String standard, String version)
        throws McdHandlerConfigException {

        MessagingProtocol retObj = null;

        // A null standard or version returns null at once rather than throwing.
        if((standard == null)
        || (version == null)) {
            return(retObj);
        }

        try {
            Element root = _document.getRootElement();

            List protocols = root.elements(MESSAGING_PROTOCOL_ELEM);

            if(protocols != null) {
                int size = protocols.size();

                Element element = null;
                Attribute attr = null;
                String string = null;

                // Walks the protocols in document order and returns the first one whose standard
                // and version both match, ignoring case; for example, standard "RNIF" and version
                // "v2.0" would also match "rnif" and "V2.0".
                for(int ii = 0; ii < size; ++ii) {
                    element = (Element)protocols.get(ii);

                    attr = element.attribute(STANDARD_ATTR);
                    if(attr != null) {
                        string = attr.getValue();
                        if((string != null)
                        && string.equalsIgnoreCase(standard)) {

                            attr = element.attribute(VERSION_ATTR);
                            if(attr != null) {
                                string = attr.getValue();
                                if((string != null)
                                && string.equalsIgnoreCase(version)) {

                                    retObj = new MessagingProtocol(element);
                                    break;
                                }
                            }
                        }
                    }
                }
            }

            return(retObj);
        }
        catch(Exception exception) {
            // Any failure during the search, including one from the MessagingProtocol constructor,
            // comes back wrapped in McdHandlerConfigException.
            throw new McdHandlerConfigException("getMessagingProtocol caught Exception", exception);
        }
    }

    public List getMessagingProtocols() throws DocumentException {
        // Returns null, not an empty list, when the root has no MessagingProtocol children, so
        // callers must check for null.
        ArrayList protocols = null;

        Element root = _document.getRootElement();
        if(root != null) {

            List list = root.elements(MESSAGING_PROTOCOL_ELEM);
            if((list != null)
            && (list.size() > 0)) {
                int size = list.size();
                protocols = new ArrayList(size);

                MessagingProtocol messagingProtocol = null;

                for(int ii = 0; ii < size; ++ii) {
                    messagingProtocol = new MessagingProtocol((Element)list.get(ii));
                    protocols.add(ii, messagingProtocol);
                }

            }
        }

        return(protocols);
    }


    /**
     * Removes every child element of the root, not only MessagingProtocol ones.
     */
    public void removeMessagingProtocols() {
        Element root = _document.getRootElement();
        if(root != null) {

            List list = root.elements();
            if(list != null) {
                // The size is read once before removal starts, and each element is then taken from
                // that same list by index.
                int size = list.size();

                Element element = null;
                for(int ii = 0; ii < size; ++ii) {

                    element = (Element)list.get(ii);
                    root.remove(element);
                }

            }
        }
    }

    public Namespace getNamespace() {
        return(_document.getRootElement().getNamespace());
    }

    /**
     * Always returns the class constant, even for a document that was parsed with a different
     * schemaLocation.
     */
    public String getSchemaLocation() {
        return(MCD_CONFIG_SCHEMA_LOCATION);
    }

}
