package com.elronor.businessprotocol.mcd.config;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlDocument;
import com.elronor.businessprotocol.xml.tree.XmlTreeException;

/**
 * This class represents the configuration for an entire MCD Agent.
 * This parses the configuration with dom4j, and stores a representation
 * of the agent configuration in memory.
 */

public class McdConfigDocument extends AbstractXmlDocument {
    public static final String ROOT_ELEMENT = "MCDHandlerConfig";
    public static final String PROTOCOL_ELEMENT = "MessagingProtocol";
    public static final String VERSION_ATTR = "version";
    public static final String STANDARD_ATTR="standard";
    public static final String DEFAULT_ATTR="default";
    public static final String HANDLER_ELEMENT = "MCDHandler";
    public static final String CLASSNAME_ATTR="classname";
    public static final String DOCFACTORY_ATTR="docfactory";
    public static final String CONTENT_ADAPTER="contentadapter";
    public static final String STYLESHEET_ELEMENT = "Stylesheet";
    public static final String PROPERTY_ELEMENT = "Property";
    public static final String NAME_ATTR = "name";
    public static final String ID_ATTR = "id";
    
    public static final String TO_MCD = "toMcd";
    public static final String FROM_MCD = "fromMcd";
  
    protected static Namespace MCD_NAMESPACE = new Namespace("mcd-config","http://www.schemas.example/Schemas/2001/06/MCDHandlerConfig.xsd");
    protected static Namespace XSI_NAMESPACE = new Namespace("xsi", "http://www.w3.org/2000/10/XMLSchema-instance");
    
    /** Create a new configuration document
     * @throws DocumentException 
     */
    public McdConfigDocument() throws DocumentException {
        Element rootElement = DocumentHelper.createElement(new QName(ROOT_ELEMENT, MCD_NAMESPACE));
        rootElement.add(XSI_NAMESPACE);
        rootElement.addAttribute(new QName("schemaLocation",XSI_NAMESPACE),
                "http://www.schemas.example/Schemas/2001/06/MCDHandlerConfig.xsd http://www.schemas.example/Schemas/2001/06/MCDHandlerConfig.xsd");
        document.setRootElement(rootElement);
    }
    
    /** Create a McdConfigDocument from the input stream.
     * @param is the input stream
     * @throws DocumentException 
     * @throws XmlTreeException 
     */
    public McdConfigDocument(InputStream is) throws DocumentException, XmlTreeException {
        super(is);
    }
    
    /** Create a McdConfigDocument from the input stream.
     * @param is the input stream
     * @param validate true to validate the document against the schema
     * @throws DocumentException 
     * @throws XmlTreeException 
     */
    public McdConfigDocument(InputStream is, boolean validate) throws DocumentException, XmlTreeException {
        super(is, validate);
    }
    /** Create a McdConfigDocument from the XML string.
     * @param xml the xml as a string
     * @throws DocumentException 
     * @throws XmlTreeException 
     */
    public McdConfigDocument(String xml) throws DocumentException, XmlTreeException {
        super(xml);
    }
    /** Create a McdConfigDocument from an XML string
     * @param xml the xml as a string
     * @param validate true to validate the document against the schema
     * @throws DocumentException 
     * @throws XmlTreeException 
     */
    public McdConfigDocument(String xml, boolean validate) throws DocumentException, XmlTreeException {
        super(xml, validate);
    }
    
    /** Create a McdConfigDocument from a file
     * @param f the configuration file
     * @throws DocumentException 
     * @throws XmlTreeException 
     */
    public McdConfigDocument(File f) throws DocumentException, XmlTreeException {
        super(f);
    }
    /** create a McdConfigDocument from a file
     * @param f the configuration file
     * @param validate true to validate the document against the schema
     * @throws DocumentException 
     * @throws XmlTreeException 
     */
    public McdConfigDocument(File f, boolean validate) throws DocumentException, XmlTreeException {
        super(f, validate);
    }
    /** Create a McdConfigDocument from the URL.
     * @param is the URL
     * @throws DocumentException 
     * @throws XmlTreeException 
     */
    public McdConfigDocument(URL is) throws DocumentException, XmlTreeException {
        super(is);
    }
    
    /** Create a McdConfigDocument from the URL.
     * @param is the URL
     * @param validate true to validate the document against the schema
     * @throws DocumentException 
     * @throws XmlTreeException 
     */
    public McdConfigDocument(URL is, boolean validate) throws DocumentException, XmlTreeException {
        super(is, validate);
    }
    
    /** Test if the document is valid.
     * @throws XmlTreeException if the document is not valid
     */
    protected void validate() throws XmlTreeException {
        if (document == null) {
            throw new XmlTreeException("Document is null");
        }
        Element e = document.getRootElement().element(PROTOCOL_ELEMENT);
        if (e == null) {
            throw new XmlTreeException("missing " +PROTOCOL_ELEMENT+ " element");
        }
        return;
    }
    
    /** Add a messaging protocol to the mcd configuration
     * @param protocol the protocol to add; a new empty protocol is added if null
     */
    public void addProtocol(MessagingProtocolConfig protocol) throws IllegalArgumentException {
        if (protocol == null) {
            protocol = new MessagingProtocolConfig();
        }
        document.getRootElement().add(protocol.getElement());
    }
    
    /** Get all of the protocols configured for the mcd agent
     * @return the list of protocols; null if no protocols are configured
     * @throws DocumentException 
     */
    public List getProtocols() throws DocumentException {
        Element rootElement = document.getRootElement();
        ArrayList ret = null;
        if (rootElement != null) {
            List protocols = rootElement.elements(PROTOCOL_ELEMENT);
            if (protocols != null && protocols.size() > 0) {
                int size = protocols.size();
                ret = new ArrayList(size);
                for (int i=0; i<size; i++) {
                    MessagingProtocolConfig c = new MessagingProtocolConfig((Element)protocols.get(i));
                    ret.add(i, c);
                }
            }
        }
        return ret;
    }
    
    /** Clear the content for the configuration document */
    public void clear() {
        Element rootElement = document.getRootElement();
        if (rootElement != null) {
            rootElement.clearContent();
        }
    }
    
}
