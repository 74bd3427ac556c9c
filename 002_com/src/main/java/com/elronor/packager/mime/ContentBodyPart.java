package com.elronor.packager.mime;

import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.VirtualDataOutputStream;

import java.io.IOException;
import java.io.InputStream;

import javax.mail.MessagingException;

/**
 * A body part that carries the content of a security container. Besides being read from and
 * written to a stream, it gives its whole encoded form (headers, blank line and encoded body)
 * back as a stream, which is the data that is signed, encrypted or compressed.
 */
public class ContentBodyPart extends StreamingMimeBodyPart {
public ContentBodyPart()
{
	super();
}
/**
 *	Construct a part by parsing the headers and body from the specified stream.
 *	@param is	<code>InputStream</code> containing the part.
 *	@throws MessagingException	Invalid stream containing MIME data.
 */
public ContentBodyPart(InputStream is) throws MessagingException
{
	super(is);
}
/**
 * The part as it is written by writeTo, buffered so it can be read after the part changes.
 * Callers bring the headers up to date first.
 */
public InputStream getPartStream()
	throws IOException, MessagingException
{
	VirtualData data = new VirtualData();
	VirtualDataOutputStream out = new VirtualDataOutputStream(data);
	writeTo(out);
	out.close();
	return new VirtualDataInputStream(data);
}
}
