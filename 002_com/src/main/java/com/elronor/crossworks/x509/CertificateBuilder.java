/*
 * Builds and signs X.509 version 3 certificates. Each public entry point gathers an issuer name,
 * subject name, validity dates, subject public key and extensions and passes them to
 * buildTbsCertificate. The result goes to signTbsCertificate, which signs the DER of the
 * to-be-signed part with the given private key. Self-signed generation creates a fresh key pair,
 * uses the subject name as issuer and signs with the new private key. Every certificate takes its
 * serial from nextSerialNumber, so all builds on one instance share serialCounter: the first call
 * seeds it at random unless setSerialCounter was called, and each later call adds one.
 */
package com.elronor.crossworks.x509;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.CryptoUtil;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.asn1.Asn1BitString;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.certmgmt.ValidityPeriod;
import com.elronor.crossworks.pkcs.pkcs10.CertificationRequest;
import com.elronor.crossworks.x509.extensions.Extensions;
import com.elronor.crossworks.x509.extensions.KeyUsage;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Date;

/**
 * Provides facilities for building X.509v3 certificates.
 */
public class CertificateBuilder {

  /**
   * Last serial handed out; while null, the next serial is drawn at random, otherwise the next
   * serial is this value plus one.
   */
  protected BigInteger serialCounter;

  /**
   * Sets the value the next serial counts up from: after setSerialCounter(100) the next
   * certificate gets serial 101, not 100.
   */
  public void setSerialCounter(BigInteger num) {
    serialCounter = num;
  }

  /**
   * Wraps the int key usage in a single KeyUsage extension and delegates to the overload that
   * takes an Extensions list.
   */
  public SigningIdentity generateSelfSigned(AlgorithmIdentifier algorithm,
                                            int keyLength, int keyUsage,
                                            ValidityPeriod validity,
                                            DistinguishedName dn,
                                            AlgorithmIdentifier sigAlgorithm)
  throws GeneralSecurityException
  {
    Extensions extensions = new Extensions();
    extensions.add(new KeyUsage(keyUsage));
    return generateSelfSigned(algorithm, keyLength, validity, dn, sigAlgorithm,
                              extensions);
  }

  public SigningIdentity generateSelfSigned(AlgorithmIdentifier algorithm,
                                            int keyLength,
                                            ValidityPeriod validity,
                                            DistinguishedName dn,
                                            AlgorithmIdentifier sigAlgorithm,
                                            Extensions extensions)
  throws GeneralSecurityException
  {
    // The key pair type comes from the transformation algorithm of algorithm, while sigAlgorithm
    // separately chooses how the certificate is signed; the private key is returned in the
    // identity so it can sign other certificates later.
    KeyPair keys = CryptoUtil.generateKeyPair(
      algorithm.getTransformationAlgorithm(), keyLength);
    // dn is passed as both issuer and subject, and the new private key signs, which is what makes
    // the result self-signed.
    CrossworksCertificate cert = signTbsCertificate(
      buildTbsCertificate(
        nextSerialNumber(), dn, dn, validity.getStartDate(),
        validity.getEndDate(), keys.getPublic(), extensions),
      sigAlgorithm,
      keys.getPrivate());
    return new SigningIdentity(keys.getPrivate(), cert);
  }

  public CrossworksCertificate sign(CrossworksCertificate cert,
                                    SigningIdentity identity,
                                    AlgorithmIdentifier sigAlgorithm)
  throws GeneralSecurityException
  {
    // Uses the identity's certificate as issuer and its private key as signer; the cast throws
    // ClassCastException if the identity holds another certificate type.
    return reissue(cert, (CrossworksCertificate)identity.getCertificate(),
      identity.getPrivateKey(), sigAlgorithm);
  }

  public CrossworksCertificate reissue(
    CrossworksCertificate cert, CrossworksCertificate issuer,
    PrivateKey privateKey, AlgorithmIdentifier sigAlgorithm)
  throws GeneralSecurityException
  {
    // A failed check throws GeneralSecurityException before any serial is consumed or anything is
    // built.
    cert.verify(cert.getPublicKey()); // make sure the cert is self-signed
    // Keeps the subject, validity, public key and extensions of cert, but gives it a new serial,
    // the issuer name from issuer.getIssuer() and a signature by privateKey.
    return signTbsCertificate(
      buildTbsCertificate(
        nextSerialNumber(), issuer.getIssuer(), cert.getSubject(),
        cert.getNotBefore(), cert.getNotAfter(), cert.getPublicKey(),
        cert.getExtensions()),
      sigAlgorithm,
      privateKey
    );
  }

