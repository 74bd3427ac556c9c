/*
 * Defines the shared vocabulary for event reporting. It holds nine severity levels, localized
 * names for event sources, and numbered event messages, all as interface constants that
 * implementing classes can use by simple name. The bundle in resBundle is fetched first. Every
 * String constant below, including the level descriptions, is then read from that bundle by key
 * while the interface is initialized, in the order the fields appear. Each event pairs a localized
 * text with an int ID whose thousands digit equals its level, and one array per level lists that
 * level's texts in ID order. If any key is absent from the bundle, getString throws, the interface
 * fails to initialize, and none of its String constants can be read afterwards.
 */
package com.elronor.cybervan.api;

import com.elronor.cybervan.helper.Toolbox;

import java.util.ResourceBundle;

/**
 * Interface containing the event constants for the VanAgent classes.
 **/

public interface EventConstants 
{
	/**
	 * Access to the localizable expressions for the given locale.
	 */
	static final ResourceBundle resBundle = Toolbox.getResourceBundle ();

	/**
	 * All of the supported EVENT levels.
	 */
	public static final int EVENT_LEVEL_DEBUG              = 0;
	/**
	 * The levels run from 0 to 8 with no gaps, so each value also works as an index into
	 * levelDescriptions. For example, TRANSACTION is 1 and selects the second entry, which is read
	 * from API_LEVEL_DESCRIPTION_TRANSACTION.
	 */
	public static final int EVENT_LEVEL_TRANSACTION        = 1;
	/**
	 * The description for this level is read from API_LEVEL_DESCRIPTION_NOTIFICATION, a key
	 * spelled differently from the constant. When renaming either one, keep the constant, the
	 * array slot and the key in step. Its events have IDs from 2000 and are listed in
	 * notifyStrings.
	 */
	public static final int EVENT_LEVEL_NOTIFY             = 2;
	/**
	 * The IDs in this group divide down to this level. For example,
	 * NUM_EVENT_SENDER_RECEIVER_SAME_ID is 3007, and 3007 / 1000 is 3 in integer division. Their
	 * texts are collected in rejectedStrings.
	 */
	public static final int EVENT_LEVEL_REJECTED           = 3;
	/**
	 * This level's description is read from API_LEVEL_DESCRIPTION_ERROR, and its four events,
	 * numbered 4000 to 4003, are listed in generalStrings.
	 */
	public static final int EVENT_LEVEL_GENERAL_ERROR      = 4;
	/**
	 * Only one event carries this level's range:
	 * NUM_EVENT_UNABLE_TO_PROCESS_API_SEND_CLIENT_EVENT, 5000, which is the single entry of
	 * networkStrings.
	 */
	public static final int EVENT_LEVEL_NETWORK_ERROR      = 5;
	/**
	 * Four events fall in this range, numbered 6000 to 6003, and configStrings lists them in that
	 * order.
	 */
	public static final int EVENT_LEVEL_CONFIG_ERROR       = 6;
	/**
	 * This is the largest group, with 45 events numbered 7000 to 7044, all listed in
	 * unexpectedStrings.
	 */
	public static final int EVENT_LEVEL_UNEXPECTED_ERROR   = 7;
	/**
	 * 8 is the highest level and the last valid index into the nine-entry levelDescriptions array.
	 * Using any int above 8 or below 0 as an index there throws ArrayIndexOutOfBoundsException. A
	 * new level needs a constant and a description appended at matching positions.
	 */
	public static final int EVENT_LEVEL_FATAL_ERROR        = 8;
	
	/**
	 * The array of descriptions for all possible event levels.
	 */
 	public static final String[] levelDescriptions = 
 	{	
 		resBundle.getString ( "API_LEVEL_DESCRIPTION_DEBUG" ),
 		resBundle.getString ( "API_LEVEL_DESCRIPTION_TRANSACTION" ),
 		resBundle.getString ( "API_LEVEL_DESCRIPTION_NOTIFICATION" ),
 		resBundle.getString ( "API_LEVEL_DESCRIPTION_REJECTED" ),
 		resBundle.getString ( "API_LEVEL_DESCRIPTION_ERROR" ),
 		resBundle.getString ( "API_LEVEL_DESCRIPTION_NETWORK_ERROR" ),
 		resBundle.getString ( "API_LEVEL_DESCRIPTION_CONFIGURATION_ERROR" ),
 		resBundle.getString ( "API_LEVEL_DESCRIPTION_UNEXPECTED_ERROR" ),
 		resBundle.getString ( "API_LEVEL_DESCRIPTION_FATAL_ERROR" ),
 	};

