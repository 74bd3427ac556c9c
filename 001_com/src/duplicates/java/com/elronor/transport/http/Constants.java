/*
 * Shared constants for the HTTP transport: request method names, header names, line-ending
 * strings, HTTP status codes, a date formatter and a buffer size. Because they are interface
 * fields, they are implicitly public, static and final, so an implementing class can use them
 * unqualified. DeChunker, for example, builds its Content-Length header line from CONTENT_LENGTH,
 * COLON and SPACE.
 */
package com.elronor.transport.http;

import java.text.SimpleDateFormat;

public interface Constants {

	static final String URL_INTERCHANGE = "/exchange";
	/**
	 * Each single-character separator is built from a char, so NEW_LINE is the one-character line
	 * feed, while CR_NEW_LINE is the two-character CR LF pair.
	 */
	static final String NEW_LINE = String.valueOf('\n');
	static final String CR_NEW_LINE = "\r\n";
	static final String CR = String.valueOf('\r');
	static final String COLON = String.valueOf(':');
	static final String SPACE = String.valueOf(' ');
	static final String GET_REQUEST = "GET";
	static final String HEAD_REQUEST = "HEAD";
	static final String POST_REQUEST = "POST";
	static final String PUT_REQUEST = "PUT";
	static final String DELETE_REQUEST = "DELETE";
	static final String HTTP_PROTOCOL = "HTTP/1.1";
	static final String AUTHORIZATION = "Authorization";
	static final String BASIC = "Basic";
	static final String RECIPIENT_ADDRESS = "Recipient-Address";
	static final String CONTENT_TYPE = "Content-Type";
	static final String CONTENT_LENGTH = "Content-Length";
	static final String TRANSFER_ENCODING = "Transfer-Encoding";
	static final String CHUNKED = "chunked";
	static final String REQUEST_DATE = "Date";
	static final String MESSAGE_ID = "Message-ID";
	static final String NOTIFICATION_TO = "Disposition-Notification-To";
	static final String NOTIFICATION_OPTIONS = "Disposition-Notification-Options";
	static final String RECEIPT_DELIVERY_OPTION = "Receipt-Delivery-Option";
	static final String SUBJECT = "Subject";
	static final String TO  = "To";
	static final String FROM  = "From";
	static final String AS2_TO  = "AS2-To";
	static final String AS2_FROM  = "AS2-From";
	static final String HOST = "Host";
	static final String CONNECTION = "Connection";
	static final String CONNECTION_VALUE_CLOSE = "close";
	/**
	 * The pattern ends at seconds and has no time zone field, and this one formatter instance is
	 * shared by every user of the interface.
	 */
	static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss");
	static final int FAILURE = 1;
	static final int SUCCESS  = 0;
	/**
	 * Fixed at SUCCESS, which is 0.
	 */
	static final int status =  SUCCESS;
    
	/**
	 * Standard HTTP status codes, kept as plain ints for comparison with a parsed status line.
	 */
	static final int OK = 200;
	static final int CREATED = 201;
	static final int ACCPETED = 202;
	static final int NO_CONTENT = 204;
	static final int MOVED_PERMANENTLY = 301;
	static final int MOVED_TEMPORARILY = 302;
	static final int NOT_MODIFIED = 304;
	static final int BAD_REQUEST = 400;
	static final int UNAUTHORIZED = 401;
	static final int FORBIDDEN = 403;
	static final int NOT_FOUND = 404;
	static final int SERVER_ERROR = 500;
	static final int NOT_IMPLEMENTED = 501;
	static final int BAD_GATEWAY = 502;
	static final int SERVICE_UNAVAILABLE = 503;
	/**
	 * DeChunker reads each chunk in pieces of at most this many bytes, so a 2500-byte chunk is
	 * read as 1024, then 1024, then 452.
	 */
	static final int BUFFER_SIZE = 1024;
}
