package com.elronor.businessprotocol.ebxml.document;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Category;
import org.dom4j.Attribute;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.QName;
import org.w3c.dom.Document;

import com.elronor.businessprotocol.ebxml.document.soap.SoapBody;
import com.elronor.businessprotocol.ebxml.document.soap.SoapEnvelope;
import com.elronor.businessprotocol.ebxml.document.soap.SoapException;
import com.elronor.businessprotocol.ebxml.document.xmldsig.Signature2;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;
import com.elronor.businessprotocol.xml.tree.AbstractXmlDocument;
import com.elronor.businessprotocol.xml.tree.XmlTreeException;

/**
 * This class is the entry point into an ebXML message. The message is a
 * SOAP envelope whose Header carries the eb:MessageHeader together with
 * optional elements such as the trace header list, acknowledgment, via,
 * error list and signature, and whose Body carries the manifest, status
 * request/response and delivery receipt elements.
 */
public class EbxmlDocument extends AbstractXmlDocument
{            
    // Category to handle logging 
    static Category LOGGER = Category.getInstance( EbxmlDocument.class.getName() );


    // Attribute name constants
    public static final String MUST_UNDERSTAND = "mustUnderstand";
    public static final String VERSION = "version";
    public static final String ID = "id";
    public static final String TYPE = "type";
    public static final String HREF = "href";    
    public static final String ROLE = "role";
    public static final String LOCATION_ATTR = "location";

    // Error constants
    public static final String HIGHEST_SEVERITY = "highestSeverity";
    public static final String CODE_CONTEXT = "codeContext";
    public static final String ERROR_CODE = "errorCode";
    public static final String SEVERITY = "severity";
    public static final String LANG = "lang";
    
    // Header attribute constants
    public static final String ACTOR = "actor";

    // Reliable Messaging constants
    public static final String RELIABLE_MESSAGING_METHOD = "reliableMessagingMethod";
    public static final String ACK_REQUESTED = "ackRequested";
    public static final String SIGNED = "signed";
    public static final String DELIVERY_SEMANTICS = "deliverySemantics";
    public static final String MESSAGE_ORDER_SEMANTICS = "messageOrderSemantics";
    public static final String DELIVERY_RECEIPT_REQUESTED = "deliveryReceiptRequested";
    public static final String STATUS = "status";
    public static final String SYNC_REPLY = "syncReply";
    public static final String MESSAGE_STATUS = "messageStatus";

    // MessageHeader elements
    public static final String CPA_ID = "CPAId";
    public static final String CONVERSATION_ID = "ConversationId";
    public static final String SERVICE = "Service";
    public static final String ACTION = "Action";
    public static final String STATUS_REQUEST = "StatusRequest";
    public static final String STATUS_RESPONSE = "StatusResponse";
    public static final String MESSAGE_DATA = "MessageData";
    public static final String MESSAGE_HEADER = "MessageHeader";
    public static final String MESSAGE_ID = "MessageId";
    public static final String REF_TO_MESSAGE_ID = "RefToMessageId";
    public static final String TIMESTAMP = "Timestamp";
    public static final String TIME_TO_LIVE = "TimeToLive";
    public static final String ACKNOWLEDGMENT = "Acknowledgment";
    public static final String ERROR = "Error";
    public static final String ERROR_LIST = "ErrorList";
    public static final String FROM = "From";
    public static final String TO = "To";
    public static final String VIA = "Via";
    public static final String QUALITY_OF_SERVICE_INFO = "QualityOfServiceInfo";
    public static final String MANIFEST = "Manifest";
    public static final String PARTY_ID = "PartyId";
    public static final String REFERENCE = "Reference";
    public static final String DESCRIPTION = "Description";
    public static final String SCHEMA = "Schema";
    public static final String SEQUENCE_NUMBER = "SequenceNumber";
    public static final String TRACE_HEADER_LIST = "TraceHeaderList";
    public static final String TRACE_HEADER = "TraceHeader";
    public static final String SENDER = "Sender";
    public static final String RECEIVER = "Receiver";
    public static final String LOCATION_ELEMENT = "Location";
    public static final String DELIVERY_RECEIPT = "DeliveryReceipt";
    
    /**
     * Creates an empty ebXML document.
     *
     * @exception DocumentException2 if the envelope cannot be built.
     */
    public EbxmlDocument() throws DocumentException, DocumentException2
    {
        // Builds a minimal envelope with a SOAP envelope, an ebXML Header and an empty
        // SignalMessage body. No validation runs here, so MessageId, Service and Action stay unset
        // until the caller fills them in.
        try
        {
            Element soapEnvelopeElement = (new SoapEnvelope()).getElement();
            soapEnvelopeElement.add( (new EbxmlHeader()).getElement() );
            soapEnvelopeElement.add( (new SignalMessage()).getElement() );
            document.setRootElement( soapEnvelopeElement );
        }
        catch (Exception e)
        {
            // Every failure, checked or runtime, is reported as one DocumentException2 with the
            // original cause attached.
            throw new DocumentException2( "ebXML document creation failed", e );
        }
    }
    
    /**
     * Creates an ebXML document from an InputStream.
     *
     * @param in input stream containing the document content
     * @exception DocumentException on document creation error
     * @exception SoapException on document does not comply with ebXML specification
     * @exception DocumentException2 on document does not comply with ebXML specification
     * @exception DetailedDocumentException on document does not comply with ebXML specification
     * (carries an error message built from the failure)
     */
    public EbxmlDocument( InputStream in ) throws DocumentException, SoapException,
        DocumentException2, DetailedDocumentException
    {
        this( in, false );    
    }
    
    /**
     * Creates an ebXML document from an InputStream.
     *
     * @param in input stream containing the document content
     * @param namespaceAware flag passed on to the underlying document parsing.
     * @exception DocumentException on pure document creation error
     * @exception SoapException on document does not comply with ebXML specification
     * (SOAP missing elements)
     * @exception DocumentException2 on document does not comply with ebXML specification
     * @exception DetailedDocumentException on document does not comply with ebXML specification
     * (carries an error message built from the failure)
     */
    public EbxmlDocument( InputStream in, boolean namespaceAware ) throws DocumentException,  
        SoapException, DocumentException2, DetailedDocumentException
    {
        // The superclass parses the input first, so malformed XML fails with DocumentException
        // before any ebXML rule is checked.
        super( in, namespaceAware );
        try {
            // Only a ValidationException (missing or invalid MessageHeader values) is turned into
            // a DetailedDocumentException carrying an ebXML error message. Structural
            // SoapExceptions propagate unchanged.
            validate();
        } catch ( ValidationException dve ) {
            // The conversion must happen after validate has thrown, because validate attaches the
            // To and From party data that buildErrorElement reads back.
            throw new DetailedDocumentException( "Invalid ebXML document", buildErrorElement( dve ) );                
        }
    }
    
