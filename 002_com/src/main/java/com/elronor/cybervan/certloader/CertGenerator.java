package com.elronor.cybervan.certloader;

import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.CertificateValidator;
import com.elronor.cybervan.helper.SecurityHelper;

/**
 * This class allows a user to import or generate a controller certificate
 */
public abstract class CertGenerator implements Persistable
{
   /**
    * False by default, so generate() creates a self-signed certificate unless setLoadCertificate()
    * was called.
    */
   private boolean loadP12;
   private String p12Filename;
   private String p12Password;
   private String commonName;
   private String orgName;
   private String orgUnitName;
   private String locality;
   private String country;
   private String emailAddress;
   /**
    * Stored with the certificate as given, including for imported certificates; it stays 0 if
    * never set.
    */
   private int keyLength;
   private int validityQualifier;
   private int validityLength;
   private int certificateType;
   /**
    * Computed once per instance. The same value is passed to CertUtil on generation or import and
    * is saved with the certificate in storeCert.
    */
   private String storePassword = SecurityHelper.randomIfEmpty("");

   private DBConnect dbConnectConfig;

   /**
    * Constructor for the class
    *
    * @param dbConfig DBConnect object with basic database information
    */
   public CertGenerator(DBConnect dbConfig, int certificateType)
   {
      this.dbConnectConfig = dbConfig;
      // Saved with every stored certificate; each subclass passes its own value.
      this.certificateType = certificateType;
   }

   /**
    * Sets the mode to load a certificate from a PKCS12 file
    */
   public void setLoadCertificate()
   {
      loadP12 = true;
   }

   /**
    * Sets the mode to generate a self-signed certificate
    */
   public void setGenerateCertificate()
   {
      loadP12 = false;
   }

   /**
    * Set the filename of the PKCS12 file to load from
    *
    * @param p12Filename PKCS12 file name
    */
   public void setP12Filename(String p12Filename)
   {
      this.p12Filename = p12Filename;
   }

   /**
    * Set the password of the PKCS12 file to be loaded
    *
    * @param p12Password PKCS12 file password
    */
   public void setP12Password(String p12Password)
   {
      this.p12Password = p12Password;
   }

   /**
    * Set the common name for the controller certificate to be generated
    *
    * @param commonName Common name of the certificate
    */
   public void setCommonName(String commonName)
   {
      this.commonName = commonName;
   }

   /**
    * Set the organization name for the controller certificate to be generated
    *
    * @param orgName organization name of the certificate
    */
   public void setOrganizationName(String orgName)
   {
      this.orgName = orgName;
   }

   /**
    * Set the organization unit name for the controller certificate to be generated
    *
    * @param orgUnitName Organization unit name of the certificate
    */
   public void setOrganizationUnitName(String orgUnitName)
   {
      this.orgUnitName = orgUnitName;
   }

   /**
    * Set the locality for the controller certificate to be generated
    *
    * @param locality Locality in which the certificate holder resides
    */
   public void setLocality(String locality)
   {
      this.locality = locality;
   }

   /**
    * Set the country in which the certificate holder resides
    *
    * @param country Certificate holder's country
    */
   public void setCountry(String country)
   {
      this.country = country;
   }

   /**
    * Set the email address of the certificate holder
    *
    * @param emailAddress Certificate holder's email address
    */
   public void setEmailAddress(String emailAddress)
   {
      this.emailAddress = emailAddress;
   }

   /**
    * Set the keylength for the certificate to be generated
    *
    * @param keyLength Keylength of the certificate
    */
   public void setCertificateKeyLength(int keyLength)
   {
      this.keyLength = keyLength;
   }

   /**
    * Set the time unit that the certificate will be valid for
    *
    * @param validityQualifier Time unit of the validity length
    */
   public void setValidityQualifier(int validityQualifier)
   {
      this.validityQualifier = validityQualifier;
   }

   /**
    * Set the length of time that the certificate will be valid for
    *
    * @param validityLength Length of time that the certificate will be valid for
    */
   public void setValidityLength(int validityLength)
   {
      this.validityLength = validityLength;
   }

