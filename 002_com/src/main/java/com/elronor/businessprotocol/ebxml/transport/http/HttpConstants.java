/*
 * Shared HTTP strings and numbers: line delimiters, method names, header names and values, MIME
 * types and status codes. HttpClient builds its request line and headers from CRLF, COLON, SPACE,
 * POST, HOST, CONTENT_TYPE and CONTENT_LENGTH, and uses the two header names to pick out fields
 * while parsing the reply. Being interface fields, all of these are implicitly public, static and
 * final, and a class that implements the interface can use the names unqualified.
 */
package com.elronor.businessprotocol.ebxml.transport.http;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Constants for HTTP protocol.
 *
 *
 */
public interface HttpConstants {

  // Root path for all files
  public static final String WWW_ROOT_PATH = File.separator + "WWWRoot" ;

  // Delimiters
  public static final String LF        = "\n" ;
  /**
   * Ends every HTTP line; two in a row end the header block, as in the request HttpClient writes.
   */
  public static final String CRLF      = "\r\n" ;
  public static final String CR        = "\r" ;
  /**
   * Header separator; HttpClient follows it with SPACE when writing and splits on the first colon
   * when reading.
   */
  public static final String COLON     = ":" ;
  public static final String SPACE     = " " ;
  public static final String TAB       = "\t" ;
  public static final String COMMA     = "," ;
  
  // Standard HTTP request info
  public static final String REQUEST="Request";
  public static final String URI="URI";

  /** HTTP Methods */
  public static final String GET       = "GET" ;
  public static final String HEAD      = "HEAD" ;
  /**
   * The only method HttpClient sends.
   */
  public static final String POST      = "POST" ;
  public static final String PUT       = "PUT" ;
  public static final String DELETE    = "DELETE" ;

  /** HTTP Constants */
  public static final String PROTOCOL  = "Protocol" ;
  /**
   * Same text as the version HttpClient writes after "HTTP/".
   */
  public static final String HTTP_1_0  = "HTTP/1.0" ;
  public static final String HTTP_1_1  = "HTTP/1.1" ;

  /** HTTP Headers */
  public static final String RECIPIENT_ADDRESS            = "Recipient-Address" ;
  /**
   * readResponse matches these two names with equalsIgnoreCase, so "content-type" from a server
   * also matches.
   */
  public static final String CONTENT_TYPE                 = "Content-Type" ;
  public static final String CONTENT_LENGTH               = "Content-Length" ;
  public static final String DATE                         = "Date" ;
  public static final String MESSAGE_ID                   = "Message-Id" ;
  public static final String DISPOSITION_NOTIFICATION_TO  = "Disposition-Notification-To" ;
  public static final String ACCEPT                       = "Accept" ;
  public static final String ACCEPT_LANGUAGE              = "Accept-Language" ;
  public static final String ACCEPT_ENCODING              = "Accept-Encoding" ;
  public static final String CONNECTION                   = "Connection" ;
  public static final String KEEP_ALIVE                   = "Keep-Alive" ;
  public static final String USER_AGENT                   = "User-Agent" ;

  /** Values for HTTP Headers */
  public static final String ALL_MEDIA_TYPES = "*/*" ;
  public static final String GZIP = "gzip" ;
  public static final String DEFLATE = "deflate" ;

  /** Additional HTTP Headers */
  public static final String DISPOSITION_NOTIFICATION_OPTIONS = "Disposition-Notification-Options" ;

  /** Custom HTTP headers */
  public static final String DIRECTORY_ALIAS   = "Directory-Alias" ;
  public static final String SUBJECT           = "Subject" ;
  public static final String FROM              = "From" ;
  /**
   * HttpClient writes this header as host, colon and port even when the port is the default.
   */
  public static final String HOST              = "Host" ;

  /** HTTP Successful responses */
  public static final String HTTP_1_0_200_OK   = "HTTP/1.0 200 OK" ;
  public static final String HTTP_1_1_200_OK   = "HTTP/1.1 200 OK" ;

  /** Server Information */
  public static final String SERVER_NAME = "Example Server" ;

  /** MIME Type values */
  public static final String MIME_OCTET_STREAM      = "application/octet-stream";
  public static final String MIME_TEXT_PLAIN        = "text/plain";
  public static final String MIME_TEXT_XML          = "text/xml";
  public static final String MIME_APPLICATION_XML   = "application/xml";

  // Constants
  public static final int BUFFER_SIZE = 40 * 1024;
  public static final int ONE         = 1;
  public static final int ZERO        = 0;
  /**
   * NONE and ZERO share the value 0.
   */
  public static final int NONE        = 0;
  /**
   * The byte form of CRLF, for writing straight to a stream without converting a string.
   */
  public static final byte[] CRLF_BYTES = { (byte)'\r',(byte)'\n' };

  /** SimpleDateFormat for HTTP headers */
  public static final SimpleDateFormat DATE_FORMAT =
    new SimpleDateFormat( "EEE, dd MMM yyyy HH:mm:ss", Locale.US ) ;

  // HTTP Constants
  public static final int HTTP_OK = 200 ;
  /**
   * Same values as the HttpURLConnection constants that HttpClient compares against, so the two
   * sets agree.
   */
  public static final int HTTP_CREATED = 201 ;
  public static final int HTTP_ACCEPTED = 202 ;
  public static final int HTTP_NO_CONTENT = 204 ;

  public static final int HTTP_MOVED_PERMANENTLY = 301 ;
  public static final int HTTP_FOUND = 302 ;
  public static final int HTTP_NOT_MODIFIED = 304 ;

  public static final int HTTP_BAD_REQUEST = 400 ;
  public static final int HTTP_UNAUTHORIZED = 401 ;
  public static final int HTTP_FORBIDDEN = 403 ;
  public static final int HTTP_NOT_FOUND = 404 ;

  /**
   * HttpClient accepts a 500 only when the response carries a body.
   */
  public static final int HTTP_INTERNAL_ERROR = 500 ;
  public static final int HTTP_NOT_IMPLEMENTED = 501 ;
  public static final int HTTP_BAD_GATEWAY = 502 ;
  public static final int HTTP_UNAVAILABLE = 503 ;
}
