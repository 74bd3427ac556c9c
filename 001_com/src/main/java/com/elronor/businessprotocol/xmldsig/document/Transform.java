package com.elronor.businessprotocol.xmldsig.document;

import com.elronor.businessprotocol.xml.tree.InvalidElementException;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.w3c.dom.Node;

/**
 * This class represents the XML from the following XML schema:
 * <pre>
 *       <element name="Transform" type="ds:TransformType"/>
 *
 *       <complexType name="TransformType" mixed="true">
 *         <choice minOccurs="0" maxOccurs="unbounded">
 *           <any namespace="##other" processContents="lax"/>
 *           <!-- (1,1) elements from (0,unbounded) namespaces -->
 *           <element name="XPath" type="string"/>
 *         </choice>
 *         <attribute name="Algorithm" type="anyURI" use="required"/>
 *       </complexType>
 * </pre>
 */
public class Transform extends AbstractXmldsigElement {
	public static final String TRANSFORM_ELEM  = "Transform";
	public static final String ALGORITHM_ATTR  = "Algorithm";


	/**
	 * Default constructor
	 */
	public Transform() {
		// Created without an Algorithm attribute. The schema requires one, so callers must set it.
		_element = DocumentHelper.createElement(new QName(TRANSFORM_ELEM, Signature.XMLDSIG_NAMESPACE));
	}


	public Transform(Element element) {
		super(element);
	}


	public Transform(Node node) throws InvalidElementException {
		super(node);
	}


	/**
	 * Convenience method to set the Algorithm attribute
	 *
	 * @param algorithm the value to set the Algorithm attribute to
	 */
	public void setAlgorithm(String algorithm) {
		// Written without a namespace. An existing attribute with the same name is replaced.
		_element.addAttribute(ALGORITHM_ATTR, algorithm);
	}


	/**
	 * Convienece method to get the Algorithm attribute
	 *
	 * @return the value of the Algorithm attribute, if any
	 */
	public String getAlgorithm() {
		String    result   = null;
		// Looked up by the plain name "Algorithm". Returns null when the attribute is absent.
		Attribute xpathattr = _element.attribute(ALGORITHM_ATTR);

		if (xpathattr != null) {
			result = xpathattr.getValue();
		}

		return result;
	}


	/**
	 * Convenience method to set the XPath element value
	 *
	 * @param xpath the XPath element value
	 */
	public void setXPathText(String xpath) {
		// Updates the first XPath child, or adds one when none exists. This method never creates a
		// second XPath child.
		Element sub_elem = _element.element(XPath.XPATH_ELEM);

		if (sub_elem != null) {
			sub_elem.setText(xpath);
		}
		else {
			_element.add((Element) new XPath(xpath).getElement());
		}
	}


	/**
	 * Convenience method to get the XPath element value
	 *
	 * @return the XPath element value, if any
	 */
	public String getXPathText() {
		String result = null;
		Element sub_elem = _element.element(XPath.XPATH_ELEM);

		if (sub_elem != null) {
			result = sub_elem.getText();
		}

		return result;
	}


	/**
	 * Convenience method to set the XPath child
	 *
	 * @param xpath the XPath object
	 */
	public void setXPath(XPath xpath) {
		// A null argument is ignored. An existing child is kept and only takes the text from
		// xpath.
		if (xpath != null) {
			Element sub_elem = _element.element(XPath.XPATH_ELEM);

			if (sub_elem != null) {
				sub_elem.setText(xpath.getXPath());
			}
			else {
				_element.add((Element) xpath.getElement());
			}
		}
	}


	/**
	 * Convenience method to get the XPath child
	 *
	 * @return the XPath object, if any
	 */
	public XPath getXPath() {
		XPath result   = null;
		Element  sub_elem = _element.element(XPath.XPATH_ELEM);

		if (sub_elem != null) {
			result = new XPath(sub_elem);
		}

		return result;
	}
}
