/*
 * Converts RosettaNet 1.1 messages between an application document and an MCD. addPayloadToMcd
 * copies the document's first three contents into the MCD manifest as preamble, service header and
 * service content, and addPayloadToDocument writes those three MCD contents back out in the same
 * order. addAckPayloadToDocument builds a receipt acknowledgement instead: it copies the preamble,
 * rewrites the service header through an XSL transform with a signal code, then adds either a
 * receipt payload or an exception payload. The choice depends on whether the MCD status type is
 * "Exception". Both payloads take their template parameters from buildTemplateParameters, which
 * gathers partner ids, supply chain codes, timestamps and sender contact details from the MCD, its
 * accessor and the profile manager.
 */
package com.elronor.rosettanet.mcd;

import com.elronor.businessprotocol.mcd.McdException;
import com.elronor.businessprotocol.mcd.document.ManifestInfo;
import com.elronor.businessprotocol.mcd.document.MessageContentInfo;
import com.elronor.businessprotocol.mcd.document.StatusInfo;
import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.ApplicationDocumentAdapter;
import com.elronor.packager.framework.ContentList;
import com.elronor.rosettanet.profile.Profile;
import com.elronor.rosettanet.profile.ProfileManager;
import com.elronor.rosettanet.profile.ProfileManagerFactory;
import com.elronor.rosettanet.util.TimestampFormatter;

import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.TimeZone;

/**
 * Handles the MCD representation of RosettaNet 1.1 messages.
 */
public class Rosettanet1_1McdHandler extends AbstractMcdBuilder {
    
	//  constants
        
    public static final String 		VERSION 						= "1.1";
    /**
     * These stylesheet names are passed to the transform calls below: one for the acknowledgement
     * service header, one for the receipt payload and one for the exception payload.
     */
    public static final String 		SERVICE_HEADER_TO_ACK_XSL 		= "ServiceHeaderToAck1_1.xsl";
    public static final String 		SERVICE_HEADER_TO_ACK_PAYLOAD_XSL = "ServiceHeaderToAckPayload1_1.xsl";
    public static final String 		SERVICE_HEADER_TO_ACK_EXCEPTION_PAYLOAD_XSL = "ServiceHeaderToAckExceptionPayload1_1.xsl";
    public static final String      FAILURE_NOTIFICATION_DTD		= "0A1FailureNotificationMessageGuideline.dtd";
    	    	
