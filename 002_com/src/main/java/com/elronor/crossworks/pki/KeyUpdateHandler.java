package com.elronor.crossworks.pki;

import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.pkix.CertRepMessage;
import com.elronor.crossworks.pkix.CertResponse;
import com.elronor.crossworks.pkix.PkiBody;
import com.elronor.crossworks.pkix.PkiBody2;
import com.elronor.crossworks.pkix.PkiFreeText;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.X509CertificatePath;

import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Handle the key update request and response.  A key update is used to get
 * a new signing or encryption certificate.
 *
 */
public abstract class KeyUpdateHandler extends AbstractCertRequester {

	/**
	 * The state that we are waiting for a response for.
	 */
	protected int keyUpdateState;
	
	/**
	 * No request has been made.
	 */
	protected static final int STATE_NONE = 0;

	/**
	 * Waiting for a new signing certificate.
	 */
	protected static final int SIGNING_STATE = 1;
	
	/**
	 * Waiting for a new encryption key and certificate.
	 */
	protected static final int ENCRYPTION_STATE = 2;
	
	/**
	 * Create a new key update cert requester object.
	 */
	public KeyUpdateHandler(DefaultCmpProtocol protocol) { 
		 super(protocol);
	}
	
	/**
	 * Build the request object for the message.
	 */
	public PkiBody2 buildRequest() throws Asn1Exception, 
										GeneralSecurityException {
		PkiBody2 requestMessage = buildRequestMessage(7, 
													buildRequestBody( ));
		requestMessage.getHeader().setGeneralInfo(buildGeneralInfo());
		requestMessage.setProtection(keySource.getProtectionAlgorithm(),
									 keySource.getSigningKey());		

		return requestMessage;
	}
	
	/**
	 * Build the PKIFreeText for the message header.
	 */
	protected  PkiFreeText buildGeneralInfo() {
		return null;		
	}
	
	/**
	 * Build the request body object for the key update request. 
	 */
	protected abstract PkiBody buildRequestBody() throws GeneralSecurityException;

	/**
	 * Process the response message and return the variety of credential updates
	 * that took place.
	 */
	public Collection processResponse(PkiBody2 body) 
										throws CertificateAuthorityException {
		try {
			CertRepMessage responses = (CertRepMessage) body.getContent();
	
			CertResponse[] errorResponseArray = responses.getResponseArray();		

			Collection credentials = null;
			CrossworksCertificate sender = null;
			PrivateKey key = null; 
			X509CertificatePath certPath = null;
			
			
			if(keyUpdateState == ENCRYPTION_STATE) {
				SigningIdentity encryptionIdentity
					= extractCredentials(errorResponseArray[0]);

				key = encryptionIdentity.getPrivateKey();
				certPath = new X509CertificatePath(responses.getCaPubs());
				certPath.addCertificate((CrossworksCertificate) encryptionIdentity
						.getCertificate());
				sender = certPath.getCertificate(certPath
						.getCertificateCount( ) - 1);

			}
			else if(keyUpdateState == SIGNING_STATE) {
				CrossworksCertificate sigCert 
					= extractCertificate(errorResponseArray[0]);
	
				key = keySource.getPrivateKey();
				
				// Build the certificate path for the signing certificate
				certPath = new X509CertificatePath(responses.getCaPubs());
				certPath.addCertificate(sigCert);
	
				sender = certPath.getCertificate(certPath.getCertificateCount( ) - 1);
			}
			else {
				throw new CertificateAuthorityException("Unknown key update state.");	
			}
			
			// Place the credentials in a collection for a single certificate response
			credentials = new ArrayList(1);
			credentials.add(
				new SigningIdentity(
					key, 
					certPath.getOrderedCertificates( )
				)
			);		
			
			keySource.setSenderInfo(sender.getIssuer());
			
			return credentials;
		}
		catch (CertificateAuthorityException e) {
			throw e;
		}
		catch (Exception e) {
			throw new CertificateAuthorityException(ByteUtil.stackTraceToString(e));
		}

	}
}
