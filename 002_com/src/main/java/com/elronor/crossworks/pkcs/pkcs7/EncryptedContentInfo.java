/*
 * Models the PKCS#7 EncryptedContentInfo structure for both encryption and decryption. To encrypt,
 * the first constructor captures the plaintext as a stream, generateKey or initEncryption prepares
 * an encrypting Cipher, and toASN1Object wraps the stream in a CipherInputStream inside a
 * [0]-tagged octet string. To decrypt, either decode method fills contentType, the algorithm and
 * the encryptedContent stream, and decrypt builds a decrypting Cipher from the algorithm's
 * parameters and returns the plaintext as ContentData. Encryption and decryption share the cipher
 * field, so whichever of initEncryption, generateKey or decrypt ran last decides what toASN1Object
 * applies.
 */
package com.elronor.crossworks.pkcs.pkcs7;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Coder;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1InputStream;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.Asn1Tag;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.TaggedObject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.RC2ParameterSpec;

/**
 * EncryptedContentInfo
 * <p>
 * <pre>
 *       EncryptedContentInfo ::= SEQUENCE {
 *         contentType ContentType,
 *         contentEncryptionAlgorithm
 *           ContentEncryptionAlgorithmIdentifier,
 *         encryptedContent
 *           [0] IMPLICIT EncryptedContent OPTIONAL 
 *       }
 * </pre>
 *
 */
public class EncryptedContentInfo {

	ObjectID contentType;
	AlgorithmIdentifier contentEncryptionAlgorithm;
	InputStream encryptedContent;
	
	InputStream contentStream; // used for encryption
	Cipher cipher; // used for encryption
	
	boolean indefinite;
		
	public EncryptedContentInfo(
		ContentInfo contentInfo,
		AlgorithmIdentifier contentEncryptionAlgorithm) throws Asn1Exception 
	{
		// Output uses indefinite-length encoding unless setIndefinite is called before
		// toASN1Object.
		indefinite = true;
		// Keeps its own clone, which generateKey later fills with the generated parameters.
		this.contentEncryptionAlgorithm =
			(AlgorithmIdentifier)contentEncryptionAlgorithm.clone();
		// With a null contentInfo, contentType and contentStream both stay null, so toASN1Object
		// adds no encrypted content.
		this.contentType = contentInfo != null ? contentInfo.getContentType() : null;
		
		if(contentInfo != null) {
			// Data content is encrypted straight from its stream and must be a ContentData. Any
			// other content type is first encoded as a whole and read back from memory.
			if(contentType.equals(ObjectID.pkcs7_data))
				contentStream = ((ContentData)contentInfo).getContentStream();
			else 
				contentStream = 
					new ByteArrayInputStream(
						Asn1Coder.encodeToBytes(contentInfo.toASN1Object()));
		}
	}
	
	
	public EncryptedContentInfo(InputStream messageStream)
		throws Asn1Exception, IOException
	{
		decode(messageStream);
	}
	
	public EncryptedContentInfo(Asn1Object asn1Object) 
		throws Asn1Exception 
	{
		decode(asn1Object);
	}

	public void decode(InputStream messageStream) 
		throws Asn1Exception, IOException
	{
		// An existing Asn1InputStream is reused, so the caller's stream position advances with
		// this decode.
		Asn1InputStream in = (messageStream instanceof Asn1InputStream)
			? (Asn1InputStream)messageStream
			: new Asn1InputStream(messageStream);
			
		in = in.openSequence();
		
		contentType = in.readObjectId();
		
		Asn1Sequence algorithmIdentifierAsn1Seq = in.readSequence();
		
		contentEncryptionAlgorithm = 
			new AlgorithmIdentifier(algorithmIdentifierAsn1Seq);
		
		// The encrypted content is optional. When the next element is not context-specific,
		// encryptedContent stays null and hasEncryptedContent returns false.
		if(in.isContextSpecific()) {
			in.readContextSpecificLength(Asn1Tag.OCTET_STRING);
			// The returned stream reads the octets of the [0] element from the message stream, so
			// that stream must stay usable until the content is consumed.
			encryptedContent = in.openOctetStream();			
		}
	}

	public void decode(Asn1Object asn1Object) 
		throws Asn1Exception 
	{
		contentType = (ObjectID)asn1Object.getComponentAt(0);
		contentEncryptionAlgorithm =
			new AlgorithmIdentifier(asn1Object.getComponentAt(1));
		
		// Two components means the optional encrypted content is absent.
		if(asn1Object.countComponents() == 2)
			return;
		
		Asn1Object taggedObjectAsn1 = asn1Object.getComponentAt(2);
		
		// Only the primitive [0] form is handled; the constructed, segmented form throws.
		if(taggedObjectAsn1.isConstructed())
			throw new Asn1Exception("Constructed EncryptedContent not supported yet.");
		
		Asn1Object octetStringObject = (Asn1Object)taggedObjectAsn1.getValue();
		
		byte[] octetString =  (byte[])octetStringObject.getValue();
		
		encryptedContent = new ByteArrayInputStream(octetString);
	}
	