	/**
	 * Values of the SOURCE field of the Events structure.
 	 */
	public static final String SOURCE_SERVER             = resBundle.getString ( "API_SOURCE_SERVER" );
	/**
	 * The SOURCE constants have no numeric partner; their values are whatever text the bundle
	 * holds for each key. A source string therefore matches one of these only when both were read
	 * from the same bundle.
	 */
	public static final String SOURCE_COMPANY            = resBundle.getString ( "API_SOURCE_COMPANY" );
	public static final String SOURCE_INBOUND            = resBundle.getString ( "API_SOURCE_INBOUND" );
	/**
	 * Each source reads its own API_SOURCE_ key, so two sources end up with equal text only if the
	 * bundle gives their keys the same value.
	 */
	public static final String SOURCE_PACKAGER           = resBundle.getString ( "API_SOURCE_PACKAGER" );
	public static final String SOURCE_PARTNER            = resBundle.getString ( "API_SOURCE_PARTNER" );
	public static final String SOURCE_BACKUP             = resBundle.getString ( "API_SOURCE_BACKUP" );
	public static final String SOURCE_REJECT             = resBundle.getString ( "API_SOURCE_REJECT" );
	public static final String SOURCE_DOCUMENT           = resBundle.getString ( "API_SOURCE_DOCUMENT" );
	/**
	 * The XML, EDI, X12 and EDIFACT document sources use four separate keys, so each can be worded
	 * independently in the bundle.
	 */
	public static final String SOURCE_XMLDOCUMENT        = resBundle.getString ( "API_SOURCE_XMLDOCUMENT" );
	public static final String SOURCE_EDIDOCUMENT        = resBundle.getString ( "API_SOURCE_EDIDOCUMENT" );
	public static final String SOURCE_X12DOCUMENT        = resBundle.getString ( "API_SOURCE_X12DOCUMENT" );
	public static final String SOURCE_EDIFACTDOCUMENT    = resBundle.getString ( "API_SOURCE_EDIFACTDOCUMENT" );
	public static final String SOURCE_RESEND             = resBundle.getString ( "API_SOURCE_RESEND" );
	public static final String SOURCE_ALERTER            = resBundle.getString ( "API_SOURCE_ALERTER" );
	public static final String SOURCE_ARCHIVER           = resBundle.getString ( "API_SOURCE_ARCHIVER" );
	public static final String SOURCE_RECOVERY           = resBundle.getString ( "API_SOURCE_RECOVERY" );
	/**
	 * The HTTP and HTTPS server sources are distinct keys, separate from the plain HTTP and HTTPS
	 * entries further down.
	 */
	public static final String SOURCE_HTTPSERVER         = resBundle.getString ( "API_SOURCE_HTTPSERVER" );
	public static final String SOURCE_HTTPSSERVER        = resBundle.getString ( "API_SOURCE_HTTPSSERVER" );
	public static final String SOURCE_SMTPSERVER         = resBundle.getString ( "API_SOURCE_SMTPSERVER" );
	public static final String SOURCE_MDN                = resBundle.getString ( "API_SOURCE_MDN" );
	public static final String SOURCE_TRANSPORT          = resBundle.getString ( "API_SOURCE_TRANSPORT" );
	public static final String SOURCE_SCHEDULER          = resBundle.getString ( "API_SOURCE_SCHEDULER" );
	public static final String SOURCE_GEIS               = resBundle.getString ( "API_SOURCE_GEIS" );
	public static final String SOURCE_STERLING           = resBundle.getString ( "API_SOURCE_STERLING" );
	public static final String SOURCE_EMAIL              = resBundle.getString ( "API_SOURCE_EMAIL" );
	public static final String SOURCE_FTP                = resBundle.getString ( "API_SOURCE_FTP" );
	/**
	 * These transport-style sources (EMAIL, FTP, HTTP, HTTPS, SMTP, MQSERIES, JMS, FILESYSTEM)
	 * follow the same pattern: one key, one localized text, and no numeric code.
	 */
	public static final String SOURCE_HTTP               = resBundle.getString ( "API_SOURCE_HTTP" );
	public static final String SOURCE_HTTPS              = resBundle.getString ( "API_SOURCE_HTTPS" );
	public static final String SOURCE_SMTP               = resBundle.getString ( "API_SOURCE_SMTP" );
	public static final String SOURCE_MQSERIES           = resBundle.getString ( "API_SOURCE_MQSERIES" );
	public static final String SOURCE_JMS                = resBundle.getString ( "API_SOURCE_JMS" );
	public static final String SOURCE_FILESYSTEM         = resBundle.getString ( "API_SOURCE_FILESYSTEM" );
	/**
	 * The indirect HTTP and HTTPS sources are separate keys from SOURCE_HTTP and SOURCE_HTTPS, so
	 * they keep their own wording.
	 */
	public static final String SOURCE_INDIRECT_HTTP      = resBundle.getString ( "API_SOURCE_INDIRECT_HTTP" );
	public static final String SOURCE_INDIRECT_HTTPS     = resBundle.getString ( "API_SOURCE_INDIRECT_HTTPS" );
	/**
	 * SOURCE_ACTIVATOR reads its text from DLG_ACTIVATOR_EMAIL_SUBJECT, not from an API_SOURCE_
	 * key. Its value therefore changes whenever that key's text in the bundle changes.
	 */
	public static final String SOURCE_ACTIVATOR          = resBundle.getString ( "DLG_ACTIVATOR_EMAIL_SUBJECT" );

	/**
	 * Event Type Text Messages and their dataTagID (an integer).
	 *
	 * Debug Events have IDs from 0-999
	 * Transaction Events have IDs from 1000-1999 
	 * Notification Events have IDs from 2000-2999 
	 * Reject Events have IDs from 3000-3999
	 * General Errors have IDs from 4000-4999
	 * Network Errors have IDs from 5000-5999
	 * Configuration Errors have IDs from 6000-6999
	 * Unexpected Errors have IDs from 7000-7999
	 * Fatal Errors have IDs from 8000-8999
	 */

	public static final String  EVENT_FILE_BACKED_UP                              = resBundle.getString ( "API_EVENT_FILE_BACKED_UP" );
	/**
	 * The debug range starts at zero, so a debug event's ID equals its slot in debugStrings.
	 * EVENT_FILE_BACKED_UP is 0 and is also debugStrings[0].
	 */
	public static final int     NUM_EVENT_FILE_BACKED_UP                          = 0;
	
	/**
	 * The EVENT_ texts are not constant expressions because they come from a method call. The
	 * first read of any one of them therefore runs the whole interface initializer, including
	 * every bundle lookup.
	 */
	public static final String  EVENT_PROFILE_UPDATED                             = resBundle.getString ( "API_EVENT_PROFILE_UPDATED" );
	/**
	 * The NUM_ values are compile-time constants, so classes that use them compile the numbers in
	 * directly. Renumbering one means recompiling its users, and reading one does not trigger the
	 * bundle lookups.
	 */
	public static final int     NUM_EVENT_PROFILE_UPDATED                         = 1;

	public static final String  EVENT_CERTIFICATE_UPDATED                         = resBundle.getString ( "API_EVENT_CERTIFICATE_UPDATED" );
	/**
	 * ID 2 maps to debugStrings[2], the third entry. Each debug ID equals its array position.
	 */
	public static final int     NUM_EVENT_CERTIFICATE_UPDATED                     = 2;

	public static final String  EVENT_AGENT_STARTED                               = resBundle.getString ( "API_EVENT_AGENT_STARTED" );
	public static final int     NUM_EVENT_AGENT_STARTED                           = 3;

	public static final String  EVENT_BACKUP_ARCHIVED                             = resBundle.getString ( "API_EVENT_BACKUP_ARCHIVED" );
	/**
	 * The backup archived and deleted events are 4 and 5, and they sit next to each other in
	 * debugStrings.
	 */
	public static final int     NUM_EVENT_BACKUP_ARCHIVED                         = 4;

	public static final String  EVENT_BACKUP_DELETED                              = resBundle.getString ( "API_EVENT_BACKUP_DELETED" );
	public static final int     NUM_EVENT_BACKUP_DELETED                          = 5;

