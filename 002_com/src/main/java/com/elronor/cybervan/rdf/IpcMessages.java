/*
 * Declares the string keys for roles and events in one shared interface, so the classes that use
 * them can refer to each by a constant name instead of a literal. Each value has the same text as
 * its identifier. Interface fields are implicitly public, static and final. Because each one is a
 * literal, the compiler inlines it into every class that uses it, so changing a value means
 * recompiling those classes too. Strings that arrive at runtime, for example from a stream, are
 * not interned, so compare them with equals rather than ==.
 */
package com.elronor.cybervan.rdf;

public interface IpcMessages {

   /**
    * Role names, one per kind of party. They share this namespace with the event keys below, so a
    * new role must not reuse the text of any event key.
    */
   public final static String CLIENT =                    "CLIENT";
   public final static String APPLET =                    "APPLET";
   public final static String SERVER =                    "SERVER";
   public final static String REMOTE =                    "REMOTE";
   public final static String ROUTER =                    "ROUTER";
   public final static String USER =                      "USER";
   public final static String HUB =                       "HUB";

   /**
    * A single key that stands on its own, outside the paired-event groups.
    */
   public final static String IPC_TRACE =                 "IPC_TRACE";

   /**
    * A state key, kept separate from the paired events.
    */
   public final static String IPC_STATE =                 "IPC_STATE";

   /**
    * Invitation, retry and error-message keys come in MADE and SENT pairs, one for each of two
    * distinct points per message. When adding a message, define both halves with matching prefixes
    * so the pairing stays consistent.
    */
   public final static String IPC_INVITE_ONE_MADE =       "IPC_INVITE_ONE_MADE";
   public final static String IPC_INVITE_ONE_SENT =       "IPC_INVITE_ONE_SENT";
   public final static String IPC_INVITE_TWO_MADE =       "IPC_INVITE_TWO_MADE";
   public final static String IPC_INVITE_TWO_SENT =       "IPC_INVITE_TWO_SENT";
   public final static String IPC_INVITE_THREE_MADE =     "IPC_INVITE_THREE_MADE";
   public final static String IPC_INVITE_THREE_SENT =     "IPC_INVITE_THREE_SENT";
   public final static String IPC_INVITE_FOUR_MADE =      "IPC_INVITE_FOUR_MADE";
   public final static String IPC_INVITE_FOUR_SENT =      "IPC_INVITE_FOUR_SENT";
   public final static String IPC_RETRY_MSG_MADE =        "IPC_RETRY_MSG_MADE";
   public final static String IPC_RETRY_MSG_SENT =        "IPC_RETRY_MSG_SENT";
   public final static String IPC_CONFIG_ERR_MSG_MADE =   "IPC_CONFIG_ERR_MSG_MADE";
   public final static String IPC_CONFIG_ERR_MSG_SENT =   "IPC_CONFIG_ERR_MSG_SENT";
   public final static String IPC_TESTING_ERR_MSG_MADE =  "IPC_TESTING_ERR_MSG_MADE";
   public final static String IPC_TESTING_ERR_MSG_SENT =  "IPC_TESTING_ERR_MSG_SENT";

   /**
    * Session, selection and download keys. Most request-style steps are split into a SENT key and
    * a DONE key, and the download, unbundle, install and cleanup stages use START and DONE pairs.
    */
   public final static String IPC_LOGIN_FIRST =           "IPC_LOGIN_FIRST";
   public final static String IPC_LOGIN_AGAIN =           "IPC_LOGIN_AGAIN";
   public final static String IPC_VALIDATE_CONFIG =       "IPC_VALIDATE_CONFIG";
   public final static String IPC_SELECT_DEPLOY =         "IPC_SELECT_DEPLOY";
   public final static String IPC_SELECT_CONFIG =         "IPC_SELECT_CONFIG";
   public final static String IPC_SELECT_TEST =           "IPC_SELECT_TEST";
   public final static String IPC_ARCHIVED_NOTIFICATIONS ="IPC_ARCHIVED_NOTIFICATIONS";
   public final static String IPC_MAKE_SHARED_SECRET =    "IPC_MAKE_SHARED_SECRET";
   public final static String IPC_APPLET_LOADED =         "IPC_APPLET_LOADED";
   public final static String IPC_GET_LICENSE_SENT =      "IPC_GET_LICENSE_SENT";
   public final static String IPC_GET_LICENSE_DONE =      "IPC_GET_LICENSE_DONE";
   public final static String IPC_GET_PLATFORM_SENT =     "IPC_GET_PLATFORM_SENT";
   public final static String IPC_GET_PLATFORM_DONE =     "IPC_GET_PLATFORM_DONE";
   public final static String IPC_PLATFORM_CHECK =        "IPC_PLATFORM_CHECK";
   public final static String IPC_GET_DL_DESTINATION =    "IPC_GET_DL_DESTINATION";
   public final static String IPC_GET_IMAGE_SET_SENT =    "IPC_GET_IMAGE_SET_SENT";
   public final static String IPC_GET_IMAGE_SET_DONE =    "IPC_GET_IMAGE_SET_DONE";
   public final static String IPC_GET_IMAGE_LOC_SENT =    "IPC_GET_IMAGE_LOC_SENT";
   public final static String IPC_GET_IMAGE_LOC_DONE =    "IPC_GET_IMAGE_LOC_DONE";
   public final static String IPC_QUERY_OPS_SENT =        "IPC_QUERY_OPS_SENT";
   public final static String IPC_QUERY_OPS_DONE =        "IPC_QUERY_OPS_DONE";
   public final static String IPC_SEND_EP_INFO_SENT =     "IPC_SEND_EP_INFO_SENT";
   public final static String IPC_SEND_EP_INFO_DONE =     "IPC_SEND_EP_INFO_DONE";
   public final static String IPC_DOWNLOAD_START =        "IPC_DOWNLOAD_START";
   public final static String IPC_DOWNLOAD_DONE =         "IPC_DOWNLOAD_DONE";
   public final static String IPC_UNBUNDLE_START =        "IPC_UNBUNDLE_START";
   public final static String IPC_UNBUNDLE_DONE =         "IPC_UNBUNDLE_DONE";
   public final static String IPC_INSTALL_START =         "IPC_INSTALL_START";
   public final static String IPC_INSTALL_DONE =          "IPC_INSTALL_DONE";
   public final static String IPC_CLEANUP_START =         "IPC_CLEANUP_START";
   public final static String IPC_CLEANUP_DONE =          "IPC_CLEANUP_DONE";

