/*
 * Wraps one MessageBuilder configuration element as a dom4j tree whose version and builder
 * attributes and nested Properties/Property children are read and changed in place. Setters write
 * attributes directly on the element. List setters append child elements under a Properties
 * container, which they create when it is missing. Getters walk the children and wrap each one in
 * a new Property. convertToProperties flattens those entries into java.util.Properties for callers
 * that need plain name/value pairs.
 */
package com.elronor.businessprotocol.msh.config.document;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

public class MessageBuilder extends AbstractMshConfigElement
{

    /**
     * Builds a new element in the MSH namespace with empty version and builder attributes and an
     * empty Properties child, so getProperties on a new builder gives an empty list rather than
     * null.
     */
    public MessageBuilder()
    {
        super();
        _element = DocumentHelper.createElement(
            new QName(MshConfigDocument.MESSAGE_BUILDER_ELEM, MshConfigDocument.MSH_NAMESPACE)
        );
        _element.addAttribute(MshConfigDocument.VERSION_ATTR, "");
        _element.addAttribute(MshConfigDocument.BUILDER_ATTR, "");
        _element.addElement(new QName(MshConfigDocument.PROPERTIES_ELEM, MshConfigDocument.MSH_NAMESPACE));
    }

    /**
     * Wraps an element that already exists, such as one found by
     * MessageServiceHandler.getMessageBuilders; nothing is added, so attributes or the Properties
     * child may be absent.
     */
    public MessageBuilder(Element e)
    {
        super(e);
    }

    public void setVersion(String version)
    {
        // Null becomes an empty string because dom4j's addAttribute with a null value removes the
        // attribute instead of setting it; a non-null value replaces any existing one.
        if (version == null)
        {
            version = "";
        }
        _element.addAttribute(MshConfigDocument.VERSION_ATTR, version);
    }

    /**
     * Gives null only when the attribute is absent, which can happen for wrapped elements but not
     * for ones made by the no-argument constructor.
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

    public void setBuilder(String builder)
    {
        if (builder == null)
        {
            builder = "";
        }
        _element.addAttribute(MshConfigDocument.BUILDER_ATTR, builder);
    }

    public String getBuilder()
    {
        String builder = null;
        Attribute attr = _element.attribute(MshConfigDocument.BUILDER_ATTR);
        if (attr != null)
        {
            builder = attr.getValue();
        }
        return builder;
    }

    /**
     * Appends each Property's element to the Properties child, creating that child first if
     * needed. Existing entries are kept, so calling this twice with the same names leaves
     * duplicates. A null list does nothing, and a list item that is not a Property fails the cast.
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
     * Gives null when there is no Properties child; otherwise gives one new Property wrapper per
     * Property child, in document order.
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
     * Flattens getProperties into name-to-text pairs. A missing Properties child and an empty one
     * both give null, not an empty Properties. With duplicate names the later entry wins: entries
     * timeout=30 then timeout=60 yield timeout=60. Keys keep their case here, unlike the lookup in
     * getProperty.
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
     * Scans the Property children in order and returns the first whose name attribute equals the
     * given name ignoring case, so asking for Timeout finds an entry named TIMEOUT. Entries with
     * no name attribute are skipped. A null name, or no match, gives null.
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
     * Adds one entry without checking names, so an existing property with the same name stays;
     * getProperty would still return the earlier one.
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

}
