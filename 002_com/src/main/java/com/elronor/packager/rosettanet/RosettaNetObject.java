package com.elronor.packager.rosettanet;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.CertStoreHandler;
import com.elronor.crossworks.certstore.CertStore;
import com.elronor.crossworks.TrustedCertificate;
import com.elronor.crossworks.CertificatePathException;
import com.elronor.crossworks.message.DetachedSignature;
import com.elronor.crossworks.message.EnvelopedMessageException;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.packager.mime.ContentBodyPart;
import com.elronor.packager.mime.MimeMultipartRelated;
import com.elronor.packager.unpackaging.mime.Pkcs7SignatureProvider;
import com.elronor.util.VirtualData;
import com.elronor.util.VirtualDataInputStream;
import com.elronor.util.VirtualDataOutputStream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;

import javax.mail.MessagingException;

/**
 * A RosettaNet object: a version, length-prefixed multipart/related content
 * and an optional length-prefixed detached signature.
 */
public class RosettaNetObject
	implements Pkcs7SignatureProvider
{
	// The version indicator.
	protected static final int VERSION = 0x00010100;


	// The multipart/related representation of the contents.
	protected MimeMultipartRelated content;

	// The length of the contents.
	protected int contentLength = -1;

	// The detached signature object.
	protected DetachedSignature signature;

	// The length of the signature.
	protected int signatureLength = -1;

	// The virtual data buffer for the contents.
	protected VirtualData contentVirtualData;

	// The virtual data buffer for the signature.
	protected VirtualData signatureVirtualData;



	/**
	 * Creates a <code>RosettaNetObject</code> object.
	 */
	public RosettaNetObject()
	{
	}



	/**
	 * Creates a <code>RosettaNetObject</code> object.  This object is unsigned,
	 * but contains the multipart/related object specified.
	 *
	 * @param	content			the multipart/related content
	 */
	public RosettaNetObject(MimeMultipartRelated content)
	{
		// The no-argument constructor sets nothing. The object is unsigned until
		// setDigestAlgorithm or setKeyStore creates a signature.
		this();

		setContent(content);
	}



	/**
	 * Creates a <code>RosettaNetObject</code> object.  This reads and parses
	 * the <code>RosettaNetObject</code> from the input stream.
	 *
	 * @param	inputStream		the input stream
	 */
	public RosettaNetObject(InputStream inputStream)
		throws IOException, MessagingException
	{
		// Wire layout, every int being 4 bytes big-endian: version, content length, content bytes,
		// signature length, signature bytes. A signature length of 0 means unsigned.
		super();

		// Read and verify the object's version.
		int readVersion = readVersion(inputStream);

		// Checked before any length is read, so a stream in another layout is rejected before its
		// bytes are read as lengths.
		if (readVersion != VERSION)
		{
			throw
				new MessagingException(
					"RosettaNet Object contains invalid version: 0x" +
					Integer.toHexString(readVersion));
		}

		// Read the length of the contents.
		contentLength = readContentLength(inputStream);

		// Read <contentLength> bytes of content into the content buffer.
		readContentVirtualData(inputStream, contentLength);

		// Read the length of the signature.
		signatureLength = readSignatureLength(inputStream);

		// If there's a signature, read it.
		readSignatureVirtualData(inputStream, signatureLength);
	}



	/**
	 * Returns the content of the message as a <code>MimeMultipartRelated</code>
	 * object.
	 *
	 * @return		the content
	 */
	public MimeMultipartRelated getContent()
		throws
			IOException, MessagingException,
			EnvelopedMessageException, Asn1Exception
	{
		// Parsed once, on first call. Parsing also builds the signature object and runs the
		// content through its digest stream.
		if ((content == null) && (contentVirtualData != null))
		{
			// Parse the content from the buffered data.
			VirtualDataInputStream inputStream =
				new VirtualDataInputStream(contentVirtualData);

			readContent(inputStream);
		}

		return content;
	}



	/**
	 * Gets the length of the content of the message.  If it is not yet known,
	 * the content is serialized to find it.
	 *
	 * @return		the length of the content
	 */
	protected int getContentLength()
		throws IOException, MessagingException
	{
		// -1 means not yet known. Serializing fills contentVirtualData, so the length written and
		// the bytes written come from the same buffer.
		if (contentLength == -1)
		{
			contentLength = getContentVirtualData().length();
		}

		return contentLength;
	}



	/**
	 * Gets the virtual data buffer containing the content data of the message.
	 *
	 * @return		the content of the message
	 * @exception	IOException if the data provider throws an exception
	 * @exception	MessagingException if no content was supplied or an error
	 *				occurs
	 */
	protected VirtualData getContentVirtualData()
		throws IOException, MessagingException
	{
		// The buffer is built once. A later setContent does not clear it, so writeTo still emits
		// the content as first serialized.
		if (contentVirtualData == null)
		{
			if (content == null)
			{
				throw
					new MessagingException(
						"No content supplied for RosettaNet Object");
			}
			else
			{
				contentVirtualData = new VirtualData();

				VirtualDataOutputStream outputStream =
					new VirtualDataOutputStream(contentVirtualData);

				writeContent(outputStream);
			}
		}

		return contentVirtualData;
	}



	/**
	 * Gets the length of the signature on the message, or 0 if there is no
	 * signature.  If it is not yet known, the signature is serialized to
	 * find it.
	 *
	 * @return		the length of the signature on the content
	 */
	protected int getSignatureLength()
		throws IOException, EnvelopedMessageException
	{
		// A missing signature counts as length 0, which is what marks the object unsigned on the
		// wire.
		if (signatureLength == -1)
		{
			VirtualData signatureVirtualData = getSignatureVirtualData();

			signatureLength =
				(signatureVirtualData == null)
					? 0 : signatureVirtualData.length();
		}

		return signatureLength;
	}



	/**
	 * Gets the virtual data buffer containing the serialized signature, or
	 * null if there is no signature.
	 *
	 * @return		the signature data
	 */
	protected VirtualData getSignatureVirtualData()
		throws IOException, EnvelopedMessageException
	{
		// Serialized once. A signature read from a stream keeps its original bytes and is never
		// rewritten.
		if ((signatureVirtualData == null) && (signature != null))
		{
			signatureVirtualData = new VirtualData();

			signature.write(new VirtualDataOutputStream(signatureVirtualData));
		}

		return signatureVirtualData;
	}



	/**
	 * Returns the digest algorithm used in this <code>RosettaNetObject</code>.
	 *
	 * @return		the digest algorithm
	 */
	public AlgorithmIdentifier getDigestAlgorithm()
	{
		return (signature == null) ? null : signature.getDigestAlgorithm();
	}



	/**
	 * Returns the digest held by the signature, or null if there is no
	 * signature.
	 *
	 * @return		the digest
	 */
	public byte[] getDigest()
	{
		return (signature == null) ? null : signature.getDigest();
	}



	/**
	 * Returns the DetachedSignature instance used to hold the signature on
	 * content.
	 *
	 * @return		the detached signature
	 */
	protected DetachedSignature getSignature()
		throws IOException, EnvelopedMessageException, Asn1Exception
	{
		// With no buffered bytes this creates an empty signature, which is how setDigestAlgorithm
		// and setKeyStore turn a built object into a signed one.
		if (signature == null)
		{
			signature =
				(signatureVirtualData == null)
					? new DetachedSignature()
					: new DetachedSignature(
						new VirtualDataInputStream(signatureVirtualData));
		}

		return signature;
	}



	/**
	 * Indicates whether content is signed in this <code>RosettaNetObject</code>.
	 *
	 * @return		<code>true</code> if content is signed;
	 *				<code>false</code> if not
	 */
	public boolean isSigned()
		throws IOException, EnvelopedMessageException
	{
		// For a parsed object this uses the length read from the stream; for a built one, the
		// serialized signature's size.
		return getSignatureLength() > 0;
	}



	/**
	 * Returns an <code>int</code> representation of the <code>byte[]</code>
	 * containing a big-endian integer.
	 *
	 * @param		b	the byte array to be converted
	 * @return		the int value
	 */
	protected int toInt(byte[] b)
	{
		// Masking with 0xff stops sign extension of negative bytes. For example, {0x00, 0x00,
		// 0x01, 0x2C} gives 300.
		return (b[0] & 0xff) << 24
			| (b[1] & 0xff) << 16
			| (b[2] & 0xff) << 8
			| (b[3] & 0xff);
	}



	/**
	 * Returns a big-endian <code>byte[]</code> representation of an
	 * <code>int</code>.
	 *
	 * @param		intValue	the int to be converted
	 * @return		the byte array
	 */
	protected byte[] toByteArray(int intValue)
	{
		// The unsigned shift >>> keeps the top byte correct for negative values. For example, 300
		// gives {0x00, 0x00, 0x01, 0x2C}, and VERSION gives {0x00, 0x01, 0x01, 0x00}.
		byte[] byteArray = new byte[4];

		byteArray[0] = (byte)((intValue >>> 24) & 0xff);

		byteArray[1] = (byte)((intValue >>> 16) & 0xff);

		byteArray[2] = (byte)((intValue >>> 8) & 0xff);

		byteArray[3] = (byte)(intValue & 0xff);

		return byteArray;
	}



	/**
	 * Reads the version indicator from the stream.  This returns an int value.
	 *
	 * @param		inputStream		the input stream
	 * @return		the version indicated in the stream
	 */
	protected int readVersion(InputStream inputStream)
		throws IOException
	{
		return readInt(inputStream);
	}



	/**
	 * Reads the length of the content from the stream.  This returns an int
	 * value.
	 *
	 * @param		inputStream		the input stream
	 * @return		the content length indicated in the stream
	 */
	protected int readContentLength(InputStream inputStream)
		throws IOException
	{
		return readInt(inputStream);
	}



	/**
	 * Reads the length of the signature from the stream.  This returns an int
	 * value.
	 *
	 * @param		inputStream		the input stream
	 * @return		the signature length indicated in the stream
	 */
	protected int readSignatureLength(InputStream inputStream)
		throws IOException
	{
		return readInt(inputStream);
	}



	/**
	 * Reads an 4-byte int value from a stream.
	 *
	 * @param		inputStream		the input stream
	 * @return		the integer indicated in the stream
	 */
	protected int readInt(InputStream inputStream)
		throws IOException
	{
		// read may return fewer bytes than asked, so this loops until all 4 bytes are in.
		byte[] byteArray = new byte[4];

		int offset = 0;

		while (offset < byteArray.length)
		{
			int count =
				inputStream.read(byteArray, offset, byteArray.length - offset);

			// -1 means end of stream. offset says how many of the 4 bytes arrived.
			if (count < 0)
			{
				throw
					new EOFException(
						"Only read " + offset + " bytes of expected 4-byte integer");
			}

			offset += count;
		}

		return toInt(byteArray);
	}



	/**
	 * Reads the content from the stream.
	 *
	 * @param		inputStream		the input stream
	 */
	protected void readContent(InputStream inputStream)
		throws IOException, MessagingException, EnvelopedMessageException, Asn1Exception
	{
		// When signed, the content is handed to the signature as the data it covers, so the
		// signature is checked over exactly these bytes before they are parsed.
		if (isSigned())
		{
			// Hand the content to the signature as its data stream...
			getSignature().setDataStream(inputStream);

			// ...Then pull the data back out for us.
			inputStream = getSignature().getDataStream();
		}
		
		// Try to read a body part off.
		ContentBodyPart contentBodyPart = new ContentBodyPart(inputStream);

		Object contentObject = contentBodyPart.getContent();

		// Only a multipart/related body is accepted; any other MIME type ends the parse.
		if (!(contentObject instanceof MimeMultipartRelated))
		{
			throw
				new MessagingException(
					"RosettaNet Object contains a " +
					contentObject.getClass().getName() + ", not a multipart/related");
		}

		MimeMultipartRelated newContent = (MimeMultipartRelated)contentObject;

		String newContentType = newContent.getRootType();

		// The root type must be one of the two values below, compared without regard to case.
		if (!isAllowedMprRootType(newContentType))
		{
			throw
				new MessagingException(
					"RosettaNet Object contains a multipart/related with a type of " +
					newContentType);
		}

		setContent(newContent);
	}



	/**
	 * Sets the content of this <code>RosettaNetObject</code> to the
	 * <code>MimeMultipartRelated</code> specified.
	 *
	 * @param		newContent		the <code>MimeMultipartRelated</code>
	 */
	public void setContent(MimeMultipartRelated newContent)
	{
		this.content = newContent;
	}



	/**
	 * Indicates whether the specified type is an allowed root type for the
	 * multipart/related object contained in the <code>RosettaNetObject</code>.
	 *
	 * @param		contentType		the content type
	 */
	protected boolean isAllowedMprRootType(String contentType)
	{
		return
			"application/x-RosettaNet".equalsIgnoreCase(contentType) ||
			"application/x-ChemXML".equalsIgnoreCase(contentType);
	}



	/**
	 * Reads <code>length</code> bytes of signature from the input stream.
	 *
	 * @param		inputStream		the input stream
	 * @param		length			the number of bytes to read from the stream
	 */
	protected void readSignatureVirtualData(
		InputStream inputStream, int length)
		throws IOException
	{
		// A length word with its high bit set reads as a negative int and is rejected here.
		if (length < 0)
		{
			throw
				new IOException(
					"RosettaNet Object contains invalid signature length: " + length);
		}

		// If we don't really have a signature, we're done.
		if (length == 0)
		{
			// signatureVirtualData stays null, so the object reads as unsigned.
			return;
		}

		// Create a new virtual data buffer.
		signatureVirtualData = new VirtualData();

		// Read the signature's bytes into the virtual data buffer.
		signatureVirtualData.readFrom(inputStream, length);

		// Verify that we read enough bytes.
		if (signatureVirtualData.length() != length)
		{
			// A stream that ends early leaves fewer bytes than the length word promised.
			throw
				new IOException(
					"Only read " + signatureVirtualData.length() +
					" bytes of expected " + length + "-byte signature");
		}
	}



	/**
	 * Reads <code>length</code> bytes from the stream for the contents.
	 *
	 * @param		inputStream		the input stream
	 * @param		length			the number of bytes to read from the stream
	 */
	protected void readContentVirtualData(InputStream inputStream, int length)
		throws IOException
	{
		// Zero is accepted; the buffer is then empty.
		if (length < 0)
		{
			throw
				new IOException(
					"RosettaNet Object contains invalid content length: " + length);
		}

		// Create a new virtual data buffer.
		contentVirtualData = new VirtualData();

		// Read the content's bytes into the virtual data buffer.
		contentVirtualData.readFrom(inputStream, length);

		// Verify that we read enough bytes.
		if (contentVirtualData.length() != length)
		{
			// A stream that ends early leaves fewer bytes than the length word promised.
			throw
				new IOException(
					"Only read " + contentVirtualData.length() +
					" bytes of expected " + length + "-byte content");
		}
	}



	/**
	 * Writes the RosettaNetObject to the specified output stream.
	 *
	 * @param		outputStream	the output stream
	 */
	public void writeTo(OutputStream outputStream)
		throws IOException, MessagingException, EnvelopedMessageException
	{
		// Write the object's version.
		writeVersion(outputStream);

		// Write the length of the contents.
		writeContentLength(outputStream);

		// Write the contents bytes into the stream from the virtual storage
		// buffer, without a resolution step.
		writeContentVirtualData(outputStream);

		// Write the length of the signature.
		writeSignatureLength(outputStream);

		// Write the signature bytes into the stream from the virtual storage
		// buffer, without a resolution step.
		writeSignatureVirtualData(outputStream);
	}



	/**
	 * Writes the content as a MIME body part to the output stream.
	 *
	 * @param		outputStream	the output stream
	 */
	protected void writeContent(OutputStream outputStream)
		throws IOException, MessagingException
	{
		// Create a new ContentBodyPart (from MIME)...
		ContentBodyPart contentBodyPart = new ContentBodyPart();

		// Set before setAsContent and updateHeaders, so it ends up among the headers written.
		contentBodyPart.setHeader("Mime-Version", "1.0");

		// .. and put the MPR object in there.
		content.setAsContent(contentBodyPart);

		// Update the headers before writing.
		contentBodyPart.updateHeaders();

		// Now write that to the stream.
		contentBodyPart.writeTo(outputStream);
	}



	/**
	 * Writes the contents bytes into the stream from the virtual storage
	 * buffer, without a resolution step.
	 *
	 * @param		outputStream	the output stream
	 */
	protected void writeContentVirtualData(OutputStream outputStream)
		throws IOException
	{
		try
		{
			// If signed, write through the signature's digest stream.
			if (signature != null)
			{
				// Content bytes pass through the digest on their way out. The signature is
				// serialized afterwards, in writeSignatureLength, once the digest is complete.
				outputStream = signature.openDigestStream(outputStream);
			}

			contentVirtualData.writeTo(outputStream);
		}
		catch (NoSuchAlgorithmException exception)
		{
			// The missing-algorithm failure is rethrown as IOException to fit this method's
			// signature.
			throw
				new IOException(exception.toString());
		}
	}



	/**
	 * Writes the signature bytes into the stream from the virtual storage
	 * buffer, without a resolution step.
	 *
	 * @param		outputStream	the output stream
	 */
	protected void writeSignatureVirtualData(OutputStream outputStream)
		throws IOException
	{
		// Writes nothing for an unsigned object, matching the 0 length already written.
		if (signatureVirtualData != null)
		{
			signatureVirtualData.writeTo(outputStream);
		}
	}



	/**
	 * Writes the "version" of the <code>RosettaNetObject</code> to the stream.
	 *
	 * @param		outputStream	the output stream
	 */
	protected void writeVersion(OutputStream outputStream)
		throws IOException
	{
		writeInt(outputStream, VERSION);
	}



	/**
	 * Writes the "length" of the content to the stream.
	 *
	 * @param		outputStream	the output stream
	 */
	protected void writeContentLength(OutputStream outputStream)
		throws IOException, MessagingException
	{
		// May serialize the content now, before the content bytes themselves are written.
		writeInt(outputStream, getContentLength());
	}



	/**
	 * Writes the "length" of the signature to the stream.
	 *
	 * @param		outputStream	the output stream
	 */
	protected void writeSignatureLength(OutputStream outputStream)
		throws IOException, EnvelopedMessageException
	{
		// Must come after writeContentVirtualData, because getSignatureLength serializes a new
		// signature only once the content digest is complete.
		writeInt(outputStream, getSignatureLength());
	}



	/**
	 * Writes an int value to the stream.
	 *
	 * @param		outputStream	the output stream
	 * @param		value			the value to write to the stream
	 */
	protected void writeInt(OutputStream outputStream, int value)
		throws IOException
	{
		byte[] byteArray = toByteArray(value);

		outputStream.write(byteArray);
	}



	/**
	 * Sets the algorithm used to calculate the digest on the content.
	 *
	 * @param		digestAlgorithm		the digest algorithm
	 */
	public void setDigestAlgorithm(AlgorithmIdentifier digestAlgorithm)
		throws NoSuchAlgorithmException
	{
		// IO, enveloping and ASN.1 failures all reach the caller as NoSuchAlgorithmException.
		try
		{
			getSignature().setDigestAlgorithm(digestAlgorithm);
		}
		catch (IOException exception)
		{
			throw new NoSuchAlgorithmException(exception.toString());
		}
		catch (EnvelopedMessageException exception)
		{
			throw new NoSuchAlgorithmException(exception.toString());
		}
		catch (Asn1Exception exception)
		{
			throw new NoSuchAlgorithmException(exception.toString());
		}
	}



	/**
	 * Sets the signing credentials to use when signing this object.
	 *
	 * @param		keyStore	the key store containing a signing credential
	 * @param		alias		the alias associated with the signing credential
	 * @param		password	the password used to access the key store
	 */
	public void setKeyStore(
		CycloneKeyStore keyStore, String alias, String password)
		throws IOException, EnvelopedMessageException, Asn1Exception
	{
		// Creates an empty signature first if there is none.
		getSignature().setSigningCredentials(keyStore, alias, password);
	}



	/**
	 * Verifies the signature.
	 *
	 * @param		certStore		the certificate store
	 * @exception	SignatureException if there is no signature or the
	 *				signature doesn't validate
	 * @exception	CertificatePathException if the signing certificate's
	 *				trustworthiness cannot be ascertained
	 * @exception	GeneralSecurityException if the algorithm used to perform
	 *				the signature isn't supported by the implementing class
	 */
	public TrustedCertificate verify(CertStore certStore)
		throws SignatureException, CertificatePathException, GeneralSecurityException
	{
		// An object read from a stream gets its signature only when getContent parses it, so
		// getContent must run before verify.
		if (signature == null)
		{
			throw new SignatureException("No signature to verify.");
		}

	return signature.verifyWithStore(certStore);
	}



	/**
	 * Verifies the signature.
	 *
	 * @param		certStore			the certificate store
	 * @param		certStoreHandler	the certificate store handler
	 * @exception	SignatureException if there is no signature or the
	 *				signature doesn't validate
	 * @exception	CertificatePathException if the signing certificate's
	 *				trustworthiness cannot be ascertained
	 * @exception	GeneralSecurityException if the algorithm used to perform
	 *				the signature isn't supported by the implementing class
	 */
	public TrustedCertificate verify(
		CertStore certStore,
		CertStoreHandler certStoreHandler)
		throws SignatureException, CertificatePathException, GeneralSecurityException
	{
		// An object read from a stream gets its signature only when getContent parses it, so
		// getContent must run before verify.
		if (signature == null)
		{
			throw new SignatureException("No signature to verify.");
		}

	return signature.verifyWith(certStore, certStoreHandler);
	}
}
