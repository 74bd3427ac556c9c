package com.elronor.crossworks.certmgmt;

import com.elronor.crossworks.util.ConstantString;

/**
 * A yes / no / maybe setting of a policy.
 */
public class TriState extends ConstantString
{
  public static final TriState YES = new TriState("yes");
  public static final TriState NO = new TriState("no");
  public static final TriState MAYBE = new TriState("maybe");

  public TriState(String value)
  {
    super(value);
  }
}
