/*
 * Holds a document's type string, optional subtype and file extension, and turns the type string
 * into one of the INT_ constants so callers can branch on an int. The type starts as
 * IntegrationDocument.NA and is replaced through setType. getTypeInt and isMdn read it at call
 * time, so both follow the latest setType.
 */
package com.elronor.cybervan.api;

import java.io.Serializable;

/**
 * This class enumerates the types of EDIINT documents that
 * the controller knows how to process.  This class allows
 * the controller a small amount of data abstraction.
 *
 */
public class DocumentType implements Serializable
{
  /**
   * May be set to null through setType; getTypeInt then gives INT_NA and isMdn gives false.
   */
  private String type = IntegrationDocument.NA; // document types
  private String fileExt = null;
  private String subtype;

  // "String types"
  public final static String EDI = "EDI";
  public final static String BINARY = "BINARY";
  public final static  String X12 = "X12";
  public final static String EDIFACT = "EDIFACT";
  public final static String MDN = "MDN";
  /**
   * MDN_SYNC and the EBXML_ strings below have no matching INT_ constant, so getTypeInt returns
   * INT_NA for them; EBXML_PING, for example, does not equal EBXML even ignoring case.
   */
  public final static String MDN_SYNC = "MDN_SNYC";
  public final static String PROFILE = "PROFILE";
  public final static String CERTIFICATE = "CERTIFICATE";
  public final static String XML = "XML";
  public final static String GENERIC_SMIME = "SMIME";
  public final static String SIGN_CERTIFICATE = "CERTIFICATE (sign)";
  public final static String ENCRYPT_CERTIFICATE = "CERTIFICATE (encrypt)";

  public final static String ROSETTANET = "RossetaNet";
  public final static String EBXML = "EBXML";

  public final static String EBXML_PING = "EBXML_PING";
  public final static String EBXML_PONG = "EBXML_PONG";
  public final static String EBXML_REQUEST = "EBXML_REQUEST";
  public final static String EBXML_RESPONSE = "EBXML_RESPONSE";
  public final static String EBXML_STATUS_REQUEST = "STATUS_EBXML_REQUEST";
  public final static String EBXML_STATUS_RESPONSE = "STATUS_EBXML_RESPONSE";

  //  "int types"
  public final static int INT_NA = 0;
  public final static int INT_EDI = 1;
  public final static int INT_BINARY = 2;
  public final static int INT_X12 = 3;
  public final static int INT_EDIFACT = 4;
  public final static int INT_MDN = 5;
  public final static int INT_PROFILE = 6;
  public final static int INT_CERTIFICATE = 7;
  public final static int INT_XML = 8;
  public final static int INT_GENERIC_SMIME = 9;
  public final static int INT_SIGN_CERTIFICATE = 10;
  public final static int INT_ENCRYPT_CERTIFICATE = 11;
  public final static int INT_ROSETTANET = 12;
  public final static int INT_EBXML = 13;

  public String getSubtype(){
    return subtype;
  }

  public String getType(){
    return type;
  }

  public String getFileExt()
  {
    return fileExt;
  }

  public void setFileExt(String fileExt)
  {
    this.fileExt = fileExt;
  }

  /** Maps the type string (case-insensitively) to its int constant; unknown types give INT_NA. */
  public int getTypeInt(){
    if (type == null)
      return INT_NA;

    // Each string is tested in turn with a case-insensitive match, so "x12" and "X12" both give
    // INT_X12; "CERTIFICATE (sign)" does not equal "CERTIFICATE", so each certificate variant
    // reaches its own branch.
    if (type.equalsIgnoreCase(EDI))
      return INT_EDI;
    else if (type.equalsIgnoreCase(BINARY))
      return INT_BINARY;
    else if (type.equalsIgnoreCase(X12))
      return INT_X12;
    else if (type.equalsIgnoreCase(EDIFACT))
      return INT_EDIFACT;
    else if (type.equalsIgnoreCase(MDN))
      return INT_MDN;
    else if (type.equalsIgnoreCase(PROFILE))
      return INT_PROFILE;
    else if (type.equalsIgnoreCase(CERTIFICATE))
      return INT_CERTIFICATE;
    else if (type.equalsIgnoreCase(XML))
      return INT_XML;
    else if (type.equalsIgnoreCase(GENERIC_SMIME))
      return INT_GENERIC_SMIME;
    else if (type.equalsIgnoreCase(SIGN_CERTIFICATE))
      return INT_SIGN_CERTIFICATE;
    else if (type.equalsIgnoreCase(ENCRYPT_CERTIFICATE))
      return INT_ENCRYPT_CERTIFICATE;
    else if (type.equalsIgnoreCase(ROSETTANET))
      return INT_ROSETTANET;
    else if (type.equalsIgnoreCase(EBXML))
      return INT_EBXML;
    else
      return INT_NA;
  }

  /** Sets the subtype of the document */
  public void setSubtype(String subtype)
  {
    this.subtype = subtype;
  }

  /** Sets the type of the document */
  public void setType(String type)
  {
    this.type = type;
  }

  /**
   * Returns true if this document represents an MDN
   */
  public boolean isMdn()
  {
    if (type == null)
      return false;

    // Unlike getTypeInt, this comparison is case-sensitive: a type of "mdn" gives false here while
    // getTypeInt returns INT_MDN for it. A type of MDN_SYNC also gives false.
    return type.equals(MDN);
  }
}
