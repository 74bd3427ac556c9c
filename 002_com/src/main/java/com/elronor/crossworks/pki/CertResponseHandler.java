/*
 * Runs a two-certificate CMP exchange: buildRequest wraps a subclass template in a protected
 * message, and processResponse verifies and unpacks the reply. The reply must hold exactly two
 * responses: id 0 for a certificate on the session's own key, and id 1 for a certificate plus an
 * encrypted private key. Each certificate is chained onto the CA certificates from the reply, and
 * the method returns two SigningIdentity objects in that order. It then updates the session's
 * sender info from the first chain.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.pkix.CertRepMessage;
import com.elronor.crossworks.pkix.CertResponse;
import com.elronor.crossworks.pkix.PkiBody;
import com.elronor.crossworks.pkix.PkiBody2;
import com.elronor.crossworks.pkix.PkiFreeText;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.X509CertificatePath;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.ArrayList;
import java.util.Collection;

public abstract class CertResponseHandler extends AbstractCertRequester {

    protected KeyPair requestKeyPair;

    public CertResponseHandler(DefaultCmpProtocol source) {
        super(source);
    }

    protected abstract PkiBody createRequestTemplate() throws GeneralSecurityException;

    /**
     * Hook for subclasses; whatever it returns becomes the header's free text, and the default is
     * null.
     */
    protected PkiFreeText createExtensions() {
        return null;
    }

    public PkiBody2 buildRequest() throws GeneralSecurityException {
        PkiBody2 msg = buildRequestMessage(0, createRequestTemplate());
        msg.getHeader().setFreeText(createExtensions());
        // Protection is applied last, so the header free text is already in place when the message
        // is protected.
        msg.protect(keySource.getProtectionAlgorithm(),
                keySource.getSubjectKey());
        return msg;
    }

    public Collection processResponse(PkiBody2 response) throws GeneralSecurityException {

        try {
            // Protection is checked with the session subject key before any body content is read.
            response.verifyProtection(keySource.getSubjectKey());

            CertRepMessage rep = (CertRepMessage) response.getBody();
            CertResponse[] responses = rep.getResponseArray();

            // Exactly two responses, so an extra or missing one is rejected before any certificate
            // is used.
            if (responses.length != 2) {
                throw new CertificateAuthorityException("Expected two certificate response messages not " + responses.length);
            }

            if (responses[0].getCertReqId() != 0) {
                throw new CertificateAuthorityException("Unexpected certReqID for first certificate response messages " + responses[0].getCertReqId());
            }

            CrossworksCertificate cert = extractCertificate(responses[0]);

            if (responses[1].getCertReqId() != 1) {
                throw new CertificateAuthorityException("Unexpected certReqID for second certificate response messages " + responses[1].getCertReqId());
            }
            // Decrypts with keyPair from buildCertificateRequestFor, so this instance must have
            // built the id 1 request.
            SigningIdentity encryptedCreds = extractCredentials(responses[1]);

            // Each path starts from the reply's CA certificates and then gets its own end
            // certificate.
            X509CertificatePath path = new X509CertificatePath(rep.getCaPubs());
            path.addCertificate(cert);

            X509CertificatePath encryptedPath = new X509CertificatePath(rep.getCaPubs());
            encryptedPath.addCertificate((CrossworksCertificate) encryptedCreds.getCertificate());

            Collection newCredentials = new ArrayList(2);
            // The first identity reuses the session's existing private key; the second gets the
            // key the CA returned.
            newCredentials.add(new SigningIdentity(keySource.getPrivateKey(),
                    path.getOrderedCertificates()));
            newCredentials.add(new SigningIdentity(encryptedCreds.getPrivateKey(),
                    encryptedPath.getOrderedCertificates()));

            // The certificate at the last index of the first path supplies the issuer that becomes
            // the session's sender info.
            cert = path.getCertificate(path.getCertificateCount() - 1);
            keySource.setSenderInfo(cert.getIssuer());
            return newCredentials;
        } catch (GeneralSecurityException gse) {
            throw gse;
        }
    }
}