   /**
    * Client start keys: two separate constants with different text, so the two must not be treated
    * as interchangeable.
    */
   public final static String IPC_CLIENT_START =          "IPC_CLIENT_START";
   public final static String IPC_CLIENT_STARTUP =        "IPC_CLIENT_STARTUP";

   /**
    * Configuration keys, bracketed by IPC_CONFIG_START and IPC_CONFIG_DONE, with the company,
    * community, certificate, profile and validation keys listed between them.
    */
   public final static String IPC_CONFIG_START =          "IPC_CONFIG_START";
   public final static String IPC_DEFINE_COMPANY =        "IPC_DEFINE_COMPANY";
   public final static String IPC_DEFINE_COMMUNITY =      "IPC_DEFINE_COMMUNITY";
   public final static String IPC_GENERATE_CERT =         "IPC_GENERATE_CERT";
   public final static String IPC_USE_LOCAL_CERT =        "IPC_USE_LOCAL_CERT";
   public final static String IPC_IMPORT_LOCAL_CERT =     "IPC_IMPORT_LOCAL_CERT";
   /**
    * There is no space before the equals sign here, but the value still matches the identifier
    * text like all the others.
    */
   public final static String IPC_RETRIEVE_CERT=          "IPC_RETRIEVE_CERT";
   public final static String IPC_SEND_CERT =             "IPC_SEND_CERT";
   public final static String IPC_SERVER_IMPORT_CERT =    "IPC_SERVER_IMPORT_CERT";
   public final static String IPC_ACTIVATE_PROFILE =      "IPC_ACTIVATE_PROFILE";
   public final static String IPC_MY_PROFILE =            "IPC_MY_PROFILE";
   public final static String IPC_PARTNER_PROFILES =      "IPC_PARTNER_PROFILES";
   public final static String IPC_PARTNER_CERTS =         "IPC_PARTNER_CERTS";
   public final static String IPC_POST_CONFIG =           "IPC_POST_CONFIG";
   public final static String IPC_VALIDATE_COMPANY =      "IPC_VALIDATE_COMPANY";
   public final static String IPC_VALIDATE_PARTNER =      "IPC_VALIDATE_PARTNER";
   public final static String IPC_CONFIG_DONE =           "IPC_CONFIG_DONE";

   /**
    * Test keys, bracketed by IPC_TEST_START and IPC_TEST_DONE. The PARTNER-prefixed keys mirror
    * the unprefixed document keys.
    */
   public final static String IPC_TEST_START =            "IPC_TEST_START";
   public final static String IPC_GENERATE_DOC =          "IPC_GENERATE_DOC";
   public final static String IPC_SEND_DOC =              "IPC_SEND_DOC";
   public final static String IPC_VERIFY_DOC_SENT =       "IPC_VERIFY_DOC_SENT";
   public final static String IPC_PARTNER_DOC_VERIFY =    "IPC_PARTNER_DOC_VERIFY";
   public final static String IPC_PARTNER_GENERATE_DOC =  "IPC_PARTNER_GENERATE_DOC";
   public final static String IPC_PARTNER_SEND_DOC =      "IPC_PARTNER_SEND_DOC";
   public final static String IPC_PARTNER_VERIFY_SENT =   "IPC_PARTNER_VERIFY_SENT";
   public final static String IPC_RECEIVE_DOC =           "IPC_RECEIVE_DOC";
   public final static String IPC_VERIFY_DOC =            "IPC_VERIFY_DOC";
   public final static String IPC_TEST_DONE =             "IPC_TEST_DONE";

   /**
    * Closing keys, including the shared-secret removal key, which matches IPC_MAKE_SHARED_SECRET
    * above.
    */
   public final static String IPC_CLIENT_FINISH =         "IPC_CLIENT_FINISH";
   public final static String IPC_CLIENT_COMPLETE =       "IPC_CLIENT_COMPLETE";
   public final static String IPC_REMOVE_SHARED_SECRET =  "IPC_REMOVE_SHARED_SECRET";
   public final static String IPC_SUCCESS =               "IPC_SUCCESS";

   /**
    * Announcement keys, in the same MADE and SENT pairing as the invitation keys.
    */
   public final static String IPC_ANNOUNCE_SPONSOR_MADE =   "IPC_ANNOUNCE_SPONSOR_MADE";
   public final static String IPC_ANNOUNCE_SPONSOR_SENT =   "IPC_ANNOUNCE_SPONSOR_SENT";
   public final static String IPC_ANNOUNCE_ENDPOINT_MADE =  "IPC_ANNOUNCE_ENDPOINT_MADE";
   public final static String IPC_ANNOUNCE_ENDPOINT_SENT =  "IPC_ANNOUNCE_ENDPOINT_SENT";

   /**
    * A single completion key, distinct in text from IPC_CLIENT_COMPLETE and IPC_SUCCESS.
    */
   public final static String IPC_COMPLETE =                "IPC_COMPLETE";
}
