package com.elronor.crossworks.pki;

/**
 * The default implementation of Certificate Management Protocol v2. 
 * 
 */
public class CmpVersion2Client extends CmpClient {
  
  public CmpVersion2Client() {
    super();
  }

  protected CmpProtocol createProtocol() {
    // No update handler is set, so key updates fail. Registration keeps the default
    // SingleCertificateHandler.
    DefaultCmpProtocol session = new DefaultCmpProtocol();
    session.setVersion(2);
    return session;
  }
}
