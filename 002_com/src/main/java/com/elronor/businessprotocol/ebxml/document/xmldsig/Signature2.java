package com.elronor.businessprotocol.ebxml.document.xmldsig;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.dom4j.Attribute;
import org.dom4j.Document;
import org.dom4j.DocumentFactory;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.io.OutputFormat;
import org.dom4j.io.XMLWriter;

import com.elronor.businessprotocol.xml.tree.AbstractXmlElement;

/**
* This class represents a Signature Element.
*/
public class Signature2 extends AbstractXmlElement
{
	/**
	* The XMLDSig namespace
	*/
	public static Namespace XMLDSIG_NS = Namespace.get("http://www.w3.org/2000/09/xmldsig#");

	/**
	* The name of the Signature Element
	*/
	public static final String SIGNATURE_NAME = "Signature";
		
	/**
	* The name of the xmlns Attribute
	*/
	public static final String XMLNS_ATTR = "xmlns";

	/**
	* The name of the ID Attribute
	*/
	public static final String ID_ATTR = "Id";
	
		
	/** 
	* constructs a new Signature Element
	* it builds the Signature part of the document
	* NOTE: be sure to set digest values
	*/
	public Signature2() {
		this(true);
	} 
	
	/**
	* constructs a new Signature Element
	* it builds the Signature part of the document
	* NOTE: be sure to set digest values
	* @param includeDefaults whether or not the signature is created with default values
	*/
	public Signature2(boolean includeDefaults)  {
		// Built in the order SignedInfo, then SignatureValue. What SignedInfo contains depends on
		// includeDefaults.
		element = DocumentHelper.createElement(
			new QName(SIGNATURE_NAME, XMLDSIG_NS));
		element.add(new SignedInfo(includeDefaults).getElement());
		element.add(new SignatureValue().getElement());
	} 

	/**
	* constructs a new Signature Element taking an Element as an
	* argument
	*/
	public Signature2(Element elem) {
		// Wraps an existing element. If that element has no SignedInfo, getSignedInfo returns
		// null.
		super(elem);
	} 
	
	/**
	* Get the Signature xmlns attr value
	*/
	public String getXmlns() {
		String attrValue = null;
		// Taken from the element's namespace. Returns null when the element has no namespace.
		String uri = element.getNamespaceURI();
		if (uri != null && uri.length() > 0) {
			attrValue = uri;
		} 
		return attrValue;
	} 

	/**
	* Set the Signature Id attr value
	*/
	public void setId(String value) {
		// Written in the XMLDSIG namespace, unlike the Id on SignatureValue.
		element.addAttribute(new QName(ID_ATTR, XMLDSIG_NS), value);
	} 

	/**
	* Get the Signature Id attr value
	*/
	public String getId() {
		String value = null;
		Attribute attr = element.attribute(ID_ATTR);
		if (attr != null) {
			value = attr.getValue();
		} 
		return value;
	} 

	/**
	* Set the SignedInfo element to be used as a child of Signature
	* @param signInfo SignedInfo element to be added to this signature
	*/
	public void setSignedInfo(SignedInfo signInfo) {
		Element elem;
		int i;
		boolean found = false;
		// The list is backed by the element, so the set and add calls below change its children
		// directly.
		List kids = element.elements();
		int count = kids.size();

		// we need this logic here, to check for the existence of any SignedInfo element
		// and replace if it exists
		for (i = 0; i < count; ++i) {
			elem = (Element)kids.get(i);
			// Matches with or without a prefix. "ds:SignedInfo" gives 3, and a bare
			// "SignedInfo" gives 0.
			if ((elem.getQualifiedName()).indexOf("SignedInfo") >= 0) {
				found = true;
				break;
			} 
		}
		if (found) {
			// Replaces the old child in place, keeping its position.
			kids.set(i, signInfo.getElement());
		} 
		else {
			// As in Reference2, the new SignedInfo ends up first either way. On an empty list the
			// append also lands at position 0.
			int index = 0;
			if(index <= kids.size()-1) {
				kids.add(index, signInfo.getElement());
			} 
			else {
				kids.add(signInfo.getElement());
			}

		} 
	} 
	
	/**
	* Retrieve the SignedInfo element used as a child of Signature
	*/
	public SignedInfo getSignedInfo() {
		SignedInfo signInfo = null;
		// Returns null when no SignedInfo child exists.
		Element elem = element.element("SignedInfo");
		if (elem != null) {
			signInfo = new SignedInfo(elem);
		} 
		return signInfo;
	} 

	/**
	* Retrieve the SignatureValue element used as a child of Signature
	* @return the SignatureValue element
	*/
	public SignatureValue getSignatureValueElement() {
		SignatureValue value = null;
		Element elem = element.element(SignatureValue.SIGNATURE_VALUE_NAME);
		if (elem != null) {
			value = new SignatureValue(elem);
		} 
		return value;
	} 
	
