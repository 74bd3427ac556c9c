/*
 * Builds the request body for a key update of an existing certificate. The choice between a
 * signing and an encryption request rests on the old certificate's key usage flags, and the choice
 * is recorded in the inherited keyUpdateState. The signing path puts the new public key in the
 * template and proves possession with a signature from the key pair. The encryption path sends the
 * public key as the body's encryption key and asks for archiving. Both requests carry the old
 * certificate's issuer and serial number as registration info.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.GeneralName;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.pkix.ArchiveFlagContent;
import com.elronor.crossworks.pkix.CertRequest2;
import com.elronor.crossworks.pkix.CertRequestList;
import com.elronor.crossworks.pkix.CertTemplate;
import com.elronor.crossworks.pkix.KeyUpdateContent;
import com.elronor.crossworks.pkix.PkiBody;
import com.elronor.crossworks.pkix.PkiPublicationInfo;
import com.elronor.crossworks.pkix.PopoSigningKey;
import com.elronor.crossworks.pkix.PopoSigningKeyDirect;
import com.elronor.crossworks.pkix.PopoSigningKeyInputV1;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.SubjectPublicKeyInfo;
import com.elronor.crossworks.x509.extensions.Extensions;
import com.elronor.crossworks.x509.extensions.KeyUsage;

import java.security.GeneralSecurityException;
import java.security.KeyPair;

/**
 * Key update handler that requests a new signing or encryption certificate
 * for an existing certificate, identified by its issuer and serial number.
 *
 */
public class CertificateUpdateHandler extends KeyUpdateHandler {

	/**
	 * Create a new certificate update handler.
	 * 
	 * @param protocol
	 *            The overall CA client handling the protocol.
	 */
	public CertificateUpdateHandler(DefaultCmpProtocol protocol) {
		super(protocol);
	}

	/**
	 * The sender header is set from the transport's name before the body is built. The signing
	 * flag is tested first, so a certificate with index 0 and index 2 both set goes down the
	 * signing path.
	 */
	protected PkiBody buildRequestBody() throws GeneralSecurityException {
		GeneralName sender = new GeneralName(7,
					keySource.getTransport().getName());

		keySource.setSenderHeader(sender);

		CrossworksCertificate cert = keySource.getCertificate();
		keySource.getSigningKey();
		PkiBody body = null;
		boolean[] keyUsage = cert.getKeyUsage();
		if (keyUsage != null && keyUsage[0]) {
			keyUpdateState = SIGNING_STATE;
			body = buildSignedRequest(cert, keySource.getKeyPair());
		}
		else if (keyUsage != null && (keyUsage[2] || keyUsage[3])) {
			keyUpdateState = ENCRYPTION_STATE;
			body = buildEncryptedRequest(cert, keySource.getKeyPair());
		}
		else {
			// Reached when getKeyUsage returns null, or when none of indexes 0, 2 and 3 is set, so
			// no body is returned for such certificates.
			throw new CertificateAuthorityException(
					"Unsupported key usage in certificate: " + cert);
		}
		return body;
	}

	/**
	 * Wraps the one signing request in a list. Unlike the encryption body, no encryption key is
	 * set on the body.
	 */
	protected PkiBody buildSignedRequest(CrossworksCertificate oldCert,
			KeyPair origKeyPair) throws GeneralSecurityException {
		CertRequest2 sigRequest = buildSignatureTemplate(origKeyPair, oldCert);
		CertRequestList requestList = new CertRequestList();
		requestList.addCertRequest(sigRequest);
		KeyUpdateContent body = new KeyUpdateContent();
		body.setTemplates(requestList);
		return body;
	}