    public static final String DATE_TIME_STAMP_XPATH							= "/*/DateTimeStamp";
    public static final String ADMINISTERING_AUTHORITY_CODE_XPATH = "/*/GlobalAdministeringAuthorityCode";
    public static final String GLOBAL_USAGE_CODE_XPATH = "/*/GlobalUsageCode";
    public static final String VERSION_IDENTIFIER_XPATH		= "/*/VersionIdentifier";
    public static final String ACTION_FROM_PARTNER_IDENTIFIER_XPATH       = "/*/ProcessControl/TransactionControl/ActionControl/PartnerRoute/fromPartner/PartnerDescription/BusinessDescription/GlobalBusinessIdentifier";
    public static final String ACTION_TO_PARTNER_IDENTIFIER_XPATH         = "/*/ProcessControl/TransactionControl/ActionControl/PartnerRoute/toPartner/PartnerDescription/BusinessDescription/GlobalBusinessIdentifier";
    public static final String SIGNAL_FROM_PARTNER_IDENTIFIER_XPATH       = "/*/ProcessControl/TransactionControl/SignalControl/PartnerRoute/fromPartner/PartnerDescription/BusinessDescription/GlobalBusinessIdentifier";
    public static final String SIGNAL_TO_PARTNER_IDENTIFIER_XPATH         = "/*/ProcessControl/TransactionControl/SignalControl/PartnerRoute/toPartner/PartnerDescription/BusinessDescription/GlobalBusinessIdentifier";
    public static final String FROM_SERVICE_CODE_XPATH 					= "/*/ProcessControl/ServiceRoute/fromService/BusinessServiceDescription/GlobalBusinessServiceCode";
    public static final String TO_SERVICE_CODE_XPATH 						= "/*/ProcessControl/ServiceRoute/toService/BusinessServiceDescription/GlobalBusinessServiceCode";
    public static final String FROM_ROLE_CODE_XPATH       				= "/*/ProcessControl/TransactionControl/PartnerRoleRoute/fromRole/PartnerRoleDescription/GlobalPartnerRoleClassificationCode";
    public static final String TO_ROLE_CODE_XPATH         					= "/*/ProcessControl/TransactionControl/PartnerRoleRoute/toRole/PartnerRoleDescription/GlobalPartnerRoleClassificationCode";
    public static final String ACTION_FROM_PARTNER_CLASSIFICATION_XPATH       = "/*/ProcessControl/TransactionControl/ActionControl/PartnerRoute/fromPartner/PartnerDescription/GlobalPartnerClassificationCode";
    public static final String ACTION_TO_PARTNER_CLASSIFICATION_XPATH         = "/*/ProcessControl/TransactionControl/ActionControl/PartnerRoute/toPartner/PartnerDescription/GlobalPartnerClassificationCode";
    public static final String SIGNAL_FROM_PARTNER_CLASSIFICATION_XPATH       = "/*/ProcessControl/TransactionControl/SignalControl/PartnerRoute/fromPartner/PartnerDescription/GlobalPartnerClassificationCode";
    public static final String SIGNAL_TO_PARTNER_CLASSIFICATION_XPATH         = "/*/ProcessControl/TransactionControl/SignalControl/PartnerRoute/toPartner/PartnerDescription/GlobalPartnerClassificationCode";
    public static final String INITIATING_PARTNER_IDENTIFIER_XPATH       	= "/*/ProcessControl/ProcessIdentity/initiatingPartner/GlobalBusinessIdentifier";
    public static final String PROCESS_DESCRIPTION_XPATH       			= "/*/ProcessControl/ProcessIdentity/description";
    public static final String PROCESS_CODE_XPATH       					= "/*/ProcessControl/ProcessIdentity/GlobalProcessCode";
    public static final String PROCESS_INDICATOR_CODE_XPATH       			= "/*/ProcessControl/ProcessIdentity/GlobalProcessIndicatorCode";
    public static final String PROCESS_INSTANCE_IDENTIFIER_XPATH       	= "/*/ProcessControl/ProcessIdentity/InstanceIdentifier";
    public static final String PROCESS_VERSION_IDENTIFIER_XPATH       		= "/*/ProcessControl/ProcessIdentity/VersionIdentifier";
    public static final String TRANSACTION_DESCRIPTION_XPATH       		= "/*/ProcessControl/TransactionControl/TransactionIdentity/description";
    public static final String ATTEMPT_COUNT_XPATH       					= "/*/ProcessControl/TransactionControl/AttemptCount";
    public static final String TRANSACTION_INSTANCE_IDENTIFIER_XPATH       = "/*/ProcessControl/TransactionControl/TransactionIdentity/InstanceIdentifier";
    public static final String TRANSACTION_CODE_XPATH       				= "/*/ProcessControl/TransactionControl/TransactionIdentity/GlobalTransactionCode";
    public static final String RESPONSE_ACTION_DESCRIPTION_XPATH       	= "/*/ProcessControl/TransactionControl/ActionControl/inResponseTo/ActionIdentity/description";
    public static final String RESPONSE_ACTION_CODE_XPATH       			= "/*/ProcessControl/TransactionControl/ActionControl/inResponseTo/ActionIdentity/GlobalBusinessActionCode";
    public static final String RESPONSE_ACTION_INSTANCE_IDENTIFIER_XPATH	= "/*/ProcessControl/TransactionControl/ActionControl/inResponseTo/ActionIdentity/InstanceIdentifier";
    public static final String RESPONSE_ACTION_VERSION_IDENTIFIER_XPATH	= "/*/ProcessControl/TransactionControl/ActionControl/inResponseTo/ActionIdentity/VersionIdentifier";
    public static final String RESPONSE_SIGNAL_DESCRIPTION_XPATH       	= "/*/ProcessControl/TransactionControl/SignalControl/inResponseTo/ActionIdentity/description";
    public static final String RESPONSE_SIGNAL_ACTION_CODE_XPATH       	= "/*/ProcessControl/TransactionControl/SignalControl/inResponseTo/ActionIdentity/GlobalBusinessActionCode";
    public static final String RESPONSE_SIGNAL_INSTANCE_IDENTIFIER_XPATH	= "/*/ProcessControl/TransactionControl/SignalControl/inResponseTo/ActionIdentity/InstanceIdentifier";
    public static final String RESPONSE_SIGNAL_VERSION_IDENTIFIER_XPATH	= "/*/ProcessControl/TransactionControl/SignalControl/inResponseTo/ActionIdentity/VersionIdentifier";
    public static final String DOCUMENT_FUNCTION_CODE_XPATH				= "/*/ProcessControl/TransactionControl/ActionControl/GlobalDocumentFunctionCode";
    public static final String ACTION_CODE_XPATH 							= "/*/ProcessControl/TransactionControl/ActionControl/ActionIdentity/GlobalBusinessActionCode";
    public static final String SIGNAL_CODE_XPATH 							= "/*/ProcessControl/TransactionControl/SignalControl/SignalIdentity/GlobalBusinessSignalCode";
  	public static final String ACTION_INSTANCE_IDENTIFIER_XPATH			= "/*/ProcessControl/TransactionControl/ActionControl/ActionIdentity/InstanceIdentifier";
  	public static final String SIGNAL_INSTANCE_IDENTIFIER_XPATH			= "/*/ProcessControl/TransactionControl/SignalControl/InstanceIdentifier";
	public static final String ACTION_VERSION_IDENTIFIER_XPATH 			= "/*/ProcessControl/TransactionControl/ActionControl/ActionIdentity/VersionIdentifier";
	public static final String SIGNAL_VERSION_IDENTIFIER_XPATH 			= "/*/ProcessControl/TransactionControl/SignalControl/SignalIdentity/VersionIdentifier";
    public static final String TIME_TO_ACKNOWLEDGE_RECEIPT_XPATH    		= "/*/ProcessControl/TransactionControl/ActionControl/PerformanceControlRequest/timeToAcknowledgeReceipt";
    public static final String TIME_TO_ACKNOWLEDGE_ACCEPTANCE_XPATH    	= "/*/ProcessControl/TransactionControl/ActionControl/PerformanceControlRequest/timeToAcknowledgeAcceptance";
    public static final String TIME_TO_PERFORM_XPATH    					= "/*/ProcessControl/TransactionControl/ActionControl/PerformanceControlRequest/timeToPerform";
    

