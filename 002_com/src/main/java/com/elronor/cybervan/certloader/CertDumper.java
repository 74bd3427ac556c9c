package com.elronor.cybervan.certloader;

import com.elronor.I18n.ORMUtil;
import com.elronor.crossworks.CryptoUtil;
import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.asn1.ObjectID;
import com.elronor.crossworks.util.ByteUtil;
import com.elronor.crossworks.x509.CrossworksCertificate;
import com.elronor.cybervan.db.Persistable;
import com.elronor.cybervan.document.CertificateValidator;
import com.elronor.cybervan.helper.Toolbox;
import com.elronor.cybervan.helper.SecurityHelper;

import java.util.ResourceBundle;

/**
 * This class dumps out the details of a controller certificate
 */
public class CertDumper implements Persistable
{
   /**
    * Loaded once for the class and shared by all instances.
    */
   private static final ResourceBundle resBundle = Toolbox.getResourceBundle();

   /** Contains the controller certificate information */
   private CertificateValidator docCert;

   /**
    * Constructor for the class
    *
    * @param docCert Contains the certificate to be dumped out
    */
   public CertDumper(CertificateValidator docCert)
   {
      this.docCert = docCert;
   }

   /**
    * Dumps out the certificate information to stdout
    */
   public void dump()
   {
      // Uses print, not println, so the output ends exactly as toString builds it.
      System.out.print(this.toString());
   }

   /**
    * Converts the certificate information to a string
    *
    * @return String containing all the information from the certificate
    */
   public String toString()
   {
      StringBuffer sb = new StringBuffer();
      // 2566 holds the issuer name, 2567 the serial number, 2570 the key length
      if (docCert.getString(2566).length() == 0)
         sb.append(resBundle.getString("CERT_LOADER_DUMP_NO_CERT"));
      else
      {
         // Issuer and serial are passed as stored: storeCert writes the serial in decimal, while
         // the dump below prints it in hex, so "255" is shown as "ff".
         CrossworksCertificate newCert = SecurityHelper.getCertificateByIssuerSerial(docCert.getString(2566), docCert.getString(2567));
         // Each subject attribute goes through replaceNull, so a missing one prints as an empty
         // value rather than "null".
         DistinguishedName dname = newCert.getSubject();

         //Subject Info
         sb.append(resBundle.getString("CERT_LOADER_CERT_NAME") + ": " +
                   replaceNull(dname.getAttributeValue(ObjectID.commonName)) + "\n");
         sb.append(resBundle.getString("CERT_LOADER_CERT_EMAIL_ADDR") + ": " +
                   replaceNull(dname.getAttributeValue(ObjectID.emailAddress)) + "\n");
         sb.append(resBundle.getString("CERT_LOADER_CERT_COMPANY") + ": " +
                   replaceNull(dname.getAttributeValue(ObjectID.organization)) + "\n");
         sb.append(resBundle.getString("CERT_LOADER_CERT_DEPARTMENT") + ": " +
                   replaceNull(dname.getAttributeValue(ObjectID.organizationalUnit)) + "\n");
         sb.append(resBundle.getString("CERT_LOADER_CERT_CITY") + ": " +
                   replaceNull(dname.getAttributeValue(ObjectID.locality)) + "\n");
         sb.append(resBundle.getString("CERT_LOADER_CERT_COUNTRY") + ": " +
                   replaceNull(dname.getAttributeValue(ObjectID.country)) + "\n");

         //Certificate Info
         sb.append(resBundle.getString("CERT_LOADER_CERT_SERIAL_NUM") + ": " +
                   replaceNull(newCert.getSerialNumber().toString(16)) + "\n");
         sb.append(resBundle.getString("CERT_LOADER_CERT_ALGORITHM") + ": " +
                   replaceNull(newCert.getSignatureAlgorithm().getName()) + "\n");
         // The key length comes from the stored field, not from the loaded certificate.
         sb.append(resBundle.getString("CERT_LOADER_CERT_KEY_LENGTH") + ": " +
                   replaceNull(docCert.getString(2570)) + "\n");
         // Dates are appended in their default string form and do not go through replaceNull.
         sb.append(resBundle.getString("CERT_LOADER_CERT_VALID_FROM") + ": " +
                   newCert.getNotBefore() + "\n");
         sb.append(resBundle.getString("CERT_LOADER_CERT_VALID_TO") + ": " +
                   newCert.getNotAfter() + "\n");
         // Prints an empty value when the fingerprint cannot be computed.
         sb.append(resBundle.getString("CERT_LOADER_CERT_MD5_FINGERPRINT") + ": " +
                   replaceNull(getFingerprint(newCert)) + "\n");

         //Issuer Info
         sb.append(resBundle.getString("CERT_LOADER_CERT_ISSUER") + ": " +
                   replaceNull(newCert.getIssuer().toString()) + "\n");
      }

      return sb.toString();
   }

   /**
    * Returns the MD5 fingerprint of the certificate in upper case hex
    *
    * @param cert Certificate to fingerprint
    */
   private String getFingerprint(CrossworksCertificate cert)
   {
      // A null certificate gives an empty string without attempting a digest.
      if (cert == null)
         return "";

      String fingerprint = "";
      // Any failure while encoding or digesting yields an empty fingerprint instead of an
      // exception, so toString always completes.
      try
      {
         fingerprint = ByteUtil.bytesToHex(CryptoUtil.digest("MD5", cert.getEncoded()));
      }
      catch (Exception e)
      {
         fingerprint = "";
      }
      // The hex digits are upper-cased using the application locale from ORMUtil.
      return fingerprint.toUpperCase(ORMUtil.getLocale());
   }

   /**
    * Returns an empty string if the given string is null or the string itself
    *
    * @param str String to be checked
    */
   private String replaceNull(String str)
   {
      // Keeps the literal text "null" out of the dump.
      if (str == null)
         return "";
      else
         return str;
   }
}
