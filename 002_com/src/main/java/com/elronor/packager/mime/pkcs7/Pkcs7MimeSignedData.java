package com.elronor.packager.mime.pkcs7;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.crossworks.message.SignedMessage;
import com.elronor.packager.mime.ContentBodyPart;
import com.elronor.packager.mime.MimeConstants;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.StreamingMimeBodyPart;
import com.elronor.packager.unpackaging.Unpackager;
import com.elronor.packager.unpackaging.mime.Pkcs7ContentUnpackager;
import com.elronor.packager.unpackaging.mime.Pkcs7SignatureProvider;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetHeaders;

/**
 * This class encapsulates signed Pkcs7Mime content. A signed PKCS7 message
 * contains data and a signature. An object of this class can contain MIME
 * content, including multipart content.
 */
public class Pkcs7MimeSignedData extends Pkcs7MimeSigned
	implements MimeConstants, MimeSecurityContainer, Pkcs7SignatureProvider
{
	/**
	 * These headers are copied onto each body part built by setContent or setText. Add them before
	 * those calls to take effect.
	 */
	protected InternetHeaders contentHeaders = new InternetHeaders();
	/**
	 * Stays null until getContent is called. getContentHeader throws while it is null.
	 */
	protected Part contentPart;

/**
 * Construct new Pkcs7MimeSignedData instance.
 */
    public Pkcs7MimeSignedData()
    {
	// A new SignedMessage, used for building signed content. The digest algorithm can still be
	// set.
	super(new SignedMessage());
    }

/**
 * Construct new instance with data stream. 
 * @param inputStream Source for signed data.
 */
    public Pkcs7MimeSignedData(InputStream inputStream)
    throws IOException, Asn1Exception, EnvelopedMessageException
    {
	this();
	// The stream is handed to the message as is. Unlike the enveloped class, nothing here wraps it
	// in a digester.
	setDataStream(inputStream);
    }

/**
 * Construct new instance with content data. 
 * @param content The content data (see DataContentHandler.setContent()).
 * @param mimeType MIME type of the data.
 */
    public Pkcs7MimeSignedData(Object content, String mimeType)
    throws IOException, MessagingException
    {
	this();
	setContent(content, mimeType);
    }

/**
 * Construct new object from data source.
 * @param source DataSource containing Pkcs7Mime.
 */
    public Pkcs7MimeSignedData(DataSource source)
    throws IOException, Asn1Exception, EnvelopedMessageException
    {
	// Parses an existing PKCS#7 SignedData.
	super(new SignedMessage(source.getInputStream()));
	// Locks the digest algorithm, so setDigestAlgorithm on a parsed message does nothing.
	setCanSetDigestAlgorithm(false);
    }

/**
 * Construct new instance with multipart data. 
 * @param content Multipart data content.
 */
    public Pkcs7MimeSignedData(Multipart content)
    throws IOException, MessagingException
    {
	this();
	setContent(content);
    }

/**
 * Return the data content. 
 * @return The MIME content.
 */
    public Object getContent()
    throws EnvelopedMessageException, MessagingException, IOException
    {
	// Builds a new part from the message's data stream on every call and replaces contentPart.
	contentPart = new ContentBodyPart(getDataStream());
	return getContentFromPart(contentPart);
    }

/**
 * Return the data content from the specified part.
 * @param part Part containing entity body.
 * @return The converted MIME content.
 */
    public Object getContentFromPart(Part part)
    throws IOException, MessagingException
    {
	Object content = part.getContent();
	// Gives MimeContent results access to the headers of the part they were read from.
	if (content instanceof MimeContent)
	    ((MimeContent)content).setPartInfo(part);

	return content;
    }

/**
 * Return file name for S/MIME output file.
 * @return File name for S/MIME output file.
 */
    public String getFileName()
    {
	// Yields "smime.p7m".
	return "smime" + String.valueOf('.') + "p7m";
    }

/**
 * Return S/MIME type.
 * @return S/MIME type.
 */
    public String getSmimeType()
    {
	return "signed-data";
    }

/**
 * Set content object.
 * Set data content from object of specified type.
 * @param content The content data (see DataContentHandler.setContent()).
 * @param mimeType MIME type of the data.
 */
    public void setContent(Object content, String mimeType)
    throws MessagingException, IOException
    {
	setContent(content, mimeType, null, null);
    }

/**
 * Set content object with attributes. 
 * Set data with attributes from object of specified type.
 * @param content The content data (see DataContentHandler.setContent()). 
 * @param mimeType MIME type of the data.
 * @param fileName filename for the data.
 * @param encoding string containing a valid MIME content-transfer-encoding
 * type. Will use the default transfer encoding for the MIME type if this
 * parameter is null.
 */
    public void setContent(Object content, String mimeType,
    		           String fileName, String encoding)
    throws MessagingException, IOException
    {
	// ContentBodyPart is used because the steps below cast the part to StreamingMimeBodyPart and
	// ContentBodyPart.
	javax.mail.internet.MimeBodyPart part = new ContentBodyPart();
	part.setContent(content, mimeType);
    	// Supplying a file name also marks the part as an attachment.
    	if (fileName != null)
    	{
    	    part.setDisposition(Part.ATTACHMENT);
	    ((StreamingMimeBodyPart)part).setFileName(fileName);
	}
	// With a null encoding, the part's default transfer encoding for the MIME type is used.
	if (encoding != null)
	    part.setHeader("Content-Transfer-Encoding", encoding);
	((StreamingMimeBodyPart)part).addHeaders(contentHeaders);
	((StreamingMimeBodyPart)part).updateHeaders();
	// The part stream is taken only after the headers are final. contentHeaders added later do not
	// reach this content.
	setDataStream(((ContentBodyPart)part).getPartStream());
    }
    	
/**
 * Set multipart content object. 
 * Set data from multipart object.
 * @param content Multipart data of content.
 */
    public void setContent(Multipart content)
    throws MessagingException, IOException
    {
	javax.mail.internet.MimeBodyPart part = new ContentBodyPart();
	part.setContent(content);
	((StreamingMimeBodyPart)part).addHeaders(contentHeaders);
	((StreamingMimeBodyPart)part).updateHeaders();
	// The whole multipart, with its headers, becomes the signed data stream.
	setDataStream(((ContentBodyPart)part).getPartStream());
    }

/**
 * Set text content object. 
 * Set the specified string as the text content.
 * @param content Text content.
 */
    public void setText(String content)
    throws MessagingException, IOException
    {
	setText(content, null);
    }

/**
 * Set text content object with character set. 
 * Set the specified string as the text content.
 * @param content Text content.
 * @param charset Character set of the text.
 */
    public void setText(String content, String charset)
    throws MessagingException, IOException
    {
	// ContentBodyPart is used for the casts below. A null charset leaves the choice to setText.
	javax.mail.internet.MimeBodyPart part = new ContentBodyPart();
	part.setText(content, charset);
	((StreamingMimeBodyPart)part).addHeaders(contentHeaders);
	((StreamingMimeBodyPart)part).updateHeaders();
	setDataStream(((ContentBodyPart)part).getPartStream());
    }

/**
 * Unpackage this object.
 * @param unpackager unpackager used to perform unpackaging.
 * @exception Exception, GeneralSecurityException any security exceptions.
 */
    public void unpackage(Unpackager unpackager)
    throws Exception, GeneralSecurityException
    {
	new Pkcs7ContentUnpackager(unpackager).unpackage(this);
    }

    /**
     * Add a MIME header to this object's MIME content header list.
     */
    public void addContentHeader(String name, String value)
    {
        // addHeader keeps existing headers of the same name, so duplicates are possible.
        contentHeaders.addHeader(name, value);
    }
    
    /**
     * Get all the MIME header lines with the given name from the
     * MIME content part. This method returns null if no header 
     * items of the given name are found.
     * 
     * @param name header name
     * @return array of header items
     * @throws MessagingException if getContent() has not been called
     */
    public String[] getContentHeader(String name) throws MessagingException
    {
        // contentPart is only set by getContent, so headers are unavailable until then.
        if (contentPart == null)
        {
        	throw new MessagingException("Must call getContent() before calling getContentHeader()");
        }
        else
        {
            return contentPart.getHeader(name);
        }
    }
    
    /**
     * Set the given MIME header in this object's MIME content header list,
     * replacing any existing header with the same name.
     */
    public void setContentHeader(String name, String value)
    {
        // Replaces every existing header of this name.
        contentHeaders.setHeader(name, value);
    }
}
