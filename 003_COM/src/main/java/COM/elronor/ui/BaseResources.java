package com.elronor.ui;

import java.util.ListResourceBundle;

/**
 * Holds the lookup keys for the UI text. Each constant's value is the key string itself, spelled
 * the same as the field name, so callers pass the constant to getString(). Lookups match the key
 * exactly, including case. A key with no entry in the bundle table makes getString() throw
 * MissingResourceException. Locale subclasses named by the ResourceBundle convention fall back to
 * this base for any key they do not define.
 */
public class BaseResources extends ListResourceBundle
{

	/**
	 * These are compile-time constants, so their values are copied into every class that uses
	 * them. Changing a value means recompiling those callers as well as updating the bundle table,
	 * or they keep looking up the old key.
	 */
	public static final String DLG_USER_PWDS_NOT_UNIQUE_MSG = "DLG_USER_PWDS_NOT_UNIQUE_MSG";
	public static final String DLG_USER_NON_UNIQUE_NAME_MSG = "DLG_USER_NON_UNIQUE_NAME_MSG";
	public static final String DLG_USER_NEED_EDITING_USER_MSG = "DLG_USER_NEED_EDITING_USER_MSG";
	/**
	 * The user dialog keys share the DLG_USER_ prefix, while the transport and schedule dialogs
	 * use their own prefixes.
	 */
	public static final String DLG_USER_NEED_ACTIVE_USER_MSG = "DLG_USER_NEED_ACTIVE_USER_MSG";

	// data type qualifiers				

	public static final String META_PART_QUALIFIER = "META_PART_QUALIFIER";
	/**
	 * The META_PART_ keys run parallel to the META_SERVER_ keys for ACTIVE, INACTIVE, BINARY,
	 * ASCII, PORT and PASSIVE. Each has its own key, so the text for a part and for a server can
	 * differ.
	 */
	public static final String META_PART_INACTIVE = "META_PART_INACTIVE";
	public static final String META_PART_ACTIVE = "META_PART_ACTIVE";
	public static final String META_PART_BINARY = "META_PART_BINARY";
	public static final String META_PART_ASCII = "META_PART_ASCII";
	public static final String META_PART_PORT = "META_PART_PORT";
	public static final String META_PART_PASSIVE = "META_PART_PASSIVE";
	public static final String META_PART_CLEAR_TEXT = "META_PART_CLEAR_TEXT";
	public static final String META_PART_SKEY = "META_PART_SKEY";

	/**
	 * The server qualifiers repeat several part qualifiers under separate keys and add the X12,
	 * backup, company id and reprocess entries.
	 */
	public static final String META_SERVER_QUALIFIER = "META_SERVER_QUALIFIER";
	public static final String META_SERVER_INACTIVE = "META_SERVER_INACTIVE";
	public static final String META_SERVER_ACTIVE = "META_SERVER_ACTIVE";
	public static final String META_SERVER_X12 = "META_SERVER_X12";
	public static final String META_SERVER_NO_BACKUP = "META_SERVER_NO_BACKUP";
	public static final String META_SERVER_BACKUP_DELETE = "META_SERVER_BACKUP_DELETE";
	public static final String META_SERVER_BACKUP_ARCHIVE = "META_SERVER_BACKUP_ARCHIVE";
	public static final String META_SERVER_BINARY = "META_SERVER_BINARY";
	public static final String META_SERVER_ASCII = "META_SERVER_ASCII";
	public static final String META_SERVER_PORT = "META_SERVER_PORT";
	public static final String META_SERVER_PASSIVE = "META_SERVER_PASSIVE";
	public static final String META_SERVER_COMPANY_ID = "META_SERVER_COMPANY_ID";
	public static final String META_SERVER_BACKUP_DIR = "META_SERVER_BACKUP_DIR";
	public static final String META_SERVER_REPROCESS_PATH = "META_SERVER_REPROCESS_PATH";

	/* Transports  resources */

