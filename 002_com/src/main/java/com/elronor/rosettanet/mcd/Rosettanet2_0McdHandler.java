package com.elronor.rosettanet.mcd;

import com.elronor.businessprotocol.correlation.CorrelationException;
import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.businessprotocol.mcd.document.ManifestInfo;
import com.elronor.businessprotocol.mcd.document.MessageContentInfo;
import com.elronor.businessprotocol.mcd.document.StatusInfo;
import com.elronor.businessprotocol.xml.tree.AbstractDocumentException;
import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.packager.framework.ContentType;
import com.elronor.packager.framework.DocumentAccessException;

import java.io.IOException;
import java.util.Hashtable;
import java.util.List;

/**
 * Handles the MCD representation of RosettaNet 2.0 messages.
 */
public class Rosettanet2_0McdHandler extends AbstractMcdBuilder {

    //  constants
    
    public static final String      VERSION 					= "2.0";
    /**
     * Rewrites the original service header (content 2) into the receipt service header.
     */
    public static final String      SERVICE_HEADER_TO_ACK_XSL 		= "ServiceHeaderToAck2_0.xsl";
    /**
     * Produces the receipt signal payload from the original service header.
     */
    public static final String      SERVICE_HEADER_TO_ACK_PAYLOAD_XSL 	= "ServiceHeaderToAckPayload2_0.xsl"; 

    /**
     * Rewrites the original delivery header (content 1) into the receipt delivery header.
     */
    public static final String      DELIVERY_HEADER_TO_ACK_XSL 		= "DeliveryHeaderToAck.xsl";
    /**
     * Produces the exception signal payload from the original service header.
     */
    public static final String      EXCEPTION_PAYLOAD_XSL		 		= "ExceptionPayload2_0.xsl";
    /**
     * The version is the protocol version string, "2.0".
     */
    public String getVersion() {
    	return VERSION;
    }
    
    /**
	 * Creates the manifest of the MCD.
	 * @param document	the document to add to the MCD
	 */
	public void addPayloadToMcd( ApplicationDocumentAdapter document ) throws IOException {
    	
    	// Positions are fixed: 0 is the preamble, 1 the delivery header, 2 the service header, 3
    	// the service content, and 4 and up are attachments. The append methods read the same
    	// positions through getContentAt.
    	try {
        	
	    	//  ensure we have at least four content nodes
	    	
	    	ContentList contents = document.getContents();
	    	// Unchecked, so it escapes without being wrapped into IOException.
	    	if ( contents.size() < 4 ) {
	    		throw new IllegalArgumentException( "Must have at least 4 contents" );
	    	}
	    	
	    	//  get the manifest of the MCD
	    	
	    	ManifestInfo manifest = getDocument().getManifestInfo();
	    	
	    	//  add the contents
	
	    	manifest.addMessageContentInfo( createMcdContent( contents.get( 0 ), "Preamble" ) );
	    	manifest.addMessageContentInfo( createMcdContent( contents.get( 1 ), "Delivery Header" ) );
	    	manifest.addMessageContentInfo( createMcdContent( contents.get( 2 ), "Service Header" ) );
	    	manifest.addMessageContentInfo( createMcdContent( contents.get( 3 ), "Service Content" ) );
	    	
	    	//  if there are any more, they are attachments
	    	
	    	for ( int i = 4; i < contents.size(); i++ ) {
	    		manifest.addMessageContentInfo( createMcdContent( contents.get( i ), "Attachment" ) );
	    	}
    	
    	} catch ( PackagerException pe ) {
    		throw new IOException( pe.getMessage() );
    	}
    }

    /**
     * Adds processing for synchronous reply.
	 */
    protected void populateMcdFromDocument( ApplicationDocumentAdapter document ) 
    throws McdException, DocumentAccessException, AbstractDocumentException, CorrelationException {
    
    	
    	//  add default behavior
    	
    	super.populateMcdFromDocument( document );
    	
    	//  correlate the session id
    	
    	if ( document.isSynchronousReplyRequested() ) {
    		// The session id is recorded only when a synchronous reply is requested.
    		getDocument().setSessionId( document.getSessionId() );
    	}
    }
    
