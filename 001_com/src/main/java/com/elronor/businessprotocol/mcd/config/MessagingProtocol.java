/*
 * Wraps one MessagingProtocol element, which names a standard and version, a default flag, and an
 * MCDHandler child. The MCDHandler child holds the handler classname and docfactory attributes
 * plus Stylesheet, Property and InboundPayloadURIHandler children. Each accessor reads or changes
 * the shared _element in place, so a wrapper returned by McdHandlerConfig edits the config
 * document directly. Lookups by id, name or company id ignore case and take the first match, and
 * methods that need MCDHandler return null when it is absent.
 */
package com.elronor.businessprotocol.mcd.config;

import com.elronor.businessprotocol.xml.tree.AbstractElement;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

public class MessagingProtocol
   extends AbstractElement {

    /**
     * Creates a new <code>MessagingProtocol</code> object.
     */
    public MessagingProtocol() {
        // An empty protocol has blank standard and version, default "false", and an MCDHandler
        // child with blank classname and docfactory. That gives the attribute setters below
        // something to update.
        _element = DocumentHelper.createElement(new QName("MessagingProtocol", McdHandlerConfig.MCD_CONFIG_NAMESPACE));
        _element.addAttribute(new QName("standard", McdHandlerConfig.MCD_CONFIG_NAMESPACE), "");
        _element.addAttribute(new QName("version", McdHandlerConfig.MCD_CONFIG_NAMESPACE), "");
        _element.addAttribute(new QName("default", McdHandlerConfig.MCD_CONFIG_NAMESPACE), "false");

        Element mcdHandler = DocumentHelper.createElement(new QName("MCDHandler", McdHandlerConfig.MCD_CONFIG_NAMESPACE));
        // These attributes are added by plain name, unlike the namespace-qualified attributes on
        // MessagingProtocol itself.
        mcdHandler.addAttribute(McdHandlerConfig.CLASSNAME_ATTR, "");
        mcdHandler.addAttribute(McdHandlerConfig.DOCFACTORY_ATTR, "");

        _element.add(mcdHandler);
    }

    /**
     * Creates a new <code>MessagingProtocol</code> object from
     * an <code>Element</code>.
     *
     * @param element <code>Element</code> to build from
     * @exception DocumentException
     */
    public MessagingProtocol(Element element)
        throws DocumentException {

        super(element);
    }

    /**
     * Creates a new <code>MessagingProtocol</code> object.
     */
    public MessagingProtocol(String standard, String version, boolean isDefault, String className)
        throws IllegalArgumentException {

        // The element is created before the arguments are checked. An empty docfactory is still
        // written, so getDocFactory returns "" rather than null.
        _element = DocumentHelper.createElement(new QName("MessagingProtocol", McdHandlerConfig.MCD_CONFIG_NAMESPACE));

        if(standard == null
        || standard.length() == 0) {
            throw new IllegalArgumentException("attribute standard cannot be null or empty");
        }

        if(version == null
        || version.length() == 0) {
            throw new IllegalArgumentException("attribute version cannot be null or empty");
        }

        if(className == null
        || className.length() == 0) {
            throw new IllegalArgumentException("mcdhandler classname cannot be null or empty");
        }

        _element.addAttribute(new QName("standard", McdHandlerConfig.MCD_CONFIG_NAMESPACE), standard);
        _element.addAttribute(new QName("version", McdHandlerConfig.MCD_CONFIG_NAMESPACE), version);
        // The boolean is stored as the text "true" or "false".
        _element.addAttribute(new QName("default", McdHandlerConfig.MCD_CONFIG_NAMESPACE), new Boolean(isDefault).toString());

        Element mcdHandler = DocumentHelper.createElement(new QName("MCDHandler", McdHandlerConfig.MCD_CONFIG_NAMESPACE));
        mcdHandler.addAttribute(McdHandlerConfig.CLASSNAME_ATTR, className);
        mcdHandler.addAttribute(McdHandlerConfig.DOCFACTORY_ATTR, "");

        _element.add(mcdHandler);
    }


    public void setStandard(String standard) {
        // The standard, version and default setters and getters expect the attribute to exist
        // already; both constructors that build a new element add all three.
        _element.attribute(McdHandlerConfig.STANDARD_ATTR).setValue(standard);
    }
    public String getStandard() {
        return(_element.attribute(McdHandlerConfig.STANDARD_ATTR).getValue());
    }

    public void setVersion(String version) {
        _element.attribute(McdHandlerConfig.VERSION_ATTR).setValue(version);
    }
    public String getVersion() {
        return(_element.attribute(McdHandlerConfig.VERSION_ATTR).getValue());
    }

    public void setDefault(boolean isDefault) {
        _element.attribute(McdHandlerConfig.DEFAULT_ATTR).setValue(new Boolean(isDefault).toString());
    }
    public String getDefault() {
        // Normalises the stored text through Boolean.valueOf, so "TRUE" comes back as "true" and
        // "yes" or "" as "false".
        return(Boolean.valueOf(_element.attribute(McdHandlerConfig.DEFAULT_ATTR).getValue()).toString());
    }

    public void setMcdHandler(String className) {
        Element mcdHandler = _element.element(McdHandlerConfig.MCD_HANDLER_ELEM);
        if(mcdHandler == null) {
            // A missing MCDHandler is created here with only the classname attribute;
            // addElement(String) gives it no namespace.
            mcdHandler = _element.addElement(McdHandlerConfig.MCD_HANDLER_ELEM).addAttribute("classname", className);
        }
        else {
            mcdHandler.attribute("classname").setValue(className);
        }
    }
    /**
     * Null means no MCDHandler child exists, not an empty classname.
     */
    public String getMcdHandler() {
        String string = null;
        Element mcdHandler = _element.element(McdHandlerConfig.MCD_HANDLER_ELEM);
        if(mcdHandler != null) {
            string = mcdHandler.attribute("classname").getValue();
        }
        return(string);
    }

    public InboundPayloadURIHandler getInboundPayloadURIHandler(String companyId)
        throws DocumentException {

        InboundPayloadURIHandler inboundPayloadURIHandler = null;

        Element element = null;
        Attribute attr = null;

        Element mcdHandler = _element.element(McdHandlerConfig.MCD_HANDLER_ELEM);
        if(mcdHandler != null) {
            // Only InboundPayloadURIHandler children of MCDHandler are searched; the first one
            // whose companyId matches, ignoring case, is wrapped around the live element.
            Iterator itr = mcdHandler.elementIterator(McdHandlerConfig.INBOUND_PAYLOAD_URIHANDLER_ELEM);

            while(itr.hasNext()) {
                element = (Element)itr.next();
                if(element != null) {
                    attr = element.attribute("companyId");
                    // A null companyId matches nothing, so the result is null.
                    if(attr != null
                    && attr.getValue().equalsIgnoreCase(companyId)) {

                        inboundPayloadURIHandler = new InboundPayloadURIHandler(element);
                        break;
                    }
                }
            }
        }

        return(inboundPayloadURIHandler);
    }

    public void setDocFactory(String className) {
        Element mcdHandler = _element.element(McdHandlerConfig.MCD_HANDLER_ELEM);
        if(mcdHandler == null) {
            // When MCDHandler is absent it is created with only a docfactory attribute and no
            // classname.
            mcdHandler = _element.addElement(McdHandlerConfig.MCD_HANDLER_ELEM).addAttribute("docfactory", className);
        }
        else {
            mcdHandler.attribute("docfactory").setValue(className);
        }
    }
    public String getDocFactory() {
        String string = null;
        Element mcdHandler = _element.element(McdHandlerConfig.MCD_HANDLER_ELEM);
        if(mcdHandler != null) {
            string = mcdHandler.attribute("docfactory").getValue();
        }
        return(string);
    }

    public void setStylesheet(String stylesheet, String id) {
        Element mcdHandler = _element.element(McdHandlerConfig.MCD_HANDLER_ELEM);
        // With no MCDHandler, one is built with an empty classname and a single Stylesheet
        // carrying the given text and id.
        if(mcdHandler == null) {

            mcdHandler = _element.addElement(McdHandlerConfig.MCD_HANDLER_ELEM);
            mcdHandler.addAttribute("classname", "");

            Element element = mcdHandler.addElement(McdHandlerConfig.STYLESHEET_ELEM);
            element.setText(stylesheet);
            element.addAttribute("id", id);
        }
        else {
            // Only the first Stylesheet child is ever updated, so calling with a new id renames
            // that element's id rather than adding a second stylesheet.
            Element element = mcdHandler.element(McdHandlerConfig.STYLESHEET_ELEM);
            if(element == null) {
                element = mcdHandler.addElement(McdHandlerConfig.STYLESHEET_ELEM);
            }

            element.setText(stylesheet);
            // addAttribute replaces the value when id already exists, so the element keeps a
            // single id.
            element.addAttribute("id", id);
        }
    }

    public String getStylesheet(String id) {
        String retObj = null;

        Element mcdHandler = _element.element(McdHandlerConfig.MCD_HANDLER_ELEM);
        if(mcdHandler != null) {
            List list = mcdHandler.elements(McdHandlerConfig.STYLESHEET_ELEM);
            int size = list.size();

            Element element = null;
            for(int ii = 0; ii < size; ++ii) {
                element = (Element)list.get(ii);

                // Ids are compared ignoring case, and the first match wins.
                if(element.attributeValue(McdHandlerConfig.ID_ATTR).equalsIgnoreCase(id)) {
                    retObj = element.getText();
                    break;
                }
            }
        }

        return(retObj);
    }

    public Hashtable getStylesheets() {
        Hashtable retObj = null;

        Element mcdHandler = _element.element(McdHandlerConfig.MCD_HANDLER_ELEM);
        if(mcdHandler != null) {
            List list = mcdHandler.elements(McdHandlerConfig.STYLESHEET_ELEM);
            int size = list.size();

            // Returns null when there is no MCDHandler, but an empty table when MCDHandler has no
            // Stylesheet children.
            retObj = new Hashtable(size);

            Element element = null;
            Attribute attr = null;

            for(int ii = 0; ii < size; ++ii) {

                element = (Element)list.get(ii);

                attr = element.attribute(McdHandlerConfig.ID_ATTR);
                if(attr != null) {
                    // Stylesheets without an id are skipped, and when two share an id the later
                    // one in document order wins.
                    retObj.put(attr.getValue(), element.getText());
                }
            }
        }
        return(retObj);
    }

    public Hashtable getProperties() {
        Hashtable retObj = null;

        Element mcdHandler = _element.element(McdHandlerConfig.MCD_HANDLER_ELEM);
        if(mcdHandler != null) {
            List list = mcdHandler.elements(McdHandlerConfig.PROPERTY_ELEM);
            if(list != null) {
                int size = list.size();
                // Keyed by the name attribute with the element text as value. Unnamed properties
                // are skipped, and a repeated name keeps its last value.
                retObj = new Hashtable(size);

                Element element = null;
                Attribute attr = null;

                for(int ii = 0; ii < size; ++ii) {
                    element = (Element)list.get(ii);

                    attr = element.attribute(McdHandlerConfig.NAME_ATTR);
                    if(attr != null) {
                        retObj.put(attr.getValue(), element.getText());
                    }
                }
            }
        }

        return(retObj);
    }

    /**
     * Get property from Handler config file.  If not present,
     * null is returned.
     *
     * @param name property name
     * @return property value
     */
    public String getProperty(String name) {
        String retObj = null;

        Element mcdHandler = _element.element(McdHandlerConfig.MCD_HANDLER_ELEM);
        if(mcdHandler != null) {
            List list = mcdHandler.elements(McdHandlerConfig.PROPERTY_ELEM);
            if(list != null) {
                int size = list.size();
                Element element = null;
                Attribute attr = null;
                String string = null;

                for(int ii = 0; ii < size; ++ii) {
                    element = (Element)list.get(ii);

                    attr = element.attribute(McdHandlerConfig.NAME_ATTR);
                    if(attr != null) {
                        string = attr.getValue();
                        // Names are matched ignoring case, so "Timeout" finds a property named
                        // "timeout"; the first matching Property element wins.
                        if(string != null
                        && string.equalsIgnoreCase(name)) {
                            retObj = element.getText();
                            break;
                        }
                    }
                }
            }
        }

        return(retObj);
    }

    public Namespace getNamespace() {
        return(_element.getNamespace());
    }

}
