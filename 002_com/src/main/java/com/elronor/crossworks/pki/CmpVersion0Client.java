package com.elronor.crossworks.pki;

import com.elronor.crossworks.pkix.AuthCodeKey;
import com.elronor.crossworks.pkix.TextKey;

/**
 * The default implementation of Certificate Management Protocol v0. 
 * 
 */
public class CmpVersion0Client extends CmpClient {
  
  public CmpVersion0Client() {
    super();
  }

  /**
   * This is overwritten to create AuthCodeKeys instead of TextKeys.
   */
  protected TextKey createName(String subjectName) {
    return new AuthCodeKey(subjectName);
  }

  protected CmpProtocol createProtocol() {
    // Uses CmpErrorSession instead of the default protocol. Version 0 makes createTransport choose
    // SEP_DIRECT_TCP.
    DefaultCmpProtocol session = new CmpErrorSession();
    session.setVersion(0);
    session.setRegistrationHandler(new DualCertificateHandler(session));
    session.setUpdateHandler(new CertificateUpdateHandler(session));
    return session;
  }
}
