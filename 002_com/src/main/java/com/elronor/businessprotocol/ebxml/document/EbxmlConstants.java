/*
 * Shared constants for ebXML message headers; ViaHeader takes its version, messaging protocol,
 * acknowledgment and syncReply values from here.
 */
package com.elronor.businessprotocol.ebxml.document;

/**
 * Collection of common data fields values used for ebXML messages.
 */
public interface EbxmlConstants {

    // Protocol Defined Strings
    public final static String EBXML_PROTOCOL = "ebXML";
    /**
     * ViaHeader writes this as its version attribute; TraceHeaderList writes the same text as a
     * literal.
     */
    public final static String VERSION_1_0 = "1.0";
    /**
     * SimpleDateFormat pattern whose Z is quoted literal text, not an offset, so the output is UTC
     * only when the formatter's zone is UTC.
     */
    public final static String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'";
    public final static String LOCALE = "us-en";
    /**
     * ViaHeader and TraceHeaderList write this URI as a literal rather than reading this field.
     */
    public final static String ACTOR_NEXT = "http://schemas.xmlsoap.org/soap/actor/next";
    /**
     * ViaHeader.setSyncReply writes these two values; isSyncReply parses them with
     * Boolean.valueOf, which ignores case.
     */
    public final static String TRUE_VALUE = "true";
    public final static String FALSE_VALUE = "false";

    // MessageService Strings.
    public final static String PING = "Ping";
    public final static String PONG = "Pong";
    public final static String STATUS_REQUEST = "StatusRequest";
    public final static String STATUS_RESPONSE = "StatusResponse";
    public final static String ACKNOWLEDGMENT = "Acknowledgment";
    public final static String MESSAGE_ERROR = "MessageError";

    // MessageService URI prefix; a MessageService value is appended to it.
    public final static String MESSAGE_SERVICE_NAMESPACE = "uri:www.ebxml.org/messageService/";


    // AckRequested constants.
    public final static String SIGNED = "Signed";
    /**
     * ViaHeader.setAckRequested matches SIGNED, UNSIGNED and NONE ignoring case, stores the
     * caller's spelling, and uses NONE for null or empty input.
     */
    public final static String UNSIGNED = "Unsigned";
    public final static String NONE = "None";

    // Error Codes
    public final static int ERROR_CODE_100 = 100;
    public final static int ERROR_CODE_101 = 101;
    public final static int ERROR_CODE_102 = 102;
    public final static int ERROR_CODE_103 = 103;
    public final static int ERROR_CODE_104 = 104;
    public final static int ERROR_CODE_105 = 105;
    public final static int ERROR_CODE_106 = 106;
    public final static int ERROR_CODE_107 = 107;
    public final static int ERROR_CODE_108 = 108;
    public final static int ERROR_CODE_109 = 109;

    // Severity Strings
    public final static String WARNING = "Warning";
    public final static String ERROR = "Error";
}
