package com.elronor.crossworks.pki;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.certmgmt.CertStorable;
import com.elronor.crossworks.certmgmt.ManagedCertUsage;
import com.elronor.crossworks.certmgmt.SelfIssuedCertParams;
import com.elronor.crossworks.certmgmt.ValidityPeriod;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.extensions.Extensions;
import com.elronor.crossworks.x509.extensions.KeyUsage;

import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.Collection;

/** This enroller generates a single self-signed certificate that is used
 *  for both encryption and signing
 */
public class SingleCertificateEnroller
   extends AbstractCertificateEnroller
{

   private AlgorithmIdentifier keyAlgorithm;

   private int keySize;

   private AlgorithmIdentifier signatureAlgorithm;

   private int keyUsage;

   private Extensions extensions;

   private ValidityPeriod validity;

   /**
    * Constructor for SingleCertificateEnroller.
    */
   public SingleCertificateEnroller(){
      // Set default values
      keySize = 2048;
      // The defaults give one 2048-bit key for both uses, valid for two Calendar.YEAR units,
      // signed with sha1WithRSAEncryption.
      signatureAlgorithm =
         (AlgorithmIdentifier) AlgorithmIdentifier.sha1WithRSAEncryption
            .clone();
      // The key algorithm follows from the signature algorithm so that the generated key can make
      // that signature.
      keyAlgorithm = getKeyAlgorithm(signatureAlgorithm);
      validity = new ValidityPeriod(2, 1);
      // One key serves both purposes, so both usage bits are set.
      keyUsage =
         KeyUsage.KEY_ENCIPHERMENT | KeyUsage.DIGITAL_SIGNATURE;

   }

   /**
    * Initialize from the configuration parameters
    */
   @Override
   public void initialize(CertStorable initParams)
      throws CertificateAuthorityException{
      // A null initParams also fails this check, and the message then throws NullPointerException
      // from getClass().
      if ((initParams instanceof SelfIssuedCertParams) == false) {
         throw new IllegalArgumentException(
            "Expected SelfIssuedCertificateParameters instead of "
               + initParams.getClass().getName());

      }
      SelfIssuedCertParams params =
         (SelfIssuedCertParams)initParams;

      // Set the certificate parameters
      validity = params.getValidity();
      keySize = params.getKeyLength();
      ManagedCertUsage usage = params.getKeyUsage();
      if (usage == null) {
         // -1 means no key usage extension is added by getCertificates, because it requires
         // keyUsage > 0.
         keyUsage = -1;
         extensions = params.getExtensions();

      }
      else {
         keyUsage = usage.toKeyUsage().getBits();
      }

      // Any algorithm name accepted by getInstance is taken here. The RSA-only restriction in
      // setSignatureAlgorithm does not apply.
      signatureAlgorithm =
         AlgorithmIdentifier.getInstance(params
            .getAlgorithmName());
      keyAlgorithm = AlgorithmIdentifier.getKeyAlgorithmFrom(signatureAlgorithm);
      setUser(params.getKeyInfo());

   }

   /**
    * Obtain the personal certificates
    */
   @Override
   public Collection getCertificates()
      throws CertificateAuthorityException{

      try {
         // Create the extensions if none were given
         if (this.extensions == null) {
            this.extensions = new Extensions();

         }

         // Check to see if the key usage extension was specified by the user.
         if ((this.extensions.getExtension(ObjectID.keyUsage) == null)
               && (keyUsage > 0)) {

            // Create a key usage extension based on the key usage.
            KeyUsage keyUsageExtension =
               new KeyUsage(keyUsage);
            this.extensions.add(keyUsageExtension);
         }

         // Compose the certificate
         SigningIdentity certPair =
            buildCertificateWithExtensions(keyAlgorithm,
               keySize,
               validity,
               getUser(),
               signatureAlgorithm,
               this.extensions);
         Collection result = new ArrayList(1);
         result.add(certPair);
         return result;

      }

      // Error and bail
      catch (Exception certException) {
         certException.printStackTrace();
         throw new CertificateAuthorityException(ByteUtil
            .stackTraceToString(certException));

      }
   }

   public void setExtensions(Extensions extensions){
      this.extensions = extensions;

   }

   /**
    * Set the personal key size
    * @param keySize The size of the key (in bits) to use
    */
   @Override
   public void setKeySize(int keySize){
      this.keySize = keySize;

   }

   /**
    * Set the personal key validity
    * @param unit The <code>Calendar.YEAR</code>, <code>Calendar.HOUR</code>, etc.
    * @param count The length of the period
    */
   @Override
   public void setValidity(int unit, int count){
      validity = new ValidityPeriod(count, unit);

   }

   /**
    * Set the personal certificate signature algorithm
    * @param algID The signature algorithm ID
    */
   @Override
   public void setSignatureAlgorithm(AlgorithmIdentifier algID){
      // Enforce the restrictions
      if (algID.equals(AlgorithmIdentifier.sha1WithRSAEncryption)
            || algID.equals(AlgorithmIdentifier.md5WithRSAEncryption)) {
         signatureAlgorithm = algID;
      }
      else {
         throw new IllegalArgumentException("Invalid signature algorithm: "
            + algID);
      }

   }

   /**
    * Install the certificate in the keystore
    */
   @Override
   protected void storeCertificates(Collection certificateChain)
      throws KeyStoreException{

      // Validate
      if (certificateChain.size() != 1) {
         throw new IllegalArgumentException(
            "Expected a single personal certificate: "
               + certificateChain.size());

      }

      // Extract
      SigningIdentity certPair =
         (SigningIdentity) certificateChain.iterator().next();

      // Install the encryption private key and certificate
      installEncryptionKey(certPair.getPrivateKey(),
         (CrossworksCertificate) certPair.getCertificate());

      // Install the signing private key and certificate
      installSigningKey(certPair.getPrivateKey(),
         (CrossworksCertificate) certPair.getCertificate());

      // Save the keystore
      saveKeyStore();

   }

   /**
    * Retrieve the signature algorithm for the key algorithm
    */
   protected AlgorithmIdentifier deriveSignatureAlgorithm(AlgorithmIdentifier sourceAlgorithm) {
      // RSA
      if (sourceAlgorithm.equals(AlgorithmIdentifier.rsaEncryption)
            || sourceAlgorithm.equals(AlgorithmIdentifier.rsa)) {
         return (AlgorithmIdentifier) AlgorithmIdentifier.sha1WithRSAEncryption.clone();

      }

      // DSA
      else if (sourceAlgorithm.equals(AlgorithmIdentifier.dsa)) {
         return (AlgorithmIdentifier) AlgorithmIdentifier.dsaWithSHA1.clone();

      }
      else {
         throw new IllegalArgumentException("Invalid signature algorithm: "
            + sourceAlgorithm);

      }
   }

}
