package com.elronor.cybervan.helper;

import com.elronor.cybervan.api.EventConstants;

/**
 * This is an object that is used to provide the proper string message based on an Event's code
 */
public class EventMessageResolver implements EventConstants
{
    /**
     * Created on first call to getInstance. The resolver keeps no per-instance state, and every
     * lookup reads the static tables.
     */
    private static EventMessageResolver instance = null;
    /**
     * Width of one code range. Category = code / 1000, so 2017 is category 2 with offset 17. The
     * per-category readers subtract the bases 1000, 2000 ... 8000 literally, so changing this
     * value means changing them too.
     */
    private static final int categorySpan = 1000;


    /**
     * Each table is indexed by the code minus its category base, so an entry's position must equal
     * its code's offset. For example, the entry at index 3 answers code 3, and the workflow entry
     * at index 3 answers code 1003. New entries go at the position matching their code; inserting
     * in the middle shifts every later message onto the wrong code.
     */
    private static final String[] generalMessages =
    {
    		EVENT_FILE_BACKED_UP,					// EVENT_FILE_BACKED_UP	             
    		EVENT_PROFILE_UPDATED,					// EVENT_PROFILE_UPDATED	          
    		EVENT_CERTIFICATE_UPDATED,			    // EVENT_CERTIFICATE_UPDATED	     
    		EVENT_AGENT_STARTED,					// EVENT_AGENT_STARTED                   
    		EVENT_BACKUP_ARCHIVED,					// EVENT_BACKUP_ARCHIVED	         
    		EVENT_BACKUP_DELETED,					// EVENT_BACKUP_DELETED	                 
    		EVENT_TRUE_DUPLICATE,					// EVENT_TRUE_DUPLICATE                  
    		EVENT_SKEY_COUNT_EXCEEDED				// EVENT_SKEY_COUNT_EXCEEDED             

    };
    
    /**
     * Index = code - 1000, so 1000 is EVENT_SERVER_SHUTDOWN_STARTED and 1025 is
     * EVENT_SERVER_CONFIGURE_COMPLETED.
     */
    private static final String[] workflowMessages =
    {
    		EVENT_SERVER_SHUTDOWN_STARTED,			// EVENT_SERVER_SHUTDOWN_STARTED	     
    		EVENT_SERVER_SHUTDOWN_COMPLETED,		// EVENT_SERVER_SHUTDOWN_COMPLETED		 
    		EVENT_COMPANIES_STARTING,				// EVENT_COMPANIES_STARTING	             
    		EVENT_COMPANIES_STARTED,				// EVENT_COMPANIES_STARTED	            
    		EVENT_DOCUMENT_NEW,						// EVENT_DOCUMENT_NEW		               
    		EVENT_DOCUMENT_PACKAGED,				// EVENT_DOCUMENT_PACKAGED	            
    		EVENT_DOCUMENT_SENT,					// EVENT_DOCUMENT_SENT		              
    		EVENT_ACK_RECEIVED,						// EVENT_ACK_RECEIVED		             
    		EVENT_API_REMOTE_DOC_RECEIVING,			// EVENT_API_REMOTE_DOC_RECEIVING	
    		EVENT_COMPANY_ADDED,					// EVENT_COMPANY_ADDED		            
    		EVENT_COMPANY_UPDATED,					// EVENT_COMPANY_UPDATED		         
    		EVENT_COMPANY_REMOVED,					// EVENT_COMPANY_REMOVED	           
    		EVENT_PARTNER_ADDED,					// EVENT_PARTNER_ADDED		            
    		EVENT_PARTNER_UPDATED,					// EVENT_PARTNER_UPDATED	          
    		EVENT_PARTNER_REMOVED,					// EVENT_PARTNER_REMOVED	         
    		EVENT_DOCUMENT_RECEIVED,				// EVENT_DOCUMENT_RECEIVED	            
    		EVENT_DOCUMENT_TRANSFERRED,				// EVENT_DOCUMENT_TRANSFERRED
    		EVENT_ACK_SENT,							// EVENT_ACK_SENT	                  
    		EVENT_INTEGRATION_DOCUMENT_PUSHED,		// EVENT_INTEGRATION_DOCUMENT_PUSHED
    		EVENT_INTEGRATION_DOCUMENT_PULLED,		// EVENT_INTEGRATION_DOCUMENT_PULLED
    		EVENT_API_REMOTE_DOC_SENDING,	    	// EVENT_API_REMOTE_DOC_SENDING	     
    		EVENT_API_REMOTE_DOC_NOTIFY,        	// EVENT_API_REMOTE_DOC_NOTIFY		     
    		EVENT_API_LOCAL_DOC_SENDING,            // EVENT_API_LOCAL_DOC_SENDING	     
    		EVENT_API_LOCAL_DOC_NOTIFY,			    // EVENT_API_LOCAL_DOC_NOTIFY		     
    		EVENT_SERVER_CONFIGURE_STARTED,		    // EVENT_SERVER_CONFIGURE_STARTED  
    		EVENT_SERVER_CONFIGURE_COMPLETED		// EVENT_SERVER_CONFIGURE_COMPLETED
    };


