/*
 * Wraps one MessageHandler configuration element: version and handler attributes, a Properties
 * container of Property children and a SOAPModules container of SOAPModule children, all kept in a
 * dom4j tree and edited in place. Attribute setters write straight onto the element. The list
 * setters append child elements under a container, which they create when it is missing. Getters
 * build new Property or SOAPModule wrappers for each matching child. Lookups by name compare
 * ignoring case and return the first match. equals compares handlers by version alone.
 */
package com.elronor.businessprotocol.msh.config.document;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Description: A Mh element
 */
public class MessageHandler extends AbstractMshConfigElement 
{
    /**
     * Creates the element in the MSH namespace with empty version and handler attributes and empty
     * Properties and SOAPModules children, so both list getters give empty lists, not null, for a
     * new handler.
     */
    public MessageHandler()
    {
        super();
        _element = DocumentHelper.createElement(
            new QName(MshConfigDocument.MESSAGE_HANDLER_ELEM, MshConfigDocument.MSH_NAMESPACE)
        );
        _element.addAttribute(MshConfigDocument.VERSION_ATTR, "");
        _element.addAttribute(MshConfigDocument.HANDLER_ATTR, "");
        _element.addElement(new QName(MshConfigDocument.PROPERTIES_ELEM, MshConfigDocument.MSH_NAMESPACE));
        _element.addElement(new QName(MshConfigDocument.SOAP_MODULES_ELEM, MshConfigDocument.MSH_NAMESPACE));
    }

    /**
     * Wraps an existing element, such as one returned through
     * MessageServiceHandler.getMessageHandlers, without adding defaults; attributes and containers
     * may therefore be missing.
     */
    public MessageHandler(Element e)
    {
        super(e);
    }

    public void setVersion(String version)
    {
        // The empty-string default keeps the attribute present, because dom4j's addAttribute with
        // a null value removes it; otherwise the value replaces any existing one.
        if (version == null)
        {
            version = "";
        }
        _element.addAttribute(MshConfigDocument.VERSION_ATTR, version);
    }

    /**
     * Null here means the wrapped element has no version attribute; elements built by the
     * no-argument constructor always have one, possibly empty.
     */
    public String getVersion()
    {
        String version = null;
        Attribute attr = _element.attribute(MshConfigDocument.VERSION_ATTR);
        if (attr != null)
        {
            version = attr.getValue();
        }
        return version;
    }

    /**
     * Same null handling as setVersion: null is stored as an empty handler attribute rather than
     * removing it.
     */
    public void setHandler(String handler)
    {
        if (handler == null)
        {
            handler = "";
        }
        _element.addAttribute(MshConfigDocument.HANDLER_ATTR, handler);
    }

    public String getHandler()
    {
        String handler = null;
        Attribute attr = _element.attribute(MshConfigDocument.HANDLER_ATTR);
        if (attr != null)
        {
            handler = attr.getValue();
        }
        return handler;
    }

    /**
     * Appends the element of each Property to the Properties child, creating the child when
     * missing. Nothing already there is removed, so repeating a call duplicates entries. A null
     * list is ignored; a non-Property item fails the cast.
     */
    public void setProperties(List properties)
    {
        if (properties != null)
        {
            Element propertiesElem = _element.element(MshConfigDocument.PROPERTIES_ELEM);
            if (propertiesElem == null)
            {
                propertiesElem = _element.addElement(
                    new QName(MshConfigDocument.PROPERTIES_ELEM, MshConfigDocument.MSH_NAMESPACE)
                );
            }

            Element propertyElem = null;
            int size = properties.size();
            Property prop;
            for (int i = 0; i < size; i++)
            {
                prop = (Property)properties.get(i);
                propertiesElem.add((Element)prop.getElement());
            }
        }
    }

    /**
     * Adds a single entry with no check for an existing name; a later getProperty for that name
     * still finds whichever entry comes first in the document.
     */
    public void setProperty(Property property)
    {
        if (property != null)
        {
            Element propertiesElem = _element.element(MshConfigDocument.PROPERTIES_ELEM);
            if (propertiesElem == null)
            {
                propertiesElem = _element.addElement(
                    new QName(MshConfigDocument.PROPERTIES_ELEM, MshConfigDocument.MSH_NAMESPACE)
                );
            }
            propertiesElem.add((Element)property.getElement());
        }
    }

    /**
     * Null when the Properties child is missing; otherwise a new list of Property wrappers in
     * document order.
     */
    public List getProperties()
    {
        ArrayList result = null;
        Element propertiesElem = _element.element(MshConfigDocument.PROPERTIES_ELEM);
        if (propertiesElem != null)
        {
            List properties = propertiesElem.elements(MshConfigDocument.PROPERTY_ELEM);
            if (properties != null)
            {
                int size = properties.size();
                result = new ArrayList(size);

                Element propertyElem = null;
                for (int i=0; i<size; i++)
                {
                    propertyElem = (Element)properties.get(i);
                    result.add(new Property(propertyElem));
                }
            }
        }
        return result;
    }
    