    /**
     * Only contents 0 to 2 are used; any further contents in the adapter are ignored. A
     * PackagerException is rethrown as an IOException that carries only its message.
     */
    public void addPayloadToMcd( ApplicationDocumentAdapter adapter ) throws IOException {
    	
    	try {
        	
	    	//  ensure we have at least three content nodes
	    	
	    	ContentList contents = adapter.getContents();
	    	// This IllegalArgumentException is not caught here and is not an IOException, so it
	    	// reaches the caller unchanged.
	    	if ( contents.size() < 3 ) {
	    		throw new IllegalArgumentException( "Must have at least 3 contents" );
	    	}
	    	
	    	//  get the manifest of the MCD
	    	
	    	ManifestInfo manifest = getDocument().getManifestInfo();
	    	
	    	//  add the three contents
	
	    	manifest.addMessageContentInfo( createMcdContent( contents.get( 0 ), "Preamble" ) );
	    	// The descriptions and order here match the indexes that the append methods read back:
	    	// 0 for the preamble, 1 for the service header and 2 for the service content.
	    	manifest.addMessageContentInfo( createMcdContent( contents.get( 1 ), "Service Header" ) );
	    	manifest.addMessageContentInfo( createMcdContent( contents.get( 2 ), "Service Content" ) );
    	
    	} catch ( PackagerException pe ) {
    		throw new IOException( pe.getMessage() );
    	}
    }
    
	/**
	 * Constructs the payload of a RosettaNet message.
	 * @param document	the document containing the payload
	 * @throws IOException
	 */
	protected void addPayloadToDocument( ApplicationDocumentAdapter document ) throws IOException {

		// The call order sets the order of the parts in the outgoing document: preamble, then
		// service header, then service content.
		appendPreamble( document );
        appendServiceHeader( document );
        appendServiceContent( document );
	}

	/**
	 * Constructs the receipt acknowledgement payload for the original message indicated by this MCD.
	 * @param document	the document containing the payload
	 * @throws IOException
	 */
	protected void addAckPayloadToDocument( ApplicationDocumentAdapter document ) throws IOException {
		
		// The preamble is reused unchanged, while the header and body are rebuilt for the
		// acknowledgement.
		appendPreamble( document );
        appendReceiptServiceHeader( document );
        appendReceiptSignal( document );
	}
	
    /**
     * The version is the protocol version string, "1.1".
     */
    public String getVersion() {
    	return VERSION;
    }
    