    /**
     * Adds the synchronous reply info to the adapter.
     */
    protected void buildAdapterFromMcdHeader( ApplicationDocumentAdapter document ) 
    throws DocumentAccessException, McdException {

    	//  add the default behavior
    	
    	super.buildAdapterFromMcdHeader( document );
    	
    	//  set the synchronous reply information
    	
    	document.setSynchronousReplyRequested( pocConfig.isSynchronousResponseRequested() );
    	// The session id is copied whether or not a synchronous reply is requested.
    	document.setSessionId( getDocument().getSessionId() );
    }	
    
    
	/**
	 * Adds the payload content of an RNIF 2.0.00 Message to the specified document.
	 * @param document	the document containing the payload
	 * @throws IOException	when the content cannot be added successfully
	 */
	protected void addPayloadToDocument( ApplicationDocumentAdapter document ) throws IOException {
	
    	//  append the parts
    	
		appendPreamble( document );
        // Same order as the manifest positions, with attachments last.
        appendDeliveryHeader( document );
        appendServiceHeader( document );
        appendServiceContent( document );
        appendAttachments( document );
	}

	/**
	 * Constructs the receipt acknowledgement payload for the original message indicated by this RNIF 2.0.00 MCD.
	 * @param document	the document containing the payload
	 * @throws IOException	when the content cannot be added successfully
	 */
	protected void addAckPayloadToDocument( ApplicationDocumentAdapter document ) throws IOException {
		
    	//  append the four parts
    	
    	appendPreamble( document );
        // The preamble is reused and the headers are rewritten. The original content and
        // attachments are replaced by a single signal.
        appendDeliveryReceipt( document );
        appendServiceReceipt( document );
        appendReceiptSignal( document );
	}
	
	private void appendPreamble( ApplicationDocumentAdapter document ) throws IOException {
    	addContent( document, getContentAt( 0 ), "Preamble" );
    }
	
	private void appendDeliveryHeader( ApplicationDocumentAdapter document ) throws IOException {
    	addContent( document, getContentAt( 1 ), "Delivery Header" );
    }
	
	private void appendServiceHeader( ApplicationDocumentAdapter document ) throws IOException {
    	addContent( document, getContentAt( 2 ), "Service Header" );
    }
	
	private void appendServiceContent( ApplicationDocumentAdapter document ) throws IOException {
    	addContent( document, getContentAt( 3 ), "Service Content" );
    }
	
	private void appendAttachments( ApplicationDocumentAdapter document ) throws IOException {
    	List contents = getContentList();
		// Starts after the four fixed parts, so with exactly four contents no attachment is added.
		for ( int i = 4; i < contents.size(); i++ ) {
	    	addContent( document, getContentAt( i ), "Attachment" );	    		
		}
    }

	/**
     * Builds the delivery receipt content for this RNIF 2.0.00 MCD.
     */
    protected void appendDeliveryReceipt( ApplicationDocumentAdapter document ) throws IOException {
        
        //  get the original delivery header
        
		MessageContentInfo contentInfo = getContentAt( 1 );
        String body = contentInfo.getBody();
        
        //  add the stylesheet parameters
        
        Hashtable params = new Hashtable();
        // This is the only parameter the delivery header stylesheet receives.
        params.put( "MessageDateTime", getMessageDateTime() );
        
        //  execute the stylesheet transform
        
        body = transformString( body, DELIVERY_HEADER_TO_ACK_XSL, params );
        
        //	append the new delivery header
        
        MessageContentInfo newContentInfo = new MessageContentInfo( contentInfo.getMimeContentId(), 
                contentInfo.getMimeContentType(), contentInfo.getDescription() );
		newContentInfo.setBody( body, "" );
        addContent( document, newContentInfo, "Receipt Delivery Header" );
    }