	public static final String  EVENT_TRUE_DUPLICATE                              = resBundle.getString ( "API_EVENT_TRUE_DUPLICATE" );
	/**
	 * ID 6 is a debug-level event, separate from EVENT_DUPLICATE, which is 2009 in the
	 * notification range.
	 */
	public static final int     NUM_EVENT_TRUE_DUPLICATE                          = 6;

	public static final String  EVENT_SKEY_COUNT_EXCEEDED                         = resBundle.getString ( "API_EVENT_SKEY_COUNT_EXCEEDED" );
	/**
	 * ID 7 is the last debug ID and the final entry of debugStrings. A new debug event would take
	 * 8 and be appended after it so that IDs and positions stay equal.
	 */
	public static final int     NUM_EVENT_SKEY_COUNT_EXCEEDED                     = 7;

	public static final String  EVENT_SERVER_SHUTDOWN_STARTED                     = resBundle.getString ( "API_EVENT_SERVER_SHUTDOWN_STARTED" );
	/**
	 * The transaction range starts at 1000, and a transaction event's slot in tranStrings is its
	 * ID minus 1000. This one is tranStrings[0].
	 */
	public static final int     NUM_EVENT_SERVER_SHUTDOWN_STARTED                 = 1000;

	public static final String  EVENT_SERVER_SHUTDOWN_COMPLETED                   = resBundle.getString ( "API_EVENT_SERVER_SHUTDOWN_COMPLETED" );
	public static final int     NUM_EVENT_SERVER_SHUTDOWN_COMPLETED               = 1001;

	public static final String  EVENT_COMPANIES_STARTING                          = resBundle.getString ( "API_EVENT_COMPANIES_STARTING" );
	/**
	 * The starting and started events are 1002 and 1003, so they occupy tranStrings[2] and
	 * tranStrings[3].
	 */
	public static final int     NUM_EVENT_COMPANIES_STARTING                      = 1002;

	public static final String  EVENT_COMPANIES_STARTED                           = resBundle.getString ( "API_EVENT_COMPANIES_STARTED" );
	public static final int     NUM_EVENT_COMPANIES_STARTED                       = 1003;

	public static final String  EVENT_DOCUMENT_NEW                                = resBundle.getString ( "API_EVENT_DOCUMENT_NEW" );
	/**
	 * For example, 1004 - 1000 = 4, so EVENT_DOCUMENT_NEW is the fifth entry of tranStrings.
	 */
	public static final int     NUM_EVENT_DOCUMENT_NEW                            = 1004;

	public static final String  EVENT_DOCUMENT_PACKAGED                           = resBundle.getString ( "API_EVENT_DOCUMENT_PACKAGED" );
	public static final int     NUM_EVENT_DOCUMENT_PACKAGED                       = 1005;

	public static final String  EVENT_DOCUMENT_SENT                               = resBundle.getString ( "API_EVENT_DOCUMENT_SENT" );
	/**
	 * 1006 maps to tranStrings[6]. The document events are numbered in the order they were listed,
	 * not grouped by topic.
	 */
	public static final int     NUM_EVENT_DOCUMENT_SENT                           = 1006;

	public static final String  EVENT_ACK_RECEIVED                                = resBundle.getString ( "API_EVENT_ACK_RECEIVED" );
	public static final int     NUM_EVENT_ACK_RECEIVED                            = 1007;

	public static final String  EVENT_API_REMOTE_DOC_RECEIVING                    = resBundle.getString ( "API_EVENT_API_REMOTE_DOC_RECEIVING" );
	/**
	 * The remote receiving event is 1008. Its remote sending and notify counterparts come much
	 * later at 1020 and 1021, because numbers are assigned in sequence rather than by pairing.
	 */
	public static final int     NUM_EVENT_API_REMOTE_DOC_RECEIVING                = 1008;

	public static final String  EVENT_COMPANY_ADDED                               = resBundle.getString ( "API_EVENT_COMPANY_ADDED" );
	/**
	 * The company events take 1009 to 1011, and the partner events take 1012 to 1014. Both triples
	 * follow the same added, updated, removed order.
	 */
	public static final int     NUM_EVENT_COMPANY_ADDED                           = 1009;

	public static final String  EVENT_COMPANY_UPDATED                             = resBundle.getString ( "API_EVENT_COMPANY_UPDATED" );
	public static final int     NUM_EVENT_COMPANY_UPDATED                         = 1010;

	public static final String  EVENT_COMPANY_REMOVED                             = resBundle.getString ( "API_EVENT_COMPANY_REMOVED" );
	public static final int     NUM_EVENT_COMPANY_REMOVED                         = 1011;

	public static final String  EVENT_PARTNER_ADDED                               = resBundle.getString ( "API_EVENT_PARTNER_ADDED" );
	public static final int     NUM_EVENT_PARTNER_ADDED                           = 1012;

	public static final String  EVENT_PARTNER_UPDATED                             = resBundle.getString ( "API_EVENT_PARTNER_UPDATED" );
	public static final int     NUM_EVENT_PARTNER_UPDATED                         = 1013;

	public static final String  EVENT_PARTNER_REMOVED                             = resBundle.getString ( "API_EVENT_PARTNER_REMOVED" );
	public static final int     NUM_EVENT_PARTNER_REMOVED                         = 1014;

	public static final String  EVENT_DOCUMENT_RECEIVED                           = resBundle.getString ( "API_EVENT_DOCUMENT_RECEIVED" );
	/**
	 * 1015 minus 1000 gives 15, so this text is tranStrings[15].
	 */
	public static final int     NUM_EVENT_DOCUMENT_RECEIVED                       = 1015;

	public static final String  EVENT_DOCUMENT_TRANSFERRED                        = resBundle.getString ( "API_EVENT_DOCUMENT_TRANSFERRED" );
	public static final int     NUM_EVENT_DOCUMENT_TRANSFERRED                    = 1016;

	public static final String  EVENT_ACK_SENT                                    = resBundle.getString ( "API_EVENT_ACK_SENT" );
	/**
	 * EVENT_ACK_SENT is 1017, while EVENT_ACK_RECEIVED is 1007, so the two acknowledgement events
	 * are ten slots apart in tranStrings.
	 */
	public static final int     NUM_EVENT_ACK_SENT                                = 1017;

