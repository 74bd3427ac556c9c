package com.elronor.ui;

import java.util.ListResourceBundle;

/**
 * Holds the lookup keys for the user interface strings. Each constant's value is the key passed to
 * getString or getObject on this bundle. A key with no entry in the bundle, or in any parent
 * bundle, makes getString throw MissingResourceException. Key matching is exact and
 * case-sensitive. Locale variants found by ResourceBundle's name-suffix lookup must use the same
 * key strings.
 */
public class BaseResources extends ListResourceBundle
{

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

}
