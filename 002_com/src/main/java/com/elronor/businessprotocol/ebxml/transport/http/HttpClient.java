/*
 * Sends a SOAP-with-attachments package as a hand-built HTTP/1.0 POST over a raw socket and parses
 * the reply. send takes the body, content type and size from a SoapMimePackager. It opens a socket
 * to the URL's host or to a proxy, writes headers and body, then passes the socket's input to
 * readResponse. readResponse parses the status line and headers through VirtualMimeMessage and
 * buffers the whole body into VirtualData, giving back an HttpResponse whose content send returns.
 * The url field must be set, by a constructor or setUrl, before send; the socket field lives only
 * for the length of one send call.
 */
package com.elronor.businessprotocol.ebxml.transport.http;

import com.elronor.businessprotocol.ebxml.packager.SoapMimePackager;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.StringTokenizer;

import javax.mail.MessagingException;

public class HttpClient
{
	/**
	 * Appended after "HTTP/" in the request line, so every request goes out as "HTTP/1.0".
	 */
	private static final String HTTP_VERSION = "1.0";
	/**
	 * Used by getPort only when the URL names no port.
	 */
	private static final int DEFAULT_HTTP_PORT = 80;
	private static final int DEFAULT_HTTPS_PORT = 443;

	public HttpClient( String url )
		throws MalformedURLException
	{
		// new URL throws MalformedURLException on bad syntax or an unknown protocol, so a bad
		// address fails here rather than in send.
		this.url = new URL( url );
	}

	public HttpClient( String url, String message )
		throws MalformedURLException
	{
		this( url );
		this.message = message;
	}

	/**
	 * Reads the whole file into message, with its size cast to int, and prints the parsed URL
	 * first.
	 */
	public HttpClient( String url, File file )
		throws MalformedURLException, FileNotFoundException, IOException
	{
		this( url );
		System.out.println( "url->" + this.url );
    
		// create new buffered stream, size of whole file
		int size = (int) file.length();
		BufferedInputStream bis = new BufferedInputStream( new FileInputStream( file ) );
		byte[] buffer = new byte[size];
    
		// read file into local buffer
		bis.read( buffer, 0, size );
		bis.close();

		// use file as message body
		this.message = new String( buffer ).trim();
	}

	public void setUrl( String url )
		throws MalformedURLException
	{
			this.url = new URL( url );
	}

	public void setMessage( String message )
	{
		this.message = message;
	}

