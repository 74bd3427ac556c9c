package com.elronor.crossworks.certmgmt;

import com.elronor.crossworks.util.ConstantString;

/**
 * The state of a managed certificate, as stored in the Certs table.
 */
public class ManagedCertState extends ConstantString
{
  /** A certificate in use. */
  public static final ManagedCertState ACTIVE = new ManagedCertState("active");

  public ManagedCertState(String value)
  {
    super(value);
  }
}