	public static final String DLG_ADD_TRANS_TITLE = "DLG_ADD_TRANS_TITLE";
	public static final String DLG_ADD_TRANS_TYPE = "DLG_ADD_TRANS_TYPE";
	public static final String DLG_MQ_TRANS_TITLE = "DLG_MQ_TRANS_TITLE";
	public static final String DLG_MQ_TRANS_HOST = "DLG_MQ_TRANS_HOST";
	public static final String DLG_MQ_TRANS_PORT = "DLG_MQ_TRANS_PORT";
	public static final String DLG_MQ_TRANS_Q_MGR = "DLG_MQ_TRANS_Q_MGR";
	public static final String DLG_MQ_TRANS_QUEUE = "DLG_MQ_TRANS_QUEUE";
	public static final String DLG_MQ_TRANS_CHANNEL = "DLG_MQ_TRANS_CHANNEL";
	public static final String DLG_MQ_TRANS_USER = "DLG_MQ_TRANS_USER";
	public static final String DLG_MQ_TRANS_PWD = "DLG_MQ_TRANS_PWD";
	public static final String DLG_MQ_TRANS_CONFIRM_PWD = "DLG_MQ_TRANS_CONFIRM_PWD";
	/**
	 * Every transport has its own password mismatch key rather than a shared one, so each dialog's
	 * message can be worded separately.
	 */
	public static final String DLG_MQ_TRANS_PWD_MISMATCH_MSG = "DLG_MQ_TRANS_PWD_MISMATCH_MSG";
	public static final String DLG_MQ_TRANS_UNIQUE_ERR = "DLG_MQ_TRANS_UNIQUE_ERR";

	public static final String DLG_FTP_TRANS_TITLE = "DLG_FTP_TRANS_TITLE";
	public static final String DLG_FTP_TRANS_SERVER = "DLG_FTP_TRANS_SERVER";
	public static final String DLG_FTP_TRANS_USERNAME = "DLG_FTP_TRANS_USERNAME";
	public static final String DLG_FTP_TRANS_PWD = "DLG_FTP_TRANS_PWD";
	public static final String DLG_FTP_TRANS_CONFIRM_PWD = "DLG_FTP_TRANS_CONFIRM_PWD";
	public static final String DLG_FTP_TRANS_INBOX = "DLG_FTP_TRANS_INBOX";
	public static final String DLG_FTP_TRANS_PICKUP = "DLG_FTP_TRANS_PICKUP";
	public static final String DLG_FTP_TRANS_CTRL_PORT = "DLG_FTP_TRANS_CTRL_PORT";
	public static final String DLG_FTP_TRANS_MODE = "DLG_FTP_TRANS_MODE";
	public static final String DLG_FTP_TRANS_XFR_TYPE = "DLG_FTP_TRANS_XFR_TYPE";

			// SSL
	public static final String DLG_FTP_TRANS_USE_SSL = "DLG_FTP_TRANS_USE_SSL";

	public static final String DLG_FTP_TRANS_PWD_MISMATCH_MSG = "DLG_FTP_TRANS_PWD_MISMATCH_MSG";
	public static final String DLG_FTP_TRANS_UNIQUE_ERR = "DLG_FTP_TRANS_UNIQUE_ERR";

	public static final String DLG_JMS_TRANS_TITLE = "DLG_JMS_TRANS_TITLE";
	public static final String DLG_JMS_TRANS_JNDI_BOX_TITLE = "DLG_JMS_TRANS_JNDI_BOX_TITLE";
	public static final String DLG_JMS_TRANS_JNDI_URL = "DLG_JMS_TRANS_JNDI_URL";
	public static final String DLG_JMS_TRANS_JNDI_FACTORY = "DLG_JMS_TRANS_JNDI_FACTORY";
	public static final String DLG_JMS_TRANS_JNDI_USER = "DLG_JMS_TRANS_JNDI_USER";
	public static final String DLG_JMS_TRANS_JNDI_PASSWORD = "DLG_JMS_TRANS_JNDI_PASSWORD";
	public static final String DLG_JMS_TRANS_JNDI_CONFIRM_PASSWORD = "DLG_JMS_TRANS_JNDI_CONFIRM_PASSWORD";
	public static final String DLG_JMS_TRANS_JMS_BOX_TITLE = "DLG_JMS_TRANS_JMS_BOX_TITLE";
	public static final String DLG_JMS_TRANS_JMS_QUEUE_FACTORY = "DLG_JMS_TRANS_JMS_QUEUE_FACTORY";
	public static final String DLG_JMS_TRANS_JMS_QUEUE = "DLG_JMS_TRANS_JMS_QUEUE";
	public static final String DLG_JMS_TRANS_JMS_USER = "DLG_JMS_TRANS_JMS_USER";

