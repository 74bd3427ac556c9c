/*
 * Gathers shared constants for controller classes and, by extending EventConstants, gives every
 * implementing class both sets of names without qualification. Many names share one value (several
 * "1", "2" and "0" strings and ints), so code that compares by value cannot tell which name
 * produced it. The *_SOURCE names re-export inherited SOURCE_* values under a second spelling.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

/**
 * This interface defines constants used within the Controller classes
 */
public interface ControllerConstants extends EventConstants {

	/**
	 * Each *_SOURCE constant is the same string as the inherited SOURCE_* constant it copies, so a
	 * value built from either name compares equal to the other.
	 */
	public final static String EMAIL_SOURCE = SOURCE_EMAIL;
	public final static String FTP_SOURCE = SOURCE_FTP;
	public final static String HTTP_SOURCE = SOURCE_HTTP;
	public final static String HTTPS_SOURCE = SOURCE_HTTPS;
	public final static String MQSERIES_SOURCE = SOURCE_MQSERIES;
	public final static String JMS_SOURCE = SOURCE_JMS;
	public final static String FILESYSTEM_SOURCE = SOURCE_FILESYSTEM;
	public final static String INDIRECT_HTTP_SOURCE = SOURCE_INDIRECT_HTTP;
	public final static String INDIRECT_HTTPS_SOURCE = SOURCE_INDIRECT_HTTPS;

