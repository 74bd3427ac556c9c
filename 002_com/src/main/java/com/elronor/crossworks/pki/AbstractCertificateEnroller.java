package com.elronor.crossworks.pki;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.certmgmt.CertStorable;
import com.elronor.crossworks.certmgmt.ValidityPeriod;
import com.elronor.crossworks.pse.CycloneKeyStore;
import com.elronor.crossworks.x509.CertificateBuilder;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.extensions.Extensions;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyStoreException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Collection;

/** This abstract class implements functionality common to enrollers
 */
public abstract class AbstractCertificateEnroller
    implements CertificationAuthority
{
   protected BigInteger serialNumber;

   protected DistinguishedName user;

   protected CycloneKeyStore keyStore;

   protected String keyPassword;

   protected CertificateBuilder certificateFactory;

   /**
    * Construct an enroller
    */
   public AbstractCertificateEnroller() {
      // One builder per enroller. setSerialNumber also feeds its serial counter.
      certificateFactory = new CertificateBuilder();
   }

   /**
    * Initialize enroller for operation
    */
   @Override
   public void initialize(CertStorable initParams)
      throws CertificateAuthorityException {

   }
   
   /**
    * Obtain the requested personal certificates
    */
   @Override
   public abstract Collection getCertificates() throws CertificateAuthorityException;
   /**
    * Obtain a certificate pair
    */
   @Override
   public SigningIdentity getCertificatePair() throws CertificateAuthorityException{
      // By default no pair is produced this way, and callers receive null.
      return null;
   }
   
   /**
    * Obtain a certificate and return it
    */
   @Override
   public SigningIdentity requestCertificate(CrossworksCertificate caCert, CrossworksCertificate caParent, PrivateKey parentKey) throws CertificateAuthorityException{
      // By default no certificate is requested, and callers receive null.
      return null;
   }

   /**
    * Initialize from the specified keystore
    */
   @Override
   public void loadFromKeyStore(CycloneKeyStore keyStore, String password)
      throws CertificateAuthorityException {

      try {
         // The user is required because subclasses pass getUser() as the certificate subject.
         if (user == null) {
            throw new CertificateAuthorityException(
               "User name must be initialized.");

         }

         // Both values must be set before storeCertificates, because installing keys reads
         // keyStore and keyPassword.
         this.keyStore = keyStore;
         this.keyPassword = password;
         // Generates new certificates through the subclass and writes them into the keystore.
         storeCertificates(getCertificates());
      }
      catch (KeyStoreException keyException) {
         // Only KeyStoreException is converted here. A CertificateAuthorityException from
         // getCertificates passes through unchanged.
         keyException.printStackTrace();
         throw new CertificateAuthorityException(keyException.toString());

      }
   }
   /**
    * Initialize enroller from the arguments
    */
   @Override
   public void initFromCertAndKey(CrossworksCertificate parentCert, PrivateKey parentKey,CycloneKeyStore keyStore, String keyPassword) throws CertificateAuthorityException{
   }

   /**
    * Initialize enroller from the arguments
    */
   @Override
   public void initFromCrossCertAndKey(CrossworksCertificate parentCert, CrossworksCertificate crossCert,PrivateKey parentKey,CycloneKeyStore keyStore, String keyPassword) throws CertificateAuthorityException{
   }
      
   /**
    * Free all resources
    */
   @Override
   public void reset(){

   }

   /**
    * Set the personal key size
    * @param keySize The size of the key (in bits) to use
    */
   public abstract void setKeySize(int keySize);

   /**
    * Set the personal key validity
    * @param unit The <code>Calendar.YEAR</code>, <code>Calendar.HOUR</code>, etc.
    * @param count The length of the period
    */
   public abstract void setValidity(int unit, int count);

   /**
    * Set the personal certificate signature algorithm
    * @param algID The signature algorithm ID
    */
   public abstract void setSignatureAlgorithm(AlgorithmIdentifier algID);

   /**
    * Set the serial number
    * @param serialNumber The serial number to use for the next certificate
    */
   public void setSerialNumber(BigInteger serialNumber){
      // Sets both the local tracker used by nextSerialNumber and the builder's own counter.
      this.serialNumber = serialNumber;
      certificateFactory.setSerialCounter(serialNumber);
   }

   /**
    * Set the user (distinguished name)
    * @param user The distinguished name of the user for the personal
    *             certificates
    */
   public void setUser(DistinguishedName user){
      this.user = user;
   }

   /**
    * Retrieve the specific key alg ID from the signature algorithm
    */
   protected AlgorithmIdentifier getKeyAlgorithm(AlgorithmIdentifier signatureAlgorithm){
      return AlgorithmIdentifier.getKeyAlgorithmFrom(signatureAlgorithm);
   }

   /**
    * Construct a serial number that has not yet been issued
    */
   protected BigInteger nextSerialNumber(){

      // Start from a random serial number
      if (serialNumber == null) {
         serialNumber = generateRandomSerial(null, 16);
      }

      // Increment the serial tracker
      else {
         serialNumber = serialNumber.add(BigInteger.ONE);

      }

      return serialNumber;
   }

   /**
    * Retrieve the user's distinguished name
    */
   protected DistinguishedName getUser(){
      return user;
   }

   /**
    * Construct a certificate
    */
   protected SigningIdentity buildCertificate(
         AlgorithmIdentifier algorithmIdentifier,
         int keySize,
         int keyUsage,
         ValidityPeriod certificateValidity,
         DistinguishedName subject,
         AlgorithmIdentifier signatureID)
            throws GeneralSecurityException {
      // The builder receives the key algorithm and size as well as the subject, and returns the
      // private key together with the certificate.
      return certificateFactory.generateSelfSigned(algorithmIdentifier,
         keySize,
         keyUsage,
         certificateValidity,
         subject,
         signatureID);
   }

   /**
    * Construct a certificate
    */
   protected SigningIdentity buildCertificateWithExtensions(
         AlgorithmIdentifier algorithmIdentifier,
         int keySize,
         ValidityPeriod certificateValidity,
         DistinguishedName subject,
         AlgorithmIdentifier signatureID,
         Extensions extensions
      )
            throws GeneralSecurityException {
      return certificateFactory.generateSelfSigned(algorithmIdentifier,
         keySize,
         certificateValidity,
         subject,
         signatureID,
         extensions);
   }

   /**
    * Generate a random serial number
    */
   protected static BigInteger generateRandomSerial(byte[] fixedRandom,int length){
      SecureRandom rng = new SecureRandom();
      // Always 16 random bytes, giving a 128-bit serial.
      byte[] serialBytes = new byte[16];

      // Construct a serial number
      rng.nextBytes(serialBytes);
      // Signum 1 keeps the value non-negative. For example, sixteen 0xFF bytes give 2^128 - 1
      // rather than -1.
      return new BigInteger(1,serialBytes);
   }

   /**
    * Store the encryption key into the open keystore
    */
   protected void installEncryptionKey(PrivateKey privateKey, CrossworksCertificate certificate)
         throws KeyStoreException{
      // The certificate is self-signed, so the chain holds only itself.
      CrossworksCertificate[] chain = new CrossworksCertificate[] {certificate};
      // keyPassword must be non-null here; loadFromKeyStore sets it.
      keyStore.setEncryptionKey(privateKey, keyPassword.toCharArray(), chain);
   }

   /**
    * Store the signing key into the open keystore
    */
   protected void installSigningKey(PrivateKey privateKey, CrossworksCertificate certificate)
         throws KeyStoreException{
      CrossworksCertificate[] chain = new CrossworksCertificate[] {certificate};
      keyStore.setSigningKey(privateKey, keyPassword.toCharArray(), chain);
   }

   /**
    * Save the contents of the opened keystore
    */
   protected void saveKeyStore() throws KeyStoreException{
      // Nothing installed above persists until this store runs.
      keyStore.store();
   }

   /**
    * Store the certificates
    */
   protected abstract void storeCertificates(Collection certificateChain)
      throws KeyStoreException;

}
