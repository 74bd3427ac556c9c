package com.elronor.packager.mime.pkcs7;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.message.DetachedSignature;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.packager.mime.MimeConstants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;

import javax.activation.DataSource;
import javax.mail.internet.ContentType;

/**
 * This object represents a detached, signed message digest. The message digest
 * is encoded as PKCS#7 SignedData for a detached signature.
 */
public class Pkcs7Signature extends Pkcs7MimeSigned
	implements MimeConstants
{
/**
 * Construct Pkcs7Signature object.
 */
    public Pkcs7Signature()
    {
	// A detached signature: the signed content travels separately and is not embedded.
	super(new DetachedSignature());
    }

/**
 * Construct Pkcs7Signature object.
 */
    public Pkcs7Signature(AlgorithmIdentifier digestAlgorithm)
    throws NoSuchAlgorithmException
    {
	this();
	// The flag is still true on a new object, so this algorithm takes effect.
	setDigestAlgorithm(digestAlgorithm);
    }

/**
 * Construct new instance with data stream. 
 * @param inputStream Source for signed data.
 */
    public Pkcs7Signature(InputStream inputStream)
    {
	this();
	setDataStream(inputStream);
    }

/**
 * Construct new instance with data stream and specify digest algorithm. 
 * @param inputStream Source for signed data.
 * @param digestAlgorithm Digest algorithm.
 */
    public Pkcs7Signature(InputStream inputStream, AlgorithmIdentifier digestAlgorithm)
    throws NoSuchAlgorithmException
    {
	this();
	setDataStream(inputStream);
	// The stream is set first, then the digest algorithm.
	setDigestAlgorithm(digestAlgorithm);
    }

/**
 * Construct new instance from PKCS7 data.
 * @param source Input source containing PKCS7 object.
 */
    public Pkcs7Signature(DataSource source)
    throws IOException, Asn1Exception, EnvelopedMessageException
    {
	// Parses an existing signature. Unlike Pkcs7MimeSignedData, this does not clear
	// canSetDigestAlgorithm.
	super(new DetachedSignature(source.getInputStream()));
    }

/**
 * Return MIME type.
 * @return MIME type.
 */
    public String getContentType()
    {
    	ContentType contentType = new ContentType();
	// The result is "application/pkcs7-signature", plus a name parameter only when getFileName
	// returns non-null.
	contentType.setPrimaryType("application");
	contentType.setSubType("pkcs7-signature");

	String fileName = getFileName();
	if (fileName != null)
	    contentType.setParameter("name", fileName);

	return contentType.toString();
    }

/**
 * Return output stream for writing signed content.
 * @return Output stream writing to the destination.
 */
    public OutputStream getOutputStream(OutputStream destination)
    throws NoSuchAlgorithmException
    {
	// Bytes written to the returned stream are digested as they pass through to destination.
	return ((DetachedSignature)message).openDigestStream(destination);
    }

/**
 * Read signed message from input stream. Delegates to the
 * underlying signature message.
 */
    public void readFrom(InputStream inputStream)
    throws IOException, Asn1Exception
    {
	((DetachedSignature)message).read(inputStream);
    }
}
