package com.elronor.businessprotocol.xmldsig.document;

import com.elronor.businessprotocol.xml.tree.InvalidElementException;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;
import org.w3c.dom.Node;

/**
 * This class represents the XML from the following XML schema:
 * <pre>
 *       <element name="Signature" type="ds:SignatureType"/>
 *
 *       <complexType name="SignatureType">
 *         <sequence>
 *           <element ref="ds:SignedInfo"/>
 *           <element ref="ds:SignatureValue"/>
 *         </sequence>
 *         <attribute name="Id" type="ID" use="optional"/>
 *       </complexType>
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
public class Signature extends AbstractXmldsigElement {
	public static final String SIGNATURE_ELEM = "Signature";
	public static final String XMLNS_ATTR = "xmlns";
	public static final String ID_ATTR = "Id";


	/**
	 * Default constructor
	 */
	public Signature() {
		// Always asks the SignedInfo for its defaults.
		this(true);
	}


	/**
	 * Builds SignedInfo and then an empty SignatureValue, in the order the schema sequence
	 * requires. set_defaults is passed on to the SignedInfo only.
	 */
	public Signature(boolean set_defaults) {
		_element = DocumentHelper.createElement(new QName(SIGNATURE_ELEM, XMLDSIG_NAMESPACE));
		_element.add((Element) new SignedInfo(set_defaults).getElement());
		_element.add((Element) new SignatureValue().getElement());
	}


	/**
	 * Construct a XMLDSIGSignature Object with preinitialized Element
	 *
	 * @param element to initialize the Signature
	 */
	public Signature(Element element) {
		super(element);
	}


	/**
	 * Construct a XMLDSIGSignature Object using an existing Node
	 *
	 * @param node the node to use for this object
	 * @throws InvalidElementException if the node is not a Element
	 */
	public Signature(Node node) throws InvalidElementException {
		super(node);
	}


	/**
	 * Convenience method to read the xmlns attribute in the Signature Element
	 *
	 * @return the xmlns attribute value
	 */
	public String getXmlns() {
		String result = null;
		// Taken from the element's namespace. Returns null when the element has no namespace.
		String uri = _element.getNamespaceURI();

		if (uri != null && uri.length() > 0) {
			result = uri;
		}

		return result;
	}


	/**
	 * Convenience method to set the Id attribute
	 *
	 * @param value the value of the Id attribute
	 */
	public void setId(String value) {
		// Written as an attribute in the XMLDSIG namespace. An existing attribute with the same
		// QName is replaced.
		_element.addAttribute(new QName(ID_ATTR, XMLDSIG_NAMESPACE), value);
	}


	/**
	 * Convenience method to get the Id attribute
	 *
	 * @return the value of the Id attribute, if any
	 */
	public String getId() {
		String result = null;
		// Looked up by the plain name "Id". Returns null when the attribute is absent.
		Attribute attr = _element.attribute(ID_ATTR);

		if (attr != null) {
			result = attr.getValue();
		}

		return result;
	}


	/**
	 * Convenience method to set the SignedInfo child
	 *
	 * @param signed_info the SignedInfo object
	 */
	public void setSignedInfo(SignedInfo signed_info) {
		List children = _element.elements();
		int size = children.size();
		boolean found = false;
		int i = 0;

		// Finds the first child whose qualified name contains "SignedInfo". For
		// example, "ds:SignedInfo" matches at index 3, and an unprefixed "SignedInfo" at index 0.
		for (i = 0; i < size; i++) {
			Element elem = (Element)children.get(i);

			if (elem.getQualifiedName().indexOf("SignedInfo") >= 0) {
				found = true;
				break;
			}
		}

		if (found) {
			children.set(i, (Element) signed_info.getElement());
		}
		else {
			// With no match, the new child goes first, ahead of SignatureValue, as the schema
			// sequence requires. An element with no children gets it appended instead.
			i = 0;

			if (i <= children.size()-1) {
				children.add(i, (Element) signed_info.getElement());
			}
			else {
				children.add((Element) signed_info.getElement());
			}
		}
	}


	/**
	 * Convenience method to get a SignedInfo child
	 *
	 * @return the SignedInfo child, if any
	 */
	public SignedInfo getSignedInfo() {
		SignedInfo result = null;
		// Returns null when there is no SignedInfo child.
		Element sub_elem = _element.element(SignedInfo.SIGNED_INFO_ELEM);

		if (sub_elem != null) {
			result = new SignedInfo(sub_elem);
		}

		return result;
	}


	/**
	 * Convenience method to get the SignatureValue child
	 *
	 * @return the SignatureValue child, if any
	 */
	public SignatureValue getSignatureValue() {
		SignatureValue result = null;
		Element sub_elem = _element.element(SignatureValue.SIGNATURE_VALUE_ELEM);

		if (sub_elem != null) {
			result = new SignatureValue(sub_elem);
		}

		return result;
	}


	/**
	 * Convenience method to set the SignatureValue child
	 *
	 * @param sign_val the SignatureValue object to set
	 */
	public void setSignatureValue(SignatureValue sign_val) {
		// An existing SignatureValue child is kept and only takes sign_val's text and Id.
		// sign_val's own element is inserted only when no child exists yet, and it is appended
		// after the other children.
		Element sub_elem = _element.element(SignatureValue.SIGNATURE_VALUE_ELEM);

		if (sub_elem != null) {
			SignatureValue child = new SignatureValue(sub_elem);
			child.setSignatureValue(sign_val.getSignatureValue());
			child.setId(sign_val.getId());
		}
		else {
			_element.add((Element) sign_val.getElement());
		}
	}


	/**
	 * Convenience method to set the value of the SignatureValue element text
	 *
	 * @param sign_val the String value to set
	 */
	public void setSignatureValueText(String sign_val) {
		// Creates the SignatureValue child when it is missing and appends it after the other
		// children.
		Element   sub_elem = _element.element(SignatureValue.SIGNATURE_VALUE_ELEM);
		SignatureValue sig_val  = null;

		if (sub_elem != null) {
			sig_val = new SignatureValue(sub_elem);
			sig_val.setSignatureValue(sign_val);
		}
		else {
			sig_val = new SignatureValue();
			sig_val.setSignatureValue(sign_val);
			_element.add((Element) sig_val.getElement());
		}
	}


	/**
	 * Convenience method to get the value of the SignatureValue element text
	 *
	 * @return the value of the SignatureValue element
	 */
	public String getSignatureValueText() {
		String result = null;
		Element   sub_elem = _element.element(SignatureValue.SIGNATURE_VALUE_ELEM);

		if (sub_elem != null) {
			result = sub_elem.getText();
		}

		return result;
	}


	/**
	 * Add a signed reference
	 */
	public void addSignedReference(String uri, Transform[] transforms) {
		// uri must not be null. The SignedInfo child must already exist because it is used without
		// a check.
		SignedInfo info     = getSignedInfo();
		Reference    ref      = new Reference();

		// Adds the prefix only when it is missing, so "Order" becomes "cid:Order" and "cid:Order"
		// is left as is.
		if (!uri.startsWith("cid:")) {
			uri = new StringBuffer().append("cid:").append(uri).toString();
		}

		ref.setUri(uri);

		Transforms xforms = new Transforms(false);

		// A null or empty array adds no Transforms element.
		if (transforms != null && transforms.length > 0) {
			ref.setTransforms(xforms);
			for (int i = 0; i < transforms.length; i++) {
				xforms.addTransform(transforms[i]);
			}
		}

		info.addReference(ref);
	}


	/**
	 * Add a signed reference
	 */
	public void addSignedReference(String uri) {
		SignedInfo info = getSignedInfo();
		Reference  ref     = new Reference();

		if (!uri.startsWith("cid:")) {
			uri = new StringBuffer().append("cid:").append(uri).toString();
		}

		ref.setUri(uri);
		// This overload always uses a SHA-1 digest and a single enveloped-signature transform.
		ref.setDigestAlgorithm(Algorithm.ALGORITHM_XMLDSIG_SHA1);

		Transforms xforms = new Transforms(false);
		((Element) ref.getElement()).elements().add(0, xforms.getElement());
		Transform transform = new Transform();
		transform.setAlgorithm(Algorithm.ALGORITHM_ENVELOPED_SIGNATURE);
		xforms.addTransform(transform);
		info.addReference(ref);
	}


	/**
	 * Add a signed reference
	 */
	public void addSignedReference(Reference ref) {
		// Unlike the String overloads, this one does nothing when there is no SignedInfo child.
		SignedInfo info = getSignedInfo();

		if (info != null) {
			info.addReference(ref);
		}
	}


	/**
	 * Remove a signed reference
	 */
	public void removeSignedReference(String uri) {
		SignedInfo info = getSignedInfo();

		if (info != null) {
			info.removeReference(uri);
		}
	}


	/**
	 * Main method for testing
	 *
	 * @param args command-line arguments
	 */
	public static void main(String[] args) throws Exception {
		try {
			XMLWriter        writer;

			// Create a document.
			Document         document  = DocumentFactory.getInstance().createDocument();
			// Builds a default signature, writes it indented, and sends it to standard output or
			// to the file named by the first argument.
			Signature signature = new Signature(true);
			document.setRootElement((Element) signature.getElement());
			signature.addSignedReference("cid:LabOrderRequest");

			// Write the result.
			OutputFormat     format    = new OutputFormat("   ", true);
			OutputStream     out       = null;

			if (args.length == 0) {
				out = System.out;
			}
			else {
				out = new FileOutputStream(args[0]);
			}

			writer = new XMLWriter(out, format);
			writer.write(document);
			// With no argument this closes System.out.
			out.close();
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
		}

		return;
	} // main(String[])
}
