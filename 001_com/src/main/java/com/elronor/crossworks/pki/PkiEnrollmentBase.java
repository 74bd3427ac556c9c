/*
 * Shared base for enrollment requesters, holding the PkiConfig and the key pair generated for the
 * current request. createMessage fills a header from config values. The builders produce request
 * pairs: a key request with a fresh RSA key and a CA-true basic constraint, an encrypted request
 * carrying the configured key pair, and a poll request with an empty encrypted key. The extract
 * methods check the response status and then read the certificate or decrypt material, using
 * either the generated keyPair or the configured private key. Subclasses supply createPkiMessage
 * and parseResponses.
 */
package com.elronor.crossworks.pki;

import com.elronor.crossworks.KeyCertificatePair;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.pkix.PkiBooleanAttribute;
import com.elronor.crossworks.pkix.PkiCertRequest;
import com.elronor.crossworks.pkix.PkiCertTemplate;
import com.elronor.crossworks.pkix.PkiCertificateAttribute;
import com.elronor.crossworks.pkix.PkiAttributes;
import com.elronor.crossworks.pkix.PkiEncryptedKey;
import com.elronor.crossworks.pkix.PkiEncryptedValue;
import com.elronor.crossworks.pkix.PkiHeader;
import com.elronor.crossworks.pkix.PkiKeyProtector;
import com.elronor.crossworks.pkix.PkiMessage;
import com.elronor.crossworks.pkix.PkiMessageOptions;
import com.elronor.crossworks.pkix.PkiMessageResponse;
import com.elronor.crossworks.pkix.PkiMessageType;
import com.elronor.crossworks.pkix.PkiPublicKeyInfo;
import com.elronor.crossworks.pkix.PkiRequestPair;
import com.elronor.crossworks.pkix.PkiVersion;
import com.elronor.crossworks.pkix.PkiCertResponseBody;
import com.elronor.crossworks.x509.CyberCertificate;
import com.elronor.crossworks.x509.extensions.BasicConstraintsExtension;
import com.elronor.crossworks.x509.extensions.ExtensionSet;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Collection;

import javax.crypto.SecretKey;

public abstract class PkiEnrollmentBase implements PkiRequester {
  protected PkiConfig config = null;
  /**
   * Set only by buildKeyRequest; extractPrivateKey decrypts with its private half, so a key
   * request must be built on the same instance first.
   */
  protected KeyPair keyPair = null;

  public PkiEnrollmentBase(PkiConfig config) {
      this.config = config;
  }

  public void setConfig(PkiConfig config) {
      this.config = config;
  }

  public PkiMessage createMessage(int bodyType, PkiMessageOptions body) throws Asn1Exception, GeneralSecurityException {
    PkiHeader header = new PkiHeader(config.getSender(), config.getProtectionKey(), config.getRecipient(), config.getTransactionId(), config.getSenderNonce(), null, config.getRecipientNonce());
    return new PkiMessage(header, bodyType, body);
  }

  protected PkiRequestPair createKeyRequest() throws GeneralSecurityException {
    return buildKeyRequest((CyberCertificate) null);
  }

  protected PkiRequestPair buildKeyRequest(CyberCertificate existingCert) throws GeneralSecurityException {
    // Generate RSA key pair
    this.keyPair = generateKeyPair();

    PkiAttributes certSet = new PkiAttributes();
    certSet.add(new PkiVersion());
    certSet.add(new PkiPublicKeyInfo(this.keyPair.getPublic()));
    certSet.add(new PkiBooleanAttribute(true));
    
    // The existing certificate attribute is added only when one is given; createKeyRequest passes
    // none.
    if (existingCert != null)
      certSet.add(new PkiCertificateAttribute(existingCert));

    // EXTENSIONS
    ExtensionSet extensions = new ExtensionSet();
    BasicConstraintsExtension basicExt = new BasicConstraintsExtension(BasicConstraintsExtension.CA_TRUE);
    extensions.add(basicExt);

    // Request id 1 matches the second response that PkiCertificateEnrollment expects; the template
    // gets a null public key because the new key travels in the attribute set.
    PkiCertRequest certRequest = buildCertRequest(1, null, extensions, certSet);

    return new PkiRequestPair(certRequest, null);
  }

  protected PkiRequestPair createEmptyRequest() throws GeneralSecurityException {
    // With both arguments null, no protector attribute is added and the key pair is encrypted with
    // the configured secret key.
    return buildEncryptedRequest(null, null);
  }

