package com.elronor.crossworks.pki;

import com.elronor.crossworks.pkix.CertReqMessages;
import com.elronor.crossworks.pkix.CertReqMsg;
import com.elronor.crossworks.pkix.PkiBody;
import com.elronor.crossworks.pkix.PkiFreeText;
import com.elronor.crossworks.x509.CrossworksCertificate;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.util.Vector;

/**
 * Key update handler that adds Entrust version information to the request
 * header.
 *
 */
public class EntrustKeyUpdateHandler extends KeyUpdateHandler {

	/**
	 * Create a new Entrust key update handler.
	 * @param protocol  The overall CA client handling the protocol.
	 */
	public EntrustKeyUpdateHandler(DefaultCmpProtocol protocol) {
		super(protocol);
	}
	
	protected PkiFreeText buildGeneralInfo() {
		Vector freeText = new Vector();
		freeText.add("Entrust Version 5.0");
		freeText.add("Entrust User 5.0");
		return new PkiFreeText(1, freeText);	
	}
	
	/**
	 * Build a key update request for the signing or the encryption
	 * certificate, chosen by the key usage of the current certificate.
	 */
	protected PkiBody buildRequestBody() throws GeneralSecurityException {
		CrossworksCertificate cert = keySource.getCertificate();
		PrivateKey key = keySource.getSigningKey();
		
		CertReqMsg request = null;
		boolean[] keyUsage = cert.getKeyUsage();
		if(keyUsage != null && keyUsage[0]) {
			keyUpdateState = SIGNING_STATE;
			request = buildKeyRequest(cert, key);
		}
		else if(keyUsage != null && (keyUsage[2] || keyUsage[3])) {
			keyUpdateState = ENCRYPTION_STATE;			
			request = buildCertificateRequestFor(cert);
		}
		else {
			throw new CertificateAuthorityException("Unsupported key usage in certificate: "
											+ cert);
		}
		
		CertReqMessages body = new CertReqMessages();
		body.addRequest(request);
		return body;
	}

}
