package com.elronor.crossworks.pki;

import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.pkix.ArchiveFlagContent;
import com.elronor.crossworks.pkix.CertRepMessage;
import com.elronor.crossworks.pkix.CertRequest2;
import com.elronor.crossworks.pkix.CertRequestList;
import com.elronor.crossworks.pkix.CertResponse;
import com.elronor.crossworks.pkix.CertTemplate;
import com.elronor.crossworks.pkix.CertTemplateWithKey;
import com.elronor.crossworks.pkix.EncryptedValue;
import com.elronor.crossworks.pkix.PkiBody;
import com.elronor.crossworks.pkix.PkiBody2;
import com.elronor.crossworks.pkix.PkiPublicationInfo;
import com.elronor.crossworks.pkix.PkiStatus;
import com.elronor.crossworks.pkix.PopoSigningKey;
import com.elronor.crossworks.pkix.PopoSigningKeyDirect;
import com.elronor.crossworks.pkix.PopoSigningKeyInputV1;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.SubjectPublicKeyInfo;
import com.elronor.crossworks.x509.X509CertificatePath;
import com.elronor.crossworks.x509.extensions.Extensions;
import com.elronor.crossworks.x509.extensions.KeyUsage;
import com.elronor.crossworks.provider.RSAPrivateKey;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Collection;

import javax.crypto.SecretKey;

/**
 * Handle a request and response for two certificates, a signing certificate
 * and an encryption certificate, each returned with its private key.
 *
 */