	public static final String  EVENT_INTEGRATION_DOCUMENT_PUSHED                 = resBundle.getString ( "API_EVENT_INTEGRATION_DOCUMENT_PUSHED" );
	/**
	 * The integration pushed and pulled events are 1018 and 1019, and they are adjacent in both
	 * the numbering and the array.
	 */
	public static final int     NUM_EVENT_INTEGRATION_DOCUMENT_PUSHED             = 1018;

	public static final String  EVENT_INTEGRATION_DOCUMENT_PULLED                 = resBundle.getString ( "API_EVENT_INTEGRATION_DOCUMENT_PULLED" );
	public static final int     NUM_EVENT_INTEGRATION_DOCUMENT_PULLED             = 1019;

	public static final String  EVENT_API_REMOTE_DOC_SENDING                      = resBundle.getString ( "API_EVENT_API_REMOTE_DOC_SENDING" );
	public static final int     NUM_EVENT_API_REMOTE_DOC_SENDING                  = 1020;

	public static final String  EVENT_API_REMOTE_DOC_NOTIFY                       = resBundle.getString ( "API_EVENT_API_REMOTE_DOC_NOTIFY" );
	public static final int     NUM_EVENT_API_REMOTE_DOC_NOTIFY                   = 1021;

	public static final String  EVENT_API_LOCAL_DOC_SENDING                       = resBundle.getString ( "API_EVENT_API_LOCAL_DOC_SENDING" );
	/**
	 * The local sending and notify events, 1022 and 1023, mirror the remote pair at 1020 and 1021.
	 */
	public static final int     NUM_EVENT_API_LOCAL_DOC_SENDING                   = 1022;

	public static final String  EVENT_API_LOCAL_DOC_NOTIFY                        = resBundle.getString ( "API_EVENT_API_LOCAL_DOC_NOTIFY" );
	public static final int     NUM_EVENT_API_LOCAL_DOC_NOTIFY                    = 1023;

	public static final String  EVENT_SERVER_CONFIGURE_STARTED                    = resBundle.getString ( "API_EVENT_SERVER_CONFIGURE_STARTED" );
	/**
	 * The configure events take 1024 and 1025, the last transaction IDs. This gives tranStrings 26
	 * entries, with indexes 0 to 25.
	 */
	public static final int     NUM_EVENT_SERVER_CONFIGURE_STARTED                = 1024;

	public static final String  EVENT_SERVER_CONFIGURE_COMPLETED                  = resBundle.getString ( "API_EVENT_SERVER_CONFIGURE_COMPLETED" );
	/**
	 * A new transaction event would take 1026 and be appended after this entry in tranStrings,
	 * keeping the ID-minus-1000 mapping.
	 */
	public static final int     NUM_EVENT_SERVER_CONFIGURE_COMPLETED              = 1025;
	
	public static final String  EVENT_PENDING_CERTIFICATE                         = resBundle.getString ( "API_EVENT_PENDING_CERTIFICATE" );
	/**
	 * The notification range starts at 2000, so this event is notifyStrings[0]. A notification's
	 * slot is its ID minus 2000.
	 */
	public static final int     NUM_EVENT_PENDING_CERTIFICATE                     = 2000;

	public static final String  EVENT_MISCELLANEOUS_RECEIVED                      = resBundle.getString ( "API_EVENT_MISCELLANEOUS_RECEIVED" );
	public static final int     NUM_EVENT_MISCELLANEOUS_RECEIVED                  = 2001;

	public static final String  EVENT_INVALID_MDN_MIC                             = resBundle.getString ( "API_EVENT_INVALID_MDN_MIC" );
	/**
	 * 2002 minus 2000 gives 2, the third entry of notifyStrings.
	 */
	public static final int     NUM_EVENT_INVALID_MDN_MIC                         = 2002;
	
	/**
	 * This text comes from DLG_ACTIVATOR_RESULT_SUCCESS rather than an API_EVENT_ key, so the
	 * bundle must hold that key as well for the interface to initialize.
	 */
	public static final String  EVENT_ACTIVATOR_RESULT_SUCCESS                    = resBundle.getString ( "DLG_ACTIVATOR_RESULT_SUCCESS" );
	public static final int     NUM_EVENT_ACTIVATOR_RESULT_SUCCESS                = 2003;
	
	/**
	 * The keys here (API_EVENT_DOC_REMOVE, API_EVENT_EVENT_REMOVE, API_EVENT_DOC_REGISTER,
	 * API_EVENT_EVENT_REGISTER) are spelled differently from the constant names. Look up the key,
	 * not the constant name, when editing the bundle.
	 */
	public static final String  EVENT_DOC_LISTENER_REMOVE                         = resBundle.getString ( "API_EVENT_DOC_REMOVE" );
	public static final int     NUM_EVENT_DOC_LISTENER_REMOVE                     = 2004;
	
	public static final String  EVENT_EVENT_LISTENER_REMOVE                       = resBundle.getString ( "API_EVENT_EVENT_REMOVE" );
	public static final int     NUM_EVENT_EVENT_LISTENER_REMOVE                   = 2005;
	
	public static final String  EVENT_DOC_LISTENER_ADDED                          = resBundle.getString ( "API_EVENT_DOC_REGISTER" );
	/**
	 * The listener events run 2004 to 2007, with the two removals first and then the two
	 * additions.
	 */
	public static final int     NUM_EVENT_DOC_LISTENER_ADDED                      = 2006;
	
	public static final String  EVENT_EVENT_LISTENER_ADDED                        = resBundle.getString ( "API_EVENT_EVENT_REGISTER" );
	public static final int     NUM_EVENT_EVENT_LISTENER_ADDED                    = 2007;
	
	public static final String  EVENT_DUPLICATE_MDN                               = resBundle.getString ( "API_EVENT_DUPLICATE_MDN" );
	/**
	 * The duplicate MDN event is 2008 and the plain duplicate is 2009, so they sit at
	 * notifyStrings[8] and notifyStrings[9].
	 */
	public static final int     NUM_EVENT_DUPLICATE_MDN                           = 2008;
	
	public static final String  EVENT_DUPLICATE                                   = resBundle.getString ( "API_EVENT_DUPLICATE" );
	public static final int     NUM_EVENT_DUPLICATE                               = 2009;
	