    /**
     * Builds the service receipt content for this MCD.
     * @param document	the destination of the receipt content
     */
    protected void appendServiceReceipt( ApplicationDocumentAdapter document ) throws IOException {
        
        try {
            //  get the original service header
            
            MessageContentInfo contentInfo = getContentAt( 2 );
            String body = contentInfo.getBody();
            
            //  add the stylesheet parameters
            
            Hashtable params = new Hashtable();
            // Hashtable rejects nulls, so the original message id must be present.
            params.put( "OriginalMessageId", getAccessor().getMessageTrackingId() );
            
            StatusInfo extendedStatus = getDocument().getStatusInfo();
            // Status info of type Exception yields code "Exception"; otherwise the code is
            // "Receipt Acknowledgment". When status info exists its type must be non-null.
            if ( extendedStatus != null && extendedStatus.getStatusType().equals( "Exception" ) ) {
                params.put( "SignalCode", "Exception" );
            } else {
                params.put( "SignalCode", "Receipt Acknowledgment" );
            }
            
            //  execute the stylesheet transform
            
            body = transformString( body, SERVICE_HEADER_TO_ACK_XSL, params );
            
            //	append the new service header
            
            MessageContentInfo newContentInfo = new MessageContentInfo( contentInfo.getMimeContentId(), 
                    contentInfo.getMimeContentType(), contentInfo.getDescription() );
    		// Keeps the original header's MIME content id, type and description.
    		newContentInfo.setBody( body, "" );
            addContent( document, newContentInfo, "Receipt Service Header" );
            
        } catch ( McdException me ) {
            throw new IOException( me.getMessage() );
        }
    }
 
          
    protected void appendReceiptSignal( ApplicationDocumentAdapter document ) throws IOException {
        
        StatusInfo extendedStatus = getDocument().getStatusInfo();
        // Same test as appendServiceReceipt, so the header's signal code and the payload kind
        // agree.
        if ( extendedStatus != null && extendedStatus.getStatusType().equals( "Exception" ) ) {
            appendExceptionPayload( document );
        } else {
            appendReceiptPayload( document );
        }
    }
    
    
    /**
     * Creates the payload of the Signal for the given document.
     * @param document	the document to build the content on
     * @throws IOException	when the creation or transformation fails
     */
    protected void appendReceiptPayload( ApplicationDocumentAdapter document ) throws IOException {
    	    	
        //  create payload transform params
        
        String original = getContentAt( 2 ).getBody();
        
        Hashtable params = new Hashtable();
        StatusInfo statusInfo = getDocument().getStatusInfo();
        // The digest is passed only when a digest algorithm is named, and the digest value must
        // then be non-null for Hashtable.
        if ( statusInfo != null && statusInfo.getDigestAlgorithm() != null ) {
            params.put( "OriginalMessageDigest", statusInfo.getDigestValue() );
        }
        
        //  run the transform
            
        String xml = transformString( original, SERVICE_HEADER_TO_ACK_PAYLOAD_XSL, params );
        
        //	append it to the receipt
        
        MessageContentInfo signal = new MessageContentInfo( "", ContentType.XML.getValue(), "Receipt Payload" );
        signal.setBody( xml, "" );
        
        addContent( document, signal, "Receipt Payload" );
    }
    
    /**
     * Creates the payload of the Signal for the given service header content.
     * @param document	the document to build the content on
     * @throws IOException	when the creation or transformation fails
     */
    protected void appendExceptionPayload( ApplicationDocumentAdapter document ) throws IOException {
    	    	
        //  create payload transform params
        
        StatusInfo statusInfo = getDocument().getStatusInfo();
        Hashtable params = new Hashtable();
        // Status info must exist; appendReceiptSignal ensures this. Its error description and
        // offending component must also be non-null for Hashtable.
        params.put( "ExceptionCode", statusInfo.getErrorDescription() );
        params.put( "ErrorDescription", statusInfo.getErrorDescription() );
        params.put( "OffendingComponent", statusInfo.getOffendingMessageComponent() );
        params.put( "ExceptionTypeCode", "Receipt Acknowledgement Exception" );
        
        //  run the transform
            
        String xml = transformString( getContentAt( 2 ).getBody(), EXCEPTION_PAYLOAD_XSL, params );
        
        //	append it to the receipt
        
        MessageContentInfo signal = new MessageContentInfo( "", ContentType.XML.getValue(), "Receipt Payload" );
        signal.setBody( xml, "" );
        addContent( document, signal, "Receipt Payload" );
    }
}
