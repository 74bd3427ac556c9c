/*
 * Holds string constants for RNIF handling; AbstractMcdHandler implements this interface to use
 * them without qualification.
 */
package com.elronor.rosettanet.mcd;

/**
 * <code>interface RnifConstants</code> defines string constants used in the
 * RNIF package.
 */
public interface RnifConstants {

  /**
   * AbstractMcdHandler.parsePackagerType matches these two names ignoring case, while
   * formatPackagerType writes them back exactly as spelled here, so an MCD reading "rosettanet" is
   * rebuilt as "RosettaNet".
   */
  public static final String ROSETTANET_STANDARD = "RosettaNet";
  public static final String CIDX_STANDARD = "CIDX";
  public static final String ACTION = "action";
  public static final String SIGNAL = "signal";
  /**
   * Labels for message parts, receipts and error kinds; spaces and capital letters are part of
   * each value.
   */
  public static final String PREAMBLE = "Preamble";
  public static final String DELIVERY_HEADER = "Delivery Header";
  public static final String SERVICE_HEADER = "Service Header";
  public static final String SERVICE_CONTENT = "Service Content";
  public static final String ATTACHMENT = "Attachment";
  public static final String RECEIPT_DELIVERY_HEADER = "Receipt Delivery Header";
  public static final String RECEIPT_SERVICE_HEADER = "Receipt Service Header";
  public static final String RECEIPT_PAYLOAD = "Receipt Payload";
  public static final String RECEIPT_EXCEPTION_PAYLOAD = "Receipt Exception Payload";
  public static final String GRAMMAR_VALIDATION_ERROR = "Grammar Validation Error";
  public static final String CONTENT_VALIDATION_ERROR = "Content Validation Error";
  public static final String GENERAL_EXCEPTION = "General Exception";
  public static final String EXCEPTION = "Exception";
  public static final String RECEIPT_ACKNOWLEDGEMENT = "Receipt Acknowledgement";
  public static final String EMPTY_VALUE = "";

  /**
   * Version numbers are kept in more than one spelling, for example "2.0", "02.00" and "V02.00",
   * so a string comparison against one of these constants will not match the others.
   */
  public static final String VERSION_1_1 = "1.1";
  public static final String VERSION_01_10 = "01.10";
  public static final String VERSION_02_00 = "02.00";
  public static final String VERSION_2_0 = "2.0";
  public static final String VERSION_V02_00 = "V02.00";
  public static final String YES = "yes";
  public static final String NO = "no";
  public static final String EMPTY_STRING = "";

  public static final String ASYNC = "async";
  public static final String SYNC = "sync";
  public static final String RESPONSE_TYPE_HEADER = "X-RN-Response-Type";

  public static final String ACK_HEADER_NAME = "RNIF_IS_ACK";

}
