package com.elronor.packager.unpackaging.mime;

import com.elronor.crossworks.CertificatePathException;
import com.elronor.crossworks.TrustedCertificate;
import com.elronor.crossworks.certstore.CertStore;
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

import javax.mail.MessagingException;

/**
 * <p>Uses a general-purpose {@link MimeUnpackager} to unpackage PKCS#7 content.</p>
 * 
 * <h3>Traces</h3>
 * <blockquote><dl>
 * <dt>{@link com.elronor.packager.unpackaging.UnpackagerTraceEvent}(ResourceKey, Message) ConstructedPkcs7ContentUnpackager
 * <dt>{@link com.elronor.packager.unpackaging.UnpackagerTraceEvent}(ResourceKey) UnpackagingMimeMultipartSigned
 * <dt>{@link com.elronor.packager.unpackaging.UnpackagerTraceEvent}(ResourceKey) UnpackagedMimeMultipartSigned
 * <dt>{@link com.elronor.packager.unpackaging.UnpackagerTraceEvent}(ResourceKey) UnpackagingPkcs7MimeCertsOnly
 * <dt>{@link com.elronor.packager.unpackaging.UnpackagerTraceEvent}(ResourceKey) UnpackagedPkcs7MimeCertsOnly
 * <dt>{@link com.elronor.packager.unpackaging.UnpackagerTraceEvent}(ResourceKey) UnpackagingPkcs7MimeEnvelopedData
 * <dt>{@link com.elronor.packager.unpackaging.UnpackagerTraceEvent}(ResourceKey) UnpackagedPkcs7MimeEnvelopedData
 * <dt>{@link com.elronor.packager.unpackaging.UnpackagerTraceEvent}(ResourceKey) UnpackagingPkcs7MimeSignedData
 * <dt>{@link com.elronor.packager.unpackaging.UnpackagerTraceEvent}(ResourceKey) UnpackagedPkcs7MimeSignedData
 * <dt>{@link com.elronor.packager.unpackaging.UnpackagerTraceEvent}(ResourceKey) UnpackagingRosettaNetObject
 * <dt>{@link com.elronor.packager.unpackaging.UnpackagerTraceEvent}(ResourceKey) UnpackagedRosettaNetObject
 * </dl></blockquote>
 * 
 * <h3>Errors</h3>
 * <blockquote><dl>
 * <dt>{@link com.elronor.packager.unpackaging.UnpackagerErrorEvent}(ResourceKey, Unpackager) UnexpectedPkcs7ContentUnpackager
 * </dl></blockquote>
 * 
 */
public class Pkcs7ContentUnpackager
{
	protected MimeUnpackager		unpackager;
	protected Document				document;

	public Pkcs7ContentUnpackager(Unpackager unpackager) throws PackagerException
	{
		if (unpackager instanceof MimeUnpackager)
		{
			this.unpackager = (MimeUnpackager)unpackager;
		}
		else
		{
			new UnpackagerErrorEvent("UnexpectedPkcs7ContentUnpackager", unpackager).log();
			throw new PackagerException("Pkcs7ContentUnpackager expected MimeUnpackager but was given " +
				unpackager.toString());
		}

		document = unpackager.getDocument();

		new UnpackagerTraceEvent("ConstructedPkcs7ContentUnpackager", unpackager.toString()).log();
	}

	protected CycloneKeyStore getKeyStore()
	{
		return unpackager.getKeyStore();
	}

	public void unpackage(MimeMultipartSigned multipartSigned)
		throws Exception, GeneralSecurityException
	{
		new UnpackagerTraceEvent("UnpackagingMimeMultipartSigned").log();

		// Verify the signed part.  If it wasn't valid, we'll receive an exception
		verifySignature(multipartSigned);

		// Now process the payload.  It may contain anything(!)
		unpackager.setWasSigned(true);	// hint that this content was signed
		unpackager.unpackageContent(multipartSigned.getContent());
		unpackager.setWasSigned(false);

		new UnpackagerTraceEvent("UnpackagedMimeMultipartSigned").log();
	}