    /**
     * Creates an ebXML document from a DOM document.
     *
     * @param document DOM document
     * @exception DocumentException on pure document creation error
     * @exception SoapException on document does not comply with ebXML specification
     * (SOAP missing elements)
     * @exception DocumentException2 on document does not comply with ebXML specification
     * @exception DetailedDocumentException on document does not comply with ebXML specification
     * (carries an error message built from the failure)
     */
    public EbxmlDocument( Document document ) throws DocumentException, SoapException,
        DocumentException2, DetailedDocumentException
    {
        // Validates the given tree as it is, with the same exception conversion as the stream
        // constructor.
        super( document );
        try {
            validate();
        } catch ( ValidationException dve ) {
            throw new DetailedDocumentException( "Invalid ebXML document", buildErrorElement( dve ) );                
        }
    }
    
    /**
     * Creates an ebXML document from a dom4j document.
     *
     * @param document dom4j document
     * @exception DocumentException on pure document creation error
     * @exception SoapException on document does not comply with ebXML specification
     * (SOAP missing elements)
     * @exception DocumentException2 on document does not comply with ebXML specification
     * @exception DetailedDocumentException on document does not comply with ebXML specification
     * (carries an error message built from the failure)
     */    
    public EbxmlDocument( org.dom4j.Document document ) throws DocumentException,
        SoapException, DocumentException2, DetailedDocumentException
    {        
        super( document );
        try {
            validate();
        } catch ( ValidationException dve ) {
            throw new DetailedDocumentException( "Invalid ebXML document", buildErrorElement( dve ) );                
        }
    }
    
    /**
     * Creates a ebXML document from a string containing a URL or a file name.
     *
     * @param document document URL or file name
     * @exception DocumentException on document creation error
     * @exception SoapException on document does not comply with ebXML specification
     * @exception DocumentException2 on document does not comply with ebXML specification
     * @exception DetailedDocumentException on document does not comply with ebXML specification
     * (carries an error message built from the failure)
     */
    public EbxmlDocument( String document ) throws DocumentException, SoapException, DocumentException2, DetailedDocumentException
    {
        this( document, false );
    }
    
    /**
     * Creates a ebXML document from a string containing a URL or a file name.
     *
     * @param document document URL or file name
     * @param namespaceAware flag passed on to the underlying document parsing.
     * @exception DocumentException on pure document creation error
     * @exception SoapException on document does not comply with ebXML specification
     * (SOAP missing elements)
     * @exception DocumentException2 on document does not comply with ebXML specification
     * @exception DetailedDocumentException on document does not comply with ebXML specification
     * (carries an error message built from the failure)
     */
    public EbxmlDocument( String document, boolean namespaceAware ) throws DocumentException,
        SoapException, DocumentException2, DetailedDocumentException
    {
        super( document, namespaceAware );
        try {
            // The string is read as a URL or file name, not as XML content.
            validate();
        } catch ( ValidationException dve ) {
            throw new DetailedDocumentException( "Invalid ebXML document", buildErrorElement( dve ) );                
        }
    }

    /**
     * Creates a ebXML document from a File.
     *
     * @param document document file
     * @exception DocumentException on document creation error
     * @exception SoapException on document does not comply with ebXML specification
     * @exception DocumentException2 on document does not comply with ebXML specification
     * @exception DetailedDocumentException on document does not comply with ebXML specification
     * (carries an error message built from the failure)
     */
    public EbxmlDocument( File document ) throws DocumentException, SoapException, DocumentException2, DetailedDocumentException
    {
        this( document, false );
    }

    /**
     * Creates a ebXML document from a File.
     *
     * @param document document file
     * @param namespaceAware flag passed on to the underlying document parsing.
     * @exception DocumentException on pure document creation error
     * @exception SoapException on document does not comply with ebXML specification
     * (SOAP missing elements)
     * @exception DocumentException2 on document does not comply with ebXML specification
     * @exception DetailedDocumentException on document does not comply with ebXML specification
     * (carries an error message built from the failure)
     */
    public EbxmlDocument( File document, boolean namespaceAware ) throws DocumentException,
        SoapException, DocumentException2, DetailedDocumentException
    {
        super( document, namespaceAware );
        try {
            validate();
        } catch ( ValidationException dve ) {
            throw new DetailedDocumentException( "Invalid ebXML document", buildErrorElement( dve ) );                
        }
    }
    
    /**
     * Creates a ebXML document from a URL.
     *
     * @param document document URL
     * @exception DocumentException on document creation error
     * @exception SoapException on document does not comply with ebXML specification
     * @exception DocumentException2 on document does not comply with ebXML specification
     * @exception DetailedDocumentException on document does not comply with ebXML specification
     * (carries an error message built from the failure)
     */
    public EbxmlDocument( URL document ) throws DocumentException, SoapException, DocumentException2, DetailedDocumentException
    {
        this( document, false );
    }
    
    /**
     * Creates a ebXML document from a URL.
     *
     * @param document document URL
     * @param namespaceAware flag passed on to the underlying document parsing.
     * @exception DocumentException on pure document creation error
     * @exception SoapException on document does not comply with ebXML specification
     * (SOAP missing elements)
     * @exception DocumentException2 on document does not comply with ebXML specification
     * @exception DetailedDocumentException on document does not comply with ebXML specification
     * (carries an error message built from the failure)
     */
    public EbxmlDocument( URL document, boolean namespaceAware ) throws DocumentException,
        SoapException, DocumentException2, DetailedDocumentException
    {
        super( document, namespaceAware );
        try {
            validate();
        } catch ( ValidationException dve ) {
            throw new DetailedDocumentException( "Invalid ebXML document", buildErrorElement( dve ) );                
        }
    }