   /**
    * Generates a self signed certificate
    *
    * @return The generated certificate
    */
   private CrossworksCertificate generateSelfSigned()
   throws Exception
   {
      // Reads the current field values, so all setters must run before generate().
      return SecurityHelper.generateSingleSelfSignedCertificate2(null, buildUserName(), keyLength, validityQualifier, validityLength, this.storePassword);
   }

   /**
    * Constructs a distinguished name for a certificate
    *
    * @return Constructed Distinguished name
    */
   private DistinguishedName buildUserName()
   {
      // commonName and orgName are added as given, even when null; the other four attributes fall
      // back to an empty string when unset.
      DistinguishedName certUserName = new DistinguishedName();
      certUserName.addAttribute(ObjectID.commonName, commonName);
      certUserName.addAttribute(ObjectID.organization, orgName);

      if (orgUnitName == null)
         certUserName.addAttribute(ObjectID.organizationalUnit, "");
      else
         certUserName.addAttribute(ObjectID.organizationalUnit, orgUnitName);
      if (locality == null)
         certUserName.addAttribute(ObjectID.locality, "");
      else
         certUserName.addAttribute(ObjectID.locality, locality);
      if (country == null)
         certUserName.addAttribute(ObjectID.country, "");
      else
         certUserName.addAttribute(ObjectID.country, country);
      if (emailAddress == null)
         certUserName.addAttribute(ObjectID.emailAddress, "");
      else
         certUserName.addAttribute(ObjectID.emailAddress, emailAddress);

      return certUserName;
   }

   /**
    * Loads an external PKCS12 file
    *
    * @return CrossworksCertificate
    */
   private CrossworksCertificate importP12()
   throws Exception
   {
      // p12Filename and p12Password must be set before generate() in load mode.
      return SecurityHelper.importPKCS12File(p12Filename, p12Password, this.storePassword);
   }

   /**
    * Inactivates the old certificates of this generator's type.
    */
   abstract protected void retireOldCerts();

   /**
    * Stores the certificate information into the DB
    *
    * @param cert Certificate to be saved to the DB
    */
   private void storeCert(CrossworksCertificate cert)
   throws Asn1Exception
   {
      // Every field is filled from this generator's state or from the certificate, and everything
      // is written by a single saveDocument call.
      CertificateValidator docCert = new CertificateValidator(this.dbConnectConfig, "-1", true);

      //default certificate name
      docCert.setStringValue(2561, "%CONTROLLER_CERT%");

      //Certificate store type
      docCert.setInt(2563, certificateType);

      //certificate password
      docCert.setStringValue(2562, "");

      //certificate type
      docCert.setInt(2565, 2);

      //Certificate issuer name
      docCert.setStringValue(2566, cert.getIssuer().toBase64());

      //Certificate serial number
      docCert.setStringValue(2567, cert.getSerialNumber().toString());

      //Certificate expiration days
      docCert.setLong(2568, cert.getNotAfterCalendar().getTimeInMillis());

      //Certificate effective date
      docCert.setLong(2569, cert.getNotBeforeCalendar().getTimeInMillis());

      //Certificate key length
      docCert.setInt(2570, keyLength);

      //Certificate Store Password
      docCert.setStringValue(2571, this.storePassword);

      //Certificate key usage
      docCert.setStringValue(2564, Integer.toString(SecurityHelper.getKeyUsageType(cert)));

      //save the data to the db
      docCert.saveDocument();
   }

   /**
    * Generates or imports a controller certificate
    */
   public void generate()
   throws Exception
   {
      // In both modes, the old certificates are retired only once the new one is imported or
      // generated, so a refused load leaves them active.
      CrossworksCertificate cert;
      if (loadP12)
      {
         //import external P12 file
         // Exceptions from loading the PKCS12 file propagate to the caller of generate().
         cert = importP12();
      }
      else
      {
         //generate self-signed certificate
         cert = generateSelfSigned();
      }
      retireOldCerts();
      storeCert(cert);
   }
}
