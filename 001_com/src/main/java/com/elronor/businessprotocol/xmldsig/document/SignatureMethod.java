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
 *       <element name="SignatureMethod" type="ds:SignatureMethodType"/>
 *
 *       <complexType name="SignatureMethodType" mixed="true">
 *         <sequence>
 *           <element name="HMACOutputLength" type="ds:HMACOutputLengthType" minOccurs="0"/>
 *           <!-- (0,1) element -->
 *           <any namespace="##other" minOccurs="0" maxOccurs="unbounded"/>
 *           <!-- (0,unbounded) elements from (1,1) external namespace -->
 *         </sequence>
 *         <attribute name="Algorithm" type="anyURI" use="required"/>
 *       </complexType>
 * </pre>
 */
public class SignatureMethod extends AbstractXmldsigElement {
	public static final String SIGNATURE_METHOD_ELEM = "SignatureMethod";
	public static final String ALGORITHM_ATTR        = "Algorithm";


	/**
	 * Default constructor, using RSA-SHA1 as the algorithm
	 */
	public SignatureMethod() {
		// The element is created first so that setAlgorithm has something to write to.
		_element = DocumentHelper.createElement(new QName(SIGNATURE_METHOD_ELEM, Signature.XMLDSIG_NAMESPACE));
		setAlgorithm(Algorithm.ALGORITHM_RSA_SHA1);
	}


	public SignatureMethod(Element element) {
		super(element);
	}


	public SignatureMethod(Node node) throws InvalidElementException {
		super(node);
	}


	/**
	 * Convenience method to set the Algorithm attribute
	 *
	 * @param value the value of the Algorithm attribute to set
	 */
	public void setAlgorithm(String value) {
		// Written unqualified, as the schema requires. An existing attribute with the same name is replaced.
		_element.addAttribute(ALGORITHM_ATTR, value);
	}


	/**
	 * Convenience method to get the Algorithm attribute
	 *
	 * @return the Algorithm attribute, if any
	 */
	public String getAlgorithm() {
		String result = null;
		Attribute attr = _element.attribute(ALGORITHM_ATTR);

		if (attr != null) {
			result = attr.getValue();
		}

		return result;
	}


	/**
	 * Convenience method to set the HMACOutputLength element value
	 *
	 * @param length the HMACOutputLength value
	 */
	public void setHMACOutputLength(int length) {
		// Updates the text of the first HMACOutputLength child, or appends a new child when none
		// exists. This method never creates a second one.
		Element sub_elem = _element.element("HMACOutputLength");

		if (sub_elem != null) {
			sub_elem.setText(new Integer(length).toString());
		}
		else {
			_element.add((Element) new HMACOutputLength(length).getElement());
		}
	}


	/**
	 * Convenience method to get the HMACOutputLength element value
	 *
	 * @return the HMACOutputLength value
	 */
	public int getHMACOutputLength() {
		// Returns 0 when there is no HMACOutputLength child, so 0 also means "absent".
		int    result   = 0;
		Element sub_elem = _element.element("HMACOutputLength");

		if (sub_elem != null) {
			HMACOutputLength len = new HMACOutputLength(sub_elem);
			result = len.getHMACOutputLength();
		}

		return result;
	}
}
