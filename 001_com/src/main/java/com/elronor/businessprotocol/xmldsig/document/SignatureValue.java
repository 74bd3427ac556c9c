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
 *
 *       <element name="SignatureValue" type="ds:SignatureValueType"/>
 *
 *       <complexType name="SignatureValueType">
 *         <simpleContent>
 *           <extension base="base64Binary">
 *             <attribute name="Id" type="ID" use="optional"/>
 *           </extension>
 *         </simpleContent>
 *       </complexType>
 * </pre>
 */
public class SignatureValue extends AbstractXmldsigElement {
	public static final String SIGNATURE_VALUE_ELEM = "SignatureValue";
	public static final String ID_ATTR              = "Id";


	/**
	 * Default constructor
	 */
	public SignatureValue() {
		// Starts with no text and no Id. By the schema, the text is the base64 signature bytes.
		_element   = DocumentHelper.createElement(new QName(SIGNATURE_VALUE_ELEM, Signature.XMLDSIG_NAMESPACE));
	}


	/**
	 * Construct a XMLDSIGSignatureValue Object holding the given signature data
	 *
	 * @param signature_data the raw signature data
	 */
	public SignatureValue(String signature_data) {
		// this() must run first so that _element exists before its text is set.
		this();
		_element.setText(signature_data);
	}


	/**
	 * Construct a XMLDSIGSignatureValue Object with preinitialized Element
	 *
	 * @param element the element to use as the XMLDSIGSignatureValue
	 */
	public SignatureValue(Element element) {
		super(element);
	}


	/**
	 * Construct a XMLDSIGSignatureValue Object using an existing Node
	 *
	 * @param node the node to use for this object
	 * @throws InvalidElementException if the node is not a Element
	 */
	public SignatureValue(Node node) throws InvalidElementException {
		super(node);
	}


	/**
	 * Convenience method to set the Id attribute
	 *
	 * @param value the value of the Id attribute
	 */
	public void setId(String value) {
		// Written as a plain, unqualified attribute, which matches the lookup in getId. In dom4j a
		// null value removes the attribute.
		_element.addAttribute(ID_ATTR, value);
	}


	/**
	 * Convenience method to get the Id attribute
	 *
	 * @return the value of the Id attribute
	 */
	public String getId() {
		String   result   = null;
		Attribute attr     = _element.attribute(ID_ATTR);

		if (attr != null) {
			result = attr.getValue();
		}

		return result;
	}


	/**
	 * Set the signature value
	 *
	 * @param sig_val the signature value
	 */
	public void setSignatureValue(String sig_val) {
		_element.setText(sig_val);
	}


	/**
	 * Get the signature value
	 *
	 * @return the signature value
	 */
	public String getSignatureValue() {
		return _element.getText();
	}
}