	public static final String DLG_JMS_TRANS_JMS_PASSWORD = "DLG_JMS_TRANS_JMS_PASSWORD";
	/**
	 * The value is wrapped onto the next line, but it is still a single literal and stays a
	 * compile-time constant.
	 */
	public static final String DLG_JMS_TRANS_JMS_CONFIRM_PASSWORD =
	"DLG_JMS_TRANS_JMS_CONFIRM_PASSWORD";
	/**
	 * JNDI and JMS each have their own password and confirm pair, so each also has its own
	 * mismatch message key.
	 */
	public static final String DLG_JMS_TRANS_JNDI_PWD_MISMATCH_MSG = "DLG_JMS_TRANS_JNDI_PWD_MISMATCH_MSG";
	public static final String DLG_JMS_TRANS_JMS_PWD_MISMATCH_MSG = "DLG_JMS_TRANS_JMS_PWD_MISMATCH_MSG";

	public static final String DLG_JMS_TRANS_UNIQUE_ERR = "DLG_JMS_TRANS_UNIQUE_ERR";

	public static final String DLG_FILESYS_TRANS_TITLE = "DLG_FILESYS_TRANS_TITLE";
	public static final String DLG_FILESYS_TRANS_DIRECTORY = "DLG_FILESYS_TRANS_DIRECTORY";

	/**
	 * This name and value use TRANSPORT where the other transport keys use TRANS. Callers must use
	 * this exact spelling.
	 */
	public static final String DLG_FILESYS_TRANSPORT_UNIQUE_ERR = "DLG_FILESYS_TRANSPORT_UNIQUE_ERR";

	public static final String DLG_HTTP_TRANS_TITLE = "DLG_HTTP_TRANS_TITLE";
	public static final String DLG_HTTPS_TRANS_TITLE = "DLG_HTTPS_TRANS_TITLE";
	public static final String DLG_HTTP_TRANS_INDIRECT_COMPANY_GET = "DLG_HTTP_TRANS_INDIRECT_COMPANY_GET";
	public static final String DLG_HTTP_TRANS_INDIRECT_PARTNER_PUT = "DLG_HTTP_TRANS_INDIRECT_PARTNER_PUT";
	public static final String DLG_HTTP_TRANS_INDIRECT_URL = "DLG_HTTP_TRANS_INDIRECT_URL";
	public static final String DLG_HTTP_TRANS_INDIRECT_USERNAME = "DLG_HTTP_TRANS_INDIRECT_USERNAME";
	public static final String DLG_HTTP_TRANS_INDIRECT_PASSWORD = "DLG_HTTP_TRANS_INDIRECT_PASSWORD";
	public static final String DLG_HTTP_TRANS_INDIRECT_CONFIRM_PASSWORD = "DLG_HTTP_TRANS_INDIRECT_CONFIRM_PASSWORD";
	/**
	 * The indirect HTTP and HTTPS mismatch keys come in plain, GET and PUT forms, six in all, each
	 * looked up on its own.
	 */
	public static final String DLG_HTTP_TRANS_INDIRECT_PWD_MISMATCH_MSG = "DLG_HTTP_TRANS_INDIRECT_PWD_MISMATCH_MSG";
	public static final String DLG_HTTPS_TRANS_INDIRECT_PWD_MISMATCH_MSG = "DLG_HTTPS_TRANS_INDIRECT_PWD_MISMATCH_MSG";
	public static final String DLG_HTTP_TRANS_INDIRECT_GET_PWD_MISMATCH_MSG = "DLG_HTTP_TRANS_INDIRECT_GET_PWD_MISMATCH_MSG";
	public static final String DLG_HTTP_TRANS_INDIRECT_PUT_PWD_MISMATCH_MSG = "DLG_HTTP_INDIRECT_PUT_PWD_MISMATCH_MSG";
	public static final String DLG_HTTPS_TRANS_INDIRECT_GET_PWD_MISMATCH_MSG = "DLG_HTTPS_TRANS_INDIRECT_GET_PWD_MISMATCH_MSG";
	public static final String DLG_HTTPS_TRANS_INDIRECT_PUT_PWD_MISMATCH_MSG = "DLG_HTTPS_TRANS_INDIRECT_PUT_PWD_MISMATCH_MSG";