    /**
     * Validates the ebXML document.
     * It checks the SOAP envelope, header and body, the eb:MessageHeader
     * with its MessageId, Service and Action values, and the
     * mustUnderstand="1" requirement of the header elements.
     *
     * @exception SoapException on document does not comply with ebXML
     * specification
     * @exception ValidationException on missing or invalid MessageHeader values
     */
    protected void validate() throws SoapException, ValidationException
    {
        // Checks run from the outside in: root, Header, Body, then MessageHeader and its values.
        // The order matters because getMessageId, getService and getAction reach the MessageHeader
        // through getSoapHeader, which dereferences the root element without a null check.
        LOGGER.debug( "Validating ebXML document" );
        // check root element
        if ( document == null )
        {
            LOGGER.debug( "Validation of the ebXML document failed, document is null" );

            // A null document is rejected before the try block, so this failure carries no party
            // data.
            throw new SoapException( "Document is null", "//" );
        }

        try
        {
            Element rootElement = document.getRootElement();
            if( rootElement == null )
            {
                LOGGER.debug( "Validation of the ebXML document failed, root SOAP-ENV:Envelope element is missing" );
                throw new SoapException( "root SOAP-ENV:Envelope element is missing",
                    "//SOAP-ENV:Envelope");
            }
            // check SOAP-ENV Header element
            Element headerElement = rootElement.element( "Header" );            
            // element("Header") matches on the local name only, so the namespace is verified
            // separately in the next check.
            if ( headerElement == null )
            {
                LOGGER.debug( "Validation of the ebXML document failed, missing SOAP-ENV:Header element" );
                throw new SoapException( "missing SOAP-ENV:Header element",
                    "//SOAP-ENV:Envelope/SOAP-ENV:Header" );
            }

            // validate the SOAP header element usage.
            if ( !headerElement.getNamespace().getURI().equals( SoapEnvelope.SOAP_NS.getURI() ) )
            {
                LOGGER.debug( "Validation of the ebXML document failed, SOAP Header element" + 
                    " not part of http://schemas.xmlsoap.org/soap/envelope/ namespace" ); 
                throw new SoapException( "SOAP Header element not part of "
                    + "http://schemas.xmlsoap.org/soap/envelope/ namespace" );
            }
            
            // check SOAP-ENV Body element
            Element bodyElement = rootElement.element( "Body" );            
            if ( bodyElement == null )
            {
                LOGGER.debug( "Validation of the ebXML document failed, missing SOAP-ENV:Body element" );
                throw new SoapException( "missing SOAP-ENV:Body element",
                    "//SOAP-ENV:Envelope/SOAP-ENV:Body" );
            }

            // validate the SOAP body element usage.
            if ( !bodyElement.getNamespace().getURI().equals( SoapEnvelope.SOAP_NS.getURI() ) )
            {
                LOGGER.debug( "Validation of the ebXML document failed, SOAP Body element" + 
                    " not part of http://schemas.xmlsoap.org/soap/envelope/ namespace" ); 
                throw new SoapException( "SOAP Body element not part of "
                    + "http://schemas.xmlsoap.org/soap/envelope/ namespace" );
            }

	    // check MessageHeader element
            if ( headerElement.element( MESSAGE_HEADER ) == null )
            {
                // eb:MessageHeader is looked up by local name inside the SOAP Header, whatever its
                // namespace.
                LOGGER.debug( "Validation of the ebXML document failed, missing eb:MessageHeader element" );
                throw (new SoapException( "missing eb:MessageHeader element",
                    "//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader" ));
            }

	    // check MessageId element value
            String messageId = getMessageId();
	    // getMessageId returns the id with its mid prefix removed, so this check applies to the
	    // stripped value, not the raw element text.
	    if ( messageId == null || messageId.length() == 0 )
            {
                LOGGER.debug( "Validation of the ebXML document failed, missing eb:MessageId element" );
       		throw (new ValidationException( "missing eb:MessageId element",
		    "//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:MessageData/eb:MessageId" ));
            }
	    // check Service element value
            String service = getService();
	    if ( service == null || service.length() == 0 )
            {
                LOGGER.debug( "Validation of the ebXML document failed, missing eb:Service element" );
       		throw new ValidationException( "missing eb:Service element",
		    "//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:Service" );
            }
	    // a Service without URI scheme needs a service type
	    if ( !EbxmlUtils.hasUriScheme( service ) ) {
		// A Service value without a URI scheme is accepted only together with a non-empty service
		// type.
		String serviceType = getServiceType();
		if ( serviceType == null || serviceType.length() == 0 ) {                    
                    LOGGER.debug( "Validation of the ebXML document failed, eb:Service is not a URI" );
		    throw new ValidationException( "eb:Service is not a URI",
			"//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:Service" );
		}
	    }

	    // check Action element value
            String action = getAction();
	    if ( action == null || action.length() == 0 )
            {
                LOGGER.debug( "Validation of the ebXML document failed,missing eb:Action element" );
       		throw new ValidationException( "missing eb:Action element",
		    "//SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:Action" ); 
            }
                

            // check mustUnderstand='1' requirement
            checkMustUnderstand();            
        }
        catch ( SoapException se )
        {
            // Every failure is enriched with the To and From parties so that buildErrorElement can
            // address the error message. The exception fields are reused this way: element and
            // location hold the To value and type, and expectedValue and actualValue hold the From
            // value and type.
            LOGGER.debug( "Validation of the ebXML document failed, retrieving To and From PartyId values to build ErrorList" );

            // party values can only be read when the header carries a MessageHeader
            EbxmlHeader header = document.getRootElement() != null ? getSoapHeader() : null;
            // Guards the lookups below. getSoapHeader fails on a missing root, and getToParty and
            // getFromParty fail on a missing Header, which are exactly the cases that may have
            // raised this exception.
            if ( header != null && header.getMessageHeader() != null ) {
                LOGGER.debug( "To PartyId: " + getToPartyId() + " From PartyId: " + getFromPartyId() );
            
                PartyId toParty = getToParty();
                if ( toParty != null ) {                
                    // This mapping must match buildErrorElement, which reads the To party back
                    // from element and location.
                    se.setElement( toParty.getPartyIdValue() );                                
                    se.setLocation( toParty.getType() );
                }

                PartyId fromParty = getFromParty();
                if ( fromParty != null ) {
                    // The From party travels in expectedValue (value) and actualValue (type).
                    se.setExpectedValue( fromParty.getPartyIdValue() );
                    se.setActualValue( fromParty.getType() );
                }
            }

            if ( se instanceof ValidationException ) {                            
                throw (ValidationException)se;
            } else {                
                throw se;
            }
        }
    }

