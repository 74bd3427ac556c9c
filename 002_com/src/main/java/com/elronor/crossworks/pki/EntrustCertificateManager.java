/*
 * Acts as a PKI client that gets RSA keys certified by a certificate authority over a Transport2
 * connection and stores the results. getCertificates, and loadFromKeyStore on top of it, send a
 * MAC-protected initialization request authenticated by a reference number and authorization code.
 * initFromCertAndKey and initFromCrossCertAndKey instead send key update requests signed with an
 * existing key. Each flow builds a request, connects, sends it and reads one response, whose body
 * type selects certificate handling or an error, and then sends a confirmation or failure message
 * back. The nonce made for the request and the transaction id read from the response are kept in
 * fields and reused by the confirmation builders, so the request must be built and the response
 * parsed before a confirmation is built.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.GeneralName;
import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.asn1.Asn1BitString;
import com.elronor.crossworks.asn1.Asn1ByteArray;
import com.elronor.crossworks.asn1.Asn1Collection;
import com.elronor.crossworks.asn1.Asn1Dumper;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Asn1OctetString;
import com.elronor.crossworks.asn1.Asn1Sequence;
import com.elronor.crossworks.asn1.UTF8String;
import com.elronor.crossworks.asn1.IntegerType;
import com.elronor.crossworks.asn1.NullType;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.asn1.PrintableString;
import com.elronor.crossworks.asn1.TaggedObject;
import com.elronor.crossworks.certmgmt.CertStorable;
import com.elronor.crossworks.certmgmt.CmpCertificateParameters;
import com.elronor.crossworks.pkix.ArchiveFlagContent;
import com.elronor.crossworks.pkix.CertRepMessage;
import com.elronor.crossworks.pkix.CertRequest2;
import com.elronor.crossworks.pkix.CertRequestList;
import com.elronor.crossworks.pkix.CertResponse;
import com.elronor.crossworks.pkix.CertTemplate;
import com.elronor.crossworks.pkix.CertTemplateWithKey;
import com.elronor.crossworks.pkix.CertifiedKeyPair;
import com.elronor.crossworks.pkix.EncryptedValue;
import com.elronor.crossworks.pkix.ErrorMsgContent;
import com.elronor.crossworks.pkix.KeyUpdateContent;
import com.elronor.crossworks.pkix.OptionalValidity;
import com.elronor.crossworks.pkix.PbmMacParameters;
import com.elronor.crossworks.pkix.PkiBody;
import com.elronor.crossworks.pkix.PkiBody2;
import com.elronor.crossworks.pkix.PkiHeader;
import com.elronor.crossworks.pkix.PkiMessage;
import com.elronor.crossworks.pkix.PkiPublicationInfo;
import com.elronor.crossworks.pkix.PkixException;
import com.elronor.crossworks.pkix.PopoSigningKey;
import com.elronor.crossworks.pkix.PopoSigningKeyDirect;
import com.elronor.crossworks.pkix.PopoSigningKeyInputV1;
import com.elronor.crossworks.pkix.TextKey;
import com.elronor.crossworks.provider.Cast5MACParameterSpec;
import com.elronor.crossworks.provider.PBMParameterSpec;
import com.elronor.crossworks.provider.RSAPrivateKey;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.SubjectPublicKeyInfo;
import com.elronor.crossworks.x509.X509CertificatePath;
import com.elronor.crossworks.x509.extensions.Extensions;
import com.elronor.crossworks.x509.extensions.KeyUsage;
import com.elronor.util.StringUtil;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidParameterSpecException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.TimeZone;
import java.util.Vector;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EntrustCertificateManager implements CertificationAuthority {
    /**
     * Selects what buildCertRequest puts into the key update request: MODE_NEW_KEY asks for a new
     * signing certificate tied to the current one, and MODE_UPDATE_KEY asks for an encryption
     * certificate that refers to the previous certificate.
     */
    private static final int MODE_NEW_KEY = 0;
    private static final int MODE_UPDATE_KEY = 1;

    /**
     * Connection to the authority; only initialize sets it, and every request/response exchange
     * uses it, as do the signed messages, which take their recipient address name from it.
     */
    private Transport2 transport;
    protected int port;
    /**
     * Address used as the recipient name in the MAC-protected confirmation and failure messages;
     * it comes from the constructor or from the transport name in initialize.
     */
    protected String issuerName;
    /**
     * Its bytes become the sender key id of the initialization request, and when it and
     * authorizationCode are both non-null, sendResponse chooses the MAC-protected messages.
     */
    protected String referenceNumber;
    /**
     * Shared secret whose secret-key form keys the password-based MAC on the initialization
     * request, its proof of possession and the MAC-protected confirmation and failure messages.
     */
    protected TextKey authorizationCode;
    protected String subjectName;
    protected String contactName;
    /**
     * Password-based MAC algorithm with parameters; when it is still null at the start of a flow,
     * it is replaced by createPbmAlgorithm.
     */
    protected AlgorithmIdentifier macAlgorithm;
    /**
     * Written as the version of every certificate template; -1 means unset and is replaced by 3
     * before any request is built.
     */
    protected int messageType = -1;
    protected AlgorithmIdentifier protectionAlgorithm;
    protected DistinguishedName clientKey;
    protected OptionalValidity certTemplate;
    protected DistinguishedName caKey;
    protected SubjectPublicKeyInfo encodedPublicKey;
    protected int retryCount = -1;
    /**
     * Key store filled by loadFromKeyStore; the init methods take their key store as an argument
     * instead.
     */
    protected CycloneKeyStore keyStore;
    /**
     * Private half of the signing key pair generated in the current flow, later stored alongside
     * the signing certificate.
     */
    protected PrivateKey signingKey;
    /**
     * Set only by decrypting an encrypted private key that the authority returns; a locally
     * generated encryption key is never stored here.
     */
    protected PrivateKey encryptionKey;
    protected CrossworksCertificate signingCertificate;
    protected CrossworksCertificate encryptionCertificate;
    /**
     * Chains built from the authority's caPubs plus the issued certificate; only processResponse
     * sets them, and getCertificates and loadFromKeyStore read them.
     */
    protected X509CertificatePath signingCredential;
    protected X509CertificatePath encryptionCredential;
    /**
     * Nonce from the most recent generateNonce call; the confirmation and failure builders echo
     * it, so it must come from the request being answered.
     */
    protected byte[] senderNonce;
    /**
     * Transaction id copied from the header of the last parsed response and echoed in the
     * confirmation or failure message.
     */
    protected byte[] transactionId;
    /**
     * Time string cached by currentGeneralizedTime; once it is set, the confirmation and failure
     * builders reuse it instead of taking a new time.
     */
    protected String messageTime;

    public EntrustCertificateManager() {
    }

    /**
     * Sets the recipient address and port directly; the flows still use the transport field, which
     * only initialize sets.
     */
    public EntrustCertificateManager(String ip, int p) {
        this();
        issuerName = ip;
        port = p;
    }

    /**
     * Only CmpCertificateParameters are accepted. Any other type throws IllegalArgumentException,
     * and a null argument fails with NullPointerException when its class is read for the message.
     */
    public void initialize(CertStorable certStorable) throws CertificateAuthorityException {
        if (certStorable instanceof CmpCertificateParameters) {
            CmpCertificateParameters certParams = (CmpCertificateParameters) certStorable;

            // The parameters' certificate info supplies the transport; when that is null, a direct
            // TCP transport is created from their key info.
            transport = certParams.getCertificateInfo();
            if (transport == null) transport = TransportFactory.createTransport("SEP_DIRECT_TCP", certParams.getKeyInfo());
            issuerName = transport.getName();
            // The sender name becomes the reference number and the recipient name becomes the
            // authorization code; whether that code can become a secret key is checked only later,
            // in validateRequest.
            setReferenceNumber(certParams.getSenderName());
            setAuthorizationCode(certParams.getRecipientName());
        } else throw new IllegalArgumentException("Expected XKMSCertificateParameters instead of " + certStorable.getClass().getName());
    }

    /**
     * Runs the MAC-authenticated enrolment: it generates a signing and an encryption key pair,
     * sends the initialization request, reads the response, confirms it and returns two
     * identities. validateRequest has made referenceNumber and authorizationCode non-null, so
     * sendResponse picks the MAC-protected confirmation or failure message.
     */
    public Collection getCertificates() throws CertificateAuthorityException {
        try {
            validateRequest();

            SecretKey secret = null;
            SecureRandom random = new SecureRandom();
            // One 2048-bit RSA generator, seeded by a fresh SecureRandom, produces both key pairs.
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(2048, random);
            KeyPair signKeyPair = kpg.generateKeyPair();
            // Only the signing private key is kept here; the encryption private key kept later is
            // the one decrypted from the response.
            setSigningKey(signKeyPair.getPrivate());

            KeyPair encryptKeyPair = null;
            // This pair's public key goes into the request content, and its private key unwraps
            // the key material the authority sends back.
            encryptKeyPair = kpg.generateKeyPair();

            // Building the request also stores a fresh senderNonce that the confirmation will
            // echo.
            byte[] body = buildKeyUpdateRequest(signKeyPair, encryptKeyPair);
            DebugLog.writeDebugFile("EntrustCA_outgoingRequestMsg.hex", body);

            transport.connect();
            try {
                transport.sendBytes(body);
                // The private key has to belong to the pair whose public key went into the
                // request, since it decrypts the symmetric key wrapped around the returned private
                // key.
                processResponse(encryptKeyPair.getPrivate());
                // The confirmation goes out only after processResponse has set transactionId and
                // both credentials.
                sendResponse(transport, true, referenceNumber, authorizationCode, null, null);
            } catch (CertificateAuthorityException e) {
                // Authority errors, including those processResponse builds from wrapped
                // exceptions, propagate without a failure message being sent.
                throw e;
            } catch (GeneralSecurityException e) {
                // Other security failures send the MAC-protected failure message before the
                // exception is rethrown.
                sendResponse(transport, false, referenceNumber, authorizationCode, null, null);
                throw e;
            } finally {
                // The connection is closed on every path, including after a failure message.
                transport.close();
            }
            // The signing identity comes first and the encryption identity second, each with its
            // chain ordered by X509CertificatePath.
            Collection result = new ArrayList(2);
            result.add(new SigningIdentity(signingKey, signingCredential.getOrderedCertificates()));
            result.add(new SigningIdentity(encryptionKey, encryptionCredential.getOrderedCertificates()));
            return result;
        } catch (CertificateAuthorityException e) {
            throw e;
        } catch (Exception e) {
            throw new CertificateAuthorityException(ByteUtil.stackTraceToString(e));
        }
    }

    public SigningIdentity getCertificatePair() throws CertificateAuthorityException {
        throw new UnsupportedOperationException("certificate update not implemented yet.");
    }

    public SigningIdentity requestCertificate(CrossworksCertificate verify, CrossworksCertificate signing, PrivateKey spk) throws CertificateAuthorityException {
        throw new UnsupportedOperationException("certificate update not implemented yet.");
    }

    /**
     * Runs getCertificates, then writes both keys with their ordered chain arrays into the given
     * store under one password and persists it. Only KeyStoreException is translated here; a null
     * password throws NullPointerException once the certificates have been obtained.
     */
    public void loadFromKeyStore(CycloneKeyStore store, String password) throws CertificateAuthorityException {
        try {
            setKeyStore(store);
            getCertificates();
            keyStore.setSigningKey(getSigningKey(), password.toCharArray(), signingCredential.getOrderedCertificateArray());
            keyStore.setEncryptionKey(getEncryptionKey(), password.toString().toCharArray(), encryptionCredential.getOrderedCertificateArray());
            keyStore.store();
        } catch (KeyStoreException e) {
            throw new CertificateAuthorityException(e.toString());
        }
    }

    /**
     * Obtains a new signing certificate by sending a key update request signed with the existing
     * key. It stores the new signing key with the returned chain in ss and answers with a signed
     * confirmation.
     */
    public void initFromCertAndKey(CrossworksCertificate signer, PrivateKey key, CycloneKeyStore ss, String password) throws CertificateAuthorityException {
        // Same defaults as validateRequest, but no reference number or authorization code is
        // required because this request is signed rather than MAC-protected.
        if (messageType == -1) setMessageType(3);
        if (macAlgorithm == null) setMacAlgorithm(createPbmAlgorithm());

        try {
            SecretKey secret = null;
            SecureRandom random = new SecureRandom();
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(2048, random);
            // The new pair's private key is remembered so processSigningKeyUpdate can store it
            // next to the new certificate.
            KeyPair signingPair = kpg.generateKeyPair();
            setSigningKey(signingPair.getPrivate());

            // MODE_NEW_KEY puts a single signing-certificate request into the body; the header
            // names signer's subject and key identifier, and key signs the protection.
            byte[] body = buildCertRequest(MODE_NEW_KEY, signingPair, null, signer, key);

            transport.connect();
            transport.sendBytes(body);

            // Reads the single response and writes the key store before the confirmation is sent.
            processSigningKeyUpdate(ss, password);
            // Null reference number and authorization code make sendResponse build the
            // confirmation signed with key and naming signer.
            sendResponse(transport, true, null, null, signer, key);
            transport.close();
        } catch (Exception e) {
            try {
                sendResponse(transport, false, null, null, signer, key);
            } finally {
                transport.close();
            }
            throw new CertificateAuthorityException(e.toString());
        }
    }

    /**
     * Requests a certificate for a newly generated encryption key. The request cites previous by
     * issuer and serial number and is signed with key. The returned encryption private key is
     * decrypted and stored with its chain in ss.
     */
    public void initFromCrossCertAndKey(CrossworksCertificate previous, CrossworksCertificate signer, PrivateKey key, CycloneKeyStore ss, String password) throws CertificateAuthorityException {
        if (messageType == -1) setMessageType(3);
        if (macAlgorithm == null) setMacAlgorithm(createPbmAlgorithm());

        try {
            SecretKey secret = null;
            SecureRandom random = new SecureRandom();
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
            kpg.initialize(2048, random);
            // Unlike in initFromCertAndKey, this pair is not kept as the signing key: its public
            // half goes into the request content and its private half decrypts the response.
            KeyPair signingPair = kpg.generateKeyPair();

            // MODE_UPDATE_KEY puts a single request, with id 2, into the body; it refers to
            // previous.
            byte[] body = buildCertRequest(MODE_UPDATE_KEY, signingPair, previous, signer, key);

            transport.connect();
            transport.sendBytes(body);

            // This private key must match the public key placed in the request, because it unwraps
            // the symmetric key in the response.
            processEncryptionKeyUpdate(ss, password, signingPair.getPrivate());
            sendResponse(transport, true, null, null, signer, key);
            transport.close();
        } catch (Exception e) {
            try {
                sendResponse(transport, false, null, null, signer, key);
            } finally {
                transport.close();
            }
            throw new CertificateAuthorityException(e.toString());
        }
    }

    /**
     * Fills the defaults for messageType and macAlgorithm, then checks the preconditions of the
     * MAC flow; a TextKey that cannot be turned into a secret key is logged and reported as a bad
     * authorization code.
     */
    protected void validateRequest() throws CertificateAuthorityException {
        if (messageType == -1) setMessageType(3);
        if (macAlgorithm == null) setMacAlgorithm(createPbmAlgorithm());
        if (referenceNumber == null) throw new CertificateAuthorityException("Reference Number must be initialized");
        if (authorizationCode == null) throw new CertificateAuthorityException("Authorization Code must be initialized");
        try {
            // Called only to see whether conversion throws; the key itself is made again wherever
            // it is needed.
            authorizationCode.toSecretKey();
        } catch (InvalidKeyException e) {
            DebugLog.logException(e);
            throw new CertificateAuthorityException("Bad Authorization Code");
        }
    }

    /**
     * Builds a signed key update request. The body holds one certificate request chosen by mode,
     * and the header names verify's subject as sender. The protection is a SHA-1 with RSA
     * signature made with the signingKey parameter, not the field, over the encoded header and
     * body.
     */
    private byte[] buildCertRequest(int mode, KeyPair keys, CrossworksCertificate previous, CrossworksCertificate verify, PrivateKey signingKey) throws CertificateAuthorityException {
        try {
            CertRequestList templates = new CertRequestList();
            KeyUpdateContent content = new KeyUpdateContent();
            // In update mode the public key of keys travels as the content's encryption key and
            // the request cites previous; in new-key mode the request carries that public key in
            // its template with a proof of possession.
            if (mode == MODE_UPDATE_KEY) {
                SubjectPublicKeyInfo encryptedKey = new SubjectPublicKeyInfo(keys.getPublic().getEncoded());
                templates.addCertRequest(buildRevocationBody(previous));
                content.setEncryptionKey(encryptedKey);
            } else {
                templates.addCertRequest(buildRenewalBody(keys, verify));
            }
            content.setTemplates(templates);

            // general name tags: 4 = directory name, 7 = address
            GeneralName subjectDN = new GeneralName(4, verify.getSubject());
            GeneralName issuer = new GeneralName(7, transport.getName());
            // The sender key id is verify's subject key identifier, which is what the authority
            // sees next to the signature.
            byte[] keyID = verify.getSubjectKeyIdentifier().getKeyIdentifier();
            // generateNonce also stores this nonce in senderNonce for the later signed
            // confirmation.
            PkiHeader hdr = new PkiHeader(0, subjectDN, keyID, generateNonce(), issuer, null, null);
            hdr.setProtectionAlgorithm(AlgorithmIdentifier.sha1WithRSAEncryption);
            PkiBody2 body = new PkiBody2();
            body.setHeader(hdr);
            // body type 7: key update request
            body.setBody(content, PkiBody.BODY_TYPE_KUR);

            // The protected part is rebuilt here as a sequence of the encoded header and the body
            // tagged with its body type; this encoding is what gets signed.
            Asn1Collection seq = new Asn1Sequence();
            seq.addElement(body.getHeader().toAsn1Object());
            seq.addElement(new TaggedObject(PkiBody.BODY_TYPE_KUR, body.getBody().toAsn1Object()));
            Asn1Dumper sed = new Asn1Dumper(seq);

            byte[] protect = new byte[8];
            for (int i = 0; i < 8; i++) protect[i] = (byte) 0xFF;
            body.setProtection(new Asn1BitString(protect));
            // The signature covers the header and body as they stand, so no header field may
            // change after this step.
            body.setProtection(signData(sed.getEncoded(), signingKey));

            PkiMessage msg = new PkiMessage();
            // Flag and body are combined by encode below into the bytes the caller sends.
            msg.setFlag(7);
            msg.setBody(body);

            return msg.encode();
        } catch (Asn1Exception e) {
            throw new CertificateAuthorityException(e.toString());
        } catch (GeneralSecurityException e) {
            throw new CertificateAuthorityException(e.toString());
        }
    }

    public void reset() {}

    /**
     * Parses the single reply to the initialization request. An initialization response sets the
     * issued certificates, decrypts any returned private key with privateKey and builds both
     * credential chains. An error body, or any other body type, becomes
     * CertificateAuthorityException.
     */
    protected void processResponse(PrivateKey privateKey) throws CertificateAuthorityException {
        try {
            byte[] body = transport.receiveBytes();
            DebugLog.writeDebugFile("EntrustCA_incomingRemoteMsg.hex", body);
            PkiMessage message = new PkiMessage(body);
            PkiBody2 responseBody = message.getBody();
            // A null body means the bytes did not parse into a PKI body; the message points to the
            // reference number, authorization code and clock.
            if (responseBody == null)  throw new CertificateAuthorityException("PKI manager error.  Check the correct reference number and authorization code was entered and your clock is current.");
            // Kept so that the confirmation or failure message carries the same transaction id.
            transactionId = responseBody.getHeader().getTransactionId();

            // body type 1: initialization response, 23: error message
            if (responseBody.getBodyType() == PkiBody.BODY_TYPE_IP) {
                CertRepMessage repMessage = (CertRepMessage) responseBody.getBody();
                Vector caCerts = repMessage.getCaPubs();
                // Reading the first CA certificate makes an empty caPubs throw, and the catch
                // below wraps that with its stack trace.
                CrossworksCertificate userCert = (CrossworksCertificate) caCerts.elementAt(0);
                Vector responses = repMessage.getResponses();
                for (int i = 0; i < responses.size(); i++) {
                    CertResponse resp = (CertResponse) responses.elementAt(i);
                    // This holds the certificate request id; ids other than 1 or 2 set no
                    // certificate.
                    int status = resp.getCertReqId();
                    CertifiedKeyPair keyPair = resp.getCertifiedKeyPair();
                    CrossworksCertificate issuedCert = keyPair.getCertificate();
                    // request id 1: signing key, 2: encryption key
                    if (status == 1) setSigningCertificate(issuedCert);
                    else if (status == 2) setEncryptionCertificate(issuedCert);
                    // Decryption runs for any response that carries an encrypted value, whatever
                    // its request id, and each one overwrites encryptionKey.
                    EncryptedValue encryptedValue = keyPair.getPrivateKey();
                    if (encryptedValue != null) {
                        Asn1ByteArray encryptedPrivateContent = encryptedValue.getEncValue();
                        AlgorithmIdentifier symmAlg = encryptedValue.getSymmAlg();
                        Asn1ByteArray encSymKey = encryptedValue.getEncSymmKey();
                        // First step: RSA-decrypt the wrapped symmetric key with the caller's
                        // private key, using the transformation of the rsaEncryption identifier.
                        Cipher cipher = Cipher.getInstance(AlgorithmIdentifier.rsaEncryption.getTransformation());
                        cipher.init(Cipher.DECRYPT_MODE, privateKey);
                        byte[] encodedSymKey = (byte[]) encSymKey.getValue();
                        byte[] plainSymKey = cipher.doFinal(encodedSymKey);
                        byte[] iv = new byte[] {0,0,0,0,0,0,0,0};
                        IvParameterSpec ivSpec = new IvParameterSpec(iv);
                        // Second step: the symmetric algorithm named in the encrypted value, keyed
                        // by the unwrapped bytes and given an 8-byte IV, decrypts the private key
                        // bytes.
                        SecretKeySpec skeyspec = new SecretKeySpec(plainSymKey, symmAlg.getTransformationAlgorithm());
                        Cipher cipher2 = Cipher.getInstance(symmAlg.getTransformation());
                        cipher2.init(Cipher.DECRYPT_MODE, skeyspec, ivSpec);
                        byte[] encryptedKey = (byte[]) encryptedPrivateContent.getValue();
                        byte[] keyInfo = cipher2.doFinal(encryptedKey);
                        // The plaintext is parsed as an RSA private key and translated by the RSA
                        // KeyFactory into that factory's own key type.
                        RSAPrivateKey privateKeySpec = new RSAPrivateKey(keyInfo);
                        setEncryptionKey((PrivateKey) KeyFactory.getInstance("RSA").translateKey(privateKeySpec));
                    }

                }
                // Each chain starts from the same caPubs vector and then adds its matching issued
                // certificate.
                signingCredential = new X509CertificatePath(caCerts);
                signingCredential.addCertificate(getSigningCertificate());
                encryptionCredential = new X509CertificatePath(caCerts);
                encryptionCredential.addCertificate(getEncryptionCertificate());
            } else if (responseBody.getBodyType() == PkiBody.BODY_TYPE_ERROR) {
                // describe turns the authority's error content into the exception message.
                ErrorMsgContent errorContent = (ErrorMsgContent) responseBody.getBody();
                throw new CertificateAuthorityException(errorContent.describe());
            } else throw new CertificateAuthorityException("Unrecognized Response");
        } catch (CertificateAuthorityException e) {
            throw e;
        } catch (Exception e) {
            // Unexpected exceptions are printed to standard error, and their stack trace text
            // becomes the exception message.
            e.printStackTrace();
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            throw new CertificateAuthorityException(sw.toString());
        }
    }

    /**
     * Handles the reply to a MODE_NEW_KEY request. A key update response sets the certificate with
     * request id 1, then signingKey and its chain are stored in ss and persisted. Checked
     * exceptions propagate to initFromCertAndKey, which sends the failure message.
     */
    private void processSigningKeyUpdate(CycloneKeyStore ss, String password) throws CertificateAuthorityException, IOException, GeneralSecurityException {
        byte[] body = transport.receiveBytes();
        DebugLog.writeDebugFile("entrustca_incomingUpdateSigningKey.hex", body);
        PkiMessage message = new PkiMessage(body);
        PkiBody2 responseBody = message.getBody();
        transactionId = responseBody.getHeader().getTransactionId();

        // body type 8: key update response, 23: error message
        if (responseBody.getBodyType() == PkiBody.BODY_TYPE_KUP) {
            // Key update responses are read with the same CertRepMessage layout as initialization
            // responses.
            CertRepMessage repMessage = (CertRepMessage) responseBody.getBody();
            Vector caCerts = repMessage.getCaPubs();
            CrossworksCertificate userCert = (CrossworksCertificate) caCerts.elementAt(0);
            Vector responses = repMessage.getResponses();
            for (int i = 0; i < responses.size(); i++) {
                CertResponse resp = (CertResponse) responses.elementAt(i);
                int status = resp.getCertReqId();
                CertifiedKeyPair keyPair = resp.getCertifiedKeyPair();
                CrossworksCertificate issuedCert = keyPair.getCertificate();
                if (status == 1) setSigningCertificate(issuedCert);
            }

            // The chain array has the new signing certificate first, then caPubs in order; with
            // two CA certificates it has length 3, holding signing, ca0 and ca1.
            CrossworksCertificate[] crossCerts = new CrossworksCertificate[caCerts.size() + 1];
            crossCerts[0] = getSigningCertificate();
            for (int i = 1; i < crossCerts.length; i++) crossCerts[i] = (CrossworksCertificate) caCerts.elementAt(i - 1);
            // Stores getSigningKey, the private key set in initFromCertAndKey, so it pairs with
            // the certificate only when this runs in that flow.
            ss.setSigningKey(getSigningKey(), password.toCharArray(), crossCerts);
            ss.store();
        } else if (responseBody.getBodyType() == PkiBody.BODY_TYPE_ERROR) {
            ErrorMsgContent errorContent = (ErrorMsgContent) responseBody.getBody();
            throw new CertificateAuthorityException(errorContent.describe());
        } else throw new CertificateAuthorityException("Unrecognized Response");
    }

    /**
     * Handles the reply to a MODE_UPDATE_KEY request: it sets the certificate with request id 2,
     * decrypts the returned encryption private key in two steps with privateKey, and stores that
     * key with its chain in ss.
     */
    private void processEncryptionKeyUpdate(CycloneKeyStore ss, String password, PrivateKey privateKey) throws CertificateAuthorityException {
        try {
            byte[] body = transport.receiveBytes();
            DebugLog.writeDebugFile("entrustca_incomingUpdateEncryptionKey.hex", body);
            PkiMessage message = new PkiMessage(body);
            PkiBody2 responseBody = message.getBody();
            transactionId = responseBody.getHeader().getTransactionId();

            if (responseBody.getBodyType() == PkiBody.BODY_TYPE_KUP) {
                CertRepMessage repMessage = (CertRepMessage) responseBody.getBody();
                Vector caCerts = repMessage.getCaPubs();
                CrossworksCertificate userCert = (CrossworksCertificate) caCerts.elementAt(0);
                Vector responses = repMessage.getResponses();
                for (int i = 0; i < responses.size(); i++) {
                    CertResponse resp = (CertResponse) responses.elementAt(i);
                    int status = resp.getCertReqId();
                    CertifiedKeyPair keyPair = resp.getCertifiedKeyPair();
                    CrossworksCertificate issuedCert = keyPair.getCertificate();
                    // Only id 2 sets the certificate, but the decryption below runs for every
                    // response that carries an encrypted value.
                    if (status == 2) setEncryptionCertificate(issuedCert);
                    EncryptedValue encryptedValue = keyPair.getPrivateKey();
                    if (encryptedValue != null) {
                        Asn1ByteArray encryptedPrivateContent = encryptedValue.getEncValue();
                        AlgorithmIdentifier symmAlg = encryptedValue.getSymmAlg();
                        Asn1ByteArray encSymKey = encryptedValue.getEncSymmKey();
                        Cipher cipher = Cipher.getInstance(AlgorithmIdentifier.rsaEncryption.getTransformation());
                        cipher.init(Cipher.DECRYPT_MODE, privateKey);
                        byte[] encodedSymKey = (byte[]) encSymKey.getValue();
                        byte[] plainSymKey = cipher.doFinal(encodedSymKey);
                        byte[] iv = new byte[] {0,0,0,0,0,0,0,0};
                        IvParameterSpec ivSpec = new IvParameterSpec(iv);
                        SecretKeySpec skeyspec = new SecretKeySpec(plainSymKey, symmAlg.getTransformationAlgorithm());
                        Cipher cipher2 = Cipher.getInstance(symmAlg.getTransformation());
                        cipher2.init(Cipher.DECRYPT_MODE, skeyspec, ivSpec);
                        byte[] encryptedKey = (byte[]) encryptedPrivateContent.getValue();
                        byte[] keyInfo = cipher2.doFinal(encryptedKey);
                        RSAPrivateKey privateKeySpec = new RSAPrivateKey(keyInfo);
                        setEncryptionKey((PrivateKey) KeyFactory.getInstance("RSA").translateKey(privateKeySpec));
                    }
                }

                // Same chain layout as in the signing case: the encryption certificate first, then
                // caPubs in order.
                CrossworksCertificate[] crossCerts = new CrossworksCertificate[caCerts.size() + 1];
                crossCerts[0] = getEncryptionCertificate();
                for (int i = 1; i < crossCerts.length; i++) crossCerts[i] = (CrossworksCertificate) caCerts.elementAt(i - 1);
                // If no response carried an encrypted value, encryptionKey keeps whatever value it
                // already held.
                ss.setEncryptionKey(getEncryptionKey(), password.toString().toCharArray(), crossCerts);
                ss.store();
            } else if (responseBody.getBodyType() == PkiBody.BODY_TYPE_ERROR) {
                ErrorMsgContent errorContent = (ErrorMsgContent) responseBody.getBody();
                throw new CertificateAuthorityException(errorContent.describe());
            } else throw new CertificateAuthorityException("Unrecognized Response");
        } catch (Asn1Exception e) {
            throw new CertificateAuthorityException(e.toString());
        } catch (KeyStoreException e) {
            throw new CertificateAuthorityException(e.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateAuthorityException(e.toString());
        } catch (NoSuchPaddingException e) {
            throw new CertificateAuthorityException(e.toString());
        } catch (InvalidKeyException e) {
            throw new CertificateAuthorityException(e.toString());
        } catch (IllegalBlockSizeException e) {
            throw new CertificateAuthorityException(e.toString());
        } catch (BadPaddingException e) {
            throw new CertificateAuthorityException(e.toString());
        } catch (InvalidAlgorithmParameterException e) {
            throw new CertificateAuthorityException(e.toString());
        } catch (IOException e) {
            throw new CertificateAuthorityException(e.toString());
        }
    }

    /**
     * Builds a UTC time of 14 digits plus Z, 15 characters in all. TimeZone.getTimeZone returns
     * GMT for IDs it does not recognise, so the lookup of Z resolves to GMT.
     */
    public PrintableString currentGeneralizedTime() {
        TimeZone tz = TimeZone.getTimeZone("Z");
        DateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
        format.setTimeZone(tz);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(tz);

        StringBuffer time = new StringBuffer();
        time.append(format.format(calendar.getTime()));
        time.append("Z");

        // Caching here makes every later confirmation and failure message reuse this same time.
        messageTime = time.toString();
        return new PrintableString(time.toString());
    }

    /**
     * Computes the password-based MAC over body, keyed by the authorization code and parameterised
     * by macAlgorithm, so both fields must be set first.
     */
    public Asn1BitString protectMessage(byte[] body) throws GeneralSecurityException {
        PbmMacParameters parameters = new PbmMacParameters();
        parameters.init(authorizationCode.toSecretKey(), macAlgorithm.getAlgorithmParameterSpec());
        byte[] mac = parameters.computeMac(body);
        return new Asn1BitString(mac);
    }

    /**
     * Signs body with SHA-1 with RSA, using the provider transformation named by the identifier; a
     * missing algorithm or an unusable key makes it throw.
     */
    public Asn1BitString signData(byte[] body, PrivateKey privateKey) throws NoSuchAlgorithmException, InvalidKeyException, SignatureException {
        Signature s = Signature.getInstance(AlgorithmIdentifier.sha1WithRSASignature.getTransformation());
        s.initSign(privateKey);
        s.update(body);
        byte[] sig = s.sign();
        return new Asn1BitString(sig);
    }

    /**
     * Wraps a CAST5 MAC parameter spec inside a password-based MAC spec and pairs that with the
     * passwordBasedMac object id; a spec that does not match its identifier becomes a
     * RuntimeException.
     */
    public AlgorithmIdentifier createPbmAlgorithm() {
        try {
            Cast5MACParameterSpec cipherSpec = new Cast5MACParameterSpec(8, 10);
            AlgorithmIdentifier cipherAlg = new AlgorithmIdentifier(ObjectID.cast5Mac, cipherSpec);
            PBMParameterSpec pbmSpec = new PBMParameterSpec(cipherAlg);
            return new AlgorithmIdentifier(ObjectID.passwordBasedMac, pbmSpec);
        } catch (InvalidParameterSpecException e) {
            throw new RuntimeException("Programming error; AlgorithmSpec didn't match AlgorithmID: " + e.toString());
        }
    }

    private AlgorithmIdentifier createDefaultPbmAlgorithm() {
        try {
            return new AlgorithmIdentifier(ObjectID.passwordBasedMac, new PBMParameterSpec());
        } catch (InvalidParameterSpecException e) {
            throw new RuntimeException("Programming error; AlgorithmSpec didn't match AlgorithmID: " + e.toString());
        }
    }

    /**
     * Builds the MAC-protected initialization request: two certificate requests, the encryption
     * public key as content and a header keyed by referenceNumber. validateRequest must have run
     * so that macAlgorithm and referenceNumber are set.
     */
    public byte[] buildKeyUpdateRequest(KeyPair signingKey, KeyPair encryptionKey) throws CertificateAuthorityException {
        try {
            SubjectPublicKeyInfo encryptedKey = new SubjectPublicKeyInfo(encryptionKey.getPublic().getEncoded());
            CertRequestList templates = new CertRequestList();
            // Request id 2, for the encryption certificate, is added before request id 1, for the
            // signing certificate; processResponse matches responses by id, not by position.
            templates.addCertRequest(buildRevocationRequest());
            templates.addCertRequest(buildCertTemplateBody(signingKey));

            CertTemplateWithKey content = new CertTemplateWithKey();
            content.setEncryptionKey(encryptedKey);
            content.setTemplates(templates);

            // The sender is an empty directory name; the client is identified instead by the
            // reference number in the sender key id.
            GeneralName subjectDN = new GeneralName(4, new DistinguishedName());
            GeneralName issuer = new GeneralName(7, transport.getName());
            // Reference number bytes in StringUtil's encoding; an unsupported encoding becomes the
            // conversion error below.
            byte[] keyID = referenceNumber.getBytes(StringUtil.getEncodingName());
            // generateNonce also stores this nonce in senderNonce for the MAC-protected
            // confirmation.
            PkiHeader hdr = new PkiHeader(0, subjectDN, keyID, generateNonce(), issuer, null, null);
            PkiBody2 body = new PkiBody2();
            body.setHeader(hdr);
            // body type 0: initialization request
            body.setBody(content, PkiBody.BODY_TYPE_IR);
            // MAC protection is keyed by the authorization code's secret form and uses
            // macAlgorithm's parameters.
            body.setMacProtection(macAlgorithm, authorizationCode.toSecretKey());

            PkiMessage msg = new PkiMessage();
            msg.setBody(body);

            return msg.encode();
        } catch (CertificateAuthorityException e) {
            throw e;
        } catch (GeneralSecurityException e) {
            throw new CertificateAuthorityException(e.toString());
        } catch (UnsupportedEncodingException e) {
            throw new CertificateAuthorityException("Unable to convert string to byte array: " + e.toString());
        }
    }

    /**
     * Builds request id 1 for a signing certificate: a template with the public key and
     * digitalSignature key usage, and a proof of possession built from the public key,
     * macAlgorithm and the authorization-code secret and then signed with the private key. The
     * archive flag is off and the publication action is 0.
     */
    private CertRequest2 buildCertTemplateBody(KeyPair signingKey) throws CertificateAuthorityException {
        try {
            SubjectPublicKeyInfo encodedKey = new SubjectPublicKeyInfo(signingKey.getPublic().getEncoded());
        CertTemplate certTemplate = new CertTemplate(0);

        // messageType is 3 unless set otherwise; validateRequest fills it in before this runs.
        certTemplate.setVersion(messageType);
        certTemplate.setPublicKey(encodedKey);

        Extensions extensions = new Extensions();
        extensions.add(new KeyUsage(KeyUsage.DIGITAL_SIGNATURE));
        certTemplate.setExtensions(extensions);

        CertRequest2 certRequest = new CertRequest2();
        certRequest.setCertReqId(1);
        certRequest.setCertTemplate(certTemplate);

        PopoSigningKeyInputV1 input =
            new PopoSigningKeyInputV1(signingKey.getPublic(),
										  macAlgorithm,
										  authorizationCode.toSecretKey());

        PopoSigningKey pop = new PopoSigningKeyDirect(input);
        // Signing with the pair's private key supplies the proof of possession for the public key
        // placed in the template.
        pop.sign(signingKey.getPrivate());
        certRequest.setPopoSigningKey(pop);

        ArchiveFlagContent value = new ArchiveFlagContent();
        value.setArchiveFlag(false);
        certRequest.setPkiArchiveOptions(value);

        PkiPublicationInfo pubinfo = new PkiPublicationInfo();
        pubinfo.setAction(0);
        certRequest.setPkiPublicationInfo(pubinfo);
        return certRequest;
        } catch (Asn1Exception e) {
            throw new CertificateAuthorityException(e.toString());
        } catch (PkixException e) {
            e.printStackTrace();
            throw new CertificateAuthorityException(e.toString());
        } catch (GeneralSecurityException e) {
            throw new CertificateAuthorityException(e.toString());
        }
    }

    /**
     * Builds request id 1 for a new signing certificate tied to the one being replaced. The
     * template matches buildCertTemplateBody's, but the proof-of-possession input names verify's
     * subject instead of using a MAC. regInfo cites verify's issuer and serial number.
     */
    private CertRequest2 buildRenewalBody(KeyPair signingKey, CrossworksCertificate verify) throws CertificateAuthorityException, GeneralSecurityException {
        try {
            SubjectPublicKeyInfo encodedKey = new SubjectPublicKeyInfo(signingKey.getPublic().getEncoded());
        CertTemplate certTemplate = new CertTemplate(0);

        certTemplate.setVersion(messageType);
        certTemplate.setPublicKey(encodedKey);

        Extensions extensions = new Extensions();
        extensions.add(new KeyUsage(KeyUsage.DIGITAL_SIGNATURE));
        certTemplate.setExtensions(extensions);

        CertRequest2 certRequest = new CertRequest2();
        certRequest.setCertReqId(1);
        certRequest.setCertTemplate(certTemplate);

        // No MAC algorithm or authorization code is used, so this works without the reference
        // number and authorization code.
        PopoSigningKeyInputV1 input = new PopoSigningKeyInputV1(signingKey.getPublic(), new GeneralName(4, verify.getSubject()));
        PopoSigningKey pop = new PopoSigningKeyDirect(input);
        pop.sign(signingKey.getPrivate());
        certRequest.setPopoSigningKey(pop);

        ArchiveFlagContent value = new ArchiveFlagContent();
        value.setArchiveFlag(false);
        certRequest.setPkiArchiveOptions(value);

        PkiPublicationInfo pubinfo = new PkiPublicationInfo();
        pubinfo.setAction(0);
        certRequest.setPkiPublicationInfo(pubinfo);

        // identifies the existing certificate by issuer and serial number
        Asn1Collection reg = new Asn1Sequence();
        reg.addElement(new TaggedObject(4, verify.getIssuer().toASN1Object()));
        reg.addElement(new IntegerType(verify.getSerialNumber()));
        certRequest.setRegInfo(reg);

        return certRequest;
        } catch (NoSuchAlgorithmException e) {
            throw new CertificateAuthorityException(e.toString());
        } catch (InvalidKeyException e) {
            throw new CertificateAuthorityException(e.toString());
        } catch (SignatureException e) {
            throw new CertificateAuthorityException(e.toString());
        } catch (Asn1Exception e) {
            throw new CertificateAuthorityException(e.toString());
        }
    }

    /**
     * Builds request id 2 for an encryption certificate: the template has keyEncipherment usage
     * but no public key, the archive flag is set and the publication action is 1. The encryption
     * public key travels in the request content instead.
     */
    protected CertRequest2 buildRevocationRequest() throws CertificateAuthorityException {
        CertTemplate certTemplate = new CertTemplate(0);

        certTemplate.setVersion(messageType);

        Extensions extensions = new Extensions();
        extensions.add(new KeyUsage(KeyUsage.KEY_ENCIPHERMENT));
        certTemplate.setExtensions(extensions);

        CertRequest2 certRequest = new CertRequest2();
        certRequest.setCertReqId(2);
        certRequest.setCertTemplate(certTemplate);

        ArchiveFlagContent value = new ArchiveFlagContent();
        value.setArchiveFlag(true);
        certRequest.setPkiArchiveOptions(value);

        PkiPublicationInfo pubinfo = new PkiPublicationInfo();
        pubinfo.setAction(1);
        certRequest.setPkiPublicationInfo(pubinfo);
        return certRequest;
    }

    /**
     * Builds the same request as buildRevocationRequest, plus regInfo that cites verify by issuer,
     * tagged 4, and by serial number.
     */
    private CertRequest2 buildRevocationBody(CrossworksCertificate verify) throws CertificateAuthorityException, Asn1Exception {
        CertTemplate certTemplate = new CertTemplate(0);

        certTemplate.setVersion(messageType);

        Extensions extensions = new Extensions();
        extensions.add(new KeyUsage(KeyUsage.KEY_ENCIPHERMENT));
        certTemplate.setExtensions(extensions);

        CertRequest2 certRequest = new CertRequest2();
        certRequest.setCertReqId(2);
        certRequest.setCertTemplate(certTemplate);

        ArchiveFlagContent value = new ArchiveFlagContent();
        value.setArchiveFlag(true);
        certRequest.setPkiArchiveOptions(value);

        PkiPublicationInfo pubinfo = new PkiPublicationInfo();
        pubinfo.setAction(1);
        certRequest.setPkiPublicationInfo(pubinfo);

        Asn1Collection reg = new Asn1Sequence();
        reg.addElement(new TaggedObject(4, verify.getIssuer().toASN1Object()));
        reg.addElement(new IntegerType(verify.getSerialNumber()));
        certRequest.setRegInfo(reg);

        return certRequest;
    }

    public void setReferenceNumber(String ref) {
        referenceNumber = ref;
    }
    public void setAuthorizationCode(String code) throws CertificateAuthorityException {
        authorizationCode = new TextKey(code);
    }
    public void setSubjectName(String name) {
        subjectName = name;
    }
    public void setContactName(String contact) {
        contactName = contact;
    }
    /**
     * Any value other than -1 survives validateRequest and the init methods and goes straight into
     * each template's version.
     */
    public void setMessageType(int type) {
        messageType = type;
    }
    public void setProtectionAlgorithm(AlgorithmIdentifier arg) {
        protectionAlgorithm = arg;
    }
    public void setClientKey(DistinguishedName key) {
        clientKey = key;
    }
    public void setCertTemplate(OptionalValidity arg) {
        certTemplate = arg;
    }
    public void setCaKey(DistinguishedName key) {
        caKey = key;
    }
    public void setEncodedPublicKey(SubjectPublicKeyInfo key) {
        encodedPublicKey = key;
    }
    public void setRetryCount(int count) {
        retryCount = count;
    }
    /**
     * A value set here is kept; only a null macAlgorithm is replaced by createPbmAlgorithm.
     */
    public void setMacAlgorithm(AlgorithmIdentifier arg) {
        macAlgorithm = arg;
    }
    public void setKeyStore(CycloneKeyStore store) {
        keyStore = store;
    }
    private void setSigningKey(PrivateKey key) {
        signingKey = key;
    }
    private PrivateKey getSigningKey() {
        return signingKey;
    }

    private void setEncryptionKey(PrivateKey key) {
        encryptionKey = key;
    }
    private PrivateKey getEncryptionKey() {
        return encryptionKey;
    }
    private void setSigningCertificate(CrossworksCertificate value) {
        signingCertificate = value;
    }
    private CrossworksCertificate getSigningCertificate() {
        return signingCertificate;
    }
    private void setEncryptionCertificate(CrossworksCertificate value) {
        encryptionCertificate = value;
    }
    private CrossworksCertificate getEncryptionCertificate() {
        return encryptionCertificate;
    }

    private Asn1BitString signWithSha1Rsa(Asn1Object obj, PrivateKey key) throws CertificateAuthorityException {
        try {
            Signature s = null;
            s = Signature.getInstance("SHA-1/RSA");
            s.initSign(key);
            s.update(new Asn1Dumper(obj).getEncoded());
            return new Asn1BitString(s.sign());
        } catch (Exception e) {
            throw new CertificateAuthorityException("Could not do signature protection.");
        }
    }

    /**
     * Chooses one of four messages. With referenceNumber and authorizationCode both non-null it
     * sends the MAC-protected confirmation or failure; otherwise it sends the one signed with key
     * and naming signing. The parameters shadow the fields: getCertificates passes the fields, and
     * the init methods pass nulls.
     */
    private void sendResponse(Transport2 transport, boolean success, String referenceNumber, TextKey authorizationCode, CrossworksCertificate signing, PrivateKey key) throws CertificateAuthorityException {
        PrivateKey spk = null;
        try {
            byte[] body = null;
            if (success) {
                if (referenceNumber != null && authorizationCode != null) body = buildPkiConfirmation();
                else body = buildSignedConfirmation(signing, key);
            } else {
                if (referenceNumber != null && authorizationCode != null) body = buildFailureMessage();
                else body = buildFailedSignedConfirmation(signing, key);
            }
            if (body != null) transport.sendBytes(body);
        } catch (PkixException e) {
            throw new CertificateAuthorityException(e.toString());
        } catch (IOException e) {
            throw new CertificateAuthorityException(e.toString());
        } catch (Asn1Exception e) {
            throw new CertificateAuthorityException(e.toString());
        } catch (GeneralSecurityException e) {
            throw new CertificateAuthorityException(e.toString());
        }
    }

    /**
     * Builds the MAC-protected confirmation by hand: a header, a confirmation body, then a MAC
     * over their encoding, all inside an outer tagged sequence. It needs senderNonce from the
     * request, transactionId from the response, and authorizationCode and macAlgorithm for the
     * MAC.
     */
    public byte[] buildPkiConfirmation() throws GeneralSecurityException, Asn1Exception {
        Object object = null;
        Asn1Collection seq = new Asn1Sequence();

        // Header fields in order: version 0, an empty directory name as sender, issuerName as
        // recipient address, message time [0], protection algorithm [1], sender key id [2],
        // senderNonce [5] and transactionId [6].
        Asn1Collection head = new Asn1Sequence();
        head.addElement(new IntegerType(0));
        head.addElement(new TaggedObject(4, new Asn1Sequence()));
        head.addElement(new GeneralName(7, issuerName).toASN1Object());
        if (messageTime == null) head.addElement(new TaggedObject(0, currentGeneralizedTime()));
        else head.addElement(new TaggedObject(0, new PrintableString(messageTime)));
        // The advertised protection algorithm is a password-based MAC whose parameters are, in
        // order, an 8-byte salt, the SHA-1 one-way function, an iteration count of 1000, and CAST5
        // MAC with its two integer parameters.
        Asn1Collection pbmAlgorithm = new Asn1Sequence();
        pbmAlgorithm.addElement(ObjectID.passwordBasedMac);
        Asn1Collection pbmParam = new Asn1Sequence();
        pbmParam.addElement(new Asn1OctetString(new byte[8]));
        Asn1Collection owf = new Asn1Sequence();
        owf.addElement(ObjectID.sha1);
        pbmParam.addElement(owf);
        pbmParam.addElement(new IntegerType(1000));
        Asn1Collection macAlgorithm = new Asn1Sequence();
        macAlgorithm.addElement(ObjectID.cast5Mac);
        Asn1Collection cast5Param = new Asn1Sequence();
        cast5Param.addElement(new IntegerType(64));
        cast5Param.addElement(new IntegerType(80));
        macAlgorithm.addElement(cast5Param);
        pbmParam.addElement(macAlgorithm);
        pbmAlgorithm.addElement(pbmParam);

        try {
            head.addElement(new TaggedObject(1, pbmAlgorithm));
            head.addElement(new TaggedObject(2, new Asn1OctetString("        ".getBytes(StringUtil.getEncodingName()))));
            head.addElement(new TaggedObject(5, new Asn1OctetString(senderNonce)));
            head.addElement(new TaggedObject(6, new Asn1OctetString(transactionId)));
        } catch (UnsupportedEncodingException e) {
            throw new Asn1Exception("Unable to convert string to byte array: " + e.toString());
        }

        seq.addElement(head);
        // body type 19: confirmation
        seq.addElement(new TaggedObject(19, new NullType()));

        // The MAC covers only the header and body, so it is computed before the protection element
        // is appended to seq; added earlier, the protection would be part of its own input.
        Asn1Dumper sed = new Asn1Dumper(seq);
        seq.addElement(new TaggedObject(0, protectMessage(sed.getEncoded())));

        // Outer wrapper: two integers, the message tagged 0 and a flag octet string tagged 1,
        // inside a further [0] tag. The second integer matches the body tag, 19 here and 23 in the
        // failure builders.
        Asn1Collection pki = new Asn1Sequence(true);
        pki.addElement(new IntegerType(10));
        pki.addElement(new IntegerType(19));
        pki.addElement(new TaggedObject(0, seq));
        byte[] flag = {-1};
        pki.addElement(new TaggedObject(1, new Asn1OctetString(flag), true));
        // The final encoding is written to a debug file before it is returned.
        byte[] encoded = new Asn1Dumper(new TaggedObject(0, pki)).getEncoded();
        DebugLog.writeDebugFile("entrustca_pkiConfirmationMessage.bin", encoded);
        return encoded;
    }

    /**
     * Signed counterpart of buildPkiConfirmation. The header names signing's subject as sender and
     * its subject key identifier as sender key id, and advertises sha1WithRSAEncryption with NULL
     * parameters; pk signs the header plus body.
     */
    public byte[] buildSignedConfirmation(CrossworksCertificate signing, PrivateKey pk) throws NoSuchAlgorithmException, PkixException, IOException, Asn1Exception, SignatureException, InvalidKeyException {
        Asn1Object object = null;
        Asn1Collection seq = new Asn1Sequence();
        Asn1Collection head = new Asn1Sequence();
        head.addElement(new IntegerType(0));
        head.addElement(new GeneralName(4, signing.getSubject()).toASN1Object());
        // The recipient here is the transport name, where the MAC-protected builders use
        // issuerName.
        head.addElement(new GeneralName(7, transport.getName()).toASN1Object());
        if (messageTime == null) head.addElement(new TaggedObject(0, currentGeneralizedTime()));
        else head.addElement(new TaggedObject(0, new PrintableString(messageTime)));
        Asn1Collection owf = new Asn1Sequence();
        owf.addElement(ObjectID.sha1WithRSAEncryption);
        owf.addElement(new NullType());
        head.addElement(new TaggedObject(1, owf));
        head.addElement(new TaggedObject(2, new Asn1OctetString(signing.getSubjectKeyIdentifier().getKeyIdentifier())));
        head.addElement(new TaggedObject(5, new Asn1OctetString(senderNonce)));
        head.addElement(new TaggedObject(6, new Asn1OctetString(transactionId)));

        seq.addElement(head);
        seq.addElement(new TaggedObject(19, new NullType()));

        // As in the MAC version, the signature is computed over the header and body before the
        // protection element is added.
        Asn1Dumper sed = new Asn1Dumper(seq);
        seq.addElement(new TaggedObject(0, signData(sed.getEncoded(), pk)));

        Asn1Collection pki = new Asn1Sequence(true);
        pki.addElement(new IntegerType(10));
        pki.addElement(new IntegerType(19));
        pki.addElement(new TaggedObject(0, seq));
        byte[] flag = {-1};
        pki.addElement(new TaggedObject(1, new Asn1OctetString(flag), true));
        byte[] encoded = new Asn1Dumper(new TaggedObject(0, pki)).getEncoded();
        DebugLog.writeDebugFile("entrustca_pkiSignedConfirmationMessage.bin", encoded);
        return encoded;
    }

    /**
     * MAC-protected failure message: the header matches buildPkiConfirmation's, but the body is an
     * error message tagged 23. It holds a status sequence with 2, the error code -99 and a UTF-8
     * text.
     */
    public byte[] buildFailureMessage() throws GeneralSecurityException, Asn1Exception {
        Asn1Object object = null;
        Asn1Collection seq = new Asn1Sequence();

        Asn1Collection head = new Asn1Sequence();
        head.addElement(new IntegerType(0));
        head.addElement(new TaggedObject(4, new Asn1Sequence()));
        head.addElement(new GeneralName(7, issuerName).toASN1Object());
        if (messageTime == null) head.addElement(new TaggedObject(0, currentGeneralizedTime()));
        else head.addElement(new TaggedObject(0, new PrintableString(messageTime)));
        Asn1Collection pbmAlgorithm = new Asn1Sequence();
        pbmAlgorithm.addElement(ObjectID.passwordBasedMac);
        Asn1Collection pbmParam = new Asn1Sequence();
        pbmParam.addElement(new Asn1OctetString(new byte[8]));
        Asn1Collection owf = new Asn1Sequence();
        owf.addElement(ObjectID.sha1);
        pbmParam.addElement(owf);
        pbmParam.addElement(new IntegerType(1000));
        Asn1Collection macAlgorithm = new Asn1Sequence();
        macAlgorithm.addElement(ObjectID.cast5Mac);
        Asn1Collection cast5Param = new Asn1Sequence();
        cast5Param.addElement(new IntegerType(64));
        cast5Param.addElement(new IntegerType(80));
        macAlgorithm.addElement(cast5Param);
        pbmParam.addElement(macAlgorithm);
        pbmAlgorithm.addElement(pbmParam);

        try {
            head.addElement(new TaggedObject(1, pbmAlgorithm));
            head.addElement(new TaggedObject(2, new Asn1OctetString("        ".getBytes(StringUtil.getEncodingName()))));
            head.addElement(new TaggedObject(5, new Asn1OctetString(senderNonce)));
            head.addElement(new TaggedObject(6, new Asn1OctetString(transactionId)));
        } catch (UnsupportedEncodingException e) {
            throw new Asn1Exception("Unable to convert string to byte array: " + e.toString());
        }

        seq.addElement(head);
        Asn1Collection fail = new Asn1Sequence();
        Asn1Collection statseq = new Asn1Sequence();
        statseq.addElement(new IntegerType(2));
        fail.addElement(statseq);
        fail.addElement(new IntegerType(-99));
        fail.addElement(new TaggedObject(0, new UTF8String("transaction cancelled by client")));
        // body type 23: error message
        seq.addElement(new TaggedObject(23, fail));

        // The MAC over the header and error body is computed before it is appended as the
        // protection.
        Asn1Dumper sed = new Asn1Dumper(seq);
        seq.addElement(new TaggedObject(0, protectMessage(sed.getEncoded())));

        Asn1Collection pki = new Asn1Sequence(true);
        pki.addElement(new IntegerType(10));
        pki.addElement(new IntegerType(23));
        pki.addElement(new TaggedObject(0, seq));
        byte[] flag = {-1};
        pki.addElement(new TaggedObject(1, new Asn1OctetString(flag), true));
        byte[] encoded = new Asn1Dumper(new TaggedObject(0, pki)).getEncoded();
        DebugLog.writeDebugFile("entrustca_pkiFailedConfirmationMessage.bin", encoded);
        return encoded;
    }

    /**
     * Signed failure message: buildSignedConfirmation's header with buildFailureMessage's error
     * body, signed with pk.
     */
    public byte[] buildFailedSignedConfirmation(CrossworksCertificate signing, PrivateKey pk) throws NoSuchAlgorithmException, PkixException, IOException, Asn1Exception, SignatureException, InvalidKeyException {
        Asn1Object object = null;
        Asn1Collection seq = new Asn1Sequence();
        Asn1Collection head = new Asn1Sequence();
        head.addElement(new IntegerType(0));
        head.addElement(new GeneralName(4, signing.getSubject()).toASN1Object());
        head.addElement(new GeneralName(7, transport.getName()).toASN1Object());
        if (messageTime == null) head.addElement(new TaggedObject(0, currentGeneralizedTime()));
        else head.addElement(new TaggedObject(0, new PrintableString(messageTime)));
        Asn1Collection owf = new Asn1Sequence();
        owf.addElement(ObjectID.sha1WithRSAEncryption);
        owf.addElement(new NullType());
        head.addElement(new TaggedObject(1, owf));
        head.addElement(new TaggedObject(2, new Asn1OctetString(signing.getSubjectKeyIdentifier().getKeyIdentifier())));
        head.addElement(new TaggedObject(5, new Asn1OctetString(senderNonce)));
        head.addElement(new TaggedObject(6, new Asn1OctetString(transactionId)));

        seq.addElement(head);
        Asn1Collection fail = new Asn1Sequence();
        Asn1Collection statseq = new Asn1Sequence();
        statseq.addElement(new IntegerType(2));
        fail.addElement(statseq);
        fail.addElement(new IntegerType(-99));
        fail.addElement(new TaggedObject(0, new UTF8String("transaction cancelled by client")));
        seq.addElement(new TaggedObject(23, fail));

        Asn1Dumper sed = new Asn1Dumper(seq);
        seq.addElement(new TaggedObject(0, signData(sed.getEncoded(), pk)));

        Asn1Collection pki = new Asn1Sequence(true);
        pki.addElement(new IntegerType(10));
        pki.addElement(new IntegerType(23));
        pki.addElement(new TaggedObject(0, seq));
        byte[] flag = {-1};
        pki.addElement(new TaggedObject(1, new Asn1OctetString(flag), true));
        byte[] encoded = new Asn1Dumper(new TaggedObject(0, pki)).getEncoded();
        DebugLog.writeDebugFile("entrustca_pkiFailedSignedConfirmationMessage.bin", encoded);
        return encoded;
    }

    /**
     * Draws one random int from a new SHA1PRNG and uses its decimal text, turned into bytes by
     * StringUtil, as the nonce; for example, -12345 becomes the six characters of "-12345". The
     * result is kept in senderNonce, so each call replaces the nonce that the confirmation will
     * echo.
     */
    public byte[] generateNonce() throws NoSuchAlgorithmException {
        SecureRandom random = createSecureRandom();
        senderNonce = StringUtil.getEncodedString((new Integer(random.nextInt())).toString());
        return senderNonce;
    }

    /**
     * Overridable source for nonces; throws NoSuchAlgorithmException where SHA1PRNG is not
     * available.
     */
    protected SecureRandom createSecureRandom() throws NoSuchAlgorithmException {
        return SecureRandom.getInstance("SHA1PRNG");
    }
}
