/*
 * Reasons that can go with a receipt disposition; each is a fixed constant wrapping a readable
 * string. The private constructor keeps callers outside this class from adding reasons, so code
 * can test for a specific detail by checking against these fields.
 */
package com.elronor.packager.framework;

public class DispositionDetail extends PackagerStringConstant 
{
	/**
	 * Unlike the field names, the strings passed to the superclass put spaces between words.
	 */
	public static final DispositionDetail AUTHENTICATION_FAILED = new DispositionDetail("AUTHENTICATION FAILED");
	public static final DispositionDetail DECRYPTION_FAILED = new DispositionDetail("DECRYPTION FAILED");
	public static final DispositionDetail DUPLICATE_DOCUMENT = new DispositionDetail("DUPLICATE DOCUMENT");
	public static final DispositionDetail INTEGRITY_CHECK_FAILED = new DispositionDetail("INTEGRITY CHECK FAILED");
	public static final DispositionDetail NO_PARTNER = new DispositionDetail("NO PARTNER");
	public static final DispositionDetail NOT_SIGNED = new DispositionDetail("NOT SIGNED");
	public static final DispositionDetail SENDER_EQUALS_RECEIVER = new DispositionDetail("SENDER EQUALS RECEIVER");
	public static final DispositionDetail UNEXPECTED_PROCESSING_ERROR = new DispositionDetail("UNEXPECTED PROCESSING ERROR");
	public static final DispositionDetail UNMATCHED_MDN = new DispositionDetail("UNMATCHED MDN");
	public static final DispositionDetail UNSUPPORTED_FORMAT = new DispositionDetail("UNSUPPORTED FORMAT");
	public static final DispositionDetail UNSUPPORTED_MIC_ALGORITHM = new DispositionDetail("UNSUPPORTED MIC ALGORITHM");
	
	/**
	 * Private so the list above stays the complete set.
	 */
	private DispositionDetail( String s ) 
	{
		super( s );
	}

}