	/**
	 * HTTP has two uniqueness error keys, while HTTPS has only ERR1. An HTTPS dialog that needs a
	 * second message has no key of its own here.
	 */
	public static final String DLG_HTTP_TRANS_UNIQUE_ERR1 = "DLG_HTTP_TRANS_UNIQUE_ERR1";
	public static final String DLG_HTTP_TRANS_UNIQUE_ERR2 = "DLG_HTTP_TRANS_UNIQUE_ERR2";
	public static final String DLG_HTTPS_TRANS_UNIQUE_ERR1 = "DLG_HTTPS_TRANS_UNIQUE_ERR1";




	/**
	 * The key is matched character for character, so the spelling of the value must stay identical
	 * here and in the bundle table.
	 */
	public static final String META_LOG_MDN_TYPE_DECRYPTION_FAILED = "META_LOG_MDN_TYPE_DECRYPTION_FAILED";
	public static final String META_LOG_MDN_TYPE_AUTHENICATION_FAILED = "META_LOG_MDN_TYPE_AUTHENICATION_FAILED";
	public static final String META_LOG_MDN_TYPE_INTEGRITY_CHECK_FAILED = "META_LOG_MDN_TYPE_INTEGRITY_CHECK_FAILED";
	public static final String META_LOG_MDN_TYPE_UNEXPECTED_PROCESSING_ERROR = "META_LOG_MDN_TYPE_UNEXPECTED_PROCESSING_ERROR";
	public static final String META_LOG_MDN_TYPE_PROCESSED_DUPLICATE = "META_LOG_MDN_TYPE_PROCESSED_DUPLICATE";
	public static final String META_LOG_MDN_TYPE_ERROR_NO_PARTNER = "META_LOG_MDN_TYPE_ERROR_NO_PARTNER";
	public static final String META_LOG_MDN_TYPE_ERROR_RETURNED_MESSAGE = "META_LOG_MDN_TYPE_ERROR_RETURNED_MESSAGE";
	public static final String META_LOG_MDN_TYPE_ERROR_UNMATCHED_MDN = "META_LOG_MDN_TYPE_ERROR_UNMATCHED_MDN";
	public static final String META_LOG_MDN_TYPE_ERROR_NOT_SIGNED = "META_LOG_MDN_TYPE_ERROR_NOT_SIGNED";

	/**
	 * The ebXML error keys sit beside the general MDN error keys above but form their own set.
	 * Adding an ebXML error needs both a constant and a table entry.
	 */
	public static final String META_LOG_MDN_TYPE_EBXML_ERROR_VALUE_NOT_RECOGNIZED = "META_LOG_MDN_TYPE_EBXML_ERROR_VALUE_NOT_RECOGNIZED";
	public static final String META_LOG_MDN_TYPE_EBXML_ERROR_NOT_SUPPORTED = "META_LOG_MDN_TYPE_EBXML_ERROR_NOT_SUPPORTED";
	public static final String META_LOG_MDN_TYPE_EBXML_ERROR_INCONSISTENT = "META_LOG_MDN_TYPE_EBXML_ERROR_INCONSISTENT";
	public static final String META_LOG_MDN_TYPE_EBXML_ERROR_CODE_OTHER_XML = "META_LOG_MDN_TYPE_EBXML_ERROR_CODE_OTHER_XML";
	public static final String META_LOG_MDN_TYPE_EBXML_ERROR_DELIVERY_FAILURE = "META_LOG_MDN_TYPE_EBXML_ERROR_DELIVERY_FAILURE";
	public static final String META_LOG_MDN_TYPE_EBXML_ERROR_TIME_TO_LIVE_EXPIRED = "META_LOG_MDN_TYPE_EBXML_ERROR_TIME_TO_LIVE_EXPIRED";
	public static final String META_LOG_MDN_TYPE_EBXML_ERROR_SECURITY_FAILURE = "META_LOG_MDN_TYPE_EBXML_ERROR_SECURITY_FAILURE";
	public static final String META_LOG_MDN_TYPE_EBXML_ERROR_UNKNOWN = "META_LOG_MDN_TYPE_EBXML_ERROR_UNKNOWN";
	public static final String META_LOG_MDN_TYPE_EBXML_ERROR_SOAP_FAULT = "META_LOG_MDN_TYPE_EBXML_ERROR_SOAP_FAULT";
	public static final String META_LOG_MDN_TYPE_EBXML_ERROR_MIME_PROBLEM = "META_LOG_MDN_TYPE_EBXML_ERROR_MIME_PROBLEM";


