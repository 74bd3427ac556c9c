package com.elronor.businessprotocol.ebxml.document;

import com.elronor.businessprotocol.ebxml.message.IStatusRequest;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtil;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;

/**
* AbstractStatusRequest is the base class for ebXML StatusRequest objects.
* Subclasses should extend this class and add additional functionality.
* 
*/

public abstract class AbstractStatusRequest extends AbstractEbxmlElement 
                                            implements IStatusRequest {

	/**
		* Creates a new AbstractStatusRequest from the factory.
		* 
		* 
	 */
	public AbstractStatusRequest(IEbxmlElementFactory factory) {
		super(factory);
		// A new request carries a generated id and an empty RefToMessageId element. No version
		// attribute is written, so getVersion returns null for it.
		_element = DocumentHelper.createElement(new QName("StatusRequest", getNamespace()));

		// Add the id attribute and an empty RefToMessageId element
		_element.addAttribute(new QName("id", getNamespace()), EbxmlUtil.generateIDValue());

		_element.addElement(new QName("RefToMessageId", getNamespace()));
	}

		
	/**
	* Creates a new AbstractStatusRequest from element.
	* 
	 */
	public AbstractStatusRequest(Element element, IEbxmlElementFactory factory) {
		super(element, factory);
	}

	/**
		* Sets the ebXML StatusRequest id field.
		* 
	 */
	public void setId(String value) {
		_element.addAttribute(new QName("id", getNamespace()), value);
	}
	

	/**
		* Returns the ebXML StatusRequest id field.
		* 
		* @return String - value of id field.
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
		* Returns the ebXML StatusRequest version field.
		* 
		* @return String - value of version field.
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

	/**
		* Sets the ebXML StatusRequest RefToMessageId field.
		* 
	 */
	public void setRefToMessageId(String value) {

		Element element = _element.element("RefToMessageId");
		if (element == null) {
			// Reached only if the element was removed; the recreated element is appended after any
			// other children.
			element = _element.addElement(new QName("RefToMessageId", getNamespace()));
		}

		element.setText(value);
	}
	
	/**
		* Gets the ebXML StatusRequest RefToMessageId field.
		* 
		* @return String - value of RefToMessageId field.
		* 
	 */
	public String getRefToMessageId() {
		String value = null;

		Element element = _element.element("RefToMessageId");
		if (element != null) {
			// Returned untrimmed, and a freshly built request gives the empty element's text
			// instead of null.
			value = element.getText();
		}

		return value;
	}
	


}
