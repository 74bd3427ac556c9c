package com.elronor.businessprotocol.msh.config.document;

import com.elronor.businessprotocol.xml.tree.AbstractDocument;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;
import com.elronor.businessprotocol.xml.tree.InvalidDocumentException;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Description: This class holds a tree representation of an
 * MSHConfig.xml file.  Methods are available to create a new
 * MSHConfig.xml file from scratch, modify an existing file or file
 * string, or create an object representation of an MSHConfig.xml string
 * or file.   The following methods are available to
 * access the document content:
 *
 * <code>getMessageServiceHandler(String, String)</code>
 * <code>setMessageServiceHandlers(List)</code>
 * <code>getMessageServiceHandlers()</code>
 */
public class MshConfigDocument extends AbstractDocument 
{
    /**
     * Element and attribute names shared by all wrappers in this package; renaming one changes
     * what existing config files match.
     */
    public static final String MSH_CONFIG_ELEM = "MSHConfig";
    
    public static final String MESSAGE_SERVICE_HANDLER_ELEM = "MessageServiceHandler";
    public static final String MESSAGE_HANDLERS_ELEM = "MessageHandlers";
    public static final String MESSAGE_HANDLER_ELEM = "MessageHandler";
    public static final String MESSAGE_BUILDERS_ELEM = "MessageBuilders";
    public static final String MESSAGE_BUILDER_ELEM = "MessageBuilder";
    public static final String PROPERTIES_ELEM = "Properties";
    public static final String PROPERTY_ELEM = "Property";
    public static final String SOAP_MODULES_ELEM = "SOAPModules";
    public static final String SOAP_MODULE_ELEM = "SOAPModule";
    
    public static final String NAME_ATTR = "name";
    public static final String BUILDER_ATTR = "builder";
    public static final String HANDLER_ATTR = "handler";
    public static final String VERSION_ATTR = "version";
    public static final String PROTOCOL_ATTR = "protocol";
    public static final String NAMESPACE_ATTR = "namespace";

    /**
     * Protected, which still lets the element classes in this package qualify their new elements
     * with it.
     */
    protected static final Namespace MSH_NAMESPACE
        = new Namespace(
            "msh",
            "http://schemas.vendor.example/Schemas/2002/02/msh"
        );
    protected static final Namespace XSI_NAMESPACE
        = new Namespace(
            "xsi",
            "http://www.w3.org/2001/XMLSchema-instance"
        );
    /**
     * XML Schema schemaLocation form: namespace URI, whitespace, then the schema file location.
     */
    protected static final String MSH_CONFIG_SCHEMA_LOCATION
        = "http://schemas.vendor.example/Schemas/2002/02/msh "
        + "http://schemas.vendor.example/Schemas/2002/02/msh_config.xsd";

    /**
     * Root element of the document; every lookup and add goes through it, so it must be set by
     * each constructor.
     */
    protected Element _root = null;

    /**
     * Constructor creates a blank MshConfigDocument
     *
     * @throws MshConfigDocumentException if the creation fails
     */
    public MshConfigDocument()
        throws AbstractDocumentException, MshConfigDocumentException
    {
        // Any failure while building the empty tree is rethrown as MshConfigDocumentException with
        // the cause attached.
        try {
            _root = DocumentHelper.createElement(
                new QName(MSH_CONFIG_ELEM, MSH_NAMESPACE)
            );
            // Declares the xsi prefix on the root so the schemaLocation attribute written next has
            // its namespace bound.
            _root.add(XSI_NAMESPACE);
            _root.addAttribute(
                new QName("schemaLocation", XSI_NAMESPACE),
                MSH_CONFIG_SCHEMA_LOCATION
            );
            _document.setRootElement(_root);
        } catch (Exception e) {
            throw new MshConfigDocumentException(
                "MCD document creation failed",
                e
            );
        }
    }

    /**
     * Constructor creates a MshConfigDocument from an InputStream
     *
     * @param is an InputStream containing the XML
     * @throws AbstractDocumentException 
     */
    public MshConfigDocument(InputStream is)
        throws AbstractDocumentException
    {
        super(is);
        // Must follow super, which loads the document; only then can the root be cached.
        initialize();
    }

    /**
     * Constructor creates a MshConfigDocument from an InputStream
     *
     * @param is an InputStream containing the XML
     * @param isValidatingParser a boolean indicating if the underlying
     * parser should be validating or non-validating
     * @throws AbstractDocumentException 
     */
    public MshConfigDocument(InputStream is, boolean isValidatingParser)
        throws AbstractDocumentException
    {
        super(is, isValidatingParser);
        initialize();
    }

    /**
     * Constructor creates a MshConfigDocument from an document
     *
     * @param document an org.w3c.dom.Document instance
     * @throws AbstractDocumentException 
     */
    public MshConfigDocument(Document document) 
        throws AbstractDocumentException
    {
        super(document);
        initialize();
    }    
    
    /**
     * Constructor creates a MshConfigDocument from an DOM node
     *
     * @param node an org.w3c.dom.Node instance
     * @throws AbstractDocumentException 
     */
    public MshConfigDocument(Node node) 
        throws AbstractDocumentException
    {
        super(node);
        initialize();
    }    
    
    /**
     * Constructor creates a MshConfigDocument from an dom4j document
     *
     * @param document an org.dom4j.Document instance
     * @throws AbstractDocumentException 
     */
    public MshConfigDocument(org.dom4j.Document document) 
        throws AbstractDocumentException
    {
        super(document);
        initialize();
    }
    
