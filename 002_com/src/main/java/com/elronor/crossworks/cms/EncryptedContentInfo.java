package com.elronor.crossworks.cms;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1InputStream;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.TaggedObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.crypto.spec.RC2ParameterSpec;

/**
 * A CMS EncryptedContentInfo that uses streaming for content encryption and decryption.
 *
 * <pre>
 * EncryptedContentInfo ::= SEQUENCE {
 *      contentType ObjectIdentifier,
 *      contentEncryptionAlgorithm AlgorithmIdentifier
 *      encryptedContent [0] IMPLICIT OCTET STRING OPTIONAL
 * }
 * </pre>
 */
public class EncryptedContentInfo
{
	com.elronor.crossworks.asn1.ObjectID contentType;
	AlgorithmIdentifier algorithm;
	InputStream encryptedContent;

	/**
	 * Used to write the contents to a stream.
	 */
	InputStream contentStream;
	Cipher cipher;

	/**
	 * Initializes the new <code>EncryptedContentInfo</code> using the
	 * provided content and algorithm. Each instance internally
	 * maintains a <code>Cipher</code> object to be used for
	 * each operation. Therefore only one operation can be performed at a time
	 * using the same instance.
	 *
	 * @param   content Provides the content that is to be encrypted.
	 * @param   algorithm Identifier specifying the algorithm to be used.
	 *
	 * @exception Asn1Exception Raised when the <code>CmsContent</code> cannot be encoded.
	 * @exception GeneralSecurityException Declared for cipher setup errors.
	 */
	public EncryptedContentInfo(CmsContent content, AlgorithmIdentifier algorithm) throws Asn1Exception, GeneralSecurityException
	{
		// The algorithm must be set first. The identifier is cloned, and later key and IV updates
		// change only the clone.
		setAlgorithm(algorithm);
		initFrom(content);
	}

	/**
	 * Constructor that takes a decoded ASN.1 object.
	 *
	 * @param obj Provides the decoded ASN.1 object
	 */
	public EncryptedContentInfo(Asn1Object obj) throws Asn1Exception
	{
		decode(obj);
	}

	/**
	 * Constructor that takes an encoded ASN.1 stream object.
	 *
	 * @param asn1Stream Provides the encoded ASN.1 object
	 * @exception Asn1Exception Thrown if there is an error parsing the ASN.1 serialized object.
	 * @exception java.io.IOException Thrown if there is normal I/O error occurs while reading from the supplied stream.
	 */
	public EncryptedContentInfo(java.io.InputStream asn1Stream) throws Asn1Exception, java.io.IOException
	{
		decode(asn1Stream);
	}

	/**
	 * Decodes the ASN.1 serialized version of this <code>EncryptedContentInfo</code>.
	 *
	 * @param   asn1Stream Provides the ASN.1 serialized <code>Asn1Object</code>
	 * @exception   Asn1Exception Thrown if there is an error parsing the ASN.1 serialized object.
	 * @exception java.io.IOException Thrown if there is normal I/O error occurs while reading from the supplied stream.
	 */
	public void decode(java.io.InputStream asn1Stream) throws Asn1Exception, java.io.IOException
	{
		Asn1InputStream decoder = null;

		// An existing Asn1InputStream is reused so reading continues from its current position.
		if (asn1Stream instanceof Asn1InputStream)
		{
			decoder = (com.elronor.crossworks.asn1.Asn1InputStream) asn1Stream;
		}
		else
		{
			decoder = new com.elronor.crossworks.asn1.Asn1InputStream(asn1Stream);
		}

		// Reads contentType, then the algorithm, then the optional [0] content.
		com.elronor.crossworks.asn1.Asn1InputStream seq = decoder.openSequence();
		this.contentType = seq.readObjectId();

		com.elronor.crossworks.asn1.Asn1Sequence algSeq = seq.readSequence();
		this.algorithm = new AlgorithmIdentifier(algSeq);

		// Without the [0] tag, encryptedContent stays null and hasEncryptedContent returns false.
		if (seq.isContextSpecific())
		{
			seq.readContextSpecificLength(Asn1Tag.OCTET_STRING);
			this.encryptedContent = seq.openOctetStream();
		}
	}

