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

  /**
   * Holds the lookup keys for the user interface strings. Each constant's value is the key passed to
   * getString or getObject on this bundle. A key with no entry in the bundle, or in any parent
   * bundle, makes getString throw MissingResourceException. Key matching is exact and
   * case-sensitive. Locale variants found by ResourceBundle's name-suffix lookup must use the same
   * key strings.
   */


  /**
   * These are static final String fields set to literals, so they are compile-time constants. Java
   * copies their values into every class that uses them. After changing a value, recompile every
   * class that references it, or that class keeps looking up the old key.
   */
  static final public String DLG_SERVER_TUNING_OUTBOUND_DATA_ERROR = "DLG_SERVER_TUNING_OUTBOUND_DATA_ERROR";
  static final public String DLG_SERVER_TUNING_OUTBOUND_THREADS_ERROR = "DLG_SERVER_TUNING_OUTBOUND_THREADS_ERROR";
  static final public String DLG_SERVER_TUNING_OUTBOUND_POLLING_ERROR = "DLG_SERVER_TUNING_OUTBOUND_POLLING_ERROR";
  static final public String DLG_SERVER_TUNING_OUTBOUND_DOCS_PER_CYCLE_ERROR = "DLG_SERVER_TUNING_OUTBOUND_DOCS_PER_CYCLE_ERROR";

  //***************************************************************************
  //* Activator Dialog strings - starting with DLG_ACTIVATOR"
  //***************************************************************************

  static final public String DLG_ACTIVATOR_TITLE = "DLG_ACTIVATOR_TITLE";
  /**
   * All keys in this class share one namespace. Two constants given the same value would read the
   * same text, so each new value must differ from every existing one.
   */
  static final public String DLG_ACTIVATOR_POLL_SERVER = "DLG_ACTIVATOR_POLL_SERVER";
  static final public String DLG_ACTIVATOR_LABEL_POLL_RATE = "DLG_ACTIVATOR_LABEL_POLL_RATE";
  static final public String DLG_ACTIVATOR_POST_REQUEST = "DLG_ACTIVATOR_POST_REQUEST";
  static final public String DLG_ACTIVATOR_WAIT_CONTENT = "DLG_ACTIVATOR_WAIT_CONTENT";
  static final public String DLG_ACTIVATOR_CONTENT_EMPTY = "DLG_ACTIVATOR_CONTENT_EMPTY";
  static final public String DLG_ACTIVATOR_TEMP_CONTACT_NAME = "DLG_ACTIVATOR_TEMP_CONTACT_NAME";
  static final public String DLG_ACTIVATOR_SERVER = "DLG_ACTIVATOR_SERVER";
  static final public String DLG_ACTIVATOR_PORT = "DLG_ACTIVATOR_PORT";
  static final public String DLG_ACTIVATOR_COMPANY = "DLG_ACTIVATOR_COMPANY";
  static final public String DLG_ACTIVATOR_COMMUNITY = "DLG_ACTIVATOR_COMMUNITY";
  static final public String DLG_ACTIVATOR_GROUP = "DLG_ACTIVATOR_GROUP";
  static final public String DLG_ACTIVATOR_STATUS = "DLG_ACTIVATOR_STATUS";
  static final public String DLG_ACTIVATOR_REQUEST = "DLG_ACTIVATOR_REQUEST";
  static final public String DLG_ACTIVATOR_GET_PROFILE = "DLG_ACTIVATOR_GET_PROFILE";
  static final public String DLG_ACTIVATOR_GET_PARTNER_PROFILES = "DLG_ACTIVATOR_GET_PARTNER_PROFILES";
  static final public String DLG_ACTIVATOR_GET_PARTNER_CERTS = "DLG_ACTIVATOR_GET_PARTNER_CERTS";
  static final public String DLG_ACTIVATOR_POST_REQUEST_TITLE = "DLG_ACTIVATOR_POST_REQUEST_TITLE";
  static final public String DLG_ACTIVATOR_READY = "DLG_ACTIVATOR_READY";
  static final public String DLG_ACTIVATOR_INITIALIZING = "DLG_ACTIVATOR_INITIALIZING";
  static final public String DLG_ACTIVATOR_CONNECTING = "DLG_ACTIVATOR_CONNECTING";
  static final public String DLG_ACTIVATOR_FOUND = "DLG_ACTIVATOR_FOUND";
  static final public String DLG_ACTIVATOR_SENDING = "DLG_ACTIVATOR_SENDING";
  static final public String DLG_ACTIVATOR_WAITING = "DLG_ACTIVATOR_WAITING";
  static final public String DLG_ACTIVATOR_PROCESSING = "DLG_ACTIVATOR_PROCESSING";
  static final public String DLG_ACTIVATOR_SET_PROFILE = "DLG_ACTIVATOR_SET_PROFILE";
  static final public String DLG_ACTIVATOR_NO_CERT = "DLG_ACTIVATOR_NO_CERT";
  static final public String DLG_ACTIVATOR_PROFILE = "DLG_ACTIVATOR_PROFILE";
  static final public String DLG_ACTIVATOR_CERT = "DLG_ACTIVATOR_CERT";
  static final public String DLG_ACTIVATOR_EMAIL_SUBJECT = "DLG_ACTIVATOR_EMAIL_SUBJECT";
  static final public String DLG_ACTIVATOR_CONFIG_ERROR = "DLG_ACTIVATOR_CONFIG_ERROR";
  static final public String DLG_ACTIVATOR_ERROR_SERVER_RECORD = "DLG_ACTIVATOR_ERROR_SERVER_RECORD";
  static final public String DLG_ACTIVATOR_ERROR_SERVER_NAME = "DLG_ACTIVATOR_ERROR_SERVER_NAME";
  static final public String DLG_ACTIVATOR_ERROR_SERVER_PORT = "DLG_ACTIVATOR_ERROR_SERVER_PORT";

  static final public String DLG_ACTIVATOR_ERROR_COMPANY_ID = "DLG_ACTIVATOR_ERROR_COMPANY_ID";
  static final public String DLG_ACTIVATOR_ERROR_COMPANY_NAME = "DLG_ACTIVATOR_ERROR_COMPANY_NAME";
  static final public String DLG_ACTIVATOR_ERROR_CERT = "DLG_ACTIVATOR_ERROR_CERT";
  static final public String DLG_ACTIVATOR_ERROR_CERT_PASSWORD = "DLG_ACTIVATOR_ERROR_CERT_PASSWORD";
  static final public String DLG_ACTIVATOR_ERROR_COMMUNITY = "DLG_ACTIVATOR_ERROR_COMMUNITY";
  static final public String DLG_ACTIVATOR_INPUT_SERVER_NAME = "DLG_ACTIVATOR_INPUT_SERVER_NAME";
  static final public String DLG_ACTIVATOR_INPUT_SERVER_PORT = "DLG_ACTIVATOR_INPUT_SERVER_PORT";
  static final public String DLG_ACTIVATOR_INPUT_COMPANY_ID = "DLG_ACTIVATOR_INPUT_COMPANY_ID";
  static final public String DLG_ACTIVATOR_INPUT_COMPANY_NAME = "DLG_ACTIVATOR_INPUT_COMPANY_NAME";
  static final public String DLG_ACTIVATOR_INPUT_COMMUNITY = "DLG_ACTIVATOR_INPUT_COMMUNITY";
  static final public String DLG_ACTIVATOR_RESULT_SUCCESS = "DLG_ACTIVATOR_RESULT_SUCCESS";
  static final public String DLG_ACTIVATOR_NEXT_POLLING_TIME = "DLG_ACTIVATOR_NEXT_POLLING_TIME";
  static final public String DLG_ACTIVATOR_NEW = "DLG_ACTIVATOR_NEW";
  static final public String DLG_ACTIVATOR_OLD = "DLG_ACTIVATOR_OLD";
  static final public String DLG_ACTIVATOR_UPDATED = "DLG_ACTIVATOR_UPDATED";
  static final public String DLG_ACTIVATOR_PARTNER_ALIAS = "DLG_ACTIVATOR_PARTNER_ALIAS";
  static final public String DLG_ACTIVATOR_MY_PROFILE = "DLG_ACTIVATOR_MY_PROFILE";
  static final public String DLG_ACTIVATOR_PARTNER_PROFILE = "DLG_ACTIVATOR_PARTNER_PROFILE";
  static final public String DLG_ACTIVATOR_DO_NOTHING = "DLG_ACTIVATOR_DO_NOTHING";
  static final public String DLG_ACTIVATOR_GET_HUB = "DLG_ACTIVATOR_GET_HUB";
  static final public String DLG_ACTIVATOR_ADD_PARTNERS = "DLG_ACTIVATOR_ADD_PARTNERS";
  static final public String DLG_ACTIVATOR_REQUEST_COMPLETE = "DLG_ACTIVATOR_REQUEST_COMPLETE";
  static final public String DLG_ACTIVATOR_PARTNERS_EXCEEDED = "DLG_ACTIVATOR_PARTNERS_EXCEEDED";
  static final public String DLG_ACTIVATOR_PROFILE_SET = "DLG_ACTIVATOR_PROFILE_SET";
  static final public String DLG_ACTIVATOR_COMPANY_ROUTING_ID_MISMATCH = "DLG_ACTIVATOR_COMPANY_ROUTING_ID_MISMATCH";
  static final public String DLG_ACTIVATOR_DIRECT_EXISTS_AS_SECONDARIES = "DLG_ACTIVATOR_DIRECT_EXISTS_AS_SECONDARIES";
  static final public String DLG_ACTIVATOR_SECONDARIES_EXISTS_AS_DIRECT = "DLG_ACTIVATOR_SECONDARIES_EXISTS_AS_DIRECT";
  static final public String DLG_ACTIVATOR_COMPANY_SET_ERROR = "DLG_ACTIVATOR_COMPANY_SET_ERROR";
  /**
   * The key string spells AUTHENTCIATE this way. The constant may be renamed freely, but the
   * string must stay the same as the key in the bundle contents, or the lookup fails.
   */
  static final public String DLG_ACTIVATOR_AUTHENTCIATE_ERROR = "DLG_ACTIVATOR_AUTHENTCIATE_ERROR";
  static final public String DLG_ACTIVATOR_REMOTE_ERROR = "DLG_ACTIVATOR_REMOTE_ERROR";
  static final public String DLG_ACTIVATOR_MUST_REGISTER = "DLG_ACTIVATOR_MUST_REGISTER";
  static final public String DLG_ACTIVATOR_PARTNER_NOT_ADDED = "DLG_ACTIVATOR_PARTNER_NOT_ADDED";
  static final public String DLG_ACTIVATOR_PARTNER_NO_CERTS = "DLG_ACTIVATOR_PARTNER_NO_CERTS";
  static final public String DLG_ACTIVATOR_PARTNER_UNTRUSTED_CERTS = "DLG_ACTIVATOR_PARTNER_UNTRUSTED_CERTS";
  static final public String DLG_ACTIVATOR_REQUEST_CANCELED = "DLG_ACTIVATOR_REQUEST_CANCELED";
  static final public String DLG_ACTIVATOR_PROFILE_ERRORS = "DLG_ACTIVATOR_PROFILE_ERRORS";
  static final public String DLG_ACTIVATOR_SUBSCRIBING = "DLG_ACTIVATOR_SUBSCRIBING";
  static final public String DLG_ACTIVATOR_UNABLE_TO_CONNECT = "DLG_ACTIVATOR_UNABLE_TO_CONNECT";
  static final public String DLG_ACTIVATOR_NO_HUB_FOUND = "DLG_ACTIVATOR_NO_HUB_FOUND";
  static final public String DLG_ACTIVATOR_NO_SERVER_RESPONSE = "DLG_ACTIVATOR_NO_SERVER_RESPONSE";

  /**
   * These keys use the META_ACTIVATOR prefix, not DLG_ACTIVATOR. A search for DLG_ACTIVATOR keys
   * misses them.
   */
  static final public String META_ACTIVATOR_HOURS = "META_ACTIVATOR_HOURS";
  static final public String META_ACTIVATOR_DAYS = "META_ACTIVATOR_DAYS";


  //***************************************************************************
  //* Register Dialog strings - starting with DLG_REGISTER"
  //***************************************************************************
  static final public String DLG_REGISTER_ORGANIZATION_TITLE = "DLG_REGISTER_ORGANIZATION_TITLE";
  static final public String DLG_REGISTER_ORGANIZATION_COMM_NOT_FOUND = "DLG_REGISTER_ORGANIZATION_COMM_NOT_FOUND";

  //***************************************************************************
  //* Sterling Dialog strings - starting with DLG_STERLING"
  //***************************************************************************
  static final public String DLG_STERLING_TITLE = "DLG_STERLING_TITLE";
  static final public String DLG_STERLING_ENABLE = "DLG_STERLING_ENABLE";
  /**
   * These keys sit under the Sterling header but do not start with DLG_STERLING. Searching by that
   * prefix will not find them.
   */
  static final public String DLG_EDI_POST_PROC_TITLE = "DLG_EDI_POST_PROC_TITLE";
  static final public String DLG_EDI_POST_PROC_LABEL = "DLG_EDI_POST_PROC_LABEL";
  static final public String DLG_XML_POST_PROC_TITLE = "DLG_XML_POST_PROC_TITLE";
  static final public String DLG_XML_POST_PROC_LABEL = "DLG_XML_POST_PROC_LABEL";
  static final public String DLG_BIN_POST_PROC_TITLE = "DLG_BIN_POST_PROC_TITLE";
  static final public String DLG_BIN_POST_PROC_LABEL = "DLG_BIN_POST_PROC_LABEL";
  static final public String DLG_STERLING_INT_TITLE = "DLG_STERLING_INT_TITLE";
  static final public String DLG_STERLING_INT_EDI_MBOX = "DLG_STERLING_INT_EDI_MBOX";
  static final public String DLG_STERLING_INT_BIN_MBOX = "DLG_STERLING_INT_BIN_MBOX";

  //***************************************************************************
  //* GEIS Interconnect Dialog strings - starting with DLG_GEIS_INT"
  //***************************************************************************
  static final public String DLG_GEIS_INT_TITLE = "DLG_GEIS_INT_TITLE";
  static final public String DLG_GEIS_INT_USERNAME = "DLG_GEIS_INT_USERNAME";
  static final public String DLG_GEIS_INT_PASSWORD = "DLG_GEIS_INT_PASSWORD";
  static final public String DLG_GEIS_INT_CONF_PASSWORD = "DLG_GEIS_INT_CONF_PASSWORD";
  static final public String DLG_GEIS_INT_HOST = "DLG_GEIS_INT_HOST";
  static final public String DLG_GEIS_INT_TCP_PORT = "DLG_GEIS_INT_TCP_PORT";
  static final public String DLG_GEIS_INT_PASSWORD_MISMATCH_MSG = "DLG_GEIS_INT_PASSWORD_MISMATCH_MSG";

  //***************************************************************************
  //* Base Server Qualifiers strings - starting with DLG_SERVER_QUALID"
  //***************************************************************************
  static final public String DLG_SERVER_QUALID_NEW_TITLE = "DLG_SERVER_QUALID_NEW_TITLE";
  static final public String DLG_SERVER_QUALID_CLONE_TITLE = "DLG_SERVER_QUALID_CLONE_TITLE";
  static final public String DLG_SERVER_QUALID_NAME = "DLG_SERVER_QUALID_NAME";
  static final public String DLG_SERVER_QUALID_ID = "DLG_SERVER_QUALID_ID";
  static final public String DLG_SERVER_QUALID_DUPLICATE_ID_MSG = "DLG_SERVER_QUALID_DUPLICATE_ID_MSG";


  //***************************************************************************
  //* TimeZone Dialog strings - starting with DLG_TZ"
  //***************************************************************************
  static final public String DLG_TZ_TITLE = "DLG_TZ_TITLE";
  static final public String DLG_TZ_SELECT = "DLG_TZ_SELECT";
  static final public String DLG_TZ_GMT = "DLG_TZ_GMT";
  /**
   * The constant is named DLG_TX_SELECT_MSG, but its key is DLG_TZ_SELECT_MSG. Lookups use the
   * value, so code and bundle entries must both use the DLG_TZ_SELECT_MSG string.
   */
  static final public String DLG_TX_SELECT_MSG = "DLG_TZ_SELECT_MSG";


  //***************************************************************************
  //* Edit Trusted Root Dialog strings - starting with DLG_EDIT_ROOT"
  //***************************************************************************
  static final public String DLG_EDIT_ROOT_TITLE = "DLG_EDIT_ROOT_TITLE";
  /**
   * The constant name ends in CERTS, but the key is DLG_EDIT_ROOT_TRUSTED_LIST. Bundle entries
   * must be keyed by the value, not by the field name.
   */
  static final public String DLG_EDIT_ROOT_CERTS = "DLG_EDIT_ROOT_TRUSTED_LIST";
  static final public String DLG_EDIT_ROOT_NOSELECTION_MSG = "DLG_EDIT_ROOT_NOSELECTION_MSG";
  static final public String DLG_EDIT_ROOT_VIEW_TITLE = "DLG_EDIT_ROOT_VIEW_TITLE";
  static final public String DLG_EDIT_ROOT_IMPORT_TITLE = "DLG_EDIT_ROOT_IMPORT_TITLE";
  static final public String DLG_EDIT_ROOT_TRUST_COL = "DLG_EDIT_ROOT_TRUST_COL";
  static final public String DLG_EDIT_ROOT_NAME_COL = "DLG_EDIT_ROOT_NAME_COL";

  //***************************************************************************
  //* Edit CRL locations Dialog strings - starting with DLG_CRL"
  //***************************************************************************
  static final public String DLG_CRL_TITLE = "DLG_CRL_TITLE";
  static final public String DLG_CRL_HOST = "DLG_CRL_HOST";
  static final public String DLG_CRL_PORT = "DLG_CRL_PORT";
  static final public String DLG_CRL_DISTRIBUTION = "DLG_CRL_DISTRIBUTION";
  static final public String DLG_CRL_USE = "DLG_CRL_USE";
  static final public String DLG_CRL_ENABLED_COL = "DLG_CRL_ENABLED_COL";
  static final public String DLG_CRL_PROTOCOL_COL = "DLG_CRL_PROTOCOL_COL";
  static final public String DLG_CRL_HOST_COL = "DLG_CRL_HOST_COL";
  static final public String DLG_CRL_PORT_COL = "DLG_CRL_PORT_COL";
  static final public String DLG_CRL_DISTRIBUTION_COL = "DLG_CRL_DISTRIBUTION_COL";
  static final public String DLG_CRL_DUP_MSG = "DLG_CRL_DUP_MSG";
  static final public String DLG_CRL_HOST_PORT_FMT = "DLG_CRL_HOST_PORT_FMT";
  static final public String DLG_CRL_PROTOCOL = "DLG_CRL_PROTOCOL";
  static final public String DLG_CRL_HTTP = "DLG_CRL_HTTP";
  static final public String DLG_CRL_LDAP = "DLG_CRL_LDAP";

  //***************************************************************************
  //* Community Server Upgrade Dialog strings - starting with DLG_UPGRADE"
  //***************************************************************************
  static final public String DLG_UPGRADE_TITLE = "DLG_UPGRADE_TITLE";
  static final public String DLG_UPGRADE_UPGRADE_FAILED_MSG = "DLG_UPGRADE_UPGRADE_FAILED_MSG";
  static final public String DLG_UPGRADE_RESTART_MSG = "DLG_UPGRADE_RESTART_MSG";
  static final public String DLG_UPGRADE_OLD_REG = "DLG_UPGRADE_OLD_REG";
  static final public String DLG_UPGRADE_OLD_PART_MAX = "DLG_UPGRADE_OLD_PART_MAX";
  static final public String DLG_UPGRADE_NEW_REG = "DLG_UPGRADE_NEW_REG";
  static final public String DLG_UPGRADE_OLD_COMP_MAX = "DLG_UPGRADE_OLD_COMP_MAX";
  static final public String DLG_UPGRADE_OLD_EDITION = "DLG_UPGRADE_OLD_EDITION";

  //***************************************************************************
  //* Login Dialog strings - starting with DBLOGIN"
  //***************************************************************************

  static final public String DBLOGIN_TITLE = "DBLOGIN_TITLE";
  static final public String DBLOGIN_USERNAME = "DBLOGIN_USERNAME";
  static final public String DBLOGIN_PASSWORD = "DBLOGIN_PASSWORD";
  static final public String DBLOGIN_CONFIRM_PASSWORD = "DBLOGIN_CONFIRM_PASSWORD";
  static final public String DBLOGIN_PASSWORD_MISMATCH = "DBLOGIN_PASSWORD_MISMATCH";
  static final public String DBLOGIN_IO_ERROR = "DBLOGIN_IO_ERROR";
  static final public String DBLOGIN_COMMANDLINE_HELP = "DBLOGIN_COMMANDLINE_HELP";
  static final public String DBLOGIN_COMMANDLINE_EXCEPTION = "DBLOGIN_COMMANDLINE_EXCEPTION";

  
  //***************************************************************************
  //* SOAP Config Dialog strings - starting with SOAPCONFIG"
  //***************************************************************************

  static final public String SOAPCONFIG_TITLE = "SOAPCONFIG_TITLE";
  static final public String SOAPCONFIG_TRUSTSTORE = "SOAPCONFIG_TRUSTSTORE";
  static final public String SOAPCONFIG_TRUSTSTORE_PWD = "SOAPCONFIG_TRUSTSTORE_PWD";
  static final public String SOAPCONFIG_TRUSTSTORE_CONFIRM_PWD = "SOAPCONFIG_TRUSTSTORE_CONFIRM_PWD";
  static final public String SOAPCONFIG_TRUSTSTORE_PWD_MISMATCH = "SOAPCONFIG_TRUSTSTORE_PWD_MISMATCH";
  static final public String SOAPCONFIG_KEYSTORE = "SOAPCONFIG_KEYSTORE";
  static final public String SOAPCONFIG_KEYSTORE_PWD = "SOAPCONFIG_KEYSTORE_PWD";
  static final public String SOAPCONFIG_KEYSTORE_CONFIRM_PWD = "SOAPCONFIG_KEYSTORE_CONFIRM_PWD";
  static final public String SOAPCONFIG_KEYSTORE_PWD_MISMATCH = "SOAPCONFIG_KEYSTORE_PWD_MISMATCH";
  static final public String SOAPCONFIG_IO_ERROR = "SOAPCONFIG_IO_ERROR";
  static final public String SOAPCONFIG_COMMANDLINE_HELP = "SOAPCONFIG_COMMANDLINE_HELP";
  static final public String SOAPCONFIG_COMMANDLINE_EXCEPTION = "SOAPCONFIG_COMMANDLINE_EXCEPTION";

  
  
  /** no access to option error */
  static final public String NO_ACCESS_TO_OPTION = "NO_ACCESS_TO_OPTION";
  /** no access to community error */
  static final public String NO_ACCESS_TO_COMMUNITY = "NO_ACCESS_TO_COMMUNITY";
  /** cant view document error */
  static final public String CANT_VIEW_DOCS = "CANT_VIEW_DOCS";
  /** cant launch viewer error */
  static final public String CANT_LAUNCH_VIEWER = "CANT_LAUNCH_VIEWER";
  /** cant launch help */
  static final public String CANT_LAUNCH_HELP = "CANT_LAUNCH_HELP";
  /** license level  strings **/
  static final public String STANDARD = "STANDARD";
  /**
   * Each key here equals its own constant name. The text returned for a key is whatever the bundle
   * maps to it, not the key itself.
   */
  static final public String ENTERPRISE = "ENTERPRISE";
  static final public String SERVICE_PROVIDER = "SERVICE_PROVIDER";
  static final public String SOLO = "SOLO";
  static final public String EVALUATION = "EVALUATION";
  
  static final public String DOC_BASE_RECORD_LOCKED = "DOC_BASE_RECORD_LOCKED";
  static final public String DOC_PART_ENCRYPTION_MSG = "DOC_PART_ENCRYPTION_MSG";
  static final public String DOC_PART_EMAIL_ADDR_MSG = "DOC_PART_EMAIL_ADDR_MSG";
  static final public String DOC_PART_NO_SCHED_MSG = "DOC_PART_NO_SCHED_MSG";

  static final public String DOC_PART_UNIQUE_OUTBOUND_DIRS = "DOC_PART_UNIQUE_OUTBOUND_DIRS";

  static final public String VERIFY_SAVE_OVERWRITE_PROMPT = "VERIFY_SAVE_OVERWRITE_PROMPT";
  static final public String VERIFY_SAVE_ERROR_TITLE = "VERIFY_SAVE_ERROR_TITLE";
  static final public String VERIFY_SAVE_READONLY_MSG = "VERIFY_SAVE_READONLY_MSG";
  static final public String VERIFY_SAVE_NO_FILE_MSG = "VERIFY_SAVE_NO_FILE_MSG";

  static final public String CRL_SIGNATURE_KEY = "CRL_SIGNATURE_KEY";
  static final public String CRL_ENCRYPTION_KEY = "CRL_ENCRYPTION_KEY";
  static final public String CRL_DUAL_KEY = "CRL_DUAL_KEY";

  /** Strings for the Configure Profile Encryption Dialogs **/
  static final public String DLG_CONFIG_FILE_PWD_TITLE = "DLG_CONFIG_FILE_PWD_TITLE";

  // String key constants covering RDF help and command-line text, certificate loader and
  // export/import dialog messages, configuration API and PMAPI responses, and document generation.


  /**
   * Every constant here is a lookup key, and getString searches for the value, not the field name.
   * Most values repeat their field name exactly, so a bundle entry and its constant match by eye.
   * The one exception is DLG_IMPORT_CO_IMPORT_CERT_FAILED_MSG below. These
   * are compile-time String constants, so classes that use them get the value inlined. Changing a
   * value without recompiling those classes leaves them asking for the old key. A key with no
   * entry in this bundle or its parents makes getString throw MissingResourceException rather than
   * return null.
   */
  public static final String RDF_RETRIEVE_CERT = "RDF_RETRIEVE_CERT";
  public static final String RDF_GENERATE_CERT = "RDF_GENERATE_CERT";
  public static final String RDF_SEND_CERT     = "RDF_SEND_CERT";
  public static final String RDF_MY_PROFILE    = "RDF_MY_PROFILE";
  public static final String RDF_PARTNER_PROFILES = "RDF_PARTNER_PROFILES";
  public static final String RDF_POST_CONFIG   = "RDF_POST_CONFIG";
  public static final String RDF_VALIDATE_COMPANY = "RDF_VALIDATE_COMPANY";
  public static final String RDF_VALIDATE_PARTNER = "RDF_VALIDATE_PARTNER";
  public static final String RDF_GENERATE_DOC  = "RDF_GENERATE_DOC";
  public static final String RDF_SEND_DOC      = "RDF_SEND_DOC";
  public static final String RDF_VERIFY_DOC_SENT  = "RDF_VERIFY_DOC_SENT";
  public static final String RDF_RECEIVE_DOC   = "RDF_RECEIVE_DOC";
  public static final String RDF_VERIFY_DOC    = "RDF_VERIFY_DOC";
  public static final String RDF_HELP_PROPS_HELP = "RDF_HELP_PROPS_HELP";
  public static final String RDF_DUMP_PROPS_HELP = "RDF_DUMP_PROPS_HELP";
  public static final String RDF_TAP_PORT_HELP = "RDF_TAP_PORT_HELP";
  public static final String RDF_TAP_SERVER_HELP = "RDF_TAP_SERVER_HELP";
  public static final String RDF_TAP_RETRY_LIMIT_HELP = "RDF_TAP_RETRY_LIMIT_HELP";
  public static final String RDF_PROPS_FILE_HELP = "RDF_PROPS_FILE_HELP";
  public static final String RDF_EP_COMPANY_HELP = "RDF_EP_COMPANY_HELP";
  public static final String RDF_EP_COMPANY_ID_HELP = "RDF_EP_COMPANY_ID_HELP";
  public static final String RDF_EP_COMMUNITY_HELP = "RDF_EP_COMMUNITY_HELP";
  public static final String RDF_EP_SHARED_SECRET_HELP = "RDF_EP_SHARED_SECRET_HELP";
  public static final String RDF_SOLO_REQUEST_HELP = "RDF_SOLO_REQUEST_HELP";
  public static final String RDF_EXPORT_CERTIFICATE_HELP = "RDF_EXPORT_CERTIFICATE_HELP";
  public static final String RDF_DEBUG_ACTIVATOR_HELP = "RDF_DEBUG_ACTIVATOR_HELP";
  public static final String RDF_DEBUG_SECURITY_HELP = "RDF_DEBUG_SECURITY_HELP";
  public static final String RDF_DEBUG_CMD_LINE_HELP = "RDF_DEBUG_CMD_LINE_HELP";
  public static final String RDF_DEBUG_USING_HELP = "RDF_DEBUG_USING_HELP";
  public static final String RDF_SETUP_ONLY_HELP = "RDF_SETUP_ONLY_HELP";
  public static final String RDF_CERT_ONLY_HELP = "RDF_CERT_ONLY_HELP";
  public static final String RDF_CONFIG_ONLY_HELP = "RDF_CONFIG_ONLY_HELP";
  /**
   * This is a separate key, "RDF_CONFIG_HELP", with its own entry, so config help and tap port
   * help show their own text.
   */
  public static final String RDF_CONFIG_HELP = "RDF_CONFIG_HELP";
  public static final String RDF_EXPORT_CONFIG_ONLY_HELP = "RDF_EXPORT_CONFIG_ONLY_HELP";
  public static final String RDF_UPGRADE_LICENSE_ONLY_HELP = "RDF_UPGRADE_LICENSE_ONLY_HELP";
  public static final String RDF_TEST_ONLY_HELP = "RDF_TEST_ONLY_HELP";
  public static final String RDF_TEST_EP_SEND_HELP = "RDF_TEST_EP_SEND_HELP";
  public static final String RDF_TEST_EP_RECEIVE_HELP = "RDF_TEST_EP_RECEIVE_HELP";
  public static final String RDF_IMPORT_CONFIG_HELP = "RDF_IMPORT_CONFIG_HELP";
  public static final String RDF_NEW_LICENSE_KEY_HELP = "RDF_NEW_LICENSE_KEY_HELP";
  public static final String RDF_OUT_DOC_SIZE_HELP = "RDF_OUT_DOC_SIZE_HELP";
  public static final String RDF_OUT_DOC_COUNT_HELP = "RDF_OUT_DOC_COUNT_HELP";
  public static final String RDF_OUT_DOC_START_HELP = "RDF_OUT_DOC_START_HELP";
  public static final String RDF_OUT_DOC_TYPE_HELP = "RDF_OUT_DOC_TYPE_HELP";
  /**
   * The true, false, yes, no, on, off, one and zero keys below only name entries. Callers decide
   * how each resolved word is compared or parsed. Each lookup is per locale, so the word a key
   * resolves to can differ between locales.
   */
  public static final String TRUE_FALSE_LOGGER    = "TRUE_FALSE_LOGGER";
  public static final String TRUE_VALUE           = "TRUE_VALUE";
  public static final String FALSE_VALUE          = "FALSE_VALUE";
  public static final String TRUE_VALUE_COMPARE   = "TRUE_VALUE_COMPARE";
  public static final String FALSE_VALUE_COMPARE  = "FALSE_VALUE_COMPARE";
  public static final String YES_VALUE_COMPARE    = "YES_VALUE_COMPARE";
  public static final String NO_VALUE_COMPARE     = "NO_VALUE_COMPARE";
  public static final String TRUE_VALUE_1ST_COMPARE  = "TRUE_VALUE_1ST_COMPARE";
  public static final String FALSE_VALUE_1ST_COMPARE = "FALSE_VALUE_1ST_COMPARE";
  public static final String YES_VALUE_1ST_COMPARE   = "YES_VALUE_1ST_COMPARE";
  public static final String NO_VALUE_1ST_COMPARE    = "NO_VALUE_1ST_COMPARE";
  public static final String ON_VALUE_COMPARE     = "ON_VALUE_COMPARE";
  public static final String OFF_VALUE_COMPARE    = "OFF_VALUE_COMPARE";
  public static final String ONE_VALUE_COMPARE    = "ONE_VALUE_COMPARE";
  public static final String ZERO_VALUE_COMPARE   = "ZERO_VALUE_COMPARE";
  /**
   * Command-line text is split across ten separate keys, RDF_CMD_LINE1 through RDF_CMD_LINE10. A
   * further line needs both a new constant and a new entry.
   */
  public static final String RDF_CMD_LINE1 = "RDF_CMD_LINE1";
  public static final String RDF_CMD_LINE2 = "RDF_CMD_LINE2";
  public static final String RDF_CMD_LINE3 = "RDF_CMD_LINE3";
  public static final String RDF_CMD_LINE4 = "RDF_CMD_LINE4";
  public static final String RDF_CMD_LINE5 = "RDF_CMD_LINE5";
  public static final String RDF_CMD_LINE6 = "RDF_CMD_LINE6";
  public static final String RDF_CMD_LINE7 = "RDF_CMD_LINE7";
  public static final String RDF_CMD_LINE8 = "RDF_CMD_LINE8";
  public static final String RDF_CMD_LINE9 = "RDF_CMD_LINE9";
  public static final String RDF_CMD_LINE10 = "RDF_CMD_LINE10";
  public static final String CERT_LOADER_COMMANDLINE = "CERT_LOADER_COMMANDLINE";
  public static final String CERT_LOADER_COMMANDLINE_EXCEPTION = "CERT_LOADER_COMMANDLINE_EXCEPTION";
  public static final String CERT_LOADER_RUNTIME_EXCEPTION = "CERT_LOADER_RUNTIME_EXCEPTION";
  public static final String CERT_LOADER_DUMP_NO_CERT = "CERT_LOADER_DUMP_NO_CERT";
  public static final String CERT_LOADER_DB_CONNECTION_ERROR = "CERT_LOADER_DB_CONNECTION_ERROR";
  public static final String CERT_LOADER_GENERATING_CERTIFICATE = "CERT_LOADER_GENERATING_CERTIFICATE";
  public static final String CERT_LOADER_COMPLETED_GENERATING_CERTIFICATE = "CERT_LOADER_COMPLETED_GENERATING_CERTIFICATE";
  public static final String CERT_LOADER_LOADING_CERTIFICATE = "CERT_LOADER_LOADING_CERTIFICATE";
  /**
   * The value has the same spelling as the field name, COMPLETEED. Entries in this bundle and in
   * any localized bundles must use that exact string. Respelling it in only one place breaks the
   * lookup.
   */
  public static final String CERT_LOADER_COMPLETEED_LOADING_CERTIFICATE = "CERT_LOADER_COMPLETEED_LOADING_CERTIFICATE";
  public static final String CERT_LOADER_CERT_NAME = "CERT_LOADER_CERT_NAME";
  public static final String CERT_LOADER_CERT_EMAIL_ADDR = "CERT_LOADER_CERT_EMAIL_ADDR";
  public static final String CERT_LOADER_CERT_COMPANY = "CERT_LOADER_CERT_COMPANY";
  public static final String CERT_LOADER_CERT_DEPARTMENT = "CERT_LOADER_CERT_DEPARTMENT";
  public static final String CERT_LOADER_CERT_CITY = "CERT_LOADER_CERT_CITY";
  public static final String CERT_LOADER_CERT_COUNTRY = "CERT_LOADER_CERT_COUNTRY";
  public static final String CERT_LOADER_CERT_SERIAL_NUM = "CERT_LOADER_CERT_SERIAL_NUM";
  public static final String CERT_LOADER_CERT_ALGORITHM = "CERT_LOADER_CERT_ALGORITHM";
  public static final String CERT_LOADER_CERT_KEY_LENGTH = "CERT_LOADER_CERT_KEY_LENGTH";
  public static final String CERT_LOADER_CERT_VALID_FROM = "CERT_LOADER_CERT_VALID_FROM";
  public static final String CERT_LOADER_CERT_VALID_TO = "CERT_LOADER_CERT_VALID_TO";
  public static final String CERT_LOADER_CERT_MD5_FINGERPRINT = "CERT_LOADER_CERT_MD5_FINGERPRINT";
  public static final String CERT_LOADER_CERT_ISSUER = "CERT_LOADER_CERT_ISSUER";
  public static final String DLG_EXPORT_CO_TITLE = "DLG_EXPORT_CO_TITLE";
  public static final String DLG_EXPORT_CO_AS_CO = "DLG_EXPORT_CO_AS_CO";
  public static final String DLG_EXPORT_CO_FILENAME = "DLG_EXPORT_CO_FILENAME";
  public static final String DLG_EXPORT_CO_PASSWORD_MSG = "DLG_EXPORT_CO_PASSWORD_MSG";
  public static final String DLG_EXPORT_CO_PASSWORD = "DLG_EXPORT_CO_PASSWORD";
  public static final String DLG_EXPORT_CO_AS = "DLG_EXPORT_CO_AS";
  public static final String DLG_EXPORT_CO_AS_PARTNER = "DLG_EXPORT_CO_AS_PARTNER";
  public static final String DLG_EXPORT_CO_COMPATIBLE = "DLG_EXPORT_CO_COMPATIBLE";
  public static final String DLG_EXPORT_CO_FILESUFFIX = "DLG_EXPORT_CO_FILESUFFIX";
  public static final String DLG_EXPORT_CO_CONFIRM_EXPORT_MSG = "DLG_EXPORT_CO_CONFIRM_EXPORT_MSG";
  public static final String DLG_EXPORT_CO_CONFIRM_EXPORT_TITLE = "DLG_EXPORT_CO_CONFIRM_EXPORT_TITLE";
  public static final String DLG_EXPORT_CO_EXPORT_FAILED_MSG = "DLG_EXPORT_CO_EXPORT_FAILED_MSG";
  public static final String DLG_EXPORT_CO_EXPORT_FILE_TITLE = "DLG_EXPORT_CO_EXPORT_FILE_TITLE";
  public static final String DLG_EXPORT_CO_EXPORT_INVALID_PATH = "DLG_EXPORT_CO_EXPORT_INVALID_PATH";
  public static final String DLG_IMPORT_CO_TITLE = "DLG_IMPORT_CO_TITLE";
  public static final String DLG_IMPORT_CO_FILENAME = "DLG_IMPORT_CO_FILENAME";
  public static final String DLG_IMPORT_CO_PASSWORD_MSG = "DLG_IMPORT_CO_PASSWORD_MSG";
  public static final String DLG_IMPORT_CO_PASSWORD = "DLG_IMPORT_CO_PASSWORD";
  public static final String DLG_IMPORT_CO_IMPORT_TITLE = "DLG_IMPORT_CO_IMPORT_TITLE";
  public static final String DLG_IMPORT_CO_IMPORT_INVALID_XML_MSG = "DLG_IMPORT_CO_IMPORT_INVALID_XML_MSG";
  public static final String DLG_IMPORT_CO_IMPORT_INVALID_MSG = "DLG_IMPORT_CO_IMPORT_INVALID_MSG";
  public static final String DLG_IMPORT_CO_IMPORT_INVALID_FILE = "DLG_IMPORT_CO_IMPORT_INVALID_FILE";
  public static final String DLG_IMPORT_CO_IMPORT_CERT_ERRORS_MSG = "DLG_IMPORT_CO_IMPORT_CERT_ERRORS_MSG";
  /**
   * The value ends in CERT_FAILURE, not CERT_FAILED_MSG, so the bundle entry must be keyed
   * "DLG_IMPORT_CO_IMPORT_CERT_FAILURE". Searching entries for the field name will not find it.
   */
  public static final String DLG_IMPORT_CO_IMPORT_CERT_FAILED_MSG = "DLG_IMPORT_CO_IMPORT_CERT_FAILURE";
  public static final String DLG_IMPORT_CO_IMPORT_CERT_UNTRUSTED_MSG = "DLG_IMPORT_CO_IMPORT_CERT_UNTRUSTED_MSG";
  public static final String DLG_IMPORT_CO_IMPORT_OVERWRITE_MSG = "DLG_IMPORT_CO_IMPORT_OVERWRITE_MSG";
  public static final String DLG_IMPORT_CO_IMPORT_OVERWRITE_TITLE = "DLG_IMPORT_CO_IMPORT_OVERWRITE_TITLE";
  public static final String DLG_IMPORT_CO_IMPORT_SUCCEEDED_MSG = "DLG_IMPORT_CO_IMPORT_SUCCEEDED_MSG";
  public static final String DLG_IMPORT_CO_IMPORT_FAILED_MSG = "DLG_IMPORT_CO_IMPORT_FAILED_MSG";
  public static final String DLG_IMPORT_CO_IMPORT_ERRORS_MSG = "DLG_IMPORT_CO_IMPORT_ERRORS_MSG";
  public static final String DLG_IMPORT_CO_IMPORT_ERRORS = "DLG_IMPORT_CO_IMPORT_ERRORS";
  public static final String CONFIG_API_COMPANY_CREATE_SUCCESS = "CONFIG_API_COMPANY_CREATE_SUCCESS";
  public static final String CONFIG_API_COMPANY_CREATE_SUCCESS_WITH_ERRORS = "CONFIG_API_COMPANY_CREATE_SUCCESS_WITH_ERRORS";
  public static final String CONFIG_API_COMPANY_CREATE_FAILURE = "CONFIG_API_COMPANY_CREATE_FAILURE";
  public static final String CONFIG_API_COMPANY_UPDATE_SUCCESS = "CONFIG_API_COMPANY_UPDATE_SUCCESS";
  public static final String CONFIG_API_COMPANY_UPDATE_SUCCESS_WITH_ERRORS = "CONFIG_API_COMPANY_UPDATE_SUCCESS_WITH_ERRORS";
  public static final String CONFIG_API_COMPANY_UPDATE_FAILURE = "CONFIG_API_COMPANY_UPDATE_FAILURE";
  public static final String CONFIG_API_COMPANY_CERT_FAILURE = "CONFIG_API_COMPANY_CERT_FAILURE";
  public static final String CONFIG_API_COMPANY_DELETE_SUCCESS = "CONFIG_API_COMPANY_DELETE_SUCCESS";
  public static final String CONFIG_API_COMPANY_DELETE_FAILURE = "CONFIG_API_COMPANY_DELETE_FAILURE";
  public static final String CONFIG_API_COMPANY_NOT_FOUND = "CONFIG_API_COMPANY_NOT_FOUND";
  public static final String CONFIG_API_PARTNER_CREATE_SUCCESS = "CONFIG_API_PARTNER_CREATE_SUCCESS";
  public static final String CONFIG_API_PARTNER_CREATE_SUCCESS_WITH_ERRORS = "CONFIG_API_PARTNER_CREATE_SUCCESS_WITH_ERRORS";
  public static final String CONFIG_API_PARTNER_CREATE_FAILURE = "CONFIG_API_PARTNER_CREATE_FAILURE";
  public static final String CONFIG_API_PARTNER_UPDATE_SUCCESS = "CONFIG_API_PARTNER_UPDATE_SUCCESS";
  public static final String CONFIG_API_PARTNER_UPDATE_SUCCESS_WITH_ERRORS = "CONFIG_API_PARTNER_UPDATE_SUCCESS_WITH_ERRORS";
  public static final String CONFIG_API_PARTNER_UPDATE_FAILURE = "CONFIG_API_PARTNER_UPDATE_FAILURE";
  public static final String CONFIG_API_PARTNER_CERT_FAILURE = "CONFIG_API_PARTNER_CERT_FAILURE";
  public static final String CONFIG_API_PARTNER_DELETE_SUCCESS = "CONFIG_API_PARTNER_DELETE_SUCCESS";
  public static final String CONFIG_API_PARTNER_DELETE_FAILURE = "CONFIG_API_PARTNER_DELETE_FAILURE";
  public static final String CONFIG_API_PARTNER_NOT_FOUND = "CONFIG_API_PARTNER_NOT_FOUND";
  public static final String PMAPI_AUTH_ILLEGAL_ARGUMENT = "PMAPI_AUTH_ILLEGAL_ARGUMENT";
  public static final String PMAPI_AUTH_INVALID_TOKEN_DATA = "PMAPI_AUTH_INVALID_TOKEN_DATA";
  public static final String PMAPI_AUTH_AUTHENTICATION_FAILED = "PMAPI_AUTH_AUTHENTICATION_FAILED";
  public static final String PMAPI_AUTH_UNABLE_TO_DECODE_SIGNED_MESSAGE = "PMAPI_AUTH_UNABLE_TO_DECODE_SIGNED_MESSAGE";
  public static final String PMAPI_AUTH_INVALID_TOKEN = "PMAPI_AUTH_INVALID_TOKEN";
  public static final String PMAPI_AUTH_INVALID_TIMESTAMP = "PMAPI_AUTH_INVALID_TIMESTAMP";
  public static final String PMAPI_AUTH_ORGANIZATION_NOT_FOUND = "PMAPI_AUTH_ORGANIZATION_NOT_FOUND";
  public static final String PMAPI_AUTH_INVALID_SIGNATURE_CERT = "PMAPI_AUTH_INVALID_SIGNATURE_CERT";
  public static final String PMAPI_AUTH_METHOD_NOT_IMPLEMENTED = "PMAPI_AUTH_METHOD_NOT_IMPLEMENTED";
  public static final String PMAPI_DISP_ORG_CREATE_SUCCESS = "PMAPI_DISP_ORG_CREATE_SUCCESS";
  public static final String PMAPI_DISP_ORG_UPDATE_SUCCESS = "PMAPI_DISP_ORG_UPDATE_SUCCESS";
  public static final String PMAPI_DISP_ORG_DELETE_SUCCESS = "PMAPI_DISP_ORG_DELETE_SUCCESS";
  public static final String PMAPI_DISP_ORG_CREATE_SUCCESS_ERRORS = "PMAPI_DISP_ORG_CREATE_SUCCESS_ERRORS";
  public static final String PMAPI_DISP_ORG_UPDATE_SUCCESS_ERRORS = "PMAPI_DISP_ORG_UPDATE_SUCCESS_ERRORS";
  public static final String PMAPI_DISP_ORG_CREATE_FAILURE = "PMAPI_DISP_ORG_CREATE_FAILURE";
  public static final String PMAPI_DISP_ORG_UPDATE_FAILURE = "PMAPI_DISP_ORG_UPDATE_FAILURE";
  public static final String PMAPI_DISP_ORG_DELETE_FAILURE = "PMAPI_DISP_ORG_DELETE_FAILURE";
  public static final String PMAPI_DISP_ORG_CERT_IMPORT_FAILURE = "PMAPI_DISP_ORG_CERT_IMPORT_FAILURE";
  public static final String PMAPI_DISP_ORG_NOT_FOUND = "PMAPI_DISP_ORG_NOT_FOUND";
  public static final String PMAPI_DISP_XML_PARSING_ERROR = "PMAPI_DISP_XML_PARSING_ERROR";
  public static final String PMAPI_DISP_INVALID_XML = "PMAPI_DISP_INVALID_XML";
  public static final String PMAPI_DISP_INVALID_ORG_ID = "PMAPI_DISP_INVALID_ORG_ID";
  public static final String PMAPI_DISP_ORG_ID_NOT_FOUND = "PMAPI_DISP_ORG_ID_NOT_FOUND";
  public static final String PMAPI_DISP_SERVER_ERROR = "PMAPI_DISP_SERVER_ERROR";
  public static final String PMAPI_DISP_ADMINISTRATOR_CREATE_FAILURE = "PMAPI_DISP_ADMINISTRATOR_CREATE_FAILURE";
  public static final String PMAPI_DISP_ADMINISTRATOR_UPDATE_FAILURE = "PMAPI_DISP_ADMINISTRATOR_UPDATE_FAILURE";
  public static final String PMAPI_DISP_ADMINISTRATOR_NOT_FOUND = "PMAPI_DISP_ADMINISTRATOR_NOT_FOUND";
  public static final String PMAPI_DISP_SUBSCRIBER_CREATE_FAILURE = "PMAPI_DISP_SUBSCRIBER_CREATE_FAILURE";
  public static final String PMAPI_DISP_SUBSCRIBER_UPDATE_FAILURE = "PMAPI_DISP_SUBSCRIBER_UPDATE_FAILURE";
  public static final String PMAPI_DISP_SUBSCRIBER_NOT_FOUND = "PMAPI_DISP_SUBSCRIBER_NOT_FOUND";
  public static final String PMAPI_DISP_INVALID_CERT = "PMAPI_DISP_INVALID_CERT";
  public static final String PMAPI_DISP_CERT_CREATE_FAILURE = "PMAPI_DISP_CERT_CREATE_FAILURE";
  public static final String DOC_GEN_WRONG_PARAM_COUNT = "DOC_GEN_WRONG_PARAM_COUNT";
  public static final String CYCLONE_COPYRIGHT    = "CYCLONE_COPYRIGHT";

  /*
   * Resource bundle holding the user interface strings, formats, characters and image names.
   */

    /**
     * Gets the resource contents.
     */
    public Object[][] getContents() {
        // Returns the shared static array itself, not a copy. ListResourceBundle calls this when
        // it builds its lookup map.
        return contents;
    }

    /**
     * Each row is a key followed by its value. ListResourceBundle reads this array into its own
     * key map on the first lookup, so changes made to the array after that are never seen.
     */
    static final Object[][] contents = {
                {"SPLASH_WINDOW", "splash.jpg"},

                {"PASSWORDMASK",                                new Character('*')},
                {"SPACE_CHAR",                                  new Character(' ')},
                {"COLON_CHAR",                                  new Character(':')},
                {"ASTERISK_CHAR",                               new Character('*')},
                {"UNDERSCORE_CHAR",                             new Character('_')},
                {"TAB_SELECTION_CHAR",                          new Character('+')},
                {"SECONDARY_ID_WILDCARD_CHAR",                  new Character('*')},
                {"TIME_DELIMITER",                              new Character(':')},
                {"DATE_DELIMITER",                              new Character('/')},
                {"FORWARD_SLASH",                               new Character('/')},
                {"QUAL_ID_ALLOWABLE_CHARS",                     "!\"#$%&'()*+,-./:;<=>?@[\\]^_`{|}~"},
                {"FILENAME_ALLOWABLE_CHARS",                    "\\/:_.- %"},
                {"FILENAME_ESCAPE_CHAR",                        "%"},
                {"URL_ALLOWABLE_CHARS",                         "\\/:_.-+%?&*="},
                {"LINESPLIT_CHARS",                             ":.;"},

                {"DOCGEN_GIF",                            "DocGen.gif"},
                {"CONTROLLER_GIF",                        "Controller.gif"},
                {"SMALL_SERVER_GIF",                      "small_server.gif"},
                {"SMALL_PARTNER_GIF",                     "small_partner.gif"},
                {"PENDING_GIF",                           "pending.gif"},
                {"ACTIVE_GIF",                            "active.gif"},
                {"INACTIVE_GIF",                          "inactive.gif"},
                {"BROKEN_GIF",                            "broken.gif"},

                {"REFRESH_GIF",                           "ToolbarRefresh.gif"},
                {"CONFIGURE_GIF",                         "ToolbarConfigure.gif"},
                {"RECOVERY_GIF",                          "ToolbarRecovery.gif"},

                {"LOG_ALERTS_GIF",                        "LogAlerts.gif"},
                {"LOG_INBOUND_TRAFFIC_GIF",               "LogInboundTraffic.gif"},
                {"LOG_OUTBOUND_TRAFFIC_GIF",              "LogOutboundTraffic.gif"},
                {"LOG_REJECTED_TRAFFIC_GIF",              "LogRejectedTraffic.gif"},
                {"LOG_TRANSACTIONS_GIF",                  "LogTransactions.gif"},
                {"LOG_EVENTS_GIF",                        "LogEvents.gif"},
                {"LOG_AUDIT_GIF",                         "LogAudit.gif"},
                {"LOG_ARCHIVES_GIF",                      "LogArchives.gif"},

                {"FRAME_ICON_LOG_GIF",                    "frameiconLog.gif"},

                {"SERVER_GIF",                           "Server.gif"},
                {"PARTNER_GIF",                          "Partner.gif"},
                {"SCHEDULE_GIF",                         "Schedule.gif"},
                {"CERTIFICATE_GIF",                      "Certificate.gif"},
                {"USER_GIF",                             "User.gif"},

                {"TOOLBAR_FILTER_GIF",                   "ToolbarFilter.gif"},
                {"TOOLBAR_FIND_GIF",                     "ToolbarFind.gif"},
                {"TOOLBAR_NEW_GIF",                      "ToolbarNew.gif"},
                {"TOOLBAR_OPEN_GIF",                     "ToolbarOpen.gif"},
                {"TOOLBAR_CLONE_GIF",                    "ToolbarClone.gif"},
                {"TOOLBAR_DELETE_GIF",                   "ToolbarDelete.gif"},
                {"TOOLBAR_HELP_GIF",                     "ToolbarHelp.gif"},
                {"TOOLBAR_EDIT_ROOTS_GIF",               "ToolbarEditRoots.gif"},
                {"TOOLBAR_EDIT_CRL_GIF",                 "ToolbarEditCRL.gif"},
                {"TOOLBAR_PRINT_GIF",                    "ToolbarPrint.gif"},

                {"FRAME_ICON_ADMIN_GIF",                 "frameicon.gif"},

                {"WIZARD_GIF",                           "wizard.gif"},

                {"SCHEDULE_DAILY_GIF",                   "ScheduleDaily.gif"},
                {"SCHEDULE_WEEKLY_GIF",                  "ScheduleWeekly.gif"},
                {"SCHEDULE_CALENDAR_GIF",                "ScheduleCalendar.gif"},

                // date and time formats, including table error display format
                {"DATE_FORMAT",                             "MM/dd/yyyy"},
                {"TIME_FORMAT",                             "hh:mm:ss aa"},
                {"GMT_TIME_FORMAT",                         "HH:mm:ss"},
                {"DATE_TIME_FORMAT",                        "MM/dd/yyyy HH:mm:ss"},
                {"DATE_FORMAT_ERROR_DISPLAY",               "MM/dd/yyyy"},
                {"TIME_FORMAT_ERROR_DISPLAY",               "hh:mm:ss aa"},
                {"GMT_TIME_FORMAT_ERROR_DISPLAY",           "HH:mm:ss"},

                {"QUAL_ID_LITERAL",                             "ID"},
                {"LINEBREAK",                                   "\n"},

                // field masks
                {"DATE_FIELD_MASK",                             "99/99/9999"},
                {"TIME_FIELD_MASK",                             "99:99:99 AA"},

                // button labels
                {"OK_BUTTON",                                      "OK"},
                {"CANCEL_BUTTON",                                  "Cancel"},
                {"IMPORT_BUTTON",                                  "Import..."},
                {"EXPORT_BUTTON",                                  "Export..."},
                {"OPEN_BUTTON",                                    "Open"},
                {"CLOSE_BUTTON",                                   "Close"},
                {"SAVE_BUTTON",                                    "Save"},
                {"BROWSE_BUTTON",                                  "Browse..."},
                {"NEXT_BUTTON",                                    "Next >"},
                {"BACK_BUTTON",                                    "< Back"},
                {"FINISH_BUTTON",                                  "Finish"},
                {"VIEW_BUTTON",                                    "View..."},
                {"FIND_BUTTON",                                    "Find Now"},
                {"REMOVE_BUTTON",                                  "Remove"},
                {"REMOVEALL_BUTTON",                               "Remove All"},
                {"YES_BUTTON",                                     "Yes"},
                {"NO_BUTTON",                                      "No"},
                {"NEW_BUTTON",                                     "New..."},
                {"RENAME_BUTTON",                                  "Rename..."},
                {"ADD_BUTTON",                                     "Add"},
                {"EDIT_BUTTON",                                    "Edit..."},
                {"DELETE_BUTTON",                                  "Delete"},
                {"DELETEALL_BUTTON",                               "Delete All"},
                {"RESET_BUTTON",                                   "Reset"},

                {"READY",                                          "Ready"},

                // tree item names, mnemonics
                {"COMPANY_PROFILES",                               "Company Profiles"},
                {"COMPANY_PROFILES_NM",                            "C"},
                {"PARTNER_PROFILES",                               "Partner Profiles"},
                {"PARTNER_PROFILES_NM",                            "P"},
                {"SCHEDULES",                                      "Schedules"},
                {"SCHEDULES_NM",                                   "S"},
                {"CERTIFICATES",                                   "Certificates"},
                {"CERTIFICATES_NM",                                "e"},
                {"USERS",                                          "Users"},
                {"USERS_NM",                                       "U"},

                // certificate status string labels
                {"ACTIVE",                                         "Active"},
                {"INACTIVE",                                       "Inactive"},
                {"EXPIRED",                                        "(Expired)"},
                {"VALID",                                          "Valid"},
                {"PENDING",                                        "Pending"},
                {"RETIRED",                                        "Retired"},
                {"UNKNOWN",                                        "Unknown"},

                // misc ui stuff
                {"MORE",                                           "More..."},

                // menu item names, mnemonics
                {"FILE_MENU",                                      "File"},
                {"FILE_MENU_NM",                                   "F"},
                {"EDIT_MENU",                                      "Edit"},
                {"EDIT_MENU_NM",                                   "E"},
                {"VIEW_MENU",                                      "View"},
                {"VIEW_MENU_NM",                                   "V"},
                {"TOOLS_MENU",                                     "Tools"},
                {"TOOLS_MENU_NM",                                  "T"},
                {"HELP_MENU",                                      "Help"},
                {"HELP_MENU_NM",                                   "H"},

                {"INDEX_MENU_ITEM",                                "Help"},
                {"INDEX_MENU_ITEM_NM",                             "H"},
                {"PRODUCT_INFO_MENU_ITEM",                         "Product Information..."},
                {"PRODUCT_INFO_MENU_ITEM_NM",                      "P"},
                {"ABOUT_MENU_ITEM",                                "About..."},
                {"ABOUT_MENU_ITEM_NM",                             "A"},

                {"EXIT_MENU_ITEM",                                 "Exit"},
                {"EXIT_MENU_ITEM_NM",                              "x"},

                {"REFRESH_MENU_ITEM",                              "Refresh"},
                {"REFRESH_MENU_ITEM_NM",                           "R"},

                {"API_MENU_ITEM",                                  "API"},
                {"API_MENU_ITEM_NM",                               "A"},
                {"API_AUTHENTICATION_MENU_ITEM",                   "Authentication..."},
                {"API_AUTHENTICATION_MENU_ITEM_NM",                "A"},
                {"JMS_INTEGRATION_MENU_ITEM",                      "JMS..."},
                {"JMS_INTEGRATION_MENU_ITEM_NM",                   "J"},
                {"JMS",                                            "JMS"},

                {"MANAGEMENT_MENU_ITEM",                           "Profile Management..."},
                {"MANAGEMENT_MENU_ITEM_NM",                        "M"},

                {"LAF_MENU_ITEM",                                  "Look and Feel"},

                {"EDITION_MENU_ITEM",                              "Product Edition"},
                {"USE_SN_MENU_ITEM",                               "Use Serial Number"},
                {"SOLO_MENU_ITEM",                                 "Solo"},
                {"SOLO_PLUS_MENU_ITEM",                            "Solo Plus"},
                {"STANDARD_MENU_ITEM",                             "Standard"},
                {"STANDARD_PLUS_MENU_ITEM",                        "Standard Plus"},
                {"ENTERPRISE_MENU_ITEM",                           "Enterprise"},
                {"SERVICE_PROVIDER_MENU_ITEM",                     "Service Provider"},
                {"EVAL_MENU_ITEM",                                 "Evaluation"},

                {"TB_TEXT_MENU_ITEM",                              "Toolbar Text"},
                {"TB_TEXT_MENU_ITEM_NM",                           "T"},
                {"PREFERENCES_MENU_ITEM",                          "Preferences..."},
                {"PREFERENCES_MENU_ITEM_NM",                       "P"},
                {"COPY_MENU_ITEM",                                 "Copy"},
                {"COPY_MENU_ITEM_NM",                              "C"},
                {"VIEW_MENU_ITEM",                                 "View..."},
                {"PRINT_MENU_ITEM",                                "Print..."},
                {"PRINT_MENU_ITEM_NM",                             "P"},
                {"DELETE_MENU_ITEM",                               "Delete"},
                {"DELETE_MENU_ITEM_NM",                            "D"},
                {"CHANGE_STATUS_MENU_ITEM",                        "Change Status"},
                {"CHANGE_STATUS_MENU_ITEM_NM",                     "S"},
                {"CLONE_MENU_ITEM",                                "Clone..."},
                {"CLONE_MENU_ITEM_NM",                             "C"},
                {"NEW_MENU_ITEM",                                  "New..."},
                {"NEW_MENU_ITEM_NM",                               "N"},
                {"OPEN_MENU_ITEM",                                 "Open..."},
                {"OPEN_MENU_ITEM_NM",                              "O"},
                {"FIND_MENU_ITEM",                                 "Find..."},
                {"FIND_MENU_ITEM_NM",                               "F"},
                {"SELECT_ALL_MENU_ITEM",                           "Select All"},
                {"SELECT_ALL_MENU_ITEM_NM",                        "A"},
                {"TABLE_COLUMNS_MENU_ITEM",                        "Columns..."},
                {"TABLE_COLUMNS_MENU_ITEM_NM",                     "C"},
                {"CONFIG_SCHED_MENU_ITEM",                         "Schedules"},
                {"CONFIG_SCHED_MENU_ITEM_NM",                      "S"},
                {"SEND_SCHED_MENU_ITEM",                           "Send..."},
                {"SEND_SCHED_MENU_ITEM_NM",                        "S"},
                {"ARCHIVE_SCHED_MENU_ITEM",                        "Archive..."},
                {"ARCHIVE_SCHED_MENU_ITEM_NM",                     "A"},
                {"CHANGE_PASSWORD_MENU_ITEM",                      "Change Password..."},
                {"CHANGE_PASSWORD_MENU_ITEM_NM",                   "C"},
                {"VIEW_RETIRED_CERTS_MENU_ITEM",                   "Show Retired Certificates"},
                {"VIEW_RETIRED_CERTS_MENU_ITEM_NM",                "R"},
                {"EXPORT_MENU_ITEM",                               "Export..."},
                {"EXPORT_MENU_ITEM_NM",                            "E"},
                {"IMPORT_MENU_ITEM",                               "Import..."},
                {"IMPORT_MENU_ITEM_NM",                            "I"},
                {"EDIT_ROOTLIST_MENU_ITEM",                        "Trusted Roots..."},
                {"EDIT_ROOTLIST_MENU_ITEM_NM",                     "T"},
                {"EDIT_CRLS_MENU_ITEM",                            "Cert. Revocation List..."},
                {"EDIT_CRLS_MENU_ITEM_NM",                         "C"},
                {"ADMIN_HTM",                                      "admin.htm"},
                {"TRACKER_HTM",                                    "tracker.htm"},
                {"TRANSPORT_FILESYSTEM",                           "File System"},
                {"TRANSPORT_FTP",                                  "FTP"},
                {"TRANSPORT_HTTP",                                 "HTTP"},
                {"TRANSPORT_MQSERIES",                             "MQSeries"},
                {"TRANSPORT_POP",                                  "POP"},
                {"TRANSPORT_SMTP",                                 "SMTP"},
                {"UNKNOWN",                                        "Unknown"},
                {"HELP_TITLE",                                     "Help"},
                {"HTTPS",                                          "HTTPS"},
                {"LIST_ITEM_NONE",                                 "<None>"},
                {"LIST_ITEM_ALL",                                  "<All>"},
                {"YES",                                            "Yes"},
                {"NO",                                             "No"},
                {"ROOT_COMMUNITY_NAME",                            "Groups"},
                {"ROSETTANET_HTTP",                                "RosettaNet (HTTP)"},
                {"ROSETTANET_HTTPS",                               "RosettaNet (HTTPS)"},
                {"ROSETTANET_POP",                                 "RosettaNet (POP)"},
                {"ROSETTANET_SMTP",                                "RosettaNet (SMTP)"},
                {"ELIPSES",                                        "..."},
                {"PROFILE_FILE",                                   "Profile Files"},
                {"CFG_DATA_FILE",                                  "Data Files"},
                {"EXE_FILE",                                       "Executable Files"},
                {"CERT_FILE",                                      "Certificate Files"},
                {"PROFILE_NAME_DISPLAY_FMT",                       "{0} ({1})"},
                {"PROTOCOL_EBXML",                                 "ebXML"},
                {"PROTOCOL_EDIINT_AS1",                            "EDIINT AS1"},
                {"PROTOCOL_EDIINT_AS2",                            "EDIINT AS2"},
                {"PROTOCOL_ROSETTANET",                            "RosettaNet"},
                {"PROTOCOL_SECURE_FILESYSTEM",                     "Secure File System"},
                {"PROTOCOL_SECURE_FTP",                            "Secure FTP"},
                {"PROTOCOL_SECURE_MESSAGING",                      "Secure Messaging"},
                {"PROTOCOL_SECURE_WEB_MAILBOX",                    "Secure Web Mailbox"},
                {"DIALOG_FONT",                                    "Dialog"},
                {"CERT_FILE_EXT",                                  "cer"},
                {"P7B_FILE_EXT",                                   "p7b"},
                {"P7C_FILE_EXT",                                   "p7c"},
                {"PFX_FILE_EXT",                                   "pfx"},
                {"P12_FILE_EXT",                                   "p12"},
                {"CERT_FILE_NAME",                                 "certificate.cer"},
                {"DEFAULT_SCHEDULE_NAME",                          "Default Send"},
                {"DEFAULT_ARCHIVE_SCHEDULE_NAME",                  "Archive"},
                {"DEFAULT_COMMUNITY_NAME",                         "Default Group"},

                {"PRINT_TITLE",                                    "Print"},
                {"PAGE_NUMBER",                                    "Page {0}"},
                {"PRINTING_SUCCESS",                               "Print job successfully sent to default printer."},
                {"PRINTING_ERROR",                                 "A printer error occurred.  Job not printed."},
                {"PRINTING_WARNING_PREFIX",                        "You have chosen to print"},
                {"PRINTING_WARNING_SUFFIX",                        "to your default printer.  Depending on the size of the print job, this may take a few minutes.  Do you want to continue?"},
                {"PRINTING_WARNING",                               "You have chosen to print {0} to your default printer.  Depending on the size of the print job, this may take a few minutes.  Do you want to continue?"},
                {"BROWSE_DIALOG_TITLE",                            "Browse"},

                // archiver confirmation
                {"ARCHIVE_CONFIRMATION_TITLE",                     "Run Archiver Confirmation"},
                {"ARCHIVE_CONFIRMATION_MSG",                       "Caution:  You have requested to immediately archive your runtime logs, which will suspend all runtime processing until the archive is complete.  Do you wish to continue with this operation?"},
                {"ARCHIVE_NOW_FAILED_MSG",                         "The archiver failed to run.  Make sure the server is running."},
                {"ARCHIVE_NOW_SUCCESS_MSG",                        "The server has scheduled your request to run the archiver."},

                // validation
                {"TIME_VALIDATION_ERROR_MSG",                      "The \"{0}\" field must be in the format {1}."},
                {"DATE_VALIDATION_ERROR_MSG",                      "The \"{0}\" field must be in the format {1}."},
                {"NUMERIC_VALIDATION_ERROR_MSG",                   "The \"{0}\" field must contain only numbers."},
                {"EMPTY_STRING_VALIDATION_ERROR_MSG",              "The \"{0}\" field must have a value."},
                {"NUMERIC_RANGE_VALIDATION_ERROR_MSG",             "The \"{0}\" field must have a value between {1, number, #####} and {2, number, #####}."},
                {"NUMERIC_MINIMUM_VALIDATION_ERROR_MSG",           "The \"{0}\" field must have a value of {1, number, #####} or greater."},
                {"NUMERIC_LENGTH_VALIDATION_ERROR_MSG",            "The \"{0}\" field must not be longer than {1} digits."},
                {"STRING_LENGTH_VALIDATION_ERROR_MSG",             "The \"{0}\" field must have a length of {1}."},
                {"STRING_RANGE_VALIDATION_ERROR_MSG",              "The \"{0}\" field must have a length between {1} and {2}."},
                {"TIMESLICE_VALIDATION_ERROR_MSG",                 "The \"{0}\" field must not be zero."},
                {"FILENAME_LENGTH_VALIDATION_ERROR_MSG",           "The \"{0}\" field must have a length between {1} and {2}."},
                {"FILENAME_NAME_VALIDATION_ERROR_MSG",             "The \"{0}\" field must contain only alphanumeric characters\nand \"{1}\"."},
                {"ID_LENGTH_VALIDATION_ERROR_MSG",                 "The \"{0}\" field must have a length between {1} and {2}."},
                {"ID_VALIDATION_ERROR_MSG",                        "The \"{0}\" field must contain only alphanumeric characters or the characters \"{1}\".\nThe third character and the last character may not be spaces."},
                {"URLENCODED_LENGTH_VALIDATION_ERROR_MSG",         "The \"{0}\" field must have a length between {1} and {2}."},
                {"URLENCODED_NAME_VALIDATION_ERROR_MSG",           "The \"{0}\" field must contain only alphanumeric characters\nand \"{1}\"."},
                {"URLENCODED_FORMAT_VALIDATION_ERROR_MSG",         "The \"{0}\" field is improperly formatted"},

                // version info dialog
                {"DLG_VERSION_TITLE",                              "Product Information"},
                {"DLG_VERSION_VERSION",                            "Version number:"},
                {"DLG_VERSION_BUILD",                              "Build number:"},
                {"DLG_VERSION_REGISTERED_TO",                      "Registered to:"},
                {"DLG_VERSION_REG_NUMBER",                         "Registration number:"},
                {"DLG_VERSION_MAX_PARTNERS",                       "Maximum partners:"},
                {"DLG_VERSION_INSTALL_DIR",                        "Installation directory:"},
                {"DLG_VERSION_UNLIMITED",                          "Unlimited"},
                {"DLG_VERSION_UPGRADE_BTN",                        "Upgrade..."},
                {"DLG_VERSION_MAX_COMPANIES",                      "Maximum companies:"},
                {"DLG_VERSION_EDITION",                            "Product edition:"},
                {"DLG_VIEW_COLUMNS_ERROR_MSG",                     "At least one column must be shown."},
                {"DLG_VIEW_COLUMNS_MESSAGE",                       "Select the columns to show."},
                {"DLG_VIEW_COLUMNS_TITLE",                         "View Columns"},

                // about dialog
                {"DLG_ABOUT_TITLE",                                "About"},
                {"DLG_ABOUT_SPLASH",                               "about.jpg"},

                // base dialog
                {"DLG_BASE_NOSAVE_MSG",                            "Sorry, this data cannot be saved."},
                {"DLG_BASE_SAVE_MSG",                              "Do you want to save your changes?"},
                {"DLG_BASE_CLOSE_TITLE",                           "Close"},

                // view certificate dialog and friends
                {"DLG_CERT_VIEW_TITLE",                            "Certificate"},
                {"DLG_CERT_NEW_TITLE",                             "New Certificate"},
                {"DLG_CERT_NEW_SELECT_PROMPT",                     "Please choose how you want to acquire certificates for your company."},
                {"DLG_CERT_NEW_SELF_SIGNED",                       "Generate self-signed certificates"},
                {"DLG_CERT_NEW_IMPORT_FILE",                       "Import from PKCS #12 file (.pfx or .p12)"},
                {"DLG_CERT_NEW_ENTRUST",                           "Acquire Entrust certificates"},
                {"DLG_CERT_NEW_BALTIMORE",                         "Acquire Baltimore UniCERT certificates"},
                {"DLG_CERT_NEW_VERISIGN",                          "Acquire a VeriSign XKMS certificate"},
                {"DLG_CERT_NEW_RSA",                               "Acquire RSA Keon certificates"},
                {"DLG_CERT_NEW_ENTRUST_WARNING",                   "Before you can continue, you must consult with your Entrust administrator about the information required to connect with the Entrust server and get a new or updated certificate for your company profile.  Do you wish to continue?"},
                {"DLG_CERT_NEW_ENTRUST_PROMPT",                    "Please enter the following certificate protocol information used in your company to communicate with the Entrust server."},
                {"DLG_CERT_NEW_ENTRUST_HOST",                      "Host:"},
                {"DLG_CERT_NEW_ENTRUST_PORT",                      "Port:"},
                {"DLG_CERT_NEW_ENTRUST_REFERENCE",                 "Reference:"},
                {"DLG_CERT_NEW_ENTRUST_AUTHORIZATION",             "Authorization:"},
                {"DLG_CERT_NEW_ENTRUST_CMP",                       "CMP (available in Entrust/PKI 5.0 or later)"},
                {"DLG_CERT_NEW_ENTRUST_SEP",                       "SEP (available in all Entrust/PKI versions)"},
                {"DLG_CERT_NEW_ENTRUST_INFO_PROMPT",               "Please enter the following information for the desired Entrust certificate."},
                {"DLG_CERT_NEW_ENTRUST_CREATE",                    "Acquire new Entrust certificates"},
                {"DLG_CERT_NEW_ENTRUST_UPDATE",                    "Update existing Entrust certificates"},
                {"DLG_CERT_NEW_ENTRUST_CREATE_SUMMARY",            "You have chosen to acquire new Entrust certificates for your company."},
                {"DLG_CERT_NEW_ENTRUST_UPDATE_SUMMARY",            "You have chosen to update existing Entrust certificates for your company."},
                {"DLG_CERT_NEW_BALTIMORE_PROMPT",                  "Please enter the following information about the Baltimore UNICert server and the desired certificates."},
                {"DLG_CERT_NEW_BALTIMORE_HOST",                    "Host:"},
                {"DLG_CERT_NEW_BALTIMORE_PORT",                    "Port:"},
                {"DLG_CERT_NEW_BALTIMORE_REFERENCE",               "Reference:"},
                {"DLG_CERT_NEW_BALTIMORE_AUTHORIZATION",           "Authorization:"},
                {"DLG_CERT_NEW_BALTIMORE_CREATE",                  "Create new Baltimore certificates"},
                {"DLG_CERT_NEW_BALTIMORE_UPDATE",                  "Update existing Baltimore certificates"},
                {"DLG_CERT_NEW_BALTIMORE_CREATE_SUMMARY",          "You have chosen to create new Baltimore UniCert certificates for your company."},
                {"DLG_CERT_NEW_BALTIMORE_UPDATE_SUMMARY",          "You have chosen to update existing Baltimore UniCert certificates for your company."},
                {"DLG_CERT_NEW_RSA_PROMPT",                        "Please enter the following information about the RSA server and the desired certificates."},
                {"DLG_CERT_NEW_RSA_HOST",                          "Host:"},
                {"DLG_CERT_NEW_RSA_PORT",                          "Port:"},
                {"DLG_CERT_NEW_RSA_REFERENCE",                     "Reference:"},
                {"DLG_CERT_NEW_RSA_AUTHORIZATION",                 "Authorization:"},
                {"DLG_CERT_NEW_RSA_CREATE",                        "Create new RSA certificates"},
                {"DLG_CERT_NEW_RSA_UPDATE",                        "Update existing RSA certificates"},
                {"DLG_CERT_NEW_RSA_CREATE_SUMMARY",                "You have chosen to create new RSA Keon certificates for your company."},
                {"DLG_CERT_NEW_RSA_UPDATE_SUMMARY",                "You have chosen to update existing RSA Keon certificates for your company."},
                {"DLG_CERT_NEW_RSA_KEYID_FMT",                     "RSA key ID:\t{0}\n"},
                {"DLG_CERT_NEW_RSA_SECRET_FMT",                    "RSA secret:\t{0}\n"},
                {"DLG_CERT_NEW_VERISIGN_WARNING",                  "Before you can continue, you must have registered for a VeriSign XKMS-enabled certificate at VeriSign's web site or using your company's OnSite services.  You also must have received an e-mail that confirms the registration and provides information for acquiring the certificate. Do you want to continue?"},
                {"DLG_CERT_NEW_VERISIGN_PROMPT",                   "Please enter the following information about the desired certificate."},
                {"DLG_CERT_NEW_VERISIGN_URL",                      "URL:"},
                {"DLG_CERT_NEW_VERISIGN_KEY",                      "Key name:"},
                {"DLG_CERT_NEW_VERISIGN_SECRET",                   "Shared secret:"},
                {"DLG_CERT_NEW_VERISIGN_PASSWORD",                 "Password:*"},
                {"DLG_CERT_NEW_VERISIGN_NOTE",                     "*Remember this password.  It will be required by VeriSign should you need to revoke the new certificate."},
                {"DLG_CERT_NEW_VERISIGN_CREATE_SUMMARY",           "You have chosen to acquire a new VeriSign XKMS-enabled certificate for your company."},
                {"DLG_CERT_NEW_VERISIGN_URL_FMT",                  "URL:\t{0}\n"},
                {"DLG_CERT_NEW_VERISIGN_KEY_FMT",                  "Key name:\t{0}\n"},
                {"DLG_CERT_NEW_VERISIGN_SECRET_FMT",               "Shared secret:\t{0}\n"},
                {"DLG_CERT_NEW_IMPORT_FILE_PROMPT",                "Please enter the file name (*.pfx, *.p12) and password that you used when exporting the personal certificate and key-pair from your browser or other application."},
                {"DLG_CERT_NEW_IMPORT_FILENAME",                   "Personal certificate file:"},
                {"DLG_CERT_NEW_IMPORT_PASSWORD",                   "Password:"},
                {"DLG_CERT_NEW_IMPORT_SUMMARY",                    "You have chosen to import a personal certificate and key-pair (*.pfx, *.p12) file for your company."},
                {"DLG_CERT_NEW_IMPORT_FILE_FMT",                   "Personal certificate file:\t{0}\n"},
                {"DLG_CERT_NEW_INSTRUCT",                          "  Click \"Finish\" if correct, or click \"Back\" and make the necessary changes.\n\n"},
                {"DLG_CERT_NEW_SUMMARY",                           "Summary:"},
                {"DLG_CERT_NEW_OWNER_FMT",                         "Owner:\t{0}\n"},
                {"DLG_CERT_NEW_HOST_FMT",                          "Host:\t{0}\n"},
                {"DLG_CERT_NEW_PORT_FMT",                          "Port:\t{0}\n"},
                {"DLG_CERT_NEW_REFERENCE_FMT",                     "Reference:\t{0}\n"},
                {"DLG_CERT_NEW_AUTHORIZATION_FMT",                 "Authorization:\t{0}\n"},
                {"DLG_CERT_NEW_KEY_TYPE",                          "Please select the key type."},
                {"DLG_CERT_NEW_SINGLE_KEY",                        "Single key-pair"},
                {"DLG_CERT_NEW_DUAL_KEY",                          "Dual key-pairs"},
                {"DLG_CERT_NEW_KEY_LENGTH_PROMPT",                 "Please select the key length."},
                {"DLG_CERT_NEW_KEY_LENGTH",                        "Key length:"},
                {"DLG_CERT_NEW_VALIDITY_PROMPT",                   "Please select the validity period."},
                {"DLG_CERT_NEW_VALIDITY",                          "Validity period:"},
                {"DLG_CERT_NEW_YEARS",                             "Years"},
                {"DLG_CERT_NEW_MONTHS",                            "Months"},
                {"DLG_CERT_NEW_DAYS",                              "Days"},
                {"DLG_CERT_NEW_INVALID_YEARS_MSG",                 "The certificate validity period must be between 1 and 50 years."},
                {"DLG_CERT_NEW_INVALID_MONTHS_MSG",                "The certificate validity period must be between 1 and 600 months."},
                {"DLG_CERT_NEW_INVALID_DAYS_MSG",                  "The certificate validity period must be between 1 and 999 days."},
                {"DLG_CERT_NEW_NA",                                "N/A"},
                {"DLG_CERT_NEW_US",                                "US"},
                {"DLG_CERT_NEW_512",                               "512"},
                {"DLG_CERT_NEW_1024",                              "1024"},
                {"DLG_CERT_NEW_2048",                              "2048"},
                {"DLG_CERT_NEW_SELF_CERT_SUMMARY",                 "You have chosen to generate self-signed certificates for your company."},
                {"DLG_CERT_NEW_VALIDITY_FMT",                      "Validity period:\t{0}  {1}\n"},
                {"DLG_CERT_NEW_KEY_TYPE_FMT",                      "Key type:\t{0}\n"},
                {"DLG_CERT_NEW_KEY_LENGTH_FMT",                    "Key length:\t{0}\n"},
                {"DLG_CERT_NEW_GENERATE_TITLE",                    "Generate Certificate"},
                {"DLG_CERT_NEW_WAIT_MSG",                          "Please wait for the certificate generation.  This might take a few minutes."},
                {"DLG_CERT_NEW_ACTIVATE_TITLE",                    "Activate Certificate"},
                {"DLG_CERT_NEW_ACTIVATE_PROMPT",                   "You have successfully created or updated a new certificate.  Do you want to\nactivate this certificate?"},
                {"DLG_CERT_NEW_UPDATE_TITLE",                      "Update Partners"},
                {"DLG_CERT_NEW_UPDATE_PROMPT",                     "Do you want to update your trading partners with the new certificate information?"},
                {"DLG_CERT_NEW_ENTER_PASSWORD_PROMPT",             "Please enter the password that will be used to protect the private keys."},
                {"DLG_CERT_NEW_PRIVATE_KEY_PWD",                   "Private key password:"},
                {"DLG_CERT_NEW_PASSWORD_ERR_MSG",                  "The password is not correct."},
                {"DLG_CERT_NEW_CANT_SAVE_MSG",                     "The certificate could not be saved."},
                {"DLG_CERT_NEW_NO_FILENAME_MSG",                   "You have not entered a file name."},
                {"DLG_CERT_NEW_FILE_NOTFOUND_MSG",                 "File not found: {0}"},
                {"DLG_CERT_NEW_NO_REGISTRY_MSG",                   "Registry could not be contacted."},
                {"DLG_CERT_NEW_REMOTE_ERROR_TITLE",                "Remote Server Error"},
                {"DLG_CERT_NEW_UNBOUND_MSG",                       "Name is not currently bound."},
                {"DLG_CERT_NEW_CERTPATH_INVALID_MSG",              "Certificate path can't be validated or invalid."},
                {"DLG_CERT_NEW_CERTPATH_INCOMPLETE_MSG",           "The certificate path is incomplete. Import the certificates of the issuing authorities first."},
                {"DLG_CERT_NEW_FILE_CORRUPT_MSG",                  "File is corrupt or invalid."},
                {"DLG_CERT_NEW_LOAD_ERROR_TITLE",                  "Load Error"},
                {"DLG_CERT_NEW_CREATE_PROBLEM_MSG",                "There was a problem creating or updating the certificate.  Please\ncheck the parameters that you typed in."},
                {"DLG_CERT_NEW_KEYLEN_FAILED_MSG",                 "Certificate key length failed: {0}"},
                {"DLG_CERT_NEW_IMPORT_FAILED_MSG",                 "Certificate import failed: {0}"},
                {"DLG_CERT_ROOTS_TITLE",                           "View Complete Certificate Path"},
                {"DLG_CERT_ROOTS_AUTHORITY",                       "Intermediate and Trusted Root Certificate Authorities:"},
                {"DLG_CERT_ROOTS_NOSELECTION_MSG",                 "You have not selected an item."},
                {"DLG_CERT_ROOTS_FAILURE_MSG",                     "Root list failed: {0}"},

                // certificate profile dialog
                {"DLG_CERT_PROF_TITLE",                            "Certificate Profile"},
                {"DLG_CERT_PROF_CERT_UNAVAILABLE_MSG",             "Sorry, this certificate is not available."},
                {"DLG_CERT_PROF_SELECT_MSG",                       "Please select a certificate."},
                {"DLG_CERT_PROF_NO_ROOT_MSG",                      "This certificate does not have a root list."},
                {"DLG_CERT_PROF_CONFIRM_UNRETIRE_MSG",             "Are you sure you want to bring this certificate\nout of retirement?"},
                {"DLG_CERT_PROF_CONFIRM_RETIRE_MSG",               "Are you sure you want to retire this certificate?"},
                {"DLG_CERT_PROF_CONFIRM_CHANGE_TITLE",             "Confirm Status Change"},
                {"DLG_CERT_PROF_CERT_ACTIVE_MSG",                  "This certificate is already active."},
                {"DLG_CERT_PROF_CONFIRM_ACTIVATE_MSG",             "Are you sure you want to activate this certificate?"},
                {"DLG_CERT_PROF_AVAILABLE_CERTS",                  "Available Certificates"},
                {"DLG_CERT_PROF_RETIRED_CERTS",                    "Retired Certificates"},
                {"DLG_CERT_PROF_SIGNATURE",                        "Signature"},
                {"DLG_CERT_PROF_ENCRYPTION",                       "Encryption"},
                {"DLG_CERT_PROF_BOTH",                             "Signature and Encryption"},
                {"DLG_CERT_PROF_STATUS",                           "Status"},
                {"DLG_CERT_PROF_START",                            "Start Date"},
                {"DLG_CERT_PROF_END",                              "End Date"},
                {"DLG_CERT_PROF_USAGE",                            "Usage"},
                {"DLG_CERT_PROF_SER_NUM",                          "Serial Number"},
                {"VIEW_CERT_BUTTON",                               "View Certificate..."},
                {"VIEW_ROOTS_BUTTON",                              "View Cert Path..."},
                {"SET_ACTIVE_BUTTON",                              "Set As Active"},
                {"UNRETIRE_BUTTON",                                "Un-retire"},
                {"RETIRE_BUTTON",                                  "Retire"},

                // import certificate wizard
                {"DLG_CERT_IMPORT_TITLE",                          "Import Certificate"},
                {"DLG_CERT_IMPORT_FILE",                           "Certificate File"},
                {"DLG_CERT_IMPORT_SUMMARY",                        "Summary:"},
                {"DLG_CERT_IMPORT_PATH_MSG",                       "What is the complete path name of the file that contains the certificate you wish to import?"},
                {"DLG_CERT_IMPORT_READ_ERR_MSG",                   "Could not read from file: {0}"},
                {"DLG_CERT_IMPORT_P7_PARSE_ERR_MSG",               "Certificate p7c file could not be parsed: {0}"},
                {"DLG_CERT_IMPORT_PARSE_ERR_MSG",                  "Certificate could not be parsed from file: {0}"},
                {"DLG_CERT_IMPORT_DUPLICATE_CERT_MSG",             "Certificate already exists in the certificate store."},
                {"DLG_CERT_IMPORT_ACTIVE_CERT_MSG",                "There is another active certificate for this profile.\nIt will be set to valid so that the new certificates\ncan be active."},
                {"DLG_CERT_IMPORT_SUMMARY_MSG",                    "You have chosen to import a certificate from file {0}.\n\nOwner:  {1}"},
                {"DLG_CERT_IMPORT_ROOT_CERT_ERROR1",               "The selected certificate authority certificate is not recommended for signing or encrypting e-commerce documents.  This type of certificate is used to sign other certificates in its chain of trust.  We recommend against using this CA certificate.  If the certificate is compromised, all other certificates in its chain of trust will become invalid.  Do you want to allow {0} to use this CA certificate?"},
                {"DLG_CERT_IMPORT_USER_CERT_ERROR1",               "User certificates must be imported from the File Import menu."},
                {"DLG_CERT_IMPORT_SUCCESS_MSG",                    "Certificate successfully imported into certificate store."},

                // export certificate wizard
                {"DLG_CERT_EXPORT_TITLE",                          "Export Certificate"},
                {"DLG_CERT_EXPORT_SELECT_TYPE",                    "What format would you like to use for the certificate export?"},
                {"DLG_CERT_EXPORT_SELECT_P12_TYPE",                "You can also export the private key with the certificate by choosing the following format:"},
                {"DLG_CERT_EXPORT_SELECT_P12_TYPE_NOTE",           "Warning:  selecting this option will put your private key on your file system."},
                {"DLG_CERT_EXPORT_CER_TYPE",                       "DER Encoded binary X.509 (.cer)"},
                {"DLG_CERT_EXPORT_P7C_TYPE",                       "PKCS #7 (.p7c)"},
                {"DLG_CERT_EXPORT_P7C_ALL_CERTS",                  "Include all certificates in the certification path if possible"},
                {"DLG_CERT_EXPORT_P12_TYPE",                       "PKCS #12 (.p12, .pfx)"},
                {"DLG_CERT_EXPORT_FILENAME",                       "File name:"},
                {"DLG_CERT_EXPORT_PASSWORD",                       "Password:"},
                {"DLG_CERT_EXPORT_TYPE",                           "Certificate Type"},
                {"DLG_CERT_EXPORT_FILE",                           "Certificate File"},
                {"DLG_CERT_EXPORT_SUMMARY",                        "Summary:"},
                {"DLG_CERT_EXPORT_PATH_MSG",                       "What is the complete path name of the file into which you wish to export the certificate?"},
                {"DLG_CERT_EXPORT_SUMMARY_MSG",                    "You have chosen to export a certificate to file {0}.\n\nFormat:  {1}"},
                {"DLG_CERT_EXPORT_SUCCESS_MSG",                    "Certificate successfully exported into certificate store."},
                {"DLG_CERT_EXPORT_SUCCEEDED_MSG",                  "The certificate export succeeded."},
                {"DLG_CERT_EXPORT_FAILED_MSG",                     "The certificate export failed!  Please make sure that\nthere is room on your disk and that you have permission\nto write to the disk."},

                // certificate panel
                {"PNL_CERT_NAME",                                  "Name:"},
                {"PNL_CERT_EMAIL",                                 "E-mail address:"},
                {"PNL_CERT_COMPANY",                               "Company:"},
                {"PNL_CERT_DEPT",                                  "Department:"},
                {"PNL_CERT_CITY",                                  "City:"},
                {"PNL_CERT_COUNTRY",                               "ISO country code:"},
                {"PNL_CERT_SER_NUMBER",                            "Serial number:"},
                {"PNL_CERT_KEY_LENGTH",                            "Key length:"},
                {"PNL_CERT_ALGORITHM",                             "Algorithm:"},
                {"PNL_CERT_FINGERPRINT",                           "MD5 fingerprint:"},
                {"PNL_CERT_FROM",                                  "Valid from:"},
                {"PNL_CERT_TO",                                    "To:"},
                {"PNL_CERT_DIST_POINT",                            "CRL:"},
                {"PNL_CERT_ISSUER",                                "Issuer:"},
                {"PNL_CERT_KEYLEN_FAILED_MSG",                     "Certificate key length failed: {0} "},
                {"PNL_CERT_ALGORITHM_FAILED_MSG",                  "Certificate algorithm failed: {0}"},

                // login dialog
                {"DLG_LOGIN_TITLE",                                "Login"},
                {"DLG_LOGIN_FAILED_TITLE",                         "Login Failed"},
                {"DLG_LOGIN_EXPIRED_TITLE",                        "Password Expired"},
                {"DLG_LOGIN_PASSWORD",                             "Password:"},
                {"DLG_LOGIN_USER_ID",                              "User ID:"},
                {"DLG_LOGIN_PRIMARY_PASSWORD",                     "Primary password:"},
                {"DLG_LOGIN_SECOND_PASSWORD",                      "Second password:"},
                {"DLG_LOGIN_CONFIRM_PASSWORD",                     "Confirm password:"},
                {"DLG_LOGIN_PASSWORD_ERROR_TITLE",                 "Password Error"},
                {"DLG_LOGIN_PASSWORD_BLANK_MSG",                   "The password cannot be blank."},
                {"DLG_LOGIN_PASSWORD_MISMATCH_MSG",                "The password fields do not match."},
                {"DLG_LOGIN_PASSWORD_UNIQUENESS_MSG",              "The primary and optional passwords must be unique."},
                {"DLG_LOGIN_LOGIN_EXPIRED_MSG",                    "Your login password has expired.  You must enter a new password in order to login."},
                {"DLG_LOGIN_PASSWORD_NOT_SAME_MSG",                "Your new password cannot be the same as your previous password."},
                {"DLG_LOGIN_ENTER_SECOND_PASSWORD_MSG",            "Your login requires a second password.  You must also enter a new second password in order to login."},
                {"DLG_LOGIN_SECOND_PASSWORD_REQUIRED_MSG",         "Your login requires a second password."},
                {"DLG_LOGIN_ID_OR_PASSWORD_INCORRECT_MSG",         "Either your User ID or your Password is incorrect."},
                {"DLG_LOGIN_SECOND_PASSWORD_INCORRECT_MSG",        "Your Second Password is incorrect for your User ID."},
                {"DLG_LOGIN_THREE_ATTEMPTS_MSG",                   "You will not be allowed to log in after\nthree failed attempts."},
                {"DLG_LOGIN_LOGMSG_LOGGED_IN",                     "Logged in: {0}"},
                {"DLG_LOGIN_LOGMSG_LOGIN_FAILED",                  "Login failed: {0}"},

                // certificate pane
                {"PANE_CERT_TREE_DETAILS",                         "{0}    {1}    Usage:  {2}"},
                {"PANE_CERT_SIGNATURE",                            "Signature"},
                {"PANE_CERT_ENCRYPTION",                           "Encryption"},
                {"PANE_CERT_BOTH",                                 "Signature and Encryption"},
                {"PANE_CERT_NO_SELECTION_MSG",                     "You have not selected an item."},
                {"PANE_CERT_CERT_NOT_AVAILABLE_MSG",               "Sorry, this certificate is not available."},
                {"PANE_CERT_PROFILE_NOT_AVAILABLE_MSG",            "Sorry, this profile is not available."},
                {"PANE_CERT_BAD_SELECTION_MSG",                    "You have not selected a certificate or a profile."},
                {"PANE_CERT_NO_CERT_SELECTED_MSG",                 "You have not selected a certificate."},
                {"PANE_CERT_DELETE_TITLE",                         "Delete Certificate"},
                {"PANE_CERT_CONFIRM_DELETE_MSG",                   "Are you sure you want to retire this certificate?"},
                {"PANE_CERT_CONFIRM_DELETE_TITLE",                 "Confirm Delete"},
                {"PANE_CERT_EXPORT_TITLE",                         "Export Certificate"},
                {"PANE_CERT_NO_PARTNERS_TO_ASSOCIATE_MSG",         "There are no partners with which to associate an\nimported certificate."},
                {"PANE_CERT_LOADING",                              "Loading certificates..."},
                {"PANE_CERT_RECORD_COUNT",                         "Certificates: {0}"},

                // alert pane
                {"PANE_ALERT_DATE",                               "Date"},
                {"PANE_ALERT_ID",                                 "ID"},
                {"PANE_ALERT_CONTACT",                            "Contact"},
                {"PANE_ALERT_EMAIL",                              "E-mail"},
                {"PANE_ALERT_MESSAGE",                            "Message"},
                {"PANE_ALERT_LOG_TITLE",                          "Alert Log"},
                {"PANE_ALERT_NO_DOC_SELECTED_MSG",                "No document was selected."},
                {"PANE_ALERT_VIEW_TITLE",                         "View Alert"},
                {"PANE_ALERT_PRINT_WARNING",                      "{0} the list of alerts {1}"},

                // audit record pane
                {"PANE_AUDIT_DATE",                             "Date"},
                {"PANE_AUDIT_USER",                             "User"},
                {"PANE_AUDIT_NAME",                             "Name"},
                {"PANE_AUDIT_TYPE",                             "Type"},
                {"PANE_AUDIT_ACTION",                           "Action"},
                {"PANE_AUDIT_PRINT_TITLE",                      "Audit"},

                {"PANE_AUDIT_UNKNOWN",                          "(?)"},
                {"PANE_AUDIT_ADDED",                            "Added"},
                {"PANE_AUDIT_DELETED",                          "Deleted"},
                {"PANE_AUDIT_UPDATED",                          "Updated"},
                {"PANE_AUDIT_CERT_ADDED",                       "Cert Added"},
                {"PANE_AUDIT_CERT_RETIRED",                     "Cert Retired"},
                {"PANE_AUDIT_CERT_INACTIVE",                    "Cert Inactive"},
                {"PANE_AUDIT_CERT_PENDING",                     "Cert Pending"},
                {"PANE_AUDIT_CERT_ACTIVE",                      "Cert Active"},
                {"PANE_AUDIT_PARAMETERS",                       "Parameters"},
                {"PANE_AUDIT_SCHEDULE",                         "Schedule"},
                {"PANE_AUDIT_PARTNER",                          "Partner"},
                {"PANE_AUDIT_COMPANY",                          "Company"},
                {"PANE_AUDIT_CRL",                              "CRL"},
                {"PANE_AUDIT_USER",                             "User"},
                {"PANE_AUDIT_ACTIVATOR",                        "Profile Management"},
                {"PANE_AUDIT_PRINT_WARNING",                    "{0} the list of audit messages {1}"},

                // events pane
                {"PANE_EVENTS_DATE",                               "Date"},
                {"PANE_EVENTS_LEVEL",                              "Level"},
                {"PANE_EVENTS_SERVICE",                            "Service"},
                {"PANE_EVENTS_MESSAGE",                            "Message"},
                {"PANE_EVENTS_PRINT_TITLE",                        "Event Log"},
                {"PANE_EVENTS_VIEW_TITLE",                         "View Event"},
                {"PANE_EVENTS_NO_DOC_SELECTED_MSG",                "No document was selected."},
                {"PANE_EVENTS_PRINT_WARNING",                      "{0} the list of events {1}"},

                // transaction history pane
                {"PANE_HIST_DATE",                               "Date"},
                {"PANE_HIST_CONTROL_ID",                         "Control ID"},
                {"PANE_HIST_NAME",                               "ID"},
                {"PANE_HIST_STATUS",                             "Status"},
                {"PANE_HIST_SOURCE",                             "Source"},
                {"PANE_HIST_ORIG_FILENAME",                      "Orig File Name"},
                {"PANE_HIST_PRINT_TITLE",                        "Transaction History Log"},
                {"PANE_HIST_PRINT_WARNING",                      "{0} the list of transactions {1}"},


                // partner admin pane
                {"PANE_PART_ADMIN_NAME",                               "Name"},
                {"PANE_PART_ADMIN_COMMUNITY",                          "Active group:"},
                {"PANE_PART_ADMIN_COMMUNITY_NM",                       "g"},
                {"PANE_PART_ADMIN_STATUS",                             "Status"},
                {"PANE_PART_ADMIN_STATUS_ERRORS_MSG",                  "The status of these partners could not be changed:"},
                {"PANE_PART_ADMIN_TRANSPORT",                          "Outbound Transport"},
                {"PANE_PART_ADMIN_TRANSPORT_FMT1",                     "{0}{1}"},
                {"PANE_PART_ADMIN_TRANSPORT_FMT2",                     "{0}{1}({2})"},
                {"PANE_PART_ADMIN_SECURITY",                           "Security"},
                {"PANE_PART_ADMIN_CONTACT",                            "Contact"},
                {"PANE_PART_ADMIN_CANT_CREATE_MSG",                    "Sorry, the partner could not be created."},
                {"PANE_PART_ADMIN_MAX_PARTNERS_MSG",                   "You have reached the maximum number of partners allowed\nfor your product edition and registration number."},
                {"PANE_PART_ADMIN_MAX_ACTIVE_PARTNERS_MSG",            "The maximum number of active partners has been reached."},
                {"PANE_PART_ADMIN_NO_SELECTION_MSG",                   "You have not selected an item."},
                {"PANE_PART_ADMIN_UNAVAILABLE_MSG",                    "Sorry, this partner is not available."},
                {"PANE_PART_ADMIN_CANT_CLONE_MSG",                     "You cannot clone this item."},
                {"PANE_PART_ADMIN_CANT_DUPLICATE_MSG",                 "Sorry, the partner could not be duplicated."},
                {"PANE_PART_ADMIN_NONE",                               "None"},
                {"PANE_PART_ADMIN_DIRECT_EMAIL",                       "Bundled e-mail"},
                {"PANE_PART_ADMIN_REGULAR_EMAIL",                      "Standard e-mail"},
                {"PANE_PART_ADMIN_FTP",                                "FTP"},
                {"PANE_PART_ADMIN_DIRECT_HTTP",                        "Bundled HTTP({0})"},
                {"PANE_PART_ADMIN_DIRECT_HTTPS",                       "Bundled HTTPS({0})"},
                {"PANE_PART_ADMIN_INDIRECT_HTTP",                      "HTTP({0})"},
                {"PANE_PART_ADMIN_INDIRECT_HTTPS",                     "HTTPS({0})"},
                {"PANE_PART_ADMIN_MQSERIES",                           "IBM MQSeries"},
                {"PANE_PART_ADMIN_JMS",                                "JMS"},
                {"PANE_PART_ADMIN_FILESYSTEM",                         "File system"},
                {"PANE_PART_ADMIN_SIGN",                               "{0}Sign"},
                {"PANE_PART_ADMIN_SIGNED_ACK",                         "{0}Signed Ack"},
                {"PANE_PART_ADMIN_SIGNED_AND_SYNC_ACK",                "{0}Signed Sync Ack"},
                {"PANE_PART_ADMIN_ENCRYPT",                            "{0}Encrypt"},
                {"PANE_PART_ADMIN_ERRORS",                             "Partner Errors"},
                {"PANE_PART_ADMIN_ACK",                                "{0}Ack"},

                {"PANE_PART_ADMIN_SEPARATOR",                          ", "},
                {"PANE_PART_ADMIN_SYNC_ACK",                           "{0}Sync Ack"},
                {"PANE_PART_ADMIN_NO_PARTNERS_MSG",                    "Sorry, there are no partners in this group to edit."},
                {"PANE_PART_ADMIN_PROFILE_NOT_COMPLETE_MSG",           "You cannot change the status of this partner because its profile is not complete."},
                {"PANE_PART_ADMIN_PENDING_CERTS_MSG",                  "WARNING: This profile has at least one pending certificate.\nYou can change the pending status of a certificate by\ngoing to the certificate list and setting the status\nto active."},
                {"PANE_PART_ADMIN_CANT_DELETE_ROOT_MSG",               "You cannot delete the root group."},
                {"PANE_PART_ADMIN_CANT_DELETE_EMPTY_MSG",              "Only empty groups can be deleted."},
                {"PANE_PART_ADMIN_CANT_DELETE_DEFAULT_MSG",            "You cannot delete the default group."},
                {"PANE_PART_ADMIN_CONFIRM_DELETE_MSG",                 "Are you sure you want to delete this group?"},
                {"PANE_PART_ADMIN_CONFIRM_DELETE_TITLE",               "Confirm Delete"},
                {"PANE_PART_ADMIN_CONFIRM_DELETE_ITEM_MSG",            "Are you sure you want to delete the selected items?"},
                {"PANE_PART_ADMIN_CANT_DELETE_MSG.",                   "Sorry, you cannot delete this item."},
                {"PANE_PART_ADMIN_IMPORT_TITLE",                       "Import Partner Profile"},
                {"PANE_PART_ADMIN_IMPORT_INVALID_XML_MSG",             "Could not import partner profile. The file is not a valid partner XML file."},
                {"PANE_PART_ADMIN_IMPORT_INVALID_MSG",                 "Could not import partner profile. The file is not a valid partner XML or PFL file."},
                {"PANE_PART_ADMIN_IMPORT_INVALID_FILE",                "Could not import partner profile. The file is damaged or corrupt."},
                {"PANE_PART_ADMIN_IMPORT_INVALID_DOCUMENT",            "Could not import partner profile. The document is not a valid partner profile."},
                {"PANE_PART_ADMIN_IMPORT_CERT_INVALID_MSG",            "Error importing partner profile. The partner's certificate may not have a trusted root certificate."},
                {"PANE_PART_ADMIN_IMPORT_CERT_FAILURE",                "One or more partner certificates could not be imported."},
                {"PANE_PART_ADMIN_IMPORT_CANNOT_IMPORT_COMPANIES",     "Company profiles cannot be imported as partner profiles."},
                {"PANE_PART_ADMIN_IMPORT_OVERWRITE_MSG",               "The partner you're attempting to import already exists.\nDo you wish to overwrite this partner's existing profile\nwith the new profile?"},
                {"PANE_PART_ADMIN_IMPORT_OVERWRITE_TITLE",             "Confirm Partner Overwrite"},
                {"PANE_PART_ADMIN_IMPORT_SUCCEEDED_MSG1",              "The partner profile import succeeded."},
                {"PANE_PART_ADMIN_IMPORT_SUCCEEDED_MSG2",              "The partner profile import succeeded.  You must now\nchoose an active transport for the partner."},
                {"PANE_PART_ADMIN_IMPORT_FAILED_MSG",                  "The partner profile import failed."},
                {"PANE_PART_ADMIN_IMPORT_PARTNER_TITLE",               "Import Partner Profile"},
                {"PANE_PART_ADMIN_IMPORT_ERRORS_MSG",                  "The partner profile has been imported successfully, but the trading\nstatus has been set to \"inactive\" because errors are present.\n\nPlease correct the errors shown below."},
                {"PANE_PART_ADMIN_IMPORT_ERRORS",                      "Errors:"},
                {"PANE_PART_ADMIN_ID",                                 "ID"},
                {"PANE_PART_ADMIN_IMPORT_MAX_ACTIVE_PARTNERS_MSG",     "The maximum number of active partners has been reached. The partner was imported as inactive."},
                {"PANE_PART_ADMIN_CHOOSE_COMMUNITY",                   "Group for partner:"},
                {"PANE_PART_ADMIN_PRINT_WARNING",                      "the list of partner profiles"},
                {"PANE_PART_ADMIN_LOADING",                            "Loading partners..."},
                {"PANE_PART_ADMIN_RECORD_COUNT",                       "Partners: {0}"},
                {"PANE_PART_EXPORT_TITLE",                             "Export Partner Profile"},

                // client locks dialog
                {"DLG_CLIENT_LOCKS_TITLE",                       "Remove Record Locks"},
                {"DLG_CLIENT_LOCKS_LOCKS",                       "Locked records:"},
                {"DLG_CLIENT_LOCKS_DATE",                        "Date"},
                {"DLG_CLIENT_LOCKS_TIME",                        "Time"},
                {"DLG_CLIENT_LOCKS_TYPE",                        "Type"},
                {"DLG_CLIENT_LOCKS_ID",                          "ID"},
                {"DLG_CLIENT_LOCKS_USER",                        "User"},
                {"DLG_CLIENT_LOCKS_HOST",                        "Host"},
                {"DLG_CLIENT_LOCKS_TIMESTAMP",                   "Timestamp"},

                // runtime base pane
                {"PANE_RUNBASE_PRINT_TITLE",                       "{0} - {1} ({2})"},
                {"PANE_RUNBASE_FILTERED",                          "filtered"},
                {"PANE_RUNBASE_FILTER_INFO",                       "{0} records are not shown because of the filter"},
                {"PANE_RUNBASE_UNFILTERED",                        "unfiltered"},
                {"PANE_RUNBASE_REPROCESS_TITLE",                   "Reprocess"},
                {"PANE_RUNBASE_DOC_NULL_MSG",                      "Document is null."},
                {"PANE_RUNBASE_STATUS_MSG",                        "Server status:   {0}\n"},
                {"PANE_RUNBASE_ONLINE",                            "On-Line"},
                {"PANE_RUNBASE_OFFLINE",                           "Off-Line"},
                {"PANE_RUNBASE_SUCCESS",                           "Success:  {0}({1})\n"},
                {"PANE_RUNBASE_FAILED",                            "Failed:  {0}({1})\n"},
                {"PANE_RUNBASE_CONFIRM_DELETE_MSG",                "Are you sure you want to delete the selected records?"},
                {"PANE_RUNBASE_CONFIRM_DELETE_TITLE",              "Confirm Delete"},
                {"PANE_RUNBASE_LOADING",                           "Loading records..."},
                {"PANE_RUNBASE_RECORD_COUNT",                      "Records: {0}"},
                {"PANE_RUNBASE_NO_SELECTION_MSG",                  "No record is selected."},

                // schedule pane
                {"PANE_SCHED_STATUS",                       "Status"},
                {"PANE_SCHED_NAME",                         "Name"},
                {"PANE_SCHED_TYPE",                         "Type"},
                {"PANE_SCHED_CREATE_FAILED_MSG",            "Sorry, the schedule creation failed."},
                {"PANE_SCHED_NO_SELECTION_MSG",             "You have not selected an item."},
                {"PANE_SCHED_UNAVAILABLE_MSG",              "Sorry, this schedule is not available."},
                {"PANE_SCHED_CANT_DUPLICATE_MSG",           "Sorry, this schedule could not be duplicated."},
                {"PANE_SCHED_CANT_DELETE_DEFAULT_SEND_MSG", "Sorry, you cannot delete the default send schedule."},
                {"PANE_SCHED_CANT_DELETE_DEFAULT_ARCHIVE_MSG", "Sorry, you cannot delete the archive schedule."},
                {"PANE_SCHED_CONFIRM_DELETE_MSG",           "Are you sure you want to delete the selected items?"},
                {"PANE_SCHED_CONFIRM_DELETE_TITLE",         "Confirm Delete"},
                {"PANE_SCHED_CANT_DELETE_MSG",              "Sorry, you cannot delete this schedule.  Check your\npartner profiles to make sure that the schedule is not in use."},
                {"PANE_SCHED_PRINT_WARNING",                "the list of schedules"},
                {"PANE_SCHED_DUP_SCHED_MSG",                "There already exists an archive time meeting your criteria.\nNo changes were made to the Archive Schedule."},
                {"PANE_SCHED_LOADING",                      "Loading schedules..."},
                {"PANE_SCHED_RECORD_COUNT",                 "Schedules: {0}"},

                // pane server
                {"PANE_SERVER_STATUS",                         "Status"},
                {"PANE_SERVER_STATUS_ERRORS_MSG",              "The status of these companies could not be changed:"},
                {"PANE_SERVER_NAME",                           "Name"},
                {"PANE_SERVER_TRANSPORTS",                     "Inbound Transports"},
                {"PANE_SERVER_TRANSPORT_FMT1",                 "{0}{1}"},
                {"PANE_SERVER_TRANSPORT_FMT2",                 "{0}{1}({2})"},
                {"PANE_SERVER_NEW_CERT_PROMPT",                "Do you want to setup a certificate for this company?"},
                {"PANE_SERVER_NEW_CERT_TITLE",                 "New Company Certificate"},
                {"PANE_SERVER_CANT_CREATE_MSG",                "Sorry, the Company Profile could not be created."},
                {"PANE_SERVER_NO_SELECTION_MSG",               "You have not selected an item."},
                {"PANE_SERVER_NONE",                           "None"},
                {"PANE_SERVER_PROFILE_NOT_COMPLETE_MSG",       "You cannot change the status of this company because its profile is not complete."},
                {"PANE_SERVER_PROFILE_UNAVAILABLE_MSG",        "Sorry, this Company Profile is not available."},
                {"PANE_SERVER_MAX_COMPANIES_MSG",              "You have reached the maximum number of companies allowed\nfor your product edition and registration number."},
                {"PANE_SERVER_MAX_ACTIVE_COMPANY_MSG",         "The maximum number of active companies has been reached."},
                {"PANE_SERVER_CANT_DUPLICATE_MSG",             "Sorry, the Company Profile could not be duplicated."},
                {"PANE_SERVER_CONFIRM_DELETE_MSG",             "Are you sure you want to delete the selected items?"},
                {"PANE_SERVER_CONFIRM_DELETE_TITLE",           "Confirm Delete"},
                {"PANE_SERVER_CANT_DELETE_MSG",                "Sorry, you cannot delete this Company Profile.  Check your\nPartner Profiles to make sure that the Company Profile\nis not in use."},
                {"PANE_SERVER_SMTP",                           "{0}Bundled e-mail"},
                {"PANE_SERVER_POP",                            "{0}Standard e-mail"},
                {"PANE_SERVER_FTP",                            "{0}FTP"},
                {"PANE_SERVER_DIRECT_HTTP",                    "{0}Bundled HTTP"},
                {"PANE_SERVER_DIRECT_HTTPS",                   "{0}Bundled HTTPS({1})"},
                {"PANE_SERVER_INDIRECT_HTTP",                  "{0}HTTP({1})"},
                {"PANE_SERVER_INDIRECT_HTTPS",                 "{0}HTTPS({1})"},
                {"PANE_SERVER_ID",                             "ID"},
                {"PANE_SERVER_MQSERIES",                       "{0}IBM MQSeries"},
                {"PANE_SERVER_JMS",                            "{0}JMS"},
                {"PANE_SERVER_FILESYSTEM",                     "{0}File system"},
                {"PANE_SERVER_SEPARATOR",                      ", "},
                {"PANE_SERVER_PRINT_WARNING",                  "the list of company profiles"},
                {"PANE_SERVER_LOADING",                        "Loading companies..."},
                {"PANE_SERVER_RECORD_COUNT",                   "Companies: {0}"},
                {"PANE_SERVER_ERRORS",                         "Company Errors"},

                // users pane
                {"PANE_USER_STATUS",                         "Status"},
                {"PANE_USER_NAME",                           "Name"},
                {"PANE_USER_ID",                             "User ID"},
                {"PANE_USER_CANT_CREATE_MSG",                "Sorry, the user could not be created."},
                {"PANE_USER_NO_SELECTION_MSG",               "You have not selected an item."},
                {"PANE_USER_UNAVAILABLE_MSG",                "Sorry, this user is not available."},
                {"PANE_USER_1_USER_MSG",                     "You need at least 1 active user."},
                {"PANE_USER_CANT_DUPLICATE_MSG",             "Sorry, the user could not be duplicated."},
                {"PANE_USER_CANT_DELETE_ADMIN_MSG",          "You cannot delete the Administrator user."},
                {"PANE_USER_CONFIRM_DELETE_MSG",             "Are you sure you want to delete the selected items?"},
                {"PANE_USER_CONFIRM_DELETE_TITLE",           "Confirm Delete"},
                {"PANE_USER_CANT_DELETE_MSG",                "You cannot delete this item."},
                {"PANE_USER_PRINT_WARNING",                  "the list of users"},
                {"PANE_USER_LOADING",                        "Loading users..."},
                {"PANE_USER_RECORD_COUNT",                   "Users: {0}"},
                {"PANE_USER_ACCESS_WARNING_MSG",             "Please note that new access rights will not take effect\nuntil the next time that this user logs in to the system."},

                // runtime inbound pane
                {"PANE_TRAFFIC_DATE",                           "Date"},
                {"PANE_TRAFFIC_DOC_TYPE_FMT",                   "{0} ({1})"},
                {"PANE_TRAFFIC_CONTROL_ID",                     "Control ID"},
                {"PANE_TRAFFIC_SENDER",                         "Sender ID"},
                {"PANE_TRAFFIC_RECEIVER",                       "Receiver ID"},
                {"PANE_TRAFFIC_ORIG_FILE",                      "Orig File"},
                {"PANE_TRAFFIC_UNIQUE_ID",                      "Unique ID"},
                {"PANE_TRAFFIC_TYPE",                           "Type"},
                {"PANE_TRAFFIC_IN_DATE",                        "Date"},
                {"PANE_TRAFFIC_IN_ACKNOWLEDGMENT",              "Acknowledgment"},
                {"PANE_TRAFFIC_IN_PROCESSED",                   "Processed"},
                {"PANE_TRAFFIC_IN_BACKUP_FILE",                 "Backup File"},
                {"PANE_TRAFFIC_IN_SIZE",                        "Size"},
                {"PANE_TRAFFIC_IN_SECURITY_LEVEL",              "Security Level"},
                {"PANE_TRAFFIC_IN_TRANSPORT",                   "Transport"},
                {"PANE_TRAFFIC_IN_FILE",                        "File"},
                {"PANE_TRAFFIC_IN_NO_DOC_SELECTED_MSG",         "No document was selected."},
                {"PANE_TRAFFIC_IN_VIEW_DOC_TITLE",              "View Document"},
                {"PANE_TRAFFIC_IN_PRINT_TITLE",                 "Inbound Traffic Log"},
                {"PANE_TRAFFIC_IN_ID_FMT",                      "{0}({1})"},
                {"PANE_TRAFFIC_IN_DOC_TYPE_FMT",                "{0} ({1})"},
                {"PANE_TRAFFIC_IN_PRINT_WARNING",               "{0} the list of inbound traffic {1}"},

                // runtime outbound pane
                {"PANE_TRAFFIC_OUT_DATE",                          "Date"},
                {"PANE_TRAFFIC_OUT_ACKNOWLEDGMENT",                "Acknowledgment"},
                {"PANE_TRAFFIC_OUT_PROCESSED",                     "Processed"},
                {"PANE_TRAFFIC_OUT_BACKUP_FILE",                   "Backup File"},
                {"PANE_TRAFFIC_OUT_SIZE",                          "Size"},
                {"PANE_TRAFFIC_OUT_SECURITY_LEVEL",                "Security Level"},
                {"PANE_TRAFFIC_OUT_TRANSPORT",                     "Transport"},
                {"PANE_TRAFFIC_OUT_PRINT_TITLE",                   "Outbound Traffic Log"},
                {"PANE_TRAFFIC_OUT_ID_FMT",                        "{0}({1})"},
                {"PANE_TRAFFIC_OUT_DOC_TYPE_FMT",                  "{0} ({1})"},
                {"PANE_TRAFFIC_OUT_MDN_FILE",                      "MDN File"},
                {"PANE_TRAFFIC_OUT_PRINT_WARNING",                 "{0} the list of outbound traffic {1}"},

                // runtime rejected pane
                {"PANE_TRAFFIC_REJ_DATE",                          "Date"},
                {"PANE_TRAFFIC_REJ_FILE",                          "File"},
                {"PANE_TRAFFIC_REJ_REASON",                        "Reason"},
                {"PANE_TRAFFIC_REJ_TRANSPORT",                     "Transport"},
                {"PANE_TRAFFIC_REJ_NO_DOC_SELECTED_MSG",           "No document was selected."},
                {"PANE_TRAFFIC_REJ_VIEW_TITLE",                    "View Document"},
                {"PANE_TRAFFIC_REJ_PRINT_TITLE",                   "Rejected Traffic Log"},
                {"PANE_TRAFFIC_REJ_ID_FMT",                        "{0}({1})"},
                {"PANE_TRAFFIC_REJ_DOC_TYPE_FMT",                  "{0} ({1})"},
                {"PANE_TRAFFIC_REJ_REJECTED_REASON_MSG",           "Rejected reason:  {0}"},
                {"PANE_TRAFFIC_REJ_PRINT_WARNING",                 "{0} the list of rejected traffic {1}"},

                // log MDI window
                {"FRM_LOG_TITLE",                                  "{0} - {1}"},

                // log MDI window menu items
                {"FRM_LOG_ALERTS",                                 "Alerts"},
                {"FRM_LOG_ALERTS_NM",                              "A"},
                {"FRM_LOG_EVENTS",                                 "Events"},
                {"FRM_LOG_EVENTS_NM",                              "E"},
                {"FRM_LOG_IN_TRAFFIC",                             "Inbound Traffic"},
                {"FRM_LOG_IN_TRAFFIC_NM",                          "I"},
                {"FRM_LOG_OUT_TRAFFIC",                            "Outbound Traffic"},
                {"FRM_LOG_OUT_TRAFFIC_NM",                         "O"},
                {"FRM_LOG_REJ_TRAFFIC",                            "Rejected Traffic"},
                {"FRM_LOG_REJ_TRAFFIC_NM",                         "j"},
                {"FRM_LOG_TRANSACTIONS",                           "Transactions"},
                {"FRM_LOG_TRANSACTIONS_NM",                        "n"},
                {"FRM_LOG_ARCHIVE",                                "Archive"},
                {"FRM_LOG_ARCHIVE_NM",                             "c"},
                {"FRM_LOG_AUDIT",                                  "Audit"},
                {"FRM_LOG_AUDIT_NM",                               "u"},

                {"FRM_LOG_CAPTION",                                "{0} - {1}"},
                {"FRM_LOG_REPROCESS_MENU_ITEM",                    "Reprocess"},
                {"FRM_LOG_REPROCESS_MENU_ITEM_NM",                 "R"},
                {"FRM_LOG_CLEAR_ARCHIVE_LOGS_MENU_ITEM",           "Clear All Archive Logs"},
                {"FRM_LOG_CLEAR_ARCHIVE_LOGS_MENU_ITEM_NM",        "C"},
                {"FRM_LOG_CLEAR_RUNTIME_LOGS_MENU_ITEM",           "Clear All Runtime Logs"},
                {"FRM_LOG_CLEAR_RUNTIME_LOGS_MENU_ITEM_NM",        "l"},
                {"FRM_LOG_STATUS_MSG",                             "Logged in user:  {0}                                    Press F1 for on-line help."},
                {"FRM_LOG_EXPORT_DATA_MENU_ITEM",                  "Save Tracker Runtime Data..."},
                {"FRM_LOG_EXPORT_DATA_MENU_ITEM_NM",               "S"},
                {"FRM_LOG_CONFIRM_DELETE_ARCHIVE_LOGS_MSG",        "Clearing the archive logs will cause you to permanently lose all of the archived records.  Are you sure you want to continue with this operation?"},
                {"FRM_LOG_CONFIRM_DELETE_RUNTIME_LOGS_MSG",        "Clearing the runtime logs will cause you to permanently lose all of the runtime records that haven't yet been archived.  Are you sure you want to continue with this operation?"},
                {"FRM_LOG_CONFIRM_DELETE_TITLE",                   "Confirm Clear Logs"},
                {"FRM_LOG_MONITOR_SERVER_MENU_ITEM",               "Launch Server Monitor"},
                {"FRM_LOG_MONITOR_SERVER_MENU_ITEM_NM",            "S"},
                {"FRM_LOG_DB_TABLE_LABEL",                         "Database table"},
                {"FRM_LOG_DB_TABLE_LABEL_NM",                      "D"},
                {"FRM_LOG_RUNTIME_DB_MENU_ITEM",                   "Runtime Table"},
                {"FRM_LOG_ARCHIVE_DB_MENU_ITEM",                   "Archive Table"},
                {"FRM_LOG_FILTER_MENU_ITEM",                       "Filter..."},
                {"FRM_LOG_FILTER_MENU_ITEM_NM",                    "F"},
                {"FRM_LOG_ARCHIVE_TABLE",                          "Archive"},
                {"FRM_LOG_RUNTIME_TABLE",                          "Runtime"},
                {"FRM_LOG_ARCHIVE_NOW_MENU_ITEM",                  "Run Archiver Now"},
                {"FRM_LOG_ARCHIVE_NOW_MENU_ITEM_NM",               "A"},

                // admin mdi window
                {"FRM_ADMIN_TITLE",                                "{0} - {1}"},

                // admin menu items
                {"FRM_ADMIN_GROUP_MENU_ITEM",                     "Group"},
                {"FRM_ADMIN_GROUP_MENU_ITEM_NM",                  "G"},
                {"FRM_ADMIN_DELETE_GROUP_MENU_ITEM",              "Delete Group"},
                {"FRM_ADMIN_DELETE_GROUP_MENU_ITEM_NM",           "D"},
                {"FRM_ADMIN_NEW_GROUP",                           "New Group..."},
                {"FRM_ADMIN_NEW_GROUP_NM",                        "N"},
                {"FRM_ADMIN_EDIT_GROUP",                          "Edit Group..."},
                {"FRM_ADMIN_EDIT_GROUP_NM",                       "E"},
                {"FRM_ADMIN_MOVE_GROUP_MENU_ITEM",                "Move to Group..."},
                {"FRM_ADMIN_MOVE_GROUP_MENU_ITEM_NM",             "M"},
                {"FRM_ADMIN_UPDATE_MENU_ITEM",                    "Update Partners..."},
                {"FRM_ADMIN_UPDATE_MENU_ITEM_NM",                 "U"},
                {"FRM_ADMIN_REMOVE_LOCKS_MENU_ITEM",              "Remove Record Locks..."},
                {"FRM_ADMIN_REMOVE_LOCKS_MENU_ITEM_NM",           "R"},
                {"FRM_ADMIN_MULTI_EDIT_MENU_ITEM",                "Edit Multiple Partners..."},
                {"FRM_ADMIN_MULTI_EDIT_MENU_ITEM_NM",             "E"},
                {"FRM_ADMIN_CERTS_MENU_ITEM",                     "Certificates"},
                {"FRM_ADMIN_CERTS_MENU_ITEM_NM",                  "C"},
                {"FRM_ADMIN_CONFIG_WRITE_ERROR",                  "The Admin configuration file could not be written."},
                {"FRM_ADMIN_EXPORT_DATA_MENU_ITEM",               "Save Administrator Data..."},
                {"FRM_ADMIN_EXPORT_DATA_MENU_ITEM_NM",            "S"},

                {"FRM_ADMIN_STATUS_MSG",                          "Logged in user:  {0}                                    Press F1 for on-line help."},
                {"FRM_ADMIN_NO_PARTNERS_MSG",                     "Sorry, there are no partners to edit."},
                {"FRM_ADMIN_MONITOR_SERVER_MENU_ITEM",            "Launch Server Monitor"},
                {"FRM_ADMIN_MONITOR_SERVER_MENU_ITEM_NM",         "S"},

                // update partner dialog
                {"DLG_UPDATE_PARTNERS_TITLE",                      "Update Partners"},
                {"DLG_UPDATE_PARTNERS_PROMPT",                     "This company does not have an active certificate.\nAre you sure you want to update your partners?"},
                {"DLG_UPDATE_PARTNERS_EXPORT_PROMPT",              "Do you want to export the complete profile or just the certificate?"},
                {"DLG_UPDATE_PARTNERS_COMPLETE_PROFILE",           "Complete profile"},
                {"DLG_UPDATE_PARTNERS_CERT_ONLY",                  "Certificate only"},
                {"DLG_UPDATE_PARTNERS_WHICH_PROMPT",               "Which partners do you want to update?"},
                {"DLG_UPDATE_PARTNERS_ALL_PARTNERS",               "All partners in all groups"},
                {"DLG_UPDATE_PARTNERS_SPECIFIC_PARTNERS",          "Specific partners within a group"},
                {"DLG_UPDATE_PARTNERS_COMMUNITY",                  "Group:"},
                {"DLG_UPDATE_PARTNERS_FAILED_MSG",                 "The request to update partners failed.  Make sure the server is running."},
                {"DLG_UPDATE_PARTNERS_SUCCESS_MSG",                "The request to update partners has succeeded."},

                // controller display
                {"CONTROLLER_DISPLAY_WINDOW_TITLE",                "Server Display"},
                {"CONTROLLER_DISPLAY_AGENT_STATUS",                "Agent Status"},
                {"CONTROLLER_DISPLAY_AGENT",                       "AGENT"},
                {"CONTROLLER_DISPLAY_STATUS",                      "STATUS"},
                {"CONTROLLER_DISPLAY_ID",                          "NAME (ID)"},
                {"CONTROLLER_DISPLAY_TRANS_COMPANY",               "COMPANY"},
                {"CONTROLLER_DISPLAY_TRANS_ACTION",                "ACTION"},
                {"CONTROLLER_DISPLAY_TRANS_DOCUMENT",              "DOCUMENT"},
                {"CONTROLLER_DISPLAY_TRANS_TIME",                  "TIME"},
                {"CONTROLLER_DISPLAY_TAB_AGENTS",                  "Agents"},
                {"CONTROLLER_DISPLAY_TAB_TRANSACTIONS",            "Transactions"},
                {"CONTROLLER_DISPLAY_TRANS_DOC_PACKAGED",          "Packaged"},
                {"CONTROLLER_DISPLAY_TRANS_DOC_SENT",              "Sent"},
                {"CONTROLLER_DISPLAY_TRANS_DOC_RECEIVED",          "Received"},
                {"CONTROLLER_DISPLAY_TRANS_DOC_ACK_SENT",          "Ack Sent"},
                {"CONTROLLER_DISPLAY_TRANS_DOC_RESENT",            "Resent"},
                {"CONTROLLER_DISPLAY_TRANS_DOC_REJECTED",          "Rejected"},
                {"CONTROLLER_DISPLAY_TRANS_DOC_TRANSFERRED",       "Transferred"},
                {"CONTROLLER_DISPLAY_TRANS_DOC_ACK_RECEIVED",      "Acknowledged"},
                {"CONTROLLER_DISPLAY_TRANS_DOC_MISCELLANEOUS",     "Miscellaneous"},
                {"CONTROLLER_DISPLAY_TRANS_DOC_REJECTED",          "Rejected"},
                {"CONTROLLER_DISPLAY_TRANS_DOC_REJECTED",          "Rejected"},
                {"CONTROLLER_DISPLAY_TRANS_DOC_REJECTED",          "Rejected"},
                {"CONTROLLER_DISPLAY_INTEGRATION_DOC_PULLED",      "Acquired"},
                {"CONTROLLER_DISPLAY_INTEGRATION_DOC_PUSHED",      "Transferred"},
                {"CONTROLLER_DISPLAY_API_REMOTE_DOC_SENDING",      "API - Sending - Remote"},
                {"CONTROLLER_DISPLAY_API_REMOTE_DOC_NOTIFY",       "API - Notify - Remote"},
                {"CONTROLLER_DISPLAY_API_REMOTE_DOC_RECEIVING",    "API - Receiving - Remote"},
                {"CONTROLLER_DISPLAY_API_LOCAL_DOC_SENDING",       "API - Sending - Local"},
                {"CONTROLLER_DISPLAY_API_LOCAL_DOC_NOTIFY",        "API - Notify - Local"},
                {"CONTROLLER_DISPLAY_RUNNING",                     "running"},
                {"CONTROLLER_DISPLAY_IDLE",                        "idle"},
                {"CONTROLLER_DISPLAY_STOPPING",                    "STOPPING"},
                {"CONTROLLER_DISPLAY_STOPPED",                     "STOPPED"},
                {"CONTROLLER_DISPLAY_WAITING_FOR_LOCK",            "wait/lock"},
                {"CONTROLLER_DISPLAY_WAITING_TO_CONNECT",          "wait/connection"},
                {"CONTROLLER_DISPLAY_PAUSED",                      "paused"},
                {"CONTROLLER_DISPLAY_CONNECTED",                   "Connected"},
                {"CONTROLLER_DISPLAY_DOCUMENT_SENDING",            "Sending document"},
                {"CONTROLLER_DISPLAY_API_PACKAGING",               "packaging"},
                {"CONTROLLER_DISPLAY_CRLS",                        "CRLs"},
                {"CONTROLLER_DISPLAY_ACTIVATOR",                   "Profile Management"},
                {"CONTROLLER_DISPLAY_ARCHIVING",                   "Archiving"},
                {"CONTROLLER_DISPLAY_SYSTEM",                      "System"},
                {"CONTROLLER_DISPLAY_MAIN",                        "Main"},
                {"CONTROLLER_DISPLAY_SCHEDULER",                   "Scheduler"},
                {"CONTROLLER_DISPLAY_PACKAGER",                    "Packager"},
                {"CONTROLLER_DISPLAY_INBOUND",                     "Inbound"},
                {"CONTROLLER_DISPLAY_INBOUND_DOCUMENT",            "Inbound document"},
                {"CONTROLLER_DISPLAY_PARSING_MIME",                "Parsing MIME"},
                {"CONTROLLER_DISPLAY_PARSING_MIME_PARTS",          "Processing MIME parts"},
                {"CONTROLLER_DISPLAY_THREAD_PACKAGING",            "packaging"},
                {"CONTROLLER_DISPLAY_THREAD_UNPACKAGING",          "unpackaging"},
                {"CONTROLLER_DISPLAY_PARSING_MIME_PARTS",          "Processing MIME parts"},
                {"CONTROLLER_DISPLAY_WAIT_ON_MEMORY",              "Memory low - waiting"},
                {"CONTROLLER_DISPLAY_NO_PARTNER_REQUESTED_MDN",    "The requested MDN does not have a valid Partner to send it to"},
                {"CONTROLLER_DISPLAY_RECEIVER_NEEDS_BINARY_PARTNER", "The receiver must add a binary partner relationship for ID"},
                {"CONTROLLER_DISPLAY_PARTNER_CERT_VALIDATE",       "You need a valid Partner to validate this certificate"},
                {"CONTROLLER_DISPLAY_OUTBOUND_POLLING",            "Outbound polling"},
                {"CONTROLLER_DISPLAY_OUTBOUND_PACKAGER",           "Outbound packager"},
                {"CONTROLLER_DISPLAY_INCOMPLETE_OUTBOUND_ERROR",   "Check previously logged outbound document"},
                {"CONTROLLER_DISPLAY_PARTNER_ID_MISSING",          "You need a Partner Id or secondary Id of"},
                {"CONTROLLER_DISPLAY_NO_ACTIVE_TRANSPORT",         "You need to select a Transport for this Partner"},
                {"CONTROLLER_DISPLAY_TRANSPORT",                   "Transport"},
                {"CONTROLLER_DISPLAY_GEIS_INTEGRATION",            "Enterprise"},
                {"CONTROLLER_DISPLAY_STERLING_INTEGRATION",        "GENTRAN"},
                {"CONTROLLER_DISPLAY_FTP_INTEGRATION",             "FTP Integration"},
                {"CONTROLLER_DISPLAY_MQ_INTEGRATION",              "IBM MQSeries Integration"},
                {"CONTROLLER_DISPLAY_JMS_INTEGRATION",              "JMS Integration"},
                {"CONTROLLER_DISPLAY_POST_PROCESSING",              "Post Processing"},
                {"CONTROLLER_DISPLAY_POP",                         "Standard e-mail"},
                {"CONTROLLER_DISPLAY_SMTP",                        "Bundled e-mail"},
                {"CONTROLLER_DISPLAY_FTP",                         "FTP"},
                {"CONTROLLER_DISPLAY_HTTP",                        "Bundled HTTP"},
                {"CONTROLLER_DISPLAY_HTTPS",                       "Bundled HTTPS"},
                {"CONTROLLER_DISPLAY_HTTP_API",                    "HTTP - API"},
                {"CONTROLLER_DISPLAY_HTTPS_API",                   "HTTPS - API"},
                {"CONTROLLER_DISPLAY_HTTPS_SOAP",                  "HTTPS - SOAP"},
                {"CONTROLLER_DISPLAY_MQ",                          "MQ Series"},
                {"CONTROLLER_DISPLAY_FILESYSTEM",                  "File System"},
                {"CONTROLLER_DISPLAY_INDIRECT_HTTP",               "HTTP"},
                {"CONTROLLER_DISPLAY_INDIRECT_HTTPS",              "HTTPS"},
                {"CONTROLLER_DISPLAY_API",                         "API"},
                {"CONTROLLER_DISPLAY_TRANS_DOC_NEW",               "New"},

                // controller archiver display
                {"CONTROLLER_ARCHIVER_ACQUIRE",                    "* Archiver acquiring db lock..."},
                {"CONTROLLER_ARCHIVER_BEGIN",                      "* Begin Archiving"},
                {"CONTROLLER_ARCHIVER_END",                        "* End Archiving"},
                {"CONTROLLER_ARCHIVER_FILTER",                     "Archiving records older than {0}"},

                // controller serial number display
                {"CONTROLLER_SERIAL_NUMBER",                       "Registration Number: "},

                // controller format integer ports
                {"CONTROLLER_UPDATE_SMTP_PORT",                    "-> Changing bundled e-mail Port from {0} to {1}"},
                {"CONTROLLER_UPDATE_SMTP_SSL_PORT",                "-> Changing bundled e-mail SSL Port from {0} to {1}"},
                {"CONTROLLER_CUSTOMER_ID",                         "Customer ID: "},
                {"CONTROLLER_ENABLE_TRANSPORT_PARTNER",            "The transport of this partner was cleared; enable a transport for the partner"},
                {"CONTROLLER_NEXT_ARCHIVE_TIME",                   "Next archive time: "},
                {"CONTROLLER_NOT_LICENSED_SEND_BP",                "Not licensed to send documents of business protocol "},
                {"CONTROLLER_NO_ARCHIVE_TIMES",                    "No archive times are scheduled"},
                {"CONTROLLER_UNEXPECTED_NUM_CONTENTS",             "Unexpected number of contents in the document"},

                // controller messages
                {"UNABLE_TO_LOG_INBOUND_FILE_COUNT",               "Unable to update inbound file counter"},
                {"UNABLE_TO_LOG_OUTBOUND_FILE_COUNT",              "Unable to update outbound file counter"},
                {"UNABLE_TO_LOG_DOCUMENT_RECEIVED",                "Unable to log received document"},
                {"UNABLE_TO_LOG_DOCUMENT_TRANSFERRED",             "Unable to log transferred document"},
                {"UNABLE_TO_LOG_DOCUMENT_PACKAGED",                "Unable to log packaged document"},
                {"UNABLE_TO_LOG_DOCUMENT_SENT",                    "Unable to log sent document"},
                {"UNABLE_TO_LOG_DOCUMENT_CORRELATION_ENTRY",       "Unable to log document correlation entry"},
                {"UNABLE_TO_LOG_ACKNOWLEDGEMENT",                  "Unable to log acknowledgment"},
                {"UNABLE_TO_LOG_ACKNOWLEDGEMENT_SENT",             "Unable to log acknowledgment sent"},
                {"UNABLE_TO_LOG_DOCUMENT_REJECTED",                "Unable to log rejected document"},
                {"UNABLE_TO_LOG_EVENT",                            "Unable to log event"},
                {"UNABLE_TO_LOG_TRANSACTION",                      "Unable to log transaction"},
                {"UNABLE_TO_LOG_ALERT",                            "Unable to log alert"},
                {"UNABLE_TO_LOG_DOCUMENT_NEW",                     "Unable to log new document"},
                {"UNABLE_TO_LOG_DUPLICATE_ID",                     "Unable to log the duplicate document ID"},
                {"UNABLE_TO_LOG_EXPORTED_PROFILE",                 "Unable to log exported profile"},
                {"UNABLE_TO_LOG_UPDATED_CERTIFICATE",              "Unable to log updated certificate"},
                {"UNABLE_TO_LOG_UPDATED_PROFILE",                  "Unable to log updated profile"},

                // api monitor
                {"API_SOURCE_SERVER",                               "SERVER"},
                {"API_SOURCE_COMPANY",                              "COMPANY"},
                {"API_SOURCE_INBOUND",                              "INBOUND"},
                {"API_SOURCE_PACKAGER",                             "PACKAGER"},
                {"API_SOURCE_PARTNER",                              "PARTNER"},
                {"API_SOURCE_PMAPI",                                "PMAPI"},
                {"API_SOURCE_BACKUP",                               "BACKUP STORAGE"},
                {"API_SOURCE_REJECT",                               "REJECT STORAGE"},
                {"API_SOURCE_DOCUMENT",                             "DOCUMENT"},
                {"API_SOURCE_XMLDOCUMENT",                          "XML DOCUMENT"},
                {"API_SOURCE_EDIDOCUMENT",                          "EDI DOCUMENT"},
                {"API_SOURCE_X12DOCUMENT",                          "X12 DOCUMENT"},
                {"API_SOURCE_EDIFACTDOCUMENT",                      "EDIFACT DOCUMENT"},
                {"API_SOURCE_RESEND",                               "RESEND"},
                {"API_SOURCE_ALERTER",                              "ALERTER"},
                {"API_SOURCE_ARCHIVER",                             "ARCHIVER"},
                {"API_SOURCE_RECOVERY",                             "RECOVERY"},
                {"API_SOURCE_HTTPSERVER",                           "HTTP"},
                {"API_SOURCE_HTTPSSERVER",                          "HTTPS"},
                {"API_SOURCE_SMTPSERVER",                           "SMTP"},
                {"API_SOURCE_MDN",                                  "MDN"},
                {"API_SOURCE_TRANSPORT",                            "TRANSPORT"},
                {"API_SOURCE_SCHEDULER",                            "SCHEDULER"},
                {"API_SOURCE_GEIS",                                 "ENTERPRISE"},
                {"API_SOURCE_STERLING",                             "GENTRAN"},
                {"API_SOURCE_EMAIL",                                "EMAIL"},
                {"API_SOURCE_FTP",                                  "FTP"},
                {"API_SOURCE_HTTP",                                 "Bundled HTTP"},
                {"API_SOURCE_HTTPS",                                "Bundled HTTPS"},
                {"API_SOURCE_SMTP",                                 "SMTP"},
                {"API_SOURCE_MQSERIES",                             "IBM MQSERIES"},
                {"API_SOURCE_JMS",                                  "JMS"},
                {"API_SOURCE_FILESYSTEM",                           "FILESYSTEM"},
                {"API_SOURCE_INDIRECT_HTTP",                        "HTTP"},
                {"API_SOURCE_INDIRECT_HTTPS",                       "HTTPS"},

                {"API_LEVEL_DESCRIPTION_DEBUG",                     "Debug"},
                {"API_LEVEL_DESCRIPTION_TRANSACTION",               "Transaction"},
                {"API_LEVEL_DESCRIPTION_NOTIFICATION",              "Notification"},
                {"API_LEVEL_DESCRIPTION_REJECTED",                  "Rejected"},
                {"API_LEVEL_DESCRIPTION_ERROR",                     "Error"},
                {"API_LEVEL_DESCRIPTION_NETWORK_ERROR",             "Network error"},
                {"API_LEVEL_DESCRIPTION_CONFIGURATION_ERROR",       "Configuration error"},
                {"API_LEVEL_DESCRIPTION_UNEXPECTED_ERROR",          "Unexpected error"},
                {"API_LEVEL_DESCRIPTION_FATAL_ERROR",               "Fatal error"},

                {"API_EVENT_ALERT_SENT",                            "Alert sent"},
                {"API_EVENT_FILE_BACKED_UP",                        "File backed up"},
                {"API_EVENT_SOFTWARE_REGISTERED",                   "Software Registered"},
                {"API_EVENT_ARCHIVE_COMPLETED",                     "Archive completed"},
                {"API_EVENT_PROFILE_UPDATED",                       "Partner Profile updated"},
                {"API_EVENT_CERTIFICATE_UPDATED",                   "Partner certificate updated"},
                {"API_EVENT_AGENT_STARTED",                         "Agent started"},
                {"API_EVENT_BACKUP_ARCHIVED",                       "Backup file has been archived"},
                {"API_EVENT_BACKUP_DELETED",                        "Backup file has been deleted"},
                {"API_EVENT_DUPLICATE_MDN",                         "Duplicate MDN received"},
                {"API_EVENT_PENDING_CERTIFICATE",                   "Pending Certificate has been added to partner"},
                {"API_EVENT_UNMATCHED_MDN_RECEIVED",                "MDN received with no matching outbound document"},
                {"API_EVENT_SENDER_RECEIVER_SAME_ID",               "The sender and receiver have the same Id"},
                {"API_EVENT_SOAP_FAULT",                            "ebXML SOAP FAULT"},
                {"API_EVENT_TRUE_DUPLICATE",                        "Duplicate received ( automated resend )"},
                {"API_EVENT_SERVER_SHUTDOWN_STARTED",               "Server shutdown started"},
                {"API_EVENT_SERVER_SHUTDOWN_COMPLETED",             "Server shutdown completed"},
                {"API_EVENT_SERVER_CONFIGURE_STARTED",              "Server configuration started"},
                {"API_EVENT_SERVER_CONFIGURE_COMPLETED",            "Server configuration completed"},
                {"API_EVENT_COMPANIES_STARTING",                    "Companies starting"},
                {"API_EVENT_COMPANIES_STARTED",                     "Companies started"},
                {"API_EVENT_DOCUMENT_PACKAGED",                     "PACKAGED"},
                {"API_EVENT_DOCUMENT_SENT",                         "SENT"},
                {"API_EVENT_ACK_RECEIVED",                          "MDN RECEIVED"},
                {"API_EVENT_DOCUMENT_RECEIVED",                     "RECEIVED"},
                {"API_EVENT_DOCUMENT_TRANSFERRED",                  "TRANSFERRED"},
                {"API_EVENT_ACK_SENT",                              "MDN SENT"},
                {"API_EVENT_INTEGRATION_DOCUMENT_PUSHED",           "TRANSFERRED"},
                {"API_EVENT_INTEGRATION_DOCUMENT_PULLED",           "AQUIRED"},
                {"API_EVENT_API_REMOTE_DOC_SENDING",                "API - SENDING - REMOTE"},
                {"API_EVENT_API_REMOTE_DOC_NOTIFY",                 "API - NOTIFY - REMOTE"},
                {"API_EVENT_API_REMOTE_DOC_RECEIVING",              "API - RECEIVING - REMOTE"},
                {"API_EVENT_API_LOCAL_DOC_SENDING",                 "API - SENDING - LOCAL"},
                {"API_EVENT_API_LOCAL_DOC_NOTIFY",                  "API - NOTIFY - LOCAL"},
                {"API_EVENT_MISCELLANEOUS_RECEIVED",                "Received miscellaneous document"},
                {"API_EVENT_UNPROCESSED_MDN",                       "Invalid MDN received"},
                {"API_EVENT_UNABLE_TO_DECRYPT",                     "Unable to decrypt"},
                {"API_EVENT_INVALID_CERTIFICATE_VERIFICATION",      "Invalid or untrusted certificate was needed to verify message signature"},
                {"API_EVENT_UNABLE_TO_VERIFY_SECURITY",             "Security Framework failed to verify signature"},
                {"API_EVENT_UNABLE_TO_VERIFY_UNKNOWN_ROOT",         "Security Framework unable to verify - unknown or untrusted root certificate"},
                {"API_EVENT_UNABLE_TO_VERIFY_EXPIRED",              "Security Framework unable to verify - certificate has expired"},
                {"API_EVENT_UNABLE_TO_VERIFY_NOT_YET_VALID",        "Security Framework unable to verify - certificate not yet valid"},
                {"API_EVENT_UNABLE_TO_VERIFY_ROOT_NOT_FOUND",       "Security Framework unable to verify - root crtificate not found"},
                {"API_EVENT_UNABLE_TO_VERIFY_INVALID",              "Security Framework unable to verify - invalid signature"},
                {"API_EVENT_UNASSOCIATED_SIG_CERT",                 "Signature certificate is not in list of partner's active or valid certificates"},
                {"API_EVENT_DUPLICATE",                             "Received duplicate document"},
                {"API_EVENT_NO_SIGNER_CERTIFICATE",                 "No active signer certificate"},
                {"API_EVENT_NO_ENCRYPTION_CERTIFICATE",             "No active encryption certificate"},
                {"API_EVENT_NO_PARTNER",                            "No active partner or unknown partner"},
                {"API_EVENT_NOT_SIGNED",                            "Insufficient security: not signed"},
                {"API_EVENT_NOT_ENCRYPTED",                         "Insufficient security: not encrypted"},
                {"API_EVENT_EDI_PARSING_ERROR",                     "EDI parsing error"},
                {"API_EVENT_XML_PARSING_ERROR",                     "XML parsing error"},
                {"API_EVENT_INVALID_MIME_MESSAGE",                  "Malformed MIME message"},
                {"API_EVENT_RETURNED_MESSAGE",                      "Returned message (Sender and Receiver have same ID)"},
                {"API_EVENT_INVALID_MDN_MIC",                       "The returned MDN mic value was invalid"},
                {"API_EVENT_MDN_PARTNER_AUTHENTICATION_FAILED",     "The returned MDN indicates that the partner could not authenticate the signature of the sent document"},
                {"API_EVENT_MDN_PARTNER_DECRYPTION_FAILED",         "The returned MDN indicates that the partner could not decrypt the sent document"},
                {"API_EVENT_MDN_PARTNER_INTEGRITY_CHECK_FAILED",    "The returned MDN indicates that the partner could not validate the integrity of the sent document"},
                {"API_EVENT_MDN_PARTNER_EBXML_ERROR_DELIVERY_FAILURE", "The returned message indicates that the partner could not deliver the sent document"},
                {"API_EVENT_MDN_PARTNER_EBXML_ERROR_INCONSISTENT",  "The returned message indicates that an element content or attribute value of the sent document is inconsistent"},
                {"API_EVENT_MDN_PARTNER_EBXML_ERROR_MIME_PROBLEM",  "The returned message indicates a MIME problem in the sent document"},
                {"API_EVENT_MDN_PARTNER_EBXML_ERROR_NOT_SUPPORTED", "The returned message indicates that an element or attribute of the sent document is not supported"},
                {"API_EVENT_MDN_PARTNER_EBXML_ERROR_OTHER_XML",     "The returned message indicates another error in an element content or attribute value of the sent document"},
                {"API_EVENT_MDN_PARTNER_EBXML_ERROR_SECURITY_FAILURE", "The returned message indicates that the security checks of the sent document failed"},
                {"API_EVENT_MDN_PARTNER_EBXML_ERROR_SOAP_FAULT",    "The returned message indicates a SOAP fault"},
                {"API_EVENT_MDN_PARTNER_EBXML_ERROR_TIME_TO_LIVE_EXPIRED", "The returned message indicates that the time to live of the sent document expired"},
                {"API_EVENT_MDN_PARTNER_EBXML_ERROR_UNKNOWN",       "The returned message indicates an unknown error"},
                {"API_EVENT_MDN_PARTNER_EBXML_ERROR_VALUE_NOT_RECOGNIZED", "The returned message indicates that an element content or attribute value of the sent document was not recognized"},
                {"API_EVENT_MDN_PARTNER_ERROR_NOT_SIGNED",          "The returned MDN indicates that the sent document was not signed"},
                {"API_EVENT_MDN_PARTNER_ERROR_NO_PARTNER",          "The returned MDN indicates that the partner does not know the sender"},
                {"API_EVENT_MDN_PARTNER_ROSETTANET_EXCEPTION",      "The returned message indicates a RosettaNet exception"},
                {"API_EVENT_MDN_PARTNER_ROSETTANET_VALIDATION_ERROR", "The returned message indicates a RosettaNet validation error"},
                {"API_EVENT_MDN_PARTNER_UNEXPECTED_PROCESSING_ERROR", "The returned MDN indicates an unexpected processing error at the partner"},
                {"API_EVENT_MDN_PARTNER_UNSUPPORTED_FORMAT",        "The returned MDN indicates that the partner does not support the format of the sent document"},
                {"API_EVENT_MDN_INVALID",                           "The returned MDN contains an unrecognized error"},
                {"API_EVENT_CERTIFICATE_EXPIRING_SOON",             "Active certificate will expire soon."},
                {"API_EVENT_UNSUPPORTED_PKCS7_PACKAGE",             "Unsupported PKCS7 package"},
                {"API_EVENT_RESEND_LIMIT_REACHED",                  "Resend limit reached"},
                {"API_EVENT_RETRY_LIMIT_REACHED",                   "Retry limit reached"},
                {"API_EVENT_NETWORK_ERROR",                         "Network error"},
                {"API_EVENT_TRANSPORT_DISABLED",                    "Active transport for partner has been disabled"},
                {"API_EVENT_NO_ACTIVE_TRANSPORT",                   "No active transport"},
                {"API_EVENT_INCOMPLETE_TRANSPORT",                  "Incomplete transport configuration"},
                {"API_EVENT_INCOMPLETE_TRANSPORT_REROUTING",        "The transport rerouting is incomplete"},
                {"API_EVENT_UNABLE_TO_RUN",                         "Unable to run"},
                {"API_EVENT_UNABLE_TO_SEND",                        "Unable to send"},
                {"API_EVENT_UNABLE_TO_STORE",                       "Unable to store"},
                {"API_EVENT_UNABLE_TO_RETRIEVE",                    "Unable to retrieve"},
                {"API_EVENT_UNABLE_TO_ARCHIVE",                     "Unable to archive"},
                {"API_EVENT_UNABLE_TO_INIT_SECURITY",               "Unable to initialize security framework"},
                {"API_EVENT_UNABLE_TO_CONFIGURE",                   "Unable to configure"},
                {"API_EVENT_UNABLE_TO_INITIALIZE",                  "Unable to initialize"},
                {"API_EVENT_UNABLE_TO_REGISTER_SOFTWARE",           "Unable to register software"},
                {"API_EVENT_UNABLE_TO_GET_CERTIFICATE",             "Unable to get certificate"},
                {"API_EVENT_UNABLE_TO_GET_COMPANIES",               "Unable to configure Company Profiles"},
                {"API_EVENT_UNABLE_TO_GET_FTP_INTEGRATION",         "Unable to configure FTP Integration"},
                {"API_EVENT_UNABLE_TO_GET_MQ_INTEGRATION",          "Unable to configure IBM MQSeries Integration"},
                {"API_EVENT_UNABLE_TO_GET_JMS_INTEGRATION",         "Unable to configure JMS Integration"},
                {"API_EVENT_UNABLE_TO_GET_GEIS_INTEGRATION",        "Unable to configure GEIS Integration"},
                {"API_EVENT_UNABLE_TO_GET_STERLING_INTEGRATION",    "Unable to configure Sterling Integration"},
                {"API_EVENT_UNABLE_TO_GET_POST_PROCESSING",         "Unable to configure Post Processing"},
                {"API_EVENT_UNABLE_TO_GET_SYSTEM_INTEGRATION",      "Unable to configure System Integration"},
                {"API_EVENT_UNABLE_TO_GET_PARTNERS",                "Unable to configure Partner Profiles"},
                {"API_EVENT_UNABLE_TO_GET_SCHEDULES",               "Unable to configure Schedules"},
                {"API_EVENT_UNABLE_TO_PROCESS_INCOMPLETE_INBOUND",  "Unable to process incomplete inbound documents"},
                {"API_EVENT_UNABLE_TO_PROCESS_INCOMPLETE_OUTBOUND", "Unable to process incomplete outbound documents"},
                {"API_EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_INBOUND", "Unable to process GEIS Integration inbound documents"},
                {"API_EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_OUTBOUND", "Unable to process GEIS Integration outbound documents"},
                {"API_EVENT_UNABLE_TO_PROCESS_STERLING_INTEGRATION_INBOUND", "Unable to process Sterling Integration inbound documents"},
                {"API_EVENT_UNABLE_TO_PROCESS_STERLING_INTEGRATION_OUTBOUND", "Unable to process Sterling Integration outbound documents"},
                {"API_EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_INBOUND", "Unable to process FTP Integration inbound documents"},
                {"API_EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_OUTBOUND", "Unable to process FTP Integration outbound documents"},
                {"API_EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_INBOUND", "Unable to process IBM MQSeries Integration inbound documents"},
                {"API_EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_OUTBOUND", "Unable to process IBM MQSeries Integration outbound documents"},
                {"API_EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_INBOUND", "Unable to process JMS Integration inbound documents"},
                {"API_EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND", "Unable to process JMS Integration outbound documents"},
                {"API_EVENT_UNABLE_TO_PROCESS_POST_PROCESSING",     "Unable to process inbound Post Processing document"},
                {"API_EVENT_UNABLE_TO_PROCESS_API_SEND_CLIENT_EVENT", "Unable to send API Client a System event. Removing API Client from queue."},
                {"API_EVENT_UNABLE_TO_PROCESS_API_SEND_DOCUMENT",   "Unable to send API Client an Inbound Document event. Removing API Client from queue."},
                {"API_EVENT_UNABLE_TO_REGISTER",                    "Unable to register documents"},
                {"API_EVENT_UNABLE_TO_UPDATE_PROFILE",              "Unable to update Company Profile"},
                {"API_EVENT_UNABLE_TO_UPDATE_CERTIFICATE",          "Unable to update certificate"},
                {"API_EVENT_UNABLE_TO_TRANSFER",                    "Unable to transfer document"},
                {"API_EVENT_UNABLE_TO_CONSTRUCT",                   "Unable to construct"},
                {"API_EVENT_UNABLE_TO_DECOMPRESS",                  "Unable to decompress"},
                {"API_EVENT_UNABLE_TO_WRITE",                       "Unable to write"},
                {"API_EVENT_UNABLE_TO_SPLIT",                       "Unable to split document"},
                {"API_EVENT_UNABLE_TO_PROCESS",                     "Unable to process documents"},
                {"API_EVENT_UNABLE_TO_RECEIVE",                     "Unable to receive documents"},
                {"API_EVENT_UNABLE_TO_PACKAGE",                     "Unable to package"},
                {"API_EVENT_UNABLE_TO_REJECT",                      "Unable to reject"},
                {"API_EVENT_CONTROLLER_RUNNING",                    "There is already an instance running.  Shutting down"},
                {"API_EVENT_CONTROLLER_LICENSE_EXPIRED",            "The license has expired"},
                {"API_EVENT_CONTROLLER_LICENSE_INVALID_PLATFORM",   "The license is not valid for this platform"},
                {"API_EVENT_CONTROLLER_LICENSE_INVALID_VERSION",    "The license is not valid for this version"},
                {"API_EVENT_CONTROLLER_LICENSE_NOT_BORN",           "The license is not valid yet"},
                {"API_EVENT_CONTROLLER_LICENSE_WILL_EXPIRE",        "The license will expire soon"},
                {"API_EVENT_CONTROLLER_LICENSE_WILL_EXPIRE_DAYS",   "The license will expire in {0} days"},
                {"API_EVENT_UNABLE_TO_CREATE_DIRECTORY",            "Unable to create directory.  Shutting down"},
                {"API_EVENT_UNLICENSED_BUSINESS_PROTOCOL_RECEIVE",  "Receiving documents of this business protocol is not licensed"},
                {"API_EVENT_UNLICENSED_BUSINESS_PROTOCOL_SEND",     "Sending documents of this business protocol is not licensed"},
                {"API_EVENT_TRACKABLE_CONTROL_ID",                  "ControlId"},
                {"API_EVENT_TRACKABLE_ID",                          "ID"},
                {"API_EVENT_TRACKABLE_UNIQUE_ID",                   "UniqueID"},
                {"API_EVENT_TRACKABLE_CORRELATION_ID",              "CorrelationID"},
                {"API_EVENT_TRACKABLE_NAME",                        "Name"},
                {"API_EVENT_TRACKABLE_SENDER",                      "Sender"},
                {"API_EVENT_TRACKABLE_RECEIVER",                    "Receiver"},
                {"API_EVENT_TRACKABLE_TYPE",                        "Type"},
                {"API_EVENT_TRACKABLE_ORIGINAL_NAME",               "Original Name"},
                {"API_EVENT_TRACKABLE_TIME",                        "Time"},
                {"API_EVENT_TRACKABLE_LEVEL",                       "Level"},
                {"API_EVENT_TRACKABLE_DESCRIPTION",                 "Description"},
                {"API_EVENT_TRACKABLE_FROM",                        "From"},
                {"API_EVENT_TRACKABLE_DETAILS",                     "Details"},
                {"API_EVENT_TRACKABLE_DOCUMENT",                    "Document"},
                {"API_EVENT_DOCUMENT_NEW",                          "NEW"},
                {"API_EVENT_DOC_REGISTER",                          "New Api document listener registered"},
                {"API_EVENT_EVENT_REGISTER",                        "New Api event listener registered"},
                {"API_EVENT_DOC_REMOVE",                            "An Api document listener has been removed"},
                {"API_EVENT_DOC_SUBMISSION_UNLICENSED",             "Document submission is not licensed"},
                {"API_EVENT_EVENT_REMOVE",                          "An Api event listener has been removed"},
                {"API_EVENT_INCORRECT_CLEARTEXT",                   "You need a valid Partner Id and/or Transport that supports clear text"},
                {"API_RESEND_ERROR_LIMIT_REACHED",                  "Transport error retry time limit reached"},
                {"API_EVENT_COMPANY_ADDED",                         "A new Company has been registered"},
                {"API_EVENT_COMPANY_UPDATED",                       "A Company profile has been updated"},
                {"API_EVENT_COMPANY_REMOVED",                       "A Company profile has been removed"},
                {"API_EVENT_PARTNER_ADDED",                         "A new Partner has been registered"},
                {"API_EVENT_PARTNER_UPDATED",                       "A Partner profile has been updated"},
                {"API_EVENT_PARTNER_REMOVED",                       "A Partner profile has been removed"},
                {"API_EVENT_PASSWORD_NULL",                         "Password is null"},
                {"API_EVENT_PACKAGER_DECRYPTION_EXCEPTION",         "The document could not be decrypted"},
                {"API_EVENT_PACKAGER_SECURITY_EXCEPTION",           "A security error occurred while packaging the document"},
                {"API_EVENT_PMAPI_UNLICENSED",                      "The profile management API is not licensed"},
                {"API_EVENT_CROSSWORKS_ERROR",                      "Crossworks exception"},
                {"API_EVENT_SKEY_COUNT_EXCEEDED",                   "SKey iteration count level has reached mininum allowable level for partner"},
                {"API_EVENT_SIGNED_WITH_RETIRED_CERT",              "Retired certificate was used to sign document"},
                {"API_EVENT_VALIDATION_ERROR",                      "The document failed validation"},

                // audit message dialog
                {"DLG_AUDIT_MSG_TITLE",                            "Audit Detail:  {0} {1} {2} {3}"},
                {"DLG_AUDIT_MSG_NO_DETAIL_MSG",                    "No detail available for this item."},
                {"DLG_AUDIT_MSG_FIELD",                            "Field"},
                {"DLG_AUDIT_MSG_NEW",                              "New Value"},
                {"DLG_AUDIT_MSG_OLD",                              "Old Value"},
                {"DLG_AUDIT_MSG_UNKNOWN",                          "(?)"},
                {"DLG_AUDIT_MSG_CERT",                             "cert"},

                // partner downtime dialog
                {"DLG_DOWNTIME_TITLE",                             "Edit Partner Downtime Categories"},
                {"DLG_DOWNTIME_CATEGORIES",                        "Partner Downtime Categories"},
                {"DLG_DOWNTIME_DATES",                             "Downtime Dates"},
                {"DLG_DOWNTIME_NEW_CATEGORY",                      "New Downtime Category"},
                {"DLG_DOWNTIME_CATEGORY_NAME",                     "Name"},
                {"DLG_DOWNTIME_CANT_CREATE_MSG",                   "Sorry, the downtime list could not be created."},
                {"DLG_DOWNTIME_NO_SELECTION_MSG",                  "Sorry, you have not selected an item."},
                {"DLG_DOWNTIME_RENAME_CATEGORY",                   "Rename Downtime Category"},
                {"DLG_DOWNTIME_IN_USE_MSG",                        "Sorry, you cannot delete this downtime list\nbecause it is in use."},

                // new edit downtime dialog
                {"DLG_DOWNTIME_NEW_DATE_TITLE",                    "New Downtime Date"},
                {"DLG_EDIT_DATE_12AM",                             "12:00:00 AM"},
                {"DLG_EDIT_DATE_12PM",                             "11:59:59 PM"},
                {"DLG_EDIT_DATE_EVENT_DATE",                       "Event date:"},
                {"DLG_EDIT_DATE_START",                            "Start time:"},
                {"DLG_EDIT_DATE_END",                              "End time:"},
                {"DLG_EDIT_TEXT_ERROR_MSG",                        "Sorry, you must enter something."},

                // find dialog
                {"DLG_FIND_PART_TITLE",                             "Find Partner or Secondary ID"},
                {"DLG_FIND_PART_NO_SELECTION_MSG",                  "You have not selected an item."},
                {"DLG_FIND_PART_NO_PARTNERS_MSG",                   "No partner or secondary IDs found matching the search criteria."},
                {"DLG_FIND_PART_FIND",                              "ID to find:"},
                {"DLG_FIND_PART_NAME",                              "Name"},
                {"DLG_FIND_PART_ID",                                "ID"},
                {"DLG_FIND_PART_SEC_ID",                            "Secondary ID"},
                {"DLG_FIND_PART_COMM",                              "Group"},

                // GEIS Enterprise dialog
                {"DLG_GEIS_TITLE",                                 "GEIS Enterprise Options"},
                {"DLG_GEIS_ENABLE",                                "Enable GEIS Enterprise"},

                // import / export config dialog
                {"DLG_IM_EX_CFG_EXPORT",                           "Save "},
                {"DLG_IM_EX_CFG_IMPORT",                           "Import "},
                {"DLG_IM_EX_CFG_CFG_DATA",                         "Administrator Data"},
                {"DLG_IM_EX_CFG_LOG_DATA",                         "Tracker Runtime Data"},
                {"DLG_IM_EX_CFG_NOT_FOUND_MSG",                    "File not found: {0}"},
                {"DLG_IM_EX_CFG_ERROR_MSG",                        "Error: {0}"},
                {"DLG_IM_EX_CFG_INVALID_CFG_MSG",                  "File is not a valid Administrator file."},
                {"DLG_IM_EX_CFG_INVALID_LOG_MSG",                  "File is not a valid Tracker file."},
                {"DLG_IM_EX_CFG_ENCODING_EXCEPTION",               "Certificate Encoding Exception"},

                // MQ Options dialog
                {"DLG_MQ_TITLE",                        "IBM MQSeries Options"},
                {"DLG_MQ_SUBSCRIBE",                    "Outbound Documents"},
                {"DLG_MQ_PUBLISH",                      "Inbound Documents"},
                {"DLG_MQ_HOST",                         "MQ host:"},
                {"DLG_MQ_PORT",                         "Port:"},
                {"DLG_MQ_Q_MANAGER",                    "Queue manager:"},
                {"DLG_MQ_QUEUE",                        "Queue:"},
                {"DLG_MQ_CHANNEL",                      "Channel:"},
                {"DLG_MQ_USER",                         "User name:"},
                {"DLG_MQ_PASSWORD",                     "Password:"},
                {"DLG_MQ_CONFIRM_PASSWORD",             "Confirm password:"},
                {"DLG_MQ_INBOUND_PWD_ERROR_MSG",        "The inbound passwords do not match."},
                {"DLG_MQ_OUTBOUND_PWD_ERROR_MSG",       "The outbound passwords do not match."},

                // JMS Options dialog
                {"DLG_JMS_TITLE",                       "JMS Options"},
                {"DLG_JMS_INBOUND",                     "Inbound Documents"},
                {"DLG_JMS_OUTBOUND",                    "Outbound Documents"},
                {"DLG_JMS_JNDI",                        "JNDI"},
                {"DLG_JMS_JNDI_URL",                    "URL:"},
                {"DLG_JMS_JNDI_FACTORY",                "Factory:"},
                {"DLG_JMS_JNDI_USER",                   "User name:"},
                {"DLG_JMS_JNDI_PASSWORD",               "Password:"},
                {"DLG_JMS_JNDI_CONFIRM_PASSWORD",       "Confirm password:"},
                {"DLG_JMS_JMS",                         "JMS"},
                {"DLG_JMS_JMS_QUEUE_FACTORY",           "Queue connection factory:"},
                {"DLG_JMS_JMS_QUEUE",                   "Queue:"},
                {"DLG_JMS_JMS_USER",                    "User name:"},
                {"DLG_JMS_JMS_PASSWORD",                "Password:"},
                {"DLG_JMS_JMS_CONFIRM_PASSWORD",        "Confirm password:"},
                {"DLG_JMS_INBOUND_JNDI_PWD_ERROR_MSG",  "The inbound JNDI passwords do not match."},
                {"DLG_JMS_INBOUND_JMS_PWD_ERROR_MSG",   "The inbound JMS passwords do not match."},
                {"DLG_JMS_OUTBOUND_JNDI_PWD_ERROR_MSG", "The outbound JNDI passwords do not match."},
                {"DLG_JMS_OUTBOUND_JMS_PWD_ERROR_MSG",  "The outbound JMS passwords do not match."},

                // FTP Options dialog
                {"DLG_FTP_TITLE",                       "FTP Options"},
                {"DLG_FTP_INBOUND",                     "Inbound Documents"},
                {"DLG_FTP_OUTBOUND",                    "Outbound Documents"},
                {"DLG_FTP_SERVER",                      "FTP server:"},
                {"DLG_FTP_USER",                        "User name:"},
                {"DLG_FTP_PASSWORD",                    "Password:"},
                {"DLG_FTP_CONFIRM_PASSWORD",            "Confirm password:"},
                {"DLG_FTP_DIRECTORY",                   "Directory:"},
                {"DLG_FTP_CTRL_PORT",                   "Control port:"},
                {"DLG_FTP_CTRL_MODE",                   "Mode:"},
                {"DLG_FTP_XFR_TYPE",                    "Transfer type:"},
                {"DLG_FTP_INBOUND_PWD_ERROR_MSG",       "The Inbound passwords do not match."},
                {"DLG_FTP_OUTBOUND_PWD_ERROR_MSG",      "The Outbound passwords do not match."},

                // options dialog
                {"DLG_OPTIONS_TITLE",                   "Preferences"},
                {"DLG_OPTIONS_GENERAL_TAB",             "General"},
                {"DLG_OPTIONS_PORTS_TAB",               "Ports"},
                {"DLG_OPTIONS_SMTP_TAB",                "Outbound SMTP"},
                {"DLG_OPTIONS_MONITOR_TAB",             "Monitoring"},
                {"DLG_OPTIONS_REPEAT_INTERVAL",         "Alert repeat interval (mins):"},
                {"DLG_OPTIONS_HTTP_ADDRESS",            "Host name:"},
                {"DLG_OPTIONS_HTTP_PORT",               "Bundled HTTP server port:"},
                {"DLG_OPTIONS_API_HTTP_PORT",           "HTTP port:"},
                {"DLG_OPTIONS_API_HTTPS_PORT",          "HTTPS port:"},
                {"DLG_OPTIONS_SOAP_BOX",                "Client/Server"},
                {"DLG_OPTIONS_SOAP_HTTPS_PORT",         "Administrator/Tracker SOAP HTTPS port:"},
                {"DLG_OPTIONS_SOAP_HTTPS_AUTHENTICATE", "Authenticate"},
                {"DLG_OPTIONS_SOAP_WARNING",            "Warning:  If you change either of these settings, you must close all instances of Administrator and Tracker and restart the Server."},
                {"DLG_OPTIONS_CERT_EXPIRATION",         "Cert. expiration notification (days):"},
                {"DLG_OPTIONS_MEM_LIMIT",               "Document memory limit (KB):"},
                {"DLG_OPTIONS_CONNECT_TIMEOUT",         "Connection timeout (secs):"},
                {"DLG_OPTIONS_DISPLAY_SERVER",          "Display server window"},
                {"DLG_OPTIONS_BROWSER_PATH",            "Browser path:"},
                {"DLG_OPTIONS_API_PORTS_BOX",             "API"},
                {"DLG_OPTIONS_TRANSPORT_PORTS_BOX",       "Transports"},
                {"DLG_OPTIONS_SMTP_DIRECT_PORT",        "Bundled e-mail server port:"},
                {"DLG_OPTIONS_SMTP_DIRECT_SSL_PORT",    "Bundled e-mail SSL server port:"},
                {"DLG_OPTIONS_DEFAULT_SMTP_SERVER",     "SMTP server:"},
                {"DLG_OPTIONS_DEFAULT_SMTP_USE_SSL",     "Use SSL"},
                {"DLG_OPTIONS_DEFAULT_SMTP_USERNAME",   "User name:"},
                {"DLG_OPTIONS_DEFAULT_SMTP_PASSWORD",   "Password:"},
                {"DLG_OPTIONS_DEFAULT_SMTP_CONFIRM_PASSWORD", "Confirm password:"},
                {"DLG_OPTIONS_DUP_HTTP_PORT_MSG",        "The bundled HTTP and API HTTP ports cannot be the same."},
                {"DLG_OPTIONS_DEFAULT_SMTP_PWD_ERROR_MSG", "The SMTP passwords do not match."},
                {"DLG_OPTIONS_LOGGING_LEVEL",            "Event logging level:"},
                {"DLG_OPTIONS_LOG_LEVEL_ALERT",          "Alert"},
                {"DLG_OPTIONS_LOG_LEVEL_NOTIFY",         "Alert, Notify"},
                {"DLG_OPTIONS_LOG_LEVEL_TRANSACTION",    "Alert, Notify, Transaction"},
                {"DLG_OPTIONS_LOG_LEVEL_DEBUG",          "Alert, Notify, Transaction, Debug"},
                {"DLG_OPTIONS_MONITOR_BROWSER_BOX",      "Browser monitor authentication"},
                {"DLG_OPTIONS_MONITOR_USER",             "User name:"},
                {"DLG_OPTIONS_MONITOR_PWD",              "Password:"},
                {"DLG_OPTIONS_MONITOR_CONFIRM_PWD",      "Confirm password:"},
                {"DLG_OPTIONS_MONITOR_PWD_ERROR_MSG",      "The passwords do not match."},
                {"DLG_OPTIONS_MONITOR_AGENT_BOX",        "Agent configuration"},
                {"DLG_OPTIONS_MONITOR_COMMANDER_URL",          "Agent server URL:"},
                {"DLG_OPTIONS_MONITOR_COMMAND_SERVER_URL",     "Embedded agent URL:"},
                {"DLG_OPTIONS_MONITOR_PROXY_URL",              "Agent proxy URL:"},
                {"DLG_OPTIONS_MONITOR_PROXY_POLLING",          "Proxy polling interval (mins):"},

                // API Integration dialog
                {"DLG_API_INTEGRATION_TITLE",                 "API Authentication"},
                {"DLG_API_INTEGRATION_HTTP",                  "HTTP"},
                {"DLG_API_INTEGRATION_HTTP_USER",             "User name:"},
                {"DLG_API_INTEGRATION_HTTP_PASSWORD",         "Password:"},
                {"DLG_API_INTEGRATION_HTTP_CONFIRM_PWD",      "Confirm password:"},
                {"DLG_API_INTEGRATION_HTTP_PWD_ERROR_MSG",    "The HTTP passwords do not match."},
                {"DLG_API_INTEGRATION_HTTPS",                 "HTTPS"},
                {"DLG_API_INTEGRATION_HTTPS_AUTHENTICATE",    "Authenticate"},
                {"DLG_API_INTEGRATION_HTTPS_USER",            "User name:"},
                {"DLG_API_INTEGRATION_HTTPS_PASSWORD",        "Password:"},
                {"DLG_API_INTEGRATION_HTTPS_CONFIRM_PWD",     "Confirm password:"},
                {"DLG_API_INTEGRATION_HTTPS_PWD_ERROR_MSG",   "The HTTPS passwords do not match."},

                // global JMS Integration dialog
                {"DLG_GBL_JMS_INTEGRATION_TITLE",              "JMS Integration"},
                {"DLG_GBL_JMS_INTEGRATION_EVENTS_TAB",         "Events"},
                {"DLG_GBL_JMS_INTEGRATION_JNDI",               "JNDI"},
                {"DLG_GBL_JMS_INTEGRATION_JNDI_URL",           "URL:"},
                {"DLG_GBL_JMS_INTEGRATION_JNDI_FACTORY",       "Factory:"},
                {"DLG_GBL_JMS_INTEGRATION_JNDI_USERNAME",      "User name:"},
                {"DLG_GBL_JMS_INTEGRATION_JNDI_PASSWORD",      "Password:"},
                {"DLG_GBL_JMS_INTEGRATION_JNDI_CONFIRM_PASSWORD","Confirm password:"},
                {"DLG_GBL_JMS_INTEGRATION_JMS",                "JMS"},
                {"DLG_GBL_JMS_INTEGRATION_JMS_TOPIC_FACTORY",  "Topic connection factory:"},
                {"DLG_GBL_JMS_INTEGRATION_JMS_TOPIC",          "Topic:"},
                {"DLG_GBL_JMS_INTEGRATION_JMS_USERNAME",       "User name:"},
                {"DLG_GBL_JMS_INTEGRATION_JMS_PASSWORD",       "Password:"},
                {"DLG_GBL_JMS_INTEGRATION_JMS_CONFIRM_PASSWORD","Confirm password:"},
                {"DLG_GBL_JMS_INTEGRATION_JNDI_PWD_ERROR_MSG", "The JNDI passwords do not match."},
                {"DLG_GBL_JMS_INTEGRATION_JNDI_JMS_PWD_ERROR_MSG","The JMS passwords do not match."},
                {"DLG_GBL_JMS_INTEGRATION_DOCUMENTS_TAB",      "Documents"},
                {"DLG_GBL_JMS_INBOUND",                         "Inbound Documents"},
                {"DLG_GBL_JMS_OUTBOUND",                        "Outbound Documents"},
                {"DLG_GBL_JMS_JNDI",                            "JNDI"},
                {"DLG_GBL_JMS_JNDI_URL",                        "URL:"},
                {"DLG_GBL_JMS_JNDI_FACTORY",                    "Factory:"},
                {"DLG_GBL_JMS_JNDI_USER",                       "User name:"},
                {"DLG_GBL_JMS_JNDI_PASSWORD",                   "Password:"},
                {"DLG_GBL_JMS_JNDI_CONFIRM_PASSWORD",           "Confirm password:"},
                {"DLG_GBL_JMS_JMS",                             "JMS"},
                {"DLG_GBL_JMS_JMS_QUEUE_FACTORY",               "Queue connection factory:"},
                {"DLG_GBL_JMS_JMS_QUEUE",                       "Queue:"},
                {"DLG_GBL_JMS_JMS_USER",                        "User name:"},
                {"DLG_GBL_JMS_JMS_PASSWORD",                    "Password:"},
                {"DLG_GBL_JMS_JMS_CONFIRM_PASSWORD",            "Confirm password:"},
                {"DLG_GBL_JMS_INBOUND_JNDI_PWD_ERROR_MSG",      "The inbound JNDI passwords do not match."},
                {"DLG_GBL_JMS_INBOUND_JMS_PWD_ERROR_MSG",       "The inbound JMS passwords do not match."},
                {"DLG_GBL_JMS_OUTBOUND_JNDI_PWD_ERROR_MSG",     "The outbound JNDI passwords do not match."},
                {"DLG_GBL_JMS_OUTBOUND_JMS_PWD_ERROR_MSG",      "The outbound JMS passwords do not match."},

                // partner profile window
                {"DLG_PART_TITLE",                                 "Partner - {0}"},
                {"DLG_PART_IDENTITY_TAB",                          "Identity"},
                {"DLG_PART_PREFERENCES_TAB",                       "Preferences"},
                {"DLG_PART_TRANSPORTS_TAB",                        "Outbound Transport"},
                {"DLG_PART_FIREWALL_TAB",                          "Firewall"},
                {"DLG_PART_SECURITY_TAB",                          "Security"},
                {"DLG_PART_BINARY_DIRS_TAB",                       "Binary Directories"},
                {"DLG_PART_BATCH_TITLE",                           "Edit Multiple Partners"},
                {"DLG_PART_BATCH_INTRO",                           "Introduction"},
                {"DLG_PART_BATCH_IDENTITY",                        "Identity"},
                {"DLG_PART_BATCH_PART_SETTINGS",                   "Partner Settings"},
                {"DLG_PART_BATCH_TRANSPORT_SETTINGS",              "Transport Settings"},
                {"DLG_PART_BATCH_FIREWALL_SETTINGS",               "Firewall Settings"},
                {"DLG_PART_BATCH_DOC_SETTINGS",                    "Document Settings"},
                {"DLG_PART_BATCH_BINARY_DIR_SETTINGS",             "Binary Directory Settings"},
                {"DLG_PART_BATCH_SUMMARY",                         "Summary"},
                {"DLG_PART_BATCH_NO_SELECTION_MSG",                "You haven't selected any partners."},
                {"DLG_PART_BATCH_WHICH_PARTNER_MSG",               "Which partner profiles do you want to update?"},
                {"DLG_PART_BATCH_SET_INACTIVE_MSG",                "Profile {0} (Partner Profile {1}) will be set to\ninactive because it not currently complete."},
                {"DLG_PART_BATCH_WIZARD_INTRO_MSG",                "This feature lets you update a list of partner profiles in one easy step.  On the following pages, just fill in the values that you want to set, and then pick the list of partners that you want to update.  When you press the Finish button, the new data will be applied to the selected profiles."},

                // partner identity dialog
                {"DLG_PART_ID_NEW_TITLE",                          "New Partner Profile"},
                {"DLG_PART_ID_CLONE_TITLE",                        "Clone Partner Profile"},
                {"DLG_PART_ID_COM_NAME",                           "Group name:"},
                {"DLG_PART_ID_COMMUNITY",                          "Group:"},
                {"DLG_PART_ID_PROFILE_NAME",                       "Name:*"},
                {"DLG_PART_ID_PROFILE_ID",                         "ID:*"},
                {"DLG_PART_ID_ID_INUSE_MSG",                       "ID \"{0}\" is already in use by another partner."},

                // new community dialog
                {"DLG_NEW_COMM_TITLE",                             "New Group"},
                {"DLG_NEW_COMM_NAME",                              "Group name:"},
                {"DLG_NEW_COMM_NAME_INUSE_MSG",                    "Sorry, this group name is already in use."},

                // partner profile base panel
                {"DLG_PART_BASE_PRIMARY_ID_TAB",                   "Primary"},
                {"DLG_PART_BASE_SECONDARY_ID_TAB",                 "Secondary"},
                {"DLG_PART_BASE_CONTACT_NAME",                     "Name:*"},
                {"DLG_PART_BASE_CONTACT_ADDRESS",                  "Address:*"},
                {"DLG_PART_BASE_CONTACT_CITY",                     "City:*"},
                {"DLG_PART_BASE_CONTACT_STATE",                    "State / province:"},
                {"DLG_PART_BASE_CONTACT_ZIP",                      "Zip / postal code:"},
                {"DLG_PART_BASE_CONTACT_COUNTRY",                  "ISO country code:*"},
                {"DLG_PART_BASE_CONTACT_CONTACT",                  "Contact:*"},
                {"DLG_PART_BASE_CONTACT_TITLE",                    "Title:"},
                {"DLG_PART_BASE_CONTACT_DEPT",                     "Department:"},
                {"DLG_PART_BASE_CONTACT_EMAIL",                    "Notify e-mail:"},
                {"DLG_PART_BASE_CONTACT_FAX",                      "Fax:"},
                {"DLG_PART_BASE_CONTACT_PHONE",                    "Phone:"},
                {"DLG_PART_BASE_CONTACT_NO_ZIP_MSG",               "You have provided a state abbreviation, so you need to\nprovide a zip code as well."},
                {"DLG_PART_BASE_CONTACT_NO_STATE_MSG",             "You have provided a zip code, so you need to provide a\nstate abbreviation as well."},
                {"DLG_PART_BASE_CONTACT_NO_COUNTRY_MSG",           "You need to provide either the state and zip code, or the country code."},
                {"DLG_PART_BASE_CONTACT_ID",                       "Contact ID:"},
                {"DLG_PART_BASE_PREF_TRADE_STATUS",                "Trading status:"},
                {"DLG_PART_BASE_PREF_SCHEDULE",                    "Schedule:"},
                {"DLG_PART_BASE_PREF_RESEND_BOX_TITLE",            "Document resends"},
                {"DLG_PART_BASE_PREF_RESEND_COUNT",                "Resend attempts:*"},
                {"DLG_PART_BASE_PREF_RESEND_INTERVAL",             "Resend interval (mins):*"},
                {"DLG_PART_BASE_PREF_RETRY_BOX_TITLE",             "Transport retries"},
                {"DLG_PART_BASE_PREF_MAX_TIME_BETWEEN_RETRIES",    "Max hours between retries:*"},
                {"DLG_PART_BASE_PREF_RETRY_FOREVER",               "Retry forever"},
                {"DLG_PART_BASE_PREF_RETRY_IN_INTERVALS",          "Limit retries"},
                {"DLG_PART_BASE_PREF_RETRY_INTERVAL",              "Retry duration (hours):*"},
                {"DLG_PART_BASE_PREF_COMPRESS_DOCS",               "Compress documents"},
                {"DLG_PART_BASE_PREF_COMPRESS_TYPE",               "Compression:"},
                {"DLG_PART_BASE_PREF_BIN_COMPANIES_BTN",           "Binary Companies..."},
                {"DLG_PART_BASE_PREF_BIN_COMPANY",                 "Binary company:"},
                {"DLG_PART_BASE_PREF_BIN_BTN",                     "Change Binary Directories..."},
                {"DLG_PART_BASE_PREF_FILENAMES_BOX_TITLE",         "Inbound document filenames"},
                {"DLG_PART_BASE_PREF_PRESERVE_FILENAMES",          "Preserve inbound filenames"},
                {"DLG_PART_BASE_PREF_OVERWRITE_FILENAMES",         "Overwrite duplicate filenames"},
                {"DLG_PART_BASE_PREF_SEQUENCE_FILENAMES",          "Sequence duplicate filenames"},
                {"DLG_PART_BASE_PREF_REJECT_DOCS",                 "Reject EDI documents with duplicate control ID's"},
                {"DLG_PART_BASE_TRANS_CONFIGURED",                 "Configured transports:"},
                {"DLG_PART_BASE_TRANS_ACTIVE",                     "Active transport:"},
                {"DLG_PART_BASE_TRANS_DIRECT_HTTP",                "Bundled HTTP"},
                {"DLG_PART_BASE_TRANS_DIRECT_HTTPS",               "Bundled HTTPS"},
                {"DLG_PART_BASE_TRANS_INDIRECT_HTTP",              "HTTP"},
                {"DLG_PART_BASE_TRANS_INDIRECT_HTTPS",             "HTTPS"},
                {"DLG_PART_BASE_TRANS_FTP",                        "FTP"},
                {"DLG_PART_BASE_TRANS_EMAIL",                      "Standard e-mail"},
                {"DLG_PART_BASE_TRANS_DIRECT_EMAIL",               "Bundled e-mail"},
                {"DLG_PART_BASE_TRANS_MQ",                         "IBM MQSeries"},
                {"DLG_PART_BASE_TRANS_MESSAGE",                    "Select the transports used to send documents to this partner."},
                {"DLG_PART_BASE_TRANS_FILESYSTEM",                 "File system"},
                {"DLG_PART_BASE_TRANS_JMS",                        "JMS"},
                {"DLG_PART_BASE_TRANS_NONE_MSG",                   "You must configure a transport for this partner, or set its Trading Status to Inactive."},
                {"DLG_PART_BASE_SECURITY_SIGN",                    "Sign documents"},
                {"DLG_PART_BASE_SECURITY_ENCRYPT",                 "Encrypt documents"},
                {"DLG_PART_BASE_SECURITY_ACK",                     "Request acknowledgement of documents"},
                {"DLG_PART_BASE_SECURITY_SIGN_ACK",                "Request signed acknowledgment"},
                {"DLG_PART_BASE_SECURITY_SYNC_ACK",                "Request synchronous acknowledgment (requires bundled HTTP(S))"},
                {"DLG_PART_BASE_SECURITY_DOC_ENCRYPT",             "Document encryption:"},
                {"DLG_PART_BASE_SECURITY_KEY_LEN",                 "Encryption key length:"},
                {"DLG_PART_BASE_SECURITY_HASH",                    "Message digest:"},
                {"DLG_PART_BASE_SECURITY_MDN_REDIRECT",            "Redirect MDNs"},
                {"DLG_PART_BASE_SYNC_SEND_SCHED",                  "Synchronous send"},
                {"DLG_PART_BASE_FIRE_ROUTE",                       "Route documents through partner firewall"},
                {"DLG_PART_BASE_FIRE_PROTOCOL",                    "Protocol"},
                {"DLG_PART_BASE_FIRE_ADDRESS",                     "Address to Use*"},
                {"DLG_PART_BASE_FIRE_PORT",                        "Port*"},
                {"DLG_PART_BASE_FIRE_FTP",                         "FTP:"},
                {"DLG_PART_BASE_FIRE_HTTP",                        "HTTP:"},
                {"DLG_PART_BASE_FIRE_HTTPS",                       "HTTPS:"},
                {"DLG_PART_BASE_FIRE_USER",                        "User name:*"},
                {"DLG_PART_BASE_FIRE_PWD",                         "Password:*"},
                {"DLG_PART_BASE_FIRE_PWD_MISMATCH_MSG",            "The proxy passwords do not match."},
                {"DLG_PART_BASE_FIRE_AUTH_METHOD",                 "Firewall authentication"},
                {"DLG_PART_BASE_FIRE_AUTHENTICATION",              "Authentication:"},
                {"DLG_PART_BASE_FIRE_ITER_COUNT",                  "Minimum S/Key iteration count:*"},
                {"DLG_PART_BASE_FIRE_NO_HOST_MSG",                 "You need to provide a firewall host for at least one protocol."},
                {"DLG_PART_BASE_FIRE_CONFIRM_PWD",                 "Confirm password:"},
                {"DLG_PART_BASE_NEED_INFO_MSG",                    "You can save this profile now, but you will need to provide\nmore information before you can activate it."},
                {"DLG_PART_BASE_CERT_PENDING_MSG",                 "WARNING: This profile has at least one pending certificate.\nYou can change the pending status of a certificate by going\nto the certificate list and setting the status to active."},
                {"DLG_PART_BASE_NO_COMPANY_EMAIL_ADDR_MSG",        "You have chosen to use e-mail as the transport for this partner.\nYou have not supplied a direct mailer host name, and there are\nno companies that have a document SMTP server defined."},

                // binary tab
                {"DLG_PART_BASE_BIN_EXPLAIN_1",                    "Select a company and click 'Add' to enable binary trading with that company."},
                {"DLG_PART_BASE_BIN_ALL_COMPANIES",                "Companies:"},
                {"DLG_PART_BASE_BIN_EXPLAIN_2",                    "Select a company from the list to display the binary directories for that company.  Click 'Delete' to disable binary trading with that company."},
                {"DLG_PART_BASE_BIN_COMPANIES",                    "Binary companies:"},
                {"DLG_PART_BASE_BIN_ID_COL",                       "Partner ID"},
                {"DLG_PART_BASE_BIN_IN_DIR_COL",                   "Inbound Binary Directory"},
                {"DLG_PART_BASE_BIN_OUT_DIR_COL",                  "Outbound Binary Directory"},
                {"DLG_PART_BASE_BIN_PRIMARY",                      " (Primary)"},
                {"DLG_PART_BASE_MAX_ACTIVE_PARTNERS_MSG",          "The maximum number of active partners has been reached."},

                // partner secondary ID dialog
                {"DLG_PART_BASESEC_IDS_ADDITIONAL_ID",              "Additional secondary ID:"},
                {"DLG_PART_BASESEC_IDS_CANT_EDIT_DIRS",             "Since this partner does not have a binary company, you will not be allowed to edit the inbound and outbound binary directory fields."},
                {"DLG_PART_BASESEC_IDS_NONUNIQUE_ID",               "ID \"{0}\" is already in use by this or another partner."},
                {"DLG_PART_BASESEC_IDS_LIST",                       "Secondary IDs:"},

                // registration dialog
                {"DLG_REG_TITLE",                           "Registration Number"},
                {"DLG_REG_REENTER_MSG",                     "The registration number is invalid.  Please re-enter:"},

                // record management dialog
                {"DLG_REC_TITLE",                           "Find"},
                {"DLG_REC_ALL",                             "All"},
                {"DLG_REC_BOTH",                            "Both"},
                {"DLG_REC_INBOUND",                         "Inbound"},
                {"DLG_REC_OUTBOUND",                        "Outbound"},
                {"DLG_REC_ACKNOWLEDGED",                    "Acknowledged"},
                {"DLG_REC_ACK_NOT_REQUESTED",               "Ack Not Requested"},
                {"DLG_REC_NOT_ACKNOWLEDGED",                "Not Acknowledged"},
                {"DLG_REC_REJECTED",                        "Rejected"},
                {"DLG_REC_REJ_OR_NOT_ACK",                  "Rejected or Not Acknowledged"},
                {"DLG_REC_REASON_MSG",                      "Rejected reason:  {0}"},
                {"DLG_REC_DESCRIPTION",                     "Fill in the criteria below in order to find documents that meet those criteria.  A criteria of blank date fields, a blank Control ID, and 'All' will select all records."},
                {"DLG_REC_SEARCH_BUTTON",                   "Search"},
                {"DLG_REC_START",                           "Start date:"},
                {"DLG_REC_END",                             "End date:"},
                {"DLG_REC_CTRL_ID",                         "Control ID:"},
                {"DLG_REC_PARTNER",                         "Trading partner:"},
                {"DLG_REC_DOC_DIRECTION",                   "Document direction:"},
                {"DLG_REC_DOC_STATUS",                      "Document status:"},
                {"DLG_REC_DATE",                            "Date"},
                {"DLG_REC_CONTROL_ID",                      "Control ID"},
                {"DLG_REC_SENDER",                          "Sender ID"},
                {"DLG_REC_RECEIVER",                        "Receiver ID"},
                {"DLG_REC_DIRECTION",                       "Direction"},
                {"DLG_REC_ACK",                             "Acknowledgment"},
                {"DLG_REC_TRANSPORT",                       "Transport"},
                {"DLG_REC_TYPE",                            "Type"},
                {"DLG_REC_FILE",                            "File"},
                {"DLG_REC_PATH",                            "Path"},
                {"DLG_REC_REPROCESS_BUTTON",                "Reprocess"},
                {"DLG_REC_INVALID_START_DATE_MSG",          "The start date is not valid."},
                {"DLG_REC_INVALID_END_DATE_MSG",            "The end date is not valid."},
                {"DLG_REC_NO_DOCS_FOUND_MSG",               "No documents were found."},
                {"DLG_REC_NO_SELECTION_MSG",                "No document was selected."},
                {"DLG_REC_REPROCESS_TITLE",                 "Reprocess"},
                {"DLG_REC_ONLINE",                           "Server status:   On-Line\n"},
                {"DLG_REC_OFFLINE",                          "Server status:   Off-Line\n"},
                {"DLG_REC_FAILED_FMT",                       "Failed:  {0} ({1})   "},
                {"DLG_REC_SUCCESS_FMT",                      "Success:  {0} ({1})\n"},

                // user dialog
                {"DLG_USER_TITLE",                         "User - {0}"},
                {"DLG_USER_GENERAL_TAB",                   "General"},
                {"DLG_USER_COMP_TAB",                      "Companies"},
                {"DLG_USER_PART_TAB",                      "Partners"},
                {"DLG_USER_MISC_TAB",                      "Misc"},
                {"DLG_USER_ACTIVE_AS_OF",                  "Active as of:"},
                {"DLG_USER_INACTIVE_AS_OF",                "Inactive as of:"},
                {"DLG_USER_CERTS",                         "Certificates"},
                {"DLG_USER_USERS",                         "Users"},
                {"DLG_USER_SCHEDULES",                     "Schedules"},
                {"DLG_USER_CAN_CREATE",                    "Can create"},
                {"DLG_USER_CAN_EDIT",                      "Can edit"},
                {"DLG_USER_CAN_DELETE",                    "Can delete"},
                {"DLG_USER_CAN_EXPORT",                    "Can export"},
                {"DLG_USER_CAN_IMPORT",                    "Can import"},
                {"DLG_USER_CAN_RECOVER_DOCS",              "Can recover documents"},
                {"DLG_USER_CAN_IMPORT_EXPORT",             "Can import / export"},
                {"DLG_USER_COMPANIES",                     "Companies"},
                {"DLG_USER_PARTNERS",                      "Partners"},
                {"DLG_USER_SET_ALL_BUTTON",                "Set All Rights"},
                {"DLG_USER_CLEAR_ALL_BUTTON",              "Clear All Rights"},
                {"DLG_USER_NAME",                          "Name:*"},
                {"DLG_USER_PRIMARY_PWD",                   "Primary password:"},
                {"DLG_USER_CONFIRM_PWD",                   "Confirm password:"},
                {"DLG_USER_OPT_PWD",                       "Optional 2nd password:"},
                {"DLG_USER_CONFIRM_OPT_PWD",               "Confirm 2nd Password:"},
                {"DLG_USER_FORCE_PWD_CHANGE",              "Force password change"},
                {"DLG_USER_CREATED",                       "Created on:"},
                {"DLG_USER_STATUS",                        "Status"},
                {"DLG_USER_CAN_CREATE_COMP",               "Can create companies"},
                {"DLG_USER_CAN_CREATE_PART",               "Can create partners"},
                {"DLG_USER_CAN_EDIT_TRACKER",              "Can delete Tracker records"},
                {"DLG_USER_ACTIVATE_AUDIT",                "Activate global audit tracking"},
                {"DLG_USER_OPTIONSX",                      "Options"},
                {"DLG_USER_ALL_COMPANIES",                 "All companies"},
                {"DLG_USER_SPECIFIC_COMPANIES",            "Specific companies"},
                {"DLG_USER_ALL_COMMUNITIES",               "All groups"},
                {"DLG_USER_SPECIFIC_COMMUNITIES",          "Specific groups"},
                {"DLG_USER_ALL",                           "All"},
                {"DLG_USER_PWD_MISMATCH_MSG",              "The primary password fields do not match."},
                {"DLG_USER_OPT_PWD_MISMATCH_MSG",          "The optional 2nd password fields do not match."},
                {"DLG_USER_PWDS_NOT_UNIQUE_MSG",           "The primary and optional passwords must be unique."},
                {"NO_SERIAL_NUMBER_PWD_MSG",               "Passwords can't be stored: this installation has no serial number yet (the install step helper.DBStamp stores it)."},
                {"DLG_USER_NON_UNIQUE_NAME_MSG",           "You already have a user with this login name."},
                {"DLG_USER_NEED_EDITING_USER_MSG",         "You need at least 1 user with Users - Can Edit ability."},
                {"DLG_USER_NEED_ACTIVE_USER_MSG",          "You need at least 1 Active User."},

                // meta cache logging strings
                {"META_LOG_CLEAR_TEXT",                    "Clear Text"},
                {"META_LOG_SIGNED",                        "Signed"},
                {"META_LOG_ENCRYPTED",                     "Encrypted"},
                {"META_LOG_SIGNED_ENCRYPTED",              "Signed, Encrypted"},
                {"META_LOG_INITIAL_SEND",                  "Initial Send"},
                {"META_LOG_RESEND_MSG",                    "Resend - {0}"},
                {"META_LOG_PENDING",                       "Pending"},
                {"META_LOG_IN_PROCESS",                    "In Process"},
                {"META_LOG_INBOUND",                       "Inbound"},
                {"META_LOG_SENT",                          "Sent"},
                {"META_LOG_ACK",                           "ACK"},
                {"META_LOG_NOT_RECEIVED",                  "Not Received"},
                {"META_LOG_RECEIVED",                      "Received"},
                {"META_LOG_RESEND_LIMIT",                  "Resend Limit Reached"},
                {"META_LOG_NOT_REQUESTED",                 "Not Requested"},
                {"META_LOG_AUTH_FAILED",                   "Authentication Failed"},
                {"META_LOG_DECRYPT_FAILED",                "Decryption Failed"},
                {"META_LOG_FAILED",                        "Failed"},
                {"META_LOG_RECV_GENERIC",                  "Received, Generic"},
                {"META_LOG_RECV_INVALID",                  "Received, INVALID"},
                {"META_LOG_RECV_BAD_MIC",                  "Received, Bad MIC"},
                {"META_LOG_UNKNOWN",                       "Unknown"},

                // mdn error mapping
                {"META_LOG_MDN_TYPE_DECRYPTION_FAILED",                 "Decryption failed"},
                {"META_LOG_MDN_TYPE_AUTHENICATION_FAILED",              "Authentication failed"},
                {"META_LOG_MDN_TYPE_INTEGRITY_CHECK_FAILED",            "Integrity check failed"},
                {"META_LOG_MDN_TYPE_UNEXPECTED_PROCESSING_ERROR",       "Unexpected processing error"},
                {"META_LOG_MDN_TYPE_PROCESSED_DUPLICATE",               "Processed duplicate"},
                {"META_LOG_MDN_TYPE_ERROR_NO_PARTNER",                  "No partner"},
                {"META_LOG_MDN_TYPE_ERROR_RETURNED_MESSAGE",            "Returned message"},
                {"META_LOG_MDN_TYPE_ERROR_UNMATCHED_MDN",               "Unmatched MDN"},
                {"META_LOG_MDN_TYPE_ERROR_NOT_SIGNED",                  "Not signed"},
                {"META_LOG_MDN_TYPE_EBXML_ERROR_VALUE_NOT_RECOGNIZED",  "Element content or attribute value not recognized."},
                {"META_LOG_MDN_TYPE_EBXML_ERROR_NOT_SUPPORTED",         "Element or attribute not supported"},
                {"META_LOG_MDN_TYPE_EBXML_ERROR_INCONSISTENT",          "Element content or attribute value inconsistent with other elements or attributes."},
                {"META_LOG_MDN_TYPE_EBXML_ERROR_CODE_OTHER_XML",        "Other error in an element content or attribute value."},
                {"META_LOG_MDN_TYPE_EBXML_ERROR_DELIVERY_FAILURE",      "Message Delivery Failure"},
                {"META_LOG_MDN_TYPE_EBXML_ERROR_TIME_TO_LIVE_EXPIRED",  "Message Time To Live Expired"},
                {"META_LOG_MDN_TYPE_EBXML_ERROR_SECURITY_FAILURE",      "Message Security Checks Failed"},
                {"META_LOG_MDN_TYPE_EBXML_ERROR_UNKNOWN",               "Unknown Error"},
                {"META_LOG_MDN_TYPE_EBXML_ERROR_SOAP_FAULT",            "SOAP Fault"},
                {"META_LOG_MDN_TYPE_EBXML_ERROR_MIME_PROBLEM",          "MIME problem"},
                {"META_LOG_MDN",                                        "MDN"},
                {"META_LOG_MDN_TYPE_ROSETTANET_EXCEPTION",              "RosettaNet exception"},
                {"META_LOG_MDN_TYPE_ROSETTANET_VALIDATION_ERROR",       "RosettaNet validation error"},
                {"META_LOG_OUTBOUND",                                   "Outbound"},

                // schedule dialog
                {"DLG_SCHED_NAME",                         "Schedule name:*"},
                {"DLG_SCHED_ACTIVE_AS_OF",                 "Active as of:"},
                {"DLG_SCHED_INACTIVE",                     "Inactive"},
                {"DLG_SCHED_STATUS",                       "Status"},
                {"DLG_SCHED_CAL_TITLE",                    "Schedule - List of Dates"},
                {"DLG_SCHED_CAL_DATES",                    "Schedule dates:"},
                {"DLG_NEW_DATE_TITLE",                     "New Date"},
                {"DLG_SCHED_CAL_RANGE_FMT",                "{0}   ({1} - {2})"},
                {"DLG_SCHED_CAL_DUP_DATE_MSG",             "You may not enter multiple schedules on the same date.\nThe new date has not been added to the list."},
                {"DLG_SCHED_DAY_TITLE",                    "Schedule - Every Day"},
                {"DLG_SCHED_DAY_TITLE_CONFIG",             "Daily Schedule"},
                {"DLG_SCHED_DAY_EVERY",                    "Schedule every"},
                {"DLG_SCHED_DAY_HOURS",                    "hours"},
                {"DLG_SCHED_DAY_MINUTES",                  "minutes"},
                {"DLG_SCHED_DAY_SECONDS",                  "seconds"},
                {"DLG_SCHED_TYPE_TITLEe",                  "New Schedule"},
                {"DLG_SCHED_TYPE_DAILY_BUTTON",            "Every Day"},
                {"DLG_SCHED_TYPE_WEEKLY_BUTTON",           "Days of the Week"},
                {"DLG_SCHED_TYPE_LIST_BUTTON",             "List of Dates"},

                // weekly schedule dialog
                {"DLG_SCHED_WKLY_TITLE",                   "Schedule - Days of the Week"},
                {"DLG_SCHED_WKLY_DAYS",                    "Schedule Days"},
                {"DLG_SCHED_WKLY_TIME",                    "Schedule Time"},
                {"DLG_SCHED_WKLY_MON",                     "Mon"},
                {"DLG_SCHED_WKLY_TUES",                    "Tue"},
                {"DLG_SCHED_WKLY_WED",                     "Wed"},
                {"DLG_SCHED_WKLY_THUR",                    "Thu"},
                {"DLG_SCHED_WKLY_FRI",                     "Fri"},
                {"DLG_SCHED_WKLY_SAT",                     "Sat"},
                {"DLG_SCHED_WKLY_SUN",                     "Sun"},
                {"DLG_SCHED_WKLY_START",                   "Start:"},
                {"DLG_SCHED_WKLY_STOP",                    "Stop:"},

                // archive schedule dialog
                {"DLG_SCHED_ARC_TITLE",                    "Schedule - Archive Times"},
                {"DLG_SCHED_ARC_TITLE_CONFIG",             "Archive Schedule"},
                {"DLG_SCHED_ARC_DAILY",                    "daily"},
                {"DLG_SCHED_ARC_HOURLY",                   "hourly"},
                {"DLG_SCHED_ARC_WEEKDAYS",                 "weekdays"},
                {"DLG_SCHED_ARC_WEEKENDS",                 "weekends"},
                {"DLG_SCHED_ARC_TIME",                     "Archive time"},
                {"DLG_SCHED_ARC_TIME_COL",                 "Archive Time"},
                {"DLG_SCHED_ARC_DAY_COL",                  "Archive Day of Week"},
                {"DLG_SCHED_ARC_SUNDAY",                   "Sunday"},
                {"DLG_SCHED_ARC_MONDAY",                   "Monday"},
                {"DLG_SCHED_ARC_TUESDAY",                  "Tuesday"},
                {"DLG_SCHED_ARC_WEDNESDAY",                "Wednesday"},
                {"DLG_SCHED_ARC_THURSDAY",                 "Thursday"},
                {"DLG_SCHED_ARC_FRIDAY",                   "Friday"},
                {"DLG_SCHED_ARC_SATURDAY",                 "Saturday"},
                {"DLG_SCHED_ARC_DEFAULT_TIME",             "12:00:00 AM"},

                // meta schedule strings
                {"META_SCHED_ERROR_MSG",                   "You must select at least one day of the week."},
                {"META_SCHED_FIXED",                       "Fixed"},
                {"META_SCHED_LIST_OF_DATES",               "List of Dates"},
                {"META_SCHED_EVERY_DAY",                   "Every Day"},
                {"META_SCHED_DAYS_OF_WEEK",                "Days of the Week"},
                {"META_SCHED_ARCHIVE",                     "Archive Times"},
                {"META_SCHED_TIMESLICE",                   "time increment"},

                // meta partner strings
                {"META_PART_QUALIFIER",                    "ID"},
                {"META_PART_INACTIVE",                     "Inactive"},
                {"META_PART_ACTIVE",                       "Active"},
                {"META_PART_PASSIVE",                      "Passive"},
                {"META_PART_BINARY",                       "Binary"},
                {"META_PART_ASCII",                        "ASCII"},
                {"META_PART_PORT",                         "Port"},
                {"META_PART_CLEAR_TEXT",                   "Clear Text"},
                {"META_PART_SKEY",                         "S/Key"},
                {"META_PART_GZIP",                         "GZIP"},
                {"META_PART_ZLIB",                         "ZLIB"},

                // meta server strings
                {"META_SERVER_QUALIFIER",                  "ID"},
                {"META_SERVER_INACTIVE",                   "Inactive"},
                {"META_SERVER_ACTIVE",                     "Active"},
                {"META_SERVER_X12",                        "X12 Files"},
                {"META_SERVER_NO_BACKUP",                  "Do Not Backup"},
                {"META_SERVER_BACKUP_DELETE",              "Backup and Delete"},
                {"META_SERVER_BACKUP_ARCHIVE",             "Backup and Archive"},
                {"META_SERVER_BINARY",                     "Binary"},
                {"META_SERVER_ASCII",                      "ASCII"},
                {"META_SERVER_PORT",                       "Port"},
                {"META_SERVER_PASSIVE",                    "Passive"},
                {"META_SERVER_COMPANY_ID",                 "ID"},
                {"META_SERVER_BACKUP_DIR",                 "backup directory"},
                {"META_SERVER_REPROCESS_PATH",             "reprocess documents path"},

                // add transport dialog
                {"DLG_ADD_TRANS_TITLE",         "Add Transport"},
                {"DLG_ADD_TRANS_TYPE",          "Select a transport to add:"},
                {"DLG_ADD_TRANS_CONTACT_MSG",   "Contact your partner for the transport settings to use."},
                {"DLG_ADD_TRANS_MESSAGE",       "Select the business protocol and the type of the transport to add."},
                {"DLG_ADD_TRANS_PROTOCOL_TYPE", "Business protocol:"},

                // MQ transport options dialog
                {"DLG_MQ_TRANS_TITLE",          "MQ Transport Options"},
                {"DLG_MQ_TRANS_HOST",           "MQ host:*"},
                {"DLG_MQ_TRANS_PORT",           "Port:*"},
                {"DLG_MQ_TRANS_Q_MGR",          "Queue manager:*"},
                {"DLG_MQ_TRANS_QUEUE",          "Queue:*"},
                {"DLG_MQ_TRANS_CHANNEL",        "Channel:*"},
                {"DLG_MQ_TRANS_USER",           "User name:"},
                {"DLG_MQ_TRANS_PWD",            "Password:"},
                {"DLG_MQ_TRANS_CONFIRM_PWD",    "Confirm password:"},
                {"DLG_MQ_TRANS_PWD_MISMATCH_MSG", "The passwords do not match."},
                {"DLG_MQ_TRANS_UNIQUE_ERR",     "The IBM MQSeries combination of host, queue manager, and queue must be unique across all companies."},

                // FTP transport options dialog
                {"DLG_FTP_TRANS_TITLE",         "FTP Transport Options"},
                {"DLG_FTP_TRANS_SERVER",        "FTP server:*"},
                {"DLG_FTP_TRANS_USERNAME",      "User name:*"},
                {"DLG_FTP_TRANS_PWD",           "Password:*"},
                {"DLG_FTP_TRANS_CONFIRM_PWD",   "Confirm password:*"},
                {"DLG_FTP_TRANS_INBOX",         "Inbox:*"},
                {"DLG_FTP_TRANS_PICKUP",        "Pickup:*"},
                {"DLG_FTP_TRANS_CTRL_PORT",     "Control port:*"},
                {"DLG_FTP_TRANS_MODE",          "Mode:"},
                {"DLG_FTP_TRANS_XFR_TYPE",      "Transfer type:"},
                {"DLG_FTP_TRANS_USE_SSL",       "Use SSL"},
                {"DLG_FTP_TRANS_PWD_MISMATCH_MSG", "The passwords do not match."},
                {"DLG_FTP_TRANS_UNIQUE_ERR",    "The FTP combination of server name and login name must be unique across all companies."},

                // JMS transport options dialog
                {"DLG_JMS_TRANS_TITLE",                 "JMS Transport Options"},
                {"DLG_JMS_TRANS_JNDI_BOX_TITLE",        "JNDI"},
                {"DLG_JMS_TRANS_JNDI_URL",              "JNDI URL:*"},
                {"DLG_JMS_TRANS_JNDI_FACTORY",          "Factory:*"},
                {"DLG_JMS_TRANS_JNDI_USER",             "User name:"},
                {"DLG_JMS_TRANS_JNDI_PASSWORD",         "Password:"},
                {"DLG_JMS_TRANS_JNDI_CONFIRM_PASSWORD", "Confirm password:"},
                {"DLG_JMS_TRANS_JMS_BOX_TITLE",         "JMS"},
                {"DLG_JMS_TRANS_JMS_QUEUE_FACTORY",     "Queue connection factory:*"},
                {"DLG_JMS_TRANS_JMS_QUEUE",             "Queue:*"},
                {"DLG_JMS_TRANS_JMS_USER",              "User name:"},
                {"DLG_JMS_TRANS_JMS_PASSWORD",          "Password:"},
                {"DLG_JMS_TRANS_JMS_CONFIRM_PASSWORD",  "Confirm password:"},
                {"DLG_JMS_TRANS_JNDI_PWD_MISMATCH_MSG", "The JNDI passwords do not match."},
                {"DLG_JMS_TRANS_JMS_PWD_MISMATCH_MSG",  "The JMS passwords do not match."},
                {"DLG_JMS_TRANS_UNIQUE_ERR",            "The JMS combination of queue connection factory and queue must be unique across all companies."},

                // file system transport options dialog
                {"DLG_FILESYS_TRANS_TITLE",             "File System Transport Options"},
                {"DLG_FILESYS_TRANS_DIRECTORY",         "Directory:*"},
                {"DLG_FILESYS_TRANSPORT_UNIQUE_ERR",    "The File System directory must be unique across all companies."},
                {"DLG_FILTER_DAYS",                     "Days"},
                {"DLG_FILTER_HOURS",                    "Hours"},
                {"DLG_FILTER_MONTHS",                   "Months"},
                {"DLG_FILTER_RANGE",                    "Range"},
                {"DLG_FILTER_LAST",                     "Within the last"},
                {"DLG_FILTER_BETWEEN",                  "Between"},
                {"DLG_FILTER_AND",                      "and"},

                // HTTP transport options dialog
                {"DLG_HTTP_TRANS_TITLE",                "HTTP Transport Options"},
                {"DLG_HTTPS_TRANS_TITLE",               "HTTPS Transport Options"},
                {"DLG_HTTP_TRANS_INDIRECT_COMPANY_GET", "Company GET"},
                {"DLG_HTTP_TRANS_INDIRECT_PARTNER_PUT", "Partner PUT"},
                {"DLG_HTTP_TRANS_INDIRECT_URL",                 "URL:*"},
                {"DLG_HTTP_TRANS_INDIRECT_USERNAME",            "User name:"},
                {"DLG_HTTP_TRANS_INDIRECT_PASSWORD",            "Password:"},
                {"DLG_HTTP_TRANS_INDIRECT_CONFIRM_PASSWORD",    "Confirm password:"},
                {"DLG_HTTP_TRANS_INDIRECT_PWD_MISMATCH_MSG",    "The passwords do not match."},
                {"DLG_HTTPS_TRANS_INDIRECT_PWD_MISMATCH_MSG",   "The passwords do not match."},
                {"DLG_HTTP_TRANS_INDIRECT_GET_PWD_MISMATCH_MSG",    "The company GET passwords do not match."},
                {"DLG_HTTP_INDIRECT_PUT_PWD_MISMATCH_MSG",          "The partner PUT passwords do not match."},
                {"DLG_HTTPS_TRANS_INDIRECT_GET_PWD_MISMATCH_MSG",   "The company GET passwords do not match."},
                {"DLG_HTTPS_TRANS_INDIRECT_PUT_PWD_MISMATCH_MSG",   "The partner PUT passwords do not match."},
                {"DLG_HTTP_TRANS_UNIQUE_ERR1",   "The HTTP company GET URL must be unique across all companies."},
                {"DLG_HTTP_TRANS_UNIQUE_ERR2",   "The HTTP partner PUT URL must be unique across all companies."},
                {"DLG_HTTPS_TRANS_UNIQUE_ERR1",  "The HTTPS company GET URL must be unique across all companies."},
                {"DLG_HTTPS_TRANS_UNIQUE_ERR2",  "The HTTPS partner PUT URL must be unique across all companies."},
                {"DLG_BUNDLED_HTTP_TRANS_TITLE",        "Bundled HTTP Transport Options"},
                {"DLG_BUNDLED_HTTP_TRANS_MSG",          "There are no configurable options for this transport."},
                {"DLG_BUNDLED_HTTP_TRANS_URL",          "URL:*"},
                {"DLG_BUNDLED_HTTP_TRANS_DISABLED_URL", "URL:"},
                {"DLG_BUNDLED_HTTP_TRANS_PORT",         "Port:*"},
                {"DLG_BUNDLED_HTTPS_TRANS_TITLE",       "Bundled HTTPS Transport Options"},
                {"DLG_BUNDLED_HTTPS_TRANS_AUTHENTICATE", "Authenticate"},
                {"DLG_BUNDLED_HTTPS_TRANSPORT_UNIQUE_ERR",  "The Bundled HTTPS port must be unique across all companies."},

                // direct email transport options dialog
                {"DLG_BUNDLED_SMTP_TRANS_TITLE",        "Bundled E-mail Transport Options"},
                {"DLG_BUNDLED_SMTP_TRANS)EMAIL_ADDR",   "E-mail address for receiving documents:*"},
                {"DLG_BUNDLED_SMTP_TRANSPORT_UNIQUE_ERR", "The e-mail address must be unique across all companies."},

                // standard email (POP) transport options dialog
                {"DLG_POP_TRANS_TITLE",         "Standard E-mail Transport Options"},
                {"DLG_POP_TRANS_EMAIL_ADDR",    "E-mail address for receiving documents:*"},
                {"DLG_POP_TRANS_SERVER",        "POP server:*"},
                {"DLG_POP_TRANS_USERNAME",      "User name:*"},
                {"DLG_POP_TRANS_PWD",           "Password:*"},
                {"DLG_POP_TRANS_CONFIRM_PWD",   "Confirm password:*"},
                {"DLG_POP_TRANS_NON_SMIME",     "I use a non-compliant S/MIME mail server"},
                {"DLG_POP_TRANS_USE_SSL",       "Use SSL"},
                {"DLG_POP_TRANS_UNIQUE_ERR",    "The e-mail address must be unique across all companies."},
                {"DLG_POP_TRANS_PWD_MISMATCH_MSG", "The passwords do not match."},
                {"DLG_POST_PROC_BINARY_TITLE",     "Binary Post Processing"},
                {"DLG_POST_PROC_EDI_TITLE",        "EDI Post Processing"},
                {"DLG_POST_PROC_XML_TITLE",        "XML Post Processing"},

                // regular email transport options dialog
                {"DLG_REG_EMAIL_TRANS_TITLE",       "Standard E-mail Transport Options"},
                {"DLG_REG_EMAIL_TRANS_ADDRESS",     "E-mail address:*"},
                {"DLG_REG_EMAIL_TRANS_SERVER",      "SMTP Server:*"},
                {"DLG_REG_EMAIL_TRANS_USER",        "User name:"},
                {"DLG_REG_EMAIL_TRANS_PWD",         "Password:"},
                {"DLG_REG_EMAIL_TRANS_CONFIRM_PWD", "Confirm password:"},
                {"DLG_REG_EMAIL_TRANS_NON_SMIME",   "This partner uses a non-compliant S/MIME mail server"},
                {"DLG_REG_EMAIL_TRANS_USE_SSL",     "Use SSL"},
                {"DLG_REG_EMAIL_TRANS_PWD_MISMATCH_MSG", "The passwords do not match."},

                // bundled email transport options dialog
                {"DLG_BUNDLED_EMAIL_TRANS_TITLE",   "Bundled E-mail Transport Options"},
                {"DLG_BUNDLED_EMAIL_TRANS_ADDRESS",   "E-mail address:*"},
                {"DLG_BUNDLED_EMAIL_TRANS_HOST",    "Host:*"},
                {"DLG_BUNDLED_EMAIL_TRANS_PORT",    "Port:*"},
                {"DLG_BUNDLED_EMAIL_TRANS_USE_SSL", "Use SSL"},
                {"DLG_BUNDLED_EMAIL_TRANS_SSL_PORT", "SSL port:*"},

                // server dialog
                {"DLG_SERVER_TITLE",                    "Company - {0}"},
                {"DLG_SERVER_ID_NAME",                  "Name:*"},
                {"DLG_SERVER_ID_ADDRESS",               "Address:*"},
                {"DLG_SERVER_ID_CITY",                  "City:*"},
                {"DLG_SERVER_ID_STATE",                 "State / province:"},
                {"DLG_SERVER_ID_ZIP",                   "Zip / postal code:"},
                {"DLG_SERVER_ID_COUNTRY",               "ISO country code:*"},
                {"DLG_SERVER_ID_CONTACT",               "Contact:*"},
                {"DLG_SERVER_ID_TITLE",                 "Title:"},
                {"DLG_SERVER_ID_DEPT",                  "Department:"},
                {"DLG_SERVER_ID_PHONE",                 "Phone:"},
                {"DLG_SERVER_ID_FAX",                   "Fax:"},
                {"DLG_SERVER_ID_ID",                    "ID:"},
                {"DLG_SERVER_IDENTITY_TAB",             "Identity"},
                {"DLG_SERVER_PREFS_TAB",                "Preferences"},
                {"DLG_SERVER_INTEGRATION_TAB",          "Integration"},
                {"DLG_SERVER_TRANSPORTS_TAB",           "Inbound Transports"},
                {"DLG_SERVER_DIRECTORIES_TAB",          "System Directories"},
                {"DLG_SERVER_TUNING_TAB",               "Tuning"},
                {"DLG_SERVER_INBOUND_TUNING_TAB",       "Inbound Transports"},
                {"DLG_SERVER_OUTBOUND_TUNING_TAB",      "Outbound Documents"},
                {"DLG_SERVER_XML_TAB",                  "XML"},
                {"DLG_SERVER_DIRECT_HTTP",              "Bundled HTTP"},
                {"DLG_SERVER_DIRECT_HTTPS",             "Bundled HTTPS"},
                {"DLG_SERVER_INDIRECT_HTTP",             "HTTP"},
                {"DLG_SERVER_INDIRECT_HTTPS",            "HTTPS"},
                {"DLG_SERVER_SMTP",                     "Bundled E-mail"},
                {"DLG_SERVER_POP",                      "Standard E-mail"},
                {"DLG_SERVER_FTP",                      "FTP"},
                {"DLG_SERVER_MQ",                       "IBM MQSeries"},
                {"DLG_SERVER_FILESYSTEM",               "File System"},
                {"DLG_SERVER_JMS",                      "JMS"},
                {"DLG_SERVER_TRANS_CONFIGURED",         "Configured transports:"},
                {"DLG_SERVER_TRANS_MESSAGE",            "Select the transports used to receive documents for this company."},
                {"DLG_SERVER_XML_DOCTYPE",              "Document type:"},
                {"DLG_SERVER_XML_SENDER",               "Sender:"},
                {"DLG_SERVER_XML_RECEIVER",             "Receiver:"},
                {"DLG_SERVER_XML_NAME_COL",             "Name"},
                {"DLG_SERVER_XML_SENDER_COL",           "Sender"},
                {"DLG_SERVER_XML_RECEIVER_COL",         "Receiver"},
                {"DLG_SERVER_XML_DUP_MSG",              "You may not enter a duplicate XML name."},
                {"DLG_SERVER_XML_CUSTOM",               "<my-document-type>"},
                {"DLG_SERVER_XML_BIZTALK",              "BizTalk"},
                {"DLG_SERVER_XML_CBLPO",                "xCBL 3.0 Purchase Order"},
                {"DLG_SERVER_XML_CBLINVOICE",           "xCBL 3.0 Invoice"},
                {"DLG_SERVER_XML_CXML",                 "cXML Invoice Detail Request"},
                {"DLG_SERVER_XML_ICH_ACSR",             "ICH ACSR"},
                {"DLG_SERVER_XML_UCC",                  "UCC XML"},
                {"DLG_SERVER_XML_MCD",                  "RosettaNet/ebXML Interface (MCD)"},
                {"DLG_SERVER_XML_UNUSED",               "[unused]"},
                {"DLG_SERVER_DIR_EDI_IN",               "Inbound EDI documents:*"},
                {"DLG_SERVER_DIR_EDI_OUT",              "Outbound EDI documents:*"},
                {"DLG_SERVER_DIR_XML_IN",               "Inbound XML documents:*"},
                {"DLG_SERVER_DIR_XML_OUT",              "Outbound XML documents:*"},
                {"DLG_SERVER_DIR_BINARY_IN",            "Inbound binary directory:*"},
                {"DLG_SERVER_DIR_BINARY_OUT",           "Outbound binary directory:*"},
                {"DLG_SERVER_DIR_OTHER",                "Other documents:*"},
                {"DLG_SERVER_DIR_REJECTED",             "Rejected documents:*"},
                {"DLG_SERVER_DIR_ARCHIVED",             "Archived documents:*"},
                {"DLG_SERVER_DIR_BACKUP",               "Backup documents:*"},
                {"DLG_SERVER_DIR_HTTP_POLL_DIR",        "HTTP polling directory:*"},
                {"DLG_SERVER_DIR_HTTPS_POLL_DIR",       "HTTPS polling directory:*"},
                {"DLG_SERVER_DIR_SMTP_POLL_DIR",        "Bundled e-mail polling directory:*"},
                {"DLG_SERVER_DIR_CHANGE_PATH_BUTTON",   "Change Base Path..."},
                {"DLG_SERVER_DIR_CHANGE_PATH_MSG",      "Changing the base path will change the path for every system directory.\nPlease note that existing binary subdirectories will not be changed.  Do\nyou want to continue?"},
                {"DLG_SERVER_DIR_CHANGE_PATH_TITLE",    "Change Base Path"},
                {"DLG_SERVER_DIR_CHANGE_PATH_LABEL",    "New path:"},
                {"DLG_SERVER_PREF_STATUS",              "Trading status:"},
                {"DLG_SERVER_PREF_ROUTE_ID",            "Re-route binary documents"},
                {"DLG_SERVER_PREF_DOC_BACKUP",          "Document backup"},
                {"DLG_SERVER_PREF_ALERTS_BOX_TITLE",    "Alerts and notifications"},
                {"DLG_SERVER_PREF_ALERT_EMAIL",         "Alert e-mail address:"},
                {"DLG_SERVER_PREF_NOTIFY_EMAIL",        "Notify e-mail address:"},
                {"DLG_SERVER_PREF_SMTP_SERVER",         "Alert / Notify SMTP server:"},
                {"DLG_SERVER_PREF_USE_SSL",             "Use SSL"},
                {"DLG_SERVER_PREF_SPLIT",               "Split:"},
                {"DLG_SERVER_PREF_INTEGRATE_WITH",      "Document integration method:"},
                {"DLG_SERVER_PREF_INBOUND_BACKUP",       "Inbound packaged:"},
                {"DLG_SERVER_PREF_OUTBOUND_BACKUP",      "Outbound unpackaged:"},
                {"DLG_SERVER_PREF_PACKAGED_BACKUP",      "Outbound packaged:"},
                {"DLG_SERVER_INTEGRATION_OPTS_BUTTON",  "Integration Options..."},
                {"DLG_SERVER_GEIS",                     "GEIS Enterprise"},
                {"DLG_SERVER_STERLING",                 "Sterling GENTRAN"},
                {"DLG_SERVER_STANDARD",                 "By document type"},
                {"DLG_SERVER_IBM_MQ_SERIES",            "IBM MQSeries"},
                {"DLG_SERVER_FTP_INTEGRATION",          "FTP"},
                {"DLG_SERVER_POST_PROCESSING",          "Inbound Post-processing"},
                {"DLG_SERVER_NEED_TRANSPORT_MSG",       "You must configure at least one transport for this company."},
                {"DLG_SERVER_NO_ZIP_MSG",               "You have provided a state abbreviation, so you need to\nprovide a zip code as well."},
                {"DLG_SERVER_NO_STATE_MSG",             "You have provided a zip code, so you need to provide a\nstate abbreviation as well."},
                {"DLG_SERVER_NO_COUNTRY_MSG",           "You need to provide either the state and zip code, or the country code."},
                {"DLG_SERVER_DUP_ALERT_SERVER_MSG",     "The Alert e-mail address and the Alert / Notify SMTP server must not be the same."},
                {"DLG_SERVER_DUP_NOTIFY_SERVER_MSG",    "The Notify e-mail address and the Alert / Notify SMTP server must not be the same."},
                {"DLG_SERVER_REJECTED_PATH_MSG",        "The rejected documents directory must be unique."},
                {"DLG_SERVER_REPROCESS_PATH_MSG",        "The reprocess documents directory must be unique."},
                {"DLG_SERVER_OTHER_PATH_MSG",           "The other documents directory must be unique."},
                {"DLG_SERVER_BACKUP_PATH_MSG",           "The backup documents directory must be unique."},
                {"DLG_SERVER_ARCHIVE_PATH_MSG",           "The archive documents directory must be unique."},
                {"DLG_SERVER_GENTRAN_APP",               "GENTRAN Application"},
                {"DLG_SERVER_MISSING_IN_THREAD_MSG",     "Missing company inbound thread record for transport type {0}."},
                {"DLG_SERVER_MISSING_OUT_THREAD_MSG",     "Missing company outbound thread record for transport type {0}."},
                {"DLG_SERVER_MAX_ACTIVE_COMPANY_MSG",     "The maximum number of active companies has been reached."},

                // server document integration pane form
                {"DLG_SERVER_INT_INTEGRATION_TYPE_MSG", "Select a document integration method from the list above and this pane will contain the options for that type."},
                {"DLG_SERVER_INT_EDI_INTEGRATION",      "EDI documents:"},
                {"DLG_SERVER_INT_XML_INTEGRATION",      "XML documents:"},
                {"DLG_SERVER_INT_BINARY_INTEGRATION",   "Binary documents"},
                {"DLG_SERVER_INT_PARTNERS",             "Partners:"},
                {"DLG_SERVER_INT_INTEGRATION_TYPE",     "Type:"},
                {"DLG_SERVER_INT_OPTS_BUTTON",          "Options..."},
                {"DLG_SERVER_INT_PARTNER_COL",          "Partner"},
                {"DLG_SERVER_INT_TYPE_COL",             "Type"},
                {"DLG_SERVER_INT_DUP_MSG",              "You have already added a binary integration type for the selected partner."},

                // server document tuning pane form
                {"DLG_SERVER_TUNING_POLL_RATE",         "Polling Rate (Secs)"},
                {"DLG_SERVER_TUNING_DOCS_PER_CYCLE",    "Docs. Per Cycle"},
                {"DLG_SERVER_TUNING_IN_THREADS",        "Max. Threads"},
                {"DLG_SERVER_TUNING_OUT_THREADS",       "Max. Threads"},
                {"DLG_SERVER_TUNING_MODE",              "Mode"},
                {"DLG_SERVER_TUNING_ASYNC",             "Async"},
                {"DLG_SERVER_TUNING_SYNC",              "Sync"},
                {"DLG_SERVER_TUNING_NA",                "n/a"},
                {"DLG_SERVER_TUNING_DOC_TYPE",          "Document Type"},
                {"DLG_SERVER_TUNING_DOC_EDI",           "EDI"},
                {"DLG_SERVER_TUNING_DOC_XML",           "XML"},
                {"DLG_SERVER_TUNING_DOC_BINARY",        "Binary"},
                {"DLG_SERVER_TUNING_XPORT_TYPE",        "Transport Type"},
                {"DLG_SERVER_TUNING_XPORT_TYPE_POP",    "Standard e-mail"},
                {"DLG_SERVER_TUNING_XPORT_TYPE_SMTP",   "Bundled e-mail"},
                {"DLG_SERVER_TUNING_XPORT_TYPE_MQ",     "IBM MQSeries"},
                {"DLG_SERVER_TUNING_XPORT_TYPE_FTP",    "FTP"},
                {"DLG_SERVER_TUNING_XPORT_TYPE_JMS",    "JMS"},
                {"DLG_SERVER_TUNING_XPORT_TYPE_FILE",   "File system"},
                {"DLG_SERVER_TUNING_XPORT_TYPE_HTTP",   "Bundled HTTP"},
                {"DLG_SERVER_TUNING_XPORT_TYPE_HTTPS",  "Bundled HTTPS"},
                {"DLG_SERVER_TUNING_XPORT_TYPE_INDIRECT_HTTP",  "HTTP"},
                {"DLG_SERVER_TUNING_XPORT_TYPE_INDIRECT_HTTPS", "HTTPS"},
                {"DLG_SERVER_TUNING_INBOUND_DATA_ERROR",        "All cells in the inbound tuning table must contain\npositive integer values."},
                {"DLG_SERVER_TUNING_INBOUND_THREADS_ERROR",     "All thread count cells in the inbound tuning table must contain\ninteger values between {0} and {1, number, #####}."},
                {"DLG_SERVER_TUNING_INBOUND_POLLING_ERROR",     "All polling rate cells in the inbound tuning table must contain\ninteger values between {0} and {1, number, #####}."},
                {"DLG_SERVER_TUNING_INBOUND_DOCS_PER_CYCLE_ERROR",  "All docs per cycle cells in the inbound tuning table must contain\ninteger values between {0} and {1, number, #####}."},
                {"DLG_SERVER_TUNING_OUTBOUND_DATA_ERROR",       "All cells in the outbound tuning table must contain\npositive integer values."},
                {"DLG_SERVER_TUNING_OUTBOUND_THREADS_ERROR",    "All thread count cells in the outbound tuning table must contain\ninteger values between {0} and {1, number, #####}."},
                {"DLG_SERVER_TUNING_OUTBOUND_POLLING_ERROR",    "All polling rate cells in the outbound tuning table must contain\ninteger values between {0} and {1, number, #####}."},
                {"DLG_SERVER_TUNING_OUTBOUND_DOCS_PER_CYCLE_ERROR", "All docs per cycle cells in the outbound tuning table must contain\ninteger values between {0} and {1, number, #####}."},

                // activator dialog
                {"DLG_ACTIVATOR_TITLE",                         "Profile Management"},
                {"DLG_ACTIVATOR_POLL_SERVER",                   "Poll server for partner profiles and certificates"},
                {"DLG_ACTIVATOR_LABEL_POLL_RATE",               "Polling interval:"},
                {"DLG_ACTIVATOR_POST_REQUEST",                  "Submit"},
                {"DLG_ACTIVATOR_WAIT_CONTENT",                  "Waiting for content..."},
                {"DLG_ACTIVATOR_CONTENT_EMPTY",                 "Returned content is empty."},

                {"DLG_ACTIVATOR_TEMP_CONTACT_NAME",             "temp"},

                {"DLG_ACTIVATOR_SERVER",                        "URL:"},
                {"DLG_ACTIVATOR_PORT",                          "Port:"},
                {"DLG_ACTIVATOR_COMPANY",                       "Company:"},
                {"DLG_ACTIVATOR_COMMUNITY",                     "Community:"},
                {"DLG_ACTIVATOR_GROUP",                         "Group:"},
                {"DLG_ACTIVATOR_STATUS",                        "Status:"},
                {"DLG_ACTIVATOR_STATUS_TITLE",                  "Activator Status"},
                {"DLG_ACTIVATOR_REQUEST",                       "Request"},

                {"DLG_ACTIVATOR_GET_PROFILE",                   "Receive profile"},
                {"DLG_ACTIVATOR_GET_PARTNER_PROFILES",          "Get all partner profiles"},
                {"DLG_ACTIVATOR_GET_PARTNER_CERTS",             "Get all partner certificates"},
                {"DLG_ACTIVATOR_POST_REQUEST_TITLE",            "Submit"},
                {"DLG_ACTIVATOR_READY",                         "Ready"},
                {"DLG_ACTIVATOR_INITIALIZING",                  "Initializing..."},
                {"DLG_ACTIVATOR_CONNECTING",                    "Connecting to server..."},
                {"DLG_ACTIVATOR_FOUND",                         "Processed {0} profiles, {1} certificates."},
                {"DLG_ACTIVATOR_SENDING",                       "Sending..."},
                {"DLG_ACTIVATOR_WAITING",                       "Waiting for response..."},
                {"DLG_ACTIVATOR_PROCESSING",                    "Processing results..."},
                {"DLG_ACTIVATOR_SET_PROFILE",                   "Send profile"},
                {"DLG_ACTIVATOR_NO_CERT",                       "No signature certificate found for this company."},
                {"DLG_ACTIVATOR_PROFILE",                       "Profile: "},
                {"DLG_ACTIVATOR_CERT",                          "Certificate: "},
                {"DLG_ACTIVATOR_EMAIL_SUBJECT",                 "Profile Management"},

                {"DLG_ACTIVATOR_CONFIG_ERROR",                  "Profile Management Configuration Problem"},
                {"DLG_ACTIVATOR_ERROR_SERVER_RECORD",           "No Profile Management record found in database."},
                {"DLG_ACTIVATOR_ERROR_SERVER_NAME",             "No Profile Management server name found."},
                {"DLG_ACTIVATOR_ERROR_SERVER_PORT",             "No Profile Management server port number found."},
                {"DLG_ACTIVATOR_ERROR_COMPANY_ID",              "No Profile Management Company found for Id: "},
                {"DLG_ACTIVATOR_ERROR_COMPANY_NAME",            "No Profile Management Company name found for Id: "},
                {"DLG_ACTIVATOR_ERROR_CERT",                    "No Profile Management Signature certificate found for company: "},
                {"DLG_ACTIVATOR_ERROR_CERT_PASSWORD",           "No Profile Management Signature certificate password found for company: "},
                {"DLG_ACTIVATOR_ERROR_COMMUNITY",               "No Profile Management Community name found."},
                {"DLG_ACTIVATOR_INPUT_SERVER_NAME",             "Server Name:"},
                {"DLG_ACTIVATOR_INPUT_SERVER_PORT",             "Server Port:"},
                {"DLG_ACTIVATOR_INPUT_COMPANY_ID",              "Company Id:"},
                {"DLG_ACTIVATOR_INPUT_COMPANY_NAME",            "Company Name:"},
                {"DLG_ACTIVATOR_INPUT_COMMUNITY",               "Community Name:"},
                {"DLG_ACTIVATOR_RESULT_SUCCESS",                "Completed polling cycle." },
                {"DLG_ACTIVATOR_NEXT_POLLING_TIME",             "Next polling cycle:"},

                {"DLG_ACTIVATOR_NEW",                           "New"},
                {"DLG_ACTIVATOR_OLD",                           "Old"},
                {"DLG_ACTIVATOR_UPDATED",                       "Updated"},
                {"DLG_ACTIVATOR_PARTNER_ALIAS",                 "Partner alias:"},

                {"DLG_ACTIVATOR_MY_PROFILE",                    "My Profile"},
                {"DLG_ACTIVATOR_PARTNER_PROFILE",               "My Partners"},
                {"DLG_ACTIVATOR_DO_NOTHING",                    "Do nothing"},

                {"DLG_ACTIVATOR_GET_HUB",                       "Get hub profile and certificate"},
                {"DLG_ACTIVATOR_ADD_PARTNERS",                  "Add partners as secondary IDs"},

                {"DLG_ACTIVATOR_REQUEST_COMPLETE",              "Request processing complete."},
                {"DLG_ACTIVATOR_PARTNERS_EXCEEDED",             "There were {0} profiles which could not be processed because it would cause your trading partner limit of {1} partners to be exceeded."},
                {"DLG_ACTIVATOR_PROFILE_SET",                   "Company profile update complete."},
                {"DLG_ACTIVATOR_COMPANY_ROUTING_ID_MISMATCH",   "Could not update the company profile because the IDs do not match.\n The local ID is \"{0}\" and the remote ID is \"{1}\"."},
                {"DLG_ACTIVATOR_DIRECT_EXISTS_AS_SECONDARIES",  "Could not create {0} direct partner profiles because they already exist as secondary profiles."},
                {"DLG_ACTIVATOR_SECONDARIES_EXISTS_AS_DIRECT",  "Could not create {0} secondary partner profiles because they already exist as direct profiles."},
                {"DLG_ACTIVATOR_COMPANY_SET_ERROR",             "An error occurred during an attempt to set your company profile.\nThe error is: {0}."},
                {"DLG_ACTIVATOR_AUTHENTCIATE_ERROR",            "An error occurred authenticating your request."},
                {"DLG_ACTIVATOR_REMOTE_ERROR",                  "The remote server returned the following error message:\n\n"},
                {"DLG_ACTIVATOR_MUST_REGISTER",                 "The selected company needs to be registered before\nany other requests can be performed.\nWould you like to register the company now?"},
                {"DLG_ACTIVATOR_PARTNER_NOT_ADDED",             "Partner {0} not added."},
                {"DLG_ACTIVATOR_PARTNER_NO_CERTS",              "Partner {0} does not contain any certificates."},
                {"DLG_ACTIVATOR_PARTNER_UNTRUSTED_CERTS",       "Partner {0} has untrusted certficates."},
                {"DLG_ACTIVATOR_REQUEST_CANCELED",              "Request canceled by user."},
                {"DLG_ACTIVATOR_PROFILE_ERRORS",                "Profile {0} contains errors.  Trading status has been set to inactive."},
                {"DLG_ACTIVATOR_SUBSCRIBING",                   "Subscribing to community {0}."},
                {"DLG_ACTIVATOR_UNABLE_TO_CONNECT",             "Unable to connect to remote server. Verify the parameters you have supplied."},
                {"DLG_ACTIVATOR_NO_HUB_FOUND",                  "Hub profile could not be found."},
                {"DLG_ACTIVATOR_NO_SERVER_RESPONSE",            "No response from the remote server.\nUnable to verify if the request completed successfully."},

                {"META_ACTIVATOR_HOURS",                        "Hours"},
                {"META_ACTIVATOR_DAYS",                         "Days"},

                {"DLG_REGISTER_ORGANIZATION_TITLE",             "Register New Organization"},
                {"DLG_REGISTER_ORGANIZATION_COMM_NOT_FOUND",    "The specified community could not be found."},

                // sterling options dialog
                {"DLG_STERLING_TITLE",                  "Sterling GENTRAN Options"},
                {"DLG_STERLING_ENABLE",                 "Enable Sterling GENTRAN"},

                // edi post processing dialog
                {"DLG_EDI_POST_PROC_TITLE",             "EDI Post-processing Options"},
                {"DLG_EDI_POST_PROC_LABEL",             "EDI post-process:"},

                // xml post processing dialog
                {"DLG_XML_POST_PROC_TITLE",             "XML Post-processing Options"},
                {"DLG_XML_POST_PROC_LABEL",             "XML post-process:"},

                // binary post processing dialog
                {"DLG_BIN_POST_PROC_TITLE",             "Binary Post-processing Options"},
                {"DLG_BIN_POST_PROC_LABEL",             "Binary post-process:"},

                // sterling integration options dialog
                {"DLG_STERLING_INT_TITLE",             "Sterling GENTRAN Options"},
                {"DLG_STERLING_INT_EDI_MBOX",          "EDI mailbox:"},
                {"DLG_STERLING_INT_BIN_MBOX",          "Binary mailbox:"},

                // GEIS integration options dialog
                {"DLG_GEIS_INT_TITLE",               "GEIS Enterprise Options"},
                {"DLG_GEIS_INT_USERNAME",            "User name:"},
                {"DLG_GEIS_INT_PASSWORD",            "Password:"},
                {"DLG_GEIS_INT_CONF_PASSWORD",       "Confirm password:"},
                {"DLG_GEIS_INT_HOST",                "Host:"},
                {"DLG_GEIS_INT_TCP_PORT",            "TCP port:"},
                {"DLG_GEIS_INT_PASSWORD_MISMATCH_MSG", "The password fields do not match."},

                // new/clone company dialog
                {"DLG_SERVER_QUALID_NEW_TITLE",         "New Company Profile"},
                {"DLG_SERVER_QUALID_CLONE_TITLE",       "Clone Company Profile"},
                {"DLG_SERVER_QUALID_NAME",              "Name:*"},
                {"DLG_SERVER_QUALID_ID",                "ID:*"},
                {"DLG_SERVER_QUALID_DUPLICATE_ID_MSG",  "ID \"{0}\" is already in use by another company or partner."},

                // system timezone dialog
                {"DLG_TZ_TITLE",                        "System Time Zone"},
                {"DLG_TZ_SELECT",                       "System time zone:"},
                {"DLG_TZ_GMT",                          "GMT"},
                {"DLG_TZ_SELECT_MSG",                   "You must select a time zone."},

                // edit root list dialog
                {"DLG_EDIT_ROOT_TITLE",                       "Trusted Roots"},
                {"DLG_EDIT_ROOT_TRUSTED_LIST",                "Roots:"},
                {"DLG_EDIT_ROOT_NOSELECTION_MSG",             "You have not selected an item."},
                {"DLG_EDIT_ROOT_VIEW_TITLE",                  "View Root"},
                {"DLG_EDIT_ROOT_IMPORT_TITLE",                "Import Certificate"},
                {"DLG_EDIT_ROOT_TRUST_COL",                   "Trust"},
                {"DLG_EDIT_ROOT_NAME_COL",                    "Name"},

                // edit CRL dialog
                {"DLG_CRL_TITLE",                       "Certificate Revocation List"},
                {"DLG_CRL_HOST",                        "Host:"},
                {"DLG_CRL_PORT",                        "Port:"},
                {"DLG_CRL_DISTRIBUTION",                "Distribution point:"},
                {"DLG_CRL_USE",                         "Use CRLs"},
                {"DLG_CRL_ENABLED_COL",                 "Update"},
                {"DLG_CRL_PROTOCOL_COL",                "Protocol"},
                {"DLG_CRL_HOST_COL",                    "Host"},
                {"DLG_CRL_PORT_COL",                    "Port"},
                {"DLG_CRL_DISTRIBUTION_COL",            "Distribution Point"},
                {"DLG_CRL_DUP_MSG",                     "Distribution point \"{0}\" already exists in the table."},
                {"DLG_CRL_DUP_MSG1",                    "The distribution point {0} is already in the list."},
                {"DLG_CRL_DUP_MSG2",                    "This distribution point is already in the list."},
                {"DLG_CRL_HOST_PORT_FMT",               "{0}:{1}"},
                {"DLG_CRL_PROTOCOL",                    "Protocol:"},
                {"DLG_CRL_HTTP",                        "HTTP"},
                {"DLG_CRL_LDAP",                        "LDAP"},

                {"DLG_UPGRADE_TITLE",                   "Product Upgrade"},
                {"DLG_UPGRADE_UPGRADE_FAILED_MSG",      "The upgrade failed.  Please retype the registration number."},
                {"DLG_UPGRADE_RESTART_MSG",             "You must now restart your server."},
                {"DLG_UPGRADE_OLD_REG",                 "Old registration number:"},
                {"DLG_UPGRADE_OLD_PART_MAX",            "Old partner maximum:"},
                {"DLG_UPGRADE_NEW_REG",                 "New registration number:"},
                {"DLG_UPGRADE_OLD_COMP_MAX",            "Old company maximum:"},
                {"DLG_UPGRADE_OLD_EDITION",             "Old product edition:"},

                // db login dialog
                {"DBLOGIN_TITLE",                       "Database Login"},
                {"DBLOGIN_USERNAME",                    "Username:"},
                {"DBLOGIN_PASSWORD",                    "Password:"},
                {"DBLOGIN_CONFIRM_PASSWORD",            "Confirm password:"},
                {"DBLOGIN_PASSWORD_MISMATCH",           "The passwords do not match."},
                {"DBLOGIN_IO_ERROR",                    "A file I/O error occurred while saving your changes."},
                {"DBLOGIN_COMMANDLINE_HELP",            "dblogin [-? | -h | -help] [-u username] [-p password]\n"},
                {"DBLOGIN_COMMANDLINE_EXCEPTION",       "Error parsing command line."},

                // soap config dialog
                {"SOAPCONFIG_TITLE",                    "SOAP Configuration"},
                {"SOAPCONFIG_TRUSTSTORE",               "Trust store:"},
                {"SOAPCONFIG_TRUSTSTORE_PWD",           "Trust store password:"},
                {"SOAPCONFIG_TRUSTSTORE_CONFIRM_PWD",   "Confirm trust store password:"},
                {"SOAPCONFIG_TRUSTSTORE_PWD_MISMATCH",  "The trust store passwords do not match."},
                {"SOAPCONFIG_KEYSTORE",                 "Key store:"},
                {"SOAPCONFIG_KEYSTORE_PWD",             "Key store password:"},
                {"SOAPCONFIG_KEYSTORE_CONFIRM_PWD",     "Confirm key store password:"},
                {"SOAPCONFIG_KEYSTORE_PWD_MISMATCH",    "The key store passwords do not match."},
                {"SOAPCONFIG_IO_ERROR",                 "A file I/O error occurred while saving your changes."},
                {"SOAPCONFIG_COMMANDLINE_HELP",         "soapconfig [-? | -h | -help] [-ts truststore] [-tp truststorepassword] [-ks keystore] [-kp keystorepassword]\n"},
                {"SOAPCONFIG_COMMANDLINE_EXCEPTION",    "Error parsing command line."},

                // miscellaneous
                {"NO_ACCESS_TO_OPTION",                 "Sorry, you do not have access to this option."},
                {"NO_ACCESS_TO_COMMUNITY",              "Sorry, you do not have access to this group."},
                {"CANT_VIEW_DOCS",                      "You are running this application as a remote client and cannot view documents.\nManually view documents directly from the server."},
                {"CANT_LAUNCH_VIEWER",                  "Unable to launch viewer using: {0}."},
                {"CANT_LAUNCH_HELP",                    "Unable to launch help using: {0}."},
                {"STANDARD",                            "Standard"},
                {"ENTERPRISE",                          "Enterprise"},
                {"SERVICE_PROVIDER",                    "Service Provider"},
                {"SECURE_FILESYSTEM",                   "Secure File System"},
                {"SECURE_FTP",                          "Secure FTP"},
                {"SECURE_JMS",                          "Secure JMS"},
                {"SECURE_MQSERIES",                     "Secure MQSeries"},
                {"SECURE_WEB_MAILBOX_HTTP",             "Secure Web Mailbox (HTTP)"},
                {"SECURE_WEB_MAILBOX_HTTPS",            "Secure Web Mailbox (HTTPS)"},
                {"SOLO",                                "Solo"},
                {"SORT_ASCENDING_GIF",                  "SortAscending.gif"},
                {"SORT_DESCENDING_GIF",                 "SortDescending.gif"},
                {"EVALUATION",                          "Evaluation"},
                {"EBXML_HTTP",                          "ebXML (HTTP)"},
                {"EBXML_HTTPS",                         "ebXML (HTTPS)"},
                {"EBXML_POP",                           "ebXML (POP)"},
                {"EBXML_SMTP",                          "ebXML (SMTP)"},
                {"DOC_BASE_RECORD_LOCKED",              "This item is locked by {0} on {1}.  You will not be able to make any modifications."},
                {"DOC_PART_ENCRYPTION_MSG",             "You cannot save this profile as active until you provide\nan active certificate, or until you turn off the encrypt\ndocuments and sign acknowledgment flags."},
                {"DOC_PART_EMAIL_ADDR_MSG",             "You cannot save this profile as active until the transport\ne-mail and the alert e-mail have different addresses."},
                {"DOC_PART_NO_SCHED_MSG",               "You cannot save this profile as active until you select a schedule."},
                {"DOC_PART_UNIQUE_OUTBOUND_DIRS",       "All outbound binary directories must be unique."},

                // verify save dialog messages
                {"VERIFY_SAVE_OVERWRITE_PROMPT",        "{0}\nalready exists.  Do you want to replace it?"},
                {"VERIFY_SAVE_ERROR_TITLE",             "Save"},
                {"VERIFY_SAVE_READONLY_MSG",            "{0}\ncould not be saved.  The file is read only."},
                {"VERIFY_SAVE_NO_FILE_MSG",             "You must select a valid file."},

                // CRL key type strings
                {"CRL_SIGNATURE_KEY",                  "Signature key"},
                {"CRL_ENCRYPTION_KEY",                 "Encryption key"},
                {"CRL_DUAL_KEY",                       "Signature and Encryption key"},

                //password for config file
                {"DLG_CONFIG_FILE_PWD_TITLE",          "Export Password"},
                {"DLG_CONFIG_FILE_PWD_TEXT",           "Enter password to secure sensitive data in the export."},
                {"DLG_CONFIG_FILE_PWD",                "Password:"},
                {"DLG_CONFIG_FILE_CONFIRM_PWD",        "Confirm password:"},
                {"DLG_CONFIG_FILE_PWD_MISMATCH_MSG",   "The password fields do not match."},


                // database import dialog
                {"DLG_IMPORT_UTIL_TITLE",                          "Import Database"},
                {"DLG_IMPORT_DESCRIPTION",                         "Import database from release "},
                {"DLG_IMPORT_CONFIG",                              "Configuration"},
                {"DLG_IMPORT_FILE",                                "File:"},
                {"DLG_IMPORT_LOGS",                                "Logs"},
                {"DLG_IMPORT_PASSWORD",                            "Password:"},
                {"DLG_IMPORT_STATUS",                              "Status:"},
                {"DLG_IMPORT_READY",                               "Ready"},
                {"DLG_IMPORT_IMPORT_BUTTON",                       "Import"},
                {"DLG_IMPORT_IMPORTING_CONFIG",                    "Importing configuration file."},
                {"DLG_IMPORT_IMPORTING_CONFIG_DONE",               "Completed importing configuration file."},
                {"DLG_IMPORT_IMPORTING_LOG",                       "Importing log file."},
                {"DLG_IMPORT_IMPORTING_LOG_DONE",                  "Completed importing log file."},

                {"DLG_IMPORT_SUCCESS",                             "Import Successful. Restart the server to activate changes."},
                {"DLG_IMPORT_ERR_TABLE_UPDATE",                    "Import Failure: Exception generated during table update!"},
                {"DLG_IMPORT_ERR_ALREADY_CONFIGURED",              "Import Failure: Server already configured."},
                {"DLG_IMPORT_ERR_CONFIG_GENERAL",                  "Import Failure: Error importing Configuration."},
                {"DLG_IMPORT_ERR_INVALID_CONFIG_FILE",             "Import Failure: File is not a valid configuration file."},
                {"DLG_IMPORT_ERR_INVALID_CONFIG_PASSWORD",         "Import Failure: File is not a valid configuration file, or supplied password does not match."},
                {"DLG_IMPORT_ERR_INVALID_CONFIG_VERSION",          "Import Failure: Configuration file version does not match server version."},
                {"DLG_IMPORT_ERR_LOG_GENERAL",                     "Import Failure: Error importing Logs."},
                {"DLG_IMPORT_ERR_INVALID_LOG_FILE",                "Import Failure: File is not a valid log file."},
                {"DLG_IMPORT_ERR_INVALID_LOG_PASSWORD",            "Import Failure: File is not a valid log file, or supplied password does not match."},
                {"DLG_IMPORT_ERR_INVALID_LOG_VERSION",             "Import Failure: Log file version does not match server version."},
                // database upgrade dialog
                {"DLG_UPGRADE_UTIL_TITLE",                          "Upgrade Database"},
                {"DLG_UPGRADE_DESCRIPTION",                         "Upgrade database from release 2.3, 3.0 or 4.0"},
                {"DLG_UPGRADE_CONFIG",                              "Configuration"},
                {"DLG_UPGRADE_FILE",                                "File:"},
                {"DLG_UPGRADE_LOGS",                                "Logs"},
                {"DLG_UPGRADE_PASSWORD",                            "Password:"},
                {"DLG_UPGRADE_STATUS",                              "Status:"},
                {"DLG_UPGRADE_READY",                               "Ready"},
                {"DLG_UPGRADE_UPGRADE_BUTTON",                       "Upgrade"},
                {"DLG_UPGRADE_UPGRADING_CONFIG",                    "Importing configuration file."},
                {"DLG_UPGRADE_UPGRADING_CONFIG_DONE",               "Completed importing configuration file."},
                {"DLG_UPGRADE_UPGRADING_LOG",                       "Importing log file."},
                {"DLG_UPGRADE_UPGRADING_LOG_DONE",                  "Completed importing log file."},

                {"DLG_UPGRADE_SUCCESS",                             "Upgrade Successful. Restart the server to activate changes."},
                {"DLG_UPGRADE_ERR_TABLE_UPDATE",                    "Upgrade Failure: Exception generated during table update!"},
                {"DLG_UPGRADE_ERR_ALREADY_CONFIGURED",              "Upgrade Failure: Server already configured."},
                {"DLG_UPGRADE_ERR_CONFIG_GENERAL",                  "Upgrade Failure: Error importing Configuration."},
                {"DLG_UPGRADE_ERR_INVALID_CONFIG_FILE",             "Upgrade Failure: File is not a valid configuration file."},
                {"DLG_UPGRADE_ERR_INVALID_CONFIG_PASSWORD",         "Upgrade Failure: File is not a valid configuration file, or supplied password does not match."},
                {"DLG_UPGRADE_ERR_INVALID_CONFIG_VERSION",          "Upgrade Failure: Configuration file version is equal to or more recent than installed version. Try running import instead."},
                {"DLG_UPGRADE_ERR_LOG_GENERAL",                     "Upgrade Failure: Error importing Logs."},
                {"DLG_UPGRADE_ERR_INVALID_LOG_FILE",                "Upgrade Failure: File is not a valid log file."},
                {"DLG_UPGRADE_ERR_INVALID_LOG_PASSWORD",            "Upgrade Failure: File is not a valid log file, or supplied password does not match."},
                {"DLG_UPGRADE_ERR_INVALID_LOG_VERSION",             "Upgrade Failure: Log file version is equal to or more recent than installed version. Try running import instead."},
                {"DLG_UPGRADE_ERR_XML_MAPPING",                     "Error mapping a Company's XML XPointer to XPath. XML XPath values should be checked for each Company."},


                // startup messages
                {"START_BASE_SECURITY_ERROR",           "Error Initializing Security: "},
                {"START_BASE_ARGUMENT_NUM",             "Argument #"},
                {"START_BASE_VERSION_ERROR",            "Client and Server binaries do not match! Please exit the client and update configuration."},
                {"START_BASE_LICENSE_EXPIRED_ERROR",    "The license has expired."},
                {"START_BASE_LICENSE_INVALID_VERSION",  "The license is not valid for this version."},
                {"START_BASE_LICENSE_NOT_BORN_ERROR",   "The license is not valid yet."},
                {"START_BASE_LICENSE_WILL_EXPIRE_DAYS", "The license will expire in {0} days."},

                {"APP_AGENT_LOCAL_HOST",                "Local Host: "},
                {"APP_AGENT_RMI_SERVER_ERROR",          "Could not create all RMI servers:"},
                {"APP_AGENT_RMI_SERVER_SUCCESS",        "Finished creating all RMI servers."},
                {"AS1_POP",                             "AS1 (POP)"},
                {"AS1_SMTP",                            "AS1 (SMTP)"},
                {"AS2_HTTP",                            "AS2 (HTTP)"},
                {"AS2_HTTPS",                           "AS2 (HTTPS)"},
                {"ATTACHMENT_FILENAME_REQ",             "An attachment file name is required"},

                // controller shutdown
                {"CI_SHUTDOWN_STARTING",                 "starting shutdown process ..."},
                {"CI_SHUTDOWN_FOUND_REGISTRY",          "found local registry using port: "},
                {"CI_SHUTDOWN_FOUND_SERVER",             "found server"},
                {"CI_SHUTDOWN_SHUTTING_DOWN",           "shutting server down ..."},
                {"CI_SHUTDOWN_SERVER_SHUT_DOWN",         "server shut down"},
                {"CI_SHUTDOWN_NO_LOCATE_SERVER",         "unable to locate server"},
                {"CI_SHUTDOWN_MAY_BE_SHUTDOWN",          "Server could not be located; may already be shutdown."},
                {"CI_SHUTDOWN_SUCCESS",                  "Server successfully shutdown."},

                // base log import/export progress dialog
                {"DLG_CONFIG_EXPORT_PROGRESS_CAPTION",    "Configuration Export Progress"},
                {"DLG_CONFIG_EXPORT_PROGRESS_DESCRIPTION", "Configuration Export Progress"},
                {"DLG_CHANGE_PWD_CONFIRM_OPT_PWD",         "Confirm optional password:"},
                {"DLG_CHANGE_PWD_CONFIRM_PWD",             "Confirm password:"},
                {"DLG_CHANGE_PWD_OPT_PWD",                 "Optional password:"},
                {"DLG_CHANGE_PWD_OPT_PWD_MISMATCH_MSG",    "The optional passwords do not match."},
                {"DLG_CHANGE_PWD_PRIMARY_PWD",             "Password:"},
                {"DLG_CHANGE_PWD_PWDS_NOT_UNIQUE_MSG",     "The password and the optional password must differ."},
                {"DLG_CHANGE_PWD_PWD_MISMATCH_MSG",        "The passwords do not match."},
                {"DLG_CHANGE_PWD_TITLE",                   "Change Password"},
                {"DLG_LOG_EXPORT_PROGRESS_CAPTION",       "Log Export Progress"},
                {"DLG_LOG_EXPORT_PROGRESS_DESCRIPTION",   "Log Export Progress"},

                // partner dialog
                {"PRIMARY_ID_MATCHES_SECONDARY_ID",              "Sorry, ID \"{0}\" is in use by partner \"{1}\" as a secondary ID!"},

                // traffic log filter
                {"DLG_TRAFFIC_FILTER_INBOUND_TITLE",        "Inbound Traffic Filter - {0}"},
                {"DLG_TRAFFIC_FILTER_OUTBOUND_TITLE",       "Outbound Traffic Filter - {0}"},
                {"DLG_TRAFFIC_FILTER_REJECTED_TITLE",       "Rejected Traffic Filter - {0}"},
                {"DLG_TRAFFIC_FILTER_ALL",                  "All"},
                {"DLG_TRAFFIC_FILTER_BOTH",                 "Both"},
                {"DLG_TRAFFIC_FILTER_INBOUND",              "Inbound"},
                {"DLG_TRAFFIC_FILTER_OUTBOUND",             "Outbound"},
                {"DLG_TRAFFIC_FILTER_ACKNOWLEDGED",         "Acknowledged"},
                {"DLG_TRAFFIC_FILTER_ACK_NOT_REQUESTED",    "Ack Not Requested"},
                {"DLG_TRAFFIC_FILTER_NOT_ACKNOWLEDGED",     "Not Acknowledged"},
                {"DLG_TRAFFIC_FILTER_NON_MDNS",             "All but MDNs"},
                {"DLG_TRAFFIC_FILTER_REJECTED",             "Rejected"},
                {"DLG_TRAFFIC_FILTER_REJ_OR_NOT_ACK",       "Rejected or Not Acknowledged"},
                {"DLG_TRAFFIC_FILTER_DESCRIPTION",          "Fill in the criteria below in order to limit the number of records that will be selected."},
                {"DLG_TRAFFIC_FILTER_START",                "Start date:"},
                {"DLG_TRAFFIC_FILTER_END",                  "End date:"},
                {"DLG_TRAFFIC_FILTER_CTRL_ID",              "Control ID:"},
                {"DLG_TRAFFIC_FILTER_MAX_RECORDS",          "Max records:"},
                {"DLG_TRAFFIC_FILTER_SENDER",               "Document sender:"},
                {"DLG_TRAFFIC_FILTER_RECEIVER",             "Document receiver:"},
                {"DLG_TRAFFIC_FILTER_DOC_DIRECTION",        "Document direction:"},
                {"DLG_TRAFFIC_FILTER_DOC_STATUS",           "Document status:"},
                {"DLG_TRAFFIC_FILTER_DOC_TYPE",             "Document type:"},

                // alert log filter
                {"DLG_ALERTS_FILTER_TITLE",                 "Alerts Filter - {0}"},
                {"DLG_ALERTS_FILTER_ALL",                   "All"},
                {"DLG_ALERTS_FILTER_DESCRIPTION",           "Fill in the criteria below in order to limit the number of records that will be selected."},
                {"DLG_ALERTS_FILTER_START",                 "Start date:"},
                {"DLG_ALERTS_FILTER_END",                   "End date:"},
                {"DLG_ALERTS_FILTER_MAX_RECORDS",           "Max records:"},
                {"DLG_ALERTS_FILTER_PARTNER",               "Partner ID:"},
                {"DLG_ALERTS_FILTER_CONTACT",               "Contact name:"},
                {"DLG_ALERTS_FILTER_EMAIL",                 "Contact e-mail:"},

                // events log filter
                {"DLG_EVENTS_FILTER_TITLE",                 "Events Filter - {0}"},
                {"DLG_EVENTS_FILTER_DESCRIPTION",           "Fill in the criteria below in order to limit the number of records that will be selected."},
                {"DLG_EVENTS_FILTER_START",                 "Start date:"},
                {"DLG_EVENTS_FILTER_END",                   "End date:"},
                {"DLG_EVENTS_FILTER_MAX_RECORDS",           "Max records:"},
                {"DLG_EVENTS_FILTER_LEVEL",                 "Event level:"},
                {"DLG_EVENTS_FILTER_SERVICE",               "Service type:"},

                // transactions log filter
                {"DLG_TRANSACTIONS_FILTER_TITLE",           "Transactions Filter - {0}"},
                {"DLG_TRANSACTIONS_FILTER_ALL",             "All"},
                {"DLG_TRANSACTIONS_FILTER_DESCRIPTION",     "Fill in the criteria below in order to limit the number of records that will be selected."},
                {"DLG_TRANSACTIONS_FILTER_START",           "Start date:"},
                {"DLG_TRANSACTIONS_FILTER_END",             "End date:"},
                {"DLG_TRANSACTIONS_FILTER_MAX_RECORDS",     "Max records:"},
                {"DLG_TRANSACTIONS_FILTER_PARTNER",         "Partner ID:"},
                {"DLG_TRANSACTIONS_FILTER_CONTROL_ID",      "Control ID:"},
                {"DLG_TRANSACTIONS_FILTER_STATUS",          "Status:"},
                {"DLG_TRANSACTIONS_FILTER_SOURCE",          "Source:"},

                // audit log filter
                {"DLG_AUDIT_FILTER_TITLE",                  "Audit Filter - {0}"},
                {"DLG_AUDIT_FILTER_ALL",                    "All"},
                {"DLG_AUDIT_FILTER_DESCRIPTION",            "Fill in the criteria below in order to limit the number of records that will be selected."},
                {"DLG_AUDIT_FILTER_START",                  "Start date:"},
                {"DLG_AUDIT_FILTER_END",                    "End date:"},
                {"DLG_AUDIT_FILTER_MAX_RECORDS",            "Max records:"},
                {"DLG_AUDIT_FILTER_USER",                   "User:"},
                {"DLG_AUDIT_FILTER_TYPE",                   "Type:"},
                {"DLG_AUDIT_FILTER_ACTION",                 "Action:"},

                // move partner dialog
                {"DLG_MOVE_PARTNER_TITLE",                  "Move to Group"},
                {"DLG_MOVE_PARTNER_COMMUNITIES",            "Destination group for selected partner(s):"},

                // rapid deployment table errors
                {"RDF_ACTIVATOR_TABLE_ERR",                         "ACTIVATOR table retrieve error"},
                {"RDF_PARM_TABLE_ERR",                              "PARM table retrieve error"},
                {"RDF_PARM_CS_COMPANY_NAME_ERR",                    "PARM table CS_COMPANY_NAME is not valid"},

                {"RDF_CERT_GEN_ERR",                                "Certificate generation error"},
                {"RDF_BAD_CERT_GEN_ERR",                            "Bad certificate generated error"},
                {"RDF_ACTIVATOR_TABLE_SAVE_ERR",                    "ACTIVATOR table update error"},
                {"RDF_CERTIFICATE_TABLE_SAVE_ERR",                  "CERTIFICATE_TABLE update error"},
                {"RDF_PARTNER_GENERAL_TABLE_SAVE_ERR",              "PARTNER_GENERAL_TABLE update error"},

                // rapid deployment status labels
                {"RDF_STATUS_LABEL",                                "Status:"},
                {"RDF_OPERATIONS_LABEL",                            "Operations:"},
                {"RDF_COMPLETE_LABEL",                              "Percent complete:"},
                {"RDF_REMAINING_LABEL",                             "Seconds remaining:"},
                {"RDF_MONITOR_TITLE",                               "Instant Partner Connector"},

                // rapid deployment properties labels
                {"RDF_REGISTRATION_LABEL",                          "Enter registration number:"},
                {"RDF_PROPS_CONFIG_DUMP",                           "ConfigProps: {0} = {1}"},
                {"RDF_PROPS_HELP_DUMP",                             "HelpProps: {0} = {1}"},
                {"RDF_PROPS_FOUND_DUMP",                            "RawProps: {0} = {1}"},
                {"RDF_PROPS_LOAD_ERR",                              "Configuration load error for file {0}{1}{2}"},
                {"RDF_PROPERTY_FILE_ERR",                           "Properties file {0} not loaded correctly"},

                // rapid deployment dialog labels
                {"RDF_LOGIN_FAILURE_MSG",                           "Database Login failure for user {0}"},
                {"RDF_LICENSE_PARAMETER_ERR",                       "Parameter error: new license string invalid: {0}"},

                // rapid deployment debug dump labels
                {"RDF_TEMP_COMPANY",                                " EPCompany={0}"},
                {"RDF_USING_MESSAGE",                               "Using: TAPServer={0} TAPPort={1}{2} EPCompanyId={3} EPCommunity={4}"},
                {"RDF_APP_EXIT_MSG",                                "Application close from user"},
                {"RDF_REG_PAGE_CANCEL_MSG",                         "Registration page cancel from user"},
                {"RDF_STATUS_PAGE_CANCEL_MSG",                      "Status page cancel from user"},
                {"RDF_SHARED_SECRET_IS_MSG",                        "Shared Secret in use is: {0}"},
                {"RDF_MODES_MANAGER",                               "Rapid Deployment mode includes:{0}"},
                {"RDF_MAINLINE_MODES",                              " Certificate Configure Testing"},
                {"RDF_SETUP_MODE",                                  " PreConfig"},
                {"RDF_CERT_MODE",                                   " Certificate"},
                {"RDF_CONFIG_MODE",                                 " Configure"},
                {"RDF_TEST_MODE",                                   " Testing"},
                {"RDF_IMPORT_MODE",                                 " Import"},
                {"RDF_EXPORT_MODE",                                 " Export"},
                {"RDF_LICENSE_MODE",                                " License"},
                {"RDF_PROCESSING_OVER",                             "Rapid Deployment processing ending"},
                {"RDF_PROCESSING_STARTING",                         "Rapid Deployment processing starting"},
                {"RDF_CLOSING_DB",                                  "Closing database connection"},
                {"RDF_OPENING_DB",                                  "Opening database connection"},
                {"RDF_VALIDATION_ERRORS",                           "Validation with errors is complete."},
                {"RDF_VALIDATION_OK",                               "Validation completed with no issues."},
                {"RDF_VALIDATION_COMPANY",                          "Validating company configuration for {0}"},
                {"RDF_VALIDATION_COMPANY_ERR",                      "Company {0} had error (field {1}): {2}"},
                {"RDF_VALIDATION_PARTNER",                          "Validating partner configuration for {0}"},
                {"RDF_VALIDATION_PARTNER_ERR",                      "Partner {0} had error (field {1}): {2}"},
                {"RDF_PARTNER_NOT_ACTIVE",                          "Partner {0} is not active"},
                {"RDF_PARTNER_NO_RECORDS",                          "No partner records found in PARTNER_GENERAL_TABLE."},

                // rapid deployment status lines
                {"RDF_DEFINE_COMPANY",                              "Define Company"},
                {"RDF_DEFINE_COMMUNITY",                            "Define Community"},
                {"RDF_RETRIEVE_CERT",                               "Retrieving Certificate"},
                {"RDF_GENERATE_CERT",                               "Generate Certificate"},
                {"RDF_SEND_CERT",                                   "Post Certificate"},
                {"RDF_MY_PROFILE",                                  "Get My Profile"},
                {"RDF_PARTNER_PROFILES",                            "Get Partner Profile"},
                {"RDF_POST_CONFIG",                                 "Post Configuration"},
                {"RDF_VALIDATE_COMPANY",                            "Company Validation"},
                {"RDF_VALIDATE_PARTNER",                            "Partner Validation"},
                {"RDF_GENERATE_DOC",                                "Generate Document"},
                {"RDF_SEND_DOC",                                    "Send Partner Doc"},
                {"RDF_VERIFY_DOC_SENT",                             "Verifying Partner Send"},
                {"RDF_RECEIVE_DOC",                                 "Waiting Partner Receive"},
                {"RDF_VERIFY_DOC",                                  "Verifying Received Doc"},

                // RDF properties help text
                {"RDF_HELP_PROPS_HELP",                             "boolean, defaults to off, causes this output when T"},
                {"RDF_DUMP_PROPS_HELP",                             "boolean, defaults to f, causes additional output of the read properties when Yes"},
                {"RDF_TAP_PORT_HELP",                               "integer, defaults to 443, defines HTTP port used to connect to Activator"},
                {"RDF_TAP_SERVER_HELP",                             "string, required, defines name of Activator to connect to"},
                {"RDF_TAP_RETRY_LIMIT_HELP",                        "integer, defaults to 3, number of retries to use on an Activator I/O error"},
                {"RDF_PROPS_FILE_HELP",                             "string, defaults to rdf.properties, name of RDF properties file to read from base folder"},
                {"RDF_EP_COMPANY_HELP",                             "string, required, defines endpoint company name"},
                {"RDF_EP_COMPANY_ID_HELP",                          "string, required, defines endpoint company name routing id"},
                {"RDF_EP_COMMUNITY_HELP",                           "string, required, defines community endpoint company is member of"},
                {"RDF_EP_SHARED_SECRET_HELP",                       "string, required for config steps, defines unique internal value to identify company to Activator"},
                {"RDF_SOLO_REQUEST_HELP",                           "boolean, defaults to True, causes non-Solo activity when 0"},
                {"RDF_EXPORT_CERTIFICATE_HELP",                     "boolean, defaults to False, causes generated cert to be exported in X509 format when 1"},
                {"RDF_DEBUG_ACTIVATOR_HELP",                        "boolean, defaults to n, causes additional Activator interface debug tracing when Y"},
                {"RDF_DEBUG_SECURITY_HELP",                         "boolean, defaults to NO, causes additional certificate interface debug tracing when 1"},
                {"RDF_DEBUG_CMD_LINE_HELP",                         "boolean, defaults to false, causes execution to stop following command line and property file parsing when true"},
                {"RDF_DEBUG_USING_HELP",                            "boolean, defaults to 0, causes additional parameter tracing when TRUE"},
                {"RDF_SETUP_ONLY_HELP",                             "boolean, defaults to off, executes only the local DB pre-configuration of the Company and Community information when on"},
                {"RDF_CERT_ONLY_HELP",                              "boolean, defaults to off, executes only certificate and shared secret phases of configuration when on"},
                {"RDF_CONFIG_ONLY_HELP",                            "boolean, defaults to off, executes only profile synchronization phases of configuration when on"},
                {"RDF_CONFIG_HELP",                                 "boolean, defaults to off, skips certificate generation phase and continues with profile synchronization and testing phases when on"},
                {"RDF_EXPORT_CONFIG_ONLY_HELP",                     "boolean, defaults to off, causes configuration export only when on"},
                {"RDF_UPGRADE_LICENSE_ONLY_HELP",                   "boolean, defaults to off, causes license upgrade only when on"},
                {"RDF_TEST_ONLY_HELP",                              "boolean, defaults to off, skips certificate and configuration phases and continues with testing phases when on"},
                {"RDF_TEST_EP_SEND_HELP",                           "boolean, defaults to off, excutes only endpoint document transmission phases when on"},
                {"RDF_TEST_EP_RECEIVE_HELP",                        "boolean, defaults to off, excutes only endpoint document receipt phases when on"},
                {"RDF_IMPORT_CONFIG_HELP",                          "boolean, defaults to off, causes exported configuration information to be looked for during processing"},
                {"RDF_NEW_LICENSE_KEY_HELP",                        "string, required for license upgrade mode"},
                {"RDF_OUT_DOC_SIZE_HELP",                           "string, defaults to 4, size of kbytes of generated test document"},
                {"RDF_OUT_DOC_COUNT_HELP",                          "string, defaults to 1, number of generated test documents"},
                {"RDF_OUT_DOC_START_HELP",                          "string, defaults to 1001, stating document ID number of generated test documents"},
                {"RDF_OUT_DOC_TYPE_HELP",                           "string, defaults to EDI, type of generated test document (EDI, XML or BIN)"},

                // RDF command line text strings
                {"RDF_CMD_LINE1",                                   "Options: Help HelpProps Using SetupOnly CertOnly Config ConfigOnly TestOnly EPCompany@xxx EPCompanyId@nnzzz EPCommunity@xxx TAPPort@nnn TAPServer@aaa.bbbbbbb.yyy PropsFile@fffff"},
                {"RDF_CMD_LINE2",                                   "Options: Using shows what was resolved."},
                {"RDF_CMD_LINE3",                                   "Options: SetupOnly=yes    changes flow to only do pre-config (skipping cert, config and test)."},
                {"RDF_CMD_LINE4",                                   "Options: CertOnly=yes     changes flow to do cert only (skipping config and test)."},
                {"RDF_CMD_LINE5",                                   "Options: ConfigOnly=yes   changes flow to do configuration steps only (skipping cert and test)."},
                {"RDF_CMD_LINE6",                                   "Options: TestOnly=yes     changes flow to do testing steps only (skipping cert and config)."},
                {"RDF_CMD_LINE7",                                   "Options: ExportConfigOnly=yes   changes flow to do a configuration export in preparation for an upgrade (skipping cert, config and test)."},
                {"RDF_CMD_LINE8",                                   "Options: UpgradeLicenseOnly=yes changes flow to do an license upgrade operation instead of normal deployment (skipping cert, config and test)."},
                {"RDF_CMD_LINE9",                                   "Options: PropsFile=ffff   supplies optional filename when not using rdf.properties."},
                {"RDF_CMD_LINE10",                                  "Options: The polarity NOT shown is the default state for the various y/n flags."},

                // rapid deployment logging patterns
                {"TRUE_FALSE_LOGGER",                                "{0} {1} {2}"},

                // rapid deployment logging values
                {"TRUE_VALUE",                                      "true"},
                {"FALSE_VALUE",                                     "false"},
                {"TRUE_VALUE_COMPARE",                              "TRUE"},
                {"FALSE_VALUE_COMPARE",                             "FALSE"},
                {"YES_VALUE_COMPARE",                               "YES"},
                {"NO_VALUE_COMPARE",                                "NO"},
                {"TRUE_VALUE_1ST_COMPARE",                          "T"},
                {"FALSE_VALUE_1ST_COMPARE",                         "F"},
                {"YES_VALUE_1ST_COMPARE",                           "Y"},
                {"NO_VALUE_1ST_COMPARE",                            "N"},
                {"ON_VALUE_COMPARE",                                "ON"},
                {"OFF_VALUE_COMPARE",                               "OFF"},
                {"ONE_VALUE_COMPARE",                               "1"},
                {"ZERO_VALUE_COMPARE",                              "0"},

                // certificate loader command line
                {"CERT_LOADER_COMMANDLINE",                         "certloader -? | ((-api | -rpc) (-g [-c commonname] [-o organization] [-u organization-unit]\n[-loc locality] [-cty country] [-e email] [-len (512|1024|2048)] [-v valid-period(d|m|y)])\n| (-l filename password) | -dump)"},
                {"CERT_LOADER_COMMANDLINE_EXCEPTION",               "Error parsing command line."},
                {"CERT_LOADER_RUNTIME_EXCEPTION",                   "Error loading or generating certificate."},
                {"CERT_LOADER_DUMP_NO_CERT",                        "No certificate found."},
                {"CERT_LOADER_DB_CONNECTION_ERROR",                 "Error connecting to the database."},
                {"CERT_LOADER_GENERATING_CERTIFICATE",              "Beginning certificate generation."},
                {"CERT_LOADER_COMPLETED_GENERATING_CERTIFICATE",    "Completed certificate generation."},
                {"CERT_LOADER_LOADING_CERTIFICATE",                 "Beginning certificate load."},
                {"CERT_LOADER_COMPLETEED_LOADING_CERTIFICATE",      "Completed certificate load."},

                // Certificate Dump Info
                {"CERT_LOADER_CERT_NAME",                           "Name"},
                {"CERT_LOADER_CERT_EMAIL_ADDR",                     "E-mail address"},
                {"CERT_LOADER_CERT_COMPANY",                        "Commany"},
                {"CERT_LOADER_CERT_DEPARTMENT",                     "Department"},
                {"CERT_LOADER_CERT_CITY",                           "City"},
                {"CERT_LOADER_CERT_COUNTRY",                        "ISO country code"},
                {"CERT_LOADER_CERT_SERIAL_NUM",                     "Serial number"},
                {"CERT_LOADER_CERT_ALGORITHM",                      "Algorithm"},
                {"CERT_LOADER_CERT_KEY_LENGTH",                     "Key length"},
                {"CERT_LOADER_CERT_VALID_FROM",                     "Valid from"},
                {"CERT_LOADER_CERT_VALID_TO",                       "Valid to"},
                {"CERT_LOADER_CERT_MD5_FINGERPRINT",                "MD5 Fingerprint"},
                {"CERT_LOADER_CERT_ISSUER",                         "Issuer"},

                // company imp/exp dialogs
                {"DLG_EXPORT_CO_TITLE",                             "Export Company Profile"},
                {"DLG_EXPORT_CO_AS_CO",                             "XML company profile"},
                {"DLG_EXPORT_CO_FILENAME",                          "File name:"},
                {"DLG_EXPORT_CO_PASSWORD_MSG",                      "To maintain security, you may optionally protect the files by supplying a password."},
                {"DLG_EXPORT_CO_PASSWORD",                          "Password:"},
                {"DLG_EXPORT_CO_AS",                                "Export company as:"},
                {"DLG_EXPORT_CO_AS_PARTNER",                        "XML partner profile"},
                {"DLG_EXPORT_CO_COMPATIBLE",                        "Java partner profile (.pfl)"},
                {"DLG_EXPORT_CO_FILESUFFIX",                        "_company"},
                {"DLG_EXPORT_CO_CONFIRM_EXPORT_MSG",                "Company profile {0} does not have an active certificate.\nAre you sure you want to export this profile?"},
                {"DLG_EXPORT_CO_CONFIRM_EXPORT_TITLE",              "Export Company Profile"},
                {"DLG_EXPORT_CO_EXPORT_FAILED_MSG",                 "The profile export failed!"},
                {"DLG_EXPORT_CO_EXPORT_FILE_TITLE",                 "Export Company Profile"},
                {"DLG_EXPORT_CO_EXPORT_INVALID_PATH",               "Invalid export path."},
                {"DLG_IMPORT_CO_TITLE",                             "Import Company Profile"},
                {"DLG_IMPORT_CO_FILENAME",                          "File name:"},
                {"DLG_IMPORT_CO_PASSWORD_MSG",                      "Note:  If the file was protected with a password, you must enter that password in order for the import to succeed."},
                {"DLG_IMPORT_CO_PASSWORD",                          "Password:"},
                {"DLG_IMPORT_CO_IMPORT_TITLE",                      "Import Company Profile"},
                {"DLG_IMPORT_CO_IMPORT_INVALID_XML_MSG",            "Could not import company profile. The file is not a XML file."},
                {"DLG_IMPORT_CO_IMPORT_INVALID_MSG",                "Could not import company profile. The file is not a valid company XML file."},
                {"DLG_IMPORT_CO_IMPORT_INVALID_FILE",               "Could not import company profile. The file is damaged or corrupt."},
                {"DLG_IMPORT_CO_IMPORT_CERT_ERRORS_MSG",            "Error importing company certificate. Verify the password you supplied is correct."},
                {"DLG_IMPORT_CO_IMPORT_CERT_FAILURE",               "One or more company certificates could not be imported."},
                {"DLG_IMPORT_CO_IMPORT_CERT_UNTRUSTED_MSG",         "Error importing company profile. The company's certificate may not have a trusted root certificate."},
                {"DLG_IMPORT_CO_IMPORT_OVERWRITE_MSG",              "The company you're attempting to import already exists.\nDo you wish to overwrite this company's existing profile\nwith the new profile?"},
                {"DLG_IMPORT_CO_IMPORT_OVERWRITE_TITLE",            "Confirm Company Overwrite"},
                {"DLG_IMPORT_CO_IMPORT_SUCCEEDED_MSG",              "The company profile import succeeded."},
                {"DLG_IMPORT_CO_IMPORT_FAILED_MSG",                 "The company profile import failed."},
                {"DLG_IMPORT_CO_IMPORT_ERRORS_MSG",                 "The company profile has been imported successfully, but the trading\nstatus has been set to \"inactive\" because errors are present.\n\nPlease correct the errors shown below."},
                {"DLG_IMPORT_CO_IMPORT_ERRORS",                     "Errors:"},
                {"DLG_IMPORT_CO_CANNOT_IMPORT_PARTNERS",            "Partner profiles cannot be imported as company profiles."},
                {"DLG_IMPORT_CO_INVALID_DOCUMENT",                  "The file is not a valid company profile."},
                {"DLG_IMPORT_CO_MAX_ACTIVE_COMPANY_MSG",            "The maximum number of active companies has been reached. The company was imported as inactive."},

                {"CONFIG_API_COMPANY_CREATE_SUCCESS",               "Company created successfully."},
                {"CONFIG_API_COMPANY_CREATE_SUCCESS_WITH_ERRORS",   "Company created successfully, but errors are present.  The status has been set to inactive."},
                {"CONFIG_API_COMPANY_CREATE_FAILURE",               "Company could not be created."},
                {"CONFIG_API_COMPANY_UPDATE_SUCCESS",               "Company updated successfully."},
                {"CONFIG_API_COMPANY_UPDATE_SUCCESS_WITH_ERRORS",   "Company updated successfully, but errors are present.  The status has been set to inactive."},
                {"CONFIG_API_COMPANY_UPDATE_FAILURE",               "Company could not be updated."},
                {"CONFIG_API_COMPANY_CERT_FAILURE",                 "One or more company certificates could not be imported."},
                {"CONFIG_API_COMPANY_DELETE_SUCCESS",               "Company deleted successfully."},
                {"CONFIG_API_COMPANY_DELETE_FAILURE",               "Company could not be deleted."},
                {"CONFIG_API_COMPANY_NOT_FOUND",                    "Company not found."},

                {"CONFIG_API_PARTNER_CREATE_SUCCESS",               "Partner created successfully."},
                {"CONFIG_API_PARTNER_CREATE_SUCCESS_WITH_ERRORS",   "Partner created successfully, but errors are present.  The status has been set to inactive."},
                {"CONFIG_API_PARTNER_CREATE_FAILURE",               "Partner could not be created."},
                {"CONFIG_API_PARTNER_UPDATE_SUCCESS",               "Partner updated successfully."},
                {"CONFIG_API_PARTNER_UPDATE_SUCCESS_WITH_ERRORS",   "Partner updated successfully, but errors are present.  The status has been set to inactive."},
                {"CONFIG_API_PARTNER_UPDATE_FAILURE",               "Partner could not be updated."},
                {"CONFIG_API_PARTNER_CERT_FAILURE",                 "One or more partner certificates could not be imported."},
                {"CONFIG_API_PARTNER_DELETE_SUCCESS",               "Partner deleted successfully."},
                {"CONFIG_API_PARTNER_DELETE_FAILURE",               "Partner could not be deleted."},
                {"CONFIG_API_PARTNER_NOT_FOUND",                    "Partner not found."},

                // API authentication errors
                {"PMAPI_AUTH_ILLEGAL_ARGUMENT",                     "One or more arguments are illegal."},
                {"PMAPI_AUTH_INVALID_TOKEN_DATA",                   "Unable to authenticate, you must specify a organization ID or a routing ID and a organization name."},
                {"PMAPI_AUTH_AUTHENTICATION_FAILED",                "Authentication failed."},
                {"PMAPI_AUTH_UNABLE_TO_DECODE_SIGNED_MESSAGE",      "Unable to authenticate, could not decode signed message."},
                {"PMAPI_AUTH_INVALID_TOKEN",                        "Unable to authenticate, invalid token."},
                {"PMAPI_AUTH_INVALID_TIMESTAMP",                    "Unable to authenticate, invalid timestamp."},
                {"PMAPI_AUTH_ORGANIZATION_NOT_FOUND",               "Unable to authenticate, organization not found."},
                {"PMAPI_AUTH_INVALID_SIGNATURE_CERT",               "Unable to authenticate, invalid signature certificate."},
                {"PMAPI_AUTH_METHOD_NOT_IMPLEMENTED",               "Remote method is not implemented."},

                // API dispatcher messages
                {"PMAPI_DISP_ORG_CREATE_SUCCESS",                   "Organization successfully created."},
                {"PMAPI_DISP_ORG_UPDATE_SUCCESS",                   "Organization successfully updated."},
                {"PMAPI_DISP_ORG_DELETE_SUCCESS",                   "Organization successfully deleted."},
                {"PMAPI_DISP_ORG_CREATE_SUCCESS_ERRORS",            "Organization successfully created, however one or more errors are present."},
                {"PMAPI_DISP_ORG_UPDATE_SUCCESS_ERRORS",            "Organization successfully updated, however one or more errors are present."},
                {"PMAPI_DISP_ORG_CREATE_FAILURE",                   "Unable to create organization."},
                {"PMAPI_DISP_ORG_UPDATE_FAILURE",                   "Unable to update organization."},
                {"PMAPI_DISP_ORG_DELETE_FAILURE",                   "Unable to delete organization."},
                {"PMAPI_DISP_ORG_CERT_IMPORT_FAILURE",              "Error importing certificate."},
                {"PMAPI_DISP_ORG_NOT_FOUND",                        "Organization not found"},
                {"PMAPI_DISP_XML_PARSING_ERROR",                    "Error parsing XML data."},
                {"PMAPI_DISP_INVALID_XML",                          "Invalid XML."},
                {"PMAPI_DISP_INVALID_ORG_ID",                       "Invalid organization ID."},
                {"PMAPI_DISP_ORG_ID_NOT_FOUND",                     "Organization ID not found."},
                {"PMAPI_DISP_SERVER_ERROR",                         "Unknown error occured on the remote server."},
                {"PMAPI_DISP_ADMINISTRATOR_CREATE_FAILURE",         "Unable to create administrator."},
                {"PMAPI_DISP_ADMINISTRATOR_UPDATE_FAILURE",         "Unable to update administrator."},
                {"PMAPI_DISP_ADMINISTRATOR_NOT_FOUND",              "Administrator not found."},
                {"PMAPI_DISP_SUBSCRIBER_CREATE_FAILURE",            "Unable to create subscriber."},
                {"PMAPI_DISP_SUBSCRIBER_UPDATE_FAILURE",            "Unable to update subscriber."},
                {"PMAPI_DISP_SUBSCRIBER_NOT_FOUND",                 "Subscriber not found."},
                {"PMAPI_DISP_INVALID_CERT",                         "Invalid certificate."},
                {"PMAPI_DISP_CERT_CREATE_FAILURE",                  "Failure creating certificate."},
                {"DOC_GEN_WRONG_PARAM_COUNT",                       "\nDocumentGenerator will only accept 0, 7, or 8 parameters.\n \n 1) Sender, 2) Recipient, 3) Size of Document,\n 4) Number of Documents per Interval, 5) Outgoing file,\n 6) The document starting number (1 for XML, or Control ID for EDI)\n 7) Document Type (EDI or XML) and an optional 8th argument: Regeneration Interval."},
                {"CYCLONE_COPYRIGHT",                               "Copyright (c) 2001 Example Software Inc. All Rights Reserved."},
    };

}
