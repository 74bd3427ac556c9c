package com.elronor.crossworks.certmgmt;

import java.security.cert.LDAPCertStoreParameters;

/**
 * LDAP certificate store parameters with the base DN of the searches and the
 * largest number of entries a search returns (0 for no limit).
 */
public class LdapCertStoreParameters extends LDAPCertStoreParameters
{
  protected String base = "";
  protected int countLimit = 0;

  public LdapCertStoreParameters(String host, int port)
  {
    super(host, port);
  }

  public String getBase()
  {
    return base;
  }

  public void setBase(String base)
  {
    this.base = base;
  }

  public int getCountLimit()
  {
    return countLimit;
  }

}