	/**
	 * Returns the response body, or, when the response has Content-Length 0, the stream first
	 * taken from the packager, since rVal is then never replaced.
	 */
	public InputStream send(SoapMimePackager sender,String proxyHost,int proxyPort)
	   throws IllegalArgumentException, MessagingException, HttpTransportException, IOException
	{
	  InputStream rVal=null;
	  int port;
	  OutputStream out=null;
	  InputStream in=null;
	  try{
	    // Any failure from here to the socket streams, including getMultipartStream, is rethrown
	    // as IllegalArgumentException, not HttpTransportException.
	    rVal=sender.getMultipartStream();
  		port=getPort(url);
  		socket = openSocket(url, port, proxyHost, proxyPort);
  		out = socket.getOutputStream();
  		in = socket.getInputStream();
		} catch (Exception e){
		  e.printStackTrace();
		  throw new IllegalArgumentException("Error opening socket: "+e.getMessage());
		}
		// write header
		StringBuffer request = new StringBuffer();
		request.append(HttpConstants.POST).append(HttpConstants.SPACE).
		        append((proxyHost==null)?url.getFile():url.toString()).
		        append(HttpConstants.SPACE).append("HTTP/").
		        append(HTTP_VERSION).append(HttpConstants.CRLF).
		        append(HttpConstants.HOST).append(HttpConstants.COLON).
		        append(HttpConstants.SPACE).append(url.getHost()).
		        append(HttpConstants.COLON).append(port).
		        append(HttpConstants.CRLF).
		        append("SOAPAction").append(HttpConstants.COLON).
		        append(HttpConstants.SPACE).append("ebXML").
		        append(HttpConstants.CRLF).
		        append(HttpConstants.CONTENT_TYPE).append(HttpConstants.COLON).
		        append(HttpConstants.SPACE).
		        append(sender.getContentType()).
		        append(HttpConstants.CRLF).
		        append(HttpConstants.CONTENT_LENGTH).append(HttpConstants.COLON).
		        append(HttpConstants.SPACE).append(sender.getWrittenSize()).
		        append(HttpConstants.CRLF).
		        append(HttpConstants.CRLF);
		try
		{
			BufferedOutputStream bo = new BufferedOutputStream(out);
			// ISO-8859-1 writes one byte per header character.
			bo.write(request.toString().getBytes("iso-8859-1"));
			// The whole package is read into memory before it is written after the headers.
			bo.write(SoapMimePackager.readAllBytes(rVal));
			// Both flushes must finish before readResponse blocks on the reply, or the server may
			// never see the full body.
			bo.flush();
			out.flush();
    		// read response from server
    		HttpResponse response=readResponse(in);
          int rc=response.getStatusCode();
          // 200 and 201 pass. 204 or 500 pass only with a positive content length, so a 500 with a
          // 312-byte body is returned like a success. Anything else, such as 404, throws.
          if (rc != HttpURLConnection.HTTP_OK &&
              rc != HttpURLConnection.HTTP_CREATED) {
            if ((rc == HttpURLConnection.HTTP_NO_CONTENT ||
                 rc==HttpURLConnection.HTTP_INTERNAL_ERROR) && 
                    response.getContentLength()>0){
              System.out.println("Response code "+rc+" received with content in response stream");
            } else {
              StringBuffer sb=new StringBuffer();
              sb.append("Host:"+url.getHost());
              sb.append(", Expected: "+HttpURLConnection.HTTP_OK);
              sb.append(", Response Code: "+rc);
              sb.append(", Response Text: "+response.getStatusText());
              // Caught just below along with any IOException from writing, and rethrown as
              // HttpTransportException carrying its toString text.
              throw new Exception(sb.toString());
            }
          }
          // readResponse puts the buffered body length here when there is no Content-Length
          // header, so a value above zero means a body was read.
          if (response.getContentLength()>0){
            rVal=response.getContent();
          } else {
            System.out.println("Response Content-Length is 0, no document contained in response");
          }
		} catch (Exception e){
		  e.printStackTrace();
		  throw new HttpTransportException(e.toString());
		} finally {
	    // clean up
		  if( in != null )
		  {
		  	// The response body is already buffered in memory by readResponse, so closing the
		  	// socket here does not cut off the returned content.
		  	in.close();
        in = null;
		  }
		  if (out!=null)
		  {
		  	out.close();
        out = null;
		  }
		  if (socket!=null)
		  {
		  	socket.close();
		  	socket=null;
		  }
		}
		return rVal;
	}

	/**
	 * Takes the first header line from VirtualMimeMessage as the status line and the rest as
	 * headers. Every parse failure comes out as IllegalArgumentException, which send wraps in
	 * HttpTransportException.
	 */
	protected HttpResponse readResponse( InputStream input )
		throws HttpTransportException
	{
		int responseCode = 0;
		String responseText = null;
		Hashtable hashtable = null;
		int contentLength = -1;
		String contentType = null;
		VirtualDataInputStream vInputStream = null;
		VirtualMimeMessage msg=null;
		Enumeration allHeaderLines;

		// read header lines
		try
		{
			msg=new VirtualMimeMessage(input);
			allHeaderLines=msg.getAllHeaderLines();
			// read response line
			if( !allHeaderLines.hasMoreElements() )
			{
				throw new IllegalArgumentException( "Cannot parse HTTP status response" );
			}
			String responseLine = (String)allHeaderLines.nextElement();
			if( responseLine == null )
			{
				throw new IllegalArgumentException( "HTTP response line is null" );
			}

			// parse out the values we want
			StringTokenizer st = new StringTokenizer( responseLine );
			
			// first token is protocol - skip it...
			st.nextToken(); 

			// next token is the response code
			responseCode = Integer.parseInt( st.nextToken() );

			// any more tokens are part of responseText - append them in
			StringBuffer sb = new StringBuffer();
			while( st.hasMoreTokens() )
			{
				sb.append( st.nextToken() );
				if( st.hasMoreTokens() )
				{
					sb.append( " " );
				}
			}
			responseText = sb.toString();

		}
		catch( Exception e )
		{
			throw new IllegalArgumentException( "Error in parsing HTTP response: " + e.getMessage() );
		}

		// now rip through the rest of the headers
		hashtable = new Hashtable();
		contentLength = -1;
		contentType = null;
		vInputStream = null;
		
		try
		{
			String headerLine = null;

			while( allHeaderLines.hasMoreElements() )
			{
				headerLine =(String)allHeaderLines.nextElement();
				
					// Parse the header into name and value.
					int index = headerLine.indexOf( COLON_CHAR );
					// A line without a colon gives index -1, so substring throws and the failure
					// is reported below. Names are compared case-insensitively: "content-length"
					// sets contentLength. A repeated name replaces the earlier value.
					String headerName = headerLine.substring( ZERO, index );
					String headerValue = headerLine.substring( index + ONE ).trim();

					if( headerName.equalsIgnoreCase( HttpConstants.CONTENT_LENGTH ) )
					{
						// A non-numeric value throws NumberFormatException, which is reported
						// below as a header parse error.
						contentLength = Integer.parseInt( headerValue );
					}
					else if( headerName.equalsIgnoreCase( HttpConstants.CONTENT_TYPE ) )
					{
						contentType = headerValue;
					}
					else
					{
						// add the name value pair to the hashtable
						hashtable.put( headerName, headerValue );

					}
			}

			// The body is read from the message into VirtualData, so it stays readable after send
			// closes the socket.
			input=msg.getInputStream();
			VirtualData vData = new VirtualData();
			vData.readFrom(input);
			vInputStream=new VirtualDataInputStream(vData);
			// A Content-Length header, when present, is kept even if it differs from the bytes
			// actually read.
			if( contentLength == -1 )
			{
				contentLength=vData.length();
			}

		}
		catch( Exception e )
		{
			throw new IllegalArgumentException( "Error parsing HTTP headers: " + e.getMessage() );
		}

		// return the response object
		return new HttpResponse( this, responseCode, responseText, hashtable, contentLength, contentType, vInputStream );
	}
  
