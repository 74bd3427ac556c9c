package com.elronor.crossworks.pki;

import com.elronor.crossworks.pkix.AuthCodeKey;
import com.elronor.crossworks.pkix.TextKey;

/**
 * The default implementation of Certificate Management Protocol v1. 
 * 
 */
public class CmpVersion1Client extends CmpClient {
  
  public CmpVersion1Client() {
    super();
  }

  /**
   * This is overwritten to create AuthCodeKeys instead of TextKeys.
   */
  protected TextKey createName(String subjectName) {
    return new AuthCodeKey(subjectName);
  }

  /**
   * Called from the CmpClient constructor. Version 1 makes createTransport choose CMP_DIRECT_TCP,
   * and both handlers share this session.
   */
  protected CmpProtocol createProtocol() {
    DefaultCmpProtocol session = new DefaultCmpProtocol();
    session.setVersion(1);
    session.setRegistrationHandler(new EntrustCertificateAuthority(session));
    session.setUpdateHandler(new EntrustKeyUpdateHandler(session));
    return session;
  }
  
}