	public static final String  EVENT_MDN_PARTNER_AUTHENTICATION_FAILED           = resBundle.getString ( "API_EVENT_MDN_PARTNER_AUTHENTICATION_FAILED" );
	/**
	 * The three MDN partner failures are 2010 to 2012. Despite describing failures, they carry
	 * notification-level IDs.
	 */
	public static final int     NUM_EVENT_MDN_PARTNER_AUTHENTICATION_FAILED       = 2010;
	
	public static final String  EVENT_MDN_PARTNER_DECRYPTION_FAILED               = resBundle.getString ( "API_EVENT_MDN_PARTNER_DECRYPTION_FAILED" );
	public static final int     NUM_EVENT_MDN_PARTNER_DECRYPTION_FAILED           = 2011;
	
	public static final String  EVENT_MDN_PARTNER_INTEGRITY_CHECK_FAILED          = resBundle.getString ( "API_EVENT_MDN_PARTNER_INTEGRITY_CHECK_FAILED" );
	public static final int     NUM_EVENT_MDN_PARTNER_INTEGRITY_CHECK_FAILED      = 2012;
	
	public static final String  EVENT_CERTIFICATE_EXPIRING_SOON                   = resBundle.getString ( "API_EVENT_CERTIFICATE_EXPIRING_SOON" );
	/**
	 * 2013 is the last notification ID, giving notifyStrings 14 entries at indexes 0 to 13.
	 */
	public static final int     NUM_EVENT_CERTIFICATE_EXPIRING_SOON               = 2013;

	public static final String  EVENT_NO_PARTNER                                  = resBundle.getString ( "API_EVENT_NO_PARTNER" );
	/**
	 * The reject range starts at 3000, and this event is rejectedStrings[0]. A reject's slot is
	 * its ID minus 3000.
	 */
	public static final int     NUM_EVENT_NO_PARTNER                              = 3000;

	public static final String  EVENT_NOT_SIGNED                                  = resBundle.getString ( "API_EVENT_NOT_SIGNED" );
	public static final int     NUM_EVENT_NOT_SIGNED                              = 3001;

	public static final String  EVENT_NOT_ENCRYPTED                               = resBundle.getString ( "API_EVENT_NOT_ENCRYPTED" );
	public static final int     NUM_EVENT_NOT_ENCRYPTED                           = 3002;

	public static final String  EVENT_XML_PARSING_ERROR                           = resBundle.getString ( "API_EVENT_XML_PARSING_ERROR" );
	/**
	 * XML parsing is 3003 and EDI parsing is 3004, so they are adjacent at rejectedStrings[3] and
	 * rejectedStrings[4].
	 */
	public static final int     NUM_EVENT_XML_PARSING_ERROR                       = 3003;
	
	public static final String  EVENT_EDI_PARSING_ERROR                           = resBundle.getString ( "API_EVENT_EDI_PARSING_ERROR" );
	public static final int     NUM_EVENT_EDI_PARSING_ERROR                       = 3004;

	public static final String  EVENT_INVALID_CERTIFICATE_VERIFICATION            = resBundle.getString ( "API_EVENT_INVALID_CERTIFICATE_VERIFICATION" );
	public static final int     NUM_EVENT_INVALID_CERTIFICATE_VERIFICATION        = 3005;

	public static final String  EVENT_UNMATCHED_MDN_RECEIVED                      = resBundle.getString ( "API_EVENT_UNMATCHED_MDN_RECEIVED" );
	/**
	 * 3006 maps to rejectedStrings[6].
	 */
	public static final int     NUM_EVENT_UNMATCHED_MDN_RECEIVED                  = 3006;
	
	public static final String  EVENT_SENDER_RECEIVER_SAME_ID                     = resBundle.getString ( "API_EVENT_SENDER_RECEIVER_SAME_ID" );
	public static final int     NUM_EVENT_SENDER_RECEIVER_SAME_ID                 = 3007;
	
	public static final String  EVENT_SOAP_FAULT                                  = resBundle.getString ( "API_EVENT_SOAP_FAULT" );
	/**
	 * 3008 maps to rejectedStrings[8], the second-to-last reject entry.
	 */
	public static final int     NUM_EVENT_SOAP_FAULT                              = 3008;
	
	/**
	 * Here the NUM_ line comes before its text, the reverse of the other pairs. That order is
	 * harmless because the int is a compile-time constant. The String must still appear above the
	 * arrays that name it, since an initializer cannot use a later field by its simple name.
	 */
	public static final int     NUM_EVENT_UNASSOCIATED_SIG_CERT                   = 3009;
	public static final String  EVENT_UNASSOCIATED_SIG_CERT                       = resBundle.getString ( "API_EVENT_UNASSOCIATED_SIG_CERT" );

	public static final String  EVENT_NO_SIGNER_CERTIFICATE                       = resBundle.getString ( "API_EVENT_NO_SIGNER_CERTIFICATE" );
	/**
	 * The general-error range starts at 4000, so this event is generalStrings[0]. The group has
	 * four entries, ending at 4003.
	 */
	public static final int     NUM_EVENT_NO_SIGNER_CERTIFICATE                   = 4000;

	public static final String  EVENT_NETWORK_ERROR                               = resBundle.getString ( "API_EVENT_NETWORK_ERROR" );
	/**
	 * EVENT_NETWORK_ERROR carries 4001, which is in the general range, and it is listed in
	 * generalStrings, not in networkStrings.
	 */
	public static final int     NUM_EVENT_NETWORK_ERROR                           = 4001;

	public static final String  EVENT_RESEND_LIMIT_REACHED                        = resBundle.getString ( "API_EVENT_RESEND_LIMIT_REACHED" );
	public static final int     NUM_EVENT_RESEND_LIMIT_REACHED                    = 4002;

	public static final String  EVENT_RETRY_LIMIT_REACHED                         = resBundle.getString ( "API_EVENT_RETRY_LIMIT_REACHED" );
	/**
	 * The resend and retry limits are 4002 and 4003, the last two entries of generalStrings.
	 */
	public static final int     NUM_EVENT_RETRY_LIMIT_REACHED                     = 4003;

	public static final String  EVENT_UNABLE_TO_PROCESS_API_SEND_CLIENT_EVENT     = resBundle.getString ( "API_EVENT_UNABLE_TO_PROCESS_API_SEND_CLIENT_EVENT" );
	/**
	 * This is the only ID in the 5000 range, so networkStrings holds just this text at index 0.
	 */
	public static final int     NUM_EVENT_UNABLE_TO_PROCESS_API_SEND_CLIENT_EVENT = 5000;

