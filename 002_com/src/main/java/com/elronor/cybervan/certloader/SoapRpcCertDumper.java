package com.elronor.cybervan.certloader;

import com.elronor.cybervan.db.DBConnect;
import com.elronor.cybervan.document.CertificateValidator;

/**
 *Creates a SOAP RPC Dumper
 *
 */
public class SoapRpcCertDumper extends CertDumper {
  /**
   * Creates the SOAP/RPC dumper
   *
   * @param  dbConnect  the current database connection
   */
  public SoapRpcCertDumper(DBConnect dbConnect) {
      super(new CertificateValidator(dbConnect, "%CONTROLLER_CERT%", 2));
   }
}
