/*
 * MIME message that keeps its body as an unread stream after parsing the headers, rather than
 * loading it into memory. writeTo writes the headers that are not ignored, then the body
 * re-encoded through the data handler. writeWithContentLength instead writes the body into virtual
 * data first, so it can add a Content-Length header before writing the headers. Both call
 * saveChanges first unless the message is marked saved, and by default both drop
 * Content-Transfer-Encoding when it is 7bit.
 */
package com.elronor.packager.mime;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.mail.MessagingException;
import javax.mail.Session;

public class StreamingMimeMessage
    extends javax.mail.internet.MimeMessage 
{

public StreamingMimeMessage( Session session )
{
    super( session );
}

public StreamingMimeMessage( Session session, InputStream is )
    throws javax.mail.MessagingException
{
    super( session );
    parse( is );
    // Marking the parsed message saved stops writeTo from calling saveChanges, which would rewrite
    // the headers of a message read from the stream.
    super.saved = true;
}

protected InputStream getContentStream() 
	throws MessagingException
{
    // Content bytes take precedence over the stream, and the stream object itself is returned, so
    // every caller shares its read position.
    if (super.content != null)
		return new ByteArrayInputStream(content);
	else if (contentStream != null)
		return contentStream;
	else
		throw new MessagingException("No content");
}
public String getFileName()
    throws MessagingException
{
    return StreamingMimeBodyPart.getFileName(this);
}
public void getFileName( String fileName )
    throws MessagingException
{
    StreamingMimeBodyPart.setFileName(this, fileName);
}
protected void parse( InputStream in )
	throws MessagingException
{
	// Wrapping gives header parsing a buffered stream; once createInternetHeaders has read up to
	// the blank line, the rest of the stream is kept as the body.
	if( !(in instanceof ByteArrayInputStream) &&
		 !(in instanceof BufferedInputStream) )
	{
		in = new BufferedInputStream(in);
	}

	super.headers = createInternetHeaders(in);
	super.contentStream = in;
	super.modified = false;
}
public void setFileName(String fileName)
	throws MessagingException
{
	StreamingMimeBodyPart.setFileName(this, fileName);
}
protected void writeContentTo( java.io.OutputStream os )
    throws java.io.IOException, MessagingException
{
    java.io.OutputStream codecOs = com.elronor.packager.mime.util.MimeContentUtility.encode(os, this.getEncoding());
    getDataHandler().writeTo(codecOs);
    codecOs.flush();
}
public com.elronor.util.VirtualData writeWithContentLength()
    throws IOException, javax.mail.MessagingException
{
	return writeWithContentLength(false);
}
public com.elronor.util.VirtualData writeWithContentLength( String[] ignoreList )
    throws IOException, javax.mail.MessagingException
{
	return writeWithContentLength(ignoreList, false);
}
protected String[] getDefaultHeaderIgnoreList()
	throws MessagingException
{
	return StreamingMimeBodyPart.getDefaultHeaderIgnoreList(this);
}
public void writeTo( java.io.OutputStream os )
    throws IOException, MessagingException
{
    writeTo(os, getDefaultHeaderIgnoreList());
}
public void writeTo( java.io.OutputStream os, String[] ignoreList )
    throws IOException, MessagingException
{
	if( !super.saved )
		saveChanges();
    StreamingMimeBodyPart.writeTo(this, os, ignoreList);
}
public com.elronor.util.VirtualData writeWithContentLength( String[] ignoreList, boolean unfoldHeaders )
    throws IOException, MessagingException
{
    // create virtual data for this
    com.elronor.util.VirtualData outHeaders = new com.elronor.util.VirtualData();
    com.elronor.util.VirtualData outBody = new com.elronor.util.VirtualData();
    com.elronor.util.VirtualDataMultipart outData = new com.elronor.util.VirtualDataMultipart();

    if( !super.saved )
    	saveChanges();
    // The body is written before the headers so its byte count is known; Content-Length is then
    // set, and the headers written afterwards include it.
    com.elronor.util.VirtualDataOutputStream os = new com.elronor.util.VirtualDataOutputStream(outBody);
    writeContentTo(os);
    os.close();
    
    setHeader( "Content-Length", String.valueOf(outBody.length()) );

    os = new com.elronor.util.VirtualDataOutputStream(outHeaders);
    writeHeadersTo(os, ignoreList, unfoldHeaders);
    os.close();

    // The result reads as the headers followed by the body.
    outData.addVirtualData(outHeaders);
    outData.addVirtualData(outBody);

    return outData;
}
public com.elronor.util.VirtualData writeWithContentLength( boolean unfoldHeaders )
    throws IOException, javax.mail.MessagingException
{
	return writeWithContentLength(getDefaultHeaderIgnoreList(), unfoldHeaders);
}
protected String unfoldHeader( String header )
	throws MessagingException
{
	int index = -1;
	
	// Removes the CRLF of each fold and keeps the space or tab after it. Example: "Subject: a\r\n
	// b" has the fold at index 10, giving "Subject: a" plus " b", that is "Subject: a b".
	while( (index = header.indexOf("\r\n ")) != -1 ||
			(index = header.indexOf("\r\n\t")) != -1 )
	{
		header = new StringBuffer().append(header.substring(0, index)).append(header.substring(index+2)).toString();
	}

	return header;
}
protected void writeHeadersTo( java.io.OutputStream os, String[] ignoreList, boolean unfoldHeaders )
	throws IOException, MessagingException
{
	    java.util.Enumeration headerLines = getNonMatchingHeaderLines(ignoreList);
        com.sun.mail.util.LineOutputStream los = new com.sun.mail.util.LineOutputStream(os);
		while( headerLines.hasMoreElements() )
		{
			String headerLine = (String)headerLines.nextElement();
			
			if( unfoldHeaders )
	            headerLine = unfoldHeader(headerLine);
				
            los.writeln(headerLine);
		}
	// The blank line ends the header block before any body follows.
	los.writeln();
	os.flush();
}
}
