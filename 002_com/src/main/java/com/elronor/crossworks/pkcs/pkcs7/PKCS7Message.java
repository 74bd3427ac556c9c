/*
 * Reads or writes a PKCS #7 message through a single ContentInfo2 wrapper. Reading parses the
 * stream in a constructor, and after that the getters delegate to that wrapper. Each writing
 * method builds a SignedData or an EnvelopedDataInfo, replaces the held contentInfo with a wrapper
 * around it, and writes it to the given output stream. The no-argument constructor leaves
 * contentInfo null, so the getters and toString need a writing method to run first.
 */
package com.elronor.crossworks.pkcs.pkcs7;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.pkcs.PkcsException;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class which represents any type of PKCS7 message.<br>
 * There are 6 different types of messages which are recognizable by their
 * OBjectID's.
 *	<ul>
 *	<li>ObjectID.pkcs9_data</li>
 *	<li>ObjectID.pkcs9_signedData</li>
 *	<li>ObjectID.pkcs9_envelopedData</li>
 *	<li>ObjectID.pkcs9_encryptedData</li>
 *	<li>ObjectID.pkcs9_signedAndEnvelopedData</li>
 *	<li>ObjectID.pkcs9_digestedData</li>
 *	</ul>
 *
 * @see ObjectID
 *
 *
 */
public class PKCS7Message {

	/**
	 * Replaced on each write, so after sign, envelope or writeCertificates the getters describe
	 * the message that was just written.
	 */
	private ContentInfo2 contentInfo;

	public PKCS7Message() {
	}

	public PKCS7Message(InputStream messageStream)
		throws IOException, Asn1Exception
	{
		contentInfo = new ContentInfo2(messageStream);
	}
	public PKCS7Message(byte[] bytes) throws Asn1Exception {
		try {
			// An IOException from the byte-array stream is rethrown as an Asn1Exception, so
			// callers handle only that type.
			contentInfo = new ContentInfo2(new ByteArrayInputStream(bytes));
		}
		catch (IOException ex) {
			throw new Asn1Exception(ex.toString());
		}
	}

	public ObjectID getContentType() { return contentInfo.getContentType(); }
	public ContentInfo2 getContentInfo() { return contentInfo; }
	public ContentInfo getContent() { return contentInfo.getContent(); }

	public String toString() {
		return describe(false);
	}

	public String describe(boolean printContent) {
		return contentInfo.toString();
	}
	
	/**
	 * Writes a SignedData that holds the given certificates, with no signer infos set.
	 */
	public void writeCertificates(
		CrossworksCertificate[] certs, 
		OutputStream out)
	throws PkcsException 
	{
		try {
			SignedData signedData = new SignedData();
		
			signedData.setCertificates(certs);
			
			contentInfo = new ContentInfo2(signedData);
			
			contentInfo.writeTo(out);
		}
		catch (IOException ex) {
			throw new PkcsException(ex.getMessage());	
		}
	}
	
	public void sign(
		boolean detached,
		InputStream contentStream,
		SignerInfo[] signers,
		CrossworksCertificate[] certificates,
		OutputStream out)
	throws PkcsException
	{
		try {
			SignedData signedData = new SignedData(contentStream);
			
			signedData.setDetached(detached);
			
			// A null array leaves the matching field of the SignedData unset.
			if(certificates != null)
				signedData.setCertificates(certificates);
			
			if(signers != null) 
				signedData.setSignerInfos(signers);
				
			contentInfo = new ContentInfo2(signedData);

			if(detached) { 
				// Read the signed data's content stream to its end
				// before the message is written.
				
				contentStream = signedData.getContentStream();

				// The loop stops at end of stream (-1) or on a read that returns zero bytes.
				byte[] buf = new byte[1024];
				
				while(contentStream.read(buf) > 0);
			}
			
			contentInfo.writeTo(out);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw new PkcsException(ex.getMessage());	
		}	
	}
	
	/**
	 * Builds enveloped Data content for the given recipients, and keySize is passed to
	 * unwrapContentKey before the message is encoded and written.
	 */
	public void envelope(
		InputStream contentStream, 
		AlgorithmIdentifier contentEncryptionAlgorithmID,
		int keySize,
		RecipientInfo[] recipients,
		OutputStream out)
	throws PkcsException 
	{
		try {
			EnvelopedDataInfo envelopedData =
				new EnvelopedDataInfo(
					recipients,
					new ContentData(contentStream),
					contentEncryptionAlgorithmID);
			
			envelopedData.unwrapContentKey(keySize);

			// As with sign, the held contentInfo is replaced before writing, so it reflects this
			// message even if writeTo fails.
			contentInfo = new ContentInfo2(envelopedData);
			
			contentInfo.writeTo(out);
		}
		catch (Exception ex) {
			ex.printStackTrace();
			throw new PkcsException(ex.getMessage());	
		}		
	}
}
