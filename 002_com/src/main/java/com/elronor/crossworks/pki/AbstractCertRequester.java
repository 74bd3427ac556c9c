/*
 * Builds certificate request messages and unpacks the authority's responses, taking header values,
 * keys, algorithms and randomness from a shared DefaultCmpProtocol session held in keySource.
 * Subclasses supply buildRequest and processResponse, and use the protected helpers to build
 * CertReqMsg entries for new-certificate, key and poll requests, which buildRequestMessage wraps
 * with a header. buildCertificateRequestFor stores a fresh RSA key pair in the keyPair field, and
 * extractCredentials later decrypts the returned private key with it. So on one instance the
 * request must be built before its response is processed.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.pkix.Attributes2;
import com.elronor.crossworks.pkix.CertReqMsg;
import com.elronor.crossworks.pkix.CertRequest;
import com.elronor.crossworks.pkix.CertResponse;
import com.elronor.crossworks.pkix.CertTemplate;
import com.elronor.crossworks.pkix.CertifiedKeyPair;
import com.elronor.crossworks.pkix.EncryptedValue;
import com.elronor.crossworks.pkix.OldCertificateId;
import com.elronor.crossworks.pkix.PkiArchiveOptions;
import com.elronor.crossworks.pkix.PkiBody;
import com.elronor.crossworks.pkix.PkiBody2;
import com.elronor.crossworks.pkix.PkiHeader;
import com.elronor.crossworks.pkix.PkiPublicationInfo;
import com.elronor.crossworks.pkix.PkiStatus;
import com.elronor.crossworks.pkix.PopoFactory;
import com.elronor.crossworks.pkix.PopoProtocolEncrKey;
import com.elronor.crossworks.pkix.ProofOfPossession;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.extensions.Extensions;
import com.elronor.crossworks.x509.extensions.KeyUsage;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collection;

import javax.crypto.SecretKey;

public abstract class AbstractCertRequester implements CmpMessageHandler {

    /**
     * Source of every header field, key, algorithm and random generator used here; attachSession
     * can swap it after construction.
     */
    protected DefaultCmpProtocol keySource;
    /**
     * Set only by buildCertificateRequestFor and read only by extractCredentials, so it is null
     * until a certificate request has been built.
     */
    protected KeyPair keyPair;


    public AbstractCertRequester(DefaultCmpProtocol source) {
        this.keySource = source;
    }

    /**
     * Replaces the session so later messages read their header values and keys from it; keyPair is
     * left as it was.
     */
    public void attachSession(DefaultCmpProtocol source) {
        this.keySource = source;
    }

    public abstract PkiBody2 buildRequest() throws GeneralSecurityException;

    public abstract Collection processResponse(PkiBody2 responseMessage)
            throws GeneralSecurityException;

    public PkiBody2 buildRequestMessage(int requestType,
                                        PkiBody requestTemplate)
            throws Asn1Exception, GeneralSecurityException {

        // Every header value is read from the session at call time, so the nonce and transaction
        // id are whatever the session holds when this runs.
        PkiHeader header =
                new PkiHeader(keySource.getVersion(),
                                keySource.getRecipientHeader(),
                                keySource.getSubjectKid(),
                                keySource.getNonce(),
                                keySource.getSenderHeader(),
                                null, keySource.getTransactionId());
        return new PkiBody2(header, requestType, requestTemplate);
    }

    protected CertReqMsg buildCertificateRequest() throws GeneralSecurityException {
        return buildCertificateRequestFor(null);
    }

    protected CertReqMsg buildCertificateRequestFor(CrossworksCertificate oldCert)
            throws GeneralSecurityException {

        // Each call overwrites the stored pair, so only the most recently built request's private
        // key can decrypt its response.
        keyPair = createKeyPair();

        Attributes2 attr = new Attributes2();
        attr.addAttribute(new PkiPublicationInfo());
        // Carries the new public key; extractCredentials decrypts the returned private key with
        // the matching private key.
        attr.addAttribute(new PopoProtocolEncrKey(keyPair.getPublic()));
        attr.addAttribute(new PkiArchiveOptions(true));
        if (oldCert != null) {
            attr.addAttribute(new OldCertificateId(oldCert));
        }

        Extensions exts = new Extensions();
        KeyUsage usage = new KeyUsage(KeyUsage.KEY_ENCIPHERMENT);
        exts.add(usage);

        // Request id 1 with no public key in the template; the template carries only the
        // keyEncipherment usage extension and session-derived fields.
        CertRequest request = buildCertReqMessage(1, null, exts, attr);

        // No proof of possession is attached to this request.
        return new CertReqMsg(request, null);
    }

    /**
     * Passing no old certificate makes buildKeyRequest choose MAC-based proof of possession.
     */
    protected CertReqMsg buildKeyRecoveryRequest()
            throws GeneralSecurityException {
        return buildKeyRequest(null, null);
    }

    protected CertReqMsg buildKeyRequest(CrossworksCertificate oldCert, PrivateKey oldKey)
            throws GeneralSecurityException {

        Attributes2 attr = new Attributes2();
        attr.addAttribute(new PkiPublicationInfo(0));
        attr.addAttribute(new PkiArchiveOptions(false));
        if (oldCert != null) {
            attr.addAttribute(new OldCertificateId(oldCert));
        }

        // reattach key pair
        KeyPair pair = new KeyPair(keySource.getPublicKey(), keySource.getPrivateKey());

        Extensions exts = new Extensions();
        KeyUsage usage = new KeyUsage(KeyUsage.DIGITAL_SIGNATURE);
        exts.add(usage);

        // Request id 0; unlike buildCertificateRequestFor, the template includes the session
        // public key with digitalSignature usage.
        CertRequest request =
                buildCertReqMessage(0, pair.getPublic(), exts, attr);
        ProofOfPossession pop = null;

        //sender is certificate holder  or MAC
        if (oldCert != null)
            pop = new PopoFactory().createSenderPopo(keySource.getRecipientHeader(), pair);
        else
            pop = new PopoFactory().createMacPopo(pair, keySource.getProtectionAlgorithm(),
                    (SecretKey) keySource.getSubjectKey());

        return new CertReqMsg(request, pop);
    }

    protected CertReqMsg buildPollRequest()
            throws GeneralSecurityException {

        Attributes2 attr = null;
        CertTemplate tpl = new CertTemplate(null,
                keySource.getSecretInfo(),
                keySource.getGeneralInfo(),
                keySource.getSignatureAlgorithm(),
                keySource.getPublicKey(), keySource.getExtensions());

        // Built directly instead of through buildCertReqMessage so the template can take the
        // session's own extensions and public key; id 0, no attributes.
        CertRequest request = new CertRequest(0, tpl, attr);

        // The proof of possession is marked as RA-verified.
        ProofOfPossession pop = new PopoFactory().createRaVerified();

        return new CertReqMsg(request, pop);
    }

    /**
     * Fills the template's remaining fields from the session; its first argument is always null.
     */
    protected CertRequest buildCertReqMessage(int requestId,
                                              PublicKey publicKey,
                                              Extensions extensions,
                                              Attributes2 attr)
            throws GeneralSecurityException {

        CertTemplate tpl = new CertTemplate(null,
                keySource.getSecretInfo(),
                keySource.getGeneralInfo(),
                keySource.getSignatureAlgorithm(),
                publicKey, extensions);

        return new CertRequest(requestId, tpl, attr);
    }

    /**
     * Accepts only a granted status; grantedWithMods fails here, unlike
     * extractEncryptedCertificate. The returned private key is decrypted with the key generated
     * for the last certificate request and parsed as PKCS#8 RSA, so another algorithm makes
     * KeyFactory throw.
     */
    protected SigningIdentity
    extractCredentials(CertResponse response)
            throws GeneralSecurityException {

        //check response
        if (!response.getStatus().getStatus().equals(PkiStatus.granted)) {
            throw new CertificateAuthorityException("Certificate request failed: " + response);
        }

        CrossworksCertificate cert =
                response.getCertifiedKeyPair().getCertificate();

        EncryptedValue encryptedPrivKey = response.getCertifiedKeyPair().getPrivateKey();
        // A response without an encrypted private key cannot yield an identity, so it is rejected.
        if (encryptedPrivKey == null)
            throw new CertificateAuthorityException("Expected encrypted decryption key");

        byte[] keyEncoding = encryptedPrivKey.decrypt(keyPair.getPrivate());
        PrivateKey privKey = KeyFactory.getInstance("RSA").
                generatePrivate(new PKCS8EncodedKeySpec(keyEncoding));

        return new SigningIdentity(privKey, cert);
    }

    /**
     * Uses the same granted-only check as extractCredentials, but returns just the plain
     * certificate and ignores any returned key.
     */
    protected CrossworksCertificate extractCertificate(CertResponse response)
            throws GeneralSecurityException {

        //check response
        if (!response.getStatus().getStatus().equals(PkiStatus.granted)) {
            throw new CertificateAuthorityException("Certificate request failed: " + response.getStatus());
        }

        CrossworksCertificate cert =
                response.getCertifiedKeyPair().getCertificate();

        return cert;
    }


    /**
     * Accepts both granted and grantedWithMods. An encrypted certificate is decrypted with the
     * session's private key, not the generated keyPair.
     */
    protected CrossworksCertificate extractEncryptedCertificate(CertResponse response)
            throws GeneralSecurityException {

        //check response
        PkiStatus status = response.getStatus().getStatus();
        if (!status.equals(PkiStatus.granted) &&
                !status.equals(PkiStatus.grantedWithMods)) {

            throw new CertificateAuthorityException("Certificate request failed: " + response.getStatus());
        }

        CrossworksCertificate cert = null;
        // This local variable shadows the keyPair field within this method.
        CertifiedKeyPair keyPair = response.getCertifiedKeyPair();

        if (keyPair.hasEncryptedCert()) {
            byte[] certData = keyPair.getEncryptedCert().decrypt(keySource.getPrivateKey());
            cert = new CrossworksCertificate(certData);
        } else {
            cert = keyPair.getCertificate();
        }

        return cert;
    }

    /**
     * Generates a 2048-bit RSA pair seeded from the session's random source; called once per
     * certificate request.
     */
    protected KeyPair createKeyPair() throws GeneralSecurityException {
        KeyPairGenerator kgen = KeyPairGenerator.getInstance("RSA");
        kgen.initialize(2048, keySource.getRandom());
        return kgen.generateKeyPair();
    }

}