	/**
	 * Decodes the ASN.1 serialized version of this <code>EncryptedContentInfo</code>.
	 *
	 * @param asn1Object Provides the decoded ASN.1 object.
	 * @exception Asn1Exception Thrown if there is an error parsing the ASN.1 serialized object.
	 */
	public void decode(Asn1Object asn1Object) throws Asn1Exception
	{
		contentType = (com.elronor.crossworks.asn1.ObjectID) asn1Object.getComponentAt(0);
		algorithm = new AlgorithmIdentifier(asn1Object.getComponentAt(1));

		// Only two components means no encrypted content. encryptedContent is left as it was,
		// which is null on a new object.
		if (asn1Object.countComponents() == 2)
		{ // Then just return.
			return;
		}

		Asn1Object asn1EncryptedContent = asn1Object.getComponentAt(2);

		// Only a primitive octet string is accepted. A segmented, constructed one is rejected.
		if (asn1EncryptedContent.isConstructed())
		{
			throw new Asn1Exception("Constructed EncryptedContent not supported yet.");
		}

		// The first getValue unwraps the [0] tag and the second yields the octet bytes.
		byte [] rawContent = (byte []) ((Asn1Object) asn1EncryptedContent.getValue()).getValue();

		encryptedContent = new ByteArrayInputStream(rawContent);
	}

	/**
	 * @return Asn1Object
	 * @exception Asn1Exception At ASN.1 encoding error occurs.
	 */
	public Asn1Object encode() throws Asn1Exception
	{
		Asn1Sequence seq = new Asn1Sequence();

		seq.addElement(contentType);
		seq.addElement(algorithm.toASN1Object());

		// A decoded instance has no contentStream, so its encoding has no [0] element.
		if (contentStream != null)
		{
			if (cipher != null)
			{
				// If neither initEncryption nor encryptWithNewKey was called, cipher is null and
				// the content is written unencrypted.
				contentStream = new CipherInputStream(contentStream, cipher);
			}
			Asn1OctetString oct = new Asn1OctetString(contentStream);
			// Indefinite length is used because the size of the streamed content is not known in
			// advance.
			oct.setIndefinite(true);
			seq.addElement(new TaggedObject(0, oct, true));
		}

		seq.setIndefinite(true);
		return seq;
	}

	/**
	 * @return com.elronor.crossworks.asn1.ObjectID
	 */
	public com.elronor.crossworks.asn1.ObjectID getContentType()
	{
		return contentType;
	}

	/**
	 * Returns the decoded <code>AlgorithmIdentifier</code> used to encrypt
	 * the entity's content.
	 *
	 * @return AlgorithmIdentifier
	 */
	public AlgorithmIdentifier getAlgorithm()
	{
		return algorithm;
	}

	/**
	 * @return InputStream
	 */
	public InputStream getEncryptedContent()
	{
		return encryptedContent;
	}

	/**
	 * @return boolean
	 */
	public boolean hasEncryptedContent()
	{
		return (encryptedContent != null);
	}

	/**
	 * @return java.lang.String
	 */
	public String toString()
	{
		StringBuffer buff = new StringBuffer();
		buff.append(contentType.getName() + "\n");
		buff.append(algorithm + "\n");
		try
		{
			// available() gives the bytes readable without blocking. For a stream this need not be
			// the full content length.
			int len = hasEncryptedContent() ? encryptedContent.available() : 0;
			buff.append(len + " bytes.\n");
		}
		catch (IOException e)
		{ // Just indicate that we can't do this.
			buff.append("unable to get the number of bytes available.\n");
		}

		return buff.toString();
	}

	/**
	 * Initializes the encryption process using the supplied parameters and key.
	 * The new algorithm identifier is set before the cipher is created from it.
	 *
	 * @param algorithm This will be the new algorithm identifier.
	 * @param algorithmParameterSpec Specifies the algorithm parameters, such as an <code>IvParameterSpec</code>
	 *          or <code>RC2ParameterSpec</code>.
	 * @param secretKey The session key to be used.
	 */
	public void initEncryption(AlgorithmIdentifier algorithm, AlgorithmParameterSpec algorithmParameterSpec, SecretKey secretKey) throws GeneralSecurityException
	{
		// The cipher is created from the new identifier, so the encoding names the algorithm used.
		setAlgorithm(algorithm);

		// Prepare the encoder to stream out encrypted data.
		cipher = this.algorithm.createCipher();

		cipher.init(Cipher.ENCRYPT_MODE, secretKey, algorithmParameterSpec);
	}

