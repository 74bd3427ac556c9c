/*
 * Wraps one MessageServiceHandler configuration element. Its protocol and version attributes are
 * what MshConfigDocument.getMessageServiceHandler matches, ignoring case, to select it. A handler
 * attribute, a Properties container and optional MessageHandlers and MessageBuilders containers
 * hang off the same dom4j element. Setters write into that element directly and list setters
 * append children under their container, creating it when missing. Getters wrap each matching
 * child in a new Property, MessageHandler or MessageBuilder. convertToProperties turns the
 * Property entries into java.util.Properties.
 */
package com.elronor.businessprotocol.msh.config.document;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

public class MessageServiceHandler extends AbstractMshConfigElement 
{

    /**
     * Builds the element in the MSH namespace with empty protocol, version and handler attributes
     * and an empty Properties child. No MessageHandlers or MessageBuilders container is created,
     * so getMessageHandlers and getMessageBuilders give null until the matching setter runs.
     */
    public MessageServiceHandler()
    {
        super();
        _element = DocumentHelper.createElement(
            new QName(MshConfigDocument.MESSAGE_SERVICE_HANDLER_ELEM, MshConfigDocument.MSH_NAMESPACE)
        );
        _element.addAttribute(MshConfigDocument.PROTOCOL_ATTR, "");
        _element.addAttribute(MshConfigDocument.VERSION_ATTR, "");
        _element.addAttribute(MshConfigDocument.HANDLER_ATTR, "");
        _element.addElement(new QName(MshConfigDocument.PROPERTIES_ELEM, MshConfigDocument.MSH_NAMESPACE));
    }

    /**
     * Wraps an element as found, for example by MshConfigDocument.getMessageServiceHandler; no
     * attributes or containers are added.
     */
    public MessageServiceHandler(Element e)
    {
        super(e);
    }

    /**
     * A null protocol is stored as an empty string so the attribute stays present; dom4j's
     * addAttribute drops the attribute when given null. An empty protocol can never match a
     * lookup, because MshConfigDocument.getMessageServiceHandler requires a non-null name to
     * compare against.
     */
    public void setProtocol(String protocol)
    {
        if (protocol == null)
        {
            protocol = "";
        }
        _element.addAttribute(MshConfigDocument.PROTOCOL_ATTR, protocol);
    }

    /**
     * Null only when the wrapped element lacks the protocol attribute.
     */
    public String getProtocol()
    {
        String protocol = null;
        Attribute attr = _element.attribute(MshConfigDocument.PROTOCOL_ATTR);
        if (attr != null)
        {
            protocol = attr.getValue();
        }
        return protocol;
    }

    /**
     * Null is stored as an empty string, as for the protocol; the version is the second key
     * MshConfigDocument.getMessageServiceHandler compares ignoring case, so 1.0 and 1.0 differ
     * only in spelling, while 1.0 and 1.00 are different versions.
     */
    public void setVersion(String version)
    {
        if (version == null)
        {
            version = "";
        }
        _element.addAttribute(MshConfigDocument.VERSION_ATTR, version);
    }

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
     * Stores the handler attribute, keeping it present as an empty string when given null.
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
     * Appends the element of each Property under the Properties child, creating it when absent.
     * Entries already present are kept, so two calls with the same list give duplicates. Null is
     * ignored; a non-Property item fails the cast.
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
     * Returns the first Property child whose name attribute matches ignoring case, so host finds
     * HOST. Children without a name are skipped, and a null name or no match gives null.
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
     * Builds java.util.Properties from getProperties, name attribute to element text. No Property
     * entries, or no container, gives null. With repeated names the last entry wins: url=a then
     * url=b leaves url=b.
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
     * Appends each MessageHandler's element under the MessageHandlers container, creating the
     * container on first use since the no-argument constructor does not. Existing handlers stay,
     * so repeated calls add more; a non-MessageHandler item fails the cast.
     */
    public void setMessageHandlers(List handlers)
    {
        if (handlers != null)
        {
            Element handlersElem = _element.element(MshConfigDocument.MESSAGE_HANDLERS_ELEM);
            if (handlersElem == null)
            {
                handlersElem = _element.addElement(
                    new QName(MshConfigDocument.MESSAGE_HANDLERS_ELEM, MshConfigDocument.MSH_NAMESPACE)
                );
            }

            Element handlerElem = null;
            int size = handlers.size();
            MessageHandler handler;
            for (int i = 0; i < size; i++)
            {
                handler = (MessageHandler)handlers.get(i);
                handlersElem.add((Element)handler.getElement());
            }
        }
    }

    /**
     * Null when the MessageHandlers container has never been created; otherwise one new
     * MessageHandler wrapper per MessageHandler child, in document order.
     */
    public List getMessageHandlers()
    {
        ArrayList result = null;
        Element handlersElem = _element.element(MshConfigDocument.MESSAGE_HANDLERS_ELEM);
        if (handlersElem != null)
        {
            List handlers = handlersElem.elements(MshConfigDocument.MESSAGE_HANDLER_ELEM);
            if (handlers != null)
            {
                int size = handlers.size();
                result = new ArrayList(size);

                Element handlerElem = null;
                for (int i=0; i<size; i++)
                {
                    handlerElem = (Element)handlers.get(i);
                    result.add(new MessageHandler(handlerElem));
                }
            }
        }
        return result;
    }
    
    /**
     * Same append behaviour as setMessageHandlers, for the MessageBuilders container and
     * MessageBuilder items.
     */
    public void setMessageBuilders(List builders)
    {
        if (builders != null)
        {
            Element buildersElem = _element.element(MshConfigDocument.MESSAGE_BUILDERS_ELEM);
            if (buildersElem == null)
            {
                buildersElem = _element.addElement(
                        new QName(MshConfigDocument.MESSAGE_BUILDERS_ELEM, MshConfigDocument.MSH_NAMESPACE)
                    );
            }

            Element builderElem = null;
            int size = builders.size();
            MessageBuilder builder;
            for (int i = 0; i < size; i++)
            {
                builder = (MessageBuilder)builders.get(i);
                buildersElem.add((Element)builder.getElement());
            }
        }
    }

    /**
     * Null without a MessageBuilders container; otherwise a new MessageBuilder wrapper for each
     * MessageBuilder child, in document order.
     */
    public List getMessageBuilders()
    {
        ArrayList result = null;
        Element buildersElem = _element.element(MshConfigDocument.MESSAGE_BUILDERS_ELEM);
        if (buildersElem != null)
        {
            List builders = buildersElem.elements(MshConfigDocument.MESSAGE_BUILDER_ELEM);
            if (builders != null)
            {
                int size = builders.size();
                result = new ArrayList(size);

                Element builderElem = null;
                for (int i=0; i<size; i++)
                {
                    builderElem = (Element)builders.get(i);
                    result.add(new MessageBuilder(builderElem));
                }
            }
        }
        return result;
    }

}
