package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.message.ISchema;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
 * Provides infrastructure independent access to Schema
 * information.
 * 
 * 
 */

public abstract class AbstractSchema extends AbstractEbxmlElement 
														implements ISchema {
	
	/**
		* Creates a new AbstractSchema.
		*
		*
	 */
	public AbstractSchema(IEbxmlElementFactory factory) {
		super(factory);
		// A new schema carries an empty location attribute. version is added only by setVersion,
		// so getVersion returns null until then.
		_element = DocumentHelper.createElement(new QName("Schema", getNamespace()));

		// Add the schemaLocation required attributes
		_element.addAttribute(new QName("location", getNamespace()), "");
	}

	/**
		* Creates a new AbstractSchema.
		*
		*
	 */
	public AbstractSchema(Element element, IEbxmlElementFactory factory) {
		super(element, factory);
	}

	/**
		* Creates a new AbstractSchema.
		*
		*
	 */
	public AbstractSchema(String location, String version, IEbxmlElementFactory factory) {
		this (factory);
		// The location overwrites the empty default set by this(factory). Both values are passed
		// to addAttribute as given.
		setLocation(location);
		setVersion(version);
	}

	/**
		* Sets the schema location of an  ebXML Schema element.
		*
		* @param value - location of the schema
		*
	 */
	public void setLocation(String value) {
		// Replaces the existing location attribute instead of adding a second one.
		_element.addAttribute(new QName("location", getNamespace()), value);
	}

	/**
		* Returns the schema location of an  ebXML Schema element.
		*
		* @return String - schema location
		*
	 */
	public String getLocation() {
		String value = null;

		Attribute attribute = _element.attribute("location");
		if (attribute != null) {
			value = attribute.getValue();
		}

		return value;
	}

	/**
		* Sets the schema version of an  ebXML Schema element.
		*
		* @param value - version value to set
		*
	 */
	public void setVersion(String value) {
		_element.addAttribute(new QName("version", getNamespace()), value);
	}

	/**
		* Returns the schema version of an  ebXML Schema element.
		*
		* @return String - schema version
		*
	 */
	public String getVersion() {
		String value = null;

		Attribute attribute = _element.attribute("version");
		if (attribute != null) {
			value = attribute.getValue();
		}

		return value;
	}
}