  public CrossworksCertificate signRequest(
    CertificationRequest certRequest, CrossworksCertificate issuer,
    PrivateKey privateKey, AlgorithmIdentifier signatureAlgorithm,
    ValidityPeriod validity, Extensions extensions)
  throws GeneralSecurityException
  {
    // The request's own signature is checked first, so a bad request fails with
    // GeneralSecurityException before the null checks on issuer and validity run.
    if (certRequest != null && !certRequest.verify())
      throw new GeneralSecurityException("Unable to verify certificate request");
    if (issuer == null)
      throw new IllegalArgumentException("No issuer specified.");
    if (certRequest == null)
      throw new IllegalArgumentException(
        "No certificate request specified.");
    if (validity == null)
      throw new IllegalArgumentException(
        "No validity period specified.");

    // Subject name and public key come from the request, the issuer name from issuer.getIssuer(),
    // and the extensions from the caller rather than the request.
    TbsCertificate tbsCertificate = buildTbsCertificate(
      nextSerialNumber(),
      issuer.getIssuer(),
      certRequest.getSubject(),
      validity.getStartDate(),
      validity.getEndDate(),
      certRequest.getPublicKey(),
      extensions);

    return signTbsCertificate(
      tbsCertificate, signatureAlgorithm, privateKey);
  }

  protected TbsCertificate buildTbsCertificate(BigInteger serialNumber,
                                               DistinguishedName issuer,
                                               DistinguishedName subjectName,
                                               Date startDate, Date endDate,
                                               PublicKey subjectPublicKey,
                                               Extensions extensions)
  throws Asn1Exception
  {

    TbsCertificate tbsCertificate = new TbsCertificate();
    // Stored as 3; TbsCertificate writes version minus one, so the encoded version field holds 2.
    tbsCertificate.setVersion(3);
    tbsCertificate.setSerialNumber(serialNumber);
    tbsCertificate.setIssuer(issuer);
    tbsCertificate.setSubject(subjectName);

    // The key is re-parsed from its getEncoded bytes, so it must use the X.509
    // SubjectPublicKeyInfo encoding that standard Java public keys return.
    tbsCertificate.setSubjectPublicKeyInfo(
      new SubjectPublicKeyInfo(subjectPublicKey.getEncoded()));
    tbsCertificate.setNotBefore(startDate);
    tbsCertificate.setNotAfter(endDate);

    // only attach a non-empty extension list
    if (extensions != null && extensions.size() != 0)
      tbsCertificate.setExtensions(extensions);

    return tbsCertificate;
  }

  protected CrossworksCertificate signTbsCertificate(
    TbsCertificate tbsCertificate, AlgorithmIdentifier sigAlgorithm,
    PrivateKey signPrivateKey)
  throws Asn1Exception, NoSuchAlgorithmException, SignatureException,
    InvalidKeyException
  {
    // The algorithm must be set before getTbsDer because it is part of the signed bytes; the same
    // identifier is then copied to the outer certificate so the two match.
    tbsCertificate.setSignature(sigAlgorithm);
    
    // generate and return signed cert
    Signature sigEngine = Signature.getInstance(
      sigAlgorithm.getTransformation());
    sigEngine.initSign(signPrivateKey);
    // The signature covers the fields as encoded at this point, so changing the TbsCertificate
    // afterwards would leave a signature that no longer matches.
    sigEngine.update(tbsCertificate.getTbsDer());
    byte[] signatureBytes = sigEngine.sign();
      
    CrossworksCertificate signedCert = new CrossworksCertificate();
    signedCert.setTbsCertificate(tbsCertificate);
    signedCert.setSignatureAlgorithm(tbsCertificate.getSignature());
    signedCert.setSignatureValue(new Asn1BitString(signatureBytes));

    return signedCert;
  }

  /**
   * Returns a non-negative integer built from 16 fresh SecureRandom bytes, so it lies between 0
   * and 2^128 - 1; the sign argument 1 keeps a set high bit from making it negative.
   */
  protected static BigInteger generateRandomSerial(byte[] existingSeed,
                                                   int byteCount) {
    SecureRandom rand = new SecureRandom();
    byte[] seed = new byte[16];
    rand.nextBytes(seed);
    BigInteger result = new BigInteger(1, seed);
    return result;
  }

  /**
   * Seeds the counter at random on first use and increments it afterwards: a random start R gives
   * R+1, R+2 and so on for later certificates from this builder.
   */
  protected BigInteger nextSerialNumber() {
    if (serialCounter == null)
      serialCounter = generateRandomSerial(null, 16);
    else serialCounter = serialCounter.add(BigInteger.ONE);
    return serialCounter;
  }

}