public class DualCertificateHandler extends CertResponseHandler 
									implements CmpMessageHandler {

	/**
	 * Create a new dual certificate handler.
	 * @param protocol  The overall CA client handling the protocol.
	 */
	public DualCertificateHandler(DefaultCmpProtocol protocol) {
		super(protocol);
	}
	
	/**
	 * Build a message with a request to create two certificates.
	 */
	protected PkiBody createRequestTemplate() 
							throws GeneralSecurityException  {
		CertRequestList requestList = new CertRequestList();
		
		//First certificate is used for signing and carries a proof of
		// possession signature
		requestList.addCertRequest(buildKeyPairTemplate(keySource.getKeyPair()));

		//Second certificate is used for encryption and does not use the Pop
		// since the key can not sign and the mac signing key will be used
		requestList.addCertRequest(buildCertTemplate());

		CertTemplateWithKey template = new CertTemplateWithKey();

		// Create a new key pair for the transaction; the decryption key in the
		// response is encrypted for it
		requestKeyPair = createKeyPair();
		template.setEncryptionKey(new SubjectPublicKeyInfo(requestKeyPair.getPublic()));

		template.setTemplates(requestList);
		return template;
	}

	
	/**
	 * Build the certificate template for the encryption certificate request,
	 * which carries no public key and asks for the key to be archived.
	 */
	protected CertRequest2 buildCertTemplate() throws GeneralSecurityException {
		CertTemplate template = new CertTemplate(0);
		Extensions extensions = new Extensions();		
		extensions.add(new KeyUsage(KeyUsage.KEY_ENCIPHERMENT));
		template.setExtensions(extensions);
		
		CertRequest2 request = new CertRequest2();
		request.setCertReqId(1);
		request.setCertTemplate(template);
		
		ArchiveFlagContent archiveContent = new ArchiveFlagContent();
		archiveContent.setArchiveFlag(true);
		request.setPkiArchiveOptions(archiveContent);
		
		PkiPublicationInfo pubInfo = new PkiPublicationInfo();
		pubInfo.setAction(1);
		request.setPkiPublicationInfo(pubInfo);
				
		return request;
	}

	/**
	 * Build the certificate template for the request this uses the public key
	 * of the given key pair.
	 */
	private CertRequest2 buildKeyPairTemplate(KeyPair keyPair) 
								throws GeneralSecurityException {
		SubjectPublicKeyInfo publicKeyInfo 
			= new SubjectPublicKeyInfo(keyPair.getPublic().getEncoded());
		
		CertTemplate template = new CertTemplate(0);
		template.setPublicKey(publicKeyInfo);
		Extensions extensions = new Extensions();
		
		extensions.add(new KeyUsage(KeyUsage.DIGITAL_SIGNATURE));
		template.setExtensions(extensions);
		
		CertRequest2 request = new CertRequest2();
		request.setCertReqId(0);
		request.setCertTemplate(template);
		
		PopoSigningKeyInputV1 signKeyInput = new PopoSigningKeyInputV1(
												keyPair.getPublic(), 
												keySource.getProtectionAlgorithm(), 
												(SecretKey) keySource
														.getSubjectKey() );
		PopoSigningKey popo = new PopoSigningKeyDirect(signKeyInput);
		popo.sign(keyPair.getPrivate());
		request.setPopoSigningKey(popo);
		
		ArchiveFlagContent archiveContent = new ArchiveFlagContent();
		archiveContent.setArchiveFlag(false);
		request.setPkiArchiveOptions(archiveContent);
		
		PkiPublicationInfo pubInfo = new PkiPublicationInfo();
		pubInfo.setAction(0);
		request.setPkiPublicationInfo(pubInfo);

		return request;
	}

	/**
	 * Process the incoming message this handler expectes a certficate response
	 * messages with two certificate response array objects, one containing the
	 * signature certificate and one containing the encryption certificate
	 * with its encrypted private key.
	 */
	public Collection processResponse(PkiBody2 body) throws 
														GeneralSecurityException {

		try {
			CertRepMessage responses = (CertRepMessage) body.getContent();
	
			CertResponse[] errorResponseArray = responses.getResponseArray();		

			if(errorResponseArray.length != 2) {
				throw new CertificateAuthorityException("Expected two certificate"
					+ " response messages not " + errorResponseArray.length);				
			}
	
			
			if(!(errorResponseArray[0].getCertReqId() == 0)) {
				throw new CertificateAuthorityException("Unexpected certReqID for"
							+  " first certificate response messages " 
							+ errorResponseArray[0].getCertReqId());
			}
			
			CrossworksCertificate sigCert 
				= extractCertificate(errorResponseArray[0]);
			
			if(!(errorResponseArray[1].getCertReqId() == 1)) {
				throw new CertificateAuthorityException("Unexpected certReqID for"
							+  " second certificate response messages " 
							+ errorResponseArray[1].getCertReqId());
			}
			
			SigningIdentity encryptionIdentity
				= extractCredentials(errorResponseArray[1]);
	
			// Build the certificate path for the signing certificate
			X509CertificatePath certPath = new X509CertificatePath(responses.getCaPubs());
			certPath.addCertificate(sigCert);
	
			// Build the certificate path for the encryption certificate
			X509CertificatePath encryptionPath 
				= new X509CertificatePath(responses.getCaPubs());
			encryptionPath.addCertificate((CrossworksCertificate) encryptionIdentity
																.getCertificate());
	
			// Place the credentials in a collection for a two certificate response
			Collection credentials = new ArrayList(2);
			credentials.add(
				new SigningIdentity(
					keySource.getPrivateKey(), 
					certPath.getOrderedCertificates( )
				)
			);		
			credentials.add(
				new SigningIdentity(
					encryptionIdentity.getPrivateKey(),
					encryptionPath.getOrderedCertificates()
				)
			);
			
			CrossworksCertificate sender 
			= certPath.getCertificate(certPath.getCertificateCount( ) - 1);
			keySource.setSenderInfo(sender.getIssuer());
			
			return credentials;
		}
		catch (GeneralSecurityException e) {
			throw e;
		}
	}
	
	/**
	 * Extract the credentials from the enrolled certificates and keys.
	 */
	protected SigningIdentity extractCredentials(CertResponse response) 
													throws GeneralSecurityException	{
		if(!(response.getStatus().getStatus().equals(PkiStatus.granted))) {
			DebugLog.logMessage("Certificate request status was not granted but: \n"
					+ response.getStatus().getStatus());	
		}

		CrossworksCertificate cert 
			= response.getCertifiedKeyPair().getCertificate();
		
		EncryptedValue encValue = response.getCertifiedKeyPair().getPrivateKey();
		
		if(encValue == null) {
			throw new CertificateAuthorityException("Expected encrypted decryption " 
														+ "key");
		}
		
		byte[] encodedKey = encValue.decrypt(requestKeyPair.getPrivate());
		RSAPrivateKey rsaPriv = new RSAPrivateKey(encodedKey);

		KeyFactory rsaFactory = KeyFactory.getInstance("RSA");
		PrivateKey decryptKey = (PrivateKey) rsaFactory.translateKey(rsaPriv);

		return new SigningIdentity(decryptKey, cert);
	}

	private void saveKeys(PkiBody2 body) {
		try {
			ByteUtil.writeFile(body.getEncoded(), keySource.getReference()
							+ "_PKIMessageIP.der");
			
			ByteUtil.writeFile(keySource.getPrivateKey().getEncoded(), 
							keySource.getReference() + "_signPrvKey.der");
			ByteUtil.writeFile(keySource.getPublicKey().getEncoded(), 
							keySource.getReference() + "_signPubKey.der");
			
			ByteUtil.writeFile(requestKeyPair.getPrivate().getEncoded(), 
							keySource.getReference() + "_protoPrvKey.der");
			ByteUtil.writeFile(requestKeyPair.getPublic().getEncoded(), 
							keySource.getReference() + "_protoPubKey.der");
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
}