	public static final String  EVENT_INCOMPLETE_TRANSPORT                        = resBundle.getString ( "API_EVENT_INCOMPLETE_TRANSPORT" );
	/**
	 * The configuration range starts at 6000, so this event is configStrings[0].
	 */
	public static final int     NUM_EVENT_INCOMPLETE_TRANSPORT                    = 6000;

	public static final String  EVENT_NO_ACTIVE_TRANSPORT                         = resBundle.getString ( "API_EVENT_NO_ACTIVE_TRANSPORT" );
	public static final int     NUM_EVENT_NO_ACTIVE_TRANSPORT                     = 6001;

	public static final String  EVENT_TRANSPORT_DISABLED                          = resBundle.getString ( "API_EVENT_TRANSPORT_DISABLED" );
	/**
	 * 6002 maps to configStrings[2].
	 */
	public static final int     NUM_EVENT_TRANSPORT_DISABLED                      = 6002;
	
	/**
	 * This text also comes from a DLG_ key rather than an API_EVENT_ key. Numbered 6003, it is the
	 * last of the four entries in configStrings.
	 */
	public static final String  EVENT_ACTIVATOR_CONFIG_ERROR                      = resBundle.getString ( "DLG_ACTIVATOR_CONFIG_ERROR" );	
	public static final int     NUM_EVENT_ACTIVATOR_CONFIG_ERROR                  = 6003;	

	public static final String  EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND  = resBundle.getString ( "API_EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND" );
	/**
	 * The unexpected range starts at 7000, and an event's slot in unexpectedStrings is its ID
	 * minus 7000. This one is index 0.
	 */
	public static final int     NUM_EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND= 7000;

	public static final String  EVENT_UNABLE_TO_UPDATE_CERTIFICATE                = resBundle.getString ( "API_EVENT_UNABLE_TO_UPDATE_CERTIFICATE" );
	/**
	 * 7001 maps to unexpectedStrings[1].
	 */
	public static final int     NUM_EVENT_UNABLE_TO_UPDATE_CERTIFICATE            = 7001;

	public static final String  EVENT_UNABLE_TO_REJECT                            = resBundle.getString ( "API_EVENT_UNABLE_TO_REJECT" );
	public static final int     NUM_EVENT_UNABLE_TO_REJECT                        = 7002;

	public static final String  EVENT_UNABLE_TO_GET_SCHEDULES                     = resBundle.getString ( "API_EVENT_UNABLE_TO_GET_SCHEDULES" );
	public static final int     NUM_EVENT_UNABLE_TO_GET_SCHEDULES                 = 7003;

	public static final String  EVENT_UNABLE_TO_PACKAGE                           = resBundle.getString ( "API_EVENT_UNABLE_TO_PACKAGE" );
	/**
	 * For example, 7004 minus 7000 gives 4, the fifth entry of unexpectedStrings.
	 */
	public static final int     NUM_EVENT_UNABLE_TO_PACKAGE                       = 7004;

	public static final String  EVENT_UNABLE_TO_SPLIT                             = resBundle.getString ( "API_EVENT_UNABLE_TO_SPLIT" );
	public static final int     NUM_EVENT_UNABLE_TO_SPLIT                         = 7005;

	
	/**
	 * The blank line above does not skip a number: 7005 is followed directly by 7006.
	 */
	public static final String  EVENT_UNABLE_TO_PROCESS                           = resBundle.getString ( "API_EVENT_UNABLE_TO_PROCESS" );
	public static final int     NUM_EVENT_UNABLE_TO_PROCESS                       = 7006;

	public static final String  EVENT_UNABLE_TO_RECEIVE                           = resBundle.getString ( "API_EVENT_UNABLE_TO_RECEIVE" );
	public static final int     NUM_EVENT_UNABLE_TO_RECEIVE                       = 7007;

	public static final String  EVENT_UNABLE_TO_UPDATE_PROFILE                    = resBundle.getString ( "API_EVENT_UNABLE_TO_UPDATE_PROFILE" );
	public static final int     NUM_EVENT_UNABLE_TO_UPDATE_PROFILE                = 7008;

	public static final String  EVENT_UNABLE_TO_TRANSFER                          = resBundle.getString ( "API_EVENT_UNABLE_TO_TRANSFER" );
	/**
	 * 7009 maps to unexpectedStrings[9].
	 */
	public static final int     NUM_EVENT_UNABLE_TO_TRANSFER                      = 7009;

	public static final String  EVENT_UNABLE_TO_CONSTRUCT                         = resBundle.getString ( "API_EVENT_UNABLE_TO_CONSTRUCT" );
	public static final int     NUM_EVENT_UNABLE_TO_CONSTRUCT                     = 7010;

	public static final String  EVENT_UNABLE_TO_DECOMPRESS                        = resBundle.getString ( "API_EVENT_UNABLE_TO_DECOMPRESS" );
	public static final int     NUM_EVENT_UNABLE_TO_DECOMPRESS                    = 7011;

	public static final String  EVENT_UNABLE_TO_WRITE                             = resBundle.getString ( "API_EVENT_UNABLE_TO_WRITE" );
	public static final int     NUM_EVENT_UNABLE_TO_WRITE                         = 7012;

	public static final String  EVENT_UNABLE_TO_PROCESS_API_SEND_DOCUMENT         = resBundle.getString ( "API_EVENT_UNABLE_TO_PROCESS_API_SEND_DOCUMENT" );
	/**
	 * 7013 maps to index 13. It is a document-send failure, distinct from the 5000 network event
	 * for client events.
	 */
	public static final int     NUM_EVENT_UNABLE_TO_PROCESS_API_SEND_DOCUMENT     = 7013;

	public static final String  EVENT_UNABLE_TO_REGISTER                          = resBundle.getString ( "API_EVENT_UNABLE_TO_REGISTER" );
	public static final int     NUM_EVENT_UNABLE_TO_REGISTER                      = 7014;

	public static final String  EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_OUTBOUND   = resBundle.getString ( "API_EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_OUTBOUND" );
	/**
	 * MQ outbound is 7015, but MQ inbound is 7022. Inbound and outbound pairs are numbered in
	 * order of addition, so their array slots are not adjacent.
	 */
	public static final int     NUM_EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_OUTBOUND = 7015;

