package com.elronor.ui;

import java.util.ListResourceBundle;

// String key constants covering RDF help and command-line text, certificate loader and
// export/import dialog messages, configuration API and PMAPI responses, and document generation.
public class BaseResources extends ListResourceBundle {

  /**
   * Every constant here is a lookup key, and getString searches for the value, not the field name.
   * Most values repeat their field name exactly, so a bundle entry and its constant match by eye.
   * The two exceptions are RDF_CONFIG_HELP and DLG_IMPORT_CO_IMPORT_CERT_FAILED_MSG below. These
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
   * This is an alias, not a separate key. It resolves to "RDF_TAP_PORT_HELP", so config help and
   * tap port help always show the same text, and no "RDF_CONFIG_HELP" entry is ever looked up. To
   * give config help its own text, give this field its own value and add a matching entry. Editing
   * the tap port help text also changes config help.
   */
  public static final String RDF_CONFIG_HELP = RDF_TAP_PORT_HELP;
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
}
