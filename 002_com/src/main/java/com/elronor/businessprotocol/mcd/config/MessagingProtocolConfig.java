package com.elronor.businessprotocol.mcd.config;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/** An individual protocol in the mcd configuration
 */

public class MessagingProtocolConfig extends AbstractXmlElement {
    /** Create a new messaging protocol config object.
     * The root element, its attributes and the handler element
     * are created with empty values.
     */
    
    public MessagingProtocolConfig() {
        element = DocumentHelper.createElement(new QName(McdConfigDocument.PROTOCOL_ELEMENT, McdConfigDocument.MCD_NAMESPACE));
        element.addAttribute(new QName(McdConfigDocument.STANDARD_ATTR, McdConfigDocument.MCD_NAMESPACE), "");
        element.addAttribute(new QName(McdConfigDocument.VERSION_ATTR, McdConfigDocument.MCD_NAMESPACE), "");
        element.addAttribute(new QName(McdConfigDocument.DEFAULT_ATTR, McdConfigDocument.MCD_NAMESPACE), "false");
        Element handler = DocumentHelper.createElement(new QName(McdConfigDocument.HANDLER_ELEMENT, McdConfigDocument.MCD_NAMESPACE));
        handler.addAttribute(McdConfigDocument.CLASSNAME_ATTR, "");
        handler.addAttribute(McdConfigDocument.DOCFACTORY_ATTR, "");
        element.add(handler);
        
    }
    
    /**
     * Create a new messaging protocol config from an existing element.
     * @param rootElement the root child
     * @throws DocumentException 
     */
    
    public MessagingProtocolConfig( Element rootElement ) throws DocumentException {
        super( rootElement );
        return;
    }
    
    /** Create a new messaging protocol with the specified values.
     * @param standard the standard
     * @param version the version
     * @param def true to set this as the default
     * @param handlerClassName the mcdhandler classname
     * @throws IllegalArgumentException the value is not correct
     */
    public MessagingProtocolConfig(String standard, String version, boolean def, String handlerClassName) throws IllegalArgumentException {
        
        element = DocumentHelper.createElement(new QName(McdConfigDocument.PROTOCOL_ELEMENT, McdConfigDocument.MCD_NAMESPACE));
        if (standard == null || standard.length() == 0) {
            throw new IllegalArgumentException("attribute " + McdConfigDocument.STANDARD_ATTR + " cannot be null or empty");
        }
        if (version == null || version.length() == 0) {
            throw new IllegalArgumentException("attribute " + McdConfigDocument.VERSION_ATTR + " cannot be null or empty");
        }
        if (handlerClassName == null || handlerClassName.length() == 0) {
            throw new IllegalArgumentException("mcdhandler classname cannot be null or empty");
        }
        element.addAttribute(new QName(McdConfigDocument.STANDARD_ATTR, McdConfigDocument.MCD_NAMESPACE), standard);
        element.addAttribute(new QName(McdConfigDocument.VERSION_ATTR, McdConfigDocument.MCD_NAMESPACE), version);
        element.addAttribute(new QName(McdConfigDocument.DEFAULT_ATTR, McdConfigDocument.MCD_NAMESPACE), new Boolean(def).toString());
        
        Element handler = DocumentHelper.createElement(new QName(McdConfigDocument.HANDLER_ELEMENT, McdConfigDocument.MCD_NAMESPACE));
        handler.addAttribute(McdConfigDocument.CLASSNAME_ATTR, handlerClassName);
        handler.addAttribute(McdConfigDocument.DOCFACTORY_ATTR, "");
        element.add(handler);
        return;
    }
    
    /** Set the standard for the protocol
     * @param standard the standard for this protocol
     */
    public void setStandard(String standard) {
        element.attribute(McdConfigDocument.STANDARD_ATTR).setValue(standard);
    }
    
    /** Get the standard for the protocol
     * @return the standard for this protocol
     */
    public String getStandard() {
        return element.attribute(McdConfigDocument.STANDARD_ATTR).getValue();
    }
    
    /** Set the version for the protocol
     * @param version the version for this protocol
     */
    public void setVersion(String version) {
        element.attribute(McdConfigDocument.VERSION_ATTR).setValue(version);
    }
    
    /** Get the version for the protocol
     * @return the version for this protocol
     */
    public String getVersion() {
        return element.attribute(McdConfigDocument.VERSION_ATTR).getValue();
    }
    
    /** Set the default for the protocol
     * @param def the default for this protocol
     */
    public void setDefault(boolean def) {
        element.attribute(McdConfigDocument.DEFAULT_ATTR).setValue(new Boolean(def).toString());
    }
    