	public Asn1Object toASN1Object() throws Asn1Exception {
		Asn1Sequence encryptedContentInfo = new Asn1Sequence();
		
		encryptedContentInfo.addElement(contentType);
		encryptedContentInfo.addElement(
			contentEncryptionAlgorithm.toASN1Object());
		
		// contentStream is set only by the ContentInfo constructor, so decoded instances emit no
		// content here.
		if(contentStream != null) {
			// Encryption happens lazily as the octet string is written, because the cipher only
			// wraps the plaintext stream.
			if(cipher != null)
				contentStream = new CipherInputStream(contentStream, cipher);
			
				Asn1OctetString octetString = new Asn1OctetString(contentStream);
				octetString.setIndefinite(indefinite);					
		
				encryptedContentInfo.addElement(
					new TaggedObject(0, octetString, true));
		}
		
		encryptedContentInfo.setIndefinite(indefinite);
		
		return encryptedContentInfo;
	}

	public ObjectID getContentType() { return contentType; }
	
	public AlgorithmIdentifier getContentEncryptionAlgorithm() { 
		return contentEncryptionAlgorithm;
	}
	public InputStream getEncryptedContent() { 
		return encryptedContent;
	}
	public boolean hasEncryptedContent() {
		return encryptedContent != null;	
	}
		
	public String toString() {
		StringBuffer str = new StringBuffer();
		str.append(contentType.getName() + "\n");
			
		str.append(contentEncryptionAlgorithm + "\n");
		
		try {
			// available() counts only the bytes readable without blocking, so this may be lower
			// than the full content length.
			int bytes = encryptedContent == null ? 0 : encryptedContent.available();
		
			str.append(bytes + " bytes.\n");
		}
		catch (IOException ignore) {
			str.append("unable to get the number of bytes available.\n");
		}
		
		return str.toString();
	}

	public void initEncryption(
		AlgorithmIdentifier contentEncryptionAlgorithm,
		AlgorithmParameterSpec paramSpec,
		SecretKey secretKey) throws GeneralSecurityException
	{
		this.contentEncryptionAlgorithm = contentEncryptionAlgorithm;
		cipher = Cipher.getInstance(contentEncryptionAlgorithm.getTransformation());
		
		cipher.init(Cipher.ENCRYPT_MODE, secretKey, paramSpec);
	}
	
	/**
	 * A keyLength of 0 keeps the generator's default key size.
	 */
	public SecretKey generateKey(int keyLength) throws GeneralSecurityException {
		KeyGenerator keyGen = 
			KeyGenerator.getInstance(
				contentEncryptionAlgorithm.getTransformationAlgorithm());
		
		if(keyLength != 0)
			keyGen.init(keyLength);

		SecretKey secretKey = keyGen.generateKey();
		
		cipher = Cipher.getInstance(contentEncryptionAlgorithm.getTransformation());

		cipher.init(Cipher.ENCRYPT_MODE, secretKey);
		
		// Parameters come from the cipher first. If it has none, its IV alone is recorded.
		AlgorithmParameters params = cipher.getParameters();
		
		if(params != null) {
			contentEncryptionAlgorithm.setAlgorithmParameters(params);
		}
		else {
			
			byte[] initVector = cipher.getIV();
			
			if(initVector != null) {
				if(initVector != null
				&& contentEncryptionAlgorithm.equals(AlgorithmIdentifier.rc2_CBC)) {
					// For RC2 the effective key bits are the requested length, or the encoded key
					// size. For example, keyLength 0 with a 16-byte key gives 16 * 8 = 128.
					contentEncryptionAlgorithm.setAlgorithmParameters(
						new RC2ParameterSpec(keyLength != 0 ? keyLength : secretKey.getEncoded().length * 8, initVector));
				}
				else {
					contentEncryptionAlgorithm.setAlgorithmParameters(
						new IvParameterSpec(initVector));
				}
			}
		}

		return secretKey;
	}
	
	public ContentInfo decrypt(SecretKey secretKey) throws GeneralSecurityException {
		// the JDK's ciphers take only a raw key named for their algorithm; a PKCS#12 password key stays as it is
		if ("RAW".equals(secretKey.getFormat()))
			secretKey = new javax.crypto.spec.SecretKeySpec(secretKey.getEncoded(), contentEncryptionAlgorithm.getTransformationAlgorithm());
		cipher = 
			Cipher.getInstance(contentEncryptionAlgorithm.getTransformation());
		
		AlgorithmParameterSpec paramSpec = 
			contentEncryptionAlgorithm.getAlgorithmParameterSpec();

		// Without parameters in the identifier, the cipher is initialised with the key alone.
		if(paramSpec == null)
			cipher.init(Cipher.DECRYPT_MODE, secretKey);
		else 
			cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
			
		InputStream decryptedStream = 
			new CipherInputStream(encryptedContent, cipher);
		
		// Only Data content is returned. Any other type throws after the cipher is already built.
		if(contentType.equals(ObjectID.pkcs7_data))
			return new ContentData(decryptedStream);
		else 
			throw new GeneralSecurityException(
				"Not implemented yet; Support for EncryptedContentInfo's other than Data");
	}
	
	public void setIndefinite(boolean indefinite) {
		this.indefinite = indefinite;	
	}
}
