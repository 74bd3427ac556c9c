/*
 * Defines the numeric severity levels and event codes used for event reporting, and pairs each
 * code with a text read from the resource bundle that Toolbox.getResourceBundle() returns. An
 * event code's thousands digit is its level, 0 to 8, matching the EVENT_LEVEL_* values and the
 * index into levelDescriptions. The code less that level times 1000 indexes one of nine per-level
 * text arrays declared at the end. Source names for configuration nodes, document types, services
 * and transports are also bundle texts. The int fields are compile-time constants that callers can
 * read without initializing the interface, while reading any String or array field first runs
 * every getString lookup in declaration order.
 */
package com.elronor.cybervan.api;

import com.elronor.cybervan.helper.Toolbox;

import java.util.ResourceBundle;

/**
 * Holds only constants, so an implementing class can use these names unqualified. Every field here
 * is implicitly public, static and final whatever modifiers are written, and that includes
 * resBundle.
 */
public interface EventConstants {

    /**
     * Fetched once, during interface initialization, and before every other String field because
     * initializers run in textual order; each later getString call depends on it. A key missing
     * from this bundle makes getString throw MissingResourceException, which aborts the whole
     * initialization with ExceptionInInitializerError. After that, any further access to a String
     * or array field throws NoClassDefFoundError.
     */
    static final ResourceBundle resBundle = Toolbox.getResourceBundle();

    /**
     * Levels run from 0 to 8 with no gaps, so each value is both an index into levelDescriptions
     * and the thousands digit of its own event codes. For example, NUM_EVENT_DOCUMENT_SENT is
     * 1006, and 1006 / 1000 = 1 is EVENT_LEVEL_TRANSACTION. As int compile-time constants these
     * values are inlined into callers, and reading them does not initialize the interface.
     */
    public static final int EVENT_LEVEL_DEBUG = 0;
    public static final int EVENT_LEVEL_TRANSACTION = 1;
    public static final int EVENT_LEVEL_NOTIFY = 2;
    /**
     * Level 3 covers codes 3000 to 3014, whose texts make up rejectedStrings.
     */
    public static final int EVENT_LEVEL_REJECTED = 3;
    public static final int EVENT_LEVEL_GENERAL_ERROR = 4;
    /**
     * The only code in the 5000 range is NUM_EVENT_UNABLE_TO_PROCESS_API_SEND_CLIENT_EVENT.
     * NUM_EVENT_NETWORK_ERROR is 4001, so by its number it belongs to level 4,
     * EVENT_LEVEL_GENERAL_ERROR, and sits in generalStrings.
     */
    public static final int EVENT_LEVEL_NETWORK_ERROR = 5;
    /**
     * Level 6 covers codes 6000 to 6004, the transport and activator entries that make up
     * configStrings.
     */
    public static final int EVENT_LEVEL_CONFIG_ERROR = 6;
    public static final int EVENT_LEVEL_UNEXPECTED_ERROR = 7;
    /**
     * Highest level: codes from 8000 up map here and to fatalStrings, the last array.
     */
    public static final int EVENT_LEVEL_FATAL_ERROR = 8;

    /**
     * Indexed by the EVENT_LEVEL_* values, so the entries must stay in the order of those
     * constants. For example, levelDescriptions[EVENT_LEVEL_REJECTED] is levelDescriptions[3], the
     * text for key API_LEVEL_DESCRIPTION_REJECTED. Nine entries cover 0 through 8, and any other
     * index throws ArrayIndexOutOfBoundsException. Only the array reference is final; its elements
     * can still be assigned, and every reader sees the same array.
     */
    public static final String levelDescriptions[] = {
        // 0
        resBundle.getString("API_LEVEL_DESCRIPTION_DEBUG"),
        // 1
        resBundle.getString("API_LEVEL_DESCRIPTION_TRANSACTION"),
        // 2
        resBundle.getString("API_LEVEL_DESCRIPTION_NOTIFICATION"),
        // 3
        resBundle.getString("API_LEVEL_DESCRIPTION_REJECTED"),
        // 4
        resBundle.getString("API_LEVEL_DESCRIPTION_ERROR"),
        // 5
        resBundle.getString("API_LEVEL_DESCRIPTION_NETWORK_ERROR"),
        // 6
        resBundle.getString("API_LEVEL_DESCRIPTION_CONFIGURATION_ERROR"),
        // 7
        resBundle.getString("API_LEVEL_DESCRIPTION_UNEXPECTED_ERROR"),
        // 8
        resBundle.getString("API_LEVEL_DESCRIPTION_FATAL_ERROR")
    };

    // config nodes
    public static final String SOURCE_SERVER = resBundle.getString("API_SOURCE_SERVER");
    /**
     * Source names are bundle texts, not literals, so their values come from the loaded bundle
     * rather than from the field names. They are read once, during initialization, so later
     * changes to the bundle do not reach these fields.
     */
    public static final String SOURCE_COMPANY = resBundle.getString("API_SOURCE_COMPANY");

    /**
     * Each of these five reads a key formed from API_SOURCE_ plus the field's suffix, for example
     * API_SOURCE_INBOUND for SOURCE_INBOUND.
     */
    public static final String SOURCE_INBOUND = resBundle.getString("API_SOURCE_INBOUND");
    public static final String SOURCE_PACKAGER = resBundle.getString("API_SOURCE_PACKAGER");
    public static final String SOURCE_PARTNER = resBundle.getString("API_SOURCE_PARTNER");
    public static final String SOURCE_BACKUP = resBundle.getString("API_SOURCE_BACKUP");
    public static final String SOURCE_REJECT = resBundle.getString("API_SOURCE_REJECT");

    // objects that can be sources
    public static final String SOURCE_DOCUMENT = resBundle.getString("API_SOURCE_DOCUMENT");
    /**
     * The XML, EDI, X12 and EDIFACT document sources follow the same API_SOURCE_ key pattern as
     * SOURCE_DOCUMENT.
     */
    public static final String SOURCE_XMLDOCUMENT = resBundle.getString("API_SOURCE_XMLDOCUMENT");
    public static final String SOURCE_EDIDOCUMENT = resBundle.getString("API_SOURCE_EDIDOCUMENT");
    public static final String SOURCE_X12DOCUMENT = resBundle.getString("API_SOURCE_X12DOCUMENT");
    public static final String SOURCE_EDIFACTDOCUMENT = resBundle.getString("API_SOURCE_EDIFACTDOCUMENT");
    public static final String SOURCE_RESEND = resBundle.getString("API_SOURCE_RESEND");
    /**
     * Service and component sources from SOURCE_RESEND through SOURCE_STERLING each read the
     * API_SOURCE_ key named after the field's suffix.
     */
    public static final String SOURCE_ALERTER = resBundle.getString("API_SOURCE_ALERTER");
    public static final String SOURCE_ARCHIVER = resBundle.getString("API_SOURCE_ARCHIVER");
    public static final String SOURCE_RECOVERY = resBundle.getString("API_SOURCE_RECOVERY");
    public static final String SOURCE_HTTPSERVER = resBundle.getString("API_SOURCE_HTTPSERVER");
    public static final String SOURCE_HTTPSSERVER = resBundle.getString("API_SOURCE_HTTPSSERVER");
    public static final String SOURCE_SMTPSERVER = resBundle.getString("API_SOURCE_SMTPSERVER");
    public static final String SOURCE_MDN = resBundle.getString("API_SOURCE_MDN");
    public static final String SOURCE_TRANSPORT = resBundle.getString("API_SOURCE_TRANSPORT");
    public static final String SOURCE_SCHEDULER = resBundle.getString("API_SOURCE_SCHEDULER");
    public static final String SOURCE_PMAPI = resBundle.getString("API_SOURCE_PMAPI");
    /**
     * SOURCE_GEIS and SOURCE_STERLING share their names with the GEIS and Sterling integration
     * events in the 7000 range.
     */
    public static final String SOURCE_GEIS = resBundle.getString("API_SOURCE_GEIS");
    public static final String SOURCE_STERLING = resBundle.getString("API_SOURCE_STERLING");