	private PkiBody buildEncryptedRequest(CrossworksCertificate oldCert,
			KeyPair origKeyPair) throws GeneralSecurityException {
		CertRequest2 encRequest = buildEncryptionTemplate(oldCert);
		CertRequestList requestList = new CertRequestList();
		requestList.addCertRequest(encRequest);
		KeyUpdateContent body = new KeyUpdateContent();
		// Only the encryption body carries the public key, encoded from the key pair. The
		// encryption template holds no key of its own.
		body.setEncryptionKey(new SubjectPublicKeyInfo(origKeyPair.getPublic().getEncoded()));
		body.setTemplates(requestList);
		return body;
	}

	private CertRequest2 buildEncryptionTemplate(CrossworksCertificate oldCert)
			throws CertificateAuthorityException, Asn1Exception {
		// No public key is set on this template, in contrast to buildSignatureTemplate.
		CertTemplate templ = new CertTemplate(0);
		Extensions extensions = new Extensions();

		extensions.add(new KeyUsage(KeyUsage.KEY_ENCIPHERMENT));
		templ.setExtensions(extensions); // subject and issuer are not part of
		// template

		CertRequest2 request = new CertRequest2();
		// Request id 2 sets this apart from the signing request, which uses 1.
		request.setCertReqId(2);
		request.setCertTemplate(templ);

		ArchiveFlagContent archiveContent = new ArchiveFlagContent();
		// Archiving is requested for the encryption key, while the signing template sets the flag
		// to false.
		archiveContent.setArchiveFlag(true);
		request.setPkiArchiveOptions(archiveContent);

		PkiPublicationInfo pubInfo = new PkiPublicationInfo();
		pubInfo.setAction(1);
		request.setPkiPublicationInfo(pubInfo);
		// Identifies the certificate being updated by issuer, then serial number, with the same
		// layout as the signing template.
		Asn1Collection regInfo = new Asn1Sequence();
		regInfo.addElement(new TaggedObject(4, oldCert.getIssuer()
				.toASN1Object()));
		regInfo.addElement(new IntegerType(oldCert.getSerialNumber()));
		request.setRegInfo(regInfo);

		return request;
	}

	/**
	 * Builds request id 1 with a digital-signature key usage and the new public key. It adds a
	 * proof of possession that binds that key to the old subject name.
	 */
	private CertRequest2 buildSignatureTemplate(KeyPair keyPair,
			CrossworksCertificate oldCert) throws GeneralSecurityException {

		SubjectPublicKeyInfo publicKeyInfo = new SubjectPublicKeyInfo(keyPair
				.getPublic().getEncoded());
		CertTemplate templ = new CertTemplate(0);
		templ.setPublicKey(publicKeyInfo);
		Extensions extensions = new Extensions();

		extensions.add(new KeyUsage(KeyUsage.DIGITAL_SIGNATURE));
		templ.setExtensions(extensions);
		CertRequest2 request = new CertRequest2();
		request.setCertReqId(1);
		request.setCertTemplate(templ);

		
		GeneralName gn = new GeneralName(4, oldCert.getSubject());
		PopoSigningKeyInputV1 signKeyInput = new PopoSigningKeyInputV1(keyPair.getPublic(),gn);
		PopoSigningKey popo = new PopoSigningKeyDirect(signKeyInput);
		// Signs with the private half of the same pair whose public key is in the template and in
		// the signed input, before the proof is attached to the request.
		popo.sign(keyPair.getPrivate());
		request.setPopoSigningKey(popo);

		ArchiveFlagContent archiveContent = new ArchiveFlagContent();
		archiveContent.setArchiveFlag(false);
		request.setPkiArchiveOptions(archiveContent);

		PkiPublicationInfo pubInfo = new PkiPublicationInfo();
		pubInfo.setAction(0);
		request.setPkiPublicationInfo(pubInfo);
		Asn1Collection regInfo = new Asn1Sequence();
		regInfo.addElement(new TaggedObject(4, oldCert.getIssuer()
				.toASN1Object()));
		regInfo.addElement(new IntegerType(oldCert.getSerialNumber()));
		request.setRegInfo(regInfo);

		return request;
	}
}
