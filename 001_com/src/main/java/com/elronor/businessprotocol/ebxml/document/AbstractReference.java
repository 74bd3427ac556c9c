package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.message.IReference;
import com.elronor.businessprotocol.ebxml.message.ISchema;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;
import com.elronor.businessprotocol.soap.document.SOAPMessage;
import com.elronor.businessprotocol.xml.tree.AbstractNode;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
* <p>Provides the interface for infrastructure
* indepenent access to Reference data. Subclasses
* should extend this base class.
* 
*/


public abstract class AbstractReference extends AbstractEbxmlElement 
																		implements IReference {
		
		
	/**
		* Creates a new AbstractReference.
		* 
		* 
	 */
	public AbstractReference(IEbxmlElementFactory factory) {
		super(factory);
		// A new reference carries a generated id, an xlink:type of "simple" and an empty
		// xlink:href until setHref is called.
		_element = DocumentHelper.createElement(new QName("Reference", getNamespace()));

		// Add the XLINK required attributes
		String value = EbxmlUtil.generateIDValue();
		_element.addAttribute(new QName("id", getNamespace()), value);
		_element.addAttribute(new QName("type", SOAPMessage.XLINK_NAMESPACE), "simple");
		_element.addAttribute(new QName("href", SOAPMessage.XLINK_NAMESPACE), "");
	}

		
	/**
		* Creates a new AbstractReference.
		* 
		* 
	 */
	public AbstractReference(String index, IEbxmlElementFactory factory) {
		this (factory);
		// setHref ignores null, so a null index leaves the href empty.
		setHref(index);
	}

		
	/**
		* Creates a new AbstractReference.
		* 
		* 
	 */
	public AbstractReference(String index, String Role, IEbxmlElementFactory factory) {
		this (factory);

		setHref(index);
		setRole(Role);
	}
		
	/**
		* Creates a new AbstractReference.
	 */
	public AbstractReference(Element element, IEbxmlElementFactory factory) {
		super(element, factory);
	}
	
	/**
		* Sets the XLINK type of an ebXML Reference element.
		* 
	 */
	public void setType(String value) {
		// Written in the XLINK namespace. The id attribute, by contrast, is in the ebXML
		// namespace.
		_element.addAttribute(new QName("type", SOAPMessage.XLINK_NAMESPACE), value);
	}

	/**
		* Returns the XLINK type of an ebXML Reference element.
		* 
		* @return String - XLINK type
		* 
	 */
	public String getType() {
		String value = null;

		Attribute attribute = _element.attribute("type");
		if (attribute != null) {
			value = attribute.getValue();
		}

		return value;
	}

	/**
		* Sets the XLINK id value of an ebXML Reference element.
		* 
	 */
	public void setId(String value) {
		_element.addAttribute(new QName("id", getNamespace()), value);
	}

	/**
		* Returns the XLINK ID value of an ebXML Reference element.
		* 
		* @return String - XLINK ID
		* 
	 */
	public String getId() {
		String value = null;

		Attribute attribute = _element.attribute("id");
		if (attribute != null) {
			value = attribute.getValue();
		}

		return value;
	}

	/**
		* Sets the XLINK href value of an ebXML Reference element.
		* 
		* @param cid - the resource to be externalized
		*    as a MIME attachment.
		*
	 */
	public void setHref(String cid) {
		// Null leaves the current href unchanged. A missing prefix is added: "part1" becomes
		// "cid:part1", while "cid:part1" is kept as given. The check is case sensitive, so
		// "CID:part1" becomes "cid:CID:part1".
		if (cid != null) {
			if (!cid.startsWith("cid:")) {
				cid = "cid:" + cid;
			}
			_element.addAttribute(new QName("href", SOAPMessage.XLINK_NAMESPACE), cid);
		}
	}

	
	/**
		* Returns the XLINK href value of an ebXML Reference element.
		* 
		* @return String - XLINK href value
		* 
	 */
	public String getHref() {
		String value = null;

		Attribute attribute = _element.attribute("href");
		if (attribute != null) {
			value = attribute.getValue();
		}
		return value;
	}

	/**
		* Sets the XLINK role of an ebXML Reference element.
		* 
		* @param value - the value of the role
		* 
	 */
	public void setRole(String value) {
		_element.addAttribute(new QName("role", SOAPMessage.XLINK_NAMESPACE), value);
	}


	/**
		* Returns the XLINK role of an ebXML Reference element.
		* 
		* @return String - XLINK role
		* 
	 */
	public String getRole() {
		String value = null;

		Attribute attribute = _element.attribute("role");
		if (attribute != null) {
			value = attribute.getValue();
		} 

		return value;
	}

	/**
     * Sets the schema on this Reference element.
     * 
	 */
	public void setSchema(ISchema schema) {

		// A null schema is ignored and does not remove an existing one.
		if (schema != null) {
			// If this is replacing an existing schema, remove
			// the existing schema
			Element existingSchema = _element.element("Schema");
			if (existingSchema != null) {
				// Removing first keeps at most one Schema child.
				_element.remove(existingSchema);
			}

			// Place the schema in the correct position
			Element elSchema = (Element) schema.getElement();
			List children = _element.elements();
			if (children != null) {
				// Schema always goes to index 0, ahead of Description. The list from elements()
				// writes through to the element.
				if (children.size() > 0) {
					children.add (0, elSchema);
				} else {
					children.add (elSchema);
				}
			} else {
				_element.add(elSchema);
			}
		}
	}
	

	/**
		* Returns the schema on an ebXML Reference element.
		* 
		* @return ISchema
		* 
	 */
	public ISchema getSchema() {
		ISchema schema = null;

		Element element = _element.element("Schema");
		if (element != null) {
			try {
				// Factory failures are logged and give null, the same as a missing Schema.
				schema = _elementFactory.createSchema(element);
			} catch (Exception e) {
				AbstractNode.cat.error("getSchema caught Exception", e);
			}
		} 

		return schema;
	}
	

	/**
		* Sets the description of an ebXML Reference element.
		* 
		* @param value - Description value
		* @param lang - Language of description value
		* 
	*/
	public void setDescription(String value, String lang) {

		Element element = _element.element("Description");
		if (element == null) {
			element = DocumentHelper.createElement(new QName("Description", getNamespace()));

			// Place the description in the correct position
			List children = _element.elements();
			if (children != null) {
				// Index 1 is right after Schema. With only a Schema present, the size is 1, so
				// Description is appended and still lands at index 1. Without a Schema, it goes
				// after whatever child comes first.
				if (children.size() > 1) {
					children.add (1, element);
				} else {
					children.add (element);
				}
			} else {
				_element.add(element);
			}
		}

		element.setText(value);

		// A blank lang falls back to en-US, so xml:lang is always written.
		if ((lang == null) || (lang.length() == 0)) {
			lang = "en-US";
		} 
		element.addAttribute(new QName("lang", SOAPMessage.XML_NAMESPACE), lang);
	}

	/**
		* Returns the description from an ebXML Reference element.
		* 
		* @return String - description value
		* 
	 */
	public String getDescription() {
		String value = null;

		Element element = _element.element("Description");
		if (element != null) {
			// Returned untrimmed, unlike the MessageHeader description getter.
			value = element.getText();
		} 

		return value;
	}

	/**
		* Returns the description language from an ebXML Reference element.
		* 
		* @return String - description language
		* 
	 */
	public String getDescriptionLang() {
		String value = null;

		Element element = _element.element("Description");
		if (element != null) {
			Attribute attribute = element.attribute("lang");
			if (attribute != null) {
				value = attribute.getValue();
			} 
		}

		return value;
	}
}
