package com.elronor.packager.mime;

/**
 * Defines <code>Mime</code> constants.
 * This interface declares all constants used by the base
 * <code>Mime</code> classes in no particular order.
 * 
 */
public interface MimeConstants {

  /** Internal constant.  Message header and parameter special characters. */
  String SPECIALS = "()<>@,;:\\\".[]";
  
  /** Internal constant. Mime type parameter special characters.
   * The '/' and '=' separate the MIME type, sub type, and parameters.
   */
  String TSPECIALS = "()<>@,;:\\\"/[]?=";
  
  /** Internal constant.  X12 parameter special characters.
   * The period/dot is utilized in X12 and must be escaped,
   * and thus, is removed from the special characters list.
   * The spaces are also not escaped.  As a result, filenames
   * with spaces are quoted, but not escaped to allow other
   * applications to read this file correctly.
   */
  String X12SPECIALS = "()<>,;\\\"[] ";
  
  /** Internal constant. */
  char BACKWARD_SLASH = '\\';
  /** Internal constant. */
  char COLON = ':';
  /** Internal constant. */
  char COMMA = ',';
  /** Internal constant. */
  char CR = '\r';
  /** Internal constant. */
  String CRLF = "\r\n";
  /** Internal constant. */
  char DOUBLE_QUOTE = '"';
  /** Internal constant. */
  char EQUALS = '=';
  /** Internal constant. */
  char FORWARD_SLASH = '/';
  /** Internal constant. */
  char GREATER_THAN = '>';
  /** Internal constant. */
  char LEFT_PAREN = '(';
  /** Internal constant. */
  char LESS_THAN = '<';
  /** Internal constant. */
  char LF = '\n';
  /** Internal constant. */
  char PERIOD = '.';
  /** Internal constant. */
  char RIGHT_PAREN = ')';
  /** Internal constant. */
  char SEMICOLON = ';';
  /** Internal constant. */
  char SPACE = ' ';
  
  /** Internal constant. */
  String APPLICATION = "application";
  /** Internal constant. */
  String APPLICATION_EDI_X12 = "application/EDI-X12";
  /** Internal constant. */
  String APPLICATION_EDIFACT = "application/EDIFACT";
  /** Internal constant. */
  String APPLICATION_OCTET_STREAM = "application/octet-stream";
  /** Internal constant. */
  String APPLICATION_PKCS7_MIME = "application/pkcs7-mime";
  /** Internal constant. */
  String APPLICATION_PKCS7_SIGNATURE = "application/pkcs7-signature";
  /** Internal constant. */
  String APPLICATION_X_CHEMXML = "application/x-ChemXML";
  /** Internal constant. */
  String APPLICATION_X_CYCLONE_PROFILE = "application/x-cyclone-profile";
  /** Internal constant. */
  String APPLICATION_X_GZIP = "application/x-gzip";
  /** Internal constant. */
  String APPLICATION_X_PKCS7_MIME = "application/x-pkcs7-mime";
  /** Internal constant. */
  String APPLICATION_X_PKCS7_SIGNATURE = "application/x-pkcs7-signature";
  /** Internal constant. */
  String APPLICATION_X_ROSETTANET = "application/x-RosettaNet";
  /** Internal constant. */
  String APPLICATION_X_ROSETTANET_AGENT = "application/x-rosettanet-agent";
  /** Internal constant. */
  String APPLICATION_XML = "application/xml";
  /** Internal constant. */
  String DISPOSITION_NOTIFICATION = "disposition-notification";
  /** Internal constant. */
  String EDI_X12 = "EDI-X12";
  /** Internal constant. */
  String EDIFACT = "EDIFACT";
  /** Internal constant. */
  String MESSAGE = "message";
  /** Internal constant. */
  String MESSAGE_DISPOSITION_NOTIFICATION = "message/disposition-notification";
  /** Internal constant. */
  String MESSAGE_RFC822 = "message/rfc822";
  /** Internal constant. */
  String MULTIPART_FORM_DATA = "multipart/form-data";
  /** Internal constant. */
  String MULTIPART_MIXED = "multipart/mixed";
  /** Internal constant. */
  String MULTIPART_RELATED = "multipart/related";
  /** Internal constant. */
  String MULTIPART_REPORT = "multipart/report";
  /** Internal constant. */
  String MULTIPART_SIGNED = "multipart/signed";
  /** Internal constant. */
  String OCTET_STREAM = "octet-stream";
  /** Internal constant. */
  String PKCS7_MIME = "pkcs7-mime";
  /** Internal constant. */
  String PKCS7_SIGNATURE = "pkcs7-signature";
  /** Internal constant. */
  String PLAIN = "plain";
  /** Internal constant. */
  String RFC822 = "rfc822";
  /** Internal constant. */
  String RFC822_HEADERS = "rfc822-headers";
  /** Internal constant. */
  String TEXT = "text";
  /** Internal constant. */
  String TEXT_PLAIN = "text/plain";
  /** Internal constant. */
  String TEXT_RFC822_HEADERS = "text/rfc822-headers";
  /** Internal constant. */
  String TEXT_XML = "text/xml";
  /** Internal constant. */
  String X_CYCLONE_PROFILE = "x-cyclone-profile";
  /** Internal constant. */
  String X_GZIP = "x-gzip";
  /** Internal constant. */
  String X_PKCS7_MIME = "x-pkcs7-mime";
  /** Internal constant. */
  String X_PKCS7_SIGNATURE = "x-pkcs7-signature";
  /** Internal constant. */
  String X_ROSETTANET = "x-RosettaNet";
  /** Internal constant. */
  String X_ROSETTANET_AGENT = "x-rosettanet-agent";
  /** Internal constant. */
  String XML = "xml";
  