	/**
	 * STATUS_CODE_1 through STATUS_CODE_9 hold the ints 1 through 9, each equal to the digit in
	 * its name.
	 */
	public final static int STATUS_CODE_1 = 1;
	public final static int STATUS_CODE_2 = 2;
	public final static int STATUS_CODE_3 = 3;
	public final static int STATUS_CODE_4 = 4;
	public final static int STATUS_CODE_5 = 5;
	public final static int STATUS_CODE_6 = 6;
	public final static int STATUS_CODE_7 = 7;
	public final static int STATUS_CODE_8 = 8;
	public final static int STATUS_CODE_9 = 9;
	/**
	 * DISABLED_VALUE and UNSET_VALUE are both "0", and ENABLED_VALUE and SET_VALUE are both "1",
	 * so a flag string read back as "1" equals both ENABLED_VALUE and SET_VALUE.
	 */
	public final static String DISABLED_VALUE = "0";
	public final static String ENABLED_VALUE = "1";
	public final static String UNSET_VALUE = "0";
	public final static String SET_VALUE = "1";
	/**
	 * These are case-sensitive literals; String.equals with "RosettaNet" does not match
	 * "ROSETTANET", so callers must keep the exact case.
	 */
	public final static String SMIME_PROTOCOL = "SMIME";
	public final static String CLEAR_PROTOCOL = "CLEAR";
	public final static String ROSETTANET_PROTOCOL = "RosettaNet";
	public final static String CIDX_PROTOCOL = "CIDX";
	public final static String EBXML_PROTOCOL = "ebXML";
	/**
	 * Each version has two distinct spellings ("1.1" and "01.10", "2.0" and "02.00"); they are
	 * different strings, so a test against one does not accept the other.
	 */
	public final static String VERSION_1_1 = "1.1";
	public final static String VERSION_01_10 = "01.10";
	public final static String VERSION_2_0 = "2.0";
	public final static String VERSION_02_00 = "02.00";
	/**
	 * CODE_1_A, CODE_1_B and CODE_1_C all hold "1", CODE_2_A and CODE_2_B hold "2", and CODE_0_A
	 * and CODE_0_B hold "0".
	 */
	public final static String CODE_1_A = "1";
	public final static String CODE_2_A = "2";
	public final static String CODE_99 = "99";
	public final static String CODE_100 = "100";
	public final static String CODE_0_A = "0";
	public final static String CODE_1_B = "1";
	public final static String CODE_1_C = "1";
	public final static String CODE_2_B = "2";
	public final static String CODE_0_B = "0";
	/**
	 * 40960 bytes is 40 × 1024, that is forty times KILOBYTE.
	 */
	public final static int BUFFER_SIZE = 40960;
	public final static double HALF_THRESHOLD = 0.5D;
	/**
	 * Declared long so comparisons and sums with other long values need no widening cast.
	 */
	public final static long LIMIT_16000 = 16000L;
	public final static int TWO_VALUE_C = 2;
	public final static String SEPARATOR_DASH = "-";
	public final static int ZERO_INDEX = 0;
	public final static int ONE_INDEX = 1;
	public final static int TWO_INDEX = 2;
	/**
	 * The suffixes are appended to a base name, e.g. "order" + MDN_SUFFIX gives "order_mdn" and
	 * "order" + MULTI_MDN_SUFFIX gives "order_multi_mdn".
	 */
	public final static String HASH_SEPARATOR = "#";
	public final static String MDN_SUFFIX = "_mdn";
	public final static String ACK_SUFFIX = "_ack";
	public final static String MULTI_MDN_SUFFIX = "_multi_mdn";
	public final static String PACKAGED_SUFFIX = "_packaged";
	/**
	 * A long, so n * KILOBYTE is computed in long arithmetic; with the int KILOBYTE_ALT, 3000000 *
	 * 1024 would exceed the int range and wrap.
	 */
	public final static long KILOBYTE = 1024L;
	/**
	 * The _A, _B and _C variants carry equal values (0, 1 or 2) under separate names.
	 */
	public final static int ZERO_VALUE_A = 0;
	public final static int ONE_VALUE_A = 1;
	public final static int ZERO_VALUE_B = 0;
	public final static int ONE_VALUE_B = 1;
	public final static int ONE_VALUE_C = 1;
	public final static int TWO_VALUE_A = 2;
	public final static String PROFILE_MIME_TYPE = "application/x-cyclone-profile";
	public final static String GZIP_MIME_TYPE = "application/x-gzip";
	public final static String EDI_X12_MIME_TYPE = "application/EDI-X12";
	public final static String EDIFACT_MIME_TYPE = "application/EDIFACT";
	public final static String OCTET_STREAM_MIME_TYPE = "application/octet-stream";
	/**
	 * XML_MIME_TYPE and TEXT_XML_MIME_TYPE are different strings, so a check for one content type
	 * does not match the other.
	 */
	public final static String XML_MIME_TYPE = "application/xml";
	public final static String TEXT_XML_MIME_TYPE = "text/xml";
	/**
	 * Header prefixes end in ": ", so a value is appended directly, e.g. CONTENT_TYPE_HEADER +
	 * TEXT_PLAIN_MIME_TYPE gives "Content-Type: text/plain".
	 */
	public final static String CONTENT_TYPE_HEADER = "Content-Type: ";
	public final static String TEXT_PLAIN_MIME_TYPE = "text/plain";
	public final static String RFC822_MIME_TYPE = "message/rfc822";
	public final static String CONTENT_TRANSFER_ENCODING_HEADER = "Content-Transfer-Encoding: ";
	public final static String QUOTED_PRINTABLE_ENCODING = "quoted-printable";
	public final static String SEVEN_BIT_ENCODING = "7bit";
	public final static String BASE64_ENCODING = "base64";
	public final static String BINARY_ENCODING = "binary";
	/**
	 * Small code numbers repeat under several letter suffixes; ONE_CODE_A, ONE_CODE_B, ONE_CODE_C
	 * and ONE_CODE_D are all 1.
	 */
	public final static int ONE_CODE_A = 1;
	public final static int TWO_CODE_A = 2;
	public final static int ONE_CODE_B = 1;	
	public final static int TWO_CODE_B = 2;	
	public final static int ONE_CODE_C = 1;
	public final static int TWO_CODE_C = 2;
	public final static int THREE_CODE_A = 3;
	public final static int FOUR_CODE_A = 4;
	public final static int FIVE_CODE_A = 5;
	public final static int SIX_CODE_A = 6;
	public final static int TEN_CODE_A = 10;
	public final static int ELEVEN_CODE = 11;
	public final static int TWELVE_CODE = 12;
	public final static int THIRTEEN_CODE = 13;
	public final static int TWENTY_CODE_A = 20;
	public final static int TWENTY_ONE_CODE = 21;
	public final static int TWENTY_TWO_CODE = 22;
	public final static int TWENTY_THREE_CODE = 23;
	public final static int TWENTY_FOUR_CODE= 24;
	/**
	 * HUNDRED_CODE_A to HUNDRED_CODE_J run consecutively from 100 to 109, the letter giving the
	 * offset (A = 0, J = 9).
	 */
	public final static int HUNDRED_CODE_A = 100;
	public final static int HUNDRED_CODE_B = 101;
	public final static int HUNDRED_CODE_C = 102;
	public final static int HUNDRED_CODE_D = 103;
	public final static int HUNDRED_CODE_E = 104;
	public final static int HUNDRED_CODE_F = 105;	
	public final static int HUNDRED_CODE_G = 106;	
	public final static int HUNDRED_CODE_H = 107;		
	public final static int HUNDRED_CODE_I = 108;	
	public final static int HUNDRED_CODE_J = 109;
	public final static int FOURTEEN_CODE = 14;
	public final static int FIFTEEN_CODE = 15;
	public final static int ONE_CODE_D = 1;
	public final static int TWO_CODE_D = 2;
	public final static int THREE_CODE_B = 3;
	public final static int FOUR_CODE_B = 4;
	public final static int FIVE_CODE_B = 5;
	/**
	 * Same value as KILOBYTE but as an int, for places that need int arithmetic such as array
	 * sizes.
	 */
	public final static int KILOBYTE_ALT = 1024;
}
