package com.elronor.businessprotocol.xmldsig.document;

import com.elronor.businessprotocol.xml.tree.InvalidElementException;

import java.util.ArrayList;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.w3c.dom.Node;

/**
 * This class represents the XML from the following XML schema:
 * <pre>
 *
 *       <element name="SignedInfo" type="ds:SignedInfoType"/>
 *
 *       <complexType name="SignedInfoType">
 *         <sequence>
 *           <element ref="ds:CanonicalizationMethod"/>
 *           <element ref="ds:SignatureMethod"/>
 *           <element ref="ds:Reference" maxOccurs="unbounded"/>
 *         </sequence>
 *         <attribute name="Id" type="ID" use="optional"/>
 *       </complexType>
 * </pre>
 */
public class SignedInfo extends AbstractXmldsigElement {
	public static final String SIGNED_INFO_ELEM = "SignedInfo";
	public static final String ID_ATTR          = "Id";


	/**
	 * Default constructor
	 */
	public SignedInfo() {
		// Without defaults the Reference is created with false.
		this(false);
	}


	/**
	 * Children are added in schema order: CanonicalizationMethod, then SignatureMethod, then one
	 * Reference. set_defaults affects only the Reference.
	 */
	public SignedInfo(boolean set_defaults) {
		_element = DocumentHelper.createElement(new QName(SIGNED_INFO_ELEM, Signature.XMLDSIG_NAMESPACE));
		_element.add((Element) new CanonicalizationMethod().getElement());
		_element.add((Element) new SignatureMethod().getElement());
		_element.add((Element) new Reference(set_defaults).getElement());
	}


	/**
	 * Construct a XMLDSIGSignedInfo Object with preinitialized Element
	 *
	 * @param element the SignedInfo Element
	 */
	public SignedInfo(Element element) {
		super(element);
	}


	/**
	 * Construct a XMLDSIGSignedInfo Object using an existing Node
	 *
	 * @param node the node to use for this object
	 * @throws InvalidElementException if the node is not a Element
	 */
	public SignedInfo(Node node) throws InvalidElementException {
		super(node);
	}


	/**
	 * Convenience method to set the Id attribute
	 *
	 * @param value the value of the Id attribute to set
	 */
	public void setId(String value) {
		_element.addAttribute(ID_ATTR, value);
	}


	/**
	 * Convenience method to get the value of the Id attribute
	 *
	 * @return the ID attribute, if any
	 */
	public String getId() {
		String result = null;
		Attribute attr = _element.attribute(ID_ATTR);

		if (attr != null) {
			result = attr.getValue();
		}

		return result;
	}


	/**
	 * Convenience method to set the Canonicalization Method child
	 *
	 * @param cmeth the CanonicalizationMethod object to set
	 */
	public void setCanonicalizationMethod(CanonicalizationMethod cmeth) {
		// A null argument is ignored. An existing child keeps its element and only its Algorithm
		// is overwritten. Otherwise cmeth's element is appended after the existing children.
		if (cmeth != null) {
			Element sub_elem = _element.element("CanonicalizationMethod");

			if (sub_elem != null) {
				sub_elem.addAttribute("Algorithm", cmeth.getAlgorithm());
			}
			else {
				_element.add((Element) cmeth.getElement());
			}
		}
	}


	/**
	 * Convienece method to get the Canonicalization Method
	 *
	 * @return the CanonicalizationMethod object
	 */
	public CanonicalizationMethod getCanonicalizationMethod() {
		CanonicalizationMethod result       = null;
		Element  sub_elem = _element.element("CanonicalizationMethod");

		if (sub_elem != null) {
			result = new CanonicalizationMethod(sub_elem);
		}

		return result;
	}


	/**
	 * Convienece method to get the Canonicalization Algorithm
	 *
	 * @return the canonicalization algorithm, if any
	 */
	public String getCanonicalizationAlgorithm() {
		String result = null;
		Element  sub_elem = _element.element("CanonicalizationMethod");

		if (sub_elem != null) {
			CanonicalizationMethod meth = new CanonicalizationMethod(sub_elem);
			result = meth.getAlgorithm();
		}

		return result;
	}


	/**
	 * Convienece method to set the Canonicalization Algorithm
	 *
	 * @param algorithm the canonicalization algorithm to use
	 */
	public void setCanonicalizationAlgorithm(String algorithm) {
		// Does nothing when there is no CanonicalizationMethod child and never creates one.
		Element  sub_elem = _element.element("CanonicalizationMethod");

		if (sub_elem != null) {
			sub_elem.addAttribute("Algorithm", algorithm);
		}
	}