    /**
     * Collects getProperties into a java.util.Properties keyed by each name attribute with the
     * element text as value. No entries at all gives null. Two entries named mode with texts a
     * then b leave mode=b, since setProperty overwrites. Keys are case-sensitive, so Mode and mode
     * stay separate even though getProperty treats them as one.
     */
    public Properties convertToProperties()
    {
        Properties p = null;
        List properties = getProperties();
        if (properties != null && properties.size() > 0)
        {
            p = new Properties();
            int size = properties.size();
            Property property = null;
            for (int i=0; i<size; i++)
            {
                property = (Property)properties.get(i);
                p.setProperty(property.getName(), property.getText());
            }
        }
        return p;
    }
    
    /**
     * Returns the first Property child whose name attribute matches ignoring case, e.g. retries
     * finds RETRIES. Children without a name attribute are passed over; a null name never matches,
     * so it gives null, as does a missing Properties child.
     */
    public Property getProperty(String name)
    {
        Property result = null;
        Element propertiesElem = _element.element(MshConfigDocument.PROPERTIES_ELEM);
        if (propertiesElem != null)
        {
            List properties = propertiesElem.elements(MshConfigDocument.PROPERTY_ELEM);
            if (properties != null)
            {
                int size = properties.size();
                Property property = null;
                Element propertyElem = null;
                Attribute attr = null;
                for (int i=0; i<size; i++)
                {
                    propertyElem = (Element)properties.get(i);
                    attr = propertyElem.attribute(MshConfigDocument.NAME_ATTR);
                    if (attr != null)
                    {
                        String propertyName = attr.getValue();
                        if (propertyName != null && propertyName.equalsIgnoreCase(name))
                        {
                            return new Property(propertyElem);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Works like setProperties but for the SOAPModules container: each module's element is
     * appended, the container is created if absent, and existing modules are left in place.
     */
    public void setSOAPModules(List modules)
    {
        if (modules != null)
        {
            Element modulesElem = _element.element(MshConfigDocument.SOAP_MODULES_ELEM);
            if (modulesElem == null)
            {
                modulesElem = _element.addElement(
                    new QName(MshConfigDocument.SOAP_MODULES_ELEM, MshConfigDocument.MSH_NAMESPACE)
                );
            }

            Element moduleElem = null;
            int size = modules.size();
            SOAPModule module;
            for (int i = 0; i < size; i++)
            {
                module = (SOAPModule)modules.get(i);
                modulesElem.add((Element)module.getElement());
            }
        }
    }

    /**
     * Gives null when the SOAPModules child is missing; otherwise one new SOAPModule wrapper per
     * SOAPModule child, keeping document order.
     */
    public List getSOAPModules()
    {
        ArrayList result = null;
        Element modulesElem = _element.element(MshConfigDocument.SOAP_MODULES_ELEM);
        if (modulesElem != null)
        {
            List modules = modulesElem.elements(MshConfigDocument.SOAP_MODULE_ELEM);
            if (modules != null)
            {
                int size = modules.size();
                result = new ArrayList(size);

                Element moduleElem = null;
                for (int i=0; i<size; i++)
                {
                    moduleElem = (Element)modules.get(i);
                    result.add(new SOAPModule(moduleElem));
                }
            }
        }
        return result;
    }
    
    /**
     * Finds the first SOAPModule child whose name attribute equals the given name ignoring case. A
     * module with no name attribute yields a null name and is skipped. A null argument, or no
     * match, gives null.
     */
    public SOAPModule getSOAPModule(String name)
    {
        SOAPModule result = null;
        Element modulesElem = _element.element(MshConfigDocument.SOAP_MODULES_ELEM);
        if (modulesElem != null)
        {
            List modules = modulesElem.elements(MshConfigDocument.SOAP_MODULE_ELEM);
            if (modules != null)
            {
                int size = modules.size();
                SOAPModule smodule = null;
                Element moduleElem = null;
                for (int i=0; i<size; i++)
                {
                    moduleElem = (Element)modules.get(i);
                    if (moduleElem != null)
                    {
                        Attribute attr = moduleElem.attribute(MshConfigDocument.NAME_ATTR);
                        String moduleName = attr != null ? attr.getValue() : null;
                        if (moduleName != null && moduleName.equalsIgnoreCase(name))
                        {
                            return new SOAPModule(moduleElem);
                        }
                    }
                }
            }
        }
        return result;
    }
    
    /**
     * Two handlers are equal when both are MessageHandler instances and their version strings are
     * equal, case-sensitively; the handler attribute and all children are ignored. If this handler
     * has no version attribute, the result is false for any argument, itself included.
     */
    public boolean equals(Object obj) 
    {
        boolean result = false;
        if (obj instanceof MessageHandler) 
        {
            String version = this.getVersion();
            if (version != null) 
            {
                if (version.equals(((MessageHandler)obj).getVersion())) 
                {
                    result = true;
                }
            }
        }
        return result;
    }

}