    // transport sources
    public static final String SOURCE_EMAIL = resBundle.getString("API_SOURCE_EMAIL");
    /**
     * Transport names, one bundle key per protocol or channel.
     */
    public static final String SOURCE_FTP = resBundle.getString("API_SOURCE_FTP");
    public static final String SOURCE_HTTP = resBundle.getString("API_SOURCE_HTTP");
    public static final String SOURCE_HTTPS = resBundle.getString("API_SOURCE_HTTPS");
    public static final String SOURCE_SMTP = resBundle.getString("API_SOURCE_SMTP");
    public static final String SOURCE_MQSERIES = resBundle.getString("API_SOURCE_MQSERIES");
    public static final String SOURCE_JMS = resBundle.getString("API_SOURCE_JMS");
    public static final String SOURCE_FILESYSTEM = resBundle.getString("API_SOURCE_FILESYSTEM");
    /**
     * The indirect HTTP and HTTPS sources have their own keys, so their texts can differ from
     * SOURCE_HTTP and SOURCE_HTTPS.
     */
    public static final String SOURCE_INDIRECT_HTTP = resBundle.getString("API_SOURCE_INDIRECT_HTTP");
    public static final String SOURCE_INDIRECT_HTTPS = resBundle.getString("API_SOURCE_INDIRECT_HTTPS");
    /**
     * Unlike its neighbours, this field reads key DLG_ACTIVATOR_EMAIL_SUBJECT instead of an
     * API_SOURCE_ key, so its text is whatever that entry holds, and renaming that key affects
     * this constant.
     */
    public static final String SOURCE_ACTIVATOR = resBundle.getString("DLG_ACTIVATOR_EMAIL_SUBJECT");

    // Trivial events
    // *** [0..999] ***

    public static final int NUM_EVENT_FILE_BACKED_UP = 0;
    /**
     * Each event is a pair: the NUM_ field gives the code and the field after it gives the text.
     * This text is for code 0 and must stay at debugStrings[0].
     */
    public static final String EVENT_FILE_BACKED_UP = resBundle.getString("API_EVENT_FILE_BACKED_UP");
    public static final int NUM_EVENT_PROFILE_UPDATED = 1;
    /**
     * Code 1 gives debugStrings[1]. The order of declarations here and the order in debugStrings
     * must match one for one.
     */
    public static final String EVENT_PROFILE_UPDATED = resBundle.getString("API_EVENT_PROFILE_UPDATED");
    public static final int NUM_EVENT_CERTIFICATE_UPDATED = 2;
    public static final String EVENT_CERTIFICATE_UPDATED = resBundle.getString("API_EVENT_CERTIFICATE_UPDATED");
    public static final int NUM_EVENT_AGENT_STARTED = 3;
    /**
     * NUM_EVENT_AGENT_STARTED is 3, and 3 - 0 * 1000 = 3 selects this text in debugStrings.
     */
    public static final String EVENT_AGENT_STARTED = resBundle.getString("API_EVENT_AGENT_STARTED");
    // for archiver
    public static final int NUM_EVENT_BACKUP_ARCHIVED = 4;
    /**
     * Codes 4 and 5 come next, without a gap after code 3.
     */
    public static final String EVENT_BACKUP_ARCHIVED = resBundle.getString("API_EVENT_BACKUP_ARCHIVED");
    public static final int NUM_EVENT_BACKUP_DELETED = 5;
    public static final String EVENT_BACKUP_DELETED = resBundle.getString("API_EVENT_BACKUP_DELETED");
    public static final int NUM_EVENT_TRUE_DUPLICATE = 6;
    /**
     * Code 6 at level 0 is a separate event from NUM_EVENT_DUPLICATE, which is 2009 at level 2, so
     * each has its own text and array.
     */
    public static final String EVENT_TRUE_DUPLICATE = resBundle.getString("API_EVENT_TRUE_DUPLICATE");
    public static final int NUM_EVENT_SKEY_COUNT_EXCEEDED = 7;
    /**
     * Code 7 is the last debug code, giving debugStrings eight entries. A new debug event would
     * take code 8 and be appended after this text, so that index still equals code.
     */
    public static final String EVENT_SKEY_COUNT_EXCEEDED = resBundle.getString("API_EVENT_SKEY_COUNT_EXCEEDED");

    // *** [1000..1999] Moderately important events ***

