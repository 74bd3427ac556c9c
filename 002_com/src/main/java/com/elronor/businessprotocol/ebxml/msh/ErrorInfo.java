package com.elronor.businessprotocol.ebxml.msh;

import java.io.Serializable;

/**
 * ErrorInfo contains error information: a code, a severity and a description.
 */

public class ErrorInfo implements Serializable {

   /**
    * Defines the element name for this class
    */
   public static final String ELEMENT_NAME = "ErrorInfo";

   // member vars
   protected String code = null;
   /**
    * Severity defaults to 0 and is stored without any range check; code and description default to
    * null.
    */
   protected int severity = 0;
   protected String description = null;

   // constructors
   public ErrorInfo() {
   }

   /**
    * Values are stored as given; none is validated or required to be non-null.
    */
   public ErrorInfo(String code, int severity, String description) {
      this.code = code;
      this.severity = severity;
      this.description = description;
   }

   // accessor methods

   /**
    * Sets the error code for this error.
    *
    * @param code the error code
    */
   public void setCode(String code) { this.code = code;}

   /**
    * Gets the error code for this error.
    *
    * @return the error code
    */
   public String getCode() { return code;}

   /**
    * Sets the severity of this error.
    *
    * @param severity the severity
    */
   public void setSeverity(int severity) { this.severity = severity;}

   /**
    * Gets the severity of this error.
    *
    * @return the severity
    */
   public int getSeverity() { return severity;}

   /**
    * Sets the human readable description of this error.
    *
    * @param descr the description of this error
    */
   public void setDescription(String descr) { this.description = descr;}

   /**
    * Gets the human readable description of this error.
    *
    * @return the description of this error
    */
   public String getDescription() { return description;}
}