	/**
	 * Generates a new secret key and initializes the encryption process with it.
	 * The cipher's parameters are stored in the algorithm identifier.
	 *
	 * @param keySize The key size if applicable to the selected algorithm.
	 * @return The secret key generated for the encryption operation.
	 */
	public SecretKey encryptWithNewKey(int keySize) throws GeneralSecurityException
	{
		// Generate the secret key.
		SecretKey key = generateKey(keySize);

		// Prepare the encoder to stream out encrypted data.
		cipher = algorithm.createCipher();

		// Initialize the cipher for encryption. Once updated EncryptedContentInfo should
		// reflect the parameters and can be decrypted without external information.
		cipher.init(Cipher.ENCRYPT_MODE, key);

		// This must follow init, because a cipher initialised without parameters creates its own
		// IV during init. That IV is stored so decryption needs no outside information.
		storeIvParameters(keySize);

		return key;
	}

	/**
	 * Returns a <code>CmsContent</code> instance that decrypts the original content according to the encryption algorithm.
	 *
	 * @param   secretKey   Provides the secret key to be used in the decryption process.
	 * @exception   GeneralSecurityException Raised when the internal <code>Cipher</code> cannot be initialized,
	 *              or the content type is not Data.
	 */
	public CmsContent decrypt(SecretKey secretKey) throws GeneralSecurityException
	{
		// Prepare the decoder to yield unencrypted data.
		cipher = this.algorithm.createCipher();
		// the JDK's ciphers take only a key named for their algorithm
		secretKey = new SecretKeySpec(secretKey.getEncoded(), algorithm.getTransformationAlgorithm());
		// A null spec lets the cipher initialise without parameters.
		AlgorithmParameterSpec params = algorithm.getAlgorithmParameterSpec();

		if (params == null)
		{
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
		}
		else
		{
			cipher.init(Cipher.DECRYPT_MODE, secretKey, params);
		}

		// Decryption happens as the returned content is read, so key or padding errors surface
		// during reading, not here.
		InputStream clearContent = new CipherInputStream(encryptedContent, cipher);

		// Only the Data content type can be returned. Any other type throws even though the cipher
		// is already initialised.
		if (contentType.equals(com.elronor.crossworks.asn1.ObjectID.pkcs7_data))
		{
			return new DataContent(clearContent);
		}
		else
		{
			throw new GeneralSecurityException("Not implemented yet. Support for EncryptedContentInfo's other than Data");
		}
	}

	/**
	 * Generates a new secret key for encrypting the content.
	 *
	 * @return SecretKey
	 * @throws NoSuchAlgorithmException
	 */
	protected SecretKey generateKey(int keySize) throws NoSuchAlgorithmException
	{
		KeyGenerator keyGenerator = KeyGenerator.getInstance(algorithm.getTransformationAlgorithm());

		// Zero keeps the provider's default key size.
		if (keySize != 0)
		{
			keyGenerator.init(keySize);
		}

		return keyGenerator.generateKey();
	}

	/**
	 * Stores the cipher's parameters (or IV) in the algorithm identifier.
	 */
	protected void storeIvParameters(int keySize) throws GeneralSecurityException
	{
		// Null when the cipher has no parameters to report. The raw IV is tried next.
		AlgorithmParameters parameters = cipher.getParameters();

		// Store the encryption parameters so that the content can be decrypted
		// without any other external sources of information.
		if (parameters != null)
		{
			algorithm.setAlgorithmParameters(parameters);
		}
		else
		{
			byte [] ivBytes = cipher.getIV();
			if (ivBytes != null)
			{
				// RC2 parameters also carry the effective key bits, taken from the keySize given
				// to encryptWithNewKey.
				if (algorithm.equals(AlgorithmIdentifier.rc2_CBC))
				{
					algorithm.setAlgorithmParameters(new RC2ParameterSpec(keySize, ivBytes));
				}
				else
				{
					algorithm.setAlgorithmParameters(new IvParameterSpec(ivBytes));
				}
			}
		}
	}

	/**
	 * Initialize this object from the specified CmsContent object.
	 *
	 * @param content
	 */
	protected void initFrom(CmsContent content) throws Asn1Exception
	{
		contentType = content.getContentType();
		contentStream = content.getEncodedStream();
	}

	/**
	 * @param algorithm
	 */
	protected void setAlgorithm(AlgorithmIdentifier algorithm)
	{
		// The clone keeps storeIvParameters from changing the caller's identifier.
		this.algorithm = (AlgorithmIdentifier) algorithm.clone();
	}
}