    // server configure
    public static final int NUM_EVENT_SERVER_SHUTDOWN_STARTED = 1000;
    /**
     * The 1000 range starts again at index 0 in tranStrings, since 1000 - 1 * 1000 = 0 puts this
     * text first.
     */
    public static final String EVENT_SERVER_SHUTDOWN_STARTED = resBundle.getString("API_EVENT_SERVER_SHUTDOWN_STARTED");
    public static final int NUM_EVENT_SERVER_SHUTDOWN_COMPLETED = 1001;
    public static final String EVENT_SERVER_SHUTDOWN_COMPLETED = resBundle.getString("API_EVENT_SERVER_SHUTDOWN_COMPLETED");
    public static final int NUM_EVENT_COMPANIES_STARTING = 1002;
    public static final String EVENT_COMPANIES_STARTING = resBundle.getString("API_EVENT_COMPANIES_STARTING");
    public static final int NUM_EVENT_COMPANIES_STARTED = 1003;
    public static final String EVENT_COMPANIES_STARTED = resBundle.getString("API_EVENT_COMPANIES_STARTED");
    // controller server
    public static final int NUM_EVENT_DOCUMENT_NEW = 1004;
    /**
     * Codes continue from 1003, so this text is tranStrings[4].
     */
    public static final String EVENT_DOCUMENT_NEW = resBundle.getString("API_EVENT_DOCUMENT_NEW");
    public static final int NUM_EVENT_DOCUMENT_PACKAGED = 1005;
    public static final String EVENT_DOCUMENT_PACKAGED = resBundle.getString("API_EVENT_DOCUMENT_PACKAGED");
    public static final int NUM_EVENT_DOCUMENT_SENT = 1006;
    public static final String EVENT_DOCUMENT_SENT = resBundle.getString("API_EVENT_DOCUMENT_SENT");
    public static final int NUM_EVENT_ACK_RECEIVED = 1007;
    public static final String EVENT_ACK_RECEIVED = resBundle.getString("API_EVENT_ACK_RECEIVED");
    // company profile
    public static final int NUM_EVENT_API_REMOTE_DOC_RECEIVING = 1008;
    /**
     * Code 1008 opens a differently labelled group, but numbering continues in declaration order,
     * so the label does not affect the index, which is 8.
     */
    public static final String EVENT_API_REMOTE_DOC_RECEIVING = resBundle.getString("API_EVENT_API_REMOTE_DOC_RECEIVING");
    public static final int NUM_EVENT_COMPANY_ADDED = 1009;
    public static final String EVENT_COMPANY_ADDED = resBundle.getString("API_EVENT_COMPANY_ADDED");
    public static final int NUM_EVENT_COMPANY_UPDATED = 1010;
    public static final String EVENT_COMPANY_UPDATED = resBundle.getString("API_EVENT_COMPANY_UPDATED");
    public static final int NUM_EVENT_COMPANY_REMOVED = 1011;
    public static final String EVENT_COMPANY_REMOVED = resBundle.getString("API_EVENT_COMPANY_REMOVED");
    public static final int NUM_EVENT_PARTNER_ADDED = 1012;
    public static final String EVENT_PARTNER_ADDED = resBundle.getString("API_EVENT_PARTNER_ADDED");
    public static final int NUM_EVENT_PARTNER_UPDATED = 1013;
    public static final String EVENT_PARTNER_UPDATED = resBundle.getString("API_EVENT_PARTNER_UPDATED");
    public static final int NUM_EVENT_PARTNER_REMOVED = 1014;
    public static final String EVENT_PARTNER_REMOVED = resBundle.getString("API_EVENT_PARTNER_REMOVED");
    // corporate inbound server
    public static final int NUM_EVENT_DOCUMENT_RECEIVED = 1015;
    /**
     * The labelled server groups alternate, but codes stay consecutive. Code 1015 is
     * tranStrings[15], right after PARTNER_REMOVED at 1014.
     */
    public static final String EVENT_DOCUMENT_RECEIVED = resBundle.getString("API_EVENT_DOCUMENT_RECEIVED");
    public static final int NUM_EVENT_DOCUMENT_TRANSFERRED = 1016;
    public static final String EVENT_DOCUMENT_TRANSFERRED = resBundle.getString("API_EVENT_DOCUMENT_TRANSFERRED");
    public static final int NUM_EVENT_ACK_SENT = 1017;
    public static final String EVENT_ACK_SENT = resBundle.getString("API_EVENT_ACK_SENT");
    public static final int NUM_EVENT_INTEGRATION_DOCUMENT_PUSHED = 1018;
    /**
     * The integration push and pull texts, 1018 and 1019, sit at tranStrings[18] and [19].
     */
    public static final String EVENT_INTEGRATION_DOCUMENT_PUSHED = resBundle.getString("API_EVENT_INTEGRATION_DOCUMENT_PUSHED");
    public static final int NUM_EVENT_INTEGRATION_DOCUMENT_PULLED = 1019;
    public static final String EVENT_INTEGRATION_DOCUMENT_PULLED = resBundle.getString("API_EVENT_INTEGRATION_DOCUMENT_PULLED");
    // controller server
    public static final int NUM_EVENT_API_REMOTE_DOC_SENDING = 1020;
    /**
     * Code 1020 returns to a group already seen at 1004 to 1007. tranStrings follows code order,
     * not group order, so this text is at index 20.
     */
    public static final String EVENT_API_REMOTE_DOC_SENDING = resBundle.getString("API_EVENT_API_REMOTE_DOC_SENDING");
    public static final int NUM_EVENT_API_REMOTE_DOC_NOTIFY = 1021;
    public static final String EVENT_API_REMOTE_DOC_NOTIFY = resBundle.getString("API_EVENT_API_REMOTE_DOC_NOTIFY");
    // corporate inbound server
    public static final int NUM_EVENT_API_LOCAL_DOC_SENDING = 1022;
    /**
     * The local API sending and notify texts, 1022 and 1023, follow the remote pair at 1020 and
     * 1021.
     */
    public static final String EVENT_API_LOCAL_DOC_SENDING = resBundle.getString("API_EVENT_API_LOCAL_DOC_SENDING");
    public static final int NUM_EVENT_API_LOCAL_DOC_NOTIFY = 1023;
    public static final String EVENT_API_LOCAL_DOC_NOTIFY = resBundle.getString("API_EVENT_API_LOCAL_DOC_NOTIFY");
    // server configure
    public static final int NUM_EVENT_SERVER_CONFIGURE_STARTED = 1024;
    /**
     * The last level 1 codes are 1024 and 1025, so tranStrings has 26 entries, indices 0 to 25. A
     * code of 1026 would index past the end.
     */
    public static final String EVENT_SERVER_CONFIGURE_STARTED = resBundle.getString("API_EVENT_SERVER_CONFIGURE_STARTED");
    public static final int NUM_EVENT_SERVER_CONFIGURE_COMPLETED = 1025;
    public static final String EVENT_SERVER_CONFIGURE_COMPLETED = resBundle.getString("API_EVENT_SERVER_CONFIGURE_COMPLETED");

    // Important events
    // *** [2000..2999] Important events ***

