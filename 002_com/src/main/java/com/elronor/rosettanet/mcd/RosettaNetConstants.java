package com.elronor.rosettanet.mcd;

/**
 *	Implementation note: this interface is used to define static constants
 *	and should be implemented by all classes needing reference to the
 *	constants.
 */
public interface RosettaNetConstants
{
	/**
	 * Protocol name for RosettaNet
	 */
	public static final String PROTOCOL_ROSETTANET = "RosettaNet";
	
	/**
	 * Protocol name for CIDX
	 */
	public static final String PROTOCOL_CIDX = "CIDX";
		
	/**
	 * Action element name.
	 */
	public static final String ACTION_ELEMENT = "action";
	
	/**
	 * Signal element name.
	 */
	public static final String SIGNAL_ELEMENT = "signal";
			
	/**
	 * Preamble 	attribute of an MCD document.
	 */
	public static final String PREAMBLE = "Preamble";

	/**
	 * Delivery Header attribute of an MCD document.
	 */
	public static final String DELIVERY_HEADER = "Delivery Header";

	/**
	 * Service 	Header attribute of an MCD document.
	 */
	public static final String SERVICE_HEADER = "Service Header";

	/**
	 * Service Content 	attribute of an MCD document.
	 */
	public static final String SERVICE_CONTENT = "Service Content";

	/**
	 * Attachment 	attribute of an MCD document.
	 */
	public static final String ATTACHMENT = "Attachment";

	/**
	 * Receipt Delivery Header attribute of an RCD document.
	 */
	public static final String RECEIPT_DELIVERY_HEADER = "Receipt Delivery Header";

	/**
	 * Receipt Service Header attribute of an RCD document.
	 */
	public static final String RECEIPT_SERVICE_HEADER = "Receipt Service Header";

	/**
	 * Receipt Payload type attribute of an RCD document.
	 */
	public static final String RECEIPT_PAYLOAD = "Receipt Payload";

	/**
	 * Receipt Exception Payload type attribute of an RCD document.
	 */
	public static final String RECEIPT_EXCEPTION_PAYLOAD = "Receipt Exception Payload";

	/**
	 * Grammar Validation Error type attribute of an RCD document.
	 */
	public static final String GRAMMAR_VALIDATION_ERROR = "Grammar Validation Error";

	/**
	 * Content Validation Error type attribute of an RCD document.
	 */
	public static final String CONTENT_VALIDATION_ERROR = "Content Validation Error";

	/**
	 * General Exception type attribute of an RCD document.
	 */
	public static final String GENERAL_EXCEPTION = "General Exception";

	/**
	 * Exception type attribute of an RCD document.
	 */
	public static final String EXCEPTION = "Exception";

	/**
	 * Receipt Acknowledgement type attribute of an RCD document.
	 */
	public static final String RECEIPT_ACKNOWLEDGEMENT = "Receipt Acknowledgement";


	/**
	 * UTF-8 encoding name.
	 */
	public static final String UTF8_ENCODING = "UTF-8";
	
	/**
	 * Version 1.1 string.
	 */    
	public static final String VERSION_1_1 = "1.1";	

	/**
	 * Version 2.0 string.
	 */    
	public static final String VERSION_2_0 = "2.0";	

	/**
	 * Yes response string.
	 */	    
	public static final String YES = "yes";

	/**
	 * No response string.
	 */	    
	public static final String NO = "no";
		
	/**
	 * Empty string.
	 */	    
	public static final String EMPTY = "";
		
	/**
	 * Asynchronous mode string.
	 */	    
	public static final String ASYNC_MODE = "async";

	/**
	 * Synchronous mode string.
	 */	    
	public static final String SYNC_MODE = "sync";

	/**
	 * RosettaNet response type header.
	 */	    
	public static final String RESPONSE_TYPE_HEADER = "X-RN-Response-Type";
	
	/**
	 * RNIF acknowledgement packaging info key.
	 */	    
	public static final String RNIF_IS_ACK_HEADER = "RNIF_IS_ACK";

}