	public void unpackage(Pkcs7MimeCertsOnly certsOnly)
		throws Exception, GeneralSecurityException
	{
		new UnpackagerTraceEvent("UnpackagingPkcs7MimeCertsOnly").log();

		// Get the set of certificates and process them.  Cannot establish trust on
		// a set of certificate in isolation, so nothing to verify.  Nothing can
		// have been signed anyway (no signer info!) so no problem.
		CertificateContent certificateContent = certsOnly.getContent();
		unpackager.unpackageContent(certificateContent);

		new UnpackagerTraceEvent("UnpackagedPkcs7MimeCertsOnly").log();
	}

	public void unpackage(Pkcs7MimeEnvelopedData envelopedData)
		throws Exception, GeneralSecurityException
	{
		new UnpackagerTraceEvent("UnpackagingPkcs7MimeEnvelopedData").log();

		// Before we can get the content then we must decrypt it
		envelopedData.setKeyStore(getKeyStore(), getEncryptionKeyAlias(), getEncryptionKeyPassword());

		// Got the encrypted content - unpack it.  Again, the content may be
		// anything(!)
		Object content;
		try {
			content = envelopedData.getContent();
		}
		catch (MessagingException e) {
			throw new PackagerDecryptionException("Unable to decrypt Pkcs7MimeEnvelopedData using encryption key alias " +
				String.valueOf(getEncryptionKeyAlias()), e);
		}
		unpackager.setWasEncrypted(true); // hint that this content was encrypted
		unpackager.unpackageContent(content);
		unpackager.setWasEncrypted(false);

		new UnpackagerTraceEvent("UnpackagedPkcs7MimeEnvelopedData").log();
	}

	public void unpackage(Pkcs7MimeCompressedData compressedData)
		throws Exception, GeneralSecurityException
	{
		new UnpackagerTraceEvent("UnpackagingPkcs7MimeCompressedData").log();

		// The decompressed content is unpackaged in turn. The message digest provider was set by
		// the unpackager on the root content, which is this container for a compressed message.
		unpackager.unpackageContent(compressedData.getContent());

		new UnpackagerTraceEvent("UnpackagedPkcs7MimeCompressedData").log();
	}

	public void unpackage(Pkcs7MimeSignedData signedData)
		throws Exception, GeneralSecurityException
	{
		new UnpackagerTraceEvent("UnpackagingPkcs7MimeSignedData").log();

		// Unpackage the signed content
		unpackager.setWasSigned(true);
		unpackager.unpackageContent(signedData.getContent());
		unpackager.setWasSigned(false);

		// Don't verify the signature until AFTER the content is decoded.
		// This will throw when it fails.
		verifySignature(signedData);

		new UnpackagerTraceEvent("UnpackagedPkcs7MimeSignedData").log();
	}

	public void unpackage(RosettaNetObject rosettaNetObject)
		throws Exception, GeneralSecurityException
	{
		new UnpackagerTraceEvent("UnpackagingRosettaNetObject").log();

		boolean isSigned = rosettaNetObject.isSigned();

		// Not necessarily signed, not necessarily encoded, and may be anything at all(!)
		unpackager.setWasSigned(isSigned);
		unpackager.unpackageContent(rosettaNetObject.getContent());
		unpackager.setWasSigned(false);

		// We can expect an exception to occur if it was signed but the signature did not
		// verify
		if (isSigned)
		{
			verifySignature(rosettaNetObject);
		}

		new UnpackagerTraceEvent("UnpackagedRosettaNetObject").log();
	}

	protected void verifySignature(Pkcs7SignatureProvider signer)
		throws Exception, GeneralSecurityException
	{
		// Verification requires the key store
		signer.setKeyStore(getKeyStore(), null, null);

		// This will throw if the signature was invalid
		TrustedCertificate signersCertificate = signer.verify(getCertificateStore());

		if (!signersCertificate.isTrusted())
		{
			throw new CertificatePathException("Signer's certificate is not trusted: <" +
				signersCertificate.getCertificate().toString() + ">");
		}

		// If we verified then record the signer's certificate and the signer provider 
		// in the unpackager
		unpackager.setSigningCertificate(signersCertificate.getCertificate());
		unpackager.setMessageDigestProvider(signer);
	}

	protected CertStore getCertificateStore()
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
}