    public static final int NUM_EVENT_PENDING_CERTIFICATE = 2000;
    /**
     * First level 2 code: 2000 - 2 * 1000 = 0, so this text is notifyStrings[0].
     */
    public static final String EVENT_PENDING_CERTIFICATE = resBundle.getString("API_EVENT_PENDING_CERTIFICATE");
    // corporate inbound server
    public static final int NUM_EVENT_MISCELLANEOUS_RECEIVED = 2001;
    public static final String EVENT_MISCELLANEOUS_RECEIVED = resBundle.getString("API_EVENT_MISCELLANEOUS_RECEIVED");
    public static final int NUM_EVENT_INVALID_MDN_MIC = 2002;
    public static final String EVENT_INVALID_MDN_MIC = resBundle.getString("API_EVENT_INVALID_MDN_MIC");
    public static final int NUM_EVENT_ACTIVATOR_RESULT_SUCCESS = 2003;
    /**
     * Reads key DLG_ACTIVATOR_RESULT_SUCCESS rather than an API_EVENT_ key, so its text comes from
     * that entry.
     */
    public static final String EVENT_ACTIVATOR_RESULT_SUCCESS = resBundle.getString("DLG_ACTIVATOR_RESULT_SUCCESS");
    public static final int NUM_EVENT_DOC_LISTENER_REMOVE = 2004;
    /**
     * Listener remove and add texts read keys that differ from the field names:
     * API_EVENT_DOC_REMOVE, API_EVENT_EVENT_REMOVE, API_EVENT_DOC_REGISTER and
     * API_EVENT_EVENT_REGISTER. Their codes, 2004 to 2007, put both removals before both additions
     * in notifyStrings.
     */
    public static final String EVENT_DOC_LISTENER_REMOVE = resBundle.getString("API_EVENT_DOC_REMOVE");
    public static final int NUM_EVENT_EVENT_LISTENER_REMOVE = 2005;
    public static final String EVENT_EVENT_LISTENER_REMOVE = resBundle.getString("API_EVENT_EVENT_REMOVE");
    public static final int NUM_EVENT_DOC_LISTENER_ADDED = 2006;
    public static final String EVENT_DOC_LISTENER_ADDED = resBundle.getString("API_EVENT_DOC_REGISTER");
    public static final int NUM_EVENT_EVENT_LISTENER_ADDED = 2007;
    public static final String EVENT_EVENT_LISTENER_ADDED = resBundle.getString("API_EVENT_EVENT_REGISTER");
    public static final int NUM_EVENT_DUPLICATE_MDN = 2008;
    /**
     * Code 2008 covers duplicate MDNs and 2009 covers other duplicates; both are level 2 entries,
     * at indices 8 and 9.
     */
    public static final String EVENT_DUPLICATE_MDN = resBundle.getString("API_EVENT_DUPLICATE_MDN");
    public static final int NUM_EVENT_DUPLICATE = 2009;
    public static final String EVENT_DUPLICATE = resBundle.getString("API_EVENT_DUPLICATE");
    public static final int NUM_EVENT_MDN_PARTNER_AUTHENTICATION_FAILED = 2010;
    /**
     * The partner authentication, decryption and integrity texts, codes 2010 to 2012, sit at
     * notifyStrings[10] to [12].
     */
    public static final String EVENT_MDN_PARTNER_AUTHENTICATION_FAILED = resBundle.getString("API_EVENT_MDN_PARTNER_AUTHENTICATION_FAILED");
    public static final int NUM_EVENT_MDN_PARTNER_DECRYPTION_FAILED = 2011;
    public static final String EVENT_MDN_PARTNER_DECRYPTION_FAILED = resBundle.getString("API_EVENT_MDN_PARTNER_DECRYPTION_FAILED");
    public static final int NUM_EVENT_MDN_PARTNER_INTEGRITY_CHECK_FAILED = 2012;
    public static final String EVENT_MDN_PARTNER_INTEGRITY_CHECK_FAILED = resBundle.getString("API_EVENT_MDN_PARTNER_INTEGRITY_CHECK_FAILED");
    // controller server
    public static final int NUM_EVENT_CERTIFICATE_EXPIRING_SOON = 2013;
    /**
     * The certificate and license warnings, 2013 and 2014, lie between the two MDN groups, so the
     * MDN texts do not form one contiguous block of indices.
     */
    public static final String EVENT_CERTIFICATE_EXPIRING_SOON = resBundle.getString("API_EVENT_CERTIFICATE_EXPIRING_SOON");
    public static final int NUM_EVENT_CONTROLLER_LICENSE_WILL_EXPIRE = 2014;
    public static final String EVENT_CONTROLLER_LICENSE_WILL_EXPIRE = resBundle.getString("API_EVENT_CONTROLLER_LICENSE_WILL_EXPIRE");
    // from mdn
    public static final int NUM_EVENT_MDN_PARTNER_UNEXPECTED_PROCESSING_ERROR = 2015;
    /**
     * The MDN partner errors resume at 2015 and run to 2030 without a gap.
     */
    public static final String EVENT_MDN_PARTNER_UNEXPECTED_PROCESSING_ERROR = resBundle.getString("API_EVENT_MDN_PARTNER_UNEXPECTED_PROCESSING_ERROR");
    public static final int NUM_EVENT_MDN_PARTNER_ERROR_NO_PARTNER = 2016;
    public static final String EVENT_MDN_PARTNER_ERROR_NO_PARTNER = resBundle.getString("API_EVENT_MDN_PARTNER_ERROR_NO_PARTNER");
    public static final int NUM_EVENT_MDN_PARTNER_ERROR_NOT_SIGNED = 2017;
    public static final String EVENT_MDN_PARTNER_ERROR_NOT_SIGNED = resBundle.getString("API_EVENT_MDN_PARTNER_ERROR_NOT_SIGNED");
    public static final int NUM_EVENT_MDN_PARTNER_UNSUPPORTED_FORMAT = 2018;
    public static final String EVENT_MDN_PARTNER_UNSUPPORTED_FORMAT = resBundle.getString("API_EVENT_MDN_PARTNER_UNSUPPORTED_FORMAT");
    public static final int NUM_EVENT_MDN_PARTNER_EBXML_ERROR_VALUE_NOT_RECOGNIZED = 2019;
    /**
     * The ebXML error texts, codes 2019 to 2028, fill notifyStrings[19] to [28].
     */
    public static final String EVENT_MDN_PARTNER_EBXML_ERROR_VALUE_NOT_RECOGNIZED = resBundle.getString("API_EVENT_MDN_PARTNER_EBXML_ERROR_VALUE_NOT_RECOGNIZED");
    public static final int NUM_EVENT_MDN_PARTNER_EBXML_ERROR_NOT_SUPPORTED = 2020;
    public static final String EVENT_MDN_PARTNER_EBXML_ERROR_NOT_SUPPORTED = resBundle.getString("API_EVENT_MDN_PARTNER_EBXML_ERROR_NOT_SUPPORTED");
    public static final int NUM_EVENT_MDN_PARTNER_EBXML_ERROR_INCONSISTENT = 2021;
    public static final String EVENT_MDN_PARTNER_EBXML_ERROR_INCONSISTENT = resBundle.getString("API_EVENT_MDN_PARTNER_EBXML_ERROR_INCONSISTENT");
    public static final int NUM_EVENT_MDN_PARTNER_EBXML_ERROR_OTHER_XML = 2022;
    public static final String EVENT_MDN_PARTNER_EBXML_ERROR_OTHER_XML = resBundle.getString("API_EVENT_MDN_PARTNER_EBXML_ERROR_OTHER_XML");
    public static final int NUM_EVENT_MDN_PARTNER_EBXML_ERROR_DELIVERY_FAILURE = 2023;
    public static final String EVENT_MDN_PARTNER_EBXML_ERROR_DELIVERY_FAILURE = resBundle.getString("API_EVENT_MDN_PARTNER_EBXML_ERROR_DELIVERY_FAILURE");
    public static final int NUM_EVENT_MDN_PARTNER_EBXML_ERROR_TIME_TO_LIVE_EXPIRED = 2024;
    public static final String EVENT_MDN_PARTNER_EBXML_ERROR_TIME_TO_LIVE_EXPIRED = resBundle.getString("API_EVENT_MDN_PARTNER_EBXML_ERROR_TIME_TO_LIVE_EXPIRED");
    public static final int NUM_EVENT_MDN_PARTNER_EBXML_ERROR_SECURITY_FAILURE = 2025;
    public static final String EVENT_MDN_PARTNER_EBXML_ERROR_SECURITY_FAILURE = resBundle.getString("API_EVENT_MDN_PARTNER_EBXML_ERROR_SECURITY_FAILURE");
    public static final int NUM_EVENT_MDN_PARTNER_EBXML_ERROR_UNKNOWN = 2026;
    public static final String EVENT_MDN_PARTNER_EBXML_ERROR_UNKNOWN = resBundle.getString("API_EVENT_MDN_PARTNER_EBXML_ERROR_UNKNOWN");
    public static final int NUM_EVENT_MDN_PARTNER_EBXML_ERROR_SOAP_FAULT = 2027;
    public static final String EVENT_MDN_PARTNER_EBXML_ERROR_SOAP_FAULT = resBundle.getString("API_EVENT_MDN_PARTNER_EBXML_ERROR_SOAP_FAULT");
    public static final int NUM_EVENT_MDN_PARTNER_EBXML_ERROR_MIME_PROBLEM = 2028;
    public static final String EVENT_MDN_PARTNER_EBXML_ERROR_MIME_PROBLEM = resBundle.getString("API_EVENT_MDN_PARTNER_EBXML_ERROR_MIME_PROBLEM");
    public static final int NUM_EVENT_MDN_PARTNER_ROSETTANET_EXCEPTION = 2029;
    public static final String EVENT_MDN_PARTNER_ROSETTANET_EXCEPTION = resBundle.getString("API_EVENT_MDN_PARTNER_ROSETTANET_EXCEPTION");
    public static final int NUM_EVENT_MDN_PARTNER_ROSETTANET_VALIDATION_ERROR = 2030;
    /**
     * The last level 2 code is 2030, so notifyStrings holds 31 entries, indices 0 to 30.
     */
    public static final String EVENT_MDN_PARTNER_ROSETTANET_VALIDATION_ERROR = resBundle.getString("API_EVENT_MDN_PARTNER_ROSETTANET_VALIDATION_ERROR");

    // Critical events
    // *** [3000..3999] Critical events ***