    /**
     * Returns the partyId from the "From" element of the message
     * header.
     *
     * @return String object containing the partyId.
     */
    public String getFromPartyId()
    {
        // The four party getters return null instead of throwing when the Header, MessageHeader or
        // party element is missing, as long as a root element exists. getToParty and getFromParty,
        // by contrast, require a Header.
        String value = null;
        EbxmlHeader header = getSoapHeader();
        if ( header != null ) {
            MessageHeader mh = header.getMessageHeader();
            if ( mh != null ) {
                PartyId id = mh.getFrom();
                if ( id != null ) {
                    value = id.getPartyIdValue();
                }
            }
        }
        return value;
    }

    /**
     * Returns the type from the "From" element of the message
     * header.
     *
     * @return String object containing the type.
     */
    public String getFromPartyType()
    {
        String value = null;
        EbxmlHeader header = getSoapHeader();
        if ( header != null ) {
            MessageHeader mh = header.getMessageHeader();
            if ( mh != null ) {
                PartyId id = mh.getFrom();
                if ( id != null ) {
                    value = id.getType();
                }
            }
        }
        return value;
    }

    /**
     * Returns the partyId from the "To" element of the message
     * header.
     *
     * @return String object containing the partyId.
     */
    public String getToPartyId()
    {
        String value = null;
        EbxmlHeader header = getSoapHeader();
        if ( header != null ) {
            MessageHeader mh = header.getMessageHeader();
            if ( mh != null ) {
                PartyId id = mh.getTo();
                if ( id != null ) {
                    value = id.getPartyIdValue();
                }
            }
        }
        return value;
    }

    /**
     * Returns the type from the "To" element of the message
     * header.
     *
     * @return String object containing the type.
     */
    public String getToPartyType()
    {
        String value = null;
        EbxmlHeader header = getSoapHeader();
        if ( header != null ) {
            MessageHeader mh = header.getMessageHeader();
            if ( mh != null ) {
                PartyId id = mh.getTo();
                if ( id != null ) {
                    value = id.getType();
                }
            }
        }
        return value;
    }

