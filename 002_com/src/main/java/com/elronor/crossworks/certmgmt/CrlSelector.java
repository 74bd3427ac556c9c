package com.elronor.crossworks.certmgmt;

import com.elronor.crossworks.DistinguishedName;
import com.elronor.crossworks.dnparser.DnParseException;
import com.elronor.crossworks.x509.CrossworksCrl;

import java.security.cert.CRL;
import java.security.cert.CRLSelector;

/**
 * Selects CRLs by issuer; a null issuer selects every CRL.
 */
public class CrlSelector implements CRLSelector, Cloneable
{
  /* issuer to match */
  protected DistinguishedName issuerName;

  public DistinguishedName getIssuerName()
  {
    return issuerName;
  }

  public void setIssuerName(DistinguishedName issuerName)
  {
    this.issuerName = issuerName;
  }

  /**
   * Sets the issuer from its string form.
   */
  public void setIssuerName(String issuerName)
    throws DnParseException
  {
    this.issuerName = DistinguishedName.parse(issuerName);
  }

  public boolean match(CRL crl)
  {
    if (!(crl instanceof CrossworksCrl)) {
      return false;
    }
    return issuerName == null || issuerName.equals(((CrossworksCrl) crl).getIssuer());
  }

  public Object clone()
  {
    try {
      return super.clone();
    }
    catch (CloneNotSupportedException cnse) {
      throw new InternalError("Unable to clone CrlSelector: " + cnse.toString());
    }
  }

  public String toString()
  {
    return "CrlSelector: [Issuer: " + issuerName + "]";
  }
}