    /**
     * Index = code - 2000. Order must match the numeric MDN codes, as with the other tables.
     */
    private static final String[] mdnMessages =
    {
    		EVENT_PENDING_CERTIFICATE,						 // EVENT_PENDING_CERTIFICATE					  
    		EVENT_MISCELLANEOUS_RECEIVED,					 // EVENT_MISCELLANEOUS_RECEIVED                
    		EVENT_INVALID_MDN_MIC,							 // EVENT_INVALID_MDN_MIC
    		EVENT_ACTIVATOR_RESULT_SUCCESS,					 // EVENT_ACTIVATOR_RESULT_SUCCESS              
    		EVENT_DOC_LISTENER_REMOVE,						 // EVENT_DOC_LISTENER_REMOVE                   
    		EVENT_EVENT_LISTENER_REMOVE,					 // EVENT_EVENT_LISTENER_REMOVE                 
    		EVENT_DOC_LISTENER_ADDED,						 // EVENT_DOC_LISTENER_ADDED                    
    		EVENT_EVENT_LISTENER_ADDED,						 // EVENT_EVENT_LISTENER_ADDED                  
    		EVENT_DUPLICATE_MDN,				 			 // EVENT_DUPLICATE_MDN
    		EVENT_DUPLICATE,								 // EVENT_DUPLICATE
    		EVENT_MDN_PARTNER_AUTHENTICATION_FAILED,   	   	 // EVENT_MDN_PARTNER_AUTHENTICATION_FAILED
    		EVENT_MDN_PARTNER_DECRYPTION_FAILED, 			 // EVENT_MDN_PARTNER_DECRYPTION_FAILED
    		EVENT_MDN_PARTNER_INTEGRITY_CHECK_FAILED,		 // EVENT_MDN_PARTNER_INTEGRITY_CHECK_FAILED
    		EVENT_CERTIFICATE_EXPIRING_SOON,                 // EVENT_CERTIFICATE_EXPIRING_SOON
    		EVENT_CONTROLLER_LICENSE_WILL_EXPIRE,			 // EVENT_CONTROLLER_LICENSE_WILL_EXPIRE
    		EVENT_MDN_PARTNER_UNEXPECTED_PROCESSING_ERROR,   // EVENT_MDN_PARTNER_UNEXPECTED_PROCESSING_ERROR	
    		EVENT_MDN_PARTNER_ERROR_NO_PARTNER,              // EVENT_MDN_PARTNER_ERROR_NO_PARTNER
    		EVENT_MDN_PARTNER_ERROR_NOT_SIGNED,              // EVENT_MDN_PARTNER_ERROR_NOT_SIGNED	
    		EVENT_MDN_PARTNER_UNSUPPORTED_FORMAT,            // EVENT_MDN_PARTNER_UNSUPPORTED_FORMAT	
    		EVENT_MDN_PARTNER_EBXML_ERROR_VALUE_NOT_RECOGNIZED, // EVENT_MDN_PARTNER_EBXML_ERROR_VALUE_NOT_RECOGNIZED	
    		EVENT_MDN_PARTNER_EBXML_ERROR_NOT_SUPPORTED,     // EVENT_MDN_PARTNER_EBXML_ERROR_NOT_SUPPORTED	
    		EVENT_MDN_PARTNER_EBXML_ERROR_INCONSISTENT,      // EVENT_MDN_PARTNER_EBXML_ERROR_INCONSISTENT	
    		EVENT_MDN_PARTNER_EBXML_ERROR_OTHER_XML,         // EVENT_MDN_PARTNER_EBXML_ERROR_OTHER_XML	
    		EVENT_MDN_PARTNER_EBXML_ERROR_DELIVERY_FAILURE,  // EVENT_MDN_PARTNER_EBXML_ERROR_DELIVERY_FAILURE	
    		EVENT_MDN_PARTNER_EBXML_ERROR_TIME_TO_LIVE_EXPIRED, // EVENT_MDN_PARTNER_EBXML_ERROR_TIME_TO_LIVE_EXPIRED	
    		EVENT_MDN_PARTNER_EBXML_ERROR_SECURITY_FAILURE,  // EVENT_MDN_PARTNER_EBXML_ERROR_SECURITY_FAILURE	
    		EVENT_MDN_PARTNER_EBXML_ERROR_UNKNOWN,           // EVENT_MDN_PARTNER_EBXML_ERROR_UNKNOWN	
    		EVENT_MDN_PARTNER_EBXML_ERROR_SOAP_FAULT,        // EVENT_MDN_PARTNER_EBXML_ERROR_SOAP_FAULT	
    		EVENT_MDN_PARTNER_EBXML_ERROR_MIME_PROBLEM,      // EVENT_MDN_PARTNER_EBXML_ERROR_MIME_PROBLEM	
    		EVENT_MDN_PARTNER_ROSETTANET_EXCEPTION,          // EVENT_MDN_PARTNER_ROSETTANET_EXCEPTION
    		EVENT_MDN_PARTNER_ROSETTANET_VALIDATION_ERROR    // EVENT_MDN_PARTNER_ROSETTANET_VALIDATION_ERROR	
    };
    		
