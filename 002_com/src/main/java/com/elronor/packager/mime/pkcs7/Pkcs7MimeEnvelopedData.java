package com.elronor.packager.mime.pkcs7;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CertStoreHandler;
import com.elronor.crossworks.CertificatePathException;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.message.EnvelopedMessage;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.packager.digester.MessageDigester;
import com.elronor.packager.mime.ContentBodyPart;
import com.elronor.packager.mime.MimeContent;
import com.elronor.packager.mime.StreamingMimeBodyPart;
import com.elronor.packager.unpackaging.Unpackager;
import com.elronor.packager.unpackaging.mime.Pkcs7ContentUnpackager;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;

import javax.activation.DataSource;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetHeaders;

/**
 * This class encapsulates enveloped Pkcs7Mime content. An enveloped message
 * contains encrypted data. The data are encrypted with a symmetric content
 * encryption algorithm; the content key is encrypted for each recipient
 * certificate, and the recipient's private key is needed to decrypt it.
 */
public class Pkcs7MimeEnvelopedData extends Pkcs7MimeContent
	implements MimeSecurityContainer
{
	/**
	 * One digester serves both directions. setDataStream wraps the plaintext before encryption,
	 * and getDataStream wraps the decrypted output. getDigest therefore reports on data read
	 * through this digester.
	 */
	protected MessageDigester messageDigester = new MessageDigester();
	/**
	 * Kept unwrapped so that setDigestAlgorithm can wrap the same source again with the new
	 * algorithm.
	 */
	protected InputStream savedDataStream;
	/**
	 * These headers are copied onto each body part built by setContent or setText. Add them before
	 * those calls, because a part already turned into a stream does not pick up later headers.
	 */
	protected InternetHeaders contentHeaders = new InternetHeaders();
	/**
	 * Stays null until getContent is called. getContentHeader refuses to run before then.
	 */
	protected Part contentPart;

/**
 * Construct new Pkcs7MimeEnvelopedData instance. 
 */
    public Pkcs7MimeEnvelopedData()
    {
	// Uses the message's default content encryption. setContentEncryptionAlgorithm can change it
	// later.
	super(new EnvelopedMessage());
    }

/**
 * Construct new instance with data stream. 
 * @param dataStream Input stream containing data.
 */
    public Pkcs7MimeEnvelopedData(InputStream dataStream)
    {
	this();
	setDataStream(dataStream);
    }

/**
 * Construct new instance with data stream, specifying data-encryption algorithm.
 * @param dataStream Input stream containing data.
 * @param algorithm Data encryption algorithm.
 * @param keyLength Encryption key length.
 */
    public Pkcs7MimeEnvelopedData(InputStream dataStream, AlgorithmIdentifier algorithm, int keyLength)
    {
	// Calls super directly instead of this(), so the message is created once with the chosen
	// algorithm and key length.
	super(new EnvelopedMessage(algorithm, keyLength));
	setDataStream(dataStream);
    }

/**
 * Construct new instance with content data. 
 * @param content The content data (see DataContentHandler.setContent()).
 * @param contentType MIME type of the data.
 */
    public Pkcs7MimeEnvelopedData(Object content, String contentType)
    throws MessagingException, IOException
    {
	this();
	setContent(content, contentType);
    }

/**
 * Construct new instance with content data, specifying data-encryption algorithm. 
 * @param content The content data (see DataContentHandler.setContent()).
 * @param contentType MIME type of the data.
 * @param algorithm Data encryption algorithm.
 * @param keyLength Encryption key length.
 */
    public Pkcs7MimeEnvelopedData(Object content, String contentType,
    		                  AlgorithmIdentifier algorithm, int keyLength)
    throws MessagingException, IOException
    {
	super(new EnvelopedMessage(algorithm, keyLength));
	setContent(content, contentType);
    }

/**
 * Construct new object from data source.
 * @param source DataSource containing Pkcs7Mime.
 */
    public Pkcs7MimeEnvelopedData(DataSource source)
    throws IOException, Asn1Exception, EnvelopedMessageException
    {
	// Parses an existing PKCS#7 structure for decryption. No data stream is saved, so
	// setDigestAlgorithm only changes the digester.
	super(new EnvelopedMessage(source.getInputStream()));
    }

/**
 * Construct new instance with multipart data. 
 * @param content Multipart data content.
 */
    public Pkcs7MimeEnvelopedData(Multipart content)
    throws MessagingException, IOException
    {
	this();
	setContent(content);
    }

/**
 * Construct new instance with multipart data, specifying data-encryption algorithm.
 * @param content Multipart data content.
 * @param algorithm Data encryption algorithm.
 * @param keyLength Encryption key length.
 */
    public Pkcs7MimeEnvelopedData(Multipart content, AlgorithmIdentifier algorithm, int keyLength)
    throws MessagingException, IOException
    {
	super(new EnvelopedMessage(algorithm, keyLength));
	setContent(content);
    }

/**
 * Add recipient certificate. This method adds an X509 certificate for
 * a recipient of the enveloped data. The private key of the certificate must be
 * specified when the recipient gains access to the data.
 * @param recipient Recipient's certificate.
 * @param keyAlgorithm Algorithm for encryption of data-encryption key.
 */
    public void addRecipient(CrossworksCertificate recipient, AlgorithmIdentifier keyAlgorithm)
    throws CertificatePathException, EnvelopedMessageException
    {
	((EnvelopedMessage)message).addRecipient(recipient, keyAlgorithm);
    }

/**
 * Return the data content. 
 * @return The decrypted, decoded, and converted MIME content.
 */
    public Object getContent()
    throws IOException, MessagingException
    {
	// Each call decrypts again and replaces contentPart. getContentHeader then reads the part from
	// the most recent call.
	contentPart = new ContentBodyPart(getDataStream());
	return getContentFromPart(contentPart);
    }

/**
 * Return the data content. 
 * @param recipient Recipient for decryption.
 * @param recipientKey Private key for decryption.
 * @return The decrypted, decoded, and converted MIME content.
 */
    public Object getContent(int recipient, PrivateKey recipientKey)
    throws IOException, MessagingException
    {
	// The recipient value is passed unchanged to decryptWithKey along with the private key.
	contentPart = new ContentBodyPart(getDataStream(recipient, recipientKey));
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
 * Return data stream. Decrypt data and return stream.
 * @return Input stream for the decrypted data.
 */
    public InputStream getDataStream()
    throws MessagingException
    {
	try
	{
	    EnvelopedMessage envelopedMessage = (EnvelopedMessage)message;
	    // The plaintext passes through the digester, so the digest covers the decrypted data once
	    // it has been read.
	    return messageDigester.getDigestedStream(envelopedMessage.decrypt());
	}
	catch (KeyStoreException e)
	{
	    // Each security failure is rethrown as a MessagingException that carries only the original
	    // text, prefixed with a label. The original exception is not chained as the cause.
	    throw new MessagingException("KeyStoreException: " + e.toString());
	}
	catch (EnvelopedMessageException e)
	{
	    throw new MessagingException("CrossworksMessageException: " + e.toString());
	}
	catch (GeneralSecurityException e)
	{
	    throw new MessagingException("GeneralSecurityException: " + e.toString());
	}
    }

/**
 * Return data stream. Decrypt data with provided
 * private key credentials and return stream.
 * @param recipient Recipient for decryption.
 * @param recipientKey Private key for decryption.
 * @return Input stream for data.
 */
    public InputStream getDataStream(int recipient, PrivateKey recipientKey)
    throws MessagingException
    {
	try
	{
	    EnvelopedMessage envelopedMessage = (EnvelopedMessage)message;
	    return messageDigester.getDigestedStream(envelopedMessage.decryptWithKey(recipient, recipientKey));
	}
	catch (KeyStoreException e)
	{
	    throw new MessagingException("KeyStoreException: " + e.toString());
	}
	catch (GeneralSecurityException e)
	{
	    throw new MessagingException("GeneralSecurityException: " + e.toString());
	}
    }

/**
 * Return message-digest.
 * @return Message-digest of unencrypted data.
 */
    public byte[] getDigest()
    {
	return messageDigester.getDigest();
    }

/**
 * Return message-digest algorithm.
 * @return Message-digest algorithm.
 */
    public AlgorithmIdentifier getDigestAlgorithm()
    {
	return messageDigester.getDigestAlgorithm();
    }

/**
 * Return file name for output DataStream.
 * @return File name for output DataStream.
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
	return "enveloped-data";
    }

/**
 * Set the handler called for certificate path processing.
 * @param validator Certificate path handler.
 */
    public void setCertificatePathValidator(CertStoreHandler validator)
    {
	((EnvelopedMessage)message).setTrustStore(validator);
    }

/**
 * Set content object. 
 * Set data content from object of specified type.
 * @param content The content data (see DataContentHandler.setContent()). 
 * @param contentType MIME type of the data.
 */
    public void setContent(Object content, String contentType)
    throws MessagingException, IOException
    {
	setContent(content, contentType, null, null);
    }

/**
 * Set content object with attributes. 
 * Set data with attributes from object of specified type.
 * @param content The content data (see DataContentHandler.setContent()). 
 * @param contentType MIME type of the data.
 * @param fileName filename for the data.
 * @param encoding string containing a valid MIME content-transfer-encoding
 * type. Will use the default transfer encoding for the MIME type if this
 * parameter is null.
 */
    public void setContent(Object content, String contentType,
    		           String fileName, String encoding)
    throws MessagingException, IOException
    {
	// ContentBodyPart is used because the steps below cast the part to StreamingMimeBodyPart and
	// ContentBodyPart.
	javax.mail.internet.MimeBodyPart part = new ContentBodyPart();
	part.setContent(content, contentType);
    	if (fileName != null)
    	{
    	    // Supplying a file name also marks the part as an attachment.
    	    part.setDisposition(Part.ATTACHMENT);
	    ((StreamingMimeBodyPart)part).setFileName(fileName);
	}
	// With a null encoding, the part's default transfer encoding for the MIME type is used.
	if (encoding != null)
	    part.setHeader("Content-Transfer-Encoding", encoding);
	((StreamingMimeBodyPart)part).addHeaders(contentHeaders);
	((StreamingMimeBodyPart)part).updateHeaders();
	// The part stream is taken only after the headers are final. Headers added to contentHeaders
	// after this call do not reach this content.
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
	setDataStream(((ContentBodyPart)part).getPartStream());
    }

/**
 * Set symmetric algorithm for data encryption.
 * @param algorithm Data encryption algorithm.
 * @param keyLength Encryption key length.
 */
    public void setContentEncryptionAlgorithm(AlgorithmIdentifier algorithm, int keyLength)
    {
	((EnvelopedMessage)message).setEncryption(algorithm, keyLength);
    }

/**
 * Set input data stream. This method saves the stream and passes a
 * digesting wrapper of it to the underlying message, so the message
 * digest is computed as the data is read.
 * @param dataStream Input stream containing data.
 */
    public void setDataStream(InputStream dataStream)
    {
	// Calling this again replaces the message's data stream with a new digesting wrapper.
	savedDataStream = dataStream;
	((EnvelopedMessage)message).setDataStream(messageDigester.getDigestedStream(dataStream));
    }

/**
 * Set message-digest algorithm.
 * @param digestAlgorithm Message-digest algorithm.
 */
    public void setDigestAlgorithm(AlgorithmIdentifier digestAlgorithm)
    throws NoSuchAlgorithmException
    {
	messageDigester.setDigestAlgorithm(digestAlgorithm);
	// Wraps the saved source again so the new algorithm applies. Without a saved stream, as after
	// the DataSource constructor, only the digester changes.
	if (savedDataStream != null)
	    setDataStream(savedDataStream);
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
        // addHeader keeps any existing header of the same name, so this can produce duplicates. It
        // affects only parts built after this call.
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
        // contentPart is only set by getContent, so headers are unavailable until the content has
        // been read.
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
        // Replaces every existing header of this name. It affects only parts built after this
        // call.
        contentHeaders.setHeader(name, value);
    }
}
