package com.elronor.crossworks.pki;

import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.pkix.CertRepMessage;
import com.elronor.crossworks.pkix.CertReqMessages;
import com.elronor.crossworks.pkix.CertReqMsg;
import com.elronor.crossworks.pkix.CertResponse;
import com.elronor.crossworks.pkix.PkiBody2;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.X509CertificatePath;

import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Handle a request and response for a single identity certificate.
 *
 */
public class SingleCertificateHandler extends AbstractCertRequester
								implements CmpMessageHandler {
									
	/**
	 * Create a new CA client for single certificate request.
	 * 
	 * @param protocol The overall CA protocol object to delegate to when needed.
	 */		
	public SingleCertificateHandler(DefaultCmpProtocol protocol) { 
		 super(protocol);
	 }

	/**
	 * Build a PKI body that contains a single certificate request message.
	 */
	public PkiBody2 buildRequest() throws Asn1Exception, GeneralSecurityException {
		PkiBody2 requestMessage = buildRequestMessage(0, 
												buildCertReqMessages());
		requestMessage.setProtection(keySource.getProtectionAlgorithm(),
									keySource.getSubjectKey());

		return requestMessage;
	}

	/**
	 * Build the certificate requests messages body object.
	 */
	private CertReqMessages buildCertReqMessages() throws GeneralSecurityException {
		CertReqMsg msg = buildCertificateRequest();
		CertReqMessages body = new CertReqMessages();
		body.addRequest(msg);		
		return body;
	}

	/**
	 * Process the incoming message to determine if the certificate has been
	 * created or not.
	 */
	public Collection processResponse(PkiBody2 body) throws 
													CertificateAuthorityException  {
		try {
			body.setSecretKey(keySource.getSubjectKey());

			CertRepMessage responses = (CertRepMessage) body.getContent();
	
			CertResponse[] errorResponseArray = responses.getResponseArray();		

			if(errorResponseArray.length != 1) {
				throw new CertificateAuthorityException("Expected one certificate"
					+ " response message not " + errorResponseArray.length);				
			}
	
			
			if(!(errorResponseArray[0].getCertReqId() == 0)) {
				throw new CertificateAuthorityException("Unexpected certReqID for"
							+  " first certificate response messages " 
							+ errorResponseArray[0].getCertReqId());
			}
			
			CrossworksCertificate signCert 
					= extractEncryptedCertificate(errorResponseArray[0]);
			
			// Build the certificate path for the signing certificate
			X509CertificatePath certPath = new X509CertificatePath(responses.getCaPubs());
			certPath.addCertificate(signCert);
			
			// Place the credentials in a collection for a single certificate response
			Collection credentials = new ArrayList(1);
			credentials.add(
				new SigningIdentity(
					keySource.getPrivateKey(), 
					certPath.getOrderedCertificates()
				)
			);		

			CrossworksCertificate sender 
				= certPath.getCertificate(certPath.getCertificateCount( ) - 1);
				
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
