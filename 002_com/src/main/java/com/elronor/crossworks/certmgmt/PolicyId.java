/*
 * Identifier type whose values carry the prefix "Y", checked and generated by SecurityId.
 */
package com.elronor.crossworks.certmgmt;

public class PolicyId extends SecurityId
{
  public PolicyId()
  {
    super();
  }

  public PolicyId( String value )
  {
    super( value );
  }

  protected String getPrefix()
  {
    return "Y";
  }

}