  /** Internal constant. */
  String FORM_DATA = "form-data";
  /** Internal constant. */
  String MIXED = "mixed";
  /** Internal constant. */
  String RELATED = "related";
  /** Internal constant. */
  String REPORT = "report";
  /** Internal constant. */
  String SIGNED = "signed";
  /** Internal constant. */
  String SMIME_CERTS_ONLY = "certs-only";
  /** Internal constant. */
  String SMIME_COMPRESSED_DATA = "compressed-data";
  /** Internal constant. */
  String SMIME_ENVELOPED_DATA = "enveloped-data";
  /** Internal constant. */
  String SMIME_SIGNED_DATA = "signed-data";

  /** Internal constant. */
  String BOUNDARY = "boundary";
  /** Internal constant. */
  String FILENAME = "filename";
  /** Internal constant. */
  String MICALG = "micalg";
  /** Internal constant. */
  String NAME = "name";
  /** Internal constant. */
  String PROTOCOL = "protocol";
  /** Internal constant. */
  String ROSETTANET_SUB_TYPE = "RNSubType";  
  /** Internal constant. */
  String SMIME_TYPE = "smime-type";
  /** Internal constant. */
  String START = "start";
  /** Internal constant. */
  String START_INFO = "start-info";
  /** Internal constant. */
  String TYPE = "type";
  /** Internal constant. */
  String VERSION = "version";

  /** Internal constant. */
  String CONTENT_DISPOSITION_TYPE = "attachment";
  
  /** Internal constant. */
  String MICALG_MD5 = "md5";
  /** Internal constant. */
  String MICALG_SHA1 = "sha1";
  
  /** Internal constant. */
  String SMIME_CERTS_ONLY_EXTENSION = "p7c";
  /** Internal constant. */
  String SMIME_COMPRESSED_DATA_EXTENSION = "p7m";
  /** Internal constant. */
  String SMIME_ENVELOPED_DATA_EXTENSION = "p7m";
  /** Internal constant. */
  String SMIME_FILE = "smime";
  /** Internal constant. */
  String SMIME_SIGNATURE_EXTENSION = "p7s";
  /** Internal constant. */
  String SMIME_SIGNED_DATA_EXTENSION = "p7m";
  
  /** Internal constant. */
  String AS2_FROM = "AS2-From";
  /** Internal constant. */
  String AS2_TO = "AS2-To";
  /** Internal constant. */
  String AS2_VERSION = "AS2-Version";
  
  /** Internal constant. */
  String AUTHORIZATION = "Authorization";
  /** Internal constant. */
  String CONNECTION = "Connection";
  /** Internal constant. */
  String CONTENT_DESCRIPTION = "Content-Description";
  /** Internal constant. */
  String CONTENT_DISPOSITION = "Content-Disposition";
  /** Internal constant. */
  String CONTENT_ID = "Content-ID";
  /** Internal constant. */
  String CONTENT_LENGTH = "Content-Length";
  /** Internal constant. */
  String CONTENT_LOCATION = "Content-Location";
  /** Internal constant. */
  String CONTENT_TRANSFER_ENCODING = "Content-Transfer-Encoding";
  /** Internal constant. */
  String CONTENT_TYPE = "Content-Type";
  /** Internal constant. */
  String DATE = "Date";
  /** Internal constant. */
  String FROM = "From";
  /** Internal constant. */
  String HOST = "Host";
  /** Internal constant. */
  String MESSAGE_ID = "Message-ID";
  /** Internal constant. */
  String MIME_VERSION = "Mime-Version";
  /** Internal constant. */
  String NOTIFICATION_OPTIONS = "Disposition-Notification-Options";
  /** Internal constant. */
  String NOTIFICATION_TO = "Disposition-Notification-To";
  /** Internal constant. */
  String ORIGINAL_CONTENT_TYPE = "Original-Content-Type";
  /** Internal constant. */
  String RECEIPT_DELIVERY_OPTION = "Receipt-Delivery-Option";
  /** Internal constant. */
  String RECIPIENT_ADDRESS = "Recipient-Address";
  /** Internal constant. */
  String SUBJECT = "Subject";
  /** Internal constant. */
  String TO = "To";
  
  /** Internal constant. */
  String ENCODING_7BIT = "7bit";
  /** Internal constant. */
  String ENCODING_8BIT = "8bit";
  /** Internal constant. */
  String ENCODING_BASE64 = "base64";
  /** Internal constant. */
  String ENCODING_BINARY = "binary";
  /** Internal constant. */
  String ENCODING_QUOTED_PRINTABLE = "quoted-printable";

  /** Internal constant. */
  String AUTHORIZATION_BASIC = "Basic";
  
  /** Internal constant. */
  String CONNECTION_CLOSE = "close";

  /** Internal constant. */
  String NOT_AVAILABLE = "NA";
  
}