	public static final String  EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_INBOUND   = resBundle.getString ( "API_EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_INBOUND" );
	/**
	 * JMS inbound is 7016, while its outbound counterpart is 7000 at the head of the range.
	 */
	public static final int     NUM_EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_INBOUND = 7016;

	public static final String  EVENT_UNABLE_TO_PROCESS_POST_PROCESSING           = resBundle.getString ( "API_EVENT_UNABLE_TO_PROCESS_POST_PROCESSING" );
	public static final int     NUM_EVENT_UNABLE_TO_PROCESS_POST_PROCESSING       = 7017;

	public static final String  EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_INBOUND  = resBundle.getString ( "API_EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_INBOUND" );
	/**
	 * The GEIS inbound and outbound failures are 7018 and 7019, which are adjacent.
	 */
	public static final int     NUM_EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_INBOUND = 7018;

	public static final String  EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_OUTBOUND = resBundle.getString ( "API_EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_OUTBOUND" );
	public static final int     NUM_EVENT_UNABLE_TO_PROCESS_GEIS_INTEGRATION_OUTBOUND = 7019;

	public static final String  EVENT_UNABLE_TO_PROCESS_STERLING_INTEGRATION_INBOUND= resBundle.getString ( "API_EVENT_UNABLE_TO_PROCESS_STERLING_INTEGRATION_INBOUND" );
	/**
	 * The Sterling inbound and outbound failures are 7020 and 7021, which are adjacent.
	 */
	public static final int     NUM_EVENT_UNABLE_TO_PROCESS_STERLING_INTEGRATION_INBOUND = 7020;

	public static final String  EVENT_UNABLE_TO_PROCESS_STERLING_INTEGRATION_OUTBOUND= resBundle.getString ( "API_EVENT_UNABLE_TO_PROCESS_STERLING_INTEGRATION_OUTBOUND" );
	public static final int     NUM_EVENT_UNABLE_TO_PROCESS_STERLING_INTEGRATION_OUTBOUND = 7021;

	public static final String  EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_INBOUND    = resBundle.getString ( "API_EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_INBOUND" );
	public static final int     NUM_EVENT_UNABLE_TO_PROCESS_MQ_INTEGRATION_INBOUND= 7022;

	public static final String  EVENT_UNABLE_TO_PROCESS_INCOMPLETE_OUTBOUND       = resBundle.getString ( "API_EVENT_UNABLE_TO_PROCESS_INCOMPLETE_OUTBOUND" );
	/**
	 * Incomplete outbound is 7023, and incomplete inbound is 7027, four slots later.
	 */
	public static final int     NUM_EVENT_UNABLE_TO_PROCESS_INCOMPLETE_OUTBOUND   = 7023;

	public static final String  EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_INBOUND   = resBundle.getString ( "API_EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_INBOUND" );
	public static final int     NUM_EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_INBOUND= 7024;

	public static final String  EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_OUTBOUND  = resBundle.getString ( "API_EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_OUTBOUND" );
	/**
	 * The FTP inbound and outbound failures are 7024 and 7025.
	 */
	public static final int     NUM_EVENT_UNABLE_TO_PROCESS_FTP_INTEGRATION_OUTBOUND= 7025;

	public static final String  EVENT_UNABLE_TO_GET_PARTNERS                      = resBundle.getString ( "API_EVENT_UNABLE_TO_GET_PARTNERS" );
	public static final int     NUM_EVENT_UNABLE_TO_GET_PARTNERS                  = 7026;

	public static final String  EVENT_UNABLE_TO_PROCESS_INCOMPLETE_INBOUND        = resBundle.getString ( "API_EVENT_UNABLE_TO_PROCESS_INCOMPLETE_INBOUND" );
	/**
	 * 7027 maps to unexpectedStrings[27].
	 */
	public static final int     NUM_EVENT_UNABLE_TO_PROCESS_INCOMPLETE_INBOUND    = 7027;


	/**
	 * The second blank line above also skips no number; 7028 follows 7027.
	 */
	public static final String  EVENT_UNABLE_TO_GET_STERLING_INTEGRATION          = resBundle.getString ( "API_EVENT_UNABLE_TO_GET_STERLING_INTEGRATION" );
	public static final int     NUM_EVENT_UNABLE_TO_GET_STERLING_INTEGRATION      = 7028;

	public static final String  EVENT_UNABLE_TO_GET_POST_PROCESSING               = resBundle.getString ( "API_EVENT_UNABLE_TO_GET_POST_PROCESSING" );
	public static final int     NUM_EVENT_UNABLE_TO_GET_POST_PROCESSING           = 7029;

	public static final String  EVENT_UNABLE_TO_GET_SYSTEM_INTEGRATION            = resBundle.getString ( "API_EVENT_UNABLE_TO_GET_SYSTEM_INTEGRATION" );
	public static final int     NUM_EVENT_UNABLE_TO_GET_SYSTEM_INTEGRATION        = 7030;

	public static final String  EVENT_UNABLE_TO_GET_MQ_INTEGRATION                = resBundle.getString ( "API_EVENT_UNABLE_TO_GET_MQ_INTEGRATION" );
	/**
	 * The "unable to get" integration lookups run from 7028 to 7033, interleaved by system.
	 */
	public static final int     NUM_EVENT_UNABLE_TO_GET_MQ_INTEGRATION            = 7031;

	public static final String  EVENT_UNABLE_TO_GET_JMS_INTEGRATION               = resBundle.getString ( "API_EVENT_UNABLE_TO_GET_JMS_INTEGRATION" );
	public static final int     NUM_EVENT_UNABLE_TO_GET_JMS_INTEGRATION           = 7032;

	public static final String  EVENT_UNABLE_TO_GET_GEIS_INTEGRATION              = resBundle.getString ( "API_EVENT_UNABLE_TO_GET_GEIS_INTEGRATION" );
	public static final int     NUM_EVENT_UNABLE_TO_GET_GEIS_INTEGRATION          = 7033;

	public static final String  EVENT_UNABLE_TO_GET_CERTIFICATE                   = resBundle.getString ( "API_EVENT_UNABLE_TO_GET_CERTIFICATE" );
	public static final int     NUM_EVENT_UNABLE_TO_GET_CERTIFICATE               = 7034;