	/**
	 * Connects to the proxy when proxyHost is non-null, otherwise to the URL's host and port. The
	 * HTTPS choice depends only on the URL's protocol, so an https URL through a proxy gets an SSL
	 * socket opened straight to the proxy host.
	 */
	private static Socket openSocket(URL url, int port, String proxyHost, int proxyPort) throws Exception {
		Socket socket = null;
		Object object = null;

		String host;
		int destPort;
		if( proxyHost == null )
		{
			host = url.getHost();
			destPort = port;
		}
		else
		{
			host = proxyHost;
			destPort = proxyPort;
		}

		if( url.getProtocol().equalsIgnoreCase( "HTTPS" ) )
		{
			// HTTPS is being used.  Build the socket through SSLUtils, loaded by reflection.
		      Class sslUtilsClass = Class.forName("org.apache.soap.util.net.SSLUtils");
		      object = sslUtilsClass.getMethod("buildSSLSocket", new Class[] { 
		        String.class, Integer.TYPE
		      }).invoke(null, new Object[] {
		        host, new Integer(destPort)
		      });
		      socket=(Socket)object;
		}
		else
		{
			socket = new Socket( host, destPort );
		}
		return socket;
	}

	private static int getPort(URL url)
		throws IOException
	{
		int port = url.getPort();

		if( port < ZERO )
		{
			if( url.getProtocol().equalsIgnoreCase( "HTTPS" ) )
			{
				port = DEFAULT_HTTPS_PORT;
			}
			else
			{
				port = DEFAULT_HTTP_PORT;
			}
		}
		return port;
	}

  /**
   * Expects exactly two arguments, a package file and an endpoint. An empty endpoint falls back to
   * the localhost address, and any other argument count prints usage and exits with -1.
   */
  public static void main(String args[]) throws Exception {
    String filename = "";
    String endpoint = "";

    if( args != null && args.length == 2 )
    {
      filename = args[ZERO];
      endpoint = args[ONE];

      if( endpoint == null || endpoint.length() == ZERO )
      {
        endpoint = "http://localhost:8080/ebxml";
      }
    }
    else
    {
      System.out.println( "Usage: HttpClient <filename> <url>" );
      System.exit( -1 );
    }
    
    File ebxmlFile = new File( filename );
    
    // create new buffered stream over the file
    int size = (int)ebxmlFile.length();
    BufferedInputStream bis = new BufferedInputStream( new FileInputStream( ebxmlFile ) );
    HttpClient client=new HttpClient(endpoint);
    
    // The packager reads the file stream; send runs without a proxy, and the returned response
    // bytes are written to standard output.
    SoapMimePackager packager=new SoapMimePackager(bis);

    System.out.write(SoapMimePackager.readAllBytes(client.send(packager,null,0)));
    System.out.println("data sent...");

  }

  private static final int ONE = 1;
	private static final int ZERO = 0;
	private URL url = null;
  /**
   * Set and closed within send; null between calls.
   */
  private Socket socket=null;
	private String message = null;

	private static final char COLON_CHAR = ':';
}