   /**
    * Index = code - 3000. The 15 entries cover offsets 0 to 14.
    */
   private static final String[] validationMessages =
    {
		EVENT_NO_PARTNER,							// EVENT_NO_PARTNER	                   
		EVENT_NOT_SIGNED,							// EVENT_NOT_SIGNED	                   
		EVENT_NOT_ENCRYPTED,						// EVENT_NOT_ENCRYPTED	               
		EVENT_XML_PARSING_ERROR,					// EVENT_XML_PARSING_ERROR	           
		EVENT_EDI_PARSING_ERROR,					// EVENT_EDI_PARSING_ERROR	           
		EVENT_INVALID_CERTIFICATE_VERIFICATION,		// EVENT_INVALID_CERTIFICATE_VERIFICATION
		EVENT_UNMATCHED_MDN_RECEIVED,				// EVENT_UNMATCHED_MDN_RECEIVED	       
		EVENT_SENDER_RECEIVER_SAME_ID,				// EVENT_SENDER_RECEIVER_SAME_ID	   
		EVENT_UNLICENSED_BUSINESS_PROTOCOL_SEND,	// EVENT_UNLICENSED_BUSINESS_PROTOCOL_SEND
		EVENT_UNLICENSED_BUSINESS_PROTOCOL_RECEIVE, // EVENT_UNLICENSED_BUSINESS_PROTOCOL_RECEIVE	
		EVENT_SOAP_FAULT,							// EVENT_SOAP_FAULT	
		EVENT_VALIDATION_ERROR,						// EVENT_VALIDATION_ERROR	
		EVENT_PACKAGER_DECRYPTION_EXCEPTION,		// EVENT_PACKAGER_DECRYPTION_EXCEPTION	
		EVENT_PACKAGER_SECURITY_EXCEPTION,			// EVENT_PACKAGER_SECURITY_EXCEPTION	
		EVENT_UNASSOCIATED_SIG_CERT					// EVENT_UNASSOCIATED_SIG_CERT	
    };
    
    /**
     * Index = code - 4000. The 6 entries cover offsets 0 to 5.
     */
    private static final String[] deliveryMessages =
    {
		EVENT_NO_SIGNER_CERTIFICATE,				// EVENT_NO_SIGNER_CERTIFICATE	
		EVENT_NETWORK_ERROR,						// EVENT_NETWORK_ERROR	
		EVENT_RESEND_LIMIT_REACHED,					// EVENT_RESEND_LIMIT_REACHED	
		EVENT_RETRY_LIMIT_REACHED,					// EVENT_RETRY_LIMIT_REACHED	
		EVENT_PMAPI_UNLICENSED,						// EVENT_PMAPI_UNLICENSED	
		EVENT_DOC_SUBMISSION_UNLICENSED				// EVENT_DOC_SUBMISSION_UNLICENSED	
    };
    
