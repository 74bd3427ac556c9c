/*
 * Shared constants that any implementing class reads without qualification, as BackupStorage does
 * for its copy buffer size and its event source name. The interface extends EventConstants, and
 * its first group only republishes SOURCE_ values from there under camel-case names. The rest are
 * plain numbers, numeric and version strings, file name suffixes, MIME types and mail header
 * pieces. Several names hold equal values, yet each is a separate constant, so changing one leaves
 * the others as they are.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

public interface ControllerConstants2 extends EventConstants
{
	/**
	 * Each of these is the same string as the EventConstants value it names, so comparing either
	 * form gives the same result.
	 */
	public final static String sourceEmail 		 		= SOURCE_EMAIL;
	public final static String sourceSmtp 		 		= SOURCE_SMTP;
	public final static String sourceFtp		 		= SOURCE_FTP;			// Sending or receiving a message via FTP
	public final static String sourceHttp				= SOURCE_HTTP;			// Sending or receiving a message via HTTP
	public final static String sourceHttps				= SOURCE_HTTPS;			// Sending or receiving a message via HTTPS(SSL)
	public final static String sourceMqSeries 			= SOURCE_MQSERIES;		// Sending or receiving a message via IBM MQSeries
	public final static String sourceJms				= SOURCE_JMS;			// Sending or receiving a message via JMS
	public final static String sourceFileSystem 		= SOURCE_FILESYSTEM;	// Sending or receiving a message via an input or output directory
	public final static String sourceIndirectHttp	 	= SOURCE_INDIRECT_HTTP;	// Indirect mode for receiving a message using HTTP 
	public final static String sourceIndirectHttps 		= SOURCE_INDIRECT_HTTPS;// Indirect mode for receiving a message using HTTPS

	/**
	 * Named small integers; the name is the only thing that ties a use to its meaning here.
	 */
	public final static int codeOne = 1;
	public final static int codeTwo = 2;
	public final static int codeThree = 3;
	public final static int codeFour = 4;
	public final static int codeFive = 5;
	public final static int codeSix = 6;
	public final static int codeSeven = 7;
	public final static int codeEight = 8;
	public final static int codeNine = 9;
	/**
	 * Numeric text kept as strings, so equality is by exact characters: "0", "00" and "0.0" do not
	 * match.
	 */
	public final static String zeroText = "0";
	public final static String oneText = "1";
	public final static String versionZero = "0";
	public final static String versionOne = "1";
	public final static String versionOneDotOne = "1.1";
	/**
	 * The zero-padded forms differ from the short ones as strings, so "01.10" does not equal "1.1"
	 * and "02.00" does not equal "2.0".
	 */
	public final static String versionOneDotTen = "01.10";
	public final static String versionTwoDotZero = "2.0";
	public final static String versionTwoPadded = "02.00";
	/**
	 * Both names hold the same text, but a change to one does not carry over to the other.
	 */
	public final static String versionV02 = "V02.00";
	public final static String versionV02Long = "V02.00";
	public final static String versionOneShort = "1";
	public final static String versionTwoShort = "2";
	public final static int countOne = 1;
	public final static int countTwo = 2;
	public final static int zeroIndex = 0;
	public final static int oneIndex = 1;
	public final static String maxCodeText = "99";
	public final static int maxCode = 99;
	public final static String zeroCode = "0";
	public final static String hundredText = "100";
	public final static int zeroValue = 0;
	public final static int hundred = 100;
	public final static String zeroStatus = "0";
	public final static String oneStatus = "1";
	public final static String oneStatusAlt = "1";
	public final static String twoStatus = "2";
	
	/**
	 * Equal in size to bufferSizeSmall at the end, but a separate constant.
	 */
	public final static int bufferSize = 1024;
	public final static double halfFactor = 0.5;
	/**
	 * A long, so it can be used directly where a long time value is expected.
	 */
	public final static long timeoutMillis = 16000;
	public final static int two = 2;
	
	public final static String separatorDash = "-";
	public final static int zeroCount = 0;
	public final static int oneCount = 1;
	public final static int twoCount = 2;
	public final static String separatorHash = "#";
	/**
	 * Suffixes begin with an underscore so they can be appended straight to an existing name.
	 */
	public final static String suffixMdn = "_mdn";
	public final static String suffixAck = "_ack";
	public final static String suffixMultiMdn = "_multi_mdn";
	public final static String suffixPackaged = "_packaged";
	
	public static final int twoLimit = 2;
	public static final int twoSize = 2;
	public static final long sizeKilo = 1024;
	public static final int zeroOffset = 0;
	public static final int oneOffset = 1;
	public static final int zeroFlag = 0;
	public static final int oneFlag = 1;
	public static final int oneLevel = 1;
	public static final int twoLevel = 2;

	/**
	 * MIME type strings; the EDI ones keep their mixed case.
	 */
	public static final String mimeProfile		= "application/x-cyclone-profile";
	public static final String mimeGzip			= "application/x-gzip";
	public static final String mimeEdiX12		= "application/EDI-X12";
	public static final String mimeEdifact		= "application/EDIFACT";
	public static final String mimeOctetStream	= "application/octet-stream";
	public static final String mimeXml			= "application/xml";
	public static final String mimeTextXml		= "text/xml";
	public static final String mimeEdiConsent	= "application/EDI-Consent";
	/**
	 * The header prefixes end with a colon and a space, so a value such as mimeTextPlain can be
	 * appended directly to form "Content-Type: text/plain".
	 */
	public static final String headerContentType		= "Content-Type: ";
	public static final String mimeTextPlain			= "text/plain";
	public static final String mimeMessageRfc822		= "message/rfc822";
	public static final String headerTransferEncoding	= "Content-Transfer-Encoding: ";
	/**
	 * Transfer encoding names to go after headerTransferEncoding.
	 */
	public static final String encodingQuotedPrintable	= "quoted-printable";
	public static final String encoding7bit				= "7bit";
	public static final String encodingBase64			= "base64";
	public static final String encodingBinary			= "binary";

	/**
	 * BackupStorage sizes its copy buffer with this, so each read and write there moves at most
	 * 1024 bytes.
	 */
	public static final int bufferSizeSmall = 1024;
}