    /**
     * Construct the MIME part containing the RosettaNet payload content of a receipt acknowledgement.
     */
    protected void appendReceiptPayload( ApplicationDocumentAdapter document ) throws IOException {
    	
        // The transform input is the original service header at index 1, not the service content.
        // The parameters carry the common message data, plus the digest when one is known.
        try {
            //  build the base context info
            
            Hashtable data = buildTemplateParameters();
            
            //  add the receipt-specific stuff to the initial context
            
            StatusInfo extendedStatus = getDocument().getStatusInfo();
            // The two digest entries are added only when status info exists and names an
            // algorithm. The digest value must then be non-null, because a Hashtable rejects null
            // values.
            if ( extendedStatus != null && extendedStatus.getDigestAlgorithm() != null ) {
            	String digAlg = extendedStatus.getDigestAlgorithm();
	            data.put( "DigestAlgorithm", digAlg );
	            data.put( "Digest", extendedStatus.getDigestValue() );
            }
            
            //  transform the header
            
            String body = transformStream( getContentAt( 1 ).getInputStream(), SERVICE_HEADER_TO_ACK_PAYLOAD_XSL, data );            
            
            //	add the signal content to the document
            
            MessageContentInfo sig = new MessageContentInfo( "", "XML", "Receipt Payload" );
            // The content gets an empty id. Its type and description are fixed, so every receipt
            // payload looks the same apart from its body.
            sig.setBody( body, "" );
            addContent( document, sig, "Receipt Payload" );
        
        } catch ( McdException me ) {
            // An McdException from building the parameters is turned into an IOException that
            // carries only its message.
            throw new IOException( me.getMessage() );
        }    
    }
    
    private void appendPreamble( ApplicationDocumentAdapter document ) throws IOException {
    	addContent( document, getContentAt( 0 ), "Preamble" );
    }
    
    
    protected void appendServiceHeader( ApplicationDocumentAdapter document ) throws IOException {
        
    	addContent( document, getContentAt( 1 ), "Service Header" );
    }
        
    /**
     * Only the header body is replaced. The rest of the original header is carried over, and the
     * stylesheet is given just one parameter, the signal code.
     */
    protected void appendReceiptServiceHeader( ApplicationDocumentAdapter document ) throws IOException {
        
        //  get the original service header
        
		MessageContentInfo contentInfo = getContentAt( 1 );
        String body = contentInfo.getBody();
        
        Hashtable params = new Hashtable();
        
        StatusInfo extendedStatus = getDocument().getStatusInfo();
        // This is the same test that appendReceiptSignal uses, so the header's signal code always
        // agrees with the kind of payload that follows it. Any status info that is present must
        // have a non-null type, because equals is called on that type.
        if ( extendedStatus != null && extendedStatus.getStatusType().equals( "Exception" ) ) {
        	params.put( "SignalCode", "Receipt Acknowledgement Exception" );
        } else {
        	params.put( "SignalCode", "Receipt Acknowledge" );
        }
        
        //  execute the transform
        
        body = transformString( body, SERVICE_HEADER_TO_ACK_XSL, params );
        
        //	append the new service header
        
        MessageContentInfo newContentInfo = new MessageContentInfo( contentInfo.getMimeContentId(), 
                contentInfo.getMimeContentType(), contentInfo.getDescription() );
		newContentInfo.setBody( body, "" );
        addContent( document, newContentInfo, "Receipt Service Header" );
    }
    
    
    private void appendServiceContent( ApplicationDocumentAdapter document ) throws IOException {
    	addContent( document, getContentAt( 2 ), "Service Content" );
    }
    
    
    private void appendReceiptSignal( ApplicationDocumentAdapter document ) throws IOException {
        
        StatusInfo extendedStatus = getDocument().getStatusInfo();
        // Missing status info counts as success and yields a normal receipt payload.
        if ( extendedStatus != null && extendedStatus.getStatusType().equals( "Exception" ) ) {
            appendExceptionPayload( document );
        } else {
            appendReceiptPayload( document );
        }
    }
    
    
    /**
     * Adds the MIME part containing the exception payload body content.
     * @param document	the application-specific adapter that represents the document
     * @throws IOException	when an unexpected error occurs
     */
    protected void appendExceptionPayload( ApplicationDocumentAdapter document ) throws IOException {
        
        // This is reached only through appendReceiptSignal when status info exists with type
        // "Exception", so extendedStatus below is non-null on that path. The transform input is
        // the accessor's non-repudiation content, not the service header.
        try {
            //  build the base context info
            
            Hashtable data = buildTemplateParameters();
            
            //  add the receipt-specific stuff to the initial context
            
            StatusInfo extendedStatus = getDocument().getStatusInfo();
            // This joins the offending component and the error text with ": ". For example,
            // "ServiceHeader" and "bad value" give "ServiceHeader: bad value".
            data.put( "Reason", extendedStatus.getOffendingMessageComponent() + ": " + extendedStatus.getErrorDescription());
            
            //  transform the header
            
            String body = transformStream( getAccessor().getNonRepudiationContent().getStream(), 
                    SERVICE_HEADER_TO_ACK_EXCEPTION_PAYLOAD_XSL, data );            
            
            //	add the signal content to the document
            
            MessageContentInfo sig = new MessageContentInfo( "", "XML", "Receipt Exception Payload" );
            sig.setBody( body, "" );
            addContent( document, sig, "Receipt Exception Payload" );
        
        } catch ( McdException me ) {
            throw new IOException( me.getMessage() );
        }    
    }
    
    
    //  accessory methods
    
