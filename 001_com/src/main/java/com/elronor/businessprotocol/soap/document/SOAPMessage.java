package com.elronor.businessprotocol.soap.document;

import com.elronor.businessprotocol.message.MessageException;
import com.elronor.businessprotocol.soap.message.IBody;
import com.elronor.businessprotocol.soap.message.IEnvelope;
import com.elronor.businessprotocol.soap.message.IHeader;
import com.elronor.businessprotocol.soap.message.ISOAPMessage;
import com.elronor.businessprotocol.xml.tree.AbstractDocument;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;

import java.io.File;
import java.io.InputStream;
import java.net.URL;

import org.apache.log4j.Logger;
import org.dom4j.Document;
import org.dom4j.Element;
import org.dom4j.Namespace;
import org.dom4j.QName;

/**
 * SOAP 1.1 message held as a dom4j document whose root is the Envelope. _envelope is a second
 * wrapper next to that root, and in this class it is assigned by constructors and setSoapEnvelope.
 */
public class SOAPMessage extends AbstractDocument implements ISOAPMessage
{
	/**
	 * The SOAPEnvelope contained by the SOAPMessage
	 */
	protected IEnvelope _envelope = null;
	
    /**
     * Class level logger
     */
    protected static Logger cat = Logger.getLogger(SOAPMessage.class.getName());

    // Namespace Constants
    // 
    
    /**
     * The SOAP 1.1 envelope namespace prefix
     */
    public static Namespace SOAP_ENV_NAMESPACE = new Namespace("SOAP-ENV", "http://schemas.xmlsoap.org/soap/envelope/");

    /**
     * XML stuff
     */
    public static Namespace XML_NAMESPACE = new Namespace("xml","http://www.w3.org/XML/1998/namespace");

    /**
     * XMLSchema instance namespace
     */
    public static Namespace XSI_NAMESPACE = new Namespace("xsi","http://www.w3.org/2001/XMLSchema-instance");

    /**
     * XML Link stuff...
     */
    public static Namespace XLINK_NAMESPACE = new Namespace("xlink","http://www.w3.org/1999/xlink");

    // SOAP Versions
    /**
     * SOAP 1.1 version string
     */    
    public static final String SOAP_VERSION_1_1 = "1.1";

    
    /**
     * Creates a new SOAP message with an empty envelope as root element.
     * 
     * @throws AbstractDocumentException
     * @throws SoapMessageException
     */
    public SOAPMessage() throws AbstractDocumentException, SoapMessageException
    {
        try{
			// The default constructor builds the envelope itself. The other constructors wrap
			// whatever root element the parsed source supplies.
			_envelope = new SOAPEnvelope();
			Element envelopeElement = (Element)_envelope.getElement();
	        // getSchemaLocation() is overridable and runs during construction, so an override sees
	        // its own subclass fields before they are initialized. The base returns "", which adds
	        // no attribute.
	        String schemaLocationStr = getSchemaLocation();
	        if(schemaLocationStr!=null && schemaLocationStr.length()>0){
	            // Adds the result as xsi:schemaLocation on the Envelope element, and only when it
	            // is non-empty.
	            QName schemaLoc = new QName("schemaLocation", XSI_NAMESPACE);
	            envelopeElement.addAttribute(schemaLoc, schemaLocationStr);
	        }
			_document.setRootElement(envelopeElement);
        }catch(Exception e){
        	// Any failure here, including one thrown by an overridden getSchemaLocation(), reaches
        	// the caller as a SoapMessageException with the cause kept.
        	throw new SoapMessageException("SOAP Envelope document creation failed", e);
        }
    }

    public SOAPMessage(Document docIn) throws AbstractDocumentException
    {
        super(docIn);
		// Wraps the root the superclass just loaded. This constructor does not call validate().
		_envelope = new SOAPEnvelope(_document.getRootElement());
    }

    /**
     * 
     * @param stream                    - stream representation of a SOAPMesssage
     * @throws AbstractDocumentException
     */
    public SOAPMessage(InputStream stream) throws AbstractDocumentException
    {
        super(stream);
		_envelope = new SOAPEnvelope(_document.getRootElement());
    }

    /**
     * 
     * @param   input	   - stream representation of a SOAPMesssage
     * @param   isParsed   - flag that determines whether the inputstream should be parsed into  
     *                       an XML document.
     * @throws  AbstractDocumentException
     */
    public SOAPMessage(InputStream input, boolean isParsed) throws AbstractDocumentException
    {
        super(input, isParsed);
		_envelope = new SOAPEnvelope(_document.getRootElement());
    }

    /**
     * 
     * @param   arg0	              - w3c document that represents a SOAPMessage
     * @throws  AbstractDocumentException
     */
    public SOAPMessage(org.w3c.dom.Document arg0)  throws AbstractDocumentException
    {
        super(arg0);
		_envelope = new SOAPEnvelope(_document.getRootElement());
    }

