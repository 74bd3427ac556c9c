package com.elronor.transport.http;

import java.io.File;
import java.text.SimpleDateFormat;

public interface
Constants
{
    String DOCUMENT_ROOT                = File.separator + "WWWRoot";
    String URL_INTERCHANGE              = "/exchange";
    String EDI_IN_DIRECTORY             = DOCUMENT_ROOT
                                          + File.separator + "Private"
                                          +  File.separator +"ediin";
    //  tag representing a new line in a HTTP Header
    String NEW_LINE = "\n";

    //  Carrage return followed by newline.
    String CR_NEW_LINE = "\r\n";

    //  Carrage return.
    String CR = "\r";

    //  tag representing a : in HTTP request headers
    String COLON    = ":";

    //  tag representing a space in HTTP request headers
    String SPACE    = " ";

    //  tag representing a tab in a HTTP request
    String TAB      = "\t";

    //  tag representing a HTTP request head
    String REQUEST  = "Request";

    //  tag representing a HTTP uri head
    String URI      = "URI";

    //  GET request type for HTTP
    String GET_REQUEST      = "GET";

    //  HEAD request type for HTTP
    String HEAD_REQUEST     = "HEAD";

    //  POST request type for HTTP
    String POST_REQUEST     = "POST";

	//	PUT request type for HTTP
	String PUT_REQUEST = "PUT";

	//	DELETE request type for HTTP
	String DELETE_REQUEST = "DELETE";

    //  tag representing a HTTP protocol in a HTTP header
    String PROTOCOL         = "Protocol";

    //  HTTP protocol
    String HTTP_PROTOCOL    = "HTTP/1.0";

    //  Authorization tag in HTTP headers
    String AUTHORIZATION    = "Authorization";

    //  Basic id and password tag in HTTP headers
    String BASIC            = "Basic";

    // Recipient-Address tag in HTTP headers
    String RECIPIENT_ADDRESS = "Recipient-Address";

    // Content-Type tag in HTTP headers
    String CONTENT_TYPE      = "Content-Type";

    // Content-Length tag in HTTP headers
    String CONTENT_LENGTH    = "Content-Length";

    // Date tag in HTTP headers
    String REQUEST_DATE    = "Date";

    //Message-Id tag in HTTP headers.
    String MESSAGE_ID = "Message-Id";

    //Disposition-Notification-To tag in HTTP headers.
    String NOTIFICATION_TO = "Disposition-Notification-To";

    //Disposition-Notification-Options tag in HTTP headers.
    String NOTIFICATION_OPTIONS = "Disposition-Notification-Options";

    //Receipt-Delivery-Option tag in HTTP headers.
    String RECEIPT_DELIVERY_OPTION = "Receipt-Delivery-Option";

    //Directory-Alias tag in HTTP headers.
    String DIRECTORY_ALIAS = "Directory-Alias";

    //Subject tag in HTTP headers.
    String SUBJECT = "Subject";

    //To tag in HTTP headers.
    String TO = "To";

    //From tag in HTTP headers.
    String FROM = "From";

    //To tag in AS2 headers.
    String AS2_TO = "AS2-To";

    //From tag in AS2 headers.
    String AS2_FROM = "AS2-From";

    //Host tag in HTTP headers.
    String HOST = "Host";


    // HTTP response ok tag
    String OK_RESPONSE  = "HTTP/1.0 200 OK";

    // HTTP response server tag
    String CYSERVER    = "Server: Cyclone Interchange Server/";

    //	Date time format
    SimpleDateFormat dateFormat = new SimpleDateFormat ("EEE, dd MMM yyyy HH:mm:ss");

    // status values
    int FAILURE = 1;
    int SUCCESS = 0;

    int status =0;

    // HTTP response codes for data transmission
    int OK                 = 200;
    int CREATED            = 201;
    int ACCPETED           = 202;
    int NO_CONTENT         = 204;
    int MOVED_PERMANENTLY  = 301;
    int MOVED_TEMPORARILY  = 302;
    int NOT_MODIFIED       = 304;
    int BAD_REQUEST        = 400;
    int UNAUTHORIZED       = 401;
    int FORBIDDEN          = 403;
    int NOT_FOUND          = 404;
    int SERVER_ERROR       = 500;
    int NOT_IMPLEMENTED    = 501;
    int BAD_GATEWAY        = 502;
    int SERVICE_UNAVAILABLE= 503;
    int BUFFER_SIZE        = 40960;
}