    /** Get the default for the protocol
     * @return the default for this protocol
     */
    public String getDefault() {
        return Boolean.valueOf(element.attribute(McdConfigDocument.DEFAULT_ATTR).getValue()).toString();
    }
    
    /** Set the mcdhandler classname for the protocol
     * @param classname the mcd handler classname
     */
    public void setHandlerClassName(String classname) {
        Element handler = element.element(McdConfigDocument.HANDLER_ELEMENT);
        if (handler == null) {
            element.addElement(McdConfigDocument.HANDLER_ELEMENT).addAttribute(McdConfigDocument.CLASSNAME_ATTR, classname);
        } else {
            handler.attribute(McdConfigDocument.CLASSNAME_ATTR).setValue(classname);
        }
    }
    
    /** Get the mcdhandler classname for the protocol
     * @return the mcdhandler classname
     */
    public String getHandlerClassName() {
        String handlerClassName = null;
        Element handler = element.element(McdConfigDocument.HANDLER_ELEMENT);
        if (handler != null) {
            handlerClassName = handler.attribute(McdConfigDocument.CLASSNAME_ATTR).getValue();
        }
        return handlerClassName;
    }
    
    /** Set the doc factory classname for the protocol
     * @param docfactory the docfactory classname
     */
    public void setDocFactory(String docfactory) {
        Element handler = element.element(McdConfigDocument.HANDLER_ELEMENT);
        if (handler == null) {
            element.addElement(McdConfigDocument.HANDLER_ELEMENT).addAttribute(McdConfigDocument.DOCFACTORY_ATTR, docfactory);
        } else {
            handler.addAttribute(McdConfigDocument.DOCFACTORY_ATTR, docfactory);
        }
       
    }
    /** Get the docFactory classname for the protocol
     * @return the docfactory classname
     */
    public String getDocFactory() {
        String docFactory = null;
        Element handler = element.element(McdConfigDocument.HANDLER_ELEMENT);
        if (handler != null) {
            docFactory = handler.attributeValue(McdConfigDocument.DOCFACTORY_ATTR);
        }        
        return docFactory;
    }
    
    /** Set the stylesheet text and id; the handler keeps a single Stylesheet element.
     * @param stylesheet the stylesheet
     * @param id the stylesheet id
     */
    public void setStylesheet(String stylesheet, String id) {
        
        Element handler = element.element(McdConfigDocument.HANDLER_ELEMENT);
        if (handler == null) {
            // node does not exist so create it
            handler = element.addElement(McdConfigDocument.HANDLER_ELEMENT);
            handler.addAttribute(McdConfigDocument.CLASSNAME_ATTR, "");
            Element stylesheetE = handler.addElement(McdConfigDocument.STYLESHEET_ELEMENT);
            stylesheetE.setText(stylesheet);
            stylesheetE.addAttribute(McdConfigDocument.ID_ATTR, id);
            return;
        }
        
        Element stylesheetE = handler.element(McdConfigDocument.STYLESHEET_ELEMENT);
        if (stylesheetE == null) {
            // node does not exist so create it
            stylesheetE = handler.addElement(McdConfigDocument.STYLESHEET_ELEMENT);
        }
        //Only allow one Stylesheet element
        stylesheetE.setText(stylesheet);
        stylesheetE.addAttribute(McdConfigDocument.ID_ATTR, id);
        
    }
    
    /** Get the text of the handler child element with the given id.
     * @param id the id to look for
     * @return the text; null if not found
     */
    public String getStylesheet(String id) {
        
        Element handler = element.element(McdConfigDocument.HANDLER_ELEMENT);
        if (handler == null) {
            return null;
        }     
        List nodes = handler.elements();
        int nodesSize = nodes.size();
        for (int i=0; i<nodesSize; i++) {
            Element node = (Element)nodes.get(i);
            String nodeId = node.attributeValue(McdConfigDocument.ID_ATTR);
            if (nodeId != null && nodeId.equalsIgnoreCase(id)) {
                return node.getText();
            }
        }
        return null;    
    }
    
    /** Get the text of all handler child elements that have an id, keyed by id.
     * @return the map; null if there is no handler element
     */
    public Map getStylesheets() {
        Element handler = element.element(McdConfigDocument.HANDLER_ELEMENT);
        if (handler == null) {
            return null;
        }
        List nodes = handler.elements();
        int nSize = nodes.size();
        Map m = new HashMap(nSize);
        for (int i=0; i<nSize; i++) {
            Element node = (Element)nodes.get(i);
            Attribute a = node.attribute(McdConfigDocument.ID_ATTR);
            if (null != a)
            	m.put(a.getValue(), node.getText());
        }
        return m;
    }
}
