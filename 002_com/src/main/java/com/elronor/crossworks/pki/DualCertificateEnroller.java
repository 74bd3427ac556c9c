package com.elronor.crossworks.pki;

import com.elronor.crossworks.AlgorithmIdentifier;
import com.elronor.crossworks.SigningIdentity;
import com.elronor.crossworks.certmgmt.ValidityPeriod;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.crossworks.x509.extensions.KeyUsage;

import java.security.KeyStoreException;
import java.util.ArrayList;
import java.util.Collection;

/** This enroller generates a self-signed encryption certificate and a
 *  self-signed signing certificate
 */
public class DualCertificateEnroller
   extends AbstractCertificateEnroller
{

   /**
    * The primary certificate holds the encryption key; the secondary one holds the signing key.
    */
   private int primaryKeySize = 2048;

   private int secondaryKeySize;

   private ValidityPeriod secondaryParams;

   private ValidityPeriod primaryParams;

   private AlgorithmIdentifier primarySignatureAlgorithm =
      (AlgorithmIdentifier) AlgorithmIdentifier.sha1WithRSAEncryption.clone();

   private AlgorithmIdentifier secondarySignatureAlgorithm;

   /**
    * Builds an instance with default parameters
    */
   public DualCertificateEnroller(){
      // Set default values
      this.primaryParams = new ValidityPeriod(2, 1);

      // Set default values
      this.secondaryKeySize = 2048;
      this.secondarySignatureAlgorithm =
         (AlgorithmIdentifier) AlgorithmIdentifier.sha1WithRSAEncryption
            .clone();
      this.secondaryParams = new ValidityPeriod(2, 1);

   }

   /**
    * Set the personal key size
    * @param keySize The size of the key (in bits) to use
    */
   @Override
   public void setKeySize(int keySize){

      // The same size is applied to both keys.
      setSecondaryKeySize(keySize);
      setPrimaryKeySize(keySize);

   }

   /**
    * Set the personal key validity
    * @param unit The <code>Calendar.YEAR</code>, <code>Calendar.HOUR</code>, etc.
    * @param count The length of the period
    */
   @Override
   public void setValidity(int unit, int count){
      // The arguments are swapped on the way through because ValidityPeriod takes count before
      // unit.
      setSecondaryValidity(unit, count);
      setPrimaryValidity(unit, count);

   }

   /**
    * Set the personal certificate signature algorithm
    * @param algID The signature algorithm ID
    */
   @Override
   public void setSignatureAlgorithm(AlgorithmIdentifier algID){
      // The secondary algorithm is set first. dsaWithSHA1 is accepted for it but then rejected for
      // the primary, which leaves the two algorithms different when the exception is thrown.
      setSecondarySignatureAlgorithm(algID);
      setPrimarySignatureAlgorithm(algID);

   }

   /**
    * Set the primary key size
    * @param keySize The size of the key (in bits) to use
    */
   public void setPrimaryKeySize(int keySize){

      primaryKeySize = keySize;

   }

   /**
    * Set the primary key validity
    * @param unit The <code>Calendar.YEAR</code>, <code>Calendar.HOUR</code>, etc.
    * @param count The length of the period
    */
   public void setPrimaryValidity(int unit, int count){
      primaryParams = new ValidityPeriod(count, unit);

   }

   /**
    * Set the primary certificate signature algorithm
    * @param algID The signature algorithm ID
    */
   public void setPrimarySignatureAlgorithm(AlgorithmIdentifier algID){
      // Enforce the restrictions
      if (algID.equals(AlgorithmIdentifier.sha1WithRSAEncryption)
            || algID.equals(AlgorithmIdentifier.md5WithRSAEncryption)) {
         this.primarySignatureAlgorithm = algID;
      }
      else {
         throw new IllegalArgumentException("Invalid signature algorithm: "
            + algID);
      }

   }

   /**
    * Set the secondary certificate signature algorithm
    * @param algID The algorithm identifier
    */
   public void setSecondarySignatureAlgorithm(AlgorithmIdentifier algID){
      // Enforce the restrictions
      if (algID.equals(AlgorithmIdentifier.sha1WithRSAEncryption)
            || algID.equals(AlgorithmIdentifier.md5WithRSAEncryption)
            || algID.equals(AlgorithmIdentifier.dsaWithSHA1)) {
         this.secondarySignatureAlgorithm = algID;
      }
      else {
         throw new IllegalArgumentException("Invalid signature algorithm: "
            + algID);
      }

   }

   /**
    * Set the secondary key length parameters
    */
   public void setSecondaryKeySize(int keySize){
      // Save
      secondaryKeySize = keySize;

   }

   /**
    * Set the secondary certificate validity parameters
    */
   public void setSecondaryValidity(int unit, int count){
      secondaryParams = new ValidityPeriod(count, unit);

   }

   /**
    * Obtain two personal certificates
    */
   @Override
   public Collection getCertificates() throws CertificateAuthorityException{

      try {
         // Compose the encryption certificate
         SigningIdentity primaryCertPair =
            buildCertificate(getKeyAlgorithm(primarySignatureAlgorithm),
               primaryKeySize,
               KeyUsage.KEY_ENCIPHERMENT,
               primaryParams,
               getUser(),
               primarySignatureAlgorithm);
         // Compose the signing certificate
         SigningIdentity secondaryCertPair =
            buildCertificate(getKeyAlgorithm(secondarySignatureAlgorithm),
               secondaryKeySize,
               KeyUsage.DIGITAL_SIGNATURE,
               secondaryParams,
               getUser(),
               secondarySignatureAlgorithm);
         Collection result = new ArrayList(2);
         result.add(primaryCertPair);
         result.add(secondaryCertPair);
         return result;
      }

      // Error and bail
      catch (Exception certException) {
         certException.printStackTrace();
         // Any failure is reported with its full stack trace as the message.
         throw new CertificateAuthorityException(ByteUtil
            .stackTraceToString(certException));

      }
   }

   /**
    * Install the pair of certificates in the keystore
    */
   @Override
   protected void storeCertificates(Collection certificateChain)
      throws KeyStoreException{

      // Validate
      if (certificateChain.size() != 2) {
         throw new IllegalArgumentException(
            "Expected a two personal certificates: "
               + certificateChain.size());

      }

      // Extract
      SigningIdentity encryptPair = (SigningIdentity) ((ArrayList) certificateChain).get(0);

      // Install the encryption private key and certificate
      installEncryptionKey(encryptPair.getPrivateKey(),
         (CrossworksCertificate) encryptPair.getCertificate());

      // Extract
      SigningIdentity signPair =
         (SigningIdentity) ((ArrayList) certificateChain).get(1);

      // Install the signing private key and certificate
      installSigningKey(signPair.getPrivateKey(),
         (CrossworksCertificate) signPair.getCertificate());

      // Save the keystore
      saveKeyStore();

   }

}
