/*
 * Shared constant pool for the controller package; classes that implement it, such as Alerter, use
 * these names unqualified. It re-exports transport source identifiers from EventConstants under
 * short names and defines event levels 1 through 9. It also holds string status and result codes,
 * protocol and version labels, MIME types with header prefixes, and groups of numeric codes,
 * steps, flags and sizes. Several names share one value, so code that compares values cannot tell
 * those names apart.
 */
package com.elronor.cybervan.controller;

import com.elronor.cybervan.api.EventConstants;

/**
 * Defines the CYC-specific constants used by com.elronor.cybervan.controller.
 */
public interface ControllerConstants extends EventConstants {

    /**
     * Constant used to identify EMail
     */
    public static final String emailSource = EventConstants.SOURCE_EMAIL;

    /**
     * Constant used to identify FTP
     */
    public static final String ftpSource = EventConstants.SOURCE_FTP;

    /**
     * Constant used to identify HTTP
     */
    public static final String httpSource = EventConstants.SOURCE_HTTP;

    /**
     * Constant used to identify HTTPS
     */
    public static final String httpsSource = EventConstants.SOURCE_HTTPS;

    /**
     * Constant used to identify MQ
     */
    public static final String mqSeriesSource = EventConstants.SOURCE_MQSERIES;

    /**
     * Constant used to identify JMS
     */
    public static final String jmsSource = EventConstants.SOURCE_JMS;

    /**
     * Constant used to identify File System Server
     */
    public static final String fileSystemSource = EventConstants.SOURCE_FILESYSTEM;

    /**
     * Constant used to identify a indirect http transport source
     */
    public static final String indirectHttpSource = EventConstants.SOURCE_INDIRECT_HTTP;

    /**
     * Constant used to identify a indirect https transport source
     */
    public static final String indirectHttpsSource = EventConstants.SOURCE_INDIRECT_HTTPS;

    /**
     * Constant for event levels
     */
    public static final int levelOne = 1;

    /**
     * Constant for event levels
     */
    public static final int levelTwo = 2;

    /**
     * Constant for event levels
     */
    public static final int levelThree = 3;

    /**
     * Constant for event levels
     */
    public static final int levelFour = 4;

    /**
     * Constant for event levels
     */
    public static final int levelFive = 5;

    /**
     * Constant for event levels
     */
    public static final int levelSix = 6;

    /**
     * Constant for event levels
     */
    public static final int levelSeven = 7;

    /**
     * Constant for event levels
     */
    public static final int levelEight = 8;

    /**
     * Constant for event levels
     */
    public static final int levelNine = 9;

    /**
     * Status and result codes are strings compared by value: statusSuccess and resultOk both hold
     * "0", and statusFailure and resultError both hold "1".
     */
    public static final String statusSuccess = "0";

    public static final String statusFailure = "1";

    public static final String resultOk = "0";

    public static final String resultError = "1";

    /**
     * Protocol labels keep mixed case, such as "ebXML" and "RosettaNet", so an exact equals match
     * needs that spelling.
     */
    public static final String smimeProtocol = "SMIME";

    public static final String clearProtocol = "CLEAR";

    public static final String rosettaNetProtocol = "RosettaNet";

    public static final String cidxProtocol = "CIDX";

    public static final String ebXmlProtocol = "ebXML";

    /**
     * Each version comes in two spellings: "1.1" pairs with "01.10" and "2.0" with "02.00", the
     * second form padded to two digits on each side of the dot.
     */
    public static final String version11 = "1.1";

    public static final String version0110 = "01.10";

    public static final String version20 = "2.0";

    public static final String version0200 = "02.00";

    /**
     * typeOne, typeOneAlt and typeOneB all hold "1", typeTwo and typeTwoB hold "2", and typeZero
     * and typeZeroB hold "0". Being strings, they sort lexically, so "100" sorts before "2" and
     * "99".
     */
    public static final String typeOne = "1";

    public static final String typeTwo = "2";

    public static final String typeNinetyNine = "99";

    public static final String typeHundred = "100";

    public static final String typeZero = "0";

    public static final String typeOneAlt = "1";

    public static final String typeOneB = "1";

    public static final String typeTwoB = "2";

    public static final String typeZeroB = "0";

