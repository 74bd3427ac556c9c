package com.elronor.crossworks.certmgmt;

/**
 * Selects managed CRLs by id and issuer.
 */
public class ManagedCrlSelector extends CrlSelector
{
  /* CRL id to match */
  protected LocalId id;

  public LocalId getId()
  {
    return id;
  }

  public void setId(LocalId id)
  {
    this.id = id;
  }

  public String toString()
  {
    return "ManagedCrlSelector: [Id: " + id + ", " + super.toString() + "]";
  }
}