    /**
     * Index = code - 5000. Only code 5000 resolves; any other category-5 code throws.
     */
    private static final String[] clientMessages =
    {
		EVENT_UNABLE_TO_PROCESS_API_SEND_CLIENT_EVENT // EVENT_UNABLE_TO_PROCESS_API_SEND_CLIENT_EVENT
    };
    
    /**
     * Index = code - 6000. The 5 entries cover offsets 0 to 4.
     */
    private static final String[] routingMessages =
    {
		EVENT_INCOMPLETE_TRANSPORT,				// EVENT_INCOMPLETE_TRANSPORT
		EVENT_NO_ACTIVE_TRANSPORT,				// EVENT_NO_ACTIVE_TRANSPORT	
		EVENT_TRANSPORT_DISABLED,				// EVENT_TRANSPORT_DISABLED
		EVENT_ACTIVATOR_CONFIG_ERROR,			// EVENT_ACTIVATOR_CONFIG_ERROR
		EVENT_INCOMPLETE_TRANSPORT_REROUTING	// EVENT_INCOMPLETE_TRANSPORT_REROUTING

    };

    /**
     * Index = code - 7000. Order follows the numeric error codes, not any grouping by name.
     */
    private static final String[] errorMessages =
    {
    		EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND,	// EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND
    		EVENT_UNABLE_TO_UPDATE_CERTIFICATE,					// EVENT_UNABLE_TO_UPDATE_CERTIFICATE	
    		EVENT_UNABLE_TO_REJECT,								// EVENT_UNABLE_TO_REJECT	 
    		EVENT_UNABLE_TO_GET_SCHEDULES,						// EVENT_UNABLE_TO_GET_SCHEDULES	
    		EVENT_UNABLE_TO_PACKAGE,							// EVENT_UNABLE_TO_PACKAGE	 
    		EVENT_UNABLE_TO_SPLIT,								// EVENT_UNABLE_TO_SPLIT	 
    		EVENT_UNABLE_TO_PROCESS,							// EVENT_UNABLE_TO_PROCESS	 
    		EVENT_UNABLE_TO_RECEIVE,							// EVENT_UNABLE_TO_RECEIVE	 
    		EVENT_UNABLE_TO_UPDATE_PROFILE,						// EVENT_UNABLE_TO_UPDATE_PROFILE	
    		EVENT_UNABLE_TO_TRANSFER,							// EVENT_UNABLE_TO_TRANSFER	 
    		EVENT_UNABLE_TO_CONSTRUCT,							// EVENT_UNABLE_TO_CONSTRUCT	 
    		EVENT_UNABLE_TO_DECOMPRESS,							// EVENT_UNABLE_TO_DECOMPRESS	 
    		EVENT_UNABLE_TO_WRITE,								// EVENT_UNABLE_TO_WRITE	 
    		EVENT_UNABLE_TO_PROCESS_API_SEND_DOCUMENT,			// EVENT_UNABLE_TO_PROCESS_API_SEND_DOCUMENT	
    		EVENT_UNABLE_TO_REGISTER,							// EVENT_UNABLE_TO_REGISTER	 
    		EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_OUTBOUND,	// EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_OUTBOUND	
    		EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_INBOUND,	// EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_INBOUND	
    		EVENT_UNABLE_TO_PROCESS_POST_PROCESSING,			// EVENT_UNABLE_TO_PROCESS_POST_PROCESSING	
    		EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_INBOUND,	// EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_INBOUND	
    		EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_OUTBOUND,	// EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_OUTBOUND	
    		EVENT_UNABLE_TO_PROCESS_STERLING_INTEGRATION_INBOUND,	// EVENT_UNABLE_TO_PROCESS_STERLING_INTEGRATION_INBOUND
    		EVENT_UNABLE_TO_PROCESS_STERLING_INTEGRATION_OUTBOUND,	// EVENT_UNABLE_TO_PROCESS_STERLING_INTEGRATION_OUTBOUND	
    		EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_INBOUND,		// EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_INBOUND	
    		EVENT_UNABLE_TO_PROCESS_INCOMPLETE_OUTBOUND,		// EVENT_UNABLE_TO_PROCESS_INCOMPLETE_OUTBOUND	
    		EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_INBOUND,	// EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_INBOUND	
    		EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_OUTBOUND,	// EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_OUTBOUND	
    		EVENT_UNABLE_TO_GET_PARTNERS,						// EVENT_UNABLE_TO_GET_PARTNERS	
    		EVENT_UNABLE_TO_PROCESS_INCOMPLETE_INBOUND,			// EVENT_UNABLE_TO_PROCESS_INCOMPLETE_INBOUND	
    		EVENT_UNABLE_TO_GET_STERLING_INTEGRATION,			// EVENT_UNABLE_TO_GET_STERLING_INTEGRATION	
    		EVENT_UNABLE_TO_GET_POST_PROCESSING,				// EVENT_UNABLE_TO_GET_POST_PROCESSING	
    		EVENT_UNABLE_TO_GET_SYSTEM_INTEGRATION,				// EVENT_UNABLE_TO_GET_SYSTEM_INTEGRATION	
    		EVENT_UNABLE_TO_GET_MQ_INTEGRATION,					// EVENT_UNABLE_TO_GET_MQ_INTEGRATION	
    		EVENT_UNABLE_TO_GET_JMS_INTEGRATION,				// EVENT_UNABLE_TO_GET_JMS_INTEGRATION	
    		EVENT_UNABLE_TO_GET_GEIS_INTEGRATION,				// EVENT_UNABLE_TO_GET_GEIS_INTEGRATION	
    		EVENT_UNABLE_TO_GET_CERTIFICATE,					// EVENT_UNABLE_TO_GET_CERTIFICATE	
    		EVENT_UNABLE_TO_GET_COMPANIES,						// EVENT_UNABLE_TO_GET_COMPANIES	
    		EVENT_UNABLE_TO_GET_FTP_INTEGRATION,				// EVENT_UNABLE_TO_GET_FTP_INTEGRATION	
    		EVENT_UNABLE_TO_INITIALIZE,							// EVENT_UNABLE_TO_INITIALIZE
    		EVENT_UNABLE_TO_CONFIGURE,							// EVENT_UNABLE_TO_CONFIGURE	
    		EVENT_UNABLE_TO_STORE,								// EVENT_UNABLE_TO_STORE    		    		
    		EVENT_UNABLE_TO_ARCHIVE,							// EVENT_UNABLE_TO_ARCHIVE	
    		EVENT_UNABLE_TO_RUN,								// EVENT_UNABLE_TO_RUN
    		EVENT_UNABLE_TO_SEND,								// EVENT_UNABLE_TO_SEND	
    		EVENT_PASSWORD_NULL,								// EVENT_PASSWORD_NULL
    		EVENT_CROSSWORKS_ERROR								// EVENT_CROSSWORKS_ERROR

    };

