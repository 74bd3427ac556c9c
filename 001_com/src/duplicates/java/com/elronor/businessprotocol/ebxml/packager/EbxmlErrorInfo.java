package com.elronor.businessprotocol.ebxml.packager;

import com.elronor.businessprotocol.soap.packager.SOAPErrorInfo;

/**
 * Contains information about problems that occured during packaging or unpackaging regarding a
 * certain ebXML standard.  If there is an instance of an ErrorInfo then any problems in packaging
 * or unpackaging are captured in the ErrorInfo object.
 *
 */
public class EbxmlErrorInfo extends SOAPErrorInfo {
    /**
     * Error code used to specify an error in the content of an element or attribute value. Value
     * not recognized.
     */
    public static final String ERROR_CODE_VALUE_NOT_RECOGNIZED = "ValueNotRecognized";

    /**
     * Error Description English text message describing error assosiated with Value not recognized.
     */
    public static final String VALUE_NOT_RECOGNIZED_DESCRIPTION =
        "Element content or attribute value not recognized.";

    /**
     * Error code used to specify an error in the content of an element or attribute value. Element
     * or attribute not supported.
     */
    public static final String ERROR_CODE_NOT_SUPPORTED = "NotSupported";

    /**
     * Error Description English text message describing error associated with Not Supported.
     */
    public static final String NOT_SUPPORTED_DESCRIPTION = "Element or attribute not supported";

    /**
     * Error code used to specify an error in the content of an element or attribute value. Content
     * or values inconsistent with other elements or attributes.
     */
    public static final String ERROR_CODE_INCONSISTENT = "Inconsistent";

    /**
     * Error Description English text message describing error associated with Inconsistent.
     */
    public static final String INCONSISTENT_DESCRIPTION =
        "Element content or attribute value inconsistent with other elements or attributes.";

    /**
     * Error code used to specify an error in the content of an element or attribute value. Other
     * Error.
     */
    public static final String ERROR_CODE_OTHER_XML = "OtherXml";

    /**
     * Error Description English text message describing error associated with other issues in XML
     * Content or attribute values.
     */
    public static final String OTHER_XML_DESCRIPTION =
        "Other error in an element content or attribute value.";

    /**
     * Error code used to specify an error in Message Delivery problems.
     */
    public static final String ERROR_CODE_DELIVERY_FAILURE = "DeliveryFailure";

    /**
     * Error Description English text message describing error associated with Message Delivery.
     */
    public static final String DELIVERY_FAILURE_DESCRIPTION = "Message Delivery Failure";

    /**
     * Error code used to specify an error Message Time to Live expired problems.
     */
    public static final String ERROR_CODE_TIME_TO_LIVE_EXPIRED = "TimeToLiveExpired";

    /**
     * Error Description English text message describing error associated with time to live
     * expired.
     */
    public static final String TIME_TO_LIVE_EXPIRED_DESCRIPTION = "Message Time To Live Expired";

    /**
     * Name of this error
     */
    public static final String EBXML_ERROR_INFO = "EbxmlErrorInfo";

    /**
     * Default Constructor.
     */
    public EbxmlErrorInfo() {
    }

    /**
     * This constructor will setup an error info object that will capture some packaging or
     * unpackaging problems with a SOAP message.
     *
     * @param code      The error code associated with the SOAP message problem.
     * @param desc      The English textual message describing the above error condition.
     * @param location  The header element that directly or indirectly produced the error.
     * @param severity  The severity of the error condition.  This severity may contradict with
     *                  the severity described in the Ebxml error list element.
     */
    public EbxmlErrorInfo(String code, String desc, String location, String severity) {
        // All four values are handed to SOAPErrorInfo as given, with no checks here. The code and
        // desc are meant to be a matching pair of the constants above, such as
        // ERROR_CODE_INCONSISTENT with INCONSISTENT_DESCRIPTION or ERROR_CODE_DELIVERY_FAILURE
        // with DELIVERY_FAILURE_DESCRIPTION. Nothing here enforces that the pair matches.
        super(code, desc, location, severity);
    }
}