	/**
	 * These are four keys, one for each combination of signing and encryption.
	 */
	public static final String META_LOG_CLEAR_TEXT = "META_LOG_CLEAR_TEXT";
	public static final String META_LOG_SIGNED = "META_LOG_SIGNED";
	public static final String META_LOG_ENCRYPTED = "META_LOG_ENCRYPTED";
	public static final String META_LOG_SIGNED_ENCRYPTED = "META_LOG_SIGNED_ENCRYPTED";


	/**
	 * These are message status keys for the log.
	 */
	public static final String META_LOG_INITIAL_SEND = "META_LOG_INITIAL_SEND";
	public static final String META_LOG_RESEND_MSG = "META_LOG_RESEND_MSG";
	public static final String META_LOG_PENDING = "META_LOG_PENDING";
	public static final String META_LOG_IN_PROCESS = "META_LOG_IN_PROCESS";
	public static final String META_LOG_SENT = "META_LOG_SENT";
	public static final String META_LOG_ACK = "META_LOG_ACK";
	public static final String META_LOG_NOT_RECEIVED = "META_LOG_NOT_RECEIVED";
	public static final String META_LOG_RECEIVED = "META_LOG_RECEIVED";


	/**
	 * These are log outcome keys. META_LOG_AUTH_FAILED and META_LOG_DECRYPT_FAILED are separate
	 * from the META_LOG_MDN_TYPE_ keys with similar names above.
	 */
	public static final String META_LOG_RESEND_LIMIT = "META_LOG_RESEND_LIMIT";
	public static final String META_LOG_NOT_REQUESTED = "META_LOG_NOT_REQUESTED";
	public static final String META_LOG_AUTH_FAILED = "META_LOG_AUTH_FAILED";
	public static final String META_LOG_DECRYPT_FAILED = "META_LOG_DECRYPT_FAILED";
	public static final String META_LOG_FAILED = "META_LOG_FAILED";
	public static final String META_LOG_RECV_GENERIC = "META_LOG_RECV_GENERIC";
	public static final String META_LOG_RECV_INVALID = "META_LOG_RECV_INVALID";
	public static final String META_LOG_RECV_BAD_MIC = "META_LOG_RECV_BAD_MIC";
	public static final String META_LOG_UNKNOWN = "META_LOG_UNKNOWN";



