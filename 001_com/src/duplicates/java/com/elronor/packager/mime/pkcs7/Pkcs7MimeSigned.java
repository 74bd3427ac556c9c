package com.elronor.packager.mime.pkcs7;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CertificatePathValidator;
import com.elronor.crossworks.CrossworksException;
import com.elronor.crossworks.VerificationResult;
import com.elronor.crossworks.certstore.CertificateStore;
import com.elronor.crossworks.message.HandshakeMessage;
import com.elronor.crossworks.message.SignedMessage;
import com.elronor.crossworks.x509.CyberCertificate;

import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SignatureException;

/**
 * See {@link com.elronor.packager.mime.pkcs7.Pkcs7MimeContent}.
 *
 * Base class for signed PKCS #7 MIME content.
 */

public abstract class Pkcs7MimeSigned extends Pkcs7MimeCertificates {
  /**
   * Whether {@link #setDigestAlgorithm(AlgorithmIdentifier)} passes the
   * digest algorithm on to the signed message.
   * The default value is <code>true</code>.
   */
  protected boolean canSetDigestAlgorithm = true;

  /**
   * See {@link com.elronor.packager.mime.pkcs7.Pkcs7MimeContent#Pkcs7MimeContent(RecordInputStream)}.
   */
  public Pkcs7MimeSigned(SignedMessage message) {
    // Signed content keeps its data and digest in the SignedMessage, not in a local digester as
    // the unsigned classes do.
    super(message);
  }

  /**
   * States whether the digest algorithm can be set on the underlying
   * message.
   *
   * @return TRUE if the digest algorithm can be set; false otherwise.
   */
  public boolean canSetDigestAlgorithm() {
    return canSetDigestAlgorithm;
  }

  /**
   * Gets the data stream from the signed message.
   *
   * @exception HandshakeMessage
   */
  public InputStream getDataStream() throws HandshakeMessage {
    return getSignedMessage().getDataStream();
  }

  /**
   * Gets the digest.
   *
   * @return Digest.
   */
  public byte[] getDigest() {
    // The digest is read from the signed message, not computed here.
    return getSignedMessage().getDigest();
  }

  /**
   * Gets the digest algorithm.
   *
   * @return Digest algorithm.
   */
  public AlgorithmIdentifier getDigestAlgorithm() {
    return getSignedMessage().getDigestAlgorithm();
  }

  /**
   * Sets the flag that indicates that the digest algorithm can be set.
   *
   * @param setDigestAlgorithm Flag indicating whether the digest algorithm can be set.
   */
  public void setCanSetDigestAlgorithm(boolean setDigestAlgorithm) {
    this.canSetDigestAlgorithm = setDigestAlgorithm;
  }

  /**
   * Sets the data stream of the signed message.
   */
  public void setDataStream(InputStream dataStream) {
     // Unlike the unsigned classes, nothing is saved or wrapped here; the signed message gets the
     // stream as given.
     getSignedMessage().setDataStream(dataStream);
   }

  /**
   * Sets the digest algorithm, if allowed.
   *
   * @param digestAlgorithm Digest algorithm
   * @exception NoSuchAlgorithmException
   */
  public void setDigestAlgorithm(AlgorithmIdentifier digestAlgorithm)
    throws NoSuchAlgorithmException
  {
    // When the flag is false the call does nothing and throws nothing, and the message keeps its
    // current algorithm.
    if (canSetDigestAlgorithm()) {
      getSignedMessage().setDigestAlgorithm(digestAlgorithm);
    }
  }

  /**
   * Sets the local signer.
   *
   * @param signatureAlgorithm Signature algorithm.
   * @param localSignerCertificate Local signer's certificate.
   * @param privateKey Local signer's private key.
   * @exception NoSuchAlgorithmException
   */
  public void setSigner(AlgorithmIdentifier signatureAlgorithm, CyberCertificate localSignerCertificate, PrivateKey privateKey)
    throws NoSuchAlgorithmException
  {
    getSignedMessage().setSigner(signatureAlgorithm, localSignerCertificate, privateKey);
  }

  /**
   * Verifies the signed message.
   *
   * @return Results.
   * @exception SignatureException
   * @exception CrossworksException
   * @exception GeneralSecurityException
   */
  public VerificationResult verify()
    throws SignatureException, CrossworksException, GeneralSecurityException
  {
    // The verify overloads differ only in what they pass on. Which certificates and path checks
    // apply without a store or validator is decided by SignedMessage.
    return getSignedMessage().verify();
  }

  /**
   * Verifies the signed message using a certificate store.
   *
   * @return Results.
   * @exception SignatureException
   * @exception CrossworksException
   * @exception GeneralSecurityException
   */
  public VerificationResult verify(CertificateStore certificateStore)
    throws SignatureException, CrossworksException, GeneralSecurityException
  {
    return getSignedMessage().verify(certificateStore);
  }

  /**
   * Verifies the signed message using a certificate store and
   * a certificate path validator.
   *
   * @return Results.
   * @exception SignatureException
   * @exception CrossworksException
   * @exception GeneralSecurityException
   */
  public VerificationResult verify(CertificateStore certificateStore, CertificatePathValidator certificatePathValidator)
    throws SignatureException, CrossworksException, GeneralSecurityException
  {
    return getSignedMessage().verify(certificateStore, certificatePathValidator);
  }

  /**
   * Gets the message in strongly type form.
   *
   * @return Message in the form of a SignedMessage.
   */
  protected SignedMessage getSignedMessage() {
    // The cast holds while message is the SignedMessage given to the constructor.
    return (SignedMessage) getMessage();
  }
}