       /**
        * Index = code - 8000. The trailing comma after the last entry is legal in a Java array
        * initializer and adds no element.
        */
       private static final String[] licenseMessages =
    {
		EVENT_CONTROLLER_RUNNING,					// EVENT_CONTROLLER_RUNNING	   
		EVENT_CONTROLLER_LICENSE_NOT_BORN,			// EVENT_CONTROLLER_LICENSE_NOT_BORN	
		EVENT_CONTROLLER_LICENSE_EXPIRED,			// EVENT_CONTROLLER_LICENSE_EXPIRED	
		EVENT_CONTROLLER_LICENSE_INVALID_VERSION,	// EVENT_CONTROLLER_LICENSE_INVALID_VERSION	
		EVENT_CONTROLLER_LICENSE_INVALID_PLATFORM,	// EVENT_CONTROLLER_LICENSE_INVALID_PLATFORM	
    };
    
	
	/**
	 * Constructor is private since we use the SINGLETON design paradigm
	 */
	private EventMessageResolver()
	{
		
	}
	
	/**
	 * Accessor to get the instance of the EventMessageResolver
	 * @return The instance of the EventMessageResolver
	 */
	public static EventMessageResolver getInstance()
	{
		// The check and assignment are not synchronized. Any instance resolves codes identically,
		// because all data is static.
		if (instance == null)
			instance = new EventMessageResolver();
		
		return instance;
	}

