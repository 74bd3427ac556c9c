package com.elronor.packager.mime;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 *	Rfc822Headers
 */
public class Rfc822Headers extends MimeSinglePartContent
{
    protected javax.mail.internet.InternetHeaders headers = new javax.mail.internet.InternetHeaders();
public Rfc822Headers()
{
	super();
}
/**
 * Reads header lines from the stream up to the blank line that ends the header block.
 */
public Rfc822Headers(InputStream inputStream)
	throws javax.mail.MessagingException
{
	this();
	headers.load(inputStream);
}
public void addHeader(String name, String value)
{
    headers.addHeader(name, value);
}
public String[] getHeader(String name)
{
    return headers.getHeader(name);
}
public void setHeader(String name, String value)
{
    headers.setHeader(name, value);
}
/**
 *	Write this message to an <code>OutputStream</code>.
 *	@param os	The stream the message will be written to.
 */
public void writeTo(OutputStream os) throws java.io.IOException
{
	// Writes each header line, then a blank line to end the block.
	    com.sun.mail.util.LineOutputStream los = new com.sun.mail.util.LineOutputStream(os);
		java.util.Enumeration headerLines = headers.getAllHeaderLines();
		while( headerLines.hasMoreElements() )
			los.writeln((String)headerLines.nextElement());
		los.writeln();
}
/**
 * Together with getSubType this gives "text/rfc822-headers", the type the matching handler
 * registers.
 */
public String getPrimaryType()
{
	return "text";
}
public String getSubType()
{
	return "rfc822-headers";
}
}
