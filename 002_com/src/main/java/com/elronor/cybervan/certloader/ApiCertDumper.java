package com.elronor.cybervan.certloader;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.document.CertificateValidator;

/**
 * Controller certificate dumper for the API certificate
 */
public class ApiCertDumper extends CertDumper
{
   /**
    * Constructor for the class
    *
    * @param dbConfig DBConnect object with basic database information
    */
   public ApiCertDumper(DBConnect dbConfig)
   {
      // Looks up by the same name and type value (3) that storeCert saves for ApiCertGenerator.
      super(new CertificateValidator(dbConfig, "%CONTROLLER_CERT%", 3));
   }
}