    /**
     * Constructor creates a MshConfigDocument from an XML string
     *
     * @param xml an XML string
     * @throws AbstractDocumentException 
     */
    public MshConfigDocument(String xml) throws AbstractDocumentException
    {
        super(xml);
        initialize();
    }

    /**
     * Constructor creates a MshConfigDocument from an XML string
     *
     * @param xml an XML string
     * @param isValidatingParser a boolean indicating if the underlying
     * parser should be validating or non-validating
     * @throws AbstractDocumentException 
     */
    public MshConfigDocument(String xml, boolean isValidatingParser) 
        throws AbstractDocumentException
    {
        super(xml, isValidatingParser);
        initialize();
    }

    /**
     * Constructor creates a MshConfigDocument from an XML file
     *
     * @param file a File instance pointing to an MshConfig.xml file
     * @throws AbstractDocumentException 
     */
    public MshConfigDocument(File file) throws AbstractDocumentException
    {
        super(file);
        initialize();
    }

    /**
     * Constructor creates a MshConfigDocument from an XML file
     *
     * @param file a File instance pointing to an MshConfig.xml file
     * @param isValidatingParser a boolean indicating if the underlying
     * parser should be validating or non-validating
     * @throws AbstractDocumentException 
     */
    public MshConfigDocument(File file, boolean isValidatingParser) 
        throws AbstractDocumentException
    {
        super(file, isValidatingParser);
        initialize();
    }

    /**
     * Constructor creates a MshConfigDocument from a URL pointing to an XML 
     * file
     *
     * @param url a URL
     * @throws AbstractDocumentException 
     */
    public MshConfigDocument(URL url) throws AbstractDocumentException
    {
        super(url);
        initialize();
    }

    /**
     * Constructor creates a MshConfigDocument from a URL pointing to an XML 
     * file
     *
     * @param url a URL
     * @param isValidatingParser a boolean indicating if the underlying
     * parser should be validating or non-validating
     * @throws AbstractDocumentException 
     */
    public MshConfigDocument(URL url, boolean isValidatingParser)
        throws AbstractDocumentException
    {
        super(url, isValidatingParser);
        initialize();
    }

    /**
     * Caches the parsed root in _root. Without this call every accessor would dereference a null
     * root.
     */
    private void initialize()
    {
        _root = _document.getRootElement();
    }

    protected void validate() throws InvalidDocumentException
    {
    }

    /**
     * Returns a MessageServiceHandler which corresponds to the 
     * specified protocol name and version, compared ignoring case.
     * If no match is found, null is returned.
     *
     * @param protocolName a String representing the protocol name
     * @param protocolVersion a String representing the protocol version
     * @return the MessageServiceHandler object correponding to the specified
     * protocol
     */
    public MessageServiceHandler getMessageServiceHandler(
        String protocolName, 
        String protocolVersion)
    {
        // Both arguments are required; either one null returns null without searching.
        MessageServiceHandler result = null;
        if (protocolName != null && protocolVersion != null) 
        {
            List handlers = _root.elements(MESSAGE_SERVICE_HANDLER_ELEM);
            if (handlers != null)
            {
                int size = handlers.size();
                Element handlerElem = null;
                Attribute attr = null;
                String name = null;
                String version = null;
                // Only direct MessageServiceHandler children of the root are searched. The first
                // one whose protocol and version both match, ignoring case, is returned. For
                // example, "proto"/"1.0" matches protocol="PROTO" version="1.0". Elements missing
                // either attribute are skipped.
                for (int i=0; i<size; i++)
                {
                    handlerElem = (Element)handlers.get(i);
                    if ((attr = handlerElem.attribute(PROTOCOL_ATTR)) != null) 
                    {
                        name = attr.getValue();
                        if (name != null && name.equalsIgnoreCase(protocolName)) 
                        {
                            if ((attr = handlerElem.attribute(VERSION_ATTR)) != null) 
                            {
                                version = attr.getValue();
                                if (version != null && version.equalsIgnoreCase(protocolVersion)) 
                                {
                                    return new MessageServiceHandler(handlerElem);
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Appends each handler directly under the root after any existing ones; nothing is replaced
     * and null does nothing. Items must be MessageServiceHandler instances.
     */
    public void setMessageServiceHandlers(List handlers)
    {
        if (handlers != null)
        {
            int size = handlers.size();
            Element handlerElem = null;
            MessageServiceHandler handler;
            for (int i=0; i<size; i++)
            {
                handler = (MessageServiceHandler)handlers.get(i);
                _root.add((Element)handler.getElement());
            }
        }
    }

    /**
     * One new wrapper per MessageServiceHandler child of the root, in document order.
     */
    public List getMessageServiceHandlers()
    {
        ArrayList result = null;
        List handlers = _root.elements(MESSAGE_SERVICE_HANDLER_ELEM);
        if (handlers != null)
        {
            int size = handlers.size();
            result = new ArrayList(size);
            Element handlerElem = null;
            for (int i=0; i<size; i++)
            {
                handlerElem = (Element)handlers.get(i);
                result.add(new MessageServiceHandler(handlerElem));
            }
        }
        return result;
    }

    /**
     * Always the fixed constant, not the value read from a parsed document.
     */
    public String getSchemaLocation() {
        return MSH_CONFIG_SCHEMA_LOCATION;
    }

    /**
     * Always the fixed namespace, even when a parsed root uses another.
     */
    public Namespace getNamespace() {
        return MSH_NAMESPACE;
    }

}
