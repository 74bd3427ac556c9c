/*
 * Turns numeric codes from MDN log records into localized display text. Every label is read from
 * the application resource bundle into static fields when the class loads. Each instance method
 * parses a code string and picks one of those labels; text that is not a number gives either an
 * empty string or the unknown label, depending on the method. getInstance builds one shared
 * instance whose initialize registers a receipt reason list under the logAck key, and
 * getDeliveryLabel looks up codes other than 0 and 1 in that list.
 */
package com.elronor.cybervan.meta;

import com.elronor.cybervan.api.EventConstants;
import com.elronor.cybervan.controller.ControllerConstants2;
import com.elronor.cybervan.helper.StringList;
import com.elronor.cybervan.helper.Toolbox;

import java.text.MessageFormat;
import java.util.ResourceBundle;

/**
 * A class which provides string management for the MDN log entries.
 */
public class MdnLogStrings extends MetaSettings implements
		com.elronor.cybervan.controller.ControllerConstants2,
		EventConstants {
	/**
	 * The singleton.
	 */
	private static MdnLogStrings instance = null;

	/**
	 * The resources.
	 */
	private static final ResourceBundle bundle = Toolbox.getResourceBundle();

	/**
	 * The string for Acknowledgement
	 */
	public static final String logAck = bundle.getString("META_LOG_ACK");

	/**
	 * The string for Not Received
	 */
	public static final String logNotReceived = bundle
			.getString("META_LOG_NOT_RECEIVED");

	/**
	 * The string for Pending
	 */
	public static final String logPending = bundle.getString("META_LOG_PENDING");

	/**
	 * The string for MDN
	 */
	public static final String logMdn = bundle.getString("META_LOG_MDN");

	/**
	 * The document type format.
	 */
	private static final String docTypeFormat = bundle
			.getString("PANE_TRAFFIC_DOC_TYPE_FMT");

	/**
	 * "Yes,No."
	 */
	private static final String yes = bundle.getString("YES");

	/**
	 * Paired with yes. getSendStatus returns it for 0, and getReceiptStatus returns it for any
	 * number without its own case.
	 */
	private static final String no = bundle.getString("NO");

	/**
	 * The resend count format.
	 */
	private static final String resendMsgFormat = bundle
			.getString("META_LOG_RESEND_MSG");

	/**
	 * "Initial Send"
	 */
	private static final String initialSend = bundle
			.getString("META_LOG_INITIAL_SEND");

	/**
	 * "In Process"
	 */
	private static final String inProcess = bundle
			.getString("META_LOG_IN_PROCESS");

	/**
	 * "Unknown"
	 */
	private static final String unknownText = bundle
			.getString("META_LOG_UNKNOWN");

	/**
	 * "Clear Text"
	 */
	private static final String clearText = bundle
			.getString("META_LOG_CLEAR_TEXT");

	/**
	 * "Signed"
	 */
	private static final String signed = bundle.getString("META_LOG_SIGNED");

	/**
	 * "Encrypted"
	 */
	private static final String encrypted = bundle
			.getString("META_LOG_ENCRYPTED");

	/**
	 * "Signed and Encrypted"
	 */
	private static final String signedEncrypted = bundle
			.getString("META_LOG_SIGNED_ENCRYPTED");

	/**
	 * "Sent"
	 */
	private static final String sent = bundle.getString("META_LOG_SENT");

	/**
	 * Returned by getDirectionLabel for "0", while outbound below is returned for "1".
	 */
	private static final String inbound = bundle.getString("META_LOG_INBOUND");

	private static final String outbound = bundle.getString("META_LOG_OUTBOUND");

	/**
	 * Fmts the resend string.
	 * 
	 * @param sendStatus
	 *            The send status to be translated
	 * @return The translatedstring
	 */
	public String getSendStatus(String sendStatus) {
		int status = 0;

		try {
			// Integer.parseInt also throws NumberFormatException for null, so a null status
			// returns "" as well.
			status = Integer.parseInt(sendStatus);
		} catch (NumberFormatException nfe) {
			return "";
		}

		// Only 0, 1, 99 and 100 have fixed labels; every other number falls through to the resend
		// format.
		switch (status) {
		case 0:
			return no;
		case 1:
			return initialSend;
		case 99:
			return yes;
		case 100:
			return inProcess;
		default:
			break;
		}

		// The number passed to the format is one less than the status, so status 3 is formatted
		// with 2. Negative input also takes this path: "-1" is formatted with -2.
		return MessageFormat.format(resendMsgFormat, new Integer(status - 1));
	}

	/**
	 * Formats a document type combining the user's document
	 * type and the optional format.
	 * 
	 * @param docType
	 *            The user's document type.
	 * @param docTypeEx
	 *            The document type format.
	 * @return Formatted string.
	 */
	public String formatDocType(String docType, String docTypeEx) {
		// docTypeEx must not be null, because length() is called on it. An empty docTypeEx returns
		// docType unchanged.
		if (docTypeEx.length() != 0) {
			Object[] values = { docType, docTypeEx };

			// docType is format argument 0 and docTypeEx is argument 1.
			return MessageFormat.format(docTypeFormat, values);
		} else {
			return docType;
		}
	}

	/**
	 * Gets the MDN receipt's status.
	 * 
	 * @param rlvl
	 *            The status to be translated
	 * @return The translated status
	 */
	public String getReceiptStatus(String rlvl) {
		int receiptStatus = 0;

		try {
			// Non-numeric or null input returns "".
			receiptStatus = Integer.parseInt(rlvl);
		} catch (NumberFormatException nfe) {
			return "";
		}

		// Any number other than 99, 1 and 2, including 0 and negative numbers, maps to the no
		// label.
		switch (receiptStatus) {
		case 99:
			return yes;
		case 1:
			return logPending;
		case 2:
			return inProcess;
		default:
			return no;
		}
	}

	/**
	 * Translates a numeric event source into its text.
	 */
	public String getReasonText(String reason) {
		int intReason = 0;

		try {
			intReason = Integer.parseInt(reason);
		} catch (NumberFormatException nfe) {
			return "";
		}

		// The switch has no default case, so numbers outside 1 to 9 return this empty string.
		String retVal = "";

		switch (intReason) {
		case 1:
			retVal = ControllerConstants2.sourceEmail;
			break;

		case 2:
			retVal = ControllerConstants2.sourceFtp;
			break;

		case 3:
			retVal = ControllerConstants2.sourceHttp;
			break;

		case 4:
			retVal = ControllerConstants2.sourceHttps;
			break;

		case 5:
			retVal = ControllerConstants2.sourceMqSeries;
			break;

		case 6:
			retVal = ControllerConstants2.sourceFileSystem;
			break;

		case 7:
			retVal = ControllerConstants2.sourceIndirectHttp;
			break;

		case 8:
			retVal = ControllerConstants2.sourceIndirectHttps;
			break;

		case 9:
			retVal = ControllerConstants2.sourceJms;
			break;
		}

		return retVal;
	}

	/**
	 * Maps 0 through 3 to clear text, signed, encrypted, and signed and encrypted. Any other
	 * number, non-numeric text or null gives the unknown label.
	 */
	public String getSecurityLabel(String securityLevel) {
		int intSecurityLevel = 0;

		try {
			intSecurityLevel = Integer.parseInt(securityLevel);
		} catch (NumberFormatException nfe) {
			return unknownText;
		}

		switch (intSecurityLevel) {
		case 0:
			return clearText;
		case 1:
			return signed;
		case 2:
			return encrypted;
		case 3:
			return signedEncrypted;
		default:
			return unknownText;
		}

	}

	/**
	 * 0 gives pending and 1 gives sent. Every other number passes the original string to
	 * getDisplayValue under the logAck key, the key initialize uses for the receipt reason lists.
	 * The list entries for "0" and "1" are therefore never reached through this method.
	 */
	public String getDeliveryLabel(String deliveryLabel) {
		int intDeliveryLabel = 0;

		try {
			intDeliveryLabel = Integer.parseInt(deliveryLabel);
		} catch (NumberFormatException nfe) {
			return unknownText;
		}

		switch (intDeliveryLabel) {
		case 0:
			return logPending;
		case 1:
			return sent;
		default:
			return getDisplayValue(logAck, (Object) deliveryLabel);
		}
	}

	public String getDirectionLabel(String direction) {
		// Only the exact strings "0" and "1" match, so "00" or " 1" give the unknown label. A null
		// direction throws NullPointerException.
		if (direction.equals("0")) {
			return inbound;
		}
		if (direction.equals("1")) {
			return outbound;
		}
		return unknownText;
	}

	/**
	 * Delegates the lookup to the mapping stored for column 15876.
	 */
	public String getTranslated(String key) {
		return getMappedValueByColumn(15876, key);
	}

	/**
	 * The accessor to get the Singleton pattern instance.
	 * 
	 * @return The instance.
	 */
	public static synchronized MdnLogStrings getInstance() {
		// Lazy creation under the class lock, so initialize runs at most once.
		if (instance == null) {
			initialize();
		}

		return instance;
	}

	/**
	 * Initializes the singlton. MUST BE CALLED WHILE HOLDING THE LOCK!
	 */
	private static synchronized void initialize() {
		instance = new MdnLogStrings();

		// Add the receipt reason labels and values
		StringList labels = new StringList();
		// Parallel label and value lists. The values rise but have gaps: 4 to 6, 8, 14 to 19, 22,
		// 25 to 99 and 110 to 199 get no label.
		StringList values = new StringList();

		labels.addElement(logNotReceived);
		values.addElement("0");

		labels.addElement(bundle.getString("META_LOG_RECEIVED"));
		values.addElement("1");

		labels.addElement(bundle.getString("META_LOG_RESEND_LIMIT"));
		values.addElement("2");

		labels.addElement(bundle.getString("META_LOG_NOT_REQUESTED"));
		values.addElement("3");

		labels.addElement(bundle.getString("META_LOG_RECV_GENERIC"));
		values.addElement("7");

		labels.addElement(bundle.getString("META_LOG_RECV_BAD_MIC"));
		values.addElement("9");

		labels.addElement(bundle
				.getString("META_LOG_MDN_TYPE_DECRYPTION_FAILED"));
		values.addElement(Integer.toString(10));

		labels.addElement(bundle
				.getString("META_LOG_MDN_TYPE_AUTHENICATION_FAILED"));
		values.addElement(Integer
				.toString(11));

		labels.addElement(bundle
				.getString("META_LOG_MDN_TYPE_INTEGRITY_CHECK_FAILED"));
		values.addElement(Integer
				.toString(12));

		labels.addElement(bundle
				.getString("META_LOG_MDN_TYPE_UNEXPECTED_PROCESSING_ERROR"));
		values.addElement(Integer
				.toString(13));

		labels.addElement(bundle
				.getString("META_LOG_MDN_TYPE_PROCESSED_DUPLICATE"));
		values.addElement(Integer.toString(20));

		labels.addElement(bundle
				.getString("META_LOG_MDN_TYPE_ERROR_NO_PARTNER"));
		values.addElement(Integer.toString(21));

		labels.addElement(bundle
				.getString("META_LOG_MDN_TYPE_ERROR_UNMATCHED_MDN"));
		values.addElement(Integer.toString(23));

		labels.addElement(bundle
				.getString("META_LOG_MDN_TYPE_ERROR_NOT_SIGNED"));
		values.addElement(Integer.toString(24));

		labels
				.addElement(bundle
						.getString("META_LOG_MDN_TYPE_EBXML_ERROR_VALUE_NOT_RECOGNIZED"));
		values
				.addElement(Integer
						.toString(100));

		labels.addElement(bundle
				.getString("META_LOG_MDN_TYPE_EBXML_ERROR_NOT_SUPPORTED"));
		values.addElement(Integer
				.toString(101));

		labels.addElement(bundle
				.getString("META_LOG_MDN_TYPE_EBXML_ERROR_INCONSISTENT"));
		values.addElement(Integer
				.toString(102));

		labels
				.addElement(bundle
						.getString("META_LOG_MDN_TYPE_EBXML_ERROR_CODE_OTHER_XML"));
		values.addElement(Integer
				.toString(103));

		labels
				.addElement(bundle
						.getString("META_LOG_MDN_TYPE_EBXML_ERROR_DELIVERY_FAILURE"));
		values.addElement(Integer
				.toString(104));

		labels
				.addElement(bundle
						.getString("META_LOG_MDN_TYPE_EBXML_ERROR_TIME_TO_LIVE_EXPIRED"));
		values.addElement(Integer
				.toString(105));

		labels
				.addElement(bundle
						.getString("META_LOG_MDN_TYPE_EBXML_ERROR_SECURITY_FAILURE"));
		values.addElement(Integer
				.toString(106));

		labels.addElement(bundle
				.getString("META_LOG_MDN_TYPE_EBXML_ERROR_UNKNOWN"));
		values.addElement(Integer.toString(107));

		labels.addElement(bundle
				.getString("META_LOG_MDN_TYPE_EBXML_ERROR_SOAP_FAULT"));
		values.addElement(Integer
				.toString(108));

		labels.addElement(bundle
				.getString("META_LOG_MDN_TYPE_EBXML_ERROR_MIME_PROBLEM"));
		values
				.addElement(Integer
						.toString(109));

		labels.addElement(bundle
				.getString("META_LOG_MDN_TYPE_ROSETTANET_EXCEPTION"));
		values.addElement(Integer
				.toString(200));

		labels.addElement(bundle
				.getString("META_LOG_MDN_TYPE_ROSETTANET_VALIDATION_ERROR"));
		values.addElement(Integer
				.toString(201));

		// The lists are stored under the logAck string, not a column number. getDeliveryLabel uses
		// the same key, so the two must change together.
		instance.setLists(logAck, labels, values);

	}
}