	/**
	 * Convenience method to set the Signature Method child
	 *
	 * @param smeth the SignatureMethod object to set
	 */
	public void setSignatureMethod(SignatureMethod smeth) {
		// A null argument is ignored. An existing child keeps its element and only its Algorithm
		// is overwritten.
		if (smeth != null) {
			Element sub_elem = _element.element(SignatureMethod.SIGNATURE_METHOD_ELEM);

			if (sub_elem != null) {
				sub_elem.addAttribute(SignatureMethod.ALGORITHM_ATTR, smeth.getAlgorithm());
			}
			else {
				_element.add((Element) smeth.getElement());
			}
		}
	}


	/**
	 * Convienece method to get the Signature Method
	 *
	 * @return the SignatureMethod object, if any
	 */
	public SignatureMethod getSignatureMethod() {
		SignatureMethod result = null;
		Element sub_elem = _element.element(SignatureMethod.SIGNATURE_METHOD_ELEM);

		if (sub_elem != null) {
			result = new SignatureMethod(sub_elem);
		}

		return result;
	}


	/**
	 * Convienece method to set the Signature Algorithm
	 *
	 * @param algorithm the signature algorithm to use
	 */
	public void setSignatureAlgorithm(String algorithm) {
		// Does nothing when there is no SignatureMethod child and never creates one.
		Element  sub_elem = _element.element(SignatureMethod.SIGNATURE_METHOD_ELEM);

		if (sub_elem != null) {
			sub_elem.addAttribute(SignatureMethod.ALGORITHM_ATTR, algorithm);
		}
	}


	/**
	 * Convienece method to get the Signature Algorithm
	 *
	 * @return the signature algorithm, if any
	 */
	public String getSignatureAlgorithm() {
		String result = null;
		Element  sub_elem = _element.element(SignatureMethod.SIGNATURE_METHOD_ELEM);

		if (sub_elem != null) {
			SignatureMethod meth = new SignatureMethod(sub_elem);
			result = meth.getAlgorithm();
		}

		return result;
	}


	/**
	 * Add a reference to the signed info element
	 */
	public void addReference(Reference ref) {
		if (ref != null) {
			// Appended after all existing children, so references keep the order in which they
			// were added.
			_element.add((Element) ref.getElement());
		}
	}


	/**
	 * Get a reference from the signed info element with the given uri
	 *
	 * @return the Reference with the given URI
	 */
	public Reference getReference(String uri) {
		// The URI is compared case-insensitively and the first match wins. A null uri never
		// matches, and the method returns null when nothing matches.
		List      children = _element.elements("Reference");
		Reference result   = null;

		int size = children.size();

		for (int i = 0; i < size; i++) {
			Element elem = (Element)children.get(i);

			if (elem != null) {
				Attribute attr = elem.attribute("URI");

				if (attr != null) {
					String val = attr.getText();

					if ((val != null) && (val.equalsIgnoreCase(uri))) {
						result = new Reference(elem);
						break;
					}
				}
			}
		}

		return result;
	}


	/**
	 * Get all references
	 *
	 * @return all references present
	 */
	public List getReferences() {
		// Never returns null. A SignedInfo without Reference children gives an empty list.
		List      children = _element.elements("Reference");
		List      result          = null;

		int size = children.size();
		result = new ArrayList(size);

		for (int i = 0; i < size; i++) {
			Element elem = (Element)children.get(i);

			if (elem != null) {
				result.add(new Reference(elem));
			}
		}

		return result;
	}


	/**
	 * Remove the reference with the given URI
	 *
	 * @param uri the URI of the Reference to remove
	 */
	public void removeReference(String uri) {
		// Removes only the first Reference whose URI matches, ignoring case. Later duplicates stay
		// in place.
		List      children  = _element.elements("Reference");

		int size = children.size();

		for (int i = 0; i < size; i++) {
			Element elem = (Element)children.get(i);

			if (elem != null) {
				Attribute attr = elem.attribute("URI");

				if (attr != null) {
					String val = attr.getText();

					if ((val != null) && (val.equalsIgnoreCase(uri))) {
						_element.remove(elem);
						break;
					}
				}
			}
		}
	}
}
