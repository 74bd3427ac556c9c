package com.elronor.businessprotocol.ebxml.transport.http;

import java.io.BufferedReader;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Status, headers and content of an HTTP response.
 *
 */
public class HttpResponse
{
  /**
   * Until a constructor sets them, statusCode is 0, contentLength is -1 (unknown) and the other
   * fields are null.
   */
  private int statusCode = ZERO;
  private String statusText = null;
  /**
   * When built by HttpClient.readResponse, holds every header except Content-Length and
   * Content-Type, which have their own fields.
   */
  private Hashtable headers = null;
  private int contentLength = -1;
  private String contentType = null;
  private InputStream content = null;
  private BufferedReader	reader = null;
  private final HttpClient client;

  /**
   * Leaves headers and contentType null and contentLength -1.
   */
  public HttpResponse( HttpClient client, int statusCode, String statusText, InputStream content )
  {
		this.client = client;
    this.statusCode = statusCode;
    this.statusText = statusText;
    this.content = content;
  }

  public HttpResponse( HttpClient client, int statusCode, String statusText, Hashtable headers, int contentLength, String contentType, InputStream content )
  {
		this.client = client;
    this.statusCode = statusCode;
    this.statusText = statusText;
    this.headers = headers;
    this.contentLength = contentLength;
    this.contentType = contentType;
    this.content = content;
  }

  /**
   * Sets reader and leaves content null; no constructor sets both content and reader.
   */
  public HttpResponse( HttpClient client, int statusCode, String statusText, Hashtable headers, int contentLength, String contentType, BufferedReader	reader )
  {
		this.client = client;
    this.statusCode = statusCode;
    this.statusText = statusText;
    this.headers = headers;
    this.contentLength = contentLength;
    this.contentType = contentType;
    this.reader = reader;
  }
/**
 * Get the http status code
 * @return the status code
 */
  public int getStatusCode()
  {
    return statusCode;
  }
/**
 * Get the http status text
 * @return the status text
 */
  public String getStatusText()
  {
    return statusText;
  }
 /**
  * Get the headers
  * @return headers
  */
  public Hashtable getHeaders()
  {
    return headers;
  }
/**
 * Get the content length indicator
 * @return content length
 */
  public int getContentLength()
  {
    // -1 means the length is unknown.
    return contentLength;
  }
/**
 * Get the content type
 * @return content type
 */
  public String getContentType()
  {
    return contentType;
  }
/**
 * Get the content
 * @return content
 */
  public InputStream getContent()
  {
    return content;
  }
/**
 * Get the reader
 * @return Reader
 */
  public BufferedReader getReader()
  {
    return reader;
  }
  
  private static final int ZERO = 0; 
}
