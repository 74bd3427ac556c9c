package com.elronor.businessprotocol.xml.properties.document;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Defines an extension element, allowing arbitrary values to be added to documents.
 * Similar to the java.util.Properties file format, in implementation, but the two
 * should not be confused.
 */
public class PropertyDocument extends AbstractXmlElement
	{
	/** The node name of the Property element */
	public static final String ELEMENT_NAME = "Property";
	public static final String NAME_ATTRIBUTE = "name";

	
	/**
	 * Creates a default PropertyDocument.
	 */   
	public PropertyDocument()
		{
		// This uses the parent's namespace, so children match the Properties element they are
		// added to.
		element = DocumentHelper.createElement(new QName(ELEMENT_NAME, PropertiesDocument.NAMESPACE));
		// The name attribute starts empty, so getName returns "" rather than null for a default
		// property.
		element.addAttribute(NAME_ATTRIBUTE, "");
		}


	/**
	 * Creates a new PropertyDocument with the given Name and Value.
	 * @param name Describes the property.
	 * @param value A string value of whose meaning is described the by <code>name</code> parameter.
	 * @throws java.lang.IllegalArgumentException if <code>name</code> is null
	 * @throws java.lang.IllegalArgumentException if <code>value</code> is null
	 */
	public PropertyDocument(String name, String value)
		{
		// Both arguments are checked before the element is created.
		if (name == null)
			{
			throw new IllegalArgumentException("name is null");
			}
		if (value == null)
			{
			throw new IllegalArgumentException("value is null");
			}
		element = DocumentHelper.createElement(new QName(ELEMENT_NAME, PropertiesDocument.NAMESPACE));
		element.addAttribute(NAME_ATTRIBUTE, name);
		// The value is stored as element text, not as an attribute.
		element.setText(value);
		}


	/**
	 * Creates a new PropertyDocument that wraps the given element.
	 * @param el The element to wrap.
	 */
	public PropertyDocument(Element el)
		{
		super(el);
		}


	/**
	 * Sets this PropertyDocument's Name to the given string.
	 * If <code>name</code> is null, then this PropertyDocument 
	 * will have an empty string for the Name attribute value.
	 */
	public void setName(String name)
		{
		if (name == null)
			{
			name = "";
			}
		// Substituting "" keeps the attribute present, so getName keeps returning a string after a
		// null is passed.
		element.addAttribute(NAME_ATTRIBUTE, name);
		}


	/**
	 * Returns this PropertyDocument's Name.
	 * Returns null if the Name attribute could not be found.
	 */
	public String getName()
		{
		String result = null;
		Attribute att = element.attribute(NAME_ATTRIBUTE);
		if (att != null)
			{
			result = att.getValue();
			}
		return result;		
		}


	/**
	 * Sets this PropertyDocument's Value to the given string.
	 * If <code>value</code> is null, then this PropertyDocument 
	 * will have an empty string for the text value.
	 */
	public void setValue(String value)
		{
		if (value == null)
			{
			value = "";
			}
		element.setText(value);
		}


	/**
	 * Returns this PropertyDocument's Value.
	 */
	public String getValue()
		{
		return element.getText();
		}
	}