	public static final String  EVENT_UNABLE_TO_GET_COMPANIES                     = resBundle.getString ( "API_EVENT_UNABLE_TO_GET_COMPANIES" );
	/**
	 * 7035 maps to unexpectedStrings[35].
	 */
	public static final int     NUM_EVENT_UNABLE_TO_GET_COMPANIES                 = 7035;

	public static final String  EVENT_UNABLE_TO_GET_FTP_INTEGRATION               = resBundle.getString ( "API_EVENT_UNABLE_TO_GET_FTP_INTEGRATION" );
	public static final int     NUM_EVENT_UNABLE_TO_GET_FTP_INTEGRATION           = 7036;

	public static final String  EVENT_UNABLE_TO_INITIALIZE                        = resBundle.getString ( "API_EVENT_UNABLE_TO_INITIALIZE" );
	/**
	 * The initialize and configure failures are 7037 and 7038.
	 */
	public static final int     NUM_EVENT_UNABLE_TO_INITIALIZE                    = 7037;

	public static final String  EVENT_UNABLE_TO_CONFIGURE                         = resBundle.getString ( "API_EVENT_UNABLE_TO_CONFIGURE" );
	public static final int     NUM_EVENT_UNABLE_TO_CONFIGURE                     = 7038;

	public static final String  EVENT_UNABLE_TO_STORE                             = resBundle.getString ( "API_EVENT_UNABLE_TO_STORE" );
	/**
	 * The store and archive failures are 7039 and 7040.
	 */
	public static final int     NUM_EVENT_UNABLE_TO_STORE                         = 7039;

	public static final String  EVENT_UNABLE_TO_ARCHIVE                           = resBundle.getString ( "API_EVENT_UNABLE_TO_ARCHIVE" );
	public static final int     NUM_EVENT_UNABLE_TO_ARCHIVE                       = 7040;

	public static final String  EVENT_UNABLE_TO_RUN                               = resBundle.getString ( "API_EVENT_UNABLE_TO_RUN" );
	public static final int     NUM_EVENT_UNABLE_TO_RUN                           = 7041;

	public static final String  EVENT_UNABLE_TO_SEND                              = resBundle.getString ( "API_EVENT_UNABLE_TO_SEND" );
	/**
	 * 7042 maps to unexpectedStrings[42].
	 */
	public static final int     NUM_EVENT_UNABLE_TO_SEND                          = 7042;

	public static final String  EVENT_PASSWORD_NULL                               = resBundle.getString ( "API_EVENT_PASSWORD_NULL" );
	/**
	 * The null-password case is numbered 7043 in the unexpected range and listed in
	 * unexpectedStrings with the other failures.
	 */
	public static final int     NUM_EVENT_PASSWORD_NULL                           = 7043;

	public static final String  EVENT_CROSSWORKS_ERROR                            = resBundle.getString ( "API_EVENT_CROSSWORKS_ERROR" );
	/**
	 * 7044 is the last unexpected ID, making unexpectedStrings 45 entries long with indexes 0 to
	 * 44.
	 */
	public static final int     NUM_EVENT_CROSSWORKS_ERROR                        = 7044;
	
	public static final String  EVENT_CONTROLLER_RUNNING                          = resBundle.getString ( "API_EVENT_CONTROLLER_RUNNING" );
	/**
	 * 8000 is the only fatal ID, so fatalStrings holds just this text at index 0, and 8000 / 1000
	 * gives level 8, EVENT_LEVEL_FATAL_ERROR.
	 */
	public static final int     NUM_EVENT_CONTROLLER_RUNNING                      = 8000;

	///////////////////////////////////////////////////////////////////////////////////////////////////////	
	/**
	 * The debug strings all have the same event level.
	 */
	public static final String[] debugStrings =
	{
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
	 * The transaction strings all have the same event level.
	 */
	public static final String[] tranStrings =
	{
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
	 * The notification strings all have the same event level.
	 */ 
	public static final String[] notifyStrings =
	{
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
	};
	
 	/**
	 * The reject strings all have the same event level.
	 */
	public static final String[] rejectedStrings =
	{ 
		EVENT_NO_PARTNER,		
		EVENT_NOT_SIGNED,
		EVENT_NOT_ENCRYPTED,
		EVENT_XML_PARSING_ERROR,
		EVENT_EDI_PARSING_ERROR,
		EVENT_INVALID_CERTIFICATE_VERIFICATION,
		EVENT_UNMATCHED_MDN_RECEIVED,
		EVENT_SENDER_RECEIVER_SAME_ID,
		EVENT_SOAP_FAULT,
		EVENT_UNASSOCIATED_SIG_CERT,
	};
	
 	/**
	 * The general strings all have the same event level.
	 */
	public static final String[] generalStrings = 
	{ 
		EVENT_NO_SIGNER_CERTIFICATE,
		EVENT_NETWORK_ERROR,
		EVENT_RESEND_LIMIT_REACHED,
		EVENT_RETRY_LIMIT_REACHED,
	};

	/**
	 * The network error strings all have the same event level.
	 */
	public static final String[] networkStrings = 
	{
		EVENT_UNABLE_TO_PROCESS_API_SEND_CLIENT_EVENT,
	};
	
 	/**
	 * The configuration error strings all have the same event level.
	 */
	public static final String[] configStrings = 
	{ 
		EVENT_INCOMPLETE_TRANSPORT, 
		EVENT_NO_ACTIVE_TRANSPORT,
		EVENT_TRANSPORT_DISABLED,	
		EVENT_ACTIVATOR_CONFIG_ERROR,
	};
	
 	/**
	 * The unexpected strings all have the same event level.
	 */
	public static final String[] unexpectedStrings =
	{ 	
		EVENT_UNABLE_TO_PROCESS_JMS_INTEGRATION_OUTBOUND ,
		EVENT_UNABLE_TO_UPDATE_CERTIFICATE ,
		EVENT_UNABLE_TO_REJECT,
		EVENT_UNABLE_TO_GET_SCHEDULES ,
		EVENT_UNABLE_TO_PACKAGE ,
		EVENT_UNABLE_TO_SPLIT,
		EVENT_UNABLE_TO_PROCESS ,
		EVENT_UNABLE_TO_RECEIVE ,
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
	 * The fatal strings all have the same event level.
	 */
	public static final String[] fatalStrings = 
	{ 
		EVENT_CONTROLLER_RUNNING,
	};
}
