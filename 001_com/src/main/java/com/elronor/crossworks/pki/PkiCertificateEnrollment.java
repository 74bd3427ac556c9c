/*
 * Drives an initialization-request enrollment: createPkiMessage wraps a subclass-built body as an
 * IR message, adds optional header extensions (none by default) and protects it. parseResponses
 * checks the reply's protection with the same configured secret key and expects exactly two
 * responses: id 0 carrying a CA certificate and id 1 carrying a certificate plus an encrypted
 * private key. It returns both as key and chain pairs and, as a side effect, stores the last
 * certificate of the CA chain on the shared config.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.pkix.PkiBody;
import com.elronor.crossworks.pkix.PkiMessage;
import com.elronor.crossworks.pkix.PkiMessageOptions;
import com.elronor.crossworks.pkix.PkiMessageResponse;
import com.elronor.crossworks.pkix.PkiRequestExtensions;
import com.elronor.crossworks.pkix.PkiCertRepMessage;
import com.elronor.crossworks.KeyCertificatePair;
import com.elronor.crossworks.x509.CyberCertificate;
import com.elronor.crossworks.x509.X509CertChain;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Collection;

public abstract class PkiCertificateEnrollment extends PkiEnrollmentBase {
  protected KeyPair enrollmentKeyPair;

  public PkiCertificateEnrollment(PkiConfig config) {
      super(config);
  }

  public PkiMessage createPkiMessage() throws GeneralSecurityException {
      PkiMessageOptions body = createRequestBody();
      PkiMessage message = createMessage(PkiBody.BODY_TYPE_IR, body);
      message.getHeader().setRequestExtensions(createRequestExtensions());

      // Protection is the last step, once header extensions and body are in place.
      message.protect(config.getEncryptionCert(), config.getSecretKey());

      return message;
  }

  protected PkiRequestExtensions createRequestExtensions() {
      return null;
  }

  protected abstract PkiMessageOptions createRequestBody() throws GeneralSecurityException;

  public Collection parseResponses(PkiMessage message) throws GeneralSecurityException {
      try {
          message.verifyProtection(config.getSecretKey());
          PkiCertRepMessage body = (PkiCertRepMessage) message.getBody();
          PkiMessageResponse[] responses = body.getResponses();

          // Exactly two responses are accepted; for example, three responses throw here before any
          // certificate is read.
          if (responses.length != 2) {
              throw new PkiException("Expected two certificate response messages not " + responses.length);
          }
          if (responses[0].getRequestId() != 0) {
              throw new PkiException("Unexpected certReqID for first certificate response messages " + responses[0].getRequestId());
          }
          CyberCertificate caCert = extractCertificate(responses[0]);

          if (responses[1].getRequestId() != 1) {
              throw new PkiException("Unexpected certReqID for second certificate response messages " + responses[1].getRequestId());
          }
          // extractPrivateKey decrypts with the base class keyPair, so this object must earlier
          // have generated that pair through buildKeyRequest.
          KeyCertificatePair privAndCert = extractPrivateKey(responses[1]);

          // Build trust chains for both cert
          X509CertChain caChain = new X509CertChain(body.getCaCertificates());
          // Each chain starts from the CA certificates in the reply body and then has its own leaf
          // appended.
          caChain.add(caCert);

          X509CertChain privCertChain = new X509CertChain(body.getCaCertificates());
          privCertChain.add((CyberCertificate)privAndCert.getCertificate());

          // The collection's order is fixed: the configured private key with the CA chain first,
          // then the decrypted key with its certificate chain.
          Collection keyPairs = new ArrayList<>(2);
          keyPairs.add(new KeyCertificatePair(config.getPrivateKey(), caChain.getCertificates()));
          keyPairs.add(new KeyCertificatePair(privAndCert.getPrivateKey(), privCertChain.getCertificates()));

          // Find the CA cert for that chain
          CyberCertificate caCertificate = caChain.get(caChain.size() - 1);
          // Set the new CA cert on configuration
          config.setCaCertificate(caCertificate.toX509Certificate());
          return keyPairs;
      } catch (GeneralSecurityException e) {

          throw e;
      }
  }

}
