package com.elronor.businessprotocol.xml.properties.document;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * Defines the Manageable Protocol Properties Document.
 */
public class PropertiesDocument extends AbstractXmlElement
	{
	/** The node name of the Properties element */
	public static final String ELEMENT_NAME = "Properties";
	/* The Namespace used for the custom schema */
	public static final Namespace NAMESPACE = 
		new Namespace("vendor-props", "http://www.vendor.example/namespaces/properties");
    /* The Namespace used to reference the schema instance */
    protected static final Namespace XSI_NAMESPACE = new Namespace("xsi", "http://www.w3.org/2001/XMLSchema-instance");
	/* The schema location */
	protected static final String SCHEMA_LOCATION = 
		"http://www.vendor.example/namespaces/properties " +
		"http://www.vendor.example/Schemas/2002/03/vendor-properties.xsd";

	
	/**
	 * Creates a default PropertiesDocument.
	 */
	public PropertiesDocument()
		{
        element = DocumentHelper.createElement(new QName(ELEMENT_NAME, NAMESPACE));
        // The schemaLocation value is a namespace URI followed by its schema URL, in the XML
        // Schema instance namespace.
        element.addAttribute(new QName("schemaLocation", XSI_NAMESPACE), SCHEMA_LOCATION); 
		}


	/**
	 * Creates a new PropertiesDocument that wraps the given element.
	 * @param el The element to wrap.
	 */
	public PropertiesDocument(Element el)
		{
		super(el);
		}


	/**
	 * Adds a List of properties to this PropertiesDocument.  The List must only
	 * contain objects of type PropertyDocument.
	 */
	public void setProperties(List properties)
		{
		if (properties != null)
			{
			int size = properties.size();
			Element propEl = null;
			PropertyDocument propDoc = null;
			for (int i=0; i < size; i++)
				{
				propDoc = (PropertyDocument)properties.get(i);
                // This appends to any existing children and never replaces them. A list entry that
                // is not a PropertyDocument throws ClassCastException, and entries added before it
                // stay added.
                element.add(propDoc.getElement());
				}
			}
		}


	/**
	 * Returns a List of PropertyDocuments associated with this PropertiesDocument.
	 * Returns null if the element list could not be obtained.
	 */
	public List getProperties()
		{
		final List element_list = element.elements(PropertyDocument.ELEMENT_NAME);
		if (element_list != null)
			{
			final int size = element_list.size();
			final List result = new ArrayList(size);
			Element temp = null;
			for (int i=0; i < size; i++)
				{
				temp = (Element)element_list.get(i);
				result.add(new PropertyDocument(temp));
				}
			return result;
			}
		else
			{
			return null;
			}
		}


	/**
	 * Returns the PropertyDocument from this PropertiesDocument's List that has a Name
	 * that matches the given <code>name</code> parameter.
	 * Returns null if no PropertyDocument with a matching name is found.
	 */
	public PropertyDocument getProperty(String name)
		{
		final List element_list = element.elements(PropertyDocument.ELEMENT_NAME);
		if (element_list != null)
			{
			final int size = element_list.size();
			Element temp = null;
			Attribute att = null;
			String value = null;
			for (int i=0; i < size; i++)
				{
				temp = (Element)element_list.get(i);
                att = temp.attribute(PropertyDocument.NAME_ATTRIBUTE);
				if (att != null)
					{
					value = att.getValue();
					// Names match case-insensitively, and the first match wins if names repeat. A
					// null name never matches, so the result is null.
					if (value != null && value.equalsIgnoreCase(name))
						{
						return new PropertyDocument(temp);
						}
					}
				}
			}
		return null;
		}


	/**
	 * Removes the PropertyDocument from this PropertiesDocument's List that has a Name
	 * that matches the given <code>name</code> parameter.
	 * Returns null if no PropertyDocument with a matching name is found, otherwise
	 * returns the PropertyDocument being removed.
	 */
	public PropertyDocument removeProperty(String name)
		{
		final List element_list = element.elements(PropertyDocument.ELEMENT_NAME);
		if (element_list != null)
			{
			final int size = element_list.size();
			Element temp = null;
			Attribute att = null;
			String value = null;
			for (int i=0; i < size; i++)
				{
				temp = (Element)element_list.get(i);
                att = temp.attribute(PropertyDocument.NAME_ATTRIBUTE);
				if (att != null)
					{
					value = att.getValue();
					if (value != null && value.equalsIgnoreCase(name))
						{
                        // The wrapper is built before the element is detached, so the caller still
                        // gets the removed property. Only the first match is removed.
                        PropertyDocument propDoc = new PropertyDocument(temp);
                        // The method returns straight after removing, so the loop never reads the
                        // list after it has changed.
                        element.remove(temp);
						return propDoc;
						}
					}
				}
			}
		return null;
		}


	/**
	 * Adds the given <code>property</code> to this PropertiesDocument.
	 * @param property The PropertyDocument to add.
	 */
	public void addProperty(PropertyDocument property)
		{
        // A null property throws NullPointerException.
        element.add(property.getElement());
		}


	/**
	 * Converts the properties in this PropertiesDocument to a Properties object.
	 * @return this PropertiesDocument, converted to a Properties object, or null
	 * if there are no properties.
	 */
	public Properties asProperties()
		{
		final List props = getProperties();
		// A document with no Property children yields null, not an empty Properties.
		if (props != null && props.size() > 0)
			{
			Properties result = new Properties();
			final int size = props.size();
			PropertyDocument temp = null;
			for(int i=0; i < size; i++)
				{
				temp = (PropertyDocument)props.get(i);
				// Unlike getProperty, keys here are case-sensitive, and a later duplicate name
				// overwrites an earlier one. A property without a name attribute gives a null key,
				// which Properties rejects with NullPointerException.
				result.setProperty(temp.getName(), temp.getValue());
				}
			return result;
			}
		else
			{
			return null;
			}
		}
	}