	/**
	* Sets the SignatureValue element as a child of the Signature
	* @param sigvalue a SignatureValue element to be added
	*/
	public void setSignatureValueElement(SignatureValue sigvalue) {
		// sigvalue must not be null. Both branches read from it.
		Element elem = element.element(SignatureValue.SIGNATURE_VALUE_NAME);
		if (elem != null) {
			// An existing SignatureValue keeps its element and receives the value and Id. A null
			// Id on the argument removes the Id attribute.
			SignatureValue tmpvalue = new SignatureValue(elem);
			tmpvalue.setValue(sigvalue.getValue());
			tmpvalue.setId(sigvalue.getId());
		}
		else {
			element.add(sigvalue.getElement());
		} 
	} 
	
	/**
	* Add or replace the SignatureValue element under Signature
	*/
	public void setSignatureValue(String value) {
		Element elem = element.element(SignatureValue.SIGNATURE_VALUE_NAME);
		SignatureValue sigvalue = null;
		// Updates the existing element in place, or appends a new SignatureValue after the
		// existing children.
		if (elem != null) {
			sigvalue = new SignatureValue(elem);
			sigvalue.setValue(value);
		} else {
			sigvalue = new SignatureValue();
			sigvalue.setValue(value);
			element.add(sigvalue.getElement());
		} 
	} 
	
	/**
	* Retrieve the SignatureValue under Signature
	*/
	public String getSignatureValue() {
		String value = null;
		Element elem = element.element(SignatureValue.SIGNATURE_VALUE_NAME);
		if (elem != null) {
			value = elem.getText();
		} 
		return value;
	} 
	
	/**
	* Adds a reference entry with a list of transforms to be included
	* in this Signature/SignedInfo element set.
	* @param uri String with the URI of the element to be signed.
	* @param transforms array of Transform entries to be included as part
	* of the signature processing model. This array represents zero or more
	* transforms to be applied to the URI data BEFORE applying the digest
	* function of this Reference element.
	*/
	public void addReferenceWithTransforms(String uri, Transform[] transforms) {
		SignedInfo info = this.getSignedInfo();
		Reference2 reference = new Reference2();
		// uri must not be null. It gets a cid: prefix unless it already has one, so
		// "LabOrderRequest" becomes "cid:LabOrderRequest".
		if (!uri.startsWith("cid:"))
			uri = "cid:" + uri;
		reference.setUri(uri);
		Transforms trans = new Transforms();
		// A null or empty array adds no Transforms element. Otherwise they are added in array
		// order, which is the order they are applied before the digest.
		if (transforms != null && transforms.length > 0) {
			reference.setTransforms(trans);
			for (int counter = 0; counter < transforms.length; counter++) {
				trans.addTransform(transforms[counter]);
			} 
		}
		info.addReference(reference);
	}

	/**
	* Add a Reference element to the Signature under the SignedInfo element
	* @param ref - a Reference element
	*/
	public void addReference(Reference2 ref) {
		SignedInfo info = this.getSignedInfo();
		// Has no effect when there is no SignedInfo.
		if (info != null) {
			info.addReference(ref);
		} 
	}
			
	/** 
	* Adds a default enveloped signature entry with the specified URI 
	* to be included in this Signature/SignedInfo/Reference set. The
	* reference uses the SHA1 digest and the enveloped signature transform.
	* @param uri String with the URI of the element to be signed.
	*/
	public void addEnvelopedReference(String uri) {
		SignedInfo info = this.getSignedInfo();
		Reference2 reference = new Reference2();
		// uri must not be null. The same cid: prefixing applies as in addReferenceWithTransforms.
		if (!uri.startsWith("cid:"))
			uri = "cid:" + uri;
		reference.setUri(uri);
		// Sets SHA1 explicitly, although a new DigestMethod already defaults to it.
		reference.setDigestAlgorithm(XmlDsigAlgorithms.SHA1_DIGEST_URI);
		Transforms trans = new Transforms(false);
		reference.getElement().elements().add(0, trans.getElement());
		Transform trs = new Transform();
		// The enveloped-signature transform leaves the Signature element itself out of the digest.
		trs.setAlgorithm(XmlDsigAlgorithms.ENVELOPED_SIGNATURE_URI);
		trans.addTransform(trs);
		info.addReference(reference);
	}
	
	/**
	* Passes the given URI to the SignedInfo element, if there is one
	* @param uri String with the URI of the signed element.
	*/
	public void setDigestValue(String uri) {
		SignedInfo info = this.getSignedInfo();
		// Without a SignedInfo the call has no effect.
		if (info != null) {
			info.removeReference(uri);
		} 
	}
		
	/**
	* main for constructing a simple document to test this class
	* @param args the command-line arguments
	* @throws Exception on error
	*/
	public static void main(String[] args) throws Exception {
		try {
			Document doc = DocumentFactory.getInstance().createDocument();

			Signature2 sig = new Signature2(true);
			doc.setRootElement(sig.getElement());

			// This URI is already prefixed, so it is used unchanged.
			sig.addEnvelopedReference("cid:LabOrderRequest");

			OutputFormat of = new OutputFormat("   ", true);
			OutputStream os = null;
			// With no argument the XML goes to standard output; otherwise it goes to the file
			// named by the first argument.
			if (args.length == 0) {
				os = System.out;
			} 
			else {
				os = new FileOutputStream(args[0]);
			}

			XMLWriter xmlWriter = new XMLWriter(os, of);
			xmlWriter.write(doc);

			os.close();

		} 
		catch (IOException e) {
			e.printStackTrace();
		} 
	} 
}
