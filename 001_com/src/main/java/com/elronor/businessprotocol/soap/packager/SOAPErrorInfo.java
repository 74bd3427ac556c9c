package com.elronor.businessprotocol.soap.packager;

import java.io.Serializable;

/**
 * Helper class to store information about a SOAP error.
 */
public class SOAPErrorInfo 
    implements Serializable
{    
    /**
     * Codes and descriptions are paired by name, for example ERROR_CODE_SECURITY_FAILURE with
     * SECURITY_FAILURE_DESCRIPTION.
     */
    public static final String ERROR_CODE_SECURITY_FAILURE = 
	"SecurityFailure";
    
    public static final String SECURITY_FAILURE_DESCRIPTION = 
	"Message Security Checks Failed";

    public static final String ERROR_CODE_INVALID_CONTENT_TYPE = 
	"InvalidMimeError";

    public static final String ERROR_CODE_INVALID_MIME_CONTENT_TYPE = 
	"Invalid Content-Type";

    public static final String ERROR_CODE_UNKNOWN = 
	"Unknown";

    public static final String UNKNOWN_DESCRIPTION = 
	"Unknown Error";

    /**
     * The two severity values named in the setSeverity documentation.
     */
    public static final String SEVERITY_WARNING = 
	"Warning";

    public static final String SEVERITY_ERROR = 
	"Error";
    
    /**
     * All four fields start as null. The no-argument constructor leaves them so, and no setter
     * rejects null.
     */
    protected String _errorCode = null;
    protected String _severity = null;
    protected String _location = null;
    protected String _description = null;

    /**
     * Creates a new error info object.
     */
    public SOAPErrorInfo()
    {
    }

    /**
     * Creates a new error info object with the required error code, severity,
     * location and description info.
     */
    public SOAPErrorInfo(String errorCode, String severity, String 
			 location, String description)
    {
	// Values go through the setters, so a subclass overriding a setter also sees the values passed
	// here.
	setErrorCode(errorCode);
	setSeverity(severity);
	setLocation(location);
	setDescription(description);
    }

    /**
     * This method setter for the severity field. Indicates the rating of the
     * error scenario. 
     * for example "Warning" or "Error"
     * @param severity The severity string.
     */
    public void setSeverity(String severity)
    {
        _severity = severity;
    }

    /**
     * This method will return the severity field.
     * @return The severity string.
     */
    public String getSeverity()
    {
        return _severity;
    }

    /**
     * This method setter for the location field. Indicates the where in the
     * document the error occurred.
     * for example a specific content id or the string
     * "Message Header"
     * @param location The location that the error occurred in.
     */
    public void setLocation(String location)
    {
        _location = location;
    }

    /**
     * This method will return the location field.
     * @return Theerror location
     */
    public String getLocation()
    {
        return _location;
    }

    /**
     * This method setter for the error code field. Indicates a unique error
     * code. This will help to sort out all the errrors.
     * @param ecode String indicating the error code.
     */
    public void setErrorCode(String ecode)
    {
        _errorCode = ecode;
    }

    /**
     * This method will return the error code field.
     * @return The error code string
     */
    public String getErrorCode()
    {
        return _errorCode;
    }

    /**
     * This method setter for the description field. 
     * is human readable.
     * @param description A description of the error.
	 */
    public void setDescription(String description)
    {
        _description = description;
    }

    /**
     * This method will return the description field.
     * @return The description.
     */
    public String getDescription()
    {
        return _description;
    }
}
