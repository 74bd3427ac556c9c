package com.elronor.packager.unpackaging.mime;

import com.elronor.crossworks.certstore.CertificateStore;
import com.elronor.crossworks.VerificationResult;
import com.elronor.crossworks.UntrustedCertificateException;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.packager.PackagerDecryptionException;
import com.elronor.packager.PackagerException;
import com.elronor.packager.framework.Document;
import com.elronor.packager.mime.content.CertificateContent;
import com.elronor.packager.mime.pkcs7.MimeMultipartSigned;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeCertsOnly;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeCompressedData;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeEnvelopedData;
import com.elronor.packager.mime.pkcs7.Pkcs7MimeSignedData;
import com.elronor.packager.rosettanet.RosettaNetObject;
import com.elronor.packager.unpackaging.Unpackager;
import com.elronor.packager.unpackaging.UnpackagerErrorEvent;
import com.elronor.packager.unpackaging.UnpackagerTraceEvent;

import java.security.GeneralSecurityException;

/**
 * Unpackager for PKCS7 content types.
 * It verifies signatures and decrypts content as needed, then passes the
 * inner content back to the owning MIME unpackager.
 */
public class Pkcs7ContentUnpackager 
{
	
	protected MimeUnpackager unpackager;
	
	protected Document document; // the document
	
	/**
	 * Standard Constructor.
	 * @param unpackager the unpackager for whom I am working
	 */
	public Pkcs7ContentUnpackager(Unpackager unpackager) throws PackagerException
	{
		if (!(unpackager instanceof MimeUnpackager))
		{
			new UnpackagerErrorEvent("UnexpectedPkcs7ContentUnpackager", unpackager).fire();
			throw new PackagerException("Pkcs7ContentUnpackager expected MimeUnpackager but was given " + unpackager.toString());
		}
		
		this.unpackager = (MimeUnpackager)unpackager;
		this.document = unpackager.getDocument();
		
		new UnpackagerTraceEvent("ConstructedPkcs7ContentUnpackager", unpackager.toString()).fire();
	}
	
	/**
	 * Returns the key store of the owning unpackager.
	 *
	 * @return the CycloneKeyStore
	 */
	protected CycloneKeyStore getKeyStore()
	{
		return unpackager.getKeyStore();
	}
	
	/**
	 * Unpackages a multipart/signed payload after verifying its signature.
	 * @param mpData the mime multipart content
	 */
	public void unpackage(MimeMultipartSigned mpData) throws Exception, GeneralSecurityException
	{
		new UnpackagerTraceEvent("UnpackagingMimeMultipartSigned").fire();
		// verify the signature before unpacking the content
		verifySignature( mpData );

		unpackager.setWasSigned(true);
		unpackager.unpackageContent(mpData.getContent());
		unpackager.setWasSigned(false);

		new UnpackagerTraceEvent("UnpackagedMimeMultipartSigned").fire();
	}
		
	/**
	 * Unpackages the certificates.
	 * @param certsOnlyData the certs-only content
	 */
	public void unpackage(Pkcs7MimeCertsOnly certsOnlyData) throws Exception, GeneralSecurityException
	{
		new UnpackagerTraceEvent("UnpackagingPkcs7MimeCertsOnly").fire();
		// simply get the certificate content and unpackage it
		CertificateContent content = certsOnlyData.getContent();
		unpackager.unpackageContent(content);
		new UnpackagerTraceEvent("UnpackagedPkcs7MimeCertsOnly").fire();
	}

	/**
	 * Unpackages encrypted payload.
	 * @param envelopedData the encrypted data
	 */
	public void unpackage(Pkcs7MimeEnvelopedData envelopedData) throws Exception, GeneralSecurityException
	{
		new UnpackagerTraceEvent("UnpackagingPkcs7MimeEnvelopedData").fire();

		// set up the content extractor to decrypt the envelope
		envelopedData.setKeyStore(getKeyStore(), getEncryptionKeyAlias(), getEncryptionKeyPassword());

		Object content = null;
		try 
		{
			content = envelopedData.getContent();
		} 
		catch (GeneralSecurityException gSecE) 
		{
			throw new PackagerDecryptionException("Unable to decrypt Pkcs7MimeEnvelopedData using encryption key alias " +
				  String.valueOf(getEncryptionKeyAlias()), gSecE);
		}
            

		unpackager.setWasEncrypted(true);   // mark the content as encrypted while it is unpackaged
		unpackager.unpackageContent(content);
		unpackager.setWasEncrypted(false);   

		new UnpackagerTraceEvent("UnpackagedPkcs7MimeEnvelopedData").fire();
	}
	
	/**
	 * Unpackages signed content, then verifies its signature.
	 * @param signedData the signed data
	 */
	public void unpackage(Pkcs7MimeSignedData signedData) throws Exception, GeneralSecurityException
	{
		new UnpackagerTraceEvent("UnpackagingPkcs7MimeSignedData").fire();

        unpackager.setWasSigned(true);
		unpackager.unpackageContent(signedData.getContent());

		unpackager.setWasSigned(false);

        verifySignature( signedData );

		new UnpackagerTraceEvent("UnpackagedPkcs7MimeSignedData").fire();
	}
	
	/**
	 * Unpackages RosettaNetObject.
	 * @param rosettaNetObject the RosettaNet object
	 */
	public void unpackage(RosettaNetObject rosettaNetObject) throws Exception, GeneralSecurityException
	{
		new UnpackagerTraceEvent("UnpackagingRosettaNetObject").fire();

		boolean isSigned = rosettaNetObject.isSigned();
		unpackager.setWasSigned(isSigned);

		unpackager.unpackageContent(rosettaNetObject.getContent());

        unpackager.setWasSigned(false);

		if (isSigned)
		{
			// only verify the signature if it was signed
			verifySignature(rosettaNetObject); 
		}

		new UnpackagerTraceEvent("UnpackagedRosettaNetObject").fire();
	}

	protected void verifySignature( Pkcs7SignatureProvider content ) throws Exception, GeneralSecurityException
	{
		content.setKeyStore(getKeyStore(), null, null);
		VerificationResult result = content.verify(getCertificateStore());

		//  check if signature is trusted
		if (!result.isTrusted())
		{
			throw new UntrustedCertificateException("Signer's certificate is not trusted: <" + result.getSignerCertificate().toString() + ">");
		}

		// record the signer
		unpackager.setSigningCertificate(result.getSignerCertificate());

		// record the message digest provider
		unpackager.setMessageDigestProvider(content);
	}	

	protected CertificateStore getCertificateStore()
	{
		return unpackager.getCertificateStore();
	}
	
	protected String getEncryptionKeyAlias()
	{
		return unpackager.getEncryptionKeyAlias();
	}
	
	protected String getEncryptionKeyPassword()
	{
		return unpackager.getEncryptionKeyPassword();
	}

	
	public void unpackage(Pkcs7MimeCompressedData compressedData) throws Exception, GeneralSecurityException
	{
		new UnpackagerTraceEvent("UnpackagingPkcs7MimeCompressedData").fire();

		// if the content was not signed, set the message digest provider
		if (!unpackager.wasSigned())
		{
			// set the message digest provider
			unpackager.setMessageDigestProviderEx(compressedData);
		}

		// extract the compressed data
		Object content = compressedData.getContent();

		// pass the compressed data on to be unpackaged
		unpackager.unpackageContent(content);

		new UnpackagerTraceEvent("UnpackagedPkcs7MimeCompressedData").fire();
	}
}
