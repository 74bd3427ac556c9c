package com.elronor.crossworks.cms;

import com.elronor.crossworks.asn1.Asn1Exception;
import com.elronor.crossworks.asn1.Asn1Object;
import com.elronor.crossworks.asn1.Encodable;

/**
 * The originator information of an enveloped message (certificates and CRLs), which this package does not interpret: its ASN.1 value is kept as
 * decoded and encoded back unchanged.
 **/
public class OriginatorInfo
  implements Encodable
{
  protected Asn1Object value;

  public OriginatorInfo()
  {
  }

  public OriginatorInfo( Asn1Object obj )
  {
    value = obj;
  }

  public void decode( Asn1Object obj ) throws Asn1Exception
  {
    value = obj;
  }

  public Asn1Object toASN1Object() throws Asn1Exception
  {
    return value;
  }
}