    // partner profile
    public static final int NUM_EVENT_NO_PARTNER = 3000;
    /**
     * First level 3 code: 3000 gives rejectedStrings[0].
     */
    public static final String EVENT_NO_PARTNER = resBundle.getString("API_EVENT_NO_PARTNER");
    public static final int NUM_EVENT_NOT_SIGNED = 3001;
    public static final String EVENT_NOT_SIGNED = resBundle.getString("API_EVENT_NOT_SIGNED");
    public static final int NUM_EVENT_NOT_ENCRYPTED = 3002;
    public static final String EVENT_NOT_ENCRYPTED = resBundle.getString("API_EVENT_NOT_ENCRYPTED");
    // for xml docs
    public static final int NUM_EVENT_XML_PARSING_ERROR = 3003;
    /**
     * The XML and EDI parsing errors, 3003 and 3004, are rejectedStrings[3] and [4].
     */
    public static final String EVENT_XML_PARSING_ERROR = resBundle.getString("API_EVENT_XML_PARSING_ERROR");
    // for edi docs
    public static final int NUM_EVENT_EDI_PARSING_ERROR = 3004;
    public static final String EVENT_EDI_PARSING_ERROR = resBundle.getString("API_EVENT_EDI_PARSING_ERROR");
    public static final int NUM_EVENT_INVALID_CERTIFICATE_VERIFICATION = 3005;
    public static final String EVENT_INVALID_CERTIFICATE_VERIFICATION = resBundle.getString("API_EVENT_INVALID_CERTIFICATE_VERIFICATION");
    public static final int NUM_EVENT_UNMATCHED_MDN_RECEIVED = 3006;
    public static final String EVENT_UNMATCHED_MDN_RECEIVED = resBundle.getString("API_EVENT_UNMATCHED_MDN_RECEIVED");
    public static final int NUM_EVENT_SENDER_RECEIVER_SAME_ID = 3007;
    public static final String EVENT_SENDER_RECEIVER_SAME_ID = resBundle.getString("API_EVENT_SENDER_RECEIVER_SAME_ID");
    public static final int NUM_EVENT_UNLICENSED_BUSINESS_PROTOCOL_SEND = 3008;
    public static final String EVENT_UNLICENSED_BUSINESS_PROTOCOL_SEND = resBundle.getString("API_EVENT_UNLICENSED_BUSINESS_PROTOCOL_SEND");
    public static final int NUM_EVENT_UNLICENSED_BUSINESS_PROTOCOL_RECEIVE = 3009;
    public static final String EVENT_UNLICENSED_BUSINESS_PROTOCOL_RECEIVE = resBundle.getString("API_EVENT_UNLICENSED_BUSINESS_PROTOCOL_RECEIVE");
    public static final int NUM_EVENT_SOAP_FAULT = 3010;
    /**
     * Code 3010 is a level 3 SOAP fault, separate from the level 2 MDN SOAP fault at 2027.
     */
    public static final String EVENT_SOAP_FAULT = resBundle.getString("API_EVENT_SOAP_FAULT");
    public static final int NUM_EVENT_VALIDATION_ERROR = 3011;
    public static final String EVENT_VALIDATION_ERROR = resBundle.getString("API_EVENT_VALIDATION_ERROR");
    public static final int NUM_EVENT_PACKAGER_DECRYPTION_EXCEPTION = 3012;
    public static final String EVENT_PACKAGER_DECRYPTION_EXCEPTION = resBundle.getString("API_EVENT_PACKAGER_DECRYPTION_EXCEPTION");
    public static final int NUM_EVENT_PACKAGER_SECURITY_EXCEPTION = 3013;
    public static final String EVENT_PACKAGER_SECURITY_EXCEPTION = resBundle.getString("API_EVENT_PACKAGER_SECURITY_EXCEPTION");
    public static final int NUM_EVENT_UNASSOCIATED_SIG_CERT = 3014;
    /**
     * The last level 3 code is 3014, so rejectedStrings has 15 entries, indices 0 to 14.
     */
    public static final String EVENT_UNASSOCIATED_SIG_CERT = resBundle.getString("API_EVENT_UNASSOCIATED_SIG_CERT");

    // *** [4000..4999] Critical general error ***

    public static final int NUM_EVENT_NO_SIGNER_CERTIFICATE = 4000;
    /**
     * First level 4 code: 4000 gives generalStrings[0].
     */
    public static final String EVENT_NO_SIGNER_CERTIFICATE = resBundle.getString("API_EVENT_NO_SIGNER_CERTIFICATE");
    public static final int NUM_EVENT_NETWORK_ERROR = 4001;
    /**
     * Despite its name, this event is numbered 4001, so its text is generalStrings[1] under
     * EVENT_LEVEL_GENERAL_ERROR.
     */
    public static final String EVENT_NETWORK_ERROR = resBundle.getString("API_EVENT_NETWORK_ERROR");
    public static final int NUM_EVENT_RESEND_LIMIT_REACHED = 4002;
    public static final String EVENT_RESEND_LIMIT_REACHED = resBundle.getString("API_EVENT_RESEND_LIMIT_REACHED");
    public static final int NUM_EVENT_RETRY_LIMIT_REACHED = 4003;
    public static final String EVENT_RETRY_LIMIT_REACHED = resBundle.getString("API_EVENT_RETRY_LIMIT_REACHED");
    public static final int NUM_EVENT_PMAPI_UNLICENSED = 4004;
    public static final String EVENT_PMAPI_UNLICENSED = resBundle.getString("API_EVENT_PMAPI_UNLICENSED");
    public static final int NUM_EVENT_DOC_SUBMISSION_UNLICENSED = 4005;
    /**
     * The last level 4 code is 4005, so generalStrings holds six entries, indices 0 to 5.
     */
    public static final String EVENT_DOC_SUBMISSION_UNLICENSED = resBundle.getString("API_EVENT_DOC_SUBMISSION_UNLICENSED");

    // *** [5000..5999] Critical configuration error ***
    public static final int NUM_EVENT_UNABLE_TO_PROCESS_API_SEND_CLIENT_EVENT = 5000;
    /**
     * The only code in the 5000 range. networkStrings therefore has one entry, and 5001 would
     * index past its end.
     */
    public static final String EVENT_UNABLE_TO_PROCESS_API_SEND_CLIENT_EVENT = resBundle.getString("API_EVENT_UNABLE_TO_PROCESS_API_SEND_CLIENT_EVENT");

    // *** [6000..6999] Critical network error ***
    // packager
    public static final int NUM_EVENT_INCOMPLETE_TRANSPORT = 6000;
    /**
     * First code in the 6000 range: 6000 gives configStrings[0].
     */
    public static final String EVENT_INCOMPLETE_TRANSPORT = resBundle.getString("API_EVENT_INCOMPLETE_TRANSPORT");
    public static final int NUM_EVENT_NO_ACTIVE_TRANSPORT = 6001;
    public static final String EVENT_NO_ACTIVE_TRANSPORT = resBundle.getString("API_EVENT_NO_ACTIVE_TRANSPORT");
    public static final int NUM_EVENT_TRANSPORT_DISABLED = 6002;
    public static final String EVENT_TRANSPORT_DISABLED = resBundle.getString("API_EVENT_TRANSPORT_DISABLED");
    public static final int NUM_EVENT_ACTIVATOR_CONFIG_ERROR = 6003;
    /**
     * Reads key DLG_ACTIVATOR_CONFIG_ERROR rather than an API_EVENT_ key.
     */
    public static final String EVENT_ACTIVATOR_CONFIG_ERROR = resBundle.getString("DLG_ACTIVATOR_CONFIG_ERROR");
    public static final int NUM_EVENT_INCOMPLETE_TRANSPORT_REROUTING = 6004;
    /**
     * The last code in the 6000 range is 6004, so configStrings has five entries.
     */
    public static final String EVENT_INCOMPLETE_TRANSPORT_REROUTING = resBundle.getString("API_EVENT_INCOMPLETE_TRANSPORT_REROUTING");

    // *** [7000..7999] Critical unexpected error ***

