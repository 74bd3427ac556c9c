package com.elronor.businessprotocol.ebxml.document.soap;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.w3c.dom.Document;

import com.elronor.businessprotocol.xml.tree.AbstractXmlDocument;

/**
* This class represents a SOAP document.
* Currently only the SOAP Fault can be created from this class
*/
public class SoapDocument extends AbstractXmlDocument
{
	/**
	* Constructs an empty SOAPFault document document.
	* @throws DocumentException on error creating from file
	* @throws SoapException on error creating SOAP Fault envelope and body
	*/
	public SoapDocument() throws DocumentException, SoapException {
		// Builds Envelope > Body > Fault, the same nesting that validate requires. No Header is
		// added.
		try {
			SoapEnvelope envelope = new SoapEnvelope();
			Element elem = envelope.getElement();
			SoapBody body = new SoapBody();
			body.setFault(new SoapFault());
			// The body, already holding an empty Fault, becomes the envelope's only child.
			elem.add(body.getElement());
			document.setRootElement(elem);
		} 
		catch (Exception e) {
			// Any failure here, including a DocumentException, is rethrown as SoapException with
			// the cause attached.
			throw new SoapException("SOAP Fault document creation failed", e);
		} 
	}

	/**
	* constructs a document from a stream
	* @param is the InputStream that will be used to create the document
	* @throws DocumentException on parsing error
	* @throws SoapException on validation error
	*/
	public SoapDocument(InputStream is) throws DocumentException, SoapException {
		this(is, false);
	} 

	/**
	* constructs a document from a stream
	* @param is the InputStream that will be used to create the document
	* @param isValidating boolean flag. If true, document will be validated
	* on creation
	* @throws DocumentException on parsing error
	* @throws SoapException on validation error
	*/
	public SoapDocument(InputStream is, boolean isValidating) throws DocumentException, SoapException {
		// Parse errors come from the superclass as DocumentException before validate runs.
		// validate runs whatever isValidating is set to.
		super(is, isValidating);
		validate();
	} 
	
	/**
	* constructs a document from a w3c DOM document
	* @param doc a w3c DOM document that will be used for the SOAP document
	* @throws DocumentException on parsing error
	* @throws SoapException on validation error
	*/
	public SoapDocument(Document doc) throws DocumentException, SoapException {
		// Checked the same way, so a DOM document without a Fault is rejected.
		super(doc);
		validate();
	} 

	/**
	* constructs a document from file contents
	* @param content the file contents that will be converted to SOAP document
	* @throws DocumentException on parsing error
	* @throws SoapException on validation error
	*/
	public SoapDocument(String content) throws DocumentException, SoapException {
		this(content, false);
	} 

	/**
	* constructs a document from file contents
	* @param content the file contents that will be converted to SOAP document
	* @param isValidating boolean flag. If true, document will be validated
	* on creation
	* @throws DocumentException on parsing error
	* @throws SoapException on validation error
	*/
	public SoapDocument(String content, boolean isValidating) throws DocumentException, SoapException {
		super(content, isValidating);
		validate();
	} 

	/**
	* constructs a document from a File object
	* @param file the File object containing the SOAP document
	* @throws DocumentException on parsing error
	* @throws SoapException on validation error
	*/
	public SoapDocument(File file) throws DocumentException, SoapException {
		this(file, false);
	} 

	/**
	* constructs a document from a File object
	* @param file the File object containing the SOAP document
	* @param isValidating boolean flag. If true, document will be validated
	* on creation
	* @throws DocumentException on parsing error
	* @throws SoapException on validation error
	*/
	public SoapDocument(File file, boolean isValidating) throws DocumentException, SoapException {
		super(file, isValidating);
		validate();
	} 

	/**
	* constructs a document from a URL object
	* @param url the URL object pointing to the SOAP document
	* @throws DocumentException on parsing error
	* @throws SoapException on validation error
	*/
	public SoapDocument(URL url) throws DocumentException, SoapException {
		this(url, false);
	} 

	/**
	* constructs a document from a URL object
	* @param url the URL object pointing to the SOAP document
	* @param isValidating boolean flag. If true, document will be validated
	* on creation
	* @throws DocumentException on parsing error
	* @throws SoapException on validation error
	*/
	public SoapDocument(URL url, boolean isValidating) throws DocumentException, SoapException {
		super(url, isValidating);
		validate();
	} 

	/**
	* setFault sets the SOAP Fault content. If the Fault element
	* already exists in the document, the content is replaced with the
	* fault passed in.
	* @param fault a SoapFault object containing the details of the 
	* SOAP Fault
	*/
	public void setFault(SoapFault fault) {
		// Relies on a root element, which every constructor either builds or checks in validate.
		// With no Body the call has no effect.
		Element body = document.getRootElement().element(SoapBody.BODY_NAME);
		if (body != null) {
			SoapBody sBody = new SoapBody(body);
			sBody.setFault(fault);
		} 
	} 

	/**
	* gets the SOAP Fault element and all its contents
	* @return SoapFault object containing the FaultCode, FaultString,
	* FaultActor and Detail of the SOAP Fault
	*/
	public SoapFault getFault() {
		SoapFault fault = null;
		// Returns null when there is no Body, or when the Body holds no Fault.
		Element body = document.getRootElement().element(SoapBody.BODY_NAME);
		if (body != null) {
			SoapBody sBody = new SoapBody(body);
			fault = sBody.getFault();
		} 
		return fault;
	} 

	/**
	* validate checks for the required elements in this document
	* Envelope, Body, Fault
	*/
	protected void validate() throws SoapException {
		// The checks run from the outermost level inward, so the XPath reported is the first level
		// that is missing.
		if (document == null) {
			throw new SoapException("Document is null");
		} 
		Element root = document.getRootElement();

		// Only the presence of a root is checked, not its name or namespace.
		if (root == null) {
			throw new SoapException("root SOAP-ENV:Envelope element is missing", "//SOAP-ENV:Envelope");
		}

		Element body = root.element(SoapBody.BODY_NAME);
		if (body == null) {
			throw new SoapException("missing SOAP-ENV:Body element", "//SOAP-ENV:Envelope/SOAP-ENV:Body");
		}

		// A document without a Fault is rejected, so only SOAP Fault messages pass.
		Element fault = body.element(SoapFault.FAULT_NAME);
		if (fault == null) {
			throw new SoapException("missing SOAP-ENV:Fault element", "//SOAP-ENV:Envelope/SOAP-ENV:Body/SOAP-ENV:Fault");
		}
	} 

	/**
	* @param args the command-line arguments
	* @throws Exception on creation error
	*/
	public static void main(String args[]) throws Exception {
		// The default document already holds an empty Fault, and setFault replaces it with another
		// empty one.
		SoapDocument doc = new SoapDocument();
		SoapFault sf = new SoapFault();
		doc.setFault(sf);
		System.out.println(doc.asString(true));
	} 
}