    /**
     * 
     * @param arg0                   - String representation of a SOAPMessage
     * @throws AbstractDocumentException
     */
    public SOAPMessage(String arg0) throws AbstractDocumentException
    {
        super(arg0);
		_envelope = new SOAPEnvelope(_document.getRootElement());
    }

    /**
     * 
     * @param      msgString	  - String representation of a SOAPMessage.
     * @param      isParsed       - flag that signifies whether or not the serialization of SOAPMessage into  
     *                              a document needs to be parsed.
     * @throws     AbstractDocumentException
     */
    public SOAPMessage(String msgString, boolean isParsed) throws AbstractDocumentException
    {
        super(msgString, isParsed);
		_envelope = new SOAPEnvelope(_document.getRootElement());
    }

    /**
     * 
     * @param   file                           - a valid file that contains a SOAPMessage.
     * @throws  AbstractDocumentException
     */
    public SOAPMessage(File file) throws AbstractDocumentException
    {
        super(file);
		_envelope = new SOAPEnvelope(_document.getRootElement());
    }

    /**
     * 
     * @param   file      - a valid file that contains a SOAPMessage.
     * @param   isParsed  - flag signifying whether the loading of the document should be  
     *                      done strictly and parsed.
     * @throws  AbstractDocumentException
     */
    public SOAPMessage(File file, boolean isParsed) throws AbstractDocumentException
    {
        super(file, isParsed);
		_envelope = new SOAPEnvelope(_document.getRootElement());
    }

    /**
     * 
     * @param   url	             - a valid url location that contains the SOAPMessage content.
     * @throws  AbstractDocumentException
     */
    public SOAPMessage(URL url) throws AbstractDocumentException
    {
        super(url);
		_envelope = new SOAPEnvelope(_document.getRootElement());
    }

    /**
     * 
     * @param   url      - a valid url location that contains the SOAPMessage content.
     * @param   isParsed - flag that signifies whether the URL content needs to be parsed as  
     *                     XML document.
     * @throws  AbstractDocumentException
     */
    public SOAPMessage(URL url, boolean isParsed) throws AbstractDocumentException
    {
        super(url, isParsed);
		_envelope = new SOAPEnvelope(_document.getRootElement());
    }

    /**
     * Checks that the document has an envelope with a Header and a Body in the SOAP envelope namespace.
     * 
     * @throws SoapMessageException
     */
    protected void validate() throws SoapMessageException{
        cat.debug("Validating SOAP document");

        if(_document==null){
            String str = "Validation of the SOAP document failed, document is null";
            cat.debug(str);
            throw new SoapMessageException("Document is null");
        }
        
        Element rootElement = _document.getRootElement();
        if(rootElement == null){
            String validateError="Validation of the SOAP document failed, root SOAP-ENV:Envelope element is missing";
            cat.debug(validateError);
            // The second argument is stored on the exception as the XPath of the missing element.
            throw new SoapMessageException("SOAP-ENV:Envelope element is missing", "//SOAP-ENV:Envelope");
        }

        // dom4j's element(String) matches on local name in any namespace, so the namespace checks
        // below are what tie it to SOAP-ENV. Only the first Header and the first Body are checked.
        Element headerElement = rootElement.element("Header");
        if(headerElement==null){
            String validateError="Validation of the SOAP document failed, missing SOAP-ENV:Header element";
            cat.debug(validateError);
            throw new SoapMessageException("SOAP-ENV:Header element is missing", "//SOAP-ENV:Envelope/SOAP-ENV:Header");            
        }

        String nsHeader = headerElement.getNamespace().getURI();
        if(nsHeader==null){
            String validateError="Validation of the SOAP document failed, SOAP Header element not part of "+ SOAP_ENV_NAMESPACE.getURI() + " namespace";
            cat.debug(validateError);
            throw new SoapMessageException("SOAP Header element not part of "+ SOAP_ENV_NAMESPACE.getURI() + " namespace");            
        }

        // An unqualified Header fails this equality check, because dom4j gives it an empty
        // namespace URI, not null.
        if(!SOAP_ENV_NAMESPACE.getURI().equals(nsHeader)){
            String validateError="Validation of the SOAP document failed, SOAP Header element not part of "+ SOAP_ENV_NAMESPACE.getURI()+ " namespace";
            cat.debug(validateError);
            throw new SoapMessageException("SOAP Header element not part of "+ SOAP_ENV_NAMESPACE.getURI()+ " namespace");            
        }
        
        Element bodyElement = rootElement.element("Body");
        if(bodyElement==null){
            String validateError="Validation of the SOAP document failed, missing SOAP-ENV:Body element";
            cat.debug(validateError);
            throw new SoapMessageException("missing SOAP-ENV:Body element", "//SOAP-ENV:Envelope/SOAP-ENV:Body");
        }
        
        String nsBody = bodyElement.getNamespace().getURI();
        if(nsBody==null){
            String validateError="Validation of the SOAP document failed, SOAP Body element not part of "+ SOAP_ENV_NAMESPACE.getURI() + " namespace";
            cat.debug(validateError);
            throw new SoapMessageException("SOAP Body element not part of "+ SOAP_ENV_NAMESPACE.getURI() + " namespace");            
        }
        
        if(!SOAP_ENV_NAMESPACE.getURI().equals(nsBody)){
            String validateError="Validation of the SOAP document failed, SOAP Body element not part of "+ SOAP_ENV_NAMESPACE.getURI()+ " namespace";
            cat.debug(validateError);
            throw new SoapMessageException("SOAP Body element not part of "+ SOAP_ENV_NAMESPACE.getURI()+ " namespace");            
        }
        cat.debug("Validated SOAP document");
    }
    
