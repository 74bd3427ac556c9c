package com.elronor.businessprotocol.ebxml;

/**
 * Constants used by the ebXML protocol
 */
public final class Constants {

    /**
     * The official name of this protocol
     */
    public static final String EBXML = "ebXML";

    /**
     * The 1.0 version of ebXML
     */
    public static final String EBXML_VERSION_1_0 = "1.0";

    /**
     * The 2.0 version of ebXML
     */
    public static final String EBXML_VERSION_2_0 = "2.0";

    /**
     * The pattern for the date time format
     */
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'.'SSS'Z'";

    /**
     * Like DATE_TIME_FORMAT, but without the '.SSS' milliseconds. The 'Z' is a quoted literal, not
     * a zone letter, so a SimpleDateFormat built from it must be set to UTC or the text will claim
     * UTC for local time.
     */
    public static final String DATE_TIME_FORMAT_SHORT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

    /**
     * Neither milliseconds nor a trailing 'Z', so text in this form carries no zone marker. The
     * zone must be agreed separately.
     */
    public static final String DATE_TIME_FORMAT_NO_Z = "yyyy-MM-dd'T'HH:mm:ss";

    /**
     * The language code for U.S. English
     */
    public static final String US_ENGLISH = "en-US";

    /**
     * The SOAP 1.1 "next" actor value.
     */
    public static final String SOAP_ACTOR_NEXT = "http://schemas.xmlsoap.org/soap/actor/next";

    /**
     * Another "next" value for the actor
     */
    public static final String SOAP_ACTOR_NEXT_MSH = "urn:oasis:names:tc:ebxml-msg:actor:nextMSH";

    /**
     * Actor URN for headers aimed at the To party's message service handler rather than the next
     * hop named by SOAP_ACTOR_NEXT_MSH.
     */
    public static final String SOAP_ACTOR_TOPARTY_MSH = "urn:oasis:names:tc:ebxml-msg:actor:toPartyMSH";

    /**
     * TRUE for SOAP headers
     */
    public static final String SOAP_MUST_UNDERSTAND_TRUE = "1";

    /**
     * FALSE for SOAP headers
     */
    public static final String SOAP_MUST_UNDERSTAND_FALSE = "0";

    /**
     * "true" for SOAP headers
     */
    public static final String TRUE = "true";

    /**
     * "false" for SOAP headers
     */
    public static final String FALSE = "false";

    /**
     * PING is used as the action in the Service element
     */
    public static final String PING = "Ping";

    /**
     * PONG is used as the action in the Service element
     */
    public static final String PONG = "Pong";

    /**
     * STATUS_REQUEST is used as the action in the Service element
     */
    public static final String STATUS_REQUEST = "StatusRequest";

    /**
     * STATUS_RESPONSE is used as an action in the Service element
     */
    public static final String STATUS_RESPONSE = "StatusResponse";

    /**
     * ACKNOWLEDGMENT is used as the action in the Service element
     */
    public static final String ACKNOWLEDGMENT = "Acknowledgment";

    /**
     * MESSAGE_ERROR is used as the action in the Service element
     */
    public static final String MESSAGE_ERROR = "MessageError";

    /**
     * ENCAPUSLATE_ENCRYPT is used as the action in the Service element
     */
    public static final String ENCAPUSLATE_ENCRYPT = "Encapsulate-Encrypted";

    /**
     * UNAUTHORIZED status value
     */
    public static final String UNAUTHORIZED = "UnAuthorized";
    /**
     * NOT_RECOGNIZED status value
     */
    public static final String NOT_RECOGNIZED = "NotRecognized";

    /**
     * RECEIVED status in StatusResponse messages
     */
    public static final String RECEIVED = "Received";

    /**
     * PROCESSED status in StatusResponse messages
     */
    public static final String PROCESSED = "Processed";

    /**
     * The "Status" name
     */
    public static final String STATUS = "Status";

    public static final String HIGHEST_SEVERITY = "HighestSeverity";


    /**
     * URI representing the Message Service errors
     */
    public static final String MESSAGE_SERVICE_ERROR =  "http://www.ebxml.org/messageServiceErrors";
    /**
     * A value for the errorCode attribute of the Error Element for "Value Not Recognized" errors
     */
    public static final int ERROR_CODE_VALUE_NOT_RECOGNIZED = 100;
    /**
     * A value for the errorCode attribute of the Error Element for "Not Supported" errors
     */
    public static final int ERROR_CODE_NOT_SUPPORTED        = 101;

    /**
     * A value for the errorCode attribute of the Error Element for "Inconsistent" errors
     */
    public static final int ERROR_CODE_INCONSISTENT         = 102;
    /**
     * A value for the errorCode attribute of the Error Element for "Other" errors
     */
    public static final int ERROR_CODE_OTHER_XML            = 103;
    /**
     * A value for the errorCode attribute of the Error Element for "Delivery Failure" errors
     */
    public static final int ERROR_CODE_DELIVERY_FAILURE     = 104;
    /**
     * A value for the errorCode attribute of the Error Element for "TTL Expired" errors
     */
    public static final int ERROR_CODE_TIME_TO_LIVE_EXPIRED = 105;
    /**
     * A value for the errorCode attribute of the Error Element for "Security Failure" errors
     */
    public static final int ERROR_CODE_SECURITY_FAILURE     = 106;
    /**
     * A value for the errorCode attribute of the Error Element for "Unknown" errors
     */
    public static final int ERROR_CODE_UNKNOWN              = 107;
    /**
     * A value for the errorCode attribute of the Error Element for "Soap" errors
     */
    public static final int ERROR_CODE_SOAP_FAULT           = 108;
    /**
     * A value for the errorCode attribute of the Error Element for "Mime" errors
     */
    public static final int ERROR_CODE_MIME_PROBLEM         = 109;

    /**
     * A value for the severity attribute of the Error Element for "Warning" errors
     */
    public static final String SEVERITY_WARNING = "Warning";

    /**
     * A value for the severity attribute of the Error Element for "Error" errors
     */
    public static final String SEVERITY_ERROR   = "Error";


    /**
     * Alternative delivery-semantics values. Compare with String.equals, since values parsed from
     * a message are not these String instances.
     */
    public static final String ONCE_AND_ONLY_ONCE = "OnceAndOnlyOnce";
    public static final String BEST_EFFORT = "BestEffort";

    /**
     * An opposite pair, as are SIGNED and UNSIGNED below. Compare with String.equals.
     */
    public static final String GUARANTEED = "Guaranteed";
    public static final String NOT_GUARANTEED = "NotGuaranteed";

    /**
     * A relative path from the document node. The SOAP-ENV and eb prefixes must be bound in
     * whatever namespace context evaluates it, or nothing matches.
     */
    public static final String SERVICE_XPATH = "SOAP-ENV:Envelope/SOAP-ENV:Header/eb:MessageHeader/eb:Service";

    public static final String SIGNED = "Signed";
    public static final String UNSIGNED = "Unsigned";

    public static final String NONE = "None";

    /**
     * The class is final, so protected gives no more access than private would: no subclass can
     * exist to call this.
     */
    protected Constants() {
        // used simply to prevent instantiation. There is no
        // need to create instances of an instance of type
        // Constants
    }
}
