package com.elronor.businessprotocol.soap.document;

import com.elronor.businessprotocol.soap.message.IFault;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.dom4j.Element;
import org.w3c.dom.Document;

/**
 * This class provides access to a SOAP message with a SOAP Fault 
 * body.  It provides methods to create an empty SOAP Fault message 
 * to set and get SOAP Fault bodys as well as validates that the 
 * SOAP Fault document is valid.
 * @see com.elronor.businessprotocol.soap.message.IFault
 * @see com.elronor.businessprotocol.soap.document.SOAPFault
 *
 */
public class SOAPFaultMessage extends SOAPMessage {

	/**
	 * Create an empty SOAP Fault document
	 * @exception AbstractDocumentException thrown if an exception occurs during the extraction of the XML document
	 * @exception SoapMessageException Thrown if a SOAP datastructure error occurs in the SOAP document	 */
	public SOAPFaultMessage() throws AbstractDocumentException, SoapMessageException {
		// Builds an Envelope with no Header whose Body holds one empty Fault, and makes it the
		// document root.
		super();
		try {
			Element envNode =
					(Element) (new SOAPEnvelope()).getElement();
			SOAPBody body = new SOAPBody();
			SOAPFault f = new SOAPFault();
			body.setFault(f);
			envNode.add((Element) body.getElement());
			_document.setRootElement(envNode);
		} catch (Exception ex) {
			throw new SoapMessageException("SOAP Fault document creation failed", ex);
		}
	}

	/**
	 * Create a SOAP Fault document from the given inputstream
	 * @param inputStream
	 * @exception AbstractDocumentException thrown if an exception occurs during the extraction of the XML document
	 * @exception SoapMessageException Thrown if a SOAP datastructure error occurs in the SOAP document	 */
	public SOAPFaultMessage(InputStream inputStream)
		throws AbstractDocumentException, SoapMessageException {
		// The one-argument constructors pass false, so the XSD sanity check stays on unless a
		// caller turns it off explicitly.
		this(inputStream, false);
	}

	/**
	 * Create a SOAP Fault document from the given inputstream
	 * @param inputStream
	 * @param violateXMLEncodingRule flag indicating if the SOAP message raw XSD compliance instance sanity check should be skipped. By default, this check is on. 
	 * @exception AbstractDocumentException thrown if an exception occurs during the extraction of the XML document
	 * @exception SoapMessageException Thrown if a SOAP datastructure error occurs in the SOAP document	 */
	public SOAPFaultMessage(InputStream inputStream, boolean violateXMLEncodingRule)
		throws AbstractDocumentException, SoapMessageException {
		super(inputStream, violateXMLEncodingRule);
		// Validation runs right after parsing, so input without Envelope, Body and Fault is
		// rejected at construction. Only the presence of these elements is checked, not their
		// contents.
		validate();
	}

	/**
	 * Create a SOAP Fault document from the given DOM document
	 * @param dom
	 * @exception AbstractDocumentException thrown if an exception occurs during the extraction of the XML document
	 * @exception SoapMessageException Thrown if a SOAP datastructure error occurs in the SOAP document	 */
	public SOAPFaultMessage(Document dom)
		throws AbstractDocumentException, SoapMessageException {
		super(dom);
		validate();
	}

	/**
	 * Create a SOAP Fault document from the given XML string 
	 * @param XMLString
	 * @exception AbstractDocumentException thrown if an exception occurs during the extraction of the XML document
	 * @exception SoapMessageException Thrown if a SOAP datastructure error occurs in the SOAP document	 */
	public SOAPFaultMessage(String XMLString)
		throws AbstractDocumentException, SoapMessageException {
		this(XMLString, false);
	}

	/**
	 * Create a SOAP Fault document from the given XML string 
	 * @param XMLString
	 * @param violateXMLEncodingRule flag indicating if the SOAP message raw XSD compliance instance sanity check should be skipped. By default, this check is on. 
	 * @exception AbstractDocumentException thrown if an exception occurs during the extraction of the XML document
	 * @exception SoapMessageException Thrown if a SOAP datastructure error occurs in the SOAP document	 */
	public SOAPFaultMessage(String XMLString, boolean violateXMLEncodingRule)
		throws AbstractDocumentException, SoapMessageException {
		super(XMLString, violateXMLEncodingRule);
		validate();
	}