    /**
     * Resolves the category for a given Event code
     * @param code   The Event code
     * @return The category for the message
     */
    public int getCategory(int code)
    {
        // Integer division truncates toward zero, so codes -999 to -1 also land in category 0, and
        // codes of -1000 or less give a negative category.
        return code / categorySpan;
    }

    /**
     * Gets the message for a given Event code
     * @param code      The Event code
     * @return A string message
     */
    public String getMessage(int code)
    {
        // Derives the category from the code, so the code and category always agree here.
        return getMessageForCategory(code, getCategory(code));
    }


	/**
	 * Resolves the proper message for the Event
	 * @param code    The Event's code
	 * @param category  The category of code
	 * @return   A resolved message
	 */
	public String getMessageForCategory(int code, int category)
	{
		// This is what any unmatched category returns.
		String message = "";
		
		// The category picks which table is read, and the table index is taken from the code
		// alone. Both must describe the same event: getMessageForCategory(2005, 1) reads
		// workflowMessages[1005] and throws ArrayIndexOutOfBoundsException.
		switch(category)
		{
			case 0: // general
				message = getGeneralMessage(code);
				break;
				
			case 1: // workflow
				message = getWorkflowMessage(code);
				break;
			
			case 2: // MDN
				message = getMdnMessage(code);
				break;
				
			case 3: // validation
				message = getValidationMessage(code);
				break;
				
			case 4: // delivery
				message = getDeliveryMessage(code);
				break;
				
			case 5: // client
				message = getClientMessage(code);
				break;
				
			case 6: // routing
				message = getRoutingMessage(code);
				break;
			
			case 7: // error
				message = getErrorMessage(code);
				break;
			
			case 8: // license
	 			message = getLicenseMessage(code);
				break;
			// Categories outside 0 to 8 fall through, so the initial value of message is returned
			// instead of an exception.
			default:;				
		};
		
		return message;
	}
	
	/**
	 * Gets a General Category message
	 * @param code     The Event's code
	 * @return    A general message
	 */
	private String getGeneralMessage(int code)
	{
		// Category 0 uses the code directly as the index. A negative code from -999 to -1 reaches
		// here and throws ArrayIndexOutOfBoundsException.
		return generalMessages[code];
	}

	/**
	 * Get a Workflow Category message
	 * @param code   The Event's code
	 * @return   A workflow message
	 */
	private String getWorkflowMessage(int code)
	{
		// A code whose offset is at or past the table length throws
		// ArrayIndexOutOfBoundsException. No bounds check is made here or by the caller.
		return workflowMessages[code - 1000];
	}
	
	/**
	 * Get a MDN Category message
	 * @param code   The Event's code
	 * @return   A MDN message
	 */
	private String getMdnMessage(int code)
	{
		// Index = code - 2000, matching the MDN table order.
		return mdnMessages[code - 2000];
	}

	/**
	 * Get a Validation Category message
	 * @param code     The Event's code
	 * @return    A validation message
	 */
	private String getValidationMessage(int code)
	{
		// Index = code - 3000. Offsets above 14 throw.
		return validationMessages[code - 3000];
	}


	/**
	 * Get a Delivery Category message
	 * @param code  The Event's code
	 * @return  A Delivery message
	 */
	private String getDeliveryMessage(int code)
	{
		// Index = code - 4000. Offsets above 5 throw.
		return deliveryMessages[code - 4000];
	}


	/**
	 * Get a Client Category message
	 * @param code  The Event's code
	 * @return   A client message
	 */
	private String getClientMessage(int code)
	{
		// Index = code - 5000. Only offset 0 exists.
		return clientMessages[code - 5000];
	}
	
	/**
	 * Get a Routing Category message
	 * @param code   The Event's code
	 * @return   A Routing message
	 */
	private String getRoutingMessage(int code)
	{
		// Index = code - 6000. Offsets above 4 throw.
		return routingMessages[code - 6000];
	}
	
	/**
	 * Get a Error Category message
	 * @param code   The Event's code
	 * @return   A Error message
	 */
	private String getErrorMessage(int code)
	{
		// Index = code - 7000, matching the error table order.
		return errorMessages[code - 7000];
	}	
	
	/**
	 * Get a License Category message
	 * @param code   The Event's code
	 * @return   A License message
	 */
	private String getLicenseMessage(int code)
	{
		// Index = code - 8000. Offsets above 4 throw.
		return licenseMessages[code - 8000];
	}	
	
}
