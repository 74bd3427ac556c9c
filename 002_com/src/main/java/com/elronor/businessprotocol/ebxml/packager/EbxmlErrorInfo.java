package com.elronor.businessprotocol.ebxml.packager;

import java.io.Serializable;

/**
 * Error information for ebXML packaging, with the standard ebXML error
 * codes and their descriptions.
 */
public class EbxmlErrorInfo implements Serializable {
   /* Standard ebXML error codes. */
   public static final String VALUE_NOT_RECOGNIZED = "ValueNotRecognized";
   /**
    * Each standard code has a matching description constant; INVALID_MIME_ERROR and
    * INVALID_CONTENT_TYPE have none here.
    */
   public static final String VALUE_NOT_RECOGNIZED_DESCRIPTION =
      "Element content or attribute value not recognized.";
   public static final String NOT_SUPPORTED = "NotSupported";
   public static final String NOT_SUPPORTED_DESCRIPTION =
      "Element or attribute not supported";
   public static final String INCONSISTENT = "Inconsistent";
   public static final String INCONSISTENT_DESCRIPTION =
      "Element content or attribute value inconsistent with other elements "+
      "or attributes.";
   public static final String OTHER_XML = "OtherXml";
   public static final String OTHER_XML_DESCRIPTION =
      "Other error in an element content or attribute value.";
   public static final String DELIVERY_FAILURE = "DeliveryFailure";
   public static final String DELIVERY_FAILURE_DESCRIPTION = 
      "Message Delivery Failure";
   public static final String TIME_TO_LIVE_EXPIRED = "TimeToLiveExpired";
   public static final String TIME_TO_LIVE_EXPIRED_DESCRIPTION = 
      "Message Time To Live Expired";
   public static final String SECURITY_FAILURE = "SecurityFailure";
   public static final String SECURITY_FAILURE_DESCRIPTION = 
      "Message Security Checks Failed";

   /* Additional error codes for ebXML packaging */
   public static final String INVALID_MIME_ERROR = "InvalidMimeError";
   /**
    * This value contains spaces and a hyphen and must be compared exactly as written.
    */
   public static final String INVALID_CONTENT_TYPE = "Invalid Content-Type";
   public static final String UNKNOWN = "Unknown"; 
   public static final String UNKNOWN_DESCRIPTION = "Unknown Error";

   /** The name of the ebXML packaging error, as an <I>XML Element</I>. */
   public static final String ELEMENT_NAME = "EbxmlErrorInfo";

   /* Severity values. */
   public static final String SEVERITY_WARNING = "Warning";
   /**
    * Severity is a free string. These two values are the expected ones, but setSeverity does not
    * enforce them.
    */
   public static final String SEVERITY_ERROR = "Error";

   /* Data members. */
   protected String errorCode = null;
   protected String severity = null;
   protected String location  = null;
   protected String description = null;

   /** Default constructor */
   public EbxmlErrorInfo() {
   }

   /** Constructor that takes all the error elements as parameters. */
   public EbxmlErrorInfo(String errorCode, String severity,
                         String location, String description) {
      // The constructor goes through the setters, so a subclass overriding them also sees these
      // values.
      setErrorCode(errorCode);
      setSeverity(severity);
      setLocation(location);
      setDescription(description);
   }

   /**
    * Set severity for error.
    * @param severity Severity of error
    */
   public void setSeverity(String severity) {
      this.severity = severity;
   }

   /**
    * @return the severity of error.
    */
   public String getSeverity() {
      return severity;
   }

   /**
    * Set location in header for error.
    * @param location Location in header of error
    */
   public void setLocation(String location) {
      this.location = location;
   }

   /**
    * @return the location in header of error.
    */
   public String getLocation() {
      return location;
   }

   /**
    * Sets one of the standard error codes.
    * @param errorCode the error code 
    */
   public void setErrorCode(String errorCode) {
      // There is no check that the code is one of the constants above; any string, including null,
      // is stored.
      this.errorCode = errorCode;
   }

   /**
    * @return the code for the error.
    */
   public String getErrorCode() {
      return errorCode;
   }

   /**
    * Sets the description of the error or warning
    * @param description the description of the error or warning
    */
   public void setDescription(String description) {
      this.description = description;
   }

   /**
    * Gets the error or warning description
    * @return the description of the error or warning
    */
   public String getDescription() {
      return description;
   }
}
