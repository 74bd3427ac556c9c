/*
 * Base class for single-part MIME content that holds the description, ID and location values plus
 * a shared ContentType whose primary type defaults to application and whose subtype comes from the
 * subclass. The setAsContent overloads place this object into a plain MimePart or a PKCS7
 * container along with its headers, and setPartInfo reads those headers back from a part. writeTo
 * copies the stream from getInputStream. Hooks returning null, such as getFileName and
 * getContentTransferEncoding, suppress the related headers.
 */
package com.elronor.packager.mime;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeContent;
import com.elronor.packager.unpackaging.Unpackager;

import java.io.IOException;

import javax.mail.MessagingException;
import javax.mail.Part;
import javax.mail.internet.ContentType;
import javax.mail.internet.MimePart;

public abstract class MimeSinglePartContent implements MimeContent, MimeConstants
{
    protected String description = null;
    protected String id = null;
    protected String location = null;

	/**
	 * Shared by every getContentType call, so parameters stored through setContentTypeParameter
	 * stay in later results.
	 */
	protected ContentType internetContentType = new ContentType();
/**
 * A null default means setAsContent(MimePart) writes no Content-Transfer-Encoding header.
 */
protected String getContentTransferEncoding() {
	return null;
}
public String getContentType() {
	// Mutates the shared instance rather than a copy, so a subclass returning subtype x yields
	// application/x plus any stored parameters.
	ContentType contentType = getInternetContentType();
	contentType.setPrimaryType(getPrimaryType());
	contentType.setSubType(getSubType());
	return contentType.toString();
}
public byte[] getDigest() {
	return null;
}
public AlgorithmIdentifier getDigestAlgorithm() {
	return null;
}
/**
 * A null default means no attachment disposition or file name is written.
 */
protected String getFileName() {
	return null;
}
public java.io.InputStream getInputStream() throws java.io.IOException {
	return com.elronor.packager.mime.util.MimeContentUtility.createPipedInputStream(this);
}
/**
 * Each PKCS7 overload writes the headers through Pkcs7MimeContent before handing the content,
 * type, file name and encoding to the container.
 */
public void setAsContent(com.elronor.packager.mime.pkcs7.MimeMultipartSigned message)
	throws MessagingException
{
	Pkcs7MimeContent.setContentHeaders(this, message);
	message.setContent(this, getContentType(), getFileName(), getContentTransferEncoding());
}
public void setAsContent(com.elronor.packager.mime.pkcs7.Pkcs7MimeEnvelopedData env)
	throws MessagingException, IOException
{
	Pkcs7MimeContent.setContentHeaders(this, env);
	env.setContent(this, getContentType(), getFileName(), getContentTransferEncoding());
}
public void setAsContent(com.elronor.packager.mime.pkcs7.Pkcs7MimeSignedData data)
	throws MessagingException, IOException
{
	Pkcs7MimeContent.setContentHeaders(this, data);
	data.setContent(this, getContentType(), getFileName(), getContentTransferEncoding());
}
public void setAsContent(MimePart part) throws MessagingException
{
	part.setContent(this, getContentType());
	
	String fileName = getFileName();
	
	if( fileName != null )
	{
		part.setDisposition(Part.ATTACHMENT);
		part.setFileName(fileName);
	}

	// Copies the description, ID and location, with angle brackets added to the ID.
	setContentHeaders(this, part);
	
	String cte = getContentTransferEncoding();
	
	if( cte != null )
		part.setHeader("Content-Transfer-Encoding", cte);
}
public void setDigestAlgorithm(AlgorithmIdentifier algId)
	throws java.security.NoSuchAlgorithmException
{}
public void unpackage(Unpackager job)
	throws Exception, java.security.GeneralSecurityException
{}
/**
 * Copies in 4096-byte chunks until end of stream. The output stream is not closed here.
 */
public void writeTo(java.io.OutputStream os)
	throws java.io.IOException, com.elronor.crossworks.message.EnvelopedMessageException, MessagingException
{
    java.io.InputStream is = getInputStream();

    try
    {
        byte b[] = new byte[4096];
        int amt;
        // A read may return fewer than 4096 bytes, so only amt bytes are written each time.
        while( (amt = is.read(b)) != -1 )
        {
            os.write(b, 0, amt);
        }
    }
    finally
    {
        // Runs even when a read or write throws.
        is.close();
    }
}
/**
 *	@param part 	javax.mail.Part
 */
public void setPartInfo(javax.mail.Part part) throws javax.mail.MessagingException
{
	setPartInfo(part, this);
}
public String getDescription() {
	return description;
}
public String getId() {
	return id;
}
public String getLocation() {
	return location;
}
public void setDescription(String newDescription) {
	description = newDescription;
}
public void setId(String newId) {
	id = newId;
}
public void setLocation(String newLocation) {
	location = newLocation;
}
/**
 * Static so any MimeContent can use it; a null value skips its header and leaves any existing one
 * untouched.
 */
static public void setContentHeaders(MimeContent content, MimePart part)
	throws MessagingException
{
	String str = content.getDescription();
	if( str != null )
		part.setHeader("Content-Description", str);

	str = content.getId();
	if( str != null )
		part.setHeader("Content-ID", com.elronor.packager.mime.util.MimeUtility.addEnclosingAngleBrackets(str));

	str = content.getLocation();
	if( str != null )
		part.setHeader("Content-Location", str);
}
/**
 * Reverses setContentHeaders, using only the first value of each header and stripping brackets
 * from Content-ID.
 */
static public void setPartInfo(javax.mail.Part part, MimeContent target)
	throws MessagingException
{
	String str[] = part.getHeader("Content-Description");
	if( str != null && str.length > 0 )
		target.setDescription(str[0]);

	str = part.getHeader("Content-ID");
	if( str != null && str.length > 0 )
		target.setId(com.elronor.packager.mime.util.MimeUtility.stripEnclosingAngleBrackets(str[0]));

	str = part.getHeader("Content-Location");
	if( str != null && str.length > 0 )
		target.setLocation(str[0]);
}
protected ContentType getInternetContentType()
{
	return internetContentType;
}
/**
 * Subclasses may override this default.
 */
public String getPrimaryType()
{
	return "application";
}
/**
 *	@return java.lang.String
 */
public abstract String getSubType();
public void setContentTypeParameter(String name, String value)
{
	// A null value is ignored, so an existing parameter cannot be cleared through this method.
	if( value != null )
	{
		getInternetContentType().setParameter(name, value);
	}
}
}