    public static final int NUM_EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND = 7000;
    /**
     * First level 7 code: 7000 gives unexpectedStrings[0].
     */
    public static final String EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND = resBundle.getString("API_EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND");
    public static final int NUM_EVENT_UNABLE_TO_UPDATE_CERTIFICATE = 7001;
    public static final String EVENT_UNABLE_TO_UPDATE_CERTIFICATE = resBundle.getString("API_EVENT_UNABLE_TO_UPDATE_CERTIFICATE");
    public static final int NUM_EVENT_UNABLE_TO_REJECT = 7002;
    public static final String EVENT_UNABLE_TO_REJECT = resBundle.getString("API_EVENT_UNABLE_TO_REJECT");
    public static final int NUM_EVENT_UNABLE_TO_GET_SCHEDULES = 7003;
    public static final String EVENT_UNABLE_TO_GET_SCHEDULES = resBundle.getString("API_EVENT_UNABLE_TO_GET_SCHEDULES");
    // mdn
    public static final int NUM_EVENT_UNABLE_TO_PACKAGE = 7004;
    /**
     * Code 7004 is unexpectedStrings[4]. The labels on these groups describe their use, but they
     * do not change the index.
     */
    public static final String EVENT_UNABLE_TO_PACKAGE = resBundle.getString("API_EVENT_UNABLE_TO_PACKAGE");
    // for merge
    public static final int NUM_EVENT_UNABLE_TO_SPLIT = 7005;
    public static final String EVENT_UNABLE_TO_SPLIT = resBundle.getString("API_EVENT_UNABLE_TO_SPLIT");
    // for integrations
    public static final int NUM_EVENT_UNABLE_TO_PROCESS = 7006;
    /**
     * Codes 7006 and 7007 sit at indices 6 and 7.
     */
    public static final String EVENT_UNABLE_TO_PROCESS = resBundle.getString("API_EVENT_UNABLE_TO_PROCESS");
    public static final int NUM_EVENT_UNABLE_TO_RECEIVE = 7007;
    public static final String EVENT_UNABLE_TO_RECEIVE = resBundle.getString("API_EVENT_UNABLE_TO_RECEIVE");
    // for backup/restore
    public static final int NUM_EVENT_UNABLE_TO_UPDATE_PROFILE = 7008;
    public static final String EVENT_UNABLE_TO_UPDATE_PROFILE = resBundle.getString("API_EVENT_UNABLE_TO_UPDATE_PROFILE");
    // for docchannels
    public static final int NUM_EVENT_UNABLE_TO_TRANSFER = 7009;
    public static final String EVENT_UNABLE_TO_TRANSFER = resBundle.getString("API_EVENT_UNABLE_TO_TRANSFER");
    public static final int NUM_EVENT_UNABLE_TO_CONSTRUCT = 7010;
    public static final String EVENT_UNABLE_TO_CONSTRUCT = resBundle.getString("API_EVENT_UNABLE_TO_CONSTRUCT");
    public static final int NUM_EVENT_UNABLE_TO_DECOMPRESS = 7011;
    public static final String EVENT_UNABLE_TO_DECOMPRESS = resBundle.getString("API_EVENT_UNABLE_TO_DECOMPRESS");
    public static final int NUM_EVENT_UNABLE_TO_WRITE = 7012;
    public static final String EVENT_UNABLE_TO_WRITE = resBundle.getString("API_EVENT_UNABLE_TO_WRITE");
    public static final int NUM_EVENT_UNABLE_TO_PROCESS_API_SEND_DOCUMENT = 7013;
    /**
     * Code 7013 places this text at unexpectedStrings[13].
     */
    public static final String EVENT_UNABLE_TO_PROCESS_API_SEND_DOCUMENT = resBundle.getString("API_EVENT_UNABLE_TO_PROCESS_API_SEND_DOCUMENT");
    public static final int NUM_EVENT_UNABLE_TO_REGISTER = 7014;
    public static final String EVENT_UNABLE_TO_REGISTER = resBundle.getString("API_EVENT_UNABLE_TO_REGISTER");
    public static final int NUM_EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_OUTBOUND = 7015;
    /**
     * The MQ and JMS outbound and inbound codes are not adjacent: MQ outbound is 7015, JMS inbound
     * 7016, JMS outbound 7000 and MQ inbound 7022.
     */
    public static final String EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_OUTBOUND = resBundle.getString("API_EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_OUTBOUND");
    public static final int NUM_EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_INBOUND = 7016;
    public static final String EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_INBOUND = resBundle.getString("API_EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_INBOUND");

    // Post processing
    public static final int NUM_EVENT_UNABLE_TO_PROCESS_POST_PROCESSING = 7017;
    /**
     * Code 7017 is unexpectedStrings[17], directly after the JMS inbound text.
     */
    public static final String EVENT_UNABLE_TO_PROCESS_POST_PROCESSING = resBundle.getString("API_EVENT_UNABLE_TO_PROCESS_POST_PROCESSING");

    // Integration
    public static final int NUM_EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_INBOUND = 7018;
    public static final String EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_INBOUND = resBundle.getString("API_EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_INBOUND");
    public static final int NUM_EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_OUTBOUND = 7019;
    public static final String EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_OUTBOUND = resBundle.getString("API_EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_OUTBOUND");
    public static final int NUM_EVENT_UNABLE_TO_PROCESS_STERLING_INTEGRATION_INBOUND = 7020;
    /**
     * The GEIS and Sterling inbound and outbound pairs run from 7018 to 7021, inbound before
     * outbound.
     */
    public static final String EVENT_UNABLE_TO_PROCESS_STERLING_INTEGRATION_INBOUND = resBundle.getString("API_EVENT_UNABLE_TO_PROCESS_STERLING_INTEGRATION_INBOUND");
    public static final int NUM_EVENT_UNABLE_TO_PROCESS_STERLING_INTEGRATION_OUTBOUND = 7021;
    public static final String EVENT_UNABLE_TO_PROCESS_STERLING_INTEGRATION_OUTBOUND = resBundle.getString("API_EVENT_UNABLE_TO_PROCESS_STERLING_INTEGRATION_OUTBOUND");
    public static final int NUM_EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_INBOUND = 7022;
    public static final String EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_INBOUND = resBundle.getString("API_EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_INBOUND");
    public static final int NUM_EVENT_UNABLE_TO_PROCESS_INCOMPLETE_OUTBOUND = 7023;
    /**
     * The incomplete outbound code, 7023, and incomplete inbound code, 7027, are separated by the
     * FTP pair and the partners lookup.
     */
    public static final String EVENT_UNABLE_TO_PROCESS_INCOMPLETE_OUTBOUND = resBundle.getString("API_EVENT_UNABLE_TO_PROCESS_INCOMPLETE_OUTBOUND");
    public static final int NUM_EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_INBOUND = 7024;
    public static final String EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_INBOUND = resBundle.getString("API_EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_INBOUND");
    public static final int NUM_EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_OUTBOUND = 7025;
    public static final String EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_OUTBOUND = resBundle.getString("API_EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_OUTBOUND");
    public static final int NUM_EVENT_UNABLE_TO_GET_PARTNERS = 7026;
    public static final String EVENT_UNABLE_TO_GET_PARTNERS = resBundle.getString("API_EVENT_UNABLE_TO_GET_PARTNERS");
    public static final int NUM_EVENT_UNABLE_TO_PROCESS_INCOMPLETE_INBOUND = 7027;
    public static final String EVENT_UNABLE_TO_PROCESS_INCOMPLETE_INBOUND = resBundle.getString("API_EVENT_UNABLE_TO_PROCESS_INCOMPLETE_INBOUND");
    // for integrations
    public static final int NUM_EVENT_UNABLE_TO_GET_STERLING_INTEGRATION = 7028;
    /**
     * Codes 7028 to 7036 are the lookup failures, at indices 28 to 36.
     */
    public static final String EVENT_UNABLE_TO_GET_STERLING_INTEGRATION = resBundle.getString("API_EVENT_UNABLE_TO_GET_STERLING_INTEGRATION");
    public static final int NUM_EVENT_UNABLE_TO_GET_POST_PROCESSING = 7029;
    public static final String EVENT_UNABLE_TO_GET_POST_PROCESSING = resBundle.getString("API_EVENT_UNABLE_TO_GET_POST_PROCESSING");
    public static final int NUM_EVENT_UNABLE_TO_GET_SYSTEM_INTEGRATION = 7030;
    public static final String EVENT_UNABLE_TO_GET_SYSTEM_INTEGRATION = resBundle.getString("API_EVENT_UNABLE_TO_GET_SYSTEM_INTEGRATION");
    public static final int NUM_EVENT_UNABLE_TO_GET_MQ_INTEGRATION = 7031;
    public static final String EVENT_UNABLE_TO_GET_MQ_INTEGRATION = resBundle.getString("API_EVENT_UNABLE_TO_GET_MQ_INTEGRATION");
    public static final int NUM_EVENT_UNABLE_TO_GET_JMS_INTEGRATION = 7032;
    public static final String EVENT_UNABLE_TO_GET_JMS_INTEGRATION = resBundle.getString("API_EVENT_UNABLE_TO_GET_JMS_INTEGRATION");
    public static final int NUM_EVENT_UNABLE_TO_GET_GEIS_INTEGRATION = 7033;
    public static final String EVENT_UNABLE_TO_GET_GEIS_INTEGRATION = resBundle.getString("API_EVENT_UNABLE_TO_GET_GEIS_INTEGRATION");
    public static final int NUM_EVENT_UNABLE_TO_GET_CERTIFICATE = 7034;
    public static final String EVENT_UNABLE_TO_GET_CERTIFICATE = resBundle.getString("API_EVENT_UNABLE_TO_GET_CERTIFICATE");
    public static final int NUM_EVENT_UNABLE_TO_GET_COMPANIES = 7035;
    public static final String EVENT_UNABLE_TO_GET_COMPANIES = resBundle.getString("API_EVENT_UNABLE_TO_GET_COMPANIES");
    public static final int NUM_EVENT_UNABLE_TO_GET_FTP_INTEGRATION = 7036;
    public static final String EVENT_UNABLE_TO_GET_FTP_INTEGRATION = resBundle.getString("API_EVENT_UNABLE_TO_GET_FTP_INTEGRATION");
    // for tunnel utility
    public static final int NUM_EVENT_UNABLE_TO_INITIALIZE = 7037;
    /**
     * Codes 7037 to 7042 continue without a gap into indices 37 to 42.
     */
    public static final String EVENT_UNABLE_TO_INITIALIZE = resBundle.getString("API_EVENT_UNABLE_TO_INITIALIZE");
    public static final int NUM_EVENT_UNABLE_TO_CONFIGURE = 7038;
    public static final String EVENT_UNABLE_TO_CONFIGURE = resBundle.getString("API_EVENT_UNABLE_TO_CONFIGURE");
    public static final int NUM_EVENT_UNABLE_TO_STORE = 7039;
    public static final String EVENT_UNABLE_TO_STORE = resBundle.getString("API_EVENT_UNABLE_TO_STORE");
    public static final int NUM_EVENT_UNABLE_TO_ARCHIVE = 7040;
    public static final String EVENT_UNABLE_TO_ARCHIVE = resBundle.getString("API_EVENT_UNABLE_TO_ARCHIVE");
    public static final int NUM_EVENT_UNABLE_TO_RUN = 7041;
    public static final String EVENT_UNABLE_TO_RUN = resBundle.getString("API_EVENT_UNABLE_TO_RUN");
    public static final int NUM_EVENT_UNABLE_TO_SEND = 7042;
    public static final String EVENT_UNABLE_TO_SEND = resBundle.getString("API_EVENT_UNABLE_TO_SEND");
    // for import utility
    public static final int NUM_EVENT_PASSWORD_NULL = 7043;
    /**
     * Code 7043 is unexpectedStrings[43].
     */
    public static final String EVENT_PASSWORD_NULL = resBundle.getString("API_EVENT_PASSWORD_NULL");
    
