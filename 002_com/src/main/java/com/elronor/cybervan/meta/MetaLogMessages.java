/*
 * Turns numeric log fields into localized text for display. Each describe method parses its string
 * input and returns a fixed label for each known code, with a fallback for anything else. A failed
 * parse returns an empty string or the unknown label. describeDispatchMode hands codes other than
 * 0 and 1 to getDisplayText under ackLabel, the key whose label/value list initialize builds, and
 * lookupCode reads stored text under a fixed numeric key. Unlike the other stores, initialize runs
 * no database query.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.ControllerConstants;
import com.elronor.cybervan.helper.SafeStringVector;
import com.elronor.cybervan.helper.Toolbox;

import java.text.Collator;
import java.text.MessageFormat;
import java.util.ResourceBundle;

public class MetaLogMessages extends MetaStore implements ControllerConstants, EventConstants {
    private static MetaLogMessages instance = null;

    /**
     * Declared before the label fields because Java runs static initializers in text order; the
     * label fields below read this bundle while they are being set up.
     */
    private static final java.util.ResourceBundle resourceBundle = Toolbox.getResourceBundle();
    
    private static final Collator collator = Collator.getInstance();

    /**
     * ackLabel is also the key for the acknowledgement list that initialize registers and
     * describeDispatchMode looks things up in.
     */
    public final static String ackLabel = resourceBundle.getString ("META_LOG_ACK");
    public final static String notReceivedLabel = resourceBundle.getString ("META_LOG_NOT_RECEIVED");
    public final static String pendingLabel = resourceBundle.getString ("META_LOG_PENDING");

    private final static String yesLabel = resourceBundle.getString ("YES");
    private final static String noLabel = resourceBundle.getString ("NO");
    private final static String resendMessagePattern = resourceBundle.getString ("META_LOG_RESEND_MSG");
    private final static String initialSendLabel = resourceBundle.getString ("META_LOG_INITIAL_SEND");
    private final static String inProcessLabel = resourceBundle.getString ("META_LOG_IN_PROCESS");
    private final static String unknownLabel = resourceBundle.getString ("META_LOG_UNKNOWN");

    private final static String clearTextLabel = resourceBundle.getString ("META_LOG_CLEAR_TEXT");
    private final static String signedLabel = resourceBundle.getString ("META_LOG_SIGNED");
    private final static String encryptedLabel = resourceBundle.getString ("META_LOG_ENCRYPTED");
    private final static String signedEncryptedLabel = resourceBundle.getString ("META_LOG_SIGNED_ENCRYPTED");
    private final static String sentLabel = resourceBundle.getString ("META_LOG_SENT");
    
    /**
     * Anything that does not parse as an int returns an empty string. After that, 0, 1 and 99 map
     * to fixed labels, and only the exact text "100" gives the in-process label. Every other
     * number is formatted as resends, for example "4" gives 3.
     */
    public String describeResendCount (String value) {
	String description = "";
	int resendCount = 0;

	try {
	    resendCount = Integer.parseInt (value);
	} catch (NumberFormatException e) {
	    return description;
	}

	if (resendCount == 0)
	    description = noLabel;
	else if (resendCount == 1)
	    description = initialSendLabel;
	else if (resendCount == 99)
	    description = yesLabel;
	else if (value.equals ("100"))
	    description = inProcessLabel;
	else {
	    // Calculate resends (resend count = resends + 1)
	    Object[] objArray = {new Integer(resendCount - 1)};
	    description = MessageFormat.format (resendMessagePattern, objArray);
	}

	return description;
    }

    /**
     * Only 99, 1 and the exact text "2" get their own labels. Every other parsed number, negatives
     * included, reads as No, and non-numeric input returns "".
     */
    public String describeSendStatus (String value) {
	String description = "";
	int statusValue = 0;
	try {
	   statusValue = Integer.parseInt(value);
	} catch (NumberFormatException nfe) {
	   return description;
	} 

	if (statusValue == 99)
	    description = yesLabel;
	else if (statusValue == 1)
	    description = pendingLabel;
	else if (value.equals ("2"))
	    description = inProcessLabel;
	else 
	    description = noLabel;

       return description;
    }

    /**
     * Codes 1 through 9 map to the source names in ControllerConstants. Any other number, or text
     * that fails to parse, returns an empty string.
     */
    public String describeErrorCode (String code) {

	String source = "";

        int errorCode = 0;
	try {
	   errorCode = Integer.parseInt(code);
	} catch (NumberFormatException nfe) {
	   return source;
	} 

	switch (errorCode) {
	    case 1:
		source = ControllerConstants.ftpSource;
		break;
	    case 2:
		source = ControllerConstants.emailSource;
		break;
	    case 3:
		source = ControllerConstants.indirectHttpSource;
		break;
	    case 4:
		source = ControllerConstants.fileSystemSource;
		break;
	    case 5:
		source = ControllerConstants.jmsSource;
		break;
	    case 6:
		source = ControllerConstants.mqSeriesSource;
		break;
	    case 7:
		source = ControllerConstants.httpSource;
		break;
	    case 8:
		source = ControllerConstants.httpsSource;
		break;
	    case 9:
		source = ControllerConstants.indirectHttpsSource;
		break;
	}
	return source;
    }

    /**
     * Only modes 0 through 3 have labels; other numbers keep the unknown label set at the start,
     * and a failed parse returns it too.
     */
    public String describeSecurityMode (String value) {
	String description = unknownLabel;
	int mode;

	try {
	   mode = Integer.parseInt(value);
	} catch (NumberFormatException nfe) {
	   return unknownLabel;
	}

	if (mode == 0)
	    description = clearTextLabel;
	else if (mode == 1)
	    description = signedLabel;
	else if (mode == 2)
	    description = encryptedLabel;
	else if (mode == 3)
	    description = signedEncryptedLabel;

	return description;
    }

    /**
     * 0 and 1 have their own labels. Any other number, for example "9", goes as its raw string to
     * getDisplayText under ackLabel, the list built in initialize, so the result depends on that
     * list.
     */
    public String describeDispatchMode (String value) {
	String description = unknownLabel;
	int mode;

	try {
	   mode = Integer.parseInt(value);
	} catch (NumberFormatException nfe) {
	   return unknownLabel;
	}

	if (mode == 0)
	    description = pendingLabel;
	else if (mode == 1)
	    description = sentLabel;
	else
	    description = getDisplayText (ackLabel, (Object) value);

	return description;
    }

    public String lookupCode (String value) {
	// Lookup goes entirely through getStoredText with fixed key 15876.
	return getStoredText (15876, value);
    }

    public static synchronized MetaLogMessages getInstance() {
        if (instance == null) {
            initialize();
        }
        return instance;
    }

    /**
     * Creates the instance and registers one list of acknowledgement outcomes; no validators are
     * added.
     */
    private static synchronized void initialize () {
	instance = new MetaLogMessages();

        SafeStringVector labelList = new SafeStringVector();
	SafeStringVector valueList = new SafeStringVector();

	// Construct list of acknowledgement events
	labelList.addElement(notReceivedLabel);
	valueList.addElement("0");

	labelList.addElement(resourceBundle.getString ("META_LOG_RECEIVED"));
	valueList.addElement("1");

	labelList.addElement(resourceBundle.getString("META_LOG_RESEND_LIMIT"));
	valueList.addElement("2");

	labelList.addElement(resourceBundle.getString("META_LOG_NOT_REQUESTED"));
	valueList.addElement("3");

	// The values are codes, not positions: the list jumps from 3 to 7, then 9, 10 to 13, 20 to 24
	// and 100 to 109, so a lookup has to use the value text.
	labelList.addElement(resourceBundle.getString ("META_LOG_RECV_GENERIC"));
	valueList.addElement("7");

	// Received return receipt with bad MIC
	labelList.addElement(resourceBundle.getString ("META_LOG_RECV_BAD_MIC"));
	valueList.addElement("9");

	labelList.addElement (resourceBundle.getString ("META_LOG_MDN_TYPE_DECRYPTION_FAILED"));
	valueList.addElement (Integer.toString(10));

	labelList.addElement (resourceBundle.getString ("META_LOG_MDN_TYPE_AUTHENICATION_FAILED"));
	valueList.addElement (Integer.toString(11));

	labelList.addElement (resourceBundle.getString ("META_LOG_MDN_TYPE_INTEGRITY_CHECK_FAILED"));
	valueList.addElement (Integer.toString(12));

	labelList.addElement (resourceBundle.getString ("META_LOG_MDN_TYPE_UNEXPECTED_PROCESSING_ERROR"));
	valueList.addElement (Integer.toString(13));
	
	labelList.addElement (resourceBundle.getString ("META_LOG_MDN_TYPE_PROCESSED_DUPLICATE"));
	valueList.addElement (Integer.toString(20));

	labelList.addElement (resourceBundle.getString ("META_LOG_MDN_TYPE_ERROR_NO_PARTNER"));
	valueList.addElement (Integer.toString(21));

	labelList.addElement (resourceBundle.getString ("META_LOG_MDN_TYPE_ERROR_RETURNED_MESSAGE"));
	valueList.addElement (Integer.toString(22));

	labelList.addElement (resourceBundle.getString ("META_LOG_MDN_TYPE_ERROR_UNMATCHED_MDN"));
	valueList.addElement (Integer.toString(23));

	labelList.addElement (resourceBundle.getString ("META_LOG_MDN_TYPE_ERROR_NOT_SIGNED"));
	valueList.addElement (Integer.toString(24));

	labelList.addElement (resourceBundle.getString ("META_LOG_MDN_TYPE_EBXML_ERROR_VALUE_NOT_RECOGNIZED"));
	valueList.addElement (Integer.toString(100));
	
	labelList.addElement (resourceBundle.getString ("META_LOG_MDN_TYPE_EBXML_ERROR_NOT_SUPPORTED"));
	valueList.addElement (Integer.toString(101));

	labelList.addElement (resourceBundle.getString ("META_LOG_MDN_TYPE_EBXML_ERROR_INCONSISTENT"));
	valueList.addElement (Integer.toString(102));

	labelList.addElement (resourceBundle.getString ("META_LOG_MDN_TYPE_EBXML_ERROR_CODE_OTHER_XML"));
	valueList.addElement (Integer.toString(103));

	labelList.addElement (resourceBundle.getString ("META_LOG_MDN_TYPE_EBXML_ERROR_DELIVERY_FAILURE"));
	valueList.addElement (Integer.toString(104));

	labelList.addElement (resourceBundle.getString ("META_LOG_MDN_TYPE_EBXML_ERROR_TIME_TO_LIVE_EXPIRED"));
	valueList.addElement (Integer.toString(105));

	labelList.addElement (resourceBundle.getString ("META_LOG_MDN_TYPE_EBXML_ERROR_SECURITY_FAILURE"));
	valueList.addElement (Integer.toString(106));

	labelList.addElement (resourceBundle.getString ("META_LOG_MDN_TYPE_EBXML_ERROR_UNKNOWN"));
	valueList.addElement (Integer.toString(107));

	labelList.addElement (resourceBundle.getString ("META_LOG_MDN_TYPE_EBXML_ERROR_SOAP_FAULT"));
	valueList.addElement (Integer.toString(108));

	labelList.addElement (resourceBundle.getString ("META_LOG_MDN_TYPE_EBXML_ERROR_MIME_PROBLEM"));
	valueList.addElement (Integer.toString(109));
	
	// Registering under ackLabel is what lets describeDispatchMode resolve the codes added above.
	instance.setValueLists (ackLabel, labelList, valueList);
    }

}