	// ********** Schedule resources begin here ********** //
	public static final String DLG_SCHED_NAME = "DLG_SCHED_NAME";
	public static final String DLG_SCHED_ACTIVE_AS_OF = "DLG_SCHED_ACTIVE_AS_OF";
	public static final String DLG_SCHED_INACTIVE = "DLG_SCHED_INACTIVE";
	public static final String DLG_SCHED_STATUS = "DLG_SCHED_STATUS";
	public static final String DLG_SCHED_CAL_TITLE = "DLG_SCHED_CAL_TITLE";
	public static final String DLG_SCHED_CAL_DATES = "DLG_SCHED_CAL_DATES";
	public static final String DLG_NEW_DATE_TITLE = "DLG_NEW_DATE_TITLE";
	public static final String DLG_SCHED_CAL_RANGE_FMT = "DLG_SCHED_CAL_RANGE_FMT";
	public static final String DLG_SCHED_CAL_DUP_DATE_MSG = "DLG_SCHED_CAL_DUP_DATE_MSG";
	public static final String DLG_SCHED_DAY_TITLE = "DLG_SCHED_DAY_TITLE";
	public static final String DLG_SCHED_DAY_EVERY = "DLG_SCHED_DAY_EVERY";
	public static final String DLG_SCHED_DAY_HOURS = "DLG_SCHED_DAY_HOURS";
	public static final String DLG_SCHED_DAY_MINUTES = "DLG_SCHED_DAY_MINUTES";
	public static final String DLG_SCHED_DAY_SECONDS = "DLG_SCHED_DAY_SECONDS";
	public static final String DLG_SCHED_TYPE_TITLE = "DLG_SCHED_TYPE_TITLEe";
	public static final String DLG_SCHED_TYPE_DAILY_BUTTON = "DLG_SCHED_TYPE_DAILY_BUTTON";
	public static final String DLG_SCHED_TYPE_WEEKLY_BUTTON = "DLG_SCHED_TYPE_WEEKLY_BUTTON";
	public static final String DLG_SCHED_TYPE_LIST_BUTTON = "DLG_SCHED_TYPE_LIST_BUTTON";
	public static final String DLG_SCHED_WKLY_TITLE = "DLG_SCHED_WKLY_TITLE";
	public static final String DLG_SCHED_WKLY_DAYS = "DLG_SCHED_WKLY_DAYS";
	public static final String DLG_SCHED_WKLY_TIME = "DLG_SCHED_WKLY_TIME";
	/**
	 * The weekly dialog's day keys are separate from the DLG_SCHED_ARC_ day keys further down. The
	 * two sets cannot be swapped, and each needs its own table entries.
	 */
	public static final String DLG_SCHED_WKLY_MON = "DLG_SCHED_WKLY_MON";
	public static final String DLG_SCHED_WKLY_TUES = "DLG_SCHED_WKLY_TUES";
	public static final String DLG_SCHED_WKLY_WED = "DLG_SCHED_WKLY_WED";
	public static final String DLG_SCHED_WKLY_THUR = "DLG_SCHED_WKLY_THUR";
	public static final String DLG_SCHED_WKLY_FRI = "DLG_SCHED_WKLY_FRI";
	public static final String DLG_SCHED_WKLY_SAT = "DLG_SCHED_WKLY_SAT";
	public static final String DLG_SCHED_WKLY_SUN = "DLG_SCHED_WKLY_SUN";
	public static final String DLG_SCHED_WKLY_START = "DLG_SCHED_WKLY_START";
	public static final String DLG_SCHED_WKLY_STOP = "DLG_SCHED_WKLY_STOP";
	public static final String DLG_SCHED_ARC_TITLE = "DLG_SCHED_ARC_TITLE";
	public static final String DLG_SCHED_ARC_DAILY = "DLG_SCHED_ARC_DAILY";
	public static final String DLG_SCHED_ARC_HOURLY = "DLG_SCHED_ARC_HOURLY";
	public static final String DLG_SCHED_ARC_WEEKDAYS = "DLG_SCHED_ARC_WEEKDAYS";
	public static final String DLG_SCHED_ARC_WEEKENDS = "DLG_SCHED_ARC_WEEKENDS";
	public static final String DLG_SCHED_ARC_TIME = "DLG_SCHED_ARC_TIME";
	public static final String DLG_SCHED_ARC_TIME_COL = "DLG_SCHED_ARC_TIME_COL";
	public static final String DLG_SCHED_ARC_DAY_COL = "DLG_SCHED_ARC_DAY_COL";
	/**
	 * This is the second set of weekday keys, using full day names, for the ARC dialog. It is
	 * independent of the DLG_SCHED_WKLY_ short-name set.
	 */
	public static final String DLG_SCHED_ARC_SUNDAY = "DLG_SCHED_ARC_SUNDAY";
	public static final String DLG_SCHED_ARC_MONDAY = "DLG_SCHED_ARC_MONDAY";
	public static final String DLG_SCHED_ARC_TUESDAY = "DLG_SCHED_ARC_TUESDAY";
	public static final String DLG_SCHED_ARC_WEDNESDAY = "DLG_SCHED_ARC_WEDNESDAY";
	public static final String DLG_SCHED_ARC_THURSDAY = "DLG_SCHED_ARC_THURSDAY";
	public static final String DLG_SCHED_ARC_FRIDAY = "DLG_SCHED_ARC_FRIDAY";
	public static final String DLG_SCHED_ARC_SATURDAY = "DLG_SCHED_ARC_SATURDAY";
	public static final String DLG_SCHED_ARC_DEFAULT_TIME = "DLG_SCHED_ARC_DEFAULT_TIME";
	// ********** Schedule resources end ****************** //


	// ********** Scheduler pane constants begin here ********** //
	public static final String META_SCHED_ERROR_MSG = "META_SCHED_ERROR_MSG";
	public static final String META_SCHED_FIXED = "META_SCHED_FIXED";
	public static final String META_SCHED_LIST_OF_DATES = "META_SCHED_LIST_OF_DATES";
	public static final String META_SCHED_EVERY_DAY = "META_SCHED_EVERY_DAY";
	public static final String META_SCHED_DAYS_OF_WEEK = "META_SCHED_DAYS_OF_WEEK";
	public static final String META_SCHED_ARCHIVE = "META_SCHED_ARCHIVE";
	public static final String META_SCHED_TIMESLICE = "META_SCHED_TIMESLICE";


}