    //for CrossWorks send in MDN
    public static final int NUM_EVENT_CROSSWORKS_ERROR= 7044;
    /**
     * The last level 7 code is 7044, and 7044 - 7 * 1000 = 44, so unexpectedStrings holds 45
     * entries, indices 0 to 44.
     */
    public static final String EVENT_CROSSWORKS_ERROR = resBundle.getString("API_EVENT_CROSSWORKS_ERROR");

    // *** [8000..8999] Fatal state events ***

    public static final int NUM_EVENT_CONTROLLER_RUNNING = 8000;
    /**
     * First level 8 code: 8000 gives fatalStrings[0].
     */
    public static final String EVENT_CONTROLLER_RUNNING = resBundle.getString("API_EVENT_CONTROLLER_RUNNING");
    public static final int NUM_EVENT_CONTROLLER_LICENSE_NOT_BORN = 8001;
    public static final String EVENT_CONTROLLER_LICENSE_NOT_BORN = resBundle.getString("API_EVENT_CONTROLLER_LICENSE_NOT_BORN");
    public static final int NUM_EVENT_CONTROLLER_LICENSE_EXPIRED = 8002;
    public static final String EVENT_CONTROLLER_LICENSE_EXPIRED = resBundle.getString("API_EVENT_CONTROLLER_LICENSE_EXPIRED");
    public static final int NUM_EVENT_CONTROLLER_LICENSE_INVALID_VERSION = 8003;
    public static final String EVENT_CONTROLLER_LICENSE_INVALID_VERSION = resBundle.getString("API_EVENT_CONTROLLER_LICENSE_INVALID_VERSION");
    public static final int NUM_EVENT_CONTROLLER_LICENSE_INVALID_PLATFORM = 8004;
    /**
     * The last level 8 code is 8004, so fatalStrings has five entries.
     */
    public static final String EVENT_CONTROLLER_LICENSE_INVALID_PLATFORM = resBundle.getString("API_EVENT_CONTROLLER_LICENSE_INVALID_PLATFORM");

