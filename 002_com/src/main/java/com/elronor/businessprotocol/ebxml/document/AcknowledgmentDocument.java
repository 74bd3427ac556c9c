package com.elronor.businessprotocol.ebxml.document;

import java.io.IOException;

import org.dom4j.DocumentException;

import com.elronor.businessprotocol.ebxml.document.xmldsig.Signature2;
import com.elronor.businessprotocol.ebxml.util.EbxmlUtils;
import com.elronor.businessprotocol.xml.tree.XmlTreeException;

/**
 * This class holds an ebXML Acknowledgment message. It can be created for
 * a referenced message id or from the acknowledged <code>EbxmlDocument</code>,
 * in which case the From and To parties are swapped and the acknowledgment
 * element is derived from the original document.
 */
public class AcknowledgmentDocument extends EbxmlDocument {

    /**
     * Creates an acknowledgment for the message with the given id.
     *
     * @param refToMessageId id of the acknowledged message.
     * @exception DocumentException when performing document creation
     */
    public AcknowledgmentDocument( String refToMessageId ) throws DocumentException, DocumentException2 {
	// The implicit EbxmlDocument() call has already built the envelope, so the header setters
	// below have a Header and Body to work on.
	try {
	    // add acknowledgment element
	    AcknowledgmentMessage messAck = new AcknowledgmentMessage();
	    setAcknowledgment( messAck );
	    setRefToMessageId( refToMessageId );
	    setService( "uri:www.ebxml.org/messageService/" );
	    setAction( ACKNOWLEDGMENT );
	} catch ( Exception e ) {
	    // Every failure, including runtime ones, is wrapped in a DocumentException.
	    throw new DocumentException( "Acknowledgment document creation failed", e );
	}
    }

    /**
     * Default constructor
     *
     * @exception DocumentException when performing document creation
	 */
	public AcknowledgmentDocument() throws DocumentException, DocumentException2, XmlTreeException {
		// Sets only the fixed Service and Action; parties, ids and the acknowledgment element are
		// left to the caller.
		setService( "uri:www.ebxml.org/messageService/" );
		setAction( ACKNOWLEDGMENT );
	}
    /**
     * Instantiates an acknowledgment for an ebXML Document.
     *
     * @param doc <code>EbxmlDocument</code> instance with the original.
     * @exception DocumentException on pure document creation error
     * @exception DocumentException2 on document does not comply with
     * ebXML specification
     * @exception XmlTreeException on document does not comply with
     * xml specification
     * @exception ValidationException on document validation exception
     * @exception IOException when building the acknowledgment fails
     */
    public AcknowledgmentDocument( EbxmlDocument doc ) throws DocumentException, DocumentException2,
    XmlTreeException, ValidationException, IOException {
		populateFrom(doc, false);
    }

	/**
	 * Instantiates an acknowledgment for an ebXML Document.
	 *
	 * @param doc <code>EbxmlDocument</code> instance with the original.
	 * @param sign if <code>true</code> a signature element is added to the acknowledgment.
	 * @exception DocumentException on pure document creation error
	 * @exception DocumentException2 on document does not comply with
	 * ebXML specification
	 * @exception XmlTreeException on document does not comply with
	 * xml specification
	 * @exception ValidationException on document validation exception
	 * @exception IOException when building the acknowledgment fails
	 */
	public AcknowledgmentDocument(EbxmlDocument doc, boolean sign) throws DocumentException, DocumentException2,
	XmlTreeException, ValidationException, IOException {
		populateFrom(doc, sign);
	}

	/**
	 * Public and callable again; each call overwrites the header fields of this acknowledgment.
	 * The original must have a MessageHeader, because its parties are read through getToParty and
	 * getFromParty.
	 */
	public void populateFrom(EbxmlDocument doc, boolean sign) throws ValidationException, IOException {
		if ( doc == null ) {
			throw( new IllegalArgumentException( "Document is null" ) );
		}

		// set the recipient as the sender.
		setFromParty( doc.getToParty() );
		// set the sender as the recipient of the acknowledgment
		setToParty( doc.getFromParty() );

		// copy CPAId and conversationId.
		setCPAId( doc.getCPAId() );
		setConversationId( doc.getConversationId() );

		// add service and action.
		setService( "uri:www.ebxml.org/messageService/" );
		setAction( ACKNOWLEDGMENT );
		// add messageId, timestamp and the acknowledged message id.
		setMessageId( EbxmlUtils.newVmid() );
		// A fresh message id and timestamp are generated on every call.
		setTimestamp( EbxmlUtils.currentTimestamp() );
		// The original id is copied in its stripped form, since getMessageId removes the mid
		// prefix.
		setRefToMessageId( doc.getMessageId() );
		// build and set the acknowledgment element
	    setAcknowledgment( EbxmlUtils.buildSignedMessageNow(doc) );

		if( sign ) {
			// add a signature
			setSignature(new Signature2(false));
		}
	}

	public void setAcknowledgmentVersion( String value ) {
		AcknowledgmentMessage messAck =
		    getAcknowledgment();
		// The acknowledgment accessors do nothing, or return null, when there is no Acknowledgment
		// element.
		if ( messAck != null )
			messAck.setVersion( value );
	}

	public void setAcknowledgmentTimestamp( String value ) {
		AcknowledgmentMessage messAck =
		    getAcknowledgment();
		if ( messAck != null )
			messAck.setTimestamp( value );
	}

	public String getAcknowledgmentVersion( ) {
		String result = null;
		AcknowledgmentMessage messAck =
		    getAcknowledgment();
		if ( messAck != null )
			result=messAck.getVersion();
		return result;
	}

	public String getAcknowledgmentTimestamp( ) {
		String result = null;
		AcknowledgmentMessage messAck =
		    getAcknowledgment();
		if ( messAck != null )
			result=messAck.getTimestamp();
		return result;
	}
}