    public IEnvelope getSoapEnvelope()
    {
        // Builds a fresh wrapper from the current root on every call, so it reflects
        // setSoapEnvelope. It returns null when there is no root, and it is not the _envelope
        // field.
        SOAPEnvelope env = null;
        Element envElement = _document.getRootElement();
        if(envElement != null){
            env = new SOAPEnvelope(envElement);
        }
        return env;
    }
    
    public IHeader getSoapHeader(){
        SOAPHeader header = null;
        // Throws NullPointerException if the document has no root. Returns null when the Envelope
        // has no Header child.
        Element headerElement = _document.getRootElement().element(SOAPHeader.HEADER_ELEM);
        if(headerElement != null){
            header = new SOAPHeader(headerElement);
        }
        return header;
    }

    /**
     * Protected and not part of ISOAPMessage. Same null rules as getSoapHeader.
     */
    protected IBody getSoapBody(){
        SOAPBody body = null;
        Element bodyElement = _document.getRootElement().element(SOAPBody.BODY_ELEM);
        if(bodyElement != null){
            body = new SOAPBody(bodyElement);
        }
        return body;
    }

    
	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.soap.message.ISOAPMessage#setSoapEnvelope(com.elronor.businessprotocol.soap.message.IEnvelope)
	 */
	public void setSoapEnvelope(IEnvelope envelope) {
		// A null argument is ignored. Replaces the document root and _envelope together, so later
		// setSoapHeader/setSoapBody calls go through the new envelope.
		if(envelope != null){
			// Assumes getElement() returns a dom4j Element, otherwise ClassCastException.
			_document.setRootElement((Element)envelope.getElement());
			_envelope = envelope;
		}
	}
	
	public void setSoapEnvelope(Element envelope) {
		if(envelope != null){
			_document.setRootElement(envelope);
			_envelope = new SOAPEnvelope(envelope);
		}
	}

	/**
	 * A null header is ignored. The change is made through _envelope, which wraps the current
	 * document root.
	 */
	public void setSoapHeader(IHeader soapHeader) {
		if(soapHeader!=null){
		   _envelope.setSoapHeader(soapHeader);
		}
	}

	public void setSoapHeader(Element soapHeader) {
		if(soapHeader!=null){
			// Wraps the raw element in a new SOAPHeader, then uses the IHeader path.
			setSoapHeader(new SOAPHeader(soapHeader));
		}
	}

	/* (non-Javadoc)
	 * @see com.elronor.businessprotocol.soap.message.ISOAPMessage#setSoapBody(com.elronor.businessprotocol.soap.message.IBody)
	 */
	public void setSoapBody(IBody soapBody) {
		// A null body is ignored. The change is made through _envelope, like setSoapHeader.
		if(soapBody!=null){
			_envelope.setSoapBody(soapBody);
		}
	}

	public void setSoapBody(Element soapBody) {
		if(soapBody != null){
			setSoapBody(new SOAPBody(soapBody));
		}
	}

	/**
	 * An empty string means the default constructor adds no xsi:schemaLocation. Subclasses
	 * override this to add one.
	 */
	public String getSchemaLocation() {
		return "";
	}

	public Namespace getNamespace() {
		return SOAP_ENV_NAMESPACE;
	}
	/**
	 * Always reports 1.1, whatever namespace the loaded content actually uses.
	 */
	public String getVersion() throws MessageException {
		return SOAP_VERSION_1_1;
	}

	public String getStandard() throws MessageException {
		return "SOAP";
	}

	/**
	 * The message object is this document itself.
	 */
	public Object getMessage() throws MessageException {
		return this;
	}
    
	public static void main( String[ ] args ) throws Exception
	{
		SOAPMessage message = new SOAPMessage( );
		System.out.println( message.toXMLString( true ) );
	}


}
