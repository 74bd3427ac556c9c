package com.elronor.businessprotocol.ebxml.message;

import com.elronor.businessprotocol.xml.tree.IElement;

/**
 * Interface to be implemented by the classes which represent an Error element of the ebXML Message.
 */
public interface IError extends IElement {
	/*
		A list of constants used for errors that may be caught
	*/
	public static final String ERROR_CODE_VALUE_NOT_RECOGNIZED = "ValueNotRecognized";
	/**
	 * Codes and descriptions come in pairs: each ERROR_CODE_X is followed by its X_DESCRIPTION.
	 * Nothing in code links a pair, so a change to one must be made to the other by hand.
	 */
	public static final String VALUE_NOT_RECOGNIZED_DESCRIPTION = "Element content or attribute value not recognized.";
	public static final String ERROR_CODE_NOT_SUPPORTED = "NotSupported";
	public static final String NOT_SUPPORTED_DESCRIPTION = "Element or attribute not supported";
	public static final String ERROR_CODE_INCONSISTENT = "Inconsistent";
	public static final String INCONSISTENT_DESCRIPTION = "Element content or attribute value inconsistent with other elements or attributes.";
	public static final String ERROR_CODE_OTHER_XML = "OtherXml";
	public static final String OTHER_XML_DESCRIPTION = "Other error in an element content or attribute value.";
	public static final String ERROR_CODE_DELIVERY_FAILURE = "DeliveryFailure";
	public static final String DELIVERY_FAILURE_DESCRIPTION = "Message Delivery Failure";
	public static final String ERROR_CODE_TIME_TO_LIVE_EXPIRED = "TimeToLiveExpired";
	public static final String TIME_TO_LIVE_EXPIRED_DESCRIPTION = "Message Time To Live Expired";
	public static final String ERROR_CODE_SECURITY_FAILURE = "SecurityFailure";
	public static final String SECURITY_FAILURE_DESCRIPTION = "Message Security Checks Failed";
	public static final String ERROR_CODE_MIME_PROBLEM = "MimeProblem";
	public static final String MIME_PROBLEM_DESCRIPTION = "URI resolve error";
	public static final String ERROR_CODE_UNKNOWN = "Unknown";
	public static final String UNKNOWN_DESCRIPTION = "Unknown Error";
	/**
	 * The code value is "Fault", not the constant's name. Its description is "SOAP Fault".
	 */
	public static final String ERROR_CODE_SOAP_FAULT = "Fault";
	public static final String SOAP_FAULT_DESCRIPTION = "SOAP Fault";
	/*
		The following constants are attribute constants
	*/
	public static final String SEVERITY_WARNING = "Warning";
	/**
	 * "Error" is the same string as IEbxmlMessage.ERROR_ELEM, but here it is a severity value, not
	 * an element name. Only these two severities are defined.
	 */
	public static final String SEVERITY_ERROR = "Error";

	/**
	 * Sets the id.
	 * @param value java.lang.String
	 */
	public void setId(String value);
	/**
	 * Gets the id.
	 * @return java.lang.String
	 */
	public java.lang.String getId();
	/**
	 * Sets the severity for the error.
	 * @param value java.lang.String
	 */
	public void setSeverity(String value);
	/**
	 * Gets the severity for the error.
	 * @return java.lang.String
	 */
	public String getSeverity();
	/**
	 * Set the location of where this error occured.
	 * @param value java.lang.String
	 */
	public void setLocation(String value);
	/**
	 * Get the location of where this error occured.
	 * @return java.lang.String
	 */
	public String getLocation();
	/**
	 * Sets the error code for the error.
	 * @param value java.lang.String
	 */
	public void setErrorCode(String value);
	/**
	 * Gets the error code for the error.
	 * @return java.lang.String
	 */
	public String getErrorCode();
	/**
	 * This is free text kept alongside the error code. The *_DESCRIPTION constants above are
	 * ready-made values of this kind.
	 */
	public void setErrorDescription(String errorDescription);
	public String getErrorDescription();
}