  protected PkiRequestPair buildEncryptedRequest(CyberCertificate requestProtector, PrivateKey signingKey) throws GeneralSecurityException {
    PkiAttributes certSet = new PkiAttributes();
    certSet.add(new PkiVersion(0));
    certSet.add(new PkiBooleanAttribute(false));

    if (requestProtector != null)
      certSet.add(new PkiCertificateAttribute(requestProtector));

    // Uses the configured key pair rather than generating one, so keyPair is left untouched.
    KeyPair certKeyPair = new KeyPair(config.getPublicKey(), config.getPrivateKey());

    ExtensionSet certExtensions = new ExtensionSet();
    BasicConstraintsExtension basicExt = new BasicConstraintsExtension(BasicConstraintsExtension.CA_FALSE);
    certExtensions.add(basicExt);

    // Request id 0 matches the first response that PkiCertificateEnrollment expects.
    PkiCertRequest certRequest = buildCertRequest(0, certKeyPair.getPublic(), certExtensions, certSet);

    PkiEncryptedKey encKey = null;
    // A protector certificate selects encryption under the configured protection key; without one,
    // the encryption certificate and secret key are used.
    if (requestProtector != null) {
      encKey = new PkiKeyProtector().encryptKeyPair(config.getProtectionKey(), certKeyPair);
    } else {
      encKey = new PkiKeyProtector().encryptKeyPairWithSecret(certKeyPair, config.getEncryptionCert(), (SecretKey)config.getSecretKey());
    }

    return new PkiRequestPair(certRequest, encKey);
  }

  protected PkiRequestPair buildPollRequest() throws GeneralSecurityException {
    // Unlike buildCertRequest, the template carries the configured public key and extensions, and
    // the request has no attributes.
    PkiCertTemplate pollTemplate = new PkiCertTemplate(null, config.getSerialNumber(), config.getIssuerDn(), config.getSubjectDn(), config.getPublicKey(), config.getExtensions());

    PkiCertRequest certRequest = new PkiCertRequest(0, pollTemplate, null);

    PkiKeyProtector protector = new PkiKeyProtector();
    PkiEncryptedKey emptyEncryptedKey = protector.createEmptyKey();

    return new PkiRequestPair(certRequest, emptyEncryptedKey);
  }

  protected PkiCertRequest buildCertRequest(int requestId, PublicKey publicKey, ExtensionSet extensions, PkiAttributes attributes) throws GeneralSecurityException {
    // Every request template shares the configured serial number, issuer and subject; only key and
    // extensions vary per caller.
    PkiCertTemplate pollTemplate = new PkiCertTemplate(null, config.getSerialNumber(), config.getIssuerDn(), config.getSubjectDn(), publicKey, extensions);
    return new PkiCertRequest(requestId, pollTemplate, attributes);
  }

  protected KeyCertificatePair extractPrivateKey(PkiMessageResponse responseMsg) throws GeneralSecurityException {
    // Only GRANTED passes here, whereas extractCertificateOrDecrypt also accepts
    // GRANTED_WITH_MODS.
    if (!responseMsg.getStatusInfo().getStatus().equals(PkiMessageType.GRANTED)) {
      throw new PkiException("Certificate request failed: " + responseMsg);
    }

    CyberCertificate newCertificate = responseMsg.getCertifiedKeyPair().getCertificate();
    PkiEncryptedValue enval = responseMsg.getCertifiedKeyPair().getEncryptedPrivateKey();
    if (enval == null) {
      throw new PkiException("Expected encrypted decryption key");
    }

    // The decrypted bytes are read as a PKCS #8 encoding of an RSA key; any other key type fails
    // in generatePrivate.
    byte[] encodedKey = enval.decrypt(this.keyPair.getPrivate());
    KeyFactory keyFactory = KeyFactory.getInstance("RSA"); // $NON-NLS-1$
    PrivateKey pkey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(encodedKey));

    return new KeyCertificatePair(pkey, newCertificate);
  }

  protected CyberCertificate extractCertificate(PkiMessageResponse responseMsg) throws GeneralSecurityException {
    if (!responseMsg.getStatusInfo().getStatus().equals(PkiMessageType.GRANTED)) {
      throw new PkiException("Certificate request failed: " + responseMsg.getStatusInfo());
    }

    return responseMsg.getCertifiedKeyPair().getCertificate();
  }

  protected CyberCertificate extractCertificateOrDecrypt(PkiMessageResponse responseMsg) throws GeneralSecurityException {
    PkiMessageType status = responseMsg.getStatusInfo().getStatus();
    if (!status.equals(PkiMessageType.GRANTED) && !status.equals(PkiMessageType.GRANTED_WITH_MODS)) {
      throw new PkiException("Certificate request failed: " + responseMsg.getStatusInfo());
    }
    
    CyberCertificate cert = null;
    PkiCertResponseBody responseBody = responseMsg.getCertifiedKeyPair();
    // An encrypted certificate is decrypted with the configured private key, not the generated
    // keyPair.
    if (responseBody.hasEncryptedCertificate()) {
      byte[] encodedKey = responseBody.getEncryptedCertificate().decrypt(this.config.getPrivateKey());
      cert = new CyberCertificate(encodedKey);
    } else {
      cert = responseBody.getCertificate();
    }
    return cert;
  }

  // Generates a 2048 bit RSA key pair using the configured random source
  protected KeyPair generateKeyPair() throws GeneralSecurityException {
    KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA"); // $NON-NLS-1$
    // Key size is fixed at 2048 bits, with randomness from the config.
    generator.initialize(2048, this.config.getRandom());
    KeyPair keyPair = generator.generateKeyPair();

    return keyPair;
  }

  // This gets called when a message is collected with the response
  public abstract Collection parseResponses(PkiMessage msg) throws GeneralSecurityException;

  // This gets called when a message needs to be created for the PKI
  public abstract PkiMessage createPkiMessage() throws GeneralSecurityException;
}