    private String formatTimestamp( String dateString ) {    
        // The trailing Z is quoted, so it is matched as literal text and the parse is set to UTC.
        DateFormat df = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'" );
        // Parsing in UTC keeps the result independent of the server's default time zone.
        df.setTimeZone( TimeZone.getTimeZone( "UTC" ) );
        Date date = null;
        
        try {
        	// A string that doesn't fit the pattern, such as one missing the millisecond field,
        	// makes parse throw ParseException. The catch below then uses the current time, so the
        	// method still returns a value.
        	date = df.parse( dateString );
        } catch ( ParseException pe ) {
        	date = new Date();
        }
        
        // The output layout is set by TimestampFormatter, not by the parse pattern above.
        return TimestampFormatter.formatTimestamp( date );
    }
    

    /**
     * Returns an empty map when no profile manager or no profile for the sender is found, and the
     * contact keys are then simply absent from the template parameters.
     */
    private Map buildContactInfo( String senderId ) {
    	
    	Map context = new HashMap();
    	
    	ProfileManager directory = getProfileDirectory();
    	if ( directory != null ) {
	    	Profile profile = directory.getProfile( senderId );
	    	if ( profile != null ) {
		    	context.put( "ContactName", profile.getIdentifier() );
		    	context.put( "ContactPhone", profile.getName() );
		    	context.put( "ContactEmail", profile.getVersion() );
	    	}
    	}
    	
    	return context;
    }
    
    
    private ProfileManager getProfileDirectory() {
    	// The manager is looked up through the factory on each call and never stored in this
    	// handler.
    	return ProfileManagerFactory.getInstance().getProfileManager();
    }
    

    /**
     * Every value put here must be non-null, because a Hashtable throws NullPointerException on a
     * null value. Sender and receiver data come from the MCD document, and supply chain codes and
     * the proprietary id come from the accessor.
     */
    private Hashtable buildTemplateParameters() throws McdException {

    	Hashtable table = new Hashtable();
    	
        //  add the partner ids and other miscellaneous data
        
        table.put( "SenderId", getDocument().getSenderId() );
        table.put( "SenderGlobalSupplyChainCode",  getSenderSupplyChainCode() );
        table.put( "ReceiverId", getDocument().getReceiverId() );
        table.put( "ReceiverGlobalSupplyChainCode",  getReceiverSupplyChainCode() );
        table.put( "ProprietaryDocumentIdentifier", getAccessor().getProprietaryDocumentId() );
        table.put( "MessageDateTime", getMessageDateTime() );
        // The MCD timestamp is parsed and reformatted. If it can't be parsed, the current time is
        // used.
        table.put( "ReceivedDocumentDateTime", formatTimestamp( getDocument().getTimeStamp() ) );
        
        //  add contact info
        
        table.putAll( buildContactInfo( getDocument().getSenderId() ) );
        
        return table;
    }
    
	private String getReceiverSupplyChainCode() throws McdException {
		// The receiver's code is the accessor's "to" code, and the sender's, below, is its "from"
		// code.
		return getAccessor().getToSupplyChainCode();
	}
	
	private String getSenderSupplyChainCode() throws McdException {
		return getAccessor().getFromSupplyChainCode();
	}
}
