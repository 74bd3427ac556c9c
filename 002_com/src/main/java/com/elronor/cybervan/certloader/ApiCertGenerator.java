package com.elronor.cybervan.certloader;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.document.CertificateValidator;

/**
 * Generates a new API certificate
 */
public class ApiCertGenerator extends CertGenerator
{
   /**
    * Constructor for the class
    *
    * @param dbConfig DBConnect object with basic database information
    */
   public ApiCertGenerator(DBConnect dbConfig)
   {
      // 3 is the certificateType value that storeCert saves with each new certificate.
      super(dbConfig, 3);
   }

   /**
    * Retires old API certificates
    */
   protected void retireOldCerts()
   {
      // generate() calls this before storing the new certificate, in both import and generate
      // mode.
      CertificateValidator.deactivateControllerCerts();
   }
}
