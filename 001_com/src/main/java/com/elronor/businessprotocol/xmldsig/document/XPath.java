package com.elronor.businessprotocol.xmldsig.document;

import com.elronor.businessprotocol.xml.tree.InvalidElementException;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.QName;
import org.w3c.dom.Node;

/**
 * This class represents the XML from the following XML schema:
 *
 * Simple string
 */
public class XPath extends AbstractXmldsigElement {
	public static final String XMLDSIG_XPATH       = "/descendant-or-self::node()[not(ancestor-or-self::Signature) and not(ancestor-or-self::eb:TraceHeaderList)]";
	public static final String XMLDSIG_XPATH_SIGID = "/descendant-or-self::node()[not(ancestor-or-self::ds:Signature[@id=S1]) and not(ancestor-or-self::eb:TraceHeaderList)]";
	public static final String XMLDSIG_XPATH_VIA   = "/descendant-or-self::node()[not(ancestor-or-self::eb:TraceHeaderList) and not (ancestor-or-self::eb:Via)]";
	public static final String XMLDSIG_XPATH_1_0   = "not(ancestor-or-self::eb:TraceHeaderList or ancestor-or-self::eb:Via)";
	public static final String XMLDSIG_XPATH_2_0   = "not(ancestor-or-self::node()[@SOAP-ENV:actor=\"urn:oasis:names:tc:ebxml-msg:actor:nextMSH\"] | ancestor-or-self::node()[@SOAP-ENV:actor=\"http://schemas.xmlsoap.org/soap/actor/next\"])";

	public static final String XPATH_ELEM = "XPath";


	/**
	 * Default constructor
	 */
	public XPath() {
		_element = DocumentHelper.createElement(new QName(XPATH_ELEM, Signature.XMLDSIG_NAMESPACE));
		// A new XPath holds the XMLDSIG_XPATH_2_0 expression until it is overwritten.
		_element.setText(XMLDSIG_XPATH_2_0);
	}


	/**
	 * Constructor that sets the XPath text
	 */
	public XPath(String xpath) {
		// this() first creates the element with the default text, which is then replaced by xpath.
		this();
		_element.setText(xpath);
	}


	/**
	 * Construct a XMLDSIGXPath Object with preinitialized Element
	 *
	 * @param element to initialize the XPath
	 */
	public XPath(Element element) {
		super(element);
	}


	/**
	 * Construct a XMLDSIGXPath Object using an existing Node
	 *
	 * @param node the node to use for this object
	 * @throws InvalidElementException if the node is not a Element
	 */
	public XPath(Node node) throws InvalidElementException {
		super(node);
	}


	/**
	 * Set the XPath text value
	 *
	 * @param value the value to set the xpath text to
	 */
	public void setXPath(String value) {
		_element.setText(value);
	}


	/**
	 * Get the XPath text value
	 *
	 * @return the XPath text value
	 */
	public String getXPath() {
		return _element.getText();
	}
}
