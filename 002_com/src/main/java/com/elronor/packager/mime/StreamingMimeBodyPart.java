package com.elronor.packager.mime;

import com.elronor.packager.mime.sunburned.ContentDisposition;
import com.elronor.util.VirtualDataInputStream;
import com.sun.mail.util.LineOutputStream;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;

import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.InternetHeaders;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimePart;
import javax.mail.internet.MimeUtility;

/**
 * Keeps the body as a stream instead of reading it into memory when the part is built.
 */
public class StreamingMimeBodyPart extends MimeBodyPart {
public StreamingMimeBodyPart()
{
	super();
}
/**
 *	Construct a <code>MimeBodyPart</code> by reading and
 *	parsing the data from the specified <code>InputStream</code>.
 *	The input stream should start with the MIME headers
 *	and body.
 *	@param is	<code>InputStream</code> containing message data.
 *	@throws MessagingException	Invalid stream containing MIME data.
 */
public StreamingMimeBodyPart(InputStream is) throws MessagingException
{
    // wrap streams that are not already buffered
    if ( !(is instanceof ByteArrayInputStream) &&
         !(is instanceof BufferedInputStream) ) {
            is = new BufferedInputStream(is);
    }

    // Header parsing consumes lines up to the blank separator line. This leaves the stream at the
    // start of the body, which then becomes the content. Unbuffered streams are wrapped first.
    super.headers = new InternetHeaders(is);
    super.contentStream = is;
}
/**
 *	Construct a <code>MimeBodyPart</code> with the specified headers
 *	and content.
 *	@param headers		The headers for the body part.
 *	@param content		The content data.
 */
public StreamingMimeBodyPart(InternetHeaders headers, byte[] content) throws MessagingException {
	super(headers, content);
}
	public StreamingMimeBodyPart(InternetHeaders headers, com.elronor.util.VirtualData vdata)
		throws MessagingException
	{
		this(headers, new VirtualDataInputStream(vdata));
	}
/**
 * The headers object is used as given, and the stream is not read until the content is requested.
 */
public StreamingMimeBodyPart(InternetHeaders headers, InputStream inputStream) 
	throws MessagingException
{
	this();
	super.headers = headers;
	super.contentStream = inputStream;
}
/**
 * Returns null when neither header names a file. If the charset of an encoded name is unsupported,
 * the undecoded name is returned.
 */
protected static String getFileName(MimePart self)
    throws MessagingException
{
    String fileName = null;
    String type = null;
    String result = null;

    // In order of preference:
    // 1) use filename from content-disposition, if present
    // 2) use name from content-type, if present
    // 3) otherwise, there is no name

    // Do we have a disposition?
    String disp = self.getHeader("Content-Disposition", null);
    if (disp != null) {
            fileName = new ContentDisposition(disp).getParameter("filename");
    }

    // Do we have a type?
    if (fileName == null) {
        type = self.getHeader("Content-Type", null);
        if (type != null) {
            fileName = new ContentType(type).getParameter("name");
        }
    }

    // If we have a name, (try to) decode it.
    if (fileName != null) {
        try {
            result = MimeUtility.decodeText(fileName);
        } catch (UnsupportedEncodingException uee) {
                uee.printStackTrace();
                result = fileName;
        }
    }
    return result;
}
/**
 * Keeps an existing disposition type and only replaces its filename. Without one, the disposition
 * defaults to attachment.
 */
protected static void setFileName(MimePart self, String name)
    throws MessagingException
{
    String encodedName;
    try
    {
        encodedName = MimeUtility.encodeWord(name);
    }
    catch( java.io.UnsupportedEncodingException uee )
    {
        throw new MessagingException("Encoding error", uee);
    }

    String disp = self.getHeader("Content-Disposition", null);
    ContentDisposition disposition = new ContentDisposition(disp != null ? disp : Part.ATTACHMENT);
    disposition.setParameter("filename", encodedName);
    self.setHeader("Content-Disposition", disposition.toString());
}
/**
 *	Writes the headers not in the ignore list, then the encoded content.
**/
static void writeTo(MimePart self, OutputStream os, String[] ignoreList)
    throws IOException, MessagingException
{
    LineOutputStream los = null;
    if( os instanceof LineOutputStream ) {
        los = (LineOutputStream)os;
    } else {
        los = new LineOutputStream(os);
    }

    // do general headers
    Enumeration headerLines = self.getNonMatchingHeaderLines(ignoreList);
    while( headerLines.hasMoreElements() ) {
        los.writeln((String)headerLines.nextElement());
    }

    // The blank line separates the headers from the body.
    los.writeln();

    // The body goes to the raw stream through an encoder chosen by the part's transfer encoding.
    // Flushing pushes out the encoder's buffered bytes, and the stream is left open.
    java.io.OutputStream codecOs = com.elronor.packager.mime.util.MimeContentUtility.encode(os, self.getEncoding());
    self.getDataHandler().writeTo(codecOs);
    codecOs.flush();
}
/**
 * A byte array takes precedence. The stream returned is the same instance on every call, so it can
 * be read through only once.
 */
protected InputStream getContentStream() 
	throws MessagingException
{
    if (super.content != null)
		return new ByteArrayInputStream(content);
	else if (contentStream != null)
		return contentStream;
	else
		throw new MessagingException("No content");
}
/**
 * A null argument does nothing. Headers are appended and never replace existing values.
 */
public void addHeaders(InternetHeaders addHeaders)
	throws MessagingException
{
	if( addHeaders == null )
		return;
		
	for( Enumeration headerEnum = addHeaders.getAllHeaders(); 
		headerEnum.hasMoreElements(); )
	{
		Header header = (Header)headerEnum.nextElement();
		addHeader(header.getName(), header.getValue());
	}
}
public String getFileName()
	throws MessagingException
{
	return getFileName(this);
}
public void setFileName(String fileName)
	throws MessagingException
{
	setFileName(this, fileName);
}
	/**
	 * Public, so callers can bring headers up to date before writing.
	 */
	public void updateHeaders() throws MessagingException {
		super.updateHeaders();
	}
/**
 *	Output the message as an RFC 822 format stream, without
 *	the default ignored headers.
 *	@param os		Stream where the message will be written.
 */
public void writeTo(OutputStream os) throws IOException, MessagingException
{
    writeTo(this, os, getDefaultHeaderIgnoreList());
}
/**
 * A 7bit encoding header is left out because 7bit is the MIME default. In every other case the
 * list is null and all headers are written.
 */
protected static String[] getDefaultHeaderIgnoreList(MimePart self)
	throws MessagingException
{
	String cte = self.getHeader("Content-Transfer-Encoding", null);
	String[] ignoreList = null;
	if( "7bit".equalsIgnoreCase(cte) )
		ignoreList = new String[] { "Content-Transfer-Encoding" };

	return ignoreList;
}
protected String[] getDefaultHeaderIgnoreList()
	throws MessagingException
{
	return getDefaultHeaderIgnoreList(this);
}
}