	/**
	 * Create a SOAP Fault document from the given XML file 
	 * @param XMLFile
	 * @exception AbstractDocumentException thrown if an exception occurs during the extraction of the XML document
	 * @exception SoapMessageException Thrown if a SOAP datastructure error occurs in the SOAP document	 */
	public SOAPFaultMessage(File XMLFile)
		throws AbstractDocumentException, SoapMessageException {
		this(XMLFile, false);
	}

	/**
	 * Create a SOAP Fault document from the given XML file 
	 * @param XMLFile
	 * @param violateXMLEncodingRule flag indicating if the SOAP message raw XSD compliance instance sanity check should be skipped. By default, this check is on. 
	 * @exception AbstractDocumentException thrown if an exception occurs during the extraction of the XML document
	 * @exception SoapMessageException Thrown if a SOAP datastructure error occurs in the SOAP document	 */
	public SOAPFaultMessage(File XMLFile, boolean violateXMLEncodingRule)
		throws AbstractDocumentException, SoapMessageException {
		super(XMLFile, violateXMLEncodingRule);
		validate();
	}

	/**
	 * Create a SOAP Fault document from the given XML URL 
	 * @param XMLURL
	 * @exception AbstractDocumentException thrown if an exception occurs during the extraction of the XML document
	 * @exception SoapMessageException Thrown if a SOAP datastructure error occurs in the SOAP document	 */
	public SOAPFaultMessage(URL XMLURL)
		throws AbstractDocumentException, SoapMessageException {
		this(XMLURL, false);
	}

	/**
	 * Create a SOAP Fault document from the given XML URL
	 * @param XMLURL
	 * @param violateXMLEncodingRule flag indicating if the SOAP message raw XSD compliance instance sanity check should be skipped. By default, this check is on. 
	 * @exception AbstractDocumentException thrown if an exception occurs during the extraction of the XML document
	 * @exception SoapMessageException Thrown if a SOAP datastructure error occurs in the SOAP document	 */
	public SOAPFaultMessage(URL XMLURL, boolean violateXMLEncodingRule)
		throws AbstractDocumentException, SoapMessageException {
		super(XMLURL, violateXMLEncodingRule);
		validate();
	}

	/**
	 * Set the SOAP Fault body
	 * @param body the SOAPFault body
	 */
	public void setFault(SOAPFault body) {
		// When the root has no Body, nothing happens and no error is raised. A null fault installs
		// an empty Fault, following SOAPBody.setFault.
		Element envNode = _document.getRootElement();
		Element bodyNode = envNode.element("Body");
		if (bodyNode != null) {
			SOAPBody newBodyNode = new SOAPBody(bodyNode);
			newBodyNode.setFault(body);
		}
	}

	/**
	 * Get the SOAP Fault body
	 * @return the SOAPFault body or null
	 */
	public IFault getFault() {
		// Returns null when there is no Body or when the Body has no Fault.
		IFault f = null;
		Element envNode = _document.getRootElement();
		Element bodyNode = envNode.element("Body");
		if (bodyNode != null) {
			SOAPBody newBodyNode = new SOAPBody(bodyNode);
			f = newBodyNode.getFault();
		}
		return f;
	}

	/**
	 * The checks run from the outside in: the document, the root, Body, and then Fault. The first
	 * missing piece throws an exception that names its location as a path. Elements are found by
	 * local name only.
	 */
	protected void validate() throws SoapMessageException {
		if (_document == null) {
			throw new SoapMessageException("Document is null");
		}

		Element envNode = _document.getRootElement();
		if (envNode == null) {
			throw new SoapMessageException(
				"root SOAP-ENV:Envelope element is missing",
				"//SOAP-ENV:Envelope");
		}

		Element bodyNode = envNode.element("Body");
		if (bodyNode == null) {
			throw new SoapMessageException(
				"missing SOAP-ENV:Body element",
				"//SOAP-ENV:Envelope/SOAP-ENV:Body");
		}

		Element faultNode = bodyNode.element("Fault");
		if (faultNode == null) {
			throw new SoapMessageException(
				"missing SOAP-ENV:Fault element",
				"//SOAP-ENV:Envelope/SOAP-ENV:Body/SOAP-ENV:Fault");
		}
	}

	/**
	 * Builds an empty fault message, replaces its fault with another empty one, and prints the
	 * XML.
	 */
	public static void main(String[] args) throws Exception {
		SOAPFaultMessage sm = new SOAPFaultMessage();

		SOAPFault f = new SOAPFault();
		sm.setFault(f);

		System.out.println(sm.toXMLString(true));
	}
}
