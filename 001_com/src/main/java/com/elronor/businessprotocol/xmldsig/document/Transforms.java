package com.elronor.businessprotocol.xmldsig.document;

import com.elronor.businessprotocol.xml.tree.InvalidElementException;

import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.w3c.dom.Node;

/**
 * This class represents the XML from the following XML schema:
 * <pre>
 *       <element name="Transforms" type="ds:TransformsType"/>
 *
 *       <complexType name="TransformsType">
 *         <sequence>
 *           <element ref="ds:Transform" maxOccurs="unbounded"/>
 *         </sequence>
 *       </complexType>
 * </pre>
 */
public class Transforms extends AbstractXmldsigElement {
	public static final String TRANSFORMS_ELEM  = "Transforms";
	public static final String ALGORITHM_ATTR   = "Algorithm";


	/**
	 * Default constructor
	 */
	public Transforms() {
		this(false);
	}


	/**
	 * Without defaults the element has no Transform, while the schema requires at least one.
	 */
	public Transforms(boolean set_defaults) {
		_element = DocumentHelper.createElement(new QName(TRANSFORMS_ELEM, Signature.XMLDSIG_NAMESPACE));

		// The defaults are applied in this order: enveloped signature, then XPath filtering with
		// the default expression, then canonicalization. XML-DSig applies transforms in document
		// order.
		if (set_defaults) {
			Transform trans = new Transform();
			trans.setAlgorithm(Algorithm.ALGORITHM_ENVELOPED_SIGNATURE);
			addTransform(trans);
			trans = new Transform();
			trans.setAlgorithm(Algorithm.ALGORITHM_XPATH);
			trans.setXPath(new XPath());
			addTransform(trans);
			trans = new Transform();
			trans.setAlgorithm(Algorithm.ALGORITHM_XML_C14N_CANONICALIZATION_315);
			addTransform(trans);
		}
	}


	public Transforms(Element element) {
		super(element);
	}


	public Transforms(Node node) throws InvalidElementException {
		super(node);
	}


	/**
	 * Convenience method to add a Transform
	 *
	 * @param transform the Transform to add to the Transforms
	 */
	public void addTransform(Transform transform) {
		if (transform != null) {
			_element.add((Element) transform.getElement());
		}
	}


	/**
	 * Convenience method to get a Transform from the Transforms
	 *
	 * @param alg the Algorithm of the Transform to get
	 * @return the Transform, if any
	 */
	public Transform getTransform(String alg) {
		// The Algorithm is matched case-insensitively and the first match wins. A null alg never
		// matches, and the method returns null when nothing matches.
		List children = _element.elements(Transform.TRANSFORM_ELEM);
		Transform result   = null;

		int size = children.size();

		for (int i = 0; i < size; i++) {
			Element elem = (Element)children.get(i);

			if (elem != null) {
				Attribute attr = elem.attribute(Transform.ALGORITHM_ATTR);

				if (attr != null) {
					String val = attr.getText();

					if ((val != null) && (val.equalsIgnoreCase(alg))) {
						result = new Transform(elem);
						break;
					}
				}
			}
		}

		return result;
	}


	/**
	 * Convenience method to remove a Transform from the Transforms of the given alg
	 *
	 * @param alg the Algorithm of the Transform to remove
	 */
	public void removeTransform(String alg) {
		// Removes only the first Transform whose Algorithm matches, ignoring case. Later
		// duplicates stay in place.
		List      children  = _element.elements(Transform.TRANSFORM_ELEM);

		int size = children.size();

		for (int i = 0; i < size; i++) {
			Element elem = (Element)children.get(i);

			if (elem != null) {
				Attribute attr = elem.attribute(Transform.ALGORITHM_ATTR);

				if (attr != null) {
					String val = attr.getText();

					if ((val != null) && (val.equalsIgnoreCase(alg))) {
						_element.remove(elem);
						break;
					}
				}
			}
		}
	}
}