    // The event texts of each level, indexed by the event number less the level times 1000.
    public static final String[] debugStrings = {
        EVENT_FILE_BACKED_UP,
        EVENT_PROFILE_UPDATED,
        EVENT_CERTIFICATE_UPDATED,
        EVENT_AGENT_STARTED,
        EVENT_BACKUP_ARCHIVED,
        EVENT_BACKUP_DELETED,
        EVENT_TRUE_DUPLICATE,
        EVENT_SKEY_COUNT_EXCEEDED,
    };
    /**
     * Each array lists texts already initialized above. Java rejects a simple-name forward
     * reference in a field initializer, so an array cannot move above the texts it names. A
     * trailing comma adds no element, so this array has length 26, and code 1006 gives index 6,
     * EVENT_DOCUMENT_SENT.
     */
    public static final String[] tranStrings = {
        EVENT_SERVER_SHUTDOWN_STARTED,
        EVENT_SERVER_SHUTDOWN_COMPLETED,
        EVENT_COMPANIES_STARTING,
        EVENT_COMPANIES_STARTED,
        EVENT_DOCUMENT_NEW,
        EVENT_DOCUMENT_PACKAGED,
        EVENT_DOCUMENT_SENT,
        EVENT_ACK_RECEIVED,
        EVENT_API_REMOTE_DOC_RECEIVING,
        EVENT_COMPANY_ADDED,
        EVENT_COMPANY_UPDATED,
        EVENT_COMPANY_REMOVED,
        EVENT_PARTNER_ADDED,
        EVENT_PARTNER_UPDATED,
        EVENT_PARTNER_REMOVED,
        EVENT_DOCUMENT_RECEIVED,
        EVENT_DOCUMENT_TRANSFERRED,
        EVENT_ACK_SENT,
        EVENT_INTEGRATION_DOCUMENT_PUSHED,
        EVENT_INTEGRATION_DOCUMENT_PULLED,
        EVENT_API_REMOTE_DOC_SENDING,
        EVENT_API_REMOTE_DOC_NOTIFY,
        EVENT_API_LOCAL_DOC_SENDING,
        EVENT_API_LOCAL_DOC_NOTIFY,
        EVENT_SERVER_CONFIGURE_STARTED,
        EVENT_SERVER_CONFIGURE_COMPLETED,
    };
    /**
     * Thirty-one entries for codes 2000 to 2030. For example, code 2013 gives index 13,
     * EVENT_CERTIFICATE_EXPIRING_SOON.
     */
    public static final String[] notifyStrings = {
        EVENT_PENDING_CERTIFICATE,
        EVENT_MISCELLANEOUS_RECEIVED,
        EVENT_INVALID_MDN_MIC,
        EVENT_ACTIVATOR_RESULT_SUCCESS,
        EVENT_DOC_LISTENER_REMOVE,
        EVENT_EVENT_LISTENER_REMOVE,
        EVENT_DOC_LISTENER_ADDED,
        EVENT_EVENT_LISTENER_ADDED,
        EVENT_DUPLICATE_MDN,
        EVENT_DUPLICATE,
        EVENT_MDN_PARTNER_AUTHENTICATION_FAILED,
        EVENT_MDN_PARTNER_DECRYPTION_FAILED,
        EVENT_MDN_PARTNER_INTEGRITY_CHECK_FAILED,
        EVENT_CERTIFICATE_EXPIRING_SOON,
        EVENT_CONTROLLER_LICENSE_WILL_EXPIRE,
        EVENT_MDN_PARTNER_UNEXPECTED_PROCESSING_ERROR,
        EVENT_MDN_PARTNER_ERROR_NO_PARTNER,
        EVENT_MDN_PARTNER_ERROR_NOT_SIGNED,
        EVENT_MDN_PARTNER_UNSUPPORTED_FORMAT,
        EVENT_MDN_PARTNER_EBXML_ERROR_VALUE_NOT_RECOGNIZED,
        EVENT_MDN_PARTNER_EBXML_ERROR_NOT_SUPPORTED,
        EVENT_MDN_PARTNER_EBXML_ERROR_INCONSISTENT,
        EVENT_MDN_PARTNER_EBXML_ERROR_OTHER_XML,
        EVENT_MDN_PARTNER_EBXML_ERROR_DELIVERY_FAILURE,
        EVENT_MDN_PARTNER_EBXML_ERROR_TIME_TO_LIVE_EXPIRED,
        EVENT_MDN_PARTNER_EBXML_ERROR_SECURITY_FAILURE,
        EVENT_MDN_PARTNER_EBXML_ERROR_UNKNOWN,
        EVENT_MDN_PARTNER_EBXML_ERROR_SOAP_FAULT,
        EVENT_MDN_PARTNER_EBXML_ERROR_MIME_PROBLEM,
        EVENT_MDN_PARTNER_ROSETTANET_EXCEPTION,
        EVENT_MDN_PARTNER_ROSETTANET_VALIDATION_ERROR,
    };
    /**
     * Fifteen entries for codes 3000 to 3014. For example, code 3007 gives index 7,
     * EVENT_SENDER_RECEIVER_SAME_ID.
     */
    public static final String[] rejectedStrings = {
        EVENT_NO_PARTNER,
        EVENT_NOT_SIGNED,
        EVENT_NOT_ENCRYPTED,
        EVENT_XML_PARSING_ERROR,
        EVENT_EDI_PARSING_ERROR,
        EVENT_INVALID_CERTIFICATE_VERIFICATION,
        EVENT_UNMATCHED_MDN_RECEIVED,
        EVENT_SENDER_RECEIVER_SAME_ID,
        EVENT_UNLICENSED_BUSINESS_PROTOCOL_SEND,
        EVENT_UNLICENSED_BUSINESS_PROTOCOL_RECEIVE,
        EVENT_SOAP_FAULT,
        EVENT_VALIDATION_ERROR,
        EVENT_PACKAGER_DECRYPTION_EXCEPTION,
        EVENT_PACKAGER_SECURITY_EXCEPTION,
        EVENT_UNASSOCIATED_SIG_CERT,
    };
    /**
     * Six entries for codes 4000 to 4005. For example, code 4003 gives index 3,
     * EVENT_RETRY_LIMIT_REACHED.
     */
    public static final String[] generalStrings = {
        EVENT_NO_SIGNER_CERTIFICATE,
        EVENT_NETWORK_ERROR,
        EVENT_RESEND_LIMIT_REACHED,
        EVENT_RETRY_LIMIT_REACHED,
        EVENT_PMAPI_UNLICENSED,
        EVENT_DOC_SUBMISSION_UNLICENSED,
    };
    /**
     * Index 5 in level order, holding the single code 5000.
     */
    public static final String[] networkStrings = {
        EVENT_UNABLE_TO_PROCESS_API_SEND_CLIENT_EVENT,
    };
    /**
     * Index 6 in level order, holding codes 6000 to 6004. For example, code 6002 gives
     * EVENT_TRANSPORT_DISABLED.
     */
    public static final String[] configStrings = {
        EVENT_INCOMPLETE_TRANSPORT,
        EVENT_NO_ACTIVE_TRANSPORT,
        EVENT_TRANSPORT_DISABLED,
        EVENT_ACTIVATOR_CONFIG_ERROR,
        EVENT_INCOMPLETE_TRANSPORT_REROUTING,
    };
    /**
     * Forty-five entries for codes 7000 to 7044. Inserting a text anywhere but the end would shift
     * every later index away from its code.
     */
    public static final String[] unexpectedStrings = {
        EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND,
        EVENT_UNABLE_TO_UPDATE_CERTIFICATE,
        EVENT_UNABLE_TO_REJECT,
        EVENT_UNABLE_TO_GET_SCHEDULES,
        EVENT_UNABLE_TO_PACKAGE,
        EVENT_UNABLE_TO_SPLIT,
        EVENT_UNABLE_TO_PROCESS,
        EVENT_UNABLE_TO_RECEIVE,
        EVENT_UNABLE_TO_UPDATE_PROFILE,
        EVENT_UNABLE_TO_TRANSFER,
        EVENT_UNABLE_TO_CONSTRUCT,
        EVENT_UNABLE_TO_DECOMPRESS,
        EVENT_UNABLE_TO_WRITE,
        EVENT_UNABLE_TO_PROCESS_API_SEND_DOCUMENT,
        EVENT_UNABLE_TO_REGISTER,
        EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_OUTBOUND,
        EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_INBOUND,
        EVENT_UNABLE_TO_PROCESS_POST_PROCESSING,
        EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_INBOUND,
        EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_OUTBOUND,
        EVENT_UNABLE_TO_PROCESS_STERLING_INTEGRATION_INBOUND,
        EVENT_UNABLE_TO_PROCESS_STERLING_INTEGRATION_OUTBOUND,
        EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_INBOUND,
        EVENT_UNABLE_TO_PROCESS_INCOMPLETE_OUTBOUND,
        EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_INBOUND,
        EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_OUTBOUND,
        EVENT_UNABLE_TO_GET_PARTNERS,
        EVENT_UNABLE_TO_PROCESS_INCOMPLETE_INBOUND,
        EVENT_UNABLE_TO_GET_STERLING_INTEGRATION,
        EVENT_UNABLE_TO_GET_POST_PROCESSING,
        EVENT_UNABLE_TO_GET_SYSTEM_INTEGRATION,
        EVENT_UNABLE_TO_GET_MQ_INTEGRATION,
        EVENT_UNABLE_TO_GET_JMS_INTEGRATION,
        EVENT_UNABLE_TO_GET_GEIS_INTEGRATION,
        EVENT_UNABLE_TO_GET_CERTIFICATE,
        EVENT_UNABLE_TO_GET_COMPANIES,
        EVENT_UNABLE_TO_GET_FTP_INTEGRATION,
        EVENT_UNABLE_TO_INITIALIZE,
        EVENT_UNABLE_TO_CONFIGURE,
        EVENT_UNABLE_TO_STORE,
        EVENT_UNABLE_TO_ARCHIVE,
        EVENT_UNABLE_TO_RUN,
        EVENT_UNABLE_TO_SEND,
        EVENT_PASSWORD_NULL,
        EVENT_CROSSWORKS_ERROR,
    };
    /**
     * Five entries for codes 8000 to 8004. For example, code 8002 gives index 2,
     * EVENT_CONTROLLER_LICENSE_EXPIRED.
     */
    public static final String[] fatalStrings = {
        EVENT_CONTROLLER_RUNNING,
        EVENT_CONTROLLER_LICENSE_NOT_BORN,
        EVENT_CONTROLLER_LICENSE_EXPIRED,
        EVENT_CONTROLLER_LICENSE_INVALID_VERSION,
        EVENT_CONTROLLER_LICENSE_INVALID_PLATFORM,
    };
}