    /**
     * 40960 is 40 times bufferSizeOneK, i.e. 40 × 1024 bytes.
     */
    public static final int maxBufferSize = 40960;
    public static final double thresholdRatio = 0.5D;
	/**
	 * 16000 milliseconds is 16 seconds; as a long it needs no widening in time arithmetic.
	 */
	public final static long timeoutMillis = 16000L;
    public final static int divisorTwo = 2;
    public final static String separator = "-";
    public final static int zeroValue = 0;
    public final static int oneValue = 1;
    public final static int twoValue = 2;
    public static final String hashMarker = "#";
    /**
     * Every suffix begins with an underscore, so appending mdnSuffix to "abc" gives "abc_mdn" and
     * packagedSuffix gives "abc_packaged".
     */
    public static final String mdnSuffix = "_mdn";
    public static final String ackSuffix = "_ack";
    public static final String multiMdnSuffix = "_multi_mdn";
    public static final String packagedSuffix = "_packaged";
    /**
     * Declared long, so kilobyte times an int is computed in long arithmetic and does not overflow
     * int; bufferSizeOneK below is the int form of the same 1024.
     */
    public static final long kilobyte = 1024L;
    public static final int zeroIndex = 0;
    public static final int oneIndex = 1;
    /**
     * noneFlag is 0, while defaultFlag and flagPrimary both hold 1.
     */
    public static final int noneFlag = 0;
    public static final int defaultFlag = 1;
    public static final int flagPrimary = 1;
    public static final int flagSecondary = 2;
	/**
	 * MIME types and header names
	 */
	public static final String profileMimeType = "application/x-cyclone-profile";
	public static final String gzipMimeType = "application/x-gzip";
	public static final String x12MimeType = "application/EDI-X12";
	public static final String ediFactMimeType = "application/EDIFACT";
	public static final String octetStreamMimeType = "application/octet-stream";
	public static final String xmlMimeType = "application/xml";
	public static final String textXmlMimeType = "text/xml";
	/**
	 * Both header prefixes end in a colon and a space, so contentTypeHeader + xmlMimeType gives
	 * "Content-Type: application/xml" with no extra separator.
	 */
	public static final String contentTypeHeader = "Content-Type: ";
	public static final String plainTextMimeType = "text/plain";
	public static final String rfc822MimeType = "message/rfc822";
	public static final String contentTransferEncodingHeader = "Content-Transfer-Encoding: ";
	/**
	 * These encoding tokens are lowercase and go after contentTransferEncodingHeader, giving for
	 * example "Content-Transfer-Encoding: base64".
	 */
	public static final String quotedPrintableEncoding = "quoted-printable";
	public static final String sevenBitEncoding = "7bit";
	public static final String base64Encoding = "base64";
	public static final String binaryEncoding = "binary";

    /**
     * encodingOne and encodingOneB both hold 1, and encodingTwo and encodingTwoB both hold 2.
     */
    public static final int encodingOne = 1;
    public static final int encodingTwo = 2;
    public static final int encodingOneB = 1;
    public static final int encodingTwoB = 2;
    /**
     * The codes fall into groups 1 to 6, 10 to 15 and 20 to 24, plus 100 to 109; codeFourteen and
     * codeFifteen are declared after the hundreds.
     */
    public static final int codeOne = 1;
    public static final int codeTwo = 2;
    public static final int codeThree = 3;
    public static final int codeFour = 4;
    public static final int codeFive = 5;
    public static final int codeSix = 6;
    public static final int codeTen = 10;
    public static final int codeEleven = 11;
    public static final int codeTwelve = 12;
    public static final int codeThirteen = 13;
    public static final int codeTwenty = 20;
    public static final int codeTwentyOne = 21;
    public static final int codeTwentyTwo = 22;
    public static final int codeTwentyThree = 23;
    public static final int codeTwentyFour = 24;
    public static final int codeHundred = 100;
    public static final int codeHundredOne = 101;
    public static final int codeHundredTwo = 102;
    public static final int codeHundredThree = 103;
    public static final int codeHundredFour = 104;
    public static final int codeHundredFive = 105;
    public static final int codeHundredSix = 106;
    public static final int codeHundredSeven = 107;
    public static final int codeHundredEight = 108;
    public static final int codeHundredNine = 109;
    public static final int codeFourteen = 14;
    public static final int codeFifteen = 15;
    /**
     * stepOne to stepFive hold 1 to 5, the same values as codeOne to codeFive and levelOne to
     * levelFive, so one switch cannot use a step and a code of equal value as separate case
     * labels.
     */
    public static final int stepOne = 1;
    public static final int stepTwo = 2;
    public static final int stepThree = 3;
    public static final int stepFour = 4;
    public static final int stepFive = 5;
    public static final int bufferSizeOneK = 1024;

}