    /**
     * Enforces ebXML mustUnderstand="1" requirement.
     *
     * @exception SoapException on any element with mustUnderstand="1" which is not
     * supported.
     */
    protected void checkMustUnderstand() throws SoapException
    {
        // Only direct children of the SOAP Header are inspected. An element is rejected when its
        // mustUnderstand attribute is exactly "1" and its local name is not in the list below. Any
        // other value, such as "true" or "0", is not enforced.
        Element headerElement = getSoapHeader().getElement();
        if( headerElement != null )
        {
            // header elements this implementation understands
            String[] soapHeaderElements = {  MESSAGE_HEADER,
                    TRACE_HEADER_LIST,
                    ACKNOWLEDGMENT,
                    VIA, 
                    ERROR_LIST,
                    "Properties"
            };

            // Names are compared as local names, so an element with a listed name counts as
            // supported in any namespace.
            List supportedElements = new ArrayList( 5 );
            for ( int i = 0; i < soapHeaderElements.length; i++ )
            {
                supportedElements.add( soapHeaderElements[ i ] );
            }

            // Now checks whether mustUnderstand="1" elements are included into
            // supported elements
            List children = headerElement.elements();
            if( children != null )
            {
                int size = children.size();
                for ( int i = 0; i < size; i++ ) {
                    Element currentElement = (Element)children.get( i );
                    // The attribute is looked up by local name, so its prefix does not matter.
                    Attribute currentAttribute = currentElement.attribute(
                        MUST_UNDERSTAND );

                    if ( currentAttribute != null )
                    {
                        if ( currentAttribute.getValue().equals( "1" ) )
                        {
                            String currentName = currentElement.getName();
                            if ( !supportedElements.contains( currentName ) )
                            {
                                // The first argument is the attribute name. The offending element
                                // name goes where the other checks pass an XPath. validate then
                                // adds party data before the exception propagates.
                                throw ( new SoapException( MUST_UNDERSTAND,
                                    currentName ) );
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Converts an exception into an error message to be returned to the requestor.
     *
     * @param xte <code>XmlTreeException</code> instance to be reported.
     */
    protected ErrorMessage buildErrorElement( XmlTreeException xte ) throws DocumentException,
        DocumentException2
    {
        // The argument must be a SoapException (ValidationException is one); any other
        // XmlTreeException fails this cast. Its XPath becomes the location of the reported error.
        String libString = ((SoapException)xte).getXpath();
        // Every validation failure is reported with the fixed code "Inconsistent" and severity
        // "Error"; the exception text becomes the error description.
        ErrorElement elem = new ErrorElement( "Inconsistent",
                                              "Error",
                                              libString );
        elem.setText( xte.getMessage() );

        ErrorMessage result = new ErrorMessage( this, ERROR );
        String toPartyId = ((SoapException)xte).getElement();
        String fromPartyId = ((SoapException)xte).getExpectedValue();
        // Party fields are set only when validate could read them. A failure before a
        // MessageHeader was found leaves both sides null, and the parties stay unset.
        if( toPartyId != null )
        {
            result.setToParty( toPartyId,
                ((SoapException)xte).getLocation() );
        }
        if( fromPartyId != null )
        {
            result.setFromParty( fromPartyId,
                ((SoapException)xte).getActualValue() );
        }

        ErrorList errorList = result.getErrorList();
        if ( errorList != null ) {
            // The list's highest severity is taken from the single error it carries.
            errorList.setHighestSeverity( elem.getSeverity() );
            errorList.addError( elem );
        }

        return result;
    }

    /**
     * Creates a <code>PongMessage</code> from a valid existing ebXML
     * document.
     *
     * @param doc <code>EbxmlDocument</code> instance holding message
     */
    public static PongMessage createMessageDocument( EbxmlDocument doc )
        throws DocumentException, DocumentException2, ValidationException
    {
        // Null is rejected with IllegalArgumentException before any document is built.
        if ( doc == null )
        {
            throw( new IllegalArgumentException( "Document is null" ) );
        }

        return new PongMessage( doc );
    }

    /**
     * Creates an ebXML StatusResponse Message document from a valid existing ebXML
     * document.
     *
     * @param doc <code>EbxmlDocument</code> instance holding message
     */
    public static StatusResponseMessage createStreamDocument( EbxmlDocument doc )
        throws DocumentException, DocumentException2,
        ValidationException, IOException
    {
        // Same null rule as createMessageDocument.
        if ( doc == null )
        {
            throw( new IllegalArgumentException( "Document is null" ) );
        }
        return new StatusResponseMessage( doc );
    }

    /**
     * Creates an ebXML Acknowledgement document from a valid existing ebXML
     * document.
     *
     * @exception XmlTreeException When the received document is not valid.
     * @param doc <code>EbxmlDocument</code> instance holding message
     */
    public static AcknowledgmentDocument createAcknowledgment( EbxmlDocument doc )
        throws DocumentException, DocumentException2,
        XmlTreeException, IOException
    {
        // Same null rule as createMessageDocument.
        if ( doc == null )
        {
            throw( new IllegalArgumentException( "Document is null" ) );
        }
        return new AcknowledgmentDocument( doc );
    }

    /**
     * Gets the SOAP Header.
     *
     * @return an <code>EbxmlHeader</code> with the Header of the message. Null if there is not.
     */
    public EbxmlHeader getSoapHeader()
    {
        // Each call builds a new EbxmlHeader around the current Header element; nothing is cached.
        // A document without a root element makes this throw NullPointerException.
        EbxmlHeader header = null;
        Element headerElement = document.getRootElement().element( "Header" );
        if( headerElement != null )
        {
            header = new EbxmlHeader( headerElement );
        }
        return header;
    }
    
    /**
     * Gets the XML element of the SOAP Body.
     *
     * @return an <code>SoapBody</code> with the body of the message. Null if there is not.
     */
    protected SoapBody getSoapBodyElement()
    {        
        // Same lookup as getSoapBody, but wrapped as a plain SoapBody.
        SoapBody body = null;
        Element bodyElement = document.getRootElement().element( "Body" );
        if( bodyElement != null )
        {
            body = new SoapBody( bodyElement );
        }      

        return body;
    }
    
    /**
     * Returns the <code>SignalMessage</code> instance representing the
     * SOAP Body element.
     *
     * @return a <code>SignalMessage</code> instance with the body of the message.
     * Null if there is not.
     */
    public SignalMessage getSoapBody()
    {
        SignalMessage body = null;
        Element bodyElement = document.getRootElement().element( "Body" );
        if( bodyElement != null )
        {
            body = new SignalMessage( bodyElement );
        }
        return body;
    }
    
    /**
     * Sets the SOAP Body element. An existing body element is kept and
     * moved to the end of the envelope; <code>newBody</code> is only used
     * when the document has no body.
     *
     * @param newBody the body to add when there is none.
     */
    public void setSoapBody( SignalMessage newBody )
    {          
        Element rootElement = document.getRootElement();
        Element bodyElement = rootElement.element( "Body" );

        if ( bodyElement != null ) {                        
            // Removing and re-adding keeps a single Body while moving it after any other envelope
            // children.
            rootElement.remove( bodyElement );
        } else {
            if ( newBody == null ) {
                // Without a given body an empty SignalMessage is created, so the envelope always
                // has a Body afterwards.
                newBody = new SignalMessage();
            }
            bodyElement = newBody.getElement();
        }
        
        rootElement.add( bodyElement );
    }    
    
    /**
     * Returns the MessageHeader of the SOAP Header.
     *
     * @return the <code>MessageHeader</code> instance.
     */
    public MessageHeader getMessageHeader()
    {
        // Requires a Header, since getSoapHeader returns null without one. The header accessors
        // below share this precondition.
        return(  getSoapHeader().getMessageHeader() );
    }
    
    /**
     * Sets the MessageHeader of the SOAP Header.
     *
     * @param header the <code>MessageHeader</code> instance.
     */
    public void setMessageHeader( MessageHeader header )
    {
        getSoapHeader().setMessageHeader( header );
    }
    
    /**
     * Returns the manifest section.
     *
     * @return the <code>Manifest</code> instance. Null if there is not.
     */
    public Manifest getManifest()
    {
        // Requires a Body, since getSoapBody returns null without one. The other body accessors
        // share this precondition.
        return getSoapBody().getManifest();
    }

    /**
     * Sets the manifest section.
     *
     * @param man the <code>Manifest</code> instance.
     */
    public void setManifest( Manifest man )
    {
        getSoapBody().setManifest( man );
    }

    /**
     * Returns <code>true</code> if the document contains a manifest section.
     *
     * @return <code>true</code> if the document contains a manifest section,
     * <code>false</code> otherwise.
     */
    public boolean hasManifest()
    {
        return getManifest() != null;        
    }

    /**
     * Returns the acknowledgment section.
     *
     * @return a <code>AcknowledgmentMessage</code> instance. Null if there is not.
     */
    public AcknowledgmentMessage getAcknowledgment()
    {
        return getSoapHeader().getAcknowledgment();
    }

    /**
     * Sets the acknowledgment section.
     *
     * @param ack the <code>AcknowledgmentMessage</code> instance.
     */
    public void setAcknowledgment( AcknowledgmentMessage ack )
    {
        getSoapHeader().setAcknowledgment( ack );
    }

    /**
     * Gets the status request section.
     *
     * @return the <code>StatusRequest</code> instance. Null if there is not.
     */
    public StatusRequest getStatusRequest()
    {
        return getSoapBody().getStatusRequest();
    }

    /**
     * Sets the status request section.
     *
     * @param stat the <code>StatusRequest</code> instance.
     */
    public void setStatusRequest( StatusRequest stat )
    {
        getSoapBody().setStatusRequest( stat );
    }

    /**
     * Gets the status response section.
     *
     * @return <code>StatusResponse</code> instance with the status
     * response. Null if there is not.
     */
    public StatusResponse getStatusResponse()
    {
        return getSoapBody().getStatusResponse();
    }

    /**
     * Sets the status response section.
     *
     * @param stat <code>StatusResponse</code> response instance.
     */
    public void setStatusResponse( StatusResponse stat )
    {
        getSoapBody().setStatusResponse( stat );
    }

    /**
     * Gets the delivery receipt section.
     *
     * @return the <code>DeliveryReceiptMessage</code> instance. Null if there is not.
     */
    public DeliveryReceiptMessage getDeliveryReceipt()
    {
        return getSoapBody().getDeliveryReceipt();
    }

    /**
     * Sets the delivery receipt section.
     *
     * @param receipt the <code>DeliveryReceiptMessage</code> instance.
     */
    public void setDeliveryReceipt( DeliveryReceiptMessage receipt )
    {
        getSoapBody().setDeliveryReceipt( receipt );
    }

    /**
     * Adds a reference to a data element carried in the
     * message as payload.
     * If the reference is null it is set with an empty reference
     * in order to identify it as a payload piece.
     *
     * @param ref the reference id.
     */
    public void addReference( String ref )
    {
        if ( ref == null ) {
            // An empty id still yields a Reference element, which marks the entry as a payload
            // piece.
            ref = "";
        }
        addReference( new Reference2( ref ).getElement() );
    }

    /**
     * Adds a reference to a data element carried in the
     * message as payload.
     * If the reference is null an empty reference is added.
     *
     * @param ref the <code>Reference</code> pointing to a data element.
     */
    public void addReference( Reference2 ref )
    {
        if ( ref == null ) {
            ref = new Reference2();
        }
        addReference( ref.getElement() );
    }

    /**
     * Adds a reference element to the manifest, creating the manifest
     * when there is none.
     *
     * @param ref the reference element pointing to a data element.
     */
    public void addReference( Element ref )
    {
        if ( ref == null ) {
            ref = (new Reference2()).getElement();
        }

        // The manifest is created only on first use; later calls add to the same manifest.
        Manifest man = getManifest();

        if ( man == null ) {
            man = new Manifest();
            setManifest( man );
        }

        man.addReferenceElement( ref );
    }

    /**
     * Gets the reference with the given id.
     *
     * @param id the id of the reference.
     * @return the <code>Reference</code> instance.
     */
    public Reference2 getReference( String id )
    {
        Reference2 result = null;

        Manifest man = getManifest();
        if ( man != null ) {
            result = man.getReferenceById( id );
        }

        return result;
    }

    /**
     * Removes the reference with the given id.
     *
     * @param id the id of the reference.
     */
    public void removeReference( String id )
    {
        Manifest man = getManifest();

        if ( man != null ) {
            man.removeReferenceById( id );
        }
    }

    /**
     * Clears the list of references.
     */
    public void clearReferences()
    {
        Manifest man = getManifest();
        if ( man != null ) {
            man.clearReferences();
        }
    }

    /**
     * Returns a list of Reference elements
     *
     * @return the whole list of references.
     */
    public List getReferences()
    {
        // Returns null, not an empty list, when there is no manifest. getReferenceCount reports 0
        // in that case.
        List result = null;

        Manifest man = getManifest();

        if ( man != null ) {
            result = man.getReferences();
        }

        return result;
    }

    /**
     * Returns the number of references in the manifest.
     *
     * @return the number of references.
     */
    public int getReferenceCount()
    {
        int count = 0;

        Manifest man = getManifest();

        if( man != null )
        {
            count = man.getReferenceCount();
        }

        return count;
    }
    
    /**
     * Returns the TraceHeaderList of the SOAP Header.
     *
     * @return the <code>TraceHeaderList</code> instance.
     */
    public TraceHeaderList getTraceHeaderList()
    {
        return getSoapHeader().getTraceHeaderList();
    }
    
    /**
     * Sets the TraceHeaderList of the SOAP Header.
     *
     * @param traceHeaders the <code>TraceHeaderList</code> instance.
     **/
    public void setTraceHeaderList( TraceHeaderList traceHeaders )
    {
        getSoapHeader().setTraceHeaderList( traceHeaders );
    }    

    /**
     * Sets the signature element of the SOAP Header.
     *
     * @param signature the <code>Signature2</code> instance.
     **/
    public void setSignature( Signature2 signature )
    {
        getSoapHeader().setSignature( signature );
    }

    /**
     * Returns the <code>Signature2</code> instance found in the SOAP
     * Header of the message.
     */
    public Signature2 getSignature()
    {
        return getSoapHeader().getSignature();        
    }

    /**
     * Returns the signatures found in the SOAP Header.
     *
     * @return the list of signatures.
     */
    public List getSignatures() throws DocumentException2
    {
        return getSoapHeader().getSignatures();
    }

    /**
     * Sets the error list from the Header.
     *
     * @param list the <code>ErrorList</code> instance.
     */
    public void setErrorList( ErrorList list )
    {
        getSoapHeader().setErrorList( list );
    }
    
    /**
     * Gets the ErrorList element from the Header.
     *
     * @return the <code>ErrorList</code> instance. Null if there isn't.
     */
    public ErrorList getErrorList()
    {
        return getSoapHeader().getErrorList();
    }

    /**
     * Adds an ErrorElement to the list from the Header.
     *
     * @param error the <code>ErrorElement</code> instance.
     */
    public void addError( ErrorElement error )
    {
        // Needs an ErrorList already in the Header; call setErrorList first on a document without
        // one.
        getSoapHeader().getErrorList().addError( error );
    }

    /**
     * Sets the From party of the MessageHeader element.
     *
     * @param value the PartyId value.
     * @param type the PartyId type.
     */
    public void setFromParty( String value, String type )
    {
        getMessageHeader().setFrom( new PartyId( value, type ) );
    }

    /**
     * Sets the From party of the MessageHeader element.
     *
     * @param partyId the <code>PartyId</code> containing the party information.
     */
    public void setFromParty( PartyId partyId )
    {
        getMessageHeader().setFrom( partyId );
    }    

    /**
     * Returns the PartyId from the From element of the MessageHeader section.
     *
     * @return the <code>PartyId</code> instance.
     */
    public PartyId getFromParty(){
        return getMessageHeader().getFrom();
    }

    /**
     * Gets the List of From parties of the message header.
     *
     * @return the list of From parties.
     */
    public List getPartyList()
    {
        // Returns the From parties. getToPartyList gives the recipients.
        return getMessageHeader().getFromPartyIds();
    }

    /**
     * Sets the To party of the MessageHeader element.
     *
     * @param value the PartyId value.
     * @param type the PartyId type.
     */
    public void setToParty( String value, String type )
    {
        getMessageHeader().setTo( new PartyId( value, type ) );
    }

    /**
     * Sets the To party of the MessageHeader element.
     *
     * @param party the <code>PartyId</code> containing the party information.
     */
    public void setToParty( PartyId party )
    {
        getMessageHeader().setTo( party );
    }

    /**
     * Returns the value of the To party of the message header.
     *
     * @return the <code>PartyId</code> instance.
     */
    public PartyId getToParty()
    {
        return getMessageHeader().getTo();
    }

    /**
     * Returns a list of all the Party identifiers representing the
     * recipients of the message.
     *
     * @return list of the parties.
     */
    public List getToPartyList()
    {
        return getMessageHeader().getToPartyIds();
    }

   /**
     * Sets the service of the MessageHeader element.
     *
     * @param name service name.
     */
    public void setService( String name )
    {
        getMessageHeader().setService( name );
    }

    /**
     * Returns the service of the MessageHeader element.
     *
     * @return the service name.
     */
    public String getService()
    {
        return getMessageHeader().getService();
    }

    /**
     * Sets the action of the message.
     *
     * @param name action name.
     */
    public void setAction( String name )
    {
        getMessageHeader().setAction( name );
    }

    /**
     * Returns the action of the message.
     *
     * @return the action name.
     */
    public String getAction()
    {
        return getMessageHeader().getAction();
    }

    /**
     * Returns the CPAId.
     *
     * @return the CPAId value.
     */
    public String getCPAId(){
        return getMessageHeader().getCPAId();
    }

    /**
     * Sets the CPAId of the MessageHeader element.
     *
     * @param cpaId CPA id.
     */
    public void setCPAId( String cpaId )
    {
        getMessageHeader().setCPAId( cpaId );
    }

    /**
     * Returns the value of the ConversationId.
     *
     * @return a <code>String</code> with the value.
     */
    public String getConversationId()
    {
        return getMessageHeader().getConversationId();
    }

    /**
     * Sets the conversationId of the MessageHeader element.
     *
     * @param convId conversation Id.
     */
    public void setConversationId( String convId )
    {
        getMessageHeader().setConversationId( convId );
    }

    /**
     * Returns the service type.
     *
     * @return a <code>String</code> with the service type.
     */
    public String getServiceType(){
        return getMessageHeader().getServiceType();
    }

    /**
     * Sets the type of the service.
     *
     * @param type service type.
     */
    public void setServiceType( String type )
    {
        getMessageHeader().setServiceType( type );
    }

    /**
     * Sets the Quality-of-Service metadata of the MessageHeader element.
     *
     * @param delSem the delivery semantics.
     * @param ordSem the message order semantics.
     * @param deliveryReceiptReq the delivery receipt requested flag.
     */
    public void setMessageMetadata( String delSem, String ordSem, String deliveryReceiptReq )
    {
        getMessageHeader().setQualityOfServiceInfo( delSem, ordSem, deliveryReceiptReq );
    }

    /**
     * Sets the QualityOfServiceInfo of the of the MessageHeader element.
     *
     * @param qos QualityOfServiceInfo instance
     */
    public void setQualityOfServiceInfo( QualityOfServiceInfo qos )
    {
	getMessageHeader().putQualityOfServiceInfo( qos );
    }
    
    /**
     * Returns the QualityOfServiceInfo of the MessageHeader element.
     *
     * @return a <code>QualityOfServiceInfo</code> instance.
     */
    public QualityOfServiceInfo getReliableMessaging()
    {
        QualityOfServiceInfo messaging = null;
        MessageHeader mh =
	    getMessageHeader();
        messaging = mh.getQualityOfServiceInfo();

        return messaging;
    }

    /**
     * Sets the delivery semantics flag of the QualityOfServiceInfo
     * element, if there is one.
     *
     * @param semantics the delivery semantics.
     */
    public void setDeliverySemantics( String semantics )
    {
	QualityOfServiceInfo qos =
	    getMessageHeader().getQualityOfServiceInfo();
	// Does nothing without a QualityOfServiceInfo element. Set one with setQualityOfServiceInfo or
	// setMessageMetadata first; the other semantics setters below follow the same rule.
	if ( qos != null )
	    qos.setDeliverySemantics( semantics );
    }
    
    /**
     * Returns the delivery semantics flag of the QualityOfServiceInfo
     * element.
     *
     * @return a <code>String</code> with the flag, null without QualityOfServiceInfo.
     *
     */
    public String getDeliverySemantics()
    {
	String result = null;
	QualityOfServiceInfo qos =
	    getMessageHeader().getQualityOfServiceInfo();
	// Returns null rather than failing when no QualityOfServiceInfo is present; the other
	// semantics getters behave the same way.
	if ( qos != null )
	    result = qos.getDeliverySemantics( );
	return result;
    }

    /**
     * Sets the message order semantics flag of the QualityOfServiceInfo
     * element, if there is one.
     *
     * @param order the message order semantics.
     */
    public void setMessageOrderSemantics( String order )
    {
	QualityOfServiceInfo qos =
	    getMessageHeader().getQualityOfServiceInfo();
	if ( qos != null )
	    qos.setMessageOrderSemantics( order );
    }

    /**
     * Returns the message order semantics flag of the QualityOfServiceInfo
     * element.
     *
     * @return a <code>String</code> with the flag, null without QualityOfServiceInfo.
     */
    public String getMessageOrderSemantics()
    {
	String result = null;
	QualityOfServiceInfo qos =
	    getMessageHeader().getQualityOfServiceInfo();
	if ( qos != null )
	    result = qos.getMessageOrderSemantics();
	return result;
    }

    /**
     * Sets the delivery receipt requested flag of the QualityOfServiceInfo
     * element, if there is one.
     *
     * @param requested the delivery receipt requested flag.
     */
    public void setDeliveryReceiptRequested( String requested )
    {
        QualityOfServiceInfo qos =
	    getMessageHeader().getQualityOfServiceInfo();
        if ( qos != null )
	    qos.setDeliveryReceiptRequested( requested );
    }

    /**
     * Returns the delivery receipt requested flag.
     *
     * @return a <code>String</code> with the flag, null without QualityOfServiceInfo.
     */    
    public String getDeliveryReceiptRequested()
    {
	String result = null;
	QualityOfServiceInfo qos =
	    getMessageHeader().getQualityOfServiceInfo();
	if ( qos != null )
	    result = qos.getDeliveryReceiptRequested();
	return result;
    }

    /**
     * Sets the messageId field of the MessageHeader element.
     *
     * @param messageId ID of the message.
     */
    public void setMessageId( String messageId )
    {
        // Stored as given, while getMessageId strips the mid prefix on read, so the value read
        // back can differ from the one set.
        getMessageHeader().setMessageId( messageId );
    }

    /**
     * Returns the messageId without its mid prefix.
     *
     * @return <code>String</code> messageId
     */
    public String getMessageId()
    {
	String messageId = getMessageHeader().getMessageId();
	// validate and AcknowledgmentDocument read the id through here, so both see the stripped form.
	return EbxmlUtils.stripMidPrefix( messageId );
    }

    /**
     * Sets the time at which the message expires.
     *
     * @param time time to live value.
     */
    public void setTimeToLive( String time )
    {
        getMessageHeader().setTimeToLive( time );
    }

    /**
     * Returns <code>String</code> containing the value of the
     * TimeToLive
     *
     * @return <code>String</code> timeToLive value.
     */
    public String getTimeToLive()
    {
        return getMessageHeader().getTimeToLive();
    }

    /**
     * Sets the time indicating when the message was sent.
     *
     * @param timestamp timestamp value.
     */
    public void setTimestamp( String timestamp )
    {
        getMessageHeader().setTimestamp( timestamp );
    }

    /**
     * Returns <code>String</code> containing the value of the timestamp
     *
     * @return <code>String</code> timestamp value.
     */
    public String getTimestamp()
    {
        return getMessageHeader().getTimestamp();
    }

    /**
     * Sets the MessageId of the referenced message.
     *
     * @param messageId ID of the referenced message.
     */
    public void setRefToMessageId( String messageId )
    {
        getMessageHeader().setRefToMessageId( messageId );
    }

    /**
     * Returns <code>String</code> containing the value of the
     * RefToMessageId element.
     *
     * @return <code>String</code> RefToMessageId value.
     */
    public String getRefToMessageId(){
        return getMessageHeader().getRefToMessageId();
    }

    /**
     * Sets the SequenceNumber.
     */
    public void setSequenceNumber( int number, String value )
    {
        getMessageHeader().setSequenceNumber( number, value );
    }

    /**
     * Returns the SequenceNumber.
     *
     * @return <code>int</code> SequenceNumber
     */
    public int getSequenceNumber()
    {
        return getMessageHeader().getSequenceNumber();
    }

    /**
     * Sets the description.
     *
     * @param desc Description of the message.
     */
    public void setDescription( String desc )
    {
        getMessageHeader().setDescription( desc );
    }

    /**
     * Returns <code>String</code> containing the Description.
     *
     * @return <code>String</code> Description.
     */
    public String getDescription(){
        return getMessageHeader().getDescription();
    }

    /**
     * Sets the Via element of the SOAP Header.
     *
     * @param via <code>ViaHeader</code> instance.
     */
    public void setCollaborationInfo( ViaHeader via )
    {
        // This sets the Via header element.
        getSoapHeader().setVia( via );
    }

    /**
     * Gets the Via element.
     *
     * @return the <code>ViaHeader</code> instance if it exists or null otherwise.
     */
    public ViaHeader getVia()
    {
        return getSoapHeader().getVia();
    }

    /**
     * Gets an extension element inside the Header that is identified by its
     * QName.
     *
     * @param elementName QName of the Element to be gathered.
     * @return Target Element or null if no matching element
     * is found.
     */
    public Element getHeaderElement( QName elementName )
    {
        return getSoapHeader().getElement( elementName );
    }

    /**
     * Adds an extension element inside the Header.
     *
     * @param header Element to add.
     */
    public void addHeaderElement( Element header )
    {
        getSoapHeader().addExtension( header );
    }    

    /**
     * Creates or parses an EbXML document.
     *
     * @param args "create" or "parse", followed by the resource.
     */
    public static void main( String args[] ) throws Exception
    {
        boolean create = false;

        // Exactly two arguments are required; any other count prints the usage and exits with
        // status 1.
        if( args.length != 2 )
        {
            System.err.println( "" );
            System.err.println( "Usage: EbxmlDocument [create | parse] <resource>" );
            System.exit( 1 );
        }

        // Only "create" (in any case) builds a document; every other first argument means parse.
        create = args[ 0 ].equalsIgnoreCase( "create" );

        if ( create ) {
            // The demo document is not validated, so it carries no MessageId, Service or Action.
            EbxmlDocument doc = new EbxmlDocument();

            // set signature
            Signature2 sign = new Signature2(true);

            sign.addEnvelopedReference("cid:123456789" );
            doc.setSignature( sign );

            // add trace header parties
            doc.setTraceHeaderList( new TraceHeaderList() );
            TraceHeaderList list = doc.getTraceHeaderList();
            list.addTraceHeaderParties(new PartyId( "sender id-1","Name"),"sender location-1",
				       new PartyId( "recipient id-1","Name"),"recipient location-1");
            // add via information
            ViaHeader via = new ViaHeader( "Transport","Signed","Test Service","Test Action");
            via.setCpaId("Test cpaID");
            via.setSyncReply( true );

            doc.setCollaborationInfo( via );
            doc.addReference("123456789");

            FileOutputStream out = new FileOutputStream( args[ 1 ] );
            try {
                doc.writeTo( out, true );
            } finally {
                out.close();
            }
        } else {
            // Parsing goes through the String constructor, so the resource is a URL or file name
            // and must pass validation before it is printed.
            new EbxmlDocument( args[ 1 ] ).writeTo( System.out );
        }
    }    
}
