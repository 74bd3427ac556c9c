/*
 * Wraps a java.util.Properties table of PIP settings and reads it through typed getters. Each
 * getter looks up a fixed key through getPropertyOrDefault, so an absent key yields a default
 * instead of null: "yes" for the two validation flags, "0" for the retry and acknowledge counts,
 * and "" for everything else. Role, service and function keys are kept per PIP: prefixKey puts the
 * PIP code and an underscore in front of the base key. Values can come from the constructor, from
 * load, or both; for the same key, load replaces the earlier value.
 */
package com.elronor.rosettanet.poc;

import com.elronor.rosettanet.mcd.RosettaNetConstants;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * PIP Properties
 */

public class PipProperties implements RosettaNetConstants
{

	// System properties
	public static final String INBOUND_VALIDATION_KEY =
		"InboundValidationEnabled";
	public static final String OUTBOUND_VALIDATION_KEY =
		"OutboundValidationEnabled";

	// Transaction Properties
	public static final String GLOBAL_PROCESS_CODE_KEY = "GlobalProcessCode";
	public static final String SENDER_ROLE_KEY = "SenderRole";
	public static final String SENDER_SERVICE_KEY = "SenderService";
	public static final String SENDER_FUNCTION_KEY = "SenderFunction";
	public static final String RECEIVER_ROLE_KEY = "ReceiverRole";
	public static final String RECEIVER_SERVICE_KEY = "ReceiverService";
	public static final String RECEIVER_FUNCTION_KEY = "ReceiverFunction";
	public static final String ACTIVITY_NAME_KEY = "ActivityName";
	public static final String ACKNOWLEDGEMENT_REQUIRED_KEY =
		"AcknowledgementRequired";
	public static final String TIME_TO_ACKNOWLEDGE_KEY = "TimeToAcknowledge";
	public static final String RETRY_COUNT_KEY = "RetryCount";
	public static final String GLOBAL_SUPPLY_CHAIN_CODE_KEY =
		"GlobalSupplyChainCode";
	public static final String SYNCHRONOUS_RESPONSE_KEY =
		"SynchronousResponseRequested";
	public static final String SECURE_TRANSPORT_KEY = "SecureTransportRequired";

	// Stores properties
	private Properties properties;

	public PipProperties()
	{
		properties = new Properties();
	}

	/**
	 * A non-null table is kept by reference, not copied, so later load calls write into the
	 * caller's object; null gets a fresh empty table instead.
	 */
	public PipProperties( Properties props )
	{
		// use passed Properties object if valid
		if (props == null)
		{
			properties = new Properties();
		}
		else
		{
			properties = props;
		}
	}

	/**
	 * Adds entries read from the stream in java.util.Properties format; keys already present, for
	 * example from the constructor's table, are replaced.
	 */
	public void load( InputStream is ) throws IOException
	{
		properties.load( is );
	}

	/**
	 * Determines if inbound validation checks should occur
	 *
	 * @return true if enabled
	 */
	public boolean isInboundValidationEnabled()
	{
		// Only the exact lowercase text "yes" enables this; "Yes" or "true" disable it. A missing
		// key defaults to "yes", so validation stays on unless it is turned off.
		return getInboundValidation().equals( "yes" );
	}

	/**
	 * Determines if outbound validation checks should occur
	 *
	 * @return true if enabled
	 */
	public boolean isOutboundValidationEnabled()
	{
		return getOutboundValidation().equals( "yes" );
	}

	public String getInboundValidation()
	{
		return getPropertyOrDefault( INBOUND_VALIDATION_KEY, "yes" );
	}

	public String getOutboundValidation()
	{
		return getPropertyOrDefault( OUTBOUND_VALIDATION_KEY, "yes" );
	}

	public String getGlobalSupplyChainCode()
	{
		return getProperty( GLOBAL_SUPPLY_CHAIN_CODE_KEY );
	}

	public int getTimeToAcknowledge()
	{
		// Throws NumberFormatException if the stored text is not a decimal int, for example "30s";
		// an absent key parses the default "0" and returns 0.
		return Integer.parseInt( getTimeToAcknowledgeText() );
	}

	public String getTimeToAcknowledgeText()
	{
		return getPropertyOrDefault( TIME_TO_ACKNOWLEDGE_KEY, "0" );
	}

	public int getRetryCount()
	{
		return Integer.parseInt( getRetryCountText() );
	}

	public String getRetryCountText()
	{
		return getPropertyOrDefault( RETRY_COUNT_KEY, "0" );
	}

	public String getGlobalProcessCode()
	{
		return getProperty( GLOBAL_PROCESS_CODE_KEY );
	}

	public String getSenderRole( String pipCode )
	{
		// Reads the key "<pipCode>_SenderRole"; with pip code "P1" that is "P1_SenderRole".
		return getProperty( prefixKey( pipCode, SENDER_ROLE_KEY ) );
	}

	public String getSenderService( String pipCode )
	{
		return getProperty( prefixKey( pipCode, SENDER_SERVICE_KEY ) );
	}

	public String getSenderFunction( String pipCode )
	{
		return getProperty( prefixKey( pipCode, SENDER_FUNCTION_KEY ) );
	}

	public String getReceiverRole( String pipCode )
	{
		return getProperty( prefixKey( pipCode, RECEIVER_ROLE_KEY ) );
	}

	public String getReceiverService( String pipCode )
	{
		return getProperty( prefixKey( pipCode, RECEIVER_SERVICE_KEY ) );
	}

	public String getReceiverFunction( String pipCode )
	{
		return getProperty( prefixKey( pipCode, RECEIVER_FUNCTION_KEY ) );
	}

	public String getActivityName()
	{
		return getProperty( ACTIVITY_NAME_KEY );
	}

	public boolean isAcknowledgementRequired()
	{
		// Because the underlying default is "", an absent key counts as not required instead of
		// failing.
		return getAcknowledgementRequiredText().equals( "yes" );
	}

	public String getAcknowledgementRequiredText()
	{
		return getProperty( ACKNOWLEDGEMENT_REQUIRED_KEY );
	}

	public boolean isSynchronousResponseRequested()
	{
		// getProperty never returns null, so a missing key compares as "" and yields false.
		return getProperty( SYNCHRONOUS_RESPONSE_KEY ).equals( "yes" );
	}
	
	public String getSecureTransportRequired()
	{
		return getProperty(SECURE_TRANSPORT_KEY);
	}

	protected String getProperty( String key )
	{
		return getPropertyOrDefault( key, "" );
	}

	protected String getPropertyOrDefault( String key, String defValue )
	{
		return properties.getProperty( key, defValue );
	}

	protected String prefixKey( String pipCode, String key )
	{
		// Joins the two parts with an underscore: ("P1", "ReceiverService") gives
		// "P1_ReceiverService". An empty code gives "_ReceiverService", and StringBuffer appends a
		// null code as the text "null".
		return new StringBuffer()
			.append( pipCode )
			.append( "_" )
			.append( key )
			.toString();
	}
}
